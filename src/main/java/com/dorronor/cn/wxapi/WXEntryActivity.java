package com.dorronor.cn.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorronor.cn.R;
import com.dorronor.cn.constant.Constants;
import com.dorronor.cn.http.HttpClentLinkNet;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 微信分享: builds the share of a song (sendtype 1), a provider or album page (2) or an album (3)
 * from the extras, lets the user pick 微信好友 or 朋友圈 and hands the title and link to the phone's
 * share sheet (the WeChat SDK is not part of this app). A logged-in user then gets the share points.
 */
public class WXEntryActivity extends Activity implements View.OnClickListener {

	private String title, link;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wx_share_activity);
		Intent in = getIntent();
		int sendtype = in.getIntExtra("sendtype", 1);
		String shareUrl = in.getStringExtra("shareUrl");
		String providerCode = in.getStringExtra("providercode");
		String pid = in.getStringExtra("pid");
		// A local song (sendtype 1, or 2 from the phone) links to the song page.
		if (sendtype == 1 || (sendtype == 2 && shareUrl != null)) {
			link = HttpClentLinkNet.WEI_XING_ONLINE + shareUrl;
		} else if (sendtype == 2) {
			link = HttpClentLinkNet.getInstants().getWeiXingWebUrl(providerCode, pid);
		} else {
			link = HttpClentLinkNet.getInstants().getWeiXingSingleWebUrl(providerCode, pid);
		}
		title = in.getStringExtra("wxshare") != null ? in.getStringExtra("wxshare") : in.getStringExtra("providerName");
		byte[] pic = in.getByteArrayExtra("picdata") != null ? in.getByteArrayExtra("picdata") : in.getByteArrayExtra("picData");
		if (pic != null) {
			((ImageView) findViewById(R.id.wx_share_pic)).setImageBitmap(BitmapFactory.decodeByteArray(pic, 0, pic.length));
		}
		((TextView) findViewById(R.id.wx_share_title)).setText(title);
		((TextView) findViewById(R.id.wx_share_link)).setText(link);
		findViewById(R.id.wx_share_friend).setOnClickListener(this);
		findViewById(R.id.wx_share_circle).setOnClickListener(this);
		findViewById(R.id.wx_share_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.wx_share_cancel) {
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");
			send.putExtra(Intent.EXTRA_SUBJECT, title);
			send.putExtra(Intent.EXTRA_TEXT, title + " " + link);
			startActivity(Intent.createChooser(send, v.getId() == R.id.wx_share_friend ? "分享到微信好友" : "分享到朋友圈"));
			if (Constants.isLogin && Constants.userMode != null) {// 分享积分
				HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(
						HttpClentLinkNet.getInstants().getSharePoints(Constants.userMode.getPhone()),
						new AjaxCallBack<Object>() {
						});
			}
		}
		finish();
	}
}
