/*
 * Uploads local images to cloud storage through one shared UploadManager and reports results on
 * the default EventBus. Each upload builds an object key from a prefix such as "topic-" or
 * "avatar-" plus an MD5, either passed in or computed from the file. On completion, status 200
 * with a response posts an event carrying the returned "id", 614 posts the same event built from
 * the key instead, and 401 posts nothing and starts a token request through HttpRequestHelper with
 * a GetQiniuTokenCallback holding the upload's arguments. The list methods walk parallel path and
 * MD5 lists, and all but the topic one compress each image first. Callers get the instance from
 * getInstance and supply the upload token.
 */
package com.privania.android.pet.Utils;

import android.content.Context;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.privania.android.pet.callback.GetQiniuTokenCallback;
import com.privania.android.pet.domain.Comment;
import com.privania.android.pet.domain.Question;
import com.privania.android.pet.domain.Topic;
import com.privania.android.pet.event.PublishTopicImage;
import com.privania.android.pet.event.UploadAvatar;
import com.privania.android.pet.event.UploadImageObject;
import com.privania.android.pet.event.UploadImageWhenCommentHospital;
import com.privania.android.pet.event.UploadImageWhenCreateQuestion;
import com.privania.android.pet.event.UploadImageWhenPublishArticleComment;
import com.privania.android.pet.event.UploadImageWhenPublishComment;
import com.privania.android.pet.event.UploadPetAvatar;
import com.privania.android.pet.event.UploadingObject;
import com.privania.android.pet.globle.Constants;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class UploadCloudManager {

	/**
	 * Created once in the private constructor from Constants.uploadConfiguration and reused by
	 * every upload.
	 */
	private UploadManager uploadManager;
	/**
	 * volatile makes the fully constructed instance visible to other threads under the
	 * double-checked locking in getInstance.
	 */
	private static volatile UploadCloudManager instance;

	private UploadCloudManager() {
		uploadManager = new UploadManager(Constants.uploadConfiguration());
	}

	public static UploadCloudManager getInstance() {
		// The unlocked check skips synchronization once the instance exists; the second check
		// inside the lock stops two threads that both saw null from each creating one.
		if (instance == null) {
			synchronized (UploadCloudManager.class) {
				if (instance == null)
					instance = new UploadCloudManager();
			}
		}
		return instance;
	}

	/**
	 * 上传聊天图片
	 * 
	 * @param context
	 * @param filePath
	 */
	public void uploadImage(final Context context, final String filePath,
			String token, final int index) {
		final File file = new File(filePath);
		// The key is "chat-" plus the MD5 of the file's content, so the same image always maps to
		// the same key.
		String key = "chat-" + Utils.getFileMD5(file);
		uploadManager.put(file, key, token, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject res) {
				// res包含hash、key等信息，具体字段取决于上传策略的设置
				LogUtils.logi("qiniu", key + ",\r\n " + info + ",\r\n " + res);
				// A 200 with a null response posts nothing; a 401 also posts nothing and passes
				// the path, the number 1 and the index to the token callback.
				if (info.statusCode == 200) {
					LogUtils.logi("qiniu", "upload success");
					if (res != null) {
						String imageId = res.optString("id");
						LogUtils.loge("imageId", imageId);
						UploadImageObject imageObject = new UploadImageObject();
						imageObject.setPosition(index);
						imageObject.setImageId(imageId);
						imageObject.setFilePath(filePath);
						// The URL is a fixed host prefix plus the returned id.
						imageObject.setImageUrl("http://images.example/"
								+ imageId);
						EventBus.getDefault().post(imageObject);
					}
				} else if (info.statusCode == 401) {
					// 1.获取token
					HttpRequestHelper.getInstance().getQiniuToken(
							context,
							new GetQiniuTokenCallback(context, filePath, 1,
									index));
				} else if (info.statusCode == 614) {
					// On 614 the key itself stands for the image id and the URL, along with the position
					// and path. Any status other than 200, 401 or 614 posts nothing.
					UploadImageObject imageObject = new UploadImageObject();
					imageObject.setPosition(index);
					// The id and URL are both "chat-" plus the MD5, recomputed here from the file.
					imageObject.setImageId("chat-" + Utils.getFileMD5(file));
					imageObject.setFilePath(filePath);
					imageObject.setImageUrl("chat-"
							+ Utils.getFileMD5(file));
					EventBus.getDefault().post(imageObject);
				}
			}
		}, new UploadOptions(null, null, false,
				new UpProgressHandler() {
					@Override
					public void progress(String key, double percent) {
						LogUtils.logi("qiniu", key + ": " + percent);
						UploadingObject uploadingObject = new UploadingObject();
						// The same index as the completion event, so listeners can tie progress
						// and result to one position.
						uploadingObject.setIndex(index);
						// The fraction is scaled to a percentage: 0.42 becomes 42.0.
						uploadingObject.setPercent(percent * 100);
						EventBus.getDefault().post(uploadingObject);
					}
				}, null));
	}
	
	
	
	/**
	 * 上传多张话题图片
	 * @param context
	 * @param filePaths
	 * @param md5s
	 */
	public void uploadTopicImages(Context context, List<String> filePaths,List<String> md5s, String token, Topic topic ){
		// Index i pairs each path with the MD5 at the same position, so md5s needs at least as
		// many entries as filePaths; these paths are uploaded as they are, without compression.
		for(int i=0; i<filePaths.size();i++){
			uploadTopicImage(context, filePaths.get(i), token, md5s.get(i), topic);
		}
	}
	

	/**
	 * 上传话题图片
	 * 
	 * @param context
	 * @param filePath
	 */
	public void uploadTopicImage(final Context context, final String filePath,
			String token, final String md5, final Topic topic) {
		// This object is posted once, on completion; each progress report posts its own object.
		// Type 1 means progress, 2 means done, 3 means failure.
		final PublishTopicImage publishTopic = new PublishTopicImage();
		final File file = new File(filePath);
		// The key uses the MD5 passed in, which is also put on every event so listeners can match
		// results to images.
		String key = "topic-" + md5;
		uploadManager.put(file, key, token, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject res) {
				// res包含hash、key等信息，具体字段取决于上传策略的设置
				LogUtils.logi("qiniu-complete", key + ",\r\n " + info + ",\r\n " + res);
				// Statuses 200 and 614 post the same type-2 event; 401 posts nothing and passes
				// the path, MD5, Topic and the number 6 to the token callback.
				if (info.statusCode == 200) {
					LogUtils.logi("qiniu", "upload success");
					if (res != null) {
						// A 200 with a null response posts nothing.
						publishTopic.setType(2);
						publishTopic.setMd5(md5);
						publishTopic.setFilePath(filePath);
						EventBus.getDefault().post(publishTopic);
					}
				} else if (info.statusCode == 401) {
					// 1.获取token
					HttpRequestHelper.getInstance().getQiniuToken(
							context,
							new GetQiniuTokenCallback(context, filePath, md5,
									topic, 6));
				} else if (info.statusCode == 614) {
					publishTopic.setType(2);
					publishTopic.setMd5(md5);
					publishTopic.setFilePath(filePath);
					EventBus.getDefault().post(publishTopic);
				} else{
					// Every status other than 200, 401 and 614 posts type 3 with the MD5 and path,
					// so a failed image still produces one completion event.
					LogUtils.logi("qiniu-failure", key + ",\r\n " + info + ",\r\n " + res);
					publishTopic.setType(3);
					publishTopic.setMd5(md5);
					publishTopic.setFilePath(filePath);
					EventBus.getDefault().post(publishTopic);
				}
			}
		}, new UploadOptions(null, null, false,
				new UpProgressHandler() {
					@Override
					public void progress(String key, double percent) {
						LogUtils.logi("qiniu-progress", key + ": " + percent);
						// A new object for each report keeps progress events apart from the single
						// completion object; it carries the MD5 but no file path.
						PublishTopicImage progressReport = new PublishTopicImage();
						progressReport.setProgress(percent);
						progressReport.setType(1);
						progressReport.setMd5(md5);
						EventBus.getDefault().post(progressReport);
					}
				}, null));
	}


	

	/**
	 * 上传回复图片
	 * 
	 * @param context
	 * @param filePath
	 */
	public void uploadCommentImage(final Context context,
			final String filePath, String token, final String md5,
			final Comment comment) {

		final File file = new File(filePath);
		String key = "reply-" + md5;
		uploadManager.put(file, key, token, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject res) {
				// res包含hash、key等信息，具体字段取决于上传策略的设置
				LogUtils.logi("qiniu", key + ",\r\n " + info + ",\r\n " + res);
				// On 200 the event's image URL is the returned id, but on 614 it is the key
				// itself, so listeners can receive either form. A 401 passes the path, MD5,
				// Comment and the number 9 to the token callback, and other statuses are only
				// logged.
				if (info.statusCode == 200) {
					LogUtils.logi("qiniu", "upload success");
					if (res != null) {
						String imageId = res.optString("id");
						LogUtils.loge("imageId", imageId);
						UploadImageWhenPublishComment imageObject = new UploadImageWhenPublishComment();
						imageObject.setMd5(md5);
						imageObject.setImageUrl(imageId);
						imageObject.setFilePath(filePath);
						imageObject.setComment(comment);
						EventBus.getDefault().post(imageObject);
					}
				} else if (info.statusCode == 401) {
					// 1.获取token
					HttpRequestHelper.getInstance().getQiniuToken(
							context,
							new GetQiniuTokenCallback(context, filePath, md5,
									comment, 9));
				} else if (info.statusCode == 614) {
					UploadImageWhenPublishComment imageObject = new UploadImageWhenPublishComment();
					imageObject.setMd5(md5);
					imageObject.setImageUrl("reply-" + md5);
					imageObject.setFilePath(filePath);
					imageObject.setComment(comment);
					EventBus.getDefault().post(imageObject);
				}
			}
		}, new UploadOptions(null, null, false,
				new UpProgressHandler() {

					@Override
					public void progress(String key, double percent) {
						// Progress is only logged; unlike the chat and topic uploads, no progress
						// event is posted.
						LogUtils.logi("qiniu", key + ": " + percent);
					}
				}, null));
	}

	/**
	 * 上传多张回复图片
	 * 
	 * @param context
	 * @param filePaths
	 * @param md5s
	 */
	public void uploadCommentImages(Context context, List<String> filePaths,
			List<String> md5s, String token, Comment comment) {
		for (int i = 0; i < filePaths.size(); i++) {
			// Each original is compressed by CompressImgUtils and the compressed path is uploaded,
			// but the MD5 still comes from md5s at the same index rather than from the compressed
			// file.
			String newPath = CompressImgUtils.saveCompressedBitmap(filePaths.get(i));
			File file = new File(newPath);
			uploadCommentImage(context, newPath, token, md5s.get(i), comment);
		}
	}
	
	
	/**
	 * 上传多张文章评论图片
	 * 
	 * @param context
	 * @param filePaths
	 * @param md5s
	 */
	public void uploadArticleCommentImages(Context context, List<String> filePaths, List<String> md5s, String token, Comment comment) {
		for (int i = 0; i < filePaths.size(); i++) {
			// Same compress-then-upload loop as uploadCommentImages, routed to the article comment
			// upload.
			String newPath = CompressImgUtils.saveCompressedBitmap(filePaths.get(i));
			File file = new File(newPath);
			uploadArticleCommentImage(context, newPath, token, md5s.get(i), comment);
		}
	}
	
	
	

	/**
	 * 上传文章评论图片
	 * 
	 * @param context
	 * @param filePath
	 * @param token
	 * @param md5
	 * @param comment
	 */
	public void uploadArticleCommentImage(final Context context,
			final String filePath, String token, final String md5,
			final Comment comment) {
		final File file = new File(filePath);
		// The "article_comment-" prefix keeps these keys apart from reply images that share the
		// same MD5.
		String key = "article_comment-" + md5;
		uploadManager.put(file, key, token, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject res) {
				// res包含hash、key等信息，具体字段取决于上传策略的设置
				LogUtils.logi("qiniu", key + ",\r\n " + info + ",\r\n " + res);
				// Status handling mirrors uploadCommentImage, but posts
				// UploadImageWhenPublishArticleComment and passes the number 13 on 401.
				if (info.statusCode == 200) {
					LogUtils.logi("qiniu", "upload success");
					if (res != null) {
						String imageId = res.optString("id");
						LogUtils.loge("imageId", imageId);
						UploadImageWhenPublishArticleComment imageObject = new UploadImageWhenPublishArticleComment();
						imageObject.setMd5(md5);
						imageObject.setImageUrl(imageId);
						imageObject.setFilePath(filePath);
						imageObject.setArticleComment(comment);
						EventBus.getDefault().post(imageObject);
					}
				} else if (info.statusCode == 401) {
					// 1.获取token
					HttpRequestHelper.getInstance().getQiniuToken(
							context,
							new GetQiniuTokenCallback(context, filePath, md5,
									comment, 13));
				} else if (info.statusCode == 614) {
					UploadImageWhenPublishArticleComment imageObject = new UploadImageWhenPublishArticleComment();
					imageObject.setMd5(md5);
					imageObject.setImageUrl("article_comment-" + md5);
					imageObject.setFilePath(filePath);
					imageObject.setArticleComment(comment);
					EventBus.getDefault().post(imageObject);
				}
			}
		}, new UploadOptions(null, null, false,
				new UpProgressHandler() {

					@Override
					public void progress(String key, double percent) {
						LogUtils.logi("qiniu", key + ": " + percent);
					}
				}, null));
	}
	
	public void uploadHospitalCommentImages(Context context, List<String> filePaths,
			List<String> md5s  , String token) {
		// Compresses each image and uploads it with the MD5 at the same index; no domain object
		// goes along, so events carry only MD5, URL and path.
		for (int i = 0; i < filePaths.size(); i++) {
			String newPath = CompressImgUtils.saveCompressedBitmap(filePaths.get(i));
			File file = new File(newPath);
			uploadHospitalCommentImage(context, newPath, token, md5s.get(i));
		}
	}
	
	public void uploadHospitalCommentImage(final Context context,
			final String filePath, String token, final String md5) {
		
		final File file = new File(filePath);
		String key = "hospital-" + md5;
		uploadManager.put(file, key, token, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject res) {
				// res包含hash、key等信息，具体字段取决于上传策略的设置
				LogUtils.logi("qiniu", key + ",\r\n " + info + ",\r\n " + res);
				// A 401 passes the path, MD5 and the number 11 to the token callback; statuses
				// other than 200, 401 and 614 are only logged.
				if (info.statusCode == 200) {
					LogUtils.logi("qiniu", "upload success");
					if (res != null) {
						String imageId = res.optString("id");
						LogUtils.loge("imageId", imageId);
						UploadImageWhenCommentHospital imageObject = new UploadImageWhenCommentHospital();
						imageObject.setMd5(md5);
						imageObject.setImageUrl(imageId);
						imageObject.setFilePath(filePath);
						EventBus.getDefault().post(imageObject);
					}
				} else if (info.statusCode == 401) {
					// 1.获取token
					HttpRequestHelper.getInstance().getQiniuToken(
							context,
							new GetQiniuTokenCallback(context, filePath, md5,
									11));
				} else if (info.statusCode == 614) {
					UploadImageWhenCommentHospital imageObject = new UploadImageWhenCommentHospital();
					imageObject.setMd5(md5);
					imageObject.setImageUrl("hospital-" + md5);
					imageObject.setFilePath(filePath);
					EventBus.getDefault().post(imageObject);
				}
			}
		}, new UploadOptions(null, null, false,
				new UpProgressHandler() {
					@Override
					public void progress(String key, double percent) {
						LogUtils.logi("qiniu", key + ": " + percent);
					}
				}, null));
	}
	
	
	

	/**
	 * Takes a File rather than a path, so the posted events carry the Question and MD5 but no file
	 * path; a 401 passes the File, MD5, Question and the number 2 to the token callback.
	 */
	public void uploadQuestionImage(final Context context, final File file,
			String token, final String md5, final Question question) {
		String key = "question-" + md5;
		uploadManager.put(file, key, token, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject res) {
				// res包含hash、key等信息，具体字段取决于上传策略的设置
				LogUtils.logi("qiniu", key + ",\r\n " + info + ",\r\n " + res);
				if (info.statusCode == 200) {
					LogUtils.logi("qiniu", "upload success");
					if (res != null) {
						String imageId = res.optString("id");
						LogUtils.loge("imageId", imageId);
						UploadImageWhenCreateQuestion imageObject = new UploadImageWhenCreateQuestion();
						imageObject.setMd5(md5);
						imageObject.setImageUrl(imageId);
						imageObject.setQuestion(question);
						EventBus.getDefault().post(imageObject);
					}
				} else if (info.statusCode == 401) {
					// 1.获取token
					HttpRequestHelper.getInstance().getQiniuToken(
							context,
							new GetQiniuTokenCallback(context, file, md5,
									question, 2));
				} else if (info.statusCode == 614) {
					UploadImageWhenCreateQuestion imageObject = new UploadImageWhenCreateQuestion();
					imageObject.setMd5(md5);
					imageObject.setImageUrl("question-" + md5);
					imageObject.setQuestion(question);
					EventBus.getDefault().post(imageObject);
				}
			}
		}, new UploadOptions(null, null, false,
				new UpProgressHandler() {

					@Override
					public void progress(String key, double percent) {
						LogUtils.logi("qiniu", key + ": " + percent);
					}
				}, null));
	}
	
	
	
	
	public void uploadQuestionImages(Context context, List<String> filePaths,
			List<String> md5s, String token, Question question) {
		for (int i = 0; i < filePaths.size(); i++) {
			String newPath = CompressImgUtils.saveCompressedBitmap(filePaths.get(i));
			// Wrapped as a File because uploadQuestionImage takes a File rather than a path.
			File file = new File(newPath);
			uploadQuestionImage(context, file, token, md5s.get(i), question);
		}
	}
	
	
	
	public void uploadPetAvater(final Context context, final String filePath,
			String token){
		final File file = new File(filePath);
		// The key is "pet-" plus the content MD5; on 614 the MD5 is recomputed from the same file
		// to build the image URL.
		String key = "pet-" + Utils.getFileMD5(file);
		uploadManager.put(file, key, token, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject res) {
				// res包含hash、key等信息，具体字段取决于上传策略的设置
				LogUtils.logi("qiniu-->uploadPetAvater", key + ",\r\n " + info + ",\r\n " + res);
				// Unlike the shared-content uploads, a status other than 200, 401 or 614 posts a
				// failure event with success false and no URL, and shows a toast. A 401 passes the
				// path and the numbers 4 and 0 to the token callback.
				if (info.statusCode == 200) {
					LogUtils.logi("qiniu", "upload success");
					if (res != null) {
						String imageId = res.optString("id");
						LogUtils.loge("imageId", imageId);
						UploadPetAvatar imageObject = new UploadPetAvatar();
						imageObject.setSuccess(true);
						imageObject.setImgUrl(imageId);
						EventBus.getDefault().post(imageObject);
					}
				} else if (info.statusCode == 401) {
					// 1.获取token
					HttpRequestHelper.getInstance().getQiniuToken(
							context,
							new GetQiniuTokenCallback(context, filePath, 4,
									0));
				} else if (info.statusCode == 614) {
					UploadPetAvatar imageObject = new UploadPetAvatar();
					imageObject.setSuccess(true);
					imageObject.setImgUrl("pet-" + Utils.getFileMD5(file));
					EventBus.getDefault().post(imageObject);
				} else {
					UploadPetAvatar imageObject = new UploadPetAvatar();
					imageObject.setSuccess(false);
					EventBus.getDefault().post(imageObject);
					ToastUtils.showShort(context, "上传失败，请重试");
				}
			}
		}, new UploadOptions(null, null, false,
				new UpProgressHandler() {
					@Override
					public void progress(String key, double percent) {
						LogUtils.logi("qiniu", key + ": " + percent);
					}
				}, null));
	}
	
	
	
	public void uploadAvater(final Context context, final String filePath,
			String token){
		final File file = new File(filePath);
		String key = "avatar-" + Utils.getFileMD5(file);
		uploadManager.put(file, key, token, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject res) {
				// res包含hash、key等信息，具体字段取决于上传策略的设置
				LogUtils.logi("qiniu-->uploadAvater", key + ",\r\n " + info + ",\r\n " + res);
				// Same flow as uploadPetAvater, with the "avatar-" prefix, UploadAvatar events and
				// the numbers 5 and 0 on 401.
				if (info.statusCode == 200) {
					LogUtils.logi("qiniu", "upload success");
					if (res != null) {
						String imageId = res.optString("id");
						LogUtils.loge("imageId", imageId);
						UploadAvatar imageObject = new UploadAvatar();
						imageObject.setSuccess(true);
						imageObject.setImgUrl(imageId);
						EventBus.getDefault().post(imageObject);
					}
				} else if (info.statusCode == 401) {
					// 1.获取token
					HttpRequestHelper.getInstance().getQiniuToken(
							context,
							new GetQiniuTokenCallback(context, filePath, 5,
									0));
				} else if (info.statusCode == 614) {
					UploadAvatar imageObject = new UploadAvatar();
					imageObject.setSuccess(true);
					imageObject.setImgUrl("avatar-" + Utils.getFileMD5(file));
					EventBus.getDefault().post(imageObject);
				} else {
					UploadAvatar imageObject = new UploadAvatar();
					imageObject.setSuccess(false);
					EventBus.getDefault().post(imageObject);
					ToastUtils.showShort(context, "上传失败，请重试");
				}
			}
		}, new UploadOptions(null, null, false,
				new UpProgressHandler() {
					@Override
					public void progress(String key, double percent) {
						LogUtils.logi("qiniu", key + ": " + percent);
					}
				}, null));
	}
	
	
	
	

}
