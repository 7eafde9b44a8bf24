/*
 * Shows the hospital list's filter choices in a full-width drop-down and reports picks over
 * EventBus. showByType stores type, city and current choice in fields that the click and dismiss
 * listeners read later. It must therefore be called before showing the window for each new filter.
 */
package com.privania.android.pet.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privania.android.pet.R;
import com.privania.android.pet.domain.Location;
import com.privania.android.pet.event.ChoiseHospitalWindowDismiss;
import com.privania.android.pet.event.HosptalConditions;

import de.greenrobot.event.EventBus;

/**
 * Drop-down list of the hospital list's filters. type 1 lists the cities, 2 the districts of the
 * given city, 3 the sort orders; the current choice is highlighted. A pick posts
 * HosptalConditions (type, picked text, its city) and closes the list; every close posts
 * ChoiseHospitalWindowDismiss(type).
 */
public class ChoiseHosptalConditionWindow extends PopupWindow {
    /**
     * These city values double as the parent that a type 1 pick reports.
     */
    private static final String[] CITIES = {Location.City.GUANG_ZHOU, Location.City.SHEN_ZHEN};
    private static final String[] SORTS = {"智能排序", "离我最近", "评价最好"};

    private final Context mContext;
    private final ListView mListView;
    private int mType;
    private String mCity;
    /**
     * Compared with equals against each row's text to pick the highlight colour; a null value
     * highlights nothing.
     */
    private String mCurrent;

    public ChoiseHosptalConditionWindow(Context context) {
        super(context);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.pupop_hosptal, null);
        mListView = (ListView) view.findViewById(R.id.listview);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // The dark area under the list closes it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String picked = (String) parent.getItemAtPosition(position);
                HosptalConditions conditions = new HosptalConditions();
                conditions.setType(mType);
                conditions.setConidtions(picked);
                // A type 1 pick is itself a city, so it is its own parent; types 2 and 3 report
                // mCity. For example, picking a district with city SHEN_ZHEN reports SHEN_ZHEN as
                // parent.
                conditions.setParent(mType == 1 ? picked : mCity);
                EventBus.getDefault().post(conditions);
                // Dismissing runs the dismiss listener, so a pick posts HosptalConditions first
                // and then ChoiseHospitalWindowDismiss.
                dismiss();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every close: after a pick, a tap on the dark area, a tap outside the
                // window or Back.
                EventBus.getDefault().post(new ChoiseHospitalWindowDismiss(mType));
            }
        });
    }

    /**
     * current is the choice shown now; city is the city whose districts type 2 lists.
     */
    public void showByType(int type, String current, String city) {
        mType = type;
        mCurrent = current;
        mCity = city;
        String[] items;
        if (type == 1) {
            items = CITIES;
        } else if (type == 2) {
            // Any city other than SHEN_ZHEN, null included, gets the Guangzhou districts.
            items = Location.City.SHEN_ZHEN.equals(city) ? Location.District.shenzhen_districts
                    : Location.District.guangzhou_districts;
        } else {
            // Any type other than 1 or 2, such as 0 or 4, lists the sort orders.
            items = SORTS;
        }
        mListView.setAdapter(new ArrayAdapter<String>(mContext, R.layout.item_choise_hosptal_condition, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                boolean selected = getItem(position).equals(mCurrent);
                // Both colours are set on each bind because rows are reused, so a recycled
                // highlighted row does not stay highlighted.
                tv.setTextColor(mContext.getResources().getColor(selected ? R.color.select_indicator : R.color.normal_indicator));
                return tv;
            }
        });
    }
}
