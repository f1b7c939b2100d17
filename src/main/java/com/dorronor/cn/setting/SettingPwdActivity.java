/*
 * Sets or clears the current speaker's device password through the server. The clear button posts
 * only deviceId to the cancel URL. Submit requires a non-empty password that matches the
 * confirmation and adds it to the request. send() stores the password under devid+"pwd" and the
 * flag under devid+"setpwd" only when the answer's rt is "1"; clearing therefore writes "" and
 * false. showState reads only that local flag, so it shows what this phone last saved.
 */
package com.dorronor.cn.setting;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorronor.cn.R;
import com.dorronor.cn.common.CActivity;
import com.dorronor.cn.http.HttpClentLinkNet;
import com.dorronor.cn.util.SharePreferenceDataUtil;
import com.dorronor.cn.util.StringUtils;
import com.dorronor.cn.view.SettingTopView;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 设备密码：给当前音箱设置或取消密码。设了密码后，专辑页和听头条要先验证密码才能操作音箱；本机记下
 * 密码（devid+"pwd"）和已设置标记（devid+"setpwd"）。
 */
public class SettingPwdActivity extends CActivity implements View.OnClickListener {

	private TextView stateTxt;
	private EditText pwdEdit, confirmEdit;
	private Button clearBtn;
	private String devid = "";

	@Override
	protected void LoadFram() {
		setContentView(R.layout.setting_pwd_activity);
		SettingTopView topView = (SettingTopView) findViewById(R.id.pwd_top_view);
		topView.setTitleStr("设备密码");
		topView.setRefreshFlag(-1);
		topView.setCallBack(new SettingTopView.SetCallBack() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onBackClick() {
				finish();
			}
		});
		stateTxt = (TextView) findViewById(R.id.pwd_state_txt);
		pwdEdit = (EditText) findViewById(R.id.pwd_edit);
		confirmEdit = (EditText) findViewById(R.id.pwd_confirm_edit);
		clearBtn = (Button) findViewById(R.id.pwd_clear);
		findViewById(R.id.pwd_submit).setOnClickListener(this);
		clearBtn.setOnClickListener(this);
		devid = SharePreferenceDataUtil.getSharedStringData(this, "devid");
		showState();
	}

	@Override
	protected void setId() {

	}

	@Override
	protected void InitView() {

	}

	private void showState() {
		// Keys are prefixed with devid, so each speaker has its own flag.
		boolean isSet = SharePreferenceDataUtil.getSharedBooleanData(this, devid + "setpwd");
		stateTxt.setText(isSet ? "已设置密码" : "未设置密码");
		clearBtn.setVisibility(isSet ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		// deviceId is sent in both the set request and the clear request.
		AjaxParams params = new AjaxParams();
		params.put("deviceId", devid);
		if (v.getId() == R.id.pwd_clear) {
			send(HttpClentLinkNet.getInstants().getPwdCancelUrl(), params, "");
			return;
		}
		// Both fields are trimmed before comparing, so " abc" and "abc" count as a match.
		String pwd = pwdEdit.getText().toString().trim();
		if (StringUtils.isEmpty(pwd)) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
		} else if (!pwd.equals(confirmEdit.getText().toString().trim())) {
			Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
		} else {
			params.put("password", pwd);
			send(HttpClentLinkNet.getInstants().getSettingPwdUrl(), params, pwd);
		}
	}

	/** pwd is the password being set, or "" when it is being cleared. */
	private void send(String url, AjaxParams params, final String pwd) {
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				// String.valueOf turns a null answer into "null", which the parser cannot read;
				// the map then has no rt, and the answer is treated as a failure.
				if ("1".equals(PwdParseDataUtil.paraseActivationResult(String.valueOf(t)).get("rt"))) {
					SharePreferenceDataUtil.setSharedStringData(SettingPwdActivity.this, devid + "pwd", pwd);
					SharePreferenceDataUtil.setSharedBooleanData(SettingPwdActivity.this, devid + "setpwd",
							StringUtils.isNotEmpty(pwd));
					Toast.makeText(SettingPwdActivity.this, StringUtils.isNotEmpty(pwd) ? "密码设置成功" : "密码已取消",
							Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(SettingPwdActivity.this, "设置失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// On a network failure the stored password and flag keep their old values.
				Toast.makeText(SettingPwdActivity.this, "设置失败，请重试", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
