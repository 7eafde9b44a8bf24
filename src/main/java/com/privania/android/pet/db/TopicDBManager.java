/*
 * Inserts forum topics into local storage through an ORMLite DAO from DBHelper.getHelper. It uses
 * one instance, created on the first getInstance call and reused afterwards.
 */
package com.privania.android.pet.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.privania.android.pet.domain.Topic;

import java.sql.SQLException;

public class TopicDBManager {
    private static TopicDBManager instance=null;
    private DBHelper dbHelper;
    private Dao<Topic, String> topicDao;

    private TopicDBManager(Context context){
        try {
            dbHelper =  DBHelper.getHelper(context);
            topicDao =dbHelper.getDao(Topic.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static TopicDBManager getInstance(Context context){
        if(instance==null){
            synchronized (TopicDBManager.class){
                instance= new TopicDBManager(context);
            }
        }
        return instance;
    }

    /**
     * Returns ORMLite's created-row count, normally 1, or 0 when the insert throws and the error
     * is printed.
     */
    public int save(Topic item){
        int state =0;
        try {
            state=  topicDao.create(item);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return state;
    }

}
