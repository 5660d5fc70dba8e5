/*
 * One flat bean for two shapes. Live-room chat messages are parsed from a custom element's JSON.
 * Conversation-list rows are filled through the setters for group, name, face, message, time and
 * count. The fields a shape does not use stay null or 0.
 */
package com.dorverex.yashiji.entity;

/**
 * A live-room chat message (the JSON of a TIM custom element) or a row of a conversation list.
 */
public class ChatMessageBean {
    private String groupId;
    private String desc;
    private String msg;
    private String phone;
    private String nickname;
    /**
     * A string, so compare it with "1", "2" or "3", not with ints.
     */
    private String type;//1 用户 2 主播 3 客服
    /**
     * A long, so large epoch values fit without overflow.
     */
    private long timestamp;
    private String groupName;
    private String faceUrl;
    private String message;
    /**
     * A long counter for the row; it stays 0 until setNum is called or the JSON carries num.
     */
    private long num;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getDesc() {
        return desc;
    }

    public String getMsg() {
        return msg;
    }

    public String getPhone() {
        return phone;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getNum() {
        return num;
    }

    public void setNum(long num) {
        this.num = num;
    }
}
