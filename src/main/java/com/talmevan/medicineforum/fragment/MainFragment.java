/*
 * Main post list for the forum in MainActivity.currentForumId. The friend forum loads through
 * GetFriendThread and any other forum through GetPostListByType. Both read currentPage and fill
 * the same list, replacing rows unless isRefresh is true. The first response builds paging, and a
 * later one rebuilds it only after obtainMsg has set isReset. Pull-down goes back to the first
 * page and replaces the rows; pull-up moves to the next page and appends. Tapping a row opens
 * PostDetailActivity with that post's tId.
 */
package com.talmevan.medicineforum.fragment;

import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.activity.MainActivity;
import com.talmevan.medicineforum.activity.PostDetailActivity;
import com.talmevan.medicineforum.adapter.Adapter4MainFragment;
import com.talmevan.medicineforum.adapter.CommonAdapter;
import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.entity.EPostDescription;
import com.talmevan.medicineforum.entity.PostType;
import com.talmevan.medicineforum.exception.SunnyException;
import com.talmevan.medicineforum.net.HttpInteraction;
import com.talmevan.medicineforum.net.Interaction;
import com.talmevan.medicineforum.net.RequestInfo;
import com.talmevan.medicineforum.net.function.GetFriendThread;
import com.talmevan.medicineforum.net.function.GetPostListByType;
import com.talmevan.medicineforum.pulllibrary.PullToRefreshBase;
import com.talmevan.medicineforum.pulllibrary.PullToRefreshListView;
import com.talmevan.medicineforum.utils.Paging;

public class MainFragment extends PullRefreshFragment<EPostDescription> {

    /**
     * Static, so it is shared by every instance; it is stamped onto each loaded entry and sent
     * with friend-thread requests.
     */
    static public PostType postType = PostType.PRAISE;

    public int flag;
    /**
     * This private field hides the inherited isReset. Only obtainMsg sets it and only setPaging
     * clears it, so it marks a paging rebuild, not a list replacement.
     */
    private boolean isReset;
    private MainActivity mainActivity;

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The host must be a MainActivity or the cast throws; the friend-thread request reads its
        // uid.
        mainActivity = (MainActivity) currentActivity;
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected int onCreateViewByLayoutId() {
        return R.layout.main_fragment;
    }

    @Override
    protected void refreshData4Adapter() {
        adapter.notifyDataSetChanged();
    }


    @Override
    protected CommonAdapter<EPostDescription> getAdapterInstance() {
        return new Adapter4MainFragment(currentActivity, data2Adapter, R.layout.main_fragment_list_item);
    }

    /**
     * 填充适配器数据，isRefresh为false时先清空原有数据
     */
    private void getAdapterData(SparseArray<EPostDescription> ePostDescriptionSparseArray, boolean isRefresh) {
        // Only pull-up passes true; every other path replaces the list.
        if (!isRefresh) {
            data2Adapter.clear();
        }
        for (int i = 0; i < ePostDescriptionSparseArray.size(); i++) {
            // SparseArray.get(i) looks up key i, not position i, so this relies on keys running
            // from 0 to size()-1; a missing key yields null and the next line throws.
            EPostDescription temp = ePostDescriptionSparseArray.get(i);
            temp.postType = postType;
            data2Adapter.add(temp);
        }
        // The test is on the whole list, so an empty page appended to existing rows keeps them
        // visible.
        if (data2Adapter.size() == 0) {
            showNoneContent();
        } else {
            hideNoneContent();
        }
        refreshData4Adapter();
    }

    @Override
    public void findView() {
        pullToRefreshListView = (PullToRefreshListView) currentView.findViewById(R.id.main_fragment_listView);
        listView = pullToRefreshListView.getRefreshableView();
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id, not the list position, is the index into data2Adapter.
                int currentPosition = (int) id;
                if (data2Adapter.get(currentPosition) != null) {
                    int tId = data2Adapter.get(currentPosition).tId;
                    Bundle bundle = new Bundle();
                    bundle.putInt("post_info", tId);
                    currentActivity.openActivity(PostDetailActivity.class, bundle);
                } else {
                    currentActivity.toast("数据异常，请刷新重试");
                }
            }
        });
    }

    @Override
    public void obtainMsg(Message msg) {
        // isReset is set before the request so that its response rebuilds paging from fresh
        // counts; the parent's handling runs after the request is sent.
        isReset = true;
        sendRequest();
        super.obtainMsg(msg);
    }

    /****************************网络请求区*****************************/

    public void sendRequestByPostDesc(final boolean isRefresh) {
        show();
        hideReset();
        Interaction getDetail = new HttpInteraction() {
            @Override
            public void response(BaseEntity entity) {
                // Shown again because a failed load hides the list.
                pullToRefreshListView.setVisibility(View.VISIBLE);
                EPostDescription ePostDescription = (EPostDescription) entity;
                setPaging(ePostDescription);
                if (ePostDescription != null) {
                    getAdapterData(ePostDescription.postDescriptionSparseArray, isRefresh);
                    hideReset();
                }
                dismiss();
                pullToRefreshListView.onRefreshComplete();
            }

            @Override
            public void fail(SunnyException exception) {
                currentActivity.toast(exception.message);
                pullToRefreshListView.setVisibility(View.GONE);
                dismiss();
                showReset();
                pullToRefreshListView.onRefreshComplete();

            }
        };
        // The forum id and currentPage are read now; later changes do not affect a request already
        // sent.
        RequestInfo getPostList = new GetPostListByType(MainActivity.currentForumId, currentPage, "getThreadListByType", getDetail);
        getPostList.execute();
    }

    private void setPaging(EPostDescription ePostDescription) {
        if (paging == null) {
            paging = new Paging(ePostDescription.itemCount, ePostDescription.currentPage, ePostDescription.perPageNum);
        } else {
            // After obtainMsg the next response rebuilds paging with reSet, whose returned page
            // becomes currentPage; otherwise the existing paging is kept unchanged.
            if (isReset) {
                currentPage = paging.reSet(ePostDescription.itemCount, ePostDescription.currentPage, ePostDescription.perPageNum);
                isReset = false;
            }
        }
    }

    /**
     * Loads threads for the friend forum, passing the shared postType and the host's uid; on
     * failure it hides nothing and shows no reset control, unlike sendRequestByPostDesc.
     */
    private void sendRequestGetFriendThread(final boolean isRefresh) {
        show();
        Interaction getDetail = new HttpInteraction() {
            @Override
            public void response(BaseEntity entity) {
                EPostDescription ePostDescription = (EPostDescription) entity;
                if (ePostDescription != null) {
                    setPaging(ePostDescription);
                    getAdapterData(ePostDescription.postDescriptionSparseArray, isRefresh);
                    currentActivity.dismiss();
                    pullToRefreshListView.onRefreshComplete();
                }
            }

            @Override
            public void fail(SunnyException exception) {
                currentActivity.dismiss();
                currentActivity.toast(exception.message);
                pullToRefreshListView.onRefreshComplete();
            }
        };
        RequestInfo getPostList = new GetFriendThread(mainActivity.uid, postType, currentPage, "getFriendThread", getDetail);
        getPostList.execute();
    }

    @Override
    public void onClick(View v) {
        // Always uses the post-type request for currentPage and replaces the list, whichever forum
        // is selected.
        sendRequestByPostDesc(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (paging != null) {
            int page = paging.getCurrentPage();

            // A page other than -1 becomes currentPage and is appended; -1 means the last page is
            // already loaded, so the indicator is stopped here.
            if (page != -1) {
                currentPage = page;
                sendRequest(true);
            } else {
                currentActivity.toast(getString(R.string.none_page));
                onRefreshComplete();
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Only currentPage returns to the first page; isReset stays unset, so paging is not
        // rebuilt, while the no-argument sendRequest still replaces the rows.
        clearPaging();
        sendRequest();
    }

    /**
     * Same routing as sendRequest(false): the friend forum id picks the friend-thread request, and
     * any other id picks the post-type request.
     */
    private void sendRequest() {
        if (MainActivity.currentForumId == MainActivity.FRIEND_FORUM_ID) {
            sendRequestGetFriendThread(false);
        } else {
            sendRequestByPostDesc(false);
        }
    }

    private void sendRequest(boolean isRefresh) {
        if (MainActivity.currentForumId == MainActivity.FRIEND_FORUM_ID) {
            sendRequestGetFriendThread(isRefresh);
        } else {
            sendRequestByPostDesc(isRefresh);
        }
    }

    /**
     * Resets the page without sending anything; before the first response there is no paging and
     * currentPage is left as it is.
     */
    public void clearPaging() {
        if (paging != null) {
            currentPage = paging.reset();
        }
    }

}
