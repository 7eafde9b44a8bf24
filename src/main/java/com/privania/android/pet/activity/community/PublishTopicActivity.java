/*
 * Lets the user compose a community topic from a title, a column of text boxes and picked images,
 * and publish it. Each picked image is placed in layoutContent right after the focused text box
 * and uploaded at once. Upload progress, success and failure come back as PublishTopicImage
 * events, which update the image's overlay and the success and failure lists. Publishing checks
 * the title, turns the boxes and images into <p> paragraphs in layout order and posts the topic,
 * waiting for pending uploads when images are present. The server reply becomes a new Topic,
 * posted as PublishTopicSuccess and saved to the database on a background thread.
 */
package com.privania.android.pet.activity.community;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.privania.android.pet.R;
import com.privania.android.pet.Utils.CompressImgUtils;
import com.privania.android.pet.Utils.HttpRequestHelper;
import com.privania.android.pet.Utils.LogUtils;
import com.privania.android.pet.Utils.StorageUtils;
import com.privania.android.pet.Utils.TakePhotoUtils;
import com.privania.android.pet.Utils.ToastUtils;
import com.privania.android.pet.Utils.UploadCloudManager;
import com.privania.android.pet.Utils.Utils;
import com.privania.android.pet.activity.TitleBarActivity;
import com.privania.android.pet.callback.GetQiniuTokenCallback;
import com.privania.android.pet.db.TopicDBManager;
import com.privania.android.pet.domain.Image;
import com.privania.android.pet.domain.Topic;
import com.privania.android.pet.event.PublishTopicImage;
import com.privania.android.pet.event.PublishTopicSuccess;
import com.privania.android.pet.views.SelectCommitCanclePupwindow;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that onClick can handle the exit popup's confirm and cancel
 * buttons.
 */
public class PublishTopicActivity extends TitleBarActivity implements View.OnClickListener{

    @OnClick(R.id.layout_take_photo)
    public void clickTakePhoto(){
        // Request code 2 comes back to onActivityResult, which treats codes 1 and 2 the same way
        // once the result is RESULT_OK.
        TakePhotoUtils.startCameraOrGallery(this, 2);// 相册
    }

    @OnClick(R.id.layout_take_camera)
    public void clickTakeCamera(){
        TakePhotoUtils.startCameraOrGallery(this, 1);//相机
    }

    /**
     * Filled by ButterKnife.bind in onCreate and nulled again by the binder's unbind.
     */
    @Bind(R.id.layout_topic_content)
    LinearLayout layoutContent;

    @Bind(R.id.edit_title)
    EditText editTitle;

    @Bind(R.id.edit_content)
    EditText editFirstContent;

    //退出确认的提示框
    private SelectCommitCanclePupwindow selectCommitCanclePupwindow;

    /**
     * Parallel lists: entry i of views, paths and md5s describes the same picked image. All three
     * are appended together in onActivityResult and removed by value when an image is deleted. The
     * event handlers map an md5 to its view through this shared index. If the same file is picked
     * twice, its md5 appears twice, and lookups take the first match.
     */
    List<String> paths = new ArrayList<>();
    List<String> md5s = new ArrayList<>();
    List<View> views = new ArrayList<>();


    /**
     * Collects the subject, the message and the uploaded photos; the same object is handed to
     * every upload call.
     */
    Topic topic;


    /**
     * 当前图片插入文本的位置
     * 默认是在文本框的下面
     * 0表示最上面的文本框
     */
    private int insetImgPosition;
    /**
     * 标识有多少图片上传成功
     */
    private int uploadSuccessCount;
    /**
     * Paths and md5s of uploads reported done, each path kept once. The delete handler uses them
     * to undo uploadSuccessCount and drop the photo.
     */
    List<String> successes = new ArrayList<>();
    List<String> succesmd5s = new ArrayList<>();
    /**
     * 显示上传失败的item,用于重传
     */
    List<String> failures = new ArrayList<>();
    /**
     * Read by onClickRight, which retries only these uploads when publish is pressed before every
     * image has uploaded.
     */
    List<String> failuresmd5s = new ArrayList<>();
    /**
     * Tag given to BaseResponseCallback so the two response handlers below react only to the topic
     * post.
     */
    public static final String TAG_POST_TOPIC = "tag_post_topic";
    /**
     * 标识已经点击了发布的按钮
     */
    private boolean clickPublish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_publish_topic);

        // Must run after setContentView and before the listeners below, which dereference the
        // bound fields.
        ButterKnife.bind(this);

        initTitleBar();

        topic = new Topic();

        // Runs on focus gain and loss alike, so insetImgPosition ends up as the index of the box
        // whose focus changed last.
        editFirstContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {

                for (int i = 0; i < layoutContent.getChildCount(); i ++) {
                    View item = layoutContent.getChildAt(i);
                    if (view == item) {
                        insetImgPosition = i;
                        break;
                    }
                }

            }
        });

        editTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {


                String s = charSequence.toString();

                // Caps the title at 20 characters. For example, pasting 25 characters keeps the
                // first 20. setText fires this watcher again, but at length 20 nothing changes, so
                // it doesn't recurse further. The selection is then moved to the end, because
                // setText resets the cursor.
                if (s.length() > 20) {

                    s = s.substring(0,20);

                    editTitle.setText(s);//重设之前输入的

                    Editable etext = editTitle.getText();
                    Selection.setSelection(etext, etext.length());
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    @Override
    public void onClickLeft() {
        onBackPressed();
    }

    private void initTitleBar() {

        setTitleBarBackgroundColor(getResources().getColor(R.color.cc_1));

        TextView middle = new TextView(this);
        middle.setText("新话题");
        middle.setTextColor(getResources().getColor(R.color.title));
        middle.setTextSize(20);

        setTitleMiddle(middle);

        ImageView left = new ImageView(this);
        left.setImageResource(R.mipmap.ic_nav_back);
        setTitleLeft(left);

        TextView right = new TextView(this);
        right.setText("发布");
        right.setTextColor(getResources().getColor(R.color.fc_8));
        right.setTextSize(16);

        setTitleRight(right);

    }

    @Override
    public void onBackPressed() {

        // Hides the keyboard first so the exit popup is not covered by it.
        Utils.hidSoftInput(this, editTitle);

        String title = editTitle.getText().toString().trim();

        // The title is trimmed here, so a title of only spaces does not count as input; text in
        // the boxes is not trimmed, and spaces there do count.
        if (haveContent() || (!TextUtils.isEmpty(title))) {


            // Created on the first back press with input and reused afterwards.
            if(selectCommitCanclePupwindow == null){
                selectCommitCanclePupwindow = new SelectCommitCanclePupwindow(this, PublishTopicActivity.this, "退出即放弃已录入内容？", "不想发了");
            }

            selectCommitCanclePupwindow.showAtLocation(findViewById(R.id.layout_root),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        } else {
            finish();
        }

    }




    @Override
    public void onClickRight(View v) {

        // Not trimmed, so spaces count toward the 4 to 20 limit. For example, "ab" fails the
        // length check, and an empty title gets the missing-title toast instead.
        String title = editTitle.getText().toString();

        if (TextUtils.isEmpty(title)) {
            ToastUtils.showShort(getApplicationContext(), "取个标题吧~");
        } else if (title.length() >= 4 && title.length() <= 20){


            topic.setSubject(title);
            // Set before uploads finish, so a later upload-success event knows it must send the
            // topic and a failure event knows to close the progress dialog. A refused publish (no
            // content) leaves it unset.
            clickPublish = haveContent();

            // Three outcomes: text only with nothing typed is refused; text only is posted at
            // once; with images, the post waits on uploads.
            if (!haveImageInContent()) {
                if (!haveContent()) {
                    ToastUtils.showShort(getApplicationContext(), "说两句在发布吧~");
                } else {

                    // Each EditText becomes a paragraph, empty ones included. For example, boxes
                    // "hi" and "" give "<p>hi</p><p></p>".
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < layoutContent.getChildCount(); i ++) {
                        View item = layoutContent.getChildAt(i);
                        if (item instanceof EditText){
                            sb.append("<p>").append(((EditText) item).getText().toString()).append("</p>");
                        }
                    }
                    topic.setMessage(sb.toString());
                    showProgressDialog();
                    HttpRequestHelper.getInstance().postTopic(this,topic,
                            new BaseResponseCallback(TAG_POST_TOPIC));
                }
            } else {


                // Dismissed by the response handlers or by a type 3 upload event, since
                // clickPublish is now true.
                showProgressDialog();

                // If every picked image has uploaded, the topic is sent now. Otherwise only the
                // failed uploads are restarted. Uploads still running send the topic later through
                // the type 2 event, once the count matches.
                if (uploadSuccessCount == md5s.size()) {
                    sendImgsAndContent();
                } else {

                    String qn_token = StorageUtils.getString(this, "qn_token");
                    UploadCloudManager.getInstance().uploadTopicImages(this, failures, failuresmd5s,qn_token, topic);
                }


            }

        } else {
            ToastUtils.showShort(getApplicationContext(), "标题长度为4~20个字 ");
        }

    }

    /**
     * 发送图片和内容的信息
     */
    private void sendImgsAndContent() {
        // Walks the children in layout order. Each non-EditText child uses its own md5 entry and
        // the photo with that md5's id. For example, [text a, image, text b] gives "<p>a</p><p><img
        // src=".../topic-<md5>" width="w" height="h"/></p><p>b</p>". Every image view must have
        // an uploaded photo.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < layoutContent.getChildCount(); i ++) {
            View item = layoutContent.getChildAt(i);
            if (item instanceof EditText){
                sb.append("<p>").append(((EditText) item).getText().toString()).append("</p>");
            }else{

                // The item's index in views selects its md5. The width and height come from the
                // Image built at upload success from the file, not from the scaled on-screen size.
                Image img = findPhoto(md5s.get(views.indexOf(item)));
                String imgUrl = "http://cdn.sample.example/" + img.getId();
                int width = img.getWidth();
                int height = img.getHeight();

                sb.append("<p>").append("<img src=").append('"').
                        append("http://cdn.sample.example/topic-" + md5s.get(views.indexOf(item)))
                        .append('"').append(" width=").append('"').append(width).append('"').append(" height=").append('"').append(height).append('"')
                        .append("/></p>");

            }
        }

        topic.setMessage(sb.toString());

        HttpRequestHelper.getInstance().postTopic(this, topic,
                new BaseResponseCallback(TAG_POST_TOPIC));
    }

    /**
     * Linear search for the photo whose id is "topic-" plus the md5. Returns the first match, or
     * null when that image has no recorded upload.
     */
    private Image findPhoto(String md5) {
        for (Image photo : topic.getPhotos()) {
            if (("topic-" + md5).equals(photo.getId())) {
                return photo;
            }
        }
        return null;
    }


    /**
     * 检验是否有内容(图片或非空的输入框)
     */
    private boolean haveContent(){

        // True as soon as any image child or any non-empty text box is found; an empty layout
        // yields false.
        for (int i = 0; i < layoutContent.getChildCount(); i ++) {
            View item = layoutContent.getChildAt(i);
            if (!(item instanceof EditText) || !TextUtils.isEmpty(((EditText) item).getText().toString())){
                return true;
            }
        }

        return false;
    }
    /**
     * 检验是否有图片添加
     */
    private boolean haveImageInContent(){
        // Any child that is not an EditText counts as an image.
        for (int i = 0; i < layoutContent.getChildCount(); i ++) {
            View item = layoutContent.getChildAt(i);
            if (!(item instanceof EditText)){
                return true;
            }
        }

        return false;
    }


    @Override
    public void onClick(View view) {
        // Handles the exit popup's buttons: btn_confirm dismisses the popup and closes the
        // activity, discarding the input; btn_cancel only dismisses it.
        switch (view.getId()){

            case R.id.btn_confirm:// 放弃修改
                selectCommitCanclePupwindow.dismiss();
                this.finish();
                break;
            case R.id.btn_cancel:
                selectCommitCanclePupwindow.dismiss();
                break;

        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1 comes from clickTakeCamera and code 2 from clickTakePhoto; other codes and
        // cancelled results are ignored.
        if (resultCode == RESULT_OK &&
                (requestCode == 1 || requestCode == 2)){

            final Bitmap bitmap = TakePhotoUtils.getPhoto(this, data);

            // Read from TakePhotoUtils' static field. This path is what paths, the md5 and the
            // upload calls all key on.
            final String path = TakePhotoUtils.fileName;

            // Empty text box placed after the image so the user can keep typing below it. If it is
            // still empty when the image is deleted, it is removed along with the image.
            final EditText bottom = new EditText(this);

            final View view = LayoutInflater.from(this).inflate(R.layout.layout_topic_iv_delete, null, false);

            ImageView iv = (ImageView) view.findViewById(R.id.iv);
            View shade = view.findViewById(R.id.shade);
            ImageView delete = (ImageView) view.findViewById(R.id.iv_delete);


            iv.setImageBitmap(bitmap);

            int bitmap_height = bitmap.getHeight();
            int bitmap_width = bitmap.getWidth();

            // Images wider than the screen minus 20 dp are scaled to that width, keeping their
            // aspect ratio. For example, with a 1080 px screen and 20 dp equal to 60 px, a
            // 2040x1530 bitmap becomes 1020x765.
            if (bitmap_width > Utils.getScreenWidth(this) - Utils.dp2px(getResources(), 20)) {

                bitmap_height = (int) ((Utils.getScreenWidth(this) - Utils.dp2px(getResources(), 20)) * bitmap_height / bitmap_width);//图片宽度填满
                bitmap_width = (int) (Utils.getScreenWidth(this) - Utils.dp2px(getResources(), 20));

                RelativeLayout.LayoutParams bmlayoutParam = new RelativeLayout.LayoutParams(bitmap_width, bitmap_height);

                iv.setLayoutParams(bmlayoutParam);

                // The shade overlay spans the full screen width and is at least 80 dp tall, so the
                // progress and restart views fit over short images.
                int height = bitmap_height > Utils.dp2px(getResources(), 80) ? bitmap_height : (int) Utils.dp2px(getResources(), 80);

                int width = Utils.getScreenWidth(this);

                RelativeLayout.LayoutParams shadelayoutParam = new RelativeLayout.LayoutParams(width, height);
                shade.setLayoutParams(shadelayoutParam);
            } else {

                // A narrow image keeps its ImageView layout params; only the shade is sized here,
                // from the bitmap's own height.
                int height = bitmap.getHeight() > Utils.dp2px(getResources(), 80) ? bitmap
                        .getHeight() : (int) Utils.dp2px(getResources(), 80);

                int width = Utils.getScreenWidth(this);


                RelativeLayout.LayoutParams shadew = new RelativeLayout.LayoutParams(width, height);
                shade.setLayoutParams(shadew);

            }

            // Goes right after the focused box. For example, with [e0] and e0 focused (index 0),
            // the image lands at 1 and the new box at 2, giving [e0, image, box].
            layoutContent.addView(view, insetImgPosition + 1);

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The position is taken before anything is removed, so it can be compared with
                    // insetImgPosition.
                    int deletePosition = 0;
                    for (int i = 0; i < layoutContent.getChildCount(); i ++) {
                        View item = layoutContent.getChildAt(i);
                        if (item == view){
                            deletePosition = i;
                            break;
                        }
                    }

                    String bottomTxt = bottom.getText().toString();

                    // Each removal before the focused index moves that index back by one. For
                    // example, with [e0, img, e1, img2, e2], e2 focused (4) and e1 empty, deleting
                    // img removes e1 (4 to 3), then img (3 to 2), and e2 is now at index 2.
                    if (TextUtils.isEmpty(bottomTxt)) {//没有添加内容
                        layoutContent.removeView(bottom);
                        if (deletePosition < insetImgPosition)
                            insetImgPosition --;
                    }

                    layoutContent.removeView(view);
                    if (deletePosition < insetImgPosition)
                        insetImgPosition --;
                    // Removed by value from the parallel lists. md5s.remove drops the first equal
                    // entry, which keeps a second pick of the same file in place.
                    views.remove(view);

                    paths.remove(path);
                    md5s.remove(Utils.getFileMD5(new File(path)));
                    // A finished upload is undone: the count drops and its photo is removed from
                    // the topic, so the count can still reach md5s.size().
                    if(successes.contains(path)){
                        uploadSuccessCount --;
                        topic.getPhotos().remove(findPhoto(Utils.getFileMD5(new File(path))));

                        successes.remove(path);
                        succesmd5s.remove(Utils.getFileMD5(new File(path)));
                    }
                    if(failures.contains(path)) {

                        failures.remove(path);
                        failuresmd5s.remove(Utils.getFileMD5(new File(path)));
                    }
                }
            });

            // Same index tracking as the listener on editFirstContent.
            bottom.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {

                    for (int i = 0; i < layoutContent.getChildCount(); i ++) {
                        View item = layoutContent.getChildAt(i);
                        if (view == item) {
                            insetImgPosition = i;
                            break;
                        }
                    }

                }
            });

            bottom.setHint("添加内容");

            // Sets the cursor drawable through TextView's private mCursorDrawableRes field. If the
            // field is missing or cannot be set, the exception is printed and the default cursor
            // remains.
            try {
                Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                f.setAccessible(true);
                f.set(bottom, R.drawable.big_edit_cursor);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            bottom.setHintTextColor(getResources().getColor(R.color.fc_3));
            bottom.setTextColor(getResources().getColor(R.color.fc_5));
            bottom.setTextSize(16);
            bottom.setPadding(0,(int)Utils.dp2px(getResources(),16),0,0);
            bottom.setLineSpacing(Utils.dp2px(getResources(), 8), 1.2f);
            bottom.setBackgroundColor(getResources().getColor(R.color.transparent));

            // Inserted after the image, which now sits at insetImgPosition + 1.
            layoutContent.addView(bottom, insetImgPosition + 2);

            // Appended together so that the same index refers to this image in all three lists.
            views.add(view);
            paths.add(path);
            md5s.add(Utils.getFileMD5(new File(path)));

            String qn_token = StorageUtils.getString(this, "qn_token");

            // With no stored token, one is requested first, and the callback receives the path,
            // md5 and topic for the upload. Otherwise the stored token is used directly.
            if (TextUtils.isEmpty(qn_token)) {
                HttpRequestHelper.getInstance().getQiniuToken(PublishTopicActivity.this,
                        new GetQiniuTokenCallback(PublishTopicActivity.this, path,
                                Utils.getFileMD5(new File(path)), topic, 6));
            } else {

                UploadCloudManager.getInstance().uploadTopicImage(getApplicationContext(), path, qn_token,
                        Utils.getFileMD5(new File(path)),topic
                );

            }


        }



    }

    @Override
    protected void handleOnFailureResponseData(int statusCode, String responseString, String tag) {

        // Only the topic post is handled; the progress dialog is dismissed and the input is kept
        // for another try.
        if (tag.equals(TAG_POST_TOPIC)) {
            dismissProgressDialog();
            ToastUtils.showShort(getApplicationContext(), "发布话题失败");
        }

    }

    @Override
    protected void handleOnSuccessResponseData(String responseString, String tag) {
        if (tag.equals(TAG_POST_TOPIC)) {


            dismissProgressDialog();
            ToastUtils.showShort(getApplicationContext(), "发布话题成功");

            // A new local Topic that shadows the field; it is built from the server reply, not
            // from the composed one.
            Topic topic = new Topic();

            try {
                JSONObject jsonObject = new JSONObject(responseString);
                // optInt and optString return 0 or an empty string when a key is missing, so
                // absent fields do not throw.
                topic.setId(jsonObject.optInt("id"));
                topic.setSubject(jsonObject.optString("subject"));
                topic.setMessage(jsonObject.optString("message"));
                topic.setIsPraised(false);
                topic.setPraiseCount(jsonObject.optInt("praise_count"));
                topic.setReplyCount(jsonObject.optInt("reply_count"));
                topic.setUserId(StorageUtils.getString(getApplicationContext(), "user_id"));
                topic.setUserNickname(StorageUtils.getString(getApplicationContext(), "nickname"));
                topic.setUserAvatar(StorageUtils.getString(getApplicationContext(), "avatar"));
                topic.setCreated_at(jsonObject.optInt("created_at"));
                topic.setIsPraised(false);

                // Photos are set only when the reply has a non-empty images array.
                JSONArray imgs = jsonObject.optJSONArray("images");

                if (imgs != null && imgs.length() > 0) {
                    List<Image> images = new ArrayList<Image>();
                    for (int i = 0; i < imgs.length(); i ++) {
                        Image image = new Image();
                        JSONObject imgobj = imgs.getJSONObject(i);
                        image.setId(imgobj.optString("id"));
                        image.setWidth(imgobj.optInt("width"));
                        image.setHeight(imgobj.optInt("height"));
                        images.add(image);
                    }
                    topic.setPhotos(images);
                }



            } catch (JSONException e) {
                e.printStackTrace();
            }



            LogUtils.logd("onSuccess", "发布话题成功");



            PublishTopicSuccess publishTopicSuccess = new PublishTopicSuccess();
            publishTopicSuccess.setTopic(topic);
            EventBus.getDefault().post(publishTopicSuccess);


            finish();

        }
    }

    /**
     * EventBus calls this on a background thread for each PublishTopicSuccess delivered to this
     * subscriber, including the one posted above, so the database write stays off the main thread.
     */
    public void onEventBackgroundThread(PublishTopicSuccess event) {

        TopicDBManager.getInstance(this).save(event.getTopic());

    }

        /**
         * Runs on the main thread for upload events. Type 1 is progress, type 2 success and type 3
         * failure. Each event finds its image's view through the md5's first index in md5s.
         */
        public void onEventMainThread(final PublishTopicImage publishTopic) {


            int type = publishTopic.getType();

            // 1: 上传进度
            if (type == 1) {


                int position = -1;
                for (int i = 0; i < md5s.size(); i ++) {
                    if (md5s.get(i).equals(publishTopic.getMd5())){
                        position = i;
                        break;
                    }
                }

                // A report still queued when its upload completed leaves the uploaded image as it is.
                if (position != -1 && !succesmd5s.contains(publishTopic.getMd5())) {
                    View item = views.get(position);
                    ImageView iv_restart = (ImageView) item.findViewById(R.id.iv_restart);
                    iv_restart.setVisibility(View.GONE);

                    TextView tv_progress = (TextView) item.findViewById(R.id.tv_progress);
                    // Progress is a fraction; 0.457 shows as "45%", since the cast truncates.
                    tv_progress.setText((int) (publishTopic.getProgress() * 100.0) + "%");

                    View shade = item.findViewById(R.id.shade);
                    shade.setVisibility(View.VISIBLE);


                }

            } else if (type == 3) {// 3: 上传失败

                int position = -1;
                for (int i = 0; i < md5s.size(); i ++) {
                    if (md5s.get(i).equals(publishTopic.getMd5())){
                        position = i;
                        break;
                    }
                }

                // Events for images no longer in md5s, such as deleted ones, are ignored.
                if (position != -1) {

                    // Dismisses the dialog opened by onClickRight only after publish was pressed.
                    // Before that, the failure just shows on the image.
                    if (clickPublish) {
                        dismissProgressDialog();
                        ToastUtils.showShort(getApplicationContext(),"图片上传失败");
                    }


                    // Each path is recorded once, however many times it fails.
                    if (!failures.contains(publishTopic.getFilePath())) {
                        failures.add(publishTopic.getFilePath());

                        failuresmd5s.add(Utils.getFileMD5(new File(publishTopic.getFilePath())));
                    }

                    final View item = views.get(position);
                    ImageView iv_restart = (ImageView)item.findViewById(R.id.iv_restart);
                    iv_restart.setVisibility(View.VISIBLE);

                    TextView tv_progress = (TextView) item.findViewById(R.id.tv_progress);
                    tv_progress.setText("");

                    View shade = item.findViewById(R.id.shade);
                    shade.setVisibility(View.VISIBLE);

                    // Each failure sets a fresh listener that re-uploads this path using the
                    // stored token and the composed topic.
                    iv_restart.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            String qn_token = StorageUtils.getString(getApplicationContext(), "qn_token");
                            UploadCloudManager.getInstance().uploadTopicImage(
                                    getApplicationContext(),publishTopic.getFilePath() ,qn_token,
                                    Utils.getFileMD5(new File(publishTopic.getFilePath())), topic);
                        }
                    });
                }
            }else if (type == 2){// 2: 上传成功


                // Photos are appended in the order uploads complete, at most once per picked image,
                // and only for images still in md5s. A deleted image's late success, or a second
                // upload of an image already counted, adds nothing.
                int uploaded = 0;
                for (Image photo : topic.getPhotos()) {
                    if (("topic-" + publishTopic.getMd5()).equals(photo.getId()))
                        uploaded ++;
                }
                // For example, the same file picked twice puts its md5 in md5s twice, so the first
                // two successes each add a photo and bump the count, and a third adds nothing.
                if (uploaded < Collections.frequency(md5s, publishTopic.getMd5())) {
                    uploadSuccessCount ++;

                    Image img = new Image();

                    img.setId("topic-" + publishTopic.getMd5());

                    int width = CompressImgUtils.getBitmapWidth(publishTopic.getFilePath());
                    int height = CompressImgUtils.getBitmapHeight(publishTopic.getFilePath());

                    img.setWidth(width);
                    img.setHeight(height);

                    topic.getPhotos().add(img);
                }


                // Recorded once per path, so a deleted image can be matched to its success in the
                // delete handler.
                if (!successes.contains(publishTopic.getFilePath())) {
                    successes.add(publishTopic.getFilePath());

                    succesmd5s.add(Utils.getFileMD5(new File(publishTopic.getFilePath())));
                }

                // A retry that succeeds leaves the failure lists, so it is not retried again on
                // publish.
                if (failures.contains(publishTopic.getFilePath())) {
                    failures.remove(publishTopic.getFilePath());
                    failuresmd5s.remove(Utils.getFileMD5(new File(publishTopic.getFilePath())));
                }

                int position = -1;
                for (int i = 0; i < md5s.size(); i ++) {
                    if (md5s.get(i).equals(publishTopic.getMd5())){
                        position = i;
                        break;
                    }
                }

                // Clears the overlay and restart icon on the image's view.
                if (position != -1) {
                    View item = views.get(position);
                    ImageView iv_restart = (ImageView) item.findViewById(R.id.iv_restart);
                    iv_restart.setVisibility(View.GONE);

                    TextView tv_progress = (TextView) item.findViewById(R.id.tv_progress);
                    tv_progress.setText("");

                    View shade = item.findViewById(R.id.shade);
                    shade.setVisibility(View.GONE);

                }

                // Sends the topic only after publish was pressed and every picked image has
                // counted as uploaded.
                if (clickPublish &&  uploadSuccessCount == md5s.size()) {
                    sendImgsAndContent();
                }

            }

        }

}
