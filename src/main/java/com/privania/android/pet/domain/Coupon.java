/*
 * Value object for a coupon together with the hospital it belongs to, passed around as one
 * Serializable object. It holds the coupon's identifiers, name, type, quantity, secret, expiry,
 * service rules, limits and used flag, and has no logic of its own.
 */
package com.privania.android.pet.domain;

import java.io.Serializable;

/**
 * Hospital coupon. expire_at holds epoch seconds as a String; is_used tells whether the held coupon
 * was used. Serializable so that it can travel in a Bundle.
 */
public class Coupon implements Serializable {
    /**
     * id and coupon_id are separate fields, and the code here does not tie one to the other.
     */
    private int id;
    private int coupon_id;
    private int hospital_id;
    private String user_id;
    private String name;
    private int type_id;
    private int num;
    private String secret;
    /**
     * Kept as text, so comparing it with the clock first needs Long.parseLong, which throws
     * NumberFormatException on a null or non-numeric value.
     */
    private String expire_at;
    private String service_regulations;
    /**
     * limit and user_limit have setters only.
     */
    private int limit;
    private int user_limit;
    private boolean is_used;
    /**
     * Serializing a Coupon also serializes this Hospital and everything it references, so all of
     * it must be Serializable, or writing fails with NotSerializableException.
     */
    private Hospital hospital;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(int coupon_id) {
        this.coupon_id = coupon_id;
    }

    public void setHospital_id(int hospital_id) {
        this.hospital_id = hospital_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getExpire_at() {
        return expire_at;
    }

    public void setExpire_at(String expire_at) {
        this.expire_at = expire_at;
    }

    public String getService_regulations() {
        return service_regulations;
    }

    public void setService_regulations(String service_regulations) {
        this.service_regulations = service_regulations;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setUser_limit(int user_limit) {
        this.user_limit = user_limit;
    }

    public boolean is_used() {
        return is_used;
    }

    public void setIs_used(boolean is_used) {
        this.is_used = is_used;
    }

    public Hospital getHospital() {
        return hospital;
    }

    public void setHospital(Hospital hospital) {
        this.hospital = hospital;
    }
}
