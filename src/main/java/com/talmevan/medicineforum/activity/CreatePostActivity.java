/*
 * Composes a new forum post. onCreate loads the forum tree from the session, preselects a forum
 * from the "forum_id" extra, requests the user's gold with message id 39225 and sets up the
 * publish button. The gold reply arrives in obtainMsg and sets currentGold, which decides whether
 * a reward post may be chosen and bounds the reward picker. Publishing checks the form, copies the
 * title and content into postThreadParam, verifies the reward amount for reward posts and then
 * sends the thread.
 */
package com.talmevan.medicineforum.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.adapter.Adapter4UploadRecyclerView;
import com.talmevan.medicineforum.custom.UploadImgView;
import com.talmevan.medicineforum.entity.EAllForum;
import com.talmevan.medicineforum.entity.EUserInfo;
import com.talmevan.medicineforum.entity.Gold;
import com.talmevan.medicineforum.entity.SendPostThreadParam;
import com.talmevan.medicineforum.view.AmountInDecreaseView;

public class CreatePostActivity extends BaseCreatePostActivity {
    /**
     * Gold balance that gates and bounds reward posts. It stays 0 until the gold reply arrives, so
     * the reward option is refused before then.
     */
    private int currentGold;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.create_post_layout);
        super.onCreate(savedInstanceState);
        // Read before getValueByBundle, which indexes into it.
        allForum = (EAllForum) application.getSession().get("AllForum");
        postThreadParam = new SendPostThreadParam();
        getValueByBundle();
        getGold(39225);
        initTitle("发布一个新帖子", "发布", new View.OnClickListener() {
            public void onClick(View v) {
                postMessage();
            }
        });
    }

    private void getValueByBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("forum_id")) {
            // 设置fid
            int prePosition = bundle.getInt("forum_id") - 1;
            EAllForum eAllForum = allForum.childForum.get(prePosition);
            forumTV.setText(eAllForum.forumName);
            postThreadParam.fid = String.valueOf(eAllForum.forumID);
        }
    }

    @Override
    public void obtainMsg(Message msg) {
        switch (msg.what) {
            case 39225:
                Gold gold = (Gold) msg.obj;
                // On success the server balance is stored and displayed. Otherwise the cached
                // login user's goldCoin is stored, and the display is not updated.
                if (gold.code == 0) {
                    currentGold = gold.gold;
                    setCurrentGold(currentGold);
                } else {
                    currentGold = getCurrentLoginUserInfo().goldCoin;
                }
                break;
            default:
                break;
        }
        // Every message, 39225 included, is passed on to the base handler after this one.
        super.obtainMsg(msg);
    }

    @Override
    protected void findViewId() {
        chooseImg = (ImageView) findViewById(R.id.create_post_choose_img_iv_id);
        uploadImgView = (UploadImgView) findViewById(R.id.create_post_choose_img_view_id);
        chooseImgParent = (RelativeLayout) findViewById(R.id.create_post_choose_img_iv_parent_id);
        badger = (TextView) findViewById(R.id.create_add_pic_icon_count);
        forumLayout = (LinearLayout) findViewById(R.id.member_information_attention_parent_id);
        forumTV = (TextView) findViewById(R.id.choose_forum_tv_id);
        postTypeRadio = (RadioGroup) findViewById(R.id.create_post_type_rg_parent_id);
        inDecreaseView = (AmountInDecreaseView) findViewById(R.id.create_post_input_reward_id);
        titleET = (EditText) findViewById(R.id.create_post_title_et_id);
        contentET = (EditText) findViewById(R.id.create_post_content_et_id);
        saveDraft = (ImageView) findViewById(R.id.create_post_save_draft);
        getDraft = (ImageView) findViewById(R.id.create_post_get_draft);
        super.findViewId();
    }

    @Override
    protected void findEvent() {
        chooseImgParent.setOnClickListener(this);
        forumLayout.setOnClickListener(this);
        postTypeRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radioButtonId = group.getCheckedRadioButtonId();
                // A support post clears the reward option by hiding the amount picker.
                if (radioButtonId == R.id.create_post_gather_support_rb_id) {
                    postThreadParam.special = "good";
                    inDecreaseView.setVisibility(View.GONE);
                } else {// 悬赏贴
                    // A reward post needs at least 100 gold. Below that, the selection is switched
                    // back to the support button, which calls this listener again and sets special
                    // to "good".
                    if (currentGold < 100) {
                        toast(getString(R.string.gold_little));
                        group.check(R.id.create_post_gather_support_rb_id);
                    } else {
                        postThreadParam.special = "reward";
                        toast("您当前共有" + currentGold + "个金币");
                        // With 350 gold the picker allows amounts from 100 to 350.
                        inDecreaseView.setNumberRange(100, currentGold);
                        inDecreaseView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        uploadImgView.setDelImageListener(new Adapter4UploadRecyclerView.OnDelImg() {
            public void delImg(View view, int position) {
                // pics is trimmed in step with deletions from the grid; positions past its end are
                // ignored.
                if (pics != null && pics.size() > position) {
                    pics.remove(position);
                }
            }
        });
        super.findEvent();
    }

    /**
     * 发帖子
     */
    private void postMessage() {
        if (checkCreatePost()) {
            // The dialog opened here is closed by dismiss below if the reward check fails.
            showNoneCancel();
            // 帖子标题
            postThreadParam.subject = subTitle;
            // 帖子内容
            postThreadParam.content = content;
            // Only reward posts carry a gold amount, and they are sent only once checkReward
            // passes.
            if (postThreadParam.special.equals("reward")) {
                if (checkReward()) {
                    postThreadParam.goldCount = inDecreaseView.getNumber();
                } else {
                    dismiss();
                    return;
                }
            }
            sendPostThread(postThreadParam, 39184);
        }
    }

    /**
     * Checks the reward amount against the cached login user's goldCoin, not currentGold. Each
     * failure (no user, an amount of 0, or an amount above the balance) gets its own toast.
     */
    private boolean checkReward() {
        boolean canSend = false;
        EUserInfo userInfo = getCurrentLoginUserInfo();
        if (userInfo != null) {
            // An amount of 0 is treated as no amount entered.
            if (inDecreaseView.getNumber() != 0) {
                if (userInfo.goldCoin >= inDecreaseView.getNumber()) {
                    canSend = true;
                } else {
                    toast("您当前金币不足支付悬赏金额");
                }
            } else {
                toast("请输入悬赏金额");
            }
        } else {
            toast("数据异常，请重新登录");
        }
        return canSend;
    }
}
