/*
 * Describes one care article. The annotated fields (id as primary key, title, cover, url,
 * favourite id, category id and creation time) are ORMLite columns. The comment, praise and
 * favourite counts, the praised flag and type live only in memory. An article read back from the
 * table therefore has those five values at their Java defaults: counts 0, is_praised false, type
 * 0. Every field has a setter, but category_id has no getter, so it can be stored but not read
 * back through this class.
 */
package com.privania.android.pet.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Care article of the lists and favourites; the columns marked below are kept by ORMLite in table
 * maintainArticle (MaintainArticleDBManager). created_at is in seconds; favorite_id 0 = not a favourite.
 */
@DatabaseTable
public class MaintainArticle {
    /**
     * Primary key, so each article id has only one row.
     */
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String title;
    @DatabaseField
    private String cover;
    @DatabaseField
    private String url;
    @DatabaseField
    private int favorite_id;
    @DatabaseField
    private int category_id;
    @DatabaseField
    private int created_at;
    /**
     * From here down the fields are not columns, so changes to the counts, the praised flag or the
     * type are lost when an article is stored and loaded again.
     */
    private int comment_count;
    private int praise_count;
    private int fav_count;
    private boolean is_praised;
    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getFavorite_id() {
        return favorite_id;
    }

    public void setFavorite_id(int favorite_id) {
        this.favorite_id = favorite_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public int getCreated_at() {
        return created_at;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(int praise_count) {
        this.praise_count = praise_count;
    }

    public int getFav_count() {
        return fav_count;
    }

    public void setFav_count(int fav_count) {
        this.fav_count = fav_count;
    }

    /**
     * Named after the field, so the getter is is_praised() and not a get- or isIs- form.
     */
    public boolean is_praised() {
        return is_praised;
    }

    public void setIs_praised(boolean is_praised) {
        this.is_praised = is_praised;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
