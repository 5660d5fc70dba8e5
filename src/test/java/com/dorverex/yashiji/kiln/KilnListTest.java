/*
 * Checks the crowdfunding list screen under Robolectric against a local backend. It covers the
 * cards the list shows, each card's status label, and setting an opening reminder on a project in
 * preview. openList reaches the list from the main screen, and KilnBackTest reuses it. after pairs
 * each card's name with the label just before it in the screen's texts.
 */
package com.dorverex.yashiji.kiln;

import android.view.View;

import com.dorverex.yashiji.Host;
import com.dorverex.yashiji.MainActivity;
import com.dorverex.yashiji.R;
import com.dorverex.yashiji.ui.activity.PressureKilnAndRaiseListAcitivity;
import com.dorverex.yashiji.util.ActivityUtils;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The kiln and crowdfunding list, and the opening reminder of a project in preview. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class KilnListTest {
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = Host.backend();
    }

    /** From the main screen's 推荐 tab to the list, by the kiln block's 更多押窑众筹. */
    static PressureKilnAndRaiseListAcitivity openList(MainActivity main) {
        // The block may not be laid out yet when the activity first shows, so the click waits
        // until the view is shown.
        View more = main.findViewById(R.id.ll_recommend_crowdfunding);
        Host.await(more::isShown);
        more.performClick();
        Host.idle(300);
        return Host.followTo(PressureKilnAndRaiseListAcitivity.class);
    }

    @Test
    public void browseProjectsAndSetReminder() {
        PressureKilnAndRaiseListAcitivity list = openList(Host.startSignedIn());
        Host.awaitText(list, "柴窑重开·百人众筹");
        // Waiting for a later card as well makes sure the list has loaded before its texts are
        // read.
        Host.awaitText(list, "图 青瓷茶仓·已圆满");
        List<String> seen = Host.texts(list);
        assertTrue(seen.contains("窑变大盘·预付锁定"));
        assertTrue(seen.contains("新窑押窑·开窑盲盒"));

        Host.click(list, "开筹提醒");
        Host.await(() -> "开筹提醒设置成功".equals(ShadowToast.getTextOfLatestToast()));
        // Once the reminder is set, the list no longer shows the reminder button, and the server
        // should hold a reminder for user 1001 on project 2002.
        assertFalse(Host.texts(list).contains("开筹提醒"));
        AtomicBoolean held = new AtomicBoolean();
        backend.edit(db -> {
            for (JsonElement e : db.getAsJsonArray("raiseReminders")) {
                if (e.getAsJsonObject().get("userId").getAsLong() == 1001 && e.getAsJsonObject().get("productId").getAsLong() == 2002) {
                    held.set(true);
                }
            }
        });
        assertTrue(held.get());
    }

    /** Each card's state comes from the server's time: preview, running, ended on target, closed short of it. */
    @Test
    public void cardStatesFollowServerTime() {
        PressureKilnAndRaiseListAcitivity list = openList(Host.startSignedIn());
        // The closed project's card is awaited as the sign that the list has loaded.
        Host.awaitText(list, "图 古法龙窑复烧·未达成");
        List<String> seen = Host.texts(list);
        assertEquals("众筹中", after(seen, "柴窑重开·百人众筹"));
        assertEquals("预展中", after(seen, "窑变大盘·预付锁定"));
        assertEquals("已结束", after(seen, "图 青瓷茶仓·已圆满"));
        assertEquals("已关闭", after(seen, "图 古法龙窑复烧·未达成"));

        // the platform opens the preview project early: the list now shows it running
        KilnBackTest.openProject(backend, 2002);
        // The list is started again so it loads the changed times from the server.
        ActivityUtils.startPressureKilnAndRaiseListActivity(list);
        PressureKilnAndRaiseListAcitivity again = Host.followTo(PressureKilnAndRaiseListAcitivity.class);
        Host.awaitText(again, "窑变大盘·预付锁定");
        assertEquals("众筹中", after(Host.texts(again), "窑变大盘·预付锁定"));
        assertFalse(Host.texts(again).contains("开筹提醒"));
    }

    /** The status label shown just before the card's name. */
    private static String after(List<String> texts, String name) {
        int i = texts.indexOf(name);
        // i > 0 fails both a missing name (index -1) and a name at index 0, which has no label
        // before it.
        assertTrue(name + " not in " + texts, i > 0);
        return texts.get(i - 1);
    }
}
