package com.privania.android.pet.activity.hosptal;

import android.os.Bundle;
import android.widget.TextView;

import com.privania.android.pet.R;
import com.privania.android.pet.activity.TitleBarActivity;

/**
 * 到医院的路线。The map SDK this screen was drawn with can't be had: in place of the map it shows
 * the hospital's name as the title, its address, and the route's two ends (the user's location
 * and the hospital's). extras: title, startLat, startLon, endLat, endLon, location
 */
public class RoutePlanMapActivity extends TitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_routeplan);
        setBackTitleBar(getIntent().getStringExtra("title"));

        ((TextView) findViewById(R.id.tv_location)).setText(getIntent().getStringExtra("location"));
        ((TextView) findViewById(R.id.tv_route)).setText(
                "起点：" + getIntent().getDoubleExtra("startLat", 0) + ", " + getIntent().getDoubleExtra("startLon", 0)
                + "\n终点：" + getIntent().getDoubleExtra("endLat", 0) + ", " + getIntent().getDoubleExtra("endLon", 0));
    }
}
