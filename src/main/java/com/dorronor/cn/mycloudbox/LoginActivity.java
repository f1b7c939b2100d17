/*
 * Lets the user sign in with a phone number and password and records the outcome. LoadFram builds
 * the form and refills it from shared preferences, and onClick posts both fields. The callback
 * reads the reply's rt before it stores anything. Only when rt is "1" does it parse the user data,
 * set the login flag and write the four preference values, and then it closes the screen.
 */
package com.dorronor.cn.mycloudbox;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dorronor.cn.R;
import com.dorronor.cn.common.CActivity;
import com.dorronor.cn.constant.Constants;
import com.dorronor.cn.http.HttpClentLinkNet;
import com.dorronor.cn.mymsg.MyMsgParseUtil;
import com.dorronor.cn.util.SharePreferenceDataUtil;
import com.dorronor.cn.view.DialogShow;
import com.dorronor.cn.view.SettingTopView;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录: phone and password against the login URL. A success sets Constants.userMode and isLogin
 * and keeps the phone, the password (when it is to be remembered) and the two flags.
 */
public class LoginActivity extends CActivity implements View.OnClickListener {
	private EditText phoneEdt;
	private EditText pwdEdt;
	private CheckBox rememberBox;
	private CheckBox autoLoginBox;

	@Override
	protected void LoadFram() {
		setContentView(R.layout.login_activity);
		phoneEdt = (EditText) findViewById(R.id.login_phone);
		pwdEdt = (EditText) findViewById(R.id.login_password);
		rememberBox = (CheckBox) findViewById(R.id.login_remember);
		autoLoginBox = (CheckBox) findViewById(R.id.login_auto);
		findViewById(R.id.login_btn).setOnClickListener(this);
		// The phone is always restored, and the password only when the remember box was saved as
		// checked. The checkboxes must be set first, because the password line below tests
		// rememberBox.
		phoneEdt.setText(SharePreferenceDataUtil.getSharedStringData(this, Constants.SHARE_PREFERENCE_LOGIN_PHONE));
		rememberBox.setChecked(SharePreferenceDataUtil.getSharedBooleanData(this, Constants.SHARE_PREFERENCE_REMEMBER_PWD_KEY));
		autoLoginBox.setChecked(SharePreferenceDataUtil.getSharedBooleanData(this, Constants.SHARE_PREFERENCE_IS_AUTO_LOGIN));
		if (rememberBox.isChecked()) {
			pwdEdt.setText(SharePreferenceDataUtil.getSharedStringData(this, Constants.SHARE_PREFERENCE_LOGIN_PWD));
		}
	}

	@Override
	protected void setId() {
	}

	@Override
	protected void InitView() {
		SettingTopView topView = (SettingTopView) findViewById(R.id.login_top_view);
		topView.setTitleStr("登录");
		topView.setRefreshFlag(-1);
		topView.setCallBack(new SettingTopView.SetCallBack() {
			public void onRefresh() {
			}

			public void onBackClick() {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Surrounding spaces are trimmed from the phone but not from the password, so a password
		// with spaces is sent exactly as typed.
		final String phone = phoneEdt.getText().toString().trim();
		final String pwd = pwdEdt.getText().toString();
		AjaxParams params = new AjaxParams();
		params.put("phone", phone);
		params.put("password", pwd);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(HttpClentLinkNet.getInstants().getLoginUrl(), params,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						try {
							JSONObject jo = new JSONObject(String.valueOf(t));
							// Any rt other than "1" shows the server's des text and stops, so
							// nothing is stored and the screen stays open for another try.
							if (!"1".equals(jo.optString("rt"))) {
								DialogShow.showMessage(LoginActivity.this, jo.optString("des"));
								return;
							}
						} catch (JSONException e) {
							// A reply that is not JSON ends the same way, but with a fixed
							// message.
							DialogShow.showMessage(LoginActivity.this, "登录失败，请稍候重试！");
							return;
						}
						// The same reply text is parsed again for the user data, after rt has been
						// checked.
						MyMsgParseUtil.parseMyMsgInfo(String.valueOf(t));
						// isLogin is true only when Constants.userMode is non-null once parsing
						// has run.
						Constants.isLogin = Constants.userMode != null;
						// Auto-login implies remembering. For example, with remember off and auto
						// on, keep is true, so the password is saved and the remember flag is
						// written as true.
						boolean keep = rememberBox.isChecked() || autoLoginBox.isChecked();
						SharePreferenceDataUtil.setSharedStringData(LoginActivity.this, Constants.SHARE_PREFERENCE_LOGIN_PHONE, phone);
						// When the password is not kept, an empty string overwrites any password
						// saved earlier.
						SharePreferenceDataUtil.setSharedStringData(LoginActivity.this, Constants.SHARE_PREFERENCE_LOGIN_PWD, keep ? pwd : "");
						SharePreferenceDataUtil.setSharedBooleanData(LoginActivity.this, Constants.SHARE_PREFERENCE_REMEMBER_PWD_KEY, keep);
						SharePreferenceDataUtil.setSharedBooleanData(LoginActivity.this, Constants.SHARE_PREFERENCE_IS_AUTO_LOGIN,
								autoLoginBox.isChecked());
						DialogShow.showMessage(LoginActivity.this, "登录成功");
						finish();
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						// A transport failure changes neither the stored values nor the login
						// flags.
						DialogShow.showMessage(LoginActivity.this, "登录失败，请检查网络！");
					}
				});
	}
}
