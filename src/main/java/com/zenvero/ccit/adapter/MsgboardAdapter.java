/*
 * Binds a JSON array of message-board posts to list rows, each showing the author, the time, the
 * text, the first picture, the users who liked the post and its replies. getView stores each post
 * object under a "pos" key and also sets it as the tag of the clickable views, so the shared
 * onClick can find the post, and its index, from the clicked view alone. Deleting and liking
 * change dataList in place, post a request through the hosting MsgBoardActivity and redraw.
 * Commenting, or tapping a reply, calls showReplayBorad to open that activity's reply bar, so the
 * context must be a MsgBoardActivity.
 */
package com.zenvero.ccit.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvero.ccit.net.APICode;
import com.zenvero.ccit.util.BaseMapObject;
import com.zenvero.ccit.util.MyApplication;
import com.zenvero.ccit.yueqiu.MsgBoardActivity;
import com.zenvero.ccit.yueqiu.R;
import com.zenvero.ccit.yueqiu.StandardImageXML;
import com.zenvero.commons.utils.ImageUtil;
import com.zenvero.commons.utils.UnixTime;

public class MsgboardAdapter extends BaseAdapter implements OnClickListener {

	JSONArray dataList = null;
	Context mContext = null;
	public static final int ZAN_TAG = 1;

	public MsgboardAdapter(Context context, JSONArray data) {
		this.dataList = data;
		this.mContext = context;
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
		// Views are looked up and the three click listeners attached only when a row is first
		// inflated; recycled rows reuse the holder from the tag and only receive new data and tags
		// below.
		if (convertView == null) {
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			convertView = mInflater.inflate(R.layout.listitem_msgbroad, parent,
					false);
			holder = new ViewHolder();
			holder.head = (ImageView) convertView
					.findViewById(R.id.rimg_head);
			holder.photo = (ImageView) convertView.findViewById(R.id.img_photo);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.text_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.text_time);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.text_content);
			holder.tv_Dianzan = (TextView) convertView
					.findViewById(R.id.text_zan);
			holder.tv_Comment = (TextView) convertView
					.findViewById(R.id.text_comment);
			holder.linear_comment = (LinearLayout) convertView
					.findViewById(R.id.linear_comment);
			holder.linear_zan = (LinearLayout) convertView
					.findViewById(R.id.linear_zancontent);
			holder.tv_zancontent = (TextView) convertView
					.findViewById(R.id.text_zancontent);
			holder.tv_del = (TextView) convertView.findViewById(R.id.text_del);

			holder.tv_Dianzan.setOnClickListener(this);
			holder.tv_Comment.setOnClickListener(this);
			holder.photo.setOnClickListener(this);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final JSONObject obj = dataList.getJSONObject(position);
		// Written on every bind so the delete handler can remove the post by index; it holds the
		// position from the most recent bind.
		obj.put("pos", position);
		holder.tv_content.setText(obj.getString("content"));
		holder.tv_time.setText(UnixTime.unixTime2Simplese(
				obj.getString("createtime"), "yyyy-MM-dd HH:mm"));
		holder.tv_Dianzan.setTag(obj);
		holder.tv_Comment.setTag(obj);
		holder.photo.setTag(obj);
		holder.tv_del.setTag(obj);

		holder.tv_name.setText(obj.getString("myname"));

		ImageUtil.display(obj.getString("mymiddleface"), holder.head,
				R.drawable.ic_morentouxiang);

		// The delete link appears only when the post's author id equals the logged-in user's id;
		// the else branch must hide it because the row may be recycled from one of the user's own
		// posts.
		if (obj.getString("myuid").equals(
				MyApplication.getInstance().getInfoForLogin("id"))) {
			holder.tv_del.setVisibility(View.VISIBLE);
			holder.tv_del.setOnClickListener(this);
		} else {
			holder.tv_del.setVisibility(View.GONE);
		}

		final JSONArray arr = obj.getJSONArray("pic");
		if (arr.size() > 0) {
			holder.photo.setVisibility(View.VISIBLE);
			ImageUtil.display(arr.getString(0), holder.photo,
					R.drawable.bg_morentupian);
		} else {
			holder.photo.setVisibility(View.GONE);
		}

		// Reset to the unliked look first so a recycled row does not keep an old liked state; the
		// loop switches it back if the current user is among the likers.
		holder.tv_Dianzan.setBackgroundResource(R.drawable.bt_zan_n);
		JSONArray zanarr = obj.getJSONArray("zan");
		if (zanarr.size() > 0) {
			String zanUser = "";
			holder.linear_zan.setVisibility(View.VISIBLE);
			for (Object object : zanarr) {
				JSONObject zanobj = (JSONObject) object;
				zanUser += zanobj.getString("myname") + ",";
				if (zanobj.getString("myuid").equals(
						MyApplication.getInstance().getInfoForLogin("id")))
					holder.tv_Dianzan
							.setBackgroundResource(R.drawable.bt_zan_p);
			}
			// Drops the trailing comma; this branch runs only with at least one liker, so the
			// string is never empty here, e.g. "A,B," becomes "A,B".
			zanUser = zanUser.substring(0, zanUser.length() - 1);
			holder.tv_zancontent.setText(zanUser + " 觉得很赞");
		} else {
			holder.linear_zan.setVisibility(View.GONE);
		}

		final JSONArray reviewarr = obj.getJSONArray("reviews");
		if (reviewarr.size() > 0) {
			holder.linear_comment.setVisibility(View.VISIBLE);
			// Rows are recycled, so the replies of the previously bound post are removed before a
			// fresh view is inflated for each reply of this one.
			holder.linear_comment.removeAllViews();
			for (Object object : reviewarr) {
				final JSONObject reobj = (JSONObject) object;
				View v = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_replaymsg, null);
				// A plain "name: " prefix is used when the replier answers their own uid or the
				// reply's msg_id equals topic_id; otherwise the prefix reads "name 回复 target: ".
				if (reobj.getString("myuid").equals(reobj.getString("replyuid"))
						|| reobj.getString("msg_id").equals(
								reobj.getString("topic_id")))
					((TextView) v.findViewById(R.id.text_uname))
							.setText(reobj.getString("myname") + ": ");
				else
					((TextView) v.findViewById(R.id.text_uname))
							.setText(reobj.getString("myname") + " 回复  "
									+ reobj.getString("reply_nickname") + ": ");
				((TextView) v.findViewById(R.id.text_ucontent)).setText(reobj
						.getString("content"));
				v.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Marks the reply so showReplayBorad shows a hint naming its author, and
						// attaches the parent post id and its reply array to the object that ends
						// up on the send button.
						reobj.put("isreplay", true);
						reobj.put("main_msg_id", obj.getString("msg_id"));
						reobj.put("reviews", reviewarr);
						showReplayBorad(reobj);
					}
				});
				holder.linear_comment.addView(v);
			}
		} else
			holder.linear_comment.setVisibility(View.GONE);

		return convertView;
	}

	@Override
	public void onClick(View v) {
		final JSONObject obj = (JSONObject) v.getTag();
		switch (v.getId()) {
		case R.id.img_photo:
			mContext.startActivity(new Intent(mContext,
					StandardImageXML.class).putExtra("url", obj
					.getJSONArray("pic").getString(0)));
			break;

		case R.id.text_del:
			BaseMapObject send = new BaseMapObject();
			send.put("session", MyApplication.getInstance().getSession());
			send.put("msg_id", obj.getString("msg_id"));
			((MsgBoardActivity) mContext).post(APICode.delTimeline, send);
			// The local list changes right after the request is posted, without waiting for its
			// result; the index comes from the "pos" value stored at bind time.
			dataList.remove(obj.getIntValue("pos"));
			notifyDataSetChanged();
			break;

		case R.id.text_zan:
			send = new BaseMapObject();
			send.put("session", MyApplication.getInstance().getSession());
			send.put("msg_id", obj.getString("msg_id"));

			// Looks for the current user in the like list; if found, the like is removed locally
			// and delZan is posted, otherwise a like carrying the user's id and nickname is
			// appended and addZan is posted, so each tap toggles.
			int pos = -1;
			JSONArray zanarr = obj.getJSONArray("zan");
			for (int i = 0; i < zanarr.size(); i++) {
				if (zanarr.getJSONObject(i).getString("myuid")
						.equals(MyApplication.getInstance().getInfoForLogin("id"))) {
					pos = i;
					break;
				}
			}

			if (pos != -1) {
				zanarr.remove(pos);
				((MsgBoardActivity) mContext).post(APICode.delZan, send);
			} else {
				JSONObject zan = new JSONObject();
				zan.put("myuid", MyApplication.getInstance().getInfoForLogin("id"));
				zan.put("myname", MyApplication.getInstance().getInfoForLogin("nickname"));
				zanarr.add(zan);
				((MsgBoardActivity) mContext).post(APICode.addZan, send);
			}
			notifyDataSetChanged();
			break;

		case R.id.text_comment:
			showReplayBorad(obj);
			break;
		}
	}

	private void showReplayBorad(JSONObject replyObj) {
		final MsgBoardActivity activity = ((MsgBoardActivity) mContext);
		activity.linear_Replay.setVisibility(View.VISIBLE);
		activity.edit_Replay.setFocusable(true);
		activity.edit_Replay.setFocusableInTouchMode(true);
		activity.edit_Replay.requestFocus();
		// Only reply objects carry isreplay, so only they get a hint naming the target; a post
		// opened through its comment button has no such key and gets an empty hint.
		activity.edit_Replay.setHint(replyObj.getBoolean("isreplay") == null ? ""
				: ("回复：" + replyObj.getString("myname")));

		// Opens the soft keyboard for the focused field, then keeps the post or reply being
		// answered as Btn_Send's tag.
		activity.imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		activity.Btn_Send.setTag(replyObj);
	}

	static class ViewHolder {
		TextView tv_Dianzan;
		TextView tv_Comment;
		TextView tv_name;
		TextView tv_time;
		TextView tv_content;
		TextView tv_zancontent;
		TextView tv_del;
		LinearLayout linear_comment;
		LinearLayout linear_zan;
		ImageView photo;
		ImageView head;
	}
}
