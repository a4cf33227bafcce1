/*
 * Searches users by the keyword in SearchActivity and lists them with the member-list adapter. The
 * first non-empty result builds Paging from its count, page and page size, and each later page is
 * appended. Pull-up fetches the next page through search while Paging has one. Tapping a row opens
 * that user's information screen by uid.
 */
package com.talmevan.medicineforum.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.activity.MemberInformationActivity;
import com.talmevan.medicineforum.adapter.Adapter4MemberList;
import com.talmevan.medicineforum.adapter.CommonAdapter;
import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.entity.FollowedAndFansList;
import com.talmevan.medicineforum.net.URLEnCodeRequestParams;
import com.talmevan.medicineforum.pulllibrary.PullToRefreshBase;
import com.talmevan.medicineforum.pulllibrary.PullToRefreshListView;
import com.talmevan.medicineforum.utils.Paging;

public class SearchOfUserFragment extends SearchFragment<FollowedAndFansList.FollowedAndFans> {

    public SearchOfUserFragment(){
    }
    private Adapter4MemberList adapter4MemberList ;

    @Override
    protected int onCreateViewByLayoutId() {
        return R.layout.member_search_list_layout;
    }

    @Override
    protected CommonAdapter getAdapterInstance() {
        // Kept as a typed field so onItemClick can read FollowedAndFans items; start attaches this
        // same object to the list.
        adapter4MemberList = new Adapter4MemberList(currentActivity,data2Adapter,R.layout.member_list_listview_item_by_follow);
        return adapter4MemberList;
    }

    @Override
    public void findView() {
        // Taken from the activity layout.
        pullToRefreshListView = (PullToRefreshListView)currentActivity.findViewById(R.id.member_list_listView);
        // No pull mode is set here; start in SearchFragment sets pull-up only.
        pullToRefreshListView.setOnRefreshListener(this);
        listView = pullToRefreshListView.getRefreshableView();
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void getRequestParams(URLEnCodeRequestParams requestParams) {
        // Only the keyword is sent, under the name parameter.
        requestParams.addQueryStringParameter("name",searchActivity.keyWord);
    }

    @Override
    protected void searchSuccess(BaseEntity baseEntity) {
        FollowedAndFansList followedAndFansList = (FollowedAndFansList)baseEntity;
        if (followedAndFansList == null || followedAndFansList.list == null)return;
        // An empty result shows the empty view and keeps the current rows and paging.
        if (followedAndFansList.list.size() == 0)showNoneContent();
        else {
            if (paging == null) {
                paging = new Paging(followedAndFansList.count, followedAndFansList.page, followedAndFansList.perPage);
            }
            // Results are appended, so each page adds to the list; a new keyword needs clear() first.
            data2Adapter.addAll(followedAndFansList.list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected String getInterFaceName() {
        return "searchUsers";
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (paging != null){
            int page = paging.getCurrentPage();
            // -1 means there is no further page, so only a toast is shown.
            if (page != -1){
                currentPage = page;
                search();
            }else {
                currentActivity.toast(getString(R.string.none_page));
            }
        }
        // Called on every pull so the pull indicator ends even when no request is sent.
        onRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        FollowedAndFansList.FollowedAndFans fans = adapter4MemberList.getItem((int)id);
        Bundle bundle = new Bundle();
        // The uid is passed as a string under user_id, the same key RankinListFragment uses for
        // MemberInformationActivity.
        bundle.putString("user_id",""+fans.uid);
        currentActivity.openActivity(MemberInformationActivity.class,bundle);
        super.onItemClick(parent, view, position, id);
    }
}
