/*
 * Renders a list of Disease items as rows. Each row shows a title, a divider line, an arrow and a
 * row of small tag labels built from the item's '#'-separated tag string. Callers fill the list
 * through clear and addData, which redraw at once. The display flags are set through setters that
 * do not redraw, so they take effect on the next getView pass. When search is on and hotWord is
 * non-empty, the title and every tag go through highlight, which returns escaped HTML that getView
 * renders with Html.fromHtml.
 */
package com.privania.android.pet.adapters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privania.android.pet.R;
import com.privania.android.pet.Utils.Utils;
import com.privania.android.pet.domain.Disease;
import com.privania.android.pet.views.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述: 相关 疾病
 */
public class RelativeDiseaseAdapter extends BaseAdapter {

    private Context mContext;
    private List<Disease> list = new ArrayList<Disease>();
    /**
     * The arrow is shown by default; the line, footer and search flags all start false.
     */
    private boolean showArrow = true;
    private boolean showLine;
    private boolean haveFootview;
    private boolean search;
    private String hotWord;

    public RelativeDiseaseAdapter(Context context) {
        mContext = context;
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends without clearing. This signals changed, like clear().
     */
    public void addData(List<Disease> datas) {
        list.addAll(datas);
        notifyDataSetChanged();
    }

    public void addData(Disease data) {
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
        // A new row is inflated only when there is no recycled view; otherwise the holder stored
        // in the view's tag gives the same child views without looking them up again.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_relative_disease, parent, false);
            holder.tv = (TextView) convertView.findViewById(R.id.tv_name);
            holder.flowLayout = (FlowLayout) convertView.findViewById(R.id.flowlayout);
            holder.line = convertView.findViewById(R.id.line);
            holder.ivArrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String content = list.get(position).getTitle();
        // Highlighting needs both the search flag and a non-empty hotWord; otherwise the plain
        // title is set with no HTML parsing.
        if (search && !TextUtils.isEmpty(hotWord)) {
            content = highlight(content);
            holder.tv.setText(Html.fromHtml(content));
        } else {
            holder.tv.setText(list.get(position).getTitle());
        }
        if (showLine) {
            holder.line.setVisibility(View.VISIBLE);
        } else {
            holder.line.setVisibility(View.GONE);
        }
        if (showArrow) {
            holder.ivArrow.setVisibility(View.VISIBLE);
        } else {
            holder.ivArrow.setVisibility(View.GONE);
        }
        // This check runs after the showLine step so that, without a footer view, the last row
        // hides its line even when showLine is true; e.g. with 5 items, position 4 has no line.
        if (!haveFootview) {
            if (position == list.size() - 1) {
                holder.line.setVisibility(View.GONE);
            }
        }
        holder.flowLayout.setLimitLineNum(1);
        // A recycled row still holds the tag views of the item it showed before, so they are
        // removed before the new ones are added.
        holder.flowLayout.removeAllViews();
        // split drops trailing empty strings, so "a#b#" gives two tags, while "a##b" gives three
        // with an empty middle one and "" gives one empty tag.
        String[] tags = list.get(position).getTag().split("#");
        // One params object, with 10dp right and 5dp top margins converted to pixels, is shared by
        // every tag view of this row.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = (int) Utils.dp2px(mContext.getResources(), 10);
        params.topMargin = (int) Utils.dp2px(mContext.getResources(), 5);
        for (int i = 0; i < tags.length; i++) {
            TextView tagTv = new TextView(mContext);
            String tag = tags[i];
            if (search && !TextUtils.isEmpty(hotWord)) {
                tag = highlight(tag);
                tagTv.setText(Html.fromHtml(tag));
            } else {
                tagTv.setText(tag);
            }
            tagTv.setTextSize(12f);
            tagTv.setTextColor(mContext.getResources().getColor(R.color.fc_3));
            holder.flowLayout.addView(tagTv, params);
        }
        return convertView;
    }

    /**
     * Wraps each character that occurs anywhere in hotWord in its own colored font tag, matching
     * single characters rather than the whole word; e.g. with hotWord "ab", the text "cab" gives
     * "c" plain, then "a" and "b" each wrapped separately. Every character is HTML-escaped, so
     * markup in the text shows as literal text after Html.fromHtml.
     */
    private String highlight(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (hotWord.indexOf(c) != -1) {
                sb.append("<font color='#ff8216'>").append(TextUtils.htmlEncode(String.valueOf(c))).append("</font>");
            } else {
                sb.append(TextUtils.htmlEncode(String.valueOf(c)));
            }
        }
        return sb.toString();
    }

    class ViewHolder {
        TextView tv;
        View line;
        FlowLayout flowLayout;
        ImageView ivArrow;
    }

    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
    }

    public void setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
    }

    public void setHaveFootview(boolean haveFootview) {
        this.haveFootview = haveFootview;
    }

    /**
     * Like the other setters, this does not call notifyDataSetChanged; the flag is used the next
     * time rows are drawn.
     */
    public void setSearch(boolean search) {
        this.search = search;
    }

    public void setHotWord(String hotWord) {
        this.hotWord = hotWord;
    }
}
