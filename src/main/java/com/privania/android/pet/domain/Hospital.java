/*
 * Holds one hospital record as a Serializable value object: name, images, hours, address,
 * coordinate, phone list and rating flags, plus lists of coupons, doctors and reviews. Nothing
 * here computes or validates anything. Each setter stores the value or reference it is given, and
 * each getter returns it, so a list handed in stays shared with the caller rather than copied. Two
 * nested Serializable types travel inside the hospital so the whole graph serializes together:
 * EvaluationEntity holds a single review and CoordinateEntity holds a position.
 */
package com.privania.android.pet.domain;

import com.privania.android.pet.entities.User;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing a hospital also writes coordinate, phones, coupons, doctors and evaluations. Every
 * object placed in those fields must itself be Serializable, or writing fails with
 * NotSerializableException.
 */
public class Hospital implements Serializable{

    private int id;
    private String name;
    private String cover;
    private String photo;
    private String intro;
    private String business_hours;
    private String location_address;
    private int created_at;

    /**
     * Position is kept as strings, so parse it before any distance or map calculation, and expect
     * null when no coordinate was set.
     */
    private CoordinateEntity coordinate;
    /**
     * Stays null until setPhones is called, so callers iterating it should check for null first.
     */
    private List<String> phones;
    private String location_province;
    private String location_city;
    private String location_district;
    private boolean is_display;

    /**
     * Overall rating held as a float, separate from the evaluations list; nothing here recomputes
     * it from the individual reviews.
     */
    private float evaluation;
    private boolean is_doctor_entered;
    /**
     * Coupons, doctors and evaluations start as null, not empty, until their setters run.
     */
    private List<Coupon> coupons;
    private List<Doctor> doctors;
    private List<EvaluationEntity> evaluations;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setBusiness_hours(String business_hours) {
        this.business_hours = business_hours;
    }

    public void setLocation_address(String location_address) {
        this.location_address = location_address;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    public void setCoordinate(CoordinateEntity coordinate) {
        this.coordinate = coordinate;
    }

    public void setPhones(List<String> phones) {
        this.phones = phones;
    }

    public void setLocation_province(String location_province) {
        this.location_province = location_province;
    }

    public void setLocation_city(String location_city) {
        this.location_city = location_city;
    }

    public void setLocation_district(String location_district) {
        this.location_district = location_district;
    }

    public void setIs_display(boolean is_display) {
        this.is_display = is_display;
    }

    public void setEvaluation(float evaluation) {
        this.evaluation = evaluation;
    }

    public void setIs_doctor_entered(boolean is_doctor_entered) {
        this.is_doctor_entered = is_doctor_entered;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getIntro() {
        return intro;
    }

    public String getBusiness_hours() {
        return business_hours;
    }

    public String getLocation_address() {
        return location_address;
    }

    public int getCreated_at() {
        return created_at;
    }

    public CoordinateEntity getCoordinate() {
        return coordinate;
    }

    public List<String> getPhones() {
        return phones;
    }

    public String getLocation_province() {
        return location_province;
    }

    public String getLocation_city() {
        return location_city;
    }

    public String getLocation_district() {
        return location_district;
    }

    public boolean getIs_display() {
        return is_display;
    }

    public float getEvaluation() {
        return evaluation;
    }

    public boolean isIs_doctor_entered() {
        return is_doctor_entered;
    }

    /**
     * Returns the same field as isIs_doctor_entered, so either accessor gives the same answer.
     */
    public boolean is_doctor_entered() {
        return is_doctor_entered;
    }

    public List<Coupon> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<Coupon> coupons) {
        this.coupons = coupons;
    }

    public List<Doctor> getDoctors() {
        return doctors;
    }

    public void setDoctors(List<Doctor> doctors) {
        this.doctors = doctors;
    }

    public List<EvaluationEntity> getEvaluations() {
        return evaluations;
    }

    public void setEvaluations(List<EvaluationEntity> evaluations) {
        this.evaluations = evaluations;
    }

    /**
     * One user review with a comment, score, photos and reviewer. user_id and user are separate
     * fields, so setting one does not update the other.
     */
    public static class EvaluationEntity implements Serializable {

        private int id;
        private int hospital_id;
        private String user_comment;
        private float evaluation;
        private String user_id;
        private List<Image> photos;
        private User user;

        public int getId() {
            return id;
        }

        public int getHospital_id() {
            return hospital_id;
        }

        public String getUser_comment() {
            return user_comment;
        }

        public float getEvaluation() {
            return evaluation;
        }

        public String getUser_id() {
            return user_id;
        }

        public List<Image> getPhotos() {
            return photos;
        }

        public User getUser() {
            return user;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setHospital_id(int hospital_id) {
            this.hospital_id = hospital_id;
        }

        public void setUser_comment(String user_comment) {
            this.user_comment = user_comment;
        }

        /**
         * Takes an int while the field and getter use float, so values set through here are always
         * whole numbers; for example, 4 reads back as 4.0.
         */
        public void setEvaluation(int evaluation) {
            this.evaluation = evaluation;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setPhotos(List<Image> photos) {
            this.photos = photos;
        }

        public void setUser(User user) {
            this.user = user;
        }
    }

    /**
     * Longitude and latitude are held as text exactly as given; no range check or numeric parsing
     * happens here.
     */
    public static class CoordinateEntity implements Serializable {

        private String longitude;
        private String latitude;

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getLatitude() {
            return latitude;
        }
    }


}
