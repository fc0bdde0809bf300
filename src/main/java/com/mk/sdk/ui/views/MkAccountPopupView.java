/*
 * Builds a dropdown PopupWindow listing saved local accounts through MkAccountListAdapter and
 * routes item taps and delete taps to listeners set by the caller. makePopupWindow copies the
 * given accounts into its own list, sizes the window to at most three 40dp rows, and uses the
 * width from setContentWidth. Deleting an account removes it from storage and from the list, and
 * when fewer than three remain it dismisses the popup and hands the remaining accounts to the
 * reshow listener.
 */
package com.mk.sdk.ui.views;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mk.sdk.entity.MkSdkLocalAccountInfo;
import com.mk.sdk.job.MkSdkJob;
import com.mk.sdk.ui.adapter.MkAccountListAdapter;
import com.mk.sdk.utils.MKResourceHelper;

import java.util.ArrayList;

public class MkAccountPopupView {

    private IAccountPopUpViewItemOnClickListener upViewItemOnClickListener;
    private IAccountPopUpViewDismissListener iAccountPopUpViewDismissListener;
    private IAccountPopUpViewReshowListener reshowListener;
    private PopupWindow window;
    private MkAccountListAdapter popAdapter;
    private Activity mActivity;
    private ArrayList<MkSdkLocalAccountInfo> accountInfoArrayList = null;
    private int contentWidth;
    /**
     * Maximum number of rows the popup height allows; it also sets the threshold at which a
     * deletion triggers a reshow.
     */
    private int maxItemSize = 3;

    private MkAccountListAdapter.IViewOnClickListener itemOnClickListener = new MkAccountListAdapter.IViewOnClickListener() {
        @Override
        public void onItemClick(MkSdkLocalAccountInfo mkLocalAccountInfo) {
            // The caller's listener runs before the popup is dismissed, and taps are ignored until
            // makePopupWindow has created the window.
            if (window != null) {
                if (upViewItemOnClickListener != null) {
                    upViewItemOnClickListener.onItemClick(mkLocalAccountInfo);
                }
                window.dismiss();
            }
        }

        @Override
        public void onClearClick(MkSdkLocalAccountInfo mkLocalAccountInfo) {
            String account = mkLocalAccountInfo.getAccount();
            MkSdkJob.getInstance().deleteMkLocalAccountInfo(mActivity, account);
            // Deletes from local storage first; the list and adapter change only if the entry was
            // still in the list.
            boolean isRemove = accountInfoArrayList.remove(mkLocalAccountInfo);
            if (isRemove) {
                popAdapter.notifyDataSetChanged();
                // The height is fixed when the window is built, so once fewer than three rows
                // remain the popup closes and the caller can rebuild it; e.g. 3 accounts minus 1
                // leaves 2, which reshows, while 5 minus 1 leaves 4 and the popup stays open.
                if (accountInfoArrayList.size() < maxItemSize) {
                    window.dismiss();
                    if (reshowListener != null) {
                        reshowListener.onReshowView(accountInfoArrayList);
                    }
                }
            }
        }
    };

    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            if (iAccountPopUpViewDismissListener != null) {
                iAccountPopUpViewDismissListener.onPopUpViewDismiss();
            }
        }
    };


    public PopupWindow makePopupWindow(Activity context, ArrayList<MkSdkLocalAccountInfo> accountInfoList) {
        mActivity = context;
        window = new PopupWindow(context);
        View view = LayoutInflater.from(context).inflate(MKResourceHelper.getResourcesByIdentifier4Layout(context, "mk_p_account_popwin_list_layout"), null);
        ListView listView = view.findViewById(MKResourceHelper.getResourcesByIdentifier4View(context, "pop_list"));
        // A separate list that the adapter and onClearClick share, so deletions do not change the
        // caller's list.
        accountInfoArrayList = new ArrayList<>();
        popAdapter = new MkAccountListAdapter(context, accountInfoArrayList, itemOnClickListener);
        listView.setAdapter(popAdapter);
        accountInfoArrayList.addAll(accountInfoList);
        popAdapter.notifyDataSetChanged();
        int listViewHeight;
        // Row height is 40dp converted to pixels, e.g. density 2.0 gives 80 px, so 5 accounts make
        // a 240 px window and 2 accounts a 160 px window.
        int itemHeight = (int) (context.getResources().getDisplayMetrics().density * 40);

        if (accountInfoList.size() > maxItemSize) {
            listViewHeight = itemHeight * maxItemSize;
        } else {
            listViewHeight = itemHeight * accountInfoList.size();
        }

        // Uses whatever width was set beforehand; if setContentWidth was never called the width is
        // 0.
        window.setWidth(contentWidth);
        window.setHeight(listViewHeight);
        window.setContentView(view);
        int backId = MKResourceHelper.getResourcesByIdentifier(context, MKResourceHelper.ResourceType.DRAWABLE, "mk_p_account_pop_bg3");
        window.setBackgroundDrawable(context.getResources().getDrawable(backId));
        window.setOnDismissListener(dismissListener);
        window.setFocusable(true);
        window.setTouchable(true);
        // With a background drawable set and outside touches enabled, a tap outside the popup
        // dismisses it and fires dismissListener.
        window.setOutsideTouchable(true);
        return window;
    }


    public void setContentWidth(int contentWidth) {
        this.contentWidth = contentWidth;
    }

    public void setUpViewItemOnClickListener(IAccountPopUpViewItemOnClickListener upViewItemOnClickListener) {
        this.upViewItemOnClickListener = upViewItemOnClickListener;
    }

    public void setAccountPopUpViewDismissListener(IAccountPopUpViewDismissListener iAccountPopUpViewDismissListener) {
        this.iAccountPopUpViewDismissListener = iAccountPopUpViewDismissListener;
    }

    public void setAccountPopUpViewReshowListener(IAccountPopUpViewReshowListener iAccountPopUpViewReshowListener) {
        this.reshowListener = iAccountPopUpViewReshowListener;
    }

    public interface IAccountPopUpViewItemOnClickListener {
        void onItemClick(MkSdkLocalAccountInfo mkLocalAccountInfo);
    }


    public interface IAccountPopUpViewDismissListener {
        void onPopUpViewDismiss();
    }

    public interface IAccountPopUpViewReshowListener {
        /**
         * Receives the list after the deletion, and it is the same list the adapter still holds.
         */
        void onReshowView(ArrayList<MkSdkLocalAccountInfo> remainAccounts);
    }
}
