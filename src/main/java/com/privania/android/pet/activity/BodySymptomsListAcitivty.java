/*
 * Lists the symptoms of one body part named by the "body" extra and opens a related-symptoms
 * screen for the tapped entry. onCreate binds the views and then uses the body name for both the
 * title and the lookup through Utils.getSymptomList, so the extra must be read before initTitle
 * and initListView. The symptoms field backs both the adapter and the click handler, which reads
 * id and title by position.
 */
package com.privania.android.pet.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.Utils;
import com.privania.android.pet.adapters.AdapterBase;
import com.privania.android.pet.adapters.ViewHolderHelper;
import com.privania.android.pet.domain.Symptom;

import java.util.ArrayList;

/**
 *某一部位症状列表
 *需要部位的名称
 *
 */
public class BodySymptomsListAcitivty extends TitleBarActivity {
	private static final String TAG = "BodySymptomsListAcitivty";
	@Bind(R.id.listview) ListView mListView; 
	private String body;
	private ArrayList<Symptom> symptoms;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bodysymptomslist);
		ButterKnife.bind(this);
		body = getIntent().getStringExtra("body");
		initTitle();
		initListView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking is paired: onPageStart here and onPageEnd in onPause use the same page
		// name.
		MobclickAgent.onPageStart("BodySymptomsListAcitivty"); 
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BodySymptomsListAcitivty");
		MobclickAgent.onPause(this);
	}
	
	private void initTitle() {
		setTitleBarBackgroundColor(getResources().getColor(R.color.main_color));
		TextView tv = new TextView(this);
		tv.setText(body);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(16);
		setTitleMiddle(tv);
		ImageView iv = new ImageView(this);
		iv.setImageResource(R.mipmap.ic_nav_back);
		setTitleLeft(iv);
	}

	private void initListView() {
		// Single-layout adapter: covert writes each symptom's title into its row, and
		// getAdapterHelper passes convertView and position to ViewHolderHelper.get for
		// R.layout.item_bodysymptoms.
		AdapterBase<Symptom> adapter = new AdapterBase<Symptom>(this, new int[] { R.layout.item_bodysymptoms }) {

			@Override
			protected void covert(ViewHolderHelper helper, Symptom item) {
				helper.setText(R.id.tv_bodysymptoms, item.getTitle());
			}
			@Override
			protected ViewHolderHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
				ViewHolderHelper holderHelper = ViewHolderHelper.get(BodySymptomsListAcitivty.this, convertView, parent, R.layout.item_bodysymptoms, position);
				return holderHelper;
			}
		};
		symptoms = Utils.getSymptomList(this, body);
		adapter.setData(symptoms);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(BodySymptomsListAcitivty.this, SymptomsRelativeActivity.class);
				// The position indexes symptoms directly, which matches because the list has no
				// header rows and the adapter was given this same list.
				intent.putExtra("id", symptoms.get(position).getId());
				intent.putExtra("title", symptoms.get(position).getTitle());
				startActivity(intent);
			}
		});
	}
}
