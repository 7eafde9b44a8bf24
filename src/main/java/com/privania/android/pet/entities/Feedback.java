package com.privania.android.pet.entities;

/**
 * One feedback row; Gson fills it from the server's feedback JSON. comeMsg marks a reply from the
 * service side. Times are in seconds.
 */
public class Feedback {
    private String content;
    private String reply;
    private int created_at;
    private int updated_at;
    private String user_id;
    private boolean isComeMsg;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public int getCreated_at() {
        return created_at;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    public void setUpdated_at(int updated_at) {
        this.updated_at = updated_at;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public boolean isComeMsg() {
        return isComeMsg;
    }

    public void setIsComeMsg(boolean isComeMsg) {
        this.isComeMsg = isComeMsg;
    }
}
