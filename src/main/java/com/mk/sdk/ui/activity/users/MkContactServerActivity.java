/*
 * Customer service screen that shows the saved QQ contact number and lets the user copy it or join
 * the QQ group. initView binds the close button, the contact row and the copy button. loadData,
 * which the base onCreate calls after initView, reads the number from UsLocalSaveHelper into
 * qqGroup and renders it with the value in a distinct color.
 */
package com.mk.sdk.ui.activity.users;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mk.sdk.ui.activity.MkBaseActivity2;
import com.mk.sdk.ui.views.MkCusFntTextView;
import com.mk.sdk.utils.MkUtil;
import com.mk.sdk.utils.UsLocalSaveHelper;

/**
 *  联系客服
 */

public class MkContactServerActivity extends MkBaseActivity2 {
    private MkCusFntTextView qqTextView;
    private MkCusFntTextView copyTextView;

    private String qqGroup = "";
    @Override
    public void initView(View rootView) {
        ImageView closeView = findView4RootView2("mk_close_iv");
        LinearLayout contactLayout = findView4RootView2("mk_lost_contact_server");
        qqTextView = findView4RootView2("mk_lost_qq_tv");
        copyTextView = findView4RootView2("mk_lost_copy_tv");


        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });

        contactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MkUtil.joinQQGroup(mActivity);
            }
        });

        copyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the raw qqGroup, which may be empty while the placeholder is shown; the
                // tip appears only when copy returns true.
                if(MkUtil.copy(qqGroup, mActivity)){
                    MkUtil.showTip(mActivity, "QQ号码已复制！");
                }
            }
        });
    }

    @Override
    public void loadData() {
        qqGroup = UsLocalSaveHelper.getInstance().getQqGroup();
        setServerInfo(qqGroup);
    }

    private SpannableStringBuilder buildLabelValueText(String label, String value) {
        char[] chars1 = label.toCharArray();
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(label).append(value);
        char[] stringChars = stringBuffer.toString().toCharArray();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(stringBuffer.toString());
        // The span colors only the value. The label "客服QQ：" has 5 chars, so with the placeholder
        // "暂无信息" the full text is 9 chars and the span covers [5, 9).
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResApkColor("mk_contact_p_qq_num")), chars1.length, stringChars.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    private void setServerInfo(String qqNumber){
        // An empty or null number is replaced by the placeholder "暂无信息".
        qqTextView.setText(buildLabelValueText("客服QQ：", TextUtils.isEmpty(qqNumber)?"暂无信息":qqNumber));
    }

    @Override
    public String getLayoutName() {
        return "mk_p_contact_server_layout";
    }

    @Override
    public void setViewStyle() {

    }
}
