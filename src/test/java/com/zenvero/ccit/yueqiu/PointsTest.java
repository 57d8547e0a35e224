/*
 * Checks the points features: sign-in by the QR code of a user's own activity, stadium photos
 * taken with the camera, the points shop with its exchange codes, and paging on the feed, order
 * and photo screens. Most tests open the main screen through main(), set the position, then reach
 * a screen by clicking a row of its list_my or list_find list with row(). A sign-in to one's own
 * published activity adds 10 points, which shop() and listsPageUntilAShortPage() rely on to buy
 * goods. The server is read back through AppRun.api to confirm points, orders and photos, and QR
 * images are read with ZXing in decode().
 */
package com.zenvero.ccit.yueqiu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.common.HybridBinarizer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvero.ccit.util.AppFolder;
import com.zenvero.ccit.util.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PointsTest {

    // Job 14: 我的发起's QR code scanned from 发现 signs in for 10 points; a second scan is refused.
    @Test
    public void signInByQr() throws Exception {
        JSONObject me = AppRun.loggedIn();
        String id = publish(me.getString("session"));
        MainFragment main = main();
        // Row 2 of list_my opens the feed of activities published by the user.
        row(main, R.id.list_my, 2);
        NormalActivityActivity mine = AppRun.next(NormalActivityActivity.class);
        ListView list = shown(mine);
        list.getAdapter().getView(0, null, list).findViewById(R.id.image_qrcode).performClick();
        JoinQrcodeActivity qr = AppRun.next(JoinQrcodeActivity.class);
        assertEquals(id, qr.getIntent().getStringExtra("id"));
        // The QR image shown on screen is saved as a PNG, and its path is set in the zxing.frame
        // system property before scan() runs CaptureActivity.
        File frame = File.createTempFile("frame", ".png");
        frame.deleteOnExit();
        try (OutputStream o = new FileOutputStream(frame)) {
            bitmap(qr, R.id.image_qrcode).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.setProperty("zxing.frame", frame.getPath());
        scan(main);
        // The first scan signs in and adds 10 points.
        AppRun.until(() -> "签到成功，积分+10".equals(AppRun.toast()));
        assertEquals(10, user(me).getIntValue("point"));
        // Scanning the same code again is refused and the points stay at 10.
        scan(main);
        AppRun.until(() -> "已经签到过了".equals(AppRun.toast()));
        assertEquals(10, user(me).getIntValue("point"));
    }

    // Job 16: a camera photo goes to the stadium grid (not the avatar); a cell opens full size.
    @Test
    public void stadiumPhotos() throws Exception {
        JSONObject me = AppRun.loggedIn();
        // Row 5 of list_find opens the stadium photo grid.
        row(main(), R.id.list_find, 5);
        RealtimePhotoActivity photos = AppRun.next(RealtimePhotoActivity.class);
        GridView grid = ((PullToRefreshGridView) photos.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
        AppRun.until(() -> grid.getAdapter() != null);
        // Server photo count before the upload, to compare with after.
        int before = stadiumPics().size();
        new File(AppFolder.ROOT_DIR).mkdirs();
        AppRun.click(photos, R.id.bt_right);
        AppRun.inDialog("拍照");
        Intent camera = shadowOf(photos).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        // Writes a 40x30 JPEG where the screen expects the camera photo, under AppFolder.ROOT_DIR
        // with its picName, so the folder is made first.
        try (OutputStream o = new FileOutputStream(AppFolder.ROOT_DIR + photos.picName)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        // The camera result carries no data; the screen reads the file it named.
        shadowOf(photos).receiveResult(camera, Activity.RESULT_OK, null);
        // The server gains one photo and the grid shows at most 20: with 3 before it shows 4, with
        // 25 before it stays at 20; its first cell is the newest server photo.
        AppRun.until(() -> stadiumPics().size() == before + 1 && grid.getCount() == Math.min(before + 1, 20)
                && stadiumPics().getJSONObject(0).getString("pic").equals(
                        ((JSONObject) grid.getAdapter().getItem(0)).getString("pic")));
        // The avatar field middleface is still empty, so the photo went to the stadium and not to
        // the profile.
        assertEquals("", user(me).getString("middleface"));
        grid.performItemClick(null, 0, 0);
        assertEquals(stadiumPics().getJSONObject(0).getString("pic"),
                AppRun.next(StandardImageXML.class).getIntent().getStringExtra("url"));
    }

    // Job 17: goods, too few points refused, a buy with enough, its exchange code's QR, the points rules.
    @Test
    public void shop() throws Exception {
        JSONObject me = AppRun.loggedIn();
        // Signing in to one's own new activity gives the 10 points the shop shows.
        AppRun.api("signin", "session", me.getString("session"), "activity_id", publish(me.getString("session")));
        row(main(), R.id.list_my, 0);
        ShopActivity shop = AppRun.next(ShopActivity.class);
        assertEquals("10", ((TextView) shop.findViewById(R.id.text_fenshu)).getText().toString());
        ListView goods = shown(shop);
        assertEquals(AppRun.api("getGoodslist", "limit", 0, "page", 1).getJSONArray("data").size(), goods.getCount());
        // Keeps the last good priced exactly 10, which the 10 points can buy, and the last priced
        // above 10, which they cannot.
        int cheap = -1, dear = -1;
        for (int i = 0; i < goods.getCount(); i++) {
            int price = ((JSONObject) goods.getAdapter().getItem(i)).getIntValue("price");
            if (price == 10)
                cheap = i;
            else if (price > 10)
                dear = i;
        }
        goods.getAdapter().getView(dear, null, goods).findViewById(R.id.bt_duihuan).performClick();
        assertEquals("您的积分不足，暂时无法购买", AppRun.toast());
        String bought = ((JSONObject) goods.getAdapter().getItem(cheap)).getString("title");
        goods.getAdapter().getView(cheap, null, goods).findViewById(R.id.bt_duihuan).performClick();
        AppRun.inDialog("购买");
        AppRun.until(() -> AppRun.toast().startsWith("兑换成功"));
        // 10 points minus a price of 10 leaves 0.
        assertEquals(0, user(me).getIntValue("point"));

        AppRun.click(shop, R.id.bt_myexchange);
        ListView orders = shown(AppRun.next(MyExchangeActivity.class));
        JSONArray mine = AppRun.api("myGoodsorder", "session", me.getString("session")).getJSONArray("data");
        assertEquals(1, orders.getCount());
        String number = mine.getJSONObject(0).getString("number");
        orders.getAdapter().getView(0, null, orders).findViewById(R.id.bt_duihuan).performClick();
        // The exchange code opens in a popup window, not a new screen.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(bought, ((TextView) popup.findViewById(R.id.text_name)).getText().toString());
        assertEquals(number, ((TextView) popup.findViewById(R.id.text_codenum)).getText().toString());
        Bitmap code = ((BitmapDrawable) ((ImageView) popup.findViewById(R.id.image_qrcode)).getDrawable()).getBitmap();
        // The QR code holds the order number in Base64, so decoding the image and then the Base64
        // gives the number back.
        assertEquals(number, new String(Base64.decode(decode(code), Base64.DEFAULT), StandardCharsets.UTF_8));

        AppRun.click(shop, R.id.bt_right);
        WebView web = (WebView) AppRun.next(WebViewActivity.class).findViewById(R.id.web_view);
        assertEquals("file:///android_asset/jifen_rules.html", shadowOf(web).getLastLoadedUrl());
        // Opening the asset throws if jifen_rules.html is missing from the app's assets.
        shop.getAssets().open("jifen_rules.html").close();
    }

    // Jobs 15-17 in pages of one: a full page leaves loading more on, an empty one turns it off.
    @Test
    public void listsPageUntilAShortPage() {
        String session = AppRun.loggedIn().getString("session");
        main();
        // Waits for a location before opening the feed.
        AppRun.until(() -> MyApplication.getInstance().getBDLocation() != null);
        // Each round signs in to a fresh activity for 10 points and buys good "1", leaving two
        // published activities and two orders.
        for (int i = 0; i < 2; i++) {
            AppRun.api("signin", "session", session, "activity_id", publish(session));
            AppRun.api("buyGoods", "session", session, "goods_id", "1");
        }
        // A page size of 1 makes two entries fill two pages, so pages() sees a full page and then
        // an empty one.
        pages(AppRun.openPaged(NormalActivityActivity.class, new Intent().putExtra("type", 2), 1));
        pages(AppRun.openPaged(MyExchangeActivity.class, new Intent(), 1));
        // Two stadium photos, for the same paging on the photo grid.
        AppRun.upload("uploadStadiumPic");
        AppRun.upload("uploadStadiumPic");
        RealtimePhotoActivity photos = AppRun.openPaged(RealtimePhotoActivity.class, new Intent(), 1);
        PullToRefreshGridView grid = (PullToRefreshGridView) photos.findViewById(R.id.pull_refresh_grid);
        AppRun.until(() -> grid.getRefreshableView().getAdapter() != null);
        AppRun.pullUp(grid);
        // One pull-up brings a full page, so loading more stays on.
        assertEquals(PullToRefreshBase.Mode.BOTH, grid.getMode());
    }

    /**
     * Starts with one row, one pull-up gives the second, and the next pull-up gets an empty page
     * and turns pulling off.
     */
    private static void pages(Activity screen) {
        PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list);
        ListView list = shown(screen);
        AppRun.pullUp(pull);
        assertEquals(2, list.getCount());
        AppRun.pullUp(pull);
        assertEquals(PullToRefreshBase.Mode.DISABLED, pull.getMode());
    }

    /**
     * Publishes at stadium "1" starting an hour from now, in Unix seconds, and returns the new
     * activity id.
     */
    private static String publish(String session) {
        return AppRun.api("releaseActivity", "session", session, "title", "签到", "stime",
                System.currentTimeMillis() / 1000 + 3600, "sportstype_id", "1", "stadium_id", "1", "desc", "签到")
                .getString("data");
    }

    private static JSONObject user(JSONObject me) {
        return AppRun.api("getUserinfo", "id", me.getString("id")).getJSONObject("data");
    }

    private static JSONArray stadiumPics() {
        return AppRun.api("getStadiumPic", "limit", 0, "page", 1).getJSONArray("data");
    }

    private static MainFragment main() {
        AppRun.position(39.905, 116.402);
        return AppRun.open(MainFragment.class, new Intent());
    }

    /**
     * Waits until the list has more than position rows, then clicks that row with no view.
     */
    private static void row(Activity main, int listId, int position) {
        ListView list = (ListView) main.findViewById(listId);
        AppRun.until(() -> list.getAdapter() != null && list.getCount() > position);
        list.performItemClick(null, position, position);
    }

    private static ListView shown(Activity screen) {
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        AppRun.until(() -> list.getAdapter() != null && list.getCount() > 0);
        return list;
    }

    /**
     * Row 2 of list_find starts a scan for result; its Intent is used to build and set up
     * CaptureActivity, and that activity's result code and Intent are handed back to the main
     * screen.
     */
    private static void scan(MainFragment main) {
        row(main, R.id.list_find, 2);
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        shadowOf(main).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    private static Bitmap bitmap(Activity a, int id) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
    }

    /**
     * Copies the pixels as ARGB ints, binarizes them and reads the code with ZXing; throws when no
     * code is found.
     */
    private static String decode(Bitmap b) throws Exception {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

}
