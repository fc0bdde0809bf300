/*
 * Hosts a two-tab login screen that switches between an account login fragment and a phone login
 * fragment inside one content container. onCreate inflates the layout by resource name, wires the
 * two tab rows and adds both fragments once. It then picks the starting tab from the launching
 * intent, and onNewIntent picks again for each later intent. Every tab change goes through
 * onAccountLayout or onPhoneLayout, which show one fragment, hide the other and restyle the tab
 * row, so fragment visibility and tab styling stay in step. The back key is consumed, so back
 * presses do not close this screen.
 */
package com.mk.sdk.ui.activity.users;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.mk.sdk.ui.fragment.LoginAccountFragment;
import com.mk.sdk.ui.fragment.LoginPhoneFragment;
import com.mk.sdk.ui.views.MkCusFntTextView;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.ui.MkActivityCollector;

public class MkLoginSelectActivity extends FragmentActivity {

    private LoginAccountFragment accountFragment;
    private LoginPhoneFragment phoneFragment;

    private View rootView;
    private View contentView;
    private MkCusFntTextView accountView, phoneView;
    private ImageView accountLineView, phoneLineView;
    private LinearLayout accountLayout, phoneLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MkActivityCollector.addActivity(this);

        // The layout is inflated by hand from its resource name so the content container can be
        // looked up before setContentView. contentView's id is later used as the container id for
        // both fragments.
        this.rootView = getResApkLayoutView(getContentLayoutName());
        contentView = this.rootView.findViewById(this.getResID4View("mk_login_content_ly"));

        setContentView(rootView);

        initView(rootView);

        // Both fragments are added up front and tab switches only show or hide them, so neither is
        // recreated and typed input survives a switch. A recreated activity takes back the fragments
        // the system restored instead of adding a second pair.
        accountFragment = (LoginAccountFragment) getSupportFragmentManager().findFragmentByTag("mk_login_account");
        phoneFragment = (LoginPhoneFragment) getSupportFragmentManager().findFragmentByTag("mk_login_phone");
        if (accountFragment == null) {
            accountFragment = new LoginAccountFragment();
            getSupportFragmentManager().beginTransaction().add(contentView.getId(), accountFragment, "mk_login_account").commit();
        }
        if (phoneFragment == null) {
            phoneFragment = new LoginPhoneFragment();
            getSupportFragmentManager().beginTransaction().add(contentView.getId(), phoneFragment, "mk_login_phone").commit();
        }

        // This must run after both fragments exist, because resumePageType calls show and hide on
        // them.
        resumePageType(getIntent());
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // When a running instance receives a new intent, the tab is chosen again from that
        // intent's bundle.
        resumePageType(intent);
    }

    // Tab type 1 selects the phone login page, anything else the account page
    private void resumePageType(Intent intent){
        Bundle bundle;
        int type;

        // A missing bundle and a missing login_select key both fall back to 1, so an intent with
        // no extras opens the phone tab. Example: a bundle with login_select set to 2 gives type 2
        // and the account tab.
        bundle = intent.getBundleExtra("page_bundle");

        if(bundle == null ) {
            type = 1;
        } else {
            type = bundle.getInt("login_select", 1);
        }

        if(type == 1){
            onPhoneLayout();
        } else {
            onAccountLayout();
        }

    }

    private void initView(View rootView) {

        accountView = rootView.findViewById(getResID4View("mk_login_account_tv"));
        phoneView = rootView.findViewById(getResID4View("mk_login_phone_tv"));
        accountLineView = rootView.findViewById(getResID4View("mk_login_line1_iv"));
        phoneLineView = rootView.findViewById(getResID4View("mk_login_line2_iv"));

        accountLayout = rootView.findViewById(getResID4View("mk_login_account_ly"));
        phoneLayout = rootView.findViewById(getResID4View("mk_login_phone_ly"));

        // The whole row is the tap target for each tab, not just its text.
        accountLayout.setOnClickListener(accountOnClickListener);
        phoneLayout.setOnClickListener(phoneOnClickListener);

    }

    /**
     * Resolves a view id by name at runtime through MKResourceHelper rather than through a
     * generated constant.
     */
    private int getResID4View(String resName){
        return MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, resName);
    }

    private View.OnClickListener accountOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onAccountLayout();
        }
    };

    private View.OnClickListener phoneOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onPhoneLayout();
        }
    };

    private void onAccountLayout(){
        // Show and hide are committed as two separate transactions. commit schedules them on the
        // main thread rather than applying them at once.
        getSupportFragmentManager().beginTransaction().show(accountFragment).commit();
        getSupportFragmentManager().beginTransaction().hide(phoneFragment).commit();
        setTabStyle(true);
    }

    private void onPhoneLayout(){
        getSupportFragmentManager().beginTransaction().show(phoneFragment).commit();
        getSupportFragmentManager().beginTransaction().hide(accountFragment).commit();
        setTabStyle(false);
    }

    /**
     * accountSelected true means the account tab is active: it gets the title1 colour and its underline, and the
     * phone tab gets title2. INVISIBLE rather than GONE keeps the tab row from shifting.
     */
    private void setTabStyle(boolean accountSelected){
        int color1, color2;

        // Example: with accountSelected false, color1 is title2 for the account tab and color2 is
        // title1 for the phone tab.
        color1 = accountSelected ? getResApkColor("mk_login_s_title1") : getResApkColor("mk_login_s_title2");
        color2 = accountSelected ? getResApkColor("mk_login_s_title2") : getResApkColor("mk_login_s_title1");

        accountView.setTextColor(color1);
        phoneView.setTextColor(color2);

        accountLineView.setVisibility(accountSelected ? View.VISIBLE : View.INVISIBLE);
        phoneLineView.setVisibility(accountSelected ? View.INVISIBLE : View.VISIBLE);
    }

    private String getContentLayoutName(){
        return "mk_p_login_select_layout";
    }


    /**
     * Returns the layout resource id for layoutName as resolved by MKResourceHelper.
     * getResApkLayoutView passes it straight to the inflater.
     */
    public int getResourcesByIdentifier4Layout(String layoutName) {

        return MKResourceHelper.getResourcesByIdentifier(MkLoginSelectActivity.this, MKResourceHelper.ResourceType.LAYOUT, layoutName);

    }

    private View getResApkLayoutView(String layoutName){
        // Inflating with a null parent gives a detached root view, which setContentView then
        // attaches.
        return getLayoutInflater().inflate(getResourcesByIdentifier4Layout(layoutName), null);
    }

    private int getResApkColor(String colorKey){
        return MKResourceHelper.getResApkColor(this,colorKey);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so back never finishes this activity. Every other
        // key goes to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
