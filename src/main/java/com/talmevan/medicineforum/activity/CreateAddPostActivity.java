/*
 * Lets the user either edit an existing post or append an update to a thread, chosen by the
 * "post_action_type" extra. onCreate sets the layout, lets the base class start up, creates the
 * request parameters and then fills the screen from the extras. In edit mode it also takes
 * previously uploaded images from the application session and puts them into the upload grid. The
 * publish button runs checkCreatePost and then calls editPostThread or updateThread from the base
 * class. Images picked later come back through onActivityResult and are appended to the same grid.
 */
package com.talmevan.medicineforum.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.adapter.Adapter4UploadRecyclerView;
import com.talmevan.medicineforum.custom.UploadImgView;
import com.talmevan.medicineforum.entity.EUploadImgList;
import com.talmevan.medicineforum.entity.SendPostThreadParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 修改or添加更新
 *
 */
public class CreateAddPostActivity extends BaseCreatePostActivity {
    /**
     * Values of the "post_action_type" extra. EDIT selects the edit branch, and any other value,
     * ADD included, gets the add-update layout, but only ADD uses the content-only check in
     * checkCreatePost.
     */
    public static final int EDIT = -1;
    public static final int ADD = -2;
    /**
     * Thread id from the extras, passed to both the edit request and the update request.
     */
    private String tId;
    /**
     * Row holding the title field; it is hidden unless editing.
     */
    private LinearLayout titleLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getValueByBundle runs at the end and writes into views that findViewId looks up in this
        // layout, so the layout has to be set first.
        setContentView(R.layout.create_add_post_layout);
        super.onCreate(savedInstanceState);
        // Created before getValueByBundle because that method stores the forum id into it.
        postThreadParam = new SendPostThreadParam();
        getValueByBundle();
    }

    private void getValueByBundle() {
        // Without extras, this method fills nothing in and sets up no publish button.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            tId = bundle.getString("post_tid");
            subTitle = bundle.getString("post_title");
            content = bundle.getString("post_content");
            status = bundle.getInt("post_action_type");
            fid = bundle.getString("post_fid");
            postThreadParam.fid = fid;
            String title;
            if (status == EDIT) {
                title = "编辑帖子";
                titleET.setText(subTitle);
                Map<String, Object> session = application.getSession();
                // Previously uploaded images come through the session under "post_pic", not
                // through the intent. The key is removed after use, so the same images are not
                // taken again.
                if (session != null && session.containsKey("post_pic")) {
                    SparseArray<EUploadImgList.EUploadImg> uploadImgViewSparseArray = (SparseArray<EUploadImgList.EUploadImg>) session.get("post_pic");
                    // 初始原有图片数
                    if (uploadImgViewSparseArray != null) {
                        // Remembered so that pictures added later in onActivityResult get indexes
                        // after the existing ones.
                        originImgCount = uploadImgViewSparseArray.size();
                    }
                    List<EUploadImgList.EUploadImg> list = new ArrayList<>();
                    int size = uploadImgViewSparseArray.size();
                    // Keys 0 to size-1 are probed. A key with no entry returns null and is
                    // skipped, so attachImgId and the grid list stay the same length and in the
                    // same order.
                    for (int i = 0; i < size; i++) {
                        EUploadImgList.EUploadImg uploadImg = uploadImgViewSparseArray.get(i);
                        if (uploadImg != null) {
                            // attachImgId is kept parallel to the grid rows, so a row position can
                            // be turned back into the server image id when deleting.
                            attachImgId.add(uploadImg.imgId);
                            list.add(uploadImg);
                        }
                    }
                    List<EUploadImgList.EUploadImg> adapterList = uploadImgView.data2Adapter.imgList;
                    // Existing images are appended to the list the adapter already shows, and then
                    // the adapter is told to redraw.
                    adapterList.addAll(list);
                    uploadImgView.adapter4UploadRecyclerView.notifyDataSetChanged();
                    // The badge count here comes from the existing images only.
                    setBadger(list);
                    session.remove("post_pic");
                    // In edit mode, deleting a row asks the server to drop that attachment. The
                    // row position indexes attachImgId and is also kept in delPosition.
                    uploadImgView.setDelImageListener(new Adapter4UploadRecyclerView.OnDelImg() {
                        @Override
                        public void delImg(View view, final int position) {
                            delPosition = position;
                            deleteAttach(String.valueOf(attachImgId.get(position)), 39224);
                        }
                    });
                }
            } else {
                title = "添加更新";
                // Update mode hides the tool bar and the title row, so only the content field
                // stays editable.
                findViewById(R.id.create_post_tool_bar).setVisibility(View.GONE);
                titleLayout.setVisibility(View.GONE);
            }
            // Content is prefilled in both modes; the title is prefilled only when editing.
            contentET.setText(content);
            initTitle(title, "发布", new View.OnClickListener() {
                public void onClick(View v) {
                    postMessage();
                }
            });
        }
    }

    @Override
    protected void findViewId() {
        chooseImg = (ImageView) findViewById(R.id.create_post_choose_img_iv_id);
        uploadImgView = (UploadImgView) findViewById(R.id.create_post_choose_img_view_id);
        chooseImgParent = (RelativeLayout) findViewById(R.id.create_post_choose_img_iv_parent_id);
        badger = (TextView) findViewById(R.id.create_add_pic_icon_count);
        contentET = (EditText) findViewById(R.id.create_post_content_et_id);
        titleET = (EditText) findViewById(R.id.create_post_title_et_id);
        titleLayout = (LinearLayout) findViewById(R.id.create_add_title_parent_id);
        super.findViewId();
    }

    @Override
    protected void findEvent() {
        chooseImgParent.setOnClickListener(this);
        super.findEvent();
    }

    /**
     * 发帖子（修订）
     */
    private void postMessage() {
        // On a failed check nothing is sent and a failure toast is shown; otherwise a
        // non-cancellable dialog is opened before the request.
        if (checkCreatePost()) {
            showNoneCancel();
            postThreadParam.subject = subTitle;
            // If postThreadParam already carries content, the new text is appended to it rather
            // than replacing it; otherwise it is set.
            if (!TextUtils.isEmpty(postThreadParam.content)) {
                postThreadParam.content += content;
            }else {
                postThreadParam.content = content;
            }
            // Editing sends the title and content with the thread id, and any other status sends
            // an update with only the thread id and content. Both calls pass the local fields, not
            // postThreadParam.
            if (status == EDIT) {
                editPostThread(tId, subTitle, content, 39184);
            } else {
                updateThread(tId, content, 39184);
            }
        } else {
            toast(getString(R.string.send_request_fail));
        }
    }

    /**
     * 检查是否达到了发帖的要求
     *
     * @return 检查结果
     */
    @Override
    protected boolean checkCreatePost() {
        // In ADD mode the fields are read here through getEditValue, and only non-empty content is
        // required because the title row is hidden. Other modes use the base check, and false is
        // returned when postThreadParam is null.
        boolean canSend = false;
        if (status == ADD) {
            getEditValue();
            if (!TextUtils.isEmpty(content)) {
                canSend = true;
            }
        } else if (postThreadParam != null){
            canSend = super.checkCreatePost();
        }
        return canSend;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results with request code 4099 are handled here; all other results go to
        // the base class.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 4099:
                    try {
                        // pics collects every path picked across visits to the picker. Any
                        // exception, for example from missing result data, is caught and reported
                        // by the toast below.
                        if (pics == null) {
                            pics = data.getStringArrayListExtra("RESULT_PICS_ARRAY");
                        } else {
                            pics.addAll(data.getStringArrayListExtra("RESULT_PICS_ARRAY"));
                        }
                        List<EUploadImgList.EUploadImg> list = new ArrayList<>();
                        if (pics != null) {
                            int rank = 0;
                            // The loop uses only this result's paths, not all of pics, so images
                            // already in the grid are not added a second time.
                            for (String eUploadImgPath : data.getStringArrayListExtra("RESULT_PICS_ARRAY")) {
                                // rank grows only when the post already had images. With
                                // originImgCount 2 and two new picks, rank goes 1 then 2, giving
                                // indexes 4 and 5.
                                if (originImgCount > 0) {
                                    rank += 1;
                                }
                                EUploadImgList.EUploadImg uploadImg = new EUploadImgList.EUploadImg();
                                uploadImg.imgUrl = eUploadImgPath;
                                uploadImg.showFrom = EUploadImgList.SHOW_LOCAL_FILE_IMG;
                                uploadImg.index = originImgCount + 1 + rank;
                                list.add(uploadImg);
                            }
                        }
                        uploadImgView.data2Adapter.imgList.addAll(list);
                        uploadImgView.adapter4UploadRecyclerView.notifyDataSetChanged();
                        // The badge counts the whole grid, old images included.
                        setBadger(uploadImgView.data2Adapter.imgList);
                    } catch (Exception e) {
                        toast("加载失败，请退出重试");
                    }
                    // BaseCreatePostActivity would add the same picks again.
                    return;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
