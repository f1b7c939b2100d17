package com.dorronor.cn.zhuanji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorronor.cn.R;
import com.dorronor.cn.constant.Constants;
import com.dorronor.cn.image.ImageLoader;
import com.dorronor.cn.mode.MusicItem;
import com.dorronor.cn.mode.TabGridItem;
import com.dorronor.cn.util.StringUtils;

import java.util.ArrayList;

/**
 * 专辑列表的格子：图片、名称和播放按钮。栏目项（MusicItem）只有专辑（type "3"）可以直接播放；
 * 没有可用的音箱（离线且非远程）也不是手机播放时不显示播放按钮。
 */
public class ZhuanJiAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private ArrayList<MusicItem> items;
	private ArrayList<TabGridItem> tabItems;
	private boolean fromTab;
	private boolean canPlay;
	private int selectId = -1;
	private IZhuanJiPaly zjPlay;

	public interface IZhuanJiPaly {
		/** zjId 为专辑id，pos 为格子的下标，view 为格子本身 */
		void play(String zjId, int pos, View view);
	}

	public ZhuanJiAdapter(Context context, ArrayList<MusicItem> items, boolean isOffLine, boolean isTelnet,
			String devId) {
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = ImageLoader.getInstance(context);
		this.items = items;
		this.canPlay = !isOffLine || isTelnet || Constants.LOCAL_PLAY_FLAG.equals(devId);
	}

	public ZhuanJiAdapter(Context context, ArrayList<TabGridItem> tabItems, boolean isOffLine, boolean isTelnet,
			String devId, boolean fromTab) {
		this(context, (ArrayList<MusicItem>) null, isOffLine, isTelnet, devId);
		this.tabItems = tabItems;
		this.fromTab = fromTab;
	}

	public void setZjPlay(IZhuanJiPaly zjPlay) {
		this.zjPlay = zjPlay;
	}

	public void setSelectId(int selectId) {
		this.selectId = selectId;
	}

	@Override
	public int getCount() {
		return fromTab ? tabItems.size() : items.size();
	}

	@Override
	public Object getItem(int position) {
		return fromTab ? tabItems.get(position) : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.zhuanji_item, null);
		}
		final View cell = convertView;
		final String id;
		String name, logo;
		boolean album;
		if (fromTab) {
			TabGridItem item = tabItems.get(position);
			id = item.getAlbumId();
			name = item.getAlbumName();
			logo = item.getLogoUrl();
			album = true;
		} else {
			MusicItem item = items.get(position);
			id = item.getId();
			name = item.getName();
			logo = item.getLogoUrl();
			album = "3".equals(item.getType());
		}
		ImageView logoIv = (ImageView) cell.findViewById(R.id.zhuanji_item_logo);
		logoIv.setImageResource(R.drawable.default_play);
		if (StringUtils.isNotEmpty(logo)) {
			imageLoader.addTask(logo, logoIv);
		}
		((TextView) cell.findViewById(R.id.zhuanji_item_name)).setText(name);
		cell.setBackgroundResource(selectId == position ? R.color.c_e9e9e9 : R.color.white);
		ImageView playIv = (ImageView) cell.findViewById(R.id.zhuanji_item_play);
		playIv.setVisibility(album && canPlay ? View.VISIBLE : View.GONE);
		playIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (zjPlay != null) {
					zjPlay.play(id, position, cell);
				}
			}
		});
		return convertView;
	}
}
