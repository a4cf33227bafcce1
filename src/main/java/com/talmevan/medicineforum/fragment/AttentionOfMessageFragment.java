/*
 * Lists attention notices in a pull-to-refresh list, using the message adapter in its ATTENTION
 * mode, and opens the member page of a notice's sender when a row is tapped. Every load goes
 * through the inherited sendMessage with the value 11, whether it comes from an incoming message,
 * a pull-down or a pull-up. Pull-down goes back to the first page and pull-up moves to the next
 * one, both through the inherited paging and currentPage.
 */
package com.talmevan.medicineforum.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.activity.MemberInformationActivity;
import com.talmevan.medicineforum.adapter.Adapter4SupportOfMessage;
import com.talmevan.medicineforum.adapter.CommonAdapter;
import com.talmevan.medicineforum.entity.ENoticesList;
import com.talmevan.medicineforum.pulllibrary.PullToRefreshBase;

/**
 * 关注
 */
public class AttentionOfMessageFragment extends MessageFragment<ENoticesList> {

    @Override
    protected CommonAdapter<ENoticesList.ENotices> getAdapterInstance() {
        return new Adapter4SupportOfMessage(currentActivity, data2Adapter, R.layout.support_of_message_fragment_list_item,
                Adapter4SupportOfMessage.MessageType.ATTENTION);
    }

    @Override
    public void obtainMsg(Message msg) {
        sendMessage(String.valueOf(11));

    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // The list position is taken as one past the adapter index, so tapping position 1 reads
        // notice 0.
        ENoticesList.ENotices notice = adapter.getItem(position -1);
        Bundle bundle = new Bundle();
        // The sender id in formUid is what the member page receives as user_id.
        bundle.putString("user_id", notice.formUid);
        currentActivity.openActivity(MemberInformationActivity.class, bundle);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        isReset = true;
        // Pull-down goes back to the first page of the paging and sets isReset so the next result
        // replaces the list instead of being appended; before the first response paging is null
        // and currentPage keeps its value.
        if (paging != null) {
            currentPage = paging.reset();
        }
        sendMessage(String.valueOf(11));
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (paging != null) {
            int page = paging.getCurrentPage();

            // getCurrentPage gives -1 when no further page is left; otherwise the page is stored
            // in currentPage before the load is sent.
            if (page != -1) {
                currentPage = page;
                sendMessage(String.valueOf(11));
            } else {
                currentActivity.toast(getString(R.string.none_page));
                // No request goes out on this path, so the refresh indicator is stopped here.
                onRefreshComplete();
            }
        }
    }
}
