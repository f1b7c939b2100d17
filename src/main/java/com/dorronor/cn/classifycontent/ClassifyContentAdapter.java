/*
 * Turns each ColumnMode into a row with a title, a "more" link and a grid of that column's albums.
 * Every getView call builds a new ClassifyItemAdapter for the row's grid. A grid tap opens
 * SingleActivity for the album, "more" opens ZhuanJiActivity for the column, and play taps are
 * forwarded to the IZhuanJiPlay listener set by the owning activity.
 */
package com.dorronor.cn.classifycontent;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorronor.cn.R;
import com.dorronor.cn.jincai.MyGridView;
import com.dorronor.cn.single.SingleActivity;
import com.dorronor.cn.zhuanji.ZhuanJiActivity;

import java.util.List;

public class ClassifyContentAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ColumnMode> columnlist;
	private Context context;
	private String providerType;
	private ColumnMode column,moreColumn;
	private ClassifyItemAdapter itemAdapter;
	private String titleName;
	private List<AlbumMode> jcArray;
	private AlbumMode jci;
	private IZhuanJiPlay playZhuanJi;

	/**
	 * Caches a row's three child views so that a recycled row skips findViewById.
	 */
	private final class ViewHolder {
		public MyGridView con;
		public TextView conmsg;
		public TextView more;
	}

	public ClassifyContentAdapter() {

	}

	/**
	 * Of the three strings, only pType is kept; it is sent as providerType when "more" is tapped.
	 */
	public ClassifyContentAdapter(Context con, List<ColumnMode> arr,
			String pType, String pCode, String pLogo) {
		this.context = con;
		this.inflater = LayoutInflater.from(this.context);
		this.columnlist = arr;
		this.providerType = pType;
	}

	@Override
	public int getCount() {
		return this.columnlist.size();
	}

	@Override
	public Object getItem(int pos) {
		return this.columnlist.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.classify_content_adapter,
					null);
			
			viewHolder.conmsg = (TextView) convertView
					.findViewById(R.id.classify_title_msg);
			viewHolder.more = (TextView) convertView
					.findViewById(R.id.classify_con_more);
			viewHolder.con = (MyGridView) convertView
					.findViewById(R.id.classify_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The click handler reads the row index back from this tag, so it always looks up the
		// column for the position this view currently shows.
		viewHolder.more.setTag(position);
		jcArray=this.columnlist.get(position).getAlbumDetailList();
		itemAdapter = new ClassifyItemAdapter(context,jcArray
				);
		viewHolder.con.setAdapter(itemAdapter);
		viewHolder.con.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long arg3) {
				// The album comes from the tapped grid's own adapter, and its id is sent both as
				// zjId and as clumnId.
				jci = (AlbumMode) parent.getAdapter().getItem(pos);
					Intent inte = new Intent(context,SingleActivity.class);
					inte.putExtra("zjId", jci.getAlbumId());
					inte.putExtra("zjName", "");
					inte.putExtra("zjPic", "");
					inte.putExtra("providerCode", jci.getProviderId());
					inte.putExtra("titleName", "");
					inte.putExtra("providerType", "");
					inte.putExtra("providerLogo", "-2");
					inte.putExtra("clumnId", jci.getAlbumId());
					inte.putExtra("isTab", true);
					context.startActivity(inte);
			}

		});
		// setPlayZhuanJi must have been called before a play tap reaches this forwarder, since it
		// calls the listener directly.
		itemAdapter.setmPlayAlbum(new ClassifyItemAdapter.MPlayAlbum() {
			@Override
			public void play(AlbumMode album, View view) {
				playZhuanJi.play(album, view);
			}
		});
		column = this.columnlist.get(position);
		titleName = column.getAtypeName();
		viewHolder.conmsg.setText(titleName);
		viewHolder.more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int i=(Integer) v.getTag();
				moreColumn = columnlist.get(i);
				Intent inte = new Intent(context,
						ZhuanJiActivity.class);
				inte.putExtra("fromtab", true);
				inte.putExtra("atypeId", moreColumn.getAtypeId());
				inte.putExtra("firstin", true);
				inte.putExtra("titleName",moreColumn.getAtypeName());
				inte.putExtra("providerType", providerType);
				inte.putExtra("providerCode", "-2");
				inte.putExtra("providerLogo", "");
				inte.putExtra("noshare", true);
				context.startActivity(inte);
			}
		});
		return convertView;
	}

	public IZhuanJiPlay getPlayZhuanJi() {
		return playZhuanJi;
	}

	public void setPlayZhuanJi(IZhuanJiPlay playZhuanJi) {
		this.playZhuanJi = playZhuanJi;
	}

	public interface IZhuanJiPlay {
		void play(AlbumMode album, View view);
	}
}
