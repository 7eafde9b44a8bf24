/*
 * Stores forum messages locally through an ORMLite DAO from DBHelper.getHelper, and announces each
 * newly stored message on the default EventBus. One instance is created on the first getInstance
 * call and reused, so the first Context passed is the one used to reach the helper. Read state
 * lives in the statue field, which the bulk methods set to 1. Every SQLException is printed and
 * swallowed, so lookups return false, null or an empty list when a query fails.
 */
package com.privania.android.pet.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.privania.android.pet.entities.ForumMessage;
import com.privania.android.pet.event.NewForumMessage;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MessageDBManager {
    private static MessageDBManager instance=null;
    private DBHelper dbHelper;
    private Dao<ForumMessage,String> messageDao;

    private MessageDBManager(Context context ){
        try {
            dbHelper =  DBHelper.getHelper(context);
            messageDao =dbHelper.getDao(ForumMessage.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Later calls return the existing instance and ignore their Context argument.
     */
    public static MessageDBManager getInstance(Context context){
        if(instance==null){
            synchronized (MessageDBManager.class){
                instance = new MessageDBManager(context);
            }
        }
        return instance;
    }

    //保存消息
    public void save(ForumMessage item){
        // A message whose id is already stored is ignored, so a duplicate neither inserts nor
        // posts an event. The NewForumMessage event is posted only after create returns without
        // throwing.
        if(!existById(item.getId())){
            try {
                messageDao.create(item);
                NewForumMessage newForumMessage = new NewForumMessage();
                newForumMessage.setForumMessage(item);
                EventBus.getDefault().post(newForumMessage);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    //判断是否存在该消息
    public boolean existById(String id){
        // Returns false both when no row matches and when the query fails.
        boolean exist = false;
        try {
            QueryBuilder<ForumMessage,String> builder =messageDao.queryBuilder();
            builder.where().eq("id",id);
            ForumMessage message = messageDao.queryForFirst(builder.prepare());
            if (message!=null){
                exist=true;
            }else{
                exist=false;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return exist;
    }

    public void delete(ForumMessage message){
        try {
           messageDao.delete(message);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public ForumMessage queryById(int id){
        ForumMessage message =null;
        try {
            QueryBuilder<ForumMessage,String> builder =messageDao.queryBuilder();
            builder.where().eq("id",id);
            message = messageDao.queryForFirst(builder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return message;
    }

    public List<ForumMessage> queryForAll(String userid){
        // Returns the user's messages newest first by created_at; callers get this empty list if
        // the query throws.
        List<ForumMessage> list =new ArrayList<ForumMessage>();
        try {
            QueryBuilder<ForumMessage,String> builder =messageDao.queryBuilder();
            builder.where().eq("userid",userid);
            builder.orderBy("created_at",false);
            list = messageDao.query(builder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return list;
    }

    public void update(ForumMessage message){
        try {
            messageDao.update(message);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateById(ForumMessage message,String id){
        try {
            // ORMLite's updateId changes the stored id of the row for message to the given id,
            // rather than writing its other columns.
            messageDao.updateId(message,id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void setTopicAllRead(int topicId){
        List<ForumMessage> list =new ArrayList<ForumMessage>();
        try {
            QueryBuilder<ForumMessage,String> builder =messageDao.queryBuilder();
            builder.where().eq("topic_id",topicId);
            list = messageDao.query(builder.prepare());
            // Each message with this topic_id gets statue 1 and is written with its own update
            // call. A failed write is logged there and the loop goes on.
            for(ForumMessage forumMessage : list){
                forumMessage.setStatue(1);
                update(forumMessage);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void setAllRead(){
        List<ForumMessage> list =new ArrayList<ForumMessage>();
        try {
            // Marks every stored message read, regardless of user or topic.
            list = messageDao.queryForAll();
            for(ForumMessage forumMessage : list){
                forumMessage.setStatue(1);
                update(forumMessage);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteAll(){
        try {
            // Loads every row, then deletes them as one collection; an empty table deletes
            // nothing.
            List<ForumMessage> list = messageDao.queryForAll();
            messageDao.delete(list);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
