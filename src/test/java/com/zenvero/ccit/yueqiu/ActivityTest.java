/*
 * Robolectric tests drive the app's nearby list, publish screen and detail screen against the
 * local API server that AppRun starts. Each test first sets up users and activities directly
 * through AppRun.api, then works the screens as a user would, waiting on the main looper for each
 * server reply. nearby() stores the main screen's controller and its pull list in fields that
 * later steps read, and close() tears that screen down after each test. detail() and header() wait
 * until the detail list has an adapter, so row 0 can be read as the header.
 */
package com.zenvero.ccit.yueqiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvero.ccit.util.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Jobs 6-8: the nearby list, publishing an activity, its detail; and the server's join refusals. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTest {
    /**
     * The device is placed here and the server is queried from here. The detail test expects the
     * map for an activity at stadium 3 to get this same latitude.
     */
    static final double LAT = 39.9121, LNG = 116.4058; // at stadium 3 (南河沿网球俱乐部)
    /**
     * Set only by nearby(), so it stays null in tests that never open the main screen.
     */
    private ActivityController<MainFragment> main;
    private PullToRefreshListView pull;

    @After
    public void close() {
        if (main != null)
            main.pause().stop().destroy();
    }

    // Job 6: nearest first, pages of 3 by pulling up until a short page, join from a row (login first).
    @Test
    public void nearbyListPagesNearestFirstAndJoinsFromRow() {
        // The publisher is logged in only on the server, so the app stays logged out and a join
        // from a row goes to the login screen first.
        JSONObject p = AppRun.user(null);
        String mine = null;
        // Four activities at three stadiums; mine ends as the id of the last one, at stadium 3.
        for (String stadium : new String[] {"5", "1", "3", "3"})
            mine = publish(p, stadium, "0", "0");
        // Binds the chat group "g" + id, which the talk icon must later pass on as groupId.
        AppRun.api("bindIm", "activity_id", mine, "im_id", "g" + mine);
        // The test takes the size of this limit-0 reply as the number of rows the list must reach
        // after paging.
        int total = AppRun.api("getActivityList", "lng", LNG, "lat", LAT, "limit", 0).getJSONArray("data").size();
        ListView list = nearby();
        assertEquals(3, list.getCount());
        // Pulls up until the list turns pulling off. The bound of total pulls stops the loop even
        // if the mode never becomes DISABLED.
        for (int i = 0; i < total && pull.getMode() != Mode.DISABLED; i++)
            AppRun.pullUp(pull);
        assertEquals(total, list.getCount());
        double last = 0;
        for (int i = 0; i < total; i++) {
            // Distance text looks like "0.52Km"; removing the unit leaves a parseable double.
            double d = Double.parseDouble(AppRun.text(row(list, i), R.id.text_distnce).replace("Km", ""));
            assertTrue(d >= last);
            last = d;
        }
        // The farthest row must be over 1 Km, so the order check covers different distances and
        // not only rows at zero.
        assertTrue(last > 1);
        int at = position(list, mine);
        row(list, at).findViewById(R.id.image_join).performClick();
        LoginActivity login = AppRun.next(LoginActivity.class);
        String mobile = AppRun.registered(AppRun.newMobile(), "123456");
        AppRun.type(login, R.id.edit_mobile, mobile);
        AppRun.type(login, R.id.edit_pwd, "123456");
        AppRun.click(login, R.id.bt_login);
        AppRun.until(login::isFinishing);
        // Rows are rebuilt from the adapter on each call, so this count reflects the data before
        // the join.
        int avatars = ((ViewGroup) row(list, at).findViewById(R.id.linear_joinfriend)).getChildCount();
        assertEquals("参加成功", join(row(list, at).findViewById(R.id.image_join)));
        assertEquals(avatars + 1, ((ViewGroup) row(list, at).findViewById(R.id.linear_joinfriend)).getChildCount());
        row(list, at).findViewById(R.id.img_talk).performClick();
        assertEquals("g" + mine, AppRun.next(ChatActivity.class).getIntent().getStringExtra("groupId"));
    }

    // Job 7: 发起 → type, time, stadium, sex, cost, people, words → 发布; group bound; the list shows it as AA制.
    @Test
    public void publishFromNearbyShowsInListAndDetail() {
        String session = AppRun.loggedIn().getString("session");
        ListView list = nearby();
        ((View) pull.getParent()).findViewById(R.id.bt_right).performClick();
        // Paused while the publish screen is in front; the later resume is followed by waiting for
        // the new activity to appear in the list.
        main.pause();
        CreatDateActivity c = AppRun.next(CreatDateActivity.class);
        pickType(c, "羽毛球");
        String time = pickTime(c);
        AppRun.click(c, R.id.relative_address);
        SelectAutiumActivity sel = AppRun.next(SelectAutiumActivity.class);
        ListView stadiums = ((PullToRefreshListView) sel.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        AppRun.until(() -> stadiums.getAdapter() != null);
        View first = row(stadiums, 0);
        assertEquals("南河沿网球俱乐部", AppRun.text(first, R.id.text_name));
        first.findViewById(R.id.linear_info).performClick();
        assertTrue(sel.isFinishing());
        // Robolectric does not pass results between screens by itself. This hands the stadium
        // picker's result code and intent to the publish screen.
        shadowOf(c).receiveResult(sel.getIntent(), shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
        assertEquals("南河沿网球俱乐部", AppRun.text(c.getWindow().getDecorView(), R.id.text_address));
        AppRun.click(c, R.id.relative_object);
        // The server is later expected to store this choice as sexlimit "1".
        AppRun.inDialog("硬汉子");
        AppRun.click(c, R.id.relative_pay);
        AppRun.inDialog("AA制");
        AppRun.type(c, R.id.edit_person, "6");
        AppRun.type(c, R.id.text_oneword, "周六约球");
        AppRun.click(c, R.id.bt_right);
        AppRun.until(c::isFinishing);
        // Index 0 holds the only activity this new user has published.
        JSONObject a = AppRun.api("myReleaseActivity", "session", session).getJSONArray("data").getJSONObject(0);
        assertEquals("1", a.getString("sexlimit"));
        assertEquals("6", a.getString("maxnum"));
        assertFalse(a.getString("im_id").isEmpty());
        main.resume();
        AppRun.until(() -> position(list, a.getString("id")) >= 0);
        View r = row(list, position(list, a.getString("id")));
        assertEquals("AA制", AppRun.text(r, R.id.text_money));
        // Must match the "year-06-15 19:30" string that pickTime returns.
        assertEquals(time, AppRun.text(r, R.id.text_time));
        assertEquals("周六约球", AppRun.text(r, R.id.text_say));
        assertEquals("南河沿网球俱乐部", AppRun.text(r, R.id.text_altumname));
        r.findViewById(R.id.linear_content).performClick();
        assertEquals("AA制", AppRun.text(header(AppRun.next(DateDetailActivity.class)), R.id.text_money));
    }

    // Job 7's refusals: no type, no time, no stadium; nothing reaches the server.
    @Test
    public void publishRefusesMissingTypeTimeOrStadium() {
        String session = AppRun.loggedIn().getString("session");
        CreatDateActivity c = AppRun.open(CreatDateActivity.class, new Intent());
        // Waits for the sport types to load, so the first refusal is about the missing type and
        // not an empty grid.
        AppRun.until(() -> ((GridView) c.findViewById(R.id.grid_sporttype)).getAdapter() != null);
        AppRun.click(c, R.id.bt_right);
        assertEquals("请选择运动类型", AppRun.toast());
        pickType(c, "篮球");
        AppRun.click(c, R.id.bt_right);
        assertEquals("请选择活动时间", AppRun.toast());
        pickTime(c);
        AppRun.click(c, R.id.bt_right);
        assertEquals("请选择活动场馆", AppRun.toast());
        assertTrue(AppRun.api("myReleaseActivity", "session", session).getJSONArray("data").isEmpty());
    }

    // Job 8: detail from a row: reviews, male icon, chat refused then opened after join, comment, report, map, participants.
    @Test
    public void detailFromRowReviewsJoinCommentReportMapAndChat() {
        JSONObject p = AppRun.user(null);
        // Sex "1" on the publisher is what should make the header show the ic_nan icon.
        AppRun.api("editUser", "session", p.getString("session"), "sex", "1");
        String id = publish(p, "3", "0", "0");
        AppRun.api("bindIm", "activity_id", id, "im_id", "g" + id);
        AppRun.api("addReview", "session", p.getString("session"), "activity_id", id, "content", "带好球拍");
        // A second, fresh user is logged into the app. It has not joined yet, so opening the chat
        // is refused until after the join.
        AppRun.loggedIn();
        ListView list = nearby();
        row(list, position(list, id)).findViewById(R.id.linear_content).performClick();
        DateDetailActivity d = AppRun.next(DateDetailActivity.class);
        ListView reviews = (ListView) d.findViewById(R.id.list_content);
        View head = header(d);
        // Row 0 is the header, so the first review is at row 1.
        assertEquals("带好球拍", AppRun.text(row(reviews, 1), R.id.text_commont));
        ImageView sex = (ImageView) head.findViewById(R.id.image_sex);
        assertEquals(R.drawable.ic_nan, shadowOf(sex.getDrawable()).getCreatedFromResId());
        AppRun.click(d, R.id.bt_right);
        assertEquals("请先参加本活动...", AppRun.toast());
        assertEquals("参加成功", join(d.findViewById(R.id.linear_join)));
        ViewGroup joined = (ViewGroup) header(d).findViewById(R.id.linear_joinfriend);
        // The last child of the participant strip holds the count text, which reads 2 after this
        // join.
        assertEquals("共有2人参与", ((TextView) joined.getChildAt(joined.getChildCount() - 1)).getText().toString());
        AppRun.click(d, R.id.bt_right);
        assertEquals("g" + id, AppRun.next(ChatActivity.class).getIntent().getStringExtra("groupId"));
        AppRun.click(d, R.id.linear_comment);
        // The comment input opens as a popup window, not as a dialog, so it is found through the
        // application's shadow.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.bt_commit).performClick();
        assertEquals("评论内容不能为空", AppRun.toast());
        ((TextView) popup.findViewById(R.id.edit_input)).setText("我也来");
        popup.findViewById(R.id.bt_commit).performClick();
        // Three rows means the header plus two reviews. The new review is then expected at row 1,
        // ahead of the older one.
        AppRun.until(() -> reviews.getAdapter().getCount() == 3);
        assertEquals("我也来", AppRun.text(row(reviews, 1), R.id.text_commont));
        AppRun.click(d, R.id.linear_jubao);
        AppRun.inDialog("虚假信息");
        assertEquals("举报信息已收到，待审核", AppRun.toast());
        header(d).findViewById(R.id.linear_ads).performClick();
        assertEquals(LAT, AppRun.next(DateMapActivity.class).getIntent().getDoubleExtra("lat", 0), 1e-6);
        header(d).findViewById(R.id.linear_joinfriend).performClick();
        assertEquals(id, AppRun.next(FriendGroupActivity.class).getIntent().getStringExtra("id"));
    }

    // The server's join refusals shown by the app: joined twice, full (maxnum), sex limit.
    @Test
    public void joinRefusedWhenJoinedFullOrWrongSex() {
        JSONObject p = AppRun.user(null);
        // All three are at stadium 1. "full" has maxnum "1" and "men" has sexlimit "1"; the
        // logged-in user's sex is never set.
        String open = publish(p, "1", "0", "0"), full = publish(p, "1", "0", "1"), men = publish(p, "1", "1", "0");
        AppRun.loggedIn();
        DateDetailActivity d = detail(open);
        assertEquals("参加成功", join(d.findViewById(R.id.linear_join)));
        // A second join of the same activity must be refused by the server.
        assertEquals("已经参加过了", join(d.findViewById(R.id.linear_join)));
        assertEquals("人数已满", join(detail(full).findViewById(R.id.linear_join)));
        assertEquals("性别不符", join(detail(men).findViewById(R.id.linear_join)));
    }

    private static String publish(JSONObject user, String stadium, String sexlimit, String maxnum) {
        // Start time is one day ahead, in seconds. For example, a clock of 5000 ms gives 5 + 86400
        // = 86405.
        String stime = String.valueOf(System.currentTimeMillis() / 1000 + 86400);
        // Returns the reply's "data", which the tests use as the new activity's id.
        return AppRun.api("releaseActivity", "session", user.getString("session"), "title", "t", "stime", stime,
                "sportstype_id", "1", "stadium_id", stadium, "desc", "来打球", "cost", "4", "sexlimit", sexlimit,
                "maxnum", maxnum).getString("data");
    }

    private ListView nearby() {
        // The position is set before the screen is built, so a location is already there when the
        // screen starts.
        AppRun.position(LAT, LNG);
        // setup() runs the screen through create, start and resume. Its first page then arrives
        // while until() runs the looper.
        main = Robolectric.buildActivity(MainFragment.class, new Intent()).setup();
        pull = (PullToRefreshListView) main.get().findViewById(R.id.pull_refresh_list);
        ListView list = pull.getRefreshableView();
        AppRun.until(() -> list.getCount() > 0);
        return list;
    }

    private static DateDetailActivity detail(String id) {
        // The list is fetched with the app's current session, and the matching entry is passed to
        // the detail screen as JSON in "obj".
        JSONArray all = AppRun.api("getActivityList", "lng", LNG, "lat", LAT, "limit", 0, "session",
                MyApplication.getInstance().getSession()).getJSONArray("data");
        for (int i = 0; i < all.size(); i++) {
            if (all.getJSONObject(i).getString("id").equals(id)) {
                DateDetailActivity d = AppRun.open(DateDetailActivity.class,
                        new Intent().putExtra("obj", all.getJSONObject(i).toJSONString()));
                // Called only for its wait; returning before the list loads would leave the join
                // and header views unready.
                header(d);
                return d;
            }
        }
        // Reached when no listed activity has the id.
        throw new AssertionError("not listed: " + id);
    }

    private static View header(Activity d) {
        ListView list = (ListView) d.findViewById(R.id.list_content);
        AppRun.until(() -> list.getAdapter() != null);
        return row(list, 0);
    }

    private static String join(View button) {
        // The toast count from before the click lets the wait see a new toast. Otherwise the text
        // of an older toast could be returned at once.
        int shown = ShadowToast.shownToastCount();
        button.performClick();
        AppRun.inDialog("参加");
        AppRun.until(() -> ShadowToast.shownToastCount() > shown);
        return AppRun.toast();
    }

    private static void pickType(Activity c, String name) {
        GridView grid = (GridView) c.findViewById(R.id.grid_sporttype);
        AppRun.until(() -> grid.getAdapter() != null);
        // Clicks every item whose name matches; if none matches, nothing is clicked and no error
        // is raised.
        for (int i = 0; i < grid.getCount(); i++) {
            if (((JSONObject) grid.getAdapter().getItem(i)).getString("name").equals(name))
                grid.performItemClick(row(grid, i), i, i);
        }
    }

    private static String pickTime(Activity c) {
        AppRun.click(c, R.id.relative_time);
        View wheels = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Next year keeps the chosen time in the future whatever today is.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        int[] ids = {R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min}, values = {year, 6, 15, 19, 30};
        for (int i = 0; i < ids.length; i++)
            ((NumberPicker) wheels.findViewById(ids[i])).setValue(values[i]);
        AppRun.inDialog("保存");
        // The screen shows month and day without the year, so 6, 15, 19 and 30 appear as "06月15日
        // 19:30".
        assertEquals("06月15日 19:30", AppRun.text(c.getWindow().getDecorView(), R.id.text_datetime));
        return year + "-06-15 19:30";
    }

    private static View row(android.widget.AdapterView<?> list, int i) {
        // Passing a null convertView builds a fresh view from the adapter's current data, whatever
        // is laid out on screen.
        return list.getAdapter().getView(i, null, list);
    }

    private static int position(ListView list, String id) {
        // The adapter is checked on each pass, so the loop also works before the list has loaded
        // and then returns -1.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (((JSONObject) list.getAdapter().getItem(i)).getString("id").equals(id))
                return i;
        }
        return -1;
    }

}
