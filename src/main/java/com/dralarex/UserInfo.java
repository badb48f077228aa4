/*
 * Shows an account summary for the user id handed over by MainActivity, and links its tiles back
 * into the shop's web pages. onCreate binds the views and gives most clickable views a listener
 * that reopens MainActivity with a fixed shop URL in the "myurl" extra; two instead open an image
 * dialog through showPic. It then reads the "userid" extra and starts a worker thread running
 * networkTask. That task fetches the user's data with login and posts the reply to handler, which
 * fills the labels on the main thread. userid is shared by all three and must be set before the
 * thread starts.
 */
package com.dralarex;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class UserInfo extends AppCompatActivity {
    private RelativeLayout bottom_bar_1;
    private RelativeLayout bottom_bar_2;

    /**
     * Empty until onCreate copies the "userid" extra, and it stays empty when the intent carries
     * no extras.
     */
    public String userid = "";
    Dialog dia;
    private ImageView myLogo;
    public TextView myid;
    public TextView myDengJi;
    public TextView myNiCheng;
    public TextView tuiJianRen;
    public TextView fenHongGu;
    public TextView shezhi_top;
    public TextView myMoney;
    public TextView fuGouJiFen;
    public TextView zongMoney;
    public LinearLayout dingDanDiv;
    private RelativeLayout xiaoShouShiChang;
    private RelativeLayout dingDanGuanLi;
    private RelativeLayout zhuanShuErWeiMa;
    private RelativeLayout lianXiKeFu;
    private RelativeLayout kaiTongSheQun;
    private RelativeLayout sheZhi;
    private RelativeLayout guanZhuGongZhongHao;
    private RelativeLayout canYuChouJiang;
    private RelativeLayout duoZhangHao;
    private RelativeLayout sheQunFuWu;


    /**
     * Created with the no-argument constructor while the activity is constructed on the main
     * thread, so it uses the main looper and handleMessage may touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String str = msg.getData().getString("value");
            // Ids of one to five characters are shown offset by 100000, so "42" displays as
            // "100042"; longer ids are shown unchanged.
            if (userid.length() > 0 && userid.length() < 6)
                myid.setText(String.valueOf(100000+Integer.parseInt(userid)));
            else
                myid.setText(userid);
            // The reply is a '|'-separated record. With fewer than eight fields, as with the
            // exception text login returns on failure, every label except the id is left
            // untouched.
            String[] replyStr = str.split("\\|");
            if (replyStr.length < 8) return;
            // Field 0 goes to tuiJianRen, 1 to myDengJi, 2 to fenHongGu and 3 to myNiCheng. Fields
            // 4 and 5 go to myMoney and fuGouJiFen with a 元 suffix, 6 goes to zongMoney, and 7
            // controls sheQunFuWu.
            myDengJi.setText(replyStr[1]);
            myNiCheng.setText("昵称："+replyStr[3]);
            tuiJianRen.setText("推荐人："+replyStr[0]);
            fenHongGu.setText(replyStr[2]);
            myMoney.setText(replyStr[4]+"元");
            fuGouJiFen.setText(replyStr[5]+"元");
            zongMoney.setText("收入总计："+replyStr[6]);
            // A flag of exactly "0" hides the tile with INVISIBLE, which keeps its space in the
            // layout; any other value leaves the visibility the layout set.
            if (replyStr[7].equals("0")){
                sheQunFuWu.setVisibility(View.INVISIBLE);
            }
        }
    };
    /**
     * Runs on a separate thread because Android does not allow network I/O on the main thread. The
     * reply is wrapped in a Bundle under "value", the key handleMessage reads back.
     */
    Runnable networkTask = new Runnable() {
        @Override
        public void run() {
            Message msg;
            Bundle data = new Bundle();
            msg = new Message();
            data.putString("value", login(userid, "100"));
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);

        // Each navigation tile starts a new MainActivity with no intent flags, and MainActivity
        // loads the given URL only if it is on the shop host.
        bottom_bar_2 = findViewById(R.id.bottom_bar_2_btn);
        bottom_bar_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(UserInfo.this, MainActivity.class);
                intent.putExtra("myurl", "http://shop.example/gouwuche.aspx");
                startActivity(intent);
            }
        });

        bottom_bar_1 = findViewById(R.id.bottom_bar_1_btn);
        bottom_bar_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(UserInfo.this, MainActivity.class);
                intent.putExtra("myurl", "http://shop.example/");
                startActivity(intent);
            }
        });
        myLogo = findViewById(R.id.myLogo);
        myid = findViewById(R.id.myid);
        myDengJi = findViewById(R.id.myDengJi);
        // myNiCheng, tuiJianRen, shezhi_top and zongMoney are bound through the layout's generic
        // textView ids.
        myNiCheng = findViewById(R.id.textView3);
        tuiJianRen = findViewById(R.id.textView4);
        fenHongGu = findViewById(R.id.myFenHongGu);
        shezhi_top = findViewById(R.id.textView5);
        shezhi_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(UserInfo.this, MainActivity.class);
                intent.putExtra("myurl", "http://shop.example/SysSetMenu.aspx");
                startActivity(intent);
            }
        });
        myMoney = findViewById(R.id.myMoney);myMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(UserInfo.this, MainActivity.class);
                intent.putExtra("myurl", "http://shop.example/MyMoney.aspx");
                startActivity(intent);
            }
        });
        fuGouJiFen = findViewById(R.id.xiaoFeiJiFen);
        fuGouJiFen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(UserInfo.this, MainActivity.class);
                intent.putExtra("myurl", "http://shop.example/myFuGou.aspx");
                startActivity(intent);
            }
        });
        zongMoney = findViewById(R.id.textView9);
        // dingDanGuanLi, zhuanShuErWeiMa and duoZhangHao below open the same MyOrders page as this
        // order strip.
        dingDanDiv = findViewById(R.id.dingdan);
        dingDanDiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(UserInfo.this, MainActivity.class);
                intent.putExtra("myurl", "http://shop.example/MyOrders.aspx");
                startActivity(intent);
            }
        });
        xiaoShouShiChang = findViewById(R.id.xiaoShouShiChang);
        xiaoShouShiChang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(UserInfo.this, MainActivity.class);
                intent.putExtra("myurl", "http://shop.example/UserRelation2.aspx");
                startActivity(intent);
            }
        });
        dingDanGuanLi = findViewById(R.id.dingDanGuanLi);
        dingDanGuanLi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(UserInfo.this, MainActivity.class);
                intent.putExtra("myurl", "http://shop.example/MyOrders.aspx");
                startActivity(intent);
            }
        });
        zhuanShuErWeiMa = findViewById(R.id.zhuanShuErWeiMa);
        zhuanShuErWeiMa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(UserInfo.this, MainActivity.class);
                intent.putExtra("myurl", "http://shop.example/MyOrders.aspx");
                startActivity(intent);
            }
        });
        lianXiKeFu = findViewById(R.id.lianXiKeFu);
        lianXiKeFu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a drawable in a dialog instead of a page; guanZhuGongZhongHao below does
                // the same with another image.
                showPic(R.drawable.kefuweixin);
            }
        });
        kaiTongSheQun = findViewById(R.id.kaiTongSheQun);
        kaiTongSheQun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(UserInfo.this, MainActivity.class);
                intent.putExtra("myurl", "http://shop.example/GoodsInfo_old.aspx?fid=84");
                startActivity(intent);
            }
        });
        sheZhi = findViewById(R.id.sheZhi);
        sheZhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(UserInfo.this, MainActivity.class);
                intent.putExtra("myurl", "http://shop.example/SysSetMenu.aspx");
                startActivity(intent);
            }
        });
        guanZhuGongZhongHao = findViewById(R.id.guanZhuGongZhongHao);
        guanZhuGongZhongHao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPic(R.drawable.duolianejiaerweima);
            }
        });
        canYuChouJiang = findViewById(R.id.canYuChouJiang);
        canYuChouJiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(UserInfo.this, MainActivity.class);
                intent.putExtra("myurl", "http://shop.example/choujiang.aspx");
                startActivity(intent);
            }
        });
        duoZhangHao = findViewById(R.id.duoZhangHao);
        duoZhangHao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(UserInfo.this, MainActivity.class);
                intent.putExtra("myurl", "http://shop.example/MyOrders.aspx");
                startActivity(intent);
            }
        });
        sheQunFuWu = findViewById(R.id.sheQunFuWu);
        sheQunFuWu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(UserInfo.this, MainActivity.class);
                intent.putExtra("myurl", "http://shop.example/fuwuHome.aspx");
                startActivity(intent);
            }
        });
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // With no extras the bundle is null, and the caught exception leaves userid empty.
        try {
            userid = bundle.getString("userid");
        } catch (Exception ignored) {
        }
        // Started only after userid is read, since networkTask sends whatever userid holds when it
        // runs.
        new Thread(networkTask).start();
    }

    /**
     * Builds a new styled dialog on each call, keeping only the latest in dia, and sets the given
     * drawable as the background of its image view.
     */
    public void showPic(int src) {
        dia = new Dialog(this, R.style.edit_AlertDialog_style);
        dia.setContentView(R.layout.activity_start_dialog);
        ImageView img = dia.findViewById(R.id.start_img);
        img.setBackgroundResource(src);
        dia.show();//显示对话框
        dia.setCanceledOnTouchOutside(true);// 点击外部消失
        // The window attributes are read after show and reapplied with x at 0 and y at 20, which
        // shifts the dialog from its default position.
        WindowManager.LayoutParams lp = dia.getWindow()
                .getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 20; // 新位置Y坐标
        dia.onWindowAttributesChanged(lp);
    }

    /**
     * Sends a GET to HandleAjax.ashx with method getUserParam_dl and both arguments URL-encoded as
     * UTF-8, and returns the whole response body as one string. It is static and blocks, so
     * callers must run off the main thread.
     */
    public static String login(String userid, String ftype) {
        try {
            // Every Java platform must support UTF-8, so this catch is not reached in practice.
            userid = URLEncoder.encode(userid, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        try {
            ftype = URLEncoder.encode(ftype, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        String send = "method=getUserParam_dl&userid=" + userid + "&ftype=" + ftype;
        // For userid "a b" and ftype "100" the URL ends with "userid=a+b&ftype=100".
        String url = "http://shop.example/HandleAjax.ashx?" + send;
        HttpURLConnection urlConnection = null;
        InputStream in = null;
        try {
            //使用GET请求  URL+"?"+参数
            //创建URL对象
            URL dataUrl = new URL(url);
            //获取URL链接
            urlConnection = (HttpURLConnection) dataUrl.openConnection();
            //设置超时时间，6秒
            urlConnection.setConnectTimeout(6000);
            in = urlConnection.getInputStream();
            // Lines are joined with no separator, so a body of "a|b" followed by "c" becomes
            // "a|bc". The reader decodes with the platform default charset.
            String result = "";
            String line;
            //读取通过URL连接读取到的值
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
                //判断是否还有下一行
                while ((line = reader.readLine()) != null) {
                    if (result == null) {
                        result = line;
                    } else {
                        result += line;
                    }
                }
            }
            // Closes the stream and the connection on success; the catch below disconnects on
            // failure.
            in.close();
            urlConnection.disconnect();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            if (urlConnection != null) urlConnection.disconnect();
            // Returns the exception's text instead of throwing, so handleMessage receives it as if
            // it were a reply.
            return e.toString();
        }
    }
}
