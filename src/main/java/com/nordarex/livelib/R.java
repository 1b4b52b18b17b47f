package com.nordarex.livelib;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class style {
        public static final int AppBaseTheme=2131230731;
        public static final int AppTheme=2131230865;
        public static final int MyDialogStyleBottom=2131230932;
        public static final int SettingsActionBar=2131230935;
        public static final int SettingsTheme=2131230936;
    }
    public static final class string {
        public static final int about_yz=2131099688;
        public static final int action_settings=2131099689;
        public static final int app_name=2131099690;
        public static final int hello_world=2131099752;
        public static final int live_setup=2131099766;
        public static final int my_live=2131099775;
        public static final int set_my_live_name=2131099930;
        public static final int set_next=2131099931;
        public static final int setup_light=2131099939;
        public static final int setup_live_name=2131099940;
        public static final int setup_live_resolutions=2131099941;
        public static final int setup_no_voice=2131099942;
        public static final int setup_suggest_wife=2131099943;
        public static final int share_friend=2131099944;
        public static final int share_live=2131099945;
        public static final int share_make_sure=2131099946;
        public static final int share_my_live=2131099947;
        public static final int share_qq=2131099948;
        public static final int share_sms=2131099949;
        public static final int share_weixin=2131099950;
        public static final int wx_notInstall=2131100028;
    }
    public static final class menu {
        public static final int main=2131558400;
    }
    public static final class layout {
        public static final int live_main=2130903416;
        public static final int live_name_set=2130903417;
        public static final int live_setup=2130903418;
    }
    public static final class id {
        public static final int action_settings=2131429036;
        public static final int btnCloseVoice=2131428710;
        public static final int btnStartCapture=2131427658;
        public static final int btnSwitch=2131427664;
        public static final int btnlight=2131428709;
        public static final int camera_surfaceview=2131427651;
        public static final int live_cancle=2131427665;
        public static final int live_contains_live=2131427659;
        public static final int live_living=2131427661;
        public static final int live_name_edit_set=2131428713;
        public static final int live_name_set_ll=2131428712;
        public static final int live_name_set_parent=2131428711;
        public static final int live_name_set_sure=2131428714;
        public static final int live_red=2131427660;
        public static final int setpup_back=2131428715;
        public static final int setup_current_resolution=2131428716;
        public static final int setup_live_light=2131428720;
        public static final int setup_live_name=2131428718;
        public static final int setup_live_resolutions=2131428717;
        public static final int setup_live_voice=2131428721;
        public static final int setup_set_live_name=2131428722;
        public static final int setup_show_live_title=2131428719;
    }
    public static final class drawable {
        public static final int about_player_dilg_pop=2130837581;
        public static final int back=2130837596;
        public static final int box_live_share_rl_normal=2130837644;
        public static final int box_live_share_rl_pressed=2130837645;
        public static final int box_middle_bg_xml=2130837646;
        public static final int ic_launcher=2130837841;
        public static final int lighoff=2130837943;
        public static final int light=2130837944;
        public static final int live_btn_cancle=2130837946;
        public static final int live_btn_setup=2130837947;
        public static final int live_btn_share=2130837948;
        public static final int live_btn_start=2130837949;
        public static final int live_btn_switch=2130837950;
        public static final int live_cancle=2130837951;
        public static final int live_cancle_pressed=2130837952;
        public static final int live_point=2130837954;
        public static final int live_setup=2130837955;
        public static final int live_setup_pressed=2130837956;
        public static final int live_share=2130837957;
        public static final int live_share_pressed=2130837958;
        public static final int live_share_rl_bg=2130837959;
        public static final int live_switch=2130837960;
        public static final int live_switch_pressed=2130837961;
        public static final int liveing=2130837962;
        public static final int more=2130838029;
        public static final int setup_backgroud_bottom=2130838177;
        public static final int setup_backgroud_single=2130838178;
        public static final int setup_backgroud_top=2130838179;
        public static final int share_friend=2130838200;
        public static final int share_make_sure=2130838201;
        public static final int share_make_sure_normal=2130838202;
        public static final int share_make_sure_pressed=2130838203;
        public static final int share_message=2130838204;
        public static final int share_qq=2130838205;
        public static final int share_weixin=2130838209;
        public static final int startlive_ing=2130838212;
        public static final int startlive_normal=2130838213;
        public static final int startlive_prepared=2130838214;
        public static final int title_backgroud=2130838241;
        public static final int volume=2130838416;
        public static final int volumeoff=2130838417;
        public static final int wswy=2130838429;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=2131165203;
        public static final int activity_vertical_margin=2131165259;
    }
    public static final class color {
        public static final int Blue=2131361792;
        public static final int Buttuon_Blue=2131361793;
        public static final int Crimson=2131361794;
        public static final int Cyan=2131361795;
        public static final int DarkSlateBlue=2131361796;
        public static final int GhostWhite=2131361797;
        public static final int Grey=2131361798;
        public static final int LightGrey=2131361799;
        public static final int Magenta=2131361800;
        public static final int RoyalBlue=2131361801;
        public static final int SaddleBrown_color=2131361802;
        public static final int _white_charactor_color=2131361803;
        public static final int background=2131361810;
        public static final int black_50=2131361822;
        public static final int color_backgroud=2131361835;
        public static final int color_progress=2131361837;
        public static final int color_second_progress=2131361838;
        public static final int control_back=2131361852;
        public static final int control_writeback=2131361853;
        public static final int half_color=2131361864;
        public static final int half_transparent=2131361865;
        public static final int light_white=2131361871;
        public static final int mylistview_item=2131361884;
        public static final int no_color=2131361885;
        public static final int red_charactor_show=2131362000;
        public static final int seekbarInt_cl=2131362008;
        public static final int seekbar_cl=2131362009;
        public static final int time_battery_color=2131362014;
        public static final int trans_black=2131362016;
        public static final int transparent_color=2131362018;
        public static final int white_230=2131362039;
        public static final int white_244=2131362040;
        public static final int white_content=2131362048;
    }
}
