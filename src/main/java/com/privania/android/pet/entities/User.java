/*
 * Holds a user's id, nickname, avatar id and type, all as Strings. Implementing Serializable lets
 * a serializable object that holds a User be written out whole; without it, that write would fail
 * with NotSerializableException. id and type have setters only.
 */
package com.privania.android.pet.entities;

import java.io.Serializable;

/**
 * Author of a hospital evaluation, as Gson reads it inside Hospital.
 */
public class User implements Serializable {
    private String id;
    private String nickname;
    private String avatar_id;
    private String type;

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar_id() {
        return avatar_id;
    }

    public void setAvatar_id(String avatar_id) {
        this.avatar_id = avatar_id;
    }

    public void setType(String type) {
        this.type = type;
    }
}
