/*
 * Lets the user rate a doctor's answer with one of three levels plus a free-text comment, then
 * sends the result back on the question record. The doctor's details and the question arrive as
 * intent extras and are shown in the header. Each of the three row click handlers restyles the
 * rows and sets evaluation. Submitting checks that a level was chosen, writes it and the comment
 * into the question and posts the update; a success response carrying this screen's tag returns
 * RESULT_OK and closes the activity.
 */
package com.privania.android.pet.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.privania.android.pet.BaseActivity;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.HttpRequestHelper;
import com.privania.android.pet.Utils.ToastUtils;
import com.privania.android.pet.Utils.Utils;
import com.privania.android.pet.domain.Question;
import com.privania.android.pet.views.CircleImageView;

/**
 * @类名 EvaluateDoctorActivity
 * @描述 评价医生
 */
public class EvaluateDoctorActivity extends TitleBarActivity {
    private static final String TAG = EvaluateDoctorActivity.class.getSimpleName();
    public static final String TAG_EVALUATE_DOCTOR = "tag_evaluate_doctor";

    /**
     * Read from the intent; it is the object sent to the server once the rating and comment are
     * filled in.
     */
    private Question question;
    private String avatar_id;
    private String name;
    private String hospital;
    private String signature;

    /**
     * Rating codes are sent as text, so very good becomes "2"; they must stay distinct from -1,
     * which means no choice has been made yet.
     */
    private static final int VERY_GOOD = 2;
    private static final int GOOD = 1;
    private static final int NOT_GOOD = 0;

    @Bind(R.id.iv_circle_avatar)
    CircleImageView avatar;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_address)
    TextView tvAddress;
    @Bind(R.id.tv_special)
    TextView tvSpecial;

    @Bind(R.id.iv_star_1)
    ImageView ivVerygood;
    @Bind(R.id.iv_star_2)
    ImageView ivGood;
    @Bind(R.id.iv_star_3)
    ImageView ivNotgood;

    @Bind(R.id.tv_star_1)
    TextView tvVerygood;
    @Bind(R.id.tv_star_2)
    TextView tvGood;
    @Bind(R.id.tv_star_3)
    TextView tvNotgood;

    @Bind(R.id.layout_verygood)
    RelativeLayout layoutVerygood;
    @Bind(R.id.layout_good)
    RelativeLayout layoutGood;
    @Bind(R.id.layout_notgood)
    RelativeLayout layoutNotgood;

    @Bind(R.id.et_doctor_comment)
    EditText doctorCommentEdit;

    /**
     * Stays -1 until one of the three rows is tapped, and submission is refused while it is -1.
     * Once set it can switch between levels but never goes back to -1.
     */
    private int evaluation=-1;


    @OnClick(R.id.layout_verygood)
    public void clickVerygood(){
        // resetColor clears the row backgrounds and greys every label. The lines below then mark
        // only the chosen row with its "on" icon and the fc_9 colour, and give the other two rows
        // the normal icon and fc_2.
        resetColor();
        ivVerygood.setImageResource(R.mipmap.ic_comment_1_on);
        ivGood.setImageResource(R.mipmap.ic_comment_2_normal);
        ivNotgood.setImageResource(R.mipmap.ic_comment_3_normal);
        tvVerygood.setTextColor(getResources().getColor(R.color.fc_9));
        tvGood.setTextColor(getResources().getColor(R.color.fc_2));
        tvNotgood.setTextColor(getResources().getColor(R.color.fc_2));
        evaluation=VERY_GOOD;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end, and session resume and pause, are reported in matching pairs, so
        // analytics time covers only the period the screen is visible.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @OnClick(R.id.layout_good)
    public void clickGood(){
        resetColor();
        ivGood.setImageResource(R.mipmap.ic_comment_2_on);
        ivVerygood.setImageResource(R.mipmap.ic_comment_1_normal);
        ivNotgood.setImageResource(R.mipmap.ic_comment_3_normal);
        tvGood.setTextColor(getResources().getColor(R.color.fc_9));
        tvVerygood.setTextColor(getResources().getColor(R.color.fc_2));
        tvNotgood.setTextColor(getResources().getColor(R.color.fc_2));
        evaluation=GOOD;
    }

    @OnClick(R.id.layout_notgood)
    public void clickNotgood(){
        resetColor();
        ivNotgood.setImageResource(R.mipmap.ic_comment_3_on);
        ivVerygood.setImageResource(R.mipmap.ic_comment_1_normal);
        ivGood.setImageResource(R.mipmap.ic_comment_2_normal);
        tvNotgood.setTextColor(getResources().getColor(R.color.fc_9));
        tvVerygood.setTextColor(getResources().getColor(R.color.fc_2));
        tvGood.setTextColor(getResources().getColor(R.color.fc_2));
        evaluation=NOT_GOOD;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_doctor);
        ButterKnife.bind(this);
        initTitle();

        // Uses the name, hospital, signature and avatar id that initData reads from the extras;
        // when signature is empty the specialty line keeps whatever text the layout gives it.
        tvName.setText(name);
        tvAddress.setText(hospital);
        if (!Utils.isEmpty(signature))
            tvSpecial.setText(signature);
        // The avatar address is a fixed image base followed by avatar_id, loaded into the circular
        // view by the shared image loader.
        mImageLoader.displayImage("http://img.cdn.example/" + avatar_id, avatar);
    }

    @Override
    protected void initData() {
        // Every extra is read through getExtras(), so the starting intent must carry a bundle, and
        // "question" must hold a serialized Question.
        question = (Question) getIntent().getExtras().getSerializable("question");
        avatar_id= getIntent().getExtras().getString("avatar_id");
        name= getIntent().getExtras().getString("name");
        hospital= getIntent().getExtras().getString("hospital");
        signature= getIntent().getExtras().getString("signature");
    }

    private void initTitle() {
        // Builds the title bar from views created in code: a centred 20sp title, a back icon on
        // the left and a 16sp submit label on the right.
        setTitleBarBackgroundColor(getResources().getColor(R.color.cc_1));

        TextView titleView = new TextView(this);
        titleView.setText("评价医生");
        titleView.setTextColor(getResources().getColor(R.color.title));
        titleView.setTextSize(20.0f);
        setTitleMiddle(titleView);

        ImageView left = new ImageView(this);
        left.setImageResource(R.mipmap.ic_nav_back);
        setTitleLeft(left);

        TextView rightView = new TextView(this);
        rightView.setText("提交");
        rightView.setTextColor(getResources().getColor(R.color.fc_8));
        rightView.setTextSize(16.0f);
        setTitleRight(rightView);
    }

    private void resetColor(){

        // Fully transparent, so all three rows lose any background before one row is restyled.
        layoutVerygood.setBackgroundColor(Color.parseColor("#00000000"));
        layoutGood.setBackgroundColor(Color.parseColor("#00000000"));
        layoutNotgood.setBackgroundColor(Color.parseColor("#00000000"));

        tvVerygood.setTextColor(getResources().getColor(R.color.fc_2));
        tvGood.setTextColor(getResources().getColor(R.color.fc_2));
        tvNotgood.setTextColor(getResources().getColor(R.color.fc_2));

    }

    @Override
    public void onClickRight(View v) {
        super.onClickRight(v);

        // The comment may be empty; only the rating is required.
        String content = doctorCommentEdit.getText().toString();

// No row has been chosen yet, so show a prompt and send nothing.
if (evaluation==-1) {
    ToastUtils.showShort(this, "请对医生的服务进行评价");
} else {
    MobclickAgent.onEvent(this, "click_evaluate_submit");
    // The rating is stored as text (GOOD is sent as "1"), and the question object is changed in
    // place before the request.
    question.setEvaluation(String.valueOf(evaluation));
    question.setUser_comment(content);
    // The progress dialog stays up until one of the two response handlers dismisses it.
    showProgressDialog();
    HttpRequestHelper.getInstance().updateQuestionInfo(this, question, new BaseActivity.BaseResponseCallback(TAG_EVALUATE_DOCTOR));
}
    }



    @Override
    protected void handleOnSuccessResponseData(String response, String tag) {
        super.handleOnSuccessResponseData(response, tag);
        dismissProgressDialog();
        // Any other tag, or a null body, only dismisses the dialog; otherwise the caller receives
        // RESULT_OK and the screen closes.
        if (tag.equals(TAG_EVALUATE_DOCTOR) && response != null) {
            MobclickAgent.onEvent(this, "success_evaluate_submit");
            ToastUtils.showShort(this, "感谢您的评价");
                setResult(RESULT_OK);
                finish();
        }
    }

    @Override
    protected void handleOnFailureResponseData(int code, String response, String tag) {
        super.handleOnFailureResponseData(code, response, tag);
        // After a failure, evaluation and the typed comment are kept, so the user can submit
        // again.
        dismissProgressDialog();
    }

}
