package com.talmevan.medicineforum.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.activity.PersonAchievementActivity;
import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.entity.EUserCreditList;
import com.talmevan.medicineforum.entity.EUserInfo;
import com.talmevan.medicineforum.exception.SunnyException;
import com.talmevan.medicineforum.net.HttpInteraction;
import com.talmevan.medicineforum.pulllibrary.PullToRefreshBase;
import com.talmevan.medicineforum.pulllibrary.PullToRefreshListView;
import com.talmevan.medicineforum.utils.Paging;

/**
 * Base for the achievement lists: it loads the current user's credit records page by page for a
 * type id that subclasses pass in.
 */
public abstract class BasePersonAchievementFragment<T> extends PullRefreshFragment<EUserCreditList.EUserCredit> {

    protected LinearLayout titleParent;
    protected EUserInfo userInfo;// 当前用户信息

    private String typeId;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        userInfo = currentActivity.getCurrentLoginUserInfo();
    }

    protected void sendRequest(String typeId) {
        show();
        // The type id is kept so that pull-up and pull-down can repeat the same request without
        // the subclass passing it again.
        this.typeId = typeId;

        hideNoneContent();
        hideReset();
        HttpInteraction getDetail = new HttpInteraction() {
            @Override
            public void response(BaseEntity entity) {
                dismiss();
                EUserCreditList userCreditList = (EUserCreditList) entity;
                // Paging is built only from the first response; later responses leave its totals
                // alone, even after a reset.
                if (paging == null) {
                    paging = new Paging(userCreditList.count, userCreditList.currentPage, userCreditList.limit);
                }
                refreshAdapter(userCreditList);
                onRefreshComplete();
            }

            @Override
            public void fail(SunnyException exception) {
                dismiss();
                currentActivity.toast(exception.message);
                // The cast assumes this fragment is only ever hosted by PersonAchievementActivity.
                PersonAchievementActivity achievementActivity = (PersonAchievementActivity) currentActivity;
                achievementActivity.showReset();
                onRefreshComplete();
            }
        };

        interfaceCollection.setInteraction(getDetail);
        // With no logged-in user no request is sent, and the progress shown above is not dismissed
        // here.
        if (userInfo != null) {
            interfaceCollection.getUserCredit(userInfo.userId, currentPage, typeId);
        }
    }

    protected void refreshAdapter(EUserCreditList userCreditList) {
        // An empty page shows the empty view and keeps the current rows, so a reset that comes
        // back empty leaves the old data on screen.
        if (userCreditList.creditList.size() == 0) {
            showNoneContent();
        } else {
            hideNoneContent();
            // Old rows are cleared only on a reset that brings new rows; otherwise the page is
            // appended.
            if (isReset && data2Adapter.size() != 0) {
                data2Adapter.clear();
                isReset = false;
            }
            data2Adapter.addAll(userCreditList.creditList);
            titleParent.setVisibility(View.VISIBLE);
            refreshData4Adapter();
        }
    }


    @Override
    public void findView() {
        pullToRefreshListView = (PullToRefreshListView) currentView.findViewById(R.id.person_achievement_gold_list);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.getRefreshableView().setOnItemClickListener(this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Unlike the message fragments, this does not check paging for null, so a pull-up before
        // the first response would fail.
        currentPage = paging.getCurrentPage();
        if (currentPage != -1) {
            sendRequest(typeId);
        } else {
            currentActivity.toast(getString(R.string.none_page));
        }
        // This is called at once even when a request has just been sent; the response handler
        // calls it again.
        onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        isReset = true;
        currentPage = paging.reset();
        sendRequest(typeId);
    }
}
