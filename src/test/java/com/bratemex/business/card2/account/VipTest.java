/*
 * Robolectric tests of VipActivity: the plan list it loads, the price shown on the buy button for
 * the chosen plan, an unpaid purchase, a retry after a failed load, and the refusal for a user who
 * is already VIP. The names and prices checked are the three plans that AccountServer.vipPrices
 * sends: 68/128, 38/68 and 12/20.
 */
package com.bratemex.business.card2.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.bratemex.business.card2.R;
import com.bratemex.business.card2.TestSupport;
import com.bratemex.business.card2.auth.UserManager;
import com.bratemex.business.card2.loginAndVip.ui.VipActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VipTest {
    @Rule
    public final TestSupport.Accounts accounts = new TestSupport.Accounts();

    @Test
    public void plansLoadAndAnUnpaidPurchaseEndsInAnErrorWithoutVip() throws Exception {
        TestSupport.signUp("vipuser01", "secret1");
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        // Everything else is read only once price1 shows ¥68, i.e. once the plans have been filled
        // in.
        TestSupport.until(() -> text(vip, R.id.price1).equals("¥68"));
        // The per-day texts fit 38 over 365 days (0.104) and 12 over 30 days (0.4), each at one
        // decimal.
        assertEquals("永久会员 ¥68 ¥128 | 年度会员 ¥38 ¥68 0.1/天 | 月度会员 ¥12 ¥20 0.4/天",
                String.join(" ", text(vip, R.id.name1), text(vip, R.id.price1), text(vip, R.id.originalPrice1), "|",
                        text(vip, R.id.name2), text(vip, R.id.price2), text(vip, R.id.originalPrice2), text(vip, R.id.priceDesc2), "|",
                        text(vip, R.id.name3), text(vip, R.id.price3), text(vip, R.id.originalPrice3), text(vip, R.id.priceDesc3)));
        // The first plan starts selected; clicking a plan layout puts its price, then two spaces
        // and 开通VIP, on the button.
        assertEquals("¥68  开通VIP", text(vip, R.id.openVip));
        vip.findViewById(R.id.vipLayout3).performClick();
        assertEquals("¥12  开通VIP", text(vip, R.id.openVip));
        vip.findViewById(R.id.vipLayout2).performClick();
        assertEquals("¥38  开通VIP", text(vip, R.id.openVip));

        // No order is marked paid, so the purchase ends in 订单未支付, the text AccountServer's
        // updateVip and unified order give for an unpaid order, and the user stays non-VIP.
        vip.findViewById(R.id.openVip).performClick();
        TestSupport.until(() -> TestSupport.dialogText().equals("订单未支付"));
        assertFalse(UserManager.getInstance().isVip());
        assertFalse(vip.isFinishing());
    }

    @Test
    public void failedPriceLoadOffersRetryWhichLoadsAgain() throws Exception {
        accounts.server.stop(); // held until now, so no other run's stand-in answers on the port
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        TestSupport.until(() -> TestSupport.dialogText().contains("会员数据加载失败"));
        // The new server goes into the rule's field before 重试 is clicked, so the second load finds
        // a server to answer it.
        accounts.server = TestSupport.startServer(false);
        TestSupport.clickDialogText("重试");
        TestSupport.until(() -> text(vip, R.id.openVip).equals("¥68  开通VIP"));
    }

    @Test
    public void aVipUserIsToldSo() throws Exception {
        TestSupport.signUp("vipuser02", "secret1");
        UserManager.getInstance().getUser().setIsVip(1);
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        TestSupport.until(() -> text(vip, R.id.price1).equals("¥68"));
        // The dialog is read at once, without until, so this refusal does not wait on a server
        // reply.
        vip.findViewById(R.id.openVip).performClick();
        assertEquals("您已经是会员了", TestSupport.dialogText());
    }

    private static String text(VipActivity vip, int id) {
        return ((TextView) vip.findViewById(id)).getText().toString();
    }
}
