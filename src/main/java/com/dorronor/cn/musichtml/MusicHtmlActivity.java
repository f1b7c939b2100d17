/*
 * Shows a linked web page. LoadFram sets the layout, fills the title from the htmltitle extra,
 * wires the back button, and loads htmlurl with JavaScript on. onKeyDown walks back through the
 * page history before the back key closes the screen. InitView and setId do nothing here.
 */
package com.dorronor.cn.musichtml;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dorronor.cn.R;
import com.dorronor.cn.common.CActivity;

/**
 * 广告（banner）链接的网页：标题栏显示 htmltitle，WebView 打开 htmlurl；返回键先在网页内后退。
 */
public class MusicHtmlActivity extends CActivity {

	private WebView webView;

	@Override
	protected void LoadFram() {
		setContentView(R.layout.music_html);
		((TextView) findViewById(R.id.music_html_title)).setText(getIntent().getStringExtra("htmltitle"));
		findViewById(R.id.music_html_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.music_html_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Without a WebViewClient, a link tapped inside the page would be handed to another app
		// instead of loading in this view.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("htmlurl"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With no history left, canGoBack is false and the default back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void InitView() {
	}

	@Override
	protected void setId() {
	}
}
