package com.privania.android.pet.activity.me;

import android.app.Fragment;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.privania.android.pet.R;
import com.privania.android.pet.Utils.StorageUtils;
import com.privania.android.pet.Utils.Utils;
import com.privania.android.pet.activity.TitleBarActivity;
import com.privania.android.pet.db.MessageDBManager;
import com.privania.android.pet.db.QuestionMessageDBManager;
import com.privania.android.pet.entities.ForumMessage;
import com.privania.android.pet.entities.QuestionMessage;
import com.privania.android.pet.event.NewForumMessage;
import com.privania.android.pet.event.NewQuestionMessage;
import com.privania.android.pet.event.ReloadMessage;
import com.privania.android.pet.fragment.ForumMessageFragment;
import com.privania.android.pet.fragment.QuestionMessageFragment;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 我的消息
 */
public class MyMessageActivity extends TitleBarActivity {
	private Fragment question;
	private Fragment forum;

	@Bind(R.id.tv_question) TextView tvQuestion;
	@Bind(R.id.tv_forum) TextView tvForum;


	@Bind(R.id.left) View left;
	@Bind(R.id.right) View right;

	@OnClick(R.id.layout_question_message)
	public void clickQuestionMessageLayout() {
		if (question == null)
		{
			question = new QuestionMessageFragment();
		}
		getFragmentManager().beginTransaction().replace(R.id.layout_content, question).commit();

		tvQuestion.setTextColor(getResources().getColor(R.color.fc_8));
		tvForum.setTextColor(getResources().getColor(R.color.fc_7));

		left.setBackgroundColor(getResources().getColor(R.color.cc_5));
		right.setBackgroundColor(getResources().getColor(R.color.transparent));

	}

	@OnClick(R.id.layout_forum_message)
	public void clickForumMessage() {
		if (forum == null)
		{
			forum = new ForumMessageFragment();
		}
		getFragmentManager().beginTransaction().replace(R.id.layout_content, forum).commit();
		tvQuestion.setTextColor(getResources().getColor(R.color.fc_7));
		tvForum.setTextColor(getResources().getColor(R.color.fc_8));

		right.setBackgroundColor(getResources().getColor(R.color.cc_5));
		left.setBackgroundColor(getResources().getColor(R.color.transparent));

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_message);
		ButterKnife.bind(this);
		initTitle();
		if (question == null)
		{
			question = new QuestionMessageFragment();
		}
		getFragmentManager().beginTransaction().replace(R.id.layout_content, question).commit();
		initMessageCount();
		initMessageCountColor();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initMessageCount();
	}

	private void initMessageCount() {
		String userid = StorageUtils.getString(this,"user_id");
		List<QuestionMessage> qlist = QuestionMessageDBManager.getInstance(this).queryAll(userid);
		if (qlist.size()>0)
		{
			int count = 0;
			for (QuestionMessage qmessage: qlist)
			{
				count += qmessage.getUnreader_num();
			}
			if (count>0)
			{
				tvQuestion.setText("问诊" + "(" + count + ")");
			}else {
				tvQuestion.setText("问诊");
			}
		}else {
			tvQuestion.setText("问诊");
		}

		List<ForumMessage> flist = MessageDBManager.getInstance(this).queryForAll(userid);
		if (flist.size()>0)
		{
			int count = 0;
			for (ForumMessage forumMessage :flist)
			{
				if (forumMessage.getStatue()==0)
				{
					count++;
				}
				if (count>0)
				{
					tvForum.setText("通知" + "(" + count + ")");
				}else {
					tvForum.setText("通知");
				}
			}
		}else {
			tvForum.setText("通知");
		}

	}

	private void initMessageCountColor() {
		tvQuestion.setTextColor(getResources().getColor(R.color.fc_8));
		tvForum.setTextColor(getResources().getColor(R.color.fc_7));

		left.setBackgroundColor(getResources().getColor(R.color.cc_5));
		right.setBackgroundColor(getResources().getColor(R.color.transparent));

	}

	private void initTitle() {
		setTitleBarBackgroundColor(getResources().getColor(R.color.cc_1));

		TextView textView = new TextView(this);
		textView.setText("我的消息");
		textView.setTextColor(getResources().getColor(R.color.title));
		textView.setTextSize(20);
		setTitleMiddle(textView);

		ImageView left = new ImageView(this);
		left.setImageResource(R.mipmap.ic_nav_back);
		setTitleLeft(left);


		TextView right = new TextView(this);
		right.setText("更多");
		right.setTextColor(getResources().getColor(R.color.fc_8));
		right.setTextSize(16);
		setTitleRight(right);

	}

	@Override
	public void onClickRight(View v) {
		showPopupWindow(v);
	}

	private void showPopupWindow(View view) {
		View contentView = LayoutInflater.from(this).inflate(R.layout.pupop_more, null);
		final PopupWindow popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);

		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				screenView.setBackgroundColor(getResources().getColor(R.color.transparent));
			}
		});

		screenView.setBackgroundColor(getResources().getColor(R.color.harf_transparent));
		screenView.bringToFront();
		popupWindow.showAsDropDown(view,0,-(int)Utils.dp2px(getResources(), 20));

		contentView.findViewById(R.id.tv_read_all).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
				QuestionMessageDBManager.getInstance(getApplicationContext()).resetAllUnreadCount();
				MessageDBManager.getInstance(getApplicationContext()).setAllRead();
				EventBus.getDefault().post(new ReloadMessage());
			}
		});
		contentView.findViewById(R.id.tv_clear_all).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
				QuestionMessageDBManager.getInstance(getApplicationContext()).deleteAll();
				MessageDBManager.getInstance(getApplicationContext()).deleteAll();
				EventBus.getDefault().post(new ReloadMessage());
			}
		});
	}

	public void onEventMainThread(ReloadMessage reloadMessage){
		initMessageCount();
	}

	public void onEventMainThread(NewQuestionMessage newQuestionMessage){
		initMessageCount();
	}

	public void onEventMainThread(NewForumMessage newForumMessage){
		initMessageCount();
	}
}
