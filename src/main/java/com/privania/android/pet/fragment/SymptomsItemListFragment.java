/*
 * Shows the symptom titles for the category named by the "title" argument and opens
 * SymptomsRelativeActivity with the tapped symptom's id and title. The list comes from
 * Utils.getSymptomList, and the same list backs both the adapter and the click handler.
 */
package com.privania.android.pet.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.Utils;
import com.privania.android.pet.activity.SymptomsRelativeActivity;
import com.privania.android.pet.adapters.AdapterBase;
import com.privania.android.pet.adapters.ViewHolderHelper;
import com.privania.android.pet.domain.Symptom;

import java.util.ArrayList;

public class SymptomsItemListFragment extends Fragment {
    private static final String TAG = SymptomsItemListFragment.class.getSimpleName();
    private ListView mListView;
    ArrayList<Symptom> datas;
    private String title;

    /**
     * Sets no arguments, so the caller must supply a Bundle with "title" before the fragment is
     * created.
     */
    public static SymptomsItemListFragment newInstance() {
        return new SymptomsItemListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initArgument();
    }

    private void initArgument() {
        // getArguments returns null when no Bundle was set, so calling getString here would then
        // throw.
        title = getArguments().getString("title");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing under the class name; it is closed in onPause.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_symptomsitemlist, null);
        mListView = (ListView) view.findViewById(R.id.lv_symptomsitemlist);
        initListView();
        return view;
    }

    private void initListView() {
        // A single row layout is used; covert binds each symptom's title into that row.
        AdapterBase<Symptom> adapter = new AdapterBase<Symptom>(getActivity(), new int[]{R.layout.item_bodysymptoms}) {
            @Override
            protected void covert(ViewHolderHelper helper, Symptom item) {
                helper.setText(R.id.tv_bodysymptoms, item.getTitle());
            }

            @Override
            protected ViewHolderHelper getAdapterHelper(int position, View convertView,
                                                        ViewGroup parent) {
                // Reuses convertView when one is offered, otherwise inflates item_bodysymptoms for
                // this position.
                ViewHolderHelper viewHolderHelper = ViewHolderHelper.get(
                        getActivity(), convertView, parent, R.layout.item_bodysymptoms, position);
                return viewHolderHelper;
            }
        };

        // Kept in a field so the click handler indexes the same list the adapter shows; the list
        // has no header, so position maps straight to an index.
        datas = Utils.getSymptomList(getActivity(), title);
        adapter.setData(datas);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), SymptomsRelativeActivity.class);
                intent.putExtra("id", datas.get(position).getId());
                intent.putExtra("title", datas.get(position).getTitle());
                startActivity(intent);
            }
        });
    }
}
