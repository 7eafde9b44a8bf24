/*
 * Renders comments in a list. Each row shows the author's avatar, the nickname in color with an
 * optional reply-to nickname, the time, the message and up to three photos. Comments live in an
 * in-memory list: add appends and addInHeader prepends, and each of them notifies the list.
 * getView reuses rows through a ViewHolder and picks one of three photo layouts by photo count,
 * scaling a lone photo to at most 100dp high. Tapping any photo opens ImageBrowserActivity with
 * the URLs of all that comment's photos and the tapped index.
 */
package com.privania.android.pet.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.TimeUtil;
import com.privania.android.pet.Utils.Utils;
import com.privania.android.pet.activity.ImageBrowserActivity;
import com.privania.android.pet.domain.Comment;
import com.privania.android.pet.domain.Image;
import com.privania.android.pet.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ArticleCommentAdapter extends BaseAdapter {

    /**
     * Backing list in display order; getItem and getView index it directly by position.
     */
    private List<Comment> list;
    private Context context;
    private ImageLoader mImageLoader;
    /**
     * Avatar options, using a person placeholder while loading, for an empty URI and on failure.
     */
    private DisplayImageOptions options;
    /**
     * Used for the two- and three-photo layouts; the single photo is loaded with a listener
     * instead.
     */
    private DisplayImageOptions photoOptions;

    public ArticleCommentAdapter(Context context){
        list = new ArrayList<Comment>();
        this.context = context;
        mImageLoader = ImageLoader.getInstance();
        // Images are cached in memory and on disk and decoded as RGB_565, which uses two bytes per
        // pixel and drops transparency.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.pic_person_normal)
                .showImageForEmptyUri(R.mipmap.pic_person_normal)
                .showImageOnFail(R.mipmap.pic_person_normal)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        photoOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.pic_unload_2)
                .showImageForEmptyUri(R.mipmap.pic_unload_2)
                .showImageOnFail(R.mipmap.pic_unload_2)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    public void add(Comment comment){
        list.add(comment);
        notifyDataSetChanged();
    }

    /**
     * Puts the comment at position 0 and shifts the rest down by one, so a new comment shows at
     * the top.
     */
    public void addInHeader(Comment comment){
        list.add(0, comment);
        notifyDataSetChanged();
    }


    /**
     * Unlike add, this does not call notifyDataSetChanged, so the caller must trigger a refresh
     * for the list to reflect it.
     */
    public void clear(){
        list.clear();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    /**
     * The id is the position, so after addInHeader the same comment reports a different id.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Caches a row's child views so findViewById runs only when the row is first inflated.
     */
    class ViewHolder{
        LinearLayout layoutNdf;
        LinearLayout layoutDf;
        CircleImageView avatar;
        TextView tvNickname;
        TextView tvContent;
        TextView tvTime;
        RelativeLayout one;
        LinearLayout two;
        LinearLayout three;

        ImageView ivFirstLoading;
        ImageView ivFirst;

        ImageView ivTwoFirst;
        ImageView ivTwoSecond;

        ImageView ivThreeFirst;
        ImageView ivThreeSecond;
        ImageView ivThreeThird;

        RelativeLayout photos;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // A null view means a new row must be inflated; otherwise the recycled row's holder comes
        // back from its tag.
        if (view == null){
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_comment, viewGroup, false);
            holder.layoutDf = (LinearLayout) view.findViewById(R.id.layout_df);
            holder.layoutNdf = (LinearLayout) view.findViewById(R.id.layout_ndf);
            holder.avatar = (CircleImageView) view.findViewById(R.id.iv_avatar);
            holder.tvNickname = (TextView) view.findViewById(R.id.tv_nickname);
            holder.tvContent = (TextView) view.findViewById(R.id.tv_content);
            holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
            holder.one = (RelativeLayout) view.findViewById(R.id.layout_one);
            holder.two = (LinearLayout) view.findViewById(R.id.layout_two);
            holder.three = (LinearLayout) view.findViewById(R.id.layout_three);
            holder.ivFirst = (ImageView) view.findViewById(R.id.iv_first);
            holder.ivFirstLoading = (ImageView) view.findViewById(R.id.iv_first_loading);
            holder.ivTwoFirst = (ImageView) view.findViewById(R.id.iv_two_first);
            holder.ivTwoSecond = (ImageView) view.findViewById(R.id.iv_two_second);
            holder.ivThreeFirst = (ImageView) view.findViewById(R.id.iv_three_first);
            holder.ivThreeSecond = (ImageView) view.findViewById(R.id.iv_three_second);
            holder.ivThreeThird = (ImageView) view.findViewById(R.id.iv_three_third);
            holder.photos = (RelativeLayout) view.findViewById(R.id.layout_photos);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        final Comment comment = list.get(i);

        // Visibility is set on every bind because a recycled row keeps the state its previous
        // comment left.
        holder.layoutNdf.setVisibility(View.VISIBLE);
        holder.layoutDf.setVisibility(View.GONE);
        holder.tvTime.setText(TimeUtil.getTopicTime(comment.getCreated_at()));
        holder.tvContent.setText(comment.getMessage());
        mImageLoader.displayImage("http://images.example/" + comment.getUserAvatar(), holder.avatar, options);
        // Wraps each name in a blue font tag: X replying to Y gives colored X, the reply phrase,
        // then colored Y, and without a reply-to name only X is shown.
        StringBuffer sb = new StringBuffer();
        sb.append("<font color=\"#4cb3ff\">")
                .append(comment.getUserNickname())
                .append("</font>");
        if (!Utils.isEmpty(comment.getReplyToUserNickname())){
            sb.append(" 回复了 ")
                    .append("<font color=\"#4cb3ff\">")
                    .append(comment.getReplyToUserNickname())
                    .append("</font>");
        }
        holder.tvNickname.setText(Html.fromHtml(sb.toString()));

        //处理图片
        if (comment.getPhotos() != null && comment.getPhotos().size() != 0){
            holder.photos.setVisibility(View.VISIBLE);
            if (comment.getPhotos().size() == 1){
                holder.one.setVisibility(View.VISIBLE);
                holder.two.setVisibility(View.GONE);
                holder.three.setVisibility(View.GONE);

                Image image = comment.getPhotos().get(0);
                //图片的实际宽高
                int imgWidth = image.getWidth();
                int imgHeight= image.getHeight();

                //最大高度100dp，宽度按比例缩放
                if (imgHeight > Utils.dp2px(context.getResources(), 100)){
                    int originalHeight = imgHeight;
                    imgHeight = (int) Utils.dp2px(context.getResources(), 100);
                    // originalHeight is needed because imgHeight was already overwritten on the
                    // line above.
                    imgWidth = (int) (imgWidth * Utils.dp2px(context.getResources(), 100) / originalHeight);
                }

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
                holder.ivFirst.setLayoutParams(lp);
                // The loading indicator shows until onLoadingComplete hides it for this row.
                holder.ivFirstLoading.setVisibility(View.VISIBLE);
                final ViewHolder finalHolder = holder;
                // No DisplayImageOptions are passed here, so the loader's defaults apply to the
                // single photo.
                mImageLoader.displayImage("http://images.example/" + comment.getPhotos().get(0).getId(), holder.ivFirst, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        finalHolder.ivFirstLoading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
                // Listeners are set again on every bind so they capture this row's comment rather
                // than the one the recycled view last showed.
                holder.ivFirst.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Every photo URL of the comment is passed so the browser can page through
                        // them, starting at index 0 here.
                        ArrayList<String> photos = new ArrayList<>();
                        for (int i = 0; i < comment.getPhotos().size(); i++){
                            photos.add("http://images.example/" + comment.getPhotos().get(i).getId());
                        }
                        gotoImageBrowser(0, photos);
                    }
                }
                );
            }else if (comment.getPhotos().size() == 2){
                holder.one.setVisibility(View.GONE);
                holder.two.setVisibility(View.VISIBLE);
                holder.three.setVisibility(View.GONE);

                mImageLoader.displayImage("http://images.example/" + comment.getPhotos().get(0).getId(), holder.ivTwoFirst, photoOptions);
                mImageLoader.displayImage("http://images.example/" + comment.getPhotos().get(1).getId(), holder.ivTwoSecond, photoOptions);

                holder.ivTwoFirst.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ArrayList<String> photos = new ArrayList<>();
                        for (int i = 0; i < comment.getPhotos().size(); i++){
                            photos.add("http://images.example/" + comment.getPhotos().get(i).getId());
                        }
                        gotoImageBrowser(0, photos);
                    }
                });
                // The index passed matches the tapped view, so the second photo opens the browser
                // at 1.
                holder.ivTwoSecond.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ArrayList<String> photos = new ArrayList<>();
                        for (int i = 0; i < comment.getPhotos().size(); i++){
                            photos.add("http://images.example/" + comment.getPhotos().get(i).getId());
                        }
                        gotoImageBrowser(1, photos);
                    }
                });

            }else if (comment.getPhotos().size() == 3){
                holder.one.setVisibility(View.GONE);
                holder.two.setVisibility(View.GONE);
                holder.three.setVisibility(View.VISIBLE);

                mImageLoader.displayImage("http://images.example/" + comment.getPhotos().get(0).getId(), holder.ivThreeFirst, photoOptions);
                mImageLoader.displayImage("http://images.example/" + comment.getPhotos().get(1).getId(), holder.ivThreeSecond, photoOptions);
                mImageLoader.displayImage("http://images.example/" + comment.getPhotos().get(2).getId(), holder.ivThreeThird, photoOptions);

                holder.ivThreeFirst.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ArrayList<String> photos = new ArrayList<>();
                        for (int i = 0; i < comment.getPhotos().size(); i++){
                            photos.add("http://images.example/" + comment.getPhotos().get(i).getId());
                        }
                        gotoImageBrowser(0, photos);
                    }
                });
                holder.ivThreeSecond.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ArrayList<String> photos = new ArrayList<>();
                        for (int i = 0; i < comment.getPhotos().size(); i++){
                            photos.add("http://images.example/" + comment.getPhotos().get(i).getId());
                        }
                        gotoImageBrowser(1, photos);
                    }
                });
                // The third photo opens the browser at index 2 of the three URLs.
                holder.ivThreeThird.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ArrayList<String> photos = new ArrayList<>();
                        for (int i = 0; i < comment.getPhotos().size(); i++){
                            photos.add("http://images.example/" + comment.getPhotos().get(i).getId());
                        }
                        gotoImageBrowser(2, photos);
                    }
                });
            }
        }else{
            holder.photos.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * 跳到图片预览
     */
    private void gotoImageBrowser(int position, ArrayList<String> photos){
        //图片的浏览
        Intent intent = new Intent(context, ImageBrowserActivity.class);
        // Sends the URL list and the start index as extras and starts the browser from the context
        // this adapter was built with.
        intent.putExtra("photos", photos);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }
}
