/*
 * Base for fragments whose layout, views, colours and drawables are looked up by resource name at
 * runtime through MKResourceHelper, using the host activity captured in onAttach. onCreateView
 * inflates the layout a subclass names, then calls the subclass hooks initView, setViewStyle and
 * loadData in that order before returning the root. It also offers activity navigation that passes
 * a bundle under one extra key, and a loading dialog that showLoading creates and dismissLoading
 * closes.
 */
package com.mk.sdk.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mk.sdk.ui.views.LoadingProgressDialog;
import com.mk.sdk.utils.MKResourceHelper;

/**
 * @desc 基础Fragment
 */
public abstract class MkBaseFragment extends Fragment {

    private FragmentActivity holdingActivity;

    private LoadingProgressDialog dialog;

    private View baseRootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity, because any other Context makes this cast throw.
        // Every helper below uses this reference, so they only work once the fragment is attached.
        this.holdingActivity=(FragmentActivity)context;
    }

    public FragmentActivity getHoldingActivity(){
        return  holdingActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All four steps run synchronously here. The root is stored first so that initView and
        // later findView4RootView2 calls can search it, and loadData runs only after the views are
        // styled.
        baseRootView= getResApkLayoutView(this.getLayoutName());
        initView(baseRootView);
        setViewStyle();
        loadData(this.getHoldingActivity());
        return baseRootView;
    }

    public View getResApkLayoutView(String layoutName){
        // Inflated with no parent, so the view comes back detached; the fragment framework adds it
        // to its container after onCreateView returns.
        return getHoldingActivity().getLayoutInflater().inflate(this.getResID4Layout(layoutName),
                null);
    }

    /****
     * 根据资源名称获取资源ID
     * @param idName
     * @return
     */
    public int getResID4View(String idName){
        return MKResourceHelper.getResourcesByIdentifier(getHoldingActivity(), MKResourceHelper.ResourceType.ID,idName);
    }

    /**
     * 获取布局资源ID
     * @param layoutName
     * @return
     */
    public int getResID4Layout(String layoutName){
        return MKResourceHelper.getResourcesByIdentifier(getHoldingActivity(),MKResourceHelper.ResourceType.LAYOUT,layoutName);
    }

    public <T extends View> T findView4RootView2(String idName){
        // Only valid after onCreateView has set baseRootView; an earlier call dereferences null.
        return baseRootView.findViewById(this.getResID4View(idName));
    }

    /***
     * 获取资源颜色
     * @param colorName
     * @return
     */
    public int getResApkColor(String colorName){
        return MKResourceHelper.getResApkColor(getHoldingActivity(),colorName);
    }

    /**
     * 获取资源图片
     * @param imgName
     * @return
     */
    public Drawable getResApkDrawable(String imgName){
        return MKResourceHelper.getResApkDrawable(getHoldingActivity(),imgName);
    }
    /***
     * 跳转到指定页面
     * @param cls
     * @param bundle
     */
    public void activityRoute(Class<?> cls,Bundle bundle){
        Intent intent=new Intent(this.getHoldingActivity(), cls);
        // Target activities read the bundle back under the key page_bundle; the one-argument
        // overload stores null there.
        intent.putExtra("page_bundle",bundle);
        this.getHoldingActivity().startActivity(intent);
    }

    /**
     * 跳转到指定页面
     * @param cls
     */
    public void activityRoute(Class<?> cls){
        activityRoute(cls,null);
    }

    /***
     * 显示提示框
     */
    public void showLoading(){
        // Each call makes a new dialog and keeps only the latest in the field, which is the one
        // dismissLoading closes.
        dialog=new LoadingProgressDialog();
        dialog.showProgressDialog(this.getHoldingActivity());
    }

    /**
     * 显示提示框
     * @param msg
     */
    public void showLoading(String msg){
        dialog=new LoadingProgressDialog();
        dialog.showProgressDialog(this.getHoldingActivity(),msg);
    }

    /**
     * 隐藏提示框
     */
    public void dismissLoading(){
        if(null!=dialog){
            dialog.disProgressDialog();
        }
    }


    /**
     * 获取布局名称
     * @return
     */
    public abstract  String getLayoutName();

    /***
     * 初始化控件
     * @param view
     */
    public abstract void initView(View view);

    /***
     * 加载数据
     */
    public  abstract void loadData(Activity activity);

    /**
     * 设置视图样式
     */
    public abstract void setViewStyle();
}
