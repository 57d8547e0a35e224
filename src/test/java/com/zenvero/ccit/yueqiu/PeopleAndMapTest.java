/*
 * Checks the map, participant, friend and activity-feed screens by opening them with chosen Intent
 * extras, acting on their views and comparing what they show with what AppRun.api returns from the
 * server. Users, activities and joins are set up on the server first; located() sets the device
 * position to LAT/LNG and waits until the app has a location before tests that need distances or a
 * route. Navigation buttons are expected to fail on the map licence with a toast and start no
 * activity; drainStarted() clears earlier started-activity intents so that check sees only the
 * click under test. Feed screens share one activity class, picked by the type extra: 0 official, 1
 * by stadium, 2 published by me, 3 joined by me.
 */
package com.zenvero.ccit.yueqiu;

import static com.zenvero.ccit.yueqiu.AppRun.api;
import static com.zenvero.ccit.yueqiu.AppRun.open;
import static com.zenvero.ccit.yueqiu.AppRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvero.ccit.util.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PeopleAndMapTest {
    /**
     * The device position given to AppRun.position; the route is expected to start here.
     */
    static final double LAT = 39.905, LNG = 116.402;

    // Job 9: the map shows a marker at the activity and a route from the device; 导航 hits the refused licence.
    @Test
    public void mapShowsMarkerAndRouteAndNavigationIsRefused() {
        // Opened before any position is set and with only a latitude extra.
        DateMapActivity unlocated = open(DateMapActivity.class, new Intent().putExtra("lat", 39.9102));
        // In that state the map holds a single overlay.
        assertEquals(1, ((MapView) unlocated.findViewById(R.id.bmapView)).getMap().getOverlays().size());
        located();
        DateMapActivity screen = open(DateMapActivity.class,
                new Intent().putExtra("lat", 39.9102).putExtra("lng", 116.4178));
        BaiduMap map = ((MapView) screen.findViewById(R.id.bmapView)).getMap();
        // The route is drawn later than the screen opens, so the test waits for a Polyline
        // overlay.
        until(() -> map.getOverlays().stream().anyMatch(o -> o instanceof Polyline));
        Marker marker = null;
        Polyline route = null;
        // Keeps the last Marker and the last Polyline among the overlays.
        for (Overlay o : map.getOverlays()) {
            if (o instanceof Marker) marker = (Marker) o;
            if (o instanceof Polyline) route = (Polyline) o;
        }
        assertAt(39.9102, 116.4178, marker.getPosition());
        List<LatLng> line = route.getPoints();
        // The route runs from the device position to the activity's position given in the extras.
        assertAt(LAT, LNG, line.get(0));
        assertAt(39.9102, 116.4178, line.get(line.size() - 1));
        // Clears intents started so far, so refusedLicence() checks only what the 导航 click starts.
        drainStarted();
        AppRun.click(screen, R.id.bt_right);
        refusedLicence();
    }

    // Job 10: participants grid → profile; 加好友 makes friends (button gone on reopening), 发消息 opens the chat.
    @Test
    public void participantProfileAddsFriendAndOpensChat() {
        JSONObject owner = AppRun.user("发起人A"), joiner = AppRun.user("参与者C");
        // publish returns the new activity id, which the joiner then joins.
        String id = publish(owner, "约球十人");
        api("joinActivity", "session", joiner.getString("session"), "id", id);
        JSONObject me = AppRun.loggedIn();
        // Built with create() only and not waited on, so both clicks below come before the profile
        // reply.
        FriendInfoActivity early = Robolectric.buildActivity(FriendInfoActivity.class,
                new Intent().putExtra("uid", owner.getString("id"))).create().get();
        AppRun.click(early, R.id.linear_addfriend); // before the profile reply: nothing happens
        AppRun.click(early, R.id.linear_sendmsg);
        // Neither click started anything, so 发消息 did not open a chat yet.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        FriendGroupActivity group = open(FriendGroupActivity.class, new Intent().putExtra("id", id));
        GridView grid = (GridView) group.findViewById(R.id.grid_friendgroup);
        until(() -> grid.getAdapter() != null);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            names.add(AppRun.text(grid.getAdapter().getView(i, null, grid), R.id.text_name));
        // Participants are listed with the organiser first, then the joiner.
        assertEquals(List.of("发起人A", "参与者C"), names);

        FriendInfoActivity info = openProfile(grid, 0);
        assertEquals(owner.getString("id"), info.getIntent().getStringExtra("uid"));
        // The logged-in user is not yet a friend of the organiser, so 加好友 shows.
        assertEquals(View.VISIBLE, info.findViewById(R.id.linear_addfriend).getVisibility());
        AppRun.click(info, R.id.linear_addfriend);
        until(() -> "添加好友成功".equals(AppRun.toast()));
        JSONArray friends = api("getFriends", "session", me.getString("session")).getJSONArray("data");
        // The friend list holds exactly the organiser.
        assertEquals(1, friends.size());
        assertEquals(owner.getString("id"), friends.getJSONObject(0).getString("friendid"));

        FriendInfoActivity again = openProfile(grid, 0);
        // Reopened after the add, the profile hides 加好友.
        assertEquals(View.GONE, again.findViewById(R.id.linear_addfriend).getVisibility());
        AppRun.click(again, R.id.linear_sendmsg);
        ChatActivity chat = AppRun.next(ChatActivity.class);
        // The chat is addressed by the organiser's mobile field, not by the user id.
        assertEquals(owner.getString("mobile"), chat.getIntent().getStringExtra("userId"));
        // The chat's first content view is a TextView showing the friend's nickname.
        assertEquals("发起人A", ((TextView) ((ViewGroup) chat.findViewById(android.R.id.content)).getChildAt(0))
                .getText().toString());
    }

    // Job 15: official feed and a stadium's feed list what the server holds for them.
    @Test
    public void officialAndStadiumFeeds() {
        // Distances need a device location, so it is set before the feed opens.
        located();
        NormalActivityActivity official = open(NormalActivityActivity.class,
                new Intent().putExtra("type", 0).putExtra("title", "发现活动"));
        // Same paging as the first load, limit 20 and page 1, so the counts match.
        JSONArray expected = api("getOfficialActivityList", "limit", 20, "page", 1).getJSONArray("data");
        ListView list = list(official);
        assertEquals(expected.size(), list.getAdapter().getCount());
        for (int i = 0; i < expected.size(); i++)
            assertEquals("官方", AppRun.text(list.getAdapter().getView(i, null, list), R.id.text_uesename));
        ((JSONObject) list.getAdapter().getItem(0)).put("distance", "1.5");
        assertEquals("1.50Km", AppRun.text(list.getAdapter().getView(0, null, list), R.id.text_distnce));

        // Another user publishes at stadium "5", the one this feed is opened for.
        publish(AppRun.user("场馆用户"), "场馆五号的活动");
        NormalActivityActivity stadium = open(NormalActivityActivity.class, new Intent().putExtra("type", 1)
                .putExtra("autiumid", "5").putExtra("title", "西单乒羽馆"));
        expected = api("getActivityByStadium", "stadium_id", "5", "limit", 20, "page", 1).getJSONArray("data");
        list = list(stadium);
        assertEquals(expected.size(), list.getAdapter().getCount());
        List<String> says = new ArrayList<>();
        for (int i = 0; i < expected.size(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Each row shows the stadium name passed as the title extra.
            assertEquals("西单乒羽馆", AppRun.text(row, R.id.text_altumname));
            says.add(AppRun.text(row, R.id.text_say));
        }
        assertTrue(says.contains("场馆五号的活动"));
    }

    // Job 15: mine published → delete; mine joined → exit; the row goes and the server agrees.
    @Test
    public void myFeedsDeleteAndExit() {
        located();
        JSONObject me = AppRun.loggedIn();
        String mine = publish(me, "我发起的");
        String other = publish(AppRun.user("别人"), "别人发起的");
        api("joinActivity", "session", me.getString("session"), "id", other);

        NormalActivityActivity published = open(NormalActivityActivity.class,
                new Intent().putExtra("type", 2).putExtra("title", "我的发起"));
        ListView list = list(published);
        // Only the activity published here counts; the one joined belongs to someone else.
        assertEquals(1, list.getAdapter().getCount());
        confirmDelete(list);
        // list() waits only for an adapter, so this feed can be checked after it empties.
        until(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, api("myReleaseActivity", "session", me.getString("session")).getJSONArray("data").size());
        // The deleted activity also leaves stadium 5's server list.
        assertTrue(api("getActivityByStadium", "stadium_id", "5").getJSONArray("data").stream()
                .noneMatch(o -> mine.equals(((JSONObject) o).getString("id"))));

        NormalActivityActivity joined = open(NormalActivityActivity.class,
                new Intent().putExtra("type", 3).putExtra("title", "我的参与"));
        ListView list3 = list(joined);
        assertEquals(1, list3.getAdapter().getCount());
        assertEquals("别人发起的", AppRun.text(list3.getAdapter().getView(0, null, list3), R.id.text_say));
        confirmDelete(list3);
        until(() -> list3.getAdapter().getCount() == 0);
        // After leaving, the user is not among the joiners and exactly one joiner remains.
        JSONArray joiners = api("getActivityJoinlist", "id", other).getJSONArray("data");
        for (Object o : joiners)
            assertFalse(me.getString("id").equals(((JSONObject) o).getString("uid")));
        assertEquals(1, joiners.size());
    }

    // Job 21: a stadium row opens its activities; its navigate button hits the refused licence.
    @Test
    public void stadiumListOpensActivitiesAndNavigationIsRefused() {
        located();
        JSONArray stadiums = api("getStadiumByType", "sportstype", "1", "lng", LNG, "lat", LAT).getJSONArray("data");
        // Row 0 gets distance "2", shown as "2.00Km"; row 2 has none and shows an empty label.
        // Needs at least three stadiums from the server.
        stadiums.getJSONObject(0).put("distance", "2");
        stadiums.getJSONObject(2).remove("distance");
        AutiumListActivity screen = open(AutiumListActivity.class,
                new Intent().putExtra("list", stadiums.toJSONString()));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        assertEquals(stadiums.size(), list.getAdapter().getCount());
        assertEquals("2.00Km", AppRun.text(list.getAdapter().getView(0, null, list), R.id.text_jifen));
        assertEquals("", AppRun.text(list.getAdapter().getView(2, null, list), R.id.text_jifen));
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(stadiums.getJSONObject(1).getString("name"), AppRun.text(row, R.id.text_name));
        drainStarted();
        row.findViewById(R.id.bt_duihuan).performClick();
        refusedLicence();
        row.findViewById(R.id.linear_info).performClick();
        NormalActivityActivity feed = AppRun.next(NormalActivityActivity.class);
        // A stadium row opens the stadium feed, type 1, keyed by the stadium id and titled with
        // its name.
        assertEquals(1, feed.getIntent().getIntExtra("type", -1));
        assertEquals(stadiums.getJSONObject(1).getString("id"), feed.getIntent().getStringExtra("autiumid"));
        assertEquals(stadiums.getJSONObject(1).getString("name"), AppRun.text(feed.getWindow().getDecorView(), R.id.text_title));
    }

    /**
     * Sets the device position, opens the main screen, waits until the application holds a
     * location, then discards intents started so far.
     */
    private static void located() {
        AppRun.position(LAT, LNG);
        open(MainFragment.class, new Intent());
        until(() -> MyApplication.getInstance().getBDLocation() != null);
        drainStarted();
    }

    private static String publish(JSONObject user, String desc) {
        // Unix seconds one day ahead: join time equals start, and the end is 7200 seconds (two
        // hours) later, all at stadium "5"; returns the new id from the reply's data.
        long t = System.currentTimeMillis() / 1000 + 86400;
        return api("releaseActivity", "session", user.getString("session"), "title", desc, "stime", t,
                "jointime", t, "etime", t + 7200, "sportstype_id", "4", "stadium_id", "5", "desc", desc,
                "content", desc, "cost", "4").getString("data");
    }

    /**
     * Clicks a grid cell, takes the profile screen it started and waits until its name label is
     * filled from the profile reply.
     */
    private static FriendInfoActivity openProfile(GridView grid, int position) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        FriendInfoActivity info = AppRun.next(FriendInfoActivity.class);
        until(() -> !AppRun.text(info.getWindow().getDecorView(), R.id.text_name).isEmpty());
        return info;
    }

    /**
     * Waits only for an adapter, not for rows, so an empty feed passes.
     */
    private static ListView list(Activity screen) {
        PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list);
        until(() -> pull.getRefreshableView().getAdapter() != null);
        return pull.getRefreshableView();
    }

    /**
     * Presses the join/leave image on row 0 and picks "删除" in the dialog that follows; on "mine"
     * feeds this deletes or leaves.
     */
    private static void confirmDelete(ListView list) {
        list.getAdapter().getView(0, null, list).findViewById(R.id.image_join).performClick();
        AppRun.inDialog("删除");
    }

    /**
     * Waits for a toast starting with "key校验失败", then checks that nothing was started.
     */
    private static void refusedLicence() {
        until(() -> AppRun.toast() != null && AppRun.toast().startsWith("key校验失败"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * AppRun.until gets a condition that is already true; the loop then pops queued
     * started-activity intents until none are left.
     */
    private static void drainStarted() {
        until(() -> true);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
    }

    /**
     * Compares both coordinates within 1e-9 degrees.
     */
    private static void assertAt(double lat, double lng, LatLng p) {
        assertEquals(lat, p.latitude, 1e-9);
        assertEquals(lng, p.longitude, 1e-9);
    }
}
