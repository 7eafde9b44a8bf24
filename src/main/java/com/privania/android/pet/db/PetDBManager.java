/*
 * Keeps pets in local storage through an ORMLite DAO from DBHelper.getHelper. It saves, deletes,
 * looks pets up by id, owner or default flag, and edits selected fields. Most lookups also filter
 * on user_id, so their results are scoped to one owner. updatePetDefault clears the is_default
 * flag on that owner's other default pets before setting it on the chosen one. Every SQLException
 * is printed and swallowed, so failed calls return 0, false or null rather than throwing.
 */
package com.privania.android.pet.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.privania.android.pet.entities.Pet;

import java.sql.SQLException;
import java.util.List;

public class PetDBManager {
    private DBHelper dbHelper;
    private Dao<Pet,String> petDao;

    public PetDBManager(Context context){
        try {
            dbHelper =  DBHelper.getHelper(context);
            petDao =dbHelper.getDao(Pet.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns ORMLite's created-row count, normally 1, or 0 if the insert throws.
     */
    public int save(Pet item){
        int state =0;
        try {
            state=  petDao.create(item);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return state;
    }

    public void delete(Pet item){
        try {
            petDao.delete(item);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteByPetid(String petid){
        try {
            // Finds the pet by id and passes it to delete, whose own catch logs any failure.
            QueryBuilder<Pet,String> builder =petDao.queryBuilder();
            builder.where().eq("id",petid);
            Pet petInfor = petDao.queryForFirst(builder.prepare());
            delete(petInfor);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<Pet> queryForAll(String user_id){
        // Lists one user's pets, newest created first. Returns null, not an empty list, if the
        // query throws.
        List<Pet> list =null;
        try {
            QueryBuilder<Pet,String> builder =petDao.queryBuilder();
            builder.orderBy("created_at", false).where().eq("user_id",user_id);
            list = petDao.query(builder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public Pet queryById(String petid,String user_id){
        Pet petInfor=null;
        try {
            QueryBuilder<Pet,String> builder =petDao.queryBuilder();
            // Both id and owner must match, so a pet id belonging to another user yields null.
            builder.where().eq("id",petid).and().eq("user_id",user_id);
            petInfor = petDao.queryForFirst(builder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return petInfor;
    }

    /*
        @param user_id 用户id
        @param isDefault 是否默认宠物
     */
    public Pet queryByDefault(boolean isDefault,String user_id){
        Pet petInfor=null;
        try {
            QueryBuilder<Pet,String> builder =petDao.queryBuilder();
            // Returns the first of the user's pets whose is_default equals the flag. With false,
            // this can be any of their non-default pets.
            builder.where().eq("is_default",isDefault).and().eq("user_id", user_id);
            petInfor = petDao.queryForFirst(builder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return petInfor;
    }

    //按添加时间 查询第一个宠物信息
    public Pet queryFirst(String user_id){
        Pet petInfor=null;
        try {
            QueryBuilder<Pet,String> builder =petDao.queryBuilder();
            // Sorting created_at descending makes the returned pet the most recently created one
            // of this user, or null if they have none.
            builder.orderBy("created_at", false).where().eq("user_id",user_id);
            petInfor = petDao.queryForFirst(builder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return petInfor;
    }

    public boolean containPetByPetid(String petid){
        // False when no pet has this id or the query fails; the owner is not checked.
        boolean contain = false;
        try {
            QueryBuilder<Pet,String> builder =petDao.queryBuilder();
            builder.where().eq("id",petid);
            Pet petInfor = petDao.queryForFirst(builder.prepare());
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
    
    public void update(Pet item){
        try {
            petDao.update(item);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateByPetid(Pet item,String petid){
        try {
            // Precondition: a row with petid must exist. Only breed, weight, photo, birth,
            // nickname, sex and sterilized state are copied from item; every other stored field keeps its value.
            QueryBuilder<Pet,String> builder =petDao.queryBuilder();
            builder.where().eq("id",petid);
            Pet petInfor = petDao.queryForFirst(builder.prepare());
            petInfor.setBreed_id(item.getBreed_id());
            petInfor.setWeight(item.getWeight());
            petInfor.setPhoto(item.getPhoto());
            petInfor.setBirth(item.getBirth());
            petInfor.setNickname(item.getNickname());
            petInfor.setSex(item.getSex());
            petInfor.setSterilized(item.isSterilized());
            // update() writes by the id of the loaded row, so the stored pet keeps its own id
            // whatever id item carries.
            update(petInfor);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * 更新宠物为默认宠物，原有默认宠物将被去除默认选项
     * @param id 宠物ID
     */
    public void updatePetDefault(String id) {
        try {
            QueryBuilder<Pet,String> ownerBuilder =petDao.queryBuilder();
            // Subquery that selects the owner of the pet with this id. It is used below so that
            // only that owner's defaults are cleared.
            ownerBuilder.selectColumns("user_id").where().eq("id",id);
            QueryBuilder<Pet,String> builder =petDao.queryBuilder();
            builder.where().eq("is_default",true).and().in("user_id", ownerBuilder);
            // Defaults are cleared before the target is set, so the target stays default even if
            // it was already one of them. Example: an owner has A as default plus B;
            // updatePetDefault of B sets A to false, then B to true, leaving B as the only
            // default.
            List<Pet> preDefaults = petDao.query(builder.prepare());
            for (Pet preDefault : preDefaults) {
                preDefault.setIs_default(false);
                update(preDefault);
            }
            
            builder =petDao.queryBuilder();
            builder.where().eq("id",id);
            Pet pet = petDao.queryForFirst(builder.prepare());
            pet.setIs_default(true);
            update(pet);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
