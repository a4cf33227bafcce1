/*
 * Feeds a RecyclerView grid of picked images followed by an "add photo" tile. getItemCount reports
 * one extra slot until the list holds 100 images. onBindViewHolder sends that last slot, or the
 * only slot when the list is empty, to setAddView, and every other position to setView. The
 * adapter shares the caller's EUploadImgList and removes from imgList directly on delete. It casts
 * its Context to BaseCreatePostActivity to open the picker and update the badge, so it must be
 * created with that activity.
 */
package com.talmevan.medicineforum.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.activity.BaseCreatePostActivity;
import com.talmevan.medicineforum.entity.EUploadImgList;
import com.talmevan.medicineforum.view.XUtilsImageLoader;

public class Adapter4UploadRecyclerView extends RecyclerView.Adapter<Adapter4UploadRecyclerView.UploadImgHolder> {

    private EUploadImgList _data;
    private LayoutInflater mInflater;
    private XUtilsImageLoader imageLoader;
    private Context context;
    private OnDelImg onDelImg;
    private OnItemClickListener mOnItemClickListener;

    public interface OnDelImg {
        void delImg(View view, int position);
    }


    public interface OnItemClickListener {

        void onItemClick(View view, int position);
    }

    public Adapter4UploadRecyclerView(Context context, EUploadImgList mData, OnItemClickListener mOnItemClickListener) {
        this._data = mData;
        mInflater = LayoutInflater.from(context);
        this.context = context;
        imageLoader = new XUtilsImageLoader(context);
        this.mOnItemClickListener = mOnItemClickListener;

    }

    public void setOnDelImg(OnDelImg onDelImg) {
        this.onDelImg = onDelImg;
    }


    @Override
    public UploadImgHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with a null parent means the item root's own layout parameters are not
        // applied.
        View view = mInflater.inflate(R.layout.upload_img_view_gridview_item, null);
        return new UploadImgHolder(view);
    }

    @Override
    public void onBindViewHolder(UploadImgHolder uploadImgHolder, int position) {

        // Example: with 3 images getItemCount is 4, so position 3 gets the add tile and positions
        // 0 to 2 get images. With 100 images isMax is true and no add tile exists.
        if (_data.imgList.size() == 0 || (getItemCount() == position + 1 && !isMax())) {
            setAddView(uploadImgHolder);
        } else {
            setView(uploadImgHolder, position);
        }

    }


    private void setAddView(UploadImgHolder uploadImgHolder) {

        uploadImgHolder.del.setVisibility(View.GONE);

        uploadImgHolder.mImg.setImageResource(R.drawable.create_post_add_pic);
        uploadImgHolder.desc.setText("添加照片");

        uploadImgHolder.mImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the add tile asks the hosting activity to show its image-source action
                // sheet.
                BaseCreatePostActivity createPostActivity = ((BaseCreatePostActivity) context);
                createPostActivity.showActionSheet();
            }
        });
    }


    private void setView(final UploadImgHolder uploadImgHolder, final int position) {

        EUploadImgList.EUploadImg eUploadImg = _data.imgList.get(position);
        String localPath = eUploadImg.imgUrl;

        //删除图片
        uploadImgHolder.del.setVisibility(View.VISIBLE);
        uploadImgHolder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position was captured when the row was bound. notifyDataSetChanged rebinds every
                // row, so each listener picks up a fresh index after the list shrinks. The badge
                // is then updated from the shortened list, and the optional callback gets the
                // removed index.
                _data.imgList.remove(position);
                Adapter4UploadRecyclerView.this.notifyDataSetChanged();
                BaseCreatePostActivity createPostActivity = ((BaseCreatePostActivity) context);
                createPostActivity.setBadger(_data.imgList);

                if (onDelImg != null) {
                    onDelImg.delImg(v, position);
                }
            }
        });


        if (!TextUtils.isEmpty(localPath)) {

            // The thumbnail is decoded at no more than 80x80 in RGB_565, which uses 2 bytes per
            // pixel instead of 4. An empty path skips loading and leaves the ImageView as it was.
            BitmapDisplayConfig config = new BitmapDisplayConfig();
            config.setBitmapMaxSize(new BitmapSize(80, 80));
            config.setBitmapConfig(Bitmap.Config.RGB_565);
            BitmapUtils bitmapUtils = new BitmapUtils(context);
            bitmapUtils.display(uploadImgHolder.mImg, localPath, config);
        }


        uploadImgHolder.desc.setText(eUploadImg.descFormation);

        if (mOnItemClickListener != null) {
            // Reports the whole item view, not just the image, together with the bound position.
            uploadImgHolder.mImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(uploadImgHolder.itemView, position);
                }
            });
        }


    }

    @Override
    public int getItemCount() {

        // Adds one slot for the add tile unless the 100-image cap is reached.
        return isMax() ? _data.imgList.size() : _data.imgList.size() + 1;
    }

    private boolean isMax() {
        return _data.imgList.size() >= 100;
    }


    /**
     * Looks up each child view once per holder so binding does not search the hierarchy again.
     */
    static public class UploadImgHolder extends RecyclerView.ViewHolder {
        RelativeLayout parent;
        ImageView mImg;
        ImageView del;
        TextView desc;

        public UploadImgHolder(View itemView) {
            super(itemView);
            mImg = (ImageView) itemView.findViewById(R.id.upload_img_item_iv_id);
            desc = (TextView) itemView.findViewById(R.id.create_post_add_pic_tv);
            del = (ImageView) itemView.findViewById(R.id.create_post_del_pic_iv_id);
            parent = (RelativeLayout) itemView.findViewById(R.id.create_post_add_pic);
        }
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }


}
