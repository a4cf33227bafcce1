/*
 * Binds post summaries on the main list: the counts, date, author, forum, description, avatar, and
 * a title with icons, plus a cost line for reward or nuggets posts. Tapping the avatar opens the
 * author's member page, with the adapter's context cast to BaseActivity at that moment.
 */
package com.talmevan.medicineforum.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.util.LogUtils;
import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.activity.BaseActivity;
import com.talmevan.medicineforum.activity.MemberInformationActivity;
import com.talmevan.medicineforum.entity.EPostDescription;
import com.talmevan.medicineforum.entity.PostType;
import com.talmevan.medicineforum.utils.Utils;

import java.util.List;

public class Adapter4MainFragment extends CommonAdapter<EPostDescription> {

	public Adapter4MainFragment(Context context, List<EPostDescription> adapterData, int itemLayoutId) {
        super(context, adapterData, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder helper, final EPostDescription item) {
        // A null item returns before any view is touched, so a recycled row keeps the previous
        // post's content.
        if (item == null) {
            return;
        }
	    if (item.postType == PostType.REWARD || item.postType == PostType.NUGGETS) {
            helper.setVisibility(R.id.main_fragment_cost, true);
	        // If either field fails to parse, both fall back to 0 and the second number shows 0.
	        // For example, cost "50" with costED "20" shows "50/30", while cost "50" with costED
	        // "x" shows "50/0".
	        int cost = 0;
	        int costED = 0;
	        try {
                cost = Integer.parseInt(item.cost.trim());
                costED = Integer.parseInt(item.costED.trim());
            } catch (NumberFormatException e) {
	            LogUtils.e("NumberFormatException");
	            cost = 0;
	            costED = 0;
            }
            // The first number is the raw cost string. The second is the absolute gap, so costED
            // "70" against cost "50" also gives 20.
            helper.setText(R.id.main_fragment_cost, item.cost + "/" + Math.abs(cost - costED));
        } else {
            // Every other post type hides the cost view, so a recycled reward row doesn't leak its
            // cost.
            helper.setVisibility(R.id.main_fragment_cost, false);
        }
		helper.setText(R.id.main_fragment_browse_num, "" + item.browseNum);
		helper.setText(R.id.main_fragment_message_num, "" + item.messageNum);
		helper.setText(R.id.main_fragment_support_num, "" + item.supportNum);
		helper.setText(R.id.main_fragment_submit_time, Utils.formatDateYYMMDD(item.createTime));
		helper.setText(R.id.main_fragment_nickName, item.author);
		helper.setText(R.id.main_fragment_mode_name, item.forumName);
		helper.setText(R.id.main_fragment_post_description, item.postDescription);
		helper.setImageByUrl(R.id.main_fragment_head_img, item.headPicUrl);
		// With no iconFlag the title is set with no icons, so a recycled row keeps neither its
		// title nor its icons.
		helper.setTextImgShuffling(item.iconFlag != null ? item.iconFlag : new int[0], item.postTitle);
		helper.setOnClick(R.id.main_fragment_head_img, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle bundle = new Bundle();
                bundle.putString("user_id", item.userId);
				// The cast runs on each tap, so a context that is not a BaseActivity throws here
				// rather than at construction.
				BaseActivity baseActivity = (BaseActivity) mContext;
                baseActivity.openActivity(MemberInformationActivity.class, bundle);
            }
        });
	}

}
