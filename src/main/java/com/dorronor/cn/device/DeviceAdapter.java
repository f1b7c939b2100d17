/*
 * Feeds a list of DeviceDisplay entries to a list view, one row per device, and styles each row by
 * the device's connection state. getView reuses recycled rows through a ViewHolder kept as the
 * view tag. It then picks the icons, label prefix and text colour from the entry's offline flag
 * and a per-device boolean read from shared preferences. The constructor keeps the caller's list
 * reference, so later edits to that same list show after notifyDataSetChanged.
 */
package com.dorronor.cn.device;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorronor.cn.R;
import com.dorronor.cn.mode.DeviceDisplay;
import com.dorronor.cn.util.SharePreferenceDataUtil;

import java.util.List;

public class DeviceAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Stored by reference; getCount, getItem and getView all read it at call time.
	 */
	private List<DeviceDisplay> wifiDevs;
	/**
	 * Selected position, with -1 meaning none. It is only stored and returned here; getView does
	 * not read it.
	 */
	private int select=-1;
	public DeviceAdapter(Context context,List<DeviceDisplay> wifiDevs) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.wifiDevs=wifiDevs;
	}
	public int getSelect() {
		return select;
	}
	public void setSelect(int select) {
		this.select = select;
	}

	@Override
	public int getCount() {
		return wifiDevs.size();
	}

	@Override
	public Object getItem(int position) {
		return wifiDevs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so an id follows the slot, not the device, when the
		// list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A null convertView means there is no row to recycle: inflate device_item, look up its
		// three views once and keep them in the tag, so a reused row skips findViewById.
		if (convertView==null) {
			viewHolder=new ViewHolder();
			convertView=layoutInflater.inflate(R.layout.device_item, null);
			viewHolder.devName = (TextView) convertView.findViewById(R.id.device_name_tv);
			viewHolder.dev_state_icon=(ImageView) convertView.findViewById(R.id.device_state_icon);
			viewHolder.dev_state_left=(ImageView) convertView.findViewById(R.id.device_left_img);
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder) convertView.getTag(); //从convertView中获取之前的viewholder对象
		}
		DeviceDisplay item=wifiDevs.get(position);
		// The telnet flag is kept per device under the device id followed by "telnet"; for
		// example, id abc reads the key abctelnet.
		boolean isTelnet = SharePreferenceDataUtil.getSharedBooleanData(context,
				item.getDevice().getDeviceid()+ "telnet");
		// Offline rows split two ways: with the telnet flag set they get the telnet images, the
		// telnet_txt prefix and black text; otherwise they get the offline images, the offline_txt
		// prefix and grey c_7d7d7d text.
		if (item.isOffLine()) {//设备离线
			if (isTelnet) {
				viewHolder.dev_state_icon.setBackgroundResource(R.drawable.dev_telnet_img);
				viewHolder.dev_state_left.setBackgroundResource(R.drawable.dev_telnet_left);
				viewHolder.devName.setText(context.getResources().getString(R.string.telnet_txt)+item.getDevice().getDeviceName());
				viewHolder.devName.setTextColor(context.getResources().getColor(R.color.black));
			}else {
			viewHolder.dev_state_icon.setBackgroundResource(R.drawable.dev_offline_img);
			viewHolder.dev_state_left.setBackgroundResource(R.drawable.dev_offline_left);
			viewHolder.devName.setText(context.getResources().getString(R.string.offline_txt)+item.getDevice().getDeviceName());
			viewHolder.devName.setTextColor(context.getResources().getColor(R.color.c_7d7d7d));
			}
		}else {//设备在线
			viewHolder.dev_state_icon.setBackgroundResource(R.drawable.dev_online_img);
			viewHolder.dev_state_left.setBackgroundResource(R.drawable.dev_online_left);
			// A null or empty name leaves the label text as it was. Calling equals on the literal
			// tolerates null, so a null name just fails the second test.
			if (!"".equals(item.getDevice().getDeviceName())
					&& item.getDevice().getDeviceName() != null) {
				// A device whose name is exactly this literal is shown bare; every other named
				// online device gets online_txt before its name.
				if (item.getDevice().getDeviceName().equals("手机播放")) {
					viewHolder.devName.setText(item.getDevice().getDeviceName());
				}else {
			   viewHolder.devName.setText(context.getResources().getString(R.string.online_txt)+item.getDevice().getDeviceName());	
				}
			}	
			viewHolder.devName.setTextColor(context.getResources().getColor(R.color.black));
		}
           return convertView;
	}
	/**
	 * Per-row view cache, attached to the row view as its tag.
	 */
	private final class ViewHolder{
		public ImageView dev_state_icon;
		public ImageView dev_state_left;
		public TextView devName;
		public AnimationDrawable ad;
	}

	
}
