/*
 * Edits one piece of text, such as a nickname, a profile or a post reply, and sends it through the
 * call named by an interface string. getValue reads either a serialized Reply under
 * "reply_content" or separate extras, and chooseStyle then shows the single-line or the multi-line
 * editor. A save click runs verify, which copies the text of the editor for the current mode into
 * content, and sendRequest picks the call from interfaceName. Each call carries a request code
 * that obtainMsg switches on when the reply message arrives, and code 0 closes the screen. After a
 * successful nickname or profile change, obtainMsg writes content into the login user info.
 */
package com.talmevan.medicineforum.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.entity.EPostReplyList;
import com.talmevan.medicineforum.entity.Reply;

public class ModifyInformationActivity extends BaseActivityExistCommonInterface {

    private String threadId;
    private String content;
    private String userId;
    /**
     * Set only when the intent carries "reply_content". When it is set, sendPost uses the overload
     * that takes the whole Reply, with content copied into it.
     */
    private Reply reply;
    public static String MODIFY_INFORMATION_TITLE = "modify_information_title";
    public static String MODIFY_INFORMATION_TYPE = "MODIFY_INFORMATION_TYPE";
    public static String EDIT_TEXT_ENABLED = "enabled";
    public static String CURRENT_TEXT = "current_text";
    public static String CURRENT_INTERFACE = "current_interface";
    /**
     * MULTI_LINE and SINGLE_LINE are only compared for equality. Any mode value other than
     * MULTI_LINE gets the single-line editor in chooseStyle and in verify.
     */
    public static int MULTI_LINE = 2449;
    public static int SINGLE_LINE = 2450;
    /**
     * Cleared whenever the EDIT_TEXT_ENABLED key is present, whatever its value. The editor is
     * then disabled and the save button hidden.
     */
    private boolean enabled = true;
    private String interfaceName;
    private EditText multiLineET;
    private EditText singleLineET;
    private LinearLayout multiLineParent;
    private LinearLayout nameAndFloorParent;
    private LinearLayout singleLineParent;
    private TextView nameTv;
    private TextView floorTv;
    private Button saveBtn;
    private String title = "编辑资料";
    private int currentEditMode = SINGLE_LINE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getValue writes to view fields such as nameTv and saveBtn, so findViewId must bind them
        // from this layout before getValue runs.
        setContentView(R.layout.modify_information_layout);
        super.onCreate(savedInstanceState);
        getValue();
        initTitle(title);
    }

    @Override
    protected void sendRequest() {
        super.sendRequest();
        // An empty or missing interfaceName sends nothing. Request codes 39177, 39220 and 39184
        // must match the cases in obtainMsg, which routes each reply by them.
        if (!TextUtils.isEmpty(interfaceName)) {
            if (interfaceName.equals("setprofile")) {
                setUserProFile(content, 39177);
            } else if (interfaceName.equals("setNickName")) {
                setUserNickName(content, 39220);
            } else if (interfaceName.equals("sendpost") && reply == null) {
                sendPost(threadId, content, 39184);
            } else if (interfaceName.equals("sendpost") && reply != null) {
                // The edited text replaces the Reply's content before the whole Reply object is
                // sent.
                reply.content = content;
                sendPost(reply, 39184);
            }
        }
    }

    private void getValue() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            // Reply mode never reads MODIFY_INFORMATION_TYPE, so currentEditMode stays SINGLE_LINE
            // and chooseStyle shows the single-line editor. CURRENT_TEXT is not used to fill the
            // editor in this branch.
            if (bundle.containsKey("reply_content")) {
                reply = (Reply) bundle.getSerializable("reply_content");
                title = reply.title;
                interfaceName = reply.interfaceName;
                // The "@name" and floor row appears only when both values are non-empty. For
                // example, nickName "li" and floor "3" show "@li" and "3".
                if (!TextUtils.isEmpty(reply.nickName) && !TextUtils.isEmpty(reply.floor)) {
                    nameAndFloorParent.setVisibility(View.VISIBLE);
                    nameTv.setText("@" + reply.nickName);
                    floorTv.setText(reply.floor);
                }
                chooseStyle();
            } else {
                // Each key is read only if present, and absent keys keep the field defaults: the
                // title stays "编辑资料" and the mode stays SINGLE_LINE.
                if (bundle.containsKey(EDIT_TEXT_ENABLED)) {
                    enabled = false;
                    saveBtn.setVisibility(View.GONE);
                    bundle.remove(EDIT_TEXT_ENABLED);
                }
                if (bundle.containsKey(MODIFY_INFORMATION_TITLE)) {
                    title = bundle.getString(MODIFY_INFORMATION_TITLE);
                    bundle.remove(MODIFY_INFORMATION_TITLE);
                }
                if (bundle.containsKey("thread_id")) {
                    threadId = bundle.getString("thread_id");
                    bundle.remove("thread_id");
                }
                if (bundle.containsKey(MODIFY_INFORMATION_TYPE)) {
                    currentEditMode = bundle.getInt(MODIFY_INFORMATION_TYPE);
                }
                if (bundle.containsKey(CURRENT_INTERFACE)) {
                    interfaceName = bundle.getString(CURRENT_INTERFACE);
                    bundle.remove(CURRENT_INTERFACE);
                }
                if (bundle.containsKey("user_id")) {
                    userId = bundle.getString("user_id");
                    bundle.remove("user_id");
                }
                // chooseStyle must run before CURRENT_TEXT is applied, because
                // returnVisibleEditText picks the editor by the visibility that chooseStyle sets.
                chooseStyle();
                if (bundle.containsKey(CURRENT_TEXT)) {
                    String content = bundle.getString(CURRENT_TEXT);
                    returnVisibleEditText().setText(content);
                }
            }
        }
    }

    private void chooseStyle() {
        if (currentEditMode == MULTI_LINE) {
            singleLineParent.setVisibility(View.GONE);
            multiLineParent.setVisibility(View.VISIBLE);
            multiLineET.setEnabled(enabled);
        } else {
            multiLineParent.setVisibility(View.GONE);
            singleLineParent.setVisibility(View.VISIBLE);
            singleLineET.setEnabled(enabled);
        }
    }


    @Override
    protected void findViewId() {
        multiLineParent = (LinearLayout) findViewById(R.id.modify_information_multi_row_parent_id);
        singleLineParent = (LinearLayout) findViewById(R.id.modify_information_single_row_parent_id);
        nameTv = (TextView) findViewById(R.id.modify_information_name_tv_id);
        floorTv = (TextView) findViewById(R.id.modify_information_floor_tv_id);
        nameAndFloorParent = (LinearLayout) findViewById(R.id.reply_name_and_floor_parent);
        multiLineET = (EditText) findViewById(R.id.modify_information_multi_row_et_id);
        singleLineET = (EditText) findViewById(R.id.modify_information_single_row_et_id);
        saveBtn = (Button) findViewById(R.id.modify_save_btn_id);
    }

    @Override
    protected void findEvent() {
        saveBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify_save_btn_id:
                if (!enabled) {
                    onBackPressed();
                }
                if (verify()) {
                    sendRequest();
                }
                break;
        }
        super.onClick(v);
    }

    private boolean verify() {
        // The text comes from the editor that matches currentEditMode, the same rule chooseStyle
        // used to make that editor visible.
        if (currentEditMode == SINGLE_LINE) {
            content = singleLineET.getText().toString();
        } else {
            content = multiLineET.getText().toString();
        }
        return checkUserInput(content);
    }

    /**
     * Accepts every string, including an empty one, so verify never blocks sendRequest.
     */
    private boolean checkUserInput(String content) {
        return true;
    }

    private EditText returnVisibleEditText() {
        // Chooses by the multi-line parent's visibility, not by currentEditMode, so the result is
        // right only after chooseStyle has run.
        return multiLineParent.getVisibility() == View.VISIBLE ? multiLineET : singleLineET;
    }

    @Override
    public void obtainMsg(Message msg) {
        // msg.obj is cast to BaseEntity for every message, before the request code is checked.
        BaseEntity baseEntity = (BaseEntity) msg.obj;
        switch (msg.what) {
            case 39177:
                if (baseEntity.code == 0) {
                    onBackPressed();
                    // The login user gets the content that was sent, not text from the response. A
                    // non-zero code leaves the screen and the user info unchanged, apart from the
                    // dismiss below.
                    getCurrentLoginUserInfo().profile = content;
                    toast(baseEntity.message);
                }
                break;
            case 39184:
                if (baseEntity.code == 0) {
                    EPostReplyList.EPostReply ePostReply = (EPostReplyList.EPostReply) baseEntity;
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The returned reply goes back under the same "reply_content" key this screen
                    // reads. setResult comes before onBackPressed so the result is set when the
                    // screen closes.
                    bundle.putSerializable("reply_content", ePostReply);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    onBackPressed();
                }
                break;
            case 39220:
                if (baseEntity.code == 0) {
                    onBackPressed();
                    getCurrentLoginUserInfo().nickName = content;
                    toast(baseEntity.message);
                }
                break;
        }
        // dismiss runs for every message, success or not, before the base handler.
        dismiss();
        super.obtainMsg(msg);
    }
}
