/*
 * List of images with a chosen-image count. Each EUploadImg records its URL, format description,
 * file name, id, index, width and height, and an int showFrom source. The list starts empty. The
 * SHOW constants are int codes for big avatar, post image and local file display.
 */
package com.talmevan.medicineforum.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 已下载 Img实体
 */
public class EUploadImgList extends BaseEntity {
    /**
     * 显示大头像
     */
    public static final int SHOW_BIG_HEAD = 0x091;
    /**
     * 显示帖子内容图片
     */
    public static int SHOW_POST_DETAIL_IMG = 0x92;
    /**
     * 显示本地文件
     */
    public static int SHOW_LOCAL_FILE_IMG = 0x93;

    /**
     * Kept apart from imgList, so it need not match the list's size.
     */
    public int chooseImgCount;

    public List<EUploadImg> imgList = new ArrayList<>();


    public static class EUploadImg extends BaseEntity {
        /**
         * 图片格式信息
         */
        public String imgUrl, descFormation, fileName;

        /**
         * 展示的来源
         */
        public int showFrom;

        public int imgId, index;
        public int width, height;
    }
}
