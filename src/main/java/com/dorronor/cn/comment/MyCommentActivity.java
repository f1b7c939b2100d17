/*
 * Shows the signed-in user's comments in a pull-to-refresh list, each with its replies written
 * inline and a link to a fuller reply screen. CActivity.onCreate calls LoadFram before InitView,
 * so the no-login panel and login button are bound before the list views. Both onResume and
 * onRefresh call initData, which posts to the comment-list endpoint and, when the result code is
 * "1", swaps in a new CommentAdapter over the returned list. The isPull flag decides whether the
 * refresh layout is told how each request ended.
 */
package com.dorronor.cn.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorronor.cn.R;
import com.dorronor.cn.common.CActivity;
import com.dorronor.cn.constant.Constants;
import com.dorronor.cn.http.HttpClentLinkNet;
import com.dorronor.cn.log.LogUtils;
import com.dorronor.cn.mode.CommentItem;
import com.dorronor.cn.mode.CommentListViewModel;
import com.dorronor.cn.mode.CommentTwoItem;
import com.dorronor.cn.mycloudbox.LoginActivity;
import com.dorronor.cn.util.DateFormatUtil;
import com.dorronor.cn.util.IVUtils;
import com.dorronor.cn.util.ParserJsonUtils;
import com.dorronor.cn.util.SharePreferenceDataUtil;
import com.dorronor.cn.util.StringUtils;
import com.dorronor.cn.view.LHAdapter;
import com.dorronor.cn.view.SettingTopView;
import com.dorronor.cn.view.pullableview.PullToRefreshLayout;
import com.dorronor.cn.view.pullableview.PullableListView;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * @Title: MyCommentActivity.java
 * @Description: 我的评论
 */
public class MyCommentActivity extends CActivity implements View.OnClickListener,PullToRefreshLayout.OnRefreshListener {

	/**
	 * Gets a brand-new adapter after each successful load.
	 */
	private PullableListView commentListView;
	
	/**
	 * Replaced wholesale by the server's con list on each success, never appended to.
	 */
	private List<CommentItem> commList;
	
	private CommentAdapter adapter;
	private PullToRefreshLayout pullToResfLayout;
	/**
	 * Set true by onRefresh and not cleared anywhere here; while true, initData's callbacks call
	 * refreshFinish with 0 on success and 1 on a bad result or a failed request.
	 */
	private boolean isPull;
	private SettingTopView topView;
	private TextView loginBtn;
	/**
	 * Shown instead of the list whenever the login check in onResume fails.
	 */
	private LinearLayout my_comment_no_login_lly;

	@Override
	protected void LoadFram() {
		// Must run first because every findViewById after it, here and in InitView, needs this
		// layout in place.
		setContentView(R.layout.comment_activity);
		my_comment_no_login_lly = (LinearLayout) this
				.findViewById(R.id.my_comment_no_login_lly);
		
		loginBtn = (TextView) this.findViewById(R.id.my_comment_login_btn);

		loginBtn.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		// Checked on every resume, so coming back from LoginActivity after signing in hides the
		// panel and reloads the list.
		if (Constants.isLogin && Constants.userMode != null) {
			my_comment_no_login_lly.setVisibility(View.GONE);
			initData();
		} else {
			my_comment_no_login_lly.setVisibility(View.VISIBLE);
		}
		super.onResume();
	}

	@Override
	protected void InitView() {
		pullToResfLayout=(PullToRefreshLayout) findViewById(R.id.pullToResfLayout);
		pullToResfLayout.setOnRefreshListener(this);
		// Only signed-in users get an automatic refresh when the screen is built.
		if (Constants.isLogin && Constants.userMode != null) {
			pullToResfLayout.autoRefresh();
		}
		topView=(SettingTopView) findViewById(R.id.comment_top_view);
		topView.setTitleStr("我的评论");
		topView.setRefreshFlag(-1);
		topView.setCallBack(new SettingTopView.SetCallBack() {
			
			@Override
			public void onRefresh() {
				
			}
			
			@Override
			public void onBackClick() {
				MyCommentActivity.this.finish();
			}
		});
		commentListView = (PullableListView) findViewById(R.id.list_view);
	}
	/**
	 * Builds the request, logs it and sends it asynchronously; the list is only updated inside the
	 * callback.
	 */
	private void initData() {
		String url=HttpClentLinkNet.getInstants().getMyCommentList();
        AjaxParams params=new AjaxParams();
        // mobileId is the stored login phone when signed in, otherwise the stored device id;
        // onResume calls this only when signed in, but onRefresh calls it either way.
        if (Constants.isLogin && Constants.userMode != null) {
        	params.put("mobileId", SharePreferenceDataUtil.getSharedStringData(getApplicationContext(), "loginphone"));
		} else
        	params.put("mobileId", SharePreferenceDataUtil.getSharedStringData(getApplicationContext(), "devid"));
        LogUtils.i("---------url的评论列表-------"+url);
        LogUtils.i("---------params-------"+params.toString());
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<String>(){

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtils.i("---------我的评论列表-------"+t);
				CommentListViewModel commentListModel=ParserJsonUtils.parserJson(t, CommentListViewModel.class);
				// A null parse result and any rt other than "1" both count as failure and leave
				// the current list untouched.
				if (commentListModel != null && "1".equals(commentListModel.rt)) {
					if(isPull)
						pullToResfLayout.refreshFinish(0);
					
					commList = commentListModel.con;
					// A new adapter is made on each load, so the list is redrawn from the top.
					adapter = new CommentAdapter(commList,MyCommentActivity.this);
					commentListView.setAdapter(adapter);
				} else {
					if(isPull)
						pullToResfLayout.refreshFinish(1);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Ends the pull spinner with the error code 1 before logging the error number and
				// message.
				if(isPull)
					pullToResfLayout.refreshFinish(1);
				LogUtils.i("-------onFailure----"+errorNo+" : "+strMsg);
				super.onFailure(t, errorNo, strMsg);
			}
        	
        });
	}

	@Override
	protected void setId() {
	}

	/**
	 * Binds one comment row; the holder field is shared across calls and is reset to the current
	 * row's holder at the start of each getView.
	 */
	class CommentAdapter extends LHAdapter<CommentItem> {
		ViewHolder holder = null;
		boolean isClick = true;

		public CommentAdapter(List<CommentItem> list, Context context) {
			super(list, context);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// New rows inflate the layout and cache their views via setTag; recycled rows fetch
			// that cache instead.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.comment_item, null);
				holder = new ViewHolder();
				holder.headIcon = (ImageView) convertView.findViewById(R.id.iv_head_icon);
				holder.userName = (TextView) convertView.findViewById(R.id.tv_user_name);
				holder.address = (TextView) convertView.findViewById(R.id.tv_address_name);
				holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
				holder.time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.praiseNum = (TextView) convertView.findViewById(R.id.tv_praise_num);
				holder.tvShowMore = (TextView) convertView.findViewById(R.id.tv_show_more);
				holder.content = (TextView) convertView.findViewById(R.id.tv_comment_content);
				holder.replyContent = (LinearLayout) convertView.findViewById(R.id.ll_reply_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// Reply rows are added fresh on every bind, so a recycled row must drop the
				// previous comment's replies first, or they would pile up.
				holder.replyContent.removeAllViews();
		    }
			// Loads the round avatar when an icon address is present, otherwise uses the bundled
			// placeholder as background.
			if (!StringUtils.isEmpty(list.get(position).discussantIcon)) {
				IVUtils.setRoundImageView(holder.headIcon, list.get(position).discussantIcon,context);
			} else {
				holder.headIcon.setBackgroundResource(R.drawable.my_photo);
			}
			holder.userName.setText(list.get(position).discussantName);
			holder.address.setText(list.get(position).schoolName);
			// Integer division drops the remainder: a score of 80 gives 4 and a score of 90 also
			// gives 4.
			holder.ratingBar.setProgress(list.get(position).score/20);
			holder.content.setText(list.get(position).content);
			holder.time.setText(DateFormatUtil.format((list.get(position).createTime)));
			holder.praiseNum.setText(list.get(position).praiseCount+"");
			// Driven by detailsCount, not by the size of details: a count of 3 shows the link and
			// a count of 2 hides it.
			if (list.get(position).detailsCount > 2) {
				holder.tvShowMore.setVisibility(View.VISIBLE);
			} else {
				holder.tvShowMore.setVisibility(View.GONE);
			}
			final List<CommentTwoItem> commentTwoItems = list.get(position).details;
			if (commentTwoItems != null && commentTwoItems.size() > 0) {
				holder.replyContent.setVisibility(View.VISIBLE);
				// Each reply in details gets its own inflated row, with the name followed by a
				// full-width colon.
				for (int i = 0; i < commentTwoItems.size(); i++) {
					View v = View.inflate(context, R.layout.comment_reply_item, null);
					TextView replyName = (TextView) v.findViewById(R.id.tv_reply_name);
					TextView replyContent = (TextView) v.findViewById(R.id.tv_reply_content);
					TextView addressName = (TextView) v.findViewById(R.id.tv_address_name);
					replyName.setText(commentTwoItems.get(i).discussantName + "：");
					replyContent.setText(commentTwoItems.get(i).content);
					addressName.setText(commentTwoItems.get(i).schoolName);
					holder.replyContent.addView(v);
				}
			} else {
				holder.replyContent.setVisibility(View.GONE);
			}
			// The listener is reassigned on every bind so the final position belongs to this row;
			// it hands the whole CommentItem to CommentTwoActivity as a Serializable under
			// "commentItem".
			holder.tvShowMore.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyCommentActivity.this, CommentTwoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("commentItem", list.get(position));
					intent.putExtras(bundle);
					MyCommentActivity.this.startActivity(intent);
				}
			});
			return convertView;
		}
		
	}
	/**
	 * the view holder instance class
	 */
	static class ViewHolder {
		private ImageView headIcon;
		private TextView userName;
		private TextView address;
		private RatingBar ratingBar;
		private TextView time;
		private TextView praiseNum;
		private TextView tvShowMore;
		private TextView content;
		private LinearLayout replyContent;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_comment_login_btn:
			// 执行  登录
			Intent intentRegist = new Intent(MyCommentActivity.this,LoginActivity.class);
			startActivity(intentRegist);
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Marks this load as pull-driven so the callbacks close the spinner.
		isPull=true;
		initData();
	}

	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		// 加载操作
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				pullToRefreshLayout.refreshFinish(0);
			}
		}.sendEmptyMessageDelayed(0, 1000);
	}
}
