/*
 * Keeps a chat message per consultation, found by its qid, together with an unread counter.
 * Whenever it stores one, it posts a NewQuestionMessage on the default EventBus. operate uses
 * existById and existByQid to choose between creating a row for a new qid and updating the
 * existing one. The reset methods set the counter back to 0. One instance is created on the first
 * getInstance call and reused, and each SQLException is printed and swallowed.
 */
package com.privania.android.pet.db;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.privania.android.pet.entities.QuestionMessage;
import com.privania.android.pet.event.NewQuestionMessage;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class QuestionMessageDBManager {
    private static QuestionMessageDBManager instance=null;
    private DBHelper dbHelper;
    private Dao<QuestionMessage,String> messageDao;

    private QuestionMessageDBManager(Context context ){
        try {
            dbHelper =  DBHelper.getHelper(context);
            messageDao =dbHelper.getDao(QuestionMessage.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static QuestionMessageDBManager getInstance(Context context){
        // Later calls ignore their Context and return the first instance.
        if(instance==null){
            synchronized (MessageDBManager.class){
                instance = new QuestionMessageDBManager(context);
            }
        }
        return instance;
    }

    /**
     * 操作保存问诊问诊最新的消息
     * 保存操作:{
     * 1.查看是否存在改条聊天消息(依据消息ID判断),如果存在且不是症状更新则跳过(不进行任何操作)
     * 2.如果不存在则判断这个消息是否为问题的第一条聊天信息,
     * 3.如果是第一条消息,则直接保存消息,方便在未读数目抓取时直接添加未读数为1
     * 4.如果非第一条消息,则更新这个这个问题的未读数+1;
     * 5.如果问题的未读数已经为0了,则更新为1
     * }
     */
    public void operate(QuestionMessage item){
        try {

            // Goes on only for a message id not yet stored, or for a symptom update, which is
            // written even when its id already exists.
            if (!existById(item.getId()) || item.isSymtomUpdate()) {
                if (existByQid(item.getQid())) {
                    // The first stored row for this qid supplies the unread count that is carried
                    // forward.
                    QuestionMessage exist = getQuestionMessageById(item.getQid());
                    if (!TextUtils.isEmpty(item.getId()) && !item.isSymtomUpdate()) {
                        // Example: the stored row has 3 unread, so the new item is saved with 4,
                        // and a stored 0 becomes 1. If item's id is empty, or it only fills in the
                        // symptom of a message already counted, the count is the one item carries.
                        item.setUnreader_num(exist.getUnreader_num() + 1);
                    }
                    messageDao.update(item);
                    // Type 2 tells subscribers that an existing consultation changed; type 1 below
                    // marks a new one.
                    NewQuestionMessage newQuestionMessage = new NewQuestionMessage();
                    newQuestionMessage.setType(2);
                    newQuestionMessage.setQuestionMessage(item);
                    EventBus.getDefault().post(newQuestionMessage);
                } else {
                    // The first message of a consultation starts with one unread message before it
                    // is inserted.
                    item.setUnreader_num(1);
                    messageDao.create(item);
                    NewQuestionMessage newQuestionMessage = new NewQuestionMessage();
                    newQuestionMessage.setType(1);
                    newQuestionMessage.setQuestionMessage(item);
                    EventBus.getDefault().post(newQuestionMessage);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 依据问诊ID查找问诊消息
     * @param qid 问诊ID
     */
    private QuestionMessage getQuestionMessageById(String qid) {
        // Returns the first row whose qid matches, or null when none exists or the query fails.
        try {
            QueryBuilder<QuestionMessage,String> builder =messageDao.queryBuilder();
            builder.where().eq("qid",qid);
            QuestionMessage questionMessage = messageDao.queryForFirst(builder.prepare());
            if (questionMessage!=null){
               return questionMessage;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    //判断是否存在该消息
    public boolean existById(String id){
        // False both when no row has this id and when the query throws.
        boolean exist = false;
        try {
            QueryBuilder<QuestionMessage,String> builder =messageDao.queryBuilder();
            builder.where().eq("id",id);
            QuestionMessage questionMessage = messageDao.queryForFirst(builder.prepare());
            if (questionMessage!=null){
                exist=true;
            }else{
                exist=false;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return exist;
    }

    /**
     * 判断是否存在该问诊的消息
     * @param qid 问诊ID
     */
    public boolean existByQid(String qid){
        // Same lookup keyed on qid; false when no row matches or the query fails.
        boolean existQid = false;
        try {
            QueryBuilder<QuestionMessage,String> builder =messageDao.queryBuilder();
            builder.where().eq("qid",qid);
            QuestionMessage message = messageDao.queryForFirst(builder.prepare());
            if (message!=null){
                existQid=true;
            }else{
                existQid=false;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return existQid;
    }

    public List<QuestionMessage> queryAll(String userid){
        // Lists the user's rows newest first by created_at, or this empty list if the query
        // throws.
        List<QuestionMessage> list =new ArrayList<QuestionMessage>();
        try {
            QueryBuilder<QuestionMessage,String> builder =messageDao.queryBuilder();
            builder.where().eq("userid",userid);
            builder.orderBy("created_at",false);
            list = messageDao.query(builder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return list;
    }

    public void resetUnreadCount(String qid){
        // Only the first row found for this qid is set to 0; an unknown qid changes nothing.
        QuestionMessage qmessage = getQuestionMessageById(qid);
        if(qmessage != null){
            qmessage.setUnreader_num(0);
            try {
                messageDao.update(qmessage);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
    public void resetAllUnreadCount(){
        try {
            List<QuestionMessage> list = messageDao.queryForAll();
            // Each stored row's qid goes to resetUnreadCount, which reloads the first row for that
            // qid and sets it to 0, so one update is issued per stored row.
            for(QuestionMessage qm : list){
                resetUnreadCount(qm.getQid());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteAll(){
        try {
            // Loads every row and deletes them as one collection.
            List<QuestionMessage> list = messageDao.queryForAll();
            messageDao.delete(list);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
