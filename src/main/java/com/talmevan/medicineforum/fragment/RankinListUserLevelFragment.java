/*
 * Shows the user-level ranking with no pulling or paging. obtainMsg sends a userLevelList request
 * through InterfaceCollection instead of RankinBaseFragment.sendRequest, so
 * responseFromBaseFragment is left empty. The response is kept in userLevel, its rows are appended
 * to data2Adapter, and only then is the row click listener attached. Tapping a row opens the
 * member list for that level's memberId.
 */
package com.talmevan.medicineforum.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.activity.MemberListActivity;
import com.talmevan.medicineforum.adapter.Adapter4RankinUserLevel;
import com.talmevan.medicineforum.adapter.CommonAdapter;
import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.entity.EUserLevelList;
import com.talmevan.medicineforum.net.HttpInteraction;
import com.talmevan.medicineforum.net.InterfaceCollection;
import com.talmevan.medicineforum.pulllibrary.PullToRefreshBase;

/**
 * Fragment的初始化，数据的填充
 */
public class RankinListUserLevelFragment extends RankinBaseFragment<EUserLevelList.EUserLevel> {

    private EUserLevelList userLevel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Pulls are switched off, since this list comes from a single unpaged load.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    private void refreshAdapter(EUserLevelList userLevel) {
        // Rows are appended to whatever data2Adapter already holds.
        data2Adapter.addAll(userLevel.list);
        // Uses the adapter that start stored in the inherited field.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected CommonAdapter<EUserLevelList.EUserLevel> getAdapterInstance() {
        return new Adapter4RankinUserLevel(currentActivity, data2Adapter, R.layout.rankin_list_user_level_list_item);
    }

    public static RankinListUserLevelFragment newInstance(){
        return new RankinListUserLevelFragment();
    }

    @Override
    public void obtainMsg(Message msg) {
        InterfaceCollection interfaceCollection = new InterfaceCollection();
        interfaceCollection.setInteraction(new HttpInteraction() {
            @Override
            public void response(BaseEntity entity) {
                userLevel = (EUserLevelList) entity;
                refreshAdapter(userLevel);
                // The click listener is set only after data arrives, so onItemClick can read
                // userLevel without it being null.
                listView.setOnItemClickListener(RankinListUserLevelFragment.this);
            }
        });
        interfaceCollection.userLevelList();
    }

    @Override
    protected void responseFromBaseFragment(int rankinType, BaseEntity baseEntity) {

    }


    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The row id indexes userLevel.list, the same list whose rows were added to the adapter.
        int memberId = userLevel.list.get((int)id).memberId;
        Bundle bundle = new Bundle();
        bundle.putInt(MemberListActivity.MEMBER_ID, memberId);
        currentActivity.openActivity(MemberListActivity.class, bundle);
    }
}
