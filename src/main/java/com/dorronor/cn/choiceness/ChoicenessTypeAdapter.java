/*
 * Binds the choiceness categories to rows, each with a title, a "more" link and a nested grid of
 * the category's albums. Every getView call builds a new ChoicenessGridViewAdapter for that
 * category and wires three paths: "more" opens a category or album-list screen by type, a grid
 * cell tap opens SingleActivity for that album, and a grid play tap is forwarded to the
 * MZhuanJiPaly set on this adapter. The fields itemAdapter, itemlist and jci are overwritten by
 * each bind or tap and hold only the latest one.
 */
package com.dorronor.cn.choiceness;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorronor.cn.R;
import com.dorronor.cn.classifycontent.AlbumMode;
import com.dorronor.cn.classifycontent.ClassifyContentActivity;
import com.dorronor.cn.jincai.MyGridView;
import com.dorronor.cn.single.SingleActivity;
import com.dorronor.cn.util.UIUtils;
import com.dorronor.cn.zhuanji.ZhuanJiActivity;

import java.util.List;

/**
 * 精选频道 分类 综合适配器
 * 
 */
public class ChoicenessTypeAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<ChoicenessTypeMode> tyList;
	private ChoicenessGridViewAdapter itemAdapter;
	private Context context;
	private List<AlbumMode> itemlist;
	private AlbumMode jci;

	/**
	 * Keeps the context because it is needed both to build each grid adapter and to start
	 * activities from the click handlers.
	 */
	public ChoicenessTypeAdapter(Context con, List<ChoicenessTypeMode> list) {
		context = con;
		this.layoutInflater = LayoutInflater.from(con);
		this.tyList = list;

	}

	@Override
	public int getCount() {
		return tyList.size();
	}

	@Override
	public Object getItem(int position) {
		return tyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.choiceness_type_item, null);
			viewHolder.choiceName = (TextView) convertView
					.findViewById(R.id.choice_title_txt);
			viewHolder.choiceMore = (TextView) convertView
					.findViewById(R.id.choice_con_more);
			viewHolder.choiceGridView = (MyGridView) convertView
					.findViewById(R.id.choiceness_content_gridview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Each category row's title, grid and "more" target are bound on every call, so a reused
		// view shows and opens the category of its new position.
		viewHolder.choiceName.setText(tyList.get(position).getName());
		viewHolder.choiceName.setTextColor(UIUtils.getResources().getColor(
				R.color.ytb_main_text_black));
		viewHolder.choiceMore.setTextColor(UIUtils.getResources().getColor(
				R.color.ytb_main_text_yellow));
		viewHolder.choiceMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Values are read from the list at tap time, so the link opens whatever category
				// sits at this row's position then.
				String type = tyList.get(position).getType();
				String name = tyList.get(position).getScname();
				String chnnelId = tyList.get(position).getChanneled();
				// Type "1" opens the classified-content screen and type "2" the album-list screen,
				// both titled with scname rather than the row's name; any other type, including
				// null, does nothing.
				if ("1".equals(type)) {
					Intent intent1 = new Intent(context,
							ClassifyContentActivity.class);
					intent1.putExtra("classifyTitle", name);
					intent1.putExtra("channelId", chnnelId);
					context.startActivity(intent1);
				} else if ("2".equals(type)) {
					Intent intent = new Intent(context,
							ZhuanJiActivity.class);
					intent.putExtra("fromtab", true);
					intent.putExtra("atypeId", chnnelId);
					intent.putExtra("firstin", true);
					intent.putExtra("titleName", name);
					intent.putExtra("providerType", "");
					intent.putExtra("providerCode", "-2");
					intent.putExtra("providerLogo", "");
					intent.putExtra("noshare", true);
					context.startActivity(intent);
				}

			}
		});
		// A new grid adapter is made on each bind, so a reused row never keeps the albums of the
		// category it showed before.
		itemlist = tyList.get(position).getAlbumlist();
		itemAdapter = new ChoicenessGridViewAdapter(context, itemlist);
		viewHolder.choiceGridView.setAdapter(itemAdapter);
		viewHolder.choiceGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int pos, long id) {
						// The album comes from the grid's own adapter, not from itemlist, because
						// itemlist holds whichever category was bound last.
						jci = (AlbumMode) parent.getAdapter().getItem(pos);
						Intent intent = new Intent(context,
								SingleActivity.class);
						intent.putExtra("zjId", jci.getAlbumId());
						intent.putExtra("zjName", jci.getAlbumName());
						intent.putExtra("zjPic", "");
						intent.putExtra("providerCode", jci.getProviderId());
						intent.putExtra("titleName", "");
						intent.putExtra("providerType", "");
						intent.putExtra("providerName",
								jci.getProviderName());
						intent.putExtra("providerLogo", "-2");
						intent.putExtra("clumnId", jci.getColumnId());
						intent.putExtra("isTab", true);
						intent.putExtra("isTime", jci.getIsTime());
						context.startActivity(intent);
					}
				});
		itemAdapter.notifyDataSetChanged();
		// Setting this after setAdapter works because the grid adapter reads its callback only
		// when a play button is tapped; the forwarder in turn reads zhuanJiPlay at that moment, so
		// it must be set before then.
		itemAdapter
				.setZhuanJiPlay(new ChoicenessGridViewAdapter.IZhuanJiPaly() {

					@Override
					public void play(AlbumMode album, View item) {
						zhuanJiPlay.play(album, item);
					}
				});
		return convertView;
	}

	private final class ViewHolder {
		public TextView choiceName;
		public TextView choiceMore;
		public MyGridView choiceGridView;

	}

	private MZhuanJiPaly zhuanJiPlay;

	public MZhuanJiPaly getZhuanJiPlay() {
		return zhuanJiPlay;
	}

	public void setZhuanJiPlay(MZhuanJiPaly zhuanJiPlay) {
		this.zhuanJiPlay = zhuanJiPlay;
	}

	public interface MZhuanJiPaly {
		public abstract void play(AlbumMode album, View item);
	}
}
