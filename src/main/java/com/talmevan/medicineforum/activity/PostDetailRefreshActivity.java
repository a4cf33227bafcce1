/*
 * Base for the post detail screen that owns the reply list, its adapter and paging, and the
 * author-only filter. Reply pages arrive as 39172 for all replies or 39201 for the author's
 * replies; each page is appended to the list, which is cleared first when it is the first page.
 * Pull-down resets paging and reloads the post, pull-up asks paging for the next page in the
 * current mode, and the header's owner button switches modes and starts again from the first page.
 * The subclass sets listView, pullListView, adapter, data2Adapter, ownerBtn and authorId, which
 * these paths read.
 */
package com.talmevan.medicineforum.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.adapter.Adapter4CommentInPostDetail;
import com.talmevan.medicineforum.entity.EPostReplyList;
import com.talmevan.medicineforum.pulllibrary.PullToRefreshBase;
import com.talmevan.medicineforum.pulllibrary.PullToRefreshListView;
import com.talmevan.medicineforum.utils.Paging;
import com.talmevan.medicineforum.utils.PostDetailPaging;

import java.util.List;

public class PostDetailRefreshActivity extends BaseActivityExistCommonInterface implements
        PullToRefreshBase.OnRefreshListener2 {

    protected List<EPostReplyList.EPostReply> data2Adapter;
    protected Adapter4CommentInPostDetail adapter;
    protected PostDetailPaging paging;
    //保存贴子id
    protected int tId = -1;
    /**
     * True shows only the author's replies; the starting value comes from a stored setting in
     * onCreate.
     */
    protected boolean isOnlyMaster;
    protected Button ownerBtn;
    protected int authorId;
    protected boolean isRefresh;
    /**
     * Set by the subclass once its title-bar menu has been opened, which stops further listener
     * setup.
     */
    protected boolean createPopWindow;

    protected ListView listView;
    protected PullToRefreshListView pullListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The starting mode comes from the stored setting and is also handed to the paging helper.
        isOnlyMaster = getSetupInfo("setup_show_Master");
        paging = new PostDetailPaging(isOnlyMaster);
    }

    @Override
    public void obtainMsg(Message msg) {
        switch (msg.what) {
            case 39172:
                refreshReplyInformation(msg);
                break;
            case 39201:
                refreshReplyInformation(msg);
                break;
        }
    }

    protected void refreshReplyInformation(Message msg) {
        EPostReplyList object = (EPostReplyList) msg.obj;
        //将分页数据保存起来
        if (isOnlyMaster) {
            if (paging.showMasterPaging == null) {
                paging.showMasterPaging = new Paging(object.itemCount, object.currentPage, object.limit);
            }
        } else {
            if (paging.showAllPaging == null) {
                paging.showAllPaging = new Paging(object.itemCount, object.currentPage, object.limit);
            }
        }
        paging.setShowMaster(isOnlyMaster);
        //如果是第一页的数据，那就把集合清空
        if (paging.getCurrentPaging().currentPage == 0) {
            if (data2Adapter != null) {
                data2Adapter.clear();
            }
        }
        pullListView.onRefreshComplete();
        refreshAdapter(object);
    }

    private void refreshAdapter(EPostReplyList object) {
        if (object != null) {
            // An empty but non-null page gets one placeholder reply so the list can show an empty
            // state; the subclass drops it when a real reply arrives.
            if (object.list != null && object.list.size() == 0) {
                EPostReplyList.EPostReply reply = new EPostReplyList.EPostReply();
                reply.isNoneContent = true;
                object.list.add(reply);
            }
            if (data2Adapter != null && object.list != null) {
                data2Adapter.addAll(object.list);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //切换只看楼主/查看全部
            case R.id.post_detail_user_info_owner_tv_id:
                // Toggling resets paging and clears the list, then the button label names the
                // other mode and the first page for the new mode is requested.
                isOnlyMaster = !isOnlyMaster;
                currentPage = paging.reset();
                data2Adapter.clear();
                if (isOnlyMaster) {
                    ownerBtn.setText("查看全部");
                    showMaster();
                } else {
                    ownerBtn.setText("只看楼主");
                    showAll();
                }
                break;
        }
        super.onClick(v);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down starts over: paging resets and the whole post is reloaded, and its handler
        // requests the replies again.
        currentPage = paging.reset();
        sendRequestObtainPostDetail(tId, 39171);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (paging != null) {
            // getCurrentPage returns -1 when no further page exists, and then only the none_page
            // toast is shown.
            int page = paging.getCurrentPage();
            if (page != -1) {
                currentPage = page;
                if (isOnlyMaster) {
                    showMaster();
                } else {
                    showAll();
                }
            } else {
                toast(getString(R.string.none_page));
            }
        }
        // The spinner is stopped in both cases, so a pull-up with no more pages does not stay
        // spinning.
        onRefreshComplete(refreshView);
    }


    private void onRefreshComplete(final PullToRefreshBase pullListView) {
        // Completion is posted to the handler rather than called directly, so it runs after this
        // callback has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                pullListView.onRefreshComplete();
            }
        });
    }

    private void showMaster() {
        // Author-only pages are requested with the author's id, so authorId has to be loaded
        // before this runs.
        onlyBrowseMaster(String.valueOf(tId), String.valueOf(authorId), 39201);
    }

    private void showAll() {
        sendRequestReplyInformation(tId, 39172);
    }

}
