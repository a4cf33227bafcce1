/*
 * Shows the user's credit records of type 2 with the popularity layout, title bar and row adapter,
 * and reloads them on every resume.
 */
package com.talmevan.medicineforum.fragment;

import android.widget.LinearLayout;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.adapter.Adapter4AchievementPopularity;
import com.talmevan.medicineforum.adapter.CommonAdapter;
import com.talmevan.medicineforum.entity.EUserCreditList;

/**
 * Desc:人气
 */
public class PersonAchievementPopularityFragment extends BasePersonAchievementFragment<EUserCreditList.EUserCredit> {
    @Override
    protected int onCreateViewByLayoutId() {
        return R.layout.person_achievement_popularity_fragment_layout;
    }

    @Override
    public void findView() {
        super.findView();
        // The list and title bar come from this layout's own ids after the base lookup.
        listView = pullToRefreshListView.getRefreshableView();
        titleParent = (LinearLayout) currentView.findViewById(R.id.achievement_popularity_title_bar_parent);
    }

    @Override
    protected CommonAdapter<EUserCreditList.EUserCredit> getAdapterInstance() {
        return new Adapter4AchievementPopularity(currentActivity, data2Adapter, R.layout.achievement_popularity_fragment_item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Type "2" selects this screen's records, and the request is sent again on every resume.
        sendRequest(String.valueOf(2));
    }
}
