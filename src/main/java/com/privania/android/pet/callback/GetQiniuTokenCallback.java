/*
 * Receives the server response that carries an upload token, then starts the matching image
 * upload. Each constructor records the context, a type constant and only the inputs that type
 * needs: a single file path or File, a list of paths with their md5 values, and optionally a
 * Question, Topic or Comment. On success the token is read from the JSON body, kept in a field and
 * stored under "qn_token". The type then picks one UploadCloudManager call, which receives the
 * stored inputs together with the token. Fields a constructor does not set stay null.
 */
package com.privania.android.pet.callback;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.privania.android.pet.Utils.StorageUtils;
import com.privania.android.pet.Utils.UploadCloudManager;
import com.privania.android.pet.domain.Comment;
import com.privania.android.pet.domain.Question;
import com.privania.android.pet.domain.Topic;

import java.io.File;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GetQiniuTokenCallback extends AsyncHttpResponseHandler{
	private Context context;
	
	/**
	 * Single-file branches read this path; TYPE_CREATE_QUETION reads the File field instead.
	 */
	private String filePath;
	private List<String> paths;
	private Question question;
	private Topic topic; 	
	private Comment comment;
	private Comment articleComment;
	/**
	 * Set only by the Question constructor that takes a File, for TYPE_CREATE_QUETION.
	 */
	private File file;
	private String md5;
	private List<String> md5s;
	/**
	 * Filled in by onSuccess and passed to whichever upload the type selects.
	 */
	private String token;
	/**
	 * Set only by the first constructor and forwarded only for TYPE_USER_TALK.
	 */
	private int index;
	/**
	 * Must agree with the constructor used, since each branch reads only the fields that
	 * constructor sets.
	 */
	private int type;
	
	public static final int TYPE_USER_TALK = 1;
	public static final int TYPE_CREATE_QUETION = 2;
	public static final int TYPE_CREATE_QUETIONS = 3;
	public static final int TYPE_PET_AVATAR = 4;
	public static final int TYPE_AVATAR = 5;
	public static final int TYPE_CREATE_TOPIC = 6;
	public static final int TYPE_CREATE_TOPICS = 7;
	public static final int TYPE_PUBLISH_COMMENTS = 8;
	public static final int TYPE_PUBLISH_COMMENT = 9;
	public static final int TYPE_COMMENT_HOSPITALS = 10;
	public static final int TYPE_COMMENT_HOSPITAL = 11;
	public static final int TYPE_PUBLISH_ARTICLE_COMMENTS = 12;
	public static final int TYPE_PUBLISH_ARTICLE_COMMENT = 13;
	
	/**
	 * Used for chat images: the file path and index go to uploadImage.
	 */
	public GetQiniuTokenCallback(Context context, String filePath, int type, int index){
		this.context = context;
		this.filePath = filePath;
		this.type = type;
		this.index = index;
	}
	
	public GetQiniuTokenCallback(Context context, File file, String md5, Question question, int type){
		this.context = context;
		this.file = file;
		this.md5 = md5;
		this.question = question;
		this.type = type;
	}
	
	public GetQiniuTokenCallback(Context context, List<String> paths, List<String> md5s, Question question, int type){
		this.context = context;
		this.paths = paths;
		this.md5s = md5s;
		this.question = question;
		this.type = type;
	}
	
	public GetQiniuTokenCallback(Context context, String filePath, String md5, Topic topic, int type){
		this.context = context;
		this.filePath = filePath;
		this.md5 = md5;
		this.topic = topic;
		this.type = type;
	}
	
	public GetQiniuTokenCallback(Context context, List<String> paths, List<String> md5s, Topic topic, int type){
		this.context = context;
		this.paths = paths;
		this.md5s = md5s;
		this.topic = topic;
		this.type = type;
	}
	
	/**
	 * The Comment lands in comment for TYPE_PUBLISH_COMMENT (9) or articleComment for
	 * TYPE_PUBLISH_ARTICLE_COMMENT (13); any other type keeps neither, so its branch gets null.
	 */
	public GetQiniuTokenCallback(Context context, String filePath, String md5, Comment comment, int type){
		this.context = context;
		this.filePath = filePath;
		this.md5 = md5;
		this.type = type;
		if(type == TYPE_PUBLISH_COMMENT)
			this.comment = comment;
		else if(type == TYPE_PUBLISH_ARTICLE_COMMENT)
			this.articleComment = comment;
	}
	
	/**
	 * Same split for lists: type 8 fills comment, type 12 fills articleComment, other types drop
	 * the Comment.
	 */
	public GetQiniuTokenCallback(Context context, List<String> paths, List<String> md5s, Comment comment, int type){
		this.context = context;
		this.paths = paths;
		this.md5s = md5s;
		this.type = type;
		if(type == TYPE_PUBLISH_COMMENTS)
			this.comment = comment;
		else if(type == TYPE_PUBLISH_ARTICLE_COMMENTS)
			this.articleComment = comment;
	}
	
	/**
	 * Suits multi-image branches without a domain object, such as TYPE_COMMENT_HOSPITALS.
	 */
	public GetQiniuTokenCallback(Context context, List<String> paths, List<String> md5s, int type){
		this.context = context;
		this.paths = paths;
		this.md5s = md5s;
		this.type = type;
	}
	
	/**
	 * Suits single-image branches without a domain object, such as TYPE_COMMENT_HOSPITAL; the
	 * avatar branches read only filePath.
	 */
	public GetQiniuTokenCallback(Context context, String filePath, String md5, int type){
		this.context = context;
		this.filePath = filePath;
		this.md5 = md5;
		this.type = type;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		
		String res = new String(responseBody);
		// An empty body skips everything, so no token is stored and no upload starts.
		if(!TextUtils.isEmpty(res)){
			try {
				JSONObject jb = new JSONObject(res);
				// The token is stored before the upload begins, so it stays saved whether or not
				// the upload later succeeds.
				token = jb.optString("token");
				
				StorageUtils.save(context, "qn_token", token);
				// At most one branch runs; a type with no branch stores the token and uploads
				// nothing.
				if(type == TYPE_USER_TALK){ // 上传聊天图片
					UploadCloudManager.getInstance().uploadImage(context, filePath, token, index);
				}else if(type == TYPE_CREATE_QUETION){ // 发布问答图片
					UploadCloudManager.getInstance().uploadQuestionImage(context, file, token, md5, question);
				}else if(type == TYPE_CREATE_QUETIONS){ // 发布问答多张图
					UploadCloudManager.getInstance().uploadQuestionImages(context, paths, md5s, token, question);
				}else if(type == TYPE_PET_AVATAR){ // 更换宠物形象
					UploadCloudManager.getInstance().uploadPetAvater(context, filePath, token);
				}else if(type == TYPE_AVATAR){ // 更换用户形象
					UploadCloudManager.getInstance().uploadAvater(context, filePath, token);
				}else if(type == TYPE_CREATE_TOPIC){ // 发布话题图片
					UploadCloudManager.getInstance().uploadTopicImage(context, filePath, token, md5, topic);
				}else if(type == TYPE_CREATE_TOPICS){ // 发布话题多张图片
					UploadCloudManager.getInstance().uploadTopicImages(context, paths, md5s, token, topic);
				}else if(type == TYPE_PUBLISH_COMMENTS){ // 发布评论多张图片
					UploadCloudManager.getInstance().uploadCommentImages(context, paths, md5s, token, comment);
				}else if(type == TYPE_PUBLISH_COMMENT) // 发布评论图片
					UploadCloudManager.getInstance().uploadCommentImage(context, filePath, token, md5, comment);
				else if(type == TYPE_COMMENT_HOSPITALS)
					UploadCloudManager.getInstance().uploadHospitalCommentImages(context, paths, md5s, token);
				else if(type == TYPE_COMMENT_HOSPITAL)
					UploadCloudManager.getInstance().uploadHospitalCommentImage(context, filePath, token, md5);
				else if(type == TYPE_PUBLISH_ARTICLE_COMMENT){
					UploadCloudManager.getInstance().uploadArticleCommentImage(context, filePath, token, md5, articleComment);
				}else if(type == TYPE_PUBLISH_ARTICLE_COMMENTS)
					UploadCloudManager.getInstance().uploadArticleCommentImages(context, paths, md5s, token, articleComment);
			} catch (JSONException e) {
				// Malformed JSON only prints the trace: no token is stored and no upload starts.
				e.printStackTrace();
			}
		}
	}

	/**
	 * A failed token request is ignored: nothing is stored, retried or uploaded.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		
	}
}
