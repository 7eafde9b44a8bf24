/*
 * Lists the user's own comments page by page, and lets them open a comment's topic or delete a
 * comment. onCreate requests the first page at offset 0; scrolling to the bottom while idle
 * requests the next page at an offset equal to the number of comments already loaded. Replies are
 * routed by tag: comment pages are parsed into Comment objects appended to the adapter, and delete
 * replies remove the chosen comment. The isloading and isloadDone flags, shared by the scroll
 * listener and the reply handlers, stop the listener from asking again while its own request is
 * pending, and end paging after a short page.
 */
package com.privania.android.pet.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.privania.android.pet.R;
import com.privania.android.pet.Utils.HttpRequestHelper;
import com.privania.android.pet.Utils.ToastUtils;
import com.privania.android.pet.activity.TitleBarActivity;
import com.privania.android.pet.activity.community.TopicDetailsActivity;
import com.privania.android.pet.adapters.MyCommentAdapter;
import com.privania.android.pet.domain.Comment;
import com.privania.android.pet.domain.Image;
import com.privania.android.pet.views.DeleteDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCommentsActivity extends TitleBarActivity implements View.OnClickListener {

    private static final String TAG_GET_MY_COMMENTS = "tag_get_my_comments";
    private static final String TAG_DELETE_COMMENT = "tag_delete_comment";
    @Bind(R.id.listview)
    ListView listView;
    MyCommentAdapter adapter;
    /**
     * Set once a page returns fewer than 10 comments; nothing in this class resets it, so paging
     * stays ended for the life of the activity.
     */
    private boolean isloadDone;
    /**
     * True from a scroll-triggered page request until its reply or failure arrives.
     */
    private boolean isloading;
    /**
     * The comment chosen by the last long press; the delete dialog listener and the success
     * handler both read these fields.
     */
    private int deleteCommentId;
    private int deleteCommentTopicid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comments);
        ButterKnife.bind(this);
        initTitleBar();
        init();
        HttpRequestHelper.getInstance().getMyComments(MyCommentsActivity.this, 0
                , new BaseResponseCallback(TAG_GET_MY_COMMENTS));
    }

    private void initTitleBar() {
        setTitleBarBackgroundColor(getResources().getColor(R.color.cc_1));
        TextView textView = new TextView(this);
        textView.setText("我的评论");
        textView.setTextColor(getResources().getColor(R.color.title));
        textView.setTextSize(20f);
        setTitleMiddle(textView);

        ImageView imgLeft = new ImageView(this);
        imgLeft.setImageResource(R.mipmap.ic_nav_back);
        setTitleLeft(imgLeft);
    }

    protected void init() {
        footerView = LayoutInflater.from(this).inflate(R.layout.item_footer, null);
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_no_comment, null);
        ((ViewGroup) listView.getParent()).addView(emptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adapter = new MyCommentAdapter(this);
        // Adding the footer before setAdapter lets the list wrap the adapter to hold it; the
        // footer serves as the loading indicator.
        listView.addFooterView(footerView);
        listView.setEmptyView(emptyView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer position yields null here, so tapping the loading footer does
                // nothing.
                Comment comment = (Comment) parent.getItemAtPosition(position);
                if (comment != null) {
                    Intent intent = new Intent(MyCommentsActivity.this, TopicDetailsActivity.class);
                    intent.putExtra("id", comment.getResourceId());
                    startActivity(intent);
                }

            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Comment comment = (Comment) parent.getItemAtPosition(position);
                // The loading footer has no comment behind it
                if (comment == null) {
                    return false;
                }
                // Stored in fields because the dialog's listener runs later; both ids go to
                // deleteComment, topic id first.
                deleteCommentId = comment.getId();
                deleteCommentTopicid = comment.getResourceId();
                DeleteDialog dialog = new DeleteDialog(MyCommentsActivity.this, "删除这个评论");
                dialog.setItemClickListener(new DeleteDialog.ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int id) {
                        deleteComment(deleteCommentTopicid, deleteCommentId);
                    }
                });
                // Skips showing a window when the activity is already finishing.
                if (!dialog.isShowing() && !isFinishing()) {
                    dialog.show();
                }
                // Returning true consumes the long press, so the normal item click does not fire
                // as well.
                return true;
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        // The last position includes the footer when it is attached; reaching it
                        // while idle means the user has scrolled to the end.
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            if (isloadDone) {
                                ToastUtils.showShort(getApplicationContext(), "没有更多了");
                            } else {
                                if (!isloading) {
                                    isloading = true;
                                    // Removing first keeps the footer from being added twice;
                                    // either reply handler takes it off again.
                                    listView.removeFooterView(footerView);
                                    listView.addFooterView(footerView);
                                    // The offset passed is the adapter's count of loaded comments,
                                    // for example 20 after two full pages.
                                    HttpRequestHelper.getInstance().getMyComments(getApplicationContext(), adapter.getCount()
                                            , new BaseResponseCallback(TAG_GET_MY_COMMENTS));
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void handleOnSuccessResponseData(String response, String tag) {
        // Page replies reset the footer and the loading flag before parsing, so a parse failure
        // still lets the next scroll retry.
        if (tag.equals(TAG_GET_MY_COMMENTS)) {
            listView.removeFooterView(footerView);
            isloading = false;
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject comment = jsonArray.getJSONObject(i);
                    Comment photoComment = new Comment();
                    photoComment.setId(comment.optInt("id"));
                    photoComment.setResourceId(comment.optInt("resource_id"));
                    photoComment.setMessage(comment.optString("message"));
                    photoComment.setCreated_at(comment.optInt("created_at"));
                    // parent, topic, comment_to_user and images are optional and are skipped when
                    // absent.
                    JSONObject replyto = comment.optJSONObject("parent");
                    if (replyto != null) {
                        photoComment.setReplyToreply(replyto.optString("message"));
                    }
                    JSONObject topic = comment.optJSONObject("topic");
                    if (topic != null) {
                        photoComment.setSubject(topic.optString("subject"));
                    }
                    // user is required: if it is missing, getJSONObject throws, the rest of the
                    // page is dropped and the page-size check below is skipped, while comments
                    // already added stay.
                    JSONObject from_user = comment.getJSONObject("user");
                    photoComment.setUserNickname(from_user.optString("nickname"));
                    photoComment.setUserId(from_user.optString("id"));
                    photoComment.setUserAvatar(from_user.optString("avatar_id"));
                    JSONObject to_user = comment.optJSONObject("comment_to_user");
                    if (to_user != null) {
                        photoComment.setReplyToUserId(to_user.optString("id"));
                        photoComment.setReplyToUserNickname(to_user.optString("nickname"));
                    }
                    JSONArray photos = comment.optJSONArray("images");
                    if (photos != null && photos.length() > 0) {
                        List<Image> photoList = new ArrayList<>();
                        for (int j = 0; j < photos.length(); j++) {
                            Image photo = new Image();
                            JSONObject photo1 = photos.getJSONObject(j);
                            photo.setId(photo1.optString("id"));
                            photo.setWidth(photo1.optInt("width"));
                            photo.setHeight(photo1.optInt("height"));
                            photoList.add(photo);
                        }
                        photoComment.setPhotos(photoList);
                    }
                    adapter.add(photoComment);
                }
                // Example: a page of 7 marks the end; a page of exactly 10 leaves paging open, and
                // if the next page is empty, its length of 0 marks the end then.
                if (jsonArray.length() < 10) {
                    isloadDone = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (tag.equals(TAG_DELETE_COMMENT)) {
            dismissProgressDialog();
            ToastUtils.showShort(getApplicationContext(), "删除成功");
            // Removes by the stored id of the last long-pressed comment.
            adapter.removeItemById(deleteCommentId);
        }
    }

    @Override
    protected void handleOnFailureResponseData(int statusCode, String response, String tag) {
        super.handleOnFailureResponseData(statusCode, response, tag);
        // Clearing the footer and the flag on failure lets the next scroll to the bottom try the
        // same offset again.
        if (tag.equals(TAG_GET_MY_COMMENTS)) {
            listView.removeFooterView(footerView);
            isloading = false;
        } else if (tag.equals(TAG_DELETE_COMMENT)) {
            dismissProgressDialog();
            // On delete failure the comment stays in the list.
            ToastUtils.showShort(getApplicationContext(), "删除失败");
        }
    }

    /**
     * Shows the progress dialog, which whichever delete handler runs closes, and sends the request
     * tagged for deletion.
     */
    private void deleteComment(int topicId, int commentId) {
        showProgressDialog();
        HttpRequestHelper.getInstance().deleteComment(getApplicationContext(), topicId, commentId,
                new BaseResponseCallback(TAG_DELETE_COMMENT));
    }
}
