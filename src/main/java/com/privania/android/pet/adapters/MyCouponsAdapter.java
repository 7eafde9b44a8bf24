/*
 * Shows the user's coupons, one row each, with the hospital image and name, the coupon name, a
 * value and an expiry line. getView picks the row's label, prefix visibility, background drawable
 * and price-strip colour from the coupon's type_id. When the coupon is expired or used, a grey
 * style is applied over those. Rows are recycled through a ViewHolder kept in the view tag, and
 * images load through the shared ImageLoader singleton.
 */
package com.privania.android.pet.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.DateUtils;
import com.privania.android.pet.Utils.ImageLoaderOptions;
import com.privania.android.pet.Utils.TimeUtil;
import com.privania.android.pet.domain.Coupon;

import java.util.ArrayList;
import java.util.List;

public class MyCouponsAdapter extends BaseAdapter {

    private List<Coupon> list = new ArrayList<Coupon>();

    private Context context;

    /**
     * One loader instance shared by all rows; display and cancel calls are keyed by the target
     * ImageView.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();

    public MyCouponsAdapter(Context context) {
        this.context = context;
    }

    public void addList(List<Coupon> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void add(Coupon coupon) {
        list.add(coupon);
        notifyDataSetChanged();
    }

    public void clear() {
        list.clear();
    }

    /**
     * Returns the adapter's own list rather than a copy. Callers that change it must call
     * notifyDataSetChanged themselves.
     */
    public List<Coupon> getList(){
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Coupon getItem(int i) {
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
            view = LayoutInflater.from(context).inflate(R.layout.item_my_coupon, viewGroup, false);
            holder.rootLayout = view.findViewById(R.id.layout_coupon);
            holder.priceLayout = view.findViewById(R.id.layout_price);
            holder.ivHospital = (ImageView) view.findViewById(R.id.iv_hosptal);
            holder.tv_hosptal = (TextView) view.findViewById(R.id.tv_hosptal);
            holder.tv_coupon_tip = (TextView) view.findViewById(R.id.tv_coupon_tip);
            holder.tv_user_time = (TextView) view.findViewById(R.id.tv_user_time);
            holder.tv_prefix = (TextView) view.findViewById(R.id.tv_prefix);
            holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
            holder.tv_coupon_name = (TextView) view.findViewById(R.id.tv_coupon_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Coupon coupon = list.get(i);
        // With no cover, any pending load for this recycled ImageView is cancelled first.
        // Otherwise an earlier coupon's image could finish later and replace the default picture.
        if (coupon.getHospital().getCover() != null) {
            imageLoader.displayImage(coupon.getHospital().getCover(),holder.ivHospital, ImageLoaderOptions.getHosptalImageOptions(true));
        } else {
            imageLoader.cancelDisplayTask(holder.ivHospital);
            holder.ivHospital.setImageResource(R.mipmap.pic_hospital_default_small);
        }
        holder.tv_hosptal.setText(coupon.getHospital().getName());
        holder.tv_coupon_tip.setText(coupon.getName());
        //0体验券 1代金券 2折扣券
        switch(coupon.getType_id()) {
            case 0:
                holder.tv_coupon_name.setText("体验券");
                holder.tv_prefix.setVisibility(View.VISIBLE);
                holder.rootLayout.setBackgroundResource(R.drawable.item_coupon_shape);
                // Types 0 and 1 show num as a plain number after the visible prefix view.
                holder.tv_money.setText(coupon.getNum() + "");
                holder.priceLayout.setBackgroundColor(Color.parseColor("#2ba1f8"));
                break;
            case 1:
                holder.tv_coupon_name.setText("代金券");
                holder.tv_prefix.setVisibility(View.VISIBLE);
                holder.tv_money.setText(coupon.getNum() + "");
                holder.rootLayout.setBackgroundResource(R.drawable.item_coupon_shape2);
                holder.priceLayout.setBackgroundColor(Color.parseColor("#f84040"));
                break;
            case 2:
                holder.tv_coupon_name.setText("折扣券");
                // A discount coupon hides the prefix and instead appends the discount suffix to
                // num.
                holder.tv_prefix.setVisibility(View.GONE);
                holder.rootLayout.setBackgroundResource(R.drawable.item_coupon_shape1);
                holder.tv_money.setText(coupon.getNum() + "折");
                holder.priceLayout.setBackgroundColor(Color.parseColor("#edae1b"));
                break;
        }

        if(coupon.getExpire_at()!=null) {
            // expire_at is a string of epoch seconds. It is formatted for display and, multiplied
            // by 1000, passed as a millisecond string to isOneDayPassed; for example 1700000000
            // becomes "1700000000000".
            long expire_at = Long.parseLong(coupon.getExpire_at());
            holder.tv_user_time.setText("有效期至"+TimeUtil.getTimeFormat(Long.parseLong(coupon.getExpire_at())));

            // This runs after the type switch, so the grey background and strip override the
            // type-specific ones for expired or used coupons.
            if(DateUtils.isOneDayPassed(String.valueOf(expire_at*1000)) || coupon.is_used()){
                holder.rootLayout.setBackgroundResource(R.drawable.item_coupon_shape3);
                holder.priceLayout.setBackgroundColor(Color.parseColor("#c8c8c8"));
            }
        } else {
            // Clears the text so a recycled row does not keep the previous coupon's expiry.
            holder.tv_user_time.setText("");
        }
        return view;
    }

    class ViewHolder {
        ImageView ivHospital;
        TextView tv_hosptal,tv_coupon_tip,tv_user_time,tv_money,tv_prefix,tv_coupon_name;
        View rootLayout,priceLayout;
    }

}
