/*
 * Lets the user write a reply of up to 200 characters to a topic or to another reply, attach
 * photos from the camera or gallery, and send it. Without photos, replyTopic is called at once.
 * With photos, each file's MD5 is computed and the files are uploaded with a stored or freshly
 * fetched token, then onEventMainThread collects one upload event per file before calling
 * replyTopic. The fields paths, md5s and images are parallel lists, filled in onClickRight and
 * read by the event handler. The server's answer becomes a Comment that is posted on EventBus as a
 * TopicComment before the screen closes, while failures only show a toast.
 */
package com.privania.android.pet.activity.community;

import android.app.Activity;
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
import com.privania.android.pet.activity.ChoisePhotosActivity;
import com.privania.android.pet.activity.TitleBarActivity;
import com.privania.android.pet.adapters.PublishCommentPhotosAdapter;
import com.privania.android.pet.adapters.domain.CommentPhoto;
import com.privania.android.pet.album.AlbumHelper;
import com.privania.android.pet.callback.GetQiniuTokenCallback;
import com.privania.android.pet.domain.Comment;
import com.privania.android.pet.domain.Image;
import com.privania.android.pet.event.TopicComment;
import com.privania.android.pet.event.UploadImageWhenPublishComment;
import com.privania.android.pet.views.ChoisePhotoWindow;
import com.privania.android.pet.views.SelectCommitCanclePupwindow;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishCommentActivity extends TitleBarActivity implements View.OnClickListener{

	public static final String TAG_REPLY_TOPIC = "tag_reply_topic";
	/**
	 * Counts upload events matched against md5s since the last send; the reply goes out when it
	 * equals md5s.size().
	 */
	private int uploadSuccessCount;
	private int topicId;//话题id
	private int replyToReplyId;//回复谁的id
	private String replyToUserid;//回复谁的用户id
	private String replyToUsernickname;//回复谁的用户昵称
	
	private PublishCommentPhotosAdapter photosAdapter;

	@Bind(R.id.edit)
	EditText editMessage;
	@Bind(R.id.gridview_photos)
	GridView photosGridview;
	@Bind(R.id.tv_count)
	TextView tvCount;
	
	private ChoisePhotoWindow choisePhotoWindow;
	//解析出来的图片路径
	List<String> paths = new ArrayList<String>();
	//保存至七牛的文件的md5
	List<String> md5s = new ArrayList<String>();
	/**
	 * One slot per entry of md5s, in the same order, so photos keep their grid order whatever
	 * order the uploads finish in.
	 */
	Image[] images;
	/**
	 * Kept in a field because the upload event handler adds photos to it after onClickRight
	 * returns.
	 */
	Comment comment;
	private SelectCommitCanclePupwindow selectCommitCanclePupwindow;
	
	

	
	// 图库
	public static final int CHOISE_PHOTOS=10000;
	//相机拍照的图片路径
	private String mTakePhotoFilePath;
	private String[] qustionImgs;
	
  /**
   * Hides the keyboard and shows the camera/gallery window, which is created once and reused; this
   * activity is its click listener, so the choice arrives in onClick.
   */
  public void addPhotos(){
    
    Utils.hidSoftInput(this,editMessage);
    
    if(choisePhotoWindow ==null){
      choisePhotoWindow = new ChoisePhotoWindow(this, this);
    }
    
    choisePhotoWindow.showAtLocation(findViewById(R.id.layout_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
  }
  
  /**
   * 每张图片上传到七牛后会收到消息，记录图片信息；全部上传完毕后发表评论
   * @param event
   */
  public void  onEventMainThread(UploadImageWhenPublishComment event){
  	// Events for files that are not part of the current send are ignored.
  	if(md5s.contains(event.getMd5())){
  		uploadSuccessCount++;
  		// The id takes the form "reply-" plus the MD5, and width and height are read from the
  		// local file, not from the upload result.
  		Image image = new Image();
  		//图片保存在七牛的返回的key
  		image.setId("reply-" + event.getMd5());
  		//保存图片的宽高
  		int width = CompressImgUtils.getBitmapWidth(event.getFilePath());
  		int height = CompressImgUtils.getBitmapHeight(event.getFilePath());
  		image.setWidth(width);
  		image.setHeight(height);
  		// Example: with md5s = [a, b, c], if c finishes first then images[2] is filled and
  		// uploadSuccessCount becomes 1.
  		images[md5s.indexOf(event.getMd5())] = image;
  	}
  	// With three photos, the third matching event makes the count 3, copies images in order into
  	// the comment and sends the reply.
  	if (md5s.contains(event.getMd5()) && uploadSuccessCount == md5s.size()) {//已全部上传完毕
  		for (Image image : images) {
  			comment.getPhotos().add(image);
			} 
  		    HttpRequestHelper.getInstance().replyTopic(PublishCommentActivity.this, comment, new BaseActivity.BaseResponseCallback(TAG_REPLY_TOPIC));
		}
  	
  }
  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera output path so a photo taken while the activity was recreated can
		// still be added in onActivityResult.
		if (savedInstanceState != null) {
			mTakePhotoFilePath = savedInstanceState.getString("take_photo_file_path");
		}
		setContentView(R.layout.activity_publish_comment);
		ButterKnife.bind(this);
		initTitle();
		// Missing extras give 0 for the ids and null for the strings.
		topicId = getIntent().getIntExtra("topic_id", 0);
		replyToReplyId = getIntent().getIntExtra("reply_to_reply_id", 0);
		replyToUserid = getIntent().getStringExtra("reply_to_user_id");
		replyToUsernickname = getIntent().getStringExtra("reply_to_user_nickname");
		photosAdapter = new PublishCommentPhotosAdapter(this);
		photosGridview.setAdapter(photosAdapter);
    photosGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        CommentPhoto item =(CommentPhoto) adapterView.getItemAtPosition(position);
        // Type 2 is the grid item that opens the picker; tapping a type-1 photo does nothing.
        if(item.getType() ==2){
          addPhotos();
        }
      }
    });
		
		if(!TextUtils.isEmpty(replyToUsernickname)){
			editMessage.setHint("回复" + replyToUsernickname);
		}
		editMessage.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = s.toString();
				// Over 200 chars, the text is cut to its first 200 and written back, which fires
				// onTextChanged again with 200 chars; the cursor is then moved to the end because
				// setText resets it. Pasting 250 chars leaves 200 and shows "200/200".
				if(text.length() > 200){
					text = text.substring(0, 200);
					editMessage.setText(text);
					Editable etext = editMessage.getText();
					Selection.setSelection(etext, etext.length());
				}
			tvCount.setText(text.length() + "/200");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
	}

	private void initTitle() {
		setTitleBarBackgroundColor(getResources().getColor(R.color.cc_1));
		TextView tvTitle = new TextView(this);
		tvTitle.setText("评论");
		tvTitle.setTextColor(getResources().getColor(R.color.title));
		tvTitle.setTextSize(20);
		setTitleMiddle(tvTitle);

		ImageView ivBtn = new ImageView(this);
		ivBtn.setImageResource(R.mipmap.ic_nav_back);
		setTitleLeft(ivBtn);
		
		TextView rightBtn = new TextView(this);
		rightBtn.setText("发送");
		rightBtn.setTextColor(getResources().getColor(R.color.fc_8));
		rightBtn.setTextSize(16);
		this.setTitleRight(rightBtn);
	}

	@Override
	public void onClickLeft() {
		onBackPressed();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera output path across recreation, because the camera may return after the
		// activity was destroyed.
		outState.putString("take_photo_file_path", mTakePhotoFilePath);
	}
	

	/**
	 * Checks the message, builds the Comment from the intent extras, then either uploads the
	 * photos first or sends the reply directly; the progress dialog is shown in both cases and
	 * dismissed in the response handlers.
	 */
	@Override
	public void onClickRight(View view) {
		String message = editMessage.getText().toString();
		if(TextUtils.isEmpty(message)){
			ToastUtils.showShort(getApplicationContext(), "请输入评论内容");
			return;
		}
		
		// Longer text is dropped silently; the watcher normally keeps it at 200.
		if(message.length() > 200){
			return;
		}
		comment = new Comment();
		comment.setResourceId(topicId);
		comment.setReplyToUserId(replyToUserid);
		comment.setReplyToReplyId(replyToReplyId);
		comment.setMessage(message);
		
		// More than one adapter item takes the upload path, but only type-1 items are collected,
		// so paths and md5s hold just the photos.
		if ((photosAdapter.getCount()) > 1) {
			// Resetting here means a second send does not count uploads from an earlier attempt.
			paths.clear();
			md5s.clear();
			uploadSuccessCount = 0;
			for(int i =0;i<photosAdapter.getCount();i++){
				CommentPhoto item = (CommentPhoto) photosAdapter.getItem(i);
				if(item.getType() == 1){
					paths.add(item.getPath());
					md5s.add(Utils.getFileMD5(new File(item.getPath())));
				}
				
			}
			// Sized now so that upload events can write by index.
			images = new Image[md5s.size()];
			showProgressDialog();
			// An empty stored token is fetched first, and the callback receives the same lists and
			// comment; otherwise the upload starts with the stored token.
			String qntoken = StorageUtils.getString(this, "qn_token");
			if (TextUtils.isEmpty(qntoken)) {//token为空，从网络获取token
				HttpRequestHelper.getInstance().getQiniuToken(this, new GetQiniuTokenCallback(this, paths, md5s, comment, 8));
			}else {
				UploadCloudManager.getInstance().uploadCommentImages(this, paths, md5s, qntoken, comment);
			}
		}else {
			showProgressDialog();
			HttpRequestHelper.getInstance().replyTopic(PublishCommentActivity.this, comment, new BaseActivity.BaseResponseCallback(TAG_REPLY_TOPIC));
		}	
	}
	

	/**
	 * Leaves at once when the trimmed text is empty, even if photos were added; otherwise it asks
	 * for confirmation, and the popup's buttons are handled in onClick.
	 */
	@Override
	public void onBackPressed() {
		Utils.hidSoftInput(this,editMessage);
		
		String strMessage = editMessage.getText().toString().trim();
		if (TextUtils.isEmpty(strMessage)) {
			finish();
		}else {
			if(selectCommitCanclePupwindow ==null){
				selectCommitCanclePupwindow = new SelectCommitCanclePupwindow(this, this,"要退出评论了吗？","不想发了");
			}
			selectCommitCanclePupwindow.showAtLocation(findViewById(R.id.layout_root),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}
	
	/**
	 * The tag is not checked, so any success is treated as a posted reply; the author fields come
	 * from local storage and the reply fields from the intent.
	 */
	@Override
	protected void handleOnSuccessResponseData(String response, String tag) {
		dismissProgressDialog();
		ToastUtils.showShort(getApplicationContext(), "评论成功");
		try {
			JSONObject obj = new JSONObject(response);
			Comment comment = new Comment();
			comment.setId(obj.optInt("id"));
			comment.setResourceId(obj.optInt("resource_id"));
			comment.setResourceType(obj.optInt("resource_type"));
			comment.setMessage(obj.optString("message"));
			comment.setCreated_at(obj.optInt("created_at"));
			comment.setUserNickname(StorageUtils.getString(this, "nickname"));
			comment.setUserId(StorageUtils.getString(this, "user_id"));
			comment.setUserAvatar(StorageUtils.getString(this, "avatar"));
			comment.setReplyToUserId(replyToUserid);
			comment.setReplyToReplyId(replyToReplyId);
			comment.setReplyToUserNickname(replyToUsernickname);
			
			// Photos are set only when the array is present and non-empty.
			JSONArray images = obj.optJSONArray("images");
			if(images != null){
					if(images.length() > 0){
						List<Image> photos = new ArrayList<Image>();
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
			}
			
			
			TopicComment topicComment = new TopicComment();
			topicComment.setComment(comment);
			topicComment.setTopicId(topicId);

			// Listeners get the new comment before the screen closes; on JSONException the
			// activity stays open with the dialog already dismissed.
			EventBus.getDefault().post(topicComment);
			
			finish();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void handleOnFailureResponseData(int code, String response, String tag) {
		dismissProgressDialog();
		// 404 is reported as a deleted topic; every other code gets the generic failure toast.
		if (code == 404) {
			ToastUtils.showShort(getApplicationContext(), "话题已被删除");
		}else {
			ToastUtils.showShort(getApplicationContext(), "发送评论失败");
		}
	}

	@Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    LogUtils.logi("onActivityResult", "requestCode == " + requestCode + ", resultCode == " + resultCode);
    
    // Cancelled results are ignored.
    if (resultCode == Activity.RESULT_OK) {
      if(requestCode == CHOISE_PHOTOS){//图库返回
        // Each path in "imgs" becomes a type-1 photo appended to the grid.
        qustionImgs = data.getStringArrayExtra("imgs");
        for (String img : qustionImgs) {
          LogUtils.logi("onActivityResult", "img === " + img);
          CommentPhoto photo = new CommentPhoto();
          photo.setType(1);
          photo.setPath(img);
          photosAdapter.addPhoto(photo);
        }
        
      }else if (requestCode == 3) {//拍照返回
        CommentPhoto photo = new CommentPhoto();
        photo.setType(1);
        // Uses the path chosen in onClick, or the one restored in onCreate.
        photo.setPath(mTakePhotoFilePath);
        photosAdapter.addPhoto(photo);
      }
    }
  }
  
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_camera://拍照
			choisePhotoWindow.dismiss();
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 指定调用相机拍照后照片的储存路径
			mTakePhotoFilePath = AlbumHelper.getHelper(this).getFileDiskCache()+File.separator+ System.currentTimeMillis()+".jpg";
			// The photo file is named by the current time in milliseconds inside the album cache
			// folder, and the camera is told to write it there.
			cameraIntent.putExtra(
					MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(mTakePhotoFilePath)));
			startActivityForResult(cameraIntent,  3);
			
			break;
		case R.id.layout_photo:// 图库
			choisePhotoWindow.dismiss();
			// The count excludes the add tile: two photos plus the tile give 3 items, sent as 2
			// alongside max_num 3.
			int photoCount =photosAdapter.getCount();
			if(photosAdapter.isAddTypeInList()){
				photoCount--;
			}
			
			Intent intent =new  Intent(this,ChoisePhotosActivity.class);
			intent.putExtra("max_num", 3);
			intent.putExtra("photoCount", photoCount);
			
			startActivityForResult(intent, CHOISE_PHOTOS);
			
			break;
		// Confirming discards the draft and closes the screen; cancel only hides the popup.
		case R.id.btn_confirm:
			selectCommitCanclePupwindow.dismiss();
			finish();
			break;
		case R.id.btn_cancel:
			selectCommitCanclePupwindow.dismiss();
			break;
		default:
			break;
		}
	}

	
}
