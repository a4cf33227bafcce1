/*
 * Lists award notices in a pull-to-refresh list, using the message adapter in its AWARD mode, and
 * opens a post's detail page when a row carries a numeric post id. Every load goes through the
 * inherited sendMessage with the value 18, whether it comes from an incoming message, a pull-down
 * or a pull-up. Pull-down returns to the first page and pull-up advances through the inherited
 * paging, with -1 meaning no page is left.
 */
package com.talmevan.medicineforum.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.activity.PostDetailActivity;
import com.talmevan.medicineforum.adapter.Adapter4SupportOfMessage;
import com.talmevan.medicineforum.adapter.CommonAdapter;
import com.talmevan.medicineforum.entity.ENoticesList;
import com.talmevan.medicineforum.pulllibrary.PullToRefreshBase;
import com.talmevan.medicineforum.utils.Utils;

/**
 * 奖励
 */
public class AwardOfMessageFragment extends MessageFragment<ENoticesList> {

    @Override
    protected CommonAdapter<ENoticesList.ENotices> getAdapterInstance() {
        return new Adapter4SupportOfMessage(  currentActivity, data2Adapter, R.layout.support_of_message_fragment_list_item,
                Adapter4SupportOfMessage.MessageType.AWARD);
    }

    @Override
    public void obtainMsg(Message msg) {
        sendMessage(String.valueOf(18));
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // Position 1 maps to adapter index 0, because list positions are taken as one ahead of the
        // adapter.
        ENoticesList.ENotices notice = adapter.getItem(position - 1);
        Bundle bundle = new Bundle();
        // The id is checked to be non-empty and numeric before parseInt, so a bad id means the tap
        // does nothing, with no toast.
        if(!TextUtils.isEmpty(notice.tId) && Utils.isNumeric(notice.tId)){
            bundle.putInt("post_info", Integer.parseInt(notice.tId));
            currentActivity.openActivity(PostDetailActivity.class, bundle);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        isReset = true;
        // Going back to the first page with isReset set makes the next result replace the list;
        // before the first response paging is null and currentPage keeps its value.
        if (paging != null) {
            currentPage = paging.reset();
        }
        sendMessage(String.valueOf(18));
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (paging != null) {
            int page = paging.getCurrentPage();

            // When a next page exists it becomes currentPage before the load; when none is left
            // the user is told and the indicator is stopped, since no response will stop it.
            if (page != -1) {
                currentPage = page;
                sendMessage(String.valueOf(18));
            } else {
                currentActivity.toast(getString(R.string.none_page));
                onRefreshComplete();
            }
        }
    }
}
