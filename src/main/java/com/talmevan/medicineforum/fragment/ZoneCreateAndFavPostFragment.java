/*
 * Shows, in a pull-to-refresh list, either the threads a user created or the threads they saved as
 * favourites, chosen by the Message's what value: 0 picks created threads and any other value
 * picks favourites. obtainMsg stores that type, passes it and the host's isSelf flag to the
 * adapter, and starts the request. A pull-down, or the adapter's cancel callback, goes through
 * reload; a pull-up asks for the next page. Each request uses the static userId and the shared
 * currentPage. Its response goes through refreshAdapter, which builds paging from the first
 * response and then appends rows, or replaces them after a reload.
 */
package com.talmevan.medicineforum.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.activity.PostDetailActivity;
import com.talmevan.medicineforum.activity.ZoneActivity;
import com.talmevan.medicineforum.adapter.Adapter4ZoneFragment;
import com.talmevan.medicineforum.adapter.CommonAdapter;
import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.entity.EMyZoneCreateAndFavList;
import com.talmevan.medicineforum.exception.SunnyException;
import com.talmevan.medicineforum.net.HttpInteraction;
import com.talmevan.medicineforum.net.RequestInfo;
import com.talmevan.medicineforum.net.function.GetCreateAndFavPost;
import com.talmevan.medicineforum.pulllibrary.PullToRefreshBase;
import com.talmevan.medicineforum.pulllibrary.PullToRefreshListView;
import com.talmevan.medicineforum.utils.Paging;

public class ZoneCreateAndFavPostFragment extends PullRefreshFragment<EMyZoneCreateAndFavList.MyZoneCreateAndFav> {
    /**
     * Static, so every instance shares it and it is set from outside; obtainMsg sends nothing
     * while it is null or empty.
     */
    public static String userId;
    /**
     * Set by reload and cleared by refreshAdapter once that response has dropped the old rows, so
     * only the next response replaces the list.
     */
    private boolean isRefresh;
    /**
     * The Message what value from obtainMsg: 0 means created threads and other values mean
     * favourites; pull-ups, reloads and retries reuse it.
     */
    private int type;
    private Adapter4ZoneFragment adapter4ZoneFragment;

    public static ZoneCreateAndFavPostFragment newInstance() {
        return new ZoneCreateAndFavPostFragment();
    }

    // 刷新适配器
    private void refreshAdapter(EMyZoneCreateAndFavList zoneCreateAndFavList) {
        // Paging is built from the count, page and perPage of the first response only; later
        // responses leave it as it is.
        if (null == paging) {
            paging = new Paging(zoneCreateAndFavList.count, zoneCreateAndFavList.page, zoneCreateAndFavList.perPage);
        }

        if (isRefresh) {
            data2Adapter.clear();
            isRefresh = false;
        }
        data2Adapter.addAll(zoneCreateAndFavList.list);

        if (data2Adapter.size() == 0) {
            this.showNoneContent();
        } else {
            this.hideNoneContent();
        }
        refreshData4Adapter();
    }

    protected int onCreateViewByLayoutId() {
        return R.layout.main_fragment;
    }

    protected CommonAdapter<EMyZoneCreateAndFavList.MyZoneCreateAndFav> getAdapterInstance() {
        adapter4ZoneFragment = new Adapter4ZoneFragment(currentActivity, data2Adapter, R.layout.my_zone_create_and_fav_fragment);
        // When the adapter reports a successful cancel, the list is fetched again from the first
        // page.
        adapter4ZoneFragment.setCancelSuccess(new Adapter4ZoneFragment.CancelSuccess() {
            @Override
            public void cancel() {
                reload();
            }
        });
        return adapter4ZoneFragment;
    }

    public void findView() {
        pullToRefreshListView = (PullToRefreshListView) currentView.findViewById(R.id.main_fragment_listView);
        // BOTH turns on pull-down for a reload and pull-up for the next page.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                reload();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Before the first response paging is null, so a pull-up requests nothing.
                // Otherwise getCurrentPage gives the page to send, or -1 when none is left, and
                // then only a toast is shown.
                if (null != paging) {
                    int page = paging.getCurrentPage();
                    if (page != -1) {
                        currentPage = page;
                        sendRequest(type);
                    } else {
                        currentActivity.toast(getString(R.string.none_page));
                    }
                }
                // This ends the refresh indicator in every case without waiting for the response,
                // which ends it again when it arrives.
                onRefreshComplete();
            }
        });
        listView = pullToRefreshListView.getRefreshableView();
        listView.setOnItemClickListener(this);
    }

    /** Requests the first page of the current list type again; its rows replace the list. */
    private void reload() {
        // The flag must be set before sending, so that this request's response clears the old rows
        // instead of appending to them.
        isRefresh = true;
        if (null != paging) {
            currentPage = paging.reset();
        }
        sendRequest(type);
    }

    public void obtainMsg(Message msg) {
        // The cast requires the host activity to be a ZoneActivity.
        if (!TextUtils.isEmpty(userId)) {
            type = msg.what;
            ((Adapter4ZoneFragment) adapter).isSelf = ((ZoneActivity) getActivity()).isSelf();
            ((Adapter4ZoneFragment) adapter).setRequestType(type);
            sendRequest(type);
        }
    }

    private void sendRequest(final int type) {
        // Shows the progress indicator and hides the empty and retry views; the callbacks below
        // dismiss the indicator on both success and failure.
        this.show();
        this.hideNoneContent();
        this.hideReset();
        HttpInteraction interaction = new HttpInteraction() {
            @Override
            public void response(BaseEntity entity) {
                ZoneCreateAndFavPostFragment.this.dismiss();
                ZoneCreateAndFavPostFragment.this.hideReset();
                EMyZoneCreateAndFavList zoneCreateAndFavList = (EMyZoneCreateAndFavList) entity;
                refreshAdapter(zoneCreateAndFavList);
                pullToRefreshListView.onRefreshComplete();
            }

            @Override
            public void fail(SunnyException exception) {
                super.fail(exception);
                ZoneCreateAndFavPostFragment.this.dismiss();
                currentActivity.toast(exception.message);
                pullToRefreshListView.onRefreshComplete();
                // The retry button resends with the type captured by this call, together with the
                // currentPage value at the moment of the click.
                showReset(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendRequest(type);
                    }
                });
            }
        };

        String interfaceName;
        // Type 0 calls getThreadListByUid for the user's own threads; any other type calls getFav.
        if (type == 0) {
            interfaceName = "getThreadListByUid";
        } else {
            interfaceName = "getFav";
        }

        RequestInfo requestInfo;
        if (!TextUtils.isEmpty(interfaceName)) {
            requestInfo = new GetCreateAndFavPost(userId, currentPage, interfaceName, interaction);
            requestInfo.execute();
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 跳转到对应的帖子
        int currentPosition = (int) id;
        int tId = data2Adapter.get(currentPosition).tId;
        Bundle bundle = new Bundle();
        bundle.putInt("post_info", tId);
        currentActivity.openActivity(PostDetailActivity.class, bundle);
    }
}
