/*
 * Shared screen logic for writing a forum post: it gathers title and content, lets the user pick a
 * child forum, picks or photographs pictures, and saves or restores drafts through DraftTool.
 * Publishing runs as a chain of handler messages in obtainMsg. The send-post reply stores the
 * thread id, each chosen picture is decoded on a background thread and posted back as message -1,
 * and each upload reply is counted. Once every picture has answered, the collected attachment ids
 * are bound to the thread. pics, attachImgId, originImgCount and postThreadParam are shared by all
 * these steps, and postThreadParam must be set before drafts, forum choice or binding use it.
 */
package com.talmevan.medicineforum.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.talmevan.medicineforum.Const;
import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.custom.ActionSheet;
import com.talmevan.medicineforum.custom.PopWindows;
import com.talmevan.medicineforum.custom.UploadImgView;
import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.entity.EAllForum;
import com.talmevan.medicineforum.entity.EPop;
import com.talmevan.medicineforum.entity.ESendPost;
import com.talmevan.medicineforum.entity.EUploadAttach;
import com.talmevan.medicineforum.entity.EUploadImgList;
import com.talmevan.medicineforum.entity.SendPostThreadParam;
import com.talmevan.medicineforum.exception.SunnyException;
import com.talmevan.medicineforum.system.ThreadManager;
import com.talmevan.medicineforum.utils.Utils;
import com.talmevan.medicineforum.view.AmountInDecreaseView;
import com.talmevan.medicineforum.view.DraftTool;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaseCreatePostActivity extends PhotoActivity {
    protected EAllForum allForum;
    protected EditText titleET, contentET;
    protected RelativeLayout chooseImgParent;
    protected ImageView chooseImg, save, getDraft, open, saveDraft;
    protected UploadImgView uploadImgView;
    protected DraftTool draftTool;
    private AlphaAnimation mShowAnimation = null;
    protected TextView badger, forumTV;
    protected RadioGroup postTypeRadio;
    protected LinearLayout forumLayout;
    protected String fid, subTitle, content;
    /**
     * originImgCount counts attachments that existed before the new pictures; new picture indexes
     * start after it, and it is subtracted when checking whether every new upload succeeded.
     */
    protected int status, originImgCount;
    /**
     * Each entry is a local path, or "path@description" when the picture carries a description;
     * null means no pictures are pending.
     */
    protected List<String> pics;
    /**
     * Attachment ids, including the ones counted by originImgCount, joined by getAttachIdParam
     * when binding; the list is synchronized.
     */
    protected List<Integer> attachImgId = Collections.synchronizedList(new ArrayList<Integer>());
    /**
     * Index in attachImgId of the attachment whose delete request is pending; -1 means none.
     */
    protected int delPosition = -1;
    /**
     * Post parameters shared by draft saving and loading, the forum popup and bindAttach; they
     * must be set before any of these run.
     */
    protected SendPostThreadParam postThreadParam;
    /**
     * Counts upload replies for the current batch, whether or not they succeeded; it is reset to 0
     * once it reaches pics.size().
     */
    private int successImgCount;
    protected AmountInDecreaseView inDecreaseView;
    /**
     * Thread id taken from the send-post reply and passed to insertAttach in bindAttach.
     */
    private String tId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate, using the database helper held by application.
        draftTool = new DraftTool(application.dbHelper);
    }

    /**
     * Shows the picture count on badger, or hides badger when the list is empty.
     */
    public void setBadger(List<EUploadImgList.EUploadImg> adapterList) {
        int length = adapterList.size();
        if (length == 0) {
            badger.setVisibility(View.GONE);
        } else {
            badger.setVisibility(View.VISIBLE);
            badger.setText(String.valueOf(length));
        }
    }

    protected void setShowAnimation(View v, int time) {
        if (v == null || time < 0) return;

        // Cancels a still-running fade so that only one show animation is tracked at a time.
        if (mShowAnimation != null) mShowAnimation.cancel();
        mShowAnimation = new AlphaAnimation(0.f, 1.f);
        mShowAnimation.setDuration(time);
        // Keeps the view at full opacity after the fade ends.
        mShowAnimation.setFillAfter(true);
        v.startAnimation(mShowAnimation);
    }

    /**
     * Joins ids with commas and cuts the trailing comma: ids 12 and 15 give "12,15,", and the
     * substring up to index 5 gives "12,15". Only bindAttach calls it, and only when attachImgId
     * is non-empty.
     */
    protected String getAttachIdParam() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int id : attachImgId) {
            stringBuilder.append(id).append(",");
        }
        String result = stringBuilder.toString();
        int endSize = result.lastIndexOf(",");
        return result.substring(0, endSize);
    }

    @Override
    protected void findEvent() {
        // save and open share this activity's onClick; the base class then wires its own views.
        save.setOnClickListener(this);
        open.setOnClickListener(this);
        super.findEvent();
    }

    @Override
    protected void findViewId() {
        // Base views are looked up first, then the two draft buttons.
        super.findViewId();
        save = (ImageView) findViewById(R.id.create_post_save_draft);
        open = (ImageView) findViewById(R.id.create_post_get_draft);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_post_choose_img_iv_parent_id:
                // Toggles the picture panel; only showing it plays the 500 ms fade-in.
                int visible = uploadImgView.getVisibility();
                if (visible == View.VISIBLE) {
                    uploadImgView.setVisibility(View.GONE);
                } else {
                    uploadImgView.setVisibility(View.VISIBLE);
                    setShowAnimation(uploadImgView, 500);
                }
                break;
            case R.id.create_post_save_draft:
                saveDraft();
                break;
            case R.id.create_post_get_draft:
                // A null draft means nothing is stored; this early return also skips the
                // super.onClick call at the end of the method.
                if (application.dbHelper.getDraft() == null) {
                    toast("暂无草稿保存");
                    return;
                } else if (TextUtils.isEmpty(titleET.getText().toString()) && TextUtils.isEmpty(contentET.getText().toString())) {
                    // With both fields empty, the draft replaces postThreadParam outright.
                    postThreadParam = draftTool.createPostViewByDraft(titleET, contentET);
                } else {
                    showDialog("取出草稿会覆盖当前内容，是否继续", R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // After confirmation, only subject and content are copied into the
                            // existing postThreadParam, so its forum id and other fields are kept.
                            SendPostThreadParam param = draftTool.createPostViewByDraft(titleET, contentET);
                            postThreadParam.subject = param.subject;
                            postThreadParam.content = param.content;
                            dismissDialog();
                        }
                    });
                }
                break;
            case R.id.member_information_attention_parent_id:
                // Fills a popup anchored at forumTV with the child forums; picking one shows its
                // title and sets postThreadParam.fid.
                final PopWindows popWindows = new PopWindows(currentActivity, forumTV);
                popWindows.setOnClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        EPop ePop = popWindows.adapter.getItem(position);
                        forumTV.setText(ePop.title);
                        postThreadParam.fid = String.valueOf(ePop.id);
                        popWindows.dismiss();
                    }
                });
                popWindows.data4Adapter.addAll(getPopWindowData());
                popWindows.adapter.notifyDataSetChanged();
                popWindows.createPopWindows();
                break;
            case R.id.upload_img_item_iv_id:
                showActionSheet();
                break;
        }
        // Runs after every case above except the no-draft return.
        super.onClick(v);
    }

    /**
     * Turns allForum's child forums into popup entries; a null allForum, or a null or empty child
     * list, gives an empty list.
     */
    private List<EPop> getPopWindowData() {
        List<EPop> list = new ArrayList<>();
        if (allForum == null) return list;
        int size = allForum.childForum != null ? allForum.childForum.size() : 0;
        if (allForum.childForum != null && size > 0) {
            for (int i = 0; i < size; i++) {
                EAllForum eAllForum = allForum.childForum.get(i);
                // forum 99 is not offered as a posting target
                if (eAllForum.forumID != MainActivity.FRIEND_FORUM_ID) {
                    EPop ePop = new EPop();
                    ePop.id = eAllForum.forumID;
                    ePop.title = eAllForum.forumName;
                    list.add(ePop);
                }
            }
        }
        return list;
    }

    @Override
    protected void requestFail(SunnyException exception) {
        // Only an image upload error closes the screen; other failures are not handled here.
        if (exception != null && exception.code == Const.ErrorCode.UPLOAD_IMG_ERROR) {
            onBackPressed();
        }
    }

    @Override
    public void obtainMsg(Message msg) {
        switch (msg.what) {
            // Send-post reply: keeps the thread id, then either starts picture uploads or binds
            // directly.
            case 39184:
                ESendPost sendPost = (ESendPost) msg.obj;
                tId = sendPost.tId;
                if (pics != null) {
                    ThreadManager threadManager = ThreadManager.getThreadManager();
                    String name = CreatePostActivity.class.getName();
                    // A single-thread executor keyed by CreatePostActivity's class name, so
                    // pictures are prepared one after another in list order.
                    threadManager.initES(name, 1);
                    threadManager.submitRunnable(name, new Runnable() {
                        @Override
                        public void run() {
                            int size = pics.size();
                            for (int i = 0; i < size; i++) {
                                String filePath = pics.get(i);
                                String desc = "";
                                // Splits "path@description"; an entry without "@" keeps the whole
                                // string as the path and an empty description.
                                String[] data = filePath.split("@");
                                if (data.length > 1) {
                                    desc = data[1];
                                    filePath = data[0];
                                }
                                String path = Utils.decodeFile(filePath);
                                EUploadImgList.EUploadImg img = new EUploadImgList.EUploadImg();
                                img.descFormation = desc;
                                // New pictures are numbered after the existing ones:
                                // originImgCount 2 gives indexes 3, 4 and 5 for three pictures.
                                img.index = (originImgCount + 1) + i;
                                img.fileName = Utils.getFileName(path);
                                img.imgUrl = path;
                                // Each prepared picture goes back through the handler as message
                                // -1, so the upload request starts from obtainMsg.
                                handler.sendMessage(handler.obtainMessage(-1, img));
                            }
                        }
                    });
                } else {
                    // Without pictures, bindAttach runs. When it sends nothing (no ids or no fid),
                    // success is shown here and RESULT_OK is returned; otherwise success arrives
                    // with message 39203.
                    if (!bindAttach()) showDialog("发布帖子成功",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismiss();
                            currentActivity.setResult(RESULT_OK);
                            onBackPressed();
                        }
                    });
                }
                break;
            case -1:
                EUploadImgList.EUploadImg uploadImg = (EUploadImgList.EUploadImg) msg.obj;
                File file = new File(uploadImg.imgUrl);
                // Uploads one picture to the chosen forum; its reply arrives as 39202.
                uploadAttach(postThreadParam.fid, uploadImg.descFormation, uploadImg.index, file, 39202);
                break;
            // Every reply is counted, failed uploads (attachId <= 0) too, so once all pictures
            // are answered the ids are bound or the partial-failure dialog is shown.
            case 39202:
                EUploadAttach attach = (EUploadAttach) msg.obj;
                successImgCount++;
                if (attach.attachId > 0) attachImgId.add(attach.attachId);
                if (pics != null && successImgCount == pics.size()) {
                    successImgCount = 0;
                    // Compares only the new ids. With originImgCount 2 and three pictures, all
                    // succeeding gives 5 - 2 = 3 and binds; one failure gives 4 - 2 = 2, and the
                    // dialog asks whether to publish with the uploaded ones.
                    if (attachImgId.size() - originImgCount == pics.size()) bindAttach();
                    else
                        showDialog("部分图片上传失败是否发布帖子，帖子内包含已上传成功图片", new DialogInterface.OnClickListener[]{
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        bindAttach();
                                    }
                                }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dismissDialog();
                                dismiss();
                            }
                        }});
                }
                break;
            case 39203:
                // Bind reply: the picture list is cleared before the result is shown.
                pics = null;
                BaseEntity entity = (BaseEntity) msg.obj;
                if (entity.code == 0) showDialog("发布帖子成功", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                        onBackPressed();
                    }
                });
                else
                    toast("帖子发布失败");
                break;
            // Delete reply for one attachment.
            case 39224:
                LogUtils.e("UPLOAD_IMAGE_ING");
                BaseEntity delResult = (BaseEntity) msg.obj;
                if (delResult.code == 0) {
                    if (delPosition != -1) {
                        // delPosition is an int, so this removes by index, not by id value.
                        attachImgId.remove(delPosition);
                        // originImgCount is lowered but never below 0.
                        if (originImgCount > 0) originImgCount--;
                        toast(delResult.message);
                        delPosition = -1;
                    } else toast("删除失败");
                }
                break;
            case 39204:
                LogUtils.e("UPLOAD_IMAGE_ING");
                break;
        }
    }

    /**
     * Returns true only when an insertAttach request was sent: attachImgId must be non-empty and a
     * forum id found, preferring postThreadParam.fid over fid.
     */
    protected boolean bindAttach() {
        boolean result = false;
        if (attachImgId.size() != 0) {
            String fid;
            if (!TextUtils.isEmpty(postThreadParam.fid)) fid = postThreadParam.fid;
            else fid = this.fid;
            if (!TextUtils.isEmpty(fid)) {
                // Status ADD sends 1 in this argument; any other status sends 0.
                insertAttach(fid, tId, "0", status == CreateAddPostActivity.ADD ? 1 : 0,
                        getAttachIdParam(), 39203);
                result = true;
            } else {
                LogUtils.i("fid is null");
            }
        }
        return result;
    }

    protected void getEditValue() {
        subTitle = titleET.getText().toString();
        content = contentET.getText().toString();
    }

    /**
     * Copies the current title and content into postThreadParam and saves it as the draft. It
     * toasts only on success and hides the keyboard either way.
     */
    protected void saveDraft() {
        getEditValue();

        postThreadParam.subject = subTitle;
        postThreadParam.content = content;

        if (draftTool.saveCreatePost(postThreadParam)) {
            toast("保存草稿成功");
        }
        hideKeyBoard();
    }

    @Override
    public void showActionSheet() {
        // This activity is the listener, so the chosen button arrives in onOtherButtonClick.
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("拍照上传", "本地上传", "批量上传")
                .setCancelableOnTouchOutside(true)
                .setListener(this)
                .show();
    }

    /**
     * Returns true only when both title and content are non-empty; otherwise it toasts about the
     * first missing field, checking the title first.
     */
    protected boolean checkCreatePost() {
        getEditValue();

        if (TextUtils.isEmpty(subTitle)) {
            toast("请输入帖子标题");
        } else if (TextUtils.isEmpty(content)) {
            toast("请输入帖子正文");
        } else {
            return true;
        }
        return false;
    }

    protected void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager)
                this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus() is null when no view has focus; then there is no keyboard to hide.
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Index 2 opens PicSelActivity with request code 4099, whose result is read as
        // RESULT_PICS_ARRAY; other indexes go to the base class.
        if (index == 2) {
            openActivityByResult(PicSelActivity.class, 4099);
        } else {
            super.onOtherButtonClick(actionSheet, index);
        }
    }

    @Override
    public void handleError(Exception e) {
        super.handleError(e);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are processed here, but super.onActivityResult runs for every result.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 4099:
                    try {
                        // New selections are appended to pics, then the shown list is cleared and
                        // rebuilt from every entry so that it matches pics.
                        if (pics == null) {
                            pics = data.getStringArrayListExtra("RESULT_PICS_ARRAY");
                        } else {
                            pics.addAll(data.getStringArrayListExtra("RESULT_PICS_ARRAY"));
                        }
                        List<EUploadImgList.EUploadImg> list = new ArrayList<>();
                        if (pics != null)
                            for (String eUploadImgPath : pics) {
                                EUploadImgList.EUploadImg uploadImg = new EUploadImgList.EUploadImg();
                                // An entry stored as "path@description" shows the picture at path.
                                uploadImg.imgUrl = eUploadImgPath.split("@")[0];
                                uploadImg.showFrom = EUploadImgList.SHOW_LOCAL_FILE_IMG;
                                list.add(uploadImg);
                            }
                        uploadImgView.data2Adapter.imgList.clear();
                        uploadImgView.data2Adapter.imgList.addAll(list);
                        uploadImgView.adapter4UploadRecyclerView.notifyDataSetChanged();
                        setBadger(uploadImgView.data2Adapter.imgList);
                    } catch (Exception e) {
                        toast("加载失败，请退出重试");
                    }
                    break;
                case REQUEST_IMAGE_RESULT:
                    // Only the first returned image is added to pics, with its description
                    // appended after "@" when present, while every returned item is added to the
                    // shown list.
                    EUploadImgList uploadImgList = (EUploadImgList) (data.getExtras().getSerializable("image_key"));
                    List<EUploadImgList.EUploadImg> adapterList = uploadImgView.data2Adapter.imgList;
                    if (uploadImgList.imgList != null && uploadImgList.imgList.size() > 0) {
                        EUploadImgList.EUploadImg uploadImg = uploadImgList.imgList.get(0);
                        if (uploadImg != null) {
                            if (pics == null) {
                                pics = new ArrayList<>();
                            }
                            if (!TextUtils.isEmpty(uploadImg.descFormation)) {
                                pics.add(uploadImg.imgUrl+"@"+uploadImg.descFormation);
                            } else {
                                pics.add(uploadImg.imgUrl);
                            }
                        }
                        adapterList.addAll(uploadImgList.imgList);
                        uploadImgView.adapter4UploadRecyclerView.notifyDataSetChanged();
                        setBadger(adapterList);
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
