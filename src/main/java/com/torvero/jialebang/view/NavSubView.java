/*
 * Navigation item that inflates its own icon, label and message-count badge layout, reading only
 * the key icon from the NavView styleable. It subscribes to message-count events on the RxBus
 * during construction and again on each attach, and disposes the subscription on detach. Any
 * earlier subscription is disposed before a new one is made, so at most one is live.
 */
package com.torvero.jialebang.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvero.jialebang.R;
import com.torvero.jialebang.data.event.EventMsgCount;
import com.torvero.jialebang.data.retrofit.RxBus;

import io.reactivex.disposables.Disposable;

public class NavSubView extends NavView {
    private TextView tv_msg_count;
    private Disposable subscribe;

    public NavSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public NavSubView(Context context) {
        this(context, null);
    }
    private final String TAG = "NavSubView";
    private void init(Context context, AttributeSet attrs) {
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.NavView, 0, 0);
        // Returns early without inflating, which leaves the child views and the badge unset.
        if(attributes == null) return;
        // key icon attribute of NavView
        Drawable ico_key   = attributes.getDrawable(2);
        // The drawable has already been read, so the attributes can be recycled before inflation.
        attributes.recycle();
        View.inflate(context, R.layout.view_nav_sub, this);
        // Fills fields inherited from NavView, so the parent's logic works on this layout's views.
        llyContainer = (LinearLayout) findViewById(R.id.ll);
        icoKey = (TintImageView) findViewById(R.id.iv_msg);
        txtKey = (TextView) findViewById(R.id.tv_msg);
        tv_msg_count = (TextView) findViewById(R.id.tv_msg_count);
        if(ico_key != null){
            icoKey.setImageDrawable(ico_key);
        }

        // INVISIBLE rather than GONE keeps the badge's space in the layout while it is hidden.
        tv_msg_count.setVisibility(INVISIBLE);

        initRxBus() ;
    }

    private void initRxBus() {
        // Disposing first stops the construction-time subscription from being orphaned when
        // attaching subscribes again.
        dispose();
        subscribe = RxBus.getDefault().toObservable(EventMsgCount.class).subscribe(eventMsgCount -> {
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initRxBus() ;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        dispose();
    }

    /**
     * Does nothing when there is no subscription or it is already disposed.
     */
    private void dispose() {
        if (subscribe!=null && !subscribe.isDisposed()) {
            subscribe.dispose();
        }
    }
}
