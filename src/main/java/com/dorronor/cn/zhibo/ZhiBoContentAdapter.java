/*
 * Binds live FM stations from a list shared with the activity into rows showing logo, name,
 * frequency and a subscribe toggle. Row views are reused through a ViewHolder stored as the view
 * tag. Subscribe taps are forwarded by position to a DingYueClick callback, and the row whose
 * position equals selectId gets a highlight background.
 */
package com.dorronor.cn.zhibo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorronor.cn.R;
import com.dorronor.cn.loadimg.imagecache.ImageCache;
import com.dorronor.cn.mode.ZhiBo;
import com.dorronor.cn.util.StringUtils;

import java.util.List;

/**
 * 直播详细资料adapter
 *
 */
public class ZhiBoContentAdapter extends BaseAdapter {
	
	private ImageCache imageCache;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Shared with the caller, so changes to it show up after notifyDataSetChanged.
	 */
	private List<ZhiBo> fms;
	private DingYueClick dingYueClick;
	private ViewHolder holder = null;
	/**
	 * Position of the row to highlight; -1 highlights none.
	 */
	private int selectId= -1;
	private String tag = "";
	
	public ZhiBoContentAdapter(Context con,	List<ZhiBo> list, DingYueClick dingYueClick) {
		this.context = con;
		this.fms = list;
		this.inflater = LayoutInflater.from(context);
		this.dingYueClick = dingYueClick;
		imageCache = ImageCache.getInstance(context);
	}
	
	public int getSelectId() {
		return selectId;
	}

	public void setSelectId(int selectId) {
		this.selectId = selectId;
	}

	@Override
	public int getCount() {
		return fms.size();
	}

	@Override
	public Object getItem(int position) {
		return fms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.zhibo_content_item, null);
			holder.zhiboItemLly = (LinearLayout) convertView.findViewById(R.id.zhibo_item_lly);
			holder.iv = (ImageView) convertView.findViewById(R.id.zb_content_logo);
			holder.name = (TextView) convertView.findViewById(R.id.zb_content_Name);
			holder.fm = (TextView) convertView.findViewById(R.id.zb_content_fm);
			holder.zhiboDyLly = (LinearLayout) convertView.findViewById(R.id.zb_dy_lly);
			holder.zhiboDyImg = (ImageView) convertView.findViewById(R.id.zb_dy_btn);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		//订阅
		String isSub = fms.get(position).getIsSubscribe();
		// Values -1 and 0 show the subscribe icon and tag "0"; any other value, including null,
		// shows the cancel icon and tag "1".
		if("-1".equals(isSub) || "0".equals(isSub)){
			holder.zhiboDyLly.setTag("0");
			holder.zhiboDyImg.setBackgroundResource(R.drawable.subscribe);
		}else{//1
			holder.zhiboDyLly.setTag("1");;
			holder.zhiboDyImg.setBackgroundResource(R.drawable.cancel_subscribe);
		}
		//设置直播logo图片
		if(!StringUtils.isEmpty(fms.get(position).getLogoUrl())){
			imageCache.displayImage(holder.iv, fms.get(position).getLogoUrl(), R.drawable.default_play);
		}
		holder.zhiboDyLly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tag = holder.zhiboDyLly.getTag().toString();
				// Only the row position reaches the callback, and the activity uses it to index
				// its own contents list.
				dingYueClick.onDingYueClick(position);
			}
		});
		if(selectId == position){// 播放哪一首歌曲，标示当前播放歌曲的背景颜色
			holder.zhiboItemLly.setBackgroundResource(R.color.c_e9e9e9);
		}else{
			holder.zhiboItemLly.setBackgroundResource(R.drawable.list_item_style_bg);
		}
		holder.name.setText(fms.get(position).getName());
		holder.fm.setText("FM"+fms.get(position).getFm());
		return convertView;
	}
	private class ViewHolder{
		public LinearLayout zhiboItemLly;
		public ImageView iv;
		public TextView name;
		public TextView fm;
		public LinearLayout zhiboDyLly;
		public ImageView zhiboDyImg;
	}
	
	public DingYueClick getDingYueClick() {
		return dingYueClick;
	}

	public void setDingYueClick(DingYueClick dingYueClick) {
		this.dingYueClick = dingYueClick;
	}

	public interface DingYueClick{
		public void onDingYueClick(int pos);
	}
}
