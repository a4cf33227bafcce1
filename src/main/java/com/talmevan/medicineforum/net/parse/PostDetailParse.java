package com.talmevan.medicineforum.net.parse;

import android.util.SparseArray;

import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.entity.EPostDetail;
import com.talmevan.medicineforum.entity.EUploadImgList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostDetailParse implements ParseInfo {


    @Override
    public BaseEntity parseJSON(JSONObject body) {
        EPostDetail ePostDetail = new EPostDetail();
        ePostDetail.tId = body.optInt("tid");
        ePostDetail.forumId = body.optInt("fid");
        ePostDetail.headPicUrl = body.optString("icon");
        ePostDetail.forWardUrl = body.optString("forwardurl");
        ePostDetail.nickName = body.optString("author");
        ePostDetail.authorId = body.optInt("authorid");
        ePostDetail.memberLevelID = body.optInt("memberLevelID");
        ePostDetail.memberLevel = body.optString("memberLevel");
        ePostDetail.hospital = body.optString("hospital");
        ePostDetail.forumName = body.optString("forumname");
        ePostDetail.isCertificated = body.optInt("certificated") == 1;
        ePostDetail.isFav = body.optInt("isfav") == 1;
        ePostDetail.isSupport = body.optInt("islike") == 1;
        ePostDetail.postTitle = body.optString("subject");
        ePostDetail.groupLevel = body.optString("group");
        ePostDetail.canDigest = body.optInt("cantdigest") == 0;
        ePostDetail.cantDigestReason = body.optString("cantdigestreason");
        ePostDetail.createTime = body.optLong("postdate");
        ePostDetail.browseNum = body.optInt("hits");
        ePostDetail.supportNum = body.optInt("like_count");
        ePostDetail.messageNum = body.optInt("replies");
        ePostDetail.favCount = body.optInt("fav_count");
        ePostDetail.digest = body.optInt("digest");
        ePostDetail.topped = body.optInt("topped");
        ePostDetail.likeLimit = body.optInt("like_limit");
        ePostDetail.cost = body.optInt("cost");
        ePostDetail.costed = body.optInt("costed");
        ePostDetail.forwardCount = body.optInt("forward_count");
        ePostDetail.special = body.optString("special");
        ePostDetail.userId = body.optString("uid");
        ePostDetail.iconDate = body.optString("iconDate");
        ePostDetail.content = body.optString("content");
        ePostDetail.bulletin = body.optString("gonggao");
        JSONArray attachArray = body.optJSONArray("iconflag");
        if (attachArray != null) {
            int length = attachArray.length();
            if (length > 0) {
                int[] iconFlag = new int[length];
                for (int iconIndex = 0; iconIndex < length; iconIndex++) {
                    iconFlag[iconIndex] = attachArray.optInt(iconIndex);
                }
                ePostDetail.iconFlag = iconFlag;
            }
        }
        JSONArray jsonArray = body.optJSONArray("attachlist");
        if (jsonArray != null) {
            int arrayLength = jsonArray.length();
            if (arrayLength > 0) {
                ePostDetail.attachList = new SparseArray<>();
                for (int index = 0; index < arrayLength; index++) {
                    EUploadImgList.EUploadImg eUploadImg = new EUploadImgList.EUploadImg();
                    JSONObject jsonObject = jsonArray.optJSONObject(index);
                    eUploadImg.imgUrl = jsonObject.optString("url");
                    eUploadImg.descFormation = jsonObject.optString("desc");
                    eUploadImg.index = jsonObject.optInt("rank");
                    eUploadImg.height = jsonObject.optInt("height");
                    eUploadImg.width = jsonObject.optInt("width");
                    eUploadImg.imgId = jsonObject.optInt("aid");
                    ePostDetail.attachList.put(index, eUploadImg);
                }
            }
        }
        return ePostDetail;
    }
}
