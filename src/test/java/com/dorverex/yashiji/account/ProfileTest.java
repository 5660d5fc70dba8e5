/*
 * Drives the profile screen, the nickname editor and the My tab through real clicks, then checks
 * the results both on screen and in the user record the backend holds. Each test starts from a
 * signed-in MainActivity switched to 我的 by myTab, follows each activity the app asks to start, and
 * waits on asynchronous work with Host.await. me() and call() read server state by posting a JSON
 * body with a fixed user token. menu, pickMenu and assertOpens share the My tab's ListView, and
 * assertOpens clears the app's queue of started activities before each tap, so the intent it then
 * sees came from that tap.
 */
package com.dorverex.yashiji.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.dorverex.yashiji.Host;
import com.dorverex.yashiji.MainActivity;
import com.dorverex.yashiji.R;
import com.dorverex.yashiji.ui.activity.AfterSaleActivity;
import com.dorverex.yashiji.ui.activity.AnchorInformationActivity;
import com.dorverex.yashiji.ui.activity.FollowActivity;
import com.dorverex.yashiji.ui.activity.LiveReportActivity;
import com.dorverex.yashiji.ui.activity.MyCouponActivity;
import com.dorverex.yashiji.ui.activity.MyOrderActivity;
import com.dorverex.yashiji.ui.activity.PersonalDataActivity;
import com.dorverex.yashiji.ui.activity.SettingActivity;
import com.dorverex.yashiji.ui.activity.UpdateNickNameActivity;
import com.dorverex.yashiji.ui.activity.WebActivity;
import com.dorverex.yashiji.util.SharedUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile, the nickname and the My tab. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() {
        // Runs before every test; the BackendServer this returns is not kept here, because me()
        // and call() reach the server through Constants.BASE_URL instead.
        Host.backend();
    }

    /** The profile shows the server's data; sex, region and the avatar are saved on the server. */
    @Test
    public void editProfile() throws IOException {
        // myTab returns only once the seeded nickname is on screen, so the header views clicked
        // next belong to a loaded tab.
        MainActivity main = myTab(Host.startSignedIn(), "青瓷爱好者");
        main.findViewById(R.id.iv_my_headpic).performClick();
        PersonalDataActivity profile = Host.followTo(PersonalDataActivity.class);
        // Waiting for the region text makes sure the server's profile has been bound before the
        // other fields are checked.
        Host.awaitText(profile, "江西省 景德镇市");
        assertTrue(Host.texts(profile).containsAll(Arrays.asList("青瓷爱好者", "1001", "男")));

        Host.pause();
        profile.findViewById(R.id.ll_personalData_sex).performClick();
        // The sex dialog lists its choices as texts; choosing 女 must reach the server as sex 2,
        // and the success toast shows the update call has come back.
        Host.click(Host.dialog().getWindow().getDecorView(), "女");
        Host.await(() -> "修改信息成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, me().get("sex").getAsInt());

        Host.pause();
        profile.findViewById(R.id.ll_personalData_region).performClick();
        Dialog picker = Host.dialog();
        List<NumberPicker> wheels = new ArrayList<>();
        // Collects the dialog's NumberPickers in layout order, so index 0 is the province wheel
        // and index 1 the city wheel.
        wheels(picker.getWindow().getDecorView(), wheels);
        NumberPicker province = wheels.get(0);
        assertEquals("浙江省", province.getDisplayedValues()[4]);
        // setValue does not fire the change listener, so the listener is called by hand as a
        // user's turn would; only then does the city wheel refill, with 杭州市 first.
        province.setValue(4);
        shadowOf(province).getOnValueChangeListener().onValueChange(province, 0, 4);
        assertEquals("杭州市", wheels.get(1).getDisplayedValues()[0]);
        Host.click(picker.getWindow().getDecorView(), "完成");
        Host.awaitText(profile, "浙江省 杭州市");
        assertEquals("浙江省 杭州市", me().get("region").getAsString());

        // the avatar: 从手机相册选择, the gallery hands back a picture, it is uploaded
        String before = me().get("headImgUrl").getAsString();
        Host.pause();
        // Empties the app's queue of started activities so that earlier intents cannot be mistaken
        // for the gallery request.
        shadowOf(Host.app()).clearNextStartedActivities();
        profile.findViewById(R.id.ll_personalData_headpic).performClick();
        Host.click(Host.dialog().getWindow().getDecorView(), "从手机相册选择");
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 64×48 PNG in the cache directory plays the picked photo; its file URI comes back with
        // RESULT_OK as the answer to the ACTION_PICK request.
        File picture = new File(Host.app().getCacheDir(), "gallery.png");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // before was read ahead of the upload, so a changed headImgUrl on the server means the
        // upload and the profile update have both finished.
        Host.await(() -> !before.equals(me().get("headImgUrl").getAsString()));
        String after = me().get("headImgUrl").getAsString();
        // The same URL must also reach SharedUtils, the app's local copy of the avatar.
        Host.await(() -> after.equals(SharedUtils.getHeadImg()));
        assertTrue(after.startsWith(com.dorverex.yashiji.common.Constants.BASE_URL + "files/head-"));
    }

    /** A new nickname is saved and shown on the My tab; a taken one gets 999's message. */
    @Test
    public void changeNickname() {
        MainActivity main = myTab(Host.startSignedIn(), "青瓷爱好者");
        main.findViewById(R.id.tv_my_nickname).performClick();
        PersonalDataActivity profile = Host.followTo(PersonalDataActivity.class);
        Host.awaitText(profile, "青瓷爱好者");
        profile.findViewById(R.id.ll_personalData_nickname).performClick();
        UpdateNickNameActivity edit = Host.followTo(UpdateNickNameActivity.class);
        EditText name = edit.findViewById(R.id.et_nickname);
        assertEquals("青瓷爱好者", name.getText().toString());

        // 窑火主播 is the anchor's nickname (see myTabOfAnchor), so the server refuses it; the editor
        // shows the taken-name toast and stays open.
        name.setText("窑火主播");
        Host.click(edit, "保存");
        Host.await(() -> "该昵称已被占用，请更换其他昵称".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());

        // A free name succeeds: the editor finishes, the success toast shows, the server stores
        // the name, and the My tab still open behind shows it.
        name.setText("景德镇小瓷");
        Host.pause();
        Host.click(edit, "保存");
        Host.await(edit::isFinishing);
        assertEquals("修改信息成功", ShadowToast.getTextOfLatestToast());
        assertEquals("景德镇小瓷", me().get("nickname").getAsString());
        Host.awaitText(main, "景德镇小瓷");
    }

    /** The My tab of a user: nickname, identity, order badges, its menu; each entry opens its screen. */
    @Test
    public void myTabOfUser() {
        MainActivity main = myTab(Host.startSignedIn(), "青瓷爱好者");
        // The order counts come from the server directly, so each badge is compared with the live
        // value and not with a fixed number.
        JsonObject mine = call("user/getMineInformation", "tok-user-1001").getAsJsonObject("result");
        List<String> seen = Host.texts(main);
        assertTrue(seen.contains("用户"));
        assertFalse(seen.contains("进入直播"));
        // A plain user's menu has exactly these five entries, in this order; the anchor's menu in
        // myTabOfAnchor adds three more.
        assertEquals(Arrays.asList("关注", "优惠券", "我的押窑众筹", "联系客服", "关于雅市"), menu(main));
        assertBadge(main, R.id.tv_my_spot1, mine.get("pendPayment").getAsInt());
        assertBadge(main, R.id.tv_my_spot2, mine.get("pendDelivered").getAsInt());
        assertBadge(main, R.id.tv_my_spot3, mine.get("pendReceipt").getAsInt());

        // Each entry and button is tapped in turn; assertOpens waits over a second between taps,
        // so the list's tap throttle lets every one through.
        assertOpens(main, () -> pickMenu(main, "关注"), FollowActivity.class);
        assertOpens(main, () -> pickMenu(main, "优惠券"), MyCouponActivity.class);
        assertOpens(main, () -> pickMenu(main, "联系客服"), com.dorverex.yashiji.chat.ChatActivity.class);
        assertOpens(main, () -> pickMenu(main, "关于雅市"), WebActivity.class);
        assertOpens(main, () -> main.findViewById(R.id.ll_my_daifukuan).performClick(), MyOrderActivity.class);
        assertOpens(main, () -> main.findViewById(R.id.ll_my_yiwancheng).performClick(), MyOrderActivity.class);
        assertOpens(main, () -> main.findViewById(R.id.ll_my_shouhou).performClick(), AfterSaleActivity.class);
        assertOpens(main, () -> main.findViewById(R.id.iv_my_setting).performClick(), SettingActivity.class);
    }

    /** An anchor's My tab: 主播, the longer menu and the 进入直播 button. */
    @Test
    public void myTabOfAnchor() {
        MainActivity main = myTab(Host.startAsAnchor(), "窑火主播");
        assertTrue(Host.texts(main).containsAll(Arrays.asList("主播", "进入直播")));
        assertEquals(Arrays.asList("关注", "优惠券", "我的押窑众筹", "商品库", "直播报表", "主播信息设置", "联系客服", "关于雅市"), menu(main));
        assertOpens(main, () -> pickMenu(main, "商品库"), com.dorverex.yashiji.ui.activity.CommodityBankActivity.class);
        assertOpens(main, () -> pickMenu(main, "直播报表"), LiveReportActivity.class);
        assertOpens(main, () -> pickMenu(main, "主播信息设置"), AnchorInformationActivity.class);
        assertOpens(main, () -> main.findViewById(R.id.tv_my_startlive).performClick(),
                com.dorverex.yashiji.ui.activity.PushLiveActivity.class);
    }

    // ---------------------------------------------------------------------------------------------

    private static MainActivity myTab(MainActivity main, String nickname) {
        // Switches tabs by the 我的 label and waits for the nickname, which shows only after the
        // user's data has loaded.
        Host.click(main, "我的");
        Host.awaitText(main, nickname);
        return main;
    }

    /**
     * Builds each row fresh from the adapter (getView with no recycled view), so titles come out
     * in adapter order whether or not the row is laid out; the first text of a row is its title,
     * and an empty adapter gives an empty list.
     */
    private static List<String> menu(MainActivity main) {
        ListView list = main.findViewById(R.id.lv_my_list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(Host.texts(list.getAdapter().getView(i, null, list)).get(0));
        }
        return out;
    }

    private static void pickMenu(MainActivity main, String title) {
        ListView list = main.findViewById(R.id.lv_my_list);
        // The position comes from menu(), so it matches adapter order; the same value is passed as
        // the item id.
        int position = menu(main).indexOf(title);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The list throttles taps closer than 1 s, the other views 300 ms, of wall time. */
    private static void assertOpens(MainActivity main, Runnable tap, Class<? extends Activity> screen) {
        // Clearing first makes the awaited intent the one this tap started.
        shadowOf(Host.app()).clearNextStartedActivities();
        try {
            // 1050 ms is just over the list's 1 s throttle, so a tap made right after the previous
            // assertOpens is not dropped.
            Thread.sleep(1050);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        tap.run();
        Host.await(() -> shadowOf(Host.app()).peekNextStartedActivity() != null);
        Intent next = shadowOf(Host.app()).getNextStartedActivity();
        // Only the target class is compared; extras such as the order tab to open are not checked.
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    /**
     * A count of 0 needs the badge hidden, whether INVISIBLE or GONE; any other count needs it
     * visible with the number as its text, e.g. 3 gives "3".
     */
    private static void assertBadge(MainActivity main, int id, int count) {
        View badge = main.findViewById(id);
        if (count == 0) {
            assertNotEquals(View.VISIBLE, badge.getVisibility());
        } else {
            assertEquals(View.VISIBLE, badge.getVisibility());
            assertEquals(String.valueOf(count), ((android.widget.TextView) badge).getText().toString());
        }
    }

    /**
     * Walks the tree depth-first, appending pickers in layout order; it does not look inside a
     * NumberPicker's own children.
     */
    private static void wheels(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) {
            out.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                wheels(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** User 1001 as the server holds it. */
    private static JsonObject me() {
        // The result object of user/findByUserId for user 1001's token, fetched fresh on each call
        // so that awaits see the latest server state.
        return call("user/findByUserId", "tok-user-1001").getAsJsonObject("result");
    }

    /**
     * The token is placed straight into the JSON text; the call runs synchronously on the test
     * thread, the response is closed by try-with-resources, and an IOException becomes an
     * IllegalStateException so the test fails.
     */
    private static JsonObject call(String path, String token) {
        Request request = new Request.Builder().url(com.dorverex.yashiji.common.Constants.BASE_URL + path)
                .post(RequestBody.create(MediaType.get("application/json"), "{\"token\":\"" + token + "\"}")).build();
        try (okhttp3.Response r = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
