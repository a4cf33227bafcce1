/*
 * Shows one private-message conversation as a pull-to-refresh list with a text and emoji input
 * bar. onCreate sets the layout, init binds the adapter to the shared mMessages list, and the
 * bundle's session id then starts the first page load. Pages and send confirmations return through
 * obtainMsg, keyed by the same request codes passed to getMessageListByCurrentUser and
 * sendMessage. Pulling down loads older pages and prepends them, while the title-bar button
 * reloads from page zero. The emoji panel and the soft keyboard are switched so only one is open,
 * and back closes them before leaving.
 */
package com.talmevan.medicineforum.activity.chat;

import android.app.Service;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.activity.BaseActivityExistCommonInterface;
import com.talmevan.medicineforum.custom.emoji.EmoteInputView;
import com.talmevan.medicineforum.custom.emoji.EmoticonsEditText;
import com.talmevan.medicineforum.entity.EChatList;
import com.talmevan.medicineforum.entity.Message;
import com.talmevan.medicineforum.pulllibrary.PullToRefreshBase;
import com.talmevan.medicineforum.pulllibrary.PullToRefreshListView;
import com.talmevan.medicineforum.utils.Paging;

import java.util.ArrayList;
import java.util.List;

/**
 * 私信会话页面
 */
public class ChatActivity extends BaseActivityExistCommonInterface implements
        View.OnClickListener, View.OnTouchListener, TextWatcher {
    protected Button mBtnTextDitorSend;
    protected LinearLayout mLayoutRounds;
    protected EmoticonsEditText mEetTextDitorEditer;
    protected PullToRefreshListView pullToRefreshListView;
    protected ListView mClvList;
    protected LinearLayout mLayoutFullScreenMask;
    protected EmoteInputView mInputView;
    protected ChatAdapter mAdapter;
    /**
     * Shared by reference with mAdapter and kept oldest first, so any change here shows only after
     * notifyDataSetChanged.
     */
    protected List<Message> mMessages = new ArrayList<Message>();
    /**
     * Null until the first page arrives; the title-bar reload sets it back to null so the next
     * response rebuilds it from fresh counts.
     */
    private Paging paging;
    private String currentUserHeadImg;
    private String sessionId;
    /**
     * Trimmed text of the message being sent, held until the send response appends it in
     * obtainMsg.
     */
    private String content;
    private String userId;
    /**
     * Recipient passed to sendMessage; the value "1" also hides the bottom input bar.
     */
    private String messageUid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so any view lookup made during the base class's
        // onCreate can find these views.
        setContentView(R.layout.activity_chat);
        super.onCreate(savedInstanceState);

        initTitle("私信", "刷新", this);
        // init reads mInputView, mEetTextDitorEditer and mClvList, so findViewId must already have
        // assigned them; it also sets userId, which obtainMsg needs before any page arrives.
        init();
        getValueByBundle();
    }

    private void getValueByBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("message_id")) {
                sessionId = bundle.getString("message_id");
                // Keys are removed after being read, so re-reading these extras later will not
                // load or apply them a second time.
                bundle.remove("message_id");
                getMessageListByCurrentUser(sessionId, 39205);
            }
            if (bundle.containsKey("message_user_id")) {
                messageUid = bundle.getString("message_user_id");
                if (messageUid.equals("1")) {
                    this.findViewById(R.id.bottom_chat_tool).setVisibility(View.GONE);
                }
                bundle.remove("message_user_id");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the emoji panel, then the keyboard when the window's soft-input state
        // is visible, and only otherwise leaves the screen.
        if (mInputView.isShown()) {
            mInputView.setVisibility(View.GONE);
        } else if (this.getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
            hideKeyBoard();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void findViewId() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.chat_clv_list);
        mClvList = pullToRefreshListView.getRefreshableView();
        mLayoutRounds = (LinearLayout) findViewById(R.id.chat_layout_rounds);
        mInputView = (EmoteInputView) findViewById(R.id.chat_eiv_inputview);
        mBtnTextDitorSend = (Button) findViewById(R.id.chat_textditor_btn_send);
        mEetTextDitorEditer = (EmoticonsEditText) findViewById(R.id.chat_textditor_eet_editer);
        mLayoutFullScreenMask = (LinearLayout) findViewById(R.id.fullscreen_mask);


    }

    @Override
    protected void findEvent() {
        mBtnTextDitorSend.setOnClickListener(this);
        mEetTextDitorEditer.addTextChangedListener(this);
        mEetTextDitorEditer.setOnTouchListener(this);
        mLayoutFullScreenMask.setOnTouchListener(this);
        // Only pulling from the top is enabled, which is how older pages are fetched.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉加载更多数据
                if (paging != null) {
                    // A result of -1 means no page is left, which triggers the none_page toast
                    // instead of a request.
                    int page = paging.getCurrentPage();
                    if (page != -1) {
                        // Stored in the inherited currentPage before the request is made, so the
                        // request uses this page.
                        currentPage = page;
                        getMessageListByCurrentUser(sessionId, 39205);
                    } else {
                        toast(getString(R.string.none_page));
                    }
                }
                // Runs even when no request was made, for example before the first page has set
                // paging, so the pull header always resets.
                onRefreshComplete(refreshView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
    }

    private void init() {
        mInputView.setEditText(mEetTextDitorEditer);
        mAdapter = new ChatAdapter(application, currentActivity, mMessages);
        mClvList.setAdapter(mAdapter);
        userId = getCurrentLoginUserInfo().userId;
        currentUserHeadImg = getCurrentLoginUserInfo().icon;
    }

    @Override
    public void obtainMsg(android.os.Message msg) {
        switch (msg.what) {
            case 39205://获取私信会话的列表
                EChatList chatList = (EChatList) msg.obj;
                // Only the first response creates paging; later pages reuse it, and only the
                // current page it reports moves forward.
                if (paging == null) {
                    paging = new Paging(chatList.count, chatList.currentPage,
                            chatList.limit);
                }
                for (EChatList.EChat chat : chatList.chatList) {
                    Message.MESSAGE_TYPE message_type;
                    String headImgURL;
                    // When the current user is the recipient, the row is shown as received with
                    // the partner's avatar; otherwise it is shown as sent with the user's own
                    // avatar.
                    if (userId.equals(chat.toUserId)) {
                        //对方消息
                        message_type = Message.MESSAGE_TYPE.RECEIVER;
                        headImgURL = chat.headImg;
                    } else {
                        //自己消息
                        message_type = Message.MESSAGE_TYPE.SEND;
                        headImgURL = currentUserHeadImg;
                    }
                    Message message = new Message(chat.postDate, chat.content, headImgURL,
                            message_type, chat.fid, chat.title);
                    // 每页从新到旧返回，逐条插到最前，整个列表保持从旧到新
                    mMessages.add(0, message);
                }
                mAdapter.notifyDataSetChanged();
                // Each page load jumps to the newest message at the bottom, even after loading
                // older pages.
                scrollMyListViewToBottom();
                break;
            case 39218://发送消息
                // The timestamp is in seconds (milliseconds divided by 1000), matching the
                // postDate values built from the server.
                mMessages.add(new Message(System.currentTimeMillis() / 1000, content,
                        currentUserHeadImg, Message.MESSAGE_TYPE.SEND));
                content = "";
                mAdapter.notifyDataSetChanged();
                mClvList.setSelection(mMessages.size());
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_textditor_btn_send:
                content = mEetTextDitorEditer.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    mEetTextDitorEditer.setText(null);
                    // The field is cleared before sending, and the trimmed text stays in content
                    // until the 39218 response appends it.
                    sendMessage(messageUid, content, 39218);
                } else {
                    toast("不能发送空白信息");
                }
                hideKeyBoard();
                break;
            case R.id.title_bar_right_button:
                // Clearing paging, currentPage and the list together makes the next 39205 response
                // rebuild everything from the first page.
                paging = null;
                currentPage = 0;
                mMessages.clear();
                getMessageListByCurrentUser(sessionId, 39205);
                break;
        }
        // Passed on to the base class after this class's own cases, so its shared title-bar
        // handling also runs.
        super.onClick(v);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.chat_textditor_eet_editer) {
            showKeyBoard();
        }
        // Returning false lets the editor still handle the touch normally, such as placing the
        // cursor; touches on the mask do nothing here.
        return false;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The send button is shown only while the editor holds some text.
        if (TextUtils.isEmpty(s)) {
            mBtnTextDitorSend.setVisibility(View.GONE);
        } else {
            mBtnTextDitorSend.setVisibility(View.VISIBLE);
        }
    }

    private void scrollMyListViewToBottom() {
        // Posted so the selection runs after the list has laid out the rows added by
        // notifyDataSetChanged.
        mClvList.post(new Runnable() {
            @Override
            public void run() {
                mClvList.setSelection(mClvList.getCount() - 1);
            }
        });
    }

    public void refreshAdapter() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 显示软键盘(若表情键盘处于显示状态，会先隐藏掉表情键盘)
     */
    protected void showKeyBoard() {
        if (mInputView.isShown()) {
            mInputView.setVisibility(View.GONE);
        }
        // Focus is requested first because showSoftInput targets the focused view.
        mEetTextDitorEditer.requestFocus();
        ((InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE))
                .showSoftInput(mEetTextDitorEditer, 0);
    }

    /**
     * 隐藏软键盘
     */
    protected void hideKeyBoard() {
        ((InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void onRefreshComplete(final PullToRefreshBase pullListView) {
        // Posted through the handler so the refresh ends after the current pull callback has
        // returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                pullListView.onRefreshComplete();
            }
        });
    }
}
