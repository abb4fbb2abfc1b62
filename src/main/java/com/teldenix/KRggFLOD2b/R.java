package com.teldenix.KRggFLOD2b;

public final class R {
    public static final class attr {
    }
    public static final class bool {
        public static final int ga_autoActivityTracking=0x7f050000;
        public static final int ga_reportUncaughtExceptions=0x7f050001;
    }
    public static final class drawable {
        public static final int btn_no=0x7f020000;
        public static final int btn_yes=0x7f020001;
        public static final int chbox0=0x7f020002;
        public static final int chbox1=0x7f020003;
        public static final int g_i_01=0x7f020004;
        public static final int g_i_02=0x7f020005;
        public static final int g_i_03=0x7f020006;
        public static final int g_i_09=0x7f020007;
        public static final int g_i_10=0x7f020008;
        public static final int g_i_11=0x7f020009;
        public static final int giftbox=0x7f02000a;
        public static final int icon=0x7f02000b;
        public static final int icon_def=0x7f02000c;
        public static final int notice_3=0x7f02000d;
        public static final int notice_4=0x7f02000e;
        public static final int notice_8=0x7f02000f;
        public static final int ptn_ch=0x7f020010;
        public static final int win_nt=0x7f020011;
        public static final int win_pa=0x7f020012;
    }
    public static final class id {
        public static final int FrameLayout1=0x7f060018;
        /** -Notice */
        public static final int IB_NtCheck=0x7f06001c;
        public static final int IB_NtOk=0x7f06001a;
        /** Policy Window */
        public static final int IB_PaCheckBox=0x7f060012;
        public static final int IB_PaExit=0x7f060010;
        public static final int IB_PaOk=0x7f060011;
        public static final int IV_NtBack=0x7f060019;
        public static final int LinearLayout01=0x7f060016;
        public static final int PB_Banner=0x7f060003;
        public static final int PB_Nt=0x7f06001f;
        public static final int PB_Wv=0x7f06001e;
        public static final int Wv_Wv=0x7f06001d;
        public static final int WV_Banner=0x7f060002;
        public static final int WV_Nt=0x7f06001b;
        public static final int WV_Pa=0x7f060015;
        public static final int agreeLayout=0x7f060000;
        public static final int agreeText=0x7f060001;
        public static final int gift_btn_close=0x7f060004;
        public static final int gift_item_btn_ok=0x7f06000c;
        public static final int gift_item_img=0x7f060007;
        public static final int gift_item_txt_cnt=0x7f060009;
        public static final int gift_item_txt_message=0x7f06000b;
        public static final int gift_item_txt_name=0x7f060008;
        public static final int gift_listview=0x7f060006;
        public static final int gift_txt_message=0x7f060005;
        public static final int imageView1=0x7f06000f;
        public static final int lay_notifi=0x7f06000d;
        public static final int linearLayout1=0x7f06000a;
        public static final int tpb=0x7f060017;
        public static final int tpbmsg=0x7f060014;
        public static final int tpbtitle=0x7f060013;
        public static final int txt_nofi_message=0x7f06000e;
    }
    public static final class layout {
        /** 사용동의 서 */
        public static final int agreed_use=0x7f030000;
        public static final int banner=0x7f030001;
        public static final int gift=0x7f030002;
        public static final int gift_item=0x7f030003;
        public static final int main=0x7f030004;
        public static final int notifi=0x7f030005;
        /** 정책 확인 화면 */
        public static final int privacy=0x7f030006;
        public static final int tapjoybanner=0x7f030007;
        /** Load layout */
        public static final int textloading=0x7f030008;
        /** 사용자 정의 Notice */
        public static final int textnotice=0x7f030009;
        public static final int webview=0x7f03000a;
        public static final int webviewnotice=0x7f03000b;
    }
    public static final class string {
        public static final int AnalyicstReal=0x7f040017;
        public static final int Analyicsttest=0x7f040016;
        public static final int AvailableAge=0x7f040002;
        public static final int GCMReal=0x7f040013;
        public static final int GCMtest=0x7f040012;
        public static final int LanguageEncoding=0x7f04001e;
        public static final int PostReal=0x7f040019;
        public static final int Posttest=0x7f040018;
        public static final int SessionReal=0x7f04001d;
        public static final int Sessiontest=0x7f04001c;
        public static final int UserReal=0x7f04001b;
        public static final int UserSessionReal=0x7f040015;
        public static final int UserSessiontest=0x7f040014;
        public static final int Usertest=0x7f04001a;
        public static final int agree_confirm=0x7f040062;
        public static final int agree_cotent=0x7f040064;
        public static final int agree_title=0x7f040061;
        public static final int allow=0x7f04005b;
        public static final int already_registered=0x7f040048;
        public static final int app_name=0x7f040000;
        public static final int app_name_nomarket=0x7f040001;
        public static final int application_error=0x7f04005c;
        public static final int arm=0x7f040004;
        public static final int buy_button=0x7f04005f;
        public static final int check_license=0x7f040058;
        public static final int check_market=0x7f040007;
        public static final int checking_license=0x7f040059;
        public static final int commentgiftmsg=0x7f040032;
        public static final int commentmsg=0x7f040031;
        public static final int commenttitle=0x7f040030;
        public static final int confirm=0x7f040063;
        public static final int dont_allow=0x7f04005a;
        public static final int error_config=0x7f040047;
        public static final int ga_trackingId=0x7f040005;
        /** Game Config Code(Client) */
        public static final int game_ip=0x7f040008;
        public static final int game_port=0x7f040009;
        public static final int gcm_deleted=0x7f04004e;
        public static final int gcm_error=0x7f04004c;
        public static final int gcm_message=0x7f04004b;
        public static final int gcm_recoverable_error=0x7f04004d;
        public static final int gcm_registered=0x7f040049;
        public static final int gcm_unregistered=0x7f04004a;
        public static final int ggvender=0x7f040026;
        /** gift List Loading Message */
        public static final int giftListPBmsg=0x7f04000d;
        /** gift List Loading Title */
        public static final int giftListPBtitle=0x7f04000c;
        /** gift Loading Message */
        public static final int giftPBmsg=0x7f04000b;
        /** gift Loading Title */
        public static final int giftPBtitle=0x7f04000a;
        public static final int google=0x7f040022;
        public static final int kakaomsg1=0x7f04002e;
        public static final int kakaomsg2=0x7f04002f;
        public static final int kt=0x7f040020;
        public static final int ktvender=0x7f040024;
        public static final int lapt_phone_number_1=0x7f040027;
        public static final int lapt_phone_number_2=0x7f040028;
        public static final int lapt_phone_number_3=0x7f040029;
        public static final int lapt_phone_number_4=0x7f04002a;
        public static final int lapt_phone_number_5=0x7f04002b;
        public static final int lapt_phone_number_6=0x7f04002c;
        public static final int lapt_phone_number_7=0x7f04002d;
        public static final int laptgid=0x7f040003;
        public static final int lg=0x7f040021;
        public static final int lgvender=0x7f040025;
        public static final int loadingmsg=0x7f040038;
        public static final int loadingmsg1=0x7f040039;
        public static final int loadingmsg10=0x7f040042;
        public static final int loadingmsg11=0x7f040043;
        public static final int loadingmsg12=0x7f040044;
        public static final int loadingmsg13=0x7f040045;
        public static final int loadingmsg14=0x7f040046;
        public static final int loadingmsg2=0x7f04003a;
        public static final int loadingmsg3=0x7f04003b;
        public static final int loadingmsg4=0x7f04003c;
        public static final int loadingmsg5=0x7f04003d;
        public static final int loadingmsg6=0x7f04003e;
        public static final int loadingmsg7=0x7f04003f;
        public static final int loadingmsg8=0x7f040040;
        public static final int loadingmsg9=0x7f040041;
        public static final int mdranking_id=0x7f040011;
        public static final int optionfileName=0x7f040035;
        public static final int options_clear=0x7f040056;
        public static final int options_exit=0x7f040057;
        /** Menu R.string : Main -> Option */
        public static final int options_register=0x7f040054;
        public static final int options_unregister=0x7f040055;
        /** /// //공통 적용 Setting */
        public static final int payType=0x7f040006;
        /** Permanency_other gift List Loading Message */
        public static final int permanencyPBmsg=0x7f04000f;
        /** Permanency_other gift List Loading Title */
        public static final int permanencyPBtitle=0x7f04000e;
        public static final int quit_button=0x7f040060;
        public static final int ranking_id=0x7f040010;
        public static final int savefileName1=0x7f040036;
        public static final int savefileName2=0x7f040037;
        public static final int savepathApp=0x7f040034;
        public static final int savepathTormeLia=0x7f040033;
        public static final int server_register_error=0x7f040052;
        public static final int server_registered=0x7f040050;
        public static final int server_registering=0x7f04004f;
        public static final int server_unregister_error=0x7f040053;
        public static final int server_unregistered=0x7f040051;
        public static final int sk=0x7f04001f;
        public static final int skvender=0x7f040023;
        public static final int unlicensed_dialog_body=0x7f04005e;
        public static final int unlicensed_dialog_title=0x7f04005d;
    }
}
