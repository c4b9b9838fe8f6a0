/*
 * A bridge WebView that applies its own settings, swallows long presses, and passes page-load
 * events and file-chooser requests on to the screen that hosts it. When a page asks for a file,
 * the chrome client stores the pending ValueCallback in one of two fields and calls the public
 * Callback so the host can open a picker. The host must then forward its onActivityResult here,
 * which delivers the chosen Uri or Uris and clears the field. An isLoadError flag is reset when a
 * page starts and set on a load error, and it decides whether onPageFinished reports success to
 * the LoadingListenter. The clients are only installed by initWebView, so it has to run before
 * content is loaded.
 */
package com.torvero.jialebang.ui.web;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWebView extends BridgeWebView {
    /**
     * Request code the host passes to startActivityForResult; onActivityResult ignores results
     * that carry any other code.
     */
    public static int FILE_CHOOSER_RESULT_CODE = 11;

    /**
     * Pending raw-typed callback from the openFileChooser overloads; it is answered with one Uri,
     * or null on cancel.
     */
    private ValueCallback uploadMessage;
    /**
     * Pending callback from onShowFileChooser; it is answered with a Uri array, or null on cancel.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    private LoadingListenter loadingListenter;
    /**
     * Set by onReceivedError and cleared by onPageStarted, so it covers only the current
     * navigation.
     */
    private boolean isLoadError;
    public Callback callback;

    /**
     * Implemented by the host to launch a picker, whose result must come back through
     * onActivityResult with FILE_CHOOSER_RESULT_CODE.
     */
    interface Callback {
        void openImageChooserActivity();
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initWebView() {
        WebSettings settings = getSettings();
        settings.setBlockNetworkImage(false);// 解决图片不显示
        settings.setDatabaseEnabled(false);
        settings.setSaveFormData(false);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the WebView's own long-press
                // behaviour does not run.
                return true;
            }
        });
        setWebViewClient(new MyWebViewClient(this));
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (loadingListenter != null) {
                    loadingListenter.onReceivedTitle(title);
                }
            }

            // No @Override here: each overload stores the single-Uri callback and asks the host to
            // show a picker.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                uploadMessage = valueCallback;
                // With no callback set, the request stays pending in uploadMessage until a later
                // FILE_CHOOSER_RESULT_CODE result arrives.
                if (callback != null) {
                    callback.openImageChooserActivity();
                }
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                uploadMessage = valueCallback;
                if (callback != null) {
                    callback.openImageChooserActivity();
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                uploadMessageAboveL = filePathCallback;
                if (callback != null) {
                    callback.openImageChooserActivity();
                }
                // Returning true claims the request, so filePathCallback must later be answered
                // through onActivityResultAboveL.
                return true;
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // Results that arrive with nothing pending are dropped.
            if (null == uploadMessage && null == uploadMessageAboveL) return;
            // Null on cancel or when there is no intent; this value is used only on the single-Uri
            // path.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            // The array callback takes priority, so if both are pending, uploadMessage stays set
            // after this call.
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }

    }

    /**
     * Builds the array for onShowFileChooser. For example, a ClipData holding 3 items gives 3
     * Uris, and a cancel delivers null, which tells the WebView that no file was chosen.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return;
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // When the intent has both ClipData and a data string, this single Uri replaces
                // the multi-item array.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        uploadMessageAboveL.onReceiveValue(results);
        // Clearing the field stops a second delivery and lets the guard in onActivityResult return
        // early.
        uploadMessageAboveL = null;
    }

    /**
     * Returns null after printing the stack trace when the text is not a valid JSON object, so
     * callers must check for null.
     */
    public static JSONObject getJson(String jsonStr) {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }


    /**
     * Overrides page-load callbacks while calling super so the bridge handling still runs.
     */
    class MyWebViewClient extends BridgeWebViewClient {

        public MyWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            MyLog.d("onReceivedError : " + errorCode);
            // Stays true until the next onPageStarted, so onPageFinished will not report success
            // for this load.
            isLoadError = true;
            if (loadingListenter != null) {
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Only a load with no error reports success.
            if (!isLoadError) {
                if (loadingListenter != null) {
                    loadingListenter.loadSuccess();
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Reset on each navigation so an earlier failure does not block success for the new
            // page.
            isLoadError = false;
        }

    }


    public void setLoadingListenter(LoadingListenter loadingListenter) {
        this.loadingListenter = loadingListenter;
    }

    /**
     * onReceivedTitle is fed from the chrome client and loadSuccess from onPageFinished.
     */
    public interface LoadingListenter {
        void loadSuccess();

        void loadError(String url);

        void onReceivedTitle(String title);
    }
}
