/*
 * Adapts a list of locally saved accounts to list rows, each showing the account name and a delete
 * control. Taps on either control are forwarded to one IViewOnClickListener along with that row's
 * account. The constructor keeps a reference to the caller's list rather than a copy, so the owner
 * changes that list and then calls notifyDataSetChanged. The row layout and its view ids are
 * resolved by name through MKResourceHelper every time a row is bound.
 */
package com.mk.sdk.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mk.sdk.entity.MkSdkLocalAccountInfo;
import com.mk.sdk.utils.MKResourceHelper;

import java.util.ArrayList;

/**
 * @desc 历史账号列表适配器：每行显示账号和删除按钮（行高40dp）
 * 持有传入列表的引用，列表变化后调用 notifyDataSetChanged 刷新
 */
public class MkAccountListAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<MkSdkLocalAccountInfo> accountInfoList;
    private IViewOnClickListener onClickListener;

    public MkAccountListAdapter(Activity activity, ArrayList<MkSdkLocalAccountInfo> accountInfoList, IViewOnClickListener onClickListener) {
        this.activity = activity;
        this.accountInfoList = accountInfoList;
        this.onClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown instead of failing. getItem itself has
        // no null guard.
        return accountInfoList == null ? 0 : accountInfoList.size();
    }

    @Override
    public MkSdkLocalAccountInfo getItem(int position) {
        return accountInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows skip inflation. The text, tag and both listeners are set again below on
        // every bind, so a reused row takes on the current account.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(
                    MKResourceHelper.getResourcesByIdentifier4Layout(activity, "mk_p_account_list_item_layout"), parent, false);
        }
        TextView accountTextView = convertView.findViewById(MKResourceHelper.getResourcesByIdentifier4View(activity, "mk_account_item_tv"));
        TextView deleteTextView = convertView.findViewById(MKResourceHelper.getResourcesByIdentifier4View(activity, "mk_account_item_del_tv"));

        // Captured as final so that both click listeners report the account bound at this
        // position.
        final MkSdkLocalAccountInfo accountInfo = getItem(position);
        accountTextView.setText(accountInfo.getAccount());
        // 每行的删除按钮带上账号作为tag，便于区分
        deleteTextView.setTag("mk_account_item_del_" + accountInfo.getAccount());

        accountTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null listener, taps do nothing.
                if (onClickListener != null) {
                    onClickListener.onItemClick(accountInfo);
                }
            }
        });

        deleteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onClearClick(accountInfo);
                }
            }
        });
        return convertView;
    }

    /**
     * 列表行点击回调
     */
    public interface IViewOnClickListener {
        void onItemClick(MkSdkLocalAccountInfo mkLocalAccountInfo);

        void onClearClick(MkSdkLocalAccountInfo mkLocalAccountInfo);
    }
}
