/*
 * Lists support notices through the MessageFragment request path, each load passing the same
 * argument to sendMessage. Pull-down rewinds the paging and reloads, and pull-up loads the next
 * page while Paging has one. Tapping a notice opens its post when the notice carries a numeric
 * thread id.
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

public class SupportOfMessageFragment extends MessageFragment<ENoticesList.ENotices> {

    @Override
    protected CommonAdapter<ENoticesList.ENotices> getAdapterInstance() {
        // The adapter is created with MessageType.SUPPORT.
        return new Adapter4SupportOfMessage(currentActivity,data2Adapter,R.layout.support_of_message_fragment_list_item, Adapter4SupportOfMessage.MessageType.SUPPORT);
    }
    @Override
    public void obtainMsg(Message msg) {
        sendMessage(String.valueOf(17));
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // Looks up by position minus one, not by the row id as the search and ranking fragments
        // do.
        ENoticesList.ENotices enotices = adapter.getItem(position-1);
        Bundle bundle = new Bundle();
        // The id must be non-empty and numeric before parseInt: a tId of "123" opens post 123, and
        // other ids show a toast.
        if (!TextUtils.isEmpty(enotices.tId) && Utils.isNumeric(enotices.tId)) {
            bundle.putInt("post_info", Integer.parseInt(enotices.tId));
            currentActivity.openActivity(PostDetailActivity.class, bundle);
        }else {
            currentActivity.toast("获取参数失败，请返回上一界面后重试");
        }

    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Same sequence as in RankinListFragment: flag the reset, rewind paging if it exists, then
        // resend.
        isReset = true;
        if (paging != null) {
            currentPage = paging.reset();
        }
        sendMessage(String.valueOf(17));
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (paging != null) {
            int page = paging.getCurrentPage();
            if (page != -1) {
                currentPage = page;
                sendMessage(String.valueOf(17));
            }else {
                currentActivity.toast(getString(R.string.none_page));
                // No request is sent, so the pull refresh is ended here.
                onRefreshComplete();
            }
        }
    }
}
