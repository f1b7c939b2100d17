/*
 * Shows a paged list of news audio items, grouped into twelve category tabs, under a rotating
 * banner, and starts playback of a chosen item either on the local player or on a remote device.
 * Tab clicks, bottom-of-scroll gestures and list callbacks all end in getNewslist and sendReqGet.
 * These POST the shared classid, and pageIndex for the list, then write the results back into
 * news_list and mainAD on success. Item clicks read news_list and either fill the global Constants
 * playback state or run PlayList1, which builds a JSON window of nearby items for the device. The
 * remaining methods run a password and activation check against the stored device id, shown in
 * dialogs.
 */
package com.dorronor.cn.tingtoutiao;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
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
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.dorronor.cn.CntCenteApp;
import com.dorronor.cn.R;
import com.dorronor.cn.common.CActivity;
import com.dorronor.cn.constant.Constants;
import com.dorronor.cn.http.HttpClentLinkNet;
import com.dorronor.cn.jincai.ScrollViewExtend;
import com.dorronor.cn.log.LogUtils;
import com.dorronor.cn.mode.DeviceDisplay;
import com.dorronor.cn.mode.SingleSong;
import com.dorronor.cn.myplayer.MyPlayer;
import com.dorronor.cn.play.PlayMainActivity;
import com.dorronor.cn.play.PlayPointsUtil;
import com.dorronor.cn.service.FrameService;
import com.dorronor.cn.service.PlayerConstant;
import com.dorronor.cn.setting.PwdParseDataUtil;
import com.dorronor.cn.util.CheckPassWordUtil;
import com.dorronor.cn.util.DeviceState;
import com.dorronor.cn.util.DialogUtils;
import com.dorronor.cn.util.SharePreferenceDataUtil;
import com.dorronor.cn.util.StringUtils;
import com.dorronor.cn.view.BottomView;
import com.dorronor.cn.view.CircleFlowIndicator1;
import com.dorronor.cn.view.DialogShow;
import com.dorronor.cn.view.DrawerMenuView;
import com.dorronor.cn.view.ICallBack;
import com.dorronor.cn.view.PwdInputDialog;
import com.dorronor.cn.view.TopView;
import com.dorronor.cn.view.ViewFlow1;
import com.dorronor.cn.view.pull.XListView1;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that acts as click, list-paging, item-click and raw-touch listener for its own views;
 * most state lives in the fields below and is shared by those callbacks and the network callbacks.
 */
public class TingTouTiaoActivity extends CActivity implements View.OnClickListener,XListView1.IXListViewListener,AdapterView.OnItemClickListener,XListView1.ListViewHandleEvent{
	private XListView1 news_list_view;
	TingtoutiaoAdapter tAdapter;
	View scyt_tabs_custom;
	View scyt_tabs1;
	View scyt_tabs2;
	View scyt_tabs3;
	View scyt_tabs4;
	View scyt_tabs5;
	View scyt_tabs6;
	View scyt_tabs7;
    View scyt_tabs8;
    View scyt_tabs9;
    View scyt_tabs10;
    View scyt_tabs11;
	
	View scyt_tabs_custom_color;
	View scyt_tabs1_color;
	View scyt_tabs2_color;
	View scyt_tabs3_color;
	View scyt_tabs4_color;
	View scyt_tabs5_color;
	View scyt_tabs6_color;
	View scyt_tabs7_color;
	View scyt_tabs8_color;
	View scyt_tabs9_color;
	View scyt_tabs10_color;
	View scyt_tabs11_color;
	
    TextView scyt_tabs_custom_text;
    TextView scyt_tabs1_text;
	TextView scyt_tabs2_text;
	TextView scyt_tabs3_text;
	TextView scyt_tabs4_text;
	TextView scyt_tabs5_text;
	TextView scyt_tabs6_text;
	TextView scyt_tabs7_text;
	TextView scyt_tabs8_text;
	TextView scyt_tabs9_text;
	TextView scyt_tabs10_text;
	TextView scyt_tabs11_text;
	
	
	/**
	 * Not read in this class; the category actually sent to the server is classid.
	 */
	private String columnId="1";
	/**
	 * Category id sent as the "classid" request parameter; each tab overwrites it, and paging,
	 * banner and playback requests all reuse the current value.
	 */
	private String classid = "";
	private ScrollViewExtend scrollView;
	private RelativeLayout tingtoutiao_image_slide;

	//scrollview 滑动
	int moveCount = 0;
	/**
	 * True while the current touch on the list still counts as a tap; handleTouchEvent clears it
	 * once the finger moves more than 10 px vertically.
	 */
	private boolean dj;
	private TopView topView;
	private BottomView bottomView;
	private int tempStartH;
	private int interval;
	private int adNum;

	private int startY;
	private int endX;
	private int endY;
	
	private int zjX;
	private int zjY;
	private boolean playZhuangji;
	private byte upAction;
	private String providerName;
	private String zjName;
	
	private String pwdT;
	private boolean isFirst;
	private PwdInputDialog fdialog;
	protected SlidingMenu side_drawer;
	private boolean isOffLine;
	private DrawerMenuView menu;
	
	private int moveY;
	//轮播广告数据
	private ArrayList<TingtoutiaoItem> mainAD;
	CircleFlowIndicator1 flowIndicator;
	ViewFlow1 vflow;
	/**
	 * Current page sent as "curpage"; starts at 1, goes up on load-more and bottom scroll, down on
	 * refresh, and is reset to 1 by every click handled in onClick.
	 */
	private int pageIndex;
	private DeviceDisplay dd;
	/**
	 * pressIndex holds the clicked list position; PlayList1.onPreExecute reads it, so it must be
	 * set before the task is executed.
	 */
	private int startX,pressIndex;
	
	private DisplayMetrics dm;
	/**
	 * JSON song window built on the UI thread in PlayList1.onPreExecute and read later in
	 * doInBackground.
	 */
	private String songsJson="";
	
	private PwdInputDialog dialog = null;
	private String providerCode;
	private int playTime;
	private ImageView dj_play;
	private String songCount;
	private String devId;
	/**
	 * One-based index of the last SingleSong built in onItemClick.
	 */
	int curIndex=0;
	private LinearLayout loadFailLly;
	/**
	 * Backing list of the adapter; it is always mutated in place (clear and addAll), so the
	 * adapter keeps the same reference.
	 */
	ArrayList<TingtoutiaoItem> news_list = new ArrayList<TingtoutiaoItem>();
	/**
	 * Timeout callback with an empty body, so a loading timeout changes nothing on this screen.
	 */
	public class LoadingTimeOutImpl implements DialogUtils.LoadingTimeOut {
		@Override
		public void loadTimeout() {
		
		}
	}
	
	/**
	 * Builds the screen: default state first, then view lookup and listeners, then the device
	 * lookup, and finally the first list and banner requests for category "71", the same id the
	 * custom tab uses.
	 */
	@Override
	protected void LoadFram() {
		dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Target point 50 px in from the right edge and 20 px from the top, e.g. 1030 on a 1080 px
		// wide screen.
		endX= dm.widthPixels-50;
		endY=20;
		playZhuangji=false;
		upAction=-1;
		pageIndex=1;
		// Marks the first creation; onResume flips it to false, so the sliding menu is built here
		// once and rebuilt only on later resumes.
		isFirst=true;
		songCount="20";
		classid = "71";
		playTime=0;
		providerCode="280"; 
		providerName="听头条";
		zjName = "";
		pwdT="";
		setContentView(R.layout.tingtoutiao_layout);
		scyt_tabs_custom = findViewById(R.id.scyt_tabs_custom);
		scyt_tabs1 = findViewById(R.id.scyt_tabs1);
		scyt_tabs2 = findViewById(R.id.scyt_tabs2);
		scyt_tabs3 = findViewById(R.id.scyt_tabs3);
		scyt_tabs4 = findViewById(R.id.scyt_tabs4);
		scyt_tabs5 = findViewById(R.id.scyt_tabs5);
		scyt_tabs6 = findViewById(R.id.scyt_tabs6);
		scyt_tabs7 = findViewById(R.id.scyt_tabs7);
		scyt_tabs8 = findViewById(R.id.scyt_tabs8);
		scyt_tabs9 = findViewById(R.id.scyt_tabs9);
		scyt_tabs10 = findViewById(R.id.scyt_tabs10);
		scyt_tabs11 = findViewById(R.id.scyt_tabs11);
		
		scyt_tabs_custom.setOnClickListener(this);
		scyt_tabs1.setOnClickListener(this);
		scyt_tabs2.setOnClickListener(this);
		scyt_tabs3.setOnClickListener(this);
		scyt_tabs4.setOnClickListener(this);
		scyt_tabs5.setOnClickListener(this);
		scyt_tabs6.setOnClickListener(this);
		scyt_tabs7.setOnClickListener(this);
		scyt_tabs8.setOnClickListener(this);
		scyt_tabs9.setOnClickListener(this);
		scyt_tabs10.setOnClickListener(this);
		scyt_tabs11.setOnClickListener(this);
		
		scyt_tabs_custom_color=findViewById(R.id.scyt_tabs_custom_color);
		scyt_tabs1_color=findViewById(R.id.scyt_tabs1_color);
		scyt_tabs2_color=findViewById(R.id.scyt_tabs2_color);
		scyt_tabs3_color=findViewById(R.id.scyt_tabs3_color);
		scyt_tabs4_color=findViewById(R.id.scyt_tabs4_color);
		scyt_tabs5_color=findViewById(R.id.scyt_tabs5_color);
		scyt_tabs6_color=findViewById(R.id.scyt_tabs6_color);
		scyt_tabs7_color=findViewById(R.id.scyt_tabs7_color);
		scyt_tabs8_color=findViewById(R.id.scyt_tabs8_color);
		scyt_tabs9_color=findViewById(R.id.scyt_tabs9_color);
		scyt_tabs10_color=findViewById(R.id.scyt_tabs10_color);
		scyt_tabs11_color=findViewById(R.id.scyt_tabs11_color);
		
		scyt_tabs_custom_text=(TextView) findViewById(R.id.scyt_tabs_custom_text);
		scyt_tabs1_text=(TextView) findViewById(R.id.scyt_tabs1_text);
		scyt_tabs2_text=(TextView) findViewById(R.id.scyt_tabs2_text);
		scyt_tabs3_text=(TextView) findViewById(R.id.scyt_tabs3_text);
		scyt_tabs4_text=(TextView) findViewById(R.id.scyt_tabs4_text);
		scyt_tabs5_text=(TextView) findViewById(R.id.scyt_tabs5_text);
		scyt_tabs6_text=(TextView) findViewById(R.id.scyt_tabs6_text);
		scyt_tabs7_text=(TextView) findViewById(R.id.scyt_tabs7_text);
		scyt_tabs8_text=(TextView) findViewById(R.id.scyt_tabs8_text);
		scyt_tabs9_text=(TextView) findViewById(R.id.scyt_tabs9_text);
		scyt_tabs10_text=(TextView) findViewById(R.id.scyt_tabs10_text);
		scyt_tabs11_text=(TextView) findViewById(R.id.scyt_tabs11_text);
		loadFailLly = (LinearLayout) findViewById(R.id.load_fail_lly);
		loadFailLly.setOnClickListener(this);
		bottomView = (BottomView) findViewById(R.id.tintoutiao_bottom_view);
		// Home and back in the bottom bar both just close this activity; search and share do
		// nothing.
		bottomView.setFlag(1004);
		bottomView.setCallback(new BottomView.BottomCallBack() {
			
			@Override
			public void onSearchClick() {
			
			}
			
			@Override
			public void onHomeClick() {
				finish();
			}
			
			@Override
			public void onBackClick() {
				finish();
			}
			@Override
			public void onShareClick() {
				
			}
		});
		tingtoutiao_image_slide=(RelativeLayout) findViewById(R.id.tingtoutiao_image_slide);
		scrollView=(ScrollViewExtend) findViewById(R.id.tingtt_scrollView);
		news_list_view = (XListView1) findViewById(R.id.news_list);
		news_list_view.setPullLoadEnable(true);
		// Pull-to-refresh is turned off, so paging forward comes from load-more and from the
		// scroll-view bottom check below.
		news_list_view.setPullRefreshEnable(false);
		news_list_view.setXListViewListener(this,2);
		news_list_view.setFocusable(true);
		news_list_view.setLVHE(this);
		news_list_view.setNoreset(false);
		news_list_view.setOnItemClickListener(this);
		// Detects a finished drag that ends at the bottom of the outer scroll view and loads the
		// next page. MOVE events are counted so that a plain tap (DOWN then UP with no MOVE) never
		// triggers a load.
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				 switch(event.getAction()){ 
                 case MotionEvent.ACTION_MOVE: 
                 moveCount++;
                 break;     
     			}
     			// The counter is reset on every qualifying UP so that each drag can trigger at
     			// most one page load.
     			if (event.getAction() == MotionEvent.ACTION_UP && moveCount > 0) {
     				moveCount = 0;
     					
     				ScrollView scrollView = (ScrollView)v;
     				View contentView = scrollView.getChildAt(0);
     				
     				// Bottom test: the visible bottom edge (scrollY + height) reaches the content
     				// height, e.g. scrollY 1200 + height 800 >= content 2000 counts as the bottom.
     				int scrollY = v.getScrollY();
     				int height = v.getHeight();
     				int scrollViewMeasuredHeight = scrollView.getChildAt(0).getMeasuredHeight();
     				
     				//滑動到底部
     				if (scrollY + height >= scrollViewMeasuredHeight) {
     					System.out.println("滑动到了底部 scrollY=" + scrollY);
     					System.out.println("滑动到了底部 height=" + height);
     					System.out.println("滑动到了底部 scrollViewMeasuredHeight=" + scrollViewMeasuredHeight );
     					// The page counter is advanced before the request and copied to
     					// Constants.curPageIndex so other screens can see which page is showing.
     					pageIndex++;
     					getNewslist(classid,pageIndex);
     					Constants.curPageIndex=pageIndex;
     				}
     			}
				// Returning false leaves the event to the ScrollView, so normal scrolling still
				// works.
				return false;
			}
		});
		
		
		
		// A missing device or one reported offline both leave isOffLine true.
		devId=SharePreferenceDataUtil.getSharedStringData(this, "devid");
		dd = FrameService.getCurrentDevice(devId, false);
		if(dd != null) {
			isOffLine = dd.isOffLine();
		}else {
			isOffLine = true;
		}
		// The adapter is bound to news_list before the first request, so a later
		// notifyDataSetChanged redraws the same list.
		tAdapter=new TingtoutiaoAdapter(TingTouTiaoActivity.this, news_list);
		news_list_view.setAdapter(tAdapter);
		getNewslist(classid,pageIndex);
		sendReqGet(classid);
		// The drawer is only built when DrawerMenuView returns an instance; otherwise side_drawer
		// stays null and the menu and back-key code skip it.
		if(isFirst){
			menu=DrawerMenuView.getInstants();
			if(menu!=null){
				initSlidingMenu(false);
			}
		}
	
	}
	
	/**
	 * reload is false on first build and true from onResume on later visits.
	 */
	protected  void initSlidingMenu(boolean reload) {
		side_drawer =  menu.initSlidingMenu(this,reload,false);
	}
	
    /**
     * Back closes an open primary or secondary drawer and consumes the key; otherwise it falls
     * through to the default handling, which finishes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
    		if(side_drawer != null && (side_drawer.isMenuShowing() || side_drawer.isSecondaryMenuShowing())) {
    			side_drawer.showContent();
    			return true;
    		}
    	}else if(keyCode == KeyEvent.KEYCODE_MENU) {
    		// The hardware menu key is consumed so it has no effect here.
    		return true;
    	}
    	return super.onKeyDown(keyCode, event);
    }
	/**
	 * Every click resets paging to page 1 before dispatch, so a tab switch or retry always starts
	 * from the first page.
	 */
	@Override
	public void onClick(View v) {
		pageIndex=1;
		switch(v.getId()){
		// Retry area shown after a failed list load: it reissues both requests for the current
		// classid and shows the banner again.
		case R.id.load_fail_lly:
			sendReqGet(classid);
			getNewslist(classid, pageIndex);
			tingtoutiao_image_slide.setVisibility(View.VISIBLE);
			break;
		// Each tab case follows the same pattern: clear all tab highlights, colour this tab red,
		// set its category id, keep its label as zjName for playback metadata, then request the
		// banner and page 1.
		case R.id.scyt_tabs_custom:
			// Must run before the red colours are set, since it repaints every tab, including the
			// one just clicked.
			InitScrollView();
			scyt_tabs_custom_color.setBackgroundColor(getResources().getColor(R.color.red));
			scyt_tabs_custom_text.setTextColor(getResources().getColor(R.color.red));
			classid="71";
			tingtoutiao_image_slide.setVisibility(View.VISIBLE);
			zjName=scyt_tabs_custom_text.getText().toString();
			sendReqGet(classid);
			getNewslist(classid,pageIndex);
			break;
		case R.id.scyt_tabs1:
			InitScrollView();
			scyt_tabs1_color.setBackgroundColor(getResources().getColor(R.color.red));
			scyt_tabs1_text.setTextColor(getResources().getColor(R.color.red));
			classid="72";
			tingtoutiao_image_slide.setVisibility(View.VISIBLE);
			zjName=scyt_tabs1_text.getText().toString();
			sendReqGet(classid);
			getNewslist(classid,pageIndex);
			break;
		case R.id.scyt_tabs2:
			InitScrollView();
			scyt_tabs2_color.setBackgroundColor(getResources().getColor(R.color.red));
			scyt_tabs2_text.setTextColor(getResources().getColor(R.color.red));
			classid="299";
			tingtoutiao_image_slide.setVisibility(View.VISIBLE);
			zjName=scyt_tabs2_text.getText().toString();
			sendReqGet(classid);
			getNewslist(classid,pageIndex);
			break;
		case R.id.scyt_tabs3:
			InitScrollView();
			scyt_tabs3_color.setBackgroundColor(getResources().getColor(R.color.red));
			scyt_tabs3_text.setTextColor(getResources().getColor(R.color.red));
			classid="231";
			sendReqGet(classid);
			getNewslist(classid,pageIndex);
			tingtoutiao_image_slide.setVisibility(View.VISIBLE);
			zjName=scyt_tabs3_text.getText().toString();
			break;
		case R.id.scyt_tabs4:
			InitScrollView();
			scyt_tabs4_color.setBackgroundColor(getResources().getColor(R.color.red));
			scyt_tabs4_text.setTextColor(getResources().getColor(R.color.red));
			classid="232";
			sendReqGet(classid);
			getNewslist(classid,pageIndex);
			tingtoutiao_image_slide.setVisibility(View.VISIBLE);
			zjName=scyt_tabs4_text.getText().toString();
			break;
		case R.id.scyt_tabs5:
			InitScrollView();
			scyt_tabs5_color.setBackgroundColor(getResources().getColor(R.color.red));
			scyt_tabs5_text.setTextColor(getResources().getColor(R.color.red));
			classid="279";
			tingtoutiao_image_slide.setVisibility(View.VISIBLE);
			zjName=scyt_tabs5_text.getText().toString();
			sendReqGet(classid);
			getNewslist(classid,pageIndex);
			break;
		case R.id.scyt_tabs6:
			InitScrollView();
			scyt_tabs6_color.setBackgroundColor(getResources().getColor(R.color.red));
			scyt_tabs6_text.setTextColor(getResources().getColor(R.color.red));
			classid="290";
			tingtoutiao_image_slide.setVisibility(View.VISIBLE);
			zjName=scyt_tabs6_text.getText().toString();
			sendReqGet(classid);
			getNewslist(classid,pageIndex);
			break;
		case R.id.scyt_tabs7:
			InitScrollView();
			scyt_tabs7_color.setBackgroundColor(getResources().getColor(R.color.red));
			scyt_tabs7_text.setTextColor(getResources().getColor(R.color.red));
			classid="445";
			tingtoutiao_image_slide.setVisibility(View.VISIBLE);
			zjName=scyt_tabs7_text.getText().toString();
			sendReqGet(classid);
			getNewslist(classid,pageIndex);
			break;
		case R.id.scyt_tabs8:
			InitScrollView();
			scyt_tabs8_color.setBackgroundColor(getResources().getColor(R.color.red));
			scyt_tabs8_text.setTextColor(getResources().getColor(R.color.red));
			classid="446";
			tingtoutiao_image_slide.setVisibility(View.VISIBLE);
			zjName=scyt_tabs8_text.getText().toString();
			sendReqGet(classid);
			getNewslist(classid,pageIndex);
			break;
		case R.id.scyt_tabs9:
			InitScrollView();
			scyt_tabs9_color.setBackgroundColor(getResources().getColor(R.color.red));
			scyt_tabs9_text.setTextColor(getResources().getColor(R.color.red));
			classid="448";
			tingtoutiao_image_slide.setVisibility(View.VISIBLE);
			zjName=scyt_tabs9_text.getText().toString();
			sendReqGet(classid);
			getNewslist(classid,pageIndex);
			break;
		case R.id.scyt_tabs10:
			InitScrollView();
			scyt_tabs10_color.setBackgroundColor(getResources().getColor(R.color.red));
			scyt_tabs10_text.setTextColor(getResources().getColor(R.color.red));
			classid="449";
			tingtoutiao_image_slide.setVisibility(View.VISIBLE);
			zjName=scyt_tabs10_text.getText().toString();
			sendReqGet(classid);
			getNewslist(classid,pageIndex);
			break;
		case R.id.scyt_tabs11:
			InitScrollView();
			scyt_tabs11_color.setBackgroundColor(getResources().getColor(R.color.red));
			scyt_tabs11_text.setTextColor(getResources().getColor(R.color.red));
			classid="343";
			tingtoutiao_image_slide.setVisibility(View.VISIBLE);
			zjName=scyt_tabs11_text.getText().toString();
			sendReqGet(classid);
			getNewslist(classid,pageIndex);
			break;
		}
	}
	/**
	 * Binds the top bar menu button to toggle the drawer; it does nothing while side_drawer is
	 * null.
	 */
	@Override
	protected void InitView() {
		topView = (TopView) findViewById(R.id.tingtoutiao_top_view);
		topView.setCallBack(new TopView.TopCallBack() {
			
			@Override
			public void onMenueClick() {
				if(side_drawer != null) {
					if(side_drawer.isMenuShowing()){
						side_drawer.showContent();
					}else{
						side_drawer.showMenu();
					}
				}
			}
		});
	}
	
	/**
	 * Paints every tab's underline white and its label grey so that onClick can then highlight
	 * exactly one tab.
	 */
	public void InitScrollView(){
		scyt_tabs_custom_color.setBackgroundColor(getResources().getColor(R.color.white));
		scyt_tabs1_color.setBackgroundColor(getResources().getColor(R.color.white));
		scyt_tabs2_color.setBackgroundColor(getResources().getColor(R.color.white));
		scyt_tabs3_color.setBackgroundColor(getResources().getColor(R.color.white));
		scyt_tabs4_color.setBackgroundColor(getResources().getColor(R.color.white));
		scyt_tabs5_color.setBackgroundColor(getResources().getColor(R.color.white));
		scyt_tabs6_color.setBackgroundColor(getResources().getColor(R.color.white));
		scyt_tabs7_color.setBackgroundColor(getResources().getColor(R.color.white));
		scyt_tabs8_color.setBackgroundColor(getResources().getColor(R.color.white));
		scyt_tabs9_color.setBackgroundColor(getResources().getColor(R.color.white));
		scyt_tabs10_color.setBackgroundColor(getResources().getColor(R.color.white));
		scyt_tabs11_color.setBackgroundColor(getResources().getColor(R.color.white));
		
		scyt_tabs_custom_text.setTextColor(getResources().getColor(R.color.c_d5d5d5));
		scyt_tabs1_text.setTextColor(getResources().getColor(R.color.c_d5d5d5));
		scyt_tabs2_text.setTextColor(getResources().getColor(R.color.c_d5d5d5));
		scyt_tabs3_text.setTextColor(getResources().getColor(R.color.c_d5d5d5));
		scyt_tabs4_text.setTextColor(getResources().getColor(R.color.c_d5d5d5));
		scyt_tabs5_text.setTextColor(getResources().getColor(R.color.c_d5d5d5));
		scyt_tabs6_text.setTextColor(getResources().getColor(R.color.c_d5d5d5));
		scyt_tabs7_text.setTextColor(getResources().getColor(R.color.c_d5d5d5));
		scyt_tabs8_text.setTextColor(getResources().getColor(R.color.c_d5d5d5));
		scyt_tabs9_text.setTextColor(getResources().getColor(R.color.c_d5d5d5));
		scyt_tabs10_text.setTextColor(getResources().getColor(R.color.c_d5d5d5));
		scyt_tabs11_text.setTextColor(getResources().getColor(R.color.c_d5d5d5));
	}
	/**
	 * POSTs classid and page number to the news-list URL and, on success, replaces the list
	 * contents with the parsed page. Each page replaces the earlier one instead of being appended.
	 */
	public void getNewslist(String classid, int pageIndex) {
		String url = HttpClentLinkNet.getInstants().getNewsList();
		AjaxParams params = new AjaxParams();
		String curpage= String.valueOf(pageIndex);
		params.put("classid", classid);
		params.put("curpage", curpage);
		LogUtils.i("-------newslist--params---------" + params);
		LogUtils.i("-------newslist--url---------" + url);
		AjaxCallBack<Object> callback = new AjaxCallBack<Object>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				// String.valueOf turns a null response into the text "null", so the null check
				// below uses t and not str.
				String str=String.valueOf(t);
				// A null response hides the list and shows the retry area that onClick handles.
				if(t==null){
					Log.i("luo111", "新闻列表返回*****null... ");
					news_list_view.setVisibility(View.GONE);
					loadFailLly.setVisibility(View.VISIBLE);
				}else{
				     LogUtils.i("-----获取新闻列表--- " + str);
				     if (StringUtils.isNotEmpty(str)) {
				    	    // An empty or unparsable page leaves the current list and visibility
				    	    // unchanged.
				    	    ArrayList<TingtoutiaoItem> result = new NewsListUtil().parseNewsListData(str);
				    	   if(result != null && result.size() > 0){
				    		   // The list is cleared and refilled in place so the adapter's
				    		   // reference stays valid.
				    		   news_list.clear();
				    		   news_list.addAll(result);
				    		   news_list_view.setVisibility(View.VISIBLE);
				    		   loadFailLly.setVisibility(View.GONE);
				    		   tAdapter.notifyDataSetChanged();
				    		  // Height is recomputed after every data change, because the list's
				    		  // layout height is fixed to its content.
				    		  setListViewHeightBasedOnChildren(news_list_view);
	     				     }
			             }
				}
			}

		
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Failures only call the base handler; the screen keeps whatever list it already
				// had.
				super.onFailure(t, errorNo, strMsg);
			}
		};
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url,params,callback);
	  
	}

	/**
	 * Sets the list's layout height to the sum of every row's height plus the dividers between
	 * rows, so the list is laid out at full content height instead of scrolling by itself. For
	 * example, 3 rows of 100 px with a 2 px divider give 300 + 2*2 = 304 px.
	 */
	public static void setListViewHeightBasedOnChildren(XListView1  listView) {  
	    // 获取ListView对应的Adapter  
	    ListAdapter listAdapter = listView.getAdapter();   
	    if (listAdapter == null) {  
	        // pre-condition  
	        return;  
	    }
	    int totalHeight = 0;  
	    for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目  
	        // Each row is built fresh and measured with measure(0, 0), that is with unspecified
	        // size, so the sum reflects each row's natural height.
	        View listItem = listAdapter.getView(i, null, listView);  
	        listItem.measure(0, 0); // 计算子项View 的宽高  
	        totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度  
	    }  
	    ViewGroup.LayoutParams params = listView.getLayoutParams();  
	    // Dividers appear only between rows, hence count - 1.
	    params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
	    //  listView.getDividerHeight()获取子项间分隔符占用的高度  
	    // params.height最后得到整个ListView完整显示需要的高度  
	    listView.setLayoutParams(params);  
	}  
	/**
	 * Binds the parsed banner items to the ViewFlow1 carousel with its dot indicator and starts
	 * auto-rotation.
	 */
	private void loadAdData(){
		side_drawer.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);  
		// The second call overrides the first, so the drawer ends in TOUCHMODE_NONE and drags on
		// the content no longer open it.
		side_drawer.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);  
		adNum=mainAD.size();
		vflow = (ViewFlow1) findViewById(R.id.tingtoutiao_ad);
		
		flowIndicator = (CircleFlowIndicator1) findViewById(R.id.tingtoutiao_cfi);
		vflow.setAdapter(new TingTTAdAdapter(this,mainAD));
		// Side buffer and the start position are both tied to the number of banner items.
		vflow.setmSideBuffer(adNum); 
		vflow.setFlowIndicator(flowIndicator);
		vflow.setTimeSpan(4500);
		// Starts at a position that is a multiple of adNum, e.g. 5 banners give 5000.
		vflow.setSelection(adNum * 1000);
		vflow.startAutoFlowTimer();
		vflow.setFocusable(true);
		vflow.setFocusableInTouchMode(true);
		vflow.requestFocus();
	}
	/**
	 * Requests banner items for the given category; a non-empty response goes to parseTingTTData,
	 * and failures are only logged.
	 */
	public void sendReqGet(String columnId) {
		String url = HttpClentLinkNet.getInstants().getNewsBanner();
		AjaxParams params = new AjaxParams();
		params.put("classid", columnId);
		LogUtils.i("-----获取banner,params--- " + params);
		AjaxCallBack<Object> callback = new AjaxCallBack<Object>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				String result = String.valueOf(t);
				// A null response becomes the text "null", which is not empty, so it is still
				// passed on to the parser.
				if(!StringUtils.isEmpty(result)){
					parseTingTTData(result);
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.e("error", "加载听头条banner出错...");
				super.onFailure(t, errorNo, strMsg);
			}
		};
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url,params,callback);
	  
	}
	
	
	/**
	 * Banner data uses the same parser as the news list; the result replaces mainAD and the
	 * carousel is rebuilt at once.
	 */
	private void parseTingTTData(String str) {
		ArrayList<TingtoutiaoItem> result = new NewsListUtil().parseNewsListData(str);
		mainAD = result;
		loadAdData();
			
	}
	/**
	 * Steps back one page when the current page is above 1; on page 1 it only shows the banner.
	 */
	@Override
	public void onRefresh(int id) {
		tingtoutiao_image_slide.setVisibility(View.VISIBLE);
		if (pageIndex>1) {
			pageIndex--;
			upAction = 1;
			getNewslist(classid, pageIndex);
		}
	}
	/**
	 * Classifies a list touch as tap or drag: DOWN records the start point, MOVE beyond 10 px
	 * vertically marks a drag, and UP after a tap stores interval + startY in tempStartH.
	 */
	@Override
	public void handleTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			dj=true;
			startX = (int) event.getX();
			startY = (int) event.getY();
		}

		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			moveY=(int) event.getY();
			// Only vertical movement is tested; horizontal movement never cancels the tap flag.
			if (Math.abs(moveY-startY)>10) {
				dj=false;
			}
		}

		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (dj) {
				// interval is never assigned in this class, so this stores startY plus its default
				// of 0.
				tempStartH=interval+startY;
			}

		}
		
	}
	/**
	 * Starts playback of the clicked item. With the local-play device id it builds a full playlist
	 * and plays at once; otherwise it sends a song window to the device in the background. In both
	 * cases it then opens PlayMainActivity with the category id.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		Intent intent = new Intent(this, PlayMainActivity.class);
		// Nothing at all happens, not even opening the player screen, when the device state check
		// fails.
		if (DeviceState.isDeviceState(this)){
			pressIndex = pos;
			playZhuangji=false;
			String dId = SharePreferenceDataUtil.getSharedStringData(this, "devid");
			// The local-play flag in the stored device id chooses the in-app MyPlayer path over
			// the device path.
			if (dId.equals(Constants.LOCAL_PLAY_FLAG)) {
				SharePreferenceDataUtil.setSharedStringData(this, "type", "2");
				if (news_list != null && news_list.size() > 0) {
					List<SingleSong> songlist = new ArrayList<SingleSong>();
					if(songlist == null){
						 Toast.makeText(this, "播放失败", Toast.LENGTH_SHORT).show();
					}else{
						for (int i = 0; i < news_list.size(); i++) {
							SingleSong song = new SingleSong();
							// Song indexes are one-based: list entry 0 gets index "1".
							curIndex=i+1;
							song.setAlbumId(news_list.get(i).getId());
							song.setAlbumName(news_list.get(i).getTitle());
							song.setFavoriteId(news_list.get(i).getId());
							song.setFavorite(true);
							song.setIndex(String.valueOf(curIndex));
							song.setProviderCode("280");
							song.setProviderName(providerName);
							song.setPlayUrl(news_list.get(i).getRecord_64());
							song.setSongName(news_list.get(i).getTitle());
							song.setSongId(news_list.get(i).getId());
							songlist.add(i,song);
						}
						Constants.curSongList.clear();
						Constants.curSongList.addAll(songlist);
						// pos is used one-based against the zero-based list, e.g. pos 3 selects
						// songlist.get(2), the song whose index is "3".
						Constants.curSong=Constants.curSongList.get(pos-1);
						Constants.curColumnId=classid;
						Constants.curColumnName=zjName;
						Constants.curProCode=providerCode;
						Constants.curProName=providerName;
						Constants.curPlayLogo=Constants.TingTTLogoUrl;
						Constants.curSongUrl=news_list.get(pos-1).getRecord_64();
						Constants.curSongName=news_list.get(pos-1).getTitle();
						Constants.curPlayMode=PlayerConstant.PLAY_LIST_MODE;
						Constants.curSoundBox.setIndex(Constants.curSong.getIndex());
						// All Constants fields must be filled before mPlay, since the player reads
						// the current song, list and mode from them.
						MyPlayer.getInstance(this).mPlay();
					}
					
				}
			} else {
				intent.putExtra("zjId", classid);
				intent.putExtra("pCode", providerCode);
				// pressIndex was set above, so onPreExecute builds the window around this
				// position; pos and playTime (0) become the index and playTime arguments of
				// playSpecial.
				new PlayList1().execute(pos,playTime);
			}
			intent.putExtra("zjId", classid);
			startActivity(intent);	
		}
	
	}
	
	
	/**
	 * Sends a short playlist to the remote device off the UI thread. The JSON is built on the UI
	 * thread first, then the device call runs in doInBackground, and the result is shown in
	 * onPostExecute.
	 */
	public class PlayList1 extends AsyncTask<Integer, Void, Boolean> {
		/**
		 * 执行在界面线程
		 */
		@Override
		protected void onPreExecute() {
				// Builds {"con":[ ... ]} from a window of news_list around the pressed item.
				songsJson = "{\"con\":[";
				LogUtils.i("------------"+pressIndex);
				// At position 0 the first three entries are sent, or all of them when the list has
				// three or fewer.
				if (pressIndex == 0) {
					try {
						if (news_list.size() > 3) {
							for (int i = 0; i < 3; i++) {
								TingtoutiaoItem ss = news_list.get(i);
								if (i != 2) {
									songsJson = songsJson + genJsonStr(ss) + ",";
								} else {
									songsJson = songsJson + genJsonStr(ss) + "]}";
								}
							}
						} else {
						
							for (int i = 0; i < news_list.size(); i++) {
								TingtoutiaoItem ss = news_list.get(i);
								if (i != news_list.size() - 1) {
									songsJson = songsJson + genJsonStr(ss) + ",";
								} else {
									songsJson = songsJson + genJsonStr(ss) + "]}";
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// For pressIndex > 0 the pressed entry is news_list[pressIndex-1], and up to
					// two entries on each side are added. For example, pressIndex 5 with 20
					// entries gives indexes 2,3,4,5,6, and only the last is followed by "]}".
					try {
						
						if (pressIndex-2 - 1 >= 0) {
							songsJson = songsJson
									+ genJsonStr(news_list.get(pressIndex -2 - 1)) + ",";
						}
					
						if (pressIndex-1 - 1 >= 0) {
							songsJson = songsJson
									+ genJsonStr(news_list.get(pressIndex -1 - 1)) + ",";
						}
						// When the pressed entry is the last one (pressIndex == size) the array
						// closes here and the two blocks below add nothing.
						if (pressIndex - 1 >= 0) {
							if (pressIndex == news_list.size()) {
								songsJson = songsJson+ genJsonStr(news_list.get(pressIndex - 1))+ "]}";
							} else {
								songsJson = songsJson+ genJsonStr(news_list.get(pressIndex - 1))+ ",";
							}
						}
							
						// Adds the entry after the pressed one and closes the array if it is the
						// final entry, e.g. pressIndex 19 of 20 closes on index 19.
						if(pressIndex!=news_list.size()){
								if(pressIndex + 1 ==news_list.size()){
									songsJson = songsJson + genJsonStr(news_list.get(pressIndex)) + "]}";
								}else{
									songsJson = songsJson + genJsonStr(news_list.get(pressIndex)) + ",";
								}
								
								
							}
							// Adds the second entry after the pressed one as the closing element,
							// provided it exists.
							if(pressIndex+1<=news_list.size()){
								if(pressIndex + 1!=news_list.size()){
									songsJson = songsJson + genJsonStr(news_list.get(pressIndex +1)) + "]}";
								}
							}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			super.onPreExecute();
			LogUtils.i("-------songsJson-------" + songsJson.toString());
		}
		/**
		 * 执行在线程池
		 */
		//index playTime
		@Override
		protected Boolean doInBackground(Integer... params) {
			// false is returned whenever no device is found or the device call throws.
			boolean suc = false;
			String deviceId = SharePreferenceDataUtil.getSharedStringData(
					TingTouTiaoActivity.this, "devid");
			// Reloads the device by the stored id on the background thread, not the one looked up
			// in LoadFram.
			device = FrameService
					.getCurrentDevice(deviceId, false);

			if (device != null && device.getDevice() != null) {
				String pN = "";
				String zN = "";  
				try {
					// Provider and category names are URL-encoded before being passed to the
					// device; if encoding fails they stay empty strings.
					pN = URLEncoder.encode(providerName, "utf-8");
					zN = URLEncoder.encode(zjName, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (news_list != null ) {
					try {
						
						// Count is sent as the fixed "20".
						suc = DeviceControlImpl
								.getInstance(device.getDevice().getDeviceid())
								.playSpecial(providerCode, pN,
										classid,//zjId
										zN,//zjName
										songsJson,//songList
										params[0],//index
										params[1],//playTime
										"20");//count
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return suc;
		}

		/**
		 * On success it records "type" = "2", reports play points for a logged-in user and redraws
		 * the list; on failure it shows a message. Either way any wait dialog is closed.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			
			if (result) {
			
				SharePreferenceDataUtil.setSharedStringData(TingTouTiaoActivity.this,
						"type", "2");
				
				// Points are only reported when a user is logged in and has a user model.
				if (Constants.isLogin && Constants.userMode != null) {
					PlayPointsUtil.getPlayPoints(Constants.userMode.getPhone(),classid,"0");
				}
				if (news_list != null) {
					tAdapter.notifyDataSetChanged();
					setListViewHeightBasedOnChildren(news_list_view);
				}
			}else {
				DialogShow.showMessage(TingTouTiaoActivity.this,"播放失败");
				Log.i("luohl", "播放专辑失败...");
			}
			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Serialises one item for the songsJson array; the title is URL-encoded, and id and index are
	 * written without quotes, so the output is valid JSON only when they are numeric.
	 */
	public String genJsonStr(TingtoutiaoItem ss) {
		String tempN = "";
		try {
			tempN = URLEncoder.encode(ss.getTitle(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String reStr = "{";
		// The play URL and picture URL are inserted as they are, without encoding.
		reStr += "\"songId\":" + ss.getId() + ",\"index\":" + ss.getIndex()
				+ ",\"songName\":\"" + tempN + "\",\"playUrl\":\""
				+ ss.getRecord_64() + "\",\"picUrl\":\"" + ss.getTitlepic() + "\"}";
		return reStr;
	}
	
	/**
	 * Formats the playback parameters as newline-separated key:value lines from the current
	 * provider, category and count fields.
	 */
	public String genParamper(String json, String index, String ptime) {
		
		String re = "providerCode:" +providerCode
				+ "\nproviderName:" + providerName 
				+ "\ncolumnId:"+ classid+ "\ncolumnName:" + zjName + "\ncount:"+ songCount 
				+ "\nsongList:" + json + "\nindex:" + index+ "\nplayTime:" + ptime 
				+ "\n";
		return re;
	}
	/**
	 * Registers this screen under the activity id that the application keeps for
	 * "TingTouTiaoActivity".
	 */
	@Override
	protected void setId() {
		id = CntCenteApp.getApplication().getActivityId("TingTouTiaoActivity");
		
	}
	
	
	@Override
	public void finish() {
		super.finish();
		Log.i("luo111", "TingTouTiaoActivity finish()...");
	}
	
	/**
	 * Reads "rt" and "des" from a JSON reply into a map; returns null if the text is not JSON or
	 * either key is missing, because getString throws for a missing key.
	 */
	private Object parsePingDao(String str){
		HashMap<String, String> map = null;
		try {
			JSONObject jobj = new JSONObject(str);
			map = new HashMap<String, String>();
			map.put("rt", jobj.getString("rt"));
			map.put("des", jobj.getString("des"));
		} catch (JSONException e) {
			e.printStackTrace();
			map = null;
		}
		return map;
	}
	
	/**
	 * Runs the channel sync for the stored devId on a new thread so the network call stays off the
	 * UI thread.
	 */
	private void DyDataSync() {
		new Thread(new Runnable() {
			public void run() {
				DeviceControlImpl.getInstance(devId).setChannelSync();
			}
		}).start();
	}
	/**
	 * Same rt/des extraction as parsePingDao, with null on any JSON error.
	 */
	private Object parseCancelDingYue(String str){
		HashMap<String, String> map = null;
		try {
			JSONObject jobj = new JSONObject(str);
			map = new HashMap<String, String>();
			map.put("rt", jobj.getString("rt"));
			map.put("des", jobj.getString("des"));
		} catch (JSONException e) {
			e.printStackTrace();
			map = null;
		}
		return map;
	}
	/**
	 * Moves the view along a curve: X moves linearly while Y accelerates, both over the same
	 * duration. dj_play is shown for the length of the animation.
	 */
	public void startAnimation(View view,int StartX,int StartY,int ToX,int ToY,long time){   
		
		 // false keeps each animation's own interpolator instead of sharing one across the set.
		 AnimationSet set=new AnimationSet(false);
         TranslateAnimation translateAnimationX =new TranslateAnimation(StartX,ToX,0, 0);
         translateAnimationX.setInterpolator(new LinearInterpolator());
         TranslateAnimation translateAnimationY =new TranslateAnimation(0,0,StartY, ToY);
         translateAnimationY.setInterpolator(new AccelerateInterpolator()); 
         
         set.addAnimation(translateAnimationY);
         set.addAnimation(translateAnimationX); 
         set.setDuration(time);
         set.setAnimationListener(new Animation.AnimationListener() {
     		
     		@Override
     		public void onAnimationStart(Animation animation) {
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
	 * Checks the password saved for this device under devid + "pwd"; with none saved, an empty
	 * string is checked instead, and the check result then decides whether the input dialog
	 * appears.
	 */
	public void setActivationData(String devid) {
		 pwdT = SharePreferenceDataUtil.getSharedStringData(this, devid+"pwd");
			if (StringUtils.isNotEmpty(pwdT)) {
				checkPwd(this, pwdT,false);
			}  else {
				checkPwd(this, "",false);
			}
		
	}
	/**
	 * Loads the next page unless songCount is empty; it is set to "20" in LoadFram.
	 */
	@Override
	public void onLoadMore(int id) {
		if (!"".equals(songCount)&&songCount!=null) {
			pageIndex++;
			getNewslist(classid, pageIndex);
		}
		
	}
	/**
	 * Skips the rebuild on the first resume, since LoadFram already built the drawer, and rebuilds
	 * it with reload on every later resume.
	 */
	@Override
	protected void onResume() {
	if (!isFirst) {
		initSlidingMenu(true);
	}
		isFirst=false;
		super.onResume();
	}
	
	
	/**
	 * Asks the server to cancel the password check for the device; a non-null reply is parsed and
	 * handled in canelPwdData.
	 */
	private void closePwdCheck(final String devId) {
		String url = HttpClentLinkNet.getInstants().getPwdCancelUrl();
		AjaxParams params = new AjaxParams();
		params.put("deviceId",devId);
		AjaxCallBack<Object> callback = new AjaxCallBack<Object>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				if (t != null) {
					canelPwdData(PwdParseDataUtil.paraseActivationResult(String.valueOf(t)),devId);
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		};
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url,params,callback);
	  
	}
	/**
	 * rt "1" means the password was cancelled: close the forgot dialog, clear the stored password
	 * and its set flag, and confirm to the user. Any other rt shows a failure message.
	 */
	public void canelPwdData(HashMap<String, String> valueMap ,String devid) {
		String rt = valueMap.get("rt");
		if ("1".equals(rt)) {
			if (fdialog != null) {
				fdialog.myDismiss();
			}
			SharePreferenceDataUtil.setSharedStringData(this, devid+"pwd","");
			SharePreferenceDataUtil.setSharedBooleanData(this,devid+"setpwd", false);
			DialogShow.dialogShow3(this,"提示","成功！原密码已被重置，密码功能已关闭！",
					new ICallBack() {

						@Override
						public boolean OnCallBackDispath(boolean bSucceed,
								Object obj) {
							return false;
						}
					});
		} else {
			DialogShow.showMessage(this,"取消密码验证失败");
		}

	}
	/**
	 * Runs the password check and reacts to its result. The isFirst parameter hides the field of
	 * the same name: true means a retry from an existing dialog, false means the first check.
	 */
	public void checkPwd(final Context cxt,final String pwd,final boolean isFirst){
		CheckPassWordUtil.getInstance(cxt, pwd).setCallback(new CheckPassWordUtil.CheckPwdCallBack() {
			
			@Override
			public void checkPwd(String result,String pwd) {
				// "1" is a pass: close the input dialog and any wait dialog.
				if("1".equals(result)){
					if(dialog != null){
						dialog.dismiss();
					}
					if(DialogUtils.isShowWaitDialog()){
						DialogUtils.dismissDialog();
					}
				}else if ("3".equals(result)) {
					// "3" clears the stored password and its set flag for the devId field, not for
					// the context passed in.
					SharePreferenceDataUtil.setSharedStringData(TingTouTiaoActivity.this, devId + "pwd", "");
					SharePreferenceDataUtil.setSharedBooleanData(TingTouTiaoActivity.this, devId + "setpwd", false);
				} else
				{
					// On a retry the existing dialog is reused and told the password was wrong; it
					// must already exist, which holds because retries only come from its confirm
					// button.
					if(isFirst){
						if(DialogUtils.isShowWaitDialog()){
							DialogUtils.dismissDialog();
						}
						dialog.setCallBackInfo(PwdInputDialog.FLAG_PWD);
					}else{
						// The first failure creates the input dialog. Confirm rechecks the entry
						// with isFirst true and shows a wait dialog; forgot opens a second dialog
						// for the reset path.
						dialog = new PwdInputDialog(TingTouTiaoActivity.this, PwdInputDialog.FLAG_PWD);
						dialog.setOnDialogClickListener(new PwdInputDialog.OnDialogClickListener() {

							@Override
							public void onClickConfirmListener(String retInfo){
								pwdT = retInfo;
								// The entered text is kept in pwdT and sent back through the same
								// check, which brings a retry into the branch above.
								TingTouTiaoActivity.this.checkPwd(TingTouTiaoActivity.this, pwdT,true);
								if(!DialogUtils.isShowWaitDialog()){
									DialogUtils.showWaitDialog(TingTouTiaoActivity.this, "加载中...", -1);
								}
							}

							@Override
							public void forgetPwdClick() {
								fdialog = new PwdInputDialog(TingTouTiaoActivity.this, PwdInputDialog.FLAG_FORGET);
								fdialog.setOnDialogClickListener(new PwdInputDialog.OnDialogClickListener(){

									@Override
									public void onClickConfirmListener(
											String retInfo) {
										// The reset code is the last six characters of the device
										// id, compared without case; a match cancels the password
										// check on the server, and a mismatch keeps the dialog
										// open with an error state.
										String mac = devId.substring(devId.length() - 6,
												devId.length());
										if(mac.equalsIgnoreCase(retInfo)){
											closePwdCheck(devId);
										}else{
											fdialog.setCallBackInfo(PwdInputDialog.FLAG_FORGET);
										}
									}

									@Override
									public void forgetPwdClick() {
									}

									@Override
									public void onClickCancel() {
										fdialog.myDismiss();
									}
								});
								fdialog.show();
							
							}

							@Override
							public void onClickCancel() {
								dialog.myDismiss();
							}
						});
						dialog.show();
					}
				}
			}
		});
	}
	


	/**
	 * Decides whether the password check may run: no stored device shows a not-found dialog, an
	 * offline device without the telnet flag shows an offline dialog, and every other case goes on
	 * to setActivationData.
	 */
	private void deviceState() {

		String dId = SharePreferenceDataUtil.getSharedStringData(this, "devid");
		DeviceDisplay dev = FrameService.getCurrentDevice(dId, false);
		boolean isTelnet = SharePreferenceDataUtil.getSharedBooleanData(this, dId + "telnet");
		boolean isOffLine = true;
		if (dev != null){
			isOffLine = dev.isOffLine();
		}
		// An empty id is tested after the device lookup, so the lookup itself may run with an
		// empty id.
		if (StringUtils.isEmpty(dId)){
			DialogShow.dialogShow3(this, "提示", getResources().getString(R.string.not_find_device_state), null);
		}else {
			// For example, an offline device whose dId + "telnet" flag is true still goes on to
			// the password check.
			if (isOffLine){
				if (isTelnet) {
					setActivationData(dId);
				} else {
					DialogShow.dialogShow3(this, "提示", getResources().getString(R.string.device_offline_state),null);
				}
			} else   {
				setActivationData(dId);
			}
		}
	}
}
