/*
 * Base for search result lists. search builds a request for the subclass's interface name, with
 * offset and limit taken from currentPage and Paging.DEFAULT_PER_PAGE plus the subclass's own
 * parameters. A non-null result goes to searchSuccess, and each path through search ends the
 * progress display and the pull refresh. clear empties the rows and paging so a new search starts
 * at page zero, and start limits the list to pull-up for loading further pages.
 */
package com.talmevan.medicineforum.fragment;

import android.os.Bundle;
import android.view.View;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.activity.SearchActivity;
import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.exception.SunnyException;
import com.talmevan.medicineforum.net.HttpInteraction;
import com.talmevan.medicineforum.net.Interaction;
import com.talmevan.medicineforum.net.RequestInfo;
import com.talmevan.medicineforum.net.URLEnCodeRequestParams;
import com.talmevan.medicineforum.pulllibrary.PullToRefreshBase;
import com.talmevan.medicineforum.utils.Paging;
import com.talmevan.medicineforum.utils.Utils;

/**
 * <h1>
 * 搜索基类
 * </h1>
 * 更新搜索UI 及 初始化Fragment
 */
public abstract class SearchFragment<T> extends PullRefreshFragment {

    protected SearchActivity searchActivity;

    protected boolean isRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be a SearchActivity; subclasses read the keyword and
        // filters from it.
        searchActivity = (SearchActivity) currentActivity;
    }

    public void clear(){
        if (data2Adapter != null){
            data2Adapter.clear();
            refreshData4Adapter();
        }
        // A zero page makes the next request use offset 0, and a null paging lets the next
        // searchSuccess rebuild it from the new result.
        currentPage = 0;
        paging = null;
    }

    public void search() {
        show();
        Interaction interaction = new HttpInteraction() {
            @Override
            public void response(BaseEntity baseEntity) {
                pullToRefreshListView.setVisibility(View.VISIBLE);
                if (baseEntity != null) {
                    searchSuccess(baseEntity);
                    // The reset button is hidden only after a result; a null result leaves the
                    // list visible but unchanged.
                    hideReset();
                }
                dismiss();
                pullToRefreshListView.onRefreshComplete(); // 处理PullToRefresh刷新状态
            }

            @Override
            public void fail(SunnyException exception) {
                super.fail(exception);
                currentActivity.toast(exception.message);
                dismiss();
                pullToRefreshListView.onRefreshComplete();
            }
        };
        RequestInfo requestInfo = new RequestInfo(getInterFaceName(), interaction) {
            @Override
            protected void addParams() {
                // offset counts items, not pages: with currentPage 2 and a per-page size of 20 it
                // sends offset 40.
                requestParams.addQueryStringParameter("offset", String.valueOf(currentPage * Paging.DEFAULT_PER_PAGE));
                requestParams.addQueryStringParameter("limit", String.valueOf(Paging.DEFAULT_PER_PAGE));
                // Subclass parameters are added after offset and limit.
                getRequestParams(requestParams);
            }
        };

        // Without a network nothing is sent: a toast is shown and the progress and the refresh
        // state are ended here.
        if (Utils.isNetworkAvailable(currentActivity)) {
            requestInfo.execute();
        } else {
            currentActivity.toast(getString(R.string.net_conncetion_fail));
            dismiss();
            pullToRefreshListView.onRefreshComplete();
        }
    }

    @Override
    protected void start() {
        super.start();
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }

    protected abstract void getRequestParams(URLEnCodeRequestParams requestParams);

    protected abstract void searchSuccess(BaseEntity baseEntity);

    protected abstract String getInterFaceName();

}
