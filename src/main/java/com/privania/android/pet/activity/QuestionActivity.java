/*
 * Screen where a user writes a symptom description for a pet, optionally attaches photos, and
 * sends it as a question. onCreate binds views, preselects the user's default or first stored pet
 * and may prefill the text from intent extras. Photos come from the camera or a picker, and the
 * pet from MyPetActivity; all three results arrive in onActivityResult. Sending either creates the
 * question at once or first uploads each photo, with upload events counted until every photo is
 * done. A successful create response is parsed, saved locally and opens the chat screen for the
 * new question before this screen finishes.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.ActivityUtils;
import com.privania.android.pet.Utils.HttpRequestHelper;
import com.privania.android.pet.Utils.LogUtils;
import com.privania.android.pet.Utils.StorageUtils;
import com.privania.android.pet.Utils.ToastUtils;
import com.privania.android.pet.Utils.UploadCloudManager;
import com.privania.android.pet.Utils.Utils;
import com.privania.android.pet.adapters.QuestionPhotosAdapter;
import com.privania.android.pet.adapters.domain.QuestionPhoto;
import com.privania.android.pet.album.AlbumHelper;
import com.privania.android.pet.callback.GetQiniuTokenCallback;
import com.privania.android.pet.db.PetDBManager;
import com.privania.android.pet.db.QuestionDBManager;
import com.privania.android.pet.domain.Question;
import com.privania.android.pet.entities.Pet;
import com.privania.android.pet.event.QuestionNoPhoto;
import com.privania.android.pet.event.UploadImageWhenCreateQuestion;
import com.privania.android.pet.views.ChoisePhotoWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionActivity extends TitleBarActivity implements View.OnClickListener {

    private static final String TAG = "QuestionActivity";

    /**
     * Passed to every create request's callback and compared in the response handlers, so only
     * create-question responses take the toast, save and navigation paths.
     */
    public static final String TAG_CREATE_QUESTION = "tag_create_question";

    private QuestionPhotosAdapter photosAdapter;

    private ChoisePhotoWindow choisePhotoWindow;
    /**
     * Holds the paths from the last picker result, read from the "imgs" extra.
     */
    private String[] qustionImgs;

    @Bind(R.id.edit_question)
    EditText editSympton;

    @Bind(R.id.layout_init_add)
    RelativeLayout layoutInitAdd;

    @Bind(R.id.gridview_photos)
    GridView gridPhotos;

    @Bind(R.id.tv_petname)
    TextView tvPetName;

    private String petid;

    /**
     * Request codes for the pet chooser and the photo picker; the camera request uses the literal
     * 3 instead.
     */
    public static final int CHOISE_PET = 10001;

    public static final int CHOISE_PHOTOS = 10000;

    /**
     * Parallel lists rebuilt on each send: the path and MD5 of each type 1 photo at the same
     * index. md5s also identifies upload events and names the photos added to the question.
     */
    List<String> paths = new ArrayList<>();
    List<String> md5s = new ArrayList<>();

    /**
     * Kept in the saved state bundle so the camera result can still find its file if the activity
     * is recreated while the camera is open.
     */
    private String mTakePhotoFilePath;

    /**
     * The photo window is created once with this activity as its click listener, so its camera and
     * album buttons come back to onClick below.
     */
    @OnClick(R.id.iv_add_photos)
    public void addPhotos() {
        MobclickAgent.onEvent(this, "add_photos");
        Utils.hidSoftInput(getApplicationContext(), editSympton);
        if (choisePhotoWindow == null) {
            choisePhotoWindow = new ChoisePhotoWindow(this, this);
        }
        choisePhotoWindow.showAtLocation(findViewById(R.id.layout_root),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * The current pet id, when set, and a question flag go to the chooser; its chosen id returns
     * under CHOISE_PET.
     */
    @OnClick(R.id.layout_choise_pet)
    public void clickChoisePet() {
        Intent intent = new Intent(QuestionActivity.this, MyPetActivity.class);
        if (!TextUtils.isEmpty(petid)) {
            intent.putExtra("petid", petid);
        }
        intent.putExtra("question", true);
        startActivityForResult(intent, CHOISE_PET);
    }

    /**
     * Checks run in order (network, text length, pet) and each failure shows a toast and returns
     * before the progress dialog appears.
     */
    public void sendQuestion() {
        MobclickAgent.onEvent(this, "click_sent");
        if (!Utils.isNetworkConnected(this)) {
            ToastUtils.showShort(this, getString(R.string.network_error));
            return;
        }
        String sympton = editSympton.getText().toString();
        // Ten characters is the minimum: a 9-character text is rejected, a 10-character one
        // passes.
        if (TextUtils.isEmpty(sympton) || sympton.length() < 10) {
            ToastUtils.showShort(this, "描述少于10个字，请重新输入");
            return;
        }
        if (sympton.length() > 10000) {
            ToastUtils.showShort(QuestionActivity.this, "描述不得多于500个字，请重新输入");
            return;
        }

        if (TextUtils.isEmpty(petid)) {
            ToastUtils.showShort(getApplicationContext(), "请选择宠物");
            return;
        }

        Question q = new Question();
        Pet p = new Pet();
        p.setId(petid);
        q.setPet(p);
        q.setSymptom(sympton);

        showProgressDialog();
        // More than one adapter item is taken as having photos; the loop keeps only type 1 items,
        // so the type 2 add item is skipped.
        if (photosAdapter.getCount() > 1) {

            paths.clear();
            md5s.clear();
            // The counter restarts for this attempt so upload events from an earlier attempt are
            // not counted toward it.
            uploadSuccessCount = 0;
            for (int i = 0; i < photosAdapter.getCount(); i++) {
                QuestionPhoto qphoto = (QuestionPhoto) photosAdapter.getItem(i);
                if (qphoto.getType() == 1) {
                    paths.add(qphoto.getPath());
                    md5s.add(Utils.getFileMD5(new File(qphoto.getPath())));
                }
            }

            // A cached upload token is used directly; without one, a token is fetched first with a
            // callback carrying the same paths, hashes and question.
            String qntoken = StorageUtils.getString(this, "qn_token");
            if (TextUtils.isEmpty(qntoken)) {
                HttpRequestHelper.getInstance().getQiniuToken(this, new GetQiniuTokenCallback(this, paths, md5s, q, 3));
            } else {
                UploadCloudManager.getInstance().uploadQuestionImages(this, paths, md5s, qntoken, q);
            }
        } else {
            HttpRequestHelper.getInstance().createQuestion(this, q, new BaseResponseCallback(TAG_CREATE_QUESTION));
        }
    }

    /**
     * Number of upload events so far whose MD5 belongs to the current md5s list.
     */
    private int uploadSuccessCount;

    /**
     * Each event with a known MD5 increments the count; the question is created once the count
     * equals md5s.size(). With three photos, the third matching event appends "question-" plus
     * each MD5 in list order and sends the request. Events with an unknown MD5 are ignored.
     */
    public void onEventMainThread(UploadImageWhenCreateQuestion event) {
        if (md5s.contains(event.getMd5())) {
            uploadSuccessCount++;
        }
        if (md5s.contains(event.getMd5()) && uploadSuccessCount == md5s.size()) {
            Question q = event.getQuestion();
            for (String md5 : md5s) {
                q.getPhotos().add("question-" + md5);
            }
            HttpRequestHelper.getInstance().createQuestion(this, q, new BaseResponseCallback(TAG_CREATE_QUESTION));
        }
    }

    /**
     * Switches the screen back to the empty add-photo layout and hides the grid.
     */
    public void onEventMainThread(QuestionNoPhoto event) {
        layoutInitAdd.setVisibility(View.VISIBLE);
        gridPhotos.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera output path saved in onSaveInstanceState.
        if (savedInstanceState != null) {
            mTakePhotoFilePath = savedInstanceState.getString("take_photo_file_path");
        }
        setContentView(R.layout.activity_question);
        // Binding must follow setContentView so the ids resolve; the fields are used immediately
        // after.
        ButterKnife.bind(this);
        initTitleBar();
        photosAdapter = new QuestionPhotosAdapter(this);
        gridPhotos.setAdapter(photosAdapter);

        // Only the add item (type 2) reacts to taps, opening the same photo window as the add
        // button; photo items do nothing.
        gridPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                QuestionPhoto photo = (QuestionPhoto) parent.getItemAtPosition(position);
                if (photo.getType() == 2) {
                    Utils.hidSoftInput(getApplicationContext(), editSympton);
                    addPhotos();
                }
            }
        });

        // The default pet is preferred, then the first stored pet for the saved user id; if
        // neither exists petid stays unset and sending asks the user to choose a pet.
        String uid = StorageUtils.getString(getApplicationContext(), "user_id");
        PetDBManager manager = new PetDBManager(this);
        Pet pet = manager.queryByDefault(true, uid);
        if (pet != null) {
            this.petid = pet.getId();
            setPetName(pet);
        } else {
            pet = manager.queryFirst(uid);
            if (pet != null) {
                this.petid = pet.getId();
                setPetName(pet);
            }
        }
        // The disease flag selects which greeting template wraps the passed description; the
        // cursor is then moved to the end so typing continues after the prefilled text.
        boolean disease = getIntent().getBooleanExtra("disease", false);

        String des = getIntent().getStringExtra("description");
        if (!TextUtils.isEmpty(des)) {
            if (disease) {
                editSympton.setText("医生您好," + des + "，该怎么办？");
            } else {
                editSympton.setText("医生您好，宠物出现" + des + "的现象，该怎么办？");
            }
            Editable editable = editSympton.getText();
            int len = editable.length();
            Selection.setSelection(editable, len);
        }

        editSympton.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Only a toast is shown once the length reaches 500; the text is not shortened here.
            @Override
            public void afterTextChanged(Editable s) {
                if (editSympton.getText().length() >= 500) {
                    ToastUtils.showShort(getApplicationContext(), "最多输入500哦");
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("take_photo_file_path", mTakePhotoFilePath);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    /**
     * Builds a centred title, a back icon on the left and a "send" text on the right;
     * onClickRight, overridden below, starts sendQuestion.
     */
    private void initTitleBar() {
        setTitleBarBackgroundColor(getResources().getColor(R.color.cc_1));
        TextView textView = new TextView(this);
        textView.setText("问医生");
        textView.setTextColor(getResources().getColor(R.color.title));
        textView.setTextSize(20);
        setTitleMiddle(textView);

        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.mipmap.ic_nav_back);
        setTitleLeft(imageView);

        TextView textView1 = new TextView(this);
        textView1.setText("发送");
        textView1.setTextColor(getResources().getColor(R.color.fc_8));
        textView1.setTextSize(16);
        setTitleRight(textView1);
    }

    /**
     * Results other than RESULT_OK are ignored, so a cancelled camera, picker or chooser leaves
     * the photos and pet as they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.logi("onActivityResult", "requestCode == " + requestCode + ", resultCode == "
                + resultCode);

        if (resultCode == RESULT_OK) {
            // Each returned path becomes a type 1 photo, and the grid replaces the empty layout.
            if (requestCode == CHOISE_PHOTOS) {
                qustionImgs = data.getStringArrayExtra("imgs");

                layoutInitAdd.setVisibility(View.GONE);
                gridPhotos.setVisibility(View.VISIBLE);
                for (String img : qustionImgs) {
                    LogUtils.logi("onActivityResult", "img === " + img);
                    QuestionPhoto qphoto = new QuestionPhoto();
                    qphoto.setType(1);
                    qphoto.setPath(img);

                    photosAdapter.addPhoto(qphoto);
                }
            } else if (requestCode == 3) {
                layoutInitAdd.setVisibility(View.GONE);
                gridPhotos.setVisibility(View.VISIBLE);
                QuestionPhoto qphoto = new QuestionPhoto();
                qphoto.setType(1);
                qphoto.setPath(mTakePhotoFilePath);
                photosAdapter.addPhoto(qphoto);
            } else if (requestCode == CHOISE_PET) {
                this.petid = data.getStringExtra("petid");
                String uid = StorageUtils.getString(getApplicationContext(), "user_id");
                PetDBManager manager = new PetDBManager(this);
                Pet pet = manager.queryById(this.petid, uid);
                setPetName(pet);
            }
        }
    }

    /**
     * Names longer than 10 characters are cut to 10 plus "...": a 12-character name shows its
     * first 10 characters followed by "...".
     */
    private void setPetName(Pet pet) {
        String showName = pet.getNickname();
        if (showName.length() > 10) {
            showName = showName.substring(0, 10) + "...";
        }
        tvPetName.setText(showName);
    }

    @Override
    public void onClickRight(View v) {
        sendQuestion();
    }

    /**
     * Handles the photo window's buttons; the window is dismissed before leaving for the camera or
     * the picker.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_camera:
                choisePhotoWindow.dismiss();
                Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The output file is the album helper's disk cache directory plus the current time
                // in milliseconds and ".jpg"; passing it as EXTRA_OUTPUT makes the camera save the
                // full image there.
                mTakePhotoFilePath = AlbumHelper.getHelper(this).getFileDiskCache() + File.separator
                        + System.currentTimeMillis() + ".jpg";
                File file = new File(mTakePhotoFilePath);
                intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                startActivityForResult(intent1, 3);
                break;
            case R.id.layout_photo:
                choisePhotoWindow.dismiss();

                // The add item is not a photo, so it is subtracted before telling the picker how
                // many photos are already attached against the limit of 4.
                int photoCount = photosAdapter.getCount();
                if (photosAdapter.isAddTypeInList()) {
                    photoCount = photoCount - 1;
                }

                Intent intent = new Intent(this, ChoisePhotosActivity.class);
                intent.putExtra("max_num", 4);
                intent.putExtra("photoCount", photoCount);

                startActivityForResult(intent, CHOISE_PHOTOS);
                break;
            default:
                break;
        }
    }

    /**
     * Only create-question failures show the failure toast and log the response; other tags are
     * left to the parent handler.
     */
    @Override
    protected void handleOnFailureResponseData(int statusCode, String response, String tag) {
        super.handleOnFailureResponseData(statusCode, response, tag);
        if (tag.equals(TAG_CREATE_QUESTION)) {
            ToastUtils.showShort(getApplicationContext(), "提问失败");
            LogUtils.logi(TAG, "onFailure == , resopnse == " + response);
        }
    }

    /**
     * The response is parsed into a Question with its pet, breed, symptom, creation time and photo
     * ids, saved through QuestionDBManager, and passed with the user id, question id and a source
     * code of 3 to QuestionChatActivity.
     */
    @Override
    protected void handleOnSuccessResponseData(String response, String tag) {
        super.handleOnSuccessResponseData(response, tag);
        if (tag.equals(TAG_CREATE_QUESTION)) {
            LogUtils.logi(TAG, "onSuccess response == " + response);
            MobclickAgent.onEvent(this, "success_sent");
            JSONObject jobj;
            try {
                jobj = new JSONObject(response);
                Question question = new Question();
                question.setId(jobj.optString("id"));

                Pet pet = new Pet();
                // getJSONObject throws if "pet" or "breed" is absent, which skips the save and
                // navigation; the optX calls fall back to defaults for missing fields.
                pet.setId(jobj.getJSONObject("pet").optString("id"));
                pet.setNickname(jobj.getJSONObject("pet").optString("nickname"));
                pet.setBirth(jobj.getJSONObject("pet").optInt("birth"));
                pet.setSterilized(jobj.getJSONObject("pet").optBoolean("is_sterilized"));

                Pet.BreedEntity breed = new Pet.BreedEntity();
                breed.setName(jobj.getJSONObject("pet").getJSONObject("breed").optString("name"));
                pet.setBreed(breed);

                question.setPet(pet);

                question.setSymptom(jobj.optString("symptom"));
                question.setCreated_at(jobj.optInt("created_at"));

                JSONArray phs = jobj.optJSONArray("photo_ids");

                List<String> photos = new ArrayList<String>();
                // Photo ids are set only when the array is present; otherwise the question keeps
                // whatever photo list it was constructed with.
                if (phs != null) {
                    for (int i = 0; i < phs.length(); i++) {
                        photos.add(phs.getString(i));
                    }
                    question.setPhotos(photos);
                }

                QuestionDBManager manager = QuestionDBManager.getInstance(this);
                manager.save(question);

                String qid = jobj.optString("id");
                String sid = StorageUtils.getString(getApplicationContext(), "user_id");

                Bundle bundle = new Bundle();
                bundle.putString("sid", sid);
                bundle.putString("rid", "");
                bundle.putString("qid", qid);
                bundle.putInt("comeFrom", 3);
                bundle.putSerializable("question", question);
                ActivityUtils.enterActivityWithBundle(QuestionActivity.this, QuestionChatActivity.class, bundle);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs after the try block, so the screen closes on a create success even when parsing
            // fails.
            finish();
        }
    }
}
