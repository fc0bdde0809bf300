/*
 * Base activity for SDK screens that builds its UI from resources looked up by name rather than
 * generated ids. onCreate registers the activity with MkActivityCollector and inflates the layout
 * named by the subclass's getLayoutName. It then calls initView, setViewStyle and loadData in that
 * order, so subclasses can rely on their views being bound before styling and loading data. The
 * class also offers routing that passes a Bundle under a fixed extra key and a single tracked
 * loading dialog. The back key is swallowed unless a subclass overrides onKeyDown.
 */
package com.mk.sdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.mk.sdk.inf.IMkActFragComm;
import com.mk.sdk.ui.views.LoadingProgressDialog;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.ui.MkActivityCollector;

/**
 * 基础Activity类，
 * 统一提供一些UI操作或者其他相关操作方法
 * 
 */

public abstract class MkBaseActivity2 extends Activity implements IMkActFragComm {
	public Activity mActivity;
	private View baseRootView;
	private LoadingProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MkActivityCollector.addActivity(this);
		mActivity = MkBaseActivity2.this;

		//初始化接口实现类方法
		baseRootView = LayoutInflater.from(this).inflate(getResourcesByIdentifier4Layout(getLayoutName()), null);
		setContentView(baseRootView);
		initView(baseRootView);
		setViewStyle();
		loadData();
	}

	/**
	 * 根据资源名称获取id
	 *
	 * @param type
	 * @param name
	 * @return
	 */
	public int getResourcesByIdentifier(String type, String name) {
		return MKResourceHelper.getResourcesByIdentifier(this, type, name);
	}
	public int getResourcesByIdentifier4View(String idName) {
		return MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID,
				idName);
	}
	public int getResourcesByIdentifier4Layout(String layoutName) {
		return MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.LAYOUT,
				layoutName);
	}
/**
 * 关闭Activity
 */
	public void finishActivity() {
		finish();
	}

	/**
	 * 获取View ID
	 *
	 * @param idName
	 * @return
	 */
	public int getResID4View(String idName) {
		return MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID,
				idName);
	}

	/**
	 * 获取layout id
	 *
	 * @param layoutName
	 * @return
	 */
	public int getResID4Layout(String layoutName) {
		return MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.LAYOUT,
				layoutName);
	}

	/**
	 * 获取RootView中的ID
	 * @param idName idName
	 * @param <T> 泛型
	 * @return View
	 */
	public <T extends View> T findView4RootView2(String idName) {
		// Depends on baseRootView, which is only set in onCreate; calling this earlier
		// dereferences null.
		return baseRootView.findViewById(getResID4View(idName));
	}

	//repeat APK color
	public int getResApkColor(String colorKey) {
		return MKResourceHelper.getResApkColor(this, colorKey);
	}
	//repeat APK Drawable
	public Drawable getResApkDrawable(String key) {
		return MKResourceHelper.getResApkDrawable(this, key);
	}
	//repeat APK Drawable ID
	public int getResApkDrawableID(String key) {
		return MKResourceHelper.getDrawableId(this, key);
	}


	public void activityRoute(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		// The bundle travels under "page_bundle", the same key getRouteBundle reads back; a null
		// bundle is accepted.
		intent.putExtra("page_bundle", bundle);
		startActivity(intent);
	}

	public void activityRoute(Class<?> cls) {
		this.activityRoute(cls, null);
	}

	public Bundle getRouteBundle() {
		return this.getIntent().getBundleExtra("page_bundle");
	}

	public void showLoading() {
		// Each call replaces the stored dialog, so dismissLoading only closes the most recently
		// shown one.
		dialog = new LoadingProgressDialog();
		dialog.showProgressDialog(this);
	}

	public void showLoading(String text) {
		dialog = new LoadingProgressDialog();
		dialog.showProgressDialog(this, text);

	}

	public void dismissLoading() {
		if (null != dialog) {
			dialog.disProgressDialog();
		}
	}

	/*****************************
	 * 屏蔽返回键
	 **/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so by default the user cannot leave the screen
		// with it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
