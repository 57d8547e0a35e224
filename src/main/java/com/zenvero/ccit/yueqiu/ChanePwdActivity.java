/*
 * Resets a password by mobile number in two server calls. The send-code button posts the mobile to
 * sendsms, and onResponse keeps that reply in smsObj. The change button then posts the mobile, the
 * MD5 hash of the new password, the key from smsObj and the typed code to forgetPwd. onResponse
 * tells the two replies apart by their api field, closes the screen when forgetPwd returns code
 * "1", and shows its msg either way.
 */
package com.zenvero.ccit.yueqiu;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.zenvero.ccit.net.APICode;
import com.zenvero.ccit.util.BaseMapObject;
import com.zenvero.ccit.util.MyBaseActivity;
import com.zenvero.commons.utils.MD5_Calc;

public class ChanePwdActivity extends MyBaseActivity implements View.OnClickListener {

	private EditText et_mobile;
	private EditText et_vervify;
	private EditText et_pwd;
	private EditText et_pwd2;
	JSONObject smsObj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	protected void init() {

		setTitle("修改密码");
		ShowTitleView("");
		findViewById(R.id.bt_change).setOnClickListener(this);
		findViewById(R.id.bt_getvervify).setOnClickListener(this);
		et_mobile = (EditText) findViewById(R.id.edit_mobile);
		et_vervify = (EditText) findViewById(R.id.edit_vervify);
		et_pwd = (EditText) findViewById(R.id.edit_pwd);
		et_pwd2 = (EditText) findViewById(R.id.edit_confirmpwd);

	};

	@Override
	public void onResponse(JSONObject result) {

		if (result.getString("api").equals(APICode.sendsms.toString())) {
			// The reply's data field becomes the authkey of the change request, and a later
			// send-code reply overwrites it.
			smsObj = result;
		} else if (result.getString("api").equals(APICode.forgetPwd.toString())) {
			if (result.getString("code").equals("1")) {
				finish();
			}
			toast(result.getString("msg"));
		}

		super.onResponse(result);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_left :
				finish();
				break;
			case R.id.bt_getvervify :
				BaseMapObject send = new BaseMapObject();
				send.put("mobile", et_mobile.getText().toString());
				post(APICode.sendsms, send);
				// Shown straight after posting, before any reply arrives.
				toast("验证码已发送，请稍候");
				break;
			case R.id.bt_change :
				// Checked before any request: on a mismatch the toast shows and break skips the
				// post.
				if (!et_pwd.getText().toString().equals(et_pwd2.getText().toString())) {
					toast("两次密码数据有误");
					break;
				}
				BaseMapObject sendchange = new BaseMapObject();
				sendchange.put("mobile", et_mobile.getText().toString());
				// Only the MD5 hash of the new password is sent.
				sendchange.put("pwd", MD5_Calc.Md5(et_pwd.getText().toString()));
				// If no code was requested yet, authkey is sent as null and the server refuses it.
				sendchange.put("authkey", smsObj == null ? null : smsObj.getString("data"));
				sendchange.put("authcode", et_vervify.getText().toString());
				post(APICode.forgetPwd, sendchange);
				break;

			default :
				break;
		}

	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_chane_pwd;
	}

}
