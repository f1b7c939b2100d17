/*
 * Shows a list of hot keywords next to a search box, runs a paged keyword search, and plays or
 * opens whichever result the user taps. A search posts the keyword and page index, then sorts the
 * returned items by type into an album list and a single-song list. setTabUI copies one of those
 * lists into sris, which is the list the result adapter shows. Tapping a result sets the shared
 * fields providerCode, zjId, zjName, songlist and pressIndex, and network callbacks read them
 * later. Playback then goes to MyPlayer on the local player, or to a remote device through the
 * PlayList task, which sends a JSON window of songs around pressIndex.
 */
package com.dorronor.cn.searchhot;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvitor.cloudbox.deviceinfo.DeviceControlImpl;
import com.dorronor.cn.R;
import com.dorronor.cn.common.CFragment;
import com.dorronor.cn.constant.Constants;
import com.dorronor.cn.http.HttpClentLinkNet;
import com.dorronor.cn.log.LogUtils;
import com.dorronor.cn.main1.MainActivity;
import com.dorronor.cn.mode.DeviceDisplay;
import com.dorronor.cn.mode.HotKeyMode;
import com.dorronor.cn.mode.JsonResult;
import com.dorronor.cn.mode.RequestParam;
import com.dorronor.cn.mode.SearchResultItem;
import com.dorronor.cn.mode.SingleSong;
import com.dorronor.cn.myplayer.MyPlayer;
import com.dorronor.cn.play.PlayPointsUtil;
import com.dorronor.cn.search.SearchParseDataUtil;
import com.dorronor.cn.service.FrameService;
import com.dorronor.cn.single.AlbumDetailsUtil;
import com.dorronor.cn.single.SingleActivity;
import com.dorronor.cn.util.DeviceState;
import com.dorronor.cn.util.DialogUtils;
import com.dorronor.cn.util.SharePreferenceDataUtil;
import com.dorronor.cn.util.StringUtils;
import com.dorronor.cn.view.DialogShow;
import com.dorronor.cn.view.MyLoadingDialog;
import com.dorronor.cn.view.pull.XListView1;
import com.dorronor.cn.view.pull.XListView1.IXListViewListener;
import com.dorronor.cn.view.pull.XListView1.ListViewHandleEvent;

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
 * The fragment is its own click listener (search button, the two tabs, clear button), its own
 * load-more listener for the result list, and its own touch handler; the touch position becomes
 * the start of the play animation.
 */
public class SearchHotFragment extends CFragment implements OnFocusChangeListener,OnTouchListener, OnClickListener,
																IXListViewListener,ListViewHandleEvent{
	
	private MainActivity activity;
	private EditText searchEdt;
	/**
	 * Passed to getOnSearchKeyPath for every search; nothing in this class changes it from "-1".
	 */
	private String searchPriverCode="-1";//搜索源，默认 -1
	private ImageView searchHotBtn;
	private LinearLayout hotKeyLly;
	private ListView hotKeyListView;
	private LinearLayout hotLoadFailLly;
	private HotKeyAdapter hotKeyAdapter;
	/**
	 * Backs hotKeyAdapter, so it is mutated in place and never replaced; the adapter is notified
	 * through mHandler message 102.
	 */
	private List<HotKeyMode> hotKeyList = new ArrayList<HotKeyMode>();
	private RelativeLayout searchResultListLly;
	private LinearLayout loadFailLly;
	private View view;
	private Dialog dialog;
	private XListView1 searchListView;
	private String oldKey = "";
	private String wordKey = "";
	private JsonResult<SearchResultItem> jr;
	/**
	 * Backs searchAdapter, so it must only be cleared and refilled, never reassigned, once
	 * onCreateView has created the adapter with it.
	 */
	private ArrayList<SearchResultItem> sris= new ArrayList<SearchResultItem>();
	/**
	 * singleList and albumList hold results from every page loaded so far, because searchKey
	 * appends to them; each new search clears both before page 0 is requested.
	 */
	private ArrayList<SearchResultItem> singleList= new ArrayList<SearchResultItem>();
	private ArrayList<SearchResultItem> albumList = new ArrayList<SearchResultItem>();
	private com.dorronor.cn.search.SearchAdapter searchAdapter;
	/**
	 * Counts for the latest page only; searchKey resets them to 0 before counting that page's
	 * items.
	 */
	private int newAlbumNum=0;//新专辑个数
	private int newSingleNum=0;//新单曲个数
	private String devid,searchkey;
	private DeviceDisplay device;
	private static final int CLOSE_WAIT = 101;
	
	/**
	 * When true, searchKey's success callback drops its response; the failure callback sets it
	 * back to false.
	 */
	private boolean timeout;
	
	/**
	 * Position of the pressed song, counted from 1, as PlayList and playLocalSong read it; 0 means
	 * no song was picked, and PlayList then sends the first songs of the list.
	 */
	private int pressIndex;//选中个条的索引值
	private String pressUrl;//选中条目播放的url
	private ArrayList<SingleSong> songlist= new ArrayList<SingleSong>();
	private String providerCode,providerName,zjId,zjName,dyId, songCount, songsJson="";
	private boolean isSubscribe=false,isTianTian=false;//isSubscribe判断是否是选中订阅包的单曲；isTianTian判断是不是天天动听
	
	
	private boolean panduan=false;
	private int currentPage=0;
	private int moveY;
	private DisplayMetrics dm;
	/**
	 * startX/startY come from the last finger-down on the result list and endX/endY are fixed in
	 * onCreateView; together they give the start and end points of the play animation.
	 */
	private int startX,endX,startY,endY,interval,tempStartH;
	private boolean dj;
	private ImageView dj_play;
	private RelativeLayout search_hot_tab1;
	private RelativeLayout search_hot_tab2;
	private boolean isAlbum = true;
	/**输入清空按钮**/
	private ImageView clearBtn;
	
	private TextView search_hot_text1;
	private TextView search_hot_text2;
	private ImageView search_hot_hintbar1;
	private ImageView search_hot_hintbar2;
	
	private HashMap<String, String> retMap;
	private HashMap<String, String> retMap1;

	/**
	 * The cast fails if the host is not a MainActivity; the field is needed for the later
	 * activity.setShow and setNoShow calls and for every Context use.
	 */
	@Override
	public void onAttach(Activity activity) {
		this.activity = (MainActivity)activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.search_hot, null);
		activity.setShow();
		activity.setNoShow();
		
		searchEdt = (EditText) view.findViewById(R.id.search_hot_key);
		searchHotBtn = (ImageView) view.findViewById(R.id.search_hot_btn);
		searchHotBtn.setOnClickListener(this);

		
		
		searchResultListLly = (RelativeLayout) view.findViewById(R.id.search_result_list_lly);
		searchListView = (XListView1) view.findViewById(R.id.search_listView);
		
		
		//专辑/单曲切换标签
		search_hot_tab1=(RelativeLayout) view.findViewById(R.id.search_hot_tab1);
		search_hot_tab1.setOnClickListener(this);
		
		search_hot_tab2=(RelativeLayout) view.findViewById(R.id.search_hot_tab2);
		search_hot_tab2.setOnClickListener(this);
		
		
		search_hot_text1=(TextView) view.findViewById(R.id.search_hot_text1);
		search_hot_text2=(TextView) view.findViewById(R.id.search_hot_text2);
		search_hot_hintbar1=(ImageView) view.findViewById(R.id.search_hot_hintbar1);
		search_hot_hintbar2=(ImageView) view.findViewById(R.id.search_hot_hintbar2);
		search_hot_hintbar1.setVisibility(View.INVISIBLE);
		search_hot_hintbar2.setVisibility(View.INVISIBLE);
		
		
		// Results grow only by pulling up to load more pages (onLoadMore); pull-down refresh is
		// off, which is why onRefresh is empty.
		searchListView.setPullLoadEnable(true);//可上拉加载；
		searchListView.setPullRefreshEnable(false);//不可下拉刷新；
		searchListView.setXListViewListener(this,2);
		searchListView.setFocusable(true);//获取焦点
		searchListView.setLVHE(this);
		searchListView.setNoreset(false);
		// Recreated here so the adapter below and the field share one list instance for the life
		// of this view.
		sris = new ArrayList<SearchResultItem>();
		searchAdapter = new com.dorronor.cn.search.SearchAdapter(activity, sris);
		searchListView.setAdapter(searchAdapter);
		searchListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
				Log.i("dev111", "---> 搜索："+pos);
				if(DeviceState.isDeviceState(activity)){
					devid = SharePreferenceDataUtil.getSharedStringData(activity, "devid");	
					isTianTian=false;
					// pos - 1 turns the clicked row into an index in sris, counting position 0 as
					// a row ahead of the first result.
					SearchResultItem sri = sris.get(pos-1);
					// An album result keeps its play URL in pressUrl. sendXiangQingReq's callback
					// opens the album page when that URL is empty and plays the matching song when
					// it is not.
					if (sri.getType().equals(Constants.SEARCH_ITEM_TYPE_ZHANJI)) {
						if (!(DialogUtils.isShowWaitDialog())) {
							DialogUtils.showWaitDialog(activity, "加载中...", 10000); 
						}
						pressUrl=sri.getPlayUrl();
						zjId=sri.getId();
						providerCode=sri.getProviderCode();
						sendXiangQingReq(sri.getProviderCode(), zjId, devid,sri.getName());
					} else if (sri.getType().equals(Constants.SEARCH_ITEM_TYPE_MUSIC)) {
						if (!(DialogUtils.isShowWaitDialog())) {
							DialogUtils.showWaitDialog(activity, "加载中...", 10000);
						}
						// A parent id of "-1" means the song has no parent column, so it is played
						// at once as a one-song list; otherwise the parent column is fetched first
						// only to get its name.
						if ("-1".equals(sri.getParentId())) {
							isTianTian = true;
							zjId = "-2";// 专辑id
							providerCode = sri.getProviderCode();
							zjName = "天天动听";
							songCount = "1";
							generateZj(sri);
						} else {
							// The subscription flag is cleared here so PlayList takes its
							// playSpecial path for this song.
							isSubscribe=false;
							zjId = "-2";// 专辑id
							providerCode = sri.getProviderCode();
							songCount = "1";
							sendXiangQingReq1(sri.getProviderCode(),sri.getParentId(), devid,sri);
						}
					}
				}
			}
		});
		
		hotKeyLly = (LinearLayout) view.findViewById(R.id.hot_key_lly);
		hotKeyListView = (ListView) view.findViewById(R.id.search_hot_key_listview);
		hotKeyAdapter = new HotKeyAdapter(activity, hotKeyList);
		hotKeyListView.setAdapter(hotKeyAdapter);
		hotKeyListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				HotKeyMode hotkey = hotKeyList.get(pos);
				String key = hotkey.getKey();
				if(!StringUtils.isEmpty(key)){
					if (!isShowWaitDialog()) {
						showWaitDialog(activity, "加载中......", -1);
					}
					// A hot keyword starts a new search the same way as the search button: page 0,
					// album tab, and both result lists emptied before the request.
					searchkey = key;
					panduan = true;
					currentPage=0;
					isAlbum=true;
					albumList.clear();
					singleList.clear();
					searchEdt.setText(searchkey);
					searchKey(searchkey);
				}
			}
		});
		hotKeyLly.setVisibility(View.VISIBLE);
		searchResultListLly.setVisibility(View.GONE);
			
		loadFailLly = (LinearLayout) view.findViewById(R.id.search_load_fail_lly);
		loadFailLly.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isShowWaitDialog()) {
					showWaitDialog(activity, "加载中...", -1);
				}
				searchKey(searchkey);
			}
		});
		
		hotLoadFailLly = (LinearLayout) view.findViewById(R.id.hot_list_load_fail_lly);

		hotLoadFailLly.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!(DialogUtils.isShowWaitDialog())) {
					DialogUtils.showWaitDialog(activity, "加载中...", -1);
				}
				getHotKeyData();
				
			}
		});
		
		

		 dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取Window的默认显示对象，
		// Animation target near the top-right corner: 50 px in from the right edge and 20 px from
		// the top, e.g. x 1030 on a 1080 px wide screen.
		endX=dm.widthPixels - 50;
		endY=20;
		dj_play=(ImageView) view.findViewById(R.id.sdj_play);
		
		
		devid = SharePreferenceDataUtil.getSharedStringData(activity, "devid");
		// Restores the last keyword that searchKey saved on success, so the box shows the earlier
		// search when the view is rebuilt; imgClear saves an empty string here.
		searchkey = SharePreferenceDataUtil.getSharedStringData(activity, "searchkey");
		
		clearBtn = (ImageView)view.findViewById(R.id.imgClear);
		clearBtn.setOnClickListener(this);
		if(  !StringUtils.isEmpty(searchkey)  ){
			searchEdt.setText(searchkey);
			searchEdt.setSelection(searchkey.length());
			clearBtn.setVisibility(View.VISIBLE);
		}
		else{
			clearBtn.setVisibility(View.GONE);
		}
		
		searchEdt.setOnFocusChangeListener(new OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(StringUtils.isNotEmpty(searchEdt.getText().toString())){
					clearBtn.setVisibility(View.VISIBLE);
				}
				else{
					clearBtn.setVisibility(View.GONE);
				}
			}});
		
		searchEdt.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean b=false;
				// IME_NULL also covers the Enter key. Unlike the search button, this path sends
				// the key even when it is empty.
				if ((actionId == EditorInfo.IME_ACTION_SEARCH)|| (actionId == EditorInfo.IME_NULL)) {
					searchkey = searchEdt.getText().toString().trim();
					panduan = true;
					currentPage=0;
					isAlbum=true;
					albumList.clear();
					singleList.clear();
					searchKey(searchkey);
					b=true;
				}
				return b;
			}
		});
		
		// beforeTextChanged reacts to the count of characters about to be replaced, but
		// afterTextChanged runs after it on each edit with the final length, so the clear button
		// ends up following whether the box is empty.
		searchEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				if(count >0){
					clearBtn.setVisibility(View.VISIBLE);
				}
				else{
					clearBtn.setVisibility(View.GONE);
				}
			}
			@Override
			public void afterTextChanged(Editable s) {
				
				if(s.length() >0){
					clearBtn.setVisibility(View.VISIBLE);
				}
				else{
					clearBtn.setVisibility(View.GONE);
				}
				
			}
		});
		
		// Looked up once here; PlayList looks the device up again in its background step and uses
		// that lookup instead.
		device = FrameService.getCurrentDevice(devid, false);
		
		getHotKeyData();
		
		return view;
	}
	
	/**
	 * Loads the hot keyword list. The response must be JSON with an integer "rt" and a string
	 * "con"; only rt == 1 with a non-empty "con" is parsed by Gson into HotKeyMode items. Every
	 * other outcome shows the hot-list failure view, whose click calls this method again. An empty
	 * body leaves the views and the dialog as they are.
	 */
	private void getHotKeyData() {
		String url = HttpClentLinkNet.getInstants().getHotKeyUrl();

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack<Object>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			@Override
			public void onSuccess(Object t) {
				String str = String.valueOf(t);
				if (StringUtils.isNotEmpty(str)) {
					try {
						JSONObject cp = new JSONObject(str);
						int ret = cp.getInt("rt");
						String data = cp.getString("con");
						
						// The old list is replaced only when the parse gives at least one item, so
						// an empty "con" array shows the failure view instead of an empty list.
						if ((ret == 1)&& StringUtils.isNotEmpty(data)) {

							
							Gson gson = new Gson();
							List<HotKeyMode> list = gson.fromJson(data, new TypeToken<List<HotKeyMode>>() {}.getType());

							
							if ((list != null) && (list.size() > 0)) {
								hotKeyList.clear();
								hotKeyList.addAll(list);
								hotLoadFailLly.setVisibility(View.GONE);
								hotKeyListView.setVisibility(View.VISIBLE);
								
								if (DialogUtils.isShowWaitDialog()) {
									DialogUtils.dismissDialog();
								}
							} else {
								hotLoadFailLly.setVisibility(View.VISIBLE);
								hotKeyListView.setVisibility(View.GONE);
								if (DialogUtils.isShowWaitDialog()) {
									DialogUtils.dismissDialog();
								}
							}
						}
						else {
							hotLoadFailLly.setVisibility(View.VISIBLE);
							hotKeyListView.setVisibility(View.GONE);
							if (DialogUtils.isShowWaitDialog()) {
								DialogUtils.dismissDialog();
							}
						}
						// The adapter refresh goes through mHandler as message 102 after the list
						// has been changed above; this also happens when rt was not 1, but not
						// after a JSONException.
						Message msg = new Message();
						msg.what = 102;
						mHandler.sendMessage(msg);
					} catch (JSONException e) {
						
						hotLoadFailLly.setVisibility(View.VISIBLE);
						hotKeyListView.setVisibility(View.GONE);
						if (DialogUtils.isShowWaitDialog()) {
							DialogUtils.dismissDialog();
						}
						e.printStackTrace();
					}
				}
				super.onSuccess(t);
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				hotLoadFailLly.setVisibility(View.VISIBLE);
				hotKeyListView.setVisibility(View.GONE);
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				super.onFailure(t, errorNo, strMsg);
			}

		});
	}
	
	//搜索请求网络
	private void searchKey(String key) {
		// Sends the keyword together with the current value of currentPage, so callers must set
		// currentPage first: 0 for a new search, one higher for load-more.
		final String url = HttpClentLinkNet.getInstants().getOnSearchKeyPath(searchPriverCode);
		AjaxParams params = new AjaxParams();
		params.put("word", key);
		params.put("pageIndex", String.valueOf(currentPage));
		
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			
			@Override
			public void onSuccess(Object t) {
				// A response is used only when timeout is false and the body is not null;
				// otherwise nothing changes, not even the saved keyword.
				if ((!timeout)&&(t != null)) {
					boolean offLine = SharePreferenceDataUtil.getSharedBooleanData(activity, "offline");
					String str = String.valueOf(t);
					jr = SearchParseDataUtil.parseSearchContent(str,offLine);
					// sris briefly holds the raw page here; setTabUI below refills it from the
					// accumulated list of the active tab. providerCode ends up with the provider
					// code of the last album or song item on the page.
					if (jr.getList().size() > 0) {
						sris.clear();
						sris.addAll(jr.getList());
						
						// 判断list listview 显示正常
						hotKeyLly.setVisibility(View.GONE);
						searchResultListLly.setVisibility(View.VISIBLE);
						loadFailLly.setVisibility(View.GONE);
						
						newAlbumNum=0;
						newSingleNum=0;
						
						// Items whose type is neither album nor single song are counted nowhere
						// and do not appear in either tab.
						for (int i = 0; i < sris.size(); i++) {
							if (Constants.SEARCH_ITEM_TYPE_ZHANJI.equals(sris.get(i).getType())) {// 专辑
								albumList.add(sris.get(i));
								newAlbumNum += 1;
								providerCode=sris.get(i).getProviderCode();
							} else if (Constants.SEARCH_ITEM_TYPE_MUSIC.equals(sris.get(i).getType())) {// 单曲
								singleList.add(sris.get(i));
								newSingleNum += 1;
								providerCode=sris.get(i).getProviderCode();
							}
						}
						
						if (isShowWaitDialog()) {
							dismissDialog();
						}
						// Stays on the tab the user has open; callers that start a new search set
						// isAlbum to true beforehand, so a new search opens on the album tab.
						if(isAlbum){
							setTabUI("0");
						}else{
							setTabUI("1");
						}
					} else if (currentPage > 0) {
						// An empty later page undoes the page step, so the next load-more asks for
						// the same page again, e.g. page 2 empty means currentPage goes back to 1.
						currentPage--;
					} else {
						// No results on the first page: all result lists are emptied, the hot
						// keywords come back, and the user sees a no-results message.
						if (isShowWaitDialog()) {
							dismissDialog();
						}
						
						sris.clear();
						albumList.clear();
						singleList.clear();
						
						if(isAlbum){
							setTabUI("0");
						}else{
							setTabUI("1");
						}
						
						hotKeyLly.setVisibility(View.VISIBLE);
						searchResultListLly.setVisibility(View.GONE);
						loadFailLly.setVisibility(View.GONE);
						
						DialogShow.showMessage(activity,"没有符合条件的内容");
					}
					panduan = false;
					// The keyword is saved only for a response that was used, so the next
					// onCreateView restores the last search that got an answer.
					SharePreferenceDataUtil.setSharedStringData(activity,"searchkey", key);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (isShowWaitDialog()) {
					dismissDialog();
				}
				hotKeyLly.setVisibility(View.GONE);
				searchResultListLly.setVisibility(View.GONE);
				loadFailLly.setVisibility(View.VISIBLE);
				// Resetting here keeps an earlier timeout from blocking the response of the next
				// search.
				timeout = false;
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.search_hot_btn:
			// Input is trimmed first, so a keyword made only of spaces gets the empty-keyword
			// toast and no request is sent.
			if (!StringUtils.isEmpty(searchEdt.getText().toString().trim())) {
				if (!isShowWaitDialog()) {
					showWaitDialog(activity, "加载中......", -1);
				}
				searchkey = searchEdt.getText().toString().trim();
				panduan = true;
				currentPage=0;
				isAlbum=true;
				albumList.clear();
				singleList.clear();
				searchKey(searchkey);
			} else {
				Toast.makeText(activity, "请输入关键字", Toast.LENGTH_SHORT).show();
			}
			break;
			
			
		case R.id.search_hot_tab1 :
			setTabUI("0");
			break;
		case R.id.search_hot_tab2 :
			setTabUI("1");
			break;
		
		// Clearing the box also resets the search state and the saved keyword, so the next
		// onCreateView starts with an empty box and the hot-keyword list.
		case R.id.imgClear:
			searchEdt.setText("");
			currentPage=0;
			isAlbum=true;
			albumList.clear();
			singleList.clear();
			searchResultListLly.setVisibility(View.GONE);
			loadFailLly.setVisibility(View.GONE);
			hotKeyLly.setVisibility(View.VISIBLE);
			SharePreferenceDataUtil.setSharedStringData(activity, "searchkey", "");
			break;
		default:
			break;
		
		
		
		}
	}

	/**
	 * 搜索结果获取之后更新UI
	 * @param flag 为0时显示专辑，否则显示单曲
	 */
	public void setTabUI(String flag){
		// The flag is a string: "0" selects the album tab and any other value selects the
		// single-song tab. Each call rebuilds sris from the stored list, so switching tabs needs
		// no new request.
		if("0".equals(flag)){
			isAlbum=true;
			search_hot_text1.setTextColor(getResources().getColor(R.color.ytb_main_text_yellow));
			search_hot_text2.setTextColor(getResources().getColor(R.color.tab_normal_font));
			search_hot_text1.setBackgroundColor(getResources().getColor(R.color.tab_selected_bg));
			search_hot_text2.setBackgroundColor(getResources().getColor(R.color.tab_normal_bg));
			search_hot_hintbar1.setVisibility(View.VISIBLE);
			search_hot_hintbar2.setVisibility(View.INVISIBLE);
			sris.clear();
			if(albumList.size() ==0){
				Toast.makeText(activity, "没有符合条件的专辑", Toast.LENGTH_SHORT).show();
			}
			sris.addAll(albumList);
			searchAdapter.notifyDataSetChanged();
		}else{
			isAlbum=false;
			search_hot_text1.setTextColor(getResources().getColor(R.color.tab_normal_font));
			search_hot_text2.setTextColor(getResources().getColor(R.color.ytb_main_text_yellow));
			search_hot_text1.setBackgroundColor(getResources().getColor(R.color.tab_normal_bg));
			search_hot_text2.setBackgroundColor(getResources().getColor(R.color.tab_selected_bg));
			search_hot_hintbar1.setVisibility(View.INVISIBLE);
			search_hot_hintbar2.setVisibility(View.VISIBLE);
			
			sris.clear();
			if(singleList.size() ==0){
				Toast.makeText(activity, "没有符合条件的单曲", Toast.LENGTH_SHORT).show();
			}
			sris.addAll(singleList);
			LogUtils.i("-----singleList-----"+singleList.size());
			searchAdapter.notifyDataSetChanged();
		
		}
	}
	
	/**
	 * Created as a field, so it is tied to the thread that creates the fragment. Callbacks post
	 * message 102 to it to refresh the hot-keyword list.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CLOSE_WAIT:
				if ((songlist == null) && (songlist.size() <= 0)) {
					timeout = true;
					searchResultListLly.setVisibility(View.GONE);
					loadFailLly.setVisibility(View.GONE);
					hotKeyLly.setVisibility(View.VISIBLE);
					if (isShowWaitDialog()) {
						dismissDialog();
					}
				}
				break;
			case 102:
				hotKeyAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};	
	

	
	@Override
	public void handleTouchEvent(MotionEvent event) {
		   // A touch counts as a tap only while the finger stays within 10 px of the vertical down
		   // position; e.g. down at y 200 and a move to y 215 clears dj.
		   if(event.getAction()== MotionEvent.ACTION_DOWN){
				dj=true;
				startX=(int) event.getX();
				startY=(int) event.getY();
			}
			if(event.getAction()==MotionEvent.ACTION_MOVE){
				moveY=(int) event.getY();
				if(Math.abs(moveY-startY)>10){
					dj=false;
				}
			}
			
			if(event.getAction()==MotionEvent.ACTION_UP && dj==true){
				tempStartH=interval+startY;
			}
	}
	
	//不需要刷新
	@Override
	public void onRefresh(int id) {
		
	}

	//加载更多
	@Override
	public void onLoadMore(int id) {
		// The page number is raised before the request; searchKey lowers it again if that page
		// comes back empty.
		currentPage += 1;
		searchKey(searchkey);
	}
	
		
	//天天动听加入列表为一首播放
	public void generateZj(SearchResultItem s){
		// Wraps one search result as a one-song list with index "1" and pressIndex 1, so
		// PlayList's window holds just this song and playLocalSong's index 1 - 1 = 0 selects it.
		SingleSong song = new SingleSong();
		
		song.setSongId(s.getId());
		song.setSongName(s.getName());
		song.setPlayUrl(s.getPlayUrl());
		song.setPicUrl(s.getLogoUrl());
		song.setIndex("1");
		song.setProviderName("天天动听");
		songlist.clear();
		songlist.add(song);
		pressIndex = 1;
		
		String deviceId = SharePreferenceDataUtil.getSharedStringData(
				activity, "devid");
		// The local-play device flag sends the song straight to MyPlayer through the Constants
		// fields; any other device id plays through PlayList with the values 1 and 0.
		if (deviceId.equals(Constants.LOCAL_PLAY_FLAG)) {
			SharePreferenceDataUtil.setSharedStringData(activity, "type", "2");
			
			Constants.curSong = song;
			Constants.curColumnId = "-2";
			Constants.curColumnName = "";
			Constants.curProCode = providerCode;
			// Search items whose provider code is "2010" or "2020" get one fixed provider label
			// and all others get the other; only the local-play path sets this.
			if("2010".equals(s.getProviderCode())
					||"2020".equals(s.getProviderCode())){
				Constants.curProName="本台";
			}else{
				Constants.curProName="天天动听";
			}
			
			Constants.curPlayLogo = songlist.get(0).getPicUrl();
			Constants.curSongUrl=s.getPlayUrl();
			Constants.curSongName=s.getName();
			Constants.curSongList.clear();
			Constants.curSongList.addAll(songlist);
     		MyPlayer.getInstance(activity).mPlay();
			DialogUtils.dismissDialog();
     	}else{			
			new PlayList().execute(1,0);
		}
		if (isShowWaitDialog()) {
			dismissDialog();
		}
	}
	/**
	 * 搜索专辑条目请求专辑信息
	 * @param providerCode
	 * @param columnId
	 * @param devid
	 */
	public void sendXiangQingReq(String providerCode,String columnId,String devid,final String columnName){
		// Asks AlbumDetailsUtil for page 0 of the column's song list. The callback's result is
		// decided by pressUrl, which the caller sets first: an empty pressUrl opens
		// SingleActivity, otherwise the song with that URL is played.
		RequestParam rp = new RequestParam();
		rp.setPid(columnId);
		rp.setProviderCode(providerCode);
		rp.setPageIndex("0");
		rp.setDevId(devid);
		// Only the fragment's own dialog is closed here; the DialogUtils wait dialog opened by the
		// click stays up until the callback closes it.
		if (isShowWaitDialog()) {
			dismissDialog();
		}
		AlbumDetailsUtil albumUtil = new AlbumDetailsUtil();
		albumUtil.setAlbumdetails(new  AlbumDetailsUtil.AlbumDetails() {
			
			@Override
			public void setAlbumDetails(JsonResult<SingleSong> jsonList, boolean isSuccess) {
				if(isSuccess){
					retMap1 = jsonList.getRetMap();
					zjName = retMap1.get("columnName");
					// A missing column name in the response falls back to the name from the search
					// result.
					if(StringUtils.isEmpty(zjName)){
						zjName=columnName;
					}
					songCount = retMap1.get("count");
		
					songlist.clear();
					songlist.addAll(jsonList.getList());
					
					if(StringUtils.isEmpty(pressUrl)){//说明是专辑条目调用到 start_SingleActivity()
						String isD = retMap1.get("isSubscribe");
						// "-1" or "0" clears the subscription flag and "1" sets it and stores
						// subscribeId in dyId; any other value leaves both as they were, which
						// decides whether PlayList plays by dyId.
						if ("-1".equals(isD) || "0".equals(isD)) {
							isSubscribe = false;
						} else if ("1".equals(isD)) {
							isSubscribe = true;
							dyId = retMap1.get("subscribeId");
						}
						// An album with no songs opens with no provider name.
						DialogUtils.dismissDialog();
						start_SingleActivity(retMap1.get("columnId"), zjName, providerCode, songlist.isEmpty() ? "" : songlist.get(0).getProviderName(), retMap1.get("columnId"));
					}else{//说明是单曲调用到 playLocalSong()或者PlayList().execute(pressIndex,0)
						// Sets pressIndex from songlist before PlayList or playLocalSong reads it.
						searchPressIndex();
						String subscribe = retMap1.get("isSubscribe");
						if ("-1".equals(subscribe) || "0".equals(subscribe)) {
							isSubscribe = false;
						} else if ("1".equals(subscribe)) {
							isSubscribe = true;
							dyId = retMap1.get("subscribeId");
						}
						String dId = SharePreferenceDataUtil.getSharedStringData(activity, "devid");
						if (dId.equals(Constants.LOCAL_PLAY_FLAG)) {
							SharePreferenceDataUtil.setSharedStringData(activity, "type", "2");
							playLocalSong(songlist);
						} else {
							new PlayList().execute(pressIndex,0);
						}
					}
				}else{
					if (DialogUtils.isShowWaitDialog()) {
						DialogUtils.dismissDialog();
					}
					DialogShow.showMessage(activity, "播放失败");
				}
			}
		});
		albumUtil.getAbumDetails(rp);			
	}
		
//	查找搜索列表中选中项的索引值
	private void searchPressIndex() {
		// Takes the index of the song whose play URL equals pressUrl; with several matches the
		// last one wins, and with none pressIndex keeps its old value. The song's index text must
		// parse as an int, or parseInt throws.
		if (songlist != null && songlist.size() > 0) {
			for (int i = 0; i < songlist.size(); i++) {
				if (pressUrl.equals(songlist.get(i).getPlayUrl())) {
					pressIndex = Integer.parseInt(songlist.get(i).getIndex());
				}
			}
		}
	}
	//专辑或单曲播放请求
	public class PlayList extends AsyncTask<Integer, Void, Boolean> {
		/**
		 * Builds songsJson, a JSON object whose "con" array holds the songs near the pressed one.
		 * providerName is taken from the first song so doInBackground can encode it.
		 */
		protected void onPreExecute() {
			songsJson="{\"con\":[";
			if(songlist != null && songlist.size()>0){
				providerName=songlist.get(0).getProviderName();
			}
			// Without a pressed song the first three songs are sent, or all of them when there are
			// three or fewer; e.g. 7 songs gives songs 0, 1 and 2, then "]}".
			if(pressIndex==0){
				try{
					if(songlist.size() >3){
						for(int i=0; i<3; i++){
							SingleSong ss=songlist.get(i);
							if(i!=2){
								songsJson +=(genJsonStr(ss)+",");
							}else{
								songsJson +=(genJsonStr(ss)+"]}");
							}
						}
					}else{
						for(int i=0; i<songlist.size(); i++){
							SingleSong ss=songlist.get(i);
							if(i!=songlist.size()-1){
								songsJson +=(genJsonStr(ss)+",");
							}else{
								songsJson +=(genJsonStr(ss)+"]}");
							}
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}else{
				try{
					// pressIndex counts from 1, so the pressed song is at songlist[pressIndex -
					// 1]. Up to two songs before it and two after it are added, and the last one
					// added closes the array.
					if((pressIndex-2-1)>=0){
						songsJson += (genJsonStr(songlist.get(pressIndex-2-1))+",");
					}
					if((pressIndex-1-1)>=0){
						songsJson +=(genJsonStr(songlist.get(pressIndex-1-1))+",");
					}
					
					// Example with 5 songs and pressIndex 3: these steps add songs 0, 1, 2, 3 and
					// 4, and song 4 closes the array. With pressIndex 5 they add songs 2, 3 and 4,
					// and song 4 closes it because pressIndex equals the list size.
					if(pressIndex-1>=0){
						if(pressIndex==songlist.size()){
							songsJson += (genJsonStr(songlist.get(pressIndex-1))+"]}");
						}else{
							songsJson += (genJsonStr(songlist.get(pressIndex-1))+",");
						}
					}
					
					// The song right after the pressed one closes the array only when it is the
					// last in the list; otherwise the song two places after closes it.
					if(pressIndex!=songlist.size()){
						if(pressIndex+1==songlist.size()){
							songsJson += (genJsonStr(songlist.get(pressIndex))+"]}");
						}else{
							songsJson += (genJsonStr(songlist.get(pressIndex))+",");
						}
					}
					
				
					if(pressIndex+1<=songlist.size() && pressIndex+1!=songlist.size()){
						songsJson += (genJsonStr(songlist.get(pressIndex+1))+"]}");
					}
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
			
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			// The task returns false without sending any command when the device is unknown or
			// offline; onPostExecute then shows the play-failed message.
			boolean suc = false;
			devid = SharePreferenceDataUtil.getSharedStringData(activity, "devid");
			DeviceDisplay device = FrameService.getCurrentDevice(devid, false);
			// Provider and column names are URL-encoded as UTF-8 before they are sent, the same
			// way genJsonStr encodes song names.
			if (device != null && !device.offLine) {
				String pN="",zN="";
				try {
					pN = URLEncoder.encode(providerName, "utf-8");
					zN=URLEncoder.encode(zjName, "utf-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				// Both non-subscription cases use playSpecial with the song window; a subscription
				// plays by its subscription id (dyId) through playDingyueSpecial. params are the two integers
				// given to execute.
				if(isTianTian){
					suc = DeviceControlImpl.getInstance(devid).playSpecial(providerCode, pN, zjId, zN, songsJson, params[0], params[1], songCount);
				}else if(!isSubscribe){
					suc = DeviceControlImpl.getInstance(devid).playSpecial(providerCode, pN, zjId, zN, songsJson, params[0], params[1], songCount);
				}else{
					suc = DeviceControlImpl.getInstance(devid).playDingyueSpecial(dyId, params[0], params[1]);
				}
			}
			return suc;
		}

		@Override
		protected void onPostExecute(Boolean result) {
				// Only a successful command animates the play icon, reports play points for a
				// logged-in user, and stores type "2". Success or failure, the DialogUtils wait
				// dialog is then closed.
				if (result) {
					startAnimation(dj_play,startX,startY,endX,endY,1000);
					//播放的时候请求播放数据统计接口
					if(isTianTian){
						if(Constants.isLogin && Constants.userMode!= null){
							PlayPointsUtil.getPlayPoints(Constants.userMode.getPhone(), "-2",songlist.get(0).getSongId());
						}
					}else{
						if(Constants.isLogin && Constants.userMode!= null){
							PlayPointsUtil.getPlayPoints(Constants.userMode.getPhone(), zjId,"0");
						}
						
					}
					
					//播放的时候SharedPreferences里面写入数据，根据数据改变底部小条目图片
					SharePreferenceDataUtil.setSharedStringData(activity, "type", "2");
					
				} else {
					DialogShow.showMessage(activity, "播放失败");
				}
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
			super.onPostExecute(result);
		}

	}
	
	//歌曲信息拼成json字符串
	public String genJsonStr(SingleSong ss) {
		// A song name that cannot be encoded is sent as an empty string.
		String tempN = "";
		try {
			tempN = URLEncoder.encode(ss.getSongName(),"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// songId and index are written without quotes, so they form valid JSON only when they are
		// numeric text. The song name is URL-encoded, so "a b" becomes "a+b". The play and picture
		// URLs are inserted as they are, e.g.
		// {"songId":12,"index":3,"songName":"a+b","playUrl":"...","picUrl":"..."}.
		String reStr = "{";
		reStr += ("\"songId\":" + ss.getSongId() + "," + "\"index\":"
				+ ss.getIndex() + "," + "\"songName\":\"" + tempN + "\","
				+ "\"playUrl\":\"" + ss.getPlayUrl() + "\"," + "\"picUrl\":\""
				+ ss.getPicUrl() + "\"}");
		return reStr;
	}
	
	//动画
	public void  startAnimation(View view,int startX,int startY,int endX,int endY,long time){
 		// false makes each child animation keep its own interpolator; the set's duration applies
 		// to both children.
 		AnimationSet set=new AnimationSet(false); 
 		//平移动画
 		TranslateAnimation translateAnimationX=new TranslateAnimation(startX, endX, 0,0);
 		translateAnimationX.setInterpolator(new LinearInterpolator());
 		TranslateAnimation translateAnimationY=new TranslateAnimation(0, 0, startY,endY);
 		translateAnimationY.setInterpolator(new AccelerateInterpolator());
 		
 		set.addAnimation(translateAnimationY);
 		set.addAnimation(translateAnimationX);
 		set.setDuration(time);
 		set.setAnimationListener(new AnimationListener() {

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
	 * Fetches the parent column of a single song only to take its name as zjName, then plays the
	 * song on its own through generateZj; a failed fetch shows the play-failed message.
	 */
	public void sendXiangQingReq1(String providerCode,String columnId,String devid,final SearchResultItem si){
		RequestParam rp = new RequestParam();
		rp.setPid(columnId);
		rp.setProviderCode(providerCode);
		rp.setPageIndex("0");
		rp.setDevId(devid);
		
		AlbumDetailsUtil albumUtil = new AlbumDetailsUtil();
		albumUtil.setAlbumdetails(new  AlbumDetailsUtil.AlbumDetails() {
			
			@Override
			public void setAlbumDetails(JsonResult<SingleSong> jsonList, boolean isSuccess) {
				if(isSuccess){
					retMap1 = jsonList.getRetMap();
					zjName = retMap1.get("columnName");
					generateZj(si);
				}else{
					if (DialogUtils.isShowWaitDialog()) {
						DialogUtils.dismissDialog();
					}
					DialogShow.showMessage(activity, "播放失败");
				}
			}
		});
		albumUtil.getAbumDetails(rp);			
	}
	
	/**
	 * Each call builds a new loading dialog and replaces the dialog field, so dismissDialog and
	 * isShowWaitDialog see only the latest one. These manage a different dialog from the static
	 * DialogUtils helper, so callers check each dialog on its own.
	 */
	private void showWaitDialog(Context context, String str, long msec) {
		 dialog = MyLoadingDialog.createLoadingDialog(context, str);
		dialog.setCancelable(true);// 设置是否可以通过点击Back键取消
		dialog.setCanceledOnTouchOutside(false);// 设置在点击Dialog外是否取消Dialog进度条

		// The back key can cancel the dialog, but a touch outside it cannot.
		if ((dialog != null) && (!(dialog.isShowing()))) {
			dialog.show();
		}
	}

	private void dismissDialog() {
		if ((dialog != null) && (dialog.isShowing())) {
			dialog.dismiss();
		}
	}
	private boolean isShowWaitDialog() {
		if (dialog == null) {
			return false;
		}
		return dialog.isShowing();
	}	
	
	// 专辑条目
	private void start_SingleActivity(String zjId, String zjName, String pC, String pName, String clumnId) {
		Intent intent = new Intent(activity, SingleActivity.class);
		// The column id is sent both as "zjId" and as "clumnId"; the picture, title and provider
		// type extras are sent empty and the provider logo as "-2".
		intent.putExtra("zjId", zjId);
		intent.putExtra("zjName", zjName);
		intent.putExtra("zjPic", "");
		intent.putExtra("providerCode", pC);
		intent.putExtra("titleName", "");
		intent.putExtra("providerType", "");
		intent.putExtra("providerName", pName);
		intent.putExtra("providerLogo","-2");
		intent.putExtra("clumnId",clumnId);
		intent.putExtra("isTab",true);
		activity.startActivity(intent);
	}
	
	//请求专辑列表后自动执行
		public void playLocalSong(List<SingleSong> songlist) {
			// pressIndex is turned into a list position and clamped at 0, e.g. 4 becomes 3 and 0
			// stays 0. The provider name always comes from the first song. An empty list plays
			// nothing, but both dialogs are still closed.
			if (songlist != null && songlist.size() > 0) {
				Constants.curSongList.clear();
				Constants.curSongList.addAll(songlist);
				
				// pressIndex is the song's 1-based index, as PlayList reads it; 0 means the first song.
				int i = Math.max(pressIndex - 1, 0);
				Constants.curSong = songlist.get(i);
				Constants.curColumnId = zjId;
				Constants.curColumnName =zjName;
				Constants.curProCode = providerCode;
				Constants.curProName = songlist.get(0).getProviderName();
				
				Constants.curPlayLogo = songlist.get(i).getPicUrl();
				Constants.curSongUrl= songlist.get(i).getPlayUrl();
				Constants.curSongName = songlist.get(i).getSongName();
				
		 		MyPlayer.getInstance(activity).mPlay();
			}
			DialogUtils.dismissDialog();
			if (isShowWaitDialog()) {
				dismissDialog();
			}
		}
}
