/*
 * Robolectric tests of the points-exchange tab in the "tb" app build: buying a good, the login and
 * points checks, and sorting and searching the goods grid. Before each test, a content server
 * starts, the user is logged out, APP_NAME is switched and the fourth top tab is opened. The test
 * then waits until the grid has an adapter. Every helper reads the goods through that adapter, so
 * it depends on that wait.
 */
package com.dorronor.cn.tingbao;

import static com.dorronor.cn.UserScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.GridView;

import com.dorronor.cn.R;
import com.dorronor.cn.UserScreens;
import com.dorronor.cn.constant.Constants;
import com.dorronor.cn.main1.MainActivity;
import com.dorronor.cn.mode.GoodsInfo.GoodsInfoItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ContentServer;

/** 积分兑换, the fourth tab of the "tb" tab set. */
@RunWith(RobolectricTestRunner.class)
public class JiFenDuiHuanFragmentTest {
	private ContentServer server;
	private MainActivity act;
	private GridView grid;

	/**
	 * APP_NAME must be set before the activity is built, since it chooses which tab set
	 * MainActivity shows.
	 */
	@Before
	public void openTheTab() throws Exception {
		server = UserScreens.startServer();
		UserScreens.loggedIn(false);
		Constants.APP_NAME = "tb";
		act = Robolectric.buildActivity(MainActivity.class).setup().get();
		act.findViewById(R.id.top_tab_rly_4).performClick();
		until("the goods", () -> (grid = (GridView) act.findViewById(R.id.goodsGgridView)) != null && grid.getAdapter() != null);
	}

	/**
	 * Puts APP_NAME back to "ytb" and logs out, so tests that assume the default app and no user
	 * are not affected.
	 */
	@After
	public void stop() {
		Constants.APP_NAME = "ytb";
		UserScreens.loggedIn(false);
		server.stop();
	}

	private List<String> names() {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			l.add(((GoodsInfoItem) grid.getAdapter().getItem(i)).name);
		}
		return l;
	}

	/**
	 * Looks up the position by name. An unknown name gives -1, and getView(-1) then fails instead
	 * of tapping some other good.
	 */
	private void tap(String name) {
		int pos = names().indexOf(name);
		grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
	}

	/**
	 * Clicks a sort button, then waits for the named good to become the first in the grid.
	 */
	private void showsAfter(int button, final String first) throws Exception {
		act.findViewById(button).performClick();
		until(first + " first", () -> names().get(0).equals(first));
	}

	@Test
	public void anExchangeLowersThePoints() throws Exception {
		UserScreens.loggedIn(true);
		tap("云听宝耳机");
		until("the buy dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.et_name) != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Each pair holds a view id as a string and the text to type into it. The id is parsed
		// back before lookup.
		String[][] fields = { { "" + R.id.et_name, "张明明" }, { "" + R.id.et_phone, "13800000000" },
				{ "" + R.id.et_address, "北京市海淀区" }, { "" + R.id.et_code, "100080" } };
		for (String[] f : fields) {
			((EditText) dialog.findViewById(Integer.parseInt(f[0]))).setText(f[1]);
		}
		dialog.findViewById(R.id.ok).performClick();
		until("the exchange", () -> "兑换成功！".equals(ShadowToast.getTextOfLatestToast()));
		String points = UserScreens.get(server, "/integral/totalScore/" + UserScreens.PHONE);
		// The server's total after the exchange must be 300, so the purchase really lowered the
		// points.
		assertTrue(points, points.contains("\"totalIntegral\":300"));
	}

	@Test
	public void onlyALoggedInUserWithEnoughPointsGetsTheBuyDialog() throws Exception {
		tap("云听宝耳机");
		// The login check is answered at once, so no wait is needed. The points check below needs
		// the server, so it waits.
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
		UserScreens.loggedIn(true);
		tap("云听宝音箱");
		until("the refusal", () -> "您的积分不足，无法兑换该商品！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void goodsSortByHotNewAndPriceEachWayAndSearch() throws Exception {
		assertEquals("儿童绘本套装", names().get(0));
		showsAfter(R.id.tv_new, "音箱保护套");
		// Tapping price twice reverses the order, moving a different good to the front each time.
		showsAfter(R.id.tv_price, "云听宝音箱");
		showsAfter(R.id.tv_price, "音箱保护套");
		showsAfter(R.id.tv_hot, "儿童绘本套装");
		((EditText) act.findViewById(R.id.search_hot_key)).setText("音箱");
		act.findViewById(R.id.search_hot_btn).performClick();
		// The search term matches exactly two goods.
		until("the search", () -> grid.getAdapter().getCount() == 2);
	}
}
