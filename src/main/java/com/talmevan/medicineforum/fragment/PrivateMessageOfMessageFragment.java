/*
 * Lists the logged-in user's private message sessions page by page and opens a chat for a tapped
 * session. Every load goes through getMessage, which sends a GetMessage request for currentPage.
 * The first reply builds Paging, then refreshData4Adapter replaces or appends rows depending on
 * isReset. Resume and pull-down set isReset and return to the first page, while pull-up moves to
 * the page Paging reports and appends. Failures offer a reset view that repeats the request.
 */
package com.talmevan.medicineforum.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.activity.chat.ChatActivity;
import com.talmevan.medicineforum.adapter.Adapter4PrivateMessage;
import com.talmevan.medicineforum.adapter.CommonAdapter;
import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.entity.EChatMessageList;
import com.talmevan.medicineforum.entity.EUserInfo;
import com.talmevan.medicineforum.exception.SunnyException;
import com.talmevan.medicineforum.net.HttpInteraction;
import com.talmevan.medicineforum.net.Interaction;
import com.talmevan.medicineforum.net.RequestInfo;
import com.talmevan.medicineforum.net.function.GetMessage;
import com.talmevan.medicineforum.pulllibrary.PullToRefreshBase;
import com.talmevan.medicineforum.utils.Paging;

/**
 * Desc:私信
 */
public class PrivateMessageOfMessageFragment extends PullRefreshFragment<EChatMessageList.EChatMessage> {
    private EUserInfo userInfo;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onResume calls getMessage, which sends nothing while this user is null.
        userInfo = currentActivity.getCurrentLoginUserInfo();
    }

    /**
     * Works like the notice list: an empty reply shows the empty view, and old rows are cleared
     * only when isReset is set and rows exist.
     */
    protected void refreshData4Adapter(EChatMessageList entity) {
        if (entity.messageList.size() == 0) {
            showNoneContent();
        } else {
            hideNoneContent();
        }
        if (isReset && data2Adapter.size() != 0) {
            data2Adapter.clear();
            isReset = false;
        }
        data2Adapter.addAll(entity.messageList);
        refreshData4Adapter();
        onRefreshComplete();
    }

    @Override
    protected void start() {
        super.start();
        // Item clicks are wired once at start rather than after each reply.
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the row id rather than the position as the adapter index.
        EChatMessageList.EChatMessage eChatMessage = adapter.getItem((int) id);
        Bundle bundle = new Bundle();
        // The chat screen receives the session id and the message's user id under these keys.
        bundle.putString("message_id", eChatMessage.sessionId);
        bundle.putString("message_user_id", eChatMessage.userId);
        currentActivity.openActivity(ChatActivity.class, bundle);
    }

    @Override
    protected CommonAdapter getAdapterInstance() {
        return new Adapter4PrivateMessage(currentActivity, data2Adapter, R.layout.private_message_fragment_list_item);
    }

    /**
     * Every resume restarts as a refresh from the first page, so the whole list is replaced rather
     * than appended.
     */
    @Override
    public void onResume() {
        super.onResume();
        isReset = true;
        // Before the first reply there is no Paging, so currentPage keeps its existing value.
        if (paging != null) {
            currentPage = paging.reset();
        }
        getMessage();
    }

    private void getMessage() {
        show();
        Interaction interaction = new HttpInteraction() {
            @Override
            public void response(BaseEntity baseEntity) {
                EChatMessageList entity = (EChatMessageList) baseEntity;
                // Paging is built only from the first reply's count, current page and limit; later
                // replies do not update it.
                if (paging == null) {
                    paging = new Paging(entity.count, entity.currentPage, entity.limit);
                }
                refreshData4Adapter(entity);
                dismiss();
                hideReset();
            }

            @Override
            public void fail(SunnyException sunnyException) {
                super.fail(sunnyException);
                dismiss();
                onRefreshComplete();
                currentActivity.toast(sunnyException.message);
                showReset(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getMessage();
                    }
                });
            }
        };
        // Without a logged-in user no request is sent, so neither callback runs.
        if (userInfo != null) {
            RequestInfo requestInfo = new GetMessage(userInfo.userId, currentPage, "getMessageByUid", interaction);
            requestInfo.execute();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        isReset = true;
        // Until a reply has built Paging, a pull-down sends no request.
        if(paging != null){
            currentPage = paging.reset();
            getMessage();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if(paging != null){
            // The returned value becomes the page to request. -1 means no page is left, so a toast
            // is shown and the pull indicator stops.
            int page = paging.getCurrentPage();
            if (page != -1) {
                currentPage = page;
                // The next page is added below the rows, even when the refresh that loaded them
                // found the list empty and left isReset set.
                isReset = false;
                getMessage();
            } else {
                currentActivity.toast(getString(R.string.none_page));
                onRefreshComplete();
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }
}
