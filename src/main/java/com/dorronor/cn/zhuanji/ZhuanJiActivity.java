/*
 * Shows a paged grid of items fetched from one of three server sources, and lets the user open an
 * item or play it on the selected speaker or locally. LoadFram reads the launching intent and the
 * device state and builds the views; InitView then creates the adapter and sends the first
 * request, picking the source from isTianTian and fromTab. Each response is parsed into zhuanjis
 * or tabLists, while pageIndex and upAction track paging and undo a page step that failed. A
 * handler message switches between the grid and a failure panel. Tapping an item's play control
 * fetches its songs, then either starts the local player or sends a short song window to the
 * device from a background task, followed by a fly-to-corner animation; a broadcast receiver keeps
 * the highlighted item in step with what is playing.
 */
package com.dorronor.cn.zhuanji;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.solvitor.cloudbox.model.SoundBoxInfo;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.dorronor.cn.CntCenteApp;
import com.dorronor.cn.R;
import com.dorronor.cn.common.CActivity;
import com.dorronor.cn.constant.Constants;
import com.dorronor.cn.http.HttpClentLinkNet;
import com.dorronor.cn.image.ImageLoader;
import com.dorronor.cn.log.LogUtils;
import com.dorronor.cn.main1.MainActivity;
import com.dorronor.cn.mode.DeviceDisplay;
import com.dorronor.cn.mode.JsonResult;
import com.dorronor.cn.mode.MusicItem;
import com.dorronor.cn.mode.RequestParam;
import com.dorronor.cn.mode.SingleSong;
import com.dorronor.cn.mode.TabGridItem;
import com.dorronor.cn.musiclist.MusicListActivity;
import com.dorronor.cn.myplayer.MyPlayer;
import com.dorronor.cn.play.PlayPointsUtil;
import com.dorronor.cn.search.SearchActivity1;
import com.dorronor.cn.service.FrameService;
import com.dorronor.cn.service.PlayerConstant;
import com.dorronor.cn.single.AlbumDetailsUtil;
import com.dorronor.cn.single.SingleActivity;
import com.dorronor.cn.tiantian.TTParseUtil;
import com.dorronor.cn.util.DialogUtils;
import com.dorronor.cn.util.ImageUtil;
import com.dorronor.cn.util.SharePreferenceDataUtil;
import com.dorronor.cn.util.StringUtils;
import com.dorronor.cn.util.Util;
import com.dorronor.cn.view.BottomView;
import com.dorronor.cn.view.DialogShow;
import com.dorronor.cn.view.DrawerMenuView;
import com.dorronor.cn.view.PullToRefreshView;
import com.dorronor.cn.view.TopView;
import com.dorronor.cn.wxapi.WXEntryActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * Handles both pull-refresh directions, grid item taps and taps on the failure panel itself, so
 * all of those callbacks land in the methods below.
 */
public class ZhuanJiActivity extends CActivity implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener{

	private PullToRefreshView mPullToRefreshView;
	private GridView mGridView;
	private BottomView bottomView;
	/**
	 * Last result parsed by setZhanjiData; the handler checks only this field when it decides
	 * whether to show the grid or the failure panel.
	 */
	private JsonResult<MusicItem> jr;
	private ArrayList<MusicItem> zhuanjis;
	private String applicationId="", zjId;
	/**
	 * Stays null until a response has been parsed, and both pull-refresh handlers only end the
	 * refresh while it is null, so paging starts only after a first parsed page. setXiangQingData
	 * also overwrites it with the song-detail map.
	 */
	private HashMap<String, String> retMap;
	private HashMap<String, String> retMap1;
	private TopView topView;
	private JsonResult<SingleSong> jr1;
	private ZhuanJiAdapter zja;
	private ZhuanJiPlay zjPlay; //播放专辑回调
	private String columnId,zjName, songCount, providerName;
	private int curPage=0, allPage=0;
	private String songsJson="";
	private boolean isDy;
	private String dyId;
	/**
	 * Songs of the item being played; it is refilled only when a detail response has songs, so an
	 * empty response leaves the previous songs in place.
	 */
	private ArrayList<SingleSong> sss=new ArrayList<SingleSong>() ;
	/**
	 * Centre of the song window that PlayList1 builds; setXiangQingData resets it to 0 before each
	 * play.
	 */
	private int pressIndex;
	private LinearLayout loadFailLly;
	private String parentId, providerLogo;
	private String atypeId;
	/**
	 * Zero-based page currently requested; it moves before each request and is moved back if that
	 * request fails.
	 */
	private int pageIndex;
	/**
	 * -1 for the first load or a retry, 0 after a footer pull (next page), 1 after a header pull
	 * (previous page). Failure paths read it to undo the step: on page 2 a footer pull sets
	 * pageIndex 3 and upAction 0, and a failure returns pageIndex to 2. It is not reset after a
	 * success.
	 */
	private byte upAction;
	private TextView biaoti;
	/**
	 * Index of the item whose play control was tapped, or of the item matching the current play
	 * broadcast; it drives the adapter highlight and, in tab mode, which provider id is used.
	 */
	private int playPos;
	private String devId;
	private DeviceDisplay dd;
	private RequestParam rp;
	private boolean dj, isTelnet;
	private ImageView dj_play;
	/**
	 * Start and end points of the play animation; the start is set per tap in ZhuanJiPlay.play and
	 * the end once in LoadFram.
	 */
	private int  startY ;
	  private  int  startX ;
	  private  int  endX  ;
	  private  int  endY ;
	  private  int  moveY ;
	  private boolean updatePos;
	  private DisplayMetrics dm;
	  private CurrentPlayReceiver  curPlay;
	private String providerCode, providerType ,titleName;
	private boolean isTab, isOffLine,fromTab,isTianTian;
	private ArrayList<TabGridItem> tabLists;
	private JsonResult<TabGridItem> tabs;
	private HashMap<String, String> tabRetMap;
	private boolean isFirst, firstIn ,noShare;
	/**
	 * Scaled logo bytes attached to share intents; null until the background thread in
	 * getZhuanJiBitmap finishes, and it stays null if the logo cannot be loaded.
	 */
	private byte[] picData=null;
	private DrawerMenuView menu;
	/**
	 * Becomes true once any page has items; failure and timeout paths show the failure panel only
	 * while it is false, so a failed page turn keeps the grid that is already shown.
	 */
	private boolean isLoadSuccess=false;
	private int intervalX,intervalY;
	protected SlidingMenu side_drawer;

	/**
	 * Created during activity construction, so it runs on the main thread; loadFail posts here so
	 * that network callbacks and the timeout callback can all switch views safely through one
	 * place.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1000:
				// Only jr is examined, and only setZhanjiData assigns it, so in tab mode jr stays
				// null and this message always shows the failure panel.
				if (jr != null && jr.getList().size() > 0) {
					mPullToRefreshView.setVisibility(View.VISIBLE);
					loadFailLly.setVisibility(View.GONE);
				} else {
					mPullToRefreshView.setVisibility(View.GONE);
					loadFailLly.setVisibility(View.VISIBLE);
				}
				break;
			}
		}

	};

	@Override
	protected void InitView() {
		zhuanjis=new ArrayList<MusicItem>();
		tabLists=new ArrayList<TabGridItem>();
		if(fromTab) {
			zja=new ZhuanJiAdapter(this, tabLists, isOffLine, isTelnet, devId, true);
		}else {
			zja=new ZhuanJiAdapter(this, zhuanjis, isOffLine, isTelnet, devId);
		}
		
		zja.setZjPlay(zjPlay);
		mGridView.setAdapter(zja);
		mGridView.setOnItemClickListener(this);
		// Opens the wait dialog only if none is open and installs the timeout callback, which
		// shows the failure panel if nothing has loaded by then.
		if(!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...", 15000);
			DialogUtils.ltt=new LoadingTimeOutImpl();
		}
		isLoadSuccess=false;
		// isTianTian takes priority over fromTab; the same three-way choice is repeated in onClick
		// and both refresh handlers.
		if(isTianTian) {
			sendTianTianMsg(pageIndex);
		}else {
			if(fromTab) {
				sendTabGridReq(pageIndex);
			}else {
				sendMsg(pageIndex);
			}
		}
	}

	/**
	 * 专辑列表请求
	 * 
	 * @param pi
	 */
	private void sendMsg(int pi) {
		String page = "" + pi; // 设置查看页号
		String url=HttpClentLinkNet.getInstants().getMusicListPath(providerCode, columnId, parentId, page);
		LogUtils.i("--------专辑url----"+url);
		// 请求查看歌曲列表信息
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack() {
			@Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }
			 @Override
	            public void onSuccess(Object t) {
				LogUtils.i("--------专辑----"+t);
	            	if(t!=null) {
	            		setZhanjiData(ZhuanjiParseDataUtil.parseZhuanJiData(String.valueOf(t)));
	            	}
	                super.onSuccess(t);
	            }
			 
			 @Override
		            public void onFailure(Throwable t, int errorNo, String strMsg) {
				 
				 super.onFailure(t, errorNo, strMsg);
				 
				 	// Undoes the page step made by the pull handler; on the first load upAction is
				 	// -1, so pageIndex stays at 0.
				 	if (upAction == 1) {
						pageIndex++;
					} else if (upAction == 0) {
						pageIndex--;
					}
					mPullToRefreshView.onHeaderRefreshComplete("");
					mPullToRefreshView.onFooterRefreshComplete();
					
					if (DialogUtils.isShowWaitDialog()) {
						DialogUtils.dismissDialog();
					}
					// The failure panel replaces the grid only when no page has ever loaded.
					if (!isLoadSuccess) {
						loadFail();
					}
				 
		        }
			 
		});
	}

	 /**
     * 获取分类的歌曲
     * @param p 当前页码
     */
    private void sendTabGridReq(final int p) {
    	String page = "" + p; // 设置查看页号
    	
    	// applicationId is reset to the constant on every call, so the field always carries that
    	// value into the URL.
    	applicationId = Constants.APP_TYPE;
    	String url=HttpClentLinkNet.getInstants().getClassifyZhuanjiList(atypeId, page, applicationId);
    	HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack<Object>() {
    		@Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }
			 @Override
	            public void onSuccess(Object t) {
				 	LogUtils.i("------专辑列表-------"+t);
	            	if(t!=null) {
	            		setTabListData(ZhuanjiParseDataUtil.parseTabGridData(String.valueOf(t)));
	            	}
	                super.onSuccess(t);
	            }
			 
			 @Override
		            public void onFailure(Throwable t, int errorNo, String strMsg) {
				 if (upAction == 1) {
						pageIndex++;
					} else if (upAction == 0) {
						pageIndex--;
					}
					mPullToRefreshView.onHeaderRefreshComplete("");
					mPullToRefreshView.onFooterRefreshComplete();
					
					if (DialogUtils.isShowWaitDialog()) {
						DialogUtils.dismissDialog();
					}
					if (!isLoadSuccess) {
						loadFail();
					}
				super.onFailure(t, errorNo, strMsg);
		        }
			 
		});
    }
    
    /**
	 * 异步返回列表数据处理
	 * @param obj 列表获取结果
	 */
	public void setTabListData(JsonResult<TabGridItem> obj){
		// A null parse result is treated like a failed request for paging: the step is undone and
		// both refresh indicators stop, while the dialog is left as it is.
		if (obj == null) {
			if (upAction == 1) {
				pageIndex++;
			} else if (upAction == 0) {
				pageIndex--;
			}
			mPullToRefreshView.onHeaderRefreshComplete("");
			mPullToRefreshView.onFooterRefreshComplete();
		} else {
			tabs = obj;
			retMap = tabs.getRetMap();

			// On the first load or a retry the list is replaced even by an empty page, and an
			// empty page shows the failure panel. On a page turn the list is replaced only when
			// the new page has items, so pulling past the last page keeps the current items on
			// screen.
			if (upAction == -1) {
				tabLists.clear();
				tabLists.addAll(tabs.getList());
				if (tabLists.size() <= 0) {
					loadFail();
				}
				
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
			} else {
				if (tabs.getList().size() != 0) {
					tabLists.clear();
					tabLists.addAll(tabs.getList());
				}
			}
			mPullToRefreshView.onFooterRefreshComplete();
			mPullToRefreshView.onHeaderRefreshComplete("");
			
			// Shows the grid again in case an earlier failure hid it, and records that something
			// has loaded.
			if(tabLists!=null && tabLists.size()>0) {
				isLoadSuccess=true;
				mPullToRefreshView.setVisibility(View.VISIBLE);
				loadFailLly.setVisibility(View.GONE);
			}
			zja.notifyDataSetChanged();
			
			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
		}
	}

	/**
	 * 异步返回电台数据处理
	 * 
	 * @param obj
	 *            电台获取结果
	 */
	private void setZhanjiData(JsonResult<MusicItem> obj) {

		// Same flow as setTabListData but for zhuanjis and jr; it also receives the parsed result
		// on the TianTian path through parseTTData.
		if (obj == null) {
			if (upAction == 1) {
				pageIndex++;
			} else if (upAction == 0) {
				pageIndex--;
			}
			mPullToRefreshView.onHeaderRefreshComplete("");
			mPullToRefreshView.onFooterRefreshComplete();
		} else {
			jr = obj;
			retMap = jr.getRetMap();
			if (upAction == -1) {
				zhuanjis.clear();
				zhuanjis.addAll(jr.getList());
				if (zhuanjis.size() <= 0) {
					loadFail();
				}
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
			} else {
				if (jr.getList().size() != 0) {
					zhuanjis.clear();
					zhuanjis.addAll(jr.getList());
				}
			}
			mPullToRefreshView.onFooterRefreshComplete();
			mPullToRefreshView.onHeaderRefreshComplete("");
			
			if(zhuanjis!=null && zhuanjis.size()>0) {
				isLoadSuccess=true;
				mPullToRefreshView.setVisibility(View.VISIBLE);
				loadFailLly.setVisibility(View.GONE);
			}
			zja.notifyDataSetChanged();
			
			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
			Log.i("luohl", "---> 专辑：属性个数："+retMap.size()+" 专辑个数："+zhuanjis.size());
		}
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.zhuanji);
		isFirst=true;
		dm =new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// End point of the play animation: 50 px in from the right edge and 20 px down, so on a
		// 1080 px wide screen endX is 1030.
		endX  =  dm .widthPixels  - 50  ;
		  endY  = 20;
		dj_play = (ImageView) findViewById(R.id. sdj_play) ;
		
       // These offsets are added to a tapped view's position in ZhuanJiPlay.play to get the
       // animation start.
       intervalX=(int) getResources().getDimension(R.dimen.zb_interval_x);
       intervalY=(int) getResources().getDimension(R.dimen.zb_interval_y);
       devId = SharePreferenceDataUtil.getSharedStringData(this, "devid");
       
       // The telnet flag is stored per device under the key devId followed by "telnet".
       isTelnet = SharePreferenceDataUtil.getSharedBooleanData(this, devId+"telnet");		
  		
  		//当前音箱状态
  		dd=FrameService.getCurrentDevice(devId, false);
  		// With no device record the screen is treated as offline; the flag is handed to the
  		// adapter.
  		if(dd!=null)
  			isOffLine=dd.isOffLine();
  		else
  			isOffLine=true;
  		
		fromTab=this.getIntent().getBooleanExtra("fromtab", false);
		atypeId=this.getIntent().getStringExtra("atypeId");
		firstIn=this.getIntent().getBooleanExtra("firstin", false);
		isTianTian=this.getIntent().getBooleanExtra("isTT", false);
		providerCode = this.getIntent().getStringExtra("providerCode");
		providerLogo = this.getIntent().getStringExtra("providerLogo");
		columnId = this.getIntent().getStringExtra("columnId");
		titleName=this.getIntent().getStringExtra("titleName");
		providerType=this.getIntent().getStringExtra("providerType");
		noShare=this.getIntent().getBooleanExtra("noshare", false);
		isTab=this.getIntent().getBooleanExtra("isTab", false);
		parentId = this.getIntent().getStringExtra("parentId");
		// Marks the first load, so a failed first request does not move pageIndex.
		upAction = -1;
		pageIndex = 0;
		
		// Started early, on its own thread, so picData is usually ready before the user taps
		// share.
		getZhuanJiBitmap();
		
		// Must exist before InitView, which hands it to the adapter.
		zjPlay=new ZhuanJiPlay();
		
		biaoti = (TextView) findViewById(R.id.zj_biaoti);
		if (!StringUtils.isEmpty(titleName) && biaoti != null) {
			biaoti.setText(titleName);
		}
		loadFailLly = (LinearLayout) findViewById(R.id.load_fail_lly);
		loadFailLly.setOnClickListener(this);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mGridView = (GridView) findViewById(R.id.zhuanji_pull_refresh_grid);
		
		topView=(TopView) findViewById(R.id.zhuanji_top_view);
		topView.setCallBack(new TopView.TopCallBack() {
			
			@Override
			public void onMenueClick() {
				
				if(side_drawer!=null){
					if(side_drawer.isMenuShowing())
						side_drawer.showContent();
					else
						side_drawer.showMenu();
				}
				
			
			}
		});
		// Takes the first three characters of providerCode when it is longer than three. For
		// "26001" the prefix is "260", which matches, so the top view gets "260"; a code such as
		// "12" leaves code empty and the full providerCode is passed. isTab overrides both with
		// "-2".
		String code="";
		if(providerCode.length()>3){
			code=providerCode.substring(0, 3);
			Log.i("zhjh_20140903", "code=="+code);
		}
		if(isTab)
			topView.setProCode("-2");
		else{
			if("260".equals(code))
				topView.setProCode(code);
			else
				topView.setProCode(providerCode);
		}
		bottomView=(BottomView) findViewById(R.id.zhuanji_bottom_view);
		// noShare takes precedence; firstIn only sets its flag when sharing is allowed.
		if(noShare)
			bottomView.setFlag(1004);
		else{
			if(firstIn)
				bottomView.setFlag(1001);
		}
		bottomView.setCallback(new BottomView.BottomCallBack() {	
			@Override
			public void onShareClick() {
				// When the device id is the local-play flag, the share describes what is currently
				// playing from Constants and adds a shareUrl; otherwise it uses this screen's
				// provider code and title. The TianTian branch always sends pid "1", while the
				// other branch sends columnId or the current column.
				if(isTianTian) {
					Intent intent = new Intent(ZhuanJiActivity.this,
							WXEntryActivity.class);
					String devId = SharePreferenceDataUtil.getSharedStringData(context, "devid");
					
					if(devId.equals(Constants.LOCAL_PLAY_FLAG)) {
						intent.putExtra("providercode", Constants.curProCode);
						intent.putExtra("providerName", Constants.curProName);
						intent.putExtra("wxshare", Constants.curProName);
						
						// With current provider A, column B and song id C this yields
						// "?providerCode=A&columnId=B&musicId=C".
						String url = "?providerCode=" + Constants.curProCode+ "&columnId=" + Constants.curColumnId+ "&musicId=" + Constants.curSong.getSongId();
		                intent.putExtra("shareUrl", url);
					}else {
						intent.putExtra("providercode", providerCode);
						intent.putExtra("providerName", titleName);
						intent.putExtra("wxshare", titleName);
					}
							
					intent.putExtra("sendtype", 2);
					intent.putExtra("pid", "1");
					intent.putExtra("picdata", picData);
					startActivity(intent);
				}else {
					Intent intent = new Intent(ZhuanJiActivity.this,
							WXEntryActivity.class);
					if (!devId.equals(Constants.LOCAL_PLAY_FLAG)) {
						intent.putExtra("providercode", providerCode);
						intent.putExtra("pid", columnId);
						intent.putExtra("providerName", titleName);
						intent.putExtra("wxshare", titleName);
					}else {
						intent.putExtra("providercode", Constants.curProCode);
						intent.putExtra("pid", Constants.curColumnId);
						intent.putExtra("providerName", Constants.curProName);
						intent.putExtra("wxshare", Constants.curProName);
						String url = "?providerCode=" + Constants.curProCode+ "&columnId=" + Constants.curColumnId+ "&musicId=" + Constants.curSong.getSongId();
		                intent.putExtra("shareUrl", url);
					}
					intent.putExtra("sendtype", 2);
					intent.putExtra("picdata", picData);
					startActivity(intent);
				}
			}	
			@Override
			public void onHomeClick() {
				// CLEAR_TOP returns to an existing MainActivity by removing the activities above
				// it, and finish also closes this one.
				Intent intent = new Intent(ZhuanJiActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
			@Override
			public void onBackClick() {
				finish();
			}
			
			@Override
			public void onSearchClick() {
				   Intent intent=new Intent();
				   intent.putExtra("providerCode",providerCode);
					 intent.putExtra("providerName",titleName);
				   intent.setClass(ZhuanJiActivity.this, SearchActivity1.class);
				   startActivity(intent);
				   overridePendingTransition( R.anim.new_push_right_in, R.anim.new_push_left_out);
				
			}
		});
		
		// TianTian screens force providerType "1", which is passed on to the screens opened from
		// the grid.
		if(isTianTian) {
			providerType="1";
		}
		
		//註冊監聽頻道切換廣播接收者
	    curPlay=new CurrentPlayReceiver();
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		IntentFilter iFilter = new IntentFilter("android.playmsg.info");
		registerReceiver(curPlay, iFilter);
		
		// isFirst is true at this point, so the menu is built once here and onResume skips its
		// first rebuild.
		if(isFirst){
			menu=DrawerMenuView.getInstants();
			//初始化側滑菜單
			initSlidingMenu(false);
		}
		
	}
	
	/**
	 * 初始化側滑菜單
	 */
	protected void initSlidingMenu(boolean reload) {
		
		// reload is false from LoadFram and true from later onResume calls.
		side_drawer=menu.initSlidingMenu(this, reload, false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// In tab mode every tap opens the song screen for that entry, using the entry's own
    	// provider id rather than this screen's provider code.
    	if(fromTab) {
			//分类Grid专辑接口数据回调接口数据处理
			TabGridItem item=tabLists.get(position);
			Intent it = new Intent(this, SingleActivity.class);
			
			it.putExtra("zjId", item.getAlbumId());
			it.putExtra("zjName", item.getAlbumName());
			it.putExtra("zjPic", item.getLogoUrl());
			it.putExtra("soncount", item.getCount());
			
			it.putExtra("providerCode", item.getProviderId());
			it.putExtra("titleName", item.getAlbumName());
			it.putExtra("providerType", providerType);
			it.putExtra("providerLogo", item.getLogoUrl());
			if(isTab)
				it.putExtra("isTab", true);
			it.putExtra("clumnId", item.getAlbumId());
			startActivity(it);
		}else {
			MusicItem  mi=zhuanjis.get(position);
			 Log.i("luohl", "---> 进入详情："+mi.getType());
            // "1".contains(type) matches the type "1" and also an empty type; the "2" check works
            // the same way, while "3" needs an exact match. Any other type does nothing. Type "2"
            // opens another instance of this activity one level down.
            if("1".contains(mi.getType())){//直接跳歌曲列表
            	Intent intent = new Intent(this, MusicListActivity.class);
	            intent.putExtra("providerCode", providerCode);
	            intent.putExtra("columnId", mi.getId());
	            intent.putExtra("columnType", mi.getType());
	            intent.putExtra("titleName", titleName);
	            intent.putExtra("providerLogo", mi.getLogoUrl());
	            startActivity(intent);
            }else{
            	 if("2".contains(mi.getType())){
            		Intent intent = new Intent(this, ZhuanJiActivity.class);
 					intent.putExtra("providerCode", mi.getProviderCode());
 					intent.putExtra("columnId", mi.getId());
 					intent.putExtra("columnType", mi.getType());
 					intent.putExtra("titleName", mi.getName());
 					intent.putExtra("providerType", providerType);
 					intent.putExtra("providerLogo", mi.getLogoUrl());
 					startActivity(intent);
            	}else if("3".equals(mi.getType())){
            		 //专辑下面直接为歌曲列表,专辑
            		Intent intent = new Intent(this, SingleActivity.class);
 					intent.putExtra("zjId", mi.getId());//专辑ID
 					intent.putExtra("zjName", mi.getName());
 					intent.putExtra("zjPic", mi.getLogoUrl());
 					intent.putExtra("soncount", mi.getSonCount());
 					intent.putExtra("providerCode", providerCode);
					intent.putExtra("titleName", titleName);
					intent.putExtra("providerType", providerType);
					intent.putExtra("providerLogo", mi.getLogoUrl());
					 intent.putExtra("clumnId", mi.getId());
					startActivity(intent);
            	}
            }
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.load_fail_lly:
			// A retry reuses the current pageIndex and upAction, so it requests the same page that
			// failed.
			if (!DialogUtils.isShowWaitDialog()) {
				DialogUtils.showWaitDialog(this, "加载中...", 15000);
				DialogUtils.ltt = new LoadingTimeOutImpl();
			}
			if(isTianTian) {
    			sendTianTianMsg(pageIndex);
    		}else {
    			if(fromTab) {
    				sendTabGridReq(pageIndex);
    			}else {
    				sendMsg(pageIndex);
    			}
    		}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// The first resume follows LoadFram, which has already built the menu; later resumes
		// rebuild it with reload set to true.
		if(!isFirst)
			initSlidingMenu(true);
		isFirst=false;
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registerReceiver call in LoadFram.
		unregisterReceiver(curPlay);
		zhuanjis.clear();
	}

	@Override
	protected void setId() {
		id=CntCenteApp.getApplication().getActivityId("ZhuanJiActivity");
	}
	
	/**
	 * Posting instead of touching the views directly lets timeout and network callbacks reach the
	 * views through the main-thread handler.
	 */
	private void loadFail() {
		Message msg = new Message();
		msg.what = 1000;
		mHandler.sendMessage(msg);
	}
	
	/**
	 *发送请求到服务器获取天天动听数据
	 */
	private void sendTianTianMsg(int pageIndex) {
		
		 String url=null;
		 // providerCode is expected to be one of these four codes; any other code leaves url null.
		 if("26001".equals(providerCode)) {
			  url=HttpClentLinkNet.getInstants().getTianTianHotSong(pageIndex);
		 }else if("26003".equals(providerCode)) {
			 url=HttpClentLinkNet.getInstants().getTianTianHotRank(pageIndex);
		 }else if("26005".equals(providerCode)) {
			 url=HttpClentLinkNet.getInstants().getTianTianSinger(pageIndex);
		 }else if("26004".equals(providerCode)) {
			 url=HttpClentLinkNet.getInstants().getTianTianClassify(pageIndex);
		 }
		
		// This path uses its own FinalHttp client rather than HttpClentLinkNet.
		FinalHttp  httpGet=new FinalHttp();
		httpGet.get(url, new AjaxCallBack() {

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }
            @Override
            public void onSuccess(Object t) {
            	String result=String.valueOf(t);
    			
    			// A non-empty body goes through parseTTData into setZhanjiData, so TianTian pages
    			// share the normal list handling.
    			if(!StringUtils.isEmpty(result)) {  		
    				parseTTData(result);
    			}    			
                super.onSuccess(t);
            }
            
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
            	Log.e("error", "加载天天动听热门出错...");
            	// Same rollback as in sendMsg.
            	if (upAction == 1) {
            		// Qualified because the parameter pageIndex hides the field; an unqualified
            		// increment would change only the local copy and leave the page step in place.
            		ZhuanJiActivity.this.pageIndex++;
            	} else if (upAction == 0) {
            		ZhuanJiActivity.this.pageIndex--;
            	}
            	mPullToRefreshView.onHeaderRefreshComplete("");
            	mPullToRefreshView.onFooterRefreshComplete();
            	if (DialogUtils.isShowWaitDialog()) {
            		DialogUtils.dismissDialog();
            	}
            	if (!isLoadSuccess) {
            		loadFail();
            	}
                super.onFailure(t, errorNo, strMsg);
            }
        });
	}
		
	 public void parseTTData(String str) {
			
			// Converts the TianTian reply into the same JsonResult<MusicItem> shape that
			// setZhanjiData expects.
			JsonResult<MusicItem>  result=TTParseUtil.parseTTHotData(str);
			setZhanjiData(result);
		}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Steps to the next page only after some response has been parsed. No last-page check is
		// made here; an empty next page is handled by keeping the current list.
		if (retMap != null) {
			pageIndex++;
			upAction = 0;
			if (!DialogUtils.isShowWaitDialog()) {
				DialogUtils.showWaitDialog(this, "加载中...", 15000);
				DialogUtils.ltt = new LoadingTimeOutImpl();
			}
			if(isTianTian) {
    			sendTianTianMsg(pageIndex);
    		}else {
    			if(fromTab) {
    				sendTabGridReq(pageIndex);
    			}else {
    				sendMsg(pageIndex);
    			}
    		}
		} else {
			mPullToRefreshView.onFooterRefreshComplete();
		}
		Log.i("test", "向下更新");
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (retMap != null) {
			// Refuses to go below page 0 and just stops the header indicator.
			if (pageIndex > 0) {
				pageIndex--;
				upAction = 1;
				if (!DialogUtils.isShowWaitDialog()) {
					DialogUtils.showWaitDialog(this, "加载中...", 15000);
					DialogUtils.ltt = new LoadingTimeOutImpl();
				}
				if(isTianTian) {
	    			sendTianTianMsg(pageIndex);
	    		}else {
	    			if(fromTab) {
	    				sendTabGridReq(pageIndex);
	    			}else {
	    				sendMsg(pageIndex);
	    			}
	    		}
			} else {
				mPullToRefreshView.onHeaderRefreshComplete("");
			}
		} else {
			mPullToRefreshView.onHeaderRefreshComplete("");
		}
		Log.i("test", "向上更新");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Starts true, so the MENU key is consumed and never reaches the superclass.
		boolean ret = true;
		/**侧滑菜单打开时，back键只关闭菜单；menu键不处理 */
		if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK
				&& side_drawer!=null&&(side_drawer.isMenuShowing()||side_drawer.isSecondaryMenuShowing())) {
			side_drawer.showContent();
		} else if(keyCode != KeyEvent.KEYCODE_MENU) {
			ret = super.onKeyDown(keyCode, event);
		}
	
		return ret;
}

	/**
	 * onPreExecute builds songsJson on the main thread, doInBackground sends the play command to
	 * the device, and onPostExecute updates the highlight and plays the animation.
	 */
	public class PlayList1 extends AsyncTask<Integer, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			
			if(fromTab&&(tabLists!=null&&tabLists.size()>0)) {
				// In tab mode the provider code field is overwritten with that of the played
				// entry, so later requests and shares from this screen use it too.
				providerCode=tabLists.get(playPos).getProviderId();
			}
			
			// With pressIndex 0 and five songs the result is {"con":[s0,s1,s2]}; with two songs it
			// is {"con":[s0,s1]}. With no songs it stays as just the opening text.
			songsJson = "{\"con\":[";

			if (sss!=null&&sss.size()>0) {
				providerName = sss.get(0).getProviderName();
			}
			
			if (pressIndex == 0) {
				try {
					if (sss.size() > 3) {

						for (int i = 0; i < 3; i++) {
							SingleSong ss = sss.get(i);
							if (i != 2)
								songsJson += genJsonStr1(ss) + ",";
							else
								songsJson += genJsonStr1(ss) + "]}";
						}
					} else {
						for (int i = 0; i < sss.size(); i++) {
							SingleSong ss = sss.get(i);
							if (i != sss.size() - 1)
								songsJson += genJsonStr1(ss) + ",";
							else
								songsJson += genJsonStr1(ss) + "]}";
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {

				try {

					// Builds a window of up to two songs before and one after pressIndex. For
					// pressIndex 2 and five songs: s0 and s1 come from the first checks, s2 from
					// the pressIndex check and s3 closes the array, giving [s0,s1,s2,s3]. For
					// pressIndex 5 of five it gives [s2,s3,s4].
					if (pressIndex - 2 - 1 >= 0) {
							songsJson += genJsonStr1(sss.get(pressIndex - 2 - 1)) + ",";
					}

					if (pressIndex - 1 - 1 >= 0) {
							songsJson += genJsonStr1(sss.get(pressIndex - 1 - 1)) + ",";
					}

					if (pressIndex - 1 >= 0) {
						if (pressIndex == sss.size()) {						
								songsJson += genJsonStr1(sss.get(pressIndex - 1))+ "]}";
						} else {					
								songsJson += genJsonStr1(sss.get(pressIndex - 1))+ ",";
							
						}
					}
					
					if(pressIndex != sss.size()){			
						if(pressIndex+1 == sss.size()){
								songsJson += genJsonStr1(sss.get(pressIndex))+ "]}";
						}else{
								songsJson += genJsonStr1(sss.get(pressIndex)) + ",";
						}
					}

					if (pressIndex + 1 <= sss.size() && pressIndex + 1 != sss.size()) {
								songsJson += genJsonStr1(sss.get(pressIndex + 1))+ "]}";
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			boolean suc =false;
			
			// device comes from the enclosing activity; without a device the task returns false
			// and the user sees the play-failure message.
			if(device==null||device.getDevice()==null) return suc;
			
			 String  pN="";
			 String  zN="";
			try {
				// Names are URL-encoded before sending; an encoding failure leaves them empty.
				if(StringUtils.isNotEmpty(providerName)) {
					pN=URLEncoder.encode((providerName), "utf-8");
				}
			
				if(StringUtils.isNotEmpty(zjName)) {
					zN=URLEncoder.encode((zjName), "utf-8");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			String dId=SharePreferenceDataUtil.getSharedStringData(ZhuanJiActivity.this, "devid");
				if (sss != null) {
					try {
						// A subscribed item is played by its subscription id alone; otherwise the
						// song window and counts are sent. params are the two ints given to
						// execute, which setXiangQingData passes as 1 and 0.
						if (!isDy) {
							
							String proCode=providerCode;
							suc =DeviceControlImpl.getInstance(dId).playSpecial(proCode, pN,zjId, zN, songsJson,
									params[0], params[1],songCount);
						}
						else {
							Log.i("test", "播放订阅。。。");
							suc =DeviceControlImpl.getInstance(dId).playDingyueSpecial(dyId,
									params[0], params[1]);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			
			return suc;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				
				SharePreferenceDataUtil.setSharedStringData(ZhuanJiActivity.this, "type", "2");
				zja.setSelectId(playPos);
				zja.notifyDataSetChanged();
				// Flies dj_play from the tapped item to the top corner set in LoadFram.
				startAnimation(dj_play,  startX, startY, endX, endY,  1000);
				
				//用户已登录时，统计播放专辑的积分
				if(Constants.isLogin&&Constants.userMode!=null) {
					// Play points are counted only for a logged-in user.
					PlayPointsUtil.getPlayPoints(Constants.userMode.getPhone(), zjId, "0");
				}
				
			} else {
				DialogShow.showMessage(ZhuanJiActivity.this, "播放失败");
				Log.i("test", "播放专辑失败...");
			}
			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
			super.onPostExecute(result);
		}
	}

	private void setXiangQingData(JsonResult<SingleSong> obj) {

		// Reads count, columnName, subscribeId and isSubscribe from the detail map. "-1" or "0"
		// clears isDy and "1" sets it; any other value keeps the previous state. Writing retMap
		// here also makes it non-null for the pull-refresh handlers.
		jr1 = obj;
		retMap = jr1.getRetMap();
		songCount = retMap.get("count");
		zjName = retMap.get("columnName");
		dyId = retMap.get("subscribeId");
		String isD = retMap.get("isSubscribe");
		if ("-1".equals(isD) || "0".equals(isD)) {
			isDy = false;
		}else if("1".equals(isD)) {
			isDy=true;
		}
		
		if (jr1.getList().size() != 0) {
			sss.clear();
			sss.addAll(jr1.getList());
		}
		
		pressIndex=0;
		
		SharePreferenceDataUtil.setSharedStringData(this, "type", "2");
		String dId=SharePreferenceDataUtil.getSharedStringData(this, "devid");
		
		// Local play copies the songs into the shared Constants state and starts MyPlayer from the
		// first song; any other device goes through PlayList1.
		if(dId.equals(Constants.LOCAL_PLAY_FLAG)) {//本地播放
			if(sss != null && sss.size() > 0) {
				Constants.curSongList.clear();
				Constants.curSongList.addAll(sss);
				Constants.curSong = sss.get(0);
				Constants.curColumnId=zjId;
				Constants.curColumnName=zjName;
				Constants.curProCode = sss.get(0).getProviderCode();
				Constants.curProName = sss.get(0).getProviderName();
				Constants.curPlayMode=PlayerConstant.PLAY_LIST_MODE;
				Constants.curPlayLogo=sss.get(0).getPicUrl();
				
				Constants.curSongUrl=sss.get(0).getPlayUrl();
				Constants.curSongName=sss.get(0).getSongName();
				MyPlayer.getInstance(this).mPlay();
				
			}
			else
				Toast.makeText(this, "播放失败", Toast.LENGTH_SHORT).show();
			
			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
		}else {
			new PlayList1().execute(1, 0);
		}
		
	}

	/**
	 * Only the song name is URL-encoded, and songId and index are written without quotes. For
	 * songId 12, index 3 and name "a b" the result starts {"songId":12,"index":3,"songName":"a+b",
	 * followed by the raw play and picture URLs.
	 */
	public String genJsonStr1(SingleSong ss) {
		String tempN = "";
		try {
			tempN = URLEncoder.encode(ss.getSongName(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String reStr = "{";
		reStr += "\"songId\":" + ss.getSongId() + ",\"index\":" + ss.getIndex()+ ","; 
		reStr += "\"songName\":\"" + tempN + "\",\"playUrl\":\"" + ss.getPlayUrl()+ "\","; 
		reStr += "\"picUrl\":\"" + ss.getPicUrl() + "\"}";
		return reStr;
	}

	@SuppressLint("NewApi")
	public class ZhuanJiPlay implements ZhuanJiAdapter.IZhuanJiPaly {

			
		@Override
		public void play(final String jzid, int pos,final View view) {
	// getX and getY are relative to the view's parent, and the interval offsets shift that point
	// to where the animation should start.
	startX = ( int ) view.getX()+intervalX;
            startY = ( int ) view.getY()+intervalY;
			playPos = pos;
			// Records the id, then asks for page 0 of the tapped entry's songs, taking its
			// provider and id from whichever list is active.
			if(fromTab){
				if (tabLists!= null) {
	                zjId = jzid;
					getXiangQingReq(tabLists.get(playPos).getProviderId(), tabLists.get(playPos).getAlbumId(),
							devId, 0);
				}
			}else{
				if (zhuanjis != null) {
	                zjId = jzid;
					getXiangQingReq(zhuanjis.get(playPos).getProviderCode(), zhuanjis.get(playPos).getId(),
							devId, 0);
				}
			}
		}
	}
	
	
	/**
	 * The parameters providerCode, columnId and devId, and the local rp, hide the fields of the
	 * same names, so this request never changes those fields.
	 */
	private void getXiangQingReq(String providerCode, final String columnId, String  devId,int pageInd) {
		
		if(!DialogUtils.isShowWaitDialog()) {
			// This wait dialog is opened without the timeout argument used elsewhere.
			DialogUtils.showWaitDialog(this, "加载中...");
		}

		RequestParam rp = new RequestParam();
		rp.setPid(columnId);
		rp.setProviderCode(providerCode);
		rp.setPageIndex(pageInd + "");
		rp.setDevId(devId);
		AlbumDetailsUtil albumUtil=new AlbumDetailsUtil();
		albumUtil.setAlbumdetails(new AlbumDetailsUtil.AlbumDetails() {	
			@Override
			public void setAlbumDetails(JsonResult<SingleSong> jsonList, boolean isSuccess) {
				if(isSuccess) {
					setXiangQingData(jsonList);
				}else {
					//处理数据加载失败的界面
					if (DialogUtils.isShowWaitDialog()) {
						DialogUtils.dismissDialog();
					}
					DialogShow.showMessage(ZhuanJiActivity.this, "播放失败");
				}
			}
		});
		// The callback above runs setXiangQingData on success; on failure it closes the dialog and
		// shows the play-failure message.
		albumUtil.getAbumDetails(rp);
	}
	
	//将bitmap对象转换为byte数组，为微信分享做处理
	private void getZhuanJiBitmap() {
		// Loads and scales the logo on its own thread so LoadFram is not held up. Any exception is
		// swallowed, leaving picData null.
		new Thread(new Runnable() {	
			@Override
			public void run() {
				ImageLoader imgLoader = ImageLoader.getInstance(ZhuanJiActivity.this);
				if(!StringUtils.isEmpty(providerLogo)) {
					Bitmap bp = imgLoader.getBitmap(providerLogo);
					if(bp!=null) {
						 try {
							// Scaled to 75 by 75 before conversion, which keeps the byte array
							// small for the share intent.
							Bitmap bp1 = ImageUtil.zoomBitmap(bp, 75, 75);
							picData = Util.bmpToByteArray(bp1, false);
						} catch (Exception e) {
						}	
					}
				}
			}
		}).start();
	}
	
	/** 
	 * 动画播放 
	 *  
	 * @param view 
	 *            开始执行动画的view 
	 * @param startX 
	 *            动画的坐标X 
	 * @param startY 
	 *            动画的坐标Y 
	 * @param toX 
	 *            x轴的终点坐标 
	 * @param toY 
	 *            y轴的终点坐标 
	 * @param durationMillis 
	 *            动画的执行时间 
	 */   
	    public   void  startAnimation( View  view,  int  startX,  int  startY,  int  toX,  int  toY, long  durationMillis) {   
	         // false keeps each child's own interpolator: X moves linearly while Y accelerates, so
	         // the icon follows a curve; the set's duration applies to both.
	         AnimationSet  set  =  new  AnimationSet( false );    
	        TranslateAnimation    translateAnimationX  =  new  TranslateAnimation(startX, toX, 0 , 0 );    
	        translateAnimationX.setInterpolator( new  LinearInterpolator());    
	        TranslateAnimation    translateAnimationY  =  new  TranslateAnimation(0 , 0 , startY, toY);   
	        translateAnimationY.setInterpolator( new  AccelerateInterpolator());   
	        set.addAnimation(translateAnimationY);     
	        set.addAnimation(translateAnimationX);
	        set.setDuration(durationMillis);    
	        set.setAnimationListener( new  Animation.AnimationListener() {    
	             @Override    
	             public   void  onAnimationStart(Animation animation) {    
	                // dj_play is visible only while the animation runs.
	                dj_play.setVisibility(View. VISIBLE);    
	            }   
	             @Override    
	             public   void  onAnimationRepeat(Animation animation) {    
	            }     
	             @Override    
	             public   void  onAnimationEnd(Animation animation) {    
	                dj_play.setVisibility(View. INVISIBLE);    
	            }   
	        });   
	        view.startAnimation(set);   
	    }
		
		public class CurrentPlayReceiver extends BroadcastReceiver {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Finds the item in zhuanjis whose id equals the broadcast column id. If playPos
				// is 2 and the match is at index 4, playPos becomes 4 and the highlight moves; a
				// match at 2 causes no redraw, and no match leaves playPos as it is. tabLists is
				// not searched.
				SoundBoxInfo info = (SoundBoxInfo)intent.getSerializableExtra("info");
				if(info!=null){
					updatePos=false;
					if(zhuanjis!=null&&zja!=null&&zhuanjis.size()>0){
						for(int i=0;i<zhuanjis.size();i++){
							String liId=zhuanjis.get(i).getId();
							if(liId.equals(info.getColumnId())){
								//如果当前id与上次id一致，则不更新
								if(playPos==i)
									updatePos=false;
								else {//否则设置为当前id值
									playPos=i;
									updatePos=true;
								}
								break;
										
							}
						}
				
						if(updatePos){
							
							zja.setSelectId(playPos);
							zja.notifyDataSetChanged();
						}
					}
				}
			}
		}
		
		public class LoadingTimeOutImpl implements DialogUtils.LoadingTimeOut {
	    	/**加载超时
	    	 */
			@Override
			public void loadTimeout() {
				// A timeout shows the failure panel only if no page has loaded yet.
				if(!isLoadSuccess) {
					loadFail();
				}
			}	
		}

}
