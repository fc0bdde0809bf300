/*
 * Shows two web documents in one WebView, toggled by two titles. setViewStyle wires the close
 * button and both titles, then selects the first title, which loads the first page. setTitleStyle
 * recolours the titles, swaps which underline is visible and calls setPrInfo. setPrInfo loads one
 * of two fixed addresses, each ending in the sub-game id from MkSDK.
 */
package com.mk.sdk.ui.activity.users;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mk.sdk.MkSDK;
import com.mk.sdk.ui.activity.MkBaseActivity2;

public class MkPrivacyInfoActivity extends MkBaseActivity2 {

    private TextView titleTextView, title2TextView;
    private ImageView lineImageView, line2ImageView, closeImageView;
    private WebView infoWebView;

    @Override
    public void initView(View rootView) {
        titleTextView = findView4RootView2("mk_privacy_title1_tv");
        title2TextView = findView4RootView2("mk_privacy_title2_tv");
        lineImageView = findView4RootView2("mk_privacy_line1_iv");
        line2ImageView = findView4RootView2("mk_privacy_line2_iv");
        closeImageView = findView4RootView2("mk_privacy_close_iv");
        infoWebView = findView4RootView2("mk_privacy_info_tv");

        infoWebView.getSettings();

    }

    @Override
    public String getLayoutName() {
        return "mk_p_privacy_info_layout";
    }

    @Override
    public void loadData() {
    }

    @Override
    public void setViewStyle() {
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes the activity directly.
                MkPrivacyInfoActivity.this.finish();
            }
        });

        titleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTitleStyle(true);
            }
        });

        title2TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTitleStyle(false);
            }
        });

        //默认选中第一个标题
        setTitleStyle(true);

    }

    /**
     * firstSelected true selects the first title. The unselected underline is GONE, so it takes
     * no space.
     */
    private void setTitleStyle(boolean firstSelected) {

        int color1, color2;

        color1 = firstSelected ? getResApkColor("mk_privacy_title1") : getResApkColor("mk_privacy_title2");
        color2 = firstSelected ? getResApkColor("mk_privacy_title2") : getResApkColor("mk_privacy_title1");

        titleTextView.setTextColor(color1);
        title2TextView.setTextColor(color2);

        // Example: selecting the second title hides the first underline and shows the second, and
        // the colours swap the same way.
        lineImageView.setVisibility(firstSelected ? View.VISIBLE : View.GONE);
        line2ImageView.setVisibility(firstSelected ? View.GONE : View.VISIBLE);

        //设置infoWebView 详细信息
        setPrInfo(firstSelected ? 1 : 2);
    }

    private void setPrInfo(int page) {
        // Page 1 loads the first document and any other value loads the second. Each tap reloads
        // the page even when that title is already selected, because nothing checks the current
        // selection.
        if (page == 1) {
            // The sub-game id from the MkSDK singleton is appended as the last path segment, so
            // each sub-game gets its own page.
            infoWebView.loadUrl("https://sdk.privacy.example/Web/pri/" + MkSDK.getInstance().getSubGameId());
        } else {
            infoWebView.loadUrl("https://sdk.privacy.example/Web/reg/" + MkSDK.getInstance().getSubGameId());
        }
    }
}
