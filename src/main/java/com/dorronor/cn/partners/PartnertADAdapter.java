/*
 * Feeds an endlessly scrolling banner of ads, built from a list of MainAD entries. getCount
 * reports a huge count, and getView maps each position back onto a real ad by taking it modulo the
 * list size. getView then queues the ad's image through the shared ImageLoader. It also attaches a
 * click handler that logs an analytics event and opens a web page or a SingleActivity, depending
 * on the ad's link type.
 */
package com.dorronor.cn.partners;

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
import com.dorronor.cn.mode.MainAD;
import com.dorronor.cn.musichtml.MusicHtmlActivity;
import com.dorronor.cn.single.SingleActivity;
import com.dorronor.cn.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class PartnertADAdapter extends BaseAdapter {
	private LayoutInflater mInflater;

	private Context mContext;

	/**
	 * Held by reference; its size is read on every getCount and getView call, so the caller's
	 * changes show once the adapter is notified.
	 */
	private ArrayList<MainAD> mainAdList;

	/**
	 * Fetched again from ImageLoader.getInstance on every getView call.
	 */
	private ImageLoader mImageLoader;

	/**
	 * The context must be an Activity, because getView casts it to read the window's display
	 * metrics.
	 */
	public PartnertADAdapter(Context context, ArrayList<MainAD> mainAdList) {
		this.mContext = context;
		this.mainAdList = mainAdList;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A huge count lets the banner keep scrolling; with no ads there is nothing to show.
		// Positions wrap onto the real ads in getView, and getItem and getItemId return the raw
		// position, not the ad.
		return mainAdList.size() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		// With no ads the convertView is returned unchanged; getCount is 0 then, so the list does
		// not ask for rows.
		if (mainAdList.size() > 0) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.image_item, null);
			}
			LinearLayout layout = (LinearLayout) convertView
					.findViewById(R.id.banner_no_click);
			LinearLayout banner_click = (LinearLayout) convertView
					.findViewById(R.id.banner_click);
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.imgView);
			// Wraps the position onto the real list, e.g. with 3 ads position 7 gives 7 % 3 = 1,
			// the second ad.
			final MainAD mainAd = mainAdList.get(position
					% (mainAdList.size()));
			String url = mainAd.getImgUrl();
			
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) mContext).getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			int width = dm.widthPixels;

			if (width < 500) {
				url = mainAd.getAndroidMin();
			} else if (width > 500 && width < 850) {
				url = mainAd.getAndroidMedi();
			} else {
				url = mainAd.getAndroidMax();
			}

			// the largest image is always used, falling back to the plain image url
			url = mainAd.getAndroidMax();

			if (StringUtils.isEmpty(url))
				url = mainAd.getImgUrl();

			mImageLoader = ImageLoader.getInstance(mContext);

			// No image load is queued when neither URL is present.
			if (!StringUtils.isEmpty(url)) {
				mImageLoader.addTask(url,imageView);
			}
			// A new listener is set on each bind so a recycled row opens the ad now at its
			// position; mainAd is final so the anonymous class can capture it.
			banner_click.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HashMap<String, String> map = new HashMap<String, String>();
					// The analytics event is sent with this label before any navigation, on every
					// click.
					map.put("type", "合作伙伴banner");
					MobclickAgent.onEvent(mContext, "click_banner", map);
					// Link type "2" uses linkUrl as a full page address, "3" treats it as a path
					// joined to BaseAddr with a slash, and any other value, including null, opens
					// SingleActivity for the ad's column.
					if("2".equals(mainAd.getLinkType())){
						Intent intent = new Intent(mContext,MusicHtmlActivity.class);
						intent.putExtra("htmlurl",mainAd.getLinkUrl());
						intent.putExtra("htmltitle",mainAd.getTitle());
						intent.putExtra("providerLogo",  "-2");
						mContext.startActivity(intent);
					}else if("3".equals(mainAd.getLinkType())){
						Intent intent = new Intent(mContext,MusicHtmlActivity.class);
						String url = HttpClentLinkNet.BaseAddr+"/"+mainAd.getLinkUrl();
						intent.putExtra("htmlurl",url);
						intent.putExtra("htmltitle",mainAd.getTitle());
						intent.putExtra("providerLogo",  "-2");
						mContext.startActivity(intent);
					}else{
						Intent intent = new Intent(mContext,SingleActivity.class);
						// The column id goes in under both the zjId and clumnId keys.
						intent.putExtra("zjId", mainAd.getColumnId());
						intent.putExtra("zjName", "");
						intent.putExtra("zjPic", "");
						intent.putExtra("providerCode", mainAd.getPrividerCode());
						intent.putExtra("titleName", "");
						intent.putExtra("providerType", "");
						intent.putExtra("providerLogo", "-2");
						intent.putExtra("clumnId", mainAd.getColumnId());
						intent.putExtra("isTab", true);
						mContext.startActivity(intent);
					}
				}
			});
		}
		return convertView;
	}

}
