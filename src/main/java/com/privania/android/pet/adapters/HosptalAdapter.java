/*
 * Binds a list of Hospital records to list-view rows, one item_hosptal row per entry. Callers fill
 * the backing list through addList, add or addInHeader, and each of these triggers a redraw.
 * getView reuses rows through a ViewHolder stored as the view tag. It loads the cover image
 * asynchronously with the shared ImageLoader and measures the distance between the position saved
 * in StorageUtils and the hospital's coordinate. Coupon and doctor indicators are set in both
 * branches on each bind, because rows are reused.
 */
package com.privania.android.pet.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.StorageUtils;
import com.privania.android.pet.Utils.Utils;
import com.privania.android.pet.domain.Coupon;
import com.privania.android.pet.domain.Hospital;
import com.privania.android.pet.views.RateBar;

import java.util.ArrayList;
import java.util.List;

public class HosptalAdapter extends BaseAdapter {

    private Context context;
    private ImageLoader mImageLoader;
    private DisplayImageOptions options;
    /**
     * Backing data; positions passed to getView, getItem and getItemId index straight into it.
     */
    private List<Hospital> list = new ArrayList<>();

    public HosptalAdapter(Context context) {
        this.context = context;
        mImageLoader = ImageLoader.getInstance();
        // Display settings shared by every row: the hospital placeholder while loading, for an
        // empty URI and on failure, memory and disk caching, RGB_565 bitmaps (2 bytes per pixel
        // instead of 4 for ARGB_8888), and exact scaling to the target view.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.pic_hospital_default)
                .showImageForEmptyUri(R.mipmap.pic_hospital_default)
                .showImageOnFail(R.mipmap.pic_hospital_default)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    public void addList(List<Hospital> newList) {
        list.addAll(newList);
        notifyDataSetChanged();
    }

    public void add(Hospital hosptal) {
        list.add(hosptal);
        notifyDataSetChanged();
    }

    /**
     * Inserts at position 0, which shifts every existing entry down by one and so changes their
     * row positions and their position-based ids.
     */
    public void addInHeader(Hospital hosptal) {
        list.add(0, hosptal);
        notifyDataSetChanged();
    }

    /**
     * Empties the list without calling notifyDataSetChanged, so the shown rows update on the next
     * notification, such as the one an add method sends.
     */
    public void clear() {
        list.clear();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Hospital getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move when entries are inserted at the head.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its children looked up only when no recycled view is offered;
        // otherwise the holder kept as the tag supplies them.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hosptal, parent, false);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv_hosptal);
            holder.ivEnter = (ImageView) convertView.findViewById(R.id.iv_doctor_enter);
            holder.ivDiscount = (ImageView) convertView.findViewById(R.id.iv_discount);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvDistance = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
            holder.rateBar = (RateBar) convertView.findViewById(R.id.ratebar);
            holder.discountLayout = (LinearLayout) convertView.findViewById(R.id.layout_discount);
            holder.tvCoupon1 = (TextView) convertView.findViewById(R.id.tv_coupon_1);
            holder.tvCoupon2 = (TextView) convertView.findViewById(R.id.tv_coupon_2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Hospital hosptal = list.get(position);
        // Loads into the reused ImageView asynchronously; the placeholder from the constructor
        // shows until the cover arrives, and also when the URI is empty or the load fails.
        mImageLoader.displayImage(hosptal.getCover(), holder.iv, options);
        holder.tvName.setText(hosptal.getName());
        holder.tvAddress.setText(hosptal.getLocation_address());
        // Both points are passed longitude first, then latitude. The saved strings and the
        // hospital coordinate must hold numeric text, since Double.parseDouble throws on null or
        // unparsable input. The result is cut to an int, and the labels below treat it as meters.
        int distance = (int) Utils.getShortDistance(Double.parseDouble(StorageUtils.getString(context, "longitude"))
                , Double.parseDouble(StorageUtils.getString(context, "latitude"))
                , Double.parseDouble(hosptal.getCoordinate().getLongitude())
                , Double.parseDouble(hosptal.getCoordinate().getLatitude()));
        // Three ranges: below 100 shows "<100m"; 100 to 1000 inclusive shows whole meters (1000
        // gives "1000m"); above 1000 shows kilometers with one decimal.
        if (distance < 100) {
            holder.tvDistance.setText("<100m");
        } else if (distance <= 1000) {
            holder.tvDistance.setText(distance + "m");
        } else {
            // The kilometer value is cut to one decimal, not rounded, by splitting its float text
            // at the dot: 1567 becomes 1.567, splits into "1" and "567", and shows "1.5km".
            String[] strings = ((distance / (float) 1000) + "").split("\\.");
            holder.tvDistance.setText(strings[0] + "." + strings[1].substring(0, 1) + "km");
        }
        List<Coupon> couponList = hosptal.getCoupons();
        // Up to two coupon names are shown. The second coupon text is hidden with GONE when only
        // one coupon exists, and the whole discount block collapses when the list is null or
        // empty.
        if (couponList != null && couponList.size() > 0) {
            holder.discountLayout.setVisibility(View.VISIBLE);
            holder.ivDiscount.setVisibility(View.VISIBLE);
            holder.tvCoupon1.setText(couponList.get(0).getName());
            if (couponList.size() >= 2) {
                holder.tvCoupon2.setVisibility(View.VISIBLE);
                holder.tvCoupon2.setText(couponList.get(1).getName());
            } else {
                holder.tvCoupon2.setVisibility(View.GONE);
            }
        } else {
            holder.discountLayout.setVisibility(View.GONE);
            // INVISIBLE keeps the icon's space in the row, unlike the GONE used for the coupon
            // layout.
            holder.ivDiscount.setVisibility(View.INVISIBLE);
        }
        holder.rateBar.setStars(hosptal.getEvaluation());
        // The entered-doctor badge also uses INVISIBLE, so its space is kept either way.
        if (hosptal.isIs_doctor_entered()) {
            holder.ivEnter.setVisibility(View.VISIBLE);
        } else {
            holder.ivEnter.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row instead of on every
     * bind.
     */
    class ViewHolder {
        ImageView iv;
        ImageView ivDiscount;
        ImageView ivEnter;
        TextView tvName;
        TextView tvDistance;
        TextView tvAddress;
        RateBar rateBar;
        LinearLayout discountLayout;
        TextView tvCoupon1;
        TextView tvCoupon2;
    }

}
