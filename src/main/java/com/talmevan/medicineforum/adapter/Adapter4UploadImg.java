/*
 * Binds upload-image list items through CommonAdapter, but convert sets no data, so each row shows
 * its layout exactly as inflated.
 */
package com.talmevan.medicineforum.adapter;

import android.content.Context;

import com.talmevan.medicineforum.entity.EUploadImgList;

import java.util.List;

public class Adapter4UploadImg extends CommonAdapter<EUploadImgList> {

    public Adapter4UploadImg(Context context, List<EUploadImgList> adapterData, int itemLayoutId) {
        super(context, adapterData, itemLayoutId);

    }

    @Override
    public void convert(ViewHolder helper, EUploadImgList item) {

    }
}
