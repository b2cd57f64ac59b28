/*
 * Holds 1135 int constants and no methods, so nothing here computes, stores state or needs calls
 * in any order. Values rise by one from 2131361792 at ALT to 2131362926 at zoom_component, so no
 * two fields share a value. The fields run in ASCII order of their names, and their values follow
 * that order. Each field is static final and set from a literal, which makes it a compile-time
 * constant. The Java compiler copies such a constant into every class that reads it, so a changed
 * value reaches a reader only after that reader is recompiled.
 */
package com.view.ids;

/**
 * Being final, the class can have no subclass. No constructor is written, so the compiler adds a
 * public no-argument one, and an instance made with it holds nothing because every member is
 * static. Read the values through the class name, as ViewIds.ALT, which yields 2131361792.
 */
public final class ViewIds {
  /**
   * This is the first and lowest value. Capitals (codes 65 to 90) sort before the underscore and
   * lowercase letters, so the six all-capital fields from ALT to SYM take the first six values,
   * 2131361792 to 2131361797. As the fields stand, ALT plus 5 equals SYM.
   */
  public static final int ALT=2131361792;

  /**
   * Every field here is a constant variable, so any of them can be a case label in a switch on
   * int. Two labels with the same value in one switch fail to compile, and the strictly rising
   * values keep that from happening.
   */
  public static final int CTRL=2131361793;

  /**
   * Each field has its own literal, so editing one value leaves the others as they are. The
   * one-step spacing between neighbours therefore holds only as the literals now read, and nothing
   * in this class checks or restores it.
   */
  public static final int FUNCTION=2131361794;

  /**
   * Nothing in this class maps a value back to its name, because the class has no methods. A
   * caller holding only an int such as 2131361795 has to compare it against the fields themselves
   * to find META.
   */
  public static final int META=2131361795;

  public static final int SHIFT=2131361796;

  public static final int SYM=2131361797;

  /**
   * The underscore (code 95) sorts after capitals but before lowercase letters (97 to 122). That
   * is why ab_arrow, at 2131361798, directly follows SYM and begins the three ab_ fields, which
   * end at 2131361800.
   */
  public static final int ab_arrow=2131361798;

  public static final int ab_circle_icon=2131361799;

  public static final int ab_circle_name=2131361800;

  public static final int accept=2131361801;

  public static final int accept_invitation_text=2131361802;

  public static final int accuracy=2131361803;

  public static final int accuracy_layout=2131361804;

  /**
   * This is the shortest name in the action group, so it sorts first. The 26 fields from action
   * through actions take 2131361805 to 2131361830.
   */
  public static final int action=2131361805;

  /**
   * A digit (code 48) sorts before the underscore. So action0, at 2131361806, falls between action
   * and action_bar rather than after all the action_ names.
   */
  public static final int action0=2131361806;

  /**
   * Seven action_bar fields start here and run 2131361807 to 2131361813. A name that is the prefix
   * of a longer one always sorts first, so the bare action_bar leads the group.
   */
  public static final int action_bar=2131361807;

  public static final int action_bar_activity_content=2131361808;

  public static final int action_bar_container=2131361809;

  public static final int action_bar_root=2131361810;

  public static final int action_bar_spinner=2131361811;

  public static final int action_bar_subtitle=2131361812;

  public static final int action_bar_title=2131361813;

  /**
   * action_btn (2131361814) and action_button (2131361815) differ only in spelling, yet they are
   * separate constants. Either compiles wherever an int is expected, so choosing the wrong one
   * raises no error and quietly supplies the other value.
   */
  public static final int action_btn=2131361814;

  public static final int action_button=2131361815;

  /**
   * action_button1 and action_button2 take 2131361816 and 2131361817, directly above the
   * unsuffixed action_button. The step of one comes only from nothing sorting between them, not
   * from the digits.
   */
  public static final int action_button1=2131361816;

  public static final int action_button2=2131361817;

  public static final int action_container=2131361818;

  public static final int action_context_bar=2131361819;

  public static final int action_divider=2131361820;

  public static final int action_icon=2131361821;

  public static final int action_image=2131361822;

  public static final int action_layout=2131361823;

  public static final int action_menu_divider=2131361824;

  public static final int action_menu_presenter=2131361825;

  public static final int action_mode_bar=2131361826;

  public static final int action_mode_bar_stub=2131361827;

  public static final int action_mode_close_button=2131361828;

  public static final int action_text=2131361829;

  public static final int actions=2131361830;

  public static final int activity_chooser_view_content=2131361831;

  public static final int activity_map_view=2131361832;

  public static final int activity_shadow=2131361833;

  /**
   * Nine fields begin with add and hold 2131361834 to 2131361842. addPhotoLayout (2131361835)
   * sorts before add_alert_layout (2131361836) because capital P (80) comes before the underscore
   * (95).
   */
  public static final int add=2131361834;

  public static final int addPhotoLayout=2131361835;

  public static final int add_alert_layout=2131361836;

  public static final int add_alert_to_this_place=2131361837;

  public static final int add_dependent_user=2131361838;

  public static final int add_friend=2131361839;

  public static final int add_new_from_stub=2131361840;

  public static final int add_photo_text=2131361841;

  public static final int add_task=2131361842;

  public static final int additionalInfo=2131361843;

  public static final int address=2131361844;

  public static final int address_container=2131361845;

  public static final int adjust_button=2131361846;

  public static final int adjust_container=2131361847;

  public static final int adjust_height=2131361848;

  public static final int adjust_progress=2131361849;

  public static final int adjust_width=2131361850;

  public static final int ago=2131361851;

  public static final int airplane_image=2131361852;

  public static final int airplane_layout=2131361853;

  public static final int airplane_text=2131361854;

  /**
   * alertTitle (2131361855) sits right before alert_badge (2131361856) because capital T precedes
   * the underscore. The five alert_ fields that follow end at alert_status, 2131361860.
   */
  public static final int alertTitle=2131361855;

  public static final int alert_badge=2131361856;

  public static final int alert_description=2131361857;

  public static final int alert_name_input=2131361858;

  public static final int alert_settings=2131361859;

  public static final int alert_status=2131361860;

  public static final int alerts=2131361861;

  public static final int alerts_list_layout=2131361862;

  public static final int all=2131361863;

  public static final int alreadyPremiumLayout=2131361864;

  public static final int always=2131361865;

  public static final int ampm_hitspace=2131361866;

  public static final int ampm_label=2131361867;

  public static final int animator=2131361868;

  public static final int annualPrice=2131361869;

  public static final int approved_contacts_info=2131361870;

  public static final int arc_left=2131361871;

  public static final int arc_right=2131361872;

  public static final int area_address=2131361873;

  public static final int area_icon=2131361874;

  public static final int area_layout=2131361875;

  public static final int area_name=2131361876;

  public static final int area_switcher=2131361877;

  /**
   * arrives_switcher (2131361878) comes before arrivingSwitch (2131361879) because the sixth
   * characters are e and i. Mixing underscore and camel-case styles does not change this plain
   * character-by-character order.
   */
  public static final int arrives_switcher=2131361878;
  
  public static final int arrivingSwitch=2131361879;

  public static final int arrow=2131361880;

  public static final int arrow_container=2131361881;

  public static final int assign=2131361882;

  public static final int assign_button=2131361883;

  public static final int assign_task_layout=2131361884;

  public static final int async=2131361885;

  public static final int audio_player=2131361886;

  public static final int auto=2131361887;

  public static final int automatic=2131361888;

  public static final int background=2131361889;

  /**
   * backgroundAdd is 2131361890, one above background at 2131361889. A name that extends another
   * sorts directly after it when no other name fits in between.
   */
  public static final int backgroundAdd=2131361890;

  public static final int barrier=2131361891;

  public static final int battery_container=2131361892;

  public static final int battery_image=2131361893;

  public static final int battery_layout=2131361894;

  public static final int battery_level=2131361895;

  public static final int battery_text=2131361896;

  public static final int beginning=2131361897;

  public static final int blocking=2131361898;

  public static final int both=2131361899;

  public static final int bottom=2131361900;

  public static final int bottomContainerDivider=2131361901;

  public static final int bottomDivider=2131361902;

  public static final int bottom_buttons_container=2131361903;

  public static final int box_count=2131361904;

  public static final int bt_sign_up=2131361905;

  /**
   * Twenty-one fields named btn_ start here and cover 2131361906 through btn_scan at 2131361926.
   */
  public static final int btn_action=2131361906;

  public static final int btn_add=2131361907;

  public static final int btn_add_contact=2131361908;

  public static final int btn_add_device=2131361909;

  public static final int btn_add_emergency=2131361910;

  public static final int btn_add_manually=2131361911;

  public static final int btn_approved_contacts=2131361912;

  public static final int btn_create=2131361913;

  public static final int btn_device_name=2131361914;

  public static final int btn_dnd=2131361915;

  public static final int btn_done=2131361916;

  public static final int btn_emergency_alert=2131361917;

  public static final int btn_empty_action=2131361918;

  public static final int btn_how_to=2131361919;

  public static final int btn_later=2131361920;

  public static final int btn_location_frequency=2131361921;

  public static final int btn_next=2131361922;

  public static final int btn_no_device=2131361923;

  public static final int btn_play_sound=2131361924;

  public static final int btn_remove_device=2131361925;

  public static final int btn_scan=2131361926;

  public static final int button=2131361927;

  /**
   * The three buttonDefault fields take 2131361928 to 2131361930 in the order Negative, Neutral,
   * Positive. Ne sorts before Po, and within Ne the third letters g and u put Negative ahead of
   * Neutral.
   */
  public static final int buttonDefaultNegative=2131361928;

  public static final int buttonDefaultNeutral=2131361929;

  public static final int buttonDefaultPositive=2131361930;

  public static final int buttonPanel=2131361931;

  public static final int button_layout=2131361932;

  public static final int buttons_layout=2131361933;

  public static final int buyNow=2131361934;

  public static final int buyPremiumLayout=2131361935;

  public static final int cancel=2131361936;

  public static final int cancel_action=2131361937;

  public static final int cancel_button=2131361938;

  public static final int cant_do_it=2131361939;

  public static final int card=2131361940;

  public static final int card_container=2131361941;

  /**
   * Six center fields, from center to center_view, take 2131361942 to 2131361947. The bare name
   * comes first because it is a prefix of the rest.
   */
  public static final int center=2131361942;

  public static final int center_container=2131361943;

  public static final int center_horizontal=2131361944;

  public static final int center_line=2131361945;

  public static final int center_vertical=2131361946;

  public static final int center_view=2131361947;

  public static final int chains=2131361948;

  /**
   * Ten chat_ fields run from 2131361949 here to chat_with_user at 2131361958.
   */
  public static final int chat_bottom_container=2131361949;

  public static final int chat_connection_warning_text=2131361950;

  public static final int chat_fragment_top_container=2131361951;

  public static final int chat_icon_item_name=2131361952;

  public static final int chat_icon_item_unread_count=2131361953;

  public static final int chat_icon_item_unread_count_container=2131361954;

  public static final int chat_icon_list=2131361955;

  public static final int chat_message=2131361956;

  public static final int chat_message_list=2131361957;

  public static final int chat_with_user=2131361958;

  /**
   * checkIcon (2131361959) and check_icon (2131361960) are separate constants one apart. Both
   * compile wherever an int is wanted, so confusing them gives no error and yields the other
   * value. The same holds for check_in (2131361961) and checkin (2131361964).
   */
  public static final int checkIcon=2131361959;

  public static final int check_icon=2131361960;

  public static final int check_in=2131361961;

  public static final int checkbox=2131361962;

  public static final int checked_container=2131361963;

  public static final int checkin=2131361964;

  public static final int checkin_comment=2131361965;

  public static final int chooseCountryLayout=2131361966;

  public static final int choose_image=2131361967;

  public static final int choose_video=2131361968;

  public static final int chronometer=2131361969;

  /**
   * Twelve circle_ fields run 2131361970 to circle_owner at 2131361981. circles_list (2131361982)
   * comes after all of them because s (115) sorts after the underscore (95).
   */
  public static final int circle_chooser_container=2131361970;

  public static final int circle_filter=2131361971;

  public static final int circle_icon=2131361972;

  public static final int circle_icon_container=2131361973;

  public static final int circle_id=2131361974;

  public static final int circle_id_text=2131361975;

  public static final int circle_info=2131361976;

  public static final int circle_item_container=2131361977;

  public static final int circle_list=2131361978;

  public static final int circle_name=2131361979;

  public static final int circle_name_input=2131361980;

  public static final int circle_owner=2131361981;

  public static final int circles_list=2131361982;

  public static final int circles_list_container=2131361983;

  public static final int circular=2131361984;

  public static final int circular_counter=2131361985;

  public static final int cl_empty_parent=2131361986;

  public static final int classroom_days_layout=2131361987;

  public static final int clip_horizontal=2131361988;

  public static final int clip_vertical=2131361989;

  public static final int clock=2131361990;

  public static final int close=2131361991;

  public static final int code=2131361992;

  public static final int codeLayout=2131361993;

  public static final int collapseActionView=2131361994;

  public static final int color_picker=2131361995;

  /**
   * Thirty-seven fields sharing one prefix begin here and hold 2131361996 to 2131362032 without a
   * break.
   */
  public static final int com_accountkit_accountkit_resend_check=2131361996;

  public static final int com_accountkit_background=2131361997;

  public static final int com_accountkit_button_send_code_in_fb_disclosure=2131361998;

  public static final int com_accountkit_check_email_button=2131361999;

  /**
   * The six numbered confirmation_code fields take 2131362000 through 2131362005 in suffix order.
   * Indexing them as first value plus position minus one gives 2131362000 + 3 - 1 = 2131362002 for
   * position 3, and that sum stays right only while the six remain adjacent.
   */
  public static final int com_accountkit_confirmation_code_1=2131362000;

  public static final int com_accountkit_confirmation_code_2=2131362001;

  public static final int com_accountkit_confirmation_code_3=2131362002;

  public static final int com_accountkit_confirmation_code_4=2131362003;

  public static final int com_accountkit_confirmation_code_5=2131362004;

  public static final int com_accountkit_confirmation_code_6=2131362005;

  public static final int com_accountkit_confirmation_code_agreement=2131362006;

  public static final int com_accountkit_content_bottom_fragment=2131362007;

  public static final int com_accountkit_content_bottom_keyboard_fragment=2131362008;

  public static final int com_accountkit_content_bottom_text_fragment=2131362009;

  public static final int com_accountkit_content_center_fragment=2131362010;

  public static final int com_accountkit_content_top_fragment=2131362011;

  public static final int com_accountkit_content_top_text_fragment=2131362012;

  public static final int com_accountkit_content_view=2131362013;

  public static final int com_accountkit_country_code=2131362014;

  public static final int com_accountkit_country_code_image=2131362015;

  public static final int com_accountkit_country_code_underline=2131362016;

  public static final int com_accountkit_email=2131362017;

  public static final int com_accountkit_footer_fragment=2131362018;

  public static final int com_accountkit_header_fragment=2131362019;

  public static final int com_accountkit_icon_view=2131362020;

  public static final int com_accountkit_next_button=2131362021;

  public static final int com_accountkit_phone_number=2131362022;

  public static final int com_accountkit_resend_button=2131362023;

  public static final int com_accountkit_retry_button=2131362024;

  public static final int com_accountkit_retry_email_button=2131362025;

  public static final int com_accountkit_scroll_view=2131362026;

  public static final int com_accountkit_send_in_fb=2131362027;

  public static final int com_accountkit_send_in_fb_button=2131362028;

  public static final int com_accountkit_space=2131362029;

  public static final int com_accountkit_start_over_button=2131362030;

  public static final int com_accountkit_text=2131362031;

  public static final int com_accountkit_title=2131362032;

  /**
   * Ten fields with the next shared prefix hold 2131362033 to 2131362042.
   */
  public static final int com_facebook_body_frame=2131362033;

  public static final int com_facebook_button_xout=2131362034;

  public static final int com_facebook_device_auth_instructions=2131362035;

  public static final int com_facebook_fragment_container=2131362036;

  public static final int com_facebook_login_activity_progress_bar=2131362037;

  /**
   * The field ending in _0 (2131362038) comes before the one ending in _or (2131362039) because
   * the digit 0 (48) sorts before lowercase o (111).
   */
  public static final int com_facebook_smart_instructions_0=2131362038;

  public static final int com_facebook_smart_instructions_or=2131362039;

  public static final int com_facebook_tooltip_bubble_view_bottom_pointer=2131362040;

  public static final int com_facebook_tooltip_bubble_view_text_body=2131362041;

  public static final int com_facebook_tooltip_bubble_view_top_pointer=2131362042;

  public static final int comment=2131362043;

  public static final int comment_container=2131362044;

  public static final int comments_count=2131362045;

  public static final int comments_divider=2131362046;

  public static final int comments_layout=2131362047;

  public static final int completed_tasks_button=2131362048;

  public static final int confirm=2131362049;

  public static final int confirmation_code=2131362050;

  public static final int congrats=2131362051;

  public static final int connected_email=2131362052;

  public static final int constraintLayout=2131362053;

  public static final int contact_info_layout=2131362054;

  public static final int contactsList=2131362055;

  public static final int container=2131362056;

  public static final int container_notification=2131362057;

  /**
   * content (2131362058) comes first, then contentListView, contentListViewFrame, contentPanel,
   * contentScrollView and contentView, and only then content_container at 2131362064. Every
   * capital sorts before the underscore, so the camel-case names fill the gap.
   */
  public static final int content=2131362058;

  public static final int contentListView=2131362059;

  public static final int contentListViewFrame=2131362060;

  public static final int contentPanel=2131362061;

  public static final int contentScrollView=2131362062;

  public static final int contentView=2131362063;

  public static final int content_container=2131362064;

  public static final int content_layout=2131362065;

  public static final int continueButton=2131362066;

  public static final int control=2131362067;

  public static final int coordinator=2131362068;

  public static final int count_unread_value=2131362069;

  public static final int counter=2131362070;

  public static final int counter_layout=2131362071;

  /**
   * countryCode (2131362072) and country_code (2131362076) are distinct, and so are
   * countryFlag/country_flag (2131362073/2131362077) and countryName/country_name
   * (2131362075/2131362079). Each pair happens to differ by four here. That gap comes from the
   * names sorting between them, not from any rule.
   */
  public static final int countryCode=2131362072;

  public static final int countryFlag=2131362073;

  public static final int countryLayout=2131362074;

  public static final int countryName=2131362075;

  public static final int country_code=2131362076;

  public static final int country_flag=2131362077;

  public static final int country_info_layout=2131362078;

  public static final int country_name=2131362079;

  public static final int country_number_code=2131362080;

  public static final int create=2131362081;

  public static final int create_area=2131362082;

  public static final int create_family=2131362083;

  public static final int create_geo_reminder=2131362084;

  public static final int create_time_reminder=2131362085;

  public static final int crouton_handle=2131362086;

  public static final int crouton_layout=2131362087;

  public static final int custom=2131362088;

  public static final int customPanel=2131362089;

  public static final int customViewFrame=2131362090;

  public static final int custom_toast=2131362091;

  public static final int dark=2131362092;

  public static final int date=2131362093;

  public static final int date_of_birth=2131362094;

  public static final int date_of_birth_input=2131362095;

  /**
   * The five date_picker_ fields, 2131362096 to 2131362100, sort as day, header, month,
   * month_and_day, year. month comes before month_and_day because it is a prefix of it.
   */
  public static final int date_picker_day=2131362096;

  public static final int date_picker_header=2131362097;

  public static final int date_picker_month=2131362098;

  public static final int date_picker_month_and_day=2131362099;

  public static final int date_picker_year=2131362100;

  public static final int date_switcher=2131362101;

  public static final int day_picker_selected_date_layout=2131362102;

  public static final int decor_content_parent=2131362103;

  public static final int default_activity_button=2131362104;

  public static final int delete=2131362105;

  public static final int deleteIcon=2131362106;

  public static final int delete_button=2131362107;

  public static final int delete_circle=2131362108;

  public static final int delete_contact_checkbox=2131362109;

  public static final int delete_geo_reminder=2131362110;

  public static final int delete_member=2131362111;

  public static final int delete_time_reminder=2131362112;

  public static final int description=2131362113;

  public static final int design_bottom_sheet=2131362114;

  public static final int design_menu_item_action_area=2131362115;

  public static final int design_menu_item_action_area_stub=2131362116;

  public static final int design_menu_item_text=2131362117;

  public static final int design_navigation_view=2131362118;

  /**
   * Twelve device_ fields hold 2131362119 to device_type at 2131362130. devices_badge (2131362131)
   * follows them because s sorts after the underscore.
   */
  public static final int device_additional_info=2131362119;

  public static final int device_badge=2131362120;

  public static final int device_icon=2131362121;

  public static final int device_icon_layout=2131362122;

  public static final int device_id=2131362123;

  public static final int device_image=2131362124;

  public static final int device_list=2131362125;

  public static final int device_logo=2131362126;

  public static final int device_main_info=2131362127;

  public static final int device_name=2131362128;

  public static final int device_name_info=2131362129;

  public static final int device_type=2131362130;

  public static final int devices_badge=2131362131;

  public static final int devices_container=2131362132;

  /**
   * Twenty-three dgts__ fields hold 2131362133 to 2131362155. Their double underscore is simply
   * two code-95 characters to the sort, and the g in the third place puts the whole group after
   * devices_container.
   */
  public static final int dgts__confirmationEditText=2131362133;

  public static final int dgts__countryCode=2131362134;

  public static final int dgts__createAccount=2131362135;

  public static final int dgts__dismiss_button=2131362136;

  public static final int dgts__error_text=2131362137;

  public static final int dgts__error_title=2131362138;

  public static final int dgts__find_your_friends=2131362139;

  public static final int dgts__header_image=2131362140;

  public static final int dgts__logo=2131362141;

  public static final int dgts__logo_icon=2131362142;

  public static final int dgts__logo_name=2131362143;

  public static final int dgts__not_now=2131362144;

  public static final int dgts__okay=2131362145;

  public static final int dgts__phoneNumberEditText=2131362146;

  public static final int dgts__resendConfirmation=2131362147;

  public static final int dgts__sendCodeButton=2131362148;

  public static final int dgts__state_button=2131362149;

  public static final int dgts__state_progress=2131362150;

  public static final int dgts__state_success=2131362151;

  public static final int dgts__termsText=2131362152;

  public static final int dgts__termsTextCreateAccount=2131362153;

  public static final int dgts__try_another_phone=2131362154;

  public static final int dgts__upload_contacts=2131362155;

  public static final int dial=2131362156;

  public static final int dial_closer=2131362157;

  public static final int dial_layout=2131362158;

  public static final int dimensions=2131362159;

  public static final int direct=2131362160;

  public static final int disableHome=2131362161;

  public static final int disconnect_facebook=2131362162;

  public static final int disconnect_swarm=2131362163;

  public static final int display_always=2131362164;

  public static final int distance_with_accuracy=2131362165;

  /**
   * divider3 (2131362167) and divider4 (2131362168) directly follow divider (2131362166). Digits
   * sort before the underscore and all letters, so numbered names cluster right after their base.
   */
  public static final int divider=2131362166;

  public static final int divider3=2131362167;

  public static final int divider4=2131362168;

  public static final int dnd_info=2131362169;

  /**
   * doneButton (2131362170) and done_button (2131362173) share words but are unrelated values.
   * Code that mixes the two spellings compiles and gets a different int.
   */
  public static final int doneButton=2131362170;

  public static final int doneContainer=2131362171;

  public static final int done_background=2131362172;

  public static final int done_button=2131362173;

  public static final int down=2131362174;

  public static final int drawer_layout=2131362175;

  public static final int drop_down_container=2131362176;

  /**
   * Sixteen fields begin with edit and run 2131362177 to editable_circle_name at 2131362192.
   * editable sorts after every edit_ name because a (97) follows the underscore (95).
   */
  public static final int edit=2131362177;

  public static final int editPhone=2131362178;

  public static final int edit_alert_location_name=2131362179;

  public static final int edit_alert_location_name_layout=2131362180;

  public static final int edit_area_alert_name=2131362181;

  public static final int edit_area_map_layout=2131362182;

  public static final int edit_button=2131362183;

  public static final int edit_container=2131362184;

  public static final int edit_email=2131362185;

  public static final int edit_my_account_name=2131362186;

  public static final int edit_name=2131362187;

  public static final int edit_phone=2131362188;

  public static final int edit_query=2131362189;

  public static final int edit_reject_layout=2131362190;

  public static final int edit_task=2131362191;

  public static final int editable_circle_name=2131362192;

  public static final int email=2131362193;

  public static final int email_input=2131362194;

  public static final int email_password_layout=2131362195;

  public static final int emergency_contact_info=2131362196;

  public static final int empty_chat_layout=2131362197;

  public static final int empty_list_container=2131362198;

  public static final int enable_walmart=2131362199;

  public static final int end=2131362200;

  public static final int end_padder=2131362201;

  public static final int enterAlways=2131362202;

  public static final int enterAlwaysCollapsed=2131362203;

  public static final int enterCode=2131362204;

  public static final int errorView=2131362205;

  public static final int etPhoneNumber=2131362206;

  public static final int et_promoCode=2131362207;

  public static final int exitUntilCollapsed=2131362208;

  public static final int expand_activities_button=2131362209;

  public static final int expandable_panel=2131362210;

  public static final int expanded_layout=2131362211;

  public static final int expanded_menu=2131362212;

  public static final int fab_expand_menu_button=2131362213;

  public static final int fab_label=2131362214;

  public static final int fab_overflow=2131362215;

  public static final int facebook_bottom_container=2131362216;

  public static final int facebook_connected_layout=2131362217;

  public static final int facebook_connection_layout=2131362218;

  public static final int facebook_top_container=2131362219;

  public static final int fade_background=2131362220;

  public static final int family_id_text_layout=2131362221;

  public static final int fb_icon=2131362222;

  public static final int fields_layout=2131362223;

  public static final int fill=2131362224;

  public static final int fillPhoneNumberLayout=2131362225;

  public static final int fill_horizontal=2131362226;

  public static final int fill_vertical=2131362227;

  /**
   * firstDigit is 2131362228, but secondDigit is 2131362646, thirdDigit 2131362744 and fourthDigit
   * 2131362247. Names sort by spelling, not by the position a word describes, so these four values
   * are neither in digit order nor evenly spaced. No position-to-value arithmetic works across
   * them.
   */
  public static final int firstDigit=2131362228;

  /**
   * first_action (2131362229) and second_action (2131362647) are 418 apart, so the second cannot
   * be reached by adding one to the first.
   */
  public static final int first_action=2131362229;

  public static final int first_action_layout=2131362230;

  public static final int first_action_text=2131362231;

  /**
   * five_hundred_metres (2131362232) comes before five_km (2131362233) because h precedes k. The
   * order of these fields says nothing about the sizes their names spell.
   */
  public static final int five_hundred_metres=2131362232;

  public static final int five_km=2131362233;

  public static final int fixed=2131362234;

  public static final int fl_apply_parent=2131362235;

  public static final int fl_crouton_handle=2131362236;

  public static final int fl_pin_container=2131362237;

  public static final int fl_unread_parent=2131362238;

  public static final int floating_window=2131362239;

  /**
   * flowLayoutCircleList (2131362240) and flow_layout_circle_list (2131362241) are two separate
   * constants. Swapping one for the other compiles without complaint.
   */
  public static final int flowLayoutCircleList=2131362240;

  public static final int flow_layout_circle_list=2131362241;

  public static final int footer_layout=2131362242;

  public static final int footer_line=2131362243;

  public static final int forever=2131362244;

  public static final int forgotPassword=2131362245;

  public static final int foursquare_connect=2131362246;

  public static final int fourthDigit=2131362247;

  public static final int from=2131362248;

  /**
   * fullPhotoLayout (2131362249) and full_photo_layout (2131362250) are likewise separate values
   * one apart.
   */
  public static final int fullPhotoLayout=2131362249;

  public static final int full_photo_layout=2131362250;

  public static final int gap=2131362251;

  public static final int general_dialog_button_divider=2131362252;

  public static final int geo_reminder_icon=2131362253;

  public static final int geo_reminder_layout=2131362254;

  public static final int geo_reminder_place=2131362255;

  public static final int geoinfo_list=2131362256;

  public static final int geoinfo_panel=2131362257;

  public static final int geozilla_header_description=2131362258;

  public static final int geozilla_header_layout=2131362259;

  public static final int geozilla_header_title=2131362260;

  public static final int ghost_view=2131362261;

  public static final int goButton=2131362262;

  public static final int gone=2131362263;

  public static final int graphicOverlay=2131362264;

  public static final int header=2131362265;

  public static final int header_layout=2131362266;

  public static final int header_line=2131362267;

  public static final int header_text=2131362268;

  public static final int height=2131362269;

  /**
   * Seven history_ fields run 2131362270 to history_switcher_right_arrow at 2131362276. The five
   * history_list_item_ names come first because l precedes s.
   */
  public static final int history_list_item_additional=2131362270;

  public static final int history_list_item_address=2131362271;

  public static final int history_list_item_address_container=2131362272;

  public static final int history_list_item_pin=2131362273;

  public static final int history_list_item_pin_value=2131362274;

  public static final int history_switcher_left_arrow=2131362275;

  public static final int history_switcher_right_arrow=2131362276;

  public static final int home=2131362277;

  public static final int homeAsUp=2131362278;

  public static final int horizontal=2131362279;

  public static final int hour_space=2131362280;

  public static final int hours=2131362281;

  public static final int hybrid=2131362282;

  public static final int icn_arrow=2131362283;

  public static final int icon=2131362284;

  public static final int iconContainer=2131362285;

  public static final int icon_container=2131362286;

  public static final int icon_expand=2131362287;

  public static final int icon_family=2131362288;

  public static final int icon_group=2131362289;

  public static final int icon_only=2131362290;

  public static final int ifRoom=2131362291;

  public static final int il_promoCode=2131362292;

  public static final int image=2131362293;

  /**
   * imageView is 2131362294, and imageView2, imageView3 and imageView4 follow at 2131362295 to
   * 2131362297. So imageView plus n equals the field with suffix n+1 for n from 1 to 3.
   */
  public static final int imageView=2131362294;

  public static final int imageView2=2131362295;

  public static final int imageView3=2131362296;

  public static final int imageView4=2131362297;

  public static final int image_layout=2131362298;

  public static final int imei=2131362299;

  public static final int img=2131362300;

  /**
   * The five incognito_ fields hold 2131362301 to 2131362305.
   */
  public static final int incognito_badge=2131362301;

  public static final int incognito_icon=2131362302;

  public static final int incognito_mode=2131362303;

  public static final int incognito_mode_layout=2131362304;

  public static final int incognito_mode_switch=2131362305;

  public static final int info=2131362306;

  public static final int info_container=2131362307;

  public static final int info_layout=2131362308;

  public static final int info_window=2131362309;

  public static final int inline=2131362310;

  public static final int inputFieldsLayout=2131362311;

  public static final int inputs_layout=2131362312;

  public static final int intervalis_divider=2131362313;

  public static final int invisible=2131362314;

  public static final int invitation=2131362315;

  public static final int invitation_pending=2131362316;

  public static final int invitation_pending_layout=2131362317;

  public static final int invitations_list=2131362318;

  /**
   * Thirteen fields, from invite through invites_to, take 2131362319 to 2131362331. invites_to
   * comes last because s sorts after the underscore.
   */
  public static final int invite=2131362319;

  public static final int invite_button=2131362320;

  public static final int invite_container=2131362321;

  public static final int invite_icon=2131362322;

  public static final int invite_layout=2131362323;

  public static final int invite_member=2131362324;

  public static final int invite_name=2131362325;

  public static final int invite_new_member=2131362326;

  public static final int invite_now=2131362327;

  public static final int invite_text=2131362328;

  public static final int invite_to_circle=2131362329;

  public static final int invite_type_container=2131362330;

  public static final int invites_to=2131362331;

  public static final int iphone_layout=2131362332;

  public static final int it_happen_if=2131362333;

  public static final int italic=2131362334;

  public static final int item_touch_helper_previous_elevation=2131362335;

  /**
   * Twenty-one fields begin with iv and hold 2131362336 to 2131362356. iv1 leads them because a
   * digit sorts before both the capital C of ivCountryFlag (2131362337) and the underscore.
   */
  public static final int iv1=2131362336;

  public static final int ivCountryFlag=2131362337;

  public static final int iv_accuracy=2131362338;

  public static final int iv_all=2131362339;

  /**
   * iv_all, iv_custom and iv_none are each directly followed by their _check form, one higher. The
   * pairs are 2131362339/2131362340, 2131362344/2131362345 and 2131362351/2131362352.
   */
  public static final int iv_all_check=2131362340;

  public static final int iv_battery=2131362341;

  public static final int iv_check=2131362342;

  public static final int iv_cross=2131362343;

  public static final int iv_custom=2131362344;

  public static final int iv_custom_check=2131362345;

  public static final int iv_device_icon=2131362346;

  public static final int iv_empty_placeholder=2131362347;

  public static final int iv_incognito=2131362348;

  public static final int iv_mute_1=2131362349;

  public static final int iv_mute_2=2131362350;

  public static final int iv_none=2131362351;

  public static final int iv_none_check=2131362352;

  public static final int iv_pin_type=2131362353;

  public static final int iv_select_circle=2131362354;

  public static final int iv_time=2131362355;

  public static final int iv_unread_badge=2131362356;

  public static final int join_button=2131362357;

  public static final int join_family=2131362358;

  public static final int km=2131362359;

  public static final int label=2131362360;

  public static final int landing_illustration=2131362361;

  public static final int large=2131362362;

  public static final int largeLabel=2131362363;

  public static final int layout_interval_2=2131362364;

  public static final int leave_circle=2131362365;

  public static final int leaves_switcher=2131362366;

  public static final int leavingSwitch=2131362367;

  public static final int left=2131362368;

  public static final int left_layout=2131362369;

  public static final int left_space=2131362370;

  public static final int letter=2131362371;

  public static final int lever=2131362372;

  public static final int light=2131362373;

  /**
   * line1 and line3 are adjacent at 2131362374 and 2131362375. A difference of one between
   * numbered fields does not mean their suffixes differ by one.
   */
  public static final int line1=2131362374;

  public static final int line3=2131362375;

  public static final int list=2131362376;

  public static final int listMode=2131362377;

  public static final int list_container=2131362378;

  public static final int list_item=2131362379;

  public static final int list_mode_layout=2131362380;

  public static final int ll_content=2131362381;

  public static final int ll_seen_status=2131362382;

  public static final int ll_time=2131362383;

  public static final int ll_user_list=2131362384;

  public static final int loading=2131362385;

  public static final int loadingView=2131362386;

  public static final int loading_indicator=2131362387;

  public static final int location_container=2131362388;

  public static final int location_frequency_info=2131362389;

  public static final int location_history_list=2131362390;

  public static final int location_icon=2131362391;

  public static final int location_layout=2131362392;

  public static final int location_updating=2131362393;

  public static final int loginButton=2131362394;

  public static final int login_btn=2131362395;

  public static final int logo_or_envelope_icon=2131362396;

  public static final int ltr=2131362397;

  public static final int main_content=2131362398;

  public static final int main_layout=2131362399;

  public static final int manage_circle_icon=2131362400;

  public static final int manage_family_item_container=2131362401;

  public static final int manage_family_list=2131362402;

  public static final int map=2131362403;

  public static final int map_circle=2131362404;

  public static final int map_mode_layout=2131362405;

  public static final int map_title=2131362406;

  public static final int map_type_switcher=2131362407;

  public static final int masked=2131362408;

  public static final int media_actions=2131362409;

  public static final int members_count=2131362410;

  public static final int menu=2131362411;

  public static final int menu_background=2131362412;

  public static final int menu_header=2131362413;

  public static final int menu_icon=2131362414;

  public static final int menu_icon_container=2131362415;

  public static final int menu_name=2131362416;

  public static final int menu_notifications_badge=2131362417;

  public static final int menu_notifications_count=2131362418;

  public static final int message=2131362419;

  public static final int message_textview=2131362420;

  public static final int messenger_send_button=2131362421;

  public static final int middle=2131362422;

  public static final int minMax=2131362423;

  public static final int mini=2131362424;

  public static final int minutes=2131362425;

  public static final int minutes_space=2131362426;

  public static final int model_list=2131362427;

  public static final int monthPrice=2131362428;

  public static final int monthRadioButton=2131362429;

  public static final int month_text_view=2131362430;

  /**
   * mostVisitedPlaces (2131362431) and most_visited_places (2131362432) are distinct constants.
   * Either spelling compiles, but each gives its own int.
   */
  public static final int mostVisitedPlaces=2131362431;

  public static final int most_visited_places=2131362432;

  public static final int msisdn=2131362433;

  public static final int multiply=2131362434;

  public static final int myPlacesHeader=2131362435;

  /**
   * Fifteen my_ fields hold 2131362436 to my_video_play at 2131362450. myPlacesHeader (2131362435)
   * sits just before them because capital P precedes the underscore.
   */
  public static final int my_account_name=2131362436;

  public static final int my_date=2131362437;

  public static final int my_delivered_status=2131362438;

  public static final int my_devices_button=2131362439;

  /**
   * my_media_content is 2131362440, while user_media_content is 2131362883. Fields with matching
   * suffixes under my_ and user_ are far apart, so pairing them has to go by name, not by a fixed
   * offset.
   */
  public static final int my_media_content=2131362440;

  public static final int my_media_content_bubble=2131362441;

  public static final int my_media_content_hider=2131362442;

  public static final int my_media_message=2131362443;

  public static final int my_media_progress_bar=2131362444;

  public static final int my_message=2131362445;

  public static final int my_message_content_layout=2131362446;

  public static final int my_message_layout=2131362447;

  public static final int my_message_text=2131362448;

  public static final int my_seen_status=2131362449;

  public static final int my_video_play=2131362450;

  public static final int name=2131362451;

  public static final int name_container=2131362452;

  public static final int name_edit=2131362453;

  public static final int name_input=2131362454;

  public static final int name_photo_edit_container=2131362455;

  public static final int navigation_header_container=2131362456;

  public static final int navigation_icon=2131362457;

  public static final int navigation_layout=2131362458;

  public static final int need_premium=2131362459;

  /**
   * Six network fields run 2131362460 to 2131362465. The network_for_location_ names come first
   * because f sorts before i and t.
   */
  public static final int network_for_location_image=2131362460;

  public static final int network_for_location_layout=2131362461;

  public static final int network_for_location_text=2131362462;

  public static final int network_image=2131362463;

  public static final int network_layout=2131362464;

  public static final int network_text=2131362465;

  public static final int never=2131362466;

  public static final int never_display=2131362467;

  public static final int next_location_arrow=2131362468;

  /**
   * The fields beginning with no run from noArrivingSwitch to none, 25 of them at 2131362469 to
   * 2131362493. Camel-case noX names come first because capitals precede the underscore, then the
   * no_ names, then none.
   */
  public static final int noArrivingSwitch=2131362469;

  public static final int noArrivingTimeStart=2131362470;

  public static final int noArrivingTitle=2131362471;

  public static final int noLeavingSwitch=2131362472;

  public static final int noLeavingTimeEnd=2131362473;

  public static final int noLeavingTimeStart=2131362474;

  public static final int noLeavingTitle=2131362475;

  public static final int noMostVisitedPlacesLayout=2131362476;

  public static final int noWalmartLayout=2131362477;

  public static final int no_alerts=2131362478;

  public static final int no_contacts=2131362479;

  public static final int no_content=2131362480;

  public static final int no_devices_description=2131362481;

  public static final int no_devices_layout=2131362482;

  public static final int no_friends=2131362483;

  public static final int no_internet=2131362484;

  public static final int no_invitations=2131362485;

  public static final int no_location_alerts_layout=2131362486;

  public static final int no_location_history_layout=2131362487;

  public static final int no_notifications=2131362488;

  public static final int no_reminders=2131362489;

  public static final int no_results_layout=2131362490;

  public static final int no_tasks=2131362491;

  public static final int non_fields_layout=2131362492;

  public static final int none=2131362493;

  public static final int normal=2131362494;

  /**
   * Six notification_ fields and then notifications_badge and notifications_list fill 2131362495
   * to 2131362502. The plural names come last because s follows the underscore.
   */
  public static final int notification_background=2131362495;

  public static final int notification_main_column=2131362496;

  public static final int notification_main_column_container=2131362497;

  public static final int notification_message=2131362498;

  public static final int notification_time=2131362499;

  public static final int notification_type_icon=2131362500;

  public static final int notifications_badge=2131362501;

  public static final int notifications_list=2131362502;

  public static final int number=2131362503;

  public static final int number_input=2131362504;

  public static final int ok=2131362505;

  public static final int one_hundred_and_fifty_metres=2131362506;

  public static final int open_graph=2131362507;

  /**
   * The five option_ fields hold 2131362508 to 2131362512.
   */
  public static final int option_email=2131362508;

  public static final int option_facebook=2131362509;

  public static final int option_foursquare=2131362510;

  public static final int option_google=2131362511;

  public static final int option_support=2131362512;

  public static final int optionalTitle=2131362513;

  public static final int or=2131362514;

  public static final int ownerName=2131362515;

  public static final int owner_comment=2131362516;

  public static final int packed=2131362517;

  public static final int page=2131362518;

  public static final int pageIndicator=2131362519;

  public static final int pager=2131362520;

  public static final int pager_container=2131362521;

  public static final int parallax=2131362522;

  public static final int parent=2131362523;

  public static final int parentPanel=2131362524;

  public static final int parent_container=2131362525;

  public static final int parent_matrix=2131362526;

  public static final int password=2131362527;

  public static final int password_again=2131362528;

  public static final int pb_promo=2131362529;

  public static final int pending_badge=2131362530;

  public static final int percent=2131362531;

  /**
   * Eight phone fields fill 2131362532 to 2131362539. phoneNumber (2131362535) and phone_number
   * (2131362538) are different values even though they spell the same words.
   */
  public static final int phone=2131362532;

  public static final int phoneCode=2131362533;

  public static final int phoneLayout=2131362534;

  public static final int phoneNumber=2131362535;

  public static final int phoneNumberLayout=2131362536;

  public static final int phone_format_example=2131362537;

  public static final int phone_number=2131362538;

  public static final int phone_or_email=2131362539;

  public static final int photo=2131362540;

  public static final int photo_view=2131362541;

  public static final int pin=2131362542;

  public static final int pin_container=2131362543;

  public static final int placeIcon=2131362544;

  public static final int placeName=2131362545;

  /**
   * Eight place_autocomplete_ fields hold 2131362546 to 2131362553.
   */
  public static final int place_autocomplete_clear_button=2131362546;

  public static final int place_autocomplete_powered_by_google=2131362547;

  public static final int place_autocomplete_prediction_primary_text=2131362548;

  public static final int place_autocomplete_prediction_secondary_text=2131362549;

  public static final int place_autocomplete_progress=2131362550;

  public static final int place_autocomplete_search_button=2131362551;

  public static final int place_autocomplete_search_input=2131362552;

  public static final int place_autocomplete_separator=2131362553;

  public static final int placeholder=2131362554;

  public static final int placeholder_pager=2131362555;

  public static final int play_button=2131362556;

  public static final int post_button=2131362557;

  public static final int premium_layout=2131362558;

  public static final int premium_text=2131362559;

  public static final int preview=2131362560;

  public static final int preview_map_image=2131362561;

  public static final int previous_location_arrow=2131362562;

  public static final int priceAfterTrial=2131362563;

  public static final int price_select_layout=2131362564;

  public static final int primary_address=2131362565;

  public static final int privacy_policy=2131362566;

  public static final int problem_layout=2131362567;

  public static final int problem_text=2131362568;

  /**
   * profilePhoto and profilePhotoLayout (2131362569, 2131362570) come before profile_photo and
   * profile_photo_layout (2131362571, 2131362572). Each camel-case name is two below its
   * underscore counterpart here.
   */
  public static final int profilePhoto=2131362569;

  public static final int profilePhotoLayout=2131362570;

  public static final int profile_photo=2131362571;

  public static final int profile_photo_layout=2131362572;

  /**
   * progressBarContainer (2131362573) and progress_bar_container (2131362575) are two apart, with
   * progress_bar between them.
   */
  public static final int progressBarContainer=2131362573;

  public static final int progress_bar=2131362574;

  public static final int progress_bar_container=2131362575;

  public static final int progress_circular=2131362576;

  public static final int progress_horizontal=2131362577;

  public static final int progress_view=2131362578;

  public static final int progress_widget=2131362579;

  public static final int promo_code_apply=2131362580;

  public static final int promo_code_layout=2131362581;

  public static final int promo_code_success=2131362582;

  public static final int pull_to_refresh=2131362583;

  public static final int purchasesList=2131362584;

  public static final int quick_actions_layout=2131362585;

  public static final int quick_alert_map_layout=2131362586;

  public static final int radio=2131362587;

  public static final int radioButtonsLayout=2131362588;

  public static final int recycler_view=2131362589;

  public static final int refresh_location=2131362590;

  public static final int remind_after=2131362591;

  public static final int remove_button=2131362592;

  public static final int remove_icon=2131362593;

  public static final int request_newer_location=2131362594;

  public static final int resend_invitation_button=2131362595;

  public static final int resend_status=2131362596;

  public static final int right=2131362597;

  public static final int right_icon=2131362598;

  public static final int right_side=2131362599;

  public static final int right_space=2131362600;

  /**
   * rlFillPhoneNumberLayout (2131362601) and fillPhoneNumberLayout (2131362225) are unrelated
   * values. A shared ending does not tie two fields together.
   */
  public static final int rlFillPhoneNumberLayout=2131362601;

  /**
   * Seven rl_ fields hold 2131362602 to 2131362608. rl_all, rl_custom and rl_none match iv_all,
   * iv_custom and iv_none in name, but their gaps are 263, 260 and 255 (for example 2131362602 -
   * 2131362339 = 263). No single offset maps one set onto the other.
   */
  public static final int rl_all=2131362602;

  public static final int rl_attachment=2131362603;

  public static final int rl_custom=2131362604;

  public static final int rl_location_layout=2131362605;

  public static final int rl_none=2131362606;

  public static final int rl_sounds_parent=2131362607;

  public static final int rl_vibrate_parent=2131362608;

  public static final int root=2131362609;

  public static final int root_container=2131362610;

  public static final int root_layout=2131362611;

  public static final int rtl=2131362612;

  public static final int rv_circles=2131362613;

  public static final int rv_time_intervals=2131362614;

  public static final int satellite=2131362615;

  /**
   * saveButton (2131362616) and save_button (2131362617) are separate constants next to each
   * other, so a slip between them is silent.
   */
  public static final int saveButton=2131362616;

  public static final int save_button=2131362617;

  public static final int save_image_matrix=2131362618;

  public static final int save_non_transition_alpha=2131362619;

  public static final int save_scale_type=2131362620;

  public static final int scan_button=2131362621;

  public static final int screen=2131362622;

  public static final int scroll=2131362623;

  public static final int scrollIndicatorDown=2131362624;

  public static final int scrollIndicatorUp=2131362625;

  /**
   * scrollView (2131362626) and scroll_view (2131362627) are another adjacent pair of look-alike
   * names with different values.
   */
  public static final int scrollView=2131362626;

  public static final int scroll_view=2131362627;

  public static final int scrollable=2131362628;

  /**
   * Seventeen fields begin with search and hold 2131362629 to search_voice_btn at 2131362645.
   */
  public static final int search=2131362629;

  public static final int search_badge=2131362630;

  public static final int search_bar=2131362631;

  public static final int search_button=2131362632;

  public static final int search_close=2131362633;

  public static final int search_close_btn=2131362634;

  public static final int search_edit_frame=2131362635;

  public static final int search_go_btn=2131362636;

  public static final int search_layout=2131362637;

  public static final int search_mag_icon=2131362638;

  public static final int search_on_the_map=2131362639;

  public static final int search_plate=2131362640;

  public static final int search_results=2131362641;

  public static final int search_results_container=2131362642;

  public static final int search_results_container_divider=2131362643;

  public static final int search_src_text=2131362644;

  public static final int search_voice_btn=2131362645;

  public static final int secondDigit=2131362646;

  public static final int second_action=2131362647;

  public static final int second_action_text=2131362648;

  public static final int secondary_address=2131362649;

  public static final int seconds=2131362650;

  public static final int seconds_space=2131362651;

  public static final int seekbar=2131362652;

  public static final int select_dialog_listview=2131362653;

  public static final int selection_indicator=2131362654;

  public static final int sendCodeAgain=2131362655;

  public static final int sendCodeAgainProgressBar=2131362656;

  public static final int send_btn=2131362657;

  public static final int send_chat_message=2131362658;

  public static final int send_email_again=2131362659;

  public static final int send_message_layout=2131362660;

  public static final int separator=2131362661;

  public static final int separator_seconds=2131362662;

  public static final int set=2131362663;

  public static final int settings_additional_text=2131362664;

  public static final int settings_icon=2131362665;

  public static final int settings_list=2131362666;

  public static final int settings_text=2131362667;

  public static final int shadow=2131362668;

  public static final int share_check_in_list=2131362669;

  public static final int share_check_in_switcher=2131362670;

  public static final int shortcut=2131362671;

  public static final int showCustom=2131362672;

  public static final int showHome=2131362673;

  public static final int showTitle=2131362674;

  public static final int show_user_alerts=2131362675;

  public static final int signUpWithEmail=2131362676;

  public static final int signin_fb_btn=2131362677;

  public static final int signupButton=2131362678;

  public static final int signup_email_btn=2131362679;

  public static final int signup_google_btn=2131362680;

  public static final int sliding_layout=2131362681;

  public static final int small=2131362682;

  public static final int smallLabel=2131362683;

  public static final int smartHomeConnection=2131362684;

  public static final int snackbar_action=2131362685;

  public static final int snackbar_text=2131362686;

  public static final int snap=2131362687;

  public static final int social_buttons_layout=2131362688;

  public static final int sos_add_contacts_text=2131362689;

  public static final int sos_cancel_button=2131362690;

  public static final int sos_contacts_list=2131362691;

  public static final int sos_message_title=2131362692;

  public static final int sounds_settings_image=2131362693;

  public static final int sounds_switcher=2131362694;

  public static final int space=2131362695;

  public static final int spacer=2131362696;

  public static final int split_action_bar=2131362697;

  public static final int spread=2131362698;

  public static final int spread_inside=2131362699;

  public static final int src_atop=2131362700;

  public static final int src_in=2131362701;

  public static final int src_over=2131362702;

  public static final int standard=2131362703;

  public static final int start=2131362704;

  public static final int status_bar_latest_event_content=2131362705;

  public static final int street=2131362706;

  public static final int stub=2131362707;

  public static final int style_icon=2131362708;

  public static final int submenuarrow=2131362709;

  public static final int submit_area=2131362710;

  /**
   * sw_interval_1 and sw_interval_2 are 2131362711 and 2131362712. tv_interval_1 and tv_interval_2
   * are 2131362822 and 2131362823, and layout_interval_2 is 2131362364, so matching suffixes line
   * up by name only.
   */
  public static final int sw_interval_1=2131362711;

  public static final int sw_interval_2=2131362712;

  public static final int sw_share_location=2131362713;

  public static final int sw_show_alert=2131362714;

  public static final int swarm_bottom_container=2131362715;

  public static final int swarm_connected_layout=2131362716;

  public static final int swarm_connection_layout=2131362717;

  public static final int swarm_top_container=2131362718;

  public static final int swipyrefreshlayout=2131362719;

  public static final int switch_location=2131362720;

  public static final int switcher_my=2131362721;

  public static final int switchers=2131362722;

  public static final int switchers_layout=2131362723;

  public static final int switchers_layout_divider=2131362724;

  public static final int tabMode=2131362725;

  public static final int tabs=2131362726;

  public static final int tag_transition_group=2131362727;

  public static final int task_description=2131362728;

  public static final int task_hole=2131362729;

  public static final int task_list=2131362730;

  public static final int task_name=2131362731;

  public static final int task_name_input=2131362732;

  public static final int tasks_tabs=2131362733;

  public static final int terms_checkbox=2131362734;

  public static final int terrain=2131362735;

  public static final int text=2131362736;

  public static final int text2=2131362737;

  public static final int textSpacerNoButtons=2131362738;

  public static final int textSpacerNoTitle=2131362739;

  public static final int textView3=2131362740;

  public static final int text_input_password_toggle=2131362741;

  public static final int textinput_counter=2131362742;

  public static final int textinput_error=2131362743;

  public static final int thirdDigit=2131362744;

  public static final int time=2131362745;

  public static final int time_display=2131362746;

  public static final int time_display_background=2131362747;

  public static final int time_layout=2131362748;

  public static final int time_picker=2131362749;

  public static final int time_picker_dialog=2131362750;

  public static final int time_picker_header=2131362751;

  public static final int time_reminder_icon=2131362752;

  public static final int time_reminder_layout=2131362753;

  public static final int time_reminder_place=2131362754;

  /**
   * Eight tip_ fields hold 2131362755 to tip_text at 2131362762, and tips_list follows at
   * 2131362763.
   */
  public static final int tip_handle=2131362755;

  public static final int tip_icon=2131362756;

  public static final int tip_layout=2131362757;

  public static final int tip_left_button=2131362758;

  public static final int tip_left_icon=2131362759;

  public static final int tip_right_button=2131362760;

  public static final int tip_right_icon=2131362761;

  public static final int tip_text=2131362762;

  public static final int tips_list=2131362763;

  /**
   * title (2131362764) is followed by titleDividerNoCustom and titleFrame, then title_emergency
   * and title_template. The capitals D and F sort before the underscore.
   */
  public static final int title=2131362764;

  public static final int titleDividerNoCustom=2131362765;

  public static final int titleFrame=2131362766;

  public static final int title_emergency=2131362767;

  public static final int title_template=2131362768;

  public static final int tl_schedules=2131362769;

  public static final int toolbar=2131362770;

  public static final int toolbar_close=2131362771;

  public static final int toolbar_container=2131362772;

  public static final int toolbar_shadow=2131362773;

  public static final int toolbar_title=2131362774;

  public static final int top=2131362775;

  public static final int topLayout=2131362776;

  public static final int topPanel=2131362777;

  public static final int top_container=2131362778;

  public static final int top_divider=2131362779;

  public static final int top_icon=2131362780;

  public static final int touch_outside=2131362781;

  /**
   * The five transition_ fields run 2131362782 to 2131362786.
   */
  public static final int transition_current_scene=2131362782;

  public static final int transition_layout_save=2131362783;

  public static final int transition_position=2131362784;

  public static final int transition_scene_layoutid_cache=2131362785;

  public static final int transition_transform=2131362786;

  /**
   * ts_end_time_1 and ts_end_time_2 (2131362787, 2131362788) come before ts_start_time_1 and
   * ts_start_time_2 (2131362789, 2131362790) because e sorts before s. So each start value here is
   * two above the matching end value, and code pairing them has to name each field.
   */
  public static final int ts_end_time_1=2131362787;

  public static final int ts_end_time_2=2131362788;

  public static final int ts_start_time_1=2131362789;

  public static final int ts_start_time_2=2131362790;

  public static final int turned_off_image=2131362791;

  public static final int turned_off_layout=2131362792;

  public static final int turned_off_text=2131362793;

  /**
   * tv1 to tv5 hold 2131362794 to 2131362798, so tv5 minus tv1 is 4 as the fields stand.
   */
  public static final int tv1=2131362794;

  public static final int tv2=2131362795;

  public static final int tv3=2131362796;

  public static final int tv4=2131362797;

  public static final int tv5=2131362798;

  public static final int tvCountryCode=2131362799;

  public static final int tvCountryName=2131362800;

  /**
   * Thirty-six tv_ fields run 2131362801 to tv_what_phone_number at 2131362836. tvCountryCode and
   * tvCountryName (2131362799, 2131362800) come before them because capitals sort before the
   * underscore.
   */
  public static final int tv_accuracy=2131362801;

  public static final int tv_all=2131362802;

  public static final int tv_all_descr=2131362803;

  public static final int tv_battery_level=2131362804;

  public static final int tv_calories=2131362805;

  public static final int tv_circle_id=2131362806;

  public static final int tv_circle_name=2131362807;

  public static final int tv_content=2131362808;

  public static final int tv_continue_with=2131362809;

  public static final int tv_description=2131362810;

  public static final int tv_device_name=2131362811;

  public static final int tv_device_type=2131362812;

  public static final int tv_empty_description=2131362813;

  public static final int tv_empty_title=2131362814;

  public static final int tv_facebook=2131362815;

  public static final int tv_fitness_stats=2131362816;

  public static final int tv_following_days=2131362817;

  public static final int tv_google=2131362818;

  /**
   * tv_hyphen_1 and tv_hyphen_2 are 2131362819 and 2131362820. The two-step from the suffix-1 form
   * to tv_interval_1 (2131362822) is a product of the sort, not of any relation between the names.
   */
  public static final int tv_hyphen_1=2131362819;

  public static final int tv_hyphen_2=2131362820;

  public static final int tv_incognito=2131362821;

  public static final int tv_interval_1=2131362822;

  public static final int tv_interval_2=2131362823;

  public static final int tv_no_permission=2131362824;

  public static final int tv_no_places=2131362825;

  public static final int tv_not_available=2131362826;

  public static final int tv_not_sharing=2131362827;

  public static final int tv_reinvite=2131362828;

  public static final int tv_remove=2131362829;

  public static final int tv_settings=2131362830;

  public static final int tv_steps=2131362831;

  public static final int tv_time=2131362832;

  public static final int tv_time_interval=2131362833;

  public static final int tv_title=2131362834;

  public static final int tv_user_name=2131362835;

  public static final int tv_what_phone_number=2131362836;

  /**
   * Nineteen tw__ fields hold 2131362837 to 2131362855.
   */
  public static final int tw__allow_btn=2131362837;

  public static final int tw__author_attribution=2131362838;

  public static final int tw__not_now_btn=2131362839;

  public static final int tw__share_email_desc=2131362840;

  public static final int tw__spinner=2131362841;

  public static final int tw__tweet_action_bar=2131362842;

  public static final int tw__tweet_author_avatar=2131362843;

  public static final int tw__tweet_author_full_name=2131362844;

  public static final int tw__tweet_author_screen_name=2131362845;

  public static final int tw__tweet_author_verified=2131362846;

  public static final int tw__tweet_favorite_button=2131362847;

  public static final int tw__tweet_media=2131362848;

  public static final int tw__tweet_retweeted_by=2131362849;

  public static final int tw__tweet_share_button=2131362850;

  public static final int tw__tweet_text=2131362851;

  public static final int tw__tweet_timestamp=2131362852;

  public static final int tw__tweet_view=2131362853;

  public static final int tw__twitter_logo=2131362854;

  public static final int tw__web_view=2131362855;

  /**
   * two_km is 2131362856. It sorts after every tw__ name because o (111) follows the underscore
   * (95).
   */
  public static final int two_km=2131362856;

  public static final int types=2131362857;

  public static final int unassign_button=2131362858;

  public static final int uniform=2131362859;

  public static final int unknown=2131362860;

  public static final int up=2131362861;

  public static final int upgrade_button=2131362862;

  public static final int useLogo=2131362863;

  /**
   * userIcon (2131362864) and user_icon (2131362877) are 13 apart, and userName (2131362866) and
   * user_name (2131362891) are 25 apart. Look-alike names carry no fixed relation.
   */
  public static final int userIcon=2131362864;

  public static final int userInfoLayout=2131362865;

  public static final int userName=2131362866;

  public static final int userPlacesHeader=2131362867;

  /**
   * Thirty-one user_ fields hold 2131362868 to user_video_play at 2131362898. The users_ names
   * that follow start at 2131362899 because s sorts after the underscore.
   */
  public static final int user_battery_image=2131362868;

  public static final int user_battery_layout=2131362869;

  public static final int user_battery_percent=2131362870;

  public static final int user_card=2131362871;

  public static final int user_card_create_task=2131362872;

  public static final int user_card_list=2131362873;

  public static final int user_circles=2131362874;

  public static final int user_date=2131362875;

  public static final int user_email=2131362876;

  public static final int user_icon=2131362877;

  public static final int user_icon_background=2131362878;

  public static final int user_id=2131362879;

  public static final int user_image=2131362880;

  public static final int user_info_container=2131362881;

  public static final int user_layout=2131362882;

  public static final int user_media_content=2131362883;

  public static final int user_media_content_bubble=2131362884;

  public static final int user_media_message=2131362885;

  public static final int user_media_progress_bar=2131362886;

  public static final int user_message=2131362887;

  public static final int user_message_container=2131362888;

  public static final int user_message_layout=2131362889;

  public static final int user_message_text=2131362890;

  public static final int user_name=2131362891;

  public static final int user_photo=2131362892;

  public static final int user_photo_layout=2131362893;

  public static final int user_status=2131362894;

  public static final int user_transition_circle_item_container=2131362895;

  public static final int user_transparent_view=2131362896;

  public static final int user_typing_image=2131362897;

  public static final int user_video_play=2131362898;

  public static final int users_icons=2131362899;

  public static final int users_list=2131362900;

  public static final int users_typing_text=2131362901;

  public static final int v_center=2131362902;

  public static final int v_unavailable=2131362903;

  public static final int vertical=2131362904;

  public static final int vibrate_settings_image=2131362905;

  public static final int vibrate_switcher=2131362906;

  /**
   * viewPager (2131362907) and viewpager (2131362911) are distinct fields because Java names are
   * case-sensitive. Capital P (80) sorts before lowercase p (112), so viewPager comes first.
   */
  public static final int viewPager=2131362907;

  public static final int view_history_content=2131362908;

  public static final int view_offset_helper=2131362909;

  public static final int view_route=2131362910;

  public static final int viewpager=2131362911;

  public static final int visible=2131362912;

  public static final int waiting_for_accept_text=2131362913;

  public static final int waiting_for_reply=2131362914;

  public static final int watch_container=2131362915;

  public static final int we_will_notify_tv=2131362916;

  public static final int web=2131362917;

  public static final int web_view=2131362918;

  public static final int wide=2131362919;

  public static final int width=2131362920;

  public static final int withText=2131362921;

  public static final int wrap=2131362922;

  public static final int wrap_content=2131362923;

  /**
   * yearRadioButton (2131362924) and monthRadioButton (2131362429) are 495 apart, so the value of
   * one cannot be reached from the other by a small offset.
   */
  public static final int yearRadioButton=2131362924;

  public static final int youAreGeoProUser=2131362925;

  /**
   * This is the last and highest value, 2131362926, which is ALT plus 1134 and so the 1135th
   * field. It sits 16120721 below Integer.MAX_VALUE (2147483647), so every value in the class is a
   * positive int.
   */
  public static final int zoom_component=2131362926;
}
