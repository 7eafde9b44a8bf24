/*
 * Represents a user's pet as an OrmLite table row keyed by string id, with breed id, nickname,
 * sex, weight, default flag, birth, photo and sterilization state. The nested BreedEntity carries
 * full breed details but has no column, so only breed_id is saved, and after a query breed is null
 * until a caller sets it. Both classes are plain holders whose setters store values unchanged.
 * Both are Serializable, so a pet can be serialized with its breed attached.
 */
package com.privania.android.pet.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Question.pet stores this class's id in its pet_id column, so the value in id is what links a
 * question to its pet.
 */
@DatabaseTable
public class Pet implements Serializable {

    @DatabaseField(id = true)
    private String id;

    @DatabaseField
    private String user_id;

    @DatabaseField
    private int breed_id;

    @DatabaseField
    private String nickname;

    @DatabaseField
    private int sex;

    @DatabaseField
    private double weight;

    /**
     * is_default is stored per row; nothing here stops several pets of one user from all being
     * marked default.
     */
    @DatabaseField
    private boolean is_default;

    @DatabaseField
    private int created_at;

    @DatabaseField
    private int updated_at;

    @DatabaseField
    private int birth;

    @DatabaseField
    private String photo;

    @DatabaseField
    private boolean sterilized;

    /**
     * Keep breed_id equal to breed.getId() by hand whenever both are set, since setBreed and
     * setBreed_id do not touch each other.
     */
    private BreedEntity breed;

    public void setId(String id) {
        this.id = id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setBreed_id(int breed_id) {
        this.breed_id = breed_id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setIs_default(boolean is_default) {
        this.is_default = is_default;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    public void setUpdated_at(int updated_at) {
        this.updated_at = updated_at;
    }

    public void setBirth(int birth) {
        this.birth = birth;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setBreed(BreedEntity breed) {
        this.breed = breed;
    }

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public int getBreed_id() {
        return breed_id;
    }

    public String getNickname() {
        return nickname;
    }

    public double getWeight() {
        return weight;
    }

    public boolean getIs_default() {
        return is_default;
    }

    public int getCreated_at() {
        return created_at;
    }

    public int getUpdated_at() {
        return updated_at;
    }

    public int getBirth() {
        return birth;
    }

    public String getPhoto() {
        return photo;
    }

    public BreedEntity getBreed() {
        return breed;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public boolean isSterilized() {
        return sterilized;
    }

    public void setSterilized(boolean sterilized) {
        this.sterilized = sterilized;
    }

    /**
     * A plain breed holder, not an OrmLite table; it reaches Pet only through setBreed.
     */
    public static class BreedEntity implements Serializable {

        private int id;
        private String initial;
        private String name;
        private String photo;
        private String intro;
        /**
         * species is an int code whose values are not interpreted here.
         */
        private int species;
        /**
         * is_common and the timestamps are set only by their setters, so a fresh BreedEntity has
         * false and 0.
         */
        private boolean is_common;
        private int created_at;
        private int updated_at;

        public void setId(int id) {
            this.id = id;
        }

        public void setInitial(String initial) {
            this.initial = initial;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public void setSpecies(int species) {
            this.species = species;
        }

        public void setIs_common(boolean is_common) {
            this.is_common = is_common;
        }

        public void setCreated_at(int created_at) {
            this.created_at = created_at;
        }

        public void setUpdated_at(int updated_at) {
            this.updated_at = updated_at;
        }

        public int getId() {
            return id;
        }

        public String getInitial() {
            return initial;
        }

        public String getName() {
            return name;
        }

        public String getPhoto() {
            return photo;
        }

        /**
         * Returns Object even though intro is a String, so callers need a cast or toString to use
         * it as text.
         */
        public Object getIntro() {
            return intro;
        }

        public int getSpecies() {
            return species;
        }

        public boolean getIs_common() {
            return is_common;
        }

        public int getCreated_at() {
            return created_at;
        }

        public int getUpdated_at() {
            return updated_at;
        }
    }
}
