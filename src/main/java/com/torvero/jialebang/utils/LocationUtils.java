/*
 * Sets up one Baidu LocationClient per instance and passes its fixes to a replaceable listener.
 * The listener field is read when each fix arrives, so setLocationListener may be called before or
 * after locationStart. Fixes that arrive while it is null are dropped.
 */
package com.torvero.jialebang.utils;

import androidx.fragment.app.Fragment;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Locates the device once started (Baidu location with address) and reports each fix.
 */
public class LocationUtils {

    public interface LocationListener {
        void onLocation(BDLocation location);
    }

    private final LocationClient client;
    private LocationListener listener;

    public LocationUtils(Fragment fragment) {
        // The application context keeps the client from holding on to the fragment's activity.
        client = new LocationClient(fragment.requireContext().getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // bd09ll asks for latitude and longitude in Baidu's coordinate system.
        option.setCoorType("bd09ll");
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        client.setLocOption(option);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                if (listener != null) {
                    listener.onLocation(location);
                }
            }

            @Override
            public void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {
            }
        });
    }

    public void setLocationListener(LocationListener listener) {
        this.listener = listener;
    }

    public void locationStart() {
        client.start();
    }

    public void locationStop() {
        client.stop();
    }
}
