// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer: a plain view; it decodes nothing.
// It holds the url, title, thumb and controls. The start button plays and pauses (onPrepared on the first play);
// full screen moves this view over the window's content and back.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

public class StandardGSYVideoPlayer extends FrameLayout {
    private final FrameLayout thumbHolder;
    private final TextView titleView;
    private final ImageView backButton;
    private final ImageView fullscreenButton;
    private final ImageView startButton;
    private final ImageView lockButton;
    private View thumb;
    private String url;
    private String title;
    private String playTag = "";
    private int playPosition = -1;
    private boolean prepared;
    private boolean playing;
    private boolean needLockFull;
    private boolean locked;
    private GSYSampleCallBack callBack;
    private LockClickListener lockClickListener;
    // Where this view sat before it went full screen.
    private ViewGroup parentBefore;
    private int indexBefore;
    private ViewGroup.LayoutParams paramsBefore;
    private int idBefore;
    private int backVisibilityBefore;
    private boolean statusBarHidden;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        thumbHolder = new FrameLayout(context);
        addView(thumbHolder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        backButton = button(android.R.drawable.ic_menu_revert, Gravity.TOP | Gravity.START);
        backButton.setOnClickListener(v -> onBackFullscreen());
        fullscreenButton = button(android.R.drawable.ic_menu_crop, Gravity.BOTTOM | Gravity.END);
        startButton = button(android.R.drawable.ic_media_play, Gravity.CENTER);
        startButton.setOnClickListener(v -> {
            if (playing) onVideoPause();
            else startPlay();
        });
        lockButton = button(android.R.drawable.ic_lock_lock, Gravity.CENTER_VERTICAL | Gravity.START);
        lockButton.setVisibility(GONE);
        lockButton.setOnClickListener(v -> {
            locked = !locked;
            if (lockClickListener != null) lockClickListener.onClick(v, locked);
        });
    }

    private ImageView button(int icon, int gravity) {
        ImageView button = new ImageView(getContext());
        button.setImageResource(icon);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return button;
    }

    private static Activity activity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    private void refresh() {
        startButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        thumbHolder.setVisibility(prepared ? GONE : VISIBLE);
    }

    /**
     * cacheWithPlay is ignored and nothing is loaded or cached; GSYVideoPlayer caches the stream
     * while it plays when this is true.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        release();
        this.url = url;
        this.title = title;
        titleView.setText(title);
        return true;
    }

    private void startPlay() {
        if (url == null) return;
        GSYVideoManager manager = GSYVideoManager.instance();
        manager.setListener(this);
        manager.setPlayTag(playTag);
        manager.setPlayPosition(playPosition);
        playing = true;
        refresh();
        if (!prepared) {
            prepared = true;
            if (callBack != null) callBack.onPrepared(url, title, this);
        }
    }

    public void onVideoPause() {
        playing = false;
        refresh();
    }

    /**
     * seek is ignored and only the icon changes, whereas GSYVideoPlayer seeks back to where it
     * paused when seek is true.
     */
    public void onVideoResume(boolean seek) {
        if (prepared && GSYVideoManager.instance().listener() == this) {
            playing = true;
            refresh();
        }
    }

    public void release() {
        if (GSYVideoManager.instance().listener() == this) {
            GSYVideoManager.releaseAllVideos();
            return;
        }
        prepared = false;
        playing = false;
        refresh();
    }

    /**
     * This always returns this view; in GSYVideoPlayer it returns the separate full-screen player
     * while one is shown.
     */
    public StandardGSYVideoPlayer getCurrentPlayer() {
        return this;
    }

    /**
     * actionBar is ignored, and this same view is moved and returned, where GSYVideoPlayer builds
     * and returns a new player for full screen.
     */
    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        if (parentBefore != null) return this;
        Activity activity = activity(context);
        parentBefore = (ViewGroup) getParent();
        indexBefore = parentBefore.indexOfChild(this);
        paramsBefore = getLayoutParams();
        idBefore = getId();
        backVisibilityBefore = backButton.getVisibility();
        parentBefore.removeView(this);
        setId(GSYVideoManager.FULLSCREEN_ID);
        backButton.setVisibility(VISIBLE);
        lockButton.setVisibility(needLockFull ? VISIBLE : GONE);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        statusBarHidden = statusBar;
        if (statusBar) activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return this;
    }

    /** Leaves full screen: back to where the view was. */
    public void onBackFullscreen() {
        if (parentBefore == null) return;
        ((ViewGroup) getParent()).removeView(this);
        setId(idBefore);
        backButton.setVisibility(backVisibilityBefore);
        lockButton.setVisibility(GONE);
        locked = false;
        parentBefore.addView(this, indexBefore, paramsBefore);
        parentBefore = null;
        if (statusBarHidden) activity(getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (callBack != null) callBack.onQuitFullscreen(url, title, this);
    }

    /** Landscape goes full screen, portrait comes back. */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
                                       boolean actionBar, boolean statusBar) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            startWindowFullscreen(activity, actionBar, statusBar);
        } else {
            onBackFullscreen();
            if (orientationUtils != null) orientationUtils.setEnable(true);
        }
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    public View getThumbImageView() {
        return thumb;
    }

    public void setThumbImageView(View thumb) {
        thumbHolder.removeAllViews();
        this.thumb = thumb;
        thumbHolder.addView(thumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public String getPlayTag() {
        return playTag;
    }

    public void setPlayTag(String playTag) {
        this.playTag = playTag;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public void setVideoAllCallBack(GSYSampleCallBack callBack) {
        this.callBack = callBack;
    }

    public void setLockClickListener(LockClickListener listener) {
        lockClickListener = listener;
    }

    public void setNeedLockFull(boolean needLockFull) {
        this.needLockFull = needLockFull;
    }

    // Gestures, animations, audio focus, sensor rotation and nav keys belong to a real renderer; none is drawn here.
    public void setIsTouchWiget(boolean isTouchWiget) {
    }

    public void setAutoFullWithSize(boolean autoFullWithSize) {
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
    }

    public void setReleaseWhenLossAudio(boolean releaseWhenLossAudio) {
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
    }

    public void setLockLand(boolean lockLand) {
    }

    public void setHideKey(boolean hideKey) {
    }
}
