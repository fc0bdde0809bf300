/*
 * Lets a page name its layout, bind its views, style them and load its data.
 */
package com.mk.sdk.inf;

import android.view.View;

/**
 * 页面通用接口：布局名、初始化控件、设置样式、加载数据
 */
public interface IMkActFragComm {

    String getLayoutName();

    void initView(View rootView);

    void setViewStyle();

    void loadData();
}
