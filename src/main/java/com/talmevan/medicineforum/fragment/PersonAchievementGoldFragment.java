/*
 * Shows the user's credit records of type 1 with its own layout, title bar and row adapter, and
 * reloads them on every resume. Tapping a row opens the post it refers to when the record carries
 * a post id.
 */
package com.talmevan.medicineforum.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.activity.PostDetailActivity;
import com.talmevan.medicineforum.adapter.Adapter4AchievementGold;
import com.talmevan.medicineforum.adapter.CommonAdapter;
import com.talmevan.medicineforum.entity.EUserCreditList;

/**
 * Desc:我的砖石
 */
public class PersonAchievementGoldFragment extends BasePersonAchievementFragment<EUserCreditList.EUserCredit> {

    @Override
    protected int onCreateViewByLayoutId() {
        return R.layout.person_achievement_gold_fragment_layout;
    }

    @Override
    protected CommonAdapter<EUserCreditList.EUserCredit> getAdapterInstance() {
        return new Adapter4AchievementGold(currentActivity, data2Adapter, R.layout.achievement_gold_fragment_item);
    }

    @Override
    public void findView() {
        super.findView();
        // listView and titleParent are set after the base lookup, from this layout's own list and
        // title bar id.
        listView = pullToRefreshListView.getRefreshableView();
        titleParent = (LinearLayout) currentView.findViewById(R.id.achievement_gold_title_bar_parent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests type "1" on every resume, so returning to the screen reloads the list.
        sendRequest(String.valueOf(1));
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // The first list position sits before the adapter data, so a tap on position 1 maps to
        // item 0.
        EUserCreditList.EUserCredit userCredit = adapter.getItem(position - 1);
        Bundle bundle = new Bundle();
        // A tid of 0 opens nothing and shows a toast instead.
        if (userCredit.tid != 0) {
            bundle.putInt("post_info", userCredit.tid);
            currentActivity.openActivity(PostDetailActivity.class, bundle);
        } else {
            currentActivity.toast("获取参数失败，请返回上一界面后重试");
        }
    }
}
