/*
 * Provides shared loading for notice lists. A subclass calls sendMessage with a type id, which
 * requests that type's notices for the logged-in user. On a reply it builds Paging once from the
 * first reply, replaces or appends rows and wires item clicks. On failure it shows a reset view,
 * and tapping it repeats the same request. Only pulling from the end of the list is enabled.
 */
package com.talmevan.medicineforum.fragment;

import android.os.Bundle;
import android.view.View;

import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.entity.ENoticesList;
import com.talmevan.medicineforum.entity.EUserInfo;
import com.talmevan.medicineforum.exception.SunnyException;
import com.talmevan.medicineforum.net.HttpInteraction;
import com.talmevan.medicineforum.pulllibrary.PullToRefreshBase;
import com.talmevan.medicineforum.utils.Paging;

/**
 * Desc:消息通知基类
 */
public abstract class MessageFragment<T> extends PullRefreshFragment<ENoticesList.ENotices> {
    private String type;
    protected EUserInfo userInfo;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // sendMessage reads userInfo.userId, so this must have run before any request is sent.
        userInfo = currentActivity.getCurrentLoginUserInfo();
    }

    protected void sendMessage(final String typeId) {
        show();
        this.type = typeId;
        interfaceCollection.setInteraction(new HttpInteraction() {
            @Override
            public void response(BaseEntity baseEntity) {
                ENoticesList entity = (ENoticesList) baseEntity;
                // Paging is built only from the first reply; later replies change the rows but not
                // the stored count, page or page size.
                if (paging == null) {
                    paging = new Paging(entity.count, entity.page, entity.perPage);
                }
                refreshAdapter(entity);
                setOnListViewListener();
                dismiss();
                hideReset();
            }

            @Override
            public void fail(SunnyException sunnyException) {
                super.fail(sunnyException);
                dismiss();
                onRefreshComplete();
                currentActivity.toast(sunnyException.message);
                showReset(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendMessage(typeId);
                    }
                });
            }
        });
        interfaceCollection.getNotice(userInfo.userId, typeId);
    }

    protected void setOnListViewListener() {
        listView.setOnItemClickListener(this);
    }

    protected void refreshAdapter(ENoticesList entity) {
        // An empty reply shows the empty view, yet its rows are still merged below.
        if (entity.noticesList.size() == 0) {
            showNoneContent();
        } else {
            hideNoneContent();
        }
        // Old rows are cleared only when some exist; with an empty list, isReset stays true, so
        // the next reply also replaces rather than appends.
        if (isReset && data2Adapter.size() != 0) {
            data2Adapter.clear();
            isReset = false;
        }
        data2Adapter.addAll(entity.noticesList);
        onRefreshComplete();
        refreshData4Adapter();
    }

    @Override
    protected void start() {
        super.start();
        // Only pulling from the end to load more is enabled; pulling from the top does nothing.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }
}
