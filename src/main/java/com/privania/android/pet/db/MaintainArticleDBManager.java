/*
 * Reads and writes locally stored maintenance articles through an ORMLite DAO obtained from
 * DBHelper.getHelper, with two list queries written as raw SQL against the maintainArticle table.
 * Each method catches SQLException, or any Exception for the raw queries, prints it and returns a
 * default instead of throwing. Callers therefore see 0, false, or an empty or partial list when
 * something fails. Each caller creates its own instance with a Context, and the constructor
 * fetches the helper and DAO from it.
 */
package com.privania.android.pet.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.privania.android.pet.entities.MaintainArticle;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MaintainArticleDBManager {
    private DBHelper dbHelper;
    private Dao<MaintainArticle,String> maintainDao;

    public MaintainArticleDBManager(Context context){
        try {
            dbHelper =  DBHelper.getHelper(context);
            maintainDao =dbHelper.getDao(MaintainArticle.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the row count that ORMLite's create reports, normally 1, or 0 when the insert
     * throws.
     */
    public int save(MaintainArticle item){
        int state =0;
        try {
            state=  maintainDao.create(item);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return state;
    }

    public void delete(MaintainArticle item){
        try {
            maintainDao.delete(item);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void update(MaintainArticle item){
        try {
            maintainDao.update(item);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when a row with this id is found; a failed query also yields false.
     */
    public boolean containArticleById(int id){
        boolean contain = false;
        try {
            QueryBuilder<MaintainArticle,String> builder =maintainDao.queryBuilder();
            builder.where().eq("id",id);
            MaintainArticle petInfor = maintainDao.queryForFirst(builder.prepare());
            if (petInfor!=null){
                contain=true;
            }else{
                contain=false;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return contain;
    }

    /**
     * Loads the article by id, changes only favorite_id and writes it back through update().
     * Returns false when no row has this id. update() logs its own SQLException, so true means the
     * row was found and the write was issued.
     */
    public boolean updateArticleFavId(int id,int favid){
        boolean state=false;
        try {
            QueryBuilder<MaintainArticle,String> builder =maintainDao.queryBuilder();
            builder.where().eq("id",id);
            MaintainArticle article = maintainDao.queryForFirst(builder.prepare());
            if (article!=null){
                article.setFavorite_id(favid);
                update(article);
                state=true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return state;
    }

    /**
     查询收藏 文章列表
     */
    public List<MaintainArticle> queryFavList(){
        // Any favorite_id other than 0 counts as a favorite, and LIMIT keeps only the 10 newest by
        // created_at.
        List<MaintainArticle> list =new ArrayList<MaintainArticle>();
        SQLiteDatabase db = null;
        Cursor c = null;

        try {
            db =dbHelper.getReadableDatabase();
            //表名  表的字段 LIMIT : 限制显示返回记录的条数
            c = db.rawQuery("SELECT * FROM maintainArticle where favorite_id != 0 ORDER BY created_at DESC LIMIT ?",new String[]{"10"});
            // Only title, cover, url and favorite_id are copied into each new MaintainArticle;
            // every other field keeps its default.
            while(c.moveToNext()){
                String title = c.getString(c.getColumnIndex("title"));
                String cover = c.getString(c. getColumnIndex("cover"));
                String url = c.getString(c. getColumnIndex("url"));
                int favid = c.getInt(c.getColumnIndex("favorite_id"));
                MaintainArticle article = new MaintainArticle();
                article.setTitle(title);
                article.setCover(cover);
                article.setUrl(url);
                article.setFavorite_id(favid);
                list.add(article);
            }
            // The query reads newest to oldest, and reversing returns the same rows oldest to
            // newest. Example: with 15 favorites, the newest 10 are read in descending order and
            // handed back in ascending order.
            Collections.reverse(list);
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
        	// The cursor is closed on every path, including the return inside try. If reading
        	// throws, the rows read so far are returned unreversed.
        	if(c != null) c.close();
        }
        return list;
    }

    /**
     按分类查询 文章列表
     */
    public List<MaintainArticle> queryListByCategoryId(int category_id){
        // Unlike queryFavList, rows stay newest-first and only title, cover and url are filled.
        // category_id is bound as text to the first placeholder, so 7 becomes "7".
        List<MaintainArticle> list =new ArrayList<MaintainArticle>();
        SQLiteDatabase db;
        Cursor c = null;

        try {
            db =dbHelper.getReadableDatabase();
            //表名  表的字段 LIMIT : 限制显示返回记录的条数
            c = db.rawQuery("SELECT * FROM maintainArticle where category_id = ? ORDER BY created_at DESC LIMIT ?",new String[]{category_id+"","10"});
            while(c.moveToNext()){
                String title = c.getString(c.getColumnIndex("title"));
                String cover = c.getString(c. getColumnIndex("cover"));
                String url = c.getString(c. getColumnIndex("url"));

                MaintainArticle article = new MaintainArticle();
                article.setTitle(title);
                article.setCover(cover);
                article.setUrl(url);

                list.add(article);
            }
            
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
        	if(c != null)c.close();
        }
        return list;
    }

}
