/*
 * Edit form for a user's nickname, name, sex, birth date and address. LoadFram fills the fields
 * from the launching Intent and routes clicks to onClick. The two sex boxes are kept exclusive by
 * hand. The date field opens a DatePickerDialog that starts from birth and is capped at today, and
 * its listener writes the picked day back into both the field and birth. commitData checks lengths
 * and posts the form; on success it copies the same values into Constants.userMode and finishes.
 */
package com.dorronor.cn.mymsg;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorronor.cn.R;
import com.dorronor.cn.common.CActivity;
import com.dorronor.cn.constant.Constants;
import com.dorronor.cn.http.HttpClentLinkNet;
import com.dorronor.cn.log.LogUtils;
import com.dorronor.cn.view.DialogShow;
import com.dorronor.cn.util.StringUtils;
import com.dorronor.cn.view.SettingTopView;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MyMsgEditYTBActivity extends CActivity implements View.OnClickListener{
	private SettingTopView topView;
	private EditText msg_e_name;
	private EditText msg_e_name1;
	private EditText msg_e_addr;
	private CheckBox msg_man;
	private CheckBox msg_woman;
	private TextView msg_e_date;
	private ImageView commit;
	/**
	 * Read from Constants.userMode at load and sent as "id", so a user must be set before this
	 * screen starts.
	 */
	private String userId;
	
	private String phone;
	private String name;
	private String nickName;
	private String sex;
	private String birth;
	private String addr;
	

	@Override
	protected void InitView() {

	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.mymsg_edit_ytblayout);
		userId = Constants.userMode.getId();
		Intent mIntent = getIntent();
		phone = mIntent.getStringExtra("phone");
		
		name = mIntent.getStringExtra("name");
		nickName = mIntent.getStringExtra("nick");
		
		sex = mIntent.getStringExtra("sex");		
		
		birth = mIntent.getStringExtra("birth");
		
		addr = mIntent.getStringExtra("addr");
		
		LogUtils.i("-----性别-----"+sex);
		msg_e_name = (EditText) findViewById(R.id.msg_e_name);
		// The cursor is moved to the end of the prefilled text so typing appends to it; Selection
		// needs a Spannable, so other text types keep the default cursor.
		if(!StringUtils.isEmpty(name)){
			msg_e_name.setText(name);
			CharSequence etext = msg_e_name.getText();
			if (etext instanceof Spannable) {  
				Spannable spanText = (Spannable)etext;  
				Selection.setSelection(spanText, etext.length());  
			}
		}
		
		msg_e_name1 = (EditText) findViewById(R.id.msg_e_name1);
		if(!StringUtils.isEmpty(nickName)){
			msg_e_name1.setText(nickName);
			CharSequence etext = msg_e_name1.getText();
			if (etext instanceof Spannable) {  
				Spannable spanText = (Spannable)etext;  
				Selection.setSelection(spanText, etext.length());  
			}
		}
		
		msg_man = (CheckBox) findViewById(R.id.msg_man);
		msg_man.setOnClickListener(this);
		msg_woman = (CheckBox) findViewById(R.id.msg_woman);
		msg_woman.setOnClickListener(this);
		// Only "0" and "1" check a box; any other value, null included, leaves both boxes as the
		// layout sets them.
		if("0".equals(sex)){
			msg_man.setChecked(true);
			msg_woman.setChecked(false);
		}else if("1".equals(sex)){
			msg_woman.setChecked(true);
			msg_man.setChecked(false);
		}
		
		// Shown as given, but showSetDate later splits it on "-", so it must hold three numeric
		// parts.
		msg_e_date = (TextView) findViewById(R.id.msg_e_date);
		if(!StringUtils.isEmpty(birth)){
			msg_e_date.setText(birth);
		}
		msg_e_date.setOnClickListener(this);
		
		msg_e_addr = (EditText) findViewById(R.id.msg_e_addr);
		if(!StringUtils.isEmpty(addr)){
			msg_e_addr.setText(addr);
			CharSequence etext = msg_e_addr.getText();
			if (etext instanceof Spannable) {  
				Spannable spanText = (Spannable)etext;  
				Selection.setSelection(spanText, etext.length());  
			}
		}
		
		commit = (ImageView) findViewById(R.id.msg_commit);
		commit.setOnClickListener(this);
		
		topView = (SettingTopView) this.findViewById(R.id.msg_e_top_view);
		topView.setTitleStr("我的云听宝");
		topView.setRefreshFlag(-1);
		topView.setCallBack(new SettingTopView.SetCallBack() {
			public void onRefresh() {
			}
			// Finishes with a slide-out exit animation and no enter animation (0).
			public void onBackClick() {
				MyMsgEditYTBActivity.this.finish();
				MyMsgEditYTBActivity.this.overridePendingTransition(0, R.anim.new_push_right_out);
			}
		});
	}

	@Override
	protected void setId() {

	}
	/**
	 * DatePicker months run from 0, so one is added and day and month are zero-padded: month index
	 * 2 and day 5 become "03" and "05".
	 */
	DatePickerDialog.OnDateSetListener onDateSetListener=new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) { 
			StringBuffer sb = new StringBuffer();
			dp.setMaxDate(new Date().getTime());
			sb.append(String.format("%d-%02d-%02d",  
					dp.getYear(),  
					dp.getMonth()+1,  
					dp.getDayOfMonth()));  
					msg_e_date.setText(sb);
					birth = sb.toString();
		}  
	};
	
	/**
	 * Starts at today unless birth is set. Then its three "-" parts are parsed and one is taken
	 * off the month for the 0-based picker; a differently shaped birth throws here.
	 */
	public Dialog showSetDate() {
		Calendar calendar = Calendar.getInstance();
		int year =  calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		if(StringUtils.isNotEmpty(birth)){
			String[] strs = birth.split("-");
			year = Integer.valueOf(strs[0]);
			month = Integer.valueOf(strs[1])-1;
			day = Integer.valueOf(strs[2]);
		}
		return new DatePickerDialog(this,onDateSetListener, year, month,day);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A CheckBox has already toggled when onClick runs, so forcing true keeps a clicked box
		// checked and clearing the other keeps at most one checked.
		case R.id.msg_man:
			msg_man.setChecked(true);
			msg_woman.setChecked(false);
			break;
		case R.id.msg_woman:
			msg_woman.setChecked(true);
			msg_man.setChecked(false);
			break;
		case R.id.msg_e_date:
			Dialog dialog = showSetDate();
			DatePicker dp = ((DatePickerDialog)dialog).getDatePicker(); 
			// Caps the picker at the current time so no future day can be chosen.
			dp.setMaxDate(new Date().getTime());
			dialog.setTitle("");
			dialog.show();
			break;
		case R.id.msg_commit:
			commitData();
			break;

		default:
			break;
		}
	}

	/**
	 * Re-decoding GB2312 bytes as ISO-8859-1 gives one char per byte, so each length is a byte
	 * count. Two Chinese characters count 4, too short for a nickname, while three count 6 and
	 * pass. The nickname must be 6–16 bytes, a non-empty name 6–16, and the address at most 100.
	 */
	public void commitData(){
		String url = HttpClentLinkNet.getInstants().getMyMsgInfoCommitURL();
		AjaxParams	params = new AjaxParams();
		nickName = msg_e_name1.getText().toString();
		String enickName = nickName;
		
		// lengths are checked in GB2312 bytes
		try {
			// If GB2312 is unavailable, the trace is printed and the plain character count of the
			// text is used instead.
			enickName = new String(enickName.getBytes("GB2312"), "iso-8859-1");
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		int  i=enickName.length();
		if(i>=6&&i<=16){
			if(name==null){
				name = "";
			}
			if(msg_e_name.getText()!=null){
				name = msg_e_name.getText().toString();
			}
			String name1 = name;
			try {
				name1 = new String(name1.getBytes("GB2312"), "iso-8859-1");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// An empty name skips the length check, so the name can be cleared.
			if(!"".equals(name1)){
				if(name1.length()<6||name1.length()>16){
					DialogShow.showMessage(MyMsgEditYTBActivity.this, "姓名长度为6-16个字符");
					return;
				}
			}
			// With neither box checked, sex keeps its Intent value, which may be null or empty.
			if(msg_man.isChecked()){
				sex = "0";
			}else if(msg_woman.isChecked()){
				sex = "1";
			}
			birth = msg_e_date.getText().toString();
			addr = msg_e_addr.getText().toString();
			String addr1 = addr;
			try {
				addr1 = new String(addr1.getBytes("GB2312"), "iso-8859-1");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			if(addr1.length()>100){
				DialogShow.showMessage(MyMsgEditYTBActivity.this, "地址长度不能超过100个字符");
				return;
			}
			// The original field texts are sent, not the re-decoded copies used only for counting;
			// icon is always sent empty.
			params.put("id", userId);
			params.put("nickName", nickName);
			params.put("icon", "");
			params.put("name", name);
			params.put("sex", sex);
			params.put("birthday", birth);
			params.put("address", addr);
			
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
				@SuppressWarnings("static-access")
				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}
				@SuppressWarnings("static-access")
				@Override
				public void onSuccess(Object t) {
					// userMode changes only after the server reports success, then the screen
					// closes; onFailure only delegates, so a failed post leaves the form open.
					Constants.userMode.setNickName(nickName);
					Constants.userMode.setName(name);
					// With no sex given and no box checked, none is sent and the user's stays.
					int tsex = StringUtils.isEmpty(sex) ? Constants.userMode.getSex() : Integer.parseInt(sex);
					Constants.userMode.setSex(tsex);
					Constants.userMode.setBirthday(birth);
					Constants.userMode.setAddress(addr);
					exit();
					super.onSuccess(t);
				}
				@SuppressWarnings("static-access")
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
				}
			});
			
		}else {
			DialogShow.showMessage(MyMsgEditYTBActivity.this, "昵称长度为6-16个字符");
			return;
		}
	}  
	public void exit(){
		finish();
	}
	
	/**
	 * Counts characters, not bytes: an empty name gives 3, under 6 gives 1, over 16 gives 2, and
	 * each shows its own message and returns false.
	 */
	private boolean checkNickName(String nickName){
		boolean flag=true;
		int errorflag=0;
		if(StringUtils.isNotEmpty(nickName)){
			if(nickName.toString().length()<6){
				errorflag =1;
			}
			if(nickName.toString().length()>16){
				errorflag =2;
			}
			
		}else {
			errorflag =3;
		}
		
		switch (errorflag) {
		case 0:
			flag =true;
			break;
		case 1:
			flag = false;
			DialogShow.showMessage(MyMsgEditYTBActivity.this, "呢称长度不够");
			break;
		case 2:
			flag = false;
			DialogShow.showMessage(MyMsgEditYTBActivity.this, "呢称长度太长");
			break;
		case 3:
			flag = false;
			DialogShow.showMessage(MyMsgEditYTBActivity.this, "请输入呢称");
			break;
		

		default:
			break;
		}
		
		return flag;
	}

}
