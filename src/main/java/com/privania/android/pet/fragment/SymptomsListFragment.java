/*
 * Shows the list of symptom names and, for whichever row is checked, replaces the content_layout
 * container with a new SymptomsItemListFragment whose "title" argument is that row's name. The
 * list is built when the view is created. The first row is checked and its detail shown at once,
 * and each later click repeats the same check-and-replace step.
 */
package com.privania.android.pet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.Utils;
import com.privania.android.pet.adapters.AdapterBase;
import com.privania.android.pet.adapters.ViewHolderHelper;

import java.util.ArrayList;

/**
 * 症状的列表Fragment
 */

public class SymptomsListFragment extends BaseFragment {
	private static final String TAG = "SymptomsListFragment";

	private ListView mListView;
	private ArrayList<String> datas;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same TAG, so each visible stretch of this
		// page counts as one page view.
		MobclickAgent.onPageStart(TAG); //统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_symptomslist, null);
        initListView(view);
        return view;
	}

	private void initListView(View view) {
        mListView = (ListView) view.findViewById(R.id.lv_symptoms);
        AdapterBase<String> adapter = new AdapterBase<String>(getActivity(), new int[]{R.layout.item_bodysymptoms_left}) {
            @Override
            protected void covert(ViewHolderHelper helper, String item) {
                helper.setText(R.id.tv_bodysymptoms, item);
            }

            @Override
            protected ViewHolderHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
                return ViewHolderHelper.get(SymptomsListFragment.this.getActivity(), convertView, parent, R.layout.item_bodysymptoms_left, position);
            }
        };

        // datas must be set before switchFragment is called, because switchFragment reads the
        // row's name from this list by position.
        datas = Utils.getSymptomNames(getActivity());

		adapter.setData(datas);
		mListView.setAdapter(adapter);

		//默认状态选中第一个
		mListView.setItemChecked(0, true);
        switchFragment(0);


		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mListView.setItemChecked(position, true);
                switchFragment(position);
			}
		});
	}

    private void switchFragment(int position) {
        // A new instance is created on every switch, and replace discards the previous detail
        // fragment instead of reusing it.
        SymptomsItemListFragment symptomsItemListFragment = SymptomsItemListFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString("title", datas.get(position));
        symptomsItemListFragment.setArguments(bundle);
        getFragmentManager().beginTransaction().replace(R.id.content_layout, symptomsItemListFragment).commit();
    }
}
