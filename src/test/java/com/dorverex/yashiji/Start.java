package com.dorverex.yashiji;

import android.app.Activity;
import android.app.Dialog;

import androidx.viewpager.widget.ViewPager;

import com.dorverex.yashiji.ui.activity.FlashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): the host's part only. Starts the backend replacement on loopback, points the
 * app at it, launches FlashActivity and prints each screen the app reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void firstRun() {
        Host.backend();
        System.out.println("== first run");
        Activity screen = show(Host.launch(FlashActivity.class));
        Host.idle(2100);
        Activity guide = Host.follow();
        // the user swipes through the four pages of the guide
        ViewPager pages = guide.findViewById(R.id.in_viewpager);
        for (int i = 0; i < 4; i++) {
            pages.setCurrentItem(i);
            Host.idle(300);
            show(guide);
        }
        guide.findViewById(R.id.tv_view_indicatortor).performClick();
        Host.idle(300);
        show(Host.follow());
    }

    @Test
    public void signedIn() {
        Host.backend();
        System.out.println("== signed in as 13800000001");
        Host.signIn("1001", "13800000001", "1", "tok-user-1001");
        show(Host.launch(FlashActivity.class));
        Host.idle(2100);
        Activity main = Host.follow();
        Host.idle(3000);
        show(main);
    }

    private static Activity show(Activity a) {
        System.out.println("[" + a.getClass().getSimpleName() + "] " + Host.texts(a));
        Dialog d = Host.dialog();
        if (d != null && d.isShowing()) {
            System.out.println("  dialog: " + Host.texts(d.getWindow().getDecorView()));
        }
        return a;
    }
}
