/*
 * Shows the diseases of one category and opens a detail screen for the tapped entry. onCreate
 * reads the category from the arguments, then onCreateView inflates the layout and builds the list
 * from Utils.getDiseaseList. The fragment keeps that list in a field, so the click handler can
 * index it by the clicked position. onResume and onPause report page start and end to
 * MobclickAgent under TAG.
 */
package com.privania.android.pet.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.Utils;
import com.privania.android.pet.activity.DiseaseDetailsActivity;
import com.privania.android.pet.adapters.RelativeDiseaseAdapter;
import com.privania.android.pet.domain.Disease;

import java.util.ArrayList;

public class DiseaseBanksItemListFragment extends Fragment {
	private static final String TAG = "DiseaseBanksItemListFragment";
	private ListView mListView;
	private String category;
	RelativeDiseaseAdapter diseaseAdapter;
	ArrayList<Disease> diseases;

	/**
	 * Sets no arguments, so the caller must add a Bundle with "category" through setArguments
	 * before onCreate runs, or getArguments() returns null there.
	 */
	public static DiseaseBanksItemListFragment newInstance() {
		return new DiseaseBanksItemListFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initArgument();
	}

	private void initArgument() {
		category = getArguments().getString("category");
	}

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
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_diseasebanks_itemlist,
				null);// TODO null
		mListView = (ListView) view.findViewById(R.id.lv_diseaseitemlist);

		initListView();

		return view;
	}

	private void initListView() {
		diseaseAdapter = new RelativeDiseaseAdapter(getActivity());		
		diseaseAdapter.setShowLine(true); // 分隔线
		diseaseAdapter.setShowArrow(false);

		// The same list goes to the adapter and to the click handler, which indexes it directly by
		// ListView position.
		diseases = Utils.getDiseaseList(getActivity(), category);
		diseaseAdapter.addData(diseases);
		mListView.setAdapter(diseaseAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Disease disease = diseases.get(position);
				Intent intent = new Intent(getActivity(), DiseaseDetailsActivity.class);
				intent.putExtra("id", disease.getId());
				intent.putExtra("title", disease.getTitle());
				// The category goes with the id and title, so the detail screen gets all three
				// extras.
				intent.putExtra("category", category);
				startActivity(intent);
			}
		});
	}
}
