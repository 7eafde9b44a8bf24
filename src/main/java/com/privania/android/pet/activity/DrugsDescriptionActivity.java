/*
 * Shows one medicine's description using local data only, with no network request. onCreate reads
 * the title and numeric id from the Intent and looks the medicine up through
 * Utils.getMedicineById. It copies the medicine's indications, properties, contraindications,
 * adverse reactions, precautions and usage into the bound text views. The disease list is bound
 * but hidden.
 */
package com.privania.android.pet.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.Utils;
import com.privania.android.pet.domain.Medicine;
import com.privania.android.pet.views.SrollListView;

public class DrugsDescriptionActivity extends TitleBarActivity {
	private static final String TAG = "DrugsDescriptionActivity";
	private String title;
	private int id;
	@Bind(R.id.tv_indication)
	TextView tvIndication;
	@Bind(R.id.tv_properties)
	TextView tvProperties;
	@Bind(R.id.tv_contraindications)
	TextView tvContraindications;
	@Bind(R.id.tv_usage)
	TextView tvUsage;
	@Bind(R.id.tv_adverse_reactions)
	TextView tvAdverseReactions;
	@Bind(R.id.tv_precautions)
	TextView tvPrecautions;
	@Bind(R.id.listview_disease)
	SrollListView srollListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drugsdecription);
		ButterKnife.bind(this);
		title = getIntent().getStringExtra("title");
		// A missing "id" extra defaults to 0, which is passed to the lookup unchanged.
		id = getIntent().getIntExtra("id",0);
		initTitle();
         
		// The result is used without a null check, so the lookup must return a medicine for this
		// id.
		Medicine medicine=Utils.getMedicineById(this,id);
		tvIndication.setText(medicine.getIndications());
		tvProperties.setText(medicine.getProperties());
		tvContraindications.setText(medicine.getContraindications());
		tvAdverseReactions.setText(medicine.getAdverse_reactions());
		tvPrecautions.setText(medicine.getPrecautions());
		String usage=medicine.getUsage();
		// Only usage gets a fallback: an empty value shows "暂无" ("none yet"). The other fields are
		// set exactly as returned.
		if(Utils.isEmpty(usage)){
			tvUsage.setText("暂无");
		}else{
			tvUsage.setText(usage);
		}
		// The disease list stays hidden whatever the medicine holds.
		srollListView.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	/**
	 * Builds the title bar from the "title" extra, with a back icon on the left.
	 */
	private void initTitle() {
		setTitleBarBackgroundColor(getResources().getColor(R.color.cc_1));
		TextView title_middle = new TextView(this);
		title_middle.setText(title);
		title_middle.setTextColor(getResources().getColor(R.color.title));
		title_middle.setTextSize(20);
		setTitleMiddle(title_middle);

		ImageView back = new ImageView(this);
		back.setImageResource(R.mipmap.ic_nav_back);
		setTitleLeft(back);
	}
}
