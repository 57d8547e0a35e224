package com.zenvero.ccit.yueqiu;

import android.app.Activity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the app from its launcher in its host, Robolectric, against the stubs/
 * API server, as a new user: splash, guide, main screen. Prints each screen and writes its picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() {
        System.out.println("API server: " + AppRun.ROOT);
        // Set before the launcher activity is built, so every screen that follows already has this
        // position. PointsTest uses the same coordinates.
        AppRun.position(39.905, 116.402);
        reached(Robolectric.buildActivity(MainActivity.class).setup().get());
        GruidActivity guide = AppRun.next(GruidActivity.class);
        reached(guide);
        AppRun.click(guide, R.id.bt_start);
        MainFragment main = AppRun.next(MainFragment.class);
        PullToRefreshListView nearby = (PullToRefreshListView) main.findViewById(R.id.pull_refresh_list);
        // The main screen is pictured only once its nearby list holds a row, so the picture shows
        // loaded rows and not an empty list.
        AppRun.until(() -> nearby.getRefreshableView().getCount() > 0);
        reached(main);
    }

    /**
     * The printed path and the picture written by shot both use the activity's simple class name.
     */
    private static void reached(Activity screen) {
        String name = screen.getClass().getSimpleName();
        AppRun.shot(screen, name);
        System.out.println("Reached " + name + ": target/screens/" + name + ".png");
    }
}
