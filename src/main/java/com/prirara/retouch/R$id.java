/*
 * Holds a fixed table of integer identifiers, one public static final int per name, and has no
 * behavior of its own. The class can't be instantiated, so callers only read its constants. Each
 * constant is a compile-time constant, so Java copies its value into every class that reads it
 * when that class is compiled, instead of fetching it from here at run time. The values form one
 * unbroken run that rises by one per field in declaration order, so no two fields share a value.
 * Names are ordered by character code: uppercase names come before lowercase ones, and digits are
 * compared as characters rather than as numbers.
 */
package com.prirara.retouch;

/**
 * Declared final, with a private constructor as its only constructor, so no subclass or instance
 * can exist and all access goes through the static fields. Because every field is a constant
 * variable, any of them can serve directly as a case label in a switch. Since the values are all
 * distinct, two labels taken from this class never collide.
 */
public final class R$id {
  /**
   * First value of the run; every later field equals this value plus its distance below it, so
   * BOTTOM_END, one field down, holds 2131361793. Changing a number here does not reach classes
   * already compiled against it, because they hold their own inlined copy until they are
   * recompiled.
   */
  public static final int ALT=2131361792;

  public static final int BOTTOM_END=2131361793;

  public static final int BOTTOM_START=2131361794;

  public static final int BaseQuickAdapter_databinding_support=2131361795;

  public static final int BaseQuickAdapter_dragging_support=2131361796;

  public static final int BaseQuickAdapter_swiping_support=2131361797;

  public static final int BaseQuickAdapter_viewholder_support=2131361798;

  public static final int CTRL=2131361799;

  public static final int FUNCTION=2131361800;

  public static final int META=2131361801;

  public static final int NO_DEBUG=2131361802;

  public static final int SHIFT=2131361803;

  public static final int SHOW_ALL=2131361804;

  public static final int SHOW_PATH=2131361805;

  public static final int SHOW_PROGRESS=2131361806;

  public static final int SYM=2131361807;

  public static final int TOP_END=2131361808;

  public static final int TOP_START=2131361809;

  /**
   * Lowercase names start here, after every name that starts with an uppercase letter, because
   * uppercase letters have lower character codes. For the same reason
   * BaseQuickAdapter_databinding_support sits after BOTTOM_START, since 'O' is below 'a'.
   */
  public static final int accelerate=2131361810;

  public static final int accessibility_action_clickable_span=2131361811;

  public static final int accessibility_custom_action_0=2131361812;

  public static final int accessibility_custom_action_1=2131361813;

  /**
   * Suffixes are compared one character at a time, so _10 through _19 follow _1 and come before
   * _2. As a result this field's value, 2131361814, is only two above the value of _0, not ten.
   */
  public static final int accessibility_custom_action_10=2131361814;

  public static final int accessibility_custom_action_11=2131361815;

  public static final int accessibility_custom_action_12=2131361816;

  public static final int accessibility_custom_action_13=2131361817;

  public static final int accessibility_custom_action_14=2131361818;

  public static final int accessibility_custom_action_15=2131361819;

  public static final int accessibility_custom_action_16=2131361820;

  public static final int accessibility_custom_action_17=2131361821;

  public static final int accessibility_custom_action_18=2131361822;

  public static final int accessibility_custom_action_19=2131361823;

  public static final int accessibility_custom_action_2=2131361824;

  public static final int accessibility_custom_action_20=2131361825;

  public static final int accessibility_custom_action_21=2131361826;

  public static final int accessibility_custom_action_22=2131361827;

  public static final int accessibility_custom_action_23=2131361828;

  public static final int accessibility_custom_action_24=2131361829;

  public static final int accessibility_custom_action_25=2131361830;

  public static final int accessibility_custom_action_26=2131361831;

  public static final int accessibility_custom_action_27=2131361832;

  public static final int accessibility_custom_action_28=2131361833;

  public static final int accessibility_custom_action_29=2131361834;

  public static final int accessibility_custom_action_3=2131361835;

  public static final int accessibility_custom_action_30=2131361836;

  public static final int accessibility_custom_action_31=2131361837;

  public static final int accessibility_custom_action_4=2131361838;

  public static final int accessibility_custom_action_5=2131361839;

  public static final int accessibility_custom_action_6=2131361840;

  public static final int accessibility_custom_action_7=2131361841;

  public static final int accessibility_custom_action_8=2131361842;

  public static final int accessibility_custom_action_9=2131361843;

  public static final int action0=2131361844;

  public static final int actionDown=2131361845;

  public static final int actionDownUp=2131361846;

  public static final int actionUp=2131361847;

  public static final int action_bar=2131361848;

  public static final int action_bar_activity_content=2131361849;

  public static final int action_bar_container=2131361850;

  public static final int action_bar_root=2131361851;

  public static final int action_bar_spinner=2131361852;

  public static final int action_bar_subtitle=2131361853;

  public static final int action_bar_title=2131361854;

  public static final int action_container=2131361855;

  public static final int action_context_bar=2131361856;

  public static final int action_divider=2131361857;

  public static final int action_image=2131361858;

  public static final int action_menu_divider=2131361859;

  public static final int action_menu_presenter=2131361860;

  public static final int action_mode_bar=2131361861;

  public static final int action_mode_bar_stub=2131361862;

  public static final int action_mode_close_button=2131361863;

  public static final int action_text=2131361864;

  public static final int actions=2131361865;

  public static final int activity_chooser_view_content=2131361866;

  public static final int ad_full_id=2131361867;

  public static final int ad_small_id=2131361868;

  public static final int ad_time=2131361869;

  public static final int ad_view=2131361870;

  public static final int add=2131361871;

  public static final int adjust_height=2131361872;

  public static final int adjust_width=2131361873;

  public static final int alertTitle=2131361874;

  public static final int aligned=2131361875;

  public static final int all=2131361876;

  public static final int allStates=2131361877;

  public static final int always=2131361878;

  public static final int alwaysHide=2131361879;

  public static final int alwaysShow=2131361880;

  public static final int alwaysShowAfterTouch=2131361881;

  public static final int androidx_window_activity_scope=2131361882;

  public static final int animateToEnd=2131361883;

  public static final int animateToStart=2131361884;

  public static final int antiClockwise=2131361885;

  public static final int anticipate=2131361886;

  public static final int appCompatImageView=2131361887;

  public static final int app_video_brightness=2131361888;

  public static final int app_video_brightness_box=2131361889;

  public static final int app_video_brightness_icon=2131361890;

  public static final int arc=2131361891;

  public static final int asConfigured=2131361892;

  public static final int async=2131361893;

  public static final int auto=2131361894;

  public static final int autoComplete=2131361895;

  public static final int autoCompleteToEnd=2131361896;

  public static final int autoCompleteToStart=2131361897;

  public static final int automatic=2131361898;

  public static final int back=2131361899;

  public static final int back_tiny=2131361900;

  public static final int barrier=2131361901;

  public static final int baseline=2131361902;

  public static final int beginOnFirstDraw=2131361903;

  public static final int beginning=2131361904;

  public static final int bestChoice=2131361905;

  public static final int blocking=2131361906;

  public static final int bottom=2131361907;

  public static final int bottom_progressbar=2131361908;

  public static final int bottom_text_1=2131361909;

  public static final int bottom_text_3=2131361910;

  public static final int bottom_view=2131361911;

  public static final int bounce=2131361912;

  public static final int bounceBoth=2131361913;

  public static final int bounceEnd=2131361914;

  public static final int bounceStart=2131361915;

  public static final int browser_actions_header_text=2131361916;

  public static final int browser_actions_menu_item_icon=2131361917;

  public static final int browser_actions_menu_item_text=2131361918;

  public static final int browser_actions_menu_items=2131361919;

  public static final int browser_actions_menu_view=2131361920;

  public static final int btn_abandon=2131361921;

  public static final int btn_agree=2131361922;

  public static final int btn_call_action=2131361923;

  public static final int btn_camera_close=2131361924;

  public static final int btn_camera_flash=2131361925;

  public static final int btn_camera_guide=2131361926;

  public static final int btn_camera_switch=2131361927;

  public static final int btn_cancel=2131361928;

  public static final int btn_close=2131361929;

  public static final int btn_confirm=2131361930;

  public static final int btn_disagree=2131361931;

  public static final int btn_exit=2131361932;

  public static final int btn_free=2131361933;

  public static final int btn_got=2131361934;

  public static final int btn_got_it=2131361935;

  public static final int btn_invite=2131361936;

  public static final int btn_no_net=2131361937;

  public static final int btn_ok=2131361938;

  public static final int btn_pay=2131361939;

  public static final int btn_retry=2131361940;

  public static final int btn_save=2131361941;

  public static final int buttonPanel=2131361942;

  public static final int cache_measures=2131361943;

  public static final int callMeasure=2131361944;

  public static final int cancel_action=2131361945;

  public static final int cancel_button=2131361946;

  public static final int card_icon=2131361947;

  public static final int card_item=2131361948;

  public static final int card_media_content=2131361949;

  public static final int card_pay=2131361950;

  public static final int card_view=2131361951;

  public static final int carryVelocity=2131361952;

  public static final int center=2131361953;

  public static final int centerBottom=2131361954;

  public static final int centerBottomCrop=2131361955;

  public static final int centerCrop=2131361956;

  public static final int centerInside=2131361957;

  public static final int centerTop=2131361958;

  public static final int centerTopCrop=2131361959;

  public static final int center_horizontal=2131361960;

  public static final int center_vertical=2131361961;

  public static final int chain=2131361962;

  public static final int chains=2131361963;

  public static final int checkbox=2131361964;

  public static final int checked=2131361965;

  public static final int chip=2131361966;

  public static final int chip1=2131361967;

  public static final int chip2=2131361968;

  public static final int chip3=2131361969;

  public static final int chip_group=2131361970;

  public static final int chronometer=2131361971;

  public static final int circle_center=2131361972;

  /**
   * cl_1080, cl_2K and cl_4K come before cl_ad_content because digits have lower character codes
   * than letters.
   */
  public static final int cl_1080=2131361973;

  public static final int cl_2K=2131361974;

  public static final int cl_4K=2131361975;

  public static final int cl_ad_content=2131361976;

  public static final int cl_ad_count_down=2131361977;

  public static final int cl_addBg=2131361978;

  public static final int cl_add_photos=2131361979;

  public static final int cl_bottom=2131361980;

  public static final int cl_bottom_bar=2131361981;

  public static final int cl_bottom_change_color=2131361982;

  public static final int cl_buy=2131361983;

  public static final int cl_compare=2131361984;

  public static final int cl_content=2131361985;

  public static final int cl_crop=2131361986;

  public static final int cl_download=2131361987;

  public static final int cl_error=2131361988;

  public static final int cl_export=2131361989;

  public static final int cl_export_layout=2131361990;

  public static final int cl_faces_tips=2131361991;

  public static final int cl_fail=2131361992;

  public static final int cl_frame=2131361993;

  public static final int cl_free_plan=2131361994;

  public static final int cl_free_plan_bg=2131361995;

  public static final int cl_fun_item=2131361996;

  public static final int cl_gallery_folder=2131361997;

  public static final int cl_gallery_name=2131361998;

  public static final int cl_get_vip=2131361999;

  public static final int cl_guide_3_fun_item=2131362000;

  public static final int cl_guide_4_fun_item=2131362001;

  public static final int cl_guide_content=2131362002;

  public static final int cl_icon=2131362003;

  public static final int cl_image_menu=2131362004;

  public static final int cl_image_scroll_anime=2131362005;

  public static final int cl_image_status=2131362006;

  public static final int cl_indicator_content=2131362007;

  public static final int cl_input_color_value=2131362008;

  public static final int cl_item=2131362009;

  public static final int cl_jpg=2131362010;

  public static final int cl_loading=2131362011;

  public static final int cl_loading_layout=2131362012;

  public static final int cl_manage_subscription=2131362013;

  public static final int cl_mask_top_bar=2131362014;

  public static final int cl_no_net=2131362015;

  public static final int cl_no_tips=2131362016;

  public static final int cl_numbers=2131362017;

  public static final int cl_opt_1=2131362018;

  public static final int cl_opt_2=2131362019;

  public static final int cl_opt_3=2131362020;

  public static final int cl_opt_4=2131362021;

  public static final int cl_opt_5=2131362022;

  public static final int cl_pay=2131362023;

  public static final int cl_play_btn=2131362024;

  public static final int cl_png=2131362025;

  public static final int cl_pop_bg=2131362026;

  public static final int cl_privacy_policy=2131362027;

  public static final int cl_progress=2131362028;

  public static final int cl_root=2131362029;

  public static final int cl_scan_image=2131362030;

  public static final int cl_seekbar=2131362031;

  public static final int cl_select_language=2131362032;

  public static final int cl_select_music=2131362033;

  public static final int cl_sort_hint=2131362034;

  public static final int cl_start=2131362035;

  public static final int cl_status=2131362036;

  public static final int cl_title_content=2131362037;

  public static final int cl_top=2131362038;

  public static final int cl_top_bar=2131362039;

  public static final int cl_topbar=2131362040;

  public static final int cl_upgrade=2131362041;

  public static final int cl_user_agreement=2131362042;

  public static final int cl_user_info_card=2131362043;

  public static final int cl_version=2131362044;

  public static final int cl_vip=2131362045;

  public static final int cl_vip_bg=2131362046;

  public static final int cl_vip_card=2131362047;

  public static final int cl_vip_content=2131362048;

  public static final int cl_vip_info=2131362049;

  public static final int cl_vip_item=2131362050;

  public static final int cl_vip_main_bottom=2131362051;

  public static final int cl_watch=2131362052;

  public static final int clear_text=2131362053;

  public static final int clip_horizontal=2131362054;

  public static final int clip_vertical=2131362055;

  public static final int clockwise=2131362056;

  public static final int close=2131362057;

  public static final int closest=2131362058;

  public static final int collapseActionView=2131362059;

  public static final int colorpicker=2131362060;

  public static final int column=2131362061;

  public static final int column_reverse=2131362062;

  public static final int confirm_button=2131362063;

  public static final int constraint=2131362064;

  public static final int constraintLayout=2131362065;

  public static final int constraintLayout2=2131362066;

  public static final int container=2131362067;

  public static final int container_barrier=2131362068;

  public static final int content=2131362069;

  public static final int contentPanel=2131362070;

  public static final int contiguous=2131362071;

  public static final int continuousVelocity=2131362072;

  public static final int controls_shadow=2131362073;

  public static final int controls_wrapper=2131362074;

  public static final int coordinator=2131362075;

  public static final int cos=2131362076;

  public static final int counterclockwise=2131362077;

  public static final int crop_ratio_recycler_view=2131362078;

  public static final int crop_view=2131362079;

  public static final int current=2131362080;

  public static final int currentState=2131362081;

  public static final int custom=2131362082;

  public static final int customPanel=2131362083;

  public static final int cut=2131362084;

  public static final int cv_course=2131362085;

  public static final int dark=2131362086;

  public static final int dataBinding=2131362087;

  public static final int date_picker_actions=2131362088;

  public static final int decelerate=2131362089;

  public static final int decelerateAndComplete=2131362090;

  public static final int decor_content_parent=2131362091;

  public static final int default_activity_button=2131362092;

  public static final int deltaRelative=2131362093;

  public static final int dependency_ordering=2131362094;

  public static final int design_bottom_sheet=2131362095;

  public static final int design_menu_item_action_area=2131362096;

  public static final int design_menu_item_action_area_stub=2131362097;

  public static final int design_menu_item_text=2131362098;

  public static final int design_navigation_view=2131362099;

  public static final int dialog_button=2131362100;

  public static final int dimensions=2131362101;

  public static final int direct=2131362102;

  public static final int disableHome=2131362103;

  public static final int disableIntraAutoTransition=2131362104;

  public static final int disablePostScroll=2131362105;

  public static final int disableScroll=2131362106;

  public static final int disjoint=2131362107;

  public static final int download_anim=2131362108;

  public static final int dragAnticlockwise=2131362109;

  public static final int dragClockwise=2131362110;

  public static final int dragDown=2131362111;

  public static final int dragEnd=2131362112;

  public static final int dragLeft=2131362113;

  public static final int dragRight=2131362114;

  public static final int dragStart=2131362115;

  public static final int dragUp=2131362116;

  public static final int dropdown_menu=2131362117;

  public static final int duration_image_tip=2131362118;

  public static final int duration_progressbar=2131362119;

  public static final int e_recycler_view_adapter_support_drag=2131362120;

  public static final int e_textview=2131362121;

  public static final int easeIn=2131362122;

  public static final int easeInOut=2131362123;

  public static final int easeOut=2131362124;

  public static final int east=2131362125;

  public static final int easy_swipe_ment_layout=2131362126;

  public static final int edit_query=2131362127;

  public static final int elastic=2131362128;

  public static final int end=2131362129;

  public static final int endInside=2131362130;

  public static final int endToStart=2131362131;

  public static final int end_padder=2131362132;

  public static final int enterAlways=2131362133;

  public static final int enterAlwaysCollapsed=2131362134;

  public static final int exitUntilCollapsed=2131362135;

  public static final int exo_ad_overlay=2131362136;

  public static final int exo_artwork=2131362137;

  public static final int exo_audio_track=2131362138;

  public static final int exo_basic_controls=2131362139;

  public static final int exo_bottom_bar=2131362140;

  public static final int exo_buffering=2131362141;

  public static final int exo_center_controls=2131362142;

  public static final int exo_check=2131362143;

  public static final int exo_content_frame=2131362144;

  public static final int exo_controller=2131362145;

  public static final int exo_controller_placeholder=2131362146;

  public static final int exo_controls_background=2131362147;

  public static final int exo_duration=2131362148;

  public static final int exo_error_message=2131362149;

  public static final int exo_extra_controls=2131362150;

  public static final int exo_extra_controls_scroll_view=2131362151;

  public static final int exo_ffwd=2131362152;

  public static final int exo_ffwd_with_amount=2131362153;

  public static final int exo_fullscreen=2131362154;

  public static final int exo_icon=2131362155;

  public static final int exo_main_text=2131362156;

  public static final int exo_minimal_controls=2131362157;

  public static final int exo_minimal_fullscreen=2131362158;

  public static final int exo_next=2131362159;

  public static final int exo_overflow_hide=2131362160;

  public static final int exo_overflow_show=2131362161;

  public static final int exo_overlay=2131362162;

  public static final int exo_pause=2131362163;

  public static final int exo_play=2131362164;

  public static final int exo_play_pause=2131362165;

  public static final int exo_playback_speed=2131362166;

  public static final int exo_position=2131362167;

  public static final int exo_prev=2131362168;

  public static final int exo_progress=2131362169;

  public static final int exo_progress_placeholder=2131362170;

  public static final int exo_repeat_toggle=2131362171;

  public static final int exo_rew=2131362172;

  public static final int exo_rew_with_amount=2131362173;

  public static final int exo_settings=2131362174;

  public static final int exo_settings_listview=2131362175;

  public static final int exo_shuffle=2131362176;

  public static final int exo_shutter=2131362177;

  public static final int exo_sub_text=2131362178;

  public static final int exo_subtitle=2131362179;

  public static final int exo_subtitles=2131362180;

  public static final int exo_text=2131362181;

  public static final int exo_time=2131362182;

  public static final int exo_track_selection_view=2131362183;

  public static final int exo_vr=2131362184;

  public static final int expand_activities_button=2131362185;

  public static final int expanded_menu=2131362186;

  public static final int facebook_share=2131362187;

  public static final int fade=2131362188;

  public static final int fast=2131362189;

  public static final int fastest=2131362190;

  public static final int fcv_fragment=2131362191;

  public static final int fcv_main_vip_content=2131362192;

  public static final int fcv_vip_video_head=2131362193;

  public static final int fill=2131362194;

  public static final int fill_horizontal=2131362195;

  public static final int fill_vertical=2131362196;

  public static final int filled=2131362197;

  public static final int fit=2131362198;

  public static final int fitCenter=2131362199;

  public static final int fitEnd=2131362200;

  public static final int fitStart=2131362201;

  public static final int fitToContents=2131362202;

  public static final int fitXY=2131362203;

  public static final int fixed=2131362204;

  public static final int fixed_height=2131362205;

  public static final int fixed_width=2131362206;

  public static final int fl_ad_content=2131362207;

  public static final int fl_ad_media_container=2131362208;

  public static final int fl_banner_ad_content=2131362209;

  public static final int fl_change_age_editor=2131362210;

  public static final int fl_child_fun=2131362211;

  public static final int fl_complete_layout_load_more=2131362212;

  public static final int fl_container=2131362213;

  public static final int fl_detail_content=2131362214;

  public static final int fl_editor=2131362215;

  public static final int fl_editor_emote=2131362216;

  public static final int fl_editor_tools=2131362217;

  public static final int fl_end_layout_load_more=2131362218;

  public static final int fl_fail_layout_load_more=2131362219;

  public static final int fl_import_main_content=2131362220;

  public static final int fl_loading_layout_load_more=2131362221;

  public static final int fl_mask=2131362222;

  public static final int fl_public_directory_content=2131362223;

  public static final int fl_scan=2131362224;

  public static final int flex_end=2131362225;

  public static final int flex_start=2131362226;

  public static final int flip=2131362227;

  public static final int floating=2131362228;

  public static final int forever=2131362229;

  public static final int frag_editor=2131362230;

  public static final int fragment_container_view_tag=2131362231;

  public static final int fragment_content=2131362232;

  public static final int fragment_home=2131362233;

  public static final int free_plan_group=2131362234;

  public static final int frost=2131362235;

  public static final int full_id=2131362236;

  public static final int fullscreen=2131362237;

  public static final int ghost_view=2131362238;

  public static final int ghost_view_holder=2131362239;

  public static final int gl_camera=2131362240;

  public static final int gl_image=2131362241;

  public static final int glide_custom_view_target_tag=2131362242;

  public static final int gmts_action_button=2131362243;

  public static final int gmts_ad_view_frame=2131362244;

  public static final int gmts_caption_image=2131362245;

  public static final int gmts_caption_label=2131362246;

  public static final int gmts_captions_container=2131362247;

  public static final int gmts_check_image=2131362248;

  public static final int gmts_checkbox=2131362249;

  public static final int gmts_confirmation_text=2131362250;

  public static final int gmts_container=2131362251;

  public static final int gmts_content=2131362252;

  public static final int gmts_content_view=2131362253;

  public static final int gmts_detail_text=2131362254;

  public static final int gmts_details_layout=2131362255;

  public static final int gmts_disclaimer_body=2131362256;

  public static final int gmts_dismiss_button=2131362257;

  public static final int gmts_header_title=2131362258;

  public static final int gmts_image_view=2131362259;

  public static final int gmts_load_ads=2131362260;

  public static final int gmts_main_content=2131362261;

  public static final int gmts_main_toolbar=2131362262;

  public static final int gmts_native_assets=2131362263;

  public static final int gmts_pager=2131362264;

  public static final int gmts_recycler=2131362265;

  public static final int gmts_register_button=2131362266;

  public static final int gmts_register_image=2131362267;

  public static final int gmts_search=2131362268;

  public static final int gmts_search_view=2131362269;

  public static final int gmts_secondary_toolbar=2131362270;

  public static final int gmts_tab=2131362271;

  public static final int gmts_title_text=2131362272;

  public static final int gmts_toolbar=2131362273;

  public static final int gone=2131362274;

  public static final int got_it=2131362275;

  public static final int graph=2131362276;

  public static final int graph_wrap=2131362277;

  public static final int group_divider=2131362278;

  public static final int group_loading=2131362279;

  public static final int grouping=2131362280;

  public static final int groups=2131362281;

  public static final int guide_bottom=2131362282;

  public static final int guide_end=2131362283;

  public static final int guide_left=2131362284;

  public static final int guide_right=2131362285;

  public static final int guide_start=2131362286;

  public static final int guideline=2131362287;

  public static final int hardware=2131362288;

  public static final int header_title=2131362289;

  public static final int hideable=2131362290;

  public static final int home=2131362291;

  public static final int homeAsUp=2131362292;

  public static final int honorRequest=2131362293;

  public static final int horizontal=2131362294;

  public static final int horizontal_only=2131362295;

  public static final int icon=2131362296;

  public static final int icon_group=2131362297;

  public static final int icon_only=2131362298;

  public static final int ifRoom=2131362299;

  public static final int ignore=2131362300;

  public static final int ignoreRequest=2131362301;

  public static final int image=2131362302;

  public static final int image_status_group=2131362303;

  public static final int image_view_crop=2131362304;

  public static final int image_view_logo=2131362305;

  public static final int image_view_state_aspect_ratio=2131362306;

  public static final int image_view_state_rotate=2131362307;

  public static final int image_view_state_scale=2131362308;

  public static final int img_icon=2131362309;

  public static final int immediateStop=2131362310;

  public static final int immersion_navigation_bar_view=2131362311;

  public static final int included=2131362312;

  public static final int indicator_view=2131362313;

  public static final int info=2131362314;

  public static final int inner_circle=2131362315;

  public static final int ins_share=2131362316;

  public static final int invisible=2131362317;

  public static final int inward=2131362318;

  public static final int italic=2131362319;

  public static final int item_1=2131362320;

  public static final int item_2=2131362321;

  public static final int item_3=2131362322;

  public static final int item_4=2131362323;

  public static final int item_5=2131362324;

  public static final int item_6=2131362325;

  public static final int item_touch_helper_previous_elevation=2131362326;

  /**
   * iv_1 comes before iv_1080 because a name that is a prefix of another sorts first; in the same
   * way iv_2 comes before iv_2K.
   */
  public static final int iv_1=2131362327;

  public static final int iv_1080=2131362328;

  public static final int iv_2=2131362329;

  public static final int iv_2K=2131362330;

  public static final int iv_4K=2131362331;

  public static final int iv_ad=2131362332;

  public static final int iv_ad_icon=2131362333;

  public static final int iv_ad_media_icon=2131362334;

  public static final int iv_add_icon=2131362335;

  public static final int iv_age_face=2131362336;

  public static final int iv_age_face_state=2131362337;

  public static final int iv_age_image=2131362338;

  public static final int iv_anim=2131362339;

  public static final int iv_arrow=2131362340;

  public static final int iv_back=2131362341;

  public static final int iv_banner=2131362342;

  public static final int iv_bg=2131362343;

  public static final int iv_bottom_scan=2131362344;

  public static final int iv_btn_icon=2131362345;

  public static final int iv_camera_preview=2131362346;

  public static final int iv_card=2131362347;

  public static final int iv_card_bg=2131362348;

  public static final int iv_check_box_opt_1=2131362349;

  public static final int iv_check_box_opt_2=2131362350;

  public static final int iv_check_box_opt_3=2131362351;

  public static final int iv_check_box_opt_4=2131362352;

  public static final int iv_check_box_opt_5=2131362353;

  public static final int iv_choose=2131362354;

  public static final int iv_close=2131362355;

  public static final int iv_close_dialog=2131362356;

  public static final int iv_close_tips=2131362357;

  public static final int iv_color=2131362358;

  public static final int iv_color_preview=2131362359;

  public static final int iv_color_try_now=2131362360;

  public static final int iv_compare=2131362361;

  public static final int iv_confirm=2131362362;

  public static final int iv_copy_right=2131362363;

  public static final int iv_course=2131362364;

  public static final int iv_currentColor=2131362365;

  public static final int iv_delete=2131362366;

  public static final int iv_delete_music=2131362367;

  public static final int iv_done=2131362368;

  public static final int iv_down=2131362369;

  public static final int iv_download=2131362370;

  public static final int iv_dynamic_face=2131362371;

  public static final int iv_excellent=2131362372;

  public static final int iv_export=2131362373;

  public static final int iv_export_close=2131362374;

  public static final int iv_favorite=2131362375;

  public static final int iv_five=2131362376;

  public static final int iv_flag_1=2131362377;

  public static final int iv_flag_2=2131362378;

  public static final int iv_flag_3=2131362379;

  public static final int iv_foreground=2131362380;

  public static final int iv_fun=2131362381;

  public static final int iv_gift=2131362382;

  public static final int iv_guide_2_choose=2131362383;

  public static final int iv_guide_3_choose=2131362384;

  public static final int iv_guide_4_choose=2131362385;

  public static final int iv_icon=2131362386;

  public static final int iv_image=2131362387;

  public static final int iv_image_close=2131362388;

  public static final int iv_image_delete=2131362389;

  public static final int iv_image_download=2131362390;

  public static final int iv_image_share=2131362391;

  public static final int iv_import=2131362392;

  public static final int iv_invite_title=2131362393;

  public static final int iv_jpg=2131362394;

  public static final int iv_level=2131362395;

  public static final int iv_manage_subscription=2131362396;

  public static final int iv_manager=2131362397;

  public static final int iv_material_tag=2131362398;

  public static final int iv_media=2131362399;

  public static final int iv_media_icon=2131362400;

  public static final int iv_music=2131362401;

  public static final int iv_music_download=2131362402;

  public static final int iv_music_icon=2131362403;

  public static final int iv_no_net=2131362404;

  public static final int iv_no_network=2131362405;

  public static final int iv_original_pic=2131362406;

  public static final int iv_pay_btn_flash=2131362407;

  public static final int iv_pixeleap_logo=2131362408;

  public static final int iv_placeholder=2131362409;

  public static final int iv_play=2131362410;

  public static final int iv_png=2131362411;

  public static final int iv_privacy_policy=2131362412;

  public static final int iv_privilege=2131362413;

  public static final int iv_pro=2131362414;

  public static final int iv_proc_close=2131362415;

  public static final int iv_report=2131362416;

  public static final int iv_reset=2131362417;

  public static final int iv_restart=2131362418;

  public static final int iv_right=2131362419;

  public static final int iv_right_delete=2131362420;

  public static final int iv_right_icon=2131362421;

  public static final int iv_scan=2131362422;

  public static final int iv_select=2131362423;

  public static final int iv_select_folder=2131362424;

  public static final int iv_select_language=2131362425;

  public static final int iv_select_music=2131362426;

  public static final int iv_selected=2131362427;

  public static final int iv_setting=2131362428;

  public static final int iv_setting_vip=2131362429;

  public static final int iv_share=2131362430;

  public static final int iv_shot=2131362431;

  public static final int iv_show=2131362432;

  public static final int iv_speed=2131362433;

  public static final int iv_status=2131362434;

  public static final int iv_tips=2131362435;

  public static final int iv_to=2131362436;

  public static final int iv_tutorial=2131362437;

  public static final int iv_user_agreement=2131362438;

  public static final int iv_version=2131362439;

  public static final int iv_video_first_frame=2131362440;

  public static final int iv_vip_1080=2131362441;

  public static final int iv_vip_2K=2131362442;

  public static final int iv_vip_4K=2131362443;

  public static final int iv_vip_icon=2131362444;

  public static final int iv_vip_select=2131362445;

  public static final int iv_vip_tag=2131362446;

  public static final int iv_warning=2131362447;

  public static final int iv_watch=2131362448;

  public static final int iv_wifi=2131362449;

  public static final int iv_wrong=2131362450;

  public static final int iv_zoom=2131362451;

  public static final int jumpToEnd=2131362452;

  public static final int jumpToStart=2131362453;

  public static final int jump_ad=2131362454;

  public static final int labeled=2131362455;

  public static final int lav_loading=2131362456;

  public static final int layout=2131362457;

  public static final int layout_aspect_ratio=2131362458;

  public static final int layout_bottom=2131362459;

  public static final int layout_processing=2131362460;

  public static final int layout_rotate_wheel=2131362461;

  public static final int layout_scale_wheel=2131362462;

  public static final int layout_top=2131362463;

  public static final int left=2131362464;

  public static final int leftBottom=2131362465;

  public static final int leftBottomCrop=2131362466;

  public static final int leftCenter=2131362467;

  public static final int leftCenterCrop=2131362468;

  public static final int leftToRight=2131362469;

  public static final int leftTop=2131362470;

  public static final int leftTopCrop=2131362471;

  public static final int legacy=2131362472;

  public static final int light=2131362473;

  public static final int line=2131362474;

  public static final int line1=2131362475;

  public static final int line3=2131362476;

  public static final int linear=2131362477;

  public static final int listMode=2131362478;

  public static final int list_item=2131362479;

  public static final int ll_ad_content=2131362480;

  public static final int ll_bottom=2131362481;

  public static final int ll_exposure=2131362482;

  public static final int ll_start=2131362483;

  public static final int ll_top=2131362484;

  public static final int ll_video=2131362485;

  public static final int ll_vip_title=2131362486;

  public static final int load_more_load_complete_view=2131362487;

  public static final int load_more_load_end_view=2131362488;

  public static final int load_more_load_fail_view=2131362489;

  public static final int load_more_loading_view=2131362490;

  public static final int loading=2131362491;

  public static final int loading_progress=2131362492;

  public static final int loading_subtitle=2131362493;

  public static final int loading_text=2131362494;

  public static final int loading_title=2131362495;

  public static final int loading_video_view=2131362496;

  public static final int locale=2131362497;

  public static final int lock_screen=2131362498;

  public static final int lottie_layer_name=2131362499;

  public static final int ltr=2131362500;

  public static final int manage_fragment=2131362501;

  public static final int masked=2131362502;

  public static final int match_constraint=2131362503;

  public static final int match_parent=2131362504;

  public static final int material_clock_display=2131362505;

  public static final int material_clock_face=2131362506;

  public static final int material_clock_hand=2131362507;

  public static final int material_clock_period_am_button=2131362508;

  public static final int material_clock_period_pm_button=2131362509;

  public static final int material_clock_period_toggle=2131362510;

  public static final int material_hour_text_input=2131362511;

  public static final int material_hour_tv=2131362512;

  public static final int material_label=2131362513;

  public static final int material_minute_text_input=2131362514;

  public static final int material_minute_tv=2131362515;

  public static final int material_textinput_timepicker=2131362516;

  public static final int material_timepicker_cancel_button=2131362517;

  public static final int material_timepicker_container=2131362518;

  public static final int material_timepicker_edit_text=2131362519;

  public static final int material_timepicker_mode_button=2131362520;

  public static final int material_timepicker_ok_button=2131362521;

  public static final int material_timepicker_view=2131362522;

  public static final int material_value_index=2131362523;

  public static final int media_actions=2131362524;

  public static final int media_controller_compat_view_tag=2131362525;

  public static final int media_view=2131362526;

  public static final int menu_crop=2131362527;

  public static final int menu_loader=2131362528;

  public static final int message=2131362529;

  public static final int middle=2131362530;

  public static final int mini=2131362531;

  public static final int month_grid=2131362532;

  public static final int month_navigation_bar=2131362533;

  public static final int month_navigation_fragment_toggle=2131362534;

  public static final int month_navigation_next=2131362535;

  public static final int month_navigation_previous=2131362536;

  public static final int month_title=2131362537;

  public static final int more_get=2131362538;

  public static final int motion_base=2131362539;

  public static final int mtrl_anchor_parent=2131362540;

  public static final int mtrl_calendar_day_selector_frame=2131362541;

  public static final int mtrl_calendar_days_of_week=2131362542;

  public static final int mtrl_calendar_frame=2131362543;

  public static final int mtrl_calendar_main_pane=2131362544;

  public static final int mtrl_calendar_months=2131362545;

  public static final int mtrl_calendar_selection_frame=2131362546;

  public static final int mtrl_calendar_text_input_frame=2131362547;

  public static final int mtrl_calendar_year_selector_frame=2131362548;

  public static final int mtrl_card_checked_layer_id=2131362549;

  public static final int mtrl_child_content_container=2131362550;

  public static final int mtrl_internal_children_alpha_tag=2131362551;

  public static final int mtrl_motion_snapshot_view=2131362552;

  public static final int mtrl_picker_fullscreen=2131362553;

  public static final int mtrl_picker_header=2131362554;

  public static final int mtrl_picker_header_selection_text=2131362555;

  public static final int mtrl_picker_header_title_and_selection=2131362556;

  public static final int mtrl_picker_header_toggle=2131362557;

  public static final int mtrl_picker_text_input_date=2131362558;

  public static final int mtrl_picker_text_input_range_end=2131362559;

  public static final int mtrl_picker_text_input_range_start=2131362560;

  public static final int mtrl_picker_title_text=2131362561;

  public static final int mtrl_view_tag_bottom_padding=2131362562;

  public static final int multiply=2131362563;

  public static final int nav_controller_view_tag=2131362564;

  public static final int nav_host_fragment_container=2131362565;

  public static final int navigation_bar_item_icon_view=2131362566;

  public static final int navigation_bar_item_labels_group=2131362567;

  public static final int navigation_bar_item_large_label_view=2131362568;

  public static final int navigation_bar_item_small_label_view=2131362569;

  public static final int navigation_header_container=2131362570;

  public static final int never=2131362571;

  public static final int neverCompleteToEnd=2131362572;

  public static final int neverCompleteToStart=2131362573;

  public static final int noScroll=2131362574;

  public static final int noState=2131362575;

  public static final int none=2131362576;

  public static final int normal=2131362577;

  public static final int north=2131362578;

  public static final int notification_background=2131362579;

  public static final int notification_main_column=2131362580;

  public static final int notification_main_column_container=2131362581;

  public static final int nowrap=2131362582;

  public static final int number=2131362583;

  public static final int off=2131362584;

  public static final int on=2131362585;

  public static final int onAttachStateChangeListener=2131362586;

  public static final int onDateChanged=2131362587;

  public static final int onInterceptTouchReturnSwipe=2131362588;

  public static final int one=2131362589;

  public static final int other=2131362590;

  public static final int outer_circle=2131362591;

  public static final int outline=2131362592;

  public static final int outward=2131362593;

  public static final int overshoot=2131362594;

  public static final int packed=2131362595;

  public static final int pangle_banner_root_view=2131362596;

  public static final int parallax=2131362597;

  public static final int parent=2131362598;

  public static final int parentPanel=2131362599;

  public static final int parentRelative=2131362600;

  public static final int parent_matrix=2131362601;

  public static final int password_toggle=2131362602;

  public static final int path=2131362603;

  public static final int pathRelative=2131362604;

  public static final int peekHeight=2131362605;

  public static final int percent=2131362606;

  public static final int pin=2131362607;

  public static final int playOrPause=2131362608;

  public static final int position=2131362609;

  public static final int postLayout=2131362610;

  public static final int preview_layout=2131362611;

  public static final int process_loading=2131362612;

  public static final int progess=2131362613;

  public static final int progress=2131362614;

  public static final int progress_bar=2131362615;

  public static final int progress_circular=2131362616;

  public static final int progress_group=2131362617;

  public static final int progress_horizontal=2131362618;

  public static final int radio=2131362619;

  public static final int range=2131362620;

  public static final int ratio=2131362621;

  public static final int ratio_frame_layout=2131362622;

  public static final int ratio_image_view=2131362623;

  public static final int rbtn_1=2131362624;

  public static final int rbtn_2=2131362625;

  public static final int rbtn_3=2131362626;

  public static final int rectangles=2131362627;

  public static final int recycler_view=2131362628;

  public static final int restart=2131362629;

  public static final int retry_progress_bar=2131362630;

  public static final int reverse=2131362631;

  public static final int reverseSawtooth=2131362632;

  public static final int right=2131362633;

  public static final int rightBottom=2131362634;

  public static final int rightBottomCrop=2131362635;

  public static final int rightCenter=2131362636;

  public static final int rightCenterCrop=2131362637;

  public static final int rightToLeft=2131362638;

  public static final int rightTop=2131362639;

  public static final int rightTopCrop=2131362640;

  public static final int right_icon=2131362641;

  public static final int right_side=2131362642;

  public static final int rotate_scroll_wheel=2131362643;

  public static final int rounded=2131362644;

  public static final int row=2131362645;

  public static final int row_index_key=2131362646;

  public static final int row_reverse=2131362647;

  public static final int rtl=2131362648;

  public static final int rv_age_faces=2131362649;

  public static final int rv_change_age_func=2131362650;

  public static final int rv_color=2131362651;

  public static final int rv_dynamic_face_list=2131362652;

  public static final int rv_emotion_list=2131362653;

  public static final int rv_filters=2131362654;

  public static final int rv_folder=2131362655;

  public static final int rv_frame=2131362656;

  public static final int rv_gallery=2131362657;

  public static final int rv_music=2131362658;

  public static final int rv_project_draft=2131362659;

  public static final int rv_recommend_app=2131362660;

  public static final int rv_tutorials=2131362661;

  public static final int rv_vip=2131362662;

  public static final int save_non_transition_alpha=2131362663;

  public static final int save_overlay_view=2131362664;

  public static final int sawtooth=2131362665;

  public static final int sb_exposure=2131362666;

  public static final int scale=2131362667;

  public static final int scale_image_view=2131362668;

  public static final int scale_scroll_wheel=2131362669;

  public static final int screen=2131362670;

  public static final int scroll=2131362671;

  public static final int scrollIndicatorDown=2131362672;

  public static final int scrollIndicatorUp=2131362673;

  public static final int scrollView=2131362674;

  public static final int scroll_view=2131362675;

  public static final int scrollable=2131362676;

  public static final int search_badge=2131362677;

  public static final int search_bar=2131362678;

  public static final int search_button=2131362679;

  public static final int search_close_btn=2131362680;

  public static final int search_edit_frame=2131362681;

  public static final int search_go_btn=2131362682;

  public static final int search_mag_icon=2131362683;

  public static final int search_plate=2131362684;

  public static final int search_src_text=2131362685;

  public static final int search_voice_btn=2131362686;

  public static final int seek_bar=2131362687;

  public static final int select_dialog_listview=2131362688;

  public static final int selected=2131362689;

  public static final int selection_type=2131362690;

  public static final int share_cancel=2131362691;

  public static final int sharedValueSet=2131362692;

  public static final int sharedValueUnset=2131362693;

  public static final int shortcut=2131362694;

  public static final int showCustom=2131362695;

  public static final int showHome=2131362696;

  public static final int showTitle=2131362697;

  public static final int showWhenTouch=2131362698;

  public static final int sin=2131362699;

  public static final int single=2131362700;

  public static final int skipCollapsed=2131362701;

  public static final int skipped=2131362702;

  public static final int slide=2131362703;

  public static final int slide_guide_text=2131362704;

  public static final int slide_text=2131362705;

  public static final int sliding_pane_detail_container=2131362706;

  public static final int sliding_pane_layout=2131362707;

  public static final int slow=2131362708;

  public static final int slowest=2131362709;

  public static final int small_close=2131362710;

  public static final int small_id=2131362711;

  public static final int snackbar_action=2131362712;

  public static final int snackbar_text=2131362713;

  public static final int snap=2131362714;

  public static final int snapMargins=2131362715;

  public static final int software=2131362716;

  public static final int south=2131362717;

  public static final int space_around=2131362718;

  public static final int space_between=2131362719;

  public static final int space_evenly=2131362720;

  public static final int spacer=2131362721;

  public static final int special_effects_controller_view_tag=2131362722;

  public static final int speed_now_text=2131362723;

  public static final int spherical_gl_surface_view=2131362724;

  public static final int spline=2131362725;

  public static final int split_action_bar=2131362726;

  public static final int spread=2131362727;

  public static final int spread_inside=2131362728;

  public static final int spring=2131362729;

  public static final int square=2131362730;

  public static final int src_atop=2131362731;

  public static final int src_in=2131362732;

  public static final int src_over=2131362733;

  public static final int standard=2131362734;

  public static final int start=2131362735;

  public static final int startHorizontal=2131362736;

  public static final int startInside=2131362737;

  public static final int startToEnd=2131362738;

  public static final int startVertical=2131362739;

  public static final int state_aspect_ratio=2131362740;

  public static final int state_rotate=2131362741;

  public static final int state_scale=2131362742;

  public static final int staticLayout=2131362743;

  public static final int staticPostLayout=2131362744;

  public static final int status_bar_latest_event_content=2131362745;

  public static final int statusbarutil_fake_status_bar_view=2131362746;

  public static final int statusbarutil_translucent_view=2131362747;

  public static final int step_1=2131362748;

  public static final int step_2=2131362749;

  public static final int step_3=2131362750;

  public static final int step_4=2131362751;

  public static final int step_5=2131362752;

  public static final int step_progress=2131362753;

  public static final int stop=2131362754;

  public static final int stretch=2131362755;

  public static final int submenuarrow=2131362756;

  public static final int submit_area=2131362757;

  public static final int supportScrollUp=2131362758;

  public static final int surface_container=2131362759;

  public static final int surface_view=2131362760;

  public static final int sv_export=2131362761;

  public static final int swipe_refresh_layout=2131362762;

  public static final int tabMode=2131362763;

  public static final int tab_layout=2131362764;

  public static final int tag_accessibility_actions=2131362765;

  public static final int tag_accessibility_clickable_spans=2131362766;

  public static final int tag_accessibility_heading=2131362767;

  public static final int tag_accessibility_pane_title=2131362768;

  public static final int tag_on_apply_window_listener=2131362769;

  public static final int tag_on_receive_content_listener=2131362770;

  public static final int tag_on_receive_content_mime_types=2131362771;

  public static final int tag_screen_reader_focusable=2131362772;

  public static final int tag_state_description=2131362773;

  public static final int tag_transition_group=2131362774;

  public static final int tag_unhandled_key_event_manager=2131362775;

  public static final int tag_unhandled_key_listeners=2131362776;

  public static final int tag_window_insets_animation_callback=2131362777;

  public static final int test_checkbox_android_button_tint=2131362778;

  public static final int test_checkbox_app_button_tint=2131362779;

  public static final int test_radiobutton_android_button_tint=2131362780;

  public static final int test_radiobutton_app_button_tint=2131362781;

  public static final int text=2131362782;

  public static final int text2=2131362783;

  public static final int textEnd=2131362784;

  public static final int textSpacerNoButtons=2131362785;

  public static final int textSpacerNoTitle=2131362786;

  public static final int textStart=2131362787;

  public static final int textTop=2131362788;

  public static final int textWatcher=2131362789;

  public static final int text_input_end_icon=2131362790;

  public static final int text_input_error_icon=2131362791;

  public static final int text_input_start_icon=2131362792;

  public static final int text_progress_bar=2131362793;

  public static final int text_view_crop=2131362794;

  public static final int text_view_rotate=2131362795;

  public static final int text_view_scale=2131362796;

  public static final int textinput_counter=2131362797;

  public static final int textinput_error=2131362798;

  public static final int textinput_helper_text=2131362799;

  public static final int textinput_placeholder=2131362800;

  public static final int textinput_prefix_text=2131362801;

  public static final int textinput_suffix_text=2131362802;

  public static final int texture_video=2131362803;

  public static final int texture_view=2131362804;

  public static final int textview=2131362805;

  public static final int thumb=2131362806;

  public static final int thumbImage=2131362807;

  public static final int time=2131362808;

  public static final int title=2131362809;

  public static final int titleDividerNoCustom=2131362810;

  public static final int title_template=2131362811;

  public static final int toggle=2131362812;

  public static final int toolbar=2131362813;

  public static final int toolbar_title=2131362814;

  public static final int top=2131362815;

  public static final int topPanel=2131362816;

  public static final int top_view=2131362817;

  public static final int total=2131362818;

  public static final int touch_outside=2131362819;

  public static final int transitionToEnd=2131362820;

  public static final int transitionToStart=2131362821;

  public static final int transition_current_scene=2131362822;

  public static final int transition_layout_save=2131362823;

  public static final int transition_position=2131362824;

  public static final int transition_scene_layoutid_cache=2131362825;

  public static final int transition_transform=2131362826;

  public static final int triangle=2131362827;

  public static final int try_group=2131362828;

  public static final int tt_ad_closed_page_logo=2131362829;

  public static final int tt_ad_closed_text=2131362830;

  public static final int tt_ad_container=2131362831;

  public static final int tt_ad_endcard_logo=2131362832;

  public static final int tt_ad_loading_logo=2131362833;

  public static final int tt_ad_logo=2131362834;

  public static final int tt_ad_logo_layout=2131362835;

  public static final int tt_ad_report_app_package_name=2131362836;

  public static final int tt_ad_report_app_version=2131362837;

  public static final int tt_ad_report_close_button=2131362838;

  public static final int tt_ad_report_copy_button=2131362839;

  public static final int tt_ad_report_creative_info=2131362840;

  public static final int tt_ad_report_device=2131362841;

  public static final int tt_ad_report_os=2131362842;

  public static final int tt_ad_report_sdk_version=2131362843;

  public static final int tt_ad_website=2131362844;

  public static final int tt_app_icon=2131362845;

  public static final int tt_app_name=2131362846;

  public static final int tt_back_container=2131362847;

  public static final int tt_back_container_des=2131362848;

  public static final int tt_back_container_download=2131362849;

  public static final int tt_back_container_icon=2131362850;

  public static final int tt_back_container_title=2131362851;

  public static final int tt_backup_draw_bg=2131362852;

  public static final int tt_backup_logoLayout=2131362853;

  public static final int tt_battery_time_layout=2131362854;

  public static final int tt_bottom_bar=2131362855;

  public static final int tt_bottom_bar_back=2131362856;

  public static final int tt_bottom_bar_forward=2131362857;

  public static final int tt_bottom_bar_go_to_browser=2131362858;

  public static final int tt_bottom_bar_refresh=2131362859;

  public static final int tt_browser_download_btn=2131362860;

  public static final int tt_browser_download_btn_stub=2131362861;

  public static final int tt_browser_new_bottom_bar_view_stub=2131362862;

  public static final int tt_browser_new_title_bar_view_stub=2131362863;

  public static final int tt_browser_progress=2131362864;

  public static final int tt_browser_titlebar_dark_view_stub=2131362865;

  public static final int tt_browser_titlebar_view_stub=2131362866;

  public static final int tt_browser_webview=2131362867;

  public static final int tt_browser_webview_loading=2131362868;

  public static final int tt_browser_webview_page_loading=2131362869;

  public static final int tt_browser_webview_top=2131362870;

  public static final int tt_bu_close=2131362871;

  public static final int tt_bu_desc=2131362872;

  public static final int tt_bu_download=2131362873;

  public static final int tt_bu_icon=2131362874;

  public static final int tt_bu_img=2131362875;

  public static final int tt_bu_name=2131362876;

  public static final int tt_bu_score=2131362877;

  public static final int tt_bu_score_bar=2131362878;

  public static final int tt_bu_title=2131362879;

  public static final int tt_bu_total_title=2131362880;

  public static final int tt_bu_video_container=2131362881;

  public static final int tt_click_lower_non_content_layout=2131362882;

  public static final int tt_click_upper_non_content_layout=2131362883;

  public static final int tt_column_line=2131362884;

  public static final int tt_comment_backup=2131362885;

  public static final int tt_comment_vertical=2131362886;

  public static final int tt_dislike_header_back=2131362887;

  public static final int tt_dislike_header_tv=2131362888;

  public static final int tt_dislike_line1=2131362889;

  public static final int tt_dislike_title_content=2131362890;

  public static final int tt_filer_words_lv=2131362891;

  public static final int tt_filer_words_lv_second=2131362892;

  public static final int tt_full_ad_app_name=2131362893;

  public static final int tt_full_ad_appname=2131362894;

  public static final int tt_full_ad_desc=2131362895;

  public static final int tt_full_ad_download=2131362896;

  public static final int tt_full_ad_icon=2131362897;

  public static final int tt_full_comment=2131362898;

  public static final int tt_full_desc=2131362899;

  public static final int tt_full_image_full_bar=2131362900;

  public static final int tt_full_image_reward_bar=2131362901;

  public static final int tt_full_img=2131362902;

  public static final int tt_full_rb_score=2131362903;

  public static final int tt_full_reward_video_landing_loading=2131362904;

  public static final int tt_full_reward_video_loading=2131362905;

  public static final int tt_full_reward_video_loading_container=2131362906;

  public static final int tt_full_root=2131362907;

  public static final int tt_group_image1=2131362908;

  public static final int tt_group_image2=2131362909;

  public static final int tt_group_image3=2131362910;

  public static final int tt_hand_container=2131362911;

  public static final int tt_id_click_area_type=2131362912;

  public static final int tt_id_click_begin=2131362913;

  public static final int tt_id_click_end=2131362914;

  public static final int tt_id_click_tag=2131362915;

  public static final int tt_id_direction=2131362916;

  public static final int tt_id_is_video_picture=2131362917;

  public static final int tt_id_open_landing_page=2131362918;

  public static final int tt_id_ripple_bg=2131362919;

  public static final int tt_id_root_web_view=2131362920;

  public static final int tt_id_shine_width=2131362921;

  public static final int tt_id_width=2131362922;

  public static final int tt_image=2131362923;

  public static final int tt_image_full_bar=2131362924;

  public static final int tt_image_layout=2131362925;

  public static final int tt_image_reward=2131362926;

  public static final int tt_image_reward_container=2131362927;

  public static final int tt_info_layout=2131362928;

  public static final int tt_insert_ad_img=2131362929;

  public static final int tt_insert_ad_logo=2131362930;

  public static final int tt_insert_ad_text=2131362931;

  public static final int tt_insert_dislike_icon_img=2131362932;

  public static final int tt_insert_express_ad_fl=2131362933;

  public static final int tt_interact_splash_click_bar_text=2131362934;

  public static final int tt_interact_splash_progress_img=2131362935;

  public static final int tt_interact_splash_top_img=2131362936;

  public static final int tt_interact_splash_top_text=2131362937;

  public static final int tt_interact_splash_wriggle_layout=2131362938;

  public static final int tt_item_arrow=2131362939;

  public static final int tt_item_tv=2131362940;

  public static final int tt_layout_image_group=2131362941;

  public static final int tt_loading_appname=2131362942;

  public static final int tt_loading_container=2131362943;

  public static final int tt_loading_icon=2131362944;

  public static final int tt_loading_progress_number=2131362945;

  public static final int tt_loading_progressbar=2131362946;

  public static final int tt_loading_progressbar_background=2131362947;

  public static final int tt_loading_tip=2131362948;

  public static final int tt_lp_new_style_container=2131362949;

  public static final int tt_main_image=2131362950;

  public static final int tt_message=2131362951;

  public static final int tt_native_video_container=2131362952;

  public static final int tt_native_video_frame=2131362953;

  public static final int tt_native_video_img_cover=2131362954;

  public static final int tt_native_video_img_cover_viewStub=2131362955;

  public static final int tt_native_video_img_id=2131362956;

  public static final int tt_native_video_layout=2131362957;

  public static final int tt_native_video_play=2131362958;

  public static final int tt_native_video_titlebar=2131362959;

  public static final int tt_negtive=2131362960;

  public static final int tt_open_ad_back_image=2131362961;

  public static final int tt_open_ad_click_button=2131362962;

  public static final int tt_open_ad_container=2131362963;

  public static final int tt_open_ad_image=2131362964;

  public static final int tt_open_ad_video_container=2131362965;

  public static final int tt_pangle_ad_btn=2131362966;

  public static final int tt_pangle_ad_close_layout=2131362967;

  public static final int tt_pangle_ad_content=2131362968;

  public static final int tt_pangle_ad_content_layout=2131362969;

  public static final int tt_pangle_ad_icon=2131362970;

  public static final int tt_pangle_ad_icon_adapter=2131362971;

  public static final int tt_pangle_ad_image_layout=2131362972;

  public static final int tt_pangle_ad_logo=2131362973;

  public static final int tt_pangle_ad_main_img=2131362974;

  public static final int tt_pangle_ad_root=2131362975;

  public static final int tt_pangle_ad_score=2131362976;

  public static final int tt_pangle_ad_score_num=2131362977;

  public static final int tt_pangle_ad_title=2131362978;

  public static final int tt_playable_ad_close=2131362979;

  public static final int tt_playable_ad_close_layout=2131362980;

  public static final int tt_playable_ad_dislike=2131362981;

  public static final int tt_playable_ad_mute=2131362982;

  public static final int tt_playable_loading=2131362983;

  public static final int tt_playable_pb_view=2131362984;

  public static final int tt_playable_play=2131362985;

  public static final int tt_playable_progress_tip=2131362986;

  public static final int tt_positive=2131362987;

  public static final int tt_privacy_accept_btn=2131362988;

  public static final int tt_privacy_back=2131362989;

  public static final int tt_privacy_back_layout=2131362990;

  public static final int tt_privacy_introduce_msg=2131362991;

  public static final int tt_privacy_reject_btn=2131362992;

  public static final int tt_privacy_webview=2131362993;

  public static final int tt_ratio_image_view=2131362994;

  public static final int tt_rb_score=2131362995;

  public static final int tt_rb_score_backup=2131362996;

  public static final int tt_reward_ad_appname=2131362997;

  public static final int tt_reward_ad_appname_backup=2131362998;

  public static final int tt_reward_ad_description=2131362999;

  public static final int tt_reward_ad_download=2131363000;

  public static final int tt_reward_ad_download_backup=2131363001;

  public static final int tt_reward_ad_download_layout=2131363002;

  public static final int tt_reward_ad_icon=2131363003;

  public static final int tt_reward_ad_icon_backup=2131363004;

  public static final int tt_reward_browser_webview=2131363005;

  public static final int tt_reward_browser_webview_loading=2131363006;

  public static final int tt_reward_full_endcard_backup=2131363007;

  public static final int tt_reward_full_endcard_backup_container=2131363008;

  public static final int tt_reward_full_endcard_vast=2131363009;

  public static final int tt_reward_full_endcard_vast_image=2131363010;

  public static final int tt_reward_full_endcard_vast_web=2131363011;

  public static final int tt_reward_loading_container=2131363012;

  public static final int tt_reward_playable_loading=2131363013;

  public static final int tt_reward_root=2131363014;

  public static final int tt_rl_download=2131363015;

  public static final int tt_root_view=2131363016;

  public static final int tt_splash_rock_img=2131363017;

  public static final int tt_splash_rock_text=2131363018;

  public static final int tt_splash_rock_top_text=2131363019;

  public static final int tt_splash_slide_up_bg=2131363020;

  public static final int tt_splash_slide_up_circle=2131363021;

  public static final int tt_splash_slide_up_finger=2131363022;

  public static final int tt_splash_slide_up_guide_bar=2131363023;

  public static final int tt_title=2131363024;

  public static final int tt_title_bar=2131363025;

  public static final int tt_title_bar_browser_progress=2131363026;

  public static final int tt_title_bar_close=2131363027;

  public static final int tt_title_bar_feedback=2131363028;

  public static final int tt_title_bar_title=2131363029;

  public static final int tt_titlebar_back=2131363030;

  public static final int tt_titlebar_browser_progress=2131363031;

  public static final int tt_titlebar_close=2131363032;

  public static final int tt_titlebar_debug_info=2131363033;

  public static final int tt_titlebar_go_to_webview=2131363034;

  public static final int tt_titlebar_title=2131363035;

  public static final int tt_top_back=2131363036;

  public static final int tt_top_countdown=2131363037;

  public static final int tt_top_dislike=2131363038;

  public static final int tt_top_layout_proxy=2131363039;

  public static final int tt_top_mute=2131363040;

  public static final int tt_top_skip=2131363041;

  public static final int tt_up_slide=2131363042;

  public static final int tt_up_slide_image=2131363043;

  public static final int tt_user_info=2131363044;

  public static final int tt_video_ad_bottom_layout=2131363045;

  public static final int tt_video_ad_button=2131363046;

  public static final int tt_video_ad_button_draw=2131363047;

  public static final int tt_video_ad_close=2131363048;

  public static final int tt_video_ad_close_layout=2131363049;

  public static final int tt_video_ad_cover=2131363050;

  public static final int tt_video_ad_cover_center_layout=2131363051;

  public static final int tt_video_ad_cover_center_layout_draw=2131363052;

  public static final int tt_video_ad_covers=2131363053;

  public static final int tt_video_ad_finish_cover_image=2131363054;

  public static final int tt_video_ad_full_screen=2131363055;

  public static final int tt_video_ad_logo_image=2131363056;

  public static final int tt_video_ad_name=2131363057;

  public static final int tt_video_ad_replay=2131363058;

  public static final int tt_video_back=2131363059;

  public static final int tt_video_btn_ad_image_tv=2131363060;

  public static final int tt_video_close=2131363061;

  public static final int tt_video_container_back=2131363062;

  public static final int tt_video_container_root=2131363063;

  public static final int tt_video_current_time=2131363064;

  public static final int tt_video_draw_layout_viewStub=2131363065;

  public static final int tt_video_fullscreen_back=2131363066;

  public static final int tt_video_loading_cover_image=2131363067;

  public static final int tt_video_loading_progress=2131363068;

  public static final int tt_video_loading_retry=2131363069;

  public static final int tt_video_loading_retry_layout=2131363070;

  public static final int tt_video_play=2131363071;

  public static final int tt_video_retry=2131363072;

  public static final int tt_video_retry_des=2131363073;

  public static final int tt_video_reward_bar=2131363074;

  public static final int tt_video_reward_container=2131363075;

  public static final int tt_video_seekbar=2131363076;

  public static final int tt_video_time_left_time=2131363077;

  public static final int tt_video_time_play=2131363078;

  public static final int tt_video_title=2131363079;

  public static final int tt_video_top_layout=2131363080;

  public static final int tt_video_top_title=2131363081;

  public static final int tt_video_traffic_continue_play_btn=2131363082;

  public static final int tt_video_traffic_continue_play_tv=2131363083;

  public static final int tt_video_traffic_tip_layout=2131363084;

  public static final int tt_video_traffic_tip_layout_viewStub=2131363085;

  public static final int tt_video_traffic_tip_tv=2131363086;

  public static final int tv_0=2131363087;

  /**
   * tv_01 through tv_05 fall between tv_0 and tv_1, because the ordering compares the character
   * after tv_0 and not the numeric value.
   */
  public static final int tv_01=2131363088;

  public static final int tv_02=2131363089;

  public static final int tv_03=2131363090;

  public static final int tv_04=2131363091;

  public static final int tv_05=2131363092;

  public static final int tv_1=2131363093;

  public static final int tv_1080=2131363094;

  public static final int tv_2=2131363095;

  public static final int tv_2K=2131363096;

  public static final int tv_3=2131363097;

  public static final int tv_4=2131363098;

  public static final int tv_4K=2131363099;

  public static final int tv_5=2131363100;

  public static final int tv_6=2131363101;

  public static final int tv_7=2131363102;

  public static final int tv_8=2131363103;

  public static final int tv_9=2131363104;

  /**
   * tv_A through tv_F follow tv_9 and come before tv_ad_desc, since uppercase letters sort after
   * digits and before lowercase letters.
   */
  public static final int tv_A=2131363105;

  public static final int tv_B=2131363106;

  public static final int tv_C=2131363107;

  public static final int tv_D=2131363108;

  public static final int tv_E=2131363109;

  public static final int tv_F=2131363110;

  public static final int tv_ad_desc=2131363111;

  public static final int tv_ad_tag=2131363112;

  public static final int tv_ad_title=2131363113;

  public static final int tv_ad_title_desc=2131363114;

  public static final int tv_add_photos=2131363115;

  public static final int tv_after=2131363116;

  public static final int tv_age_title=2131363117;

  public static final int tv_app_name=2131363118;

  public static final int tv_before=2131363119;

  public static final int tv_cancel=2131363120;

  public static final int tv_cancel_ad=2131363121;

  public static final int tv_cancel_subscription=2131363122;

  public static final int tv_color_value=2131363123;

  public static final int tv_complete=2131363124;

  public static final int tv_confirm=2131363125;

  public static final int tv_content=2131363126;

  public static final int tv_continue=2131363127;

  public static final int tv_current=2131363128;

  public static final int tv_demo=2131363129;

  public static final int tv_des=2131363130;

  public static final int tv_des3=2131363131;

  public static final int tv_des_1=2131363132;

  public static final int tv_des_2=2131363133;

  public static final int tv_desc=2131363134;

  public static final int tv_desc1=2131363135;

  public static final int tv_desc2=2131363136;

  public static final int tv_desc3=2131363137;

  public static final int tv_desc4=2131363138;

  public static final int tv_desc_2=2131363139;

  public static final int tv_desc_info=2131363140;

  public static final int tv_dislike=2131363141;

  public static final int tv_duration=2131363142;

  public static final int tv_email_copy=2131363143;

  public static final int tv_end_time=2131363144;

  public static final int tv_excellent=2131363145;

  public static final int tv_export=2131363146;

  public static final int tv_facebook=2131363147;

  public static final int tv_favorite_count=2131363148;

  public static final int tv_film_print_flag_2=2131363149;

  public static final int tv_flag_1=2131363150;

  public static final int tv_flag_2=2131363151;

  public static final int tv_flag_3=2131363152;

  public static final int tv_footer=2131363153;

  public static final int tv_format=2131363154;

  public static final int tv_frame_group_name=2131363155;

  public static final int tv_free_info=2131363156;

  public static final int tv_free_plan=2131363157;

  public static final int tv_free_plan_reset_time=2131363158;

  public static final int tv_free_plan_title=2131363159;

  public static final int tv_free_trial=2131363160;

  public static final int tv_free_trial_info=2131363161;

  public static final int tv_fun=2131363162;

  public static final int tv_gallery=2131363163;

  public static final int tv_get_detail=2131363164;

  public static final int tv_go_scan=2131363165;

  public static final int tv_google_info=2131363166;

  public static final int tv_got_it=2131363167;

  public static final int tv_group_name=2131363168;

  public static final int tv_guide_3_text=2131363169;

  public static final int tv_guide_4_text=2131363170;

  public static final int tv_guide_content_1_desc=2131363171;

  public static final int tv_guide_content_1_title=2131363172;

  public static final int tv_guide_content_2_desc=2131363173;

  public static final int tv_guide_content_2_title=2131363174;

  public static final int tv_guide_content_3_desc=2131363175;

  public static final int tv_guide_content_3_title=2131363176;

  public static final int tv_guide_content_4_desc=2131363177;

  public static final int tv_guide_content_4_title=2131363178;

  public static final int tv_guide_content_5_desc=2131363179;

  public static final int tv_guide_content_5_title=2131363180;

  public static final int tv_guide_content_6_desc=2131363181;

  public static final int tv_guide_content_6_title=2131363182;

  public static final int tv_id_copy=2131363183;

  public static final int tv_info=2131363184;

  public static final int tv_input_color_value=2131363185;

  public static final int tv_ins=2131363186;

  public static final int tv_invite_friends=2131363187;

  public static final int tv_invite_product_info=2131363188;

  public static final int tv_jpg=2131363189;

  public static final int tv_language=2131363190;

  public static final int tv_like=2131363191;

  public static final int tv_loading=2131363192;

  public static final int tv_loading_content=2131363193;

  public static final int tv_logo_title=2131363194;

  public static final int tv_material_count=2131363195;

  public static final int tv_material_name=2131363196;

  public static final int tv_message=2131363197;

  public static final int tv_more=2131363198;

  public static final int tv_music_name=2131363199;

  public static final int tv_name=2131363200;

  public static final int tv_negative=2131363201;

  public static final int tv_net_desc=2131363202;

  public static final int tv_net_title=2131363203;

  public static final int tv_next=2131363204;

  public static final int tv_no_net=2131363205;

  public static final int tv_no_thanks=2131363206;

  public static final int tv_no_tips=2131363207;

  public static final int tv_ok=2131363208;

  public static final int tv_original_price=2131363209;

  public static final int tv_pay=2131363210;

  public static final int tv_play=2131363211;

  public static final int tv_play_text=2131363212;

  public static final int tv_png=2131363213;

  public static final int tv_positive=2131363214;

  public static final int tv_price=2131363215;

  public static final int tv_pro=2131363216;

  public static final int tv_product_info=2131363217;

  public static final int tv_progress=2131363218;

  public static final int tv_prompt=2131363219;

  public static final int tv_quality=2131363220;

  public static final int tv_rating=2131363221;

  public static final int tv_remove_ad=2131363222;

  public static final int tv_reset=2131363223;

  public static final int tv_resume_equity=2131363224;

  public static final int tv_retry=2131363225;

  public static final int tv_sale=2131363226;

  public static final int tv_save=2131363227;

  public static final int tv_seekbar_pro=2131363228;

  public static final int tv_select_music=2131363229;

  public static final int tv_separate_time=2131363230;

  public static final int tv_share=2131363231;

  public static final int tv_show_tips=2131363232;

  public static final int tv_skills_prompt=2131363233;

  public static final int tv_sort_hint=2131363234;

  public static final int tv_start=2131363235;

  public static final int tv_start_desc=2131363236;

  public static final int tv_start_time=2131363237;

  public static final int tv_sub_desc=2131363238;

  public static final int tv_sub_title=2131363239;

  public static final int tv_subscription_title=2131363240;

  public static final int tv_subtitle_1=2131363241;

  public static final int tv_sure=2131363242;

  public static final int tv_test=2131363243;

  public static final int tv_text=2131363244;

  public static final int tv_thanks=2131363245;

  public static final int tv_time=2131363246;

  public static final int tv_tips=2131363247;

  public static final int tv_tips_time=2131363248;

  public static final int tv_title=2131363249;

  public static final int tv_title_bg=2131363250;

  public static final int tv_title_course=2131363251;

  public static final int tv_top_title=2131363252;

  public static final int tv_txt1=2131363253;

  public static final int tv_update=2131363254;

  public static final int tv_version=2131363255;

  public static final int tv_version_info=2131363256;

  public static final int tv_video_desc=2131363257;

  public static final int tv_video_name=2131363258;

  public static final int tv_vip_desc_1=2131363259;

  public static final int tv_vip_desc_2=2131363260;

  public static final int tv_vip_desc_3=2131363261;

  public static final int tv_vip_desc_4=2131363262;

  public static final int tv_vip_title=2131363263;

  public static final int tv_watch=2131363264;

  public static final int tv_welcome=2131363265;

  public static final int tv_works=2131363266;

  public static final int ucrop=2131363267;

  public static final int ucrop_frame=2131363268;

  public static final int ucrop_photobox=2131363269;

  public static final int unchecked=2131363270;

  public static final int uniform=2131363271;

  public static final int unlabeled=2131363272;

  public static final int up=2131363273;

  public static final int useLogo=2131363274;

  public static final int v_compare=2131363275;

  public static final int vertical=2131363276;

  public static final int vertical_only=2131363277;

  public static final int video_decoder_gl_surface_view=2131363278;

  public static final int video_player=2131363279;

  public static final int video_view=2131363280;

  public static final int view=2131363281;

  public static final int view_1=2131363282;

  public static final int view_2=2131363283;

  public static final int view_3=2131363284;

  public static final int view_4=2131363285;

  public static final int view_bg_progress=2131363286;

  public static final int view_divider=2131363287;

  public static final int view_divider_1=2131363288;

  public static final int view_divider_2=2131363289;

  public static final int view_divider_3=2131363290;

  public static final int view_divider_4=2131363291;

  public static final int view_line=2131363292;

  public static final int view_loading=2131363293;

  public static final int view_offset_helper=2131363294;

  public static final int view_overlay=2131363295;

  public static final int view_pager2=2131363296;

  public static final int view_transition=2131363297;

  public static final int view_tree_lifecycle_owner=2131363298;

  public static final int view_tree_saved_state_registry_owner=2131363299;

  public static final int view_tree_view_model_store_owner=2131363300;

  public static final int viewpager=2131363301;

  public static final int vip_main_sub_vip=2131363302;

  public static final int visible=2131363303;

  public static final int visible_removing_fragment_view_tag=2131363304;

  public static final int volume_progressbar=2131363305;

  public static final int wave1=2131363306;

  public static final int wave2=2131363307;

  public static final int wave3=2131363308;

  public static final int wave4=2131363309;

  public static final int wave5=2131363310;

  public static final int wave_container=2131363311;

  public static final int web=2131363312;

  public static final int webView=2131363313;

  public static final int west=2131363314;

  public static final int when_playing=2131363315;

  public static final int wide=2131363316;

  public static final int widget_container=2131363317;

  public static final int withText=2131363318;

  public static final int withinBounds=2131363319;

  public static final int wrap=2131363320;

  public static final int wrap_content=2131363321;

  public static final int wrap_content_constrained=2131363322;

  public static final int wrap_reverse=2131363323;

  public static final int wrapper_controls=2131363324;

  public static final int wrapper_reset_rotate=2131363325;

  public static final int wrapper_rotate_by_angle=2131363326;

  public static final int wrapper_states=2131363327;

  public static final int x_left=2131363328;

  public static final int x_right=2131363329;

  public static final int zero_corner_chip=2131363330;

  public static final int zoom=2131363331;

  /**
   * Last value of the run. The 1541 fields from ALT to this one span 2131361792 to 2131363332, a
   * difference of 1540, which is one step per field with no gaps and no repeats. Keeping the run
   * gapless after adding a name in the middle would mean renumbering every field below it.
   */
  public static final int zoom_text=2131363332;

  /**
   * Private and empty, so no code outside this class can create an instance, and nothing inside
   * the class calls it.
   */
  private R$id() {
  }
}
