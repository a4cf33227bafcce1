/*
 * Binds a user's posts or favourites in the personal zone into a shared post-row layout. convert
 * fills the title, body, forum, time and the browse, support and message counts. When requestType
 * is 2 and isSelf is true, it also shows a button that asks for confirmation and then calls
 * cancelFav. cancelFav sends a "delFav" request. Its response runs the optional CancelSuccess
 * callback and shows the server's message as a toast. The context must be a BaseActivity, and
 * setRequestType and isSelf should be set before rows bind.
 */
package com.talmevan.medicineforum.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.activity.BaseActivity;
import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.entity.EMyZoneCreateAndFavList;
import com.talmevan.medicineforum.fragment.ZoneCreateAndFavPostFragment;
import com.talmevan.medicineforum.net.HttpInteraction;
import com.talmevan.medicineforum.net.Interaction;
import com.talmevan.medicineforum.net.RequestInfo;
import com.talmevan.medicineforum.net.function.CancelFav;
import com.talmevan.medicineforum.utils.Utils;

import java.util.List;

/**
 * 个人专区-->收藏|回复|帖子的适配器
 */

public class Adapter4ZoneFragment extends CommonAdapter<EMyZoneCreateAndFavList.MyZoneCreateAndFav> {

    /**
     * A public field that defaults to false, so the cancel button stays hidden until the caller
     * marks the zone as the viewer's own.
     */
    public boolean isSelf;
    private int requestType;
    private BaseActivity baseActivity;
    private ZoneCreateAndFavPostFragment favPostFragment;
    private CancelSuccess cancelSuccess;

    public void setCancelSuccess(CancelSuccess cancelSuccess) {
        this.cancelSuccess = cancelSuccess;
    }

    public Adapter4ZoneFragment(Context context, List<EMyZoneCreateAndFavList.MyZoneCreateAndFav> adapterData, int itemLayoutId) {
        super(context, adapterData, itemLayoutId);
        // Throws ClassCastException when the context is not a BaseActivity; the cast is needed
        // later to show and dismiss the confirmation dialog.
        baseActivity = (BaseActivity) context;
    }

    @Override
    public void convert(ViewHolder helper, final EMyZoneCreateAndFavList.MyZoneCreateAndFav item) {

        helper.setText(R.id.common_post_head_tv_id, item.postTitle);
        helper.setText(R.id.common_post_content_tv_id, item.content);
        helper.setText(R.id.main_fragment_mode_name, item.forumName);
        helper.setText(R.id.main_fragment_submit_time, Utils.formatDate(item.createTime));
        helper.setText(R.id.main_fragment_browse_num, String.valueOf(item.browseNum));
        helper.setText(R.id.main_fragment_support_num, String.valueOf(item.supportNum));
        helper.setText(R.id.main_fragment_message_num, String.valueOf(item.messageNum));

        //如果是取消收藏
        if (requestType == 2 && isSelf) {
            helper.setVisibility(R.id.my_zone_fav_btn_id, true);
            helper.setOnClick(R.id.my_zone_fav_btn_id, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    baseActivity.showDialog("确定取消收藏", R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Sends the request first, then closes the dialog; the request's
                            // result arrives later through the interaction callback.
                            cancelFav(item);
                            baseActivity.dismissDialog();
                        }
                    });

                }
            });
        }

    }


    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public void cancelFav(EMyZoneCreateAndFavList.MyZoneCreateAndFav item) {

        // Runs when the server replies. It lets the owner refresh its list through CancelSuccess,
        // then shows the returned message.
        Interaction interaction = new HttpInteraction() {
            @Override
            public void response(BaseEntity entity) {
                if (cancelSuccess != null) {
                    cancelSuccess.cancel();
                }
                Toast.makeText(mContext, entity.message, Toast.LENGTH_LONG).show();
            }
        };

        // The user comes from the fragment's static userId, and item.logId identifies which
        // favourite record to delete.
        RequestInfo requestInfo = new CancelFav(
                ZoneCreateAndFavPostFragment.userId,
                item.logId,
                "delFav",
                interaction);

        requestInfo.execute();

    }


    /**
     * Implemented by the list owner to react after a favourite is removed.
     */
    public interface CancelSuccess {
        void cancel();
    }
}
