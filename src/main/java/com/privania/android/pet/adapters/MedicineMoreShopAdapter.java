/*
 * Lists every product entry of a medicine as three text fields. addData appends a batch and
 * refreshes, so repeated pages accumulate in arrival order. No images or divider lines are handled
 * here, unlike MedicineShopAdapter.
 */
package com.privania.android.pet.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privania.android.pet.R;
import com.privania.android.pet.domain.MedicineShop;

import java.util.ArrayList;
import java.util.List;

/**
 * Every product of a medicine (MoreShopMedicineActivity): name, maker and reference price.
 */
public class MedicineMoreShopAdapter extends BaseAdapter {
    private List<MedicineShop> list = new ArrayList<MedicineShop>();
    private Context context;

    public MedicineMoreShopAdapter(Context context) {
        this.context = context;
    }

    public void addData(List<MedicineShop> data) {
        // Appending rather than replacing keeps earlier rows on screen; nothing in this class
        // clears the list.
        list.addAll(data);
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
        // The position stands in as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_more_medicine_shop, parent, false);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvShopName = (TextView) convertView.findViewById(R.id.tv_shop_name);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The position indexes the adapter's own list, whose size is what getCount reports.
        MedicineShop shop = list.get(position);
        holder.tvName.setText(shop.getName());
        holder.tvShopName.setText(shop.getShopName());
        // String concatenation puts the price after a fixed label prefix, whatever the price's
        // type.
        holder.tvPrice.setText("参考价：" + shop.getPrice());
        return convertView;
    }

    class ViewHolder {
        TextView tvName;
        TextView tvShopName;
        TextView tvPrice;
    }
}
