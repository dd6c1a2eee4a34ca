package com.velrerio.ciq;

public final class R {
    public static final class anim {
        public static final int begin_anim=0x7f040000;
    }
    public static final class array {
        public static final int citys=0x7f050000;
    }
    public static final class attr {
        public static final int backgroundColor=0x7f010000;
        public static final int backgroundTransparent=0x7f010002;
        public static final int textColor=0x7f010001;
    }
    public static final class drawable {
        public static final int bar=0x7f020000;
        public static final int icon=0x7f020001;
        public static final int info_bg=0x7f020002;
        public static final int launcher_bg=0x7f020003;
        public static final int list_choice=0x7f020004;
        public static final int list_line=0x7f020005;
        public static final int logo320=0x7f020006;
        public static final int title_bg=0x7f020007;
    }
    public static final class id {
        public static final int adView=0x7f07000d;
        public static final int button1=0x7f07001e;
        public static final int car_fdj_title=0x7f07001c;
        public static final int car_no_title=0x7f07001a;
        public static final int car_space=0x7f070018;
        public static final int color=0x7f07000a;
        public static final int color1=0x7f070015;
        public static final int date=0x7f07000b;
        public static final int date1=0x7f070016;
        public static final int driver=0x7f070000;
        public static final int editText3=0x7f07001b;
        public static final int editText4=0x7f07001d;
        public static final int errorlist=0x7f07000e;
        public static final int errorstring=0x7f070002;
        public static final int info=0x7f070003;
        public static final int no=0x7f070008;
        public static final int no1=0x7f070013;
        public static final int spinner1=0x7f070019;
        public static final int state=0x7f07000c;
        public static final int state1=0x7f070017;
        public static final int style=0x7f070009;
        public static final int style1=0x7f070014;
        public static final int textView1=0x7f070001;
        public static final int textView2=0x7f070004;
        public static final int textView21=0x7f07000f;
        public static final int textView3=0x7f070005;
        public static final int textView31=0x7f070010;
        public static final int textView4=0x7f070006;
        public static final int textView41=0x7f070011;
        public static final int textView5=0x7f070007;
        public static final int textView51=0x7f070012;
    }
    public static final class layout {
        public static final int car_errorlist=0x7f030000;
        public static final int car_resoultlist=0x7f030001;
        public static final int launcher=0x7f030002;
        public static final int main=0x7f030003;
    }
    public static final class string {
        public static final int app_name=0x7f060001;
        public static final int car_color=0x7f06000a;
        public static final int car_endtime=0x7f06000b;
        public static final int car_fdj_no=0x7f060008;
        public static final int car_illegal=0x7f060006;
        public static final int car_no=0x7f060007;
        public static final int car_state=0x7f06000c;
        public static final int car_sytle=0x7f060009;
        public static final int driver_name=0x7f060003;
        public static final int driver_number=0x7f060004;
        public static final int driver_point=0x7f060002;
        public static final int hello=0x7f060000;
        public static final int search=0x7f060005;
    }
    public static final class styleable {
        public static final int[] net_youmi_android_AdView={
            0x7f010000, 0x7f010001, 0x7f010002
        };
        public static final int net_youmi_android_AdView_backgroundColor=0;
        public static final int net_youmi_android_AdView_backgroundTransparent=2;
        public static final int net_youmi_android_AdView_textColor=1;
    }
}
