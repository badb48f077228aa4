/*
 * Shows pages of the shop site in a single WebView and intercepts some of its navigation. onCreate
 * takes the start URL from the "myurl" extra, but uses the shop home page when isShopUrl rejects
 * that URL. It then installs a client with four cases. Links containing userinfo.aspx open
 * UserInfo with an id taken from the cookies. Login links are replaced by a fixed page, quit links
 * end the process, and any other link loads in the same view.
 */
package com.dralarex;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This default is kept when the intent has no extras, because the exception inside the try
        // skips the assignment.
        String myUrl = "http://shop.example/";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        webView = findViewById(R.id.webView);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        try {
            myUrl = bundle.getString("myurl");
        } catch (Exception ignored) {
        }

        // A missing extra gives null here, and any URL off the shop host is replaced, so the first
        // page always comes from the shop host.
        if (myUrl == null || myUrl.equals("") || !isShopUrl(myUrl)) myUrl = "http://shop.example/";
        webView.loadUrl(myUrl);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("userinfo.aspx")) {

                    CookieManager cookieManager = CookieManager.getInstance();
                    String uid = "";
                    String cookies = cookieManager.getCookie(url);
                    // Scans the cookie's "name=value" pairs for the first name containing
                    // USERID_DL and keeps the text after its first '='. For "a=1; USERID_DL=42"
                    // uid becomes "42"; with no match it stays empty.
                    for (int i=0;cookies != null && i<cookies.split("\\;").length;i++){
                        if (cookies.split("\\;")[i].split("=")[0].contains("USERID_DL")) {
                            uid = cookies.split("\\;")[i].split("=", 2)[1];
                            break;
                        }
                    }
                    // Passes uid, possibly empty, to UserInfo and returns true so the WebView does
                    // not load the page itself.
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, UserInfo.class);
                    intent.putExtra("userid", uid);
                    startActivity(intent);
                    return true;
                }
                if (url.toLowerCase().contains("userlogin.aspx")) {
                    view.loadUrl("http://shop.example/yinsi.html");
                    return true;
                }
                if (url.contains("quitSystem")) {
                    Toast.makeText(MainActivity.this,"123456",Toast.LENGTH_LONG).show();
                    // Ends the whole process right after queuing the toast.
                    System.exit(0);
                    return false;
                }
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        WebSettings webSetting = webView.getSettings();
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);


        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view,int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    private static boolean isShopUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String shopHost = Uri.parse("http://shop.example/").getHost();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && shopHost.equalsIgnoreCase(uri.getHost());
    }
}
