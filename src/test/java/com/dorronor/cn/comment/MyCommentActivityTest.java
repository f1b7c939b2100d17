package com.dorronor.cn.comment;

import static com.dorronor.cn.UserScreens.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorronor.cn.R;
import com.dorronor.cn.UserScreens;
import com.dorronor.cn.mode.CommentItem;
import com.dorronor.cn.mode.CommentTwoItem;
import com.dorronor.cn.mycloudbox.LoginActivity;
import com.dorronor.cn.view.pullableview.PullToRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.ContentServer;

/** 我的评论 and, through its "more" link, one comment's replies (CommentTwoActivity). */
@RunWith(RobolectricTestRunner.class)
public class MyCommentActivityTest {
	private ContentServer server;

	@Before
	public void start() throws Exception {
		server = UserScreens.startServer();
		// Login happens before any activity is built; notLoggedInOffersTheLogin logs out again
		// before building its own.
		UserScreens.loggedIn(true);
	}

	@After
	public void stop() {
		// Resets the static login state so it does not carry into the next test.
		UserScreens.loggedIn(false);
		server.stop();
	}

	/** The user's comments, newest first, each row with its first two replies. */
	private ListView open(ActivityController<MyCommentActivity> c) throws Exception {
		final ListView list = (ListView) c.setup().get().findViewById(R.id.list_view);
		// setup runs create, start and resume, but the rows arrive from a request, so until pumps
		// the looper until the adapter holds both.
		until("the comments", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		return list;
	}

	private View row(ListView list, int pos) {
		// A null convertView makes the adapter inflate a new row on each call, so the row always
		// shows the adapter's current data; the final refresh check relies on this.
		return list.getAdapter().getView(pos, null, list);
	}

	@Test
	public void showsTheUsersCommentsWithTheirReplies() throws Exception {
		ListView list = open(Robolectric.buildActivity(MyCommentActivity.class));
		View newest = row(list, 0), older = row(list, 1);
		assertEquals("讲得很生动。", ((TextView) newest.findViewById(R.id.tv_comment_content)).getText().toString());
		assertEquals("小云同学", ((TextView) older.findViewById(R.id.tv_user_name)).getText().toString());
		// The older comment has three replies, as the reply test finds; two are shown inline and
		// the visible "more" link leads to all of them.
		assertEquals(2, ((LinearLayout) older.findViewById(R.id.ll_reply_content)).getChildCount());
		assertEquals(View.VISIBLE, older.findViewById(R.id.tv_show_more).getVisibility());
		assertEquals(View.GONE, newest.findViewById(R.id.tv_show_more).getVisibility());
	}

	@Test
	public void notLoggedInOffersTheLogin() throws Exception {
		// Called before the build so the activity is created logged out.
		UserScreens.loggedIn(false);
		MyCommentActivity act = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
		assertEquals(View.VISIBLE, act.findViewById(R.id.my_comment_no_login_lly).getVisibility());
		act.findViewById(R.id.my_comment_login_btn).performClick();
		// getNextStartedActivity returns the intent Robolectric recorded for the click; no
		// activity is actually started.
		assertEquals(LoginActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aReplyAndAPraiseReachTheServerAndARefreshShowsThem() throws Exception {
		ActivityController<MyCommentActivity> mine = Robolectric.buildActivity(MyCommentActivity.class);
		ListView list = open(mine);
		row(list, 1).findViewById(R.id.tv_show_more).performClick();
		Intent more = shadowOf(mine.get()).getNextStartedActivity();
		// The "more" click passes the whole comment as a serialized "commentItem" extra, and the
		// reply screen is then built from that intent.
		assertEquals("孩子每晚都要听。", ((CommentItem) more.getSerializableExtra("commentItem")).content);

		final CommentTwoActivity two = Robolectric.buildActivity(CommentTwoActivity.class, more).setup().get();
		final ListView replies = (ListView) two.findViewById(R.id.list_view);
		until("all replies", () -> replies.getAdapter().getCount() == 3);
		((EditText) two.findViewById(R.id.et_reply)).setText("谢谢大家");
		two.findViewById(R.id.btn_reply).performClick();
		until("the new reply", () -> replies.getAdapter().getCount() == 4);
		// The new reply is appended, so it sits at index 3 after the three existing ones.
		assertEquals("谢谢大家", ((CommentTwoItem) replies.getAdapter().getItem(3)).content);

		final TextView praise = (TextView) two.findViewById(R.id.tv_praise_num);
		praise.performClick();
		until("the praise", () -> "1".equals(praise.getText().toString()));
		praise.performClick();
		// A second praise of the same comment is answered with the "已赞过" toast.
		until("the refusal", () -> "已赞过".equals(ShadowToast.getTextOfLatestToast()));

		// Back on 我的评论, a pull shows the praise on the comment.
		((PullToRefreshLayout) mine.get().findViewById(R.id.pullToResfLayout)).autoRefresh();
		// Because row re-inflates on every check, the row shows the praise once the refresh has
		// reloaded the comments from the server.
		until("the refreshed row", () -> "1".equals(((TextView) row(list, 1).findViewById(R.id.tv_praise_num)).getText().toString()));
	}
}
