/*
 * Shows and edits the signed-in user's profile, starting from the JSON passed in the "user" extra
 * and the list of sport types fetched from the server. Each picker writes only the field it
 * changes into the shared `send` map: the sex sheet, the birthday wheel, the name input screen
 * started with request 9, and the interest grid. Leaving through the left title button posts that
 * map to editUser, or just finishes when nothing changed. A reply to editUser then closes the
 * screen. Avatar changes take a separate path: the photo is decoded and uploaded on a background
 * thread, and a reply with no "api" value shows the cropped file.
 */
package com.zenvero.ccit.yueqiu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gghl.view.wheelview.DataPickAlertDialog;
import com.gghl.view.wheelview.ScreenInfo;
import com.gghl.view.wheelview.WheelMain;
import com.zenvero.ccit.adapter.TypeGridAdapter;
import com.zenvero.ccit.net.APICode;
import com.zenvero.ccit.util.AppFolder;
import com.zenvero.ccit.util.BaseMapObject;
import com.zenvero.ccit.util.MyApplication;
import com.zenvero.ccit.util.UploadImgActivity;
import com.zenvero.commons.dialog.ActionSheetDialog;
import com.zenvero.commons.utils.ImageUtil;
import com.zenvero.commons.utils.UnixTime;
import com.zenvero.commons.widget.RoundImageView;

import java.io.File;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class FinishinfoActivity extends UploadImgActivity implements
		View.OnClickListener {
	TextView tv_Name, tv_sex, tv_Birthday, tv_Interest;
	/**
	 * Kept in the same order as the grid adapter, so a position in the list is the same position
	 * in the grid.
	 */
	JSONArray sportArray;
	JSONObject user;
	/**
	 * Holds only the fields the user changed; its size decides whether leaving posts an update or
	 * simply finishes.
	 */
	BaseMapObject send = new BaseMapObject();
	private RoundImageView img_head;
	private LinearLayout linear_Select;
	private GridView grid_Sport;
	WheelMain wheelMain;
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	TypeGridAdapter typeadapter;
	/**
	 * `which` is the sheet item index. 1 is the first item added (男) and 2 the second (女), so sex
	 * is stored as 1 or 2, the same codes onResponse reads back from "sex".
	 */
	private ActionSheetDialog.OnSheetItemClickListener objectListener = new ActionSheetDialog.OnSheetItemClickListener() {
		@Override
		public void onClick(int which) {
			send.put("sex", which);
			switch (which) {
			case 1:
				tv_sex.setText("男");
				break;
			case 2:
				tv_sex.setText("女");
				break;
			}
		}
	};

	/**
	 * Builds a wheel picker set to the current date and time, then hides the hour and minute
	 * wheels so that only a day is chosen.
	 */
	private void showTimePick() {
		final DataPickAlertDialog dialog;
		View otherView = LayoutInflater.from(mContext).inflate(
				R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(otherView);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH); // 得到月，从0开始
		int day = calendar.get(Calendar.DAY_OF_MONTH); // 得到天
		wheelMain.initDateTimePicker(year, month, day,
				calendar.get(java.util.Calendar.HOUR_OF_DAY),
				calendar.get(java.util.Calendar.MINUTE));
		dialog = new DataPickAlertDialog(mContext).builder()
				.setTitle("选择时间").setView(otherView)
				.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
		dialog.setPositiveButton("保存", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_Birthday.setText(wheelMain.getYMDTime());
				// The chosen day gets a 00:00 time so it can be turned into a unix time. The
				// birthday is therefore stored as midnight of that day.
				send.put("birth", UnixTime.simpleTime2Unix(wheelMain
						.getYMDTime() + " 00:00"));
			}
		});
		wheelMain.wv_hours.setVisibility(View.GONE);
		wheelMain.wv_mins.setVisibility(View.GONE);
		wheelMain.wv_year.setVisibility(View.VISIBLE);
		dialog.show();
	}

	@Override
	protected void init() {
		setTitle("个人资料");
		ShowTitleView("");
		user = JSONObject.parseObject(getIntent().getStringExtra("user"));
		linear_Select = (LinearLayout) findViewById(R.id.linear_selectsport);
		grid_Sport = (GridView) findViewById(R.id.grid_sporttype);
		tv_Interest = (TextView) findViewById(R.id.text_xingqu);
		tv_Name = (TextView) findViewById(R.id.text_name);
		tv_Birthday = (TextView) findViewById(R.id.text_birthday);
		tv_sex = (TextView) findViewById(R.id.text_sex);
		img_head = (RoundImageView) findViewById(R.id.rimg_head);
		findViewById(R.id.btn_commit).setOnClickListener(this);
		findViewById(R.id.btn_canle).setOnClickListener(this);
		findViewById(R.id.relative_xingqu).setOnClickListener(this);
		findViewById(R.id.relative_object).setOnClickListener(this);
		findViewById(R.id.relative_sex).setOnClickListener(this);
		findViewById(R.id.relative_time).setOnClickListener(this);
		findViewById(R.id.relative_birthday).setOnClickListener(this);
		post(APICode.getSportstype, new HashMap<String, Object>());
		Btn_Left.setOnClickListener(this);
	}

	private void refreshType(JSONArray arrData) {
		sportArray = arrData;
		typeadapter = new TypeGridAdapter(mContext, sportArray, true);
		grid_Sport.setAdapter(typeadapter);
		grid_Sport.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				typeadapter.changeState(position);
			}
		});
	}

	@Override
	public void onResponse(JSONObject result) {
		hideprogressDialog();
		// A response without an "api" value is taken as the image result. It shows the cropped
		// file decoded with inSampleSize 8, so a 1600x1200 crop decodes at 200x150.
		if (result.getString("api") == null) {
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inSampleSize = 8;
			img_head.setImageBitmap(BitmapFactory.decodeFile(AppFolder.ROOT_DIR
					+ cropPicName, option));
		} else if (result.getString("api").equals(
				APICode.getSportstype.toString())) {
			// This must run first: it sets sportArray and typeadapter, and the tag loop below
			// needs both.
			refreshType(result.getJSONArray("data"));
			tv_Name.setText(user.getString("nickname"));
			// Sex code "1" shows 男, "2" shows 女, and any other value shows 未知.
			tv_sex.setText(user.getString("sex").equals("1") ? "男"
					: user.getString("sex").equals("2") ? "女" : "未知");
			tv_Birthday.setText(user.getString("birth") == null ? "未知"
					: UnixTime.unixTime2Simplese(user.getString("birth"),
							"yyyy-MM-dd"));
			// Tag names are joined, each followed by a space; tags named A and B give "A B ".
			String inter = "";
			JSONArray tags = user.getJSONArray("tags");
			for (Object o : tags) {
				JSONObject Obj = (JSONObject) o;
				inter += Obj.getString("name") + " ";
				// Marks the grid position whose type id is the tag's sportstype_id.
				for (int i = 0; i < sportArray.size(); i++)
					if (sportArray.getJSONObject(i).getString("id").equals(Obj.getString("sportstype_id")))
						typeadapter.changeState(i);
			}
			tv_Interest.setText(inter);
			// An empty middleface keeps the avatar from the layout. Otherwise the image is loaded
			// with the default avatar as placeholder.
			if (!user.getString("middleface").equals("")) {
				ImageUtil.display(user.getString("middleface"), img_head,
						R.drawable.ic_morentouxiang);
			}
		} else if (result.getString("api").equals(APICode.editUser.toString())) {
			// A reply to the editUser post closes the screen once the profile is saved.
			finish();
		}
		super.onResponse(result);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_finishinfo;
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled. A cancelled pick or input leaves both the views and
		// `send` unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// The camera path decodes the photo from ROOT_DIR + picName, passes it to savePic,
			// then uploads. Any exception goes to picFailed.
			case CODE_TAKING_PIC_URI:
				if (resultCode == RESULT_OK) {
					showprogressDialog();
					// Decoding, saving and uploading run off the UI thread; on failure the
					// progress dialog closes and the user is told.
					new Thread(new Runnable() {
						public void run() {
							try {
								Bitmap photo = BitmapFactory
										.decodeFile(AppFolder.ROOT_DIR + picName);
								savePic(photo);
								uploadImg();
							} catch (Exception e) {
								e.printStackTrace();
								picFailed();
							}
						}
					}).start();
				}
				break;
			case CODE_LOCAL_PIC_URI:
				if (resultCode == RESULT_OK) {
					showprogressDialog();
					new Thread(new Runnable() {
						public void run() {
							try {
								// The gallery path reads the picked URI through the content
								// resolver, and the stream is closed before saving.
								InputStream in = getContentResolver()
										.openInputStream(data.getData());
								Bitmap photo = BitmapFactory
										.decodeStream(in);
								in.close();
								savePic(photo);
								uploadImg();
							} catch (Exception e) {
								e.printStackTrace();
								picFailed();
							}
						}
					}).start();
				}
				break;
			// Request 9 is the name input screen started from relative_object. Its "content" extra
			// becomes both the shown name and the nickname field.
			case 9:
				tv_Name.setText(data.getStringExtra("content"));
				send.put("nickname", data.getStringExtra("content"));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Uses a local map that hides the field of the same name. The upload sends only the session
	 * and the file under "pic", and the pending profile edits stay in the field map.
	 */
	private void uploadImg() {
		BaseMapObject send = new BaseMapObject();
		send.put("session", MyApplication.getInstance().getSession());
		postfile(APICode.getUrl(APICode.editUser), send, "pic", new File(
				AppFolder.ROOT_DIR + cropPicName));
	}

	/**
	 * The item order matches the avatar sheet: 1 takes a photo, 2 picks one from the device.
	 */
	private ActionSheetDialog.OnSheetItemClickListener headListener = new ActionSheetDialog.OnSheetItemClickListener() {
		@Override
		public void onClick(int which) {
			switch (which) {
			case 1:
				takingPhoto();
				break;
			case 2:
				selLocal();
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the avatar source sheet. It can only be closed by choosing an item.
		case R.id.relative_time:
			new ActionSheetDialog(mContext).builder().setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, headListener)
					.addSheetItem("从手机中选择", ActionSheetDialog.SheetItemColor.Blue, headListener)
					.show();
			break;
		case R.id.relative_object:
			startActivityForResult(new Intent(mContext, InputTextActivity.class)
					.putExtra("title", "姓名").putExtra("content",
							tv_Name.getText().toString()),
					9);
			break;
		case R.id.relative_sex:
			new ActionSheetDialog(mContext).builder().setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.addSheetItem("男", ActionSheetDialog.SheetItemColor.Blue, objectListener)
					.addSheetItem("女", ActionSheetDialog.SheetItemColor.Blue, objectListener)
					.show();
			break;
		case R.id.relative_birthday:
			showTimePick();
			break;
		case R.id.relative_xingqu:
			// Shows the interest grid. Commit copies the selected names to the view and the
			// selected ids into "tags". Cancel only hides the grid, and the toggled states stay in
			// the adapter.
			linear_Select.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_commit:
			tv_Interest.setText(typeadapter.getSelcetypeNameArray());
			send.put("tags", typeadapter.getSelcetypeIdArray());
			linear_Select.setVisibility(View.GONE);

			break;
		case R.id.btn_canle:
			linear_Select.setVisibility(View.GONE);
			break;
		case R.id.bt_left:
			// The session is added only when something changed. Otherwise the screen closes
			// without a request.
			if (send.size() > 0) {
				showprogressDialog();
				send.put("session", MyApplication.getInstance().getSession());
				post(APICode.editUser, send);
			} else {
				finish();
			}

			break;
		default:
			break;
		}
	}
}
