/*
 * Shows one hospital's user evaluations in a pull-to-refresh list that is filled one page of up to
 * ten at a time. onCreate reads the hospital id and requests the first page with cursor 0; pulling
 * down repeats that request, and reaching the last row requests the next page using the last
 * loaded entry's id as cursor. Both kinds of reply come back under one tag to the shared success
 * and failure handlers, where isLoadmore decides whether to replace the list or append to it.
 * isLoadDoneData keeps a new request from starting while one is pending, and isNoreMoreData stops
 * paging after an empty page until a refresh succeeds. Each row shows nickname, avatar, comment,
 * star rating and a one-, two- or three-photo layout whose images open the image browser.
 */
package com.privania.android.pet.activity.hosptal;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.privania.android.pet.BaseActivity;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.HttpRequestHelper;
import com.privania.android.pet.Utils.ImageLoaderOptions;
import com.privania.android.pet.Utils.ToastUtils;
import com.privania.android.pet.Utils.Utils;
import com.privania.android.pet.activity.ImageBrowserActivity;
import com.privania.android.pet.activity.TitleBarActivity;
import com.privania.android.pet.adapters.AdapterBase;
import com.privania.android.pet.adapters.ViewHolderHelper;
import com.privania.android.pet.domain.Hospital;
import com.privania.android.pet.domain.Image;
import com.privania.android.pet.entities.User;
import com.privania.android.pet.pull.PullToRefreshBase;
import com.privania.android.pet.pull.PullToRefreshListView;
import com.privania.android.pet.views.RateBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：更多用户评论
 */
public class EvaluateHosptalListActivity extends TitleBarActivity implements PullToRefreshBase.OnRefreshListener,PullToRefreshBase.OnLastItemVisibleListener {

  /**
   * Left non-private because the companion ViewBinder assigns this field directly.
   */
  @Bind(R.id.lv_hospital_comment)
  PullToRefreshListView pullToRefreshListView;

  private AdapterBase<Hospital.EvaluationEntity> hospitalCommentAdapter;

  private List<Hospital.EvaluationEntity> evaluationEntityList = new ArrayList<>();

  private View footerView;

  /**
   * True while the current or last request is a next-page load, so replies are appended and the
   * footer is removed instead of closing the pull header.
   */
  private boolean isLoadmore = false;
  /**
   * False while a list request is pending; every reply path sets it back to true.
   */
  private boolean isLoadDoneData = true;
  /**
   * Set only when a next-page reply is empty; cleared by a successful refresh or a non-empty page.
   */
  private boolean isNoreMoreData = false;
  private static final int LIMIT = 10;

  /**
   * Lets the shared response handlers pick out replies to this screen's list requests from any
   * other request.
   */
  private static final String TAG_HOSPITAL_EVALUATION_LIST = "tag_hospital_evaluation_list";

  private int hospital_id;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_evaluate_hospital_list);
    ButterKnife.bind(this);
    initTitle();
    initListView();
    showProgressDialog();
    // Must be read before refresh(), which sends it; a missing extra gives 0.
    hospital_id = getIntent().getIntExtra("hospital_id",0);
    refresh();
  }

  private void refresh() {
    // Cursor 0 always asks for the first page, with at most LIMIT entries.
    HttpRequestHelper.getInstance().getHospitalEvaluationList(this, hospital_id, LIMIT, 0, new BaseActivity.BaseResponseCallback(TAG_HOSPITAL_EVALUATION_LIST));
  }

  private void initTitle() {
    setTitleBarBackgroundColor(getResources().getColor(R.color.cc_1));
    TextView midleTv = new TextView(this);
    midleTv.setText("更多用户评论");
    midleTv.setTextColor(getResources().getColor(R.color.title));
    midleTv.setTextSize(20f);
    setTitleMiddle(midleTv);

    ImageView leftIv = new ImageView(this);
    leftIv.setImageResource(R.mipmap.ic_nav_back);

    setTitleLeft(leftIv);
  }

  private void initListView() {
    // Inflated once and reused: loadmore adds it below the list and each reply removes it again.
    footerView = LayoutInflater.from(this).inflate(R.layout.item_footer, null);
    // The adapter is built over evaluationEntityList; later changes go through its clear and
    // addData methods.
    hospitalCommentAdapter = new AdapterBase<Hospital.EvaluationEntity>(this, new int[] {R.layout.item_hospital_comment}, evaluationEntityList) {
      @Override
      protected void covert(ViewHolderHelper helper,final Hospital.EvaluationEntity item) {

        // Nickname and avatar come from the user object and are blanked without one; the comment
        // is always set.
        if(item.getUser() !=null){
          helper.setText(R.id.tv_nickname,item.getUser().getNickname());
          // The avatar URL is a fixed image host prefix followed by the user's avatar_id.
          helper.setImageFromUrl(R.id.iv_avatar, "http://images.sample-host.example/" + item.getUser().getAvatar_id(), ImageLoaderOptions.getAvatarDisplayOptions());
        }else{
          helper.setText(R.id.tv_nickname, "");
          ((ImageView) helper.findViewById(R.id.iv_avatar)).setImageDrawable(null);
        }
        helper.setText(R.id.tv_content, item.getUser_comment());

        RateBar rateBar = (RateBar) helper.findViewById(R.id.rb_evaluate);
        rateBar.setStars(item.getEvaluation());

        // A null or empty photo list hides the whole photo area; sizes one, two and three each
        // show just their own layout.
        if(item.getPhotos() != null && item.getPhotos().size()!=0){
          helper.setViewVisiblity(R.id.layout_photos, View.VISIBLE);
          if(item.getPhotos().size() ==1){
            helper.setViewVisiblity(R.id.layout_one, View.VISIBLE);
            helper.setViewVisiblity(R.id.layout_two,View.GONE);
            helper.setViewVisiblity(R.id.layout_three,View.GONE);
            Image image = item.getPhotos().get(0);
            int width = image.getWidth();
            int height = image.getHeight();
            // Only images taller than 100dp are shrunk, keeping the aspect ratio: if 100dp is
            // 300px, a 600x900 image becomes 200x300.
            if(height > Utils.dp2px(getResources(), 100)){
              // scale the width by the original height
              int tmp = height;
              height = (int) Utils.dp2px(getResources(),100);
              width = (int) (width * Utils.dp2px(getResources(),100) / tmp);
            }
            // The single photo gets an explicit size from the stored dimensions, unlike the grid
            // layouts that follow.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,height);
            helper.setLayoutParams(R.id.iv_first,params);
            // This call also takes the id of a loading view tied to the single image.
            helper.setImageFromUrlAndListener(R.id.iv_first, "http://images.sample-host.example/" + item.getPhotos().get(0).getId(),R.id.iv_first_loading);
            helper.setClickListener(R.id.iv_first, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // The full list of photo URLs is rebuilt on each tap, and the browser opens at
                // index 0, the tapped image.
                ArrayList<String> photos = new ArrayList<String>();
                for(int i=0;i<item.getPhotos().size();i++){
                  photos.add("http://images.sample-host.example/" + item.getPhotos().get(i).getId());
                }
                gotoImageBrowser(0, photos);
              }
            });
          }else if(item.getPhotos().size() == 2){
            helper.setViewVisiblity(R.id.layout_one, View.GONE);
            helper.setViewVisiblity(R.id.layout_two,View.VISIBLE);
            helper.setViewVisiblity(R.id.layout_three,View.GONE);
            // Both grid images use the grid display options rather than the layout sizing used for
            // one photo.
            helper.setImageFromUrl(R.id.iv_two_first, "http://images.sample-host.example/" + item.getPhotos().get(0).getId(), ImageLoaderOptions.getGridImageOptions());
            helper.setImageFromUrl(R.id.iv_two_second, "http://images.sample-host.example/" + item.getPhotos().get(1).getId(), ImageLoaderOptions.getGridImageOptions());
            helper.setClickListener(R.id.iv_two_first, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                ArrayList<String> photos = new ArrayList<String>();
                for(int i=0;i<item.getPhotos().size();i++){
                  photos.add("http://images.sample-host.example/" + item.getPhotos().get(i).getId());
                }
                gotoImageBrowser(0, photos);

              }
            });
            helper.setClickListener(R.id.iv_two_second, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                ArrayList<String> photos = new ArrayList<String>();
                for(int i=0;i<item.getPhotos().size();i++){
                  photos.add("http://images.sample-host.example/" + item.getPhotos().get(i).getId());
                }
                // Same URL list as the first image, but opening at index 1 so the browser starts
                // on the tapped photo.
                gotoImageBrowser(1, photos);
              }
            });
          }else if(item.getPhotos().size() == 3){
            helper.setViewVisiblity(R.id.layout_one, View.GONE);
            helper.setViewVisiblity(R.id.layout_two,View.GONE);
            helper.setViewVisiblity(R.id.layout_three,View.VISIBLE);
            helper.setImageFromUrl(R.id.iv_three_first, "http://images.sample-host.example/" + item.getPhotos().get(0).getId(),ImageLoaderOptions.getGridImageOptions());
            helper.setImageFromUrl(R.id.iv_three_second, "http://images.sample-host.example/" + item.getPhotos().get(1).getId(),ImageLoaderOptions.getGridImageOptions());
            // Each grid cell loads the photo at its own index; the click handlers below pass those
            // same indexes 0, 1 and 2.
            helper.setImageFromUrl(R.id.iv_three_third, "http://images.sample-host.example/" + item.getPhotos().get(2).getId(),ImageLoaderOptions.getGridImageOptions());

            helper.setClickListener(R.id.iv_three_first, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                ArrayList<String> photos = new ArrayList<String>();
                for(int i=0;i<item.getPhotos().size();i++){
                  photos.add("http://images.sample-host.example/" + item.getPhotos().get(i).getId());
                }
                gotoImageBrowser(0, photos);
              }
            });
            helper.setClickListener(R.id.iv_three_second, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                ArrayList<String> photos = new ArrayList<String>();
                for(int i=0;i<item.getPhotos().size();i++){
                  photos.add("http://images.sample-host.example/" + item.getPhotos().get(i).getId());
                }
                gotoImageBrowser(1, photos);

              }
            });
            helper.setClickListener(R.id.iv_three_third, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                ArrayList<String> photos = new ArrayList<String>();
                for(int i=0;i<item.getPhotos().size();i++){
                  photos.add("http://images.sample-host.example/" + item.getPhotos().get(i).getId());
                }
                gotoImageBrowser(2,photos);

              }
            });
          }
        }else{
          helper.setViewVisiblity(R.id.layout_photos,View.GONE);
        }
      }

      @Override
      protected ViewHolderHelper getAdapterHelper(int position, View convertView, ViewGroup parentView) {
        // Passes convertView so a recycled row can be reused for this position.
        return ViewHolderHelper.get(EvaluateHosptalListActivity.this, convertView, parentView, R.layout.item_hospital_comment, position);
      }
    };
    pullToRefreshListView.setAdapter(hospitalCommentAdapter);
    // The activity itself handles pull-down refresh and last-row-visible events.
    pullToRefreshListView.setOnRefreshListener(this);
    pullToRefreshListView.setOnLastItemVisibleListener(this);
  }

  /**
   * Sends the URL list and the starting index to ImageBrowserActivity as the photos and position
   * extras.
   */
  private void gotoImageBrowser(int position, ArrayList<String> photos) {
    Intent intent = new Intent(this, ImageBrowserActivity.class);
    intent.putExtra("photos",photos);
    intent.putExtra("position", position);
    startActivity(intent);
  }

  @Override
  protected void handleOnFailureResponseData(int statusCode, String content, String tag) {
    super.handleOnFailureResponseData(statusCode, content, tag);
    // Only this screen's list replies are handled here; other tags are left to the base class.
    if(tag.equals(TAG_HOSPITAL_EVALUATION_LIST)){
      dismissProgressDialog();
      // Clearing the busy flag lets the user retry by pulling or scrolling again.
      isLoadDoneData = true;
      // A failed refresh closes the pull header, while a failed next-page load only drops the
      // footer, so the loaded rows stay.
      if(!isLoadmore){
        pullToRefreshListView.onRefreshComplete();
      }else{
        pullToRefreshListView.getRefreshableView().removeFooterView(footerView);
      }
    }
  }

  @Override
  protected void handleOnSuccessResponseData(String content, String tag) {
    super.handleOnSuccessResponseData(content, tag);
    if(tag.equals(TAG_HOSPITAL_EVALUATION_LIST)){
      dismissProgressDialog();
      try {
        // The body must be a JSON array of evaluation objects; anything else lands in the
        // JSONException branch.
        JSONArray evaluations = new JSONArray(content);
        ArrayList<Hospital.EvaluationEntity> evaluationEntities = new ArrayList<Hospital.EvaluationEntity>();

        for(int i=0;i<evaluations.length();i++){
          Hospital.EvaluationEntity evaluationEntity = new Hospital.EvaluationEntity();
          JSONObject evalationObj = evaluations.optJSONObject(i);

          evaluationEntity.setId(evalationObj.optInt("id"));
          evaluationEntity.setHospital_id(evalationObj.optInt("hospital_id"));
          evaluationEntity.setUser_comment(evalationObj.optString("user_comment"));
          evaluationEntity.setEvaluation(evalationObj.optInt("evaluation"));
          // user_id is stored as a string even though id and hospital_id are read as ints.
          evaluationEntity.setUser_id(evalationObj.optString("user_id"));
          // 处理photos
          JSONArray photos = evalationObj.optJSONArray("photos");
          // Without a photos array setPhotos is not called, and the adapter treats a null list as
          // no photos.
          if(photos != null){
            List<Image> list = new ArrayList<Image>();
            for(int j=0;j<photos.length();j++){
              JSONObject photoObj = photos.optJSONObject(j);
              Image image = new Image();
              // Each photo keeps its id, used to build its URL, and the width and height used to
              // size a single photo.
              image.setId(photoObj.optString("id"));
              image.setWidth(photoObj.optInt("width"));
              image.setHeight(photoObj.optInt("height"));
              list.add(image);
            }
            evaluationEntity.setPhotos(list);
          }
          // 处理 user
          JSONObject userObj = evalationObj.optJSONObject("user");
          // Without a user object setUser is not called, and the row then shows a blank nickname
          // and avatar.
          if(userObj != null){
            User user = new User();
            user.setId(userObj.optString("id"));
            user.setNickname(userObj.optString("nickname"));
            user.setAvatar_id(userObj.optString("avatar_id"));
            user.setType(userObj.optString("type"));
            evaluationEntity.setUser(user);
          }
          evaluationEntities.add(evaluationEntity);
        }
        // Set before the list is updated so the next pull or scroll can start a new request.
        isLoadDoneData = true;
        if(!isLoadmore){
          // A refresh replaces everything with the first page and clears the end-of-data flag, so
          // paging can start again.
          hospitalCommentAdapter.clear();
          hospitalCommentAdapter.addData(evaluationEntities);
          isNoreMoreData = false;
          pullToRefreshListView.onRefreshComplete();
        }else{
          // An empty next page marks the end: a short toast is shown, and later scrolls only
          // repeat that toast without sending a request.
          if(evaluationEntities.size() != 0){
            hospitalCommentAdapter.addData(evaluationEntities);
            isNoreMoreData = false;
          }else{
            ToastUtils.showShort(this, "没有更多数据");
            isNoreMoreData = true;
          }
          // The footer is removed whether or not rows were added.
          pullToRefreshListView.getRefreshableView().removeFooterView(footerView);
        }
      } catch (JSONException e) {
        e.printStackTrace();
        isLoadDoneData = true;
        // Since either mode may have been running, both the pull header and the footer are cleaned
        // up.
        pullToRefreshListView.onRefreshComplete();
        pullToRefreshListView.getRefreshableView().removeFooterView(footerView);
      }
    }
  }

  @Override
  public void onLastItemVisible() {
    // Paging starts only when no request is pending and at least one row exists, because loadmore
    // reads the last row.
    if(isNoreMoreData){
      ToastUtils.showShort(this, "没有更多数据");
    }else if(isLoadDoneData && hospitalCommentAdapter.getCount() != 0){
      isLoadDoneData = false;
      // Marks the reply as a next-page load before the request goes out, so the success handler
      // appends.
      isLoadmore = true;
      loadmore();
    }
  }

  private void loadmore() {
    pullToRefreshListView.getRefreshableView().addFooterView(footerView);
    // The last entry's id is the paging cursor: if the last row has id 57, the next request asks
    // for up to ten entries after cursor 57.
    int cursor = hospitalCommentAdapter.getAllData().get(hospitalCommentAdapter.getCount() - 1).getId();
    HttpRequestHelper.getInstance().getHospitalEvaluationList(this, hospital_id, LIMIT, cursor, new BaseActivity.BaseResponseCallback(TAG_HOSPITAL_EVALUATION_LIST));
  }

  @Override
  public void onRefresh(PullToRefreshBase refreshView) {
    // While another request is in flight, the pull is closed without starting a new request.
    if(isLoadDoneData){
      // Clearing isLoadmore makes the reply replace the list and close the pull header.
      isLoadDoneData = false;
      isLoadmore = false;
      refresh();
    }else{
      pullToRefreshListView.onRefreshComplete();
    }
  }
}
