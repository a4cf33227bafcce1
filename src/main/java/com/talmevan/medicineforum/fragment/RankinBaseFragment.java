/*
 * Shared request logic for ranking lists. sendRequest maps a ranking type constant to an interface
 * name and sends a paged request for currentPage, passing each result to the subclass's
 * responseFromBaseFragment. Both the success and failure callbacks dismiss the progress display
 * and end the pull refresh. On failure a reset button is shown that resends the stored rankinType
 * with isReset set, so a subclass can replace rows rather than append them.
 */
package com.talmevan.medicineforum.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.talmevan.medicineforum.activity.RankinListActivity;
import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.exception.SunnyException;
import com.talmevan.medicineforum.net.HttpInteraction;
import com.talmevan.medicineforum.net.RequestInfo;
import com.talmevan.medicineforum.net.function.RequestInfoOnlyPageParam;
import com.talmevan.medicineforum.utils.Paging;

/**
 * 排行榜基础Fragment，所有排行榜类型的Fragment都应该继承此类
 *
 */
public abstract class RankinBaseFragment<T> extends PullRefreshFragment {

    public static final int USER_LEVEL_RANKIN = 0;

    public static final int POPULARITY_RANKIN = 1;

    public static final int FANS_RANKIN = 2;

    public static final int SPECIALIST_RANKIN = 3;

    protected Paging paging;
    protected boolean isReset;


    private int rankinType;


    private RankinListActivity rankinListActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be a RankinListActivity; any other host throws
        // ClassCastException here.
        rankinListActivity = (RankinListActivity) getActivity();
    }

    protected void sendRequest(final int rankinType) {
        // The progress display starts and any earlier reset button is hidden before the request is
        // built.
        show();
        hideReset();
        this.rankinType = rankinType;
        HttpInteraction httpInteraction = new HttpInteraction() {
            @Override
            public void response(BaseEntity baseEntity) {
                responseFromBaseFragment(rankinType, baseEntity);
                dismiss();
                hideReset();
                onRefreshComplete(); // 处理PullToRefresh刷新状态
            }

            @Override
            public void fail(SunnyException exception) {
                dismiss();
                onRefreshComplete(); // 处理PullToRefresh刷新状态
                currentActivity.toast(exception.message);
                showReset(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Marked as a reset so a subclass such as RankinListFragment clears the
                        // old rows before adding the retried page.
                        isReset = true;
                        sendRequest(RankinBaseFragment.this.rankinType);
                    }
                });
                super.fail(exception);
                // Cleared after the failure so a later pull-up is not taken for a reset; the retry
                // button sets it again.
                isReset = false;
            }
        };

        String interfaceName = null;

        // For example POPULARITY_RANKIN (1) gives getPopularUser; a value outside 0 to 3 leaves
        // interfaceName null.
        switch (rankinType) {
            case USER_LEVEL_RANKIN:
                interfaceName = "getLevelUser";
                break;
            case POPULARITY_RANKIN:
                interfaceName = "getPopularUser";
                break;
            case FANS_RANKIN:
                interfaceName = "getFansUser";
                break;
            case SPECIALIST_RANKIN:
                interfaceName = "getprofessor";
                break;
        }

        // With no matching name no request is sent and neither callback runs.
        if (!TextUtils.isEmpty(interfaceName)) {
            RequestInfo info = new RequestInfoOnlyPageParam(currentPage, interfaceName, httpInteraction);
            info.execute();
        }
    }

    /**
     * 接收网络请求数据的回调
     */
    protected abstract void responseFromBaseFragment(int rankinType, BaseEntity baseEntity);


}
