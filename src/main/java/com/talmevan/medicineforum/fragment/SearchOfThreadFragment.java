/*
 * Searches forum threads by the keyword, post type and forum id held by SearchActivity. Each
 * result entry is tagged with the activity's current post type and appended to data2Adapter, and
 * the first non-empty result builds Paging. Pull-up asks search for the next page while Paging has
 * one. Tapping a row opens that post's detail screen by its thread id.
 */
package com.talmevan.medicineforum.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.activity.PostDetailActivity;
import com.talmevan.medicineforum.adapter.Adapter4MainFragment;
import com.talmevan.medicineforum.adapter.CommonAdapter;
import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.entity.EPostDescription;
import com.talmevan.medicineforum.net.URLEnCodeRequestParams;
import com.talmevan.medicineforum.pulllibrary.PullToRefreshBase;
import com.talmevan.medicineforum.pulllibrary.PullToRefreshListView;
import com.talmevan.medicineforum.utils.Paging;

public class SearchOfThreadFragment extends SearchFragment<EPostDescription> {

    private Adapter4MainFragment adapter4MainFragment;

    @Override
    protected int onCreateViewByLayoutId() {
        return R.layout.main_search_fragment;
    }

    @Override
    protected CommonAdapter getAdapterInstance() {
        // Kept as a typed field so onItemClick can read EPostDescription items; start attaches
        // this same object to the list.
        adapter4MainFragment = new Adapter4MainFragment(currentActivity, data2Adapter, R.layout.main_fragment_list_item);
        return adapter4MainFragment;
    }

    @Override
    public void findView() {
        // Looked up in the activity layout, not currentView.
        pullToRefreshListView = (PullToRefreshListView) currentActivity.findViewById(R.id.search_fragment_listView_for_thread);
        // No pull mode is set here; start in SearchFragment sets pull-up only.
        pullToRefreshListView.setOnRefreshListener(this);
        listView = pullToRefreshListView.getRefreshableView();
        listView.setOnItemClickListener(this);
    }


    @Override
    protected void getRequestParams(URLEnCodeRequestParams requestParams) {
        requestParams.addQueryStringParameter("keyword", searchActivity.keyWord);
        // The post type is sent as its numeric value.
        requestParams.addQueryStringParameter("posttype", String.valueOf(searchActivity.postType.getValue()));
        requestParams.addQueryStringParameter("fid", searchActivity.fid);
    }

    @Override
    protected void searchSuccess(BaseEntity baseEntity) {
        EPostDescription ePostDescription = (EPostDescription) baseEntity;
        if (ePostDescription == null || ePostDescription.postDescriptionSparseArray == null) {
            return;
        }
        // An empty result shows the empty view and leaves the existing rows and paging as they
        // are.
        if (ePostDescription.postDescriptionSparseArray.size() == 0) showNoneContent();
        else {
            if (paging == null) {
                // Built once from the first non-empty result; clear sets it back to null for a new
                // keyword.
                paging = new Paging(ePostDescription.itemCount, ePostDescription.currentPage, ePostDescription.perPageNum);
            }
            if (ePostDescription.postDescriptionSparseArray != null) {
                int size = ePostDescription.postDescriptionSparseArray.size();

                for (int i = 0; i < size; i++) {
                    EPostDescription temp = ePostDescription.postDescriptionSparseArray.get(i);
                    // Each entry gets the post type this search used.
                    temp.postType = searchActivity.postType;
                    data2Adapter.add(temp);
                }
                if (data2Adapter.size() == 0) {
                    showNoneContent();
                } else hideNoneContent();
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected String getInterFaceName() {
        return "searchThread";
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        isRefresh = true;
        if (paging != null) {
            int page = paging.getCurrentPage();
            if (page != -1) {
                currentPage = page;
                search();
            } else currentActivity.toast(getString(R.string.none_page));
        }
        // The refresh state is ended here whether or not a page is requested; a sent request's
        // callback ends it again.
        onRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The row id indexes the adapter's items, and the thread id tId is passed to
        // PostDetailActivity as post_info.
        EPostDescription description = adapter4MainFragment.getItem((int) id);
        Bundle bundle = new Bundle();
        bundle.putInt("post_info", description.tId);
        currentActivity.openActivity(PostDetailActivity.class, bundle);
        super.onItemClick(parent, view, position, id);
    }

}
