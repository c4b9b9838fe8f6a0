// Stand-in for BluetoothKit's BluetoothClient: it talks to stand-in locks, not to a radio.
// Locks in range: the MACs in system property bluetooth.locks (comma-separated, none by default), named by
// bluetooth.lock.name (default jz_lock).
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattCharacter;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.inuker.bluetooth.library.utils.ByteUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BluetoothClient {
    // The stand-in lock's GATT layout: one service, a write and a notify characteristic.
    private static final UUID SERVICE = UUID.fromString("0000fe00-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000fe20-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000fe10-0000-1000-8000-00805f9b34fb");
    // Command prefix 0101FE, opcode 02 = open the door; the lock answers 09 01 00 (opened).
    private static final String OPEN_DOOR = "0101FE02";
    private static final byte[] OPENED = {0x09, 0x01, 0x00};
    private static final int REQUEST_CONNECT = 0;
    private static final Object SEARCH = new Object();

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BluetoothStateListener> stateListeners = new ArrayList<>();
    private final Map<String, List<BleConnectStatusListener>> statusListeners = new HashMap<>();
    private final Set<String> connected = new HashSet<>();
    private final Map<String, BleNotifyResponse> notifying = new HashMap<>();
    private SearchResponse searching;

    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                for (BluetoothStateListener l : new ArrayList<>(stateListeners)) {
                    l.onBluetoothStateChanged(state == BluetoothAdapter.STATE_ON);
                }
            }
        }
    };

    public BluetoothClient(Context context) {
        this.context = context.getApplicationContext();
    }

    private static List<String> locks() {
        List<String> macs = new ArrayList<>();
        for (String mac : System.getProperty("bluetooth.locks", "").split(",")) {
            if (!mac.trim().isEmpty()) macs.add(key(mac.trim()));
        }
        return macs;
    }

    private static String key(String mac) {
        return mac == null ? "" : mac.toUpperCase(Locale.ROOT);
    }

    /** Requests of one type on one device share a token, so clearRequest can drop them. */
    private static Object token(String mac, int type) {
        return (key(mac) + "#" + type).intern();
    }

    private void post(Object token, long delay, Runnable r) {
        handler.postAtTime(r, token, SystemClock.uptimeMillis() + delay);
    }

    public void registerBluetoothStateListener(BluetoothStateListener listener) {
        if (stateListeners.isEmpty()) {
            IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(stateReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(stateReceiver, filter);
            }
        }
        stateListeners.add(listener);
    }

    public void unregisterBluetoothStateListener(BluetoothStateListener listener) {
        if (stateListeners.remove(listener) && stateListeners.isEmpty()) {
            context.unregisterReceiver(stateReceiver);
        }
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> list = statusListeners.get(key(mac));
        if (list == null) statusListeners.put(key(mac), list = new ArrayList<>());
        list.add(listener);
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> list = statusListeners.get(key(mac));
        if (list != null) list.remove(listener);
    }

    private void status(String mac, int status) {
        List<BleConnectStatusListener> list = statusListeners.get(key(mac));
        if (list == null) return;
        for (BleConnectStatusListener l : new ArrayList<>(list)) l.onConnectStatusChanged(mac, status);
    }

    /** Finds every stand-in lock at once; the search ends after the request's total duration. */
    public void search(SearchRequest request, final SearchResponse response) {
        stopSearch();
        searching = response;
        // The locks are reported even while Bluetooth is off, where BluetoothKit's radio scan
        // would find nothing; the request's task types are ignored, and only its summed duration
        // is used.
        post(SEARCH, 0, () -> {
            response.onSearchStarted();
            String name = System.getProperty("bluetooth.lock.name", "jz_lock");
            for (String mac : locks()) response.onDeviceFounded(new SearchResult(name, mac));
        });
        post(SEARCH, request.getDuration(), () -> {
            searching = null;
            response.onSearchStopped();
        });
    }

    public void stopSearch() {
        handler.removeCallbacksAndMessages(SEARCH);
        if (searching != null) {
            handler.post(searching::onSearchCanceled);
            searching = null;
        }
    }

    /** A lock in range connects; any other MAC fails once the timeout has run out on every try. */
    public void connect(final String mac, BleConnectOptions options, final BleConnectResponse response) {
        if (locks().contains(key(mac))) {
            post(token(mac, REQUEST_CONNECT), 0, () -> {
                connected.add(key(mac));
                status(mac, Constants.STATUS_CONNECTED);
                // The profile is fixed and not discovered from a device as in BluetoothKit: every
                // lock in range offers just this one service with the write and notify
                // characteristics.
                BleGattService service = new BleGattService(SERVICE,
                        Arrays.asList(new BleGattCharacter(WRITE), new BleGattCharacter(NOTIFY)));
                response.onResponse(Constants.REQUEST_SUCCESS, new BleGattProfile(Collections.singletonList(service)));
            });
        } else {
            // For example, the Builder's default timeout of 30000 ms with setConnectRetry(2) waits
            // 30000 × 3 = 90000 ms before REQUEST_FAILED; unlike BluetoothKit, nothing is tried
            // over the radio in the meantime.
            long wait = (long) options.getConnectTimeout() * (options.getConnectRetry() + 1);
            post(token(mac, REQUEST_CONNECT), wait, () -> response.onResponse(Constants.REQUEST_FAILED, null));
        }
    }

    public void disconnect(final String mac) {
        handler.removeCallbacksAndMessages(token(mac, REQUEST_CONNECT));
        notifying.remove(key(mac));
        if (connected.remove(key(mac))) handler.post(() -> status(mac, Constants.STATUS_DISCONNECTED));
    }

    public void refreshCache(String mac) {
        // The stand-in lock's services never change, so there is no cached layout to drop.
    }

    public void notify(String mac, UUID service, UUID character, final BleNotifyResponse response) {
        final boolean ok = connected.contains(key(mac)) && SERVICE.equals(service) && NOTIFY.equals(character);
        if (ok) notifying.put(key(mac), response);
        post(token(mac, Constants.REQUEST_NOTIFY), 0,
                () -> response.onResponse(ok ? Constants.REQUEST_SUCCESS : Constants.REQUEST_FAILED));
    }

    public void write(final String mac, UUID service, UUID character, final byte[] value, final BleWriteResponse response) {
        final boolean ok = connected.contains(key(mac)) && SERVICE.equals(service) && WRITE.equals(character);
        post(token(mac, Constants.REQUEST_WRITE), 0, () -> {
            response.onResponse(ok ? Constants.REQUEST_SUCCESS : Constants.REQUEST_FAILED);
            if (ok) handler.post(() -> answer(mac, value));
        });
    }

    /** The lock opens on its open-door command and reports it on the notify characteristic. */
    private void answer(String mac, byte[] command) {
        BleNotifyResponse listener = notifying.get(key(mac));
        if (listener != null && ByteUtils.byteToString(command).startsWith(OPEN_DOOR)) {
            listener.onNotify(SERVICE, NOTIFY, OPENED.clone());
        }
    }

    public void clearRequest(String mac, int type) {
        handler.removeCallbacksAndMessages(token(mac, type));
    }
}
