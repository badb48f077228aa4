package com.dralarex;

public final class R {

    public static final class color {
        public static final int black = 2131034145;
        public static final int purple_200 = 2131034302;
        public static final int purple_500 = 2131034303;
        public static final int purple_700 = 2131034304;
        public static final int teal_200 = 2131034318;
        public static final int teal_700 = 2131034319;
        public static final int white = 2131034324;

        private color() {
        }
    }

    public static final class drawable {
        public static final int botoom_bar_1 = 2131165272;
        public static final int botoom_bar_2 = 2131165273;
        public static final int botoom_bar_3 = 2131165274;
        public static final int dianzhangzhuanqu = 2131165288;
        public static final int duolianejiaerweima = 2131165289;
        public static final int ejialogo = 2131165290;
        public static final int ic_launcher_background = 2131165293;
        public static final int ic_launcher_foreground = 2131165294;
        public static final int icon_qr = 2131165299;
        public static final int kaitongshequn = 2131165300;
        public static final int kefuweixin = 2131165301;
        public static final int lianxiren = 2131165302;
        public static final int userinfo_header_bg = 2131165339;
        public static final int weicang_menu_buhuo = 2131165340;
        public static final int weicang_menu_huancun = 2131165341;
        public static final int weicang_menu_kefu = 2131165342;
        public static final int weicang_menu_order = 2131165343;
        public static final int weixin_none = 2131165344;
        public static final int xiaoshoushichang = 2131165345;

        private drawable() {
        }
    }

    public static final class id {
        public static final int bottom_bar = 2131230807;
        public static final int bottom_bar_1_btn = 2131230808;
        public static final int bottom_bar_2_btn = 2131230809;
        public static final int bottom_bar_3_btn = 2131230810;
        public static final int bottom_bar_image_1 = 2131230811;
        public static final int bottom_bar_image_2 = 2131230812;
        public static final int bottom_bar_image_3 = 2131230813;
        public static final int bottom_bar_text_1 = 2131230814;
        public static final int bottom_bar_text_2 = 2131230815;
        public static final int bottom_bar_text_3 = 2131230816;
        public static final int canYuChouJiang = 2131230820;
        public static final int dingDanGuanLi = 2131230866;
        public static final int dingdan = 2131230867;
        public static final int duoZhangHao = 2131230880;
        public static final int fl_container = 2131230900;
        public static final int guanZhuGongZhongHao = 2131230913;
        public static final int kaiTongSheQun = 2131230933;
        public static final int lianXiKeFu = 2131230938;
        public static final int main_body = 2131230944;
        public static final int main_body_bar = 2131230945;
        public static final int myDengJi = 2131231000;
        public static final int myFenHongGu = 2131231001;
        public static final int myLogo = 2131231002;
        public static final int myMoney = 2131231003;
        public static final int myid = 2131231004;
        public static final int qianbao = 2131231037;
        public static final int scrollview = 2131231058;
        public static final int sheQunFuWu = 2131231072;
        public static final int sheZhi = 2131231073;
        public static final int start_img = 2131231100;
        public static final int textView3 = 2131231132;
        public static final int textView4 = 2131231133;
        public static final int textView5 = 2131231134;
        public static final int textView6 = 2131231135;
        public static final int textView7 = 2131231136;
        public static final int textView8 = 2131231137;
        public static final int textView9 = 2131231138;
        public static final int webView = 2131231175;
        public static final int xiaoFeiJiFen = 2131231180;
        public static final int xiaoShouShiChang = 2131231181;
        public static final int zhuanShuErWeiMa = 2131231183;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_main = 2131427356;
        public static final int activity_start_dialog = 2131427357;
        public static final int activity_user_info = 2131427358;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131492864;
        public static final int ic_launcher_round = 2131492865;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_name = 2131623963;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_DralaRex = 2131689889;
        public static final int edit_AlertDialog_style = 2131690194;

        private style() {
        }
    }

    private R() {
    }
}
