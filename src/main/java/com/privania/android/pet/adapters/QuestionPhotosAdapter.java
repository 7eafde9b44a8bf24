/*
 * Feeds a grid of photos attached to a question. Type 1 items are local files with a delete
 * button, and a type 2 item with an empty path is the "add" cell. addPhoto and the delete handler
 * keep the list to four photos, with the add cell last while there is room. When deleting leaves
 * only the add cell, a QuestionNoPhoto event is posted on the default EventBus.
 */
package com.privania.android.pet.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.privania.android.pet.R;
import com.privania.android.pet.adapters.domain.QuestionPhoto;
import com.privania.android.pet.event.QuestionNoPhoto;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class QuestionPhotosAdapter extends BaseAdapter {

    private List<QuestionPhoto> list = new ArrayList<QuestionPhoto>();

    private Context context;

    /**
     * The list starts empty; the add cell appears only after the first addPhoto.
     */
    public QuestionPhotosAdapter(Context context) {
        this.context = context;
    }

    public void addPhoto(QuestionPhoto questionPhoto) {
        removeAddType();
        list.add(questionPhoto);
        // The placeholder is re-added while fewer than four items remain. Three photos plus the
        // add cell become four photos with none.
        if(list.size()<4){
            addAddType();
        }

        notifyDataSetChanged();
    }

    private void addAddType(){
        QuestionPhoto photo = new QuestionPhoto();
        photo.setType(2);
        photo.setPath("");
        list.add(photo);
    }

    public void removeAddType(){
        // The break avoids ConcurrentModificationException from continuing a for-each after a
        // removal.
        for(QuestionPhoto photo : list){
            if(photo.getType()==2){
                list.remove(photo);
                break;
            }
        }
    }

    public boolean isAddTypeInList(){
        for(QuestionPhoto photo : list){
            if(photo.getType()==2){
                return true;
            }
        }
        return false;
    }

    /**
     * The placeholder is not a used slot: two photos plus the add cell give 4-3+1 = 2.
     */
    public int getSurplusNum(){
        if(isAddTypeInList()){
            return 4-list.size()+1;
        }

        return 4-list.size();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_question_photo, viewGroup, false);
            holder.img = (ImageView)view.findViewById(R.id.iv);
            holder.delete = (ImageView)view.findViewById(R.id.iv_delete);
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }

        if(list.get(i).getType()==1){
            ImageLoader.getInstance().displayImage("file://"+list.get(i).getPath(),holder.img);
            holder.delete.setVisibility(View.VISIBLE);
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    list.remove(i);

                    // A size of 3 with no placeholder means the list held four photos, so the add
                    // cell comes back.
                    if(list.size()==3&&!isAddTypeInList()){
                        addAddType();
                    }

                    // One item left after a removal is the add cell alone, meaning no photos
                    // remain.
                    if(list.size()==1) {
                        QuestionNoPhoto photo = new QuestionNoPhoto();
                        EventBus.getDefault().post(photo);
                    }

                    notifyDataSetChanged();
                }
            });
        }else{
            // Any item that is not type 1 shows the add icon and hides delete.
            holder.img.setImageResource(R.mipmap.ic_photo_add);
            holder.delete.setVisibility(View.GONE);
        }


        return view;
    }

    class ViewHolder {
        ImageView img,delete;
    }
}
