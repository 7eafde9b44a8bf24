/*
 * Screen for rating a hospital with stars, a 5 to 200 character text, and optional photos.
 * onCreate reads the Hospital from the intent and fills the header. Photos come from the camera or
 * a picker opened through a popup window, and onActivityResult adds them to the grid adapter. On
 * submit, text alone is posted right away. With photos, each file's MD5 is computed and the upload
 * is started, after fetching a token if none is stored. Upload events then build the photo list
 * and trigger the post once every file has reported. The response handlers close the progress
 * dialog and either finish or show an error.
 */
package com.privania.android.pet.activity.hosptal;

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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.privania.android.pet.BaseActivity;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.CompressImgUtils;
import com.privania.android.pet.Utils.HttpRequestHelper;
import com.privania.android.pet.Utils.ImageLoaderOptions;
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
import com.privania.android.pet.domain.Hospital;
import com.privania.android.pet.domain.Image;
import com.privania.android.pet.event.UploadImageWhenCommentHospital;
import com.privania.android.pet.views.ChoisePhotoWindow;
import com.privania.android.pet.views.RateBar;
import com.privania.android.pet.views.RateBarBig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EvaluateHosptalActivity extends TitleBarActivity implements View.OnClickListener{

    @Bind(R.id.rb_evaluate)
    RateBarBig evaluateBar;
    @Bind(R.id.tv_name)
    TextView hospitalName;
    @Bind(R.id.ratebar)
    RateBar hospitalEvaluation;
    @Bind(R.id.tv_time)
    TextView openTimeTv;
    @Bind(R.id.iv_hosptal)
    ImageView hospitalImg;
    @Bind(R.id.gridview_photos)
    GridView photosGridview;
    @Bind(R.id.tv_count)
    TextView tvCount;
    @Bind(R.id.edit)
    EditText editMessage;

    /**
     * Passed to every evaluation request callback as its tag.
     */
    public static final String TAG_EVALUATE_HOSPITAL = "tag_evaluate_hospital";
    private ChoisePhotoWindow choisePhotoWindow;
    /**
     * The camera writes its picture to this path. The path is kept across onSaveInstanceState and
     * onCreate so it is still known if the activity is recreated while the camera is open.
     */
    private String mTakePhotoFilePath;
    private PublishCommentPhotosAdapter photosAdapter;
    private String[] qustionImgs;
    /**
     * Request code for the photo picker; onActivityResult tests the same value as the literal
     * 10000.
     */
    public static final int CHOISE_PHOTOS = 10000;

    /**
     * Number of upload events matched since the last submit. onClickRight resets it, and
     * onEventMainThread compares it with md5s.size().
     */
    private int uploadSuccessCount;

    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Image entries sent with the evaluation. The list is cleared on each submit and refilled by
     * upload events.
     */
    List<Image> photos = new ArrayList<>();

    List<String> paths = new ArrayList<>();
    /**
     * One MD5 per selected file, in the same order as paths. Incoming upload events are matched
     * against these values.
     */
    List<String> md5s = new ArrayList<>();
    private Hospital hospital;

    /**
     * The window is created only once, with this activity as its click listener, so its camera and
     * album rows are handled by onClick.
     */
    public void addPhotos(){
        if (choisePhotoWindow == null) {
            choisePhotoWindow = new ChoisePhotoWindow(this, this);
        }
        choisePhotoWindow.showAtLocation(findViewById(R.id.layout_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Events whose MD5 is not in the current md5s are ignored. Each matching event adds an Image
     * whose id is "hospital-" plus the MD5, sized from the uploaded file's bitmap.
     */
    public void onEventMainThread(UploadImageWhenCommentHospital event){
        if(md5s.contains(event.getMd5())){
            uploadSuccessCount++;
            Image image = new Image();
            image.setId("hospital-" + event.getMd5());
            int width = CompressImgUtils.getBitmapWidth(event.getFilePath());
            int height = CompressImgUtils.getBitmapHeight(event.getFilePath());

            image.setWidth(width);
            image.setHeight(height);
            photos.add(image);
        }

        // Only a matched event can send. The post goes out once the matched count reaches the
        // number of selected files.
        if(md5s.contains(event.getMd5()) && uploadSuccessCount == md5s.size()){

            // Example: with three photos, md5s.size() is 3, so the post fires on the third
            // matching event, and photos then holds three Images.
            HttpRequestHelper.getInstance().postEvaluationForHospital(this,
                    hospital.getId(), evaluateBar.getStar(), editMessage.getText().toString(), photos, new BaseActivity.BaseResponseCallback(TAG_EVALUATE_HOSPITAL));

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mTakePhotoFilePath = savedInstanceState.getString("take_photo_file_path");
        }
        setContentView(R.layout.layout_evaluate_hospital);
        ButterKnife.bind(this);

        initTitle();
        evaluateBar.setStarListener();

        // The starting intent must carry a Serializable Hospital under "hospital". Both the header
        // and the posted id come from it.
        hospital = (Hospital) getIntent().getExtras().getSerializable("hospital");

        initHospitalInfo(hospital);

        photosAdapter = new PublishCommentPhotosAdapter(this);
        photosGridview.setAdapter(photosAdapter);

        photosGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CommentPhoto questionPhoto = (CommentPhoto) parent.getItemAtPosition(position);
                // Type 2 marks the add tile and type 1 a chosen photo. Tapping any other item does
                // nothing.
                if (questionPhoto.getType() == 2) {
                    addPhotos();
                }
            }
        });

        editMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString();
                // Example: pasting up to 230 characters keeps the first 200 and moves the cursor
                // to the end. setText runs this watcher again with 200 characters, so that pass
                // only updates the counter to "200/200".
                if (str.length() > 200) {
                    str = str.substring(0, 200);
                    editMessage.setText(str);
                    Editable editable = editMessage.getText();
                    Selection.setSelection(editable, editable.length());
                    ToastUtils.showShort(getApplicationContext(), "最多输入200个字");
                }
                tvCount.setText(str.length() + "/200");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending camera path so onCreate can restore it.
        outState.putString("take_photo_file_path", mTakePhotoFilePath);
    }

    private void initHospitalInfo(Hospital hospital) {

        // The cover image is loaded by the shared ImageLoader using the hospital image options.
        imageLoader.displayImage(hospital.getCover(), hospitalImg, ImageLoaderOptions.getHosptalImageOptions(false));
        hospitalName.setText(hospital.getName());
        hospitalEvaluation.setStars(hospital.getEvaluation());
        openTimeTv.setText(hospital.getBusiness_hours());
    }

    private void initTitle(){
        setTitleBarBackgroundColor(getResources().getColor(R.color.fc_1));

        TextView middle = new TextView(this);
        middle.setText("评价医院");
        middle.setTextColor(getResources().getColor(R.color.title));
        middle.setTextSize(20);
        setTitleMiddle(middle);

        // The left view shows the back icon and the right view shows the submit label.
        ImageView left = new ImageView(this);
        left.setImageResource(R.mipmap.ic_nav_back);
        setTitleLeft(left);

        TextView right = new TextView(this);
        right.setText("提交");
        right.setTextColor(getResources().getColor(R.color.fc_8));
        setTitleRight(right);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        LogUtils.logi("onActivityResult", "requestCode == " + requestCode + ", resultCode == " + resultCode);

        // Only OK results are handled. A cancelled camera shot leaves mTakePhotoFilePath set, but
        // no photo is added.
        if (resultCode == RESULT_OK) {

            if (requestCode == 10000) {

                // Each path returned under "imgs" becomes a type 1 entry in the adapter.
                qustionImgs = data.getStringArrayExtra("imgs");

                for (String img : qustionImgs) {

                    LogUtils.logi("onActivityResult", "img === " + img);

                    CommentPhoto photo = new CommentPhoto();
                    photo.setType(1);
                    photo.setPath(img);

                    photosAdapter.addPhoto(photo);

                }
            } else if (requestCode == 3) {

                // The camera saved its picture to the EXTRA_OUTPUT file, so the stored path is
                // used and the returned data is not read.
                CommentPhoto photo = new CommentPhoto();
                photo.setType(1);
                photo.setPath(mTakePhotoFilePath);

                photosAdapter.addPhoto(photo);

            }

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_camera:
                choisePhotoWindow.dismiss();
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The file name comes from the current time in milliseconds, under the album
                // helper's disk cache directory.
                mTakePhotoFilePath = AlbumHelper.getHelper(this).getFileDiskCache() + File.separator + System.currentTimeMillis() + ".jpg";
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mTakePhotoFilePath)));
                startActivityForResult(cameraIntent, 3);
                break;
            case R.id.layout_photo:

                choisePhotoWindow.dismiss();
                // Counts only real photos, because the adapter may hold an add tile. Example: two
                // photos plus the tile give a count of 3, so now is 2. The picker receives 3 as
                // the limit and 2 as the current count.
                int now = photosAdapter.getCount();
                if (photosAdapter.isAddTypeInList()) {
                    now--;
                }
                Intent intent = new Intent(this, ChoisePhotosActivity.class);
                intent.putExtra("max_num", 3);
                intent.putExtra("photoCount", now);
                startActivityForResult(intent, CHOISE_PHOTOS);
                break;
        }
    }

    @Override
    public void onClickRight(View v) {
        // The checks run in order: empty, shorter than 5, longer than 200. The watcher already
        // truncates at 200, so the last check seldom fires.
        String message = editMessage.getText().toString();

        if (TextUtils.isEmpty(message)) {
            ToastUtils.showShort(getApplicationContext(), "请输入评价");
            return;
        }

        if (message.length() < 5) {
            ToastUtils.showShort(getApplicationContext(), "至少需要输入5个字");
            return;
        }

        if (message.length() > 200) {
            ToastUtils.showShort(getApplicationContext(), "评论内容太长啦，请保持在200字以内~");
            return;
        }

        // Clearing here keeps Images from an earlier attempt out of the new post.
        photos.clear();
        // A count above 1 is taken to mean at least one photo besides the add tile. Only type 1
        // entries go into paths and md5s, and the counter restarts at zero for this batch.
        if (photosAdapter.getCount() > 1) {
            paths.clear();
            md5s.clear();
            uploadSuccessCount = 0;
            for (int i = 0; i < photosAdapter.getCount(); i++) {
                CommentPhoto commentPhoto = (CommentPhoto) photosAdapter.getItem(i);
                if (commentPhoto.getType() == 1) {
                    paths.add(commentPhoto.getPath());
                    md5s.add(Utils.getFileMD5(new File(commentPhoto.getPath())));
                }
            }

            showProgressDialog();

            // With no stored token, the token request is made first, and its callback is given the
            // paths, the MD5s and 10. Otherwise the upload starts directly, and its events come
            // back to onEventMainThread.
            String qntoken = StorageUtils.getString(EvaluateHosptalActivity.this, "qn_token");

            if (TextUtils.isEmpty(qntoken)) {
                // 拿不到七牛的 token 先获取token 之后再上传
                HttpRequestHelper.getInstance().getQiniuToken(EvaluateHosptalActivity.this, new GetQiniuTokenCallback(EvaluateHosptalActivity.this,
                        paths, md5s, 10));
            } else {
                UploadCloudManager.getInstance().uploadHospitalCommentImages(EvaluateHosptalActivity.this, paths, md5s, qntoken);
            }

        } else{
            // With no photos, the post goes out at once with the empty photos list.
            showProgressDialog();

            HttpRequestHelper.getInstance().postEvaluationForHospital(this,
                    hospital.getId(), evaluateBar.getStar(), message,
                    photos, new BaseActivity.BaseResponseCallback(TAG_EVALUATE_HOSPITAL));
        }

    }


    @Override
    protected void handleOnSuccessResponseData(String response, String tag) {
        super.handleOnSuccessResponseData(response, tag);

        // Success closes the dialog, shows a toast and closes the screen.
        dismissProgressDialog();

        ToastUtils.showShort(getApplicationContext(), "评论成功");
        finish();

    }

    @Override
    protected void handleOnFailureResponseData(int statusCode, String response, String tag) {
        super.handleOnFailureResponseData(statusCode, response, tag);

        dismissProgressDialog();

        // A 422 status is reported as "already rated this hospital". Any other failure shows a
        // generic "try again later" toast, and the screen stays open.
        if(statusCode == 422){
            ToastUtils.showShort(getApplicationContext(), "您已经评价过该医院了");
        }else{
            ToastUtils.showShort(getApplicationContext(), "评论失败，请稍后再试");

        }

    }
}
