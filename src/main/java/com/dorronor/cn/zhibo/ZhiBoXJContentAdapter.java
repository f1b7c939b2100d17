/*
 * Binds each ZhiBo in a list shared with the caller to a row that shows a logo, the name and the
 * provider name, and highlights the row whose index equals selectId. Rows reuse inflated views
 * through a ViewHolder kept in each view's tag. The logo is a built-in drawable chosen by the
 * station's numeric id rather than a downloaded image.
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

import java.util.List;

/**
 * 电台收听Adapter
 * 
 */
public class ZhiBoXJContentAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The caller's list object, so rows follow its changes after notifyDataSetChanged.
	 */
	private List<ZhiBo> fms;
	private LayoutInflater inflater;
	/**
	 * Reassigned on every getView call to the holder of the row being bound.
	 */
	private ViewHolder holder = null;
	private ImageCache imageCache;
	/**
	 * -1 highlights no row; the activity sets it to the played index after a successful remote
	 * play.
	 */
	private int selectId = -1;

	public ZhiBoXJContentAdapter(Context con, List<ZhiBo> list) {
		this.context = con;
		this.fms = list;
		inflater = LayoutInflater.from(context);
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
		// The id is the position itself, so ids change when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {

		if (converView == null) {
			holder = new ViewHolder();
			converView = inflater.inflate(R.layout.zhibo_xj_content_item, null);
			holder.zhiboItemLly = (LinearLayout) converView
					.findViewById(R.id.zhibo_item_lly);
			holder.iv = (ImageView) converView
					.findViewById(R.id.zb_content_logo);
			holder.name = (TextView) converView
					.findViewById(R.id.zb_content_Name);
			holder.fm = (TextView) converView.findViewById(R.id.zb_content_fm);
			holder.zhiboDyLly = (LinearLayout) converView
					.findViewById(R.id.zb_dy_lly);
			holder.zhiboDyImg = (ImageView) converView
					.findViewById(R.id.zb_dy_btn);
			converView.setTag(holder);

		} else {
			holder = (ViewHolder) converView.getTag();
		}
		
		// getId must parse as an integer, or Integer.valueOf throws NumberFormatException; ids 1
		// to 11 pick fm_1 to fm_11 (for example "7" gives fm_7), and any other number gets
		// default_play.
		int id = Integer.valueOf(fms.get(position).getId());
		switch (id) {
		case 1:
			holder.iv.setBackgroundResource(R.drawable.fm_1);
			break;
		case 2:
			holder.iv.setBackgroundResource(R.drawable.fm_2);
			break;
		case 3:
			holder.iv.setBackgroundResource(R.drawable.fm_3);
			break;
		case 4:
			holder.iv.setBackgroundResource(R.drawable.fm_4);
			break;
		case 5:
			holder.iv.setBackgroundResource(R.drawable.fm_5);
			break;
		case 6:
			holder.iv.setBackgroundResource(R.drawable.fm_6);
			break;
		case 7:
			holder.iv.setBackgroundResource(R.drawable.fm_7);
			break;
		case 8:
			holder.iv.setBackgroundResource(R.drawable.fm_8);
			break;
		case 9:
			holder.iv.setBackgroundResource(R.drawable.fm_9);
			break;
		case 10:
			holder.iv.setBackgroundResource(R.drawable.fm_10);
			break;
		case 11:
			holder.iv.setBackgroundResource(R.drawable.fm_11);
			break;
		default:
			holder.iv.setBackgroundResource(R.drawable.default_play);
			break;

		}
		// Subscription controls are always hidden in this list, whatever the item's subscription
		// state.
		holder.zhiboDyImg.setVisibility(View.GONE);
		holder.zhiboDyLly.setVisibility(View.GONE);
		/** 保持点开那条数据的颜色 */
		if (selectId == position) {
			// Both branches set the background so that a recycled view does not keep the highlight
			// of the row it last showed.
			holder.zhiboItemLly.setBackgroundResource(R.color.c_e9e9e9);
		} else {
			holder.zhiboItemLly
					.setBackgroundResource(R.drawable.list_item_style_bg);
		}
		holder.name.setText(fms.get(position).getName());
		// The fm TextView shows the provider name, not the station's fm text.
		holder.fm.setText(fms.get(position).getProviderName());
		return converView;
	}

	/**
	 * Caches the row's child views so that findViewById runs only when a view is first inflated.
	 */
	private class ViewHolder {
		LinearLayout zhiboItemLly;
		ImageView iv;
		TextView name;
		TextView fm;
		LinearLayout zhiboDyLly;
		ImageView zhiboDyImg;

	}

}
