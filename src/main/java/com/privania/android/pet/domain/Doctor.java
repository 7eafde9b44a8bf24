/*
 * Holds a doctor's id, name, avatar id, hospital name, intro and signature, each read and written
 * through a getter and setter pair.
 */
package com.privania.android.pet.domain;

import java.io.Serializable;

/**
 * Doctor who answers questions. Serializable because the Serializable Hospital holds a list of them.
 */
public class Doctor implements Serializable {
    /**
     * A String, unlike the int ids of Banner, Comment, Coupon and Disease.
     */
    private String id;
    private String name;
    private String avatar_id;
    /**
     * A hospital name as text, not the Serializable Hospital type that Coupon holds.
     */
    private String hospital;
    private String intro;
    private String signature;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar_id() {
        return avatar_id;
    }

    public void setAvatar_id(String avatar_id) {
        this.avatar_id = avatar_id;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
