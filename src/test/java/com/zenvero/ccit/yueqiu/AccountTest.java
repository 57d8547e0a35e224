/*
 * Robolectric end-to-end tests of the account flows: register, log in, reset a password, edit a
 * profile, and use settings and logout. Each test drives real screens by typing and clicking and
 * waits on conditions. It then checks the results on screen (toasts, texts, finishing screens),
 * through direct api calls, and in the application object and chat client. The helpers here read
 * broadcasts, follow a for-result start, return a finished screen's result and read a user's tags;
 * the rest come from AppRun.
 */
package com.zenvero.ccit.yueqiu;

import static com.zenvero.ccit.yueqiu.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.zenvero.ccit.util.AppFolder;
import com.zenvero.ccit.util.MyApplication;
import com.zenvero.commons.utils.MD5_Calc;
import com.zenvero.commons.utils.UnixTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Returns the last LOGIN broadcast sent, or null if there was none. Later ones win, so a
     * logout after a login reports islogin false.
     */
    private static Intent loginBroadcast() {
        Intent found = null;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if ("LOGIN".equals(i.getAction()))
                found = i;
        return found;
    }

    /**
     * Takes the next for-result start and checks its target class and request code. It then pops
     * the same start from the application's started-activity list, so that list does not report it
     * again, and opens the target.
     */
    private static <T extends Activity> T openForResult(Activity from, Class<T> cls, int requestCode) {
        ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(cls.getName(), r.intent.getComponent().getClassName());
        assertEquals(requestCode, r.requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return open(cls, r.intent);
    }

    private static void returnResult(Activity from, Activity to) {
        // Waits until the child screen finishes, then delivers its result code and intent to the
        // parent, as a return would.
        until(from::isFinishing);
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    private static void smsCode(Activity a, String mobile) {
        type(a, R.id.edit_mobile, mobile);
        click(a, R.id.bt_getvervify);
        // Checked right after the click; the code itself is read from the test server later.
        assertEquals("验证码已发送，请稍候", toast());
    }

    private static JSONObject user(String id) {
        // Reads the server's current record, not the app's copy.
        return api("getUserinfo", "id", id).getJSONObject("data");
    }

    /**
     * Joins the sport type ids of the user's tags, each followed by a comma: tags 1 and 3 give
     * "1,3,".
     */
    private static String tagIds(JSONObject u) {
        String ids = "";
        for (Object t : u.getJSONArray("tags"))
            ids += ((JSONObject) t).getString("sportstype_id") + ",";
        return ids;
    }

    /** Job 3: register from the login screen; the login follows and opens profile completion. */
    @Test
    public void registerLogsInAndOpensProfileCompletion() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login, R.id.bt_right);
        // The registration screen must be started for a result under request code 0.
        RegistActivity reg = openForResult(login, RegistActivity.class, 0);
        String mobile = newMobile();
        smsCode(reg, mobile);
        // Waits for the app's SMS reply object before typing the code.
        until(() -> reg.smsObj != null);
        type(reg, R.id.edit_vervify, server.lastSms(mobile));
        type(reg, R.id.edit_pwd, "abc123");
        type(reg, R.id.edit_confirmpwd, "abc123");
        click(reg, R.id.bt_register);
        until(reg::isFinishing);
        assertEquals("注册成功", toast());
        // Returning the registration result is what makes the login screen log the new account in.
        returnResult(reg, login);
        FinishinfoActivity info = next(FinishinfoActivity.class);
        // The login screen closes once profile completion opens.
        assertTrue(login.isFinishing());
        assertEquals(mobile, JSONObject.parseObject(info.getIntent().getStringExtra("user")).getString("mobile"));
        assertEquals(mobile, MyApplication.getInstance().getInfoForLogin("mobile"));
        // The chat client is logged in under the mobile number as its user name.
        assertEquals(mobile, EMChatManager.getInstance().getCurrentUser());
    }

    /** Job 4: server login, friend list, chat login, LOGIN broadcast; the session is held. */
    @Test
    public void loginLoadsFriendsAndChat() {
        // Two fresh accounts. The friend request is made through the API before the UI login, so
        // the friend list the app loads is not empty.
        String friend = registered(newMobile(), "123456"), mobile = registered(newMobile(), "654321");
        String s = api("login", "mobile", mobile, "password", "654321").getJSONObject("data").getString("session");
        api("addFriends", "session", s, "friendid", api("login", "mobile", friend, "password", "123456")
                .getJSONObject("data").getString("id"), "content", "hi");
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, R.id.edit_mobile, mobile);
        type(login, R.id.edit_pwd, "654321");
        click(login, R.id.bt_login);
        until(login::isFinishing);
        String session = MyApplication.getInstance().getSession();
        // The session the app holds is accepted by getFriends; after the logout in
        // settingsRowsAndLogout the same call returns "0".
        assertEquals("1", api("getFriends", "session", session).getString("code"));
        assertEquals(mobile, MyApplication.getInstance().getInfoForLogin("mobile"));
        // Contacts are keyed by the friend's mobile number.
        assertTrue(MyApplication.getInstance().getContactList().containsKey(friend));
        assertEquals(mobile, EMChatManager.getInstance().getCurrentUser());
        // The chat password is the MD5 of the login password, not the plain text.
        assertEquals(MD5_Calc.Md5("654321"), DemoHXSDKHelper.getInstance().getPassword());
        // The default false makes a missing broadcast extra fail the check.
        assertTrue(loginBroadcast().getBooleanExtra("islogin", false));
    }

    /** Rule: a wrong password shows the server's message and logs nobody in. */
    @Test
    public void wrongPasswordShowsServerMessage() {
        String mobile = registered(newMobile(), "123456");
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, R.id.edit_mobile, mobile);
        type(login, R.id.edit_pwd, "1234567");
        click(login, R.id.bt_login);
        // The message text comes from the server reply.
        until(() -> "密码错误".equals(toast()));
        assertFalse(login.isFinishing());
        // Nothing is stored: no session and no chat user.
        assertNull(MyApplication.getInstance().getSession());
        assertNull(EMChatManager.getInstance().getCurrentUser());
    }

    /** Rules: short mobile, unequal passwords and a wrong SMS code are refused. */
    @Test
    public void registrationRefusals() {
        RegistActivity reg = open(RegistActivity.class, new Intent());
        // A seven-digit mobile is refused locally.
        type(reg, R.id.edit_mobile, "1390000");
        type(reg, R.id.edit_pwd, "abc123");
        type(reg, R.id.edit_confirmpwd, "abc123");
        click(reg, R.id.bt_register);
        assertEquals("请输入正确的手机号", toast());
        String mobile = newMobile();
        smsCode(reg, mobile);
        until(() -> reg.smsObj != null);
        // Only the confirmation differs from the password.
        type(reg, R.id.edit_confirmpwd, "abc124");
        click(reg, R.id.bt_register);
        assertEquals("两次密码数据有误", toast());
        type(reg, R.id.edit_confirmpwd, "abc123");
        // Picks a six-digit code that cannot equal the one sent.
        type(reg, R.id.edit_vervify, server.lastSms(mobile).equals("100000") ? "100001" : "100000");
        click(reg, R.id.bt_register);
        until(() -> "验证码错误".equals(toast()));
        assertFalse(reg.isFinishing());
        // The login refusal shows the account was never created.
        assertEquals("0", api("login", "mobile", mobile, "password", "abc123").getString("code"));
    }

    /** Job 5: a forgotten password is replaced with the SMS code; the new one logs in. */
    @Test
    public void forgottenPasswordIsReplaced() {
        String mobile = registered(newMobile(), "123456");
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login, R.id.tv_forget);
        ChanePwdActivity change = next(ChanePwdActivity.class);
        type(change, R.id.edit_mobile, mobile);
        type(change, R.id.edit_pwd, "newpw1");
        type(change, R.id.edit_confirmpwd, "newpw2");
        click(change, R.id.bt_change);
        assertEquals("两次密码数据有误", toast());
        type(change, R.id.edit_confirmpwd, "newpw1");
        click(change, R.id.bt_change); // no code asked for yet
        until(() -> "验证码错误".equals(toast()));
        smsCode(change, mobile);
        until(() -> change.smsObj != null);
        type(change, R.id.edit_vervify, server.lastSms(mobile));
        type(change, R.id.edit_pwd, "newpw1");
        type(change, R.id.edit_confirmpwd, "newpw1");
        click(change, R.id.bt_change);
        until(change::isFinishing);
        assertEquals("密码修改成功", toast());
        // The login screen is still open underneath and is reused with the new password.
        type(login, R.id.edit_mobile, mobile);
        type(login, R.id.edit_pwd, "newpw1");
        click(login, R.id.bt_login);
        until(login::isFinishing);
        assertEquals(mobile, MyApplication.getInstance().getInfoForLogin("mobile"));
    }

    /** Job 19: name, sex, birthday and interests are saved on back; reopened, the grid marks the saved ones. */
    @Test
    public void profileEditsAreSavedOnBack() {
        String id = loggedIn().getString("id");
        // The screen gets the server's record as JSON text in the "user" extra.
        FinishinfoActivity info = open(FinishinfoActivity.class,
                new Intent().putExtra("user", user(id).toJSONString()));
        GridView grid = (GridView) info.findViewById(R.id.grid_sporttype);
        // Waits until the interest grid has an adapter before anything is clicked.
        until(() -> grid.getAdapter() != null);
        click(info, R.id.relative_object);
        // The nickname editor is started under request code 9.
        InputTextActivity input = openForResult(info, InputTextActivity.class, 9);
        type(input, R.id.edit_text, "小红");
        click(input, R.id.bt_right);
        returnResult(input, info);
        click(info, R.id.relative_sex);
        inDialog("女");
        click(info, R.id.relative_birthday);
        // Wheel values are set directly; month 5 and day 1 give 1990-05-01.
        info.wheelMain.wv_year.setValue(1990);
        info.wheelMain.wv_month.setValue(5);
        info.wheelMain.wv_day.setValue(1);
        inDialog("保存");
        click(info, R.id.relative_xingqu);
        // Positions 0 and 2 are the first and third sport types, saved below as ids 1 and 3.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 2, 2);
        click(info, R.id.btn_commit);
        // The label lists the chosen names, each followed by a space.
        assertEquals("羽毛球 足球 ", ((TextView) info.findViewById(R.id.text_xingqu)).getText().toString());
        click(info, R.id.bt_left);
        until(info::isFinishing);
        JSONObject u = user(id);
        assertEquals("小红", u.getString("nickname"));
        // Choosing 女 is saved as sex "2".
        assertEquals("2", u.getString("sex"));
        // The birthday is stored as Unix seconds of local midnight, compared through the same
        // converter.
        assertEquals(UnixTime.simpleTime2Unix("1990-05-01 00:00"), u.getString("birth"));
        assertEquals("1,3,", tagIds(u));

        // Reopening with the saved record and committing the grid untouched must keep the same
        // tags, which shows that saved interests come back pre-selected.
        FinishinfoActivity again = open(FinishinfoActivity.class, new Intent().putExtra("user", u.toJSONString()));
        until(() -> ((GridView) again.findViewById(R.id.grid_sporttype)).getAdapter() != null);
        assertEquals("女", ((TextView) again.findViewById(R.id.text_sex)).getText().toString());
        click(again, R.id.relative_xingqu);
        click(again, R.id.btn_commit);
        click(again, R.id.bt_left);
        until(again::isFinishing);
        assertEquals("1,3,", tagIds(user(id)));
    }

    /** Job 20: settings rows, clear cache, version check and log out. */
    @Test
    public void settingsRowsAndLogout() throws Exception {
        String session = loggedIn().getString("session");
        // The nickname is set on the server so the settings tab has a name to show.
        api("editUser", "session", session, "nickname", "阿明");
        MainFragment main = open(MainFragment.class, new Intent());
        click(main, R.id.tab_setting);
        until(() -> !text(main.getWindow().getDecorView(), R.id.text_name).isEmpty());
        SettingActivity set = open(SettingActivity.class, new Intent());
        ListView list = (ListView) set.findViewById(R.id.list_setting);
        // Rows in order: change password, about, clear cache, version check.
        tapRow(list, 0);
        started(ChanePwdActivity.class);
        tapRow(list, 1);
        started(AboutActivity.class);
        // A file under the app folder stands in for cached data, which clearing must delete.
        File cached = new File(AppFolder.ROOT_DIR, "cache.jpg");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        tapRow(list, 2);
        assertFalse(cached.exists());
        assertEquals("缓存已清除", toast());
        tapRow(list, 3);
        until(() -> "当前已经是最新版本".equals(toast()));
        click(set, R.id.bt_singout);
        until(set::isFinishing);
        assertNull(MyApplication.getInstance().getSession());
        // After logout, the old session is refused by the server.
        assertEquals("0", api("getFriends", "session", session).getString("code"));
        assertFalse(DemoHXSDKHelper.getInstance().isLogined());
        // The default true makes a missing extra fail the check.
        assertFalse(loginBroadcast().getBooleanExtra("islogin", true));
        // MainFragment's LOGIN receiver finishes the old main screen and starts a new one.
        until(main::isFinishing);
        MainFragment fresh = next(MainFragment.class);
        click(fresh, R.id.tab_setting);
        until(() -> true);
        // The fresh screen shows no name once nobody is logged in.
        assertEquals("", text(fresh.getWindow().getDecorView(), R.id.text_name));
    }
}
