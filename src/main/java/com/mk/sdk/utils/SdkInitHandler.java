/*
 * Runs channel SDK initialization. sdkInit asks MKUsersManager.init for the server config, stores
 * the QQ group fields in UsLocalSaveHelper, starts a one-time install report, dismisses the
 * loading dialog and then notifies the caller. On failure it dismisses the dialog and passes the
 * message on. The install report is guarded by a flag kept in MKSharedPreferencesUtils, so reports
 * are sent until one succeeds and then never again on that install.
 */
package com.mk.sdk.utils;

import android.app.Activity;

import com.mk.sdk.MkSDK;
import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.respone.MKInitResponeModel;
import com.mk.sdk.ui.views.LoadingProgressDialog;

/**
 * 渠道SDK初始化：请求初始化接口、保存配置、首次安装上报
 * 类型：单例
 */
public class SdkInitHandler {
    private static final String KEY_INSTALL_REPORTED = "isInstallReported";
    private static SdkInitHandler instance;

    private SdkInitHandler() {
    }

    public static SdkInitHandler getInstance() {
        if (instance == null) {
            instance = new SdkInitHandler();
        }
        return instance;
    }

    public void sdkInit(final Activity activity, final MkSDK.IMKSDKInitCallback callback) {
        MKUsersManager.init(new MKCallback.IMKInitCallback() {
            @Override
            public void initSuccess(MKInitResponeModel initResponeModel) {
                // A null model skips saving the QQ fields but still counts as success, going on to
                // the install report and the callback.
                if (initResponeModel != null) {
                    UsLocalSaveHelper.getInstance().setQqGroup(initResponeModel.getQqGroup());
                    UsLocalSaveHelper.getInstance().setQqGroupKey(initResponeModel.getQqGroupKey());
                }
                // The install report is started without waiting, so its outcome neither delays nor
                // changes initSuccess.
                reportInstall(activity);
                LoadingProgressDialog.getInstance().disProgressDialog();
                if (callback != null) {
                    callback.initSuccess();
                }
            }

            @Override
            public void managerFail(String msg) {
                MkLog.e("sdkInit " + msg);
                LoadingProgressDialog.getInstance().disProgressDialog();
                if (callback != null) {
                    callback.initFail(msg);
                }
            }
        });
    }

    /**
     * 安装统计，只上报一次
     */
    private void reportInstall(final Activity activity) {
        // getParam with a Boolean false default returns a Boolean, so the cast holds. A missing
        // key or an unreadable store reads as false, meaning not yet reported.
        if ((boolean) MKSharedPreferencesUtils.getParam(activity, KEY_INSTALL_REPORTED, false)) {
            return;
        }
        MKUsersManager.install(new MKCallback.IMKInstallCallback() {
            @Override
            public void installSuccess() {
                // The flag is written only on success, so a failed report is tried again at the
                // next successful init.
                MKSharedPreferencesUtils.setParam(activity, KEY_INSTALL_REPORTED, true);
            }

            @Override
            public void managerFail(String msg) {
                MkLog.e("install " + msg);
            }
        });
    }
}
