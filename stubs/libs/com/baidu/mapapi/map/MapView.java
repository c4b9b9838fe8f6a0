// Stand-in for the Baidu Map SDK's MapView: a plain view holding a BaiduMap; dragging it pans the map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private float lastX;
    private float lastY;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    // No scale bar, zoom buttons or tile engine is drawn, so there is nothing to show, hide, pause or resume.
    public void showScaleControl(boolean show) {
    }

    public void showZoomControls(boolean show) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean move = event.getActionMasked() == MotionEvent.ACTION_MOVE;
        map.touched(event, move ? event.getX() - lastX : 0, move ? event.getY() - lastY : 0);
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
