/*
 * Groups one callback interface per server request, each pairing a success method with
 * managerFail(msg). In the activities shown, the msg from managerFail is shown to the player
 * unchanged, so it must be readable text, and both methods are expected to end a pending loading
 * dialog.
 */
package com.mk.sdk.manager.api.callback;

import com.mk.sdk.models.respone.MKInitResponeModel;
import com.mk.sdk.models.respone.MKUsersResponse;

import org.json.JSONObject;

/**
 * 接口请求回调集合，每个回调都有失败方法 managerFail
 */
public class MKCallback {

    /** 登录/注册 */
    public interface IMKLoginCallback {
        void loginSuccess(MKUsersResponse usersResponse);

        void managerFail(String msg);
    }

    /** 初始化 */
    public interface IMKInitCallback {
        /**
         * Receives the parsed init data, which carries the QQ group number and key.
         */
        void initSuccess(MKInitResponeModel initResponeModel);

        void managerFail(String msg);
    }

    /** 重置密码 */
    public interface IMKResetPasswordCallback {
        /**
         * msg may be empty; MkLostPwd2Activity then shows its own success text instead.
         */
        void resetSuccess(String msg);

        void managerFail(String msg);
    }

    /** 获取用户中心信息 */
    public interface IMKGetUserCenterInfoCallback {
        void getUserCenterInfoSuccess(MKUsersResponse usersResponse);

        void managerFail(String msg);
    }

    /** 安装统计 */
    public interface IMKInstallCallback {
        void installSuccess();

        void managerFail(String msg);
    }

    /** 获取验证码 */
    public interface IMKGetVerifyCodeCallback {
        void getVerifyCodeSuccess(String msg);

        void managerFail(String msg);
    }

    /** 校验验证码 */
    public interface IMKVerifyCodeCallback {
        /**
         * Carries no data; MKBindPhoneActivity treats this call as the phone having been bound.
         */
        void verifyCodeSuccess();

        void managerFail(String msg);
    }

    /** 修改密码 */
    public interface IMKUpdatePasswordCallback {
        void updatePasswordSuccess();

        void managerFail(String msg);
    }

    /** 实名认证，data 可能为 null */
    public interface IMKRealNameVerifyCallback {
        void verifySuccess(String msg, JSONObject data);

        void managerFail(String msg);
    }

    /** 在线心跳 */
    public interface IMKHeartTrackingCallback {
        /**
         * onlineTotal, isOnline and tip come straight from the heartbeat reply, and tip may be
         * shown to the player.
         */
        void reportSuccess(int onlineTotal, int isOnline, String tip);

        void managerFail(String msg);
    }

    /** 网页用户中心 */
    public interface IMKUserCenterCallback {
        void onSuccess(String url);

        void managerFail(String msg);
    }

    /** 获取注册账号 */
    public interface IMKGerAccountCallback {
        /**
         * Delivers a generated username and password pair for a new account.
         */
        void onSuccess(String username, String password);

        void managerFail(String msg);
    }

    /** 设置密码 */
    public interface IMKSetPasswordCallback {
        void onSuccess(String msg);

        void managerFail(String msg);
    }

    /** 查询账号绑定的手机 */
    public interface IMKSearchAccountallback {
        /**
         * Gives the phone bound to an account along with an integer type supplied by the server.
         */
        void onSuccess(String phone, int type);

        void managerFail(String msg);
    }
}
