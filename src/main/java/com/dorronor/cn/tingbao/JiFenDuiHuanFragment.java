/*
 * Shows a grid of goods that can be bought with points, lets the user pick a hot, new or price
 * ordering or search by keyword, and redeems an item once the user's points are checked.
 * onCreateView wires the views and sends the first list request. The list, search and refresh
 * callbacks each replace the shared goods list and build a new GoodsAdapter over it. Tapping an
 * item runs a login check, then getMyTotalPoints, then showBuyDialog, then exchangeGoods, each
 * step started from the previous step's network callback. The type, orderByPrice and isClick
 * fields carry the sort choice across clicks, refreshes and the list callback, and one dialog
 * field holds the loading spinner that every request path dismisses.
 */
package com.dorronor.cn.tingbao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorronor.cn.R;
import com.dorronor.cn.common.CFragment;
import com.dorronor.cn.constant.Constants;
import com.dorronor.cn.http.HttpClentLinkNet;
import com.dorronor.cn.log.LogUtils;
import com.dorronor.cn.main1.MainActivity;
import com.dorronor.cn.mode.GoodsInfo;
import com.dorronor.cn.mode.GoodsInfo.GoodsInfoItem;
import com.dorronor.cn.util.IVUtils;
import com.dorronor.cn.util.ParserJsonUtils;
import com.dorronor.cn.util.SharePreferenceDataUtil;
import com.dorronor.cn.util.StringUtils;
import com.dorronor.cn.util.UIUtils;
import com.dorronor.cn.view.LHAdapter;
import com.dorronor.cn.view.MyLoadingDialog;
import com.dorronor.cn.view.pullableview.PullToRefreshLayout;
import com.dorronor.cn.view.pullableview.PullToRefreshLayout.OnRefreshListener;
import com.dorronor.cn.view.pullableview.PullableGridView;

import java.util.Collections;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分兑换
 *
 */
public class JiFenDuiHuanFragment extends CFragment implements OnClickListener, OnRefreshListener {
    /**
     * Set in onAttach by casting the host, so a host that is not a MainActivity throws
     * ClassCastException there; used as the context for dialogs, the adapter and preference reads.
     */
    private MainActivity activity;
    private View view;
    /**
     * Backs the grid and is replaced whole by every list or search response; the item click
     * handler reads it by position, so a position refers to the latest response, after any
     * reversal.
     */
    private List<GoodsInfoItem> goods;
    private PullableGridView goodsGridView;
    /**
     * Stays GONE until the first list request either succeeds with items or fails.
     */
    private PullToRefreshLayout pullToResfLayout;
    // 搜索
    private EditText searchEdt;
    private ImageView searchHotBtn;
    private ImageView clearBtn;
    /**
     * Read once in onCreateView; the requests read the search field directly, not this value.
     */
    private String keyword;
    private TextView tvHot;
    private TextView tvNew;
    private TextView tvPrice;
    private ImageView ivOrderPrice;
    /**
     * Flipped on every price click; the list callback reads it when the response arrives, not when
     * the request was sent, and reverses the list only if this and orderByPrice are both true.
     */
    private boolean isClick = false;
    /**
     * Replaced on every showWaitDialog call, so dismissDialog and isShowWaitDialog can only reach
     * the most recent spinner.
     */
    private Dialog dialog;
    private AlertDialog buyDialog;
    /**
     * Guards showBuyDialog so a second purchase dialog is not built while this flag is true.
     */
    private boolean isShowing;
    /**
     * Set true only by the price tab or its arrow; the hot and new tabs clear it, so their lists
     * are never reversed.
     */
    private boolean orderByPrice;
    /**
     * Sent as the request's type and reused by pull-to-refresh, so a refresh keeps the chosen tab.
     */
    private String type = "0";// 0 热门 1 最新 2 价格

    /**
     * Overwritten from Constants.APP_TYPE before each list and exchange request.
     */
    private String applicationId = "";
    @Override
    public void onAttach(Activity activity) {
        this.activity = (MainActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The spinner is shown before inflation; the first getGoodesInfo callback dismisses it,
        // whether it succeeds or fails.
        showWaitDialog(activity, "加载中......", -1);
        view = inflater.inflate(R.layout.jifenduihuan, null);

        // ADJUST_PAN moves the window up instead of resizing it when the keyboard opens; it is set
        // on the host activity's window, so it stays in force after this fragment is gone.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        tvHot = (TextView) view.findViewById(R.id.tv_hot);
        tvNew = (TextView) view.findViewById(R.id.tv_new);
        tvPrice = (TextView) view.findViewById(R.id.tv_price);
        ivOrderPrice = (ImageView) view.findViewById(R.id.iv_order_price);

        tvHot.setOnClickListener(this);
        tvNew.setOnClickListener(this);
        tvPrice.setOnClickListener(this);
        ivOrderPrice.setOnClickListener(this);

        searchEdt = (EditText) view.findViewById(R.id.search_hot_key);
        searchHotBtn = (ImageView) view.findViewById(R.id.search_hot_btn);
        searchHotBtn.setOnClickListener(this);
        // Read right after inflation, so it holds whatever text the layout gives the field; the
        // clear button starts visible only if that text is non-empty.
        keyword = searchEdt.getText().toString().trim();
        clearBtn = (ImageView) view.findViewById(R.id.imgClear);
        clearBtn.setOnClickListener(this);
        if (!StringUtils.isEmpty(keyword)) {
            searchEdt.setSelection(keyword.length());
            clearBtn.setVisibility(View.VISIBLE);
        } else {
            clearBtn.setVisibility(View.GONE);
        }
        // When focus changes, the button visibility is checked again so the clear button matches
        // the text in the field.
        searchEdt.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (StringUtils.isNotEmpty(searchEdt.getText().toString())) {
                    clearBtn.setVisibility(View.VISIBLE);
                } else {
                    clearBtn.setVisibility(View.GONE);
                }
            }
        });

        // afterTextChanged runs last on each edit, so its check of the final length sets the
        // visibility; for example, deleting the last character leaves length 0 and hides the
        // button.
        searchEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (count > 0) {
                    clearBtn.setVisibility(View.VISIBLE);
                } else {
                    clearBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    clearBtn.setVisibility(View.VISIBLE);
                } else {
                    clearBtn.setVisibility(View.GONE);
                }
            }
        });

        pullToResfLayout = (PullToRefreshLayout) view.findViewById(R.id.pullToResfLayout);
        pullToResfLayout.setVisibility(View.GONE);
        pullToResfLayout.setOnRefreshListener(this);
        goodsGridView = (PullableGridView) view.findViewById(R.id.goodsGgridView);
        // The first load uses type "0", which matches the default value of the type field.
        getGoodesInfo("0");

        goodsGridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Login is checked before any request is sent; a guest gets only a toast.
                if (!Constants.isLogin || Constants.userMode == null) {
                    UIUtils.showToast("请先登录！");
                    return;
                }

                // Passes the item's id and point cost; the purchase dialog opens only if the fresh
                // point total fetched in getMyTotalPoints covers that cost.
                getMyTotalPoints(goods.get(position).id, goods.get(position).changScore);

            }
        });

        return view;
    }

    /**
     * 获取所有商品信息
     *
     * @param type 0 热门 1 最新 2 价格
     */
    private void getGoodesInfo(String type) {
        applicationId = Constants.APP_TYPE;
        String url = HttpClentLinkNet.getInstants().getGoodsInfo();
        AjaxParams params = new AjaxParams();
        params.put("type", type);
        // The current search text is sent as name, so switching tabs while the field holds text
        // also filters the list by that text.
        params.put("name", searchEdt.getText().toString().trim());
        params.put("applicationId", applicationId);

        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtils.i("-------商品列表---" + t);
                GoodsInfo viewModel = ParserJsonUtils.parserJson(t, GoodsInfo.class, false);
                // A null result or an empty con list leaves the grid on its previous adapter, and
                // the container stays hidden if it was never shown.
                if (viewModel != null) {
                    goods = viewModel.con;
                    if (goods != null && goods.size() > 0) {
                        // 如果是按价格排序, 要倒置数据源
                        if (orderByPrice && isClick) {
                            // Reverses the order the server returned, for example scores 10, 20,
                            // 30 become 30, 20, 10; this is the only place a direction is applied
                            // to the price sort.
                            Collections.reverse(goods);
                        }

                        // A new adapter is built for every response instead of updating the old
                        // one.
                        GoodsAdapter adapter = new GoodsAdapter(goods, activity);
                        goodsGridView.setAdapter(adapter);
                        pullToResfLayout.setVisibility(View.VISIBLE);
                    }
                }
                dismissDialog();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // On failure the container is made visible so the user can pull to try again.
                pullToResfLayout.setVisibility(View.VISIBLE);
                dismissDialog();
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * Builds a purchase form inside an AlertDialog, filled in from the previous entries; it does
     * nothing while isShowing is true.
     */
    private void showBuyDialog(String id, int changScore) {
        if (!isShowing) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            buyDialog = builder.create();
            buyDialog.setCancelable(false);
            buyDialog.show();
            // AlertDialog sets FLAG_ALT_FOCUSABLE_IM when it has no text input of its own;
            // clearing it after show() lets the custom EditTexts bring up the soft keyboard.
            buyDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

            isShowing = true;
            View mView = View.inflate(activity, R.layout.dialog_buy, null);
            // 得到加载view的布局
            Window window = buyDialog.getWindow();
            // The builder set no title or buttons, so this layout supplies the whole dialog body,
            // including the ok and cancel buttons.
            window.setContentView(mView);
            Button ok = (Button) mView.findViewById(R.id.ok);
            Button cancle = (Button) mView.findViewById(R.id.cancle);
            final EditText et_name = (EditText) mView.findViewById(R.id.et_name);
            final EditText et_phone = (EditText) mView.findViewById(R.id.et_phone);
            final EditText et_address = (EditText) mView.findViewById(R.id.et_address);
            final EditText et_code = (EditText) mView.findViewById(R.id.et_code);

            // Each field is filled in from the values saved after the last valid submission.
            et_name.setText(SharePreferenceDataUtil.getSharedStringData(getActivity(), "eName"));
            et_phone.setText(SharePreferenceDataUtil.getSharedStringData(getActivity(), "ePhone"));
            et_address.setText(SharePreferenceDataUtil.getSharedStringData(getActivity(), "eAddress"));
            et_code.setText(SharePreferenceDataUtil.getSharedStringData(getActivity(), "eCode"));

            cancle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing isShowing after the dismiss lets a later item tap open a new
                    // dialog.
                    buyDialog.dismiss();
                    isShowing = false;
                }
            });
            ok.setClickable(true);
            ok.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    isShowing = false;
                    String eName = et_name.getText().toString();
                    String ePhone = et_phone.getText().toString();
                    String eAddress = et_address.getText().toString();
                    String eCode = et_code.getText().toString();

                    // The fields are checked in order, and the first empty one shows its toast;
                    // the dialog stays open so the user can correct it.
                    if (StringUtils.isEmpty(eName)) {
                        UIUtils.showToast("收货人姓名不能为空！");
                    } else if (StringUtils.isEmpty(ePhone)) {
                        UIUtils.showToast("联系电话不能为空！");
                    } else if (StringUtils.isEmpty(eAddress)) {
                        UIUtils.showToast("收货地址不能为空！");
                    } else if (StringUtils.isEmpty(eCode)) {
                        UIUtils.showToast("邮编不能为空！");
                    } else {
                        exchangeGoods(id, changScore, eName, ePhone, eAddress, eCode);
                        // Once the request is sent, ok no longer responds, so this dialog cannot
                        // send a second exchange; the dialog itself is closed only in the success
                        // callback of exchangeGoods.
                        ok.setClickable(false);
                        // 把每次输入的信息存放到本地（自动填上，可以修改）
                        SharePreferenceDataUtil.setSharedStringData(getActivity(), "eName", eName);
                        SharePreferenceDataUtil.setSharedStringData(getActivity(), "ePhone", ePhone);
                        SharePreferenceDataUtil.setSharedStringData(getActivity(), "eAddress", eAddress);
                        SharePreferenceDataUtil.setSharedStringData(getActivity(), "eCode", eCode);
                    }

                }
            });
        }
    }

    /**
     * 兑换商品
     */
    private void exchangeGoods(String id, int score, String eName, String ePhone, String eAddress, String eCode) {
        // The stored login phone identifies the account; the separate phone parameter below is the
        // receiver number typed into the dialog.
        String phone = SharePreferenceDataUtil.getSharedStringData(activity, "loginphone");
        applicationId = Constants.APP_TYPE;
        String url = HttpClentLinkNet.getInstants().getExchangeGoods();
        AjaxParams params = new AjaxParams();
        params.put("userPhone", phone);
        params.put("goodsId", id + "");
        params.put("integral", score + "");
        params.put("receiver", eName);
        params.put("phone", ePhone);
        params.put("address", eAddress);
        params.put("code", eCode);
        // Only one unit is exchanged per request, and integral is the item's point cost taken from
        // the list as shown, not worked out again here.
        params.put("amount", "1");
        params.put("applicationId", applicationId);

        LogUtils.i("----申请兑换--params--> " + params.toString());

        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtils.i("----申请兑换--onSuccess--> " + t);
                try {
                    JSONObject cp = new JSONObject(t);
                    String rt = cp.getString("rt");
                    // Only rt "1" shows a toast; any other value is silent.
                    if (rt.equals("1")) {
                        UIUtils.showToast("兑换成功！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This sits outside the try, so the dialog closes after any successful HTTP
                // response, including an unparseable one.
                buyDialog.dismiss();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Failure is only logged, and buyDialog stays open.
                LogUtils.i("----申请兑换--onFailure--> " + strMsg);
                super.onFailure(t, errorNo, strMsg);
            }
        });

    }

    /**
     * 获取我的积分
     */
    private void getMyTotalPoints(final String id, final int changScore) {

        // The points are fetched fresh on every tap, using the saved login phone.
        String phone = SharePreferenceDataUtil.getSharedStringData(activity, "loginphone");
        String url = HttpClentLinkNet.getInstants().getMyPoints(phone).trim();

        HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack<String>() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(String t) {
                // A null or empty body does nothing; a body without rt or totalIntegral throws
                // JSONException, which is only printed.
                if (t != null && StringUtils.isNotEmpty(t.toString())) {
                    try {
                        JSONObject cp = new JSONObject(t);
                        String ret = cp.getString("rt");
                        // totalIntegral is parsed before rt is checked, so a failure reply that
                        // omits it ends in the catch block and shows no toast.
                        int totalIntegral = cp.getInt("totalIntegral");

                        if ("1".equals(ret)) {
                            // 如果积分足够, 弹出确认购买
                            if (totalIntegral >= changScore) {
                                showBuyDialog(id, changScore);
                            } else {
                                UIUtils.showToast("您的积分不足，无法兑换该商品！");
                            }
                        } else {
                            UIUtils.showToast("获取积分失败，请稍候重试！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                super.onSuccess(t);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                LogUtils.i("-------onFailure-------" + strMsg);
                super.onFailure(t, errorNo, strMsg);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgClear:
                searchEdt.setText("");
                break;
            case R.id.search_hot_btn:
                // Text that is empty after trimming shows a toast and sends no request.
                if (!StringUtils.isEmpty(searchEdt.getText().toString().trim())) {
                    // Only this path checks for a visible spinner first; the tab paths always
                    // create a new one.
                    if (!isShowWaitDialog()) {
                        showWaitDialog(activity, "加载中......", -1);
                    }

                    // searchGoods calls a separate endpoint with only the name, so the result
                    // ignores the current tab and the price reversal.
                    searchGoods(searchEdt.getText().toString().trim());

                } else {
                    Toast.makeText(activity, "请输入关键字", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_hot:
                orderByPrice = false;
                type = "0";
                showWaitDialog(activity, "加载中......", -1);
                // The selected tab is drawn in red and the other two in grey.
                tvHot.setTextColor(Color.parseColor("#d4011f"));
                tvNew.setTextColor(Color.parseColor("#6d6d6c"));
                tvPrice.setTextColor(Color.parseColor("#6d6d6c"));
                getGoodesInfo(type);
                break;
            case R.id.tv_new:
                orderByPrice = false;
                type = "1";
                showWaitDialog(activity, "加载中......", -1);
                tvNew.setTextColor(Color.parseColor("#d4011f"));
                tvHot.setTextColor(Color.parseColor("#6d6d6c"));
                tvPrice.setTextColor(Color.parseColor("#6d6d6c"));
                getGoodesInfo(type);
                break;
            case R.id.tv_price:
            // The price label and its arrow icon share this branch, so either one toggles the
            // order.
            case R.id.iv_order_price:
                orderByPrice = true;

                type = "2";
                showWaitDialog(activity, "加载中......", -1);

                tvPrice.setTextColor(Color.parseColor("#d4011f"));
                tvHot.setTextColor(Color.parseColor("#6d6d6c"));
                tvNew.setTextColor(Color.parseColor("#6d6d6c"));

                if (isClick) {
                    getGoodesInfo(type);
                } else {
                    getGoodesInfo(type);
                }

                // Flips isClick on each price click, so the next callbacks switch between reversed
                // and server order: first click false becomes true, second click true becomes
                // false.
                isClick = isClick ? false : true;
                break;
            default:
                break;
        }
    }

    /**
     * 搜索商品
     */
    private void searchGoods(String name) {
        // Only the name is sent here, with no type or applicationId, unlike getGoodesInfo.
        String url = HttpClentLinkNet.getInstants().getSearchGoods();
        AjaxParams params = new AjaxParams();
        params.put("name", name);

        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                LogUtils.i("-----搜索商品-------" + t);
                super.onSuccess(t);
                GoodsInfo viewModel = ParserJsonUtils.parserJson(t, GoodsInfo.class, false);
                // A null parse result leaves the grid unchanged and only dismisses the spinner.
                if (viewModel != null) {
                    goods = viewModel.con;
                    if (goods != null && goods.size() > 0) {
                        GoodsAdapter adapter = new GoodsAdapter(goods, activity);
                        goodsGridView.setAdapter(adapter);
                    } else {
                        // Unlike the list path, an empty search result clears the grid and tells
                        // the user nothing was found.
                        goodsGridView.setAdapter(null);
                        UIUtils.showToast("抱歉，没有找到你要的商品！");
                    }
                }
                dismissDialog();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                dismissDialog();
                super.onFailure(t, errorNo, strMsg);
            }
        });

    }

    /**
     * Creates a new loading dialog on every call and shows it; back can cancel it, but a touch
     * outside cannot.
     */
    private void showWaitDialog(Context context, String str, long msec) {
        dialog = MyLoadingDialog.createLoadingDialog(context, str);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    private void dismissDialog() {
        // Only the spinner held in the field is closed; one replaced by a later call stays on
        // screen.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private boolean isShowWaitDialog() {
        // Returns false before any spinner has been created.
        return dialog == null ? false : dialog.isShowing();
    }

    /**
     * Binds each GoodsInfoItem to a grid cell, using the list and context fields from LHAdapter.
     */
    class GoodsAdapter extends LHAdapter<GoodsInfoItem> {
        public GoodsAdapter(List<GoodsInfoItem> list, Context context) {
            super(list, context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled cell reuses the ViewHolder stored in its tag, so the views are looked up
            // only once per inflated cell.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.goodes_gridview_item, null);
                convertView.setTag(holder);

                holder.goods_img = (ImageView) convertView.findViewById(R.id.goods_img);
                holder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
                holder.goods_price = (TextView) convertView.findViewById(R.id.goods_price);
                holder.goods_score = (TextView) convertView.findViewById(R.id.goods_score);
                holder.goods_buy_count = (TextView) convertView.findViewById(R.id.goods_buy_count);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // An empty cover URL falls back to the default_play drawable, set as the background.
            if (!StringUtils.isEmpty(list.get(position).cover)) {
                IVUtils.setImageView(holder.goods_img, list.get(position).cover);
            } else {
                holder.goods_img.setBackgroundResource(R.drawable.default_play);
            }

            holder.goods_name.setText(list.get(position).name);
            holder.goods_price.setText(list.get(position).price + "元");
            holder.goods_score.setText(list.get(position).changScore + "积分");

            // An empty exchange count is shown as "0人已兑换".
            if (!StringUtils.isEmpty(list.get(position).exchangeNumber)) {
                holder.goods_buy_count.setText(list.get(position).exchangeNumber + "人已兑换");
            } else {
                holder.goods_buy_count.setText("0" + "人已兑换");
            }

            return convertView;
        }
    }

    /**
     * Caches a cell's five views and is stored as the cell's tag by GoodsAdapter.
     */
    class ViewHolder {
        private ImageView goods_img;
        private TextView goods_name;
        private TextView goods_price;
        private TextView goods_score;
        private TextView goods_buy_count;
    }

    // 下拉刷新
    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // The Handler posts a delayed message on the thread that calls onRefresh; after one second
        // it reloads the current tab and ends the pull state straight away, without waiting for
        // the response.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                getGoodesInfo(type);
                pullToRefreshLayout.refreshFinish(0);
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    // 加载更多
    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        // After one second this only ends the pull state; no more items are fetched, because the
        // list is loaded in one request.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                pullToRefreshLayout.refreshFinish(0);
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

}
