/*
 * Screen for posting a text message with an optional photo. The photo row opens a sheet whose
 * items call the inherited takingPhoto or selLocal. The result is decoded on a worker thread,
 * handed to savePic and shown small through showPhoto. The right title button uploads the text,
 * plus the cropped file when cropPicName is set, to addTimeline; a reply with code "1" closes the
 * screen.
 */
package com.zenvero.ccit.yueqiu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.zenvero.ccit.net.APICode;
import com.zenvero.ccit.util.AppFolder;
import com.zenvero.ccit.util.BaseMapObject;
import com.zenvero.ccit.util.MyApplication;
import com.zenvero.ccit.util.UploadImgActivity;
import com.zenvero.commons.dialog.ActionSheetDialog;

import java.io.File;
import java.io.InputStream;

public class CreatMsgActivity extends UploadImgActivity implements View.OnClickListener, ActionSheetDialog.OnSheetItemClickListener {

	private ImageView img_addphoto;
	private EditText edit_content;

	@Override
	protected void init() {
		setTitle("发布留言");
		ShowTitleView("发布");
		Btn_Right.setOnClickListener(this);
		img_addphoto = (ImageView) findViewById(R.id.img_addphoto);
		img_addphoto.setOnClickListener(this);
		edit_content = (EditText) findViewById(R.id.edit_content);
	}

	@Override
	public void onResponse(JSONObject result) {

		// Any reply with code "1" closes the screen, and the msg shows either way.
		if (result.getString("code").equals("1")) {

			finish();

		}
		toast(result.getString("msg"));
		super.onResponse(result);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_creat_msg;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_addphoto :
				new ActionSheetDialog(mContext).builder().setCancelable(false).setCanceledOnTouchOutside(false)
						.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, this)
						.addSheetItem("从手机中选择", ActionSheetDialog.SheetItemColor.Blue, this).show();
				break;
			case R.id.bt_right :

				String cont = edit_content.getText().toString();
				if (cont.equals("")) {
					toast("是不是忘了说点什么？");
					return;
				}
				showprogressDialog();
				BaseMapObject send = new BaseMapObject();
				send.put("session", MyApplication.getInstance().getSession());
				send.put("content", cont);
				// pickeys names the file part, and "pic1" is also the part name given to postfile;
				// with no photo chosen, the file argument is null.
				send.put("pickeys", "[\"pic1\"]");
				postfile(APICode.getUrl(APICode.addTimeline),
						send,
						"pic1",
						(cropPicName == null ? null : new File(AppFolder.ROOT_DIR + cropPicName)));

				break;

			default :
				break;
		}

	}

	// 显示图片、
	private void showPhoto() {
		// Switches to the UI thread because the worker threads below call it. inSampleSize 10
		// decodes at a tenth of each side, so a 4000x3000 file becomes a 400x300 bitmap.
		runOnUiThread(new Runnable() {

					@Override
					public void run() {
						BitmapFactory.Options option = new BitmapFactory.Options();
						option.inSampleSize = 10;
						img_addphoto.setImageBitmap(BitmapFactory.decodeFile(AppFolder.ROOT_DIR + cropPicName, option));
					}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		toast("图片处理中...");

		switch (requestCode) {
			case CODE_TAKING_PIC_URI :
				if (resultCode == RESULT_OK) {
					// Decoding and saving run off the UI thread, and any exception, such as an
					// unreadable file, goes to picFailed.
					new Thread(new Runnable() {

								@Override
								public void run() {
									try {

										// The camera result is read from AppFolder.ROOT_DIR +
										// picName, not from the intent.
										Bitmap tempBitmap = BitmapFactory.decodeFile(AppFolder.ROOT_DIR + picName);

										savePic(tempBitmap);
										showPhoto();
									}
									catch (Exception e) {
										e.printStackTrace();
										picFailed();
									}
								}
							}).start();
				}
				break;
			case CODE_LOCAL_PIC_URI :
				if (resultCode == RESULT_OK) {
					new Thread(new Runnable() {

								@Override
								public void run() {
									try {

										// The gallery result is read from the content URI in the
										// returned intent, and the stream is closed before saving.
										InputStream in = getContentResolver().openInputStream(data.getData());
										Bitmap tempBitmap = BitmapFactory.decodeStream(in);
										in.close();

										savePic(tempBitmap);
										showPhoto();
									}
									catch (Exception e) {
										e.printStackTrace();
										picFailed();
									}
								}
							}).start();
				}
				break;
			default :
				break;

		}
	}

	@Override
	public void onClick(int which) {
		// which follows the addSheetItem order in the view click handler: 1 is the camera, 2 the
		// gallery.
		switch (which) {
			case 1 : // 拍照
				takingPhoto();
				break;
			case 2 : // 本地相册
				selLocal();
				break;

			default :
				break;
		}
	}

}
