/*
 * Fetches pages of the replies posted by the user whose id arrives in the fragment arguments and
 * shows them in a pull-to-refresh list. Every message given to obtainMsg sends a request for
 * currentPage. A pull-down goes back to the first page and replaces the rows, and a pull-up asks
 * for the next page. Each request goes through a new InterfaceCollection whose callback hands the
 * result to refreshAdapter, which builds paging from the first response and then appends or
 * replaces rows. A failure shows a toast and a retry button, and tapping a row opens the post
 * detail for that reply's thread id.
 */
package com.talmevan.medicineforum.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.activity.PostDetailActivity;
import com.talmevan.medicineforum.adapter.Adapter4ZoneReply;
import com.talmevan.medicineforum.adapter.CommonAdapter;
import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.entity.EZoneReplyList;
import com.talmevan.medicineforum.exception.SunnyException;
import com.talmevan.medicineforum.net.HttpInteraction;
import com.talmevan.medicineforum.net.InterfaceCollection;
import com.talmevan.medicineforum.pulllibrary.PullToRefreshBase;
import com.talmevan.medicineforum.pulllibrary.PullToRefreshListView;
import com.talmevan.medicineforum.utils.Paging;

/**
 * Lists a user's replies; the user id comes through the constructor, which keeps it in the
 * arguments so that the system can recreate the fragment through the no-argument constructor.
 */
public class ZoneReplyFragment extends PullRefreshFragment<EZoneReplyList.EZoneReply> {
    /**
     * Set by pull-down and cleared by refreshAdapter after it clears the old rows, so only the
     * first response after a pull-down replaces the list.
     */
    private boolean isRefresh;
    /**
     * Read back from the arguments in onCreate, not taken from the constructor.
     */
    private String userId;

    public static ZoneReplyFragment newInstance(String userId) {
        return new ZoneReplyFragment(userId);
    }

    /**
     * The system uses this when it recreates the fragment; the arguments kept earlier still carry
     * the user id.
     */
    public ZoneReplyFragment() {
    }

    public ZoneReplyFragment(String userId) {
        Bundle arguments = new Bundle();
        arguments.putString("user_id", userId);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments to be set, as the one-argument constructor does, because
        // Android's getArguments returns null otherwise.
        userId = getArguments().getString("user_id");
    }

    // 刷新适配器
    private void refreshAdapter(EZoneReplyList zoneReplyList) {
        if (null == paging) {
            // Paging is built from countPage, currentPage and limitItem of the first response
            // only, and is kept afterwards.
            paging = new Paging(zoneReplyList.countPage, zoneReplyList.currentPage, zoneReplyList.limitItem);
        }

        if (isRefresh) {
            data2Adapter.clear();
            isRefresh = false;
        }
        data2Adapter.addAll(zoneReplyList.replyList);

        if (data2Adapter.size() == 0) {
            this.showNoneContent();
        } else {
            this.hideNoneContent();
        }
        // Redraws the list so that the cleared or added rows appear.
        adapter.notifyDataSetChanged();
    }

    protected int onCreateViewByLayoutId() {
        return R.layout.main_fragment;
    }

    protected CommonAdapter<EZoneReplyList.EZoneReply> getAdapterInstance() {
        return new Adapter4ZoneReply(currentActivity, data2Adapter, R.layout.common_post_reply_describes);
    }

    public void findView() {
        pullToRefreshListView = (PullToRefreshListView) currentView.findViewById(R.id.main_fragment_listView);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Goes back to the first page, whose rows replace the list; until the first
                // response paging is null and currentPage keeps its value.
                isRefresh = true;
                if (null != paging) {
                    currentPage = paging.reset();
                }
                sendRequest();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Before the first response paging is null, so a pull-up neither sends a request
                // nor ends the indicator here. When getCurrentPage returns -1, no request is sent,
                // so the indicator is ended at once.
                if (null != paging) {
                    int page = paging.getCurrentPage();
                    if (page != -1) {
                        currentPage = page;
                        sendRequest();
                    } else {
                        currentActivity.toast(getString(R.string.none_page));
                        onRefreshComplete();
                    }
                }
            }
        });
        listView = pullToRefreshListView.getRefreshableView();
        listView.setOnItemClickListener(this);
    }

    public void obtainMsg(Message msg) {
        // The message contents are ignored; each call requests whatever page currentPage holds.
        sendRequest();
    }

    private void sendRequest() {
        show();
        hideReset();
        this.hideNoneContent();
        InterfaceCollection interfaceCollection = new InterfaceCollection();
        interfaceCollection.setInteraction(new HttpInteraction() {
            @Override
            public void response(BaseEntity entity) {
                ZoneReplyFragment.this.dismiss();
                EZoneReplyList zoneReplyList = (EZoneReplyList) entity;
                refreshAdapter(zoneReplyList);
                onRefreshComplete();
            }

            @Override
            public void fail(SunnyException exception) {
                super.fail(exception);
                ZoneReplyFragment.this.dismiss();
                // The refresh indicator is ended on failure as well as on success, so a failed
                // pull does not leave it spinning.
                onRefreshComplete();
                currentActivity.toast(exception.message);
                // A click on the retry button calls sendRequest again, which reads currentPage at
                // that moment.
                showReset(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendRequest();
                    }
                });
            }
        });
        interfaceCollection.UserReplyThreadMessage(userId, currentPage);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id, cast to int, is the index into data2Adapter.
        super.onItemClick(parent, view, position, id);
        // 跳转到对应的帖子
        int currentPosition = (int) id;
        int tId = data2Adapter.get(currentPosition).tId;
        Bundle bundle = new Bundle();
        bundle.putInt("post_info", tId);
        currentActivity.openActivity(PostDetailActivity.class, bundle);
    }
}
