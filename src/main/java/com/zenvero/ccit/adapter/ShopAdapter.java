/*
 * Lists shop goods or the user's redeemed items, and picks each row's button label and text from
 * the ShopEnum given at construction. Each row's button goes to the shared onClick with its item
 * as the tag. In shop mode the handler checks the user's points against the price and, after a
 * confirm dialog, posts buyGoods through ShopActivity. In myexchange mode it opens a popup showing
 * the exchange code as text and as a QR image. The popup is built once and reused, the activity's
 * frame_root is dimmed while it is open, and its commit button dismisses it through the same
 * onClick.
 */
package com.zenvero.ccit.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvero.ccit.myenum.ShopEnum;
import com.zenvero.ccit.net.APICode;
import com.zenvero.ccit.util.BaseMapObject;
import com.zenvero.ccit.util.MyApplication;
import com.zenvero.ccit.yueqiu.JoinQrcodeActivity;
import com.zenvero.ccit.yueqiu.R;
import com.zenvero.ccit.yueqiu.ShopActivity;
import com.zenvero.commons.dialog.AlertDialog;
import com.zenvero.commons.utils.DisplayUtil;
import com.zenvero.commons.utils.ImageUtil;

public class ShopAdapter extends BaseAdapter implements OnClickListener {

	JSONArray dataList = null;
	Context mContext = null;
	ShopEnum myenum;
	private View popupView;
	/**
	 * Created lazily on the first popup and reused afterwards, so later calls only refill its
	 * texts and QR image.
	 */
	private PopupWindow window = null;

	public ShopAdapter(Context context, JSONArray data, ShopEnum en) {
		this.dataList = data;
		this.mContext = context;
		this.myenum = en;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			convertView = mInflater.inflate(R.layout.listitem_shop, parent,
					false);
			holder = new ViewHolder();
			holder.photo = (ImageView) convertView.findViewById(R.id.img_head);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.text_name);
			holder.tv_discript = (TextView) convertView
					.findViewById(R.id.text_discript);
			holder.tv_jifen = (TextView) convertView
					.findViewById(R.id.text_jifen);
			holder.Btn_duihuan = (Button) convertView
					.findViewById(R.id.bt_duihuan);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final JSONObject obj = dataList.getJSONObject(position);
		switch (myenum) {
		case shop:
			holder.Btn_duihuan.setText("购买");
			holder.tv_jifen.setText("积分：" + obj.getString("price"));
			break;

		case myexchange:
			holder.Btn_duihuan.setText("兑换");
			holder.tv_jifen.setText("未兑换");
			holder.tv_discript.setText("兑换码：" + obj.getString("number"));
			// Replaces the text set two lines above: a checktime of "0" shows the code as not yet
			// verified, and any other value shows it as verified.
			holder.tv_jifen.setText(obj.getString("checktime").equals(
					"0") ? "未验证" : "已验证");
			break;
		}

		holder.tv_name.setText(obj.getString("title"));

		ImageUtil.display(obj.getString("pic"), holder.photo,
				R.drawable.bg_morentupian);
		holder.Btn_duihuan.setTag(obj);
		holder.Btn_duihuan.setOnClickListener(this);
		return convertView;
	}

	private void showCusPopUp(View parent, final JSONObject obj) {
		if (window == null) {
			popupView = LayoutInflater.from(mContext).inflate(
					R.layout.dlg_sexchangeqrcode, null);
			window = new PopupWindow(popupView,
					DisplayUtil.dp2px(mContext, 300),
					DisplayUtil.dp2px(mContext, 310));
		}
		popupView.findViewById(R.id.bt_commit).setOnClickListener(this);
		((TextView) popupView.findViewById(R.id.text_name)).setText(obj
				.getString("title"));
		((TextView) popupView.findViewById(R.id.text_codenum)).setText(obj
				.getString("number"));
		// The QR image encodes the Base64 form of the exchange code's bytes, not the code text
		// itself.
		JoinQrcodeActivity.createImage(Base64.encodeToString(
				obj.getString("number").getBytes(), Base64.DEFAULT),
				((ImageView) popupView
						.findViewById(R.id.image_qrcode)));
		window.setAnimationStyle(R.style.popup_cities);
		window.setFocusable(true);
		// Setting a background drawable together with focusable lets a touch outside the popup or
		// the back key dismiss it, which then runs the listener below.
		window.setBackgroundDrawable(new BitmapDrawable());
		window.update();
		window.showAtLocation(parent, Gravity.CENTER, 0, 0);
		window.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Remove the dimming overlay once the popup closes
				FrameLayout fl = (FrameLayout) ((Activity) mContext)
						.findViewById(R.id.frame_root);
				fl.setForeground(null);
			}

		});

		// Dims the activity's root frame with a translucent foreground while the popup is shown;
		// the context must be an Activity that holds frame_root.
		FrameLayout fl = (FrameLayout) ((Activity) mContext)
				.findViewById(R.id.frame_root);
		fl.setForeground(new ColorDrawable(mContext.getResources().getColor(
				R.color.black_trans)));
	}

	static class ViewHolder {
		TextView tv_name;
		TextView tv_discript;
		TextView tv_jifen;
		ImageView photo;
		Button Btn_duihuan;
	}

	@Override
	public void onClick(View v) {

		// The popup's commit button is told apart by its id; every other click comes from a row
		// button whose tag is that row's item.
		if (v.getId() == R.id.bt_commit)
			window.dismiss();
		else {
			final JSONObject obj = (JSONObject) v.getTag();
			switch (myenum) {
			case shop:
				// Both the user's stored points and the item price must parse as integers; e.g. 80
				// points against a price of 100 shows the insufficient-points toast and no dialog.
				int mypoint = Integer.parseInt(MyApplication.getInstance()
						.getInfoForLogin("point"));
				if (mypoint < Integer.parseInt(obj.getString("price"))) {
					Toast.makeText(mContext, "您的积分不足，暂时无法购买",
							Toast.LENGTH_SHORT).show();
				} else {
					new AlertDialog(mContext).builder().setTitle("确定购买")
							.setMsg("你确定要以对应积分购买当前商品吗？")
							.setPositiveButton("购买", new OnClickListener() {
								@Override
								public void onClick(View v) {
									// Runs only when the user confirms: it shows the activity's
									// progress dialog and posts buyGoods with the session and the
									// item id.
									BaseMapObject send = new BaseMapObject();
									send.put("session",
											MyApplication.getInstance()
													.getSession());
									send.put("goods_id",
											obj.getString("id"));
									((ShopActivity) mContext)
											.showprogressDialog();
									((ShopActivity) mContext).post(
											APICode.buyGoods, send);
								}
							}).setNegativeButton("取消", new OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							}).show();
				}
				break;

			case myexchange:
				showCusPopUp(v, obj);
				break;
			}
		}
	}
}
