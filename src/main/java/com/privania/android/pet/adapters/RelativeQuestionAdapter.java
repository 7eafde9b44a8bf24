/*
 * Renders a list of RelativeQuestion items, each row showing the doctor's avatar, the doctor's
 * name, the symptom text and the doctor's answer. The list is filled through clear and addData,
 * and each of these redraws at once. When keyword is set and non-empty, getView wraps every
 * occurrence of it in the symptom and the answer in a colored font tag, then passes both through
 * Html.fromHtml.
 */
package com.privania.android.pet.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.privania.android.pet.R;
import com.privania.android.pet.domain.RelativeQuestion;
import com.privania.android.pet.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述: 相关 问题
 */
public class RelativeQuestionAdapter extends BaseAdapter {

    private Context mContext;
    private List<RelativeQuestion> list = new ArrayList<RelativeQuestion>();
    private ImageLoader mImageLoader;
    private DisplayImageOptions options;
    private String keyword;

    /**
     * Does not redraw; the keyword applies to rows drawn after this call.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public RelativeQuestionAdapter(Context context) {
        mContext = context;
        mImageLoader = ImageLoader.getInstance();
        // One options object is shared by all rows. It shows the default person image while
        // loading, for an empty URI and on failure. Images are cached in memory and on disk and
        // decoded as RGB_565, two bytes per pixel.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.pic_person_normal)
                .showImageForEmptyUri(R.mipmap.pic_person_normal)
                .showImageOnFail(R.mipmap.pic_person_normal)
                .cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    public void addData(List<RelativeQuestion> datas) {
        list.addAll(datas);
        // Appending a list or a single item signals changed.
        notifyDataSetChanged();
    }

    public void addData(RelativeQuestion data) {
        list.add(data);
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
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_relative_question, parent, false);
            holder.tvSymtom = (TextView) convertView.findViewById(R.id.tv_symptom);
            holder.tvDocName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvAnswer = (TextView) convertView.findViewById(R.id.tv_answer);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.iv_avatar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The avatar value is appended to a fixed base URL; a recycled row gets a new image
        // request for its current item.
        mImageLoader.displayImage("http://avatars.cdn.example/" + list.get(position).getDoctorAvatar(), holder.avatar, options);
        String symptom = list.get(position).getSymptom();
        String answer = list.get(position).getDoctorAnswer();
        // replace swaps every occurrence, case-sensitively, and neither the text nor the keyword
        // is escaped; e.g. keyword "cough" turns "cough, dry cough" into two wrapped spans.
        if (!TextUtils.isEmpty(keyword)) {
            if (symptom.contains(keyword)) {
                symptom = symptom.replace(keyword, "<font color='#ff8216'>" + keyword + "</font>");
            }
            if (answer.contains(keyword)) {
                answer = answer.replace(keyword, "<font color='#ff8216'>" + keyword + "</font>");
            }
        }
        // Html.fromHtml runs even when no keyword is set, so any markup already in the symptom or
        // answer is rendered rather than shown as text; the doctor name is set as plain text.
        holder.tvSymtom.setText(Html.fromHtml(symptom));
        holder.tvAnswer.setText(Html.fromHtml(answer));
        holder.tvDocName.setText(list.get(position).getDoctorName());
        return convertView;
    }

    class ViewHolder {
        TextView tvSymtom;
        TextView tvDocName;
        TextView tvAnswer;
        CircleImageView avatar;
    }

}
