/*
 * Builds a home tab that downloads a feed, shows a banner carousel, a featured album list, further
 * category lists and an "everyone is listening" list, and starts album playback either on the
 * local player or on a connected device. getChoicenessData fetches the feed, copies banners and
 * sections into the shared lists, and posts message 101; mHandler then builds the views and calls
 * getChoicenessHistoryData, whose result comes back as 102. Play buttons set playFlag together
 * with playAlbum or historyMode, record an animation start point, and call playAlbumOrSong. That
 * method picks getAlbumTime, getZhuanJiXQ or a direct subscription play. Background threads report
 * back through mHandler with 103 (dismiss the dialog and fly dj_play to the top corner) or 104
 * (dismiss and toast a failure).
 */
package com.dorronor.cn.choiceness;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.dorronor.cn.R;
import com.dorronor.cn.classifycontent.AlbumMode;
import com.dorronor.cn.classifycontent.BannerMode;
import com.dorronor.cn.classifycontent.ClassifyAdAdapter;
import com.dorronor.cn.classifycontent.ClassifyContentActivity;
import com.dorronor.cn.common.CFragment;
import com.dorronor.cn.constant.Constants;
import com.dorronor.cn.http.HttpClentLinkNet;
import com.dorronor.cn.jincai.MyListView;
import com.dorronor.cn.jincai.ScrollViewExtend;
import com.dorronor.cn.log.LogUtils;
import com.dorronor.cn.main1.MainActivity;
import com.dorronor.cn.mode.DeviceDisplay;
import com.dorronor.cn.mode.JsonResult;
import com.dorronor.cn.mode.RequestParam;
import com.dorronor.cn.mode.SingleSong;
import com.dorronor.cn.myplayer.MyPlayer;
import com.dorronor.cn.play.PlayPointsUtil;
import com.dorronor.cn.service.FrameService;
import com.dorronor.cn.service.PlayerConstant;
import com.dorronor.cn.single.AlbumDetailsUtil;
import com.dorronor.cn.single.SingleActivity;
import com.dorronor.cn.util.DeviceState;
import com.dorronor.cn.util.DialogUtils;
import com.dorronor.cn.util.SharePreferenceDataUtil;
import com.dorronor.cn.util.SongJsonUtil;
import com.dorronor.cn.util.StringUtils;
import com.dorronor.cn.view.CircleFlowIndicator1;
import com.dorronor.cn.view.ViewFlow1;
import com.dorronor.cn.zhuanji.ZhuanJiActivity;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Views and adapters are rebuilt from the shared lists each time a feed or history response is
 * handled, so repeated loads replace the screen contents rather than appending to them.
 */
public class ChoicenessFragment extends  CFragment{
	/**
	 * Set in onAttach by casting the host, so this fragment can only be attached to a
	 * MainActivity; any other host throws ClassCastException.
	 */
	private MainActivity activity;
	private ScrollViewExtend scrollview;
	private View view;
	private LinearLayout loadFailLly;
	private TextView choiceHotTitle,choiceHotMore,choiceHistoryTitle;
	private LinearLayout choiceHistoryLoadLly,choiceHistoryLoadfail;
	private RelativeLayout choiceness_history;
	private ViewFlow1 vflow;
	private List<BannerMode>bannerList=new ArrayList<BannerMode>();
	private  List<AlbumMode> hotList=new ArrayList<AlbumMode>();
	/**
	 * Holds every section in server order. Index 0 becomes choicenessHot and the remaining
	 * sections are copied into typeGridList for the category list.
	 */
	private List<ChoicenessTypeMode>typeAllList=new ArrayList<ChoicenessTypeMode>();
	private List<ChoicenessTypeMode>typeGridList=new ArrayList<ChoicenessTypeMode>();
	private List<ChoicenessHistoryMode>historyList=new ArrayList<ChoicenessHistoryMode>();
	private ChoicenessHotAdapter hotAdapter;
	private ChoicenessTypeAdapter typeAdapter;
	private ChoicenessHistoryAdapter historyAdapter;
	private  DisplayMetrics dm;
	/**
	 * Target of the play animation, set in onCreateView to screen width minus 50. On a 1080 px
	 * wide screen endX is 1030, and endY is fixed at 20.
	 */
	private int endX;
	/**
	 * 动画开始的地方 x
	 */
	private int startX;
	/**
	 * 动画结束的地方 y
	 */

	private int endY;
	/**
	 * 动画开始的地方 y
	 */

	private int startY;
	/**
	 * Image that flies across the screen after a successful remote play; it is made visible only
	 * while the animation runs.
	 */
	private ImageView dj_play;
	private int moveY;
	private int intervalX, intervalY;
	/**
	 * Item chosen from the history list for playback; it is read only when playFlag is 1.
	 */
	private ChoicenessHistoryMode historyMode=null;
	
	/**
	 * Starts at -1, which matches neither play branch, until a play button sets 0 or 1.
	 */
	private int playFlag=-1;//0表示点击专辑播放 1表示点击历史记录播放
	private AlbumMode playAlbum=null;
	
	/**
	 * Refreshed from Constants.APP_TYPE on every feed load and used to build the feed URL.
	 */
	private String applicationId="";
	
	/**
	 * These three heights are written by the matching measuring methods after each list's adapter
	 * is set.
	 */
	private int hotListHeight=0;
	private int typeListHeight=0;
	private int historyListHeight=0;
	
	@Override
	public void onAttach(Activity activity) {
		// The cast happens before super.onAttach, so a wrong host type fails before the base class
		// sees it.
		this.activity=(MainActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated with a null parent, so its root's layout_* attributes are not
		// resolved against the container.
		view=inflater.inflate(R.layout.main_choiceness, null);
		choiceHotTitle=(TextView)view.findViewById(R.id.choiceness_hot_title);
		choiceHotMore=(TextView)view.findViewById(R.id.choiceness_more);
		choiceHotListView=(MyListView) view.findViewById(R.id.choiceness_hot_list);
		choiceTypeListView=(MyListView) view.findViewById(R.id.choiceness_type_list);
		choiceHistoryTitle=(TextView) view.findViewById(R.id.choiceness_history_title);
		choiceHistoryLoadLly=(LinearLayout)view.findViewById(R.id.choiceness_history_load_lly);
		choiceHistoryLoadfail=(LinearLayout) view.findViewById(R.id.choice_history_load_fail_lly);
		choiceHistoryListView=(MyListView) view.findViewById(R.id.choiceness_history_list);
		choiceHistoryTitle.setTextColor(getResources().getColor(R.color.ytb_main_text_black));
		choiceHotTitle.setTextColor(getResources().getColor(R.color.ytb_main_text_black));
		choiceHotMore.setTextColor(getResources().getColor(R.color.ytb_main_text_yellow));

		scrollview=(ScrollViewExtend) view.findViewById(R.id.choiceness_data_container);
		
		choiceness_history = (RelativeLayout) view.findViewById(R.id.choiceness_history);
		// When the app name constant is "tb" the history section is hidden, although the history
		// request is still sent after each feed load.
		if(Constants.APP_NAME.equals("tb")){
			choiceness_history.setVisibility(View.GONE);
		}
		
		// The display metrics must be read here because endX depends on the screen width.
		dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		endX = dm.widthPixels - 50;
		endY = 20;
		dj_play=(ImageView) view.findViewById(R.id.classify_play);
		choicenessDataContianer =(RelativeLayout) view.findViewById(R.id.choiceness_data_contianer);
		loadFailLly=(LinearLayout)view.findViewById(R.id.choiceness_load_fail_lly);
		// Tapping the failure panel reruns the full feed load, including the wait dialog.
		loadFailLly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getChoicenessData();//重新加载页面数据
			}
		});
		// The feed is fetched on every view creation, so returning to this tab reloads it.
		getChoicenessData();
		return view;
	}
	
	/**
	 * Shows the wait dialog only if one is not already up, then GETs the feed URL. Each outcome
	 * ends in one of two ways: message 101 on usable data, or the failure panel.
	 */
	private void getChoicenessData(){
		//加载中
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(activity, "加载中", -1);
		}
		applicationId=Constants.APP_TYPE;
		String url=HttpClentLinkNet.getInstants().getChoicenessDataUrl(applicationId);
		LogUtils.i("------首页url-------"+url);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack<Object>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			@Override
			public void onSuccess(Object t) {
				LogUtils.i("------首页-------"+t);
				String str=String.valueOf(t);
				// Only a non-empty body is parsed; otherwise neither 101 nor the failure panel is
				// triggered.
				if(StringUtils.isNotEmpty(str)){
					choicenessData=ChoisenessDataUtil.getChoicenessData(str);
					// A null parse result leaves bannerList and typeAllList as they were, so
					// sections from an earlier load would still be used below.
					if(choicenessData!=null&&choicenessData.getBannerList()!=null){
						bannerList.clear();
						bannerList.addAll(choicenessData.getBannerList());
					}
					if(choicenessData!=null&&choicenessData.getChoicenessList()!=null){
						typeAllList.clear();
						typeAllList.addAll(choicenessData.getChoicenessList());
					}
					if(typeAllList!=null&& typeAllList.size()>0){
						choicenessHot=typeAllList.get(0);
						typeGridList.clear();
						// Works on a copy so that typeAllList keeps the featured section at index
						// 0. With sections [A, B, C], choicenessHot is A and typeGridList becomes
						// [B, C].
						List<ChoicenessTypeMode>tempList=new ArrayList<ChoicenessTypeMode>();
						tempList.clear();
						tempList.addAll(typeAllList);
						tempList.remove(0);
						typeGridList.addAll(tempList);
						// View building is left to mHandler's case 101 rather than done in this
						// callback.
						Message msg=new Message();
						msg.what=101;
						mHandler.sendMessage(msg);
						// The dialog may also be dismissed again in case 101; the isShowWaitDialog
						// guard makes the second call a no-op.
						if(DialogUtils.isShowWaitDialog()){
					           DialogUtils.dismissDialog();
					   }
					}else{
						// An empty section list is treated like a network failure: the content is
						// hidden and the retry panel is shown.
						choicenessDataContianer.setVisibility(View.INVISIBLE);
						loadFailLly.setVisibility(View.VISIBLE);
						if(DialogUtils.isShowWaitDialog()){
					           DialogUtils.dismissDialog();
					    }
					}
				}
				super.onSuccess(t);
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Network failure hides the content and shows the retry panel; tapping the panel
				// calls getChoicenessData again.
				choicenessDataContianer.setVisibility(View.INVISIBLE);
				loadFailLly.setVisibility(View.VISIBLE);
				if(DialogUtils.isShowWaitDialog()){
			           DialogUtils.dismissDialog();
			    }
				super.onFailure(t, errorNo, strMsg);
			}

		});
		
	}
	
	/**
	 * Switches the history area to its loading state before the request, then asks for the list by
	 * the device id stored under "devid".
	 */
	private void getChoicenessHistoryData(){
		
		choiceHistoryListView.setVisibility(View.GONE);
		choiceHistoryLoadLly.setVisibility(View.VISIBLE);
		choiceHistoryLoadfail.setVisibility(View.GONE);
		
		String devid=SharePreferenceDataUtil.getSharedStringData(activity, "devid");
		String url=HttpClentLinkNet.getInstants().getHotAlbum(devid);
		LogUtils.i("----大家都在听url-----"+url);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack<Object>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			@Override
			public void onSuccess(Object t) {
				LogUtils.i("----大家都在听-----"+t);
				String str=String.valueOf(t);
				if(StringUtils.isNotEmpty(str)){
					List<ChoicenessHistoryMode> choicenessData=ChoisenessDataUtil.getChoicenessHistory(str);
					// A null parse keeps the previous historyList contents, and 102 is still
					// posted.
					if(choicenessData!=null){
						historyList.clear();
						historyList.addAll(choicenessData);
					}
					Message msg=new Message();
					msg.what=102;
					mHandler.sendMessage(msg);	
				}
				super.onSuccess(t);
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Failure also posts 102, so loadHistoryData decides between list and failure
				// panel purely by whether historyList is empty.
				mHandler.sendEmptyMessage(102);
				super.onFailure(t, errorNo, strMsg);
			}
		});
		
	}
	
	private RelativeLayout choicenessDataContianer;
	private ChoicenessData choicenessData;
	private ChoicenessTypeMode choicenessHot;
	private MyListView choiceHotListView,choiceTypeListView,choiceHistoryListView;
	/**
	 * Created without an explicit Looper, so messages are handled on the thread that constructed
	 * the fragment. Worker threads and HTTP callbacks post here so that all view changes run in
	 * one place.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 101:
					// loadAdData must run first because it assigns vflow, which is used further
					// down in this case.
					loadAdData();
				    loadHotData();
					loadChoiceTypeData();//加载分类列表
					choicenessDataContianer.setVisibility(View.VISIBLE);
					loadFailLly.setVisibility(View.INVISIBLE);
					
					if(DialogUtils.isShowWaitDialog()){
				           DialogUtils.dismissDialog();
				    }
					
					// The history request starts only after the main feed has been shown.
					getChoicenessHistoryData();
					
					if(scrollview!=null){
						scrollview.smoothScrollTo(0, 0);
					}
					
					// Giving the carousel focus keeps the scroll view from jumping to a focused
					// list lower down.
					vflow.setFocusable(true);
					vflow.setFocusableInTouchMode(true);
					vflow.requestFocus();
					
					break;
				case 102:
					loadHistoryData();
					break;
					
				case 103:
					if(DialogUtils.isShowWaitDialog()){
				           DialogUtils.dismissDialog();
				    }
					// Uses the start point stored by the most recent play tap and the fixed endX
					// and endY, over 1000 ms.
					startAnimation(dj_play, startX, startY, endX, endY, 1000);
					break;
					
				case 104:
					if(DialogUtils.isShowWaitDialog()){
				           DialogUtils.dismissDialog();
				    }
					// Sent by every failed play path, including a device that cannot be found.
					Toast.makeText(activity, "播放失败", Toast.LENGTH_SHORT).show();
					break;
					
				}
		};
	};
	
	/**
	 * 加载广告
	 */
	private void loadAdData(){
		// Builds the banner carousel from bannerList and starts its automatic paging.
		int adNum=bannerList.size();
			vflow=(ViewFlow1) view.findViewById(R.id.choiceness_viewflow);
			CircleFlowIndicator1 flowIndicator=(CircleFlowIndicator1) view.findViewById(R.id.choiceness_viewflowindic);
			vflow.setAdapter(new ClassifyAdAdapter(activity,bannerList));
			// The side buffer is set to the banner count, so all banners are kept loaded around
			// the current one.
			vflow.setmSideBuffer(adNum);//预加载数
			vflow.setFlowIndicator(flowIndicator);
			vflow.setTimeSpan(4500);
			// Starts the flow at a large multiple of the banner count; with 5 banners the first
			// selection is 5000.
			vflow.setSelection(adNum*1000);
			vflow.startAutoFlowTimer();
	}
	
	/**
	 * Fills the featured section from choicenessHot. Nothing is set up if the feed produced no
	 * sections.
	 */
	private void loadHotData(){
		if(choicenessHot!=null){
			choiceHotTitle.setText(choicenessHot.getName());
			choiceHotMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String type=choicenessHot.getType();
					String name=choicenessHot.getScname();
					String chnnelId=choicenessHot.getChanneled();
					// Type "1" opens the category content screen, and type "2" opens the album
					// collection screen with the section name and channel id; any other type does
					// nothing.
					if("1".equals(type)){
						Intent intent=new Intent(activity,ClassifyContentActivity.class);
						intent.putExtra("classifyTitle", name);
						intent.putExtra("channelId", chnnelId);
						ChoicenessFragment.this.startActivity(intent);
					}else if("2".equals(type)){
						Intent intent=new Intent(activity,ZhuanJiActivity.class);
						intent.putExtra("fromtab", true);
						intent.putExtra("atypeId", chnnelId);
						intent.putExtra("firstin", true);
						intent.putExtra("titleName", name);
						intent.putExtra("providerType", "");
						intent.putExtra("providerCode", "-2");
						intent.putExtra("providerLogo","");
						intent.putExtra("noshare",true);
						ChoicenessFragment.this.startActivity(intent);
					}
					
					
				}
			});
			hotList.clear();
			// getAlbumlist must not return null, because addAll would throw.
			hotList.addAll(choicenessHot.getAlbumlist());
			hotAdapter=new ChoicenessHotAdapter(activity,hotList);
			choiceHotListView.setAdapter(hotAdapter);
			hotAdapter.notifyDataSetChanged();
			// The height is measured after setAdapter because the measuring method reads the
			// adapter back from the list.
			setHotListViewHeightBasedOnChildren(choiceHotListView);
			
			// The button's screen position, offset by +100 x and -130 y, becomes the animation
			// start. A button at (200, 900) gives a start of (300, 770). Playback starts only if
			// DeviceState.isDeviceState approves.
			hotAdapter.setZhuanJiPlay(new ChoicenessHotAdapter.IZhuanJiPaly() {
				
				@Override
				public void play(AlbumMode album,View view) {
					int[] location = new int[2];
					view.getLocationOnScreen(location);
					int x = location[0];
					int y = location[1];
					startX = x + 100;
					startY = y - 130;
					if(DeviceState.isDeviceState(activity)){
						playFlag=0;
						playAlbum=album;
						playAlbumOrSong();
					}
					
				}
			});
			
			// Tapping a row opens the album detail screen instead of playing. It also overwrites
			// playAlbum with that row's album.
			choiceHotListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int pos, long id) {
					
					playAlbum=hotList.get(pos);
					
					Intent intent=new Intent(activity,SingleActivity.class);
					intent.putExtra("zjId", playAlbum.getAlbumId());
					intent.putExtra("zjName", playAlbum.getAlbumName());
					intent.putExtra("zjPic", "");
					intent.putExtra("providerCode", playAlbum.getProviderId());
					intent.putExtra("titleName", "");
					intent.putExtra("providerType", "");
					intent.putExtra("providerName", playAlbum.getProviderName());
					intent.putExtra("providerLogo","-2");
					intent.putExtra("clumnId", playAlbum.getColumnId());
					intent.putExtra("isTab", true);
					intent.putExtra("isTime", playAlbum.getIsTime());
			        activity.startActivity(intent);
					
				}
			});
			
		}
	}
	
   
	/**
	 * Scrolls to the top first, then shows the sections after the featured one, with the same play
	 * behaviour as the featured list.
	 */
	private void loadChoiceTypeData(){
		scrollview.scrollTo(0, 0);
		typeAdapter=new ChoicenessTypeAdapter(activity,typeGridList);
		choiceTypeListView.setAdapter(typeAdapter);
		typeAdapter.notifyDataSetChanged();
		setListViewHeightBasedOnChildren(choiceTypeListView);
		
		typeAdapter.setZhuanJiPlay(new ChoicenessTypeAdapter.MZhuanJiPaly() {
			@Override
			public void play(AlbumMode album,View view) {
				int[] location = new int[2];
				view.getLocationOnScreen(location);
				int x = location[0];
				int y = location[1];
				startX = x + 100;
				startY = y - 130;
				if(DeviceState.isDeviceState(activity)){
					playFlag=0;
					playAlbum=album;
					playAlbumOrSong();
				}
				
			}
		});
		
	}
	
	// 去计算listview里所有item的高度，以便能完全显示出所有条目，实际意义就是去到里面的条目所占的高度
		public void setListViewHeightBasedOnChildren(MyListView listView) {
			// 获取里面的Adapter适配器
			ChoicenessTypeAdapter listAdapter = (ChoicenessTypeAdapter) listView.getAdapter();
			// 没有就直接返回
			if (listAdapter == null) {
				return;
			}
			// Measures every row to give the list its full content height, so it can sit inside
			// the scroll view without scrolling itself.
			int totalHeight = 0;
			// 获得里面的adapter的count总数
			int len = listAdapter.getCount();
			for (int i = 0; i < len; i++) {
				// Passing a null convertView inflates a fresh row each time, and measure(0, 0)
				// uses UNSPECIFIED specs, so each row reports its natural size with no width
				// limit.
				View listItem = listAdapter.getView(i, null, listView);
				// 这个getview 是每一个item ，然后让它自适应宽度
				listItem.measure(0, 0);
				// 这里就要知道item内容的总共的高度了
				totalHeight += listItem.getMeasuredHeight();
			}
			// 在list的高度上加上分隔符的高度
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// Adds one divider between each pair of rows. For 3 rows of 120 px with a 2 px divider
			// this gives 360 + 2 × 2 = 364; with no rows it gives minus one divider height.
			params.height = listView.getDividerHeight()
					* (listAdapter.getCount() - 1) + totalHeight;
			
			// The same value is handed to MyListView and kept in typeListHeight.
			listView.setCurheight(params.height);
			typeListHeight=params.height;
		}
		
	    /**
	     * Shows the history list when historyList has items, otherwise the failure panel. The
	     * retry listener is attached in both cases.
	     */
	    private void loadHistoryData(){
	        choiceHistoryTitle.setText("大家都在听");
	        
	        if(historyList!=null&&historyList.size()>0){
	    		historyAdapter=new ChoicenessHistoryAdapter(activity,historyList);
	    		choiceHistoryListView.setAdapter(historyAdapter);
	    		historyAdapter.notifyDataSetChanged();
	    		setHistoryListViewHeight(choiceHistoryListView);
	    		
	    		historyAdapter.setZhuanJiPlay(new ChoicenessHistoryAdapter.HZhuanJiPaly() {
					@Override
					public void play(ChoicenessHistoryMode history,View view) {
						int[] location = new int[2];
						view.getLocationOnScreen(location);
						int x = location[0];
						int y = location[1];
						startX = x + 100;
						startY = y - 130;
						// Same start-point rule as the featured list, but selects the history path
						// with playFlag 1 and historyMode.
						if(DeviceState.isDeviceState(activity)){
							playFlag=1;
							historyMode=history;
							playAlbumOrSong();
						}
					}
				});

	    		choiceHistoryListView.setVisibility(View.VISIBLE);
	    		choiceHistoryLoadLly.setVisibility(View.GONE);
	    		choiceHistoryLoadfail.setVisibility(View.GONE);
	    		
	    		// A history row opens the album detail screen using the column id both as album id
	    		// and as column id.
	    		choiceHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						ChoicenessHistoryMode history=historyList.get(position);
						
						Intent intent=new Intent(activity,SingleActivity.class);
						intent.putExtra("zjId", history.getColumnId());
						intent.putExtra("zjName", "");
						intent.putExtra("zjPic", "");
						intent.putExtra("providerCode", history.getProviderCode());
						intent.putExtra("titleName", "");
						intent.putExtra("providerType", "");
						intent.putExtra("providerLogo","-2");
						intent.putExtra("clumnId", history.getColumnId());
						intent.putExtra("isTab", true);
				        activity.startActivity(intent);
					}
				});
	        }else{
	        	choiceHistoryListView.setVisibility(View.GONE);
	    		choiceHistoryLoadLly.setVisibility(View.GONE);
	    		choiceHistoryLoadfail.setVisibility(View.VISIBLE);
	        }
	        
	        // Retry reruns only the history request, not the whole feed.
	        choiceHistoryLoadfail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getChoicenessHistoryData();
				}
			});
	        
	    }
	    
	    public void setHotListViewHeightBasedOnChildren(MyListView listView) {
			// 获取里面的Adapter适配器
	    	ChoicenessHotAdapter listAdapter = (ChoicenessHotAdapter) listView.getAdapter();
			// 没有就直接返回
			if (listAdapter == null) {
				return;
			}
			// Same measuring rule as the category list, applied to the featured adapter; the
			// result is stored in hotListHeight.
			int totalHeight = 0;
			// 获得里面的adapter的count总数
			int len = listAdapter.getCount();
			for (int i = 0; i < len; i++) {
				View listItem = listAdapter.getView(i, null, listView);
				// 这个getview 是每一个item ，然后让它自适应宽度
				listItem.measure(0, 0);
				// 这里就要知道item内容的总共的高度了
				totalHeight += listItem.getMeasuredHeight();
			}
			// 在list的高度上加上分隔符的高度
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = listView.getDividerHeight()
					* (listAdapter.getCount() - 1) + totalHeight;
			
			listView.setCurheight(params.height);
			hotListHeight=params.height;
		}
	    
		public void setHistoryListViewHeight(MyListView listView) {
			// 获取里面的Adapter适配器
	    	ChoicenessHistoryAdapter listAdapter = (ChoicenessHistoryAdapter) listView.getAdapter();
			// 没有就直接返回
			if (listAdapter == null) {
				return;
			}
			// Same measuring rule again for the history adapter; the result is stored in
			// historyListHeight.
			int totalHeight = 0;
			// 获得里面的adapter的count总数
			int len = listAdapter.getCount();
			for (int i = 0; i < len; i++) {
				View listItem = listAdapter.getView(i, null, listView);
				// 这个getview 是每一个item ，然后让它自适应宽度
				listItem.measure(0, 0);
				// 这里就要知道item内容的总共的高度了
				totalHeight += listItem.getMeasuredHeight();
			}
			// 在list的高度上加上分隔符的高度
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = listView.getDividerHeight()
					* (listAdapter.getCount() - 1) + totalHeight;
			
			listView.setCurheight(params.height);
			historyListHeight=params.height;
		}
	    
	    private void playAlbumOrSong(){
			// For flag 0 this requires playAlbum, and for flag 1 it requires historyMode, before
			// showing the wait dialog.
			if(playFlag==0?playAlbum!=null:(playFlag!=1||historyMode!=null)){
				if(!DialogUtils.isShowWaitDialog()){
					DialogUtils.showWaitDialog(activity, "加载中...", -1);
				}
				
				if(playFlag==0){
					// An album whose IsTime is "1" is fetched through the time-album request; any
					// other album goes through the detail-list request.
					if("1".equals(playAlbum.getIsTime())){//时光专辑 需要查询最新更新数据
						getAlbumTime();
					}else{
						getZhuanJiXQ();
					}
				}else if(playFlag==1&&historyMode!=null){
					String channelId=historyMode.getChannelId();
					if(StringUtils.isNotEmpty(channelId)){
						// Channel id "-1" means the detail list must be fetched; any other
						// non-empty id is played directly as a subscription. An empty id starts
						// nothing.
						if("-1".equals(channelId)){
							getZhuanJiXQ();
						}else{//订阅专辑 直接播放
							// The device call runs on a worker thread; its result is sent to
							// mHandler as 103 or 104.
							new Thread(new Runnable() {
								@Override
								public void run() {
									boolean suc=false;
									String devid=SharePreferenceDataUtil.getSharedStringData(activity, "devid");
									suc=DeviceControlImpl.getInstance(devid).playDingyueSpecial(historyMode.getChannelId(),
										StringToInt(historyMode.getNindex()), StringToInt(historyMode.getPlayTime()));
									
									if(suc){
										Message msg=new Message();
									    msg.what=103;
									    mHandler.sendMessage(msg);
									    
									    // Play points are credited only for a logged-in user with
									    // a user record.
									    if(Constants.isLogin&&Constants.userMode!=null){
											PlayPointsUtil.getPlayPoints(Constants.userMode.getPhone(), historyMode.getColumnId(), "0");
									    }
										
									}else{
										Message msg=new Message();
									    msg.what=104;
									    mHandler.sendMessage(msg);
									}
								}
							}).start();
						}
					}
				}
				
			}
		}
	    //计算当前第几页
		private int getCurentPage(int curIndex) {
			// Both branches return the same quotient, using pages of 20 items: index 0 gives page
			// 0, and 45 gives page 2.
			if (curIndex % 20 == 0) {
				return curIndex / 20;
			}
			return curIndex / 20;
		}
		
		/**
		 * Empty input yields 0; non-numeric text makes Integer.valueOf throw
		 * NumberFormatException.
		 */
		private int StringToInt(String str){
			int ret=0;
			if(StringUtils.isNotEmpty(str)){
				ret=Integer.valueOf(str);
			}
			return ret;
		}
		
		//网络获取专辑详情
		public void getZhuanJiXQ() {
			// Builds the detail request from playAlbum or from historyMode, depending on playFlag,
			// always for page 0. The device id is added only when it is stored.
			String deviceId=SharePreferenceDataUtil.getSharedStringData(activity, "devid");
			final RequestParam rp = new RequestParam();
			if(playFlag==0){
				rp.setPid(playAlbum.getAlbumId());
				rp.setProviderCode(playAlbum.getProviderId());
				int pageIndex=getCurentPage(0);
				rp.setPageIndex("" + pageIndex);
				if(StringUtils.isNotEmpty(deviceId)){
					rp.setDevId(deviceId);
				}
			}else if(playFlag==1){
				rp.setPid(historyMode.getColumnId());
				rp.setProviderCode(historyMode.getProviderCode());
				int pageIndex=getCurentPage(0);
				rp.setPageIndex("" + pageIndex);
				if(StringUtils.isNotEmpty(deviceId)){
					rp.setDevId(deviceId);
				}
			}
		
			AlbumDetailsUtil albumUtil = new AlbumDetailsUtil();
			albumUtil.setAlbumdetails(new AlbumDetailsUtil.AlbumDetails() {
				@Override
				public void setAlbumDetails(JsonResult<SingleSong> jsonList,
						boolean isSuccess) {
					if (isSuccess) {
						List<SingleSong> songlist=null;
						String songCount="";
						songlist = jsonList.getList();
						int pressIndex = 0;
						// The total song count comes from the response's retMap and is passed on
						// unchanged to the device play call.
						songCount = jsonList.getRetMap().get("count");
						if (playFlag==0) {
							pressIndex = 0;
						} else if (playFlag==1) {
							pressIndex=StringToInt(historyMode.getNindex());
						}
						String songJson = SongJsonUtil.getFiveSongJson(songlist,
								pressIndex);
						// The device index is 1 for an album play and the history entry's nindex
						// otherwise. A nindex of "7" gives pressIndex 7 and index 7.
						int index = 1;
						if (pressIndex != 0) {
							index = pressIndex;
						}
						SharePreferenceDataUtil.setSharedStringData(activity, "type", "2");
						// 如果是本地播放
						String deviceId = SharePreferenceDataUtil.getSharedStringData(activity, "devid");
						// Local playback fills the Constants current-song fields and starts
						// MyPlayer. This path never posts 103, so no animation runs.
						if (deviceId.equals(Constants.LOCAL_PLAY_FLAG)) {
							if (songlist == null||songlist.size()==0) {
								if(DialogUtils.isShowWaitDialog()){
						             DialogUtils.dismissDialog();
						        }
								Toast.makeText(activity, "播放失败", Toast.LENGTH_SHORT).show();
								return;
							}
							// Local play always begins at the first song of the page, whatever
							// pressIndex is.
							Constants.curSong = songlist.get(0);
							Constants.curSongList.clear();
							Constants.curSongList.addAll(songlist);
							Constants.curColumnId = rp.getPid();
							Constants.curColumnName = playFlag==0 ? playAlbum.getAlbumName() : historyMode.getColumnName();
							Constants.curProCode = rp.getProviderCode();
							Constants.curProName = Constants.curSong.getProviderName();
							Constants.curPlayLogo= Constants.curSong.getPicUrl();
							Constants.curSongName= Constants.curSong.getSongName();
							Constants.curPlayMode=PlayerConstant.PLAY_LIST_MODE;
							Constants.curSongUrl=Constants.curSong.getPlayUrl();
							MyPlayer.getInstance(activity).mPlay();
							if(DialogUtils.isShowWaitDialog()){
					             DialogUtils.dismissDialog();
					        }
						} else {// 非本地播放
							// 如果播放失败 不显示动画
							playNoDingYue(songJson,songCount,index);
						}
					} else {
						// A failed detail request posts 104 to show the failure toast.
						mHandler.sendEmptyMessage(104);
					}
				}
			});
			albumUtil.getAbumDetails(rp);
		}
		
		/**
		 * Plays on the device currently selected under "devid". If FrameService returns no device,
		 * suc stays false and 104 is posted.
		 */
		private void playNoDingYue(final String songsJson,final String songCount,final int index){
			new Thread(new Runnable() {
				@Override
				public void run() {
					boolean suc=false;
					// 非本地播放
					String deviceId = SharePreferenceDataUtil.getSharedStringData(activity, "devid");
					DeviceDisplay curDeviceInfo=FrameService.getCurrentDevice(deviceId, false);
					if(curDeviceInfo!=null){
						if(playFlag==0){
							// Names are URL-encoded with the single-argument URLEncoder.encode,
							// which uses the platform default charset. An album play starts at the
							// given index with play time 0.
							String preName = URLEncoder.encode(playAlbum.getProviderName());
							String columnName = URLEncoder.encode(playAlbum.getAlbumName());
							suc = DeviceControlImpl.getInstance(curDeviceInfo.getDevice().getDeviceid()).playSpecial(
									playAlbum.getProviderId(), preName, playAlbum.getAlbumId(),
									columnName, songsJson, index , 0,songCount);
							if(suc&&Constants.isLogin&&Constants.userMode!=null){//播放成功 集锦增加积分
								PlayPointsUtil.getPlayPoints(Constants.userMode.getPhone(), playAlbum.getAlbumId(), "0");
							}
							
						}else if(playFlag==1){//大家都在听
							// A history play resumes from the entry's stored index and play time,
							// both parsed with StringToInt.
							String preName = URLEncoder.encode(historyMode.getProviderName());
							String columnName = URLEncoder.encode(historyMode.getColumnName());
							suc = DeviceControlImpl.getInstance(curDeviceInfo.getDevice().getDeviceid()).playSpecial(
									historyMode.getProviderCode(), preName,historyMode.getColumnId(),
									columnName, songsJson, StringToInt(historyMode.getNindex()) , StringToInt(historyMode.getPlayTime()),songCount);
							if(suc&&Constants.isLogin&&Constants.userMode!=null){//播放成功 集锦增加积分
								PlayPointsUtil.getPlayPoints(Constants.userMode.getPhone(), historyMode.getColumnId(), historyMode.getProviderCode());
							}
							
						}
					}
					// The result is reported to mHandler, which runs the animation or shows the
					// toast on the handler's thread.
					if(suc){
						Message msg=new Message();
					    msg.what=103;
					    mHandler.sendMessage(msg);
					}else{
						Message msg=new Message();
					    msg.what=104;
					    mHandler.sendMessage(msg);
					}
				}
			}).start();
			
		}
	    
	    
	  public void startAnimation(View view, int startX, int startY, int endX,
				int endY, long duration) {
			// Passing false to AnimationSet lets each child keep its own interpolator. X moves
			// linearly while Y accelerates, so the icon follows a falling curve. The values are
			// pixel offsets from the view's laid-out position.
			AnimationSet set = new AnimationSet(false);
			TranslateAnimation translateAnimationX = new TranslateAnimation(
					startX, endX, 0f, 0);
			translateAnimationX.setInterpolator(new LinearInterpolator());
			TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0,
					startY, endY);
			// 添加加速
			translateAnimationY.setInterpolator(new AccelerateInterpolator());
			set.addAnimation(translateAnimationY);
			set.addAnimation(translateAnimationX);
			set.setDuration(duration);// 动画持续时间
			set.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					// The listener toggles dj_play rather than the view parameter; the only caller
					// here passes dj_play.
					dj_play.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					dj_play.setVisibility(View.INVISIBLE);
				}
			});
			view.startAnimation(set);
		}
	  
		/**
		 * 获得时光专辑播放数据并播放
		 */
		private void getAlbumTime() {
			String deviceId = SharePreferenceDataUtil.getSharedStringData(
					activity, "devid");
			// With no stored device id, no request is made.
			if (!StringUtils.isEmpty(deviceId)) {
				String url = HttpClentLinkNet.getInstants().getAlbumTimePlay(
						playAlbum.getColumnId(), playAlbum.getAlbumId(),
						deviceId);
				
				HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url,
						new AjaxCallBack() {
							@Override
							public void onLoading(long count, long current) {
								super.onLoading(count, current);
							}

							@Override
							public void onSuccess(Object t) {
								LogUtils.i("------2-------" + t);
								// A null response body leads to no play attempt and no message.
								if (t != null) {
									String json = t.toString();
										Gson gson = new Gson();
										Type type = new TypeToken<AlbumTimeMode>() {
										}.getType();
										AlbumTimeMode jsonBean = gson.fromJson(json, type);
										List<SingleSong> songlist = jsonBean.getSongList();
										String isSub = jsonBean.getIsSubscribe();
										// For isSubscribe "0", the index comes from songIndex,
										// with an empty value giving 0.
										if ("0".equals(isSub)) {//未订阅
											String songCount =jsonBean.getCount();
											String idxStr = jsonBean.getSongIndex();
											int index = 0;
											if (StringUtils.isNotEmpty(idxStr)) {
												index = Integer.valueOf(idxStr);
											}
											String songJson = SongJsonUtil
													.getFiveSongJson(songlist, index);
											// A songIndex of "" gives index 0, which is raised to
											// 1 for the device call; "4" stays 4. The five-song
											// JSON is built before the bump, around the original
											// index.
											if (index == 0) {
												index++;
											}
											playNoDingYue(songJson,songCount,index);
										} else {//已订阅
											// A subscribed album plays by subscription id, off the UI
											// thread; the result comes back through 103 or 104.
											new Thread(new Runnable() {
												@Override
												public void run() {
													String deviceId = SharePreferenceDataUtil.getSharedStringData(activity, "devid");
													// The subscription is played from songIndex with
													// play time 0; the returned boolean picks message
													// 103 or 104.
													mHandler.sendEmptyMessage(DeviceControlImpl.getInstance(deviceId)
															.playDingyueSpecial(jsonBean.getSubscribeId(), Integer.valueOf(jsonBean.getSongIndex()), 0) ? 103 : 104);
												}
											}).start();
										}
									}
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								// A failed time-album request posts 104 to show the failure toast.
								mHandler.sendEmptyMessage(104);
								super.onFailure(t, errorNo, strMsg);
							}
						});
			}

		}
		
		@Override
		public void onResume() {
			super.onResume();
			// Page start here and page end in onPause are paired under the same page name for
			// analytics tracking.
			MobclickAgent.onPageStart("精选");
		}
		
		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPageEnd("精选");
			
		}
		
	    		
}
