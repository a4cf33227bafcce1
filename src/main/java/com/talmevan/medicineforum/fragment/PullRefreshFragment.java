/*
 * Base for list fragments with pull-to-refresh. findView wires the PullToRefreshListView for pulls
 * in both directions with this fragment as listener, and start asks the subclass for an adapter
 * over the shared data2Adapter list and attaches it. Subclasses fill data2Adapter and call
 * refreshData4Adapter. The default pull handlers end the refresh at once; subclasses that send a
 * request call onRefreshComplete instead, which posts this Runnable so run ends the list's refresh
 * state. currentPage and paging hold the paging position that subclass requests read.
 */
package com.talmevan.medicineforum.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.adapter.CommonAdapter;
import com.talmevan.medicineforum.pulllibrary.PullToRefreshBase;
import com.talmevan.medicineforum.pulllibrary.PullToRefreshListView;
import com.talmevan.medicineforum.utils.Paging;

import java.util.ArrayList;
import java.util.List;

public abstract class PullRefreshFragment<T> extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2, Runnable {

    protected PullToRefreshListView pullToRefreshListView;
    protected ListView listView;
    /**
     * The adapter from getAdapterInstance is built over this list, so adding or clearing rows here
     * shows up once notifyDataSetChanged runs.
     */
    protected List<T> data2Adapter = new ArrayList<>();
    protected CommonAdapter<T> adapter;

    //分页请求
    protected int currentPage;
    protected Paging paging;

    protected View emptyView;

    protected boolean isReset;

    @Override
    protected int onCreateViewByLayoutId() {
        return R.layout.list_view_none_padding;
    }

    protected abstract CommonAdapter<T> getAdapterInstance();

    /**
     * Fragment实例化，完成数据展示工作
     */
    @Override
    protected void start() {
        adapter = getAdapterInstance();
        // A subclass may return null; then no adapter is set and refreshData4Adapter does nothing.
        if (adapter != null) {
            listView.setAdapter(adapter);
        }
        refreshData4Adapter();
    }

    protected void refreshData4Adapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void findView() {
        pullToRefreshListView = (PullToRefreshListView) currentView.findViewById(R.id.none_padding_listView);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(this);
        // start calls setAdapter on this inner ListView, so findView must have set it before start
        // runs.
        listView = pullToRefreshListView.getRefreshableView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.none_content, null);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        refreshView.onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        refreshView.onRefreshComplete();
    }

    protected void onRefreshComplete() {
        // Posted rather than called directly, so the refresh state is ended later on the handler's
        // thread, in run.
        handler.post(this);
    }

    @Override
    public void run() {
        pullToRefreshListView.onRefreshComplete();
    }
}
