/*
 * Drives the message board from its UI against the API server: posts are seeded through
 * AppRun.api, the screen is opened, views are clicked, and each effect is checked on the list and
 * again on the server through the timeline helper. The helpers at the end read the timeline, find
 * one post or review by a key, wait for a list to fill, read a row's JSONObject and send a reply
 * through the bottom reply bar. Each test logs in first, so the user whose session is sa owns the
 * posts the screen treats as its own.
 */
package com.zenvero.ccit.yueqiu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvero.ccit.util.AppFolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BoardTest {

    // Job 12: newest first, paging to the end, like/unlike, review, reply to a review, delete own post.
    @Test
    public void board() {
        JSONObject a = AppRun.loggedIn();
        String sa = a.getString("session"), sb = AppRun.user("乙").getString("session");
        // Fills the second user's timeline up to 21 posts, so with the two posts added next there
        // are at least 23 and the list must be paged to show them all.
        for (int i = timeline(sb).size(); i < 21; i++)
            AppRun.api("addTimeline", "session", sb, "content", "旧" + i);
        String pb = AppRun.api("addTimeline", "session", sb, "content", "乙的留言").getString("data");
        AppRun.api("addTimelineReview", "session", sb, "msg_id", pb, "content", "乙的评论");
        String pa = AppRun.api("addTimeline", "session", sa, "content", "甲的留言").getString("data");
        // The list must later hold exactly this count, checked once paging stops.
        int total = timeline(sa).size();

        MsgBoardActivity board = AppRun.open(MsgBoardActivity.class, new Intent());
        PullToRefreshListView pull = (PullToRefreshListView) board.findViewById(R.id.pull_refresh_list);
        ListView list = shown(pull);
        // Newest first: a's post was added last, so it sits above b's.
        assertEquals(pa, item(list, 0).getString("msg_id"));
        assertEquals(pb, item(list, 1).getString("msg_id"));
        // At most three pull-ups; the loop ends early once the list turns pulling off, which marks
        // the last page.
        for (int n = 0; pull.getMode() != PullToRefreshBase.Mode.DISABLED && n < 3; n++)
            AppRun.pullUp(pull);
        assertEquals(total, list.getCount());

        // Row 1 is b's post (checked above); its view is built once and reused for both like
        // clicks and the reply below.
        View rowB = list.getAdapter().getView(1, null, list);
        rowB.findViewById(R.id.text_zan).performClick();
        // The first click adds a like whose myuid is the logged-in user's id.
        AppRun.until(() -> find(post(sa, pb).getJSONArray("zan"), "myuid", a.getString("id")) != null);
        rowB.findViewById(R.id.text_zan).performClick();
        // The second click on the same view removes it; nobody else liked the post, so the zan
        // array ends empty.
        AppRun.until(() -> post(sa, pb).getJSONArray("zan").isEmpty());

        // Row 0 is a's own post; its comment button readies the reply bar for a plain review.
        list.getAdapter().getView(0, null, list).findViewById(R.id.text_comment).performClick();
        send(board, "甲评论");
        AppRun.until(() -> find(post(sa, pa).getJSONArray("reviews"), "content", "甲评论") != null);

        ((ViewGroup) rowB.findViewById(R.id.linear_comment)).getChildAt(0).performClick();
        // The first child of row b's comment area is b's review, so clicking it makes the bar a
        // reply to 乙, shown in the hint.
        assertEquals("回复：乙", board.edit_Replay.getHint().toString());
        send(board, "甲回复");
        AppRun.until(() -> find(post(sa, pb).getJSONArray("reviews"), "content", "甲回复") != null);
        JSONObject reply = find(post(sa, pb).getJSONArray("reviews"), "content", "甲回复");
        // The stored reply carries the sender's id and the nickname it answers.
        assertEquals(a.getString("id"), reply.getString("myuid"));
        assertEquals("乙", reply.getString("reply_nickname"));

        View del = list.getAdapter().getView(0, null, list).findViewById(R.id.text_del);
        // Row 0 is the user's own post, so its delete button shows.
        assertEquals(View.VISIBLE, del.getVisibility());
        del.performClick();
        // Checked with no wait: the row leaves the list at once, before the server is seen to drop
        // the post.
        assertEquals(pb, item(list, 0).getString("msg_id"));
        AppRun.until(() -> post(sa, pa) == null);
    }

    // Job 13: text alone posts; an album photo is saved and uploaded with the post; its photo opens full size.
    @Test
    public void newPost() throws Exception {
        String sa = AppRun.loggedIn().getString("session");
        MsgBoardActivity board = AppRun.open(MsgBoardActivity.class, new Intent());
        AppRun.click(board, R.id.bt_right);
        CreatMsgActivity m = AppRun.next(CreatMsgActivity.class);
        AppRun.type(m, R.id.edit_content, "只有文字");
        AppRun.click(m, R.id.bt_right);
        AppRun.until(m::isFinishing);
        // timeline(sa) is newest first, so index 0 is the post just sent, and a text-only post has
        // an empty pic array.
        assertEquals("只有文字", timeline(sa).getJSONObject(0).getString("content"));
        assertEquals(0, timeline(sa).getJSONObject(0).getJSONArray("pic").size());

        AppRun.click(board, R.id.bt_right);
        CreatMsgActivity p = AppRun.next(CreatMsgActivity.class);
        ImageView photo = (ImageView) p.findViewById(R.id.img_addphoto);
        // Kept so a change of drawable object shows that the picked picture was loaded.
        Drawable before = photo.getDrawable();
        photo.performClick();
        AppRun.inDialog("从手机中选择");
        Intent pick = shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The cropped copy is read from AppFolder.ROOT_DIR below, so the folder has to exist.
        new File(AppFolder.ROOT_DIR).mkdirs();
        File f = new File(p.getCacheDir(), "pick.png");
        try (FileOutputStream o = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        // Answers the ACTION_PICK request with the 40x30 PNG as the picked image.
        shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        AppRun.until(() -> photo.getDrawable() != before);
        AppRun.type(p, R.id.edit_content, "带图片");
        AppRun.click(p, R.id.bt_right);
        AppRun.until(p::isFinishing);
        JSONObject post = timeline(sa).getJSONObject(0);
        assertEquals("带图片", post.getString("content"));
        String url = post.getJSONArray("pic").getString(0);
        try (java.io.InputStream in = new URL(url).openStream()) {
            // The uploaded picture at the post's first pic URL must match the local file named by
            // cropPicName byte for byte.
            assertArrayEquals(Files.readAllBytes(new File(AppFolder.ROOT_DIR + p.cropPicName).toPath()), in.readAllBytes());
        }

        // A freshly opened board, so its list includes the new post.
        ListView list = shown((PullToRefreshListView) AppRun.open(MsgBoardActivity.class, new Intent())
                .findViewById(R.id.pull_refresh_list));
        list.getAdapter().getView(0, null, list).findViewById(R.id.img_photo).performClick();
        assertEquals(url, AppRun.next(StandardImageXML.class).getIntent().getStringExtra("url"));
    }

    // Refusals: an empty reply, an empty post; another's post offers no delete.
    @Test
    public void refusals() {
        AppRun.loggedIn();
        String sb = AppRun.user("丙").getString("session");
        String pb = AppRun.api("addTimeline", "session", sb, "content", "丙的留言").getString("data");
        MsgBoardActivity board = AppRun.open(MsgBoardActivity.class, new Intent());
        ListView list = shown((PullToRefreshListView) board.findViewById(R.id.pull_refresh_list));
        assertEquals(pb, item(list, 0).getString("msg_id"));
        View row = list.getAdapter().getView(0, null, list);
        // The post belongs to 丙, not the logged-in user, so no delete button is shown.
        assertEquals(View.GONE, row.findViewById(R.id.text_del).getVisibility());
        row.findViewById(R.id.text_comment).performClick();
        // Whitespace alone is refused with a toast and the reply bar stays open.
        send(board, "  ");
        assertEquals("您是不是忘了说点啥？", AppRun.toast());
        assertEquals(View.VISIBLE, board.linear_Replay.getVisibility());

        AppRun.click(board, R.id.bt_right);
        CreatMsgActivity m = AppRun.next(CreatMsgActivity.class);
        AppRun.click(m, R.id.bt_right);
        assertEquals("是不是忘了说点什么？", AppRun.toast());
        // An empty post is refused and the compose screen stays open.
        assertFalse(m.isFinishing());
    }

    /**
     * Asks for limit 0 and page 1; board() compares this array's size with the fully paged list,
     * so it is read as the whole timeline.
     */
    private static JSONArray timeline(String session) {
        return AppRun.api("getTimeline", "session", session, "limit", 0, "page", 1).getJSONObject("data")
                .getJSONArray("timeline");
    }

    private static JSONObject post(String session, String id) {
        return find(timeline(session), "msg_id", id);
    }

    /**
     * Returns the first element whose key, read as a string, equals value, or null when none does;
     * value must not be null.
     */
    private static JSONObject find(JSONArray arr, String key, String value) {
        for (int i = 0; i < arr.size(); i++)
            if (value.equals(arr.getJSONObject(i).getString(key)))
                return arr.getJSONObject(i);
        return null;
    }

    /**
     * Waits for an adapter and at least one row, so it cannot be used on a list that stays empty.
     */
    private static ListView shown(PullToRefreshListView pull) {
        ListView list = pull.getRefreshableView();
        AppRun.until(() -> list.getAdapter() != null && list.getCount() > 0);
        return list;
    }

    private static JSONObject item(ListView list, int i) {
        return (JSONObject) list.getAdapter().getItem(i);
    }

    /**
     * Types into the reply field and presses send; the reply bar must already be open.
     */
    private static void send(MsgBoardActivity board, String text) {
        AppRun.type(board, R.id.edit_replay, text);
        AppRun.click(board, R.id.btn_send);
    }

}
