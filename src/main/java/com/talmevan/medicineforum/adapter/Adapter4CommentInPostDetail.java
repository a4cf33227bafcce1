/*
 * Binds the replies under a post and wires three actions on each row: opening the author's member
 * page, liking the reply through the "addlike" request, and opening an editor to answer it. The
 * context must be a BaseActivity, which supplies navigation, toasts and the logged-in user. The
 * public tid is set by the owner and copied into each reply started here. A successful like
 * changes the item itself and refreshes the whole list.
 */
package com.talmevan.medicineforum.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.activity.BaseActivity;
import com.talmevan.medicineforum.activity.MemberInformationActivity;
import com.talmevan.medicineforum.activity.ModifyInformationActivity;
import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.entity.EPostReplyList;
import com.talmevan.medicineforum.entity.EUserInfo;
import com.talmevan.medicineforum.entity.Reply;
import com.talmevan.medicineforum.exception.SunnyException;
import com.talmevan.medicineforum.net.HttpInteraction;
import com.talmevan.medicineforum.net.Interaction;
import com.talmevan.medicineforum.net.RequestInfo;
import com.talmevan.medicineforum.utils.Utils;

import java.util.List;

public class Adapter4CommentInPostDetail extends CommonAdapter<EPostReplyList.EPostReply> {

    /**
     * Cast from the constructor's context, so a context that is not a BaseActivity throws
     * ClassCastException at construction.
     */
    private BaseActivity baseActivity;
    /**
     * Post id copied into the Reply handed to ModifyInformationActivity. It is read only when the
     * reply button is tapped, so it must be set before then.
     */
    public String tid;

    public Adapter4CommentInPostDetail(Context context, List<EPostReplyList.EPostReply> adapterData, int itemLayoutId) {
        super(context, adapterData, itemLayoutId);
        baseActivity = (BaseActivity) context;
    }

	@Override
	public void convert(ViewHolder helper, final EPostReplyList.EPostReply item) {
        // Both branches set the icon, so a recycled row always shows this reply's own like state.
        if (item.isLike) {
            helper.setImageResource(R.id.post_detail_common_support_iv_id, R.drawable.supported);
        } else {
            helper.setImageResource(R.id.post_detail_common_support_iv_id, R.drawable.popularity_icon);
        }
        // A row flagged isNoneContent shows only the none-content view and hides both reply
        // containers. Other rows do the reverse.
        helper.setVisibility(R.id.post_detail_reply_none_content, item.isNoneContent);
        helper.setVisibility(R.id.post_detail_reply_parent_id, !item.isNoneContent);
        helper.setVisibility(R.id.post_detail_reply_post_parent, !item.isNoneContent);
        // An empty or null subject hides the view, so a recycled row cannot keep an earlier
        // subject.
        if (!TextUtils.isEmpty(item.subject)) {
            helper.setVisibility(R.id.post_detail_subject, true);
            helper.setText(R.id.post_detail_subject, item.subject);
        } else {
            helper.setVisibility(R.id.post_detail_subject, false);
        }
        // The marker view is shown only for authorId 154 and is reset on every bind.
        helper.setVisibility(R.id.xiaodou_id, item.authorId == 154);
		helper.setText(R.id.reply_user_nike_name_id, item.author);
		helper.setText(R.id.post_detail_floor_num, item.floor);
		helper.setText(R.id.reply_user_reply_time_id, ""
				+ Utils.formatDate(item.createTime));
		helper.setText(R.id.post_detail_content, item.content);
		helper.setText(R.id.post_detail_support_num, item.supportNum);
		helper.setText(R.id.post_detail_message_num, item.replyCount);
		// Listeners are created on every bind and capture the final item, so a tap acts on the
		// reply this row shows now. The author's id is sent as a string under "user_id".
		helper.setOnClick(R.id.reply_user_nike_name_id, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", String.valueOf(item.authorId));
				baseActivity.openActivity(MemberInformationActivity.class, bundle);
            }
        });
        helper.setOnClick(R.id.post_detail_reply_support_parent_id, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The logged-in user is read at tap time. If there is none, a toast is shown and
                // no request is sent.
                final EUserInfo userInfo = baseActivity.getCurrentLoginUserInfo();
                if (userInfo == null) {
                    baseActivity.toast("获取获取失败，请重新登录后重试");
                    return;
                }
                Interaction interaction = new HttpInteraction() {

                    @Override
                    public void response(BaseEntity response) {
                        // Only code 0 updates the item, but the server's message is toasted in
                        // either case.
                        if (response.code == 0) {
                            // The item keeps the like and its count, and the list rebinds whichever
                            // row shows it now. parseInt throws if supportNum is not numeric.
                            item.isLike = true;
                            item.supportNum = String.valueOf(Integer.parseInt(item.supportNum) + 1);
                            notifyDataSetChanged();
                        }
                        baseActivity.toast(response.message);
                    }

                    @Override
                    public void fail(SunnyException e) {
                        // A failed request only toasts e.message and leaves the item as it was.
                        baseActivity.toast(e.message);
                    }
                };
                // Sends typeid 2, the reply's floor, the current user's id, and item.pId as the
                // tid parameter. That parameter does not use this adapter's tid field.
                RequestInfo requestInfo = new RequestInfo("addlike", interaction) {

                    @Override
                    protected void addParams() {
                        requestParams.addQueryStringParameter("tid", String.valueOf(item.pId));
                        requestParams.addQueryStringParameter("typeid", String.valueOf(2));
                        requestParams.addQueryStringParameter("floor", item.floor);
                        requestParams.addQueryStringParameter("uid", String.valueOf(userInfo.userId));
                    }
                };
                requestInfo.execute();
            }
        });
		helper.setOnClick(R.id.post_detail_reply_reply_parent_id,
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Bundle bundle = new Bundle();
						// The Reply carries what the editor needs: the floor and author being
						// answered, a multi-line input mode, a title, and the reply's pId and the
						// post's tid.
						Reply reply = new Reply();
						reply.floor = item.floor;
						reply.lineType = ModifyInformationActivity.MULTI_LINE;
						reply.nickName = item.author;
						reply.title = "回复跟帖";
						reply.pid = String.valueOf(item.pId);
						reply.tid = tid;
						bundle.putSerializable("reply_content", reply);
						// Started for a result with request code 2457, so the hosting activity's
						// onActivityResult receives the outcome under that code.
						baseActivity.openActivityByResult(
								ModifyInformationActivity.class,
								2457,
								bundle);
					}
				});
	}
}
