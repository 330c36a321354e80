package com.cytavio.x2;

public final class R {
    public static final class anim {
        public static final int loading_rotate=0x7f040000;
        public static final int page_right=0x7f040001;
        public static final int rotate_loading=0x7f040002;
        public static final int slide_in_right=0x7f040003;
        public static final int slide_out_right=0x7f040004;
    }
    public static final class array {
        public static final int marriage_state=0x7f080000;
        public static final int menu_item_bgs=0x7f080001;
        public static final int other_contacts_relationship=0x7f080002;
        public static final int relatives=0x7f080003;
    }
    public static final class attr {
        public static final int ScrollDirection=0x7f010030;
        public static final int ScrollMode=0x7f01002f;
        public static final int above_wave_color=0x7f010029;
        public static final int background_color=0x7f01000a;
        public static final int blockFillColor=0x7f010027;
        public static final int blow_wave_color=0x7f01002a;
        public static final int border=0x7f01000c;
        public static final int borderColor=0x7f010000;
        public static final int borderRadius=0x7f010018;
        public static final int borderWidth=0x7f010001;
        public static final int circle_color=0x7f010012;
        public static final int circle_width=0x7f010011;
        public static final int civ_border_color=0x7f01000e;
        public static final int civ_border_overlay=0x7f01000f;
        public static final int civ_border_width=0x7f01000d;
        public static final int civ_fill_color=0x7f010010;
        public static final int left_btn_bg=0x7f010005;
        public static final int max=0x7f010020;
        public static final int max_time=0x7f010013;
        public static final int passwordColor=0x7f01001a;
        public static final int passwordLength=0x7f010002;
        public static final int passwordRadius=0x7f010003;
        public static final int passwordSpace=0x7f010026;
        public static final int passwordWidth=0x7f010019;
        public static final int progress=0x7f01002b;
        public static final int radius=0x7f010025;
        public static final int redus_color=0x7f010016;
        public static final int right_btn_bg=0x7f010006;
        public static final int roundColor=0x7f01001b;
        public static final int roundProgressColor=0x7f01001c;
        public static final int roundWidth=0x7f01001d;
        public static final int show_bottom_line=0x7f01000b;
        public static final int show_left_btn=0x7f010007;
        public static final int show_right_btn=0x7f010008;
        public static final int src=0x7f010024;
        public static final int stroke_corner_degree=0x7f010023;
        public static final int style=0x7f010022;
        public static final int textColor=0x7f01001e;
        public static final int textIsDisplayable=0x7f010021;
        public static final int textSize=0x7f01001f;
        public static final int text_color=0x7f010015;
        public static final int text_redus=0x7f010017;
        public static final int text_size=0x7f010014;
        public static final int title=0x7f010004;
        public static final int title_color=0x7f010009;
        public static final int waveViewStyle=0x7f010028;
        public static final int wave_height=0x7f01002d;
        public static final int wave_hz=0x7f01002e;
        public static final int wave_length=0x7f01002c;
    }
    public static final class color {
        public static final int actionsheet_blue=0x7f090000;
        public static final int activity_bg=0x7f090001;
        public static final int alertdialog_line=0x7f090002;
        public static final int base_info_hint=0x7f090003;
        public static final int base_info_important_hint=0x7f090004;
        public static final int base_info_label_section=0x7f090005;
        public static final int bg_btn_default=0x7f090006;
        public static final int bg_btn_pressed=0x7f090007;
        public static final int bg_entire=0x7f090008;
        public static final int bg_popup_authenticating=0x7f090009;
        public static final int bg_spinner_popup=0x7f09000a;
        public static final int bg_translucent=0x7f09000b;
        public static final int black=0x7f09000c;
        public static final int blue=0x7f09000d;
        public static final int brown=0x7f09000e;
        public static final int btn_blue=0x7f09000f;
        public static final int btn_orange=0x7f090010;
        public static final int btn_press_gray=0x7f090011;
        public static final int color_item_activities_duration_time=0x7f090012;
        public static final int dark_orange=0x7f090013;
        public static final int dialog_btn_text=0x7f090014;
        public static final int disable_gray=0x7f090015;
        public static final int gray=0x7f090016;
        public static final int gray_text=0x7f090017;
        public static final int half_translucent=0x7f090018;
        public static final int indigo=0x7f090019;
        public static final int input_hint_text=0x7f09001a;
        public static final int instalment_create_orange_border=0x7f09001b;
        public static final int lightGray=0x7f09001c;
        public static final int light_dark=0x7f09001d;
        public static final int light_gray=0x7f09001e;
        public static final int light_translucent=0x7f09001f;
        public static final int link=0x7f090020;
        public static final int link_press=0x7f090021;
        public static final int main_action_bar_bg=0x7f090022;
        public static final int main_ad_bg=0x7f090023;
        public static final int main_color=0x7f090024;
        public static final int main_color_focused=0x7f090025;
        public static final int masking=0x7f090026;
        public static final int menu_press=0x7f090027;
        public static final int net_btn_green=0x7f090028;
        public static final int possible_result_points=0x7f090029;
        public static final int progress_bg=0x7f09002a;
        public static final int red=0x7f09002b;
        public static final int selector_color_dialog_text_stroke=0x7f090042;
        public static final int selector_color_text_hongbao=0x7f090043;
        public static final int selector_color_text_me_bank_card=0x7f090044;
        public static final int selector_color_text_verify_face=0x7f090045;
        public static final int text_blue=0x7f09002c;
        public static final int text_color=0x7f09002d;
        public static final int text_dark=0x7f09002e;
        public static final int text_green=0x7f09002f;
        public static final int text_important=0x7f090030;
        public static final int text_normal=0x7f090031;
        public static final int text_protocol=0x7f090032;
        public static final int text_purple=0x7f090033;
        public static final int text_red=0x7f090034;
        public static final int text_version_update_content=0x7f090035;
        public static final int theme_blue=0x7f090036;
        public static final int theme_dark_blue=0x7f090037;
        public static final int theme_orange=0x7f090038;
        public static final int theme_orange_dark=0x7f090039;
        public static final int theme_orange_trans=0x7f09003a;
        public static final int theme_red=0x7f09003b;
        public static final int tips_text=0x7f09003c;
        public static final int translucent=0x7f09003d;
        public static final int viewfinder_frame=0x7f09003e;
        public static final int viewfinder_frame_corner=0x7f09003f;
        public static final int viewfinder_mask=0x7f090040;
        public static final int white=0x7f090041;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
        public static final int dp_0_5=0x7f070002;
        public static final int dp_1=0x7f070003;
        public static final int dp_10=0x7f070005;
        public static final int dp_100=0x7f070006;
        public static final int dp_102=0x7f070007;
        public static final int dp_103=0x7f070008;
        public static final int dp_11=0x7f070009;
        public static final int dp_110=0x7f07000a;
        public static final int dp_112=0x7f07000b;
        public static final int dp_114=0x7f07000c;
        public static final int dp_115=0x7f07000d;
        public static final int dp_117=0x7f07000e;
        public static final int dp_118=0x7f07000f;
        public static final int dp_12=0x7f070010;
        public static final int dp_120=0x7f070011;
        public static final int dp_122=0x7f070012;
        public static final int dp_124=0x7f070013;
        public static final int dp_13=0x7f070014;
        public static final int dp_130=0x7f070015;
        public static final int dp_136=0x7f070016;
        public static final int dp_14=0x7f070017;
        public static final int dp_140=0x7f070018;
        public static final int dp_143=0x7f070019;
        public static final int dp_145=0x7f07001a;
        public static final int dp_15=0x7f07001b;
        public static final int dp_150=0x7f07001c;
        public static final int dp_16=0x7f07001d;
        public static final int dp_160=0x7f07001e;
        public static final int dp_163=0x7f07001f;
        public static final int dp_165=0x7f070020;
        public static final int dp_17=0x7f070021;
        public static final int dp_170=0x7f070022;
        public static final int dp_18=0x7f070023;
        public static final int dp_180=0x7f070024;
        public static final int dp_188=0x7f070025;
        public static final int dp_19=0x7f070026;
        public static final int dp_190=0x7f070027;
        public static final int dp_195=0x7f070028;
        public static final int dp_1_5=0x7f070004;
        public static final int dp_2=0x7f070029;
        public static final int dp_20=0x7f07002b;
        public static final int dp_200=0x7f07002c;
        public static final int dp_205=0x7f07002d;
        public static final int dp_208=0x7f07002e;
        public static final int dp_21=0x7f07002f;
        public static final int dp_214=0x7f070030;
        public static final int dp_22=0x7f070031;
        public static final int dp_220=0x7f070033;
        public static final int dp_22_5=0x7f070032;
        public static final int dp_23=0x7f070034;
        public static final int dp_230=0x7f070035;
        public static final int dp_24=0x7f070036;
        public static final int dp_240=0x7f070037;
        public static final int dp_245=0x7f070038;
        public static final int dp_25=0x7f070039;
        public static final int dp_26=0x7f07003a;
        public static final int dp_267=0x7f07003b;
        public static final int dp_27=0x7f07003c;
        public static final int dp_270=0x7f07003d;
        public static final int dp_275=0x7f07003e;
        public static final int dp_28=0x7f07003f;
        public static final int dp_280=0x7f070040;
        public static final int dp_29=0x7f070041;
        public static final int dp_294=0x7f070042;
        public static final int dp_2_=0x7f070043;
        public static final int dp_2_5=0x7f07002a;
        public static final int dp_3=0x7f070044;
        public static final int dp_30=0x7f070045;
        public static final int dp_300=0x7f070046;
        public static final int dp_31=0x7f070047;
        public static final int dp_314=0x7f070048;
        public static final int dp_32=0x7f070049;
        public static final int dp_320=0x7f07004a;
        public static final int dp_325=0x7f07004b;
        public static final int dp_33=0x7f07004c;
        public static final int dp_34=0x7f07004d;
        public static final int dp_35=0x7f07004e;
        public static final int dp_36=0x7f07004f;
        public static final int dp_37=0x7f070050;
        public static final int dp_38=0x7f070051;
        public static final int dp_39=0x7f070052;
        public static final int dp_4=0x7f070053;
        public static final int dp_40=0x7f070054;
        public static final int dp_41=0x7f070055;
        public static final int dp_42=0x7f070056;
        public static final int dp_44=0x7f070057;
        public static final int dp_441=0x7f070058;
        public static final int dp_45=0x7f070059;
        public static final int dp_46=0x7f07005a;
        public static final int dp_47=0x7f07005b;
        public static final int dp_48=0x7f07005c;
        public static final int dp_5=0x7f07005d;
        public static final int dp_50=0x7f07005e;
        public static final int dp_51=0x7f07005f;
        public static final int dp_53=0x7f070060;
        public static final int dp_54=0x7f070061;
        public static final int dp_55=0x7f070062;
        public static final int dp_56=0x7f070063;
        public static final int dp_57=0x7f070064;
        public static final int dp_58=0x7f070065;
        public static final int dp_6=0x7f070066;
        public static final int dp_60=0x7f070067;
        public static final int dp_60_=0x7f070068;
        public static final int dp_62=0x7f070069;
        public static final int dp_64=0x7f07006a;
        public static final int dp_65=0x7f07006b;
        public static final int dp_66=0x7f07006c;
        public static final int dp_67=0x7f07006d;
        public static final int dp_68=0x7f07006e;
        public static final int dp_7=0x7f07006f;
        public static final int dp_70=0x7f070070;
        public static final int dp_72=0x7f070071;
        public static final int dp_73=0x7f070072;
        public static final int dp_74=0x7f070073;
        public static final int dp_75=0x7f070074;
        public static final int dp_76=0x7f070075;
        public static final int dp_77=0x7f070076;
        public static final int dp_78=0x7f070077;
        public static final int dp_8=0x7f070078;
        public static final int dp_80=0x7f070079;
        public static final int dp_84=0x7f07007a;
        public static final int dp_85=0x7f07007b;
        public static final int dp_86=0x7f07007c;
        public static final int dp_89=0x7f07007d;
        public static final int dp_9=0x7f07007e;
        public static final int dp_90=0x7f07007f;
        public static final int dp_92=0x7f070080;
        public static final int dp_96=0x7f070081;
        public static final int dp_97=0x7f070082;
        public static final int dp_98=0x7f070083;
        public static final int dp_99=0x7f070084;
        public static final int font_14sp=0x7f070085;
        public static final int font_16sp=0x7f070086;
        public static final int font_label_normal_base_info=0x7f070087;
        public static final int font_size_title_normal=0x7f070088;
        public static final int margin_banner=0x7f070089;
        public static final int notice_size=0x7f07008a;
        public static final int text_size_10=0x7f07008b;
        public static final int text_size_12=0x7f07008c;
        public static final int text_size_13=0x7f07008d;
        public static final int text_size_14=0x7f07008e;
        public static final int text_size_15=0x7f07008f;
        public static final int text_size_16=0x7f070090;
        public static final int text_size_17=0x7f070091;
        public static final int text_size_18=0x7f070092;
        public static final int text_size_20=0x7f070093;
        public static final int text_size_22=0x7f070094;
        public static final int text_size_24=0x7f070095;
        public static final int text_size_30=0x7f070096;
        public static final int text_size_40=0x7f070097;
    }
    public static final class drawable {
        public static final int about_us_new=0x7f020000;
        public static final int about_us_new_version_bg=0x7f020001;
        public static final int action_bar_navigation=0x7f020002;
        public static final int alpha_selector=0x7f020003;
        public static final int applist_stateimg_selector=0x7f020004;
        public static final int arrow_back=0x7f020005;
        public static final int arrow_backward=0x7f020006;
        public static final int arrow_forward=0x7f020007;
        public static final int background_textview_dialog_fill=0x7f020008;
        public static final int bank_card_background=0x7f020009;
        public static final int base_info_contacts=0x7f02000a;
        public static final int base_info_edit=0x7f02000b;
        public static final int bg_auth_taobao=0x7f02000c;
        public static final int bg_icon_h=0x7f02000d;
        public static final int bg_icon_n=0x7f02000e;
        public static final int bg_main_fragment=0x7f02000f;
        public static final int bg_me_info=0x7f020010;
        public static final int bg_section_main_fragment=0x7f020011;
        public static final int bg_text_dialog_update_version=0x7f020012;
        public static final int bg_update_version=0x7f020013;
        public static final int bottom_cir_border=0x7f020014;
        public static final int btn_blue=0x7f020015;
        public static final int btn_blue_d=0x7f020016;
        public static final int btn_blue_h=0x7f020017;
        public static final int btn_blue_selector=0x7f020018;
        public static final int btn_call_gray=0x7f020019;
        public static final int btn_clear=0x7f02001a;
        public static final int btn_enabled=0x7f02001b;
        public static final int btn_fold_closed=0x7f02001c;
        public static final int btn_fold_opened=0x7f02001d;
        public static final int btn_green_press_bg=0x7f02001e;
        public static final int btn_location=0x7f02001f;
        public static final int btn_location_bg=0x7f020020;
        public static final int btn_location_self=0x7f020021;
        public static final int btn_n=0x7f020022;
        public static final int btn_navigation_gray=0x7f020023;
        public static final int btn_nearby_merchant_list=0x7f020024;
        public static final int btn_orange_round_both_side_selector=0x7f020025;
        public static final int btn_pressed=0x7f020026;
        public static final int btn_red=0x7f020027;
        public static final int btn_red_d_no_radius=0x7f020028;
        public static final int btn_red_h_no_radius=0x7f020029;
        public static final int btn_red_no_radius=0x7f02002a;
        public static final int btn_red_round_both_side=0x7f02002b;
        public static final int btn_red_round_both_side_d=0x7f02002c;
        public static final int btn_red_round_both_side_h=0x7f02002d;
        public static final int btn_red_selector_no_radius=0x7f02002e;
        public static final int btn_refresh=0x7f02002f;
        public static final int btn_white_orange_d_no_radius=0x7f020030;
        public static final int btn_white_orange_h_no_radius=0x7f020031;
        public static final int btn_white_orange_no_radius=0x7f020032;
        public static final int btn_white_orange_no_radius_selector=0x7f020033;
        public static final int btn_white_red=0x7f020034;
        public static final int btn_white_red_d=0x7f020035;
        public static final int btn_white_red_h=0x7f020036;
        public static final int btn_white_red_round_both_side=0x7f020037;
        public static final int btn_white_red_round_both_side_d=0x7f020038;
        public static final int btn_white_red_round_both_side_h=0x7f020039;
        public static final int btn_white_red_round_both_side_selector=0x7f02003a;
        public static final int btn_white_red_selector=0x7f02003b;
        public static final int call_phone=0x7f02003c;
        public static final int camera=0x7f02003d;
        public static final int camera_base_info=0x7f02003e;
        public static final int check_box_bg=0x7f02003f;
        public static final int check_false=0x7f020040;
        public static final int check_true=0x7f020041;
        public static final int cir_bg=0x7f020042;
        public static final int cir_bg_selector=0x7f020043;
        public static final int cir_border=0x7f020044;
        public static final int cir_bottom_bg_selector=0x7f020045;
        public static final int cir_top_bg_selector=0x7f020046;
        public static final int circle=0x7f020047;
        public static final int circle_bg_main_fragment=0x7f020048;
        public static final int clear_normal=0x7f020049;
        public static final int clear_press=0x7f02004a;
        public static final int clear_selector=0x7f02004b;
        public static final int close=0x7f02004c;
        public static final int contact_search_edit=0x7f02004d;
        public static final int dash_line=0x7f02004e;
        public static final int dialog_confirm=0x7f02004f;
        public static final int dialog_payment_content_bg=0x7f020050;
        public static final int dialog_payment_title_bg=0x7f020051;
        public static final int dot_focused=0x7f020052;
        public static final int dot_me_purchase_history=0x7f020053;
        public static final int dot_narmal=0x7f020054;
        public static final int dot_red=0x7f020055;
        public static final int dot_tip=0x7f020056;
        public static final int edit_btn=0x7f020057;
        public static final int edittext_bg=0x7f020058;
        public static final int emotionstore_progresscancelbtn=0x7f020059;
        public static final int face_dark=0x7f02005a;
        public static final int face_far=0x7f02005b;
        public static final int face_near=0x7f02005c;
        public static final int face_right=0x7f02005d;
        public static final int finance_authorized=0x7f02005e;
        public static final int finance_fail=0x7f02005f;
        public static final int finance_getting=0x7f020060;
        public static final int finance_popup=0x7f020061;
        public static final int finance_server_photo=0x7f020062;
        public static final int finance_update=0x7f020063;
        public static final int fold_selector=0x7f020064;
        public static final int gray_shadow=0x7f020065;
        public static final int guide_my_location=0x7f020066;
        public static final int hint=0x7f020067;
        public static final int hong_bao=0x7f020068;
        public static final int hongbao=0x7f020069;
        public static final int ic=0x7f02006a;
        public static final int ic_find=0x7f02006b;
        public static final int ic_find_hover=0x7f02006c;
        public static final int ic_find_selector=0x7f02006d;
        public static final int ic_home=0x7f02006e;
        public static final int ic_home_hover=0x7f02006f;
        public static final int ic_home_selector=0x7f020070;
        public static final int ic_launcher=0x7f020071;
        public static final int ic_loading=0x7f020072;
        public static final int ic_my=0x7f020073;
        public static final int ic_my_hover=0x7f020074;
        public static final int ic_my_selector=0x7f020075;
        public static final int ic_security=0x7f020076;
        public static final int ico_guide=0x7f020077;
        public static final int ico_new_service_password=0x7f020078;
        public static final int icon_captcha=0x7f020079;
        public static final int icon_feedback=0x7f02007a;
        public static final int icon_feedback_d=0x7f02007b;
        public static final int icon_hot=0x7f02007c;
        public static final int icon_nowifi=0x7f02007d;
        public static final int icon_phone_number=0x7f02007e;
        public static final int icon_result_fail=0x7f02007f;
        public static final int icon_search_grey=0x7f020080;
        public static final int icon_setting=0x7f020081;
        public static final int icon_setting_d=0x7f020082;
        public static final int icon_shutdown=0x7f020083;
        public static final int icon_shutdown_d=0x7f020084;
        public static final int icon_smile=0x7f020085;
        public static final int icon_submit_success=0x7f020086;
        public static final int img_default=0x7f020087;
        public static final int instalment_create_text_selector=0x7f020088;
        public static final int instalment_dialog_button_selector=0x7f020089;
        public static final int instalment_pay_off=0x7f02008a;
        public static final int item_selector_translucent=0x7f02008b;
        public static final int item_selector_white=0x7f02008c;
        public static final int key_delete=0x7f02008d;
        public static final int label_recommend=0x7f02008e;
        public static final int laser_line=0x7f02008f;
        public static final int layer_webview_progressbar_bg=0x7f020090;
        public static final int linkface_alert_bg=0x7f020091;
        public static final int linkface_alert_btn_left_pressed=0x7f020092;
        public static final int linkface_alert_btn_right_pressed=0x7f020093;
        public static final int linkface_alert_btn_single_pressed=0x7f020094;
        public static final int linkface_alertdialog_left_selector=0x7f020095;
        public static final int linkface_alertdialog_right_selector=0x7f020096;
        public static final int linkface_alertdialog_single_selector=0x7f020097;
        public static final int linkface_blink=0x7f020098;
        public static final int linkface_blink1=0x7f020099;
        public static final int linkface_blink2=0x7f02009a;
        public static final int linkface_icon_novoice=0x7f02009b;
        public static final int linkface_icon_return=0x7f02009c;
        public static final int linkface_icon_voice=0x7f02009d;
        public static final int linkface_mask_background=0x7f02009e;
        public static final int linkface_mouth=0x7f02009f;
        public static final int linkface_mouth1=0x7f0200a0;
        public static final int linkface_mouth2=0x7f0200a1;
        public static final int linkface_nod=0x7f0200a2;
        public static final int linkface_nod1=0x7f0200a3;
        public static final int linkface_nod2=0x7f0200a4;
        public static final int linkface_nod3=0x7f0200a5;
        public static final int linkface_nod4=0x7f0200a6;
        public static final int linkface_nod5=0x7f0200a7;
        public static final int linkface_pic_eight=0x7f0200a8;
        public static final int linkface_pic_eightsolid=0x7f0200a9;
        public static final int linkface_pic_five=0x7f0200aa;
        public static final int linkface_pic_fivesolid=0x7f0200ab;
        public static final int linkface_pic_four=0x7f0200ac;
        public static final int linkface_pic_foursolid=0x7f0200ad;
        public static final int linkface_pic_nine=0x7f0200ae;
        public static final int linkface_pic_ninesolid=0x7f0200af;
        public static final int linkface_pic_one=0x7f0200b0;
        public static final int linkface_pic_onesolid=0x7f0200b1;
        public static final int linkface_pic_seven=0x7f0200b2;
        public static final int linkface_pic_sevensolid=0x7f0200b3;
        public static final int linkface_pic_six=0x7f0200b4;
        public static final int linkface_pic_sixsolid=0x7f0200b5;
        public static final int linkface_pic_ten=0x7f0200b6;
        public static final int linkface_pic_tensolid=0x7f0200b7;
        public static final int linkface_pic_three=0x7f0200b8;
        public static final int linkface_pic_threesolid=0x7f0200b9;
        public static final int linkface_pic_two=0x7f0200ba;
        public static final int linkface_pic_twosolid=0x7f0200bb;
        public static final int linkface_round_button=0x7f0200bc;
        public static final int linkface_round_shape=0x7f0200bd;
        public static final int linkface_trans_bg=0x7f0200be;
        public static final int linkface_yaw=0x7f0200bf;
        public static final int linkface_yaw1=0x7f0200c0;
        public static final int linkface_yaw2=0x7f0200c1;
        public static final int linkface_yaw3=0x7f0200c2;
        public static final int linkface_yaw4=0x7f0200c3;
        public static final int linkface_yaw5=0x7f0200c4;
        public static final int list_btn_bottom_left_trans_selector=0x7f0200c5;
        public static final int list_btn_bottom_right_trans_selector=0x7f0200c6;
        public static final int list_btn_bottom_trans_selector=0x7f0200c7;
        public static final int list_btn_selector_trans=0x7f0200c8;
        public static final int list_btn_selector_white=0x7f0200c9;
        public static final int loading_view_corner_bg=0x7f0200ca;
        public static final int login_block_selector=0x7f0200cb;
        public static final int logo=0x7f0200cc;
        public static final int main_active_immediate=0x7f0200cd;
        public static final int main_check_credit=0x7f0200ce;
        public static final int main_get_credit=0x7f0200cf;
        public static final int main_mask_active=0x7f0200d0;
        public static final int main_mask_fenqi=0x7f0200d1;
        public static final int main_query_reserve=0x7f0200d2;
        public static final int main_tab_bg=0x7f0200d3;
        public static final int main_tab_bg2=0x7f0200d4;
        public static final int main_tab_text=0x7f0200d5;
        public static final int main_update_credit=0x7f0200d6;
        public static final int me_about_us=0x7f0200d7;
        public static final int me_activities=0x7f0200d8;
        public static final int me_bank_card=0x7f0200d9;
        public static final int me_bank_for_pay=0x7f0200da;
        public static final int me_bank_for_pay_disabled=0x7f0200db;
        public static final int me_common_problem=0x7f0200dc;
        public static final int me_feedback=0x7f0200dd;
        public static final int me_guide=0x7f0200de;
        public static final int me_id_card=0x7f0200df;
        public static final int me_more=0x7f0200e0;
        public static final int me_name=0x7f0200e1;
        public static final int me_photo=0x7f0200e2;
        public static final int me_pic_default=0x7f0200e3;
        public static final int me_purchase_history=0x7f0200e4;
        public static final int me_setting=0x7f0200e5;
        public static final int me_telephone=0x7f0200e6;
        public static final int menu_icon_exit_selector=0x7f0200e7;
        public static final int menu_icon_feedback_selector=0x7f0200e8;
        public static final int menu_icon_setting_selector=0x7f0200e9;
        public static final int menu_selector=0x7f0200ea;
        public static final int menu_text_selector=0x7f0200eb;
        public static final int merchant_marker=0x7f0200ec;
        public static final int merchant_marker_select=0x7f0200ed;
        public static final int message_gz=0x7f0200ee;
        public static final int message_hd=0x7f0200ef;
        public static final int message_no_msg=0x7f0200f0;
        public static final int message_state_selector=0x7f0200f1;
        public static final int navigation=0x7f0200f2;
        public static final int no_stores_result=0x7f0200f3;
        public static final int notification=0x7f0200f4;
        public static final int order_create_contract_hint=0x7f0200f5;
        public static final int order_create_fail=0x7f0200f6;
        public static final int order_create_success=0x7f0200f7;
        public static final int pay_pwd_border=0x7f0200f8;
        public static final int pay_pwd_fail=0x7f0200f9;
        public static final int pay_pwd_processing=0x7f0200fa;
        public static final int pay_pwd_set_suc=0x7f0200fb;
        public static final int pay_pwd_success=0x7f0200fc;
        public static final int pop_getverification_bg=0x7f0200fd;
        public static final int progress_bar_bg=0x7f0200fe;
        public static final int progress_bar_loaded=0x7f0200ff;
        public static final int progressbar_bg_blue=0x7f020100;
        public static final int prompt=0x7f020101;
        public static final int purple_border=0x7f020102;
        public static final int rank_blue_btn=0x7f020103;
        public static final int rank_gray_btn=0x7f020104;
        public static final int rank_item_bg_selector=0x7f020105;
        public static final int rank_not_auth=0x7f020106;
        public static final int rank_orange_btn=0x7f020107;
        public static final int real_name=0x7f020108;
        public static final int rect_btn=0x7f020109;
        public static final int rect_btn_h=0x7f02010a;
        public static final int rect_btn_white_orange_selector=0x7f02010b;
        public static final int rect_half_tran=0x7f02010c;
        public static final int refresh_arrow=0x7f02010d;
        public static final int repeat_triangle=0x7f02010e;
        public static final int right=0x7f02010f;
        public static final int selector_bg_dialog_text_stroke=0x7f020110;
        public static final int selector_bg_text_hongbao=0x7f020111;
        public static final int selector_btn=0x7f020112;
        public static final int selector_btn_authenticating=0x7f020113;
        public static final int selector_customized_spinner_item_bg=0x7f020114;
        public static final int selector_drawable_bank_card=0x7f020115;
        public static final int set_idno_bg=0x7f020116;
        public static final int settings=0x7f020117;
        public static final int shadow_circle=0x7f020118;
        public static final int shape_btn_normal=0x7f020119;
        public static final int shape_circle_border=0x7f02011a;
        public static final int shape_circle_border_g=0x7f02011b;
        public static final int shape_circle_border_selector=0x7f02011c;
        public static final int shape_line_vertical=0x7f02011d;
        public static final int shape_oval_bg_item_activities=0x7f02011e;
        public static final int shibai=0x7f02011f;
        public static final int show_head_toast_bg=0x7f020120;
        public static final int sidebar_background=0x7f020121;
        public static final int small_guide=0x7f020122;
        public static final int small_morefunction_installion=0x7f020123;
        public static final int splash=0x7f020124;
        public static final int splash_four=0x7f020125;
        public static final int splash_one=0x7f020126;
        public static final int splash_three=0x7f020127;
        public static final int splash_two=0x7f020128;
        public static final int stages_no_trade=0x7f020129;
        public static final int state_activity_end=0x7f02012a;
        public static final int state_activity_processing=0x7f02012b;
        public static final int succ=0x7f02012c;
        public static final int tab_bottom_line_orange_selector=0x7f02012d;
        public static final int tab_text_orange_selector=0x7f02012e;
        public static final int tab_text_red_selector=0x7f02012f;
        public static final int text_click_selector=0x7f020130;
        public static final int text_orange_white_selector=0x7f020131;
        public static final int text_payment_dialog_btn_selector=0x7f020132;
        public static final int theme_btn=0x7f020133;
        public static final int theme_btn_disabled=0x7f020134;
        public static final int theme_btn_disabled_right=0x7f020135;
        public static final int theme_btn_focused=0x7f020136;
        public static final int theme_btn_focused_right=0x7f020137;
        public static final int theme_btn_right=0x7f020138;
        public static final int theme_btn_selector=0x7f020139;
        public static final int theme_btn_selector_right=0x7f02013a;
        public static final int title_bg=0x7f02013b;
        public static final int toggle_normal=0x7f02013c;
        public static final int toggle_selected=0x7f02013d;
        public static final int top_cir_border=0x7f02013e;
        public static final int triangle_demo=0x7f02013f;
        public static final int triganle=0x7f020140;
        public static final int webview_back_selector=0x7f020141;
        public static final int webview_forward_selector=0x7f020142;
        public static final int webview_fresh_selector=0x7f020143;
        public static final int webview_toolbar_btn_back_disable=0x7f020144;
        public static final int webview_toolbar_btn_back_normal=0x7f020145;
        public static final int webview_toolbar_btn_back_press=0x7f020146;
        public static final int webview_toolbar_btn_forward_disable=0x7f020147;
        public static final int webview_toolbar_btn_forward_normal=0x7f020148;
        public static final int webview_toolbar_btn_forward_press=0x7f020149;
        public static final int webview_toolbar_btn_update_normal=0x7f02014a;
        public static final int webview_toolbar_btn_update_press=0x7f02014b;
        public static final int with_id_card=0x7f02014c;
    }
    public static final class id {
        public static final int BOTH=0x7f0a0025;
        public static final int FILL=0x7f0a001d;
        public static final int HORIZONTAL=0x7f0a0029;
        public static final int NONE=0x7f0a0026;
        public static final int PULL_FROM_END=0x7f0a0027;
        public static final int PULL_FROM_START=0x7f0a0028;
        public static final int STROKE=0x7f0a001e;
        public static final int VERTICAL=0x7f0a002a;
        public static final int action_bar=0x7f0a003a;
        public static final int activity_activities_center=0x7f0a0039;
        public static final int activity_base_info=0x7f0a003c;
        public static final int activity_identity=0x7f0a0047;
        public static final int activity_more=0x7f0a004c;
        public static final int ad_img=0x7f0a004d;
        public static final int add_card=0x7f0a0073;
        public static final int addr_input=0x7f0a0067;
        public static final int address=0x7f0a018b;
        public static final int address_select_hint=0x7f0a0066;
        public static final int agreement=0x7f0a016d;
        public static final int anim_frame=0x7f0a014e;
        public static final int appSetting=0x7f0a017c;
        public static final int app_name=0x7f0a002b;
        public static final int app_version=0x7f0a002c;
        public static final int auth_ok=0x7f0a0058;
        public static final int auth_rightnow=0x7f0a01e9;
        public static final int auto_focus=0x7f0a0000;
        public static final int back=0x7f0a01aa;
        public static final int back_home=0x7f0a018f;
        public static final int background=0x7f0a005c;
        public static final int bad_code=0x7f0a0161;
        public static final int bank_card=0x7f0a00dc;
        public static final int bank_card_icon=0x7f0a01d4;
        public static final int bank_card_name=0x7f0a01d5;
        public static final int bank_card_number=0x7f0a0051;
        public static final int bank_lay=0x7f0a0139;
        public static final int bank_name=0x7f0a005b;
        public static final int banner_list=0x7f0a00d9;
        public static final int basic_post=0x7f0a006c;
        public static final int both=0x7f0a0017;
        public static final int bottom=0x7f0a0018;
        public static final int bottom_line=0x7f0a0038;
        public static final int bottom_tv=0x7f0a01ec;
        public static final int browser_content_view=0x7f0a006d;
        public static final int browser_footer_layout=0x7f0a0071;
        public static final int browser_footer_view=0x7f0a0072;
        public static final int btn_back=0x7f0a004b;
        public static final int btn_clear=0x7f0a020a;
        public static final int btn_confirm=0x7f0a00c6;
        public static final int btn_fine_hint=0x7f0a010d;
        public static final int btn_hint=0x7f0a00ec;
        public static final int btn_left=0x7f0a0035;
        public static final int btn_left_2=0x7f0a0036;
        public static final int btn_location=0x7f0a018d;
        public static final int btn_msg=0x7f0a0170;
        public static final int btn_neg=0x7f0a015b;
        public static final int btn_next=0x7f0a01ac;
        public static final int btn_nick=0x7f0a020f;
        public static final int btn_pay=0x7f0a00f5;
        public static final int btn_photo=0x7f0a020d;
        public static final int btn_pos=0x7f0a015d;
        public static final int btn_right=0x7f0a0037;
        public static final int btn_save=0x7f0a00af;
        public static final int btn_sms_send=0x7f0a016e;
        public static final int btn_sure=0x7f0a01c5;
        public static final int btn_switch_server=0x7f0a0200;
        public static final int btn_total_fee_hint=0x7f0a010c;
        public static final int btn_voice=0x7f0a0165;
        public static final int c_a_img=0x7f0a007c;
        public static final int calculate_credit=0x7f0a00a4;
        public static final int call_10086=0x7f0a0121;
        public static final int call_phone=0x7f0a018a;
        public static final int cancel=0x7f0a0001;
        public static final int cancel_line=0x7f0a007f;
        public static final int capital=0x7f0a0081;
        public static final int capital_title=0x7f0a0080;
        public static final int card_back=0x7f0a01f9;
        public static final int card_front=0x7f0a01f7;
        public static final int card_id_lay=0x7f0a013d;
        public static final int card_info=0x7f0a004f;
        public static final int card_input=0x7f0a013e;
        public static final int card_lay=0x7f0a013b;
        public static final int card_name=0x7f0a013c;
        public static final int card_support=0x7f0a013a;
        public static final int cb_fold=0x7f0a0108;
        public static final int checkBox=0x7f0a00a2;
        public static final int check_contract=0x7f0a0101;
        public static final int check_version=0x7f0a002d;
        public static final int checking_tips=0x7f0a00d3;
        public static final int choose_bank_card=0x7f0a01d3;
        public static final int choose_pic=0x7f0a0219;
        public static final int city=0x7f0a007a;
        public static final int city_ic=0x7f0a0057;
        public static final int city_layout=0x7f0a0063;
        public static final int close=0x7f0a01ae;
        public static final int code_error_hint=0x7f0a0204;
        public static final int code_hint=0x7f0a0202;
        public static final int code_phone=0x7f0a015f;
        public static final int code_retry=0x7f0a012d;
        public static final int code_timer=0x7f0a012c;
        public static final int commission=0x7f0a0084;
        public static final int commission_title=0x7f0a0083;
        public static final int commit=0x7f0a0142;
        public static final int common_problem=0x7f0a00de;
        public static final int company_introduction=0x7f0a0031;
        public static final int contact_auth=0x7f0a01e7;
        public static final int contact_us=0x7f0a00df;
        public static final int content=0x7f0a0002;
        public static final int date=0x7f0a017f;
        public static final int decode=0x7f0a0003;
        public static final int decode_failed=0x7f0a0004;
        public static final int decode_succeeded=0x7f0a0005;
        public static final int description=0x7f0a0141;
        public static final int detailfee=0x7f0a01d7;
        public static final int dialog=0x7f0a0076;
        public static final int dialog_root=0x7f0a008b;
        public static final int distance=0x7f0a0183;
        public static final int divider=0x7f0a00ca;
        public static final int divider_shown=0x7f0a00b8;
        public static final int dot=0x7f0a00db;
        public static final int ed_nick=0x7f0a0209;
        public static final int editHide=0x7f0a0163;
        public static final int email_account=0x7f0a0090;
        public static final int email_password=0x7f0a0091;
        public static final int empty_view=0x7f0a010e;
        public static final int ensure=0x7f0a0006;
        public static final int err_msg=0x7f0a01a9;
        public static final int error_page_view=0x7f0a0070;
        public static final int et_company=0x7f0a0062;
        public static final int et_company_detail_address=0x7f0a00a8;
        public static final int et_home_detail_address=0x7f0a00ab;
        public static final int et_identity=0x7f0a00c5;
        public static final int et_name=0x7f0a00c3;
        public static final int et_other_contacts_name=0x7f0a00be;
        public static final int et_relatives_name=0x7f0a00b6;
        public static final int et_suggestion=0x7f0a0095;
        public static final int fail_hint=0x7f0a01ad;
        public static final int fail_reason=0x7f0a018e;
        public static final int fast=0x7f0a0022;
        public static final int fee_gather=0x7f0a0082;
        public static final int feedback=0x7f0a00e0;
        public static final int fenqi_close=0x7f0a00d7;
        public static final int fenqi_huodong=0x7f0a00d4;
        public static final int fenqi_img=0x7f0a00d6;
        public static final int fold_content=0x7f0a0109;
        public static final int foot=0x7f0a00f6;
        public static final int forget_pwd=0x7f0a01a7;
        public static final int fragment_address=0x7f0a003f;
        public static final int fragment_contacts=0x7f0a0041;
        public static final int fragment_id_confirm=0x7f0a0049;
        public static final int fragment_identity=0x7f0a0048;
        public static final int grade=0x7f0a0030;
        public static final int grid_view=0x7f0a019e;
        public static final int gv_btn=0x7f0a00d8;
        public static final int gv_tool=0x7f0a01a1;
        public static final int head=0x7f0a00e2;
        public static final int help_img=0x7f0a01dd;
        public static final int help_txt=0x7f0a01de;
        public static final int hide_edit=0x7f0a012b;
        public static final int hint=0x7f0a0074;
        public static final int icon=0x7f0a005a;
        public static final int icon_hot=0x7f0a0192;
        public static final int icon_step_1=0x7f0a01c9;
        public static final int icon_step_2=0x7f0a01cb;
        public static final int icon_step_3=0x7f0a01ce;
        public static final int icon_success=0x7f0a0096;
        public static final int id_back=0x7f0a01f8;
        public static final int id_card=0x7f0a0216;
        public static final int id_card_guide=0x7f0a0218;
        public static final int id_card_un=0x7f0a0217;
        public static final int id_front=0x7f0a01f6;
        public static final int id_number_bottom_line=0x7f0a0214;
        public static final int id_ocr=0x7f0a01f5;
        public static final int id_sure=0x7f0a01fa;
        public static final int id_swipe_ly=0x7f0a00cd;
        public static final int idno_input=0x7f0a0060;
        public static final int image=0x7f0a0151;
        public static final int image_mask=0x7f0a014a;
        public static final int image_view=0x7f0a0148;
        public static final int img=0x7f0a00a5;
        public static final int img_line=0x7f0a015c;
        public static final int input_hint=0x7f0a01a6;
        public static final int instalment_history=0x7f0a00da;
        public static final int instalment_money=0x7f0a0110;
        public static final int instalment_now=0x7f0a01d2;
        public static final int instalment_time=0x7f0a0111;
        public static final int interest=0x7f0a0088;
        public static final int interest_title=0x7f0a0087;
        public static final int invalid_invite=0x7f0a0168;
        public static final int invite_confirm=0x7f0a0169;
        public static final int invite_input=0x7f0a0167;
        public static final int invite_remarks=0x7f0a01e8;
        public static final int isp_agreement=0x7f0a0122;
        public static final int item_click=0x7f0a0174;
        public static final int item_id_card=0x7f0a0215;
        public static final int item_name=0x7f0a0211;
        public static final int iv_authorized=0x7f0a009b;
        public static final int iv_content=0x7f0a012f;
        public static final int iv_getting=0x7f0a009e;
        public static final int iv_guide=0x7f0a009a;
        public static final int iv_icon=0x7f0a0099;
        public static final int iv_id=0x7f0a00c4;
        public static final int iv_loading=0x7f0a015e;
        public static final int iv_name=0x7f0a00c2;
        public static final int iv_state_activity=0x7f0a0130;
        public static final int iv_update=0x7f0a009c;
        public static final int iv_use_ocr=0x7f0a00c8;
        public static final int join_activity=0x7f0a01a0;
        public static final int key_0=0x7f0a01c0;
        public static final int key_1=0x7f0a01b7;
        public static final int key_2=0x7f0a01b8;
        public static final int key_3=0x7f0a01b9;
        public static final int key_4=0x7f0a01ba;
        public static final int key_5=0x7f0a01bb;
        public static final int key_6=0x7f0a01bc;
        public static final int key_7=0x7f0a01bd;
        public static final int key_8=0x7f0a01be;
        public static final int key_9=0x7f0a01bf;
        public static final int key_bank=0x7f0a0007;
        public static final int key_bank_card=0x7f0a0008;
        public static final int key_banner=0x7f0a0009;
        public static final int key_delete=0x7f0a01c1;
        public static final int key_finance=0x7f0a000a;
        public static final int key_find=0x7f0a000b;
        public static final int key_friend=0x7f0a000c;
        public static final int key_holder=0x7f0a000d;
        public static final int key_home_tab=0x7f0a000e;
        public static final int key_instalment=0x7f0a000f;
        public static final int key_instalment_detail=0x7f0a0010;
        public static final int key_other_tool=0x7f0a0011;
        public static final int key_period=0x7f0a0012;
        public static final int lLayout_bg=0x7f0a0158;
        public static final int label_install_money=0x7f0a0107;
        public static final int label_max=0x7f0a00a1;
        public static final int label_pay_deduct=0x7f0a00f2;
        public static final int label_pay_fail=0x7f0a00f1;
        public static final int label_pay_ing_1=0x7f0a00ef;
        public static final int label_pay_late=0x7f0a00f0;
        public static final int label_pay_off_1=0x7f0a00f3;
        public static final int label_pay_off_2=0x7f0a00f4;
        public static final int label_recommend=0x7f0a0182;
        public static final int large=0x7f0a001f;
        public static final int laser_line_area=0x7f0a0045;
        public static final int layout=0x7f0a0162;
        public static final int layout_actions=0x7f0a00d5;
        public static final int layout_change_server=0x7f0a01fe;
        public static final int layout_check_result=0x7f0a004a;
        public static final int layout_contact=0x7f0a0068;
        public static final int layout_identity=0x7f0a00c7;
        public static final int layout_other_contacts=0x7f0a00b7;
        public static final int layout_protocol_declaration=0x7f0a0146;
        public static final int layout_relatives_contacts=0x7f0a00b0;
        public static final int layout_root=0x7f0a016a;
        public static final int layout_root_user_info=0x7f0a020c;
        public static final int layout_top=0x7f0a00ce;
        public static final int left=0x7f0a0019;
        public static final int left_ly=0x7f0a01ef;
        public static final int letter=0x7f0a0078;
        public static final int line=0x7f0a007e;
        public static final int line_1=0x7f0a0100;
        public static final int linkface_return_btn=0x7f0a014c;
        public static final int linkface_sound_play_btn=0x7f0a014d;
        public static final int list=0x7f0a007b;
        public static final int list_view=0x7f0a003b;
        public static final int little=0x7f0a0020;
        public static final int ll_rank_money=0x7f0a01e4;
        public static final int loading_view=0x7f0a006f;
        public static final int lock_hint=0x7f0a019d;
        public static final int login_code=0x7f0a016c;
        public static final int login_page=0x7f0a011a;
        public static final int login_phone=0x7f0a016b;
        public static final int logout=0x7f0a0201;
        public static final int lv_finds=0x7f0a00c1;
        public static final int main_ad=0x7f0a00cc;
        public static final int main_btn=0x7f0a00d2;
        public static final int main_credit=0x7f0a00d0;
        public static final int main_credit_count=0x7f0a00d1;
        public static final int manage=0x7f0a0086;
        public static final int manage_title=0x7f0a0085;
        public static final int map=0x7f0a0188;
        public static final int mask_img=0x7f0a0176;
        public static final int mask_txt=0x7f0a0177;
        public static final int me_info=0x7f0a0179;
        public static final int me_photo=0x7f0a020e;
        public static final int menu_icon=0x7f0a0133;
        public static final int menu_line=0x7f0a0135;
        public static final int menu_line_top=0x7f0a0132;
        public static final int menu_text=0x7f0a0134;
        public static final int merchant_address=0x7f0a0187;
        public static final int merchant_detail_card=0x7f0a0189;
        public static final int merchant_name=0x7f0a010f;
        public static final int merchant_phone=0x7f0a0185;
        public static final int merchant_photo=0x7f0a0181;
        public static final int message_list=0x7f0a0180;
        public static final int message_title=0x7f0a017e;
        public static final int middle=0x7f0a0021;
        public static final int mname=0x7f0a0193;
        public static final int modify_pwd=0x7f0a01fc;
        public static final int modify_pwd_title=0x7f0a01fd;
        public static final int money=0x7f0a01b0;
        public static final int mouth=0x7f0a0196;
        public static final int msg_verify_page=0x7f0a0123;
        public static final int name=0x7f0a0050;
        public static final int name_bottom_line=0x7f0a0210;
        public static final int name_guide=0x7f0a0213;
        public static final int name_input=0x7f0a005e;
        public static final int name_un=0x7f0a0212;
        public static final int navigation=0x7f0a018c;
        public static final int new_password_page=0x7f0a01c2;
        public static final int new_version=0x7f0a002e;
        public static final int next_step=0x7f0a011f;
        public static final int nick=0x7f0a017b;
        public static final int no_wifi_image=0x7f0a01a2;
        public static final int no_wifi_text=0x7f0a01a3;
        public static final int no_wifi_tips=0x7f0a01a4;
        public static final int none=0x7f0a001a;
        public static final int normal=0x7f0a0023;
        public static final int not_register=0x7f0a01e6;
        public static final int not_support=0x7f0a0120;
        public static final int noteText=0x7f0a014f;
        public static final int noticeLinearLayout=0x7f0a014b;
        public static final int old_pwd=0x7f0a01ab;
        public static final int open_ocr=0x7f0a0052;
        public static final int org_address_show=0x7f0a0065;
        public static final int overdue_state=0x7f0a0105;
        public static final int overlapFragment=0x7f0a0149;
        public static final int page_paying=0x7f0a01b2;
        public static final int pager=0x7f0a0175;
        public static final int password_confirm_input=0x7f0a01c4;
        public static final int password_confirm_page=0x7f0a01c3;
        public static final int password_input=0x7f0a011b;
        public static final int pay_day=0x7f0a019a;
        public static final int pay_input_page=0x7f0a01af;
        public static final int pay_money=0x7f0a0118;
        public static final int pay_money_title=0x7f0a0117;
        public static final int pay_mouth=0x7f0a0198;
        public static final int pay_now=0x7f0a01dc;
        public static final int pay_processing=0x7f0a01b3;
        public static final int pay_pwd_hint=0x7f0a01b5;
        public static final int pay_pwd_success_hint=0x7f0a01b6;
        public static final int pay_success=0x7f0a01b4;
        public static final int payday_hint=0x7f0a019b;
        public static final int payed_state=0x7f0a0115;
        public static final int paying_state=0x7f0a0114;
        public static final int payment_time=0x7f0a01db;
        public static final int pb_no_progress=0x7f0a01df;
        public static final int percent=0x7f0a00a3;
        public static final int period_stages=0x7f0a0113;
        public static final int phone=0x7f0a0079;
        public static final int phone_input=0x7f0a0140;
        public static final int phone_lay=0x7f0a013f;
        public static final int phone_tv2=0x7f0a0124;
        public static final int photo=0x7f0a017a;
        public static final int pic=0x7f0a0131;
        public static final int poundage_title=0x7f0a0089;
        public static final int preview_view=0x7f0a0043;
        public static final int price_input=0x7f0a0138;
        public static final int price_lay=0x7f0a0137;
        public static final int progress=0x7f0a0119;
        public static final int progress_bar=0x7f0a0093;
        public static final int progress_page=0x7f0a0092;
        public static final int progress_tv=0x7f0a0094;
        public static final int pwd=0x7f0a01b1;
        public static final int pwd_confirm=0x7f0a01a8;
        public static final int qq_number=0x7f0a0032;
        public static final int qrcode_laser_line=0x7f0a0046;
        public static final int quit=0x7f0a0013;
        public static final int rank_1=0x7f0a00fc;
        public static final int rank_3=0x7f0a00fe;
        public static final int rank_frame=0x7f0a01ea;
        public static final int rank_header_1=0x7f0a01e0;
        public static final int rank_hint=0x7f0a01eb;
        public static final int rank_ico=0x7f0a01e2;
        public static final int rank_id=0x7f0a01e1;
        public static final int rank_list=0x7f0a01ed;
        public static final int rank_money=0x7f0a01e5;
        public static final int rank_nick=0x7f0a01e3;
        public static final int real_name=0x7f0a0056;
        public static final int red_dot=0x7f0a0171;
        public static final int refresh_image=0x7f0a01f0;
        public static final int refresh_list_loading_content=0x7f0a01ee;
        public static final int refresh_list_loading_progress=0x7f0a0143;
        public static final int refresh_text=0x7f0a01f2;
        public static final int restart_preview=0x7f0a0014;
        public static final int result_img=0x7f0a01f1;
        public static final int retry=0x7f0a0190;
        public static final int return_money=0x7f0a01d9;
        public static final int return_money_root=0x7f0a01d8;
        public static final int right=0x7f0a001b;
        public static final int root=0x7f0a0015;
        public static final int root_call=0x7f0a0184;
        public static final int root_navigation=0x7f0a0186;
        public static final int row_1=0x7f0a00e5;
        public static final int row_2=0x7f0a0112;
        public static final int row_3=0x7f0a0195;
        public static final int row_4=0x7f0a0197;
        public static final int row_5=0x7f0a0199;
        public static final int row_late=0x7f0a00e9;
        public static final int row_pay=0x7f0a0116;
        public static final int s_1_2=0x7f0a01cc;
        public static final int s_2_3=0x7f0a01cf;
        public static final int search_edit=0x7f0a0075;
        public static final int section_label=0x7f0a00bf;
        public static final int server_number=0x7f0a0054;
        public static final int service=0x7f0a008a;
        public static final int set_face=0x7f0a01c7;
        public static final int set_idno=0x7f0a01c8;
        public static final int set_pwd=0x7f0a01c6;
        public static final int setting=0x7f0a00e1;
        public static final int setting_network=0x7f0a01a5;
        public static final int show_history=0x7f0a019f;
        public static final int side_bar=0x7f0a0077;
        public static final int slow=0x7f0a0024;
        public static final int small_txt=0x7f0a01f3;
        public static final int sms_code=0x7f0a0205;
        public static final int sn=0x7f0a01d6;
        public static final int spinner_base_info_address=0x7f0a00ad;
        public static final int spinner_base_info_other_contacts=0x7f0a00ba;
        public static final int spinner_base_info_relatives=0x7f0a00b2;
        public static final int splash_pages=0x7f0a0207;
        public static final int start_button=0x7f0a0155;
        public static final int start_face=0x7f0a01f4;
        public static final int start_frame=0x7f0a0154;
        public static final int submit=0x7f0a0053;
        public static final int success_hint=0x7f0a01d1;
        public static final int support_bank=0x7f0a004e;
        public static final int sure=0x7f0a019c;
        public static final int surfaceViewCamera=0x7f0a0156;
        public static final int surfaceViewOverlap=0x7f0a0157;
        public static final int swipe_refresh=0x7f0a00c0;
        public static final int t1=0x7f0a0125;
        public static final int t2=0x7f0a0126;
        public static final int t3=0x7f0a0127;
        public static final int t4=0x7f0a0128;
        public static final int t5=0x7f0a0129;
        public static final int t6=0x7f0a012a;
        public static final int tabWidget=0x7f0a0102;
        public static final int take_photo=0x7f0a020b;
        public static final int take_pic=0x7f0a021a;
        public static final int test=0x7f0a0150;
        public static final int text_view=0x7f0a0191;
        public static final int time_view=0x7f0a0152;
        public static final int title=0x7f0a0016;
        public static final int title_step_1=0x7f0a01ca;
        public static final int title_step_2=0x7f0a01cd;
        public static final int title_step_3=0x7f0a01d0;
        public static final int toast_txt=0x7f0a0208;
        public static final int toggle_btn=0x7f0a01fb;
        public static final int top=0x7f0a001c;
        public static final int total_fee=0x7f0a01da;
        public static final int total_money=0x7f0a0194;
        public static final int tv=0x7f0a0059;
        public static final int tv_activities_center=0x7f0a00dd;
        public static final int tv_back=0x7f0a0144;
        public static final int tv_benjin=0x7f0a00f8;
        public static final int tv_confirm=0x7f0a0178;
        public static final int tv_contacts_select=0x7f0a006b;
        public static final int tv_contacts_show=0x7f0a006a;
        public static final int tv_content=0x7f0a0206;
        public static final int tv_dead_time=0x7f0a00ee;
        public static final int tv_declaration=0x7f0a0136;
        public static final int tv_detail_money=0x7f0a010a;
        public static final int tv_duration_time=0x7f0a012e;
        public static final int tv_edit_address=0x7f0a003e;
        public static final int tv_edit_contacts=0x7f0a0040;
        public static final int tv_fail_info=0x7f0a00a0;
        public static final int tv_fee=0x7f0a00f9;
        public static final int tv_fine=0x7f0a00eb;
        public static final int tv_fine_interest=0x7f0a00fa;
        public static final int tv_hint=0x7f0a003d;
        public static final int tv_home=0x7f0a007d;
        public static final int tv_identity=0x7f0a00cb;
        public static final int tv_install_money=0x7f0a00e8;
        public static final int tv_label_address=0x7f0a0064;
        public static final int tv_label_company=0x7f0a0061;
        public static final int tv_label_company_address=0x7f0a00a6;
        public static final int tv_label_contacts=0x7f0a0069;
        public static final int tv_label_home_address=0x7f0a00a9;
        public static final int tv_label_identity=0x7f0a005f;
        public static final int tv_label_name=0x7f0a005d;
        public static final int tv_label_other_contacts=0x7f0a00b9;
        public static final int tv_label_other_phone=0x7f0a00bc;
        public static final int tv_label_relatives=0x7f0a00b1;
        public static final int tv_label_relatives_phone=0x7f0a00b4;
        public static final int tv_late_day=0x7f0a00ea;
        public static final int tv_marriage_state=0x7f0a00ac;
        public static final int tv_mname=0x7f0a00ed;
        public static final int tv_name=0x7f0a00c9;
        public static final int tv_number=0x7f0a0160;
        public static final int tv_order_money=0x7f0a00fd;
        public static final int tv_period=0x7f0a00e6;
        public static final int tv_phone=0x7f0a0203;
        public static final int tv_protocol=0x7f0a0147;
        public static final int tv_rmb_symbol=0x7f0a00e7;
        public static final int tv_select_company_address=0x7f0a00a7;
        public static final int tv_select_home_address=0x7f0a00aa;
        public static final int tv_select_marriage_state=0x7f0a00ae;
        public static final int tv_select_other_contacts=0x7f0a00bd;
        public static final int tv_select_other_contacts_relationship=0x7f0a00bb;
        public static final int tv_select_relatives_contacts=0x7f0a00b5;
        public static final int tv_select_relatives_relationship=0x7f0a00b3;
        public static final int tv_service_protocol=0x7f0a016f;
        public static final int tv_sn=0x7f0a00f7;
        public static final int tv_stages=0x7f0a00e4;
        public static final int tv_start_time=0x7f0a00e3;
        public static final int tv_starttime=0x7f0a00ff;
        public static final int tv_state=0x7f0a00fb;
        public static final int tv_success=0x7f0a0097;
        public static final int tv_switch_server=0x7f0a01ff;
        public static final int tv_thanks=0x7f0a0098;
        public static final int tv_title=0x7f0a0034;
        public static final int tv_total_fee=0x7f0a010b;
        public static final int tv_update_content=0x7f0a008d;
        public static final int tv_update_later=0x7f0a008e;
        public static final int tv_update_now=0x7f0a008f;
        public static final int tv_version=0x7f0a008c;
        public static final int txt_msg=0x7f0a015a;
        public static final int txt_title=0x7f0a0159;
        public static final int type=0x7f0a017d;
        public static final int type_1=0x7f0a0172;
        public static final int type_2=0x7f0a0173;
        public static final int un_deduct_state=0x7f0a0106;
        public static final int user_agreement=0x7f0a002f;
        public static final int verification_input=0x7f0a011d;
        public static final int verification_pic=0x7f0a011e;
        public static final int verification_root=0x7f0a011c;
        public static final int view=0x7f0a0104;
        public static final int viewGroup=0x7f0a0153;
        public static final int view_pager=0x7f0a0103;
        public static final int view_placeholder=0x7f0a0042;
        public static final int viewfinder_view=0x7f0a0044;
        public static final int voice_hint=0x7f0a0164;
        public static final int voice_receiver_hint=0x7f0a0166;
        public static final int wave_view=0x7f0a00cf;
        public static final int web_view=0x7f0a0145;
        public static final int webview_back_img=0x7f0a021b;
        public static final int webview_container=0x7f0a006e;
        public static final int webview_forward_img=0x7f0a021d;
        public static final int webview_fresh_img=0x7f0a021c;
        public static final int weixin=0x7f0a0033;
        public static final int weixin_name=0x7f0a0055;
        public static final int wrap_fail=0x7f0a009f;
        public static final int wrap_getting=0x7f0a009d;
    }
    public static final class integer {
        public static final int animation_action_time=0x7f0b0000;
        public static final int linkface_max_time=0x7f0b0001;
    }
    public static final class layout {
        public static final int about_us_layout=0x7f030000;
        public static final int action_bar=0x7f030001;
        public static final int activity_activities_center=0x7f030002;
        public static final int activity_base_info=0x7f030003;
        public static final int activity_capture_qrcode=0x7f030004;
        public static final int activity_identity=0x7f030005;
        public static final int activity_more=0x7f030006;
        public static final int ad_layout=0x7f030007;
        public static final int add_bank_card_layout=0x7f030008;
        public static final int auth_layout=0x7f030009;
        public static final int auto_complete_et_item=0x7f03000a;
        public static final int bad_idno=0x7f03000b;
        public static final int bank_card=0x7f03000c;
        public static final int bank_card_card=0x7f03000d;
        public static final int basic_auth_layout=0x7f03000e;
        public static final int browser_layout=0x7f03000f;
        public static final int choose_bank_card_layout=0x7f030010;
        public static final int choose_bank_layout=0x7f030011;
        public static final int choose_bank_list=0x7f030012;
        public static final int choose_contact_layout=0x7f030013;
        public static final int choose_contact_lsit=0x7f030014;
        public static final int city_select_item=0x7f030015;
        public static final int city_select_layout=0x7f030016;
        public static final int credit_auth_layout=0x7f030017;
        public static final int dialog_contains_title_one_btn=0x7f030018;
        public static final int dialog_contains_title_two_btn=0x7f030019;
        public static final int dialog_face_one_btn=0x7f03001a;
        public static final int dialog_face_two_btn=0x7f03001b;
        public static final int dialog_installment_detail=0x7f03001c;
        public static final int dialog_layout=0x7f03001d;
        public static final int dialog_no_title_one_btn=0x7f03001e;
        public static final int dialog_no_title_two_btn=0x7f03001f;
        public static final int dialog_payment=0x7f030020;
        public static final int dialog_version_update=0x7f030021;
        public static final int email_login_layout=0x7f030022;
        public static final int email_login_login=0x7f030023;
        public static final int email_login_process=0x7f030024;
        public static final int feedback_layout=0x7f030025;
        public static final int feedback_submit=0x7f030026;
        public static final int feedback_success=0x7f030027;
        public static final int finance_card=0x7f030028;
        public static final int finance_layout=0x7f030029;
        public static final int find_list=0x7f03002a;
        public static final int fragment_address=0x7f03002b;
        public static final int fragment_contacts=0x7f03002c;
        public static final int fragment_empty=0x7f03002d;
        public static final int fragment_find=0x7f03002e;
        public static final int fragment_id_confirm=0x7f03002f;
        public static final int fragment_identity=0x7f030030;
        public static final int fragment_instalment_payed=0x7f030031;
        public static final int fragment_instalment_paying=0x7f030032;
        public static final int fragment_main=0x7f030033;
        public static final int fragment_user=0x7f030034;
        public static final int gps_not_open_layout=0x7f030035;
        public static final int help_layout=0x7f030036;
        public static final int instalment_card=0x7f030037;
        public static final int instalment_detail_all=0x7f030038;
        public static final int instalment_detail_all_card=0x7f030039;
        public static final int instalment_detail_head=0x7f03003a;
        public static final int instalment_detail_layout=0x7f03003b;
        public static final int instalment_detail_np_card=0x7f03003c;
        public static final int instalment_empty_view=0x7f03003d;
        public static final int instalment_layout=0x7f03003e;
        public static final int instalment_listview=0x7f03003f;
        public static final int instalment_payed_card=0x7f030040;
        public static final int instalment_paying_card=0x7f030041;
        public static final int isp_layout=0x7f030042;
        public static final int isp_login=0x7f030043;
        public static final int isp_msg_verify=0x7f030044;
        public static final int item_activities=0x7f030045;
        public static final int item_banner=0x7f030046;
        public static final int item_find_adapter_title=0x7f030047;
        public static final int item_menu=0x7f030048;
        public static final int layout_dialog_confirm=0x7f030049;
        public static final int layout_menu=0x7f03004a;
        public static final int layout_pay_ability=0x7f03004b;
        public static final int layout_popup_authenticating=0x7f03004c;
        public static final int layout_webview_taobao_custom=0x7f03004d;
        public static final int linkface_activity_liveness=0x7f03004e;
        public static final int linkface_fragment_camera_overlap=0x7f03004f;
        public static final int linkface_view_alertdialog=0x7f030050;
        public static final int loading_hint_view=0x7f030051;
        public static final int loading_view=0x7f030052;
        public static final int login_agreement=0x7f030053;
        public static final int login_code=0x7f030054;
        public static final int login_invite=0x7f030055;
        public static final int login_layout=0x7f030056;
        public static final int login_phone=0x7f030057;
        public static final int main_action_bar=0x7f030058;
        public static final int main_grid_item=0x7f030059;
        public static final int main_new_layout=0x7f03005a;
        public static final int mask=0x7f03005b;
        public static final int me_info=0x7f03005c;
        public static final int message_card=0x7f03005d;
        public static final int message_layout=0x7f03005e;
        public static final int nearby_merchant_card=0x7f03005f;
        public static final int nearby_merchant_layout=0x7f030060;
        public static final int nearby_merchant_list_layout=0x7f030061;
        public static final int nearby_stores_not_found_layout=0x7f030062;
        public static final int order_create_fail_layout=0x7f030063;
        public static final int order_create_grid_item=0x7f030064;
        public static final int order_create_layout=0x7f030065;
        public static final int order_create_succ_layout=0x7f030066;
        public static final int order_create_success=0x7f030067;
        public static final int other_tool_grid_item=0x7f030068;
        public static final int other_tool_layout=0x7f030069;
        public static final int page_network_disconnected=0x7f03006a;
        public static final int pay_password_check_layout=0x7f03006b;
        public static final int pay_password_modify_layout=0x7f03006c;
        public static final int pay_password_set_fail_layout=0x7f03006d;
        public static final int pay_password_set_success_layout=0x7f03006e;
        public static final int pay_pwd_check_old=0x7f03006f;
        public static final int pay_pwd_fail=0x7f030070;
        public static final int pay_pwd_input=0x7f030071;
        public static final int pay_pwd_input_keyboard=0x7f030072;
        public static final int pay_pwd_modify_layout=0x7f030073;
        public static final int pay_pwd_reset=0x7f030074;
        public static final int pay_pwd_reset_layout=0x7f030075;
        public static final int pay_pwd_set=0x7f030076;
        public static final int pay_pwd_set_layout=0x7f030077;
        public static final int pay_pwd_step=0x7f030078;
        public static final int pay_pwd_success=0x7f030079;
        public static final int payment_bank_card=0x7f03007a;
        public static final int payment_layout=0x7f03007b;
        public static final int post_help_item=0x7f03007c;
        public static final int progress_bar_layout=0x7f03007d;
        public static final int progress_dialog_no_progress=0x7f03007e;
        public static final int rank_header=0x7f03007f;
        public static final int rank_item=0x7f030080;
        public static final int rank_layout=0x7f030081;
        public static final int refresh_list_loading=0x7f030082;
        public static final int self_update_dialog=0x7f030083;
        public static final int set_face=0x7f030084;
        public static final int set_idno=0x7f030085;
        public static final int set_pwd=0x7f030086;
        public static final int setting_layout=0x7f030087;
        public static final int simple_pic_card=0x7f030088;
        public static final int sms_code_check=0x7f030089;
        public static final int sms_code_check_layout=0x7f03008a;
        public static final int spinner_drop_down=0x7f03008b;
        public static final int spinner_drop_down_item=0x7f03008c;
        public static final int splash_for_operation=0x7f03008d;
        public static final int suport_bank_layout=0x7f03008e;
        public static final int toast_layout=0x7f03008f;
        public static final int update_nick_layout=0x7f030090;
        public static final int upload_with_id_card_layout=0x7f030091;
        public static final int user_info_layout=0x7f030092;
        public static final int user_info_popup=0x7f030093;
        public static final int verify_face_layout=0x7f030094;
        public static final int webview_footer_layout=0x7f030095;
    }
    public static final class raw {
        public static final int beep=0x7f050000;
    }
    public static final class string {
        public static final int about_us=0x7f0c0000;
        public static final int about_us_company_introduction=0x7f0c0001;
        public static final int about_us_grade=0x7f0c0002;
        public static final int about_us_user_agreement=0x7f0c0003;
        public static final int about_us_version_check=0x7f0c0004;
        public static final int add_bank_card=0x7f0c0005;
        public static final int add_bank_card_bank_card_number=0x7f0c0006;
        public static final int add_bank_card_bank_card_number_hint=0x7f0c0007;
        public static final int add_bank_card_name=0x7f0c0008;
        public static final int addr_hint=0x7f0c0009;
        public static final int appSetting=0x7f0c000a;
        public static final int app_name=0x7f0c000b;
        public static final int auth=0x7f0c000c;
        public static final int auth_fail=0x7f0c000d;
        public static final int auth_hit=0x7f0c000e;
        public static final int auth_rightnow=0x7f0c000f;
        public static final int auth_success=0x7f0c0010;
        public static final int auth_verify_id_code_fail=0x7f0c0011;
        public static final int auth_verify_name_fail=0x7f0c0012;
        public static final int back=0x7f0c0013;
        public static final int back_to_home=0x7f0c0014;
        public static final int bad_idno=0x7f0c0015;
        public static final int bad_qrcode=0x7f0c0016;
        public static final int bank_support=0x7f0c0017;
        public static final int base_info_address=0x7f0c0018;
        public static final int base_info_contacts=0x7f0c0019;
        public static final int base_info_id=0x7f0c001a;
        public static final int basic_info=0x7f0c001b;
        public static final int basic_warning=0x7f0c001c;
        public static final int blink=0x7f0c001d;
        public static final int browser_label_confirm=0x7f0c001e;
        public static final int browser_taobao_protocol=0x7f0c001f;
        public static final int browser_top_declaration=0x7f0c0020;
        public static final int cancel=0x7f0c0021;
        public static final int capture=0x7f0c0022;
        public static final int card_bind_description=0x7f0c0023;
        public static final int card_description=0x7f0c0024;
        public static final int card_hint=0x7f0c0025;
        public static final int card_no=0x7f0c0026;
        public static final int card_people=0x7f0c0027;
        public static final int card_support=0x7f0c0028;
        public static final int card_varify=0x7f0c0029;
        public static final int check_name_and_id=0x7f0c002a;
        public static final int choose_contact=0x7f0c002b;
        public static final int choose_contact_search_prompt=0x7f0c002c;
        public static final int city_id=0x7f0c002d;
        public static final int clickable_service_protocol=0x7f0c002e;
        public static final int commit=0x7f0c002f;
        public static final int company=0x7f0c0030;
        public static final int company_address=0x7f0c0031;
        public static final int confirm=0x7f0c0032;
        public static final int contact_way=0x7f0c0033;
        public static final int credit_auth=0x7f0c0034;
        public static final int credit_money_max=0x7f0c0035;
        public static final int credit_prefix=0x7f0c0036;
        public static final int credit_subfix=0x7f0c0037;
        public static final int credit_wait=0x7f0c0038;
        public static final int credit_zero=0x7f0c0039;
        public static final int current_bank_card=0x7f0c003a;
        public static final int current_bank_card_change_card=0x7f0c003b;
        public static final int dark=0x7f0c003c;
        public static final int dialog_not_found_activity=0x7f0c003d;
        public static final int disconnected=0x7f0c003e;
        public static final int disconnected_setting=0x7f0c003f;
        public static final int disconnected_tips=0x7f0c0040;
        public static final int down_page_speed_unit=0x7f0c0041;
        public static final int download_cancel=0x7f0c0042;
        public static final int download_fail=0x7f0c0043;
        public static final int downloading=0x7f0c0044;
        public static final int edit=0x7f0c0045;
        public static final int email_account=0x7f0c0046;
        public static final int email_data_getting=0x7f0c0047;
        public static final int email_login=0x7f0c0048;
        public static final int email_password=0x7f0c0049;
        public static final int email_submit=0x7f0c004a;
        public static final int empty_string=0x7f0c004b;
        public static final int face_tip=0x7f0c004c;
        public static final int far=0x7f0c004d;
        public static final int feedback=0x7f0c004e;
        public static final int feedback_hint=0x7f0c004f;
        public static final int feedback_submit=0x7f0c0050;
        public static final int feedback_submit_success=0x7f0c0051;
        public static final int feedback_thanks=0x7f0c0052;
        public static final int finance=0x7f0c0053;
        public static final int finance_activity_hint=0x7f0c0054;
        public static final int finance_auth_fail=0x7f0c0055;
        public static final int finance_auth_ing=0x7f0c0056;
        public static final int finance_calculate_credit=0x7f0c0057;
        public static final int finance_data_getting=0x7f0c0058;
        public static final int finance_label_hint=0x7f0c0059;
        public static final int finance_max_acquirable=0x7f0c005a;
        public static final int finance_re_calculate_credit=0x7f0c005b;
        public static final int find=0x7f0c005c;
        public static final int frequent_contacts=0x7f0c005d;
        public static final int get_content_fail_btn_txt=0x7f0c005e;
        public static final int get_content_fail_tips=0x7f0c005f;
        public static final int get_identity_by_taking_photo=0x7f0c0060;
        public static final int goods_price=0x7f0c0061;
        public static final int hello_blank_fragment=0x7f0c0062;
        public static final int help=0x7f0c0063;
        public static final int help_content=0x7f0c0064;
        public static final int help_title_center=0x7f0c0065;
        public static final int help_title_left=0x7f0c0066;
        public static final int help_title_right=0x7f0c0067;
        public static final int hint=0x7f0c0068;
        public static final int hint_choose_address=0x7f0c0069;
        public static final int hint_choose_relationship=0x7f0c006a;
        public static final int hint_detail_company_address=0x7f0c006b;
        public static final int hint_detail_home_address=0x7f0c006c;
        public static final int hint_name=0x7f0c006d;
        public static final int hint_please_input=0x7f0c006e;
        public static final int hint_select_city=0x7f0c006f;
        public static final int hint_select_contacts=0x7f0c0070;
        public static final int home_address=0x7f0c0071;
        public static final int hour=0x7f0c0072;
        public static final int id_back=0x7f0c0073;
        public static final int id_front=0x7f0c0074;
        public static final int id_hint=0x7f0c0075;
        public static final int identity=0x7f0c0076;
        public static final int instalment=0x7f0c0077;
        public static final int instalment_detail=0x7f0c0078;
        public static final int instalment_detail_all_bill=0x7f0c0079;
        public static final int instalment_detail_all_money=0x7f0c007a;
        public static final int instalment_detail_all_pay_off=0x7f0c007b;
        public static final int instalment_detail_fee_title=0x7f0c007c;
        public static final int instalment_detail_fine_title=0x7f0c007d;
        public static final int instalment_detail_mname=0x7f0c007e;
        public static final int instalment_detail_mouth_dead_time=0x7f0c007f;
        public static final int instalment_detail_need_pay_money=0x7f0c0080;
        public static final int instalment_detail_payed_stages=0x7f0c0081;
        public static final int instalment_detail_recently_bill=0x7f0c0082;
        public static final int instalment_detail_remain_repay=0x7f0c0083;
        public static final int instalment_detail_stages=0x7f0c0084;
        public static final int instalment_detail_stages_=0x7f0c0085;
        public static final int instalment_detail_stages_title=0x7f0c0086;
        public static final int instalment_detail_start_time=0x7f0c0087;
        public static final int instalment_detail_state_title=0x7f0c0088;
        public static final int instalment_fine=0x7f0c0089;
        public static final int instalment_late_day=0x7f0c008a;
        public static final int instalment_mouth_dead_time=0x7f0c008b;
        public static final int instalment_no_stages_history=0x7f0c008c;
        public static final int instalment_pay_deduct=0x7f0c008d;
        public static final int instalment_pay_ing_1=0x7f0c008e;
        public static final int instalment_pay_ing_2=0x7f0c008f;
        public static final int instalment_pay_late=0x7f0c0090;
        public static final int instalment_pay_off_1=0x7f0c0091;
        public static final int instalment_pay_off_2=0x7f0c0092;
        public static final int instalment_pay_right_now=0x7f0c0093;
        public static final int instalment_period_mouth=0x7f0c0094;
        public static final int instalment_period_total=0x7f0c0095;
        public static final int instalment_stages=0x7f0c0096;
        public static final int instalment_start_time=0x7f0c0097;
        public static final int isp=0x7f0c0098;
        public static final int isp_city_not_support=0x7f0c0099;
        public static final int isp_fast_login=0x7f0c009a;
        public static final int isp_hint_captcha=0x7f0c009b;
        public static final int isp_hint_password=0x7f0c009c;
        public static final int isp_hint_phone=0x7f0c009d;
        public static final int isp_link_agreement=0x7f0c009e;
        public static final int isp_link_phone=0x7f0c009f;
        public static final int isp_link_phone_170=0x7f0c00a0;
        public static final int isp_message_resend=0x7f0c00a1;
        public static final int isp_message_retry=0x7f0c00a2;
        public static final int isp_refresh_busy=0x7f0c00a3;
        public static final int isp_verification_remind=0x7f0c00a4;
        public static final int isp_verification_send_remind=0x7f0c00a5;
        public static final int isp_warn=0x7f0c00a6;
        public static final int label_service_protocol=0x7f0c00a7;
        public static final int last_update=0x7f0c00a8;
        public static final int latest_version=0x7f0c00a9;
        public static final int login_bad_code=0x7f0c00aa;
        public static final int login_code_cd=0x7f0c00ab;
        public static final int login_code_intro=0x7f0c00ac;
        public static final int login_code_retry=0x7f0c00ad;
        public static final int login_code_str=0x7f0c00ae;
        public static final int login_code_voice_hint=0x7f0c00af;
        public static final int login_getverification_text=0x7f0c00b0;
        public static final int login_input_invite=0x7f0c00b1;
        public static final int login_invalid_input=0x7f0c00b2;
        public static final int login_phone_name=0x7f0c00b3;
        public static final int login_repeat=0x7f0c00b4;
        public static final int login_retry=0x7f0c00b5;
        public static final int login_title_name=0x7f0c00b6;
        public static final int login_title_verification=0x7f0c00b7;
        public static final int login_voice=0x7f0c00b8;
        public static final int logout_fail=0x7f0c00b9;
        public static final int main=0x7f0c00ba;
        public static final int main_credit_failed=0x7f0c00bb;
        public static final int main_tip_text=0x7f0c00bc;
        public static final int main_title=0x7f0c00bd;
        public static final int main_wait_tip=0x7f0c00be;
        public static final int marriage_state=0x7f0c00bf;
        public static final int me=0x7f0c00c0;
        public static final int me_about_us=0x7f0c00c1;
        public static final int me_bank_card=0x7f0c00c2;
        public static final int me_common_problem=0x7f0c00c3;
        public static final int me_feedback=0x7f0c00c4;
        public static final int me_purchase_history=0x7f0c00c5;
        public static final int me_setting=0x7f0c00c6;
        public static final int menu_exit=0x7f0c00c7;
        public static final int menu_feedBack=0x7f0c00c8;
        public static final int menu_setting=0x7f0c00c9;
        public static final int message=0x7f0c00ca;
        public static final int message_gz=0x7f0c00cb;
        public static final int message_hd=0x7f0c00cc;
        public static final int minute=0x7f0c00cd;
        public static final int minute_before=0x7f0c00ce;
        public static final int mouth=0x7f0c00cf;
        public static final int name_hint=0x7f0c00d0;
        public static final int name_real=0x7f0c00d1;
        public static final int near=0x7f0c00d2;
        public static final int next_step=0x7f0c00d3;
        public static final int no_rank=0x7f0c00d4;
        public static final int nod=0x7f0c00d5;
        public static final int not_pay_qrcode=0x7f0c00d6;
        public static final int note_mouth=0x7f0c00d7;
        public static final int note_nod=0x7f0c00d8;
        public static final int note_shakehead=0x7f0c00d9;
        public static final int note_wink=0x7f0c00da;
        public static final int now=0x7f0c00db;
        public static final int num_one=0x7f0c00dc;
        public static final int num_three=0x7f0c00dd;
        public static final int num_two=0x7f0c00de;
        public static final int ocr=0x7f0c00df;
        public static final int only_one_installment=0x7f0c00e0;
        public static final int order_create=0x7f0c00e1;
        public static final int order_create_agreement=0x7f0c00e2;
        public static final int order_create_agreement_hint=0x7f0c00e3;
        public static final int order_create_back_home=0x7f0c00e4;
        public static final int order_create_fail=0x7f0c00e5;
        public static final int order_create_input_err_hint=0x7f0c00e6;
        public static final int order_create_instalment_mouth_title=0x7f0c00e7;
        public static final int order_create_join_activity=0x7f0c00e8;
        public static final int order_create_mname_title=0x7f0c00e9;
        public static final int order_create_money_mouth=0x7f0c00ea;
        public static final int order_create_money_mouth_title=0x7f0c00eb;
        public static final int order_create_month_end_hint=0x7f0c00ec;
        public static final int order_create_password_locked=0x7f0c00ed;
        public static final int order_create_password_locked_hint=0x7f0c00ee;
        public static final int order_create_pay_day_title=0x7f0c00ef;
        public static final int order_create_payday=0x7f0c00f0;
        public static final int order_create_periods=0x7f0c00f1;
        public static final int order_create_show_history=0x7f0c00f2;
        public static final int order_create_success=0x7f0c00f3;
        public static final int order_create_success_hint=0x7f0c00f4;
        public static final int order_create_total_money_hint=0x7f0c00f5;
        public static final int order_create_total_money_title=0x7f0c00f6;
        public static final int org=0x7f0c00f7;
        public static final int org_address=0x7f0c00f8;
        public static final int org_hint=0x7f0c00f9;
        public static final int other_contacts=0x7f0c00fa;
        public static final int other_tool=0x7f0c00fb;
        public static final int pay_ability=0x7f0c00fc;
        public static final int pay_pwd_error_hint=0x7f0c00fd;
        public static final int pay_pwd_forget=0x7f0c00fe;
        public static final int pay_pwd_forget_hint=0x7f0c00ff;
        public static final int pay_pwd_instalment_now=0x7f0c0100;
        public static final int pay_pwd_keyboard_money=0x7f0c0101;
        public static final int pay_pwd_modify=0x7f0c0102;
        public static final int pay_pwd_modify_fail=0x7f0c0103;
        public static final int pay_pwd_qq_number=0x7f0c0104;
        public static final int pay_pwd_reset=0x7f0c0105;
        public static final int pay_pwd_reset_fail=0x7f0c0106;
        public static final int pay_pwd_reset_success=0x7f0c0107;
        public static final int pay_pwd_server_connect_error=0x7f0c0108;
        public static final int pay_pwd_set=0x7f0c0109;
        public static final int pay_pwd_set_fail=0x7f0c010a;
        public static final int pay_pwd_set_success=0x7f0c010b;
        public static final int pay_pwd_setting_confirm_hint=0x7f0c010c;
        public static final int pay_pwd_setting_hint=0x7f0c010d;
        public static final int pay_pwd_setting_old_hint=0x7f0c010e;
        public static final int pay_pwd_step_1=0x7f0c010f;
        public static final int pay_pwd_step_2=0x7f0c0110;
        public static final int pay_pwd_step_3=0x7f0c0111;
        public static final int payment=0x7f0c0112;
        public static final int payment_bank_card_name=0x7f0c0113;
        public static final int payment_detail_fee_content=0x7f0c0114;
        public static final int payment_fail_back_home=0x7f0c0115;
        public static final int payment_fail_reason=0x7f0c0116;
        public static final int payment_fail_retry=0x7f0c0117;
        public static final int payment_fee=0x7f0c0118;
        public static final int payment_fee_title=0x7f0c0119;
        public static final int payment_over_fee_title=0x7f0c011a;
        public static final int payment_over_late_title=0x7f0c011b;
        public static final int payment_pay_now=0x7f0c011c;
        public static final int payment_time_title=0x7f0c011d;
        public static final int payment_total_fee=0x7f0c011e;
        public static final int payment_total_fee_title=0x7f0c011f;
        public static final int phone_hint=0x7f0c0120;
        public static final int phone_used=0x7f0c0121;
        public static final int please_choose=0x7f0c0122;
        public static final int post_failed=0x7f0c0123;
        public static final int post_help_title=0x7f0c0124;
        public static final int price_hint=0x7f0c0125;
        public static final int qq_number=0x7f0c0126;
        public static final int rank=0x7f0c0127;
        public static final int rank_bottom=0x7f0c0128;
        public static final int rank_hint=0x7f0c0129;
        public static final int rank_id=0x7f0c012a;
        public static final int rank_nick=0x7f0c012b;
        public static final int rank_not_register=0x7f0c012c;
        public static final int rank_score=0x7f0c012d;
        public static final int real_name=0x7f0c012e;
        public static final int refresh_list_loading_loadfinish=0x7f0c012f;
        public static final int refresh_list_loading_pullToRefresh=0x7f0c0130;
        public static final int refresh_list_loading_pull_from_start=0x7f0c0131;
        public static final int refresh_list_loading_refreshing=0x7f0c0132;
        public static final int refresh_list_loading_releaseToRefresh=0x7f0c0133;
        public static final int refresh_suc=0x7f0c0134;
        public static final int relation_us=0x7f0c0135;
        public static final int relatives=0x7f0c0136;
        public static final int request_permission_define=0x7f0c0137;
        public static final int request_url_is_null=0x7f0c0138;
        public static final int restart_preview=0x7f0c0139;
        public static final int right=0x7f0c013a;
        public static final int rmb_symbol=0x7f0c013b;
        public static final int rmb_unit=0x7f0c013c;
        public static final int save=0x7f0c013d;
        public static final int save_change=0x7f0c013e;
        public static final int save_succe=0x7f0c013f;
        public static final int second=0x7f0c0140;
        public static final int select_city=0x7f0c0141;
        public static final int select_hint=0x7f0c0142;
        public static final int self_update_dialog_content=0x7f0c0143;
        public static final int self_update_dialog_title=0x7f0c0144;
        public static final int setting_logout=0x7f0c0145;
        public static final int setting_message_push=0x7f0c0146;
        public static final int setting_modify_pwd=0x7f0c0147;
        public static final int setting_set_pwd=0x7f0c0148;
        public static final int start_button=0x7f0c0149;
        public static final int start_face=0x7f0c014a;
        public static final int start_note=0x7f0c014b;
        public static final int string_authenticating=0x7f0c014c;
        public static final int string_unspecified=0x7f0c014d;
        public static final int submit=0x7f0c014e;
        public static final int sure=0x7f0c014f;
        public static final int system_error=0x7f0c0150;
        public static final int text_credit=0x7f0c0151;
        public static final int this_day=0x7f0c0152;
        public static final int time_out_dialog_msg=0x7f0c0153;
        public static final int time_out_dialog_title=0x7f0c0154;
        public static final int tip_qrcode_1=0x7f0c0155;
        public static final int tip_qrcode_2=0x7f0c0156;
        public static final int toast_error_camera_no_permission=0x7f0c0157;
        public static final int toast_error_camera_not_found=0x7f0c0158;
        public static final int toast_error_in_open_camera=0x7f0c0159;
        public static final int track_missed_dialog_msg=0x7f0c015a;
        public static final int track_missed_dialog_title=0x7f0c015b;
        public static final int try_later=0x7f0c015c;
        public static final int update_nick=0x7f0c015d;
        public static final int update_nick_empty_toast=0x7f0c015e;
        public static final int update_nick_fail_toast=0x7f0c015f;
        public static final int update_nick_hint=0x7f0c0160;
        public static final int update_nick_save=0x7f0c0161;
        public static final int update_nick_success_toast=0x7f0c0162;
        public static final int user_info_cancel=0x7f0c0163;
        public static final int user_info_choose_photo=0x7f0c0164;
        public static final int user_info_head_photo=0x7f0c0165;
        public static final int user_info_id_card=0x7f0c0166;
        public static final int user_info_name=0x7f0c0167;
        public static final int user_info_nick=0x7f0c0168;
        public static final int user_info_nick_hint=0x7f0c0169;
        public static final int user_info_phone=0x7f0c016a;
        public static final int user_info_take_photo=0x7f0c016b;
        public static final int user_info_unreal_name=0x7f0c016c;
        public static final int weixin_name=0x7f0c016d;
        public static final int yaw=0x7f0c016e;
    }
    public static final class style {
        public static final int AlertDialogStyle=0x7f060002;
        public static final int AnimActivity=0x7f060003;
        public static final int Animation_Activity_RightInRightOut=0x7f060004;
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
        public static final int MainTab=0x7f060005;
        public static final int MainTab_Button=0x7f060006;
        public static final int ThemeButton=0x7f060007;
        public static final int bottom_line=0x7f060008;
        public static final int bottom_line_blue=0x7f060009;
        public static final int contact=0x7f06000a;
        public static final int contact_SearchBox=0x7f06000b;
        public static final int dialog=0x7f06000c;
        public static final int edit_text_fragment_address=0x7f06000d;
        public static final int gray_bg=0x7f06000e;
        public static final int gray_line_horizontal_full=0x7f06000f;
        public static final int gray_line_horizontal_margin=0x7f060010;
        public static final int gray_line_vertical=0x7f060011;
        public static final int item=0x7f060012;
        public static final int item_edit=0x7f060014;
        public static final int item_edit_margin=0x7f060015;
        public static final int item_filler=0x7f060016;
        public static final int item_guide=0x7f060017;
        public static final int item_guide_margin=0x7f060018;
        public static final int item_margin=0x7f060013;
        public static final int item_title=0x7f060019;
        public static final int item_title_margin=0x7f06001a;
        public static final int item_value=0x7f06001b;
        public static final int item_value_margin=0x7f06001c;
        public static final int keyboard=0x7f06001d;
        public static final int keyboard_key=0x7f06001e;
        public static final int layout_root=0x7f06001f;
        public static final int layout_root_vertical=0x7f060020;
        public static final int list_item=0x7f060021;
        public static final int list_item_end=0x7f060022;
        public static final int list_item_guide=0x7f060023;
        public static final int list_item_icon=0x7f060024;
        public static final int list_item_icon_large=0x7f060025;
        public static final int list_item_icon_small=0x7f060026;
        public static final int list_item_title=0x7f060027;
        public static final int list_item_title_dark=0x7f060028;
        public static final int list_item_title_light_dark=0x7f060029;
        public static final int me_list_item_title=0x7f06002a;
        public static final int me_list_item_title_dark=0x7f06002b;
        public static final int me_list_item_title_light_dark=0x7f06002c;
        public static final int me_tab=0x7f06002d;
        public static final int me_tab_icon=0x7f06002e;
        public static final int me_tab_title=0x7f06002f;
        public static final int normal_full_screen_noactionbar_notitlebar=0x7f060030;
        public static final int progressBar_webview=0x7f060031;
        public static final int style_horizontal_line=0x7f060032;
        public static final int style_login_code_btn=0x7f060033;
        public static final int style_me_list_item=0x7f060034;
        public static final int style_text_label_base_info=0x7f060035;
        public static final int text_btn=0x7f060036;
        public static final int text_btn_orange_white=0x7f060037;
        public static final int text_btn_white_orange=0x7f060038;
        public static final int text_label=0x7f060039;
        public static final int text_view_base_info=0x7f06003a;
        public static final int wrap=0x7f06003b;
    }
    public static final class styleable {
        public static final int[] ActionBar = {
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b
        };
        public static final int[] BorderTextView = {
            0x7f010000, 0x7f010001, 0x7f01000c
        };
        public static final int[] CircleImageView = {
            0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010
        };
        public static final int[] CircleTimeView = {
            0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014,
            0x7f010015, 0x7f010016, 0x7f010017
        };
        public static final int[] PasswordEdit = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010018, 0x7f010019, 0x7f01001a
        };
        public static final int[] RoundProgressBar = {
            0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e,
            0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022,
            0x7f010023
        };
        public static final int[] RoundedImageViewAttr = {
            0x7f010024, 0x7f010025
        };
        public static final int[] SmsCodeEdit = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010018,
            0x7f010026, 0x7f010027
        };
        public static final int[] Themes = {
            0x7f010028
        };
        public static final int[] WaveView = {
            0x7f010029, 0x7f01002a, 0x7f01002b, 0x7f01002c,
            0x7f01002d, 0x7f01002e
        };
        public static final int[] XScrollView = {
            0x7f01002f, 0x7f010030
        };
        /**  This symbol is the offset where the {@link com.cytavio.x2.R.attr#background_color}
  attribute's value can be found in the {@link #ActionBar} array.

         * @attr name com.cytavio.x2:background_color
         */
        public static final int ActionBar_background_color=6;
        /**  This symbol is the offset where the {@link com.cytavio.x2.R.attr#left_btn_bg}
  attribute's value can be found in the {@link #ActionBar} array.

         * @attr name com.cytavio.x2:left_btn_bg
         */
        public static final int ActionBar_left_btn_bg=1;
        /**  This symbol is the offset where the {@link com.cytavio.x2.R.attr#right_btn_bg}
  attribute's value can be found in the {@link #ActionBar} array.

         * @attr name com.cytavio.x2:right_btn_bg
         */
        public static final int ActionBar_right_btn_bg=2;
        /**  This symbol is the offset where the {@link com.cytavio.x2.R.attr#show_bottom_line}
  attribute's value can be found in the {@link #ActionBar} array.

         * @attr name com.cytavio.x2:show_bottom_line
         */
        public static final int ActionBar_show_bottom_line=7;
        /**  This symbol is the offset where the {@link com.cytavio.x2.R.attr#show_left_btn}
  attribute's value can be found in the {@link #ActionBar} array.

         * @attr name com.cytavio.x2:show_left_btn
         */
        public static final int ActionBar_show_left_btn=3;
        /**  This symbol is the offset where the {@link com.cytavio.x2.R.attr#show_right_btn}
  attribute's value can be found in the {@link #ActionBar} array.

         * @attr name com.cytavio.x2:show_right_btn
         */
        public static final int ActionBar_show_right_btn=4;
        /**  This symbol is the offset where the {@link com.cytavio.x2.R.attr#title}
  attribute's value can be found in the {@link #ActionBar} array.

         * @attr name com.cytavio.x2:title
         */
        public static final int ActionBar_title=0;
        /**  This symbol is the offset where the {@link com.cytavio.x2.R.attr#title_color}
  attribute's value can be found in the {@link #ActionBar} array.

         * @attr name com.cytavio.x2:title_color
         */
        public static final int ActionBar_title_color=5;
        /**  This symbol is the offset where the {@link com.cytavio.x2.R.attr#border}
  attribute's value can be found in the {@link #BorderTextView} array.

         * @attr name com.cytavio.x2:border
         */
        public static final int BorderTextView_border=2;
        /**  This symbol is the offset where the {@link com.cytavio.x2.R.attr#borderColor}
  attribute's value can be found in the {@link #BorderTextView} array.

         * @attr name com.cytavio.x2:borderColor
         */
        public static final int BorderTextView_borderColor=0;
        /**  This symbol is the offset where the {@link com.cytavio.x2.R.attr#borderWidth}
  attribute's value can be found in the {@link #BorderTextView} array.

         * @attr name com.cytavio.x2:borderWidth
         */
        public static final int BorderTextView_borderWidth=1;
        /**  This symbol is the offset where the {@link com.cytavio.x2.R.attr#civ_border_color}
  attribute's value can be found in the {@link #CircleImageView} array.

         * @attr name com.cytavio.x2:civ_border_color
         */
        public static final int CircleImageView_civ_border_color=1;
        /**  This symbol is the offset where the {@link com.cytavio.x2.R.attr#civ_border_overlay}
  attribute's value can be found in the {@link #CircleImageView} array.

         * @attr name com.cytavio.x2:civ_border_overlay
         */
        public static final int CircleImageView_civ_border_overlay=2;
        /**  This symbol is the offset where the {@link com.cytavio.x2.R.attr#civ_border_width}
  attribute's value can be found in the {@link #CircleImageView} array.

         * @attr name com.cytavio.x2:civ_border_width
         */
        public static final int CircleImageView_civ_border_width=0;
        /**  This symbol is the offset where the {@link com.cytavio.x2.R.attr#civ_fill_color}
  attribute's value can be found in the {@link #CircleImageView} array.

         * @attr name com.cytavio.x2:civ_fill_color
         */
        public static final int CircleImageView_civ_fill_color=3;
        /**  This symbol is the offset where the {@link com.cytavio.x2.R.attr#circle_color}
  attribute's value can be found in the {@link #CircleTimeView} array.

         * @attr name com.cytavio.x2:circle_color
         */
        public static final int CircleTimeView_circle_color=1;
        /**  This symbol is the offset where the {@link com.cytavio.x2.R.attr#circle_width}
  attribute's value can be found in the {@link #CircleTimeView} array.

         * @attr name com.cytavio.x2:circle_width
         */
        public static final int CircleTimeView_circle_width=0;
        /**  This symbol is the offset where the {@link com.cytavio.x2.R.attr#max_time}
  attribute's value can be found in the {@link #CircleTimeView} array.

         * @attr name com.cytavio.x2:max_time
         */
        public static final int CircleTimeView_max_time=2;
        /**  This symbol is the offset where the {@link com.cytavio.x2.R.attr#text_color}
  attribute's value can be found in the {@link #CircleTimeView} array.

         * @attr name com.cytavio.x2:text_color
         */
        public static final int CircleTimeView_text_color=4;
        /**  This symbol is the offset where the {@link com.cytavio.x2.R.attr#redus_color}
  attribute's value can be found in the {@link #CircleTimeView} array.

         * @attr name com.cytavio.x2:redus_color
         */
        public static final int CircleTimeView_redus_color=5;
        /**  This symbol is the offset where the {@link com.cytavio.x2.R.attr#text_redus}
  attribute's value can be found in the {@link #CircleTimeView} array.

         * @attr name com.cytavio.x2:text_redus
         */
        public static final int CircleTimeView_text_redus=6;
        /**  This symbol is the offset where the {@link com.cytavio.x2.R.attr#text_size}
  attribute's value can be found in the {@link #CircleTimeView} array.

         * @attr name com.cytavio.x2:text_size
         */
        public static final int CircleTimeView_text_size=3;
        /**  This symbol is the offset where the {@link com.cytavio.x2.R.attr#borderColor}
  attribute's value can be found in the {@link #PasswordEdit} array.

         * @attr name com.cytavio.x2:borderColor
         */
        public static final int PasswordEdit_borderColor=0;
        /**  This symbol is the offset where the {@link com.cytavio.x2.R.attr#borderRadius}
  attribute's value can be found in the {@link #PasswordEdit} array.

         * @attr name com.cytavio.x2:borderRadius
         */
        public static final int PasswordEdit_borderRadius=4;
        /**  This symbol is the offset where the {@link com.cytavio.x2.R.attr#borderWidth}
  attribute's value can be found in the {@link #PasswordEdit} array.

         * @attr name com.cytavio.x2:borderWidth
         */
        public static final int PasswordEdit_borderWidth=1;
        /**  This symbol is the offset where the {@link com.cytavio.x2.R.attr#passwordColor}
  attribute's value can be found in the {@link #PasswordEdit} array.

         * @attr name com.cytavio.x2:passwordColor
         */
        public static final int PasswordEdit_passwordColor=6;
        /**  This symbol is the offset where the {@link com.cytavio.x2.R.attr#passwordLength}
  attribute's value can be found in the {@link #PasswordEdit} array.

         * @attr name com.cytavio.x2:passwordLength
         */
        public static final int PasswordEdit_passwordLength=2;
        /**  This symbol is the offset where the {@link com.cytavio.x2.R.attr#passwordRadius}
  attribute's value can be found in the {@link #PasswordEdit} array.

         * @attr name com.cytavio.x2:passwordRadius
         */
        public static final int PasswordEdit_passwordRadius=3;
        /**  This symbol is the offset where the {@link com.cytavio.x2.R.attr#passwordWidth}
  attribute's value can be found in the {@link #PasswordEdit} array.

         * @attr name com.cytavio.x2:passwordWidth
         */
        public static final int PasswordEdit_passwordWidth=5;
        /**  This symbol is the offset where the {@link com.cytavio.x2.R.attr#max}
  attribute's value can be found in the {@link #RoundProgressBar} array.

         * @attr name com.cytavio.x2:max
         */
        public static final int RoundProgressBar_max=5;
        /**  This symbol is the offset where the {@link com.cytavio.x2.R.attr#roundColor}
  attribute's value can be found in the {@link #RoundProgressBar} array.

         * @attr name com.cytavio.x2:roundColor
         */
        public static final int RoundProgressBar_roundColor=0;
        /**  This symbol is the offset where the {@link com.cytavio.x2.R.attr#roundProgressColor}
  attribute's value can be found in the {@link #RoundProgressBar} array.

         * @attr name com.cytavio.x2:roundProgressColor
         */
        public static final int RoundProgressBar_roundProgressColor=1;
        /**  This symbol is the offset where the {@link com.cytavio.x2.R.attr#roundWidth}
  attribute's value can be found in the {@link #RoundProgressBar} array.

         * @attr name com.cytavio.x2:roundWidth
         */
        public static final int RoundProgressBar_roundWidth=2;
        /**  This symbol is the offset where the {@link com.cytavio.x2.R.attr#stroke_corner_degree}
  attribute's value can be found in the {@link #RoundProgressBar} array.

         * @attr name com.cytavio.x2:stroke_corner_degree
         */
        public static final int RoundProgressBar_stroke_corner_degree=8;
        /**  This symbol is the offset where the {@link com.cytavio.x2.R.attr#style}
  attribute's value can be found in the {@link #RoundProgressBar} array.

         * @attr name com.cytavio.x2:style
         */
        public static final int RoundProgressBar_style=7;
        /**  This symbol is the offset where the {@link com.cytavio.x2.R.attr#textColor}
  attribute's value can be found in the {@link #RoundProgressBar} array.

         * @attr name com.cytavio.x2:textColor
         */
        public static final int RoundProgressBar_textColor=3;
        /**  This symbol is the offset where the {@link com.cytavio.x2.R.attr#textIsDisplayable}
  attribute's value can be found in the {@link #RoundProgressBar} array.

         * @attr name com.cytavio.x2:textIsDisplayable
         */
        public static final int RoundProgressBar_textIsDisplayable=6;
        /**  This symbol is the offset where the {@link com.cytavio.x2.R.attr#textSize}
  attribute's value can be found in the {@link #RoundProgressBar} array.

         * @attr name com.cytavio.x2:textSize
         */
        public static final int RoundProgressBar_textSize=4;
        /**  This symbol is the offset where the {@link com.cytavio.x2.R.attr#src}
  attribute's value can be found in the {@link #RoundedImageViewAttr} array.

         * @attr name com.cytavio.x2:src
         */
        public static final int RoundedImageViewAttr_src=0;
        /**  This symbol is the offset where the {@link com.cytavio.x2.R.attr#radius}
  attribute's value can be found in the {@link #RoundedImageViewAttr} array.

         * @attr name com.cytavio.x2:radius
         */
        public static final int RoundedImageViewAttr_radius=1;
        /**  This symbol is the offset where the {@link com.cytavio.x2.R.attr#borderColor}
  attribute's value can be found in the {@link #SmsCodeEdit} array.

         * @attr name com.cytavio.x2:borderColor
         */
        public static final int SmsCodeEdit_borderColor=0;
        /**  This symbol is the offset where the {@link com.cytavio.x2.R.attr#borderRadius}
  attribute's value can be found in the {@link #SmsCodeEdit} array.

         * @attr name com.cytavio.x2:borderRadius
         */
        public static final int SmsCodeEdit_borderRadius=3;
        /**  This symbol is the offset where the {@link com.cytavio.x2.R.attr#borderWidth}
  attribute's value can be found in the {@link #SmsCodeEdit} array.

         * @attr name com.cytavio.x2:borderWidth
         */
        public static final int SmsCodeEdit_borderWidth=1;
        /**  This symbol is the offset where the {@link com.cytavio.x2.R.attr#blockFillColor}
  attribute's value can be found in the {@link #SmsCodeEdit} array.

         * @attr name com.cytavio.x2:blockFillColor
         */
        public static final int SmsCodeEdit_blockFillColor=5;
        /**  This symbol is the offset where the {@link com.cytavio.x2.R.attr#passwordLength}
  attribute's value can be found in the {@link #SmsCodeEdit} array.

         * @attr name com.cytavio.x2:passwordLength
         */
        public static final int SmsCodeEdit_passwordLength=2;
        /**  This symbol is the offset where the {@link com.cytavio.x2.R.attr#passwordSpace}
  attribute's value can be found in the {@link #SmsCodeEdit} array.

         * @attr name com.cytavio.x2:passwordSpace
         */
        public static final int SmsCodeEdit_passwordSpace=4;
        /**  This symbol is the offset where the {@link com.cytavio.x2.R.attr#waveViewStyle}
  attribute's value can be found in the {@link #Themes} array.

         * @attr name com.cytavio.x2:waveViewStyle
         */
        public static final int Themes_waveViewStyle=0;
        /**  This symbol is the offset where the {@link com.cytavio.x2.R.attr#above_wave_color}
  attribute's value can be found in the {@link #WaveView} array.

         * @attr name com.cytavio.x2:above_wave_color
         */
        public static final int WaveView_above_wave_color=0;
        /**  This symbol is the offset where the {@link com.cytavio.x2.R.attr#blow_wave_color}
  attribute's value can be found in the {@link #WaveView} array.

         * @attr name com.cytavio.x2:blow_wave_color
         */
        public static final int WaveView_blow_wave_color=1;
        /**  This symbol is the offset where the {@link com.cytavio.x2.R.attr#progress}
  attribute's value can be found in the {@link #WaveView} array.

         * @attr name com.cytavio.x2:progress
         */
        public static final int WaveView_progress=2;
        /**  This symbol is the offset where the {@link com.cytavio.x2.R.attr#wave_height}
  attribute's value can be found in the {@link #WaveView} array.

         * @attr name com.cytavio.x2:wave_height
         */
        public static final int WaveView_wave_height=4;
        /**  This symbol is the offset where the {@link com.cytavio.x2.R.attr#wave_hz}
  attribute's value can be found in the {@link #WaveView} array.

         * @attr name com.cytavio.x2:wave_hz
         */
        public static final int WaveView_wave_hz=5;
        /**  This symbol is the offset where the {@link com.cytavio.x2.R.attr#wave_length}
  attribute's value can be found in the {@link #WaveView} array.

         * @attr name com.cytavio.x2:wave_length
         */
        public static final int WaveView_wave_length=3;
        /**  This symbol is the offset where the {@link com.cytavio.x2.R.attr#ScrollDirection}
  attribute's value can be found in the {@link #XScrollView} array.

         * @attr name com.cytavio.x2:ScrollDirection
         */
        public static final int XScrollView_ScrollDirection=1;
        /**  This symbol is the offset where the {@link com.cytavio.x2.R.attr#ScrollMode}
  attribute's value can be found in the {@link #XScrollView} array.

         * @attr name com.cytavio.x2:ScrollMode
         */
        public static final int XScrollView_ScrollMode=0;
    }
}
