/*
 * Robolectric tests that launch the app's screens and check both what they show and which
 * activities they start. Expected values come from calling the API directly through AppRun.api.
 * The first test controls app state through the app folder and a login stored in default shared
 * preferences. The other tests open MainFragment with AppRun.open and switch tabs through the
 * local tab helper. Helpers such as started, text and tapRow are statically imported from AppRun,
 * and AppRun.until waits for data that loads asynchronously before any view is read.
 */
package com.zenvero.ccit.yueqiu;

import static com.zenvero.ccit.yueqiu.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.client.android.CaptureActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvero.ccit.util.AppFolder;
import com.zenvero.ccit.util.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Returns the same MainFragment it was given, so a tab switch can be chained inside an
     * expression, as in tab(AppRun.open(...), id) or tab(main, id).getWindow().
     */
    private static MainFragment tab(MainFragment main, int tabId) {
        AppRun.click(main, tabId);
        AppRun.until(() -> true);
        return main;
    }

    /** Job 1: app folder, stored login, guide on the first launch, main screen later. */
    @Test
    public void launcherOpensGuideFirstThenMainScreenWithStoredLogin() throws Exception {
        File dir = new File(AppFolder.ROOT_DIR);
        // Walks the tree in reverse path order, so children come before their parents and each
        // directory is already empty when it is deleted; File.delete on a non-empty directory just
        // returns false.
        if (dir.exists())
            Files.walk(dir.toPath()).sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        // The first launch has no stored login, so the guide screen is expected.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(dir.isDirectory());
        started(GruidActivity.class);

        // Registers a fresh mobile number with password 123456, logs in, and keeps only the data
        // object, which holds the session.
        JSONObject login = AppRun.api("login", "mobile", AppRun.registered(AppRun.newMobile(), "123456"),
                "password", "123456").getJSONObject("data");
        // commit() writes synchronously, so the second MainActivity launch below reads the stored
        // login.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("login", login.toJSONString()).commit();
        Activity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(login.getString("session"), MyApplication.getInstance().getSession());
        started(MainFragment.class);
        assertTrue(splash.isFinishing());
    }

    /** Job 2: three tabs show one fragment each; the device position gives the nearby list, nearest first. */
    @Test
    public void mainScreenTabsAndNearbyList() {
        AppRun.position(39.905, 116.402);
        MainFragment main = AppRun.open(MainFragment.class, new Intent());
        // tabs, names and kinds are parallel arrays: index i in each describes the same tab.
        int[] tabs = { R.id.tab_date, R.id.tab_discovery, R.id.tab_setting };
        String[] names = { "附近约", "发现", "我的" };
        // Fetched once; the assertions assume the list keeps the order date, discovery, setting.
        List<Fragment> fs = main.getFragmentManager().getFragments();
        Class<?>[] kinds = { FragmentDate.class, FragmentDiscovery.class, FragmentSetting.class };
        // Walks the tabs backwards, so every click changes which fragment is shown; for t = 1,
        // only fs.get(1) may be visible.
        for (int t : new int[] { 2, 1, 0 }) {
            assertEquals(names[t], text(tab(main, tabs[t]).getWindow().getDecorView(), tabs[t]));
            for (int i = 0; i < 3; i++) {
                assertEquals(kinds[i], fs.get(i).getClass());
                assertEquals(i == t, fs.get(i).isVisible());
            }
        }
        fs.get(2).getView().findViewById(R.id.rimg_head).performClick(); // 我的 avatar, logged out: nothing opens
        // Null means the avatar click recorded no started activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        AppRun.until(() -> list.getCount() > 0);
        // Same coordinates as the device position set above, so the server computes distances for
        // that point.
        JSONArray server = AppRun.api("getActivityList", "lng", 116.402, "lat", 39.905, "order", "3",
                "limit", 100, "page", 1).getJSONArray("data");
        // For example, 10 server items need at least 3 rows, and 2 server items need at least 2.
        assertTrue(list.getCount() >= Math.min(3, server.size()));
        // Rows are compared index by index, so the list must keep the server's order; a distance
        // of 1.23 must display as 1.23Km.
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(server.getJSONObject(i).getString("stadium_name"), text(row, R.id.text_altumname));
            assertEquals(server.getJSONObject(i).getString("distance") + "Km", text(row, R.id.text_distnce));
        }
    }

    /** Job 11: each row of 发现 opens its screen. */
    @Test
    public void discoveryRowsOpenTheirScreens() {
        MainFragment main = tab(AppRun.open(MainFragment.class, new Intent()), R.id.tab_discovery);
        ListView list = (ListView) main.findViewById(R.id.list_find);
        // Only rows 0, 2, 3, 5 and 6 are tapped.
        tapRow(list, 0);
        started(MsgBoardActivity.class);
        tapRow(list, 2);
        // Row 2 starts the scanner with startActivityForResult from the fragment activity, and the
        // shadow records it together with its intent.
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        started(CaptureActivity.class);
        tapRow(list, 3);
        Intent feed = started();
        assertEquals(NormalActivityActivity.class.getName(), feed.getComponent().getClassName());
        // The default of -1 tells a missing extra apart from type 0.
        assertEquals(0, feed.getIntExtra("type", -1));
        tapRow(list, 5);
        started(RealtimePhotoActivity.class);
        tapRow(list, 6);
        started(ShopActivity.class);
    }

    /** Job 18: 我的 shows the server's credit, points, name and avatar; its rows open their screens. */
    @Test
    public void myTabShowsProfileAndOpensRows() throws Exception {
        JSONObject me = AppRun.loggedIn();
        String session = me.getString("session");
        // Server-side setup must finish before the screen opens: the nickname, an uploaded avatar,
        // and a join followed by a sign-in.
        AppRun.api("editUser", "session", session, "nickname", "阿明");
        AppRun.upload("editUser?session=" + session);
        String act = AppRun.api("getOfficialActivityList").getJSONArray("data").getJSONObject(0).getString("id");
        AppRun.api("joinActivity", "session", session, "id", act);
        AppRun.api("signin", "session", session, "activity_id", act);

        MainFragment main = tab(AppRun.open(MainFragment.class, new Intent()), R.id.tab_setting);
        ListView list = (ListView) main.findViewById(R.id.list_my);
        // An adapter being present means the profile request has come back.
        AppRun.until(() -> list.getAdapter() != null);
        assertEquals("阿明", text(main.getWindow().getDecorView(), R.id.text_name));
        assertEquals("100", text(main.getWindow().getDecorView(), R.id.text_faqixinyong));
        assertEquals("100", text(main.getWindow().getDecorView(), R.id.text_canjiaxinyong));
        // Lays out the rows, so getChildAt(0) returns a view instead of null.
        shadowOf(list).populateItems();
        // The test expects the single sign-in above to show as 10 in the first row.
        assertEquals("10", text(list.getChildAt(0), R.id.tv_content));
        // Row 0's view is passed as the convertView for row 2, which checks that row 2 clears the
        // content row 0 had set.
        View reused = list.getAdapter().getView(2, list.getAdapter().getView(0, null, list), list);
        assertEquals("我的发起", text(reused, R.id.text_itemname));
        assertEquals("", text(reused, R.id.tv_content));
        assertNotEquals(list.getAdapter().getItemViewType(1), list.getAdapter().getItemViewType(2));
        ImageView head = (ImageView) main.findViewById(R.id.rimg_head);
        // Polls until the avatar has been decoded into a bitmap 48 pixels wide.
        AppRun.until(() -> head.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 48);

        tapRow(list, 0);
        started(ShopActivity.class);
        // The feed type equals the tapped row, which here is 2 and then 3.
        for (int row = 2; row <= 3; row++) {
            tapRow(list, row);
            Intent feed = started();
            assertEquals(NormalActivityActivity.class.getName(), feed.getComponent().getClassName());
            assertEquals(row, feed.getIntExtra("type", -1));
        }
        tapRow(list, 5);
        started(SettingActivity.class);
    }
}
