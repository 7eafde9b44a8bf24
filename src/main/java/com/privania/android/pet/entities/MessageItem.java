/*
 * Describes one chat message tied to a question. OrmLite stores it with sender, receiver, type,
 * time, body, avatar path, direction, status, offline flag and voice length. The MESSAGE_*
 * constants give the codes for msgType and status. isComMsg is kept as 1 or 0, with boolean and
 * int accessors over it. uploadPercent and uploadImageId carry no @DatabaseField, so they live
 * only in memory and are not part of the stored row.
 */
package com.privania.android.pet.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class MessageItem {
    public static final int MESSAGE_STATUS_SUCCESS = 1;
    public static final int MESSAGE_STATUS_FAIL = 0;
    public static final int MESSAGE_TYPE_TEXT = 1;
    public static final int MESSAGE_TYPE_IMG = 2;
    public static final int MESSAGE_TYPE_FILE = 3;
    public static final int MESSAGE_TYPE_RECORD = 4;
    /**
     * The value 3 also equals MESSAGE_TYPE_FILE, so the field a 3 came from decides its meaning.
     */
    public static final int MESSAGE_UPLOADING = 3;
    /**
     * Together with MESSAGE_STATUS_SUCCESS and MESSAGE_STATUS_FAIL, this gives status codes 0, 1
     * and 2 without overlap.
     */
    public static final int MESSAGE_STATUS_QUESTION_CLOSED = 2;

    @DatabaseField(id = true)
    private String id;

    @DatabaseField
    private String qid;//问题ID

    @DatabaseField
    private String sid;//发送者Id
    @DatabaseField
    private String rid;//接收者Id

    @DatabaseField
    private int msgType;//消息类型 1文字 2图片 3文件 4录音

    /**
     * time is a long, unlike the int times in the other entities.
     */
    @DatabaseField
    private long time;//时间
    @DatabaseField
    private String body;//内容; 文字类型存文字  文件类型存路径
    @DatabaseField
    private String headImg;//头像路径
    @DatabaseField
    private int isComMsg;//本地发的1  接收的0

    /**
     * The default is the constant expression "1", built from MESSAGE_STATUS_SUCCESS so the
     * annotation value stays a compile-time string.
     */
    @DatabaseField(defaultValue = MESSAGE_STATUS_SUCCESS + "")
    private int status;

    @DatabaseField
    private int isNew;//是否是离线信息 1新  2以前存在的

    @DatabaseField
    private int voiceTime;//录音时长

    /**
     * A message reloaded from the database has 0 and null in these two fields, whatever they held
     * before saving.
     */
    private int uploadPercent;//文件上传百分比
    private String uploadImageId;
    public String getId() {
        return id;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    /**
     * True only when the stored value is exactly 1; any other int set through setIsComMsg(int),
     * such as 2, reads as false.
     */
    public boolean isComMsg() {
        return isComMsg == 1;
    }

    /**
     * Maps true to 1 and false to 0, the two values isComMsg() is built around.
     */
    public void setIsComMsg(boolean isComMsg) {
        if (isComMsg) {
            this.isComMsg = 1;
        } else {
            this.isComMsg = 0;
        }
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * These static getters return the type constants; for example, getMessageTypeRecord gives 4.
     */
    public static int getMessageTypeRecord() {
        return MESSAGE_TYPE_RECORD;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getIsComMsg() {
        return isComMsg;
    }

    public void setIsComMsg(int isComMsg) {
        this.isComMsg = isComMsg;
    }


    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public int getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(int voiceTime) {
        this.voiceTime = voiceTime;
    }

    public static int getMessageTypeText() {
        return MESSAGE_TYPE_TEXT;
    }

    public static int getMessageTypeImg() {
        return MESSAGE_TYPE_IMG;
    }

    public static int getMessageTypeFile() {
        return MESSAGE_TYPE_FILE;
    }

    public int getUploadPercent() {
        return uploadPercent;
    }

    public void setUploadPercent(int uploadPercent) {
        this.uploadPercent = uploadPercent;
    }

    public String getUploadImageId() {
        return uploadImageId;
    }

    public void setUploadImageId(String uploadImageId) {
        this.uploadImageId = uploadImageId;
    }

    /**
     * Lists every field except uploadImageId.
     */
    @Override
    public String toString() {
        return "MessageItem{" +
                "id='" + id + '\'' +
                ", qid='" + qid + '\'' +
                ", sid='" + sid + '\'' +
                ", rid='" + rid + '\'' +
                ", msgType=" + msgType +
                ", time=" + time +
                ", body='" + body + '\'' +
                ", headImg='" + headImg + '\'' +
                ", isComMsg=" + isComMsg +
                ", status=" + status +
                ", isNew=" + isNew +
                ", voiceTime=" + voiceTime +
                ", uploadPercent=" + uploadPercent +
                '}';
    }
}
