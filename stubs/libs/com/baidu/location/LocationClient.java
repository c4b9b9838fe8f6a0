// Stand-in for the Baidu Location SDK's LocationClient: fixes come from settings, not from a receiver.
// System properties location.lat, location.lng, location.city, location.address, location.country (defaults below).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        handler.removeCallbacksAndMessages(null);
        handler.post(this::locate);
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }

    private void locate() {
        // The radius is fixed at 40 m and a fix never fails, unlike the SDK, whose fix carries its
        // own accuracy and can report an error type.
        BDLocation location = new BDLocation(
                Double.parseDouble(System.getProperty("location.lat", "39.915")),
                Double.parseDouble(System.getProperty("location.lng", "116.404")),
                40f,
                option.needAddress ? System.getProperty("location.city", "北京市") : null,
                option.needAddress ? new Address(System.getProperty("location.country", "中国"),
                        System.getProperty("location.city", "北京市"),
                        System.getProperty("location.address", "中国北京市东城区东长安街")) : null);
        for (BDLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(location);
        if (option.scanSpan >= 1000) handler.postDelayed(this::locate, option.scanSpan);
    }
}
