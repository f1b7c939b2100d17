/*
 * Builds the request URLs for the music-box server and sends HTTP requests to it. Almost every
 * getter joins the mutable static prefix BaseAddr, a path constant and any ids or page numbers
 * from the caller into a string, reading BaseAddr at the moment of the call. The
 * sendReqFinalHttp_* methods hand a URL to the FinalHttp library, which delivers the reply to an
 * AjaxCallBack. onLinkNet instead posts form fields synchronously through a client built by
 * getHttpClient, and it returns the body text, or "" on any failure. The single shared instance
 * holds no fields of its own, so every result depends only on the arguments and the static fields.
 */
package com.dorronor.cn.http;

import android.text.TextUtils;
import android.util.Log;

import com.dorronor.cn.mode.RequestParam;
import com.dorronor.cn.util.StringUtils;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * 功能描述 http方法获取服务器数据
 */
public class HttpClentLinkNet {
    /**
     * Lazily filled by getInstants; stays null until the first call.
     */
    private static HttpClentLinkNet instance = null;
    /**
     * Charset name used in three places: encoding the form body, decoding the response body and
     * setting the client's content charset, so all three agree.
     */
    private static String UTF = "UTF-8";

    /**
     * A fixed share link whose query is already complete; it is not built from wx_ip, so changing
     * wx_ip does not affect it.
     */
    public static final String WEI_XING_TEXT = "http://203.0.113.10:9000/admin/cloudtb/playerMusicWeiXin.action?providerCode=109&columnId=13929469456470&musicId=13929470806640";

    public static final String software_version = "2.3.0";//软件版本
    public static final String firmware_version = "2014-11-21 12:05";//固件版本
    public static final String software_url = "http://www.download.example/download_test/cloudsoundplayer.apk";//软件下载路径
    public static final String firmware_url = "http://www.download.example/download_test/cloudsoundplayer.gz";//固件升级路径

    public static final boolean isTestVersion = false;
    public static final boolean isXJZhiBo = false;
    public static String BusinessmanID = "13769617961070";

    /**
     * UPLOAD_IMG has no trailing slash and nothing is appended, so the result is BaseAddr followed
     * directly by that path.
     */
    public String getUploadImg() {
        String url = BaseAddr + UPLOAD_IMG;
        return url;
    }

    /**
     * Server root. It is read only once, when BaseAddr is initialised, so reassigning ip later
     * does not change any URL built by the getters.
     */
    public static String ip = "https://m.service.example/";

    /**
     * Prefix for the WEI_XING_* share constants, which are computed once at class initialisation;
     * later changes to wx_ip do not reach them.
     */
    public static String wx_ip = "http://admin.service.example/cloudSound/cloudtb/";
    /**
     * Common prefix of nearly every getter. Because it is a non-final static read at call time,
     * assigning a new value here redirects all later URLs at once; because ip ends with a slash,
     * the literal here has none at its start.
     */
    public static String BaseAddr = ip + "lhsrv/srv";


    /**
     * 是否开启测试配置 false 关闭 true 开启
     */
    public static boolean isOpenTestSetting = true;

    public static final String BroadInfoAddr = "/wifimusicbox/live/current";// 当前电台信息

    /**
     * getHomePagePath picks between these two: MAIN_DATA when a device id is known, MAIN_DATA_NEW
     * when it is not.
     */
    public static String MAIN_DATA = "/wifimusicbox/sparkling_index";
    public static String MAIN_DATA_NEW = "/wifimusicbox/sparkling_index_new";

    /**
     * Private so that instances come only from getInstants.
     */
    private HttpClentLinkNet() {}

    /**
     * The first call creates the instance and every later call returns that same object; since it
     * carries no state, any instance would build identical URLs.
     */
    public static HttpClentLinkNet getInstants() {
        if (instance == null) {
            instance = new HttpClentLinkNet();
        }
        return instance;
    }

    /**
     * Box status path for on-demand playback; getOnWifiZhiPath is its counterpart for live radio.
     */
    public String getOnWifiDian() {
        String url = BaseAddr + BoxCurDianBoInfo;
        return url;
    }

    public String getOnWifiZhiPath() {
        String url = BaseAddr + BoxCurZhiBoInfo;
        return url;
    }

    public String getAddPingDaoPath() {
        String url = BaseAddr + PINGDAO_ADD;
        return url;
    }

    public String getPlayAblumCount() {
        String url = BaseAddr + PLAY_AblumCount;
        return url;
    }

    /**
     * Gives the same URL as getPingDaoPath(rp.getDevId()); rp must be non-null, or the call throws
     * NullPointerException.
     */
    public String getQueryPingDaoPath(RequestParam rp) {
        String url = BaseAddr + PINGDAO_QUERY + "/" + rp.getDevId();
        return url;
    }

    /**
     * The device id decides the shape, e.g. devId "d1", applicationId "a2" gives BaseAddr +
     * MAIN_DATA + "/d1/a2"; an empty devId gives BaseAddr + MAIN_DATA_NEW + "/a2". applicationId
     * is appended as-is either way, so a null turns into the text "null".
     */
    public String getHomePagePath(String devId, String applicationId) {
        String url;
        if (StringUtils.isNotEmpty(devId)) {
            url = BaseAddr + MAIN_DATA + "/" + devId + "/" + applicationId;
        } else {
            url = BaseAddr + MAIN_DATA_NEW + "/" + applicationId;
        }
        return url;
    }


    /**
     * 激活验证
     */
    public String getCheckActivationPath() {
        String url = BaseAddr + ACTIVATION_CHECK;
        return url;
    }

    /**
     * 设置密码
     *
     * @return
     */
    public String getSettingPwdUrl() {
        String url = BaseAddr + ACTIVATION_CMD;
        return url;
    }

    /**
     * 取消设置密码
     *
     * @return
     */
    public String getPwdCancelUrl() {
        String url = BaseAddr + ACTIVATION_CANCEL;
        return url;
    }

    /**
     * 精彩分类列表
     */
    public String getJingCaiTypePath(String clumnId, String page) {
        // JINGCAITYPE already ends with a slash, so the column id is appended directly: column
        // "12", page "3" gives BaseAddr + "/sparkling/category/12/3".
        String url = BaseAddr + JINGCAITYPE + clumnId + "/" + page;
        return url;
    }

    /**
     * 获取精彩
     */
    public String getJingCaiPath(String applicationId) {
        // An empty or missing applicationId drops the final segment entirely, so the URL does not
        // end with a stray slash.
        String url;
        if (StringUtils.isEmpty(applicationId)) {
            url = BaseAddr + JINGCAI;
        } else {
            url = BaseAddr + JINGCAI + "/" + applicationId;
        }
        return url;
    }

    /********
     * TAB第一层
     ****/
    public String getTabMenuContentPath() {
        String url = BaseAddr + TAG_MENU_CONTENT;
        return url;
    }

    /******
     * TAB第二层  频道首页
     *****/
    public String getTabHomepagePath(String channelid) {
        // TAG_TAB_HOMEPAGE ends with a slash, so the channel id becomes the last path segment with
        // no separator added here.
        String url = BaseAddr + TAG_TAB_HOMEPAGE + channelid;
        return url;
    }

    /**
     * TAB第二层 野生栏目列表
     */
    public String getTabSecondColumnListPath(String columnId, String pageIndex) {
        // Column id then page, e.g. "7" and "2" give BaseAddr + TAG_TAB_SECOND_COLUMN_LIST +
        // "7/2".
        String url = BaseAddr + TAG_TAB_SECOND_COLUMN_LIST + columnId + "/" + pageIndex;
        return url;

    }

    /**
     * Same layout as the column list, but it uses TAB_TAB_ZHANJI_LIST, whose trailing slash lets
     * atypeId follow it directly.
     */
    public String getTabZhanjiList(String atypeId, String pageIndex) {
        String url = BaseAddr + TAB_TAB_ZHANJI_LIST + atypeId + "/" + pageIndex;
        return url;
    }

    /*****
     * 分类1
     ****/
    public String getClassifyPath(String applicationId) {
        // Same optional-suffix rule as getJingCaiPath: applicationId is added as "/id" only when
        // it is non-empty.
        String url;
        if (StringUtils.isEmpty(applicationId)) {
            url = BaseAddr + CONTENT_CLASSIFY;
        } else {
            url = BaseAddr + CONTENT_CLASSIFY + "/" + applicationId;
        }
        return url;
    }

    /**
     * 分类列表，parentId 为空或 "507" 时不拼入路径
     */
    public String getMusicListPath(String providerCode, String columnid, String parentId, String page) {
        // Base is BaseAddr + DianBoList1 + "/" + providerCode. With providerCode "p", columnid
        // "c", page "1", a null parentId gives ".../p/c/1", while parentId "x" gives
        // ".../p/x/c/1".
        String url = BaseAddr + DianBoList1 + "/" + providerCode;
        // TextUtils.isEmpty is tested first, so it catches null before equals runs and no
        // NullPointerException can occur; a value of "507" takes the same branch as an empty one.
        if (TextUtils.isEmpty(parentId) || parentId.equals("507"))
            url = url + "/" + columnid + "/" + page;
        else
            url = url + "/" + parentId + "/" + columnid + "/" + page;
        return url;
    }

    /**
     * 直播电台
     */
    public String getZhiBoPath(String page) {
        // Only a page segment follows the live list path, e.g. page "2" gives BaseAddr +
        // ZhiBoPinDao + "/2".
        String url = BaseAddr + ZhiBoPinDao + "/" + page;
        return url;
    }

    /**
     * 新直播电台
     */
    public String getNewZhiBoPath(String id) {
        // The category id is the only segment after QingTingZhiBo.
        String url = BaseAddr + QingTingZhiBo + "/" + id;
        return url;
    }

    /**
     * 新直播电台具体条目
     */
    public String getZhiBoListPath(String deviceId, String id, int page) {
        String url;
        // With no device id, the literal segment "deviceId" fills that position, so the path keeps
        // the same number of segments, e.g. id "5", page 1 gives ".../deviceId/5/1".
        if (StringUtils.isEmpty(deviceId)) {
            url = BaseAddr + QingTingZhiBoList + "/deviceId/" + id + "/" + page;
        } else {
            url = BaseAddr + QingTingZhiBoList + "/" + deviceId + "/" + id + "/" + page;
        }
        return url;
    }

    /**
     * 随机专辑题目
     */
    public String getRandomZhuanjiPath(String providerCode, String listId, String devId) {
        // Three segments in a fixed order; none is checked, so a null argument becomes the text
        // "null" in the path.
        String url = BaseAddr + RandomPlay + "/" + providerCode + "/" + listId + "/" + devId;
        return url;
    }

    /**
     * 获取频道信息
     */
    public String getPingDaoPath(String devid) {
        // Device id becomes the last segment after PINGDAO_QUERY; getQueryPingDaoPath produces the
        // same URL from a RequestParam.
        String url = BaseAddr + PINGDAO_QUERY + "/" + devid;
        return url;
    }

    /**
     * 取消频道信息
     */
    public String getCancelPingDaoPath() {
        // PINGDAO_CANCEL ends with a slash and nothing is appended, so the returned URL ends in
        // "/".
        String url = BaseAddr + PINGDAO_CANCEL;
        return url;
    }

    /**
     * 编辑频道信息
     */
    public String getEditPintDaoPath() {
        String url = BaseAddr + PINGDAO_EDIT;
        return url;
    }

    /************
     * 搜索
     *******************/

    /**
     * 搜索请求 V6 版本
     */
    public String getOnSearchKeyPath(String providerCode) {
        String url = BaseAddr + ContentSearch;
        return url;
    }

    /**
     * 当前歌曲详情
     */

    public String getOnXiangqingPath(RequestParam rp) {
        String url = BaseAddr + DianBoXiangQing;
        return url;
    }

    /**
     * 欢迎页提交设备号
     */
    public String getActivationPath() {
        String url = BaseAddr + ACTIVATION;
        return url;
    }

    /**
     * 专辑列表
     */
    public String getZhuanJiPath(String provicderCode, String columnid, String page) {
        // Matches getMusicListPath when parentId is empty: providerCode, columnid and page
        // appended in that order, each after a slash.
        String url = BaseAddr + DianBoList1 + "/" + provicderCode + "/" + columnid + "/" + page;
        return url;
    }

    /**
     * 版本更新
     */
    public String getUpdateUrlPath(String applicationId) {
        // Same optional-suffix rule: "/applicationId" is added only when it is non-empty.
        String url;
        if (StringUtils.isEmpty(applicationId)) {
            url = BaseAddr + UPDATE;
        } else {
            url = BaseAddr + UPDATE + "/" + applicationId;
        }
        return url;
    }

    /**
     * 获取电台设备版本新
     */
    public String getUpdateDevicePath() {
        // UPDATE_DEVICE ends with a slash and nothing is appended, so the URL ends in "/".
        String url = BaseAddr + UPDATE_DEVICE;
        return url;
    }

    /**
     * 提交反馈意见
     */
    public String getFeedBackPath() {
        String url = BaseAddr + FEEDBACK;
        return url;
    }

    /**
     * 天天动听标题列表
     */
    public String getTianTianReqPath() {
        String url = BaseAddr + TT_REQ;
        return url;
    }

    /**
     * 天天动听热歌列表
     */
    public String getTianTianHotSong(int page) {
        // Each TT_* path ends with a slash, so the int page is converted to text and appended
        // directly, e.g. page 2 ends the URL with "/2".
        String url = BaseAddr + TT_HOTSONG + page;
        return url;
    }

    /**
     * 天天动听榜单
     */
    public String getTianTianHotRank(int page) {
        String url = BaseAddr + TT_HOTRANK + page;
        return url;
    }

    /**
     * 天天动听歌手请求
     */
    public String getTianTianSinger(int page) {
        String url = BaseAddr + TT_SINGER + page;
        return url;
    }

    /**
     * 天天动听分类
     */
    public String getTianTianClassify(int page) {
        String url = BaseAddr + TT_CLASSIFY + page;
        return url;
    }


    /**
     * 以 GET 方式异步请求
     */
    public void sendReqFinalHttp_Get(String url, AjaxCallBack CallBak) {
        // Builds a new FinalHttp per call with a fixed 30000 timeout, and returns before the
        // request completes; the outcome arrives only through CallBak.
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(30000);
        fh.get(url, CallBak);
    }

    /**
     * Same as sendReqFinalHttp_Get, but the caller chooses the timeout value passed to
     * configTimeout.
     */
    public void sendReqFinalHttp_Get1(String url, AjaxCallBack CallBak, int timeout) {
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(timeout);
        fh.get(url, CallBak);
    }

    /**
     * Asynchronous POST of params with the fixed 30000 timeout; like the GET variant, it creates a
     * fresh FinalHttp for each request.
     */
    public void sendReqFinalHttp_Post(String url, AjaxParams params, AjaxCallBack CallBak) {
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(30000);
        fh.post(url, params, CallBak);
    }

    /**
     * POST with a caller-chosen timeout; otherwise identical to sendReqFinalHttp_Post.
     */
    public void sendReqFinalHttp_Post1(String url, AjaxParams params, AjaxCallBack CallBak, int timeout) {
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(timeout);
        fh.post(url, params, CallBak);
    }

    /**
     * 发送请求
     *
     * @param url
     * @return
     */
    public String onLinkNet(String url, List<NameValuePair> formparams) {
        // Blocks the calling thread for the whole exchange. Every failure path, from bad input and
        // non-200 status to a missing or empty body or any exception, collapses to "", so a caller
        // cannot tell the cases apart by the return value.
        String result = "";
        try {
            // Refuses to send without a URL or at least one form field; returning before the try
            // body does any work means no client is built for such calls.
            if (formparams == null || url == null || formparams.size() <= 0) return "";
            HttpPost request = new HttpPost(url);// 实例化HTTP方法
            // Encodes the pairs as an application/x-www-form-urlencoded body in UTF-8; an
            // unsupported charset would throw and be caught below.
            HttpEntity entity = new UrlEncodedFormEntity(formparams, UTF);// 参数

            request.setEntity(entity);
            // A new client, with its own connection manager, is built for every request, so the
            // 2000 ms timeouts from getHttpClient apply to each call.
            HttpClient client = getHttpClient();

            HttpResponse response = client.execute(request);// 发送请求并获得返回数据

            // Only exactly 200 counts as success; any other status, including other 2xx codes,
            // gives "" without reading the body.
            if (response.getStatusLine().getStatusCode() != 200) return "";

            HttpEntity resEntity = response.getEntity();// 获取返回数据

            // A response with no entity leaves result as null, which is then handed to the
            // emptiness check below instead of being returned directly.
            if (resEntity == null) {
                result = null;
            } else {
                // 数据编码使用防止乱码
                result = EntityUtils.toString(resEntity, UTF);
            }
            // Normalises an empty body to "".
            if (StringUtils.isEmpty(result)) {
                result = "";
            }
        } catch (Exception e) {
            // Only the exception message is logged, under the tag "error", before returning the
            // same "" that the other failure paths use.
            Log.e("error", "---> onLinkNet1() 发送错误 : " + e.getMessage());
            return "";
        }
        return result;
    }

    /**
     * Configures HTTP/1.1 with a UTF-8 content charset, then sets three 2000 ms limits: waiting
     * for a pooled connection, opening a connection, and waiting for socket data. Any of them
     * running out throws an exception, which onLinkNet turns into "".
     */
    public static HttpClient getHttpClient() {
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, UTF);
        // With expect-continue on, a POST first sends an "Expect: 100-continue" header and waits
        // for the server's go-ahead before sending the body.
        HttpProtocolParams.setUseExpectContinue(params, true);

        //设置连接管理器的超时
        ConnManagerParams.setTimeout(params, 2000);
        //设置连接超时
        HttpConnectionParams.setConnectionTimeout(params, 2000);
        //设置socket超时
        HttpConnectionParams.setSoTimeout(params, 2000);

        // Maps the two URL schemes to socket factories on their default ports, 80 for plain http
        // and 443 for https; a URL with any other scheme has no registered factory.
        SchemeRegistry schReg = new SchemeRegistry();
        schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        // The thread-safe manager lets one client serve calls from several threads; here, though,
        // each call to getHttpClient creates a separate one.
        ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
        return new DefaultHttpClient(conMgr, params);
    }


    /**
     * 维星分享web地址
     */
    public static final String WEI_XING_ONLINE = wx_ip + "playerMusicWeiXin.action";
    /**
     * Both share prefixes end in "action?", so the getters below append the query pairs directly
     * with no "?" of their own.
     */
    public static final String WEI_XING_WEB_SHARE = wx_ip + "control.action?";
    public static final String WEI_XING_SINGLE_WEB_SHARE = wx_ip + "albumDetail.action?";

    public String getWeiXingWebUrl(String providerCode, String pid) {
        // Produces "...control.action?providerCode=X&pid=Y"; both values are inserted exactly as
        // passed, so callers must supply text that is already valid in a query.
        String WebUrl = WEI_XING_WEB_SHARE + "providerCode=" + providerCode + "&pid=" + pid;
        return WebUrl;
    }

    /**
     * Same query layout as getWeiXingWebUrl, but on the albumDetail prefix.
     */
    public String getWeiXingSingleWebUrl(String providerCode, String pid) {
        String WebUrl = WEI_XING_SINGLE_WEB_SHARE + "providerCode=" + providerCode + "&pid=" + pid;
        return WebUrl;
    }


    public static final String ADVERTISEMENT = "/wifimusicbox/getAllTrans";

    /**
     * Same optional-suffix rule as the other applicationId getters: "/id" is added only when it is
     * non-empty.
     */
    public String getAdvertisementUrl(String applicationId) {
        String url;
        if (StringUtils.isEmpty(applicationId)) {
            url = BaseAddr + ADVERTISEMENT;
        } else {
            url = BaseAddr + ADVERTISEMENT + "/" + applicationId;
        }
        return url;
    }


    public static final String SHOW_DEMO = "/wifimusicbox/show_index";

    public String getShowDemo() {
        String url = BaseAddr + SHOW_DEMO;
        return url;
    }

    public static final String PLAY_HISTORY = "/play/playHisAblum";

    /**
     * Device id becomes the last segment after PLAY_HISTORY, joined with a slash added here.
     */
    public String getPlayHistoryUrl(String deviceId) {
        String url = BaseAddr + PLAY_HISTORY + "/" + deviceId;
        return url;
    }

    public static final String SMART_URL = "/smartKey/plist";

    /**
     * Same device-id layout as getPlayHistoryUrl.
     */
    public String getSmartUrl(String deviceId) {
        String url = BaseAddr + SMART_URL + "/" + deviceId;
        return url;
    }


    public static final String TAG_LIST_URL = "/tag/list";

    /**
     * Same device-id layout, with TAG_LIST_URL as the path.
     */
    public String getTagList(String deviceId) {
        String url = BaseAddr + TAG_LIST_URL + "/" + deviceId;
        return url;
    }

    public static final String TAG_ADD_URL = "/tag/add";

    public String getAddTagUrl() {
        String url = BaseAddr + TAG_ADD_URL;
        return url;
    }

    public static final String TAG_REMOVE_URL = "/tag/remove";

    public String getRemoveTagUrl() {
        String url = BaseAddr + TAG_REMOVE_URL;
        return url;
    }

    public static final String HOT_KEY = "/wifimusicbox/search/hotkey";

    public String getHotKeyUrl() {
        String url = BaseAddr + HOT_KEY;
        return url;
    }

    public static final String CLASSIFY_CONTENT_URL = "/classification/channelIndex/";

    /**
     * channelId follows CLASSIFY_CONTENT_URL directly because of its trailing slash;
     * "/applicationId" is added only when applicationId is non-empty.
     */
    public String getClassifyContentUrl(String channelId, String applicationId) {
        String url;
        if (StringUtils.isEmpty(applicationId)) {
            url = BaseAddr + CLASSIFY_CONTENT_URL + channelId;
        } else {
            url = BaseAddr + CLASSIFY_CONTENT_URL + channelId + "/" + applicationId;
        }
        return url;
    }

    public static final String CHOICE_URL = "/choice/new_index/";

    /**
     * CHOICE_URL ends with a slash, so with no applicationId the URL ends in "/", and with one the
     * id follows with no extra separator.
     */
    public String getChoicenessDataUrl(String applicationId) {
        String url;
        if (StringUtils.isEmpty(applicationId)) {
            url = BaseAddr + CHOICE_URL;
        } else {
            url = BaseAddr + CHOICE_URL + applicationId;
        }
        return url;
    }

    public static final String HISTORY_URL = "/play/hotAblum/";

    /**
     * With no device id, the literal text "devid" fills the last segment, so the path always has
     * the same depth.
     */
    public String getHotAlbum(String devid) {
        String url;
        if (StringUtils.isNotEmpty(devid)) {
            url = BaseAddr + HISTORY_URL + devid;
        } else {
            url = BaseAddr + HISTORY_URL + "devid";
        }
        return url;
    }

    public static final String CLASSIFY_ZHUANJI_LIST = "/classification/channelAlbumDetail/list/";

    /**
     * Example: atypeId "4", pageIndex "1" gives BaseAddr + CLASSIFY_ZHUANJI_LIST + "4/1", and a
     * non-empty applicationId "a" adds "/a".
     */
    public String getClassifyZhuanjiList(String atypeId, String pageIndex, String applicationId) {
        String url;
        if (StringUtils.isEmpty(applicationId)) {
            url = BaseAddr + CLASSIFY_ZHUANJI_LIST + atypeId + "/" + pageIndex;
        } else {
            url = BaseAddr + CLASSIFY_ZHUANJI_LIST + atypeId + "/" + pageIndex + "/" + applicationId;
        }
        return url;

    }

    /**
     * Returns the same URL as getLoginUrl, since both use MY_MSG_INFO.
     */
    public String getMyMsgInfo() {
        String url = BaseAddr + MY_MSG_INFO;
        return url;
    }

    public String getMyMsgInfoCommitURL() {
        String url = BaseAddr + MY_MSG_INFO_COMMIT;
        return url;
    }

    public String getCheckPhoneURL() {
        String url = BaseAddr + CHECK_PHONE;
        return url;
    }

    public String getCheckNumURL() {
        String url = BaseAddr + CHECK_NUM;
        return url;
    }

    public String getRegUserInfoURL() {
        String url = BaseAddr + REG_USER_INFO;
        return url;
    }

    public String getSaveUserPasswordURL() {
        String url = SAVE_USER_PASSWORD + BaseAddr;
        return url;
    }

    public String getResetPasswordURL() {
        String url = BaseAddr + RESET_PASSWORD;
        return url;
    }

    public String getIntegralRuleUrl() {
        String url = BaseAddr + INTEGRAL_RULE;
        return url;
    }

    /**
     * MY_MESSAGE ends with a slash; a non-empty lastId is appended directly, and otherwise the URL
     * ends in "/".
     */
    public String getMyMessageUrl(String lastId) {
        String url;
        if (StringUtils.isNotEmpty(lastId)) {
            url = BaseAddr + MY_MESSAGE + lastId;
        } else {
            url = BaseAddr + MY_MESSAGE;
        }
        return url;
    }

    public String getMyMessageListUrl() {
        return BaseAddr + MY_MESSAGE_LIST;
    }

    /**
     * Same rule as getMyMessageUrl: a non-empty phone follows MY_POINTS directly, and otherwise
     * the URL ends with that path's slash.
     */
    public String getMyPoints(String phone) {
        String url;
        if (StringUtils.isNotEmpty(phone)) {
            url = BaseAddr + MY_POINTS + phone;
        } else {
            url = BaseAddr + MY_POINTS;
        }
        return url;
    }

    public String getLoginUrl() {
        String url = BaseAddr + MY_MSG_INFO;
        return url;
    }

    /**
     * Unlike getMyPoints, phone is not checked, so a null becomes the text "null" in the path.
     */
    public String getSharePoints(String phone) {
        String url = BaseAddr + SHARE_POINTS + phone;
        return url;
    }

    public String getMyCommentList() {
        return BaseAddr + MY_COMMENTS;
    }

    public String getSongCommentList() {
        return BaseAddr + SONG_COMMENTS;
    }

    public String getPraise() {
        return BaseAddr + PRAISE;
    }

    public String getCommitCommentReply() {
        return BaseAddr + COMMIT_COMMENT;
    }

    public String getTwoCommitList() {
        return BaseAddr + TWO_COMMIT_LIST;
    }

    public String getGoodsInfo() {
        return BaseAddr + GOODS_INFO;
    }

    public String getExchangeGoods() {
        return BaseAddr + EXCHANGE_GOODS;
    }

    public String getSearchGoods() {
        return BaseAddr + SEARCH_GOODS;
    }

    public String getPlayPoints() {
        String url = BaseAddr + PLAY_POINTS;
        return url;
    }

    /**
     * PLAY_ALBUM_TIME ends with a slash, so the result is ".../choice/album/" followed by
     * columnId, albumId and deviceId, separated by slashes.
     */
    public String getAlbumTimePlay(String columnId, String albumId, String deviceId) {
        String url = BaseAddr + PLAY_ALBUM_TIME + columnId + "/" + albumId + "/" + deviceId;
        return url;
    }

    /**
     * devid follows PERSONAL_RADIO_LIST directly because of its trailing slash.
     */
    public String getPersonalRadioListUrl(String devid) {
        String url = BaseAddr + PERSONAL_RADIO_LIST + devid;
        return url;
    }

    /**
     * "/applicationId" is added only when it is non-empty; CREATE_TIMING_PLAY_LIST has no trailing
     * slash of its own.
     */
    public String getCreateTimingPlayListUrl(String applicationId) {
        String url;
        if (StringUtils.isEmpty(applicationId)) {
            url = BaseAddr + CREATE_TIMING_PLAY_LIST;
        } else {
            url = BaseAddr + CREATE_TIMING_PLAY_LIST + "/" + applicationId;
        }
        return url;
    }

    public String getAddPersonalRadioUrl() {
        String url = BaseAddr + ADD_PERSONAL_RADIO;
        return url;
    }

    /**
     * ids goes directly after DELETE_PERSONAL_RADIO's trailing slash, exactly as the caller
     * formats it.
     */
    public String getDeletePersonalRadioUrl(String ids) {
        String url = BaseAddr + DELETE_PERSONAL_RADIO + ids;
        return url;
    }

    public String getAddFavoriteUrl() {
        String url = BaseAddr + ADD_FAVORITE_SONG;
        return url;
    }

    public String getCancelFavoriteUrl() {
        String url = BaseAddr + REMOVE_FAVORITE_SONG;
        return url;
    }

    /**
     * FAVORITE_LIST_SONG ends with a slash and nothing is appended, so the URL ends in "/".
     */
    public String getFavoriteListUrl() {
        String url = BaseAddr + FAVORITE_LIST_SONG;
        return url;
    }

    public String getSortFavoriteUrl() {
        String url = BaseAddr + SORT_FAVORITE_LIST;
        return url;
    }

    public String getPointsLimitUrl() {
        String url = BaseAddr + POINTS_LIMIT;
        return url;
    }

    public String getCheckFavoriteUrl() {
        String url = BaseAddr + CHECK_FAVORITE;
        return url;
    }

    public String getCheckStartRaingUrl() {
        String url = BaseAddr + CHECK_STARTRATING;
        return url;
    }

    public String setStartRatingUrl() {
        String url = BaseAddr + ADD_STARTRATING;
        return url;
    }

    /**
     * SONG_LRC has no trailing slash, so slashes are added here before providerCode and songId.
     */
    public String getSongLrcUrl(String providerCode, String songId) {
        String url = BaseAddr + SONG_LRC + "/" + providerCode + "/" + songId;
        return url;
    }

    public String getNewsList() {
        String url = BaseAddr + NewsList;
        return url;
    }

    public String getNewsBanner() {
        String url = BaseAddr + NewsBanner;
        return url;
    }

    public static final String ContentSear = "/wifimusicbox/search";
    public static final String ContentSearch = "/wifimusicbox/searchV6";
    /**
     * Shared by getMyMsgInfo and getLoginUrl.
     */
    public static final String MY_MSG_INFO = "/phoneUser/login";
    public static final String MY_MSG_INFO_COMMIT = "/phoneUser/updateInfo";
    public static final String CHECK_PHONE = "/phoneUser/sendSMS";
    public static final String CHECK_NUM = "/phoneUser/valiCode";
    public static final String REG_USER_INFO = "/phoneUser/register";
    public static final String SAVE_USER_PASSWORD = "";
    public static final String RESET_PASSWORD = "/phoneUser/resetPassword";
    public static final String UPLOAD_IMG = "/phoneUser/icon";
    /**
     * Path constants that end with "/" are meant to have an id or page appended directly by their
     * getters; those without one get "/" added by the getter, or stand alone.
     */
    public static final String INTEGRAL_RULE = "/integral/list/";
    public static final String MY_MESSAGE = "/message/list/";
    public static final String MY_MESSAGE_LIST = "/message/messageList";
    public static final String MY_POINTS = "/integral/totalScore/";
    public static final String MY_COMMENTS = "/radio/myComment_list";
    public static final String SONG_COMMENTS = "/radio/newcomment_list";
    public static final String PRAISE = "/radio/praise";
    public static final String COMMIT_COMMENT = "/radio/commentsReply";
    public static final String TWO_COMMIT_LIST = "/radio/secondComment_list";
    public static final String GOODS_INFO = "/radio/integralProduct";
    public static final String SEARCH_GOODS = "/radio/getProductByName";
    public static final String EXCHANGE_GOODS = "/integral/exchange";
    public static final String PLAY_POINTS = "/integral/playAlbumCompute/";
    public static final String PLAY_ALBUM_TIME = "/choice/album/";
    public static final String CREATE_TIMING_PLAY_LIST = "/bespoke/recommend/list";
    public static final String PERSONAL_RADIO_LIST = "/bespoke/list/";
    public static final String DELETE_PERSONAL_RADIO = "/bespoke/delete/";
    public static final String ADD_PERSONAL_RADIO = "/bespoke/save";
    public static final String ADD_FAVORITE_SONG = "/collect/add";
    public static final String REMOVE_FAVORITE_SONG = "/collect/remove";
    public static final String FAVORITE_LIST_SONG = "/collect/songList/";
    public static final String SORT_FAVORITE_LIST = "/collect/sort";
    public static final String POINTS_LIMIT = "/integral/upLimit";
    public static final String CHECK_FAVORITE = "/collect/check";
    public static final String CHECK_STARTRATING = "/wifimusicbox/getStartRating";
    public static final String ADD_STARTRATING = "/wifimusicbox/setStartRating";
    public static final String SHARE_POINTS = "/integral/shareCompute/";
    public static final String SONG_LRC = "/wifimusicbox/song/lrc";
    public static final String ZhiBoPinDao = "/wifimusicbox/live/list";// 直播列表
    public static final String PLAY_AblumCount = "/subscribe/play_his";//获取频道专辑播放次数
    public static final String QingTingZhiBo = "/qt/radio/category";//轻听直播电台
    public static final String QingTingZhiBoList = "/qt/radio/item";//轻听直播列表
    public static final String BoxInfoADD = "/wifimusicbox/demand/current";// 当前盒子信息
    public static final String BoxCurDianBoInfo = "/wifimusicbox/demand/current";//盒子当前信息
    public static final String BoxCurZhiBoInfo = "/qt/radio/live/current";//盒子当前直播信息
    public static final String UPDATE = "/wifimusicbox/demand/version";// 当前版本信息
    public static final String RandomPlay = "/wifimusicbox/random";//随机播放
    public static final String WIFI_PLAY_LIST = "/wifimusicbox/demand/playlist";


    //激活
    public static final String ACTIVATION = "/activation/message";//激活

    public static final int DATABASE_VERSION = 220;//数据库版本
    public static final String SHAREPREFERENCE_FILENAME = "framekelmssp_ytb_220";

    public static final String PINGDAO_ADD = "/subscribe/add";//添加频道信息
    public static final String PINGDAO_QUERY = "/subscribe/list";//查询频道信息
    public static final String UPDATE_DEVICE = "/wifimusicbox/box/version/";//获取设备版本新


    public static final String PINGDAO_EDIT = "/subscribe/sort";//编辑频道信息
    public static final String PINGDAO_CANCEL = "/subscribe/remove/";//取消频道信息
    public static final String ACTIVATION_CMD = "/activation/command";// 命令式
    public static final String ACTIVATION_CHECK = "/activation/verification";//激活验证
    public static final String ACTIVATION_CANCEL = "/activation/empty";// 取消验证

    /**
     * Shared by getMusicListPath and getZhuanJiPath, which add the provider, optional parent,
     * column and page segments.
     */
    public static final String DianBoList1 = "/wifimusicbox/demand/searchv6";//点播分类列表
    public static final String DianBoXiangQing = "/wifimusicbox/demand/detailv6";//当前电台正在播放歌曲信息

    public static final String FEEDBACK = "/wifimusicbox/proposal/add";// 反馈意见
    public static final String CHECK_LanIp = "/lanIp";// 监测局域网

    /***
     * 天天动听请求参数，列表
     **/
    public static final String TT_REQ = "/ttdt/index";//天天动听请求列表
    /**
     * Each TT_* constant carries its fixed segments and a trailing slash; the getTianTian* methods
     * add only the page number.
     */
    public static final String TT_HOTSONG = "/wifimusicbox/demand/search/26001/1/";//天天动听热门歌曲
    public static final String TT_SINGER = "/wifimusicbox/demand/search/26005/-1/";//天天动听热门歌手
    public static final String TT_HOTRANK = "/wifimusicbox/demand/search/26003/1/";//天天动听热门RANK
    public static final String TT_CLASSIFY = "/wifimusicbox/demand/search/26004/-1/";//天天动听分类

    /**
     * 精彩
     */
    public static final String JINGCAI = "/sparkling/list";
    /**
     * Ends with a slash so that getJingCaiTypePath can append the column id directly.
     */
    public static final String JINGCAITYPE = "/sparkling/category/";

    public static final String NewsList = "/tingtoutiao/newsList";
    public static final String NewsBanner = "/tingtoutiao/newsBanner";

    /******
     * TAB 新版
     ****/
    public static final String TAG_MENU_CONTENT = "/cloudtb/channel/channelType";//发现 一层接口
    /**
     * The three second-level TAB paths end with a slash, so their getters append channel, column
     * or type ids directly.
     */
    public static final String TAG_TAB_HOMEPAGE = "/cloudtb/channel/channelIndex/";//发现 频道首页 二层接口
    public static final String TAG_TAB_SECOND_COLUMN_LIST = "/cloudtb/channel/channelAlbum/list/";//发现 野生栏目列表 二层接口
    public static final String TAB_TAB_ZHANJI_LIST = "/cloudtb/channel/channelAlbumDetail/list/";//发现 专辑条目 二层接口

    /***
     * 分类，第一层目录,老版
     **/
    public static final String CONTENT_CLASSIFY = "/classification/channelType";//内容分类
}
