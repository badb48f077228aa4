/*
 * Checks MainActivity under Robolectric: which URL its WebView first loads for a given "myurl"
 * extra, and how its WebViewClient answers links that are followed. start builds and sets up the
 * activity with an optional extra and returns its WebView. follow hands a link to the client that
 * MainActivity installed. Each test then reads the shadow's last loaded URL, the next started
 * activity or the latest toast.
 */
package com.dralarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static WebView start(String myUrl) {
        Intent intent = new Intent();
        // A null argument leaves the extra out entirely, unlike the empty string tested below,
        // which is put as an extra and still falls back to the home page.
        if (myUrl != null) intent.putExtra("myurl", myUrl);
        // setup() runs create, start and resume, so the first page load MainActivity issues has
        // already happened by the time get() returns.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        return activity.findViewById(R.id.webView);
    }

    /** Hands the link to the WebViewClient that MainActivity set, as the WebView does when a link is followed. */
    private static boolean follow(WebView webView, String url) {
        // The boolean is the client's answer: true means it handled the link itself rather than
        // letting the WebView load it.
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    @Test
    public void opensTheShopWithJavaScriptAndDomStorage() {
        WebView webView = start(null);
        assertEquals("http://shop.example/", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getDomStorageEnabled());
    }

    @Test
    public void opensTheGivenShopPageAndFallsBackToHomeForOthers() {
        assertEquals("https://shop.example/MyMoney.aspx",
                shadowOf(start("https://shop.example/MyMoney.aspx")).getLastLoadedUrl());
        // Only a URL on the shop's own host is loaded as given; another host, a javascript: URL
        // and an empty string all load the home page instead.
        assertEquals("http://shop.example/", shadowOf(start("http://evil.example/x.aspx")).getLastLoadedUrl());
        assertEquals("http://shop.example/", shadowOf(start("javascript:alert(1)")).getLastLoadedUrl());
        assertEquals("http://shop.example/", shadowOf(start("")).getLastLoadedUrl());
    }

    @Test
    public void followedLinkLoadsInTheSameWebView() {
        WebView webView = start(null);
        follow(webView, "http://shop.example/gouwuche.aspx");
        assertEquals("http://shop.example/gouwuche.aspx", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void loginLinkInAnyCaseLeadsToThePrivacyPage() {
        WebView webView = start(null);
        follow(webView, "http://shop.example/UserLogin.aspx");
        // The login page is never loaded; the client swaps in the shop's yinsi.html.
        assertEquals("http://shop.example/yinsi.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void accountLinkOpensUserInfoWithTheCookiesUserIdOrNoneWithoutCookies() {
        WebView webView = start(null);
        // The account link is handled by the app, not the WebView, and starts an activity; with no
        // cookies yet the userid extra is the empty string, not null.
        assertTrue(follow(webView, "http://shop.example/userinfo.aspx"));
        assertEquals("", shadowOf((MainActivity) webView.getContext()).getNextStartedActivity().getStringExtra("userid"));
        // Cookies are read when the link is followed, so setting them after start still counts;
        // the expected userid is the USERID_DL value, 42.
        CookieManager.getInstance().setCookie("http://shop.example/", "USERNAME=rex");
        CookieManager.getInstance().setCookie("http://shop.example/", "USERID_DL=42");
        assertTrue(follow(webView, "http://shop.example/userinfo.aspx"));
        Intent started = shadowOf((MainActivity) webView.getContext()).getNextStartedActivity();
        assertEquals(UserInfo.class.getName(), started.getComponent().getClassName());
        assertEquals("42", started.getStringExtra("userid"));
    }

    @Test
    @SuppressWarnings("removal")
    public void quitLinkShowsTheToastAndExits() {
        WebView webView = start(null);
        int[] status = {-1};
        // checkPermission accepts everything so that installing this manager and the rest of the
        // run go on unhindered; checkExit records the status and throws, which keeps System.exit
        // from ending the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }
        });
        try {
            // The SecurityException thrown by checkExit ends follow early and is swallowed;
            // finally removes the manager before any assertion, so later tests run without it.
            follow(webView, "http://shop.example/Default.aspx?action=quitSystem");
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(null);
        }
        // The status stays -1 if exit was never asked for, so 0 proves System.exit(0) was called,
        // and the toast was already shown before that call.
        assertEquals(0, status[0]);
        assertEquals("123456", ShadowToast.getTextOfLatestToast());
    }
}
