/*
 * Renders a mixed list of index letters and breed names, owned by the caller, with two row
 * layouts. The layout for each row depends on whether the item has a pinyin name. Because
 * getViewTypeCount reports two types, the list view only hands back recycled rows of the same
 * type, so the TextView kept in the tag belongs to the right layout.
 */
package com.privania.android.pet.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privania.android.pet.R;
import com.privania.android.pet.adapters.domain.OtherPetCategory;

import java.util.List;

/**
 * The A–Z breed list of OtherCategoryActivity. The activity puts a letter row (a name of length 1,
 * no pinyin) before each group; letter rows use the index layout, breed rows the name layout.
 */
public class OtherCategoryAdapter extends BaseAdapter {
    private static final int TYPE_INDEX = 0;
    private static final int TYPE_NAME = 1;

    private List<OtherPetCategory> list;
    private Context context;

    public OtherCategoryAdapter(Context context, List<OtherPetCategory> list) {
        this.context = context;
        // Kept by reference, not copied; the activity builds the list, letter rows included.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A null pinyin name marks a letter row; every other item, even one with an empty pinyin
        // name, is a breed row.
        return list.get(position).getPinyinName() == null ? TYPE_INDEX : TYPE_NAME;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct values getItemViewType returns, here TYPE_INDEX and
        // TYPE_NAME, which lie in 0 to 1.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv;
        if (convertView == null) {
            if (getItemViewType(position) == TYPE_INDEX) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_other_category_index, parent, false);
                tv = (TextView) convertView.findViewById(R.id.indexTv);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_other_category_name, parent, false);
                tv = (TextView) convertView.findViewById(R.id.itemTv);
            }
            // The tag holds the TextView itself rather than a holder, since each layout binds only
            // one text.
            convertView.setTag(tv);
        } else {
            tv = (TextView) convertView.getTag();
        }
        tv.setText(list.get(position).getName());
        return convertView;
    }
}
