/*
 * Pages through the images of an EUploadImgList using zoomable PhotoViews. With more than one
 * image it reports Integer.MAX_VALUE pages and maps each position back with a modulo, so paging
 * wraps around without end; a single image gives one page. instantiateItem picks loader sizes from
 * the image's showFrom and the fromFile flag and adds the view to the container. destroyItem
 * removes it again.
 */
package com.talmevan.medicineforum.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.talmevan.medicineforum.custom.photoview.PhotoView;
import com.talmevan.medicineforum.entity.EUploadImgList;
import com.talmevan.medicineforum.view.XUtilsImageLoader;

/**
 * 附件图片查看
 */

public class ImageBrowserAdapter extends PagerAdapter {

    private XUtilsImageLoader imageLoader;
    private Context context;

    public EUploadImgList mPhotos;

    private boolean fromFile;

    public ImageBrowserAdapter(Context context, EUploadImgList photos) {
        this.context = context;
        this.imageLoader = new XUtilsImageLoader(context);

        if (photos != null) {
            mPhotos = photos;
        }
    }

    public ImageBrowserAdapter(Context context, EUploadImgList photos, boolean fromFile) {
        this.imageLoader = new XUtilsImageLoader(context);
        this.context = context;
        if (photos != null) {
            mPhotos = photos;
        }
        this.fromFile = fromFile;
    }

    @Override
    public int getCount() {
        // Example: with 3 images, position 7 maps to image 7 % 3 = 1. An empty list reports 0
        // pages.
        return mPhotos.imgList.size() > 1 ? Integer.MAX_VALUE : mPhotos.imgList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so a plain identity check
        // matches page to view.
        return view == object;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(container.getContext());

        EUploadImgList.EUploadImg eUploadImg = mPhotos.imgList.get(position % mPhotos.imgList.size());
        //加载本地资源图片
        if (eUploadImg.showFrom == EUploadImgList.SHOW_BIG_HEAD) {

            imageLoader.loadImage(eUploadImg.imgUrl, photoView, 0, 0, XUtilsImageLoader.PIC_TYPE_480x180, false);

        } else {
            if (fromFile) {
                imageLoader.loadImage(eUploadImg.imgUrl, photoView, 1024, 1024, XUtilsImageLoader.PIC_TYPE_SELF_ADAPTER, false);

            } else {
                imageLoader.loadImage(mPhotos.imgList.get(position % mPhotos.imgList.size()).imgUrl, photoView, 1024, 1024, XUtilsImageLoader.PIC_TYPE_SELF_ADAPTER, false);
            }
        }

        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
