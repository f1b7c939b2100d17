/*
 * Builds the app's side menu with the SlidingMenu library and lays it over any activity that asks
 * for it. initSlidingMenu looks for a menu already attached to that activity's window by tag,
 * attaches a new one if there is none, and fills it with a title and one text row per entry from
 * entries. Each row slides the menu shut and starts its screen. One shared instance holds the menu
 * of the last activity set up, and setHeight lays that menu out again.
 */
package com.dorronor.cn.view;

import java.util.LinkedHashMap;
import java.util.Map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorronor.cn.R;
import com.dorronor.cn.localplay.LocalPlayActivity;
import com.dorronor.cn.tiantian.TianTianActivity;
import com.dorronor.cn.tingtoutiao.TingTouTiaoActivity;
import com.dorronor.cn.setting.SettingActivity1;
import com.dorronor.cn.comment.MyCommentActivity;
import com.dorronor.cn.constant.Constants;
import com.dorronor.cn.mycloudbox.LoginActivity;
import com.dorronor.cn.mycloudbox.UserMode;
import com.dorronor.cn.mymsg.MyMsgEditYTBActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * The side menu shared by the screens: one controller that lays the menu over each activity that
 * asks for it and opens the screens that only the menu reaches.
 */
public class DrawerMenuView {
	private static final String TAG = "drawer_menu";
	/**
	 * Created on the first getInstants call and kept for the life of the process.
	 */
	private static DrawerMenuView instance;
	/**
	 * The menu of the activity last passed to initSlidingMenu. setHeight acts on this one only.
	 */
	private SlidingMenu menu;
	private boolean isMain;

	public static DrawerMenuView getInstants() {
		if (instance == null) {
			instance = new DrawerMenuView();
		}
		return instance;
	}

	/**
	 * Attaches the menu to act the first time, and rebuilds its entries when reload is set (a
	 * resume after another screen may have changed what they show).
	 */
	public SlidingMenu initSlidingMenu(Activity act, boolean reload, boolean isMainStyle) {
		// The tag marks the menu this class attached, so a second call for the same activity finds
		// it instead of attaching another.
		SlidingMenu sm = (SlidingMenu) act.getWindow().getDecorView().findViewWithTag(TAG);
		if (sm == null) {
			sm = new SlidingMenu(act);
			sm.setTag(TAG);
			sm.attachToActivity(act);
			// A new menu has no content yet, so it is always built.
			reload = true;
		}
		if (reload) {
			sm.setMenu(buildMenu(act, sm));
		}
		menu = sm;
		return sm;
	}

	private View buildMenu(final Activity act, final SlidingMenu sm) {
		LinearLayout lly = new LinearLayout(act);
		lly.setOrientation(LinearLayout.VERTICAL);
		lly.setBackgroundColor(Color.WHITE);
		TextView title = new TextView(act);
		title.setText(R.string.app_name);
		title.setTextSize(20);
		title.setPadding(30, 40, 30, 30);
		lly.addView(title);
		// LinkedHashMap keeps insertion order, so the rows appear in the order that entries adds
		// them.
		for (final Map.Entry<String, Intent> e : entries(act).entrySet()) {
			TextView item = new TextView(act);
			item.setText(e.getKey());
			item.setTextSize(17);
			item.setPadding(30, 25, 30, 25);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// showContent slides the menu shut first, so it is closed when the user comes
					// back to this activity.
					sm.showContent();
					act.startActivity(e.getValue());
				}
			});
			lly.addView(item);
		}
		return lly;
	}

	/** The screens that only the menu opens, each with the extras it reads. */
	private Map<String, Intent> entries(Activity act) {
		Map<String, Intent> items = new LinkedHashMap<String, Intent>();
		Intent tt = new Intent(act, TianTianActivity.class);
		// TianTianActivity reads these six extras to decide which list it loads and what title it
		// shows.
		tt.putExtra("providerCode", "260");
		tt.putExtra("providerType", "1");
		tt.putExtra("columnId", "0");
		tt.putExtra("columnType", "1");
		tt.putExtra("titleName", "天天动听");
		tt.putExtra("providerName", "天天动听");
		items.put("天天动听", tt);
		items.put("听头条", new Intent(act, TingTouTiaoActivity.class));
		items.put("本地音乐", new Intent(act, LocalPlayActivity.class));
		items.put("设置", new Intent(act, SettingActivity1.class));
		// Login state is read on each rebuild, so the row shows "我的云听宝" with the user's details
		// once logged in, and "登录" otherwise. A reload after login swaps one for the other.
		UserMode user = Constants.userMode;
		if (Constants.isLogin && user != null) {
			// The profile fields travel as extras. Concatenating the sex with "" sends it as a
			// String.
			items.put("我的云听宝", new Intent(act, MyMsgEditYTBActivity.class).putExtra("phone", user.getPhone())
					.putExtra("name", user.getName()).putExtra("nick", user.getNickName()).putExtra("sex", "" + user.getSex())
					.putExtra("birth", user.getBirthday()).putExtra("addr", user.getAddress()));
		} else {
			items.put("登录", new Intent(act, LoginActivity.class));
		}
		items.put("我的评论", new Intent(act, MyCommentActivity.class));
		return items;
	}

	public void setMain(boolean isMain) {
		this.isMain = isMain;
	}

	public boolean isMain() {
		return isMain;
	}

	/** Lays the menu out again for the window's current height (e.g. after the keyboard). */
	public void setHeight() {
		if (menu != null) {
			menu.requestLayout();
		}
	}

	public void reSetHeight() {
		setHeight();
	}
}
