/*
 * Adapter for the category column. setData swaps in the caller's list of DiseaseCategory or a
 * subtype, and setClickPosition marks one row; each redraws the list. getView recycles rows
 * through a holder kept in the tag and colours the marked row differently from the rest.
 * clickPosition starts at 0, so the first row is marked before any click.
 */
package com.privania.android.pet.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privania.android.pet.R;
import com.privania.android.pet.adapters.domain.DiseaseCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * Left column of the disease bank (DiseaseBanksActivity), and of the drug bank (DrugLeftListviewAdapter): one title per
 * category, the clicked one highlighted.
 */
public class DiseaseLeftListviewAdatper extends BaseAdapter {
    /**
     * The wildcard type lets a list of any DiseaseCategory subtype be shown. Only getTitle is read
     * from it.
     */
    private List<? extends DiseaseCategory> list = new ArrayList<DiseaseCategory>();
    private Context context;
    private int clickPosition;

    public DiseaseLeftListviewAdatper(Context context) {
        this.context = context;
    }

    public void setData(List<? extends DiseaseCategory> data) {
        // The caller's list is kept, not copied, and must not be null, since getCount reads its
        // size.
        list = data;
        notifyDataSetChanged();
    }

    public void setClickPosition(int clickPosition) {
        // The position is not checked; one outside the list marks no row.
        this.clickPosition = clickPosition;
        notifyDataSetChanged();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_left_listview, parent, false);
            holder.tv = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv.setText(list.get(position).getTitle());
        // The clicked row is white with dark text; the others are grey with lighter text.
        if (position == clickPosition) {
            // Both branches set both colours on every call, because a recycled row may still carry
            // the other row's state.
            convertView.setBackgroundColor(0xffffffff);
            holder.tv.setTextColor(0xff333333);
        } else {
            convertView.setBackgroundColor(0xfff2f2f2);
            holder.tv.setTextColor(0xff999999);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv;
    }
}
