/*
 * Stores consultation questions received as JSON, and the pets attached to them, through ORMLite
 * DAOs from DBHelper.getHelper. insertList parses the JSON and upserts each question. It then
 * stores the question's photo list as JSON text in the photoArray column, and adds the pet through
 * PetDBManager when that pet is not stored yet. One instance is created on the first getInstance
 * call and keeps that Context for building PetDBManager. Errors are printed and swallowed.
 */
package com.privania.android.pet.db;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.privania.android.pet.Utils.LogUtils;
import com.privania.android.pet.domain.Question;
import com.privania.android.pet.entities.Pet;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;

public class QuestionDBManager {
    private static QuestionDBManager instance=null;
    private DBHelper dbHelper;
    private Dao<Question,String> questionDao;
    private Dao<Pet,String> petDao;
    /**
     * Kept so insertList can build a PetDBManager from it.
     */
    private Context mContext;

    private QuestionDBManager(Context context ){
        try {
            dbHelper =  DBHelper.getHelper(context);
            questionDao =dbHelper.getDao(Question.class);
            petDao = dbHelper.getDao(Pet.class);
            mContext = context;
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static QuestionDBManager getInstance(Context context){
        if(instance==null){
            synchronized (QuestionDBManager.class){
                instance = new QuestionDBManager(context);
            }
        }
        return instance;
    }

    public int save(Question item){
        int state =0;
        try {
            state=  questionDao.create(item);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return state;
    }
    
    public String getSymptomById(String qid){
        // Returns the empty string when no question has this id or the query fails.
        String symptom ="";
        Question question;
        try {
            QueryBuilder<Question,String> builder =questionDao.queryBuilder();
            builder.where().eq("id",qid);
            question = questionDao.queryForFirst(builder.prepare());
            if(question!=null){
                symptom = question.getSymptom();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return symptom;
    }

    public List<Question> insertList(final String response){
        // Collects parsed questions for the caller. Each is added before its database writes, so
        // if anything in the batch throws, the list holds only the questions handled up to that
        // point.
        final List<Question> questionList = new ArrayList<Question>();
        final Gson gson = new Gson();
        try {
            // The whole parse-and-store loop runs through the DAO's callBatchTasks, and any
            // exception it raises ends up in the catch below.
            questionDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    Type listType = new TypeToken<List<Question>>(){}.getType();
                    List<Question> caseList=gson.fromJson(response,listType);
                    LogUtils.loge("caseList----->", caseList.toString());
                    for (Question caseObj:caseList){
                        questionList.add(caseObj);
                        // createOrUpdate inserts a new question or overwrites the stored one with
                        // the same id, so loading the same response again does not duplicate rows.
                        questionDao.createOrUpdate(caseObj);
                        List<String> photos = caseObj.getPhotos();
                        if (photos!=null && !photos.isEmpty()){
                            // The photo list is stored as a JSON array string, so two paths p1 and
                            // p2 become ["p1","p2"]. It is written by a separate update on this
                            // question's id, and a failure there is logged while the loop moves on
                            // to the next question.
                            JSONArray array = new JSONArray();
                            for (int i = 0; i < photos.size(); i++) {
                                array.put(i,photos.get(i));
                            }
                            try {
                                UpdateBuilder<Question, String> updateBuilder = questionDao.updateBuilder();
                                updateBuilder.updateColumnValue("photoArray", array.toString());
                                updateBuilder.where().idEq(questionDao.extractId(caseObj));
                                updateBuilder.update();
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                        Pet pet = caseObj.getPet();
                        if (pet!=null){
                            PetDBManager petDBManager = new PetDBManager(mContext);
                            // The pet id is turned into text with +"" before the existence check;
                            // a pet already stored is left unchanged.
                            if (!petDBManager.containPetByPetid(pet.getId()+"")) {
                                petDBManager.save(pet);
                            }
                        }
                        LogUtils.loge("case",caseObj.toString());
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return questionList;
    }

    /**
     * 修改Question表中所有数据的指定字段
     * @param column 字段名
     * @param data 字段值
     */
	public void update(String column, String data) {
		   try {
	            // No where clause is set, so every row in the Question table gets this column set
	            // to data.
	            UpdateBuilder<Question, String> updateBuilder = questionDao.updateBuilder();  
	            updateBuilder.updateColumnValue(column, data);
	            updateBuilder.update();
	        } catch (SQLException e) {
	            e.printStackTrace();
	        }
	}
}
