// Stand-in for JsBridge's BridgeWebViewClient (com.github.lzyzsd.jsbridge): the plain WebViewClient of a BridgeWebView (no bridge messages are used).
package com.github.lzyzsd.jsbridge;

import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {

    public BridgeWebViewClient(BridgeWebView webView) {
    }
}
