/*
 * Lists the medicines of one category and opens MedicineDetailsAcitivity for the tapped row.
 * onCreate reads the category from the arguments. onCreateView inflates the layout and builds an
 * anonymous AdapterBase that fills each item_medicine row from a Medicine. The medicines list is
 * kept in a field, so the click handler can look up the tapped row's id and title by position.
 * MobclickAgent gets page start and end on resume and pause under TAG.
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
import com.privania.android.pet.activity.MedicineDetailsAcitivity;
import com.privania.android.pet.adapters.AdapterBase;
import com.privania.android.pet.adapters.ViewHolderHelper;
import com.privania.android.pet.domain.Medicine;

import java.util.ArrayList;

public class DrugsBanksItemListFragment extends Fragment {
	private static final String TAG = "DrugsBanksItemListFragment";

	private ListView mListView;
	private String category;
	ArrayList<Medicine> medicines;

	/**
	 * Sets no arguments, so the caller must supply a Bundle with a "title" key through
	 * setArguments before onCreate runs.
	 */
	public static DrugsBanksItemListFragment newInstance() {
		return new DrugsBanksItemListFragment();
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initArgument();
	}

	private void initArgument() {
		// The category is read from the "title" key. It is then passed to Utils.getMedicineList as
		// the filter.
		category = getArguments().getString("title");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_drugsbanks_itemlist,
				null);
		mListView = (ListView) view.findViewById(R.id.lv_drugsitemlist);

		initListView();

		return view;
	}

	private void initListView() {
		AdapterBase<Medicine> adapter = new AdapterBase<Medicine>(getActivity(),
				new int[] { R.layout.item_medicine }) {

			@Override
			protected void covert(ViewHolderHelper helper, Medicine item) {
				helper.setTextColor(R.id.tv_bodysymptoms, DrugsBanksItemListFragment.this.getResources().getColor(R.color.fc_5));
				helper.setText(R.id.tv_bodysymptoms, item.getTitle());
				helper.setText(R.id.tv_indications, item.getIndications());
			}

			@Override
			protected ViewHolderHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
				// Uses the same item_medicine layout that the constructor's layout array names, so
				// the helper's views match the ids that covert sets.
				ViewHolderHelper viewHolderHelper = ViewHolderHelper.get(DrugsBanksItemListFragment.this.getActivity(), convertView, parent, R.layout.item_medicine, position);
				return viewHolderHelper;
			}
		};
		// The list handed to the adapter is the same one the click handler indexes by position.
		medicines = Utils.getMedicineList(getActivity(), category);
		adapter.setData(medicines);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), MedicineDetailsAcitivity.class);
				// Id and title both come from the row at the clicked position, so the detail
				// screen receives a matching pair.
				intent.putExtra("id", medicines.get(position).getId());
				intent.putExtra("title", medicines.get(position).getTitle());
				startActivity(intent);
			}
		});
	}
}
