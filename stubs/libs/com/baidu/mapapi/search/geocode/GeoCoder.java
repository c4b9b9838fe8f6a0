// Stand-in for the Baidu Map SDK's GeoCoder: reverse geocoding from a setting.
// Every point resolves to system property location.address (default below), listed as the one nearby POI.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.Collections;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        PoiInfo poi = new PoiInfo();
        poi.address = System.getProperty("location.address", "中国北京市东城区东长安街");
        poi.name = poi.address;
        poi.location = option.location;
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(poi.address, option.location,
                Collections.singletonList(poi));
        // answered a network round trip later, as the service would: after the screen's first layout
        handler.postDelayed(() -> {
            if (listener != null) listener.onGetReverseGeoCodeResult(result);
        }, 300);
        return true;
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
