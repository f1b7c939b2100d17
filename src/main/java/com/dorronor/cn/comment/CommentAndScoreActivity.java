/*
 * LoadFram reads the extras, shows the song name and score, wires the back and send buttons, binds
 * the list and loads the comments at once. Both requests carry the same mobileId, songId and
 * albumId from songParams. A successful send clears the box and reloads the list, so the new
 * comment appears without leaving the screen.
 */
package com.dorronor.cn.comment;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorronor.cn.R;
import com.dorronor.cn.common.CActivity;
import com.dorronor.cn.constant.Constants;
import com.dorronor.cn.http.HttpClentLinkNet;
import com.dorronor.cn.mode.CommentItem;
import com.dorronor.cn.mode.CommentListViewModel;
import com.dorronor.cn.util.ParserJsonUtils;
import com.dorronor.cn.util.StringUtils;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 评论与评分: the user's score of a song (extras songId, songName, albumId, score out of 100), the
 * song's comments from the server, and a box to add one.
 */
public class CommentAndScoreActivity extends CActivity implements View.OnClickListener {

	/**
	 * Read once in LoadFram, and sent with every request through songParams.
	 */
	private String songId, albumId;
	private EditText contentEdit;
	private ArrayAdapter<String> adapter;
	/**
	 * The list the adapter holds. loadComments clears and refills this same list and then notifies
	 * the adapter, so it must not be replaced by a new one.
	 */
	private ArrayList<String> rows = new ArrayList<String>();

	@Override
	protected void LoadFram() {
		setContentView(R.layout.comment_score_activity);
		songId = getIntent().getStringExtra("songId");
		albumId = getIntent().getStringExtra("albumId");
		((TextView) findViewById(R.id.comment_score_song)).setText(getIntent().getStringExtra("songName"));
		String score = getIntent().getStringExtra("score");
		// The literal text "null" is skipped too, since Float.parseFloat would throw on it. The
		// score out of 100 becomes stars out of 5: "80" gives 80 / 20 = 4.
		if (StringUtils.isNotEmpty(score) && !"null".equals(score)) {
			((RatingBar) findViewById(R.id.comment_score_rating)).setRating(Float.parseFloat(score) / 20);
		}
		contentEdit = (EditText) findViewById(R.id.comment_score_edit);
		findViewById(R.id.comment_score_back).setOnClickListener(this);
		findViewById(R.id.comment_score_send).setOnClickListener(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
		((ListView) findViewById(R.id.comment_score_list)).setAdapter(adapter);
		loadComments();
	}

	@Override
	protected void InitView() {
	}

	@Override
	protected void setId() {
	}

	private AjaxParams songParams() {
		AjaxParams params = new AjaxParams();
		// Without a logged-in user, mobileId is sent empty.
		params.put("mobileId", Constants.userMode != null ? Constants.userMode.getPhone() : "");
		params.put("songId", songId);
		params.put("albumId", albumId);
		return params;
	}

	/** 歌曲评论列表 */
	private void loadComments() {
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(HttpClentLinkNet.getInstants().getSongCommentList(),
				songParams(), new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						CommentListViewModel model = ParserJsonUtils.parserJson(String.valueOf(t), CommentListViewModel.class);
						// On a failed parse, an rt other than "1" or no con, the list keeps what
						// it showed before.
						if (model != null && "1".equals(model.rt) && model.con != null) {
							rows.clear();
							for (CommentItem item : model.con) {
								// Integer division gives whole stars, capped at 5. A score of 73
								// gives 73 / 20 = 3, so "★★★".
								rows.add(item.discussantName + "  " + "★★★★★".substring(0, Math.min(5, item.score / 20))
										+ "\n" + item.content);
							}
							adapter.notifyDataSetChanged();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_score_back:
			finish();
			break;
		case R.id.comment_score_send:// 发表评论
			String content = contentEdit.getText().toString().trim();
			// Checked after trim, so text of only spaces is rejected before any request is sent.
			if (StringUtils.isEmpty(content)) {
				Toast.makeText(this, "评论内容不能为空！", Toast.LENGTH_SHORT).show();
				break;
			}
			AjaxParams params = songParams();
			// The send carries the same song keys as the list request, plus the text.
			params.put("content", content);
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(HttpClentLinkNet.getInstants().getCommitCommentReply(),
					params, new AjaxCallBack<Object>() {
						@Override
						public void onSuccess(Object t) {
							try {
								// getString throws when rt is missing. That path falls through to
								// the failure toast, the same as an rt other than "1".
								if ("1".equals(new JSONObject(String.valueOf(t)).getString("rt"))) {
									contentEdit.setText("");
									Toast.makeText(CommentAndScoreActivity.this, "评论成功！", Toast.LENGTH_SHORT).show();
									// Reloads so the new comment shows in the list.
									loadComments();
									return;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							Toast.makeText(CommentAndScoreActivity.this, "评论失败！", Toast.LENGTH_SHORT).show();
						}
					});
			break;
		default:
			break;
		}
	}
}
