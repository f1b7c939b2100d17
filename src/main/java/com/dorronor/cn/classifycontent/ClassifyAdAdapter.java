/*
 * Feeds banner images to a scrolling view that reports Integer.MAX_VALUE items, so it appears to
 * scroll without end. Each position maps onto the real banner list by modulo. getView loads the
 * banner's image through the project's ImageLoader and attaches a tap handler. That handler logs
 * an analytics event labelled by the adapter type, then opens a web page or a column screen
 * according to the banner's link type.
 */
package com.dorronor.cn.classifycontent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorronor.cn.R;
import com.dorronor.cn.http.HttpClentLinkNet;
import com.dorronor.cn.image.ImageLoader;
import com.dorronor.cn.musichtml.MusicHtmlActivity;
import com.dorronor.cn.single.SingleActivity;
import com.dorronor.cn.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class ClassifyAdAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	private List<BannerMode> mainAdList;
	private Context mContext;
	/**
	 * When it equals "栏目banner", taps are logged with that label; any other value, including null,
	 * logs "首页banner".
	 */
	private String type;

	public ClassifyAdAdapter(Context context, List<BannerMode> mainAdList,String type) {
		this.type=type;
		this.mContext = context;
		this.mainAdList = mainAdList;
		mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Leaves type null, so taps from this adapter always log the "首页banner" label.
	 */
	public ClassifyAdAdapter(Context context, List<BannerMode> mainAdList) {
		this.mContext = context;
		this.mainAdList = mainAdList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
			// A huge count lets the list scroll on and on; getView wraps positions back into the
			// real list.
			return Integer.MAX_VALUE;
		
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than a banner.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled and inflated only when no old view is given.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.image_item, null);
		}
		// With a null or empty list, the row is returned with no image or tap handler.
		if (mainAdList != null && mainAdList.size() > 0) {
			ImageView imageView = (ImageView) convertView
				.findViewById(R.id.imgView);
			LinearLayout layout = (LinearLayout)convertView.findViewById(R.id.banner_no_click);
			LinearLayout banner_click = (LinearLayout) convertView
					.findViewById(R.id.banner_click);
			
		// For position 7 and three banners, 7 % 3 picks banner 1.
		final BannerMode mainAd =	mainAdList.get(position % mainAdList.size());  
		String imageUrl = mainAd.getUrl();
		
		DisplayMetrics dm = new DisplayMetrics();  
        ((Activity) mContext). getWindowManager().getDefaultDisplay().getMetrics(dm);   
        int width = dm.widthPixels;       // 屏幕宽（像素，如：480px）  
		String androidMaxUrl="";
		if(width<500)
			androidMaxUrl =mainAd.getAndroidMin();
		else if(width>500&&width<850)
			androidMaxUrl = mainAd.getAndroidMedi();
		else
			androidMaxUrl = mainAd.getAndroidMax();
		
		// The image URL becomes the max variant when it is non-empty, and the banner's url
		// otherwise.
		androidMaxUrl = mainAd.getAndroidMax(); 
		if(StringUtils.isEmpty(androidMaxUrl))
			imageUrl = mainAd.getUrl();
		else
			imageUrl=androidMaxUrl;
		
		
		mImageLoader = ImageLoader.getInstance(mContext);//通过内存图片管理类去获取图片，如果内部图片缓存管理全部或者部分图片。图片相关操作都在内部实现。
		// If no URL is found, no task is added, so a recycled row keeps its earlier image.
		if(!StringUtils.isEmpty(imageUrl))
		{
			mImageLoader.addTask(imageUrl, imageView);
		}
		
		// The listener is replaced on every bind, so it always acts on the banner now shown.
		banner_click.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				
				 // The analytics event name is always "click_banner"; only the "type" value
				 // changes.
				 if(StringUtils.isNotEmpty(type)&&type.equals("栏目banner")){
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("type", "栏目banner");
						MobclickAgent.onEvent(mContext, "click_banner",map);
							}else{
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("type", "首页banner");
								MobclickAgent.onEvent(mContext, "click_banner",map);
							}
				
				if("2".equals(mainAd.getLinkType()))
				{
					Intent intent = new Intent(mContext,MusicHtmlActivity.class);
					intent.putExtra("htmlurl", mainAd.getLinkUrl());
					intent.putExtra("htmltitle", mainAd.getTitle());
					intent.putExtra("providerLogo", "-2");
					mContext.startActivity(intent);
				}else if("3".equals(mainAd.getLinkType()))
				{
					Intent intent = new Intent(mContext,MusicHtmlActivity.class); 
					// A relative link is joined to the base address with a slash: linkUrl
					// "a/b.html" becomes BaseAddr + "/a/b.html".
					String url = HttpClentLinkNet.BaseAddr+"/"+mainAd.getLinkUrl();
					intent.putExtra("htmlurl", url);
					intent.putExtra("htmltitle", mainAd.getTitle());
					intent.putExtra("providerLogo", "-2");
					mContext.startActivity(intent);
				}else{
					// Any other link type opens the column, passing its id under both "zjId" and
					// "clumnId", empty title and picture strings, and isTab set to true.
					Intent intent = new Intent(mContext,SingleActivity.class);//跳转到对应栏目页面
					intent.putExtra("zjId",mainAd.getColumnId());
					intent.putExtra("zjName","");//title
					intent.putExtra("zjPic", "");//图片
					intent.putExtra("providerCode", mainAd.getPrividerCode());
					intent.putExtra("titleName", "");
					intent.putExtra("providerType", "");
					intent.putExtra("providerLogo", "-2");
					intent.putExtra("clumnId",mainAd.getColumnId());
					intent.putExtra("isTab", true);
					
					mContext.startActivity(intent);
				}
			}
		});

		}

		return convertView;
	}
}
