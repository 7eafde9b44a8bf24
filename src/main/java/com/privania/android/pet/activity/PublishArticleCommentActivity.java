/*
 * Lets the user write a comment of up to 200 characters on an article, attach photos from the
 * gallery or camera, and send it. On send with photos, each selected file's path and MD5 go into
 * parallel lists and are handed to an uploader, either at once or after an upload token is
 * fetched. Upload results come back through onEventMainThread, and the reply request goes out only
 * when every MD5 has reported. Without photos the reply is sent at once. A success response is
 * rebuilt into a Comment, posted as an ArticleCommentEvent and closes the screen; a failure shows
 * a toast and resets the upload counter.
 */
package com.privania.android.pet.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.privania.android.pet.BaseActivity;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.CompressImgUtils;
import com.privania.android.pet.Utils.HttpRequestHelper;
import com.privania.android.pet.Utils.LogUtils;
import com.privania.android.pet.Utils.StorageUtils;
import com.privania.android.pet.Utils.ToastUtils;
import com.privania.android.pet.Utils.UploadCloudManager;
import com.privania.android.pet.Utils.Utils;
import com.privania.android.pet.adapters.PublishCommentPhotosAdapter;
import com.privania.android.pet.adapters.domain.CommentPhoto;
import com.privania.android.pet.album.AlbumHelper;
import com.privania.android.pet.callback.GetQiniuTokenCallback;
import com.privania.android.pet.domain.Comment;
import com.privania.android.pet.domain.Image;
import com.privania.android.pet.event.ArticleCommentEvent;
import com.privania.android.pet.event.UploadImageWhenPublishArticleComment;
import com.privania.android.pet.views.ChoisePhotoWindow;
import com.privania.android.pet.views.SelectCommitCanclePupwindow;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表文章评论
 */
public class PublishArticleCommentActivity extends TitleBarActivity implements View.OnClickListener {
    /**
     * Tag given to the response callback of both reply requests.
     */
    public static final String TAG_ARTICLE_COMMENT = "tag_article_comment";
    @Bind(R.id.gridview_photos)
    GridView photosGridview;
    @Bind(R.id.tv_count)
    TextView tvCount;
    @Bind(R.id.edit)
    EditText editMessage;
    /**
     * Request code for the gallery picker; the camera uses the literal code 3, and
     * onActivityResult tells the two apart by these values.
     */
    public static final int CHOISE_PHOTOS = 10000;
    private SelectCommitCanclePupwindow selectCommitCanclePupwindow;
    private int articleId;
    private ChoisePhotoWindow choisePhotoWindow;
    private String mTakePhotoFilePath;
    private String[] qustionImgs;
    /**
     * Parallel lists rebuilt on each send: paths[i] is a selected photo file and md5s[i] is its
     * MD5, which upload events are matched against.
     */
    List<String> paths = new ArrayList<String>();
    List<String> md5s = new ArrayList<String>();
    private PublishCommentPhotosAdapter photosAdapter;
    /**
     * Holds one uploaded image per entry of md5s, at the same index, filled in as upload events
     * arrive.
     */
    Image[] images;
    Comment comment;
    /**
     * Number of matching upload events since the last send; the reply is sent when it reaches
     * md5s.size().
     */
    private int uploadSuccessCount;

    /**
     * Hides the keyboard first so the bottom popup is not covered; the popup is created once and
     * reused, with this activity as its listener so its camera and gallery rows reach onClick.
     */
    public void addPhotos() {
        Utils.hidSoftInput(this, editMessage);
        if (null == choisePhotoWindow)
            choisePhotoWindow = new ChoisePhotoWindow(this, this);
        choisePhotoWindow.showAtLocation(findViewById(R.id.layout_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Events whose MD5 is not in the current send's list are ignored. A match records an Image
     * whose id is the prefix plus the MD5, with width and height read from the local file.
     */
    public void onEventMainThread(UploadImageWhenPublishArticleComment event) {
        if (md5s.contains(event.getMd5())) {
            uploadSuccessCount++;
            Image image = new Image();
            image.setId( "article_comment-" + event.getMd5());
            int width = CompressImgUtils.getBitmapWidth(event.getFilePath());
            int height = CompressImgUtils.getBitmapHeight(event.getFilePath());
            image.setWidth(width);
            image.setHeight(height);
            // indexOf keeps each image in its photo's slot, so the comment's photos follow the
            // user's order whatever order the uploads finish in.
            images[md5s.indexOf(event.getMd5())] = image;
        }

        // Fires once all uploads are in: with three photos, the third matching event brings the
        // count from 2 to 3, equal to md5s.size(), and the reply is sent.
        if (md5s.contains(event.getMd5()) && uploadSuccessCount == md5s.size()) {
            for (Image image : images) {
                comment.getPhotos().add(image);
            }
            HttpRequestHelper.getInstance().replyArticle(this,articleId,comment,new BaseActivity.BaseResponseCallback(TAG_ARTICLE_COMMENT));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera output path, which onActivityResult needs for request code 3 if the
        // activity was recreated while the camera app was open.
        if (savedInstanceState != null) {
            mTakePhotoFilePath = savedInstanceState.getString("take_photo_file_path");
        }
        setContentView(R.layout.activity_publish_comment);
        ButterKnife.bind(this);
        initTitle();
        // Defaults to 0 when the launching intent carries no articleId.
        articleId = getIntent().getIntExtra("articleId",0);
        photosAdapter = new PublishCommentPhotosAdapter(this);
        photosGridview.setAdapter(photosAdapter);
        photosGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CommentPhoto questionPhoto=(CommentPhoto)parent.getItemAtPosition(position);
                // type 2 is the "add photo" item
                if (questionPhoto.getType()==2) {
                    addPhotos();
                }
            }
        });
        editMessage.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                String string=charSequence.toString();
                // Caps the text at 200 characters by truncating and moving the cursor to the end;
                // the setText call re-enters this method with exactly 200 characters, so it does
                // not truncate again.
                if (string.length()>200){
                    string=string.substring(0,200);
                    editMessage.setText(string);
                    Editable editable=editMessage.getText();
                    Selection.setSelection(editable,editable.length());
                }
                // Shows the current length against the cap, for example 57/200.
                tvCount.setText(string.length() + "/200");
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so a camera photo can still be attached after the activity is recreated.
        outState.putString("take_photo_file_path", mTakePhotoFilePath);
    }

    private void initTitle() {
        setTitleBarBackgroundColor(getResources().getColor(R.color.cc_1));
        TextView textView = new TextView(this);
        textView.setText("评论");
        textView.setTextColor(getResources().getColor(R.color.title));
        textView.setTextSize(20.0F);
        setTitleMiddle(textView);

        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.mipmap.ic_nav_back);
        setTitleLeft(imageView);

        TextView rightText = new TextView(this);
        rightText.setText("发送");
        rightText.setTextColor(getResources().getColor(R.color.fc_8));
        rightText.setTextSize(16.0F);

        setTitleRight(rightText);
    }

    @Override
    public void onClickLeft() {
        onBackPressed();
    }

    @Override
    public void onClickRight(View v) {
        String content = editMessage.getText().toString();
        // Empty input only shows a toast; text over 200 characters returns silently without
        // sending.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort(getApplicationContext(), "请输入评论内容");
            return;
        }
        if (content.length()>200){
            return;
        }
        // A new Comment is built on each send, so images added by an earlier attempt do not carry
        // into this one.
        comment=new Comment();
        comment.setResourceId(articleId);
        comment.setMessage(content);
        // More than one adapter item is needed to take the upload path; only type 1 items are
        // collected, so an add-photo item is skipped.
        if (photosAdapter.getCount()>1) {
            paths.clear();
            md5s.clear();
            // Clears state from any earlier send before the new lists are built, since upload
            // events are matched against md5s and counted by uploadSuccessCount.
            uploadSuccessCount = 0;
            for (int i = 0; i < photosAdapter.getCount(); i++) {
                CommentPhoto commentPhoto = (CommentPhoto) photosAdapter.getItem(i);
                // type 1 is a selected photo
                if (commentPhoto.getType()==1) {
                    paths.add(commentPhoto.getPath());
                    md5s.add(Utils.getFileMD5(new File(commentPhoto.getPath())));
                }
            }
            // Sized before uploads start, so every matching event can store its image by index.
            images = new Image[md5s.size()];
            showProgressDialog();
            // A stored token lets the upload start at once; otherwise the token request's callback
            // receives the same paths, MD5s and comment.
            String qntoken = StorageUtils.getString(this, "qn_token");
            if (TextUtils.isEmpty(qntoken))
                HttpRequestHelper.getInstance().getQiniuToken(this,new GetQiniuTokenCallback(this,paths,md5s,comment,12));
            else
                UploadCloudManager.getInstance().uploadArticleCommentImages(this, paths, md5s, qntoken ,comment);

        }else {
            // Without photos the reply is sent directly and no upload events are involved.
            showProgressDialog();
            HttpRequestHelper.getInstance().replyArticle(this,articleId,comment,new BaseActivity.BaseResponseCallback(TAG_ARTICLE_COMMENT));
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving is immediate when the trimmed text is empty, for example only spaces; otherwise
        // a confirmation popup is shown. Only the text is checked, so attached photos alone do not
        // bring up the popup.
        Utils.hidSoftInput(this, editMessage);
        String content = editMessage.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            finish();
            return;
        }
        if (selectCommitCanclePupwindow == null)
            selectCommitCanclePupwindow = new SelectCommitCanclePupwindow(this, this, "要退出评论了吗？", "不想发了");
        selectCommitCanclePupwindow.showAtLocation(findViewById(R.id.layout_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    protected void handleOnSuccessResponseData(String json, String tag) {
        // Builds the shown comment from the response's id, resource_id, message, created_at and
        // images, and takes the current user's nickname, id and avatar from local storage.
        dismissProgressDialog();
        ToastUtils.showShort(getApplicationContext(),"评论成功");
        try {
            JSONObject obj = new JSONObject(json);
            Comment comment=new Comment();
            comment.setId(obj.optInt("id"));
            comment.setResourceId(obj.optInt("resource_id"));
            comment.setMessage(obj.optString("message"));
            comment.setCreated_at(obj.optInt("created_at"));
            comment.setUserNickname(StorageUtils.getString(this, "nickname"));
            comment.setUserId(StorageUtils.getString(this, "user_id"));
            comment.setUserAvatar(StorageUtils.getString(this, "avatar"));
            JSONArray images = obj.optJSONArray("images");
            // Photos are set only when the response has a non-empty images array; absent fields
            // fall back to the opt defaults of an empty string or 0.
            if (null!=images && images.length()>0) {
                List<Image> photos=new ArrayList<Image>();
                for (int j=0;j<images.length();j++) {
                    Image image = new Image();
                    JSONObject imgobj = images.getJSONObject(j);
                    image.setId(imgobj.optString("id"));
                    image.setWidth(imgobj.optInt("width"));
                    image.setHeight(imgobj.optInt("height"));
                    photos.add(image);
                }
                comment.setPhotos(photos);
            }
            ArticleCommentEvent articleCommentEvent = new ArticleCommentEvent();
            articleCommentEvent.setComment(comment);
            // Posts the new comment for other screens to pick up, then closes this one; on a
            // JSONException the toast has already shown but the screen stays open.
            EventBus.getDefault().post(articleCommentEvent);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void handleOnFailureResponseData(int statusCode, String content, String tag) {
        // Reset so a later send counts its uploads from zero; onClickRight also resets it before
        // uploading.
        uploadSuccessCount=0;
        dismissProgressDialog();
        // A 404 status is reported as the article having been deleted; any other failure gets a
        // generic message.
        if(statusCode==404){
            ToastUtils.showShort(getApplicationContext(),"文章已被删除");
        }else{
            ToastUtils.showShort(getApplicationContext(),"发送评论失败");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.logi("onActivityResult","requestCode == " + requestCode + ", resultCode == " + resultCode);
        // Cancelled gallery or camera runs add nothing.
        if(RESULT_OK == resultCode){
            switch (requestCode) {
                case CHOISE_PHOTOS:
                    // Each returned path becomes a type 1 photo item in the grid.
                    qustionImgs = data.getStringArrayExtra("imgs");
                    for (String img : qustionImgs) {
                        LogUtils.logi("onActivityResult","img === " + img);
                        CommentPhoto photo=new CommentPhoto();
                        photo.setType(1);
                        photo.setPath(img);
                        photosAdapter.addPhoto(photo);
                    }
                    break;
                case 3:
                    // photo taken with the camera
                    CommentPhoto photo=new CommentPhoto();
                    photo.setType(1);
                    // The file path was chosen in onClick before launching the camera and handed
                    // to it as EXTRA_OUTPUT.
                    photo.setPath(mTakePhotoFilePath);
                    photosAdapter.addPhoto(photo);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Handles clicks from both popups: the confirm and cancel buttons of the exit prompt, and
        // the camera and gallery rows of the photo chooser.
        switch (v.getId()) {
            case R.id.btn_confirm:
                // Confirm discards the draft and closes the screen; cancel only dismisses the
                // prompt.
                selectCommitCanclePupwindow.dismiss();
                finish();
                break;
            case R.id.btn_cancel:
                selectCommitCanclePupwindow.dismiss();
                break;
            case R.id.layout_camera:
                //拍照
                choisePhotoWindow.dismiss();
                Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Names the camera file by the current time in milliseconds inside the album
                // helper's disk cache directory and keeps the path in a field for
                // onActivityResult.
                mTakePhotoFilePath = AlbumHelper.getHelper(this).getFileDiskCache() + File.separator + System.currentTimeMillis() + ".jpg";
                File file = new File(mTakePhotoFilePath);
                photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                startActivityForResult(photoIntent, 3);
                break;
            case R.id.layout_photo:
                //相册
                choisePhotoWindow.dismiss();
                // Counts the photos already chosen, leaving out the add item when present: two
                // photos plus the add item give 2, which is sent to the picker with the limit of
                // 3.
                int photoCount = photosAdapter.getCount();
                if (photosAdapter.isAddTypeInList()){
                    photoCount--;
                }
                Intent intent = new Intent(this, ChoisePhotosActivity.class);
                intent.putExtra("max_num", 3);
                intent.putExtra("photoCount", photoCount);
                startActivityForResult(intent, CHOISE_PHOTOS);
                break;
        }

    }
}
