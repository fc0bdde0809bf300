/*
 * Shows the user center menu, whose rows lead to phone binding, password setup or change,
 * real-name verification, the contact page and group joining, plus logout. initView looks up the
 * views by name. loadData records which icon each item uses when it is disabled, and setViewStyle
 * sets the version label and click listeners. onResume rereads the saved user state from
 * UsLocalSaveHelper each time the screen returns. It greys out the bind row once a phone number is
 * saved and the real-name row once real-name state is set, and it decides whether the password row
 * sets or changes a password.
 */
package com.mk.sdk.ui.activity.users;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mk.sdk.job.MkSdkJob;
import com.mk.sdk.models.respone.MKUsersResponse;
import com.mk.sdk.ui.activity.MkBaseActivity2;
import com.mk.sdk.ui.views.MkCusFntTextView;
import com.mk.sdk.utils.MkLog;
import com.mk.sdk.utils.MkUtil;
import com.mk.sdk.utils.RealNameDialog;
import com.mk.sdk.utils.UsLocalSaveHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MkUserCenterActivity extends MkBaseActivity2 {

    private ImageView closeImageView;
    private LinearLayout bindLayout, pwdLayout, realLayout, logoutLayout, contactLayout, joinLayout;

    private MkCusFntTextView pwdMsgTextView, versionTextView, bindTextView, realNameTextView;

    private ImageView bindImageView, realNameImageView;

    /**
     * Starts false and becomes true in onResume when the saved user has a password. It decides
     * whether the password row opens the modify page or the set page.
     */
    private boolean isHavePwd = false;

    /**
     * Maps an item key passed to setDisClickable to the drawable name shown when that item is
     * disabled.
     */
    private Map<String, String> itemResourceMap = new HashMap<>();

    @Override
    public void initView(View rootView) {
        closeImageView = findView4RootView2("mk_close_iv");
        bindLayout = findView4RootView2("mk_user_bind_ly");
        pwdLayout = findView4RootView2("mk_user_pwd_ly");
        realLayout = findView4RootView2("mk_user_real_name_ly");
        logoutLayout = findView4RootView2("mk_user_logout_ly");
        versionTextView = findView4RootView2("mk_user_version_tv");
        contactLayout = findView4RootView2("mk_user_contact_ly");
        joinLayout = findView4RootView2("mk_user_join_ly");
        pwdMsgTextView = findView4RootView2("mk_user_pwd_tv");
        bindTextView = findView4RootView2("mk_user_bind_tv");
        realNameTextView = findView4RootView2("mk_user_real_name_tv");
        realNameImageView = findView4RootView2("mk_user_real_name_iv");
        bindImageView = findView4RootView2("mk_user_bind_iv");

    }

    @Override
    public void setViewStyle() {
        // Any exception while wiring is only logged, so a failure part way through leaves the
        // later rows without listeners.
        try {

            // Example: a version name of 1.2.0 shows as the label followed by V1.2.0.
            versionTextView.setText(String.format("版本号：V%s", MkUtil.getAppVersionName(mActivity)));

            closeImageView.setOnClickListener(closeOnClickListener);

            bindLayout.setOnClickListener(bindOnClickListener);

            pwdLayout.setOnClickListener(pwdOnClickListener);

            realLayout.setOnClickListener(realNameOnClickListener);

            logoutLayout.setOnClickListener(logoutOnClickListener);

            contactLayout.setOnClickListener(contactOnClickListener);

            joinLayout.setOnClickListener(joinOnClickListener);
        } catch (Exception e) {
            MkLog.d(e.toString());

        }
    }

    private View.OnClickListener closeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finishActivity();
        }
    };

    private View.OnClickListener bindOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            activityRoute(MKBindPhoneActivity.class);
        }
    };

    private View.OnClickListener realNameOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showRealNameDialog(mActivity);
        }
    };

    private View.OnClickListener pwdOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (isHavePwd) {
                activityRoute(MkModifyPwdActivity.class);
            } else {
                activityRoute(MkSetPwdActivity.class);
            }
        }
    };

    private View.OnClickListener logoutOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Logs out through the MkSdkJob singleton, then closes this screen.
            MkSdkJob.getInstance().logout();
            finishActivity();
        }
    };

    private View.OnClickListener contactOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            activityRoute(MkContactServerActivity.class);
        }
    };

    private View.OnClickListener joinOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            MkUtil.joinQQGroup(mActivity);

        }
    };

    @Override
    public String getLayoutName() {
        return "mk_p_user_center_layout";
    }

    @Override
    public void loadData() {

        // Only bind and realName have entries, so setDisClickable must be given one of these keys.
        itemResourceMap.put("bind", "mk_p_bind_phone_2_im");
        itemResourceMap.put("realName", "mk_p_real_name_2_im");

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The saved state is read in onResume rather than once, so changes made on the bind,
        // password or real-name pages appear when the user comes back.
        MKUsersResponse usersResponse = UsLocalSaveHelper.getInstance().getUsersResponse();

        String phone = usersResponse.getPhoneNumber();

        boolean isReal = UsLocalSaveHelper.getInstance().isRealNameState();

        // A non-empty saved phone number means a phone is bound, so the bind row is disabled.
        if (!TextUtils.isEmpty(phone)) {

            setDisClickable("bind", bindLayout, bindTextView, bindImageView);
        }

        if (isReal) {

            setDisClickable("realName", realLayout, realNameTextView, realNameImageView);

        }

        // A pwd_null of 1 means no password is set, and any other value is treated as having one.
        // isHavePwd is only ever set to true here.
        if (usersResponse.getPwd_null() == 1) {
            pwdMsgTextView.setText("立即设置");

        } else {
            isHavePwd = true;
            pwdMsgTextView.setText("修改密码");
        }

    }

    private void setDisClickable(String key, LinearLayout layout, MkCusFntTextView textView, ImageView imageView) {

        // An unclickable row no longer delivers taps to its listener. The background, text colour
        // and icon then switch to their disabled resources.
        layout.setClickable(false);
        layout.setBackground(getResApkDrawable("mk_p_btn_u_center_bg_d"));
        textView.setTextColor(getResApkColor("mk_user_p_disable_click"));

        // The icon name comes from itemResourceMap, is resolved to a drawable id and is decoded
        // into a bitmap.
        imageView.setImageBitmap(BitmapFactory.decodeResource(mActivity.getResources(), getResApkDrawableID(itemResourceMap.get(key))));

    }


    private void showRealNameDialog(final Activity activity) {

          try{
              // On success the tip is shown and the real-name row is disabled at once, without
              // waiting for onResume. Cancelling changes nothing.
              new RealNameDialog(activity, new RealNameDialog.IRealNameDialogOnClickListener() {
                  @Override
                  public void onSuccess(String message, JSONObject data) {
                      MkUtil.showTip(activity, message);
                      setDisClickable("realName", realLayout, realNameTextView, realNameImageView);
                  }

                  @Override
                  public void onCancel() {

                  }
              }).show();
          }catch (Exception e){
              // A failure while building or showing the dialog is printed and otherwise ignored.
              e.printStackTrace();
          }

    }

}
