/*
 * Lists comment notices in a pull-to-refresh list, using the message adapter in COMMENT mode;
 * tapping a row opens the post detail for the notice's numeric post id, or toasts when the id is
 * missing. Every load goes through the inherited sendMessage with the value 10. An incoming
 * message, a pull-down or a pull-up each start one, and pull-down and pull-up move currentPage
 * through the inherited paging.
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
 * 评论
 */
public class CommentOfMessageFragment extends MessageFragment<ENoticesList.ENotices> {

    @Override
    protected CommonAdapter<ENoticesList.ENotices> getAdapterInstance() {
        return new Adapter4SupportOfMessage(currentActivity, data2Adapter, R.layout.support_of_message_fragment_list_item,
                Adapter4SupportOfMessage.MessageType.COMMENT);
    }


    @Override
    public void obtainMsg(Message msg) {
        // Unlike the attention and award fragments, the parent handling runs first, then a new
        // load is sent.
        super.obtainMsg(msg);
        sendMessage(String.valueOf(10));
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // The list position is treated as one past the adapter index, so position 1 reads the
        // first notice.
        ENoticesList.ENotices notice = adapter.getItem(position - 1);
        Bundle bundle = new Bundle();
        // Checking for a non-empty numeric id keeps parseInt from throwing; a bad id gets a toast
        // asking the user to go back and retry.
        if (!TextUtils.isEmpty(notice.tId) && Utils.isNumeric(notice.tId)) {
            bundle.putInt("post_info", Integer.parseInt(notice.tId));
            currentActivity.openActivity(PostDetailActivity.class, bundle);
        } else {
            currentActivity.toast("获取参数失败，请返回上一界面后重试");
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
        sendMessage(String.valueOf(10));
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (paging != null) {
            int page = paging.getCurrentPage();

            // -1 means no next page: the user is told and the indicator is stopped, since no
            // request was sent.
            if (page != -1) {
                currentPage = page;
                sendMessage(String.valueOf(10));
            } else {
                currentActivity.toast(getString(R.string.none_page));
                onRefreshComplete();
            }
        }
    }
}
