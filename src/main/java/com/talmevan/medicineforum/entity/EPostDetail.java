/*
 * Full post detail built on EPostDescription. Its hospital, digest and cost fields hide the
 * inherited ones, and digest and cost are redeclared as ints.
 */
package com.talmevan.medicineforum.entity;

import android.util.SparseArray;

/**
 * 贴子详情
 */
public class EPostDetail extends EPostDescription {

    public String hospital;

    public String bulletin, content, forWardUrl;

    public int digest, topped, authorId, forwardCount, likeLimit, cost, costed, favCount;

    public SparseArray<EUploadImgList.EUploadImg> attachList;

    public boolean isFav, canDigest, isSupport, isCertificated;

    public String cantDigestReason;


}
