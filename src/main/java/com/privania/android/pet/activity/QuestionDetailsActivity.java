/*
 * Shows one Question that arrives through the launching Intent. onCreate binds the views, builds
 * the title bar, reads the serialized question and calls init. init fills the appetite, the two
 * yes/no flags, the symptom and a pet summary, and builds one pager page per photo. A pre-draw
 * listener measures the symptom text once and shows the expand row only at five lines or more, and
 * clickShowAll toggles that text between five lines and effectively unlimited. Tapping a photo
 * opens the image browser at that photo, tapping the pet row opens the pet's profile, and
 * onResume/onPause report page timing to the Umeng analytics agent.
 */
package com.privania.android.pet.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.TimeUtil;
import com.privania.android.pet.adapters.QuestionPetAdapter;
import com.privania.android.pet.domain.Question;
import com.privania.android.pet.entities.Pet;

import java.util.ArrayList;
import java.util.List;

public class QuestionDetailsActivity extends TitleBarActivity {


    private static final String TAG = "QuestionDetailsActivity";
    @Bind(R.id.viewpager)
    ViewPager viewPager;
    @Bind(R.id.tv_shiyu)
    TextView tvShiyu;
    @Bind(R.id.tv_quchong)
    TextView tvQuchong;
    @Bind(R.id.tv_yimiao)
    TextView tvYimiao;
    @Bind(R.id.tv_pet)
    TextView tvPetInfo;
    @Bind(R.id.tv_details)
    TextView tvDetails;//详情
    @Bind(R.id.tv_all)
    TextView tvAll;//显示全部 收缩
    @Bind(R.id.layout_all)
    RelativeLayout layoutAll;

    private Question mQuestion;
    /**
     * Starts true to match the collapsed five-line state; each clickShowAll call flips it.
     */
    private boolean hide=true;
    /**
     * Keeps the pre-draw listener from re-checking the line count after the first draw.
     */
    private boolean init;

    @OnClick(R.id.layout_all)
    public void  clickShowAll(){
       // When collapsed, the label switches to the collapse text and the cap rises to 1000 lines,
       // which in practice shows the whole symptom. The else branch restores the five-line cap,
       // the same threshold getLineAndShowAll uses.
       if (hide){
           hide=false;
           tvAll.setText("收起");
           tvDetails.setMaxLines(1000);
       }else {
           hide=true;
           tvAll.setText("显示全部");
           tvDetails.setMaxLines(5);
       }
    }

    @OnClick(R.id.layout_pet)
    public void clickPetInfo(){
        // A question without a pet ignores the tap, just as init leaves the pet text unset in that
        // case.
        Pet pet = mQuestion.getPet();
        if (pet == null) {
            return;
        }
        Intent intent=new Intent(this, PetInfoActivity.class);
        intent.putExtra("petid", pet.getId());
        startActivity(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        //页面开始
        MobclickAgent.onPageStart(TAG);
        //统计时长
        MobclickAgent.onResume(this);
    }

    @Override
    protected  void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_detail);
        ButterKnife.bind(this);
        initTitle();
        // The question must arrive under the "question" extra. It is read before init because init
        // and both click handlers use mQuestion directly.
        mQuestion= (Question) getIntent().getExtras().getSerializable("question");
        init();
    }

    private void init() {

        tvShiyu.setText(mQuestion.getAppetite());
        // Each boolean flag is shown as one of two fixed Chinese yes/no characters.
        tvQuchong.setText(mQuestion.is_expelled() ? "是" : "否");
        tvYimiao.setText(mQuestion.is_vaccinated() ? "是" : "否");
        tvDetails.setText(mQuestion.getSymptom());

        Pet pet = mQuestion.getPet();
        if(pet != null) {
            //宠物信息:拼接宠物昵称，品种，年龄
            String petInfo = pet.getNickname()+ "/" + pet.getBreed().getName() + "/" + TimeUtil.getPetAge(pet.getBirth()) ;
            String strs = petInfo;
            // A summary over ten characters keeps its first ten and gains "...". For example, a
            // 14-character summary shows as 10 characters plus the ellipsis.
            if (petInfo.length()>10) {
                strs = petInfo.substring(0, 10) + "...";
            }
            tvPetInfo.setText(strs);
        }

        // A null or empty photo list hides the pager, and no adapter is set in that case.
        if (mQuestion.getPhotos()==null || mQuestion.getPhotos().size()==0){
            viewPager.setVisibility(View.GONE);
        }else {
            viewPager.setVisibility(View.VISIBLE);
            List<View> viewList = new ArrayList<View>();
            for(int i=0; i<mQuestion.getPhotos().size(); i++) {

                // Copies the loop counter into a final local so each click listener keeps its own
                // page position.
                final int index=i;

                String url = (String) mQuestion.getPhotos().get(i);
                View view = LayoutInflater.from(this).inflate(R.layout.item_question_pet, null);

                final ImageView iv = (ImageView) view.findViewById(R.id.iv);

                // The stored path is appended to a fixed base URL. Every loading callback is
                // empty, so load results, including failures, are not acted on.
                mImageLoader.displayImage("http://cdn.images.example/" + url, iv, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });

                viewList.add(view);
                // Collects the same full URLs in page order, so a page's index lines up with the
                // browser's list.
                photosArray.add("http://cdn.images.example/" + url);

                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(QuestionDetailsActivity.this, ImageBrowserActivity.class);
                        // Every listener sends the one shared list, which holds all the photo URLs
                        // by the time a tap can happen, plus its own index.
                        intent.putExtra("photos",photosArray);
                        intent.putExtra("position",index);
                        startActivity(intent);
                    }
                });
            }
            QuestionPetAdapter adapter = new QuestionPetAdapter(viewList);
            viewPager.setAdapter(adapter);
        }

        getLineAndShowAll();
    }


        /**
         * The field initializer runs before onCreate, so the list exists when init appends to it.
         */
        private ArrayList<String> photosArray=new ArrayList<>();

    /**
     * 获取病例详情 收缩并显示“显示全部”文字按钮
     */
    private void getLineAndShowAll() {

        // The line count is only known after layout, so it is read in a pre-draw callback rather
        // than right after setText.
        ViewTreeObserver vob = tvDetails.getViewTreeObserver();
        vob.addOnPreDrawListener(
            new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (!init) {
                        init = true;
                        int lineCount = tvDetails.getLineCount();
                        // For example, a symptom that wraps to 7 lines shows the expand row, while
                        // one that wraps to 3 lines hides it.
                        if (lineCount >= 5) {
                            layoutAll.setVisibility(View.VISIBLE);
                        }else{
                            layoutAll.setVisibility(View.GONE);
                        }
                    }

                    // Returning true lets every draw proceed; the listener stays registered but
                    // does nothing after the first pass.
                    return true;
                }
            }
        );

    }

    private void initTitle() {
        setBothTitleBar("病例详情",getResources().getColor(R.color.title), R.mipmap.ic_nav_back,getResources().getColor(R.color.cc_1),"");
    }
}
