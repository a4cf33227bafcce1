/*
 * Chat message with a time, content and a RECEIVER or SEND direction, plus the sender's avatar. An
 * optional fid and title mark a message that links somewhere else, and hasJumping tests fid. id
 * and sessionId are public fields for the message centre; time, content and type go through
 * getters and setters.
 */
package com.talmevan.medicineforum.entity;

import android.text.TextUtils;

/**
 * 消息实体
 */
public class Message extends BaseEntity {
    /**
     * Tells whether the message was received or sent.
     */
    public enum MESSAGE_TYPE {
        RECEIVER, SEND
    }

    /**
     * 消息的发送的时间
     */
    private long time;
    /**
     * 内容
     */
    private String content;
    /**
     * 消息发送的类型
     */
    private MESSAGE_TYPE messageType;

    /**
     * 获取发送方的头像
     */
    public String headImg;
    /**
     * 允许跳转的Flag
     */
    public String fid, title;
    //---------------------消息中心----------------
    public int id;
    public String sessionId;

    /**
     * @param time
     * @param content
     * @param headImg 与fid关联的文字是Dialog显示还是DialogDetail显示
     */
    public Message(long time, String content, String headImg, MESSAGE_TYPE messageType) {
        // fid and title stay null here, so hasJumping returns false for messages built this way.
        this.time = time;
        this.content = content;
        this.headImg = headImg;
        this.messageType = messageType;
    }

    /**
     * @param time
     * @param content
     * @param headImg 与fid关联的文字是Dialog显示还是DialogDetail显示
     */
    public Message(long time, String content, String headImg, MESSAGE_TYPE messageType, String fid, String title) {
        // Same as the shorter constructor, but also sets fid and title.
        this.time = time;
        this.content = content;
        this.headImg = headImg;
        this.fid = fid;
        this.title = title;
        this.messageType = messageType;
    }

    /**
     * 判断是否有跳转
     */
    public boolean hasJumping() {
        // Null or empty fid means no jump; any other value, even whitespace, counts.
        return !TextUtils.isEmpty(fid);
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public MESSAGE_TYPE getMessageType() {
        return messageType;
    }

    public void setMessageType(MESSAGE_TYPE messageType) {
        this.messageType = messageType;
    }
}
