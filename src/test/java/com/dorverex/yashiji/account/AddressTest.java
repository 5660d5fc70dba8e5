/*
 * Drives the address book through the app's own screens against the backend replacement, then
 * checks the outcome both on screen and in the server's data, which it fetches directly over HTTP.
 * Every test starts from a reset seed and signs in as user 1001, reaching the list either through
 * the settings or by starting it for an order. Helpers find list rows by their text and picker
 * wheels by walking the view tree. Host.pause comes before a tap that follows another tap closely,
 * so the app's 300 ms double-tap guard doesn't swallow it.
 */
package com.dorverex.yashiji.account;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.dorverex.yashiji.Host;
import com.dorverex.yashiji.MainActivity;
import com.dorverex.yashiji.R;
import com.dorverex.yashiji.entity.AddressBean;
import com.dorverex.yashiji.ui.activity.AddAddressActivity;
import com.dorverex.yashiji.ui.activity.MyAddressActivity;
import com.dorverex.yashiji.ui.activity.SettingActivity;
import com.dorverex.yashiji.util.ActivityUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The address book from the settings, and picking an address for an order. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    @Before
    public void setUp() {
        // Restoring the seed before each test is what keeps the counts below fixed: two addresses
        // to begin with, and three after one is added.
        Host.backend();
    }

    /** List, add with the region picker, edit, set default, delete with confirmation. */
    @Test
    public void manageAddresses() {
        MyAddressActivity list = openAddresses();
        assertTrue(Host.texts(list).contains("上海市上海市徐汇区漕溪北路 88 号 1201 室"));

        // add
        Host.click(list, "新增收货地址");
        AddAddressActivity add = Host.followTo(AddAddressActivity.class);
        ((EditText) add.findViewById(R.id.et_addaddress_name)).setText("王窑");
        ((EditText) add.findViewById(R.id.et_addaddress_phone)).setText("13900000022");
        ((EditText) add.findViewById(R.id.et_addaddress_detailedInfo)).setText("文三路 1 号");
        // Positions 4, 0, 1 on the province, city and area wheels give the region the next line
        // asserts.
        pickRegion(add, 4, 0, 1);
        assertTrue(Host.texts(add).contains("浙江省杭州市西湖区"));
        Host.click(add, "保存");
        // Saving waits on the server, so the form closes only after the reply comes back.
        Host.await(add::isFinishing);
        assertEquals("添加收货地址成功", ShadowToast.getTextOfLatestToast());
        Host.awaitText(list, "浙江省杭州市西湖区文三路 1 号");
        assertEquals(3, serverAddresses().size());

        // edit it
        Host.pause();
        // The row is found by its full address text. performClick bypasses Host.click, which is
        // why a pause is needed first.
        row(list, "浙江省杭州市西湖区文三路 1 号").findViewById(R.id.ll_adapterAddress_edit).performClick();
        AddAddressActivity edit = Host.followTo(AddAddressActivity.class);
        assertEquals("王窑", ((EditText) edit.findViewById(R.id.et_addaddress_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_addaddress_detailedInfo)).setText("文三路 2 号");
        Host.click(edit, "保存");
        Host.await(edit::isFinishing);
        assertEquals("编辑收货地址成功", ShadowToast.getTextOfLatestToast());
        Host.awaitText(list, "浙江省杭州市西湖区文三路 2 号");

        // make it the default: the server moves it first
        Host.pause();
        row(list, "浙江省杭州市西湖区文三路 2 号").findViewById(R.id.ll_adapterAddress_default).performClick();
        // The server returns the default address first, so polling until the edited address is at
        // index 0 shows that the default actually changed.
        Host.await(() -> "文三路 2 号".equals(serverAddresses().get(0).getAsJsonObject().get("addrDetail").getAsString()));
        assertEquals(1, serverAddresses().get(0).getAsJsonObject().get("isDefault").getAsInt());

        // delete it, after the confirmation
        Host.pause();
        row(list, "浙江省杭州市西湖区文三路 2 号").findViewById(R.id.ll_adapterAddress_delete).performClick();
        // The delete confirmation is the latest dialog shown.
        Dialog confirm = Host.dialog();
        assertTrue(Host.texts(confirm.getWindow().getDecorView()).contains("确定要删除该地址吗？"));
        Host.click(confirm.getWindow().getDecorView(), "确认");
        Host.await(() -> !Host.texts(list).contains("浙江省杭州市西湖区文三路 2 号"));
        // Back to the two seed addresses.
        assertEquals(2, serverAddresses().size());
    }

    /** Picking an address for an order (type 2) returns it to the caller. */
    @Test
    public void pickAddressForOrder() {
        MainActivity main = Host.startSignedIn();
        // Type 2 opens the list as a picker for an order rather than from the settings.
        ActivityUtils.startMyAddressActivity(main, 2);
        MyAddressActivity list = Host.followTo(MyAddressActivity.class);
        Host.awaitText(list, "上海市上海市徐汇区漕溪北路 88 号 1201 室");
        row(list, "上海市上海市徐汇区漕溪北路 88 号 1201 室").performClick();
        // No waiting is needed here: tapping a row finishes the list straight away, with result
        // code 3 and the chosen AddressBeans in the "addressInfo" extra.
        assertTrue(list.isFinishing());
        assertEquals(3, shadowOf(list).getResultCode());
        AddressBean.AddressBeans picked = (AddressBean.AddressBeans)
                shadowOf(list).getResultIntent().getSerializableExtra("addressInfo");
        assertEquals("13900000011", picked.getAddrPhone());
    }

    /** Rules: the form's checks (emoji, name length, phone length, region) keep their messages. */
    @Test
    public void addressFormChecks() {
        MyAddressActivity list = openAddresses();
        Host.click(list, "新增收货地址");
        AddAddressActivity add = Host.followTo(AddAddressActivity.class);
        EditText name = add.findViewById(R.id.et_addaddress_name);
        EditText phone = add.findViewById(R.id.et_addaddress_phone);

        // An empty form fails on the first check, the recipient name. The later steps show the
        // order of the checks: name, phone, region, then detailed address.
        Host.click(add, "保存");
        assertEquals("请填写收货人", ShadowToast.getTextOfLatestToast());
        // Text containing an emoji is rejected as a whole, leaving the field empty rather than
        // just dropping the emoji.
        name.setText("王\uD83D\uDE00窑");
        assertEquals("", name.getText().toString());
        // Fourteen characters are cut to the first twelve.
        name.setText("一二三四五六七八九十壹贰叁肆");
        assertEquals("一二三四五六七八九十壹贰", name.getText().toString());
        // A ten-digit number gets the same message as a missing phone number.
        phone.setText("1390000002");
        // Pausing before the tap keeps it from falling inside the 300 ms of the previous one.
        save(add);
        assertEquals("请填写手机号码", ShadowToast.getTextOfLatestToast());
        phone.setText("13900000022");
        save(add);
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
        pickRegion(add, 0, 0, 0);
        save(add);
        assertEquals("请填写详细地址", ShadowToast.getTextOfLatestToast());
        // Every check failed, so the form stays open and the server still holds only the seed's
        // two addresses.
        assertFalse(add.isFinishing());
        assertEquals(2, serverAddresses().size());
    }

    // ---------------------------------------------------------------------------------------------

    private static MyAddressActivity openAddresses() {
        MainActivity main = Host.startSignedIn();
        Host.click(main, "我的");
        Host.awaitText(main, "青瓷爱好者");
        main.findViewById(R.id.iv_my_setting).performClick();
        SettingActivity settings = Host.followTo(SettingActivity.class);
        Host.click(settings, "我的地址");
        MyAddressActivity list = Host.followTo(MyAddressActivity.class);
        Host.awaitText(list, "江西省景德镇市珠山区陶阳路 18 号");
        return list;
    }

    private static void save(AddAddressActivity add) {
        Host.pause();
        Host.click(add, "保存");
    }

    /** Opens the region picker, turns its wheels to these positions and taps 完成. */
    private static void pickRegion(AddAddressActivity add, int province, int city, int area) {
        Host.pause();
        add.findViewById(R.id.ll_addaddress_region).performClick();
        Host.idle(100);
        Dialog picker = Host.dialog();
        List<NumberPicker> wheels = new ArrayList<>();
        // Wheels are collected depth-first in layout order, and the first three are taken as
        // province, city and area.
        wheels(picker.getWindow().getDecorView(), wheels);
        int[] to = {province, city, area};
        for (int i = 0; i < 3; i++) {
            NumberPicker w = wheels.get(i);
            int old = w.getValue();
            w.setValue(to[i]);
            // NumberPicker.setValue doesn't call the value-change listener, so the test calls it
            // with the old and new values, as a user's scroll would. Wheels are turned in order,
            // since each later wheel is set after the earlier ones have changed.
            shadowOf(w).getOnValueChangeListener().onValueChange(w, old, to[i]);
        }
        Host.click(picker.getWindow().getDecorView(), "完成");
    }

    /** The row of the address list that shows this text. */
    private static View row(MyAddressActivity list, String text) {
        // Only the child views currently attached to the list container are searched.
        ViewGroup rows = list.findViewById(R.id.xr_address_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (Host.texts(rows.getChildAt(i)).contains(text)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static void wheels(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) {
            out.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                wheels(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** User 1001's addresses as the server holds them, the default first. */
    private static JsonArray serverAddresses() {
        // Posts user 1001's seed token straight to the backend at the base URL that Host.backend
        // set, bypassing the app's own client.
        Request request = new Request.Builder().url(com.dorverex.yashiji.common.Constants.BASE_URL + "user/getAddressList")
                .post(RequestBody.create(MediaType.get("application/json"), "{\"token\":\"tok-user-1001\"}")).build();
        try (okhttp3.Response r = new OkHttpClient().newCall(request).execute()) {
            // The addresses are read from result.address in the reply. An IOException is rethrown
            // unchecked so that it fails the test.
            JsonElement result = JsonParser.parseString(r.body().string()).getAsJsonObject().get("result");
            return result.getAsJsonObject().getAsJsonArray("address");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
