/*
 * The single test runs a scripted session. ShopServer is started first so the app's requests reach
 * it. The optional steps then apply in a fixed order: launch, cookie, link, tap. Each step moves
 * on to whatever activity the app started. launch and next carry the current activity forward, and
 * launch waits when that activity is UserInfo. The final screen is printed by a tree walk and
 * rendered to a PNG.
 */
package com.dralarex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import shop.ShopServer;

/**
 * Starts the app with Robolectric as its Android host and the shop stand-in (stubs/) as the shop server; no test,
 * `mvn test` alone doesn't run it. The README gives the command: -Dmyurl is MainActivity's extra, -Dcookie is set
 * for shop.example, -Dlink is followed in the WebView and -Dtap taps a view by its id name, each starting the
 * activity that the app then asks for. It prints the page or screen reached and writes it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        ShopServer.start();
        // The package manager's intent names the app's launcher activity; launch later reads the
        // class to build from its component.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.dralarex");
        if (System.getProperty("myurl") != null) intent.putExtra("myurl", System.getProperty("myurl"));
        Activity activity = launch(intent);
        // The cookie goes in after launch but before the link, so a link handler that reads
        // cookies sees it.
        if (System.getProperty("cookie") != null) {
            CookieManager.getInstance().setCookie("http://shop.example/", System.getProperty("cookie"));
        }
        if (System.getProperty("link") != null) {
            WebView webView = activity.findViewById(R.id.webView);
            shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, System.getProperty("link"));
            // If the link started no activity, next keeps the current one.
            activity = next(activity);
        }
        if (System.getProperty("tap") != null) {
            // The tap value must name an id in the app's resources; otherwise getIdentifier
            // returns 0 and findViewById gives null.
            activity.findViewById(activity.getResources().getIdentifier(System.getProperty("tap"), "id",
                    activity.getPackageName())).performClick();
            activity = next(activity);
        }
        // Running queued main-thread work first lets a dialog opened by the tap show and lets
        // layout settle before the capture.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean dialogOpen = dialog != null && dialog.isShowing();
        // A showing dialog lives in its own window, so its decor view, not the activity's, is the
        // one captured.
        View screen = (dialogOpen ? dialog.getWindow() : activity.getWindow()).getDecorView();
        System.out.println("Screen: " + activity.getLocalClassName() + (dialogOpen ? ", dialog open" : ""));
        print(screen);
        // NATIVE graphics mode on the class makes draw actually paint pixels into this bitmap; the
        // target directory must already exist, as FileOutputStream does not create it.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Written: target/screen.png");
    }

    private static Activity launch(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        // For UserInfo, waits up to 200 rounds of 50 ms, 10 seconds in all, for myid to be filled,
        // idling the main looper each round so the posted reply gets applied; if it never fills,
        // the activity is returned as it is.
        for (int i = 0; i < 200 && activity instanceof UserInfo && ((UserInfo) activity).myid.length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static Activity next(Activity activity) throws Exception {
        // getNextStartedActivity consumes the recorded intent, so each started activity is
        // followed once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? activity : launch(intent);
    }

    private static void print(View view) {
        // An invisible or gone view hides its whole subtree, so the walk stops here.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof WebView) System.out.println("Page: " + shadowOf((WebView) view).getLastLoadedUrl());
        // Buttons and other TextView subclasses print their text too; children are visited
        // depth-first in index order.
        if (view instanceof TextView) System.out.println("  " + ((TextView) view).getText());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
