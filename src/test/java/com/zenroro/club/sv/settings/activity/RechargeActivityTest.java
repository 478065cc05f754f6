/*
 * Tests the recharge flows, with the payment SDK classes switched by their test flags between
 * cancelled and paid outcomes, against the in-process backend. signIn resets one user's balances
 * and the backend's orders and wallet records. open builds the screen with the extras it reads and
 * waits for five prices and the energy balance. Tests click a price, then follow the toast, the
 * created order and the user's coin count; pause followed by resume makes the screen reload. The
 * @After method resets the static paid flags and refreshPending so that they do not carry into the
 * next test.
 */
package com.zenroro.club.sv.settings.activity;

import static com.zenroro.club.sv.TestLoveClubApplication.BACKEND;
import static com.zenroro.club.sv.TestLoveClubApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.qingsheng.qg.R;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenroro.club.sv.TestLoveClubApplication;
import com.zenroro.club.sv.backend.BackendServer;
import com.zenroro.club.sv.base.ui.view.PayTipDialog;
import com.zenroro.club.sv.bean.RechargeRebate;
import com.zenroro.club.sv.base.ui.view.RechargeDialogActivity;
import com.zenroro.club.sv.config.UserInfo2;
import com.zenroro.club.sv.state.AppState;
import com.zenroro.club.sv.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestLoveClubApplication.class)
public class RechargeActivityTest {

    /** User 10002 signed in with an empty wallet but for its beans, and no orders or payments yet. */
    static JsonObject signIn(int uid, int bean) {
        // Works for any uid and bean count: coin is set to 0, bean to the given value, and fresh
        // empty orders and wallet_records arrays replace any left by an earlier test, since
        // JsonObject.add overwrites an existing key. The live user object is returned so tests can
        // watch its balances change.
        JsonObject me = BackendServer.find(BACKEND.array("users"), "uid", "" + uid);
        me.addProperty("token", "token-" + uid);
        me.addProperty("coin", 0);
        me.addProperty("bean", bean);
        BACKEND.state().add("orders", new JsonArray());
        BACKEND.state().add("wallet_records", new JsonArray());
        UserInfo2.getInstance().setToken("token-" + uid);
        UserInfo2.getInstance().setEnergy(uid);
        return me;
    }

    /** Opened as the My tab's wallet entry opens it; waits for the prices. */
    private static ActivityController<RechargeActivity> open() {
        // All three extras are 0, as when the wallet entry opens the screen with nothing
        // recharged.
        Intent intent = new Intent().putExtra("coin", 0).putExtra("love", 0).putExtra("isVerify", 0);
        ActivityController<RechargeActivity> c = Robolectric.buildActivity(RechargeActivity.class, intent).setup();
        // Ready means five prices are loaded and the energy balance text is non-empty.
        waitFor(() -> grid(c).getAdapter().getCount() == 5 && text(c, R.id.recharge_my_energy_num).length() > 0);
        return c;
    }

    private static GridView grid(ActivityController<RechargeActivity> c) {
        return c.get().findViewById(R.id.recharge_grid);
    }

    private static String text(ActivityController<RechargeActivity> c, int id) {
        return ((TextView) c.get().findViewById(id)).getText().toString();
    }

    /**
     * Looks only for a shown PayTipDialog, so other open dialogs do not count.
     */
    private static boolean tipShown() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof PayTipDialog);
    }

    private static void waitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @After
    public void unpaid() {
        // These flags are static, so they would stay set across tests without this reset.
        PayTask.setPaidForTest(false);
        WXAPIFactory.setPaidForTest(false);
        AppState.refreshPending = false;
    }

    @Test
    public void alipayUnpaidIsCancelledAndPaidCreditsTheWalletOnce() {
        JsonObject me = signIn(10002, 0);
        ActivityController<RechargeActivity> c = open();
        // performItemClick(null, 1, 1) picks the second price. It is refused with a toast until
        // the agreement box is checked.
        grid(c).performItemClick(null, 1, 1);
        assertEquals("请先阅读且勾选充值协议", ShadowToast.getTextOfLatestToast());
        c.get().findViewById(R.id.iv_check).performClick();

        grid(c).performItemClick(null, 1, 1);
        // With PayTask unpaid, an order is still created, here with total_fee 30, and left unpaid.
        waitToast("取消支付");
        JsonObject order = BACKEND.array("orders").get(0).getAsJsonObject();
        assertEquals(30, order.get("total_fee").getAsInt());
        assertFalse(order.get("paid").getAsBoolean());

        // Paid, the same price of 30 credits 300 coin, which is ten coin per fee unit.
        PayTask.setPaidForTest(true);
        grid(c).performItemClick(null, 1, 1);
        waitFor(() -> me.get("coin").getAsInt() == 300);
        assertTrue(tipShown());
        // Pausing and resuming makes the screen re-read the balance, which then shows 300; the
        // second order is the paid one.
        c.pause().resume();
        waitFor(() -> "300".equals(text(c, R.id.recharge_my_energy_num)));
        assertTrue(BACKEND.array("orders").get(1).getAsJsonObject().get("paid").getAsBoolean());
        // Paid once, the user is offered no first recharge.
        waitFor(() -> !((RechargeRebate) grid(c).getAdapter().getItem(0)).isFirst_pay());
    }

    @Test
    public void theSheetThatAShortBalanceOpensPaysAsTheScreenDoesAndClosesBackToItsCaller() {
        signIn(10002, 0);
        // Built with no extras. It loads the same five prices and sits at the bottom of its
        // window.
        RechargeDialogActivity sheet = Robolectric.buildActivity(RechargeDialogActivity.class).setup().get();
        GridView prices = sheet.findViewById(R.id.recharge_grid);
        waitFor(() -> prices.getAdapter().getCount() == 5);
        assertEquals(Gravity.BOTTOM, sheet.getWindow().getAttributes().gravity);
        sheet.findViewById(R.id.iv_check).performClick();
        prices.performItemClick(null, 0, 0);
        waitToast("取消支付");
        // The first price creates an order with total_fee 6.
        assertEquals(6, BACKEND.array("orders").get(0).getAsJsonObject().get("total_fee").getAsInt());
        sheet.findViewById(R.id.top_back).performClick();
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void wechatUnpaidIsCancelledAndPaidShowsTheResultOnReturn() {
        signIn(10002, 0);
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Installing the com.tencent.mm package lets the screen use that payment route after
        // recharge_wechat is selected.
        shadowOf(app.getPackageManager()).installPackage(wechat);
        ActivityController<RechargeActivity> c = open();
        c.get().findViewById(R.id.recharge_wechat).performClick();
        c.get().findViewById(R.id.iv_check).performClick();

        // Runs unpaid and then paid on the same screen. Each click starts WXPayEntryActivity,
        // which the test builds from that intent to deliver the result; only the paid run sets
        // refreshPending, and then the tip shows on resume.
        for (boolean paid : new boolean[]{false, true}) {
            WXAPIFactory.setPaidForTest(paid);
            grid(c).performItemClick(null, 0, 0);
            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent answer = shadowOf(app).getNextStartedActivity();
            assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
            Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
            assertEquals(paid ? "支付成功" : "取消支付", ShadowToast.getTextOfLatestToast());
            assertEquals(paid, AppState.refreshPending);
            c.pause().resume();
            assertEquals(paid, tipShown());
        }
        // After the paid resume the flag is back to false, so showing the tip clears it.
        assertFalse(AppState.refreshPending);
    }

    @Test
    public void beansExchangeForEnergyOnlyUpToTheWallet() {
        JsonObject me = signIn(10002, 10);
        ActivityController<RechargeActivity> c = open();
        c.get().findViewById(R.id.recharge_bean).performClick();
        EditText input = c.get().findViewById(R.id.lovebean_price);
        c.get().findViewById(R.id.exchange_price_btn).performClick();
        assertEquals("请输入要兑换的金豆数量", ShadowToast.getTextOfLatestToast());

        // 20 beans is more than the 10 held, so the exchange is refused and bean stays 10.
        input.setText("20");
        c.get().findViewById(R.id.exchange_price_btn).performClick();
        waitToast("金豆不足");
        assertEquals(10, me.get("bean").getAsInt());

        // Exchanging all 10 beans gives 5 coin, two beans per unit, and the second balance then
        // reads 0.
        input.setText("10");
        c.get().findViewById(R.id.exchange_price_btn).performClick();
        waitToast("兑换成功");
        assertEquals("5", text(c, R.id.recharge_my_energy_num));
        assertEquals("0", text(c, R.id.recharge_my_love_num));
        assertEquals(5, me.get("coin").getAsInt());
    }

    @Test
    public void theExchangeHintShowsTenMillionInFull() {
        signIn(10002, 0);
        ActivityController<RechargeActivity> c = open();
        // The hint starting with "(" marks that the screen has filled it in before the input is
        // changed.
        waitFor(() -> text(c, R.id.exchangeLoveNumber).startsWith("("));
        ((EditText) c.get().findViewById(R.id.lovebean_price)).setText("20000000");
        // 20000000 beans at two per unit gives 10000000, shown in full digits.
        assertEquals("可兑换10000000" + c.get().getString(R.string.energy), text(c, R.id.exchangeLoveNumber));
    }
}
