/*
 * Shows the game center web page in a WebView with the same setup as the payment page, but without
 * any payment reporting. setViewStyle reads the URL from the "orderString" extra and configures
 * JavaScript, DOM storage, cache and user agent. It then registers the "MKWebCenterActivity"
 * JavaScript object and loads the page behind a loading dialog. The page can close itself through
 * closePage, or call gameCenter, which finishes this screen and opens the SDK center through
 * MkSDK.mkCenter. Non-web links go to external apps, and the back key walks web history before
 * closing.
 */
package com.mk.sdk.ui.activity.users;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mk.sdk.MkSDK;
import com.mk.sdk.ui.activity.MkBaseActivity2;
import com.mk.sdk.utils.MkLog;
import com.mk.sdk.utils.MkUtil;
import com.mk.sdk.utils.biz.MKBizUtils;

/**
 *
 * 游戏中心页面
 */

public class MKWebCenterActivity extends MkBaseActivity2 {
    private WebView _webView;
    @Override
    public String getLayoutName() {
        return "mk_p_wea_view_layout";
    }

    @Override
    public void initView(View rootView) {
        _webView = findView4RootView2("mk_p_wea_contentview");
    }

    @Override
    public void loadData() {

    }

    @SuppressLint({"SetJavaScriptEnabled","AddJavascriptInterface"})
    @Override
    public void setViewStyle() {
        String url = getIntent().getStringExtra("orderString");
        int orderType = getIntent().getIntExtra("orderType", 0);
        boolean showBack = getIntent().getBooleanExtra("showback", false);
        String top = getIntent().getStringExtra("top");

        if(showBack && !top.isEmpty()){
        }

        WebSettings webSettings = _webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Caps the app cache at 10,485,760 bytes (10 MB).
        webSettings.setAppCacheMaxSize(1024*1024*10);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        String userAgent = _webView.getSettings().getUserAgentString();
        // Adds the same " platform/h5native_android" marker that the payment page uses to the
        // default agent string.
        webSettings.setUserAgentString(userAgent + " platform/h5native_android");
        _webView.setWebChromeClient(webChromeClient);
        _webView.setWebViewClient(webViewClient);

        //页面相关的javascript 接口
        _webView.addJavascriptInterface(new JsBridge(this), "MKWebCenterActivity");
        _webView.setBackgroundColor(getResApkColor("mk_transparent"));
        showLoading("加载中");
        MkLog.d("orderString " + url);
        if (orderType == 1) {
            _webView.loadUrl(url);
        } else if (orderType == 2) {
            _webView.loadUrl(url);
        } else {
            _webView.loadUrl(url);
        }
    }

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The loading dialog hides when progress reaches 100.
            if (newProgress == 100) {
                dismissLoading();
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            view.getTitle().contains("data");
            super.onReceivedTitle(view, title);
        }
    };

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            MKBizUtils.mkPrivateLogE("url - " + url);
            // Non-http(s) URLs go to an external activity and return true so the WebView skips
            // them; http and https URLs return false and load inside the WebView.
            if (!url.toLowerCase().startsWith("https://") && !url.toLowerCase().startsWith("http://")) {
                toLoadInnerApp(url);
                return true;
            }else{
                return false;
            }
        }

    };

    private class JsBridge {
        JsBridge(Activity activity) {}

        @JavascriptInterface
        public void closePage(){
            closeWebPage();

        }

        @JavascriptInterface
        public void gameCenter(){
            finish();
            // mActivity is this activity, set in the base onCreate, and it is passed to mkCenter
            // right after finish is requested.
            MkSDK.getInstance().mkCenter(mActivity);
        }
    }

    private void toLoadInnerApp(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
            // startActivity throws when no installed app handles the scheme, and the catch shows a
            // tip instead.
            startActivity(intent);
        }catch (Exception e){
            MkUtil.showTip(this, "手机没有安装对应的APP，或者APP版本过低");
        }

    }

    private void closeWebPage(){
        // Unlike the payment page, closing here only finishes; no pay callback is invoked.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key acts, and web history is consumed before the
        // screen closes.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if(_webView.canGoBack()){
                _webView.goBack();
            }else{
                closeWebPage();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
