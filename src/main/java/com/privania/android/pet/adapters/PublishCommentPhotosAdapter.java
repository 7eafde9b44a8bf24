/*
 * Feeds a grid of photos picked for a new comment. Type 1 items are local files shown with a
 * delete button, and one type 2 item with an empty path acts as the "add" cell. addPhoto and the
 * delete handler keep at most one placeholder, always placed last, and hold the list to three
 * photos. getSurplusNum tells callers how many more photos may be picked.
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
import com.privania.android.pet.adapters.domain.CommentPhoto;

import java.util.ArrayList;
import java.util.List;

public class PublishCommentPhotosAdapter extends BaseAdapter {

    private List<CommentPhoto> list = new ArrayList<CommentPhoto>();

    private Context context;


    public PublishCommentPhotosAdapter(Context context) {
        this.context = context;
        // Starts with only the placeholder, so the grid first shows a single add cell.
        addAddType();
    }

    public void addPhoto(CommentPhoto commentPhoto) {
        removeAddType();
        list.add(commentPhoto);
        // The placeholder is taken out, the photo appended, and the placeholder re-added only
        // while fewer than three items remain. For example, two photos plus the placeholder become
        // three items with no add cell.
        if(list.size()<3){
            addAddType();
        }

        notifyDataSetChanged();
    }

    private void addAddType(){
        CommentPhoto photo = new CommentPhoto();
        photo.setType(2);
        photo.setPath("");
        list.add(photo);
    }

    public void removeAddType(){
        // The break is required: removing inside a for-each and then continuing would throw
        // ConcurrentModificationException.
        for(CommentPhoto photo : list){
            if(photo.getType()==2){
                list.remove(photo);
                break;
            }
        }
    }

    public boolean isAddTypeInList(){
        for(CommentPhoto photo : list){
            if(photo.getType()==2){
                return true;
            }
        }
        return false;
    }

    /**
     * The placeholder is not counted as a used slot. One photo plus the placeholder gives 3-2+1 =
     * 2, and three photos give 0.
     */
    public int getSurplusNum(){
        if(isAddTypeInList()){
            return 3-list.size()+1;
        }

        return 3-list.size();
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
            view = LayoutInflater.from(context).inflate(R.layout.item_comment_photo, viewGroup, false);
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
                    // Removes the item at the position captured when this row was bound. The
                    // placeholder is then removed and re-added so exactly one sits at the end;
                    // three photos become two photos plus the add cell.
                    list.remove(i);
                    removeAddType();
                    addAddType();
                    notifyDataSetChanged();
                }
            });
        }else{
            // Points the loader at an empty URI before the add icon is set, so no earlier file
            // request for this recycled ImageView remains tied to it.
            ImageLoader.getInstance().displayImage("",holder.img);
            holder.img.setImageResource(R.mipmap.ic_collect_add);
            holder.delete.setVisibility(View.GONE);
        }
        return view;
    }

    class ViewHolder {
        ImageView img,delete;
    }
}
