/*
 * Shows either inline HTML or a URL taken from the launching bundle in a MyWebView, and serves the
 * page's file requests with an image picker. initData reads the bundle, prepares the web view, and
 * installs the picker callback and a loading listener before loading anything. The picker result
 * comes back through onActivityResult, which passes it to the web view so the pending page
 * callback is answered.
 */
package com.torvero.jialebang.ui.web;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.torvero.jialebang.R;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.utils.AppUtil;

public class WebActivity extends BaseActivity {

    public MyWebView webView;

    @Override
    public int initLayoutId() {
        return R.layout.act_web;
    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void initView() {
        setHeaderLeft(R.mipmap.login_back);
        webView = (MyWebView) getView(R.id.bridge_webview);
    }

    @Override
    public void initData() {
        String url = "";
        String content = "";
        if (getBundle() != null) {
            url = getBundle().getString("url", "");
            content = getBundle().getString("content", "");
            setTitle(getBundle().getString("title", ""));
            Log.e("initData: ", url);
            Log.e("initData: ", content);
        }

        webView.initWebView();
        // Launches the system content picker with FILE_CHOOSER_RESULT_CODE so that MyWebView
        // accepts the result.
        webView.callback = new MyWebView.Callback() {
            @Override
            public void openImageChooserActivity() {
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                // Only images are offered, whatever file type the page asked for.
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "Image Chooser"), MyWebView.FILE_CHOOSER_RESULT_CODE);
            }
        };
        webView.setLoadingListenter(new MyWebView.LoadingListenter() {
            @Override
            public void loadSuccess() {
            }

            @Override
            public void loadError(String url) {

            }

            @Override
            public void onReceivedTitle(String title) {
            }
        });
        // Inline content takes precedence when both content and url are present; if both are
        // empty, nothing loads.
        if (AppUtil.isNoEmpty(content)) {
            webView.getSettings().setDefaultTextEncodingName("UTF-8");
            webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        } else if (AppUtil.isNoEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Without this forwarding, the page's pending file request would never be answered.
        super.onActivityResult(requestCode, resultCode, intent);
        webView.onActivityResult(requestCode, resultCode, intent);
    }

}
