/*
 * Shows a paged grid of venue photos and lets the user add a photo from the camera or the album.
 * getData requests page currentpage and then increments it, so the response that arrives while
 * currentpage is 2 builds the grid, and later responses append to the adapter. Pull-down resets to
 * page 1 and reloads, and pull-up requests the next page. The title-bar button opens a two-item
 * sheet that starts the camera or the album. onActivityResult then decodes the picture on a worker
 * thread, saves it, and uploads the cropped file with the current address as its title.
 */
package com.zenvero.ccit.yueqiu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zenvero.ccit.adapter.ReatimeAdapter;
import com.zenvero.ccit.net.APICode;
import com.zenvero.ccit.util.AppFolder;
import com.zenvero.ccit.util.BaseMapObject;
import com.zenvero.ccit.util.MyApplication;
import com.zenvero.ccit.util.UploadImgActivity;
import com.zenvero.commons.dialog.ActionSheetDialog;
import com.zenvero.commons.dialog.ActionSheetDialog.OnSheetItemClickListener;
import com.zenvero.commons.dialog.ActionSheetDialog.SheetItemColor;

import java.io.File;
import java.io.InputStream;

public class RealtimePhotoActivity extends UploadImgActivity
		implements OnClickListener, OnSheetItemClickListener {
	JSONArray dataList = new JSONArray();
	private PullToRefreshGridView mPullRefreshGridView;
	private GridView mGridView;
	private ReatimeAdapter mAdapter;

	/**
	 * Dispatches on the response's api field. A response without one resets paging to page 1,
	 * clears the list and fetches again, while a getStadiumPic response appends its data. Because
	 * getData post-increments, the first page's response sees currentpage 2 and builds the grid;
	 * page 2's response sees 3 and only refreshes the adapter.
	 */
	@Override
	public void onResponse(JSONObject result) {
		hideprogressDialog();
		if (result.getString("api") == null) {
			currentpage = 1;
			dataList.clear();
			getData();
		} else if (result.getString("api").equals(APICode.getStadiumPic.toString())) {
			dataList.addAll(result.getJSONArray("data"));
			if (mPullRefreshGridView != null) {
				mPullRefreshGridView.onRefreshComplete();
			}
			if (currentpage > 2) {
				mAdapter.notifyDataSetChanged();
				// A returned page shorter than pagesize turns off pulling up, so loading more
				// stops here.
				if (result.getJSONArray("data").size() < pagesize) {
					mPullRefreshGridView.setMode(Mode.PULL_FROM_START);
				}
			} else {
				initPullGrid();
			}
		}
		super.onResponse(result);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_realtime_photo;
	}

	/**
	 * Sends limit pagesize and the current page, then advances currentpage, so afterwards it names
	 * the next page to ask for.
	 */
	private void getData() {
		BaseMapObject send = new BaseMapObject();
		send.put("limit", pagesize);
		send.put("page", currentpage++);
		post(APICode.getStadiumPic, send);
	}

	@Override
	protected void init() {
		setTitle("实景");
		ShowTitleView("");
		Btn_Right.setBackgroundResource(R.drawable.bt_fabuliuyan_n);
		Btn_Right.setOnClickListener(this);
		showprogressDialog();
		getData();
	}

	/**
	 * Wires the grid after a page-1 response: the pull listener, an empty view, the adapter over
	 * dataList and item clicks. A pull-down reload runs it again and creates a fresh adapter over
	 * the same dataList.
	 */
	private void initPullGrid() {
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		mGridView = mPullRefreshGridView.getRefreshableView();
		mPullRefreshGridView.setMode(
				dataList.size() <= pagesize ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);

		mPullRefreshGridView.setOnRefreshListener(new OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Pull-down starts over: the page counter and the list are reset before the
				// request, so the response lands on the initPullGrid branch.
				currentpage = 1;
				dataList.clear();
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Pull-up both requests the next page and starts GetDataTask. That task sleeps two
				// seconds off the UI thread, then refreshes the adapter and ends the refresh
				// animation; it fetches nothing itself.
				getData();
				new GetDataTask().execute();
			}
		});

		TextView tv = new TextView(this);
		tv.setGravity(Gravity.CENTER);
		tv.setText("Empty View, Pull Down/Up to Add Items");
		mPullRefreshGridView.setEmptyView(tv);
		mPullRefreshGridView.setMode(Mode.BOTH);
		mAdapter = new ReatimeAdapter(mContext, dataList);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the image viewer with the tapped item's pic value; position indexes
				// dataList directly because the adapter shows that array.
				startActivity(new Intent(mContext, StandardImageXML.class)
						.putExtra("url", dataList.getJSONObject(position).getString("pic")));
			}
		});
	}

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			mAdapter.notifyDataSetChanged();
			mPullRefreshGridView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.bt_right:
			new ActionSheetDialog(mContext).builder().setCancelable(false).setCanceledOnTouchOutside(false)
					.addSheetItem("拍照", SheetItemColor.Blue, this).addSheetItem("从手机中选择", SheetItemColor.Blue, this)
					.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Each case decodes, saves and uploads on a new thread; any exception there is printed and
	 * reported through picFailed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CODE_TAKING_PIC_URI: // camera
			if (resultCode == RESULT_OK) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// The camera output is read from AppFolder.ROOT_DIR + picName.
							Bitmap bitmap = BitmapFactory.decodeFile(AppFolder.ROOT_DIR + picName);
							savePic(bitmap);
							uploadImg();
						} catch (Exception e) {
							e.printStackTrace();
							picFailed();
						}
					}
				}).start();
			}
			break;
		case CODE_LOCAL_PIC_URI: // local album
			if (resultCode == RESULT_OK) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// The picked image is read through the content resolver from the
							// URI the album returned.
							InputStream in = getContentResolver().openInputStream(data.getData());
							Bitmap bitmap = BitmapFactory.decodeStream(in);
							in.close();
							savePic(bitmap);
							uploadImg();
						} catch (Exception e) {
							e.printStackTrace();
							picFailed();
						}
					}
				}).start();
			}
			break;
		}
	}

	/**
	 * Posts the cropped image file under the form field pic, with the current location's address
	 * string as its title.
	 */
	private void uploadImg() {
		showprogressDialog();
		BaseMapObject send = new BaseMapObject();
		send.put("title",MyApplication.getInstance().getBDLocation().getAddrStr());
		postfile(APICode.getUrl(APICode.uploadStadiumPic), send, "pic", new File(AppFolder.ROOT_DIR + cropPicName));
	}

	/**
	 * Receives the action-sheet choice: 1 starts taking a photo, 2 opens local selection, and any
	 * other value does nothing.
	 */
	public void onClick(int which) {
		switch (which) {
		case 1:
			takingPhoto();
			break;
		case 2:
			selLocal();
			break;
		default:
			break;
		}
	}
}
