/*
 * Shows one ranking list whose adapter style comes from the fragment_type argument. obtainMsg
 * takes the ranking type from the message and sends the first request through
 * RankinBaseFragment.sendRequest. responseFromBaseFragment appends each returned page to
 * data2Adapter, or replaces the rows when a reset is pending. Pull-down rewinds paging and
 * reloads, and pull-up loads the next page while Paging has one. Tapping a row opens that member's
 * information screen.
 */
package com.talmevan.medicineforum.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.activity.MemberInformationActivity;
import com.talmevan.medicineforum.adapter.Adapter4RankinListView;
import com.talmevan.medicineforum.adapter.CommonAdapter;
import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.entity.ERankinList;
import com.talmevan.medicineforum.pulllibrary.PullToRefreshBase;
import com.talmevan.medicineforum.utils.Paging;

/**
 * <h1>
 * 排行榜
 * </h1>
 */
public class RankinListFragment extends RankinBaseFragment<ERankinList> {

    private int sendType;
    private ERankinList eRankinList;
    private Adapter4RankinListView adapter;

    //附加信息的种类，类别为Adapter所需
    private int fragmentType;

    @Override
    protected CommonAdapter<ERankinList.ERankin> getAdapterInstance() {
        // Read from the arguments set by the int constructor.
        fragmentType = getArguments().getInt("fragment_type");
        adapter = new Adapter4RankinListView(currentActivity, data2Adapter, R.layout.rankin_list_fragment_item, fragmentType);
        return adapter;
    }

    public RankinListFragment() {
    }

    /**
     * The type is kept in the arguments, which the system gives back when it recreates the
     * fragment through the no-argument constructor.
     */
    public RankinListFragment(int fragmentType) {
        Bundle arguments = new Bundle();
        arguments.putInt("fragment_type", fragmentType);
        setArguments(arguments);
    }

    public static RankinListFragment newInstance(int rankInType) {
        return new RankinListFragment(rankInType);
    }

    @Override
    public void obtainMsg(Message msg) {
        // The type is kept in sendType so later pulls resend the same ranking type.
        sendType = msg.what;
        sendRequest(sendType);
    }

    /**
     * 接收网络请求数据的回调
     */
    @Override
    protected void responseFromBaseFragment(int rankinType, BaseEntity baseEntity) {

        eRankinList = (ERankinList) baseEntity;

        // Paging is built only from the first response; later responses do not change its page
        // count or page size.
        if (paging == null) {
            paging = new Paging(eRankinList.countPage, 0, eRankinList.limitItem);
        }

        // Rows are cleared, and isReset with them, only when the list is non-empty; on an empty
        // list the flag stays set, which onPullUpToRefresh handles.
        if (isReset && data2Adapter.size() != 0) {
            data2Adapter.clear();
            isReset = false;
        }

        data2Adapter.addAll(eRankinList.list);

        if (data2Adapter.size() == 0) {
            showNoneContent();
        } else {
            // Pull-up is enabled only once there is at least one row.
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            hideNoneContent();
            listView.setOnItemClickListener(this);
        }

        refreshData4Adapter();
    }


    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The row id is used as the index into the adapter; a failed lookup or launch is reported
        // by a toast instead of being thrown.
        int index = (int) id;
        try {
            ERankinList.ERankin rankin = adapter.getItem(index);
            String userId = "" + rankin.userId;
            bundle.putString("user_id", userId);
            currentActivity.openActivity(MemberInformationActivity.class, bundle);
        } catch (Exception e) {
            currentActivity.toast("数据异常，请返回上一界面重新进入");
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        isReset = true;
        if (paging != null) {
            // reset() gives the page to reload from; before the first response paging is null and
            // currentPage is left as it is.
            currentPage = paging.reset();
        }
        sendRequest(sendType);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (paging != null) {
            int page = paging.getCurrentPage();
            // -1 from getCurrentPage means no further page, so no request is sent and the refresh
            // is ended directly.
            if (page != -1) {
                currentPage = page;
                // The next page is added below the rows, even when the reset that loaded them
                // found the list empty and left isReset set.
                isReset = false;
                sendRequest(sendType);
            } else {
                currentActivity.toast(getString(R.string.none_page));
                onRefreshComplete();
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only pull-down is allowed until rows arrive; responseFromBaseFragment sets BOTH once
        // data2Adapter is non-empty.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }
}
