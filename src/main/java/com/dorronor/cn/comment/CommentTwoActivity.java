/*
 * Shows one comment passed as a serialized CommentItem, then loads its replies from the server.
 * LoadFram fills the header and binds the adapter to replies. loadReplies is called from InitView
 * and needs the item and adapter that LoadFram sets. The praise and reply requests both key on the
 * comment's id through commentParams. Both go through answer, which shows the server's des text on
 * failure, so only a success updates the count or reloads the replies.
 */
package com.dorronor.cn.comment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorronor.cn.R;
import com.dorronor.cn.common.CActivity;
import com.dorronor.cn.constant.Constants;
import com.dorronor.cn.http.HttpClentLinkNet;
import com.dorronor.cn.mode.CommentItem;
import com.dorronor.cn.mode.CommentTwoItem;
import com.dorronor.cn.util.DateFormatUtil;
import com.dorronor.cn.util.ParserJsonUtils;
import com.dorronor.cn.util.StringUtils;
import com.dorronor.cn.view.DialogShow;
import com.dorronor.cn.view.LHAdapter;
import com.dorronor.cn.view.SettingTopView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * One comment (extra "commentItem") with all its replies: reply to it and praise it.
 */
public class CommentTwoActivity extends CActivity implements View.OnClickListener {
	/**
	 * Comes from the "commentItem" extra. Its id keys every request this screen sends.
	 */
	private CommentItem item;
	/**
	 * Final, because the adapter holds this list. loadReplies clears and refills it in place.
	 */
	private final List<CommentTwoItem> replies = new ArrayList<CommentTwoItem>();
	private ReplyAdapter adapter;
	private TextView praiseNum;
	private EditText replyEdt;

	@Override
	protected void LoadFram() {
		setContentView(R.layout.comment_two_activity);
		// The extra must be present, since the next lines read its fields at once.
		item = (CommentItem) getIntent().getSerializableExtra("commentItem");
		((TextView) findViewById(R.id.tv_user_name)).setText(item.discussantName);
		((TextView) findViewById(R.id.tv_comment_content)).setText(item.content);
		((TextView) findViewById(R.id.tv_time)).setText(DateFormatUtil.format(item.createTime));
		praiseNum = (TextView) findViewById(R.id.tv_praise_num);
		// Appending "" makes it text, so setText never takes the count as a resource id.
		praiseNum.setText(item.praiseCount + "");
		praiseNum.setOnClickListener(this);
		replyEdt = (EditText) findViewById(R.id.et_reply);
		findViewById(R.id.btn_reply).setOnClickListener(this);
		adapter = new ReplyAdapter(replies, this);
		((ListView) findViewById(R.id.list_view)).setAdapter(adapter);
	}

	@Override
	protected void setId() {
	}

	@Override
	protected void InitView() {
		SettingTopView topView = (SettingTopView) findViewById(R.id.comment_two_top_view);
		topView.setTitleStr("评论详情");
		topView.setRefreshFlag(-1);
		topView.setCallBack(new SettingTopView.SetCallBack() {
			public void onRefresh() {
			}

			public void onBackClick() {
				finish();
			}
		});
		loadReplies();
	}

	private AjaxParams commentParams() {
		AjaxParams params = new AjaxParams();
		params.put("commentId", item.id);
		params.put("mobileId", Constants.userMode != null ? Constants.userMode.getPhone() : "");
		return params;
	}

	/** 二级评论列表 */
	private void loadReplies() {
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(HttpClentLinkNet.getInstants().getTwoCommitList(), commentParams(),
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						try {
							JSONObject jo = new JSONObject(String.valueOf(t));
							// Parsed before rt is checked. The list is replaced only when rt is
							// "1" and con parsed; otherwise the shown replies stay.
							CommentTwoItem[] con = ParserJsonUtils.parserJson(jo.optString("con"), CommentTwoItem[].class);
							if ("1".equals(jo.optString("rt")) && con != null) {
								replies.clear();
								replies.addAll(Arrays.asList(con));
								adapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_praise_num:// 点赞
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(HttpClentLinkNet.getInstants().getPraise(), commentParams(),
					new AjaxCallBack<Object>() {
						@Override
						public void onSuccess(Object t) {
							// The shown count is replaced by the server's praiseCount, not
							// increased on the phone.
							JSONObject jo = answer(t);
							if (jo != null) {
								praiseNum.setText(jo.optString("praiseCount"));
							}
						}
					});
			break;
		case R.id.btn_reply:// 回复
			String content = replyEdt.getText().toString().trim();
			// Checked after trim, so a reply of only spaces is rejected before any request.
			if (StringUtils.isEmpty(content)) {
				DialogShow.showMessage(this, "回复内容不能为空！");
				break;
			}
			AjaxParams params = commentParams();
			params.put("content", content);
			// The same endpoint as a top-level comment, but keyed by commentId instead of songId.
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(HttpClentLinkNet.getInstants().getCommitCommentReply(), params,
					new AjaxCallBack<Object>() {
						@Override
						public void onSuccess(Object t) {
							if (answer(t) != null) {
								replyEdt.setText("");
								DialogShow.showMessage(CommentTwoActivity.this, "回复成功！");
								// Reloads so the new reply appears in the list.
								loadReplies();
							}
						}
					});
			break;
		default:
			break;
		}
	}

	/** The answer when its rt is "1"; otherwise shows the server's message and gives null. */
	private JSONObject answer(Object t) {
		try {
			JSONObject jo = new JSONObject(String.valueOf(t));
			// optString gives "" for a missing rt, so such an answer counts as a failure. A
			// missing des then shows as an empty message.
			if ("1".equals(jo.optString("rt"))) {
				return jo;
			}
			DialogShow.showMessage(this, jo.optString("des"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Rows reuse a recycled view when given one and look up their three text views each time. The
	 * name gets a full-width colon appended.
	 */
	class ReplyAdapter extends LHAdapter<CommentTwoItem> {
		public ReplyAdapter(List<CommentTwoItem> list, Context context) {
			super(list, context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.comment_reply_item, null);
			}
			((TextView) convertView.findViewById(R.id.tv_reply_name)).setText(list.get(position).discussantName + "：");
			((TextView) convertView.findViewById(R.id.tv_reply_content)).setText(list.get(position).content);
			((TextView) convertView.findViewById(R.id.tv_address_name)).setText(list.get(position).schoolName);
			return convertView;
		}
	}
}
