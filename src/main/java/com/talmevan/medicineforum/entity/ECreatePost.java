/*
 * New post draft: title, content and the images waiting to be uploaded.
 */
package com.talmevan.medicineforum.entity;

public class ECreatePost extends BaseEntity {

    public String title;
    public String content;
    public EUploadImgList waitUploadImg;
}
