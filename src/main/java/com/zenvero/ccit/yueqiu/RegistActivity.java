/*
 * Registers an account from a mobile number, an SMS code and a password entered twice. A
 * verification-code request stores its response in smsObj, whose data value is later sent as
 * authkey alongside the typed code. A register response with code 1 returns mobile, password and
 * an isregist flag to the caller as RESULT_OK and closes the screen.
 */
package com.zenvero.ccit.yueqiu;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.zenvero.ccit.net.APICode;
import com.zenvero.ccit.util.BaseMapObject;
import com.zenvero.ccit.util.MyBaseActivity;

/**
 * 注册页
 */
public class RegistActivity extends MyBaseActivity implements OnClickListener {
	private EditText edit_mobile;
	private EditText edit_vervify;
	private EditText edit_pwd;
	private EditText edit_pwd2;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_regist;
	}

	@Override
	protected void init() {
		setTitle("注册");
		ShowTitleView("注册");
		findViewById(R.id.bt_register).setOnClickListener(this);
		findViewById(R.id.bt_getvervify).setOnClickListener(this);

		edit_mobile = (EditText) findViewById(R.id.edit_mobile);
		edit_vervify = (EditText) findViewById(R.id.edit_vervify);
		edit_pwd = (EditText) findViewById(R.id.edit_pwd);
		edit_pwd2 = (EditText) findViewById(R.id.edit_confirmpwd);
	}

	/**
	 * Holds the last sendsms response; while it is still null, register sends a null authkey.
	 */
	JSONObject smsObj;
	/**
	 * Kept from the last click so onResponse can return the values that were submitted.
	 */
	String strMobile, strPwd;

	@Override
	public void onResponse(JSONObject result) {
		if (result.getString("api").equals(APICode.register.toString())) {
			toast(result.getString("msg"));
			if (result.getString("code").equals("1")) {
				Intent intent = new Intent();
				intent.putExtra("mobile", strMobile);
				intent.putExtra("password", strPwd);
				intent.putExtra("isregist", true);
				setResult(RESULT_OK, intent);
				finish();
			}
		} else if (result.getString("api").equals(APICode.sendsms.toString())) {
			smsObj = result;
		}
		super.onResponse(result);
	}

	@Override
	public void onClick(View v) {
		// The fields are read on every click, for either button.
		strMobile = edit_mobile.getText().toString();
		String strVervify = edit_vervify.getText().toString();
		strPwd = edit_pwd.getText().toString();
		switch (v.getId()) {
		case R.id.bt_getvervify:
			BaseMapObject send = new BaseMapObject();
			send.put("mobile", strMobile);
			post(APICode.sendsms, send);
			toast("验证码已发送，请稍候");
			break;
		case R.id.bt_register:
			String stPwd2 = edit_pwd2.getText().toString();
			// Rejects any mobile that is not exactly 11 characters, for example a 10-digit entry.
			if (strMobile.equals("") || strMobile.length() != 11) {
				toast("请输入正确的手机号");
			} else if (strPwd.equals("") || !strPwd.equals(stPwd2)) {
				toast("两次密码数据有误");
			} else {
				showprogressDialog();
				// send was declared in the first case; switch cases share one scope, so it is
				// reassigned here.
				send = new BaseMapObject();
				send.put("mobile", strMobile);
				send.put("password", strPwd);
				send.put("authkey", smsObj == null ? null : smsObj.getString("data"));
				send.put("authcode", strVervify);
				post(APICode.register, send);
			}
			break;
		}
	}
}
