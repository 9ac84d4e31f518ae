package com.gartetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.gartetra.activity.KLPResultActivity;
import com.gartetra.activity.KLPaymentActivity;
import com.gartetra.activity.KLRealnameActivity;
import com.gartetra.common.KLSDK;
import com.gartetra.config.SdkConfig;
import com.gartetra.model.PaymentInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends SdkTestSupport {

    private final Received listener = new Received();

    private KLPaymentActivity pay(Activity game) {
        PaymentInfo order = new PaymentInfo();
        order.setAppid(1001);
        order.setAppKey("key");
        order.setBillno("bill-1");
        order.setAmount("6");
        order.setSubject("60 gems");
        order.setServerid("s1");
        order.setRoleid("r1");
        order.setRolename("hero");
        order.setRolelevel("10");
        order.setExtrainfo("extra");
        order.setIstest("0");
        KLSDK.payment(game, order, listener);
        return started(game, KLPaymentActivity.class).get();
    }

    private static void loggedIn() {
        SdkConfig.uid = "10001";
        SdkConfig.account = "alice";
        SdkConfig.cacheParams.put("qq", "12345");
        SdkConfig.cacheParams.put("phone", "400-1");
    }

    private static GridView channels(KLPaymentActivity page) throws Exception {
        waitFor("the pay channels", () -> view(page, "pay_relative").getVisibility() == View.VISIBLE);
        while (shadowOf(page).getNextStartedActivityForResult() != null) {
            // starts recorded before the channels showed, the pay page's own among them
        }
        return (GridView) view(page, "type_grid");
    }

    private static void tap(GridView grid, int position) {
        grid.performItemClick(null, position, position);
    }

    private static Dialog resultDialog(String msg) throws Exception {
        waitFor("the result dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = (TextView) dialog.findViewById(SdkConfig.getResourceId(dialog.getContext(), "result_text", "id"));
        assertEquals(msg, text.getText().toString());
        return dialog;
    }

    @Test
    public void webChannelOpensThePayPageAndClosingReportsClose() throws Exception {
        loggedIn();
        KLPaymentActivity page = pay(game());
        assertEquals("60 gems", text(page, "productname_text"));
        assertEquals("6", text(page, "amount_text"));
        GridView grid = channels(page);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("alice", text(page, "username_text"));
        assertEquals("12345", text(page, "kfqq_text"));
        assertEquals("400-1", text(page, "phone_text"));

        tap(grid, 0);
        waitFor("the pay page", () -> shadowOf(page).peekNextStartedActivityForResult() != null);
        Intent web = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(KLPResultActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://api.sdkservice.example/pay/order", web.getStringExtra("url"));

        KLPResultActivity result = Robolectric.buildActivity(KLPResultActivity.class, web).setup().get();
        click(result, "close_img");
        assertEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());
        shadowOf(page).receiveResult(web, shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());

        Dialog dialog = resultDialog(shadowOf(result).getResultIntent().getStringExtra("result"));
        dialog.findViewById(SdkConfig.getResourceId(dialog.getContext(), "dialog_close", "id")).performClick();
        waitFor("the game's listener", () -> listener.value != null);
        assertEquals("close", listener.value);
        assertTrue(page.isFinishing());
    }

    @Test
    public void platformCoinsShowTheServersMessage() throws Exception {
        loggedIn();
        StubServer.enqueue("{\"result\":true,\"msg\":\"ok\",\"data\":{\"paylist\":[{\"paychar\":\"platform\",\"payname\":\"平台币\"}]}}");
        KLPaymentActivity page = pay(game());
        StubServer.enqueue("{\"result\":true,\"msg\":\"平台币余额不足\"}");
        tap(channels(page), 0);
        resultDialog("平台币余额不足");
        assertNull(shadowOf(page).getNextStartedActivityForResult());
    }

    @Test
    public void unverifiedPlayerIsSentToTheRealnameCheckFirst() throws Exception {
        loggedIn();
        Activity game = game();
        StubServer.enqueue("{\"result\":false,\"msg\":\"请先实名\",\"data\":{\"isautonym\":0,\"isnonage\":0}}");
        KLPaymentActivity page = pay(game);
        waitFor("the real-name page", () -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).peekNextStartedActivity();
        assertEquals(3, intent.getIntExtra("forceautonym", 0));
        KLRealnameActivity check = started(game, KLRealnameActivity.class).get();
        assertEquals(View.VISIBLE, view(check, "backgame_btn").getVisibility());

        StubServer.enqueue("{\"result\":true,\"msg\":\"ok\",\"data\":{\"isnonage\":0}}");
        type(check, "name_edit", "张三");
        type(check, "id_edit", "110101199001011234");
        click(check, "verify_btn");
        assertEquals(2, channels(page).getAdapter().getCount());
    }

    @Test
    public void withoutALoginThePageCloses() throws Exception {
        KLPaymentActivity page = pay(game());
        assertEquals("请先登录", toast());
        assertTrue(page.isFinishing());
        assertEquals(0, StubServer.requestCount());
    }
}
