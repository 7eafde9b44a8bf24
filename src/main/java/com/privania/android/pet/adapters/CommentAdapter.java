/*
 * Adapter for a comment list that may hold placeholder comments flagged isDefault: addDefault
 * appends one, and add and addInHeader remove the first placeholder before inserting a real
 * comment. getView inflates item_comment once per recycled row and either shows the placeholder
 * layout or fills the real one with relative time, avatar, nickname, message (with an HTML "回复
 * nickname:" prefix when replying) and one, two or three photos in matching layouts. Images load
 * asynchronously through the shared ImageLoader, and tapping a photo builds the URLs of all the
 * comment's photos and opens ImageBrowserActivity at the tapped index.
 */
package com.privania.android.pet.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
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

public class CommentAdapter extends BaseAdapter
{
	private List<Comment> list=new ArrayList<Comment>();
	private Context context;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	private DisplayImageOptions optionsComment;

	public CommentAdapter(Context context)
	{
		this.context=context;
		this.mImageLoader=ImageLoader.getInstance();
		// Avatar options: one person placeholder for loading, empty URI and failure; RGB_565 uses
		// 2 bytes per pixel instead of 4, and results are cached in memory and on disk.
		options=new DisplayImageOptions.Builder().showStubImage(R.mipmap.pic_person_normal)
				.showImageForEmptyUri(R.mipmap.pic_person_normal).showImageOnFail(R.mipmap.pic_person_normal)
				.cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
		// Same settings as the avatar options but with a picture placeholder, used for the two-
		// and three-photo layouts.
		optionsComment=new DisplayImageOptions.Builder().showStubImage(R.mipmap.pic_unload_2)
				.showImageForEmptyUri(R.mipmap.pic_unload_2).showImageOnFail(R.mipmap.pic_unload_2)
				.cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	/**
	 * Appends without checking for an existing placeholder, so two calls leave two placeholders
	 * and clearDefault removes only one per call.
	 */
	public void addDefault()
	{
		Comment comment=new Comment();
		comment.setIsDefault(true);
		list.add(comment);
		notifyDataSetChanged();
	}

	/**
	 * Removes only the first placeholder; the break also stops the loop before the shifted indexes
	 * after remove matter. It does not notify, leaving that to add and addInHeader.
	 */
	public void clearDefault(){
		for(int i=0;i<list.size();i++){
			if(list.get(i).isDefault()){
				list.remove(i);
				break;
			}
		}
	}
	
	public void add(Comment comment){
		clearDefault();
		list.add(comment);
		notifyDataSetChanged();
	}
	
	public void addInHeader(Comment comment){
		clearDefault();
		list.add(0, comment);
		notifyDataSetChanged();
	}
	
	/**
	 * Empties the list without notifying; the ListView refreshes on the next call that does, such
	 * as add or addDefault.
	 */
	public void clear(){
		list.clear();
	}
	
	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int i)
	{
		return list.get(i);
	}

	@Override
	public long getItemId(int i)
	{
		// Ids are just positions, so they change when comments are inserted at the head.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup)
	{
		ViewHolder holder;
		// The layout is inflated and its views looked up only for a new row; recycled rows reuse
		// the holder stored in the tag.
		if(view==null){
			holder=new ViewHolder();
			view= LayoutInflater.from(context).inflate(R.layout.item_comment,viewGroup,false);
			holder.layoutDf= (LinearLayout) view.findViewById(R.id.layout_df);
			holder.layoutNdf= (LinearLayout) view.findViewById(R.id.layout_ndf);
			holder.avatar= (CircleImageView) view.findViewById(R.id.iv_avatar);
			holder.tvNickname= (TextView) view.findViewById(R.id.tv_nickname);
			holder.tvContent= (TextView) view.findViewById(R.id.tv_content);
			holder.tvTime= (TextView) view.findViewById(R.id.tv_time);
			holder.one= (RelativeLayout) view.findViewById(R.id.layout_one);
			holder.two= (LinearLayout) view.findViewById(R.id.layout_two);
			holder.three= (LinearLayout) view.findViewById(R.id.layout_three);
			holder.ivFirst= (ImageView) view.findViewById(R.id.iv_first);
			holder.ivFirstLoading= (ImageView) view.findViewById(R.id.iv_first_loading);
			holder.ivTwoFirst= (ImageView) view.findViewById(R.id.iv_two_first);
			holder.ivTwoSecond= (ImageView) view.findViewById(R.id.iv_two_second);
			holder.ivThreeFirst= (ImageView) view.findViewById(R.id.iv_three_first);
			holder.ivThreeSecond= (ImageView) view.findViewById(R.id.iv_three_second);
			holder.ivThreeThird= (ImageView) view.findViewById(R.id.iv_three_third);
			holder.photos= (RelativeLayout) view.findViewById(R.id.layout_photos);
			view.setTag(holder);
		}else{
			holder= (ViewHolder) view.getTag();
		}
		final Comment comment=list.get(i);
		// The placeholder row only swaps layout visibility; the hidden real layout keeps whatever
		// a recycled row last showed.
		if(comment.isDefault()){
			holder.layoutDf.setVisibility(View.VISIBLE);
			holder.layoutNdf.setVisibility(View.GONE);
		}else{
			// Copied into a final local so the image listener created below can hide the loading
			// indicator.
			final ViewHolder finalHolder=holder;
			holder.layoutNdf.setVisibility(View.VISIBLE);
			holder.layoutDf.setVisibility(View.GONE);
			holder.tvTime.setText(TimeUtil.getTopicTime(comment.getCreated_at()));
			// The avatar URL is the image host prefix plus the comment's avatar key.
			mImageLoader.displayImage("http://img.cdn.example/"+comment.getUserAvatar(),holder.avatar,options);
			holder.tvNickname.setText(comment.getUserNickname());
			StringBuffer sb = new StringBuffer();
			// The reply target's nickname is HTML-escaped so markup in a nickname is shown as text
			// inside the colored font tag.
			if(!Utils.isEmpty(comment.getReplyToUserNickname())){
				sb.append("<font color=\"#333333\">").append("回复").append("</font>")
				.append("<font color=\"#4cb3ff\">").append(TextUtils.htmlEncode(comment.getReplyToUserNickname())).append("</font>").append(": ");
			} 
			// Without a reply prefix the message is set as plain text; with one, the message is
			// escaped too and the whole string is parsed as HTML, where String.valueOf turns a
			// null message into "null".
			if (TextUtils.isEmpty(sb)){
				holder.tvContent.setText(comment.getMessage());
			} else {
				holder.tvContent.setText(Html.fromHtml(sb.toString() + TextUtils.htmlEncode(String.valueOf(comment.getMessage()))));
			}
			// A null or empty photo list hides the whole photo block.
			if(comment.getPhotos()==null||comment.getPhotos().size()==0){
				holder.photos.setVisibility(View.GONE);
			}else{
				holder.photos.setVisibility(View.VISIBLE);
				// A single photo gets its own layout whose size follows the image's width and
				// height; two and three photos use fixed layouts with optionsComment.
				if(comment.getPhotos().size()==1){
					holder.one.setVisibility(View.VISIBLE);
					holder.two.setVisibility(View.GONE);
					holder.three.setVisibility(View.GONE);
					// Photo list entries are cast to Image, so each one must be an Image.
					Image image=(Image) comment.getPhotos().get(0);
					int w=image.getWidth();
					int h=image.getHeight();
					// limit the single photo to 100dp high, keeping its aspect ratio
					if(h> Utils.dp2px(context.getResources(),100)){
						int t=h;
						h= (int) Utils.dp2px(context.getResources(),100);
						w= (int) (w*Utils.dp2px(context.getResources(),100)/t);
					}
					RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(w,h);
					holder.ivFirst.setLayoutParams(lp);
					// The loading indicator shows until onLoadingComplete hides it; on failure or
					// cancel it stays visible.
					holder.ivFirstLoading.setVisibility(View.VISIBLE);
					// This overload passes no DisplayImageOptions, so the loader's configured
					// defaults apply here instead of optionsComment.
					mImageLoader.displayImage("http://img.cdn.example/"+((Image) comment.getPhotos().get(0)).getId(),
							holder.ivFirst, new ImageLoadingListener()
					{
						@Override
						public void onLoadingStarted(String s, View view)
						{

						}

						@Override
						public void onLoadingFailed(String s, View view, FailReason failReason)
						{

						}

						@Override
						public void onLoadingComplete(String s, View view, Bitmap bitmap)
						{
							finalHolder.ivFirstLoading.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingCancelled(String s, View view)
						{

						}
					});
					// Each tap rebuilds the full URL list from the comment, so the browser can
					// page through all its photos starting at the tapped one.
					holder.ivFirst.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							ArrayList<String>photos=new ArrayList<String>();
							for(int i=0;i<comment.getPhotos().size();i++){
								photos.add("http://img.cdn.example/"+((Image) comment.getPhotos().get(i)).getId());
							}
							gotoImageBrowser(0,photos);
						}
					});
				}else if(comment.getPhotos().size()==2){
					holder.one.setVisibility(View.GONE);
					holder.two.setVisibility(View.VISIBLE);
					holder.three.setVisibility(View.GONE);
					mImageLoader.displayImage("http://img.cdn.example/" + ((Image) comment.getPhotos().get(0)).getId(),
							holder.ivTwoFirst, optionsComment);
					mImageLoader.displayImage("http://img.cdn.example/" + ((Image) comment.getPhotos().get(1)).getId(),
							holder.ivTwoSecond, optionsComment);
					// Clicks on the two cells open the browser at index 0 and 1.
					holder.ivTwoFirst.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							ArrayList<String>photos=new ArrayList<String>();
							for(int i=0;i<comment.getPhotos().size();i++){
								photos.add("http://img.cdn.example/"+((Image) comment.getPhotos().get(i)).getId());
							}
							gotoImageBrowser(0,photos);
						}
					});
					holder.ivTwoSecond.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							ArrayList<String>photos=new ArrayList<String>();
							for(int i=0;i<comment.getPhotos().size();i++){
								photos.add("http://img.cdn.example/"+((Image) comment.getPhotos().get(i)).getId());
							}
							gotoImageBrowser(1,photos);
						}
					});
				}else if(comment.getPhotos().size()==3){
					holder.one.setVisibility(View.GONE);
					holder.two.setVisibility(View.GONE);
					holder.three.setVisibility(View.VISIBLE);
					mImageLoader.displayImage("http://img.cdn.example/" + ((Image) comment.getPhotos().get(0)).getId(),
							holder.ivThreeFirst, optionsComment);
					mImageLoader.displayImage("http://img.cdn.example/" + ((Image) comment.getPhotos().get(1)).getId(),
							holder.ivThreeSecond, optionsComment);
					mImageLoader.displayImage("http://img.cdn.example/" + ((Image) comment.getPhotos().get(2)).getId(),
							holder.ivThreeThird, optionsComment);
					// Clicks on the three cells open the browser at index 0, 1 and 2.
					holder.ivThreeFirst.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							ArrayList<String>photos=new ArrayList<String>();
							for(int i=0;i<comment.getPhotos().size();i++){
								photos.add("http://img.cdn.example/"+((Image) comment.getPhotos().get(i)).getId());
							}
							gotoImageBrowser(0,photos);
						}
					});
					holder.ivThreeSecond.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							ArrayList<String>photos=new ArrayList<String>();
							for(int i=0;i<comment.getPhotos().size();i++){
								photos.add("http://img.cdn.example/"+((Image) comment.getPhotos().get(i)).getId());
							}
							gotoImageBrowser(1,photos);
						}
					});
					holder.ivThreeThird.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							ArrayList<String>photos=new ArrayList<String>();
							for(int i=0;i<comment.getPhotos().size();i++){
								photos.add("http://img.cdn.example/"+((Image) comment.getPhotos().get(i)).getId());
							}
							gotoImageBrowser(2,photos);
						}
					});
				}
			}
		}
		return view;
	}

	/**
	 * The list is passed as a Serializable extra under "photos" with the start index under
	 * "position"; no NEW_TASK flag is added, so context must be an Activity.
	 */
	private void gotoImageBrowser(int position,ArrayList<String> photos){
		Intent intent=new Intent(context,ImageBrowserActivity.class);
		intent.putExtra("photos",photos);
		intent.putExtra("position",position);
		context.startActivity(intent);
	}

	/**
	 * Caches the row's view lookups; one holder serves both the placeholder and the real layout.
	 */
	class ViewHolder{
		LinearLayout layoutDf,layoutNdf;
		CircleImageView avatar;
		TextView tvNickname,tvContent,tvTime;
		RelativeLayout photos;
		RelativeLayout one;
		LinearLayout two;
		LinearLayout three;
		ImageView ivFirst;
		ImageView ivFirstLoading;
		ImageView ivTwoFirst;
		ImageView ivTwoSecond;
		ImageView ivThreeFirst;
		ImageView ivThreeSecond;
		ImageView ivThreeThird;
	}
}
