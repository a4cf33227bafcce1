/*
 * Base for fragments that list a user's credit records page by page in a pull-to-refresh list.
 * Subclasses call sendRequest with a type id, which is kept so that both pull directions can
 * repeat it. The request asks for currentPage of the user read in onActivityCreated. The response
 * builds paging once and hands the rows to refreshAdapter, which replaces or appends them
 * depending on isReset. On failure it toasts the message and casts the host to
 * PersonAchievementActivity to show its reset control, so the fragment must live in that activity.
 */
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

public abstract class BasePersonAchievementFragment<T> extends PullRefreshFragment<EUserCreditList.EUserCredit> {

    /**
     * A non-empty page makes this visible, so a subclass must set it before the first rows arrive;
     * refreshAdapter never hides it again.
     */
    protected LinearLayout titleParent;
    protected EUserInfo userInfo;// 当前用户信息

    /**
     * The last type id passed to sendRequest, reused by the pull-down and pull-up handlers.
     */
    private String typeId;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no logged-in user this stays null, and sendRequest then shows progress but sends no
        // request.
        userInfo = currentActivity.getCurrentLoginUserInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume loads the list again (the subclass sends the request): once the first page
        // has come, from that page again, whose rows replace the list.
        if (paging != null) {
            isReset = true;
            currentPage = paging.reset();
        }
    }

    protected void sendRequest(String typeId) {
        show();
        this.typeId = typeId;

        hideNoneContent();
        hideReset();
        HttpInteraction getDetail = new HttpInteraction() {
            @Override
            public void response(BaseEntity entity) {
                dismiss();
                EUserCreditList userCreditList = (EUserCreditList) entity;
                // paging comes only from the first response; later counts in responses do not
                // update it.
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
                // The cast throws ClassCastException if the host is any other activity.
                PersonAchievementActivity achievementActivity = (PersonAchievementActivity) currentActivity;
                achievementActivity.showReset();
                onRefreshComplete();
            }
        };

        // The callback is installed before getUserCredit, so the response of this call reaches it.
        interfaceCollection.setInteraction(getDetail);
        if (userInfo != null) {
            interfaceCollection.getUserCredit(userInfo.userId, currentPage, typeId);
        }
    }

    protected void refreshAdapter(EUserCreditList userCreditList) {
        // Old rows are cleared on a reset, also one that comes back empty; otherwise the page is
        // appended.
        if (isReset && data2Adapter.size() != 0) {
            data2Adapter.clear();
            isReset = false;
        }
        // An empty page shows the none-content view even when older rows are still in the list.
        if (userCreditList.creditList.size() == 0) {
            showNoneContent();
        } else {
            hideNoneContent();
            data2Adapter.addAll(userCreditList.creditList);
            titleParent.setVisibility(View.VISIBLE);
        }
        refreshData4Adapter();
    }


    @Override
    public void findView() {
        // Mode.BOTH enables pull-down and pull-up; the fragment itself receives refresh and
        // item-click events.
        pullToRefreshListView = (PullToRefreshListView) currentView.findViewById(R.id.person_achievement_gold_list);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.getRefreshableView().setOnItemClickListener(this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Nothing is requested until the first response has built paging.
        if (paging != null) {
            // getCurrentPage returns the next page, or -1 when paging says none is left.
            currentPage = paging.getCurrentPage();
            if (currentPage != -1) {
                // The next page is added below the rows, even when the reset that loaded them
                // found the list empty and left isReset set.
                isReset = false;
                sendRequest(typeId);
            } else {
                currentActivity.toast(getString(R.string.none_page));
            }
        }
        // The indicator is stopped at once in every case; when a request was sent, its response or
        // failure stops it again.
        onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Unlike pull-up, this sends a request even before paging exists, using the current
        // currentPage and type id.
        isReset = true;
        if (paging != null) {
            currentPage = paging.reset();
        }
        sendRequest(typeId);
    }
}
