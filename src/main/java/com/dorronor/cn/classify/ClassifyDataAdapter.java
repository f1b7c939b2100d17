/*
 * Shows category rows, each with a title, an alternating background and an image. The constructor
 * builds one set of display options and sets up the shared Universal Image Loader instance with
 * its default configuration. getView builds a fresh row for every call: it hides the separator for
 * the right-hand list, picks a background by row parity and loads the item's max image URL. For an
 * item with no such URL whose channel id is "-1", it shows a fixed icon instead.
 */
package com.dorronor.cn.classify;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorronor.cn.R;
import com.dorronor.cn.image.ImageLoader1;
import com.dorronor.cn.mode.ClassifyItem;
import com.dorronor.cn.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class ClassifyDataAdapter extends BaseAdapter{
	
	private Context context;
	private ArrayList<ClassifyItem> items;
	private LayoutInflater inflater;
	private DisplayImageOptions option;
	private ImageLoader1 imgLoader;
	private boolean isRight;
	/**
	 * Process-wide loader instance; it is set up in the constructor before any row asks it for an
	 * image.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	public ClassifyDataAdapter(Context context,ArrayList<ClassifyItem> items,boolean isRight){
		
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		this.imgLoader = ImageLoader1.getInstance(context);
		this.isRight = isRight;
		// The same placeholder drawable covers loading, empty URI and failure; RGB_565 uses two
		// bytes per pixel instead of four for ARGB_8888, and images are cached both in memory and
		// on disk.
		option = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_play)
				.showImageForEmptyUri(R.drawable.default_play)
				.showImageOnFail(R.drawable.default_play).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}


	@Override
	public int getCount(){
		return items.size();
	}

	@Override
	public Object getItem(int position){
		return items.get(position);
	}

	@Override
	public long getItemId(int position){
		// The row id is simply the list index.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		
		ViewHolder vh = new ViewHolder();
		// The recycled convertView is ignored and a new row is inflated every time, so the holder
		// stored as the tag is never read back.
		convertView = inflater.inflate(R.layout.classify_item, null);
		vh.view = convertView.findViewById(R.id.classify_separate);
		vh.rl = (RelativeLayout) convertView.findViewById(R.id.classify_i);
		vh.tv = (TextView) convertView.findViewById(R.id.classify_tv);
		vh.iv = (ImageView) convertView.findViewById(R.id.classify_iv);
		convertView.setTag(vh);
		
		// The right-hand list never shows the separator view.
		if(isRight) vh.view.setVisibility(View.GONE);
		// Rows alternate by index parity: position 0 gets style_1, position 3 gets style_2.
		if(position%2==0) vh.rl.setBackgroundResource(R.drawable.classify_item_style_1);
		else vh.rl.setBackgroundResource(R.drawable.classify_item_style_2);
		vh.tv.setText(items.get(position).getTitle());
		
		// If the max URL is empty and the channel id is not "-1", nothing is set, so the image
		// view keeps whatever the layout defines.
		if(!StringUtils.isEmpty(items.get(position).getImgMaxUrl())){
			imageLoader.displayImage(items.get(position).getImgMaxUrl(), vh.iv, option);
		}else{
			// The icon is set as both background and image for the "-1" channel.
			if("-1".equals(items.get(position).getChannelId())){
				vh.iv.setBackgroundResource(R.drawable.zhibo_icon);
				vh.iv.setImageResource(R.drawable.zhibo_icon);
			}
		}
			
		return convertView;
	}
	
	
	
	public final class ViewHolder{
		public ImageView iv;
		public TextView tv;
		public RelativeLayout rl;
		public View view;
	}
	

}
