/*
 * Represents a pet-health question that OrmLite maps to a table keyed by the string id. It stores
 * symptom text, care flags, the doctor's reply, the user's comment, and the closed, replied and
 * evaluated state. The pet column holds a foreign reference stored as pet_id. Photos appear twice:
 * photoArray is a persisted string column, while photo_ids is an in-memory list that OrmLite
 * ignores. Nothing in the class converts one into the other, so code that saves or loads a
 * question must fill photoArray from the list and rebuild the list after a query itself.
 */
package com.privania.android.pet.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.privania.android.pet.entities.Pet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Because the class is Serializable, serializing a question carries its pet and photo list along;
 * Pet and ArrayList are both Serializable.
 */
@DatabaseTable
public class Question implements Serializable {
    @DatabaseField(id = true)
    private String id;
    @DatabaseField
    private String user_id;
    @DatabaseField
    private String appetite;//食欲指数
    @DatabaseField
    private String evaluation;
    @DatabaseField
    private String symptom;//症状描述
    @DatabaseField
    private boolean is_expelled;//是否驱虫
    @DatabaseField
    private boolean is_vaccinated;//是否免疫
    @DatabaseField
    private boolean is_closed;
    /**
     * The column default of false means rows inserted without a value read as not replied.
     */
    @DatabaseField(defaultValue = "false")
    private boolean is_replied;
    @DatabaseField
    private String solution;//医生回复
    @DatabaseField
    private String user_comment;//用户评语
    @DatabaseField
    private String doctor_id;
    @DatabaseField
    private int created_at;
    @DatabaseField
    private int updated_at;
    /**
     * closed_at is text while created_at and updated_at are ints, so the formats differ and each
     * must be converted on its own terms.
     */
    @DatabaseField
    private String closed_at;
    @DatabaseField
    private boolean is_evaluated;

    @DatabaseField
    private String photoArray;
    /**
     * Starts as an empty list, so getPhotos returns null only if a setter was given null.
     */
    private List<String> photo_ids = new ArrayList<String>();

    /**
     * OrmLite stores only the pet's id in pet_id, so a loaded question's Pet has just its id
     * filled until it is refreshed through its DAO. Null is allowed for questions with no pet.
     */
    @DatabaseField(canBeNull = true, foreign = true, columnName = "pet_id")
    private Pet pet;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getSymptom() {
        return symptom;
    }

    public void setSymptom(String symptom) {
        this.symptom = symptom;
    }

    public String getAppetite() {
        return appetite;
    }

    public void setAppetite(String appetite) {
        this.appetite = appetite;
    }

    public boolean is_expelled() {
        return is_expelled;
    }

    public void setIs_expelled(boolean is_expelled) {
        this.is_expelled = is_expelled;
    }

    public boolean is_vaccinated() {
        return is_vaccinated;
    }

    public void setIs_vaccinated(boolean is_vaccinated) {
        this.is_vaccinated = is_vaccinated;
    }

    public boolean is_closed() {
        return is_closed;
    }

    public void setIs_closed(boolean is_closed) {
        this.is_closed = is_closed;
    }

    public String getSolution() {
        return solution;
    }

    public void setSolution(String solution) {
        this.solution = solution;
    }

    public String getUser_comment() {
        return user_comment;
    }

    public void setUser_comment(String user_comment) {
        this.user_comment = user_comment;
    }

    public String getDoctor_id() {
        return doctor_id;
    }

    public void setDoctor_id(String doctor_id) {
        this.doctor_id = doctor_id;
    }

    public String getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(String evaluation) {
        this.evaluation = evaluation;
    }


    public int getCreated_at() {
        return created_at;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    public int getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(int updated_at) {
        this.updated_at = updated_at;
    }

    public String getClosed_at() {
        return closed_at;
    }

    public void setClosed_at(String closed_at) {
        this.closed_at = closed_at;
    }

    public boolean is_evaluated() {
        return is_evaluated;
    }

    public void setIs_evaluated(boolean is_evaluated) {
        this.is_evaluated = is_evaluated;
    }

    public Pet getPet() {
        return pet;
    }

    public void setPet(Pet pet) {
        this.pet = pet;
    }

    /**
     * Returns the same list as getPhoto_ids; both accessor pairs read and replace photo_ids.
     */
    public List<String> getPhotos() {
        return photo_ids;
    }

    public void setPhotos(List<String> photos) {
        this.photo_ids = photos;
    }

    public String getPhotoArray() {
        return photoArray;
    }

    public void setPhotoArray(String photoArray) {
        this.photoArray = photoArray;
    }

    public List<String> getPhoto_ids() {
        return photo_ids;
    }

    public void setPhoto_ids(List<String> photo_ids) {
        this.photo_ids = photo_ids;
    }

    public boolean is_replied() {
        return is_replied;
    }

    public void setIs_replied(boolean is_replied) {
        this.is_replied = is_replied;
    }
}
