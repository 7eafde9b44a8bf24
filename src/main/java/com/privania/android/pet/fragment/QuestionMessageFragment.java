/*
 * Lists the current user's question messages from the local database and opens the chat for a
 * message when it is tapped, marking it read. The list is loaded in onCreate and handed to the
 * adapter once the view is built. EventBus events keep it current: ReloadMessage rereads
 * everything, NewQuestionMessage inserts at the top or changes an item, and UpdateSymtom updates a
 * symptom.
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

import com.privania.android.pet.R;
import com.privania.android.pet.Utils.StorageUtils;
import com.privania.android.pet.activity.QuestionChatActivity;
import com.privania.android.pet.adapters.MessageQuestionAdatper;
import com.privania.android.pet.db.QuestionMessageDBManager;
import com.privania.android.pet.entities.QuestionMessage;
import com.privania.android.pet.event.NewQuestionMessage;
import com.privania.android.pet.event.ReloadMessage;
import com.privania.android.pet.event.UpdateSymtom;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class QuestionMessageFragment extends Fragment implements View.OnClickListener {


    ListView listView;
    View footerView;
    MessageQuestionAdatper adapter;
    /**
     * Replaced on every reload; the adapter receives its contents through addList.
     */
    List<QuestionMessage> list = new ArrayList<QuestionMessage>();
    View emptyView;

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        String userid = StorageUtils.getString(getActivity(), "user_id");
        // Loaded before onCreateView, so initUI can fill the adapter right away.
        list = QuestionMessageDBManager.getInstance(getActivity()).queryAll(userid);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question_message, container, false);
        initUI(view);
        return view;
    }

    private void initUI(View view) {
        listView = (ListView) view.findViewById(R.id.listview);
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_no_message, null);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_footer, null);
        ((ViewGroup) listView.getParent()).addView(emptyView);
        listView.setEmptyView(emptyView);
        adapter = new MessageQuestionAdatper(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                QuestionMessage qmessage = (QuestionMessage) parent.getItemAtPosition(position);
                if (qmessage != null) {
                    Intent intent = new Intent(getActivity(), QuestionChatActivity.class);
                    intent.putExtra("qid", qmessage.getQid());
                    intent.putExtra("symptom", qmessage.getSymptom());
                    // comeFrom value 4 tells QuestionChatActivity where it was opened from.
                    intent.putExtra("comeFrom", 4);
                    startActivity(intent);
                    // Marked read only after the chat has been started for a non-null item.
                    adapter.setRead(qmessage.getId());
                }
            }
        });
        adapter.addList(list);
    }

    @Override
    public void onClick(View view) {

    }

    public void onEventMainThread(ReloadMessage reloadMessage) {
        String userid = StorageUtils.getString(getActivity(), "user_id");
        list = QuestionMessageDBManager.getInstance(getActivity()).queryAll(userid);
        // Clearing first keeps reloaded entries from being appended to the old ones as duplicates.
        adapter.clear();
        adapter.addList(list);
    }


    public void onEventMainThread(NewQuestionMessage newQuestionMessage) {
        // Type 1 puts a new message at the head; any other type is treated as an update to an
        // existing item.
        if (newQuestionMessage.getType() == 1) {
            adapter.addHead(newQuestionMessage.getQuestionMessage());
        } else {
            adapter.changeItem(newQuestionMessage.getQuestionMessage());
        }
    }

    public void onEventMainThread(UpdateSymtom updateSymtom) {
        adapter.updateSymtom(updateSymtom);
    }

}
