/*
 * Hosts an H5 payment page in a WebView and reports its outcome through the SDK's pay result
 * callback. The base onCreate binds the WebView in initView and then calls setViewStyle.
 * setViewStyle reads the URL from the "orderString" extra, enables JavaScript and DOM storage, and
 * tags the user agent. It then installs the clients and the "MkH5PayPageBridge" JavaScript object,
 * shows a loading dialog and loads the page. The page ends in one of two ways: closePage (or
 * backing out past its history) finishes and reports failure, while onPaySuccess finishes and
 * queries order status five seconds later.
 */
package com.mk.sdk.ui.activity.other;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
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
import com.mk.sdk.utils.SdkPayment;
import com.mk.sdk.utils.biz.MKBizUtils;

/**
 * H5充值页面
 */

public class MKWebActivity extends MkBaseActivity2 {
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

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void setViewStyle() {
        String payUrl = getIntent().getStringExtra("orderString");
        int orderType = getIntent().getIntExtra("orderType", 0);
        boolean showBack = getIntent().getBooleanExtra("showback", false);
        String top = getIntent().getStringExtra("top");

        if(showBack && !top.isEmpty()){
        }

        WebSettings webSettings = _webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // 1024 * 1024 * 10 = 10,485,760 bytes, a 10 MB app cache limit.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 10);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        String userAgent = _webView.getSettings().getUserAgentString();
        // Appends " platform/h5native_android" to the default agent string rather than replacing
        // it.
        webSettings.setUserAgentString(userAgent + " platform/h5native_android");
        _webView.setWebChromeClient(webChromeClient);
        _webView.setWebViewClient(webViewClient);

        //支付相关的javascript 接口
        _webView.addJavascriptInterface(new JsBridge(this), "MkH5PayPageBridge");
        _webView.setBackgroundColor(getResApkColor("mk_transparent"));
        showLoading("支付加载中");
        MkLog.d("orderString " + payUrl);
        if (orderType == 1) {
            _webView.loadUrl(payUrl);
        } else if (orderType == 2) {
            _webView.loadUrl(payUrl);
        } else {
            _webView.loadUrl(payUrl);
        }
    }

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The dialog opened by showLoading is closed once progress reaches 100.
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
            // Schemes other than http and https are opened through an external activity, and true
            // is returned so the WebView does not try to load them. Web URLs return false and load
            // in place; toLowerCase makes the check case-insensitive.
            if (!url.toLowerCase().startsWith("https://") && !url.toLowerCase().startsWith("http://")) {
                toLoadInnerApp(url);
                return true;
            }else{
                return false;
            }
        }

    };

    private class JsBridge {
        JsBridge(Activity activity) {
        }

        @JavascriptInterface
        public void closePage() {
            closeWebPage();
        }

        @JavascriptInterface
        public void onPaySuccess(String message) {
            // 支付成功：查询订单状态后回调（closeWebPage 会回调支付失败）
            finish();
            // JavaScript interface methods are called off the main thread, so the timer is posted
            // to the UI thread, where new Handler() binds to the main Looper.
            runOnUiThread(MKWebActivity.this::getOrderStatusTimer);
        }
    }

    private void getOrderStatusTimer() {
        MKBizUtils.mkPrivateLogE("getOrderStatusTimer");
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    // Runs 5000 ms after onPaySuccess; any exception from the status query is
                    // printed and swallowed.
                    SdkPayment.getInstance().getOrderStatus(MkSDK.getInstance().getCurrentUser(), MkSDK.getInstance().getSDKPayResultCallback());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 5000);
    }

    private void toLoadInnerApp(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing the component and selector leaves resolution to the system, and
            // FLAG_ACTIVITY_NEW_TASK starts the target in its own task.
            intent.setComponent(null);
            intent.setSelector(null);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }catch (Exception e){
            MkUtil.showTip(this, "手机没有安装对应的APP，或者APP版本过低");
        }

    }

    private void closeWebPage() {
        finish();
        // Leaving without onPaySuccess is reported as a failed payment when a callback is
        // registered.
        MkSDK.IMKSDKPayResultCallback payResultCallback = MkSDK.getInstance().getSDKPayResultCallback();
        if (payResultCallback != null) {
            payResultCallback.onPayFailed();
        }
    }

    /**
     * 返回键：网页可后退时后退，否则关闭页面
     **/

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeat count 0 means only the first event of a held key acts; web history is walked back
        // before the page is closed and reported as failed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (_webView.canGoBack()) {
                _webView.goBack();
            } else {
                closeWebPage();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
