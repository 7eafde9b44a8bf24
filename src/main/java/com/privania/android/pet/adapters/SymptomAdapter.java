/*
 * Feeds a grid with Symptom rows: addList appends to one backing list and triggers a redraw, and
 * getView inflates item_choise_symptom only when no recycled row is handed over, then shows each
 * symptom's title. Items are never removed or reordered, so a position keeps pointing at the same
 * symptom.
 */
package com.privania.android.pet.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privania.android.pet.R;
import com.privania.android.pet.domain.Symptom;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the symptoms of one body part (ChoiseSymptomsActivity), in the order they were added,
 * since the caller maps a tapped position to its own list.
 */
public class SymptomAdapter extends BaseAdapter {
    private List<Symptom> list = new ArrayList<Symptom>();
    private Context context;

    public SymptomAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends rather than replaces, so calling it twice with the same list shows every symptom
     * twice.
     */
    public void addList(List<Symptom> newList) {
        list.addAll(newList);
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
        // A recycled row already carries its ViewHolder as its tag, so findViewById runs only once
        // per inflated row.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choise_symptom, parent, false);
            holder.tv = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every call, so a recycled row never keeps the title of the symptom it showed
        // before.
        holder.tv.setText(list.get(position).getTitle());
        return convertView;
    }

    class ViewHolder {
        TextView tv;
    }
}
