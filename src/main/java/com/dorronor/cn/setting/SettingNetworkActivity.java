/*
 * Shows and edits a device's wired network settings: LoadFram binds the views and calls getIp,
 * which fetches the device's current settings over HTTP, fills the four text fields and sets the
 * static/DHCP toggle. The toggle flips isStatic and enables or disables the fields. Submit reads
 * the fields, picks "static" or "dhcp" from isStatic, and setIpAddress applies them on a worker
 * thread. The worker reports back through mHandler, which dismisses any wait dialog and shows a
 * toast. isStatic is the shared state that getIp, the toggle and submit all read or write.
 */
package com.dorronor.cn.setting;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.dorronor.cn.R;
import com.dorronor.cn.common.CActivity;
import com.dorronor.cn.http.HttpClentLinkNet;
import com.dorronor.cn.log.LogUtils;
import com.dorronor.cn.service.FrameService;
import com.dorronor.cn.util.DialogUtils;
import com.dorronor.cn.util.SharePreferenceDataUtil;
import com.dorronor.cn.util.StringUtils;
import com.dorronor.cn.view.SettingTopView;

import net.tsz.afinal.http.AjaxCallBack;

public class SettingNetworkActivity extends CActivity implements View.OnClickListener {

	private EditText iptext,subnetMasktext,defaultGatewaytext,dnstext;
	
	private ImageView staticBtn;
	
	private Button networkSubmit;
	
	/**
	 * Starts false (DHCP); changed by the toggle or by the fetched proto, and decides both the
	 * submitted protocol and whether the fields can be edited.
	 */
	private boolean isStatic = false;
	
	private String ipStr,subnetMaskStr,defaultGatewayStr,dnsStr,protoStr;
	
	private SettingTopView topView;
	
	private String  proto ;
	
	@Override
	protected void LoadFram() {
		// Values are reset here and only filled from the fields when submit is pressed.
		protoStr="";
		ipStr = "";
		subnetMaskStr = "";
		defaultGatewayStr = "";
		dnsStr = "";
		setContentView(R.layout.setting_network_activity);
		iptext = (EditText) findViewById(R.id.ip_text);
		subnetMasktext = (EditText) findViewById(R.id.subnet_mask_text);
		defaultGatewaytext =  (EditText) findViewById(R.id.default_gateway_text);
		dnstext = (EditText) findViewById(R.id.dns_text);
		networkSubmit = (Button)findViewById(R.id.set_network_submit);
		networkSubmit.setOnClickListener(this);
		staticBtn = (ImageView )findViewById(R.id.static_btn);
		staticBtn.setOnClickListener(this);
		topView = (SettingTopView) findViewById(R.id.ap_top_view);
		topView.setTitleStr("设置有线网络");
		topView.setRefreshFlag(-1);
		// Refresh does nothing; back simply closes the screen.
		topView.setCallBack(new SettingTopView.SetCallBack() {
			@Override
			public void onRefresh() {
			}
			@Override
			public void onBackClick() {
				SettingNetworkActivity.this.finish();
			}
		});
		// Runs after every view is bound, since its callback writes into the fields and the
		// toggle.
		getIp();
	}

	@Override
	protected void setId() {

	}

	@Override
	protected void InitView() {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.static_btn:
			// Flips the mode and makes the fields editable only in static mode.
			if(isStatic){
				isStatic = false;
				staticBtn.setBackgroundResource(R.drawable.wifi_close);
				iptext.setEnabled(false);
				subnetMasktext.setEnabled(false);
				defaultGatewaytext.setEnabled(false);
				dnstext.setEnabled(false);
			}else{
				isStatic = true;
				staticBtn.setBackgroundResource(R.drawable.wifi_open);
				iptext.setEnabled(true);
				subnetMasktext.setEnabled(true);
				defaultGatewaytext.setEnabled(true);
				dnstext.setEnabled(true);
			}
			break;
		case R.id.set_network_submit:
			// All four fields are sent even in DHCP mode, holding whatever getIp or the user put
			// there.
			ipStr = iptext.getText().toString().trim();
			subnetMaskStr = subnetMasktext.getText().toString().trim();
			defaultGatewayStr = defaultGatewaytext.getText().toString().trim();
			dnsStr = dnstext.getText().toString().trim();
			if(isStatic){
				protoStr = "static";
			}
			else{
				protoStr = "dhcp";
			}
			setIpAddress(protoStr, ipStr, subnetMaskStr, defaultGatewayStr, dnsStr);
			break;
		default:
			break;
		}
	}
	
	 public void getIp() {
		 device = FrameService.getCurrentDevice(SharePreferenceDataUtil.getSharedStringData(this, "devid"), false);
			String ipaddr = device.getDevice().getIpaddr();
			String port = device.getDevice().getPort();
		    String url = "http://"+ipaddr + ":"+ port+"/lanIp";
		    LogUtils.i("----url------"+url);
		 HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack<Object>() {
				
				@Override
				public void onSuccess(Object t) {
					// The first five lines hold proto, ip, subnet mask, gateway and dns; each value follows the first ':'
					// A reply of fewer than five lines (an error message) leaves the fields as they are.
					if (t != null&& StringUtils.isNotEmpty(t.toString()) && t.toString().split("\n").length >= 5){
						String split[] = t.toString().split("\n");
						String arrproto = split[0];
						String arrip = split[1];
						String arrsubnetMask = split[2];
						String arrdefaultGateway = split[3];
						String arrdns = split[4];
						String proto  =  arrproto.substring(arrproto.indexOf(":")+1,arrproto.length());
						String ip  =  arrip.substring(arrip.indexOf(":")+1,arrip.length());
						String subnetMask  =  arrsubnetMask.substring(arrsubnetMask.indexOf(":")+1,arrsubnetMask.length());
						String defaultGateway  =  arrdefaultGateway.substring(arrdefaultGateway.indexOf(":")+1,arrdefaultGateway.length());
						String dns  =  arrdns.substring(arrdns.indexOf(":")+1,arrdns.length());
						// Any non-empty value other than exactly "dhcp" is treated as static; an
						// empty value leaves isStatic unchanged.
						if(!"".equals(proto)&&proto !=null){
							if(proto.equals("dhcp")){
								isStatic=false;
							}
							else{
								isStatic=true;
							}
						}
						// An empty value leaves that field's existing text in place.
						if(!"".equals(ip)&&ip !=null){
							iptext.setText(ip);
						}
						if(!"".equals(subnetMask)&&subnetMask !=null){
							subnetMasktext.setText(subnetMask);
						}
						if(!"".equals(defaultGateway)&&defaultGateway !=null){
							defaultGatewaytext.setText(defaultGateway);
						}
						if(!"".equals(dns)&&dns !=null){
							dnstext.setText(dns);
						}
						// Matches the toggle handling in onClick so the icon and the editable
						// fields agree with the fetched mode.
						if(isStatic){
							staticBtn.setBackgroundResource(R.drawable.wifi_open);
							iptext.setEnabled(true);
							subnetMasktext.setEnabled(true);
							defaultGatewaytext.setEnabled(true);
							dnstext.setEnabled(true);
						}else{
							staticBtn.setBackgroundResource(R.drawable.wifi_close);
							iptext.setEnabled(false);
							subnetMasktext.setEnabled(false);
							defaultGatewaytext.setEnabled(false);
							dnstext.setEnabled(false);
						}
					}
					super.onSuccess(t);
				}
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
				}
				
			});
	
		 
	 }
	 
	 private void setIpAddress(final String proto,final String ipStr,final String subnetMaskStr,final String defaultGatewayStr,
			final String dnsStr){
		 new Thread(new Runnable() {
			 public void run() {
				 // The device id is read again from shared preferences, so it follows whatever
				 // "devid" holds at submit time.
				 String devid = SharePreferenceDataUtil.getSharedStringData(SettingNetworkActivity.this, "devid");
				 FrameService.getCurrentDevice(devid,false);
				 DeviceControlImpl control = DeviceControlImpl.getInstance(devid);
			    	// A true result posts 101 and a false result posts 102; the message is handled
			    	// by mHandler, not by this thread.
			    	if(control.setIpaddr(proto, ipStr, subnetMaskStr, defaultGatewayStr, dnsStr)){
			    		Message msg = new Message();
			    		msg.what = 101;
			    		mHandler.sendMessage(msg);
			    	}
			    	else{
			    		Message msg = new Message();
			    		msg.what = 102;
			    		mHandler.sendMessage(msg);
			    	}
			}
		}).start();
		
		
	 }
	 
	 
	 /**
	  * Created in a field initializer while the activity is constructed, so it is bound to the
	  * main looper and may touch views and show toasts.
	  */
	 private Handler mHandler = new Handler(){
		 @Override
		public void handleMessage(Message msg) {
			 switch (msg.what) {
				case 101:
					// Dismisses the wait dialog only if one is showing, so both outcomes are safe
					// to handle when no dialog was opened.
					if(DialogUtils.isShowWaitDialog()){
						DialogUtils.dismissDialog();
					}
					Toast.makeText(SettingNetworkActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
					break;
				// Failure leaves the fields as entered so the user can retry.
				case 102:
					if(DialogUtils.isShowWaitDialog()){
						DialogUtils.dismissDialog();
					}
					Toast.makeText(SettingNetworkActivity.this, "设置失败，请重试", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
		 };
	 };
}
