package com.dorronor.cn.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorronor.cn.R;
import com.dorronor.cn.ScreenTest;
import com.dorronor.cn.comment.CommentAndScoreActivity;
import com.dorronor.cn.constant.Constants;
import com.dorronor.cn.mycloudbox.UserMode;
import com.dorronor.cn.single.SingleActivity;
import com.dorronor.cn.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Now playing, reached as a user does: play an album on the box, then tap the top bar's disc. */
@RunWith(RobolectricTestRunner.class)
public class PlayMainActivityTest extends ScreenTest {
	private PlayMainActivity play;

	@Before
	public void playAnAlbumAndOpenNowPlaying() throws Exception {
		use(BOX);
		Intent album = new Intent(app, SingleActivity.class); // as the 精选 tab's hot list starts it
		album.putExtra("zjId", "3002");
		album.putExtra("zjName", "格林童话");
		album.putExtra("providerCode", "101");
		album.putExtra("providerName", "童趣故事");
		album.putExtra("clumnId", "3002");
		album.putExtra("isTab", true);
		SingleActivity single = open(SingleActivity.class, album);
		until(() -> ((ListView) single.findViewById(R.id.single_song_lv)).getCount() > 2);
		((ListView) single.findViewById(R.id.single_song_lv)).performItemClick(null, 4, 0); // 灰姑娘, after the header
		until(() -> "3002".equals(box.get("columnId")) && "4".equals(box.get("index")) && "PLAYING".equals(box.get("state")));
		settle(2500); // the box's next announcement
		single.findViewById(R.id.play_disk_lly_1).performClick();
		play = (PlayMainActivity) follow(single);
		until(() -> ((ListView) play.findViewById(R.id.cur_music_list)).getCount() > 2
				&& box.get("songName").equals(((TextView) play.findViewById(R.id.song_name)).getText().toString()));
	}

	@After
	public void logOut() {
		Constants.isLogin = false;
		Constants.userMode = null;
	}

	private void logIn() {
		UserMode user = new UserMode();
		user.setPhone("13800000000");
		Constants.userMode = user;
		Constants.isLogin = true;
	}

	@Test
	public void showsTheSongAndATapInTheListPlaysThatSongOnTheBox() throws Exception {
		until(() -> "童趣故事".equals(((TextView) play.findViewById(R.id.provider_name)).getText().toString()));
		((ListView) play.findViewById(R.id.cur_music_list)).performItemClick(null, 3, 0);
		until(() -> "3".equals(box.get("index")));
		assertEquals("PLAYING", box.get("state"));
	}

	@Test
	public void playModeSwitchesOnTheBoxAndBack() throws Exception {
		String before = box.get("playmode");
		play.findViewById(R.id.playmode).performClick();
		until(() -> !before.equals(box.get("playmode")));
		settle(2500);
		play.findViewById(R.id.playmode).performClick();
		until(() -> before.equals(box.get("playmode")));
	}

	@Test
	public void subscribeAndFavoriteReachTheServerForThePlayingSong() throws Exception {
		play.findViewById(R.id.play_dingyue_img).performClick();
		until(() -> fetch("/subscribe/list/" + BOX).contains("\"columnId\":\"3002\""));

		logIn();
		settle(1100); // the favorite button takes taps a second after the last one
		until(() -> play.findViewById(R.id.favorite_img).getTag() != null); // the song's favorite state is known
		play.findViewById(R.id.favorite_img).performClick();
		until(() -> fetch("/collect/songList/13800000000").contains("灰姑娘"));
		settle(1100);
		play.findViewById(R.id.favorite_img).performClick(); // again: cancels the same song
		until(() -> !fetch("/collect/songList/13800000000").contains("灰姑娘"));
	}

	@Test
	public void ratingASongNotYetRatedOpensTheStarDialog() throws Exception {
		logIn();
		until(() -> "0".equals(play.getRet())); // the server has answered: not rated
		play.findViewById(R.id.pingfen_img).performClick();
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dafeng_rating).isShown());
		assertNull(shadowOf(play).getNextStartedActivity());
	}

	@Test
	public void shareBuildsItsMessageAndEarnsSharePoints() throws Exception {
		logIn();
		String points = fetch("/integral/totalScore/13800000000");
		play.findViewById(R.id.wx_img).performClick();
		WXEntryActivity share = (WXEntryActivity) follow(play);
		String shown = shown(share);
		assertTrue(shown, shown.contains("http") && shown.contains(box.get("songName")));
		share.findViewById(R.id.wx_share_friend).performClick();
		Intent sent = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
		until(() -> !points.equals(fetch("/integral/totalScore/13800000000")));
	}

	@Test
	public void commentsScreenShowsTheSongsCommentsAndPostsOne() throws Exception {
		logIn();
		Intent intent = new Intent(app, CommentAndScoreActivity.class); // as the rating button opens it
		intent.putExtra("songId", "3002001");
		intent.putExtra("songName", box.get("songName"));
		intent.putExtra("albumId", "3002");
		intent.putExtra("score", "80");
		Activity comments = open(CommentAndScoreActivity.class, intent);
		((EditText) comments.findViewById(R.id.comment_score_edit)).setText("讲得真好");
		comments.findViewById(R.id.comment_score_send).performClick();
		until(() -> shown(comments).contains("讲得真好"));
		until(() -> fetch("/radio/newcomment_list?songId=3002001").contains("讲得真好"));
	}
}
