/*
 * About screen. It shows the installed app's version name under a back title bar, and opens the
 * site address from Constants in BrowserActivity when the site row is tapped.
 */
package com.privania.android.pet.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.privania.android.pet.R;
import com.privania.android.pet.globle.Constants;

/**
 * 关于我们：版本号，点官网进 BrowserActivity
 */
public class AboutUsActivity extends TitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        setBackTitleBar("关于我们", getResources().getColor(R.color.title), R.mipmap.ic_nav_back,
                getResources().getColor(R.color.cc_1));

        TextView tvVersion = (TextView) findViewById(R.id.tv_version);
        try {
            // Reads versionName from this app's own package. If the lookup fails, the trace is
            // printed and the text keeps whatever the layout gave it.
            tvVersion.setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        findViewById(R.id.tv_privania).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutUsActivity.this, BrowserActivity.class);
                // The keys url and title match the ones BrowserActivity reads from its intent.
                intent.putExtra("url", Constants.SITE);
                intent.putExtra("title", "一只");
                startActivity(intent);
            }
        });
    }
}
