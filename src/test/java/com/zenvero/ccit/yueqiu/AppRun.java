package com.zenvero.ccit.yueqiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.zenvero.ccit.net.APICode;
import com.zenvero.ccit.util.MyBaseActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/** Test helper: the stubs/ API server in this run, and the waits and taps of a user. */
public final class AppRun {
    /**
     * Port 0 lets the server take any free port. One server is shared by every test in the JVM.
     */
    public static final ApiServer server = ApiServer.start(0);
    static final String ROOT = "http://127.0.0.1:" + server.getPort() + "/yueban/index.php/v1/api/";
    /**
     * Counts numbers handed out, so each mobile in a run is new.
     */
    private static int users;

    static {
        // The root must be set before APICode is first used. Calling it here loads APICode while
        // the property holds.
        System.setProperty("yueban.api.root", ROOT);
        APICode.getUrl(APICode.login);
    }

    /** Sets the device's position in the host's LocationManager. */
    public static void position(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        // Without these grants, reading the location would be refused.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(10);
        // Both stamps are taken now, so the fix is current rather than stale.
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    /** Runs the main looper until the condition holds, as a user waits for a reply. */
    public static void until(BooleanSupplier condition) {
        // Waits at most 20 s of real time.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Runs main-looper tasks due within the next 10 ms, including delayed posts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                fail("timed out waiting");
            SystemClock.sleep(0);
            try {
                // Real sleep gives the server and background threads time to reply.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Opens a screen whose lists come in pages of this size instead of 20, so a few items make several pages. */
    public static <T extends Activity> T openPaged(Class<T> cls, Intent intent, int pagesize) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        try {
            // The field is declared on MyBaseActivity. It must be set before setup(), so the first
            // load already uses the new size.
            Field f = MyBaseActivity.class.getDeclaredField("pagesize");
            f.setAccessible(true);
            f.setInt(c.get(), pagesize);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return c.setup().get();
    }

    /** Waits for the next screen the app starts. */
    public static Intent started() {
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda hand out the intent. Each getNextStartedActivity
        // call takes the intent off the queue.
        until(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    public static Intent started(Class<?> cls) {
        Intent intent = started();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the screen the app started last, checking it is the expected one. */
    public static <T extends Activity> T next(Class<T> cls) {
        // Robolectric starts nothing by itself. The intent is used to build that screen here.
        return open(cls, started(cls));
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the row or button of the latest dialog that shows exactly this text. */
    public static void inDialog(String text) {
        ArrayList<View> found = new ArrayList<>();
        // Text search also matches substrings regardless of case. The exact check below keeps "参加"
        // from hitting "参加成功".
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text,
                View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (text.contentEquals(((TextView) v).getText())) {
                v.performClick();
                return;
            }
        }
        fail("no " + text);
    }

    public static void tapRow(ListView list, int pos) {
        // Lays out the rows so getChildAt finds one.
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(pos), pos, pos);
    }

    /** Scrolls to the end of the list or grid and drags it up past the end, as a user loads more. */
    public static void pullUp(PullToRefreshAdapterViewBase<?> pull) {
        AbsListView list = pull.getRefreshableView();
        list.setSelection(list.getCount() - 1);
        // The drag only loads more once layout is done and the last row is visible.
        until(() -> !list.isLayoutRequested() && list.getLastVisiblePosition() == list.getCount() - 1);
        long t = SystemClock.uptimeMillis();
        // Starts 20 px above the bottom and moves up 100 px per step, 300 px in all.
        float x = pull.getWidth() / 2f, y = pull.getHeight() - 20;
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 3; i++)
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y - 100 * i, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y - 300, 0));
        // If the drag did not start a refresh, the test fails here rather than waiting.
        assertTrue(pull.isRefreshing());
        until(() -> !pull.isRefreshing());
    }

    /** Posts a form to the server as the app does, for setting up what a test starts from. */
    public static JSONObject api(String name, Object... keyValues) {
        try {
            StringBuilder body = new StringBuilder();
            // Arguments come in key, value pairs; an odd count throws. Only values are
            // URL-encoded, as UTF-8.
            for (int i = 0; i < keyValues.length; i += 2)
                body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                        .append(URLEncoder.encode(String.valueOf(keyValues[i + 1]), "UTF-8"));
            HttpURLConnection c = (HttpURLConnection) new URL(ROOT + name).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream o = c.getOutputStream()) {
                o.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Posts the server's badminton icon as file "pic" (multipart) to the named API, with the given query. */
    public static void upload(String nameAndQuery) {
        try (InputStream in = AppRun.class.getResourceAsStream("/apiserver/icons/badminton.png")) {
            byte[] png = in.readAllBytes();
            HttpURLConnection c = (HttpURLConnection) new URL(ROOT + nameAndQuery).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
            try (OutputStream o = c.getOutputStream()) {
                // The part headers use boundary "b". They are ASCII, written as ISO-8859-1 bytes.
                o.write("--b\r\nContent-Disposition: form-data; name=\"pic\"; filename=\"a.png\"\r\n\r\n"
                        .getBytes(StandardCharsets.ISO_8859_1));
                o.write(png);
                o.write("\r\n--b--\r\n".getBytes(StandardCharsets.ISO_8859_1));
            }
            // Any reply other than 200 fails the test.
            assertEquals(200, c.getResponseCode());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A new mobile number for this run. */
    public static String newMobile() {
        // "139" plus 8 zero-padded digits; the first call gives 13900000001. Numbers are unique
        // only within one run.
        return String.format("139%08d", ++users);
    }

    /** Registers a user with the SMS code the server sent, as a user reads it off the phone. */
    public static String registered(String mobile, String password) {
        // The "data" of sendsms is the authkey. The code is read back from the server.
        String key = api("sendsms", "mobile", mobile).getString("data");
        api("register", "mobile", mobile, "password", password, "authkey", key, "authcode",
                server.lastSms(mobile));
        return mobile;
    }

    /** A new user logged in on the server (not in the app), named when a nickname is given; gives the login data. */
    public static JSONObject user(String nickname) {
        String mobile = registered(newMobile(), "123456");
        JSONObject u = api("login", "mobile", mobile, "password", "123456").getJSONObject("data");
        if (nickname != null)
            api("editUser", "session", u.getString("session"), "nickname", nickname);
        return u;
    }

    /** A new user, logged in through the login screen; gives the login reply's data. */
    public static JSONObject loggedIn() {
        String mobile = registered(newMobile(), "123456");
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, R.id.edit_mobile, mobile);
        type(login, R.id.edit_pwd, "123456");
        click(login, R.id.bt_login);
        until(login::isFinishing);
        // Gives the login data the app stored, not the server's raw reply.
        return com.zenvero.ccit.util.MyApplication.getInstance().getLogininfo();
    }

    /** Writes a picture of the screen to target/screens/name.png (NATIVE graphics). */
    public static void shot(Activity a, String name) {
        View v = a.getWindow().getDecorView();
        // The view must already be laid out. A zero width or height makes createBitmap throw.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        new File("target/screens").mkdirs();
        try (FileOutputStream o = new FileOutputStream("target/screens/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
