package com.zenvero.ccit.yueqiu;

import static org.junit.Assert.assertEquals;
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
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvero.ccit.net.APICode;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/** Test helper: the stubs/ API server in this run, and the waits and taps of a user. */
public final class AppRun {
    public static final ApiServer server = ApiServer.start(0);
    static final String ROOT = "http://127.0.0.1:" + server.getPort() + "/yueban/index.php/v1/api/";
    private static int users;

    static {
        System.setProperty("yueban.api.root", ROOT);
        APICode.getUrl(APICode.login);
    }

    /** Sets the device's position in the host's LocationManager. */
    public static void position(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(10);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    /** Runs the main looper until the condition holds, as a user waits for a reply. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                fail("timed out waiting");
            SystemClock.sleep(0);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Opens the screen the app started last, checking it is the expected one. */
    public static <T extends Activity> T next(Class<T> cls) {
        Intent[] started = new Intent[1];
        until(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), started[0].getComponent().getClassName());
        return open(cls, started[0]);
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

    /** Posts a form to the server as the app does, for setting up what a test starts from. */
    public static JSONObject api(String name, Object... keyValues) {
        try {
            StringBuilder body = new StringBuilder();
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

    /** A new mobile number for this run. */
    public static String newMobile() {
        return String.format("139%08d", ++users);
    }

    /** Registers a user with the SMS code the server sent, as a user reads it off the phone. */
    public static String registered(String mobile, String password) {
        String key = api("sendsms", "mobile", mobile).getString("data");
        api("register", "mobile", mobile, "password", password, "authkey", key, "authcode",
                server.lastSms(mobile));
        return mobile;
    }

    /** A new user, logged in through the login screen; gives the login reply's data. */
    public static JSONObject loggedIn() {
        String mobile = registered(newMobile(), "123456");
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, R.id.edit_mobile, mobile);
        type(login, R.id.edit_pwd, "123456");
        click(login, R.id.bt_login);
        until(login::isFinishing);
        return com.zenvero.ccit.util.MyApplication.getInstance().getLogininfo();
    }

    /** Writes a picture of the screen to target/screens/name.png (NATIVE graphics). */
    public static void shot(Activity a, String name) {
        View v = a.getWindow().getDecorView();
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
