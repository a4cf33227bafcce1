/*
 * Shows one forum post and its replies. It reads the thread id from the launching Intent and
 * requests the post. When the post arrives, it rebuilds the list header, creates the reply adapter
 * once, wires the title-bar menu and then requests the replies. Server responses reach obtainMsg
 * under the same integer codes passed with each request, and update the favourite and like counts,
 * append new replies, confirm pinning or deletion, and check the gold balance before offering a
 * pin purchase. Quick replies are sent in place, while the multi-line editor is started for a
 * result and the reply it returns is appended in onActivityResult. Paging, the author-only filter
 * and the reply list live in the parent class, whose obtainMsg runs before the cases here.
 */
package com.talmevan.medicineforum.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.adapter.Adapter4CommentInPostDetail;
import com.talmevan.medicineforum.custom.PopWindows;
import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.entity.EPop;
import com.talmevan.medicineforum.entity.EPostDetail;
import com.talmevan.medicineforum.entity.EPostReplyList;
import com.talmevan.medicineforum.entity.EUserInfo;
import com.talmevan.medicineforum.entity.Gold;
import com.talmevan.medicineforum.exception.SunnyException;
import com.talmevan.medicineforum.pulllibrary.PullToRefreshBase;
import com.talmevan.medicineforum.pulllibrary.PullToRefreshListView;
import com.talmevan.medicineforum.share.Share;
import com.talmevan.medicineforum.view.ButtonLogicControl;
import com.talmevan.medicineforum.view.PostDetailHeadView;

import java.util.ArrayList;
import java.util.List;

public class PostDetailActivity extends PostDetailRefreshActivity implements TextWatcher {

    /**
     * Send button for the quick reply; afterTextChanged hides it while the box is empty, so an
     * empty reply cannot be tapped.
     */
    private Button quickReplyBtn;
    private EditText quickReplyEdit;
    /**
     * The post last loaded by case 39171; it is null until then, and the click handlers, menu
     * actions and share code read it directly.
     */
    private EPostDetail postDetail;

    private PostDetailHeadView postDetailHeadView;
    /**
     * Copy of the post's favourite state, taken from each loaded post and set to true after a
     * successful favourite.
     */
    private boolean isFav;
    /**
     * Created on the first send; it disables the send button while a reply is in flight, and the
     * button is enabled again on success or in requestFail.
     */
    private ButtonLogicControl sendReply;
    /**
     * Logged-in user, read once in onCreate; it supplies the user id for the author check and for
     * the reply editor, and the cached gold balance for pin purchases.
     */
    private EUserInfo userInfo;
    /**
     * Set to true once a pin purchase succeeds.
     */
    private boolean isBuyTop;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.post_detail_layout);
        super.onCreate(savedInstanceState);

        initTitle();

        // Without a logged-in user the screen shows a toast asking the user to log in again and
        // backs out instead of loading the post.
        userInfo = getCurrentLoginUserInfo();
        if (userInfo == null) {
            toast("数据获取失败，请重新登录后重试", Toast.LENGTH_SHORT);
            onBackPressed();
        } else {
            getValue();
        }
    }

    /**
     * Builds the title-bar menu items from one of two string arrays, chosen by whether the current
     * user wrote the post; each item's id is its index in that array, so the third string gets id
     * 2.
     */
    private List<EPop> getPopData() {
        List<EPop> list = new ArrayList<EPop>();
        String[] strArray;

        // authorId is an int and userId a string, so the int is turned into text before comparing;
        // authorId is only set once the post has loaded in case 39171.
        if (!userInfo.userId.equals(String.valueOf(authorId))) {
            strArray = getResources().getStringArray(R.array.detail_pop_not_author);
        } else {
            strArray = getResources().getStringArray(R.array.detail_pop_author);
        }
        if (strArray != null) {
            for (int i = 0; i < strArray.length; i++) {
                EPop pop = new EPop();
                pop.id = i;
                pop.setTitle(strArray[i]);
                list.add(pop);
            }
        }
        return list;
    }

    /**
     * True when more than seven days have passed since the post was created; createTime is in
     * seconds and is scaled to milliseconds, and a week is 7*24*60*60*1000 = 604,800,000 ms.
     */
    private boolean isLastWeek() {
        long currentTime = System.currentTimeMillis();
        long postTime = postDetail.createTime * 1000L;
        long elapsed = currentTime - postTime;
        long weekTime = 7 * 24 * 60 * 60 * 1000l;
        return elapsed > weekTime;
    }

    /**
     * Reads the thread id from the Intent extras and removes the key from the Bundle it read. The
     * detail request and its loading indicator only go out for a positive id, so a missing key
     * leaves tId at the parent's -1 and nothing is loaded.
     */
    private void getValue() {
        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            if (bd.containsKey("post_info")) {
                tId = bd.getInt("post_info");
                bd.remove("post_info");
            }
        }
        if (tId > 0) {
            show();
            sendRequestObtainPostDetail(tId, 39171);
        }
    }

    /**
     * Creates the reply list and adapter only once; later reloads of the post reuse them, so only
     * the header is rebuilt on a pull-down refresh.
     */
    private void initAdapter() {
        if (adapter == null) {
            data2Adapter = new ArrayList<EPostReplyList.EPostReply>();
            adapter = new Adapter4CommentInPostDetail(this, data2Adapter, R.layout.post_detail_comment_item);
            adapter.tid = String.valueOf(tId);
            listView.setAdapter(adapter);
        }
    }

    /**
     * Builds the header from the loaded post and keeps its owner button in the parent's ownerBtn,
     * which the author-only toggle relabels.
     */
    private void addDetailView2ListViewHead() {
        postDetailHeadView = new PostDetailHeadView(this, postDetail, this, authorId);
        ownerBtn = postDetailHeadView.ownerBtn;
        listView.addHeaderView(postDetailHeadView.getCurrentView());
    }

    @Override
    protected void findViewId() {
        pullListView = (PullToRefreshListView) findViewById(R.id.post_detail_lv_list);
        // Mode.BOTH turns on pull-down, which reloads the post, and pull-up, which loads the next
        // reply page; both callbacks are in the parent class.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        listView = pullListView.getRefreshableView();
        pullListView.setOnRefreshListener(this);

        quickReplyEdit = (EditText) findViewById(R.id.feedprofile_eet_editer);
        quickReplyBtn = (Button) findViewById(R.id.feedprofile_btn_send);
    }

    @Override
    protected void findEvent() {
        quickReplyBtn.setOnClickListener(this);
        quickReplyEdit.addTextChangedListener(this);
    }

    @Override
    protected void requestFail(SunnyException e) {
        // A failed request hides the loading indicator and, if a reply was being sent, enables the
        // send button again so the user can retry.
        super.requestFail(e);
        dismiss();
        if (sendReply != null) {
            sendReply.disabledOrEnabled(quickReplyBtn, true);
        }
    }

    @Override
    public void obtainMsg(Message msg) {
        super.obtainMsg(msg);
        switch (msg.what) {
            // 获取帖子内容
            case 39171:
                dismiss();
                postDetail = (EPostDetail) msg.obj;
                if (postDetail != null) {
                    isFav = postDetail.isFav;
                    authorId = postDetail.authorId;

                    // On a reload the old header is removed before the new one is added; otherwise
                    // each pull-down refresh would stack another copy of the post above the
                    // replies.
                    if (postDetailHeadView != null) {
                        listView.removeHeaderView(postDetailHeadView.getCurrentView());
                    }
                    hideReset();
                    addDetailView2ListViewHead();
                    initAdapter();
                    setPopWindowListener();
                    // Replies are requested only after the post arrives, because the adapter and
                    // authorId they depend on are set up just above.
                    sendRequestReplyInformation(tId, 39172);
                }
                break;
            // 回复帖子
            case 39184: {
                EPostReplyList.EPostReply object = (EPostReplyList.EPostReply) msg.obj;

                // In author-only mode a new reply is added only if its author is the post's
                // author, since other replies do not belong in that view; in both modes paging is
                // reset before the reply is added.
                if (object.code == 0) {
                    if (isOnlyMaster) {
                        if (String.valueOf(object.authorId).equals(String.valueOf(authorId)) && paging != null) {
                            paging.reset();
                            replyAddList(object);
                        }
                    } else {
                        if (paging != null) {
                            paging.reset();
                            replyAddList(object);
                        }
                    }
                    // The box is cleared only when the server accepted the reply, so rejected text
                    // stays for editing.
                    quickReplyEdit.setText("");
                    if (sendReply != null) {
                        sendReply.disabledOrEnabled(quickReplyBtn, true);
                    }
                }
                break;
            }
            // 添加收藏
            case 39188: {
                BaseEntity object = (BaseEntity) msg.obj;
                if (object.code == 0) {
                    isFav = true;
                    ImageView favImage = (ImageView) findViewById(R.id.post_detail_quick_bar_fav_iv_id);
                    favImage.setImageResource(R.drawable.faved);
                    TextView favTextView = (TextView) findViewById(R.id.post_detail_identity_quickBar_fav_tv_id);
                    // The count is incremented on the loaded post before display, so the shown
                    // number and postDetail stay equal, e.g. 4 becomes 5.
                    favTextView.setText(String.valueOf(++postDetail.favCount));
                }
                // The server's message is shown on success and failure alike.
                toast(object.message);
                break;
            }

            // 添加支持
            case 39192: {
                BaseEntity object = (BaseEntity) msg.obj;
                if (object.code == 0) {
                    ImageView favImage = (ImageView) findViewById(R.id.post_detail_quick_bar_support_iv_id);
                    favImage.setImageResource(R.drawable.supported);
                    TextView favTextView = (TextView) findViewById(R.id.post_detail_identity_quickBar_support_tv_id);
                    // The like count is incremented the same way, and the "already liked" check
                    // reads postDetail.isSupport, so it is set here.
                    postDetail.isSupport = true;
                    favTextView.setText(String.valueOf(++postDetail.supportNum));
                }
                toast(object.message);
                break;
            }

            // 申请加精
            case 39190: {
                BaseEntity object = (BaseEntity) msg.obj;
                if (object.code == 0) {
                    toast(object.message);
                }
                break;
            }
            // 购买置顶
            case 39189: {
                BaseEntity object = (BaseEntity) msg.obj;
                if (object.code == 0) {
                    // On success the purchase bar that was opened from case 39225 is closed.
                    isBuyTop = true;
                    toast(object.message);
                    bottomBar.dismiss();
                }
                break;
            }
            // 删除帖子
            case 39221: {

                BaseEntity object = (BaseEntity) msg.obj;
                if (object.code == 0) {
                    toast(object.message, Toast.LENGTH_SHORT);
                    // After a successful delete the screen closes, since the post it shows no
                    // longer exists.
                    onBackPressed();
                }
                break;
            }
            // 获取金币数
            case 39225: {
                Gold entity = (Gold) msg.obj;
                if (entity.code == 0) {
                    // A successful response refreshes both the cached and the stored balance; on
                    // failure the cached goldCoin decides. 500 is the price sent in
                    // sendBuyPostRequest, so with 499 coins the user only sees a toast with the
                    // balance, and with 500 the purchase bar opens.
                    userInfo.goldCoin = entity.gold;
                    setCurrentGold(entity.gold);
                }
                if (userInfo.goldCoin >= 500) {
                    showBottomBar(1);
                } else {
                    toast("金币不足,您当前共有" + userInfo.goldCoin + "枚金币");
                }
                break;
            }
        }
    }

    /**
     * Reorders its arguments for addLike, which takes the type before the floor, and tags the
     * response with 39192 so that case updates the like count.
     */
    public void addSupport(String tid, int floor, int type) {
        addLike(tid, type, floor, 39192);
    }

    /**
     * Appends one reply to the list; replies with no author name are ignored. When the list holds
     * only the placeholder the parent adds for an empty page, that placeholder is removed first,
     * so the first real reply replaces it.
     */
    private void replyAddList(EPostReplyList.EPostReply object) {
        if (object != null && !TextUtils.isEmpty(object.author) && data2Adapter != null) {
            if (data2Adapter.size() == 1 && data2Adapter.get(0) != null && data2Adapter.get(0).isNoneContent) {
                data2Adapter.clear();
            }
            data2Adapter.add(object);
            adapter.notifyDataSetChanged();
        }
    }

    private void setPopWindowListener() {
        // The menu listener is attached only while createPopWindow is false; the flag is set the
        // first time the menu opens, so later post reloads leave the listener in place.
        if (!createPopWindow) {
            titleBar.setRightListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A new menu is built on every tap, so its items follow the author check at
                    // that moment.
                    final PopWindows popWindows = new PopWindows(currentActivity, titleBar.getRightParent());

                    final List<EPop> popList = getPopData();
                    popWindows.data4Adapter.addAll(popList);
                    popWindows.adapter.notifyDataSetChanged();

                    popWindows.setOnClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Actions are chosen by each item's eventId; an item matching none of
                            // these cases just closes the menu.
                            switch (popList.get(position).eventId) {
                                // 收藏
                                case EPop.EVENT_ID_FAV:
                                    if (userInfo != null) {
                                        addPostFav(String.valueOf(tId), 39188);
                                    }
                                    break;
                                // 购买置顶
                                case EPop.EVENT_ID_TOP:
                                    // Buying a pin first fetches the gold balance, and the
                                    // decision is made in case 39225.
                                    getGold(39225);
                                    break;
                                // 删除帖子
                                case EPop.EVENT_ID_DEL:
                                    // Deletion only runs after the user confirms in a dialog that
                                    // names the post title.
                                    showDialog("确定删除\"" + postDetail.postTitle + "\"的帖子吗？\n删除操作不可恢复", R.string.confirm, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            deleteThread(String.valueOf(tId), 39221);
                                            dismissDialog();
                                        }
                                    });
                                    break;
                                case EPop.EVENT_ID_ESSENCE:
                                	//判断是否可以加精
                                    if(postDetail.canDigest){
                                    	applyDigest();
                                    }else{
                                    	// When the server refuses, its reason is shown, and
                                    	// nothing is shown if it sent none.
                                    	if(!TextUtils.isEmpty(postDetail.cantDigestReason)){
                                    		toast(postDetail.cantDigestReason);
                                    	}
                                    }
                                    break;
                                // 分享
                                case EPop.EVENT_ID_SHARE: {
                                    showBottomBar(0);
                                }
                                break;
                            }
                            // The menu closes after any item, including ones that only show a
                            // toast.
                            popWindows.dismiss();
                        }
                    });
                    popWindows.createPopWindows();
                    createPopWindow = true;
                }
            });
        }
    }

    
    private void applyDigest() {
        applyDigest(String.valueOf(tId), 39190);
    }

    /**
     * Type 0 opens the share sheet for this post; any other type opens the parent's bottom bar,
     * whose button sends the pin purchase. An exception from either path ends in a share-failure
     * toast.
     */
    private void showBottomBar(int type) {
        try {
            if (type == 0) {
                new Share(currentActivity, postDetail.userId, postDetail.forumId + "").show(obtainShareParam());
            } else {
                showBottomBar(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendBuyPostRequest();
                    }
                });
            }
        } catch (Exception e) {
            toast("分享失败");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Keeps the send button hidden whenever the box holds no text.
        if (TextUtils.isEmpty(s)) {
            quickReplyBtn.setVisibility(View.GONE);
        } else {
            quickReplyBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Handles this screen's buttons and then passes the click to the parent, which handles the
        // author-only toggle; a repeat favourite or like returns early and skips the parent.
        switch (v.getId()) {
            case R.id.feedprofile_btn_send: {
                if (sendReply == null) {
                    sendReply = new ButtonLogicControl();
                }
                // The button is disabled before sending so a second tap cannot send the same text
                // twice.
                sendReply.disabledOrEnabled(quickReplyBtn, false);
                sendPost(String.valueOf(tId), quickReplyEdit.getText().toString(), 39184);
                break;
            }
            case R.id.reset_load_btn:
                // Retry after a failed load: the post is requested again, which also reloads the
                // replies.
                sendRequestObtainPostDetail(tId, 39171);
                break;
            case R.id.detail_post_quickBar_share_ll_id:
                new Share(currentActivity, postDetail.userId, postDetail.forumId + "").show(obtainShareParam());
                break;
            case R.id.detail_post_quickBar_fav_ll_id:
                if (userInfo != null) {
                    // The check reads the favourite flag that came with the loaded post.
                    if (postDetail.isFav) {
                        toast("您已经收藏过了");
                        return;
                    }
                    addPostFav(String.valueOf(tId), 39188);
                }
                break;
            case R.id.detail_post_quickBar_support_ll_id:
                // The local flag blocks repeat likes. It comes from the server and is set by a
                // successful like.
                if (postDetail.isSupport) {
                    toast("您已经赞过了");
                    return;
                }
                addSupport(String.valueOf(tId), 0, 1);
                break;
            case R.id.detail_post_quickBar_message_ll_id:
                Bundle bd = new Bundle();
                bd.putString(ModifyInformationActivity.MODIFY_INFORMATION_TITLE, "回复帖子");
                bd.putInt(ModifyInformationActivity.MODIFY_INFORMATION_TYPE, ModifyInformationActivity.MULTI_LINE);
                bd.putString(ModifyInformationActivity.CURRENT_INTERFACE, "sendpost");
                // The editor receives the user and thread ids, and the reply it returns comes back
                // to onActivityResult under request code 2456.
                bd.putString("user_id", userInfo.userId);
                bd.putString("thread_id", tId + "");
                openActivityByResult(ModifyInformationActivity.class, 2456, bd);
                break;
            // 帖子主人-编辑帖子
            case R.id.detail_post_owner_bar_edit_tv_id: {
                Bundle mBundle = new Bundle();
                mBundle.putInt("post_action_type", CreateAddPostActivity.EDIT);
                mBundle.putString("post_content", postDetail.content);
                mBundle.putString("post_title", postDetail.postTitle);
                mBundle.putString("post_tid", String.valueOf(tId));
                mBundle.putString("post_fid", String.valueOf(postDetail.forumId));
                if (postDetail != null) {
                    // Attachments go through the application session rather than the Bundle, and
                    // only when the post has any.
                    if (postDetail.attachList != null && postDetail.attachList.size() != 0) {
                        application.getSession().put("post_pic", postDetail.attachList);
                    }
                }
                openActivityByResult(CreateAddPostActivity.class, 2454, mBundle);
            }
            break;

            // 帖子主人-补充帖子
            case R.id.detail_post_owner_bar_add_update_tv_id: {
                Bundle bundle = new Bundle();
                bundle.putInt("post_action_type", CreateAddPostActivity.ADD);
                bundle.putString("post_tid", String.valueOf(tId));
                bundle.putString("post_fid", String.valueOf(postDetail.forumId));
                openActivity(CreateAddPostActivity.class, bundle);
            }
            break;
        }
        super.onClick(v);
    }

    /**
     * The share text is the author's nickname and hospital separated by a blank line, cut to 50
     * characters: a 60-character text keeps characters 0 to 49, and one of 40 characters is used
     * whole.
     */
    private Share.ShareParam obtainShareParam() {
        Share.ShareParam shareParam = new Share.ShareParam();
        shareParam.title = postDetail.postTitle;
        shareParam.link = postDetail.forWardUrl;
        String content = postDetail.nickName + "\n\n" + postDetail.hospital;
        shareParam.iconPath = postDetail.headPicUrl;
        shareParam.content = content.length() >= 50 ? content.substring(0, 50) : content;
        return shareParam;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When the parent's isRefresh flag is set, returning to this screen clears the reply list
        // and requests the replies again.
        if (isRefresh) {
            data2Adapter.clear();
            sendRequestReplyInformation(tId, 39172);
        }
    }

    private void initTitle() {
        initTitle("帖子详细", R.drawable.post_detai_popwindow_switch_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Requests a pin with the fixed values 7 and 500; 500 is the gold threshold checked in case
     * 39225 before this can be reached.
     */
    private void sendBuyPostRequest() {
        applyTop(String.valueOf(tId), String.valueOf(7), String.valueOf(500), 39189);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are read; results for 2456 and 2457 may carry a serialized reply
        // under reply_content, which is appended like a quick reply.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2456:
                case 2457: {
                    Bundle bd = data.getExtras();
                    if (bd != null && bd.containsKey("reply_content")) {
                        EPostReplyList.EPostReply object = (EPostReplyList.EPostReply) bd.getSerializable("reply_content");
                        replyAddList(object);
                    }
                    break;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
