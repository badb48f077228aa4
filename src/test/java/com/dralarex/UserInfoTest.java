/*
 * Drives UserInfo against ShopServer, which @BeforeClass starts once and which answers the
 * screen's account request through the JVM's HTTP proxy settings. start launches the screen with a
 * userid extra and polls until myid shows text, so each test sees the reply applied. Tests then
 * read the filled fields, the intents that clicks start, or the contact dialog. One test points
 * the proxy at a closed port to check the unreachable case, then restores it.
 */
package com.dralarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;

import shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    @BeforeClass
    public static void startShop() throws Exception {
        // ShopServer.start sets http.proxyHost and http.proxyPort for the whole JVM, so every
        // later request to the shop host goes to it; the unreachable test saves and restores this
        // port.
        ShopServer.start();
    }

    /** Starts UserInfo as MainActivity does and waits for the shop's reply to fill the screen. */
    private static UserInfo start(String userid) throws InterruptedException {
        UserInfo activity = Robolectric.buildActivity(UserInfo.class,
                new Intent().putExtra("userid", userid)).setup().get();
        // Polls at most 200 times at 50 ms each; if myid is still empty after that, no reply
        // filled it, which is why the empty-id case doesn't use this helper.
        for (int i = 0; i < 200 && activity.myid.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static String text(UserInfo activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheAccountFiguresFromTheShop() throws Exception {
        UserInfo activity = start("42");
        // A short id is shown padded, with 42 shown as 100042, while the seven-digit 1234567 below
        // is shown unchanged.
        assertEquals("100042", text(activity, R.id.myid));
        assertEquals("VIP", text(activity, R.id.myDengJi));
        assertEquals("昵称：rex", text(activity, R.id.textView3));
        assertEquals("推荐人：7", text(activity, R.id.textView4));
        assertEquals("3", text(activity, R.id.myFenHongGu));
        assertEquals("120.50元", text(activity, R.id.myMoney));
        assertEquals("36.00元", text(activity, R.id.xiaoFeiJiFen));
        assertEquals("收入总计：980.00", text(activity, R.id.textView9));
        // The reply's last field, the flag, decides community-service visibility: for user 42 the
        // view shows, while for 1234567 a flag of 0 makes it INVISIBLE.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sheQunFuWu).getVisibility());
    }

    @Test
    public void longIdShowsAsItIsAndFlagZeroHidesCommunityService() throws Exception {
        UserInfo activity = start("1234567");
        assertEquals("1234567", text(activity, R.id.myid));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.sheQunFuWu).getVisibility());
    }

    @Test
    public void emptyIdOrAShortReplyLeavesTheFiguresUnfilled() throws Exception {
        // With an empty id myid never fills, so polling would only time out; building the activity
        // without start avoids that wait.
        UserInfo empty = Robolectric.buildActivity(UserInfo.class, new Intent().putExtra("userid", "")).setup().get();
        empty.networkTask.run(); // the screen's own fetch, run here so that its reply is surely handled below
        // Idling delivers whatever the run posted to the main thread before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(empty, R.id.myid));
        UserInfo activity = start("5");
        // User 5 still gets myid filled from the id, but a reply too short to fill the figures
        // leaves them, here the level, empty.
        assertEquals("100005", text(activity, R.id.myid));
        assertEquals("", text(activity, R.id.myDengJi));
    }

    @Test
    public void shopOutOfReachGivesTheExceptionAndLeavesTheFiguresUnfilled() throws Exception {
        String shopPort = System.getProperty("http.proxyPort");
        // Binding port 0 gets a free port, and closing the socket at once leaves nothing listening
        // there, so proxied connections are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
        }
        try {
            // login reports a failure as the exception's text rather than throwing, so the check
            // is on its prefix.
            assertTrue(UserInfo.login("42", "100").startsWith("java.net.ConnectException"));
            // The screen's own request fails the same way and leaves the level empty.
            assertEquals("", text(start("42"), R.id.myDengJi));
        } finally {
            // Restored in finally so later tests reach the shop again; shopPort holds the value
            // set by the @BeforeClass start.
            System.setProperty("http.proxyPort", shopPort);
        }
    }

    @Test
    public void entriesOpenTheirShopPages() throws Exception {
        UserInfo activity = start("42");
        // Each pair is a view id and the path expected after the shop's root URL in the myurl
        // extra; an empty path means the home page, and several views share one page.
        Object[][] entries = {
                {R.id.bottom_bar_1_btn, ""}, {R.id.bottom_bar_2_btn, "gouwuche.aspx"},
                {R.id.textView5, "SysSetMenu.aspx"}, {R.id.sheZhi, "SysSetMenu.aspx"},
                {R.id.myMoney, "MyMoney.aspx"}, {R.id.xiaoFeiJiFen, "myFuGou.aspx"},
                {R.id.dingdan, "MyOrders.aspx"}, {R.id.dingDanGuanLi, "MyOrders.aspx"},
                {R.id.zhuanShuErWeiMa, "MyOrders.aspx"}, {R.id.duoZhangHao, "MyOrders.aspx"},
                {R.id.xiaoShouShiChang, "UserRelation2.aspx"}, {R.id.kaiTongSheQun, "GoodsInfo_old.aspx?fid=84"},
                {R.id.canYuChouJiang, "choujiang.aspx"}, {R.id.sheQunFuWu, "fuwuHome.aspx"}};
        for (Object[] entry : entries) {
            // performClick returns true only when a click listener is set, so this also proves
            // that each view is wired.
            assertTrue(activity.findViewById((Integer) entry[0]).performClick());
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("http://shop.example/" + entry[1], started.getStringExtra("myurl"));
        }
    }

    @Test
    public void contactEntryShowsTheQrPictureInADialog() throws Exception {
        UserInfo activity = start("42");
        activity.findViewById(R.id.lianXiKeFu).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog must close on a touch outside it, and its image's background must come from
        // the kefuweixin drawable.
        assertTrue(shadowOf(dialog).isCancelableOnTouchOutside());
        ImageView picture = dialog.findViewById(R.id.start_img);
        assertEquals(R.drawable.kefuweixin, shadowOf(picture.getBackground()).getCreatedFromResId());
    }
}
