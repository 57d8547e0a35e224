/*
 * Form for publishing a sports meet-up. init seeds defaults into sendMap and fetches the sports
 * types, whose reply fills the type grid. The row clicks then fill sendMap and the labels from a
 * time wheel, a venue screen and two action sheets. Submit checks type, time and venue, completes
 * sendMap and posts releaseActivity. On success onResponse creates a public chat group and posts
 * bindIm to link it to the activity, and the bindIm reply posts the current location on the event
 * bus and closes the screen.
 */
package com.zenvero.ccit.yueqiu;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.gghl.view.wheelview.DataPickAlertDialog;
import com.gghl.view.wheelview.ScreenInfo;
import com.gghl.view.wheelview.WheelMain;
import com.zenvero.ccit.adapter.TypeGridAdapter;
import com.zenvero.ccit.net.APICode;
import com.zenvero.ccit.util.BaseMapObject;
import com.zenvero.ccit.util.BusProvider;
import com.zenvero.ccit.util.MyApplication;
import com.zenvero.ccit.util.MyBaseActivity;
import com.zenvero.commons.dialog.ActionSheetDialog;
import com.zenvero.commons.utils.UnixTime;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class CreatDateActivity extends MyBaseActivity implements View.OnClickListener {
	private LinearLayout Btn_Back;
	private TextView Btn_Submit;
	private RelativeLayout Relative_Autium;
	private RelativeLayout Relative_Time;
	private RelativeLayout Relative_Object;
	private RelativeLayout Relative_Pay;
	private TextView tv_object;
	private TextView tv_pay;
	private TextView tv_time;
	private GridView gv_type;
	private TextView tv_person;
	private TextView tv_descript;
	private TextView tv_Autium;
	private EditText edit_Person;
	private TypeGridAdapter typeadapter;
	JSONArray sportArray;

	/**
	 * Created anew each time the time picker opens and null until then, which submit treats as no
	 * time chosen.
	 */
	WheelMain wheelMain;
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	public void onResponse(JSONObject result) {
		// Hidden for every reply, because the getSportstype and releaseActivity posts both open
		// the dialog first.
		hideprogressDialog();
		if (result.getString("api").equals(APICode.getSportstype.toString())) {
			refreshType(result.getJSONArray("data"));
		} else if (result.getString("api").equals(APICode.releaseActivity.toString())) {

			if (result.getString("code").equals("1")) {
				try {
					// The group name joins the picker's time text and the selected type name, and
					// its description is the new activity id from the reply's data.
					EMGroup group = EMGroupManager.getInstance().createPublicGroup(wheelMain.getMyTime() + typeadapter.getSelcetypeName(), result.getString("data"),
							new String[0], false);

					BaseMapObject send = new BaseMapObject();
					send.put("activity_id", result.getString("data"));
					send.put("im_id", group.getGroupId());
					// Links the chat group to the activity; the reply lands in the bindIm branch
					// below.
					post(APICode.bindIm, send);

				} catch (EaseMobException e) {
					e.printStackTrace();
					// The activity is published but has no group: the failure is shown instead of
					// the success, and the screen closes so that it is not published twice.
					result.put("msg", getString(R.string.Failed_to_create_groups) + e.getMessage());
					finish();
				}

			}

			// Runs for success and failure alike, showing the server msg or the group error
			// written into it.
			toast(result.getString("msg"));
		} else if (result.getString("api").equals(APICode.bindIm.toString())) {

			// Publishes a map holding the current location under latlng through BusProvider before
			// the screen closes.
			BaseMapObject data=new BaseMapObject();
			data.put("latlng", MyApplication.getInstance().getBDLocation());
			BusProvider.getInstance().post(data);
			
			finish();
		}
		super.onResponse(result);
	}

	@Override
	protected void init() {

		setTitle("发起约会");
		Btn_Back = (LinearLayout) findViewById(R.id.bt_left);
		gv_type = (GridView) findViewById(R.id.grid_sporttype);
		tv_time = (TextView) findViewById(R.id.text_datetime);

		Btn_Back.setVisibility(View.VISIBLE);
		Btn_Back.setOnClickListener(this);

		Btn_Submit = (TextView) findViewById(R.id.bt_right);
		Btn_Submit.setVisibility(View.VISIBLE);
		Btn_Submit.setText("发布");
		Btn_Submit.setOnClickListener(this);

		Relative_Object = (RelativeLayout) findViewById(R.id.relative_object);
		Relative_Pay = (RelativeLayout) findViewById(R.id.relative_pay);
		Relative_Time = (RelativeLayout) findViewById(R.id.relative_time);
		Relative_Autium = (RelativeLayout) findViewById(R.id.relative_address);

		tv_Autium = (TextView) findViewById(R.id.text_address);

		tv_object = (TextView) findViewById(R.id.text_object);
		tv_pay = (TextView) findViewById(R.id.text_pay);
		tv_person = (TextView) findViewById(R.id.text_count);
		tv_descript = (TextView) findViewById(R.id.text_oneword);
		
		edit_Person=(EditText) findViewById(R.id.edit_person);
		

		Relative_Autium.setOnClickListener(this);
		Relative_Object.setOnClickListener(this);
		Relative_Pay.setOnClickListener(this);
		Relative_Time.setOnClickListener(this);

		
		//默认值
		sendMap.put("sexlimit", "0");
		// cost 1 matches the first pay item (AA), and maxnum 0 is also what submit sends for an
		// empty person field; the sheet listeners later replace these strings with integers.
		sendMap.put("cost", "1");
		sendMap.put("maxnum", "0");
		

		// 初始化数据

		showprogressDialog();
		// Sent with an empty map; onResponse hands the reply to refreshType.
		post(APICode.getSportstype, new HashMap<String, Object>());

	}

	/**
	 * Keeps the types and rebuilds the grid adapter with the flag false. Tapping a cell calls
	 * changeState, and the address row and submit read the adapter's selected id and name.
	 */
	private void refreshType(JSONArray arrData) {

		sportArray = arrData;
		typeadapter = new TypeGridAdapter(mContext, sportArray, false);
		gv_type.setAdapter(typeadapter);
		gv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						typeadapter.changeState(position);
					}
				});
	}

	/**
	 * Starts the wheel at the current time; Calendar.MONTH is zero-based, so March is passed as 2.
	 * Saving copies getMyTime into tv_time and cancelling leaves it unchanged, while submit reads
	 * the time from wheelMain itself rather than from tv_time.
	 */
	private void showTimePick() {
		View timepickerview = LayoutInflater.from(mContext).inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);

		wheelMain.initDateTimePicker(year, month, day, hour, minute);
		DataPickAlertDialog dialog = new DataPickAlertDialog(mContext).builder().setTitle("选择时间").setView(timepickerview)
				.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
		dialog.setPositiveButton("保存", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tv_time.setText(wheelMain.getMyTime());
					}
				});
		dialog.show();

	}

	/**
	 * Request body built across the whole screen: init defaults, the sheet listeners, the venue
	 * result and the submit step all write into it, and submit posts it whole.
	 */
	private HashMap<String, Object> sendMap = new HashMap<String, Object>();

	/**
	 * Sheet items report which from 1, and sexlimit is stored as which - 1: item 1 (any sex) gives
	 * 0, item 2 gives 1 and item 3 gives 2, the codes listed inside.
	 */
	private ActionSheetDialog.OnSheetItemClickListener objectListener = new ActionSheetDialog.OnSheetItemClickListener() {
		@Override
		public void onClick(int which) {
			// 男：1、女:2、不限性别:0

			sendMap.put("sexlimit", which - 1);

			switch (which) {
				case 1 :
					tv_object.setText("不限性别");
					break;
				case 2 :
					tv_object.setText("硬汉子");
					break;
				case 3 :
					tv_object.setText("软妹子");
					break;

				default :
					break;
			}
		}
	};
	private ActionSheetDialog.OnSheetItemClickListener payListener = new ActionSheetDialog.OnSheetItemClickListener() {
		@Override
		public void onClick(int which) {

			sendMap.put("cost", which);

			switch (which) {
				case 1 :
					tv_pay.setText("AA制");
					break;
				case 2 :
					tv_pay.setText("我请客");
					break;
				case 3 :
					tv_pay.setText("你买单");
					break;
				case 4 :
					tv_pay.setText("无费用");
					break;

				default :
					break;
			}
		}
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.relative_time : // 时间
				showTimePick();
				break;

			case R.id.relative_address : // 地址
				// The venue screen opens with the selected type's id and name, so a type must be
				// chosen first; an empty id means none is.
				if (typeadapter.getSelcetypeId().equals("")) {
					toast("请选择活动种类");
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putString("id", typeadapter.getSelcetypeId());
				bundle.putString("name", typeadapter.getSelcetypeName());
				// The chosen venue comes back through onActivityResult.
				startActivityResult(SelectAutiumActivity.class, bundle);

				break;
			case R.id.relative_object : // 目标对象
				new ActionSheetDialog(mContext).builder().setCancelable(false).setCanceledOnTouchOutside(false)
						.addSheetItem("不限性别", ActionSheetDialog.SheetItemColor.Blue, objectListener)
						.addSheetItem("硬汉子", ActionSheetDialog.SheetItemColor.Blue, objectListener)
						.addSheetItem("软妹子", ActionSheetDialog.SheetItemColor.Blue, objectListener).show();
				break;

			case R.id.relative_pay : // 付款方式
				new ActionSheetDialog(mContext).builder().setCancelable(false).setCanceledOnTouchOutside(false)
						.addSheetItem("AA制", ActionSheetDialog.SheetItemColor.Blue, payListener)
						.addSheetItem("我请客", ActionSheetDialog.SheetItemColor.Blue, payListener)
						.addSheetItem("你买单", ActionSheetDialog.SheetItemColor.Blue, payListener)
						.addSheetItem("无费用", ActionSheetDialog.SheetItemColor.Blue, payListener).show();
				break;

			case R.id.bt_left : // 返回
				finish();
				break;
			case R.id.bt_right : // 提交

				// Checks run in the order type, time, venue; the first one missing shows a toast,
				// and return stops without posting.
				if (typeadapter.getSelcetypeId().equals("")) {
					toast("请选择运动类型");
					return;
				}
				if (wheelMain == null || tv_time.getText().toString().equals("请选择")) {
					toast("请选择活动时间");
					return;
				}
				
				// Only onActivityResult sets stadium_id, so null here means no venue came back.
				if (sendMap.get("stadium_id")== null) {
					toast("请选择活动场馆");
					return;
				}
				
				// An empty description falls back to a fixed text, and an empty person count falls
				// back to "0".
				String desc;
				if (tv_descript.getText().toString().equals("")) {
					desc="他很懒,什么都没说!";
				}else {
					desc=tv_descript.getText().toString();
				}
				
				String maxnum;
				if (edit_Person.getText().toString().equals("")) {
					maxnum="0";
				}else {
					maxnum=edit_Person.getText().toString();
				}
				
				
				sendMap.put("session", MyApplication.getInstance().getSession());
				sendMap.put("title", "" + MyApplication.getInstance().getMyName());
				// jointime and stime are the same moment, the wheel's time converted with
				// UnixTime.simpleTime2Unix; etime is a fixed value not taken from the form.
				sendMap.put("jointime", UnixTime.simpleTime2Unix(wheelMain.getTime()));
				sendMap.put("stime", UnixTime.simpleTime2Unix(wheelMain.getTime()));
				sendMap.put("etime", "4100731932");
				sendMap.put("sportstype_id", typeadapter.getSelcetypeId());
				sendMap.put("desc", desc);
				sendMap.put("content", desc);
				sendMap.put("maxnum", maxnum);
//・性别要求：男：1、女:2、不限性别:0

				showprogressDialog();
				// The reply reaches the releaseActivity branch of onResponse, which hides the
				// dialog.
				post(APICode.releaseActivity, sendMap);

				break;

			default :
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a returned intent updates the venue. A null one leaves the label and stadium_id as
		// they were, and super is also called only when an intent is present.
		if (data != null) {
			tv_Autium.setText(data.getStringExtra("name"));

			sendMap.put("stadium_id", data.getStringExtra("id"));
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_creat_date;
	}

}
