/*
 * Shows a paged list of members in one of two modes chosen by the launch extras: the follows or
 * fans of a user when "user_id" and "request_type" are both given, otherwise the members of a
 * level given by MEMBER_ID. Each mode has its own data list, adapter and request method, and
 * memberId staying -1 marks the follow/fan mode. Each reply is appended to its list, creates
 * Paging on the first reply, and wires item clicks to open MemberInformationActivity. Pull-down
 * clears the lists and refetches from the reset page, and pull-up asks Paging for the next page
 * until none is left.
 */
package com.talmevan.medicineforum.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.adapter.Adapter4MemberList;
import com.talmevan.medicineforum.adapter.Adapter4MemberListOfLevel;
import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.entity.ERankinList;
import com.talmevan.medicineforum.entity.FollowedAndFansList;
import com.talmevan.medicineforum.exception.SunnyException;
import com.talmevan.medicineforum.net.HttpInteraction;
import com.talmevan.medicineforum.net.Interaction;
import com.talmevan.medicineforum.net.RequestInfo;
import com.talmevan.medicineforum.net.function.GetFollowedAndFans;
import com.talmevan.medicineforum.net.function.GetLevelUser;
import com.talmevan.medicineforum.pulllibrary.PullToRefreshBase;
import com.talmevan.medicineforum.pulllibrary.PullToRefreshListView;
import com.talmevan.medicineforum.utils.Paging;

import java.util.ArrayList;
import java.util.List;

public class MemberListActivity extends BaseActivity {

    public static final String REQUEST_BY_FOLLOW = "request_by_follow";

    public static final String REQUEST_BY_FANS = "request_by_fans";

    /**
     * Key of the int extra that selects level mode.
     */
    public static String MEMBER_ID = "memberId";

    private String requestType; // 请求类型

    private String userId; // 用户ID

    private PullToRefreshListView pullToRefreshListView;

    private ListView listView; // 会员列表

    private List<FollowedAndFansList.FollowedAndFans> adapterData = new ArrayList<FollowedAndFansList.FollowedAndFans>(); // 会员列表Adapter的数据

    private List<ERankinList.ERankin> levelData = new ArrayList<ERankinList.ERankin>(); // 等级用户列表Adapter的数据

    private Adapter4MemberList adapter; // 会员列表Adapter

    private Adapter4MemberListOfLevel levelAdapter; // 等级用户列表Adapter

    private Paging paging; // 根据服务器返回的count计算页数

    /**
     * Page number sent with each request; starts at 0, then is taken from paging on pull-up and
     * from paging.reset() on pull-down.
     */
    private int currentPage; // 当前页数

    private int memberId = -1; // 等级ID，-1表示关注或粉丝列表

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.member_list_layout);
        super.onCreate(savedInstanceState);

        getValueByBundle();
    }

    private void getValueByBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) { // 不为空
            // Both keys must be present for follow/fan mode; a bundle missing either one is
            // treated as level mode.
            if (bundle.containsKey("user_id") && bundle.containsKey("request_type")) { // 含有值
                requestType = bundle.getString("request_type");

                setActivityTitle(requestType);

                userId = bundle.getString("user_id");

                // If either value is empty no request is sent, but the adapter is still attached,
                // so the list stays empty.
                if (!TextUtils.isEmpty(requestType) && !TextUtils.isEmpty(userId)) { // 参数正确
                    sendRequest();
                }

                adapter = new Adapter4MemberList(this, adapterData, R.layout.member_list_listview_item_by_follow);
                listView.setAdapter(adapter);
            } else {
                // getInt returns 0 when the key is missing, giving the plain title and a request
                // for level 0.
                memberId = bundle.getInt(MEMBER_ID);

                // 30 gets its own title; any other id above 7 shows as id minus 7, e.g. 10 gives
                // "3级用户列表", and 7 or below gives "用户列表".
                if (memberId == 30) {
                    setActivityTitle("顾问级");
                } else {
                    setActivityTitle((memberId - 7 > 0) ? ((memberId - 7) + "级用户列表") : "用户列表");
                }

                levelAdapter = new Adapter4MemberListOfLevel(this, levelData, R.layout.member_list_listview_item);
                listView.setAdapter(levelAdapter);
                sendRequest(memberId);
            }

            // Both pull directions are enabled only when extras exist; with no bundle, no request
            // is ever sent.
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    private void setActivityTitle(String requestType) {
        // The two known types get fixed titles; any other string, such as a level title from
        // getValueByBundle, becomes the title as it is.
        if (requestType.equals(REQUEST_BY_FOLLOW)) {
            initTitle("关注");
        } else if (requestType.equals(REQUEST_BY_FANS)) {
            initTitle("粉丝");
        } else {
            initTitle(requestType);
        }
    }

    @Override
    public void sendRequest() {
        // Shows the progress indicator, which both the reply and the failure callback dismiss.
        show();

        Interaction interaction = new HttpInteraction() {
            @Override
            public void response(BaseEntity e) {
                FollowedAndFansList followedAndFans = (FollowedAndFansList) e;

                // Paging is built once from the first reply with 10 items per page; later replies
                // only append data.
                if (paging == null) {
                    paging = new Paging(followedAndFans.count, followedAndFans.page, 10);
                }

                getAdapterData(followedAndFans);

                // The listener is set again on every reply; it opens followUid when present and
                // fansId otherwise, so one row type serves both lists.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        int index = (int) id;

                        FollowedAndFansList.FollowedAndFans fans = (FollowedAndFansList.FollowedAndFans) adapter.getItem(index);

                        Bundle bundle = new Bundle();
                        bundle.putString("user_id", TextUtils.isEmpty(fans.followUid) ? fans.fansId : fans.followUid);
                        openActivity(MemberInformationActivity.class, bundle);
                    }
                });

                dismiss();
            }

            @Override
            public void fail(SunnyException e) {
                super.fail(e);
                toast(e.message);
                dismiss();
            }
        };

        // Any type other than REQUEST_BY_FOLLOW asks for fans.
        String interfaceName = requestType.equals(REQUEST_BY_FOLLOW) ? "getFollowByUid" : "getFanByUid";

        RequestInfo requestInfo = new GetFollowedAndFans(interfaceName, interaction, userId, currentPage);
        requestInfo.execute();
    }

    /**
     * Level-mode counterpart of sendRequest: it takes page count, current page and page size from
     * the reply and does not show the progress indicator.
     */
    public void sendRequest(int memberId) {

        Interaction interaction = new HttpInteraction() {
            @Override
            public void response(BaseEntity e) {
                ERankinList rankinList = (ERankinList) e;

                if (paging == null) {
                    paging = new Paging(rankinList.countPage, rankinList.currentPage, rankinList.limitItem);
                }

                getAdapterData(rankinList);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        int index = (int) id;

                        ERankinList.ERankin rankin = (ERankinList.ERankin) levelAdapter.getItem(index);

                        Bundle bundle = new Bundle();
                        // The numeric id is turned into the string extra that
                        // MemberInformationActivity reads.
                        bundle.putString("user_id", String.valueOf(rankin.userId));
                        openActivity(MemberInformationActivity.class, bundle);
                    }
                });
            }
        };

        String interfaceName = "getLevelUser";
        RequestInfo requestInfo = new GetLevelUser(interfaceName, interaction, String.valueOf(memberId), currentPage);
        requestInfo.execute();
    }

    /**
     * 获取Adapter需要的数据
     */
    private void getAdapterData(BaseEntity e) {

        // Picks the list by reply type and appends to it, so pages pile up until a pull-down
        // clears them.
        if (e instanceof FollowedAndFansList) {
            FollowedAndFansList followedAndFans = (FollowedAndFansList) e;
            adapterData.addAll(followedAndFans.list);

            adapter.notifyDataSetChanged();
        } else {
            ERankinList rankin = (ERankinList) e;
            levelData.addAll(rankin.list);

            levelAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void findViewId() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.member_list_listView);
        listView = pullToRefreshListView.getRefreshableView();
    }

    @Override
    protected void findEvent() {

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                // Nothing is refetched until an adapter exists, that is, until getValueByBundle
                // ran with extras.
                if (adapter != null || levelAdapter != null) {
                    // Refreshing resets the page counter and clears both lists before the first
                    // page is fetched again. Before the first reply has created paging (it failed
                    // or has not come yet) the first page is asked for again.
                    currentPage = paging == null ? 0 : paging.reset();
                    adapterData.clear();
                    levelData.clear();

                    // memberId -1 means follow/fan mode; the cleared list is shown empty before
                    // the new page arrives.
                    if (memberId == -1) {
                        adapter.notifyDataSetChanged();
                        sendRequest();
                    } else {
                        levelAdapter.notifyDataSetChanged();
                        sendRequest(memberId);
                    }
                }

                onRefreshComplete(refreshView);
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                // Before the first reply there is no paging, and a pull-up only ends the refresh.
                if (paging != null) {
                    int page = paging.getCurrentPage();

                    if (page != -1) { // 还有页
                        currentPage = page;
                        if (memberId == -1) {
                            sendRequest();
                        } else {
                            sendRequest(memberId);
                        }

                    } else { // 没有页了
                        toast(getString(R.string.none_page));
                    }
                }

                // The refresh indicator is closed right away, not when the reply arrives.
                onRefreshComplete(refreshView);
            }
        });
    }

    private void onRefreshComplete(final PullToRefreshBase pullListView) {

        // Posted to the handler rather than called directly, so the indicator closes after the
        // current refresh callback has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                pullListView.onRefreshComplete();
            }
        });
    }
}
