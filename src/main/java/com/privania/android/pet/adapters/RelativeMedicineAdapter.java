/*
 * Lists medicines from an internal list that clear and the two addData overloads edit, each of
 * them refreshing the view. getView shows the title and indications as plain text, or as HTML
 * built by highlight when search mode is on and a hot word is set. The divider depends on showLine
 * and haveFootview. The four setters at the end only store values and do not refresh, so a change
 * made after rows are drawn takes effect at the next redraw.
 */
package com.privania.android.pet.adapters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privania.android.pet.R;
import com.privania.android.pet.domain.Medicine;

import java.util.ArrayList;
import java.util.List;

/**
 * Related medicines (disease detail, search, "more" lists): title and indications, with the
 * searched characters highlighted in search results. The flags work as in RelativeDiseaseAdapter.
 */
public class RelativeMedicineAdapter extends BaseAdapter {
    private Context mContext;
    private List<Medicine> list = new ArrayList<Medicine>();
    /**
     * All three flags default to false, so a new adapter shows no divider and no highlighting.
     */
    private boolean showLine;
    private boolean haveFootview;
    private boolean search;
    /**
     * Null by default; TextUtils.isEmpty in getView treats null and "" alike and then skips
     * highlighting.
     */
    private String hotWord;

    public RelativeMedicineAdapter(Context context) {
        mContext = context;
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    public void addData(List<Medicine> datas) {
        // Appends the whole batch and redraws once, where the single-item overload redraws per
        // item.
        list.addAll(datas);
        notifyDataSetChanged();
    }

    public void addData(Medicine data) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_relative_medicine, parent, false);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvIndications = (TextView) convertView.findViewById(R.id.tv_indications);
            holder.line = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Medicine medicine = list.get(position);
        // Both conditions are needed: highlight reads hotWord with indexOf, so it runs only with a
        // non-empty word.
        if (search && !TextUtils.isEmpty(hotWord)) {
            holder.tvName.setText(Html.fromHtml(highlight(medicine.getTitle())));
            holder.tvIndications.setText(Html.fromHtml(highlight(medicine.getIndications())));
        } else {
            holder.tvName.setText(medicine.getTitle());
            holder.tvIndications.setText(medicine.getIndications());
        }
        // Without a footer the last row shows no divider.
        if (showLine && (haveFootview || position != list.size() - 1)) {
            holder.line.setVisibility(View.VISIBLE);
        } else {
            holder.line.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Colours every character of content that occurs in hotWord, as RelativeDiseaseAdapter does.
     */
    private String highlight(String content) {
        StringBuilder sb = new StringBuilder();
        // Matching is per character, not per word. With hot word "ab", content "cab" keeps c plain
        // and wraps a and b each in their own font tag; the hot word "ba" gives the same result.
        for (char c : content.toCharArray()) {
            if (hotWord.indexOf(c) != -1) {
                // Each character is HTML-escaped before wrapping, so characters such as < or & in
                // the text display literally after Html.fromHtml instead of being read as markup.
                sb.append("<font color='#ff8216'>").append(TextUtils.htmlEncode(String.valueOf(c))).append("</font>");
            } else {
                sb.append(TextUtils.htmlEncode(String.valueOf(c)));
            }
        }
        return sb.toString();
    }

    class ViewHolder {
        TextView tvName;
        TextView tvIndications;
        View line;
    }

    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
    }

    public void setHaveFootview(boolean haveFootview) {
        this.haveFootview = haveFootview;
    }

    public void setSearch(boolean search) {
        this.search = search;
    }

    public void setHotWord(String hotWord) {
        this.hotWord = hotWord;
    }
}
