/*
 * Lists the signed-in user's forum notifications from the local message database and opens the
 * related topic on tap. The adapter's list is the only data state. reload() puts in a fresh query
 * result and notifies the list. It runs on every onResume and on each ReloadMessage or
 * NewForumMessage event, which EventBus delivers on the main thread.
 */
package com.privania.android.pet.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.privania.android.pet.R;
import com.privania.android.pet.Utils.StorageUtils;
import com.privania.android.pet.Utils.TimeUtil;
import com.privania.android.pet.activity.community.TopicDetailsActivity;
import com.privania.android.pet.db.MessageDBManager;
import com.privania.android.pet.entities.ForumMessage;
import com.privania.android.pet.event.NewForumMessage;
import com.privania.android.pet.event.ReloadMessage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息 ▸ 通知：话题被回复、被赞的通知，从本地数据库读出，新的在前。
 * 点一条打开那个话题（TopicDetailsActivity 把该话题的通知记为已读，回来时重新读取）。
 */
public class ForumMessageFragment extends Fragment {

    ListView listView;
    View emptyView;
    ForumMessageAdapter adapter = new ForumMessageAdapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from onCreate until onDestroy, so events also arrive while no view exists;
        // reload touches only the adapter, not views.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forum_message, container, false);
        listView = (ListView) view.findViewById(R.id.listview);
        // Inflated with no parent and then added to the ListView's parent. setEmptyView only
        // switches visibility, so the view must already sit in the layout to appear when
        // getCount() is 0.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_no_message, null);
        ((ViewGroup) listView.getParent()).addView(emptyView);
        listView.setEmptyView(emptyView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition returns the adapter's item, and since no header views are
                // added, position is the list index.
                ForumMessage message = (ForumMessage) parent.getItemAtPosition(position);
                Intent intent = new Intent(getActivity(), TopicDetailsActivity.class);
                intent.putExtra("id", message.getTopic_id());
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        reload();
    }

    private void reload() {
        String userid = StorageUtils.getString(getActivity(), "user_id");
        // Replaces the list reference rather than editing the old list. user_id is read again on
        // every reload, so a change of account shows on the next one.
        adapter.list = MessageDBManager.getInstance(getActivity()).queryForAll(userid);
        adapter.notifyDataSetChanged();
    }

    public void onEventMainThread(ReloadMessage reloadMessage) {
        reload();
    }

    public void onEventMainThread(NewForumMessage newForumMessage) {
        reload();
    }

    class ForumMessageAdapter extends BaseAdapter {
        List<ForumMessage> list = new ArrayList<ForumMessage>();

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so an id does not stay with the same notification across
            // reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_forum_message, parent, false);
            }
            // Recycled rows keep their old text and dot, so every view is set each time. A row
            // reused from an unread item would otherwise keep its dot for a read one, and
            // INVISIBLE keeps the dot's space so the text stays aligned.
            ForumMessage message = list.get(position);
            ((TextView) convertView.findViewById(R.id.tv_content)).setText(message.getMessage());
            ((TextView) convertView.findViewById(R.id.tv_time)).setText(TimeUtil.getTopicTime(message.getCreated_at()));
            // 未读的显示红点
            convertView.findViewById(R.id.iv_dot).setVisibility(message.getStatue() == 0 ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }
    }
}
