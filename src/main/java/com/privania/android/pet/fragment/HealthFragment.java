/*
 * Health home screen whose three clickable sections open the maintenance tips, disease bank and
 * drug bank screens. initUI finds the section layouts and registers this fragment as their shared
 * click listener. onClick tells the sections apart by view id, logs a MobclickAgent event and
 * opens the matching activity through Utils.enterActivity. Page start and end are reported to
 * MobclickAgent on resume and pause.
 */
package com.privania.android.pet.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.Utils;
import com.privania.android.pet.activity.DiseaseBanksActivity;
import com.privania.android.pet.activity.DrugsBanksActivity;
import com.privania.android.pet.activity.LookTipsActivity;
import com.privania.android.pet.activity.SearchActivity;

public class HealthFragment extends Fragment implements View.OnClickListener {
	private static final String TAG = "HealthFragment";

	private LinearLayout layoutAll;

	private RelativeLayout mainTenenceLayout;
	private RelativeLayout diseaseLayout;
	private RelativeLayout drugsLayout;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	/**
	 * A public no-argument constructor lets Android re-create the fragment after a configuration
	 * change or process restore.
	 */
	public HealthFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_health, container, false);
		initUI(view);
		return view;
	}

	private void initUI(View view) {
		layoutAll = (LinearLayout)view.findViewById(R.id.layout_all);
		// Making the root layout focusable in touch mode and requesting focus puts the initial
		// focus on it rather than on a child view.
		layoutAll.setFocusable(true);
		layoutAll.setFocusableInTouchMode(true);
		layoutAll.requestFocus();

		diseaseLayout = (RelativeLayout) view.findViewById(R.id.rl_disease_banks);
		drugsLayout = (RelativeLayout) view.findViewById(R.id.rl_drugs_banks);
		mainTenenceLayout = (RelativeLayout) view.findViewById(R.id.rl_maintence_banks);

		diseaseLayout.setOnClickListener(this);
		drugsLayout.setOnClickListener(this);
		mainTenenceLayout.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Each case logs its own event key and then opens its screen. For example, tapping
		// rl_disease_banks logs "click_disease" and starts DiseaseBanksActivity.
		switch (v.getId()) {
		case R.id.rl_maintence_banks:
			MobclickAgent.onEvent(getActivity(), "click_care");
			Utils.enterActivity(getActivity(), LookTipsActivity.class);
			break;

		case R.id.rl_disease_banks:
			MobclickAgent.onEvent(getActivity(), "click_disease");
			Utils.enterActivity(getActivity(), DiseaseBanksActivity.class);
			break;
		case R.id.rl_drugs_banks:
			MobclickAgent.onEvent(getActivity(), "click_medicine");
			Utils.enterActivity(getActivity(), DrugsBanksActivity.class);
			break;
			case R.id.layout_search:
				MobclickAgent.onEvent(getActivity(), "click_search");
				Utils.enterActivity(getActivity(), SearchActivity.class);
				break;
		// Any other view id is ignored, so clicks from unlisted views do nothing.
		default:
			break;
		}
	}
}
