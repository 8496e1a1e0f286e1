/*
 * Holds one int constant per string resource of the app package, so other code can name a string
 * by field instead of by raw number. The values run from 0x7f110000 to 0x7f1104f0 and each field
 * is exactly one more than the field before it, so no two fields share a value. Fields are
 * declared in the order of their names compared character by character by code value, which puts
 * uppercase letters before the underscore and the underscore before lowercase letters. Every field
 * is a compile-time constant, so Java copies its value into each class that reads it when that
 * class is compiled, and a changed value here reaches such a class only after it is recompiled
 * too. The class has no instances and no state, and nothing in it calls anything else.
 */
package com.norrefen.bluetooth.app;

/**
 * Final with a private constructor, so it serves only as a namespace for static constants. Each
 * value follows Android's 0xPPTTEEEE resource id layout: 0x7f in the top byte is the package byte
 * Android gives an app's own resources, 0x11 is the type byte shared by every entry here, and the
 * low 16 bits are the entry index; for example, 0x7f11002f carries entry 0x002f = 47. Because the
 * fields are constant expressions, they can also serve as switch case labels and annotation
 * values. If one of these numbers is passed to Android's Resources.getString and the app's
 * resource table holds no string at that id, the call throws Resources.NotFoundException.
 */
public final class R$string {
  /**
   * Entry index 0 opens the list because 'P' (0x50) sorts below every lowercase letter, so the
   * three capitalised names come before all the abc_ names. The lowercase pls_ names further down
   * are separate constants with their own numbers.
   */
  public static final int Pls_input_username_characters_include_12 = 0x7f110000;

  /**
   * This name and the one above share the prefix 'Pls_input_username_c'. The next letters are 'o'
   * here and 'h' above, and 'h' is lower, so ..._characters_... takes index 0 and this field takes
   * index 1, whatever the lengths of the names.
   */
  public static final int Pls_input_username_code = 0x7f110001;

  public static final int Pls_input_username_or_verification_code = 0x7f110002;

  /**
   * The abc_ names start at index 3, right after the three capitalised names, and fill a
   * contiguous run up to abc_toolbar_collapse_description at 0x1d = 29.
   */
  public static final int abc_action_bar_home_description = 0x7f110003;

  public static final int abc_action_bar_up_description = 0x7f110004;

  public static final int abc_action_menu_overflow_description = 0x7f110005;

  public static final int abc_action_mode_done = 0x7f110006;

  public static final int abc_activity_chooser_view_see_all = 0x7f110007;

  public static final int abc_activitychooserview_choose_application = 0x7f110008;

  public static final int abc_capital_off = 0x7f110009;

  public static final int abc_capital_on = 0x7f11000a;

  public static final int abc_menu_alt_shortcut_label = 0x7f11000b;

  public static final int abc_menu_ctrl_shortcut_label = 0x7f11000c;

  public static final int abc_menu_delete_shortcut_label = 0x7f11000d;

  public static final int abc_menu_enter_shortcut_label = 0x7f11000e;

  public static final int abc_menu_function_shortcut_label = 0x7f11000f;

  public static final int abc_menu_meta_shortcut_label = 0x7f110010;

  public static final int abc_menu_shift_shortcut_label = 0x7f110011;

  public static final int abc_menu_space_shortcut_label = 0x7f110012;

  public static final int abc_menu_sym_shortcut_label = 0x7f110013;

  public static final int abc_prepend_shortcut_label = 0x7f110014;

  public static final int abc_search_hint = 0x7f110015;

  public static final int abc_searchview_description_clear = 0x7f110016;

  public static final int abc_searchview_description_query = 0x7f110017;

  public static final int abc_searchview_description_search = 0x7f110018;

  public static final int abc_searchview_description_submit = 0x7f110019;

  public static final int abc_searchview_description_voice = 0x7f11001a;

  public static final int abc_shareactionprovider_share_with = 0x7f11001b;

  public static final int abc_shareactionprovider_share_with_application = 0x7f11001c;

  public static final int abc_toolbar_collapse_description = 0x7f11001d;

  /**
   * about_ follows abc_ because at the third character 'o' (0x6f) is above 'c' (0x63). It takes
   * the next index after the abc_ run, 0x1e = 30.
   */
  public static final int about_intelligent_lock = 0x7f11001e;

  public static final int about_software = 0x7f11001f;

  public static final int about_software_content = 0x7f110020;

  public static final int account_allowed_log_in_by_scanning_codes_using_machine = 0x7f110021;

  public static final int account_cannot_be_yourself = 0x7f110022;

  public static final int account_empty = 0x7f110023;

  public static final int account_literal_null = 0x7f110024;

  public static final int account_offline = 0x7f110025;

  public static final int account_offline_retry_hint = 0x7f110026;

  public static final int account_starts_with_space = 0x7f110027;

  public static final int account_too_long = 0x7f110028;

  public static final int activation_electrodes = 0x7f110029;

  public static final int adjust_core_type = 0x7f11002a;

  public static final int adjust_cutter_height = 0x7f11002b;

  public static final int adjust_image_quality = 0x7f11002c;

  public static final int adjust_motor_speed_left = 0x7f11002d;

  public static final int adjust_motor_speed_right = 0x7f11002e;

  /**
   * adjust_type_1 holds index 0x2f = 47, and _2 and _3 follow at 48 and 49. Digit order matches
   * numeric order here only because every suffix is a single digit.
   */
  public static final int adjust_type_1 = 0x7f11002f;

  public static final int adjust_type_2 = 0x7f110030;

  public static final int adjust_type_3 = 0x7f110031;

  public static final int after_sales_support_account_notice = 0x7f110032;

  public static final int agora_app_id = 0x7f110033;

  public static final int agree = 0x7f110034;

  /**
   * The ai_x2_ entries, from 0x35 = 53 onward, come before the aio_ entries at 0x5e = 94 because
   * at the third character '_' is 0x5f and 'o' is 0x6f. The aio_ entries in turn come before aix2_
   * at 0x85 = 133 because 'o' is below 'x'.
   */
  public static final int ai_x2_auto_close = 0x7f110035;

  public static final int ai_x2_auto_open = 0x7f110036;

  public static final int ai_x2_auto_ready_delay = 0x7f110037;

  public static final int ai_x2_cut_both = 0x7f110038;

  public static final int ai_x2_cut_function_switch = 0x7f110039;

  public static final int ai_x2_cut_left_then_right = 0x7f11003a;

  public static final int ai_x2_cut_manual = 0x7f11003b;

  public static final int ai_x2_cut_ready_mode = 0x7f11003c;

  public static final int ai_x2_cut_right_then_left = 0x7f11003d;

  /**
   * This name lands between the cut_ names and func_config purely by its spelling. Entries that
   * look related, such as this delay range error and ai_x2_auto_ready_delay, are not next to each
   * other, so a field's neighbours in this list say nothing about how the strings are used.
   */
  public static final int ai_x2_delay_range_error = 0x7f11003e;

  public static final int ai_x2_func_config = 0x7f11003f;

  public static final int ai_x2_heater_auto_lift = 0x7f110040;

  public static final int ai_x2_left = 0x7f110041;

  public static final int ai_x2_left_short = 0x7f110042;

  public static final int ai_x2_light_cut_pos = 0x7f110043;

  public static final int ai_x2_light_splice_pos = 0x7f110044;

  public static final int ai_x2_light_switch = 0x7f110045;

  public static final int ai_x2_maintain_param = 0x7f110046;

  public static final int ai_x2_maintain_pwd_hint = 0x7f110047;

  public static final int ai_x2_param_out_of_range = 0x7f110048;

  public static final int ai_x2_pause_after_cut = 0x7f110049;

  public static final int ai_x2_reset_align = 0x7f11004a;

  public static final int ai_x2_reset_focus = 0x7f11004b;

  public static final int ai_x2_reset_heater_motor = 0x7f11004c;

  public static final int ai_x2_reset_key_target = 0x7f11004d;

  public static final int ai_x2_reset_push = 0x7f11004e;

  public static final int ai_x2_reset_wind_motor = 0x7f11004f;

  public static final int ai_x2_restore_confirm = 0x7f110050;

  public static final int ai_x2_restore_data = 0x7f110051;

  public static final int ai_x2_right = 0x7f110052;

  public static final int ai_x2_right_short = 0x7f110053;

  public static final int ai_x2_sec_cut = 0x7f110054;

  public static final int ai_x2_sec_heater = 0x7f110055;

  public static final int ai_x2_sec_heater_lift = 0x7f110056;

  public static final int ai_x2_sec_motor = 0x7f110057;

  public static final int ai_x2_sec_sensor = 0x7f110058;

  public static final int ai_x2_sec_wind = 0x7f110059;

  public static final int ai_x2_second = 0x7f11005a;

  public static final int ai_x2_touchscreen_disable = 0x7f11005b;

  public static final int ai_x2_virtual_keys = 0x7f11005c;

  public static final int ai_x2_wind_cover_auto = 0x7f11005d;

  public static final int aio_activate = 0x7f11005e;

  public static final int aio_activate_battery = 0x7f11005f;

  public static final int aio_assist_fuction = 0x7f110060;

  public static final int aio_auto_switch_cover = 0x7f110061;

  public static final int aio_camera_light_correction = 0x7f110062;

  public static final int aio_continue_key = 0x7f110063;

  public static final int aio_correction = 0x7f110064;

  public static final int aio_cutter_left_parameter = 0x7f110065;

  public static final int aio_cutter_right_parameter = 0x7f110066;

  public static final int aio_cutter_set_blade_rotation_direction = 0x7f110067;

  public static final int aio_cutter_set_cutter_length = 0x7f110068;

  public static final int aio_cutter_set_cutter_push_1 = 0x7f110069;

  public static final int aio_cutter_set_cutter_push_2 = 0x7f11006a;

  public static final int aio_cutter_set_cutter_speed_1 = 0x7f11006b;

  public static final int aio_cutter_set_cutter_speed_2 = 0x7f11006c;

  /**
   * ..._hint_1_254 at 0x6d = 109 comes before ..._hint_1_99 at 0x6e = 110 because names are
   * compared by character, not by number. After the shared '_1_', '2' is below '9', so 254 sorts
   * first even though it is the larger number.
   */
  public static final int aio_cutter_set_hint_1_254 = 0x7f11006d;

  public static final int aio_cutter_set_hint_1_99 = 0x7f11006e;

  public static final int aio_cutter_set_positive = 0x7f11006f;

  public static final int aio_cutter_set_pre_push = 0x7f110070;

  public static final int aio_cutter_set_push_length = 0x7f110071;

  public static final int aio_cutter_set_restore = 0x7f110072;

  public static final int aio_cutter_set_restore_dialog = 0x7f110073;

  public static final int aio_cutter_set_reverse = 0x7f110074;

  public static final int aio_cutter_set_rotary_knife_speed = 0x7f110075;

  public static final int aio_cutter_set_routine_problems_and_solutions = 0x7f110076;

  public static final int aio_cutter_set_stretch_quantity = 0x7f110077;

  public static final int aio_cutter_set_tensile_speed_1 = 0x7f110078;

  public static final int aio_cutter_set_tensile_speed_2 = 0x7f110079;

  public static final int aio_fuzhu_close = 0x7f11007a;

  public static final int aio_fuzhu_continue = 0x7f11007b;

  public static final int aio_fuzhu_light_dialog_msg = 0x7f11007c;

  public static final int aio_fuzhu_off = 0x7f11007d;

  public static final int aio_fuzhu_open = 0x7f11007e;

  public static final int aio_power_key = 0x7f11007f;

  public static final int aio_power_key_hint = 0x7f110080;

  public static final int aio_rest_key = 0x7f110081;

  public static final int aio_screen_button = 0x7f110082;

  public static final int aio_start_work_key = 0x7f110083;

  public static final int aio_start_work_key_hint = 0x7f110084;

  public static final int aix2_adjust_cutter_height = 0x7f110085;

  public static final int aix2_adjust_height_intro = 0x7f110086;

  public static final int aix2_cutter_problems = 0x7f110087;

  public static final int aix2_cutter_step1 = 0x7f110088;

  public static final int aix2_cutter_step2 = 0x7f110089;

  public static final int aix2_cutter_step3_replace = 0x7f11008a;

  public static final int aix2_cutter_step3_rotate = 0x7f11008b;

  public static final int aix2_cutter_step4 = 0x7f11008c;

  public static final int aix2_fall_blade_height = 0x7f11008d;

  public static final int aix2_rising_blade_height = 0x7f11008e;

  public static final int aix2_rotate_blade_face = 0x7f11008f;

  /**
   * aligning_motor_speed, at 0x90 = 144, is a prefix of the two names after it, and a name that is
   * a prefix of another always sorts first. That gives _va1 index 145 and _va2 index 146.
   */
  public static final int aligning_motor_speed = 0x7f110090;

  public static final int aligning_motor_speed_va1 = 0x7f110091;

  public static final int aligning_motor_speed_va2 = 0x7f110092;

  /**
   * 'all' at 0x93 = 147 comes before all_rights_reserved, which comes before allow, because at the
   * fourth character '_' (0x5f) is below 'o' (0x6f).
   */
  public static final int all = 0x7f110093;

  public static final int all_rights_reserved = 0x7f110094;

  public static final int allow = 0x7f110095;

  public static final int allow_always = 0x7f110096;

  public static final int allow_always_user_machine = 0x7f110097;

  public static final int allow_once = 0x7f110098;

  public static final int altitude_ = 0x7f110099;

  public static final int androidx_startup = 0x7f11009a;

  /**
   * app_name, at 0x9b = 155, is a prefix of the nine app_name_ variants that follow it. It
   * therefore sorts first, and the variants take indices 156 to 164.
   */
  public static final int app_name = 0x7f11009b;

  public static final int app_name_aio = 0x7f11009c;

  public static final int app_name_fuzi = 0x7f11009d;

  public static final int app_name_general_google = 0x7f11009e;

  public static final int app_name_greatek = 0x7f11009f;

  public static final int app_name_knife = 0x7f1100a0;

  public static final int app_name_nag = 0x7f1100a1;

  public static final int app_name_one = 0x7f1100a2;

  public static final int app_name_signalfire_dftc = 0x7f1100a3;

  public static final int app_name_signalfirex = 0x7f1100a4;

  public static final int appbar_scrolling_view_behavior = 0x7f1100a5;

  public static final int arc = 0x7f1100a6;

  public static final int arc_pic = 0x7f1100a7;

  public static final int auto_connect_success = 0x7f1100a8;

  public static final int autofocus = 0x7f1100a9;

  public static final int bga_pp_all_image = 0x7f1100aa;

  public static final int bga_pp_choose = 0x7f1100ab;

  public static final int bga_pp_confirm = 0x7f1100ac;

  public static final int bga_pp_crop_not_support = 0x7f1100ad;

  public static final int bga_pp_download_img_failure = 0x7f1100ae;

  public static final int bga_pp_photo_not_support = 0x7f1100af;

  public static final int bga_pp_save_img_failure = 0x7f1100b0;

  public static final int bga_pp_save_img_success_folder = 0x7f1100b1;

  public static final int bga_pp_take_picture = 0x7f1100b2;

  public static final int bga_pp_toast_photo_picker_max = 0x7f1100b3;

  public static final int bga_pp_view_photo = 0x7f1100b4;

  public static final int binding = 0x7f1100b5;

  public static final int binding_failed = 0x7f1100b6;

  /**
   * This name (0xb7 = 183) and binding_sucessed (0xb8 = 184) differ from the fourth letter of
   * their second word onward, where 'c' is below 'e'. Code must use the exact spelling: a
   * near-miss name is either a different field or no field at all.
   */
  public static final int binding_successfull_you_can_setting = 0x7f1100b7;

  public static final int binding_sucessed = 0x7f1100b8;

  public static final int blade_ai20_ai30_title = 0x7f1100b9;

  public static final int blade_cap_need_open = 0x7f1100ba;

  public static final int blade_face_adjust_sucess = 0x7f1100bb;

  public static final int blade_face_modify_sucess = 0x7f1100bc;

  public static final int blade_height_set = 0x7f1100bd;

  public static final int blade_height_set_ai50 = 0x7f1100be;

  public static final int blade_usage_are_you_rotating_next_blade_face = 0x7f1100bf;

  public static final int blade_usage_details_and_rotating_blade_face = 0x7f1100c0;

  public static final int blade_used_times = 0x7f1100c1;

  public static final int ble_admin = 0x7f1100c2;

  public static final int ble_not_supported = 0x7f1100c3;

  public static final int bluetooth_list = 0x7f1100c4;

  public static final int both_input_different_password_set = 0x7f1100c5;

  public static final int bottom_sheet_behavior = 0x7f1100c6;

  public static final int bottomsheet_action_expand_halfway = 0x7f1100c7;

  public static final int brightness_correction_hint = 0x7f1100c8;

  public static final int btn_chat = 0x7f1100c9;

  public static final int btn_exit = 0x7f1100ca;

  public static final int btn_exit_app = 0x7f1100cb;

  public static final int btn_join = 0x7f1100cc;

  public static final int btn_login = 0x7f1100cd;

  public static final int btn_register = 0x7f1100ce;

  public static final int btn_restore = 0x7f1100cf;

  public static final int buy_electrodes = 0x7f1100d0;

  public static final int buy_product = 0x7f1100d1;

  public static final int buzzer = 0x7f1100d2;

  public static final int call_notification_answer_action = 0x7f1100d3;

  public static final int call_notification_answer_video_action = 0x7f1100d4;

  public static final int call_notification_decline_action = 0x7f1100d5;

  public static final int call_notification_hang_up_action = 0x7f1100d6;

  public static final int call_notification_incoming_text = 0x7f1100d7;

  public static final int call_notification_ongoing_text = 0x7f1100d8;

  public static final int call_notification_screening_text = 0x7f1100d9;

  public static final int call_phone_permissions = 0x7f1100da;

  public static final int camera_focus = 0x7f1100db;

  public static final int can_close_welding_machine_during_prompt = 0x7f1100dc;

  /**
   * cancel_ (0xdd = 221), cancel_connecte, cancellation_agreement_title and cancle take indices
   * 221 to 224. cancel_ is a prefix of cancel_connecte; '_' is below 'l', which places
   * cancellation_agreement_title third; and 'e' is below 'l' at the fifth letter, which places
   * cancle last.
   */
  public static final int cancel_ = 0x7f1100dd;

  public static final int cancel_connecte = 0x7f1100de;

  public static final int cancellation_agreement_title = 0x7f1100df;

  public static final int cancle = 0x7f1100e0;

  public static final int cannot_open_document = 0x7f1100e1;

  /**
   * The capital R in this name does not move it, because no other name continues the same prefix.
   * The prefix rule alone puts it at 0xe2 = 226, right after cannot_open_document at 225.
   */
  public static final int cannot_open_document_Reason = 0x7f1100e2;

  public static final int channel_name_empty = 0x7f1100e3;

  public static final int channel_name_literal_null = 0x7f1100e4;

  public static final int channel_name_starts_with_space = 0x7f1100e5;

  public static final int channel_name_too_long = 0x7f1100e6;

  public static final int channel_title = 0x7f1100e7;

  public static final int character_counter_content_description = 0x7f1100e8;

  public static final int character_counter_overflowed_content_description = 0x7f1100e9;

  public static final int character_counter_pattern = 0x7f1100ea;

  public static final int check_firmware = 0x7f1100eb;

  public static final int check_version = 0x7f1100ec;

  public static final int checkbox_remember = 0x7f1100ed;

  public static final int chip_text = 0x7f1100ee;

  public static final int choose_advice_num_ = 0x7f1100ef;

  public static final int choose_one_activity_to_open = 0x7f1100f0;

  public static final int clean_current = 0x7f1100f1;

  public static final int clean_success = 0x7f1100f2;

  public static final int clean_time = 0x7f1100f3;

  public static final int clear_app_record = 0x7f1100f4;

  public static final int clear_machine_record = 0x7f1100f5;

  public static final int clear_record_log = 0x7f1100f6;

  public static final int clear_record_log_date_time = 0x7f1100f7;

  public static final int clear_text_end_icon_content_description = 0x7f1100f8;

  public static final int click_copy = 0x7f1100f9;

  public static final int close_this_account = 0x7f1100fa;

  public static final int close_this_account_ok = 0x7f1100fb;

  public static final int close_this_account_text1 = 0x7f1100fc;

  public static final int close_this_account_text2 = 0x7f1100fd;

  public static final int cn = 0x7f1100fe;

  public static final int common_google_play_services_enable_button = 0x7f1100ff;

  /**
   * The entry index steps from 0xff (255) on the field above to 0x100 (256) here. The entry part
   * is 16 bits wide, so the carry stays inside the low four hex digits and the 0x7f11 prefix does
   * not change.
   */
  public static final int common_google_play_services_enable_text = 0x7f110100;

  public static final int common_google_play_services_enable_title = 0x7f110101;

  public static final int common_google_play_services_install_button = 0x7f110102;

  public static final int common_google_play_services_install_text = 0x7f110103;

  public static final int common_google_play_services_install_title = 0x7f110104;

  public static final int common_google_play_services_notification_channel_name = 0x7f110105;

  public static final int common_google_play_services_notification_ticker = 0x7f110106;

  public static final int common_google_play_services_unknown_issue = 0x7f110107;

  public static final int common_google_play_services_unsupported_text = 0x7f110108;

  public static final int common_google_play_services_update_button = 0x7f110109;

  public static final int common_google_play_services_update_text = 0x7f11010a;

  public static final int common_google_play_services_update_title = 0x7f11010b;

  public static final int common_google_play_services_updating_text = 0x7f11010c;

  public static final int common_google_play_services_wear_update_text = 0x7f11010d;

  public static final int common_open_on_phone = 0x7f11010e;

  public static final int common_permission_access_media_location = 0x7f11010f;

  public static final int common_permission_activity_recognition_api29 = 0x7f110110;

  public static final int common_permission_activity_recognition_api30 = 0x7f110111;

  public static final int common_permission_alarms_reminders = 0x7f110112;

  public static final int common_permission_alert = 0x7f110113;

  public static final int common_permission_all_file_access = 0x7f110114;

  public static final int common_permission_allow_notifications = 0x7f110115;

  public static final int common_permission_allow_notifications_access = 0x7f110116;

  public static final int common_permission_apps_with_usage_access = 0x7f110117;

  public static final int common_permission_background_default_option_label = 0x7f110118;

  public static final int common_permission_background_location_fail_hint = 0x7f110119;

  public static final int common_permission_background_sensors_fail_hint = 0x7f11011a;

  public static final int common_permission_body_sensors = 0x7f11011b;

  public static final int common_permission_body_sensors_background = 0x7f11011c;

  public static final int common_permission_calendar = 0x7f11011d;

  public static final int common_permission_call_logs = 0x7f11011e;

  public static final int common_permission_camera = 0x7f11011f;

  public static final int common_permission_comma = 0x7f110120;

  public static final int common_permission_contacts = 0x7f110121;

  public static final int common_permission_denied = 0x7f110122;

  public static final int common_permission_description = 0x7f110123;

  public static final int common_permission_display_over_other_apps = 0x7f110124;

  public static final int common_permission_do_not_disturb_access = 0x7f110125;

  public static final int common_permission_fail_assign_hint = 0x7f110126;

  public static final int common_permission_fail_hint = 0x7f110127;

  public static final int common_permission_get_installed_apps = 0x7f110128;

  public static final int common_permission_goto_setting_page = 0x7f110129;

  public static final int common_permission_granted = 0x7f11012a;

  public static final int common_permission_ignore_battery_optimize = 0x7f11012b;

  public static final int common_permission_image_and_video = 0x7f11012c;

  public static final int common_permission_install_unknown_apps = 0x7f11012d;

  public static final int common_permission_location = 0x7f11012e;

  public static final int common_permission_location_background = 0x7f11012f;

  public static final int common_permission_manual_assign_fail_background_location_hint = 0x7f110130;

  public static final int common_permission_manual_assign_fail_background_sensors_hint = 0x7f110131;

  public static final int common_permission_manual_assign_fail_hint = 0x7f110132;

  public static final int common_permission_manual_fail_hint = 0x7f110133;

  public static final int common_permission_media_location_hint_fail = 0x7f110134;

  public static final int common_permission_message = 0x7f110135;

  public static final int common_permission_microphone = 0x7f110136;

  public static final int common_permission_modify_system_settings = 0x7f110137;

  public static final int common_permission_music_and_audio = 0x7f110138;

  public static final int common_permission_nearby_devices = 0x7f110139;

  public static final int common_permission_phone = 0x7f11013a;

  public static final int common_permission_picture_in_picture = 0x7f11013b;

  public static final int common_permission_post_notifications = 0x7f11013c;

  public static final int common_permission_sms = 0x7f11013d;

  public static final int common_permission_storage = 0x7f11013e;

  public static final int common_permission_unknown = 0x7f11013f;

  public static final int common_permission_vpn = 0x7f110140;

  public static final int common_signin_button_text = 0x7f110141;

  public static final int common_signin_button_text_long = 0x7f110142;

  /**
   * connect_bluetooth comes before every connecte_ name because at the eighth character '_' (0x5f)
   * is below 'e' (0x65).
   */
  public static final int connect_bluetooth = 0x7f110143;

  public static final int connecte_device = 0x7f110144;

  public static final int connecte_fail_reset_bluetooth = 0x7f110145;

  public static final int connecte_success = 0x7f110146;

  /**
   * connecte_success, at 0x146 = 326, comes before this field at 327 because it is a prefix of it.
   * The two names differ only by the trailing underscore, and each resolves to its own id.
   */
  public static final int connecte_success_ = 0x7f110147;

  /**
   * connected, at 0x148 = 328, follows every connecte_ name because after the shared 'connecte',
   * '_' (0x5f) is below 'd' (0x64). The connete_ names come next because at the sixth letter 'c'
   * is below 't'.
   */
  public static final int connected = 0x7f110148;

  public static final int connete_pls_dont_cancel = 0x7f110149;

  public static final int connete_pls_wating = 0x7f11014a;

  public static final int content = 0x7f11014b;

  public static final int continue_ = 0x7f11014c;

  public static final int conventional_optical_cable = 0x7f11014d;

  public static final int copy_success = 0x7f11014e;

  public static final int correction_point = 0x7f11014f;

  public static final int correction_point_hint = 0x7f110150;

  public static final int correction_point_input_hint = 0x7f110151;

  public static final int crop__cancel = 0x7f110152;

  public static final int crop__done = 0x7f110153;

  public static final int crop__pick_error = 0x7f110154;

  public static final int crop__saving = 0x7f110155;

  public static final int crop__wait = 0x7f110156;

  public static final int current_blade_usage = 0x7f110157;

  public static final int current_fuse_machine_number = 0x7f110158;

  public static final int current_is_locked = 0x7f110159;

  public static final int current_is_open = 0x7f11015a;

  public static final int current_point = 0x7f11015b;

  public static final int cuts_number = 0x7f11015c;

  public static final int cutter_point = 0x7f11015d;

  public static final int cutting_angle_detection = 0x7f11015e;

  public static final int cutting_angle_max = 0x7f11015f;

  public static final int cutting_face_detection = 0x7f110160;

  public static final int cutting_speed = 0x7f110161;

  public static final int cutting_times_reset = 0x7f110162;

  public static final int dailog_hint_open_gps = 0x7f110163;

  public static final int dailog_hint_open_machine = 0x7f110164;

  public static final int dailog_opt_open_gps = 0x7f110165;

  public static final int dailog_opt_open_rescan = 0x7f110166;

  /**
   * data_range_0_10 (0x167 = 359), _10_100, _1_5 and _200_2000 (0x16a = 362) are ordered by
   * character. Comparing _10_100 with _1_5, the third character sets '0' (0x30) against '_'
   * (0x5f), so _10_100 comes first.
   */
  public static final int data_range_0_10 = 0x7f110167;

  public static final int data_range_10_100 = 0x7f110168;

  public static final int data_range_1_5 = 0x7f110169;

  public static final int data_range_200_2000 = 0x7f11016a;

  public static final int date_compare_1 = 0x7f11016b;

  public static final int date_compare_2 = 0x7f11016c;

  public static final int date_end_not_empty = 0x7f11016d;

  public static final int date_start_not_empty = 0x7f11016e;

  public static final int day_ = 0x7f11016f;

  public static final int delete = 0x7f110170;

  public static final int describe = 0x7f110171;

  public static final int device_connected_are_you_switch_ = 0x7f110172;

  public static final int device_date_time = 0x7f110173;

  public static final int device_not_connecte_ = 0x7f110174;

  public static final int device_unconnecte = 0x7f110175;

  public static final int dialog_eixt_account = 0x7f110176;

  public static final int dialog_exit_prompt = 0x7f110177;

  public static final int dialog_exit_upgrad_prompt = 0x7f110178;

  public static final int dialog_hint = 0x7f110179;

  public static final int discharge_correction_mode = 0x7f11017a;

  public static final int disconnect = 0x7f11017b;

  public static final int disconnect_sure_ = 0x7f11017c;

  public static final int disconnecte_entrance_to_manager_act = 0x7f11017d;

  public static final int disconnected = 0x7f11017e;

  public static final int dismiss = 0x7f11017f;

  public static final int do_you_want_erase_all_app_records = 0x7f110180;

  public static final int do_you_want_erase_all_records = 0x7f110181;

  public static final int do_you_want_erase_machine_all_records = 0x7f110182;

  public static final int download_datas_from_server = 0x7f110183;

  public static final int download_datas_needs_some_times = 0x7f110184;

  public static final int dump_correction_mode = 0x7f110185;

  public static final int dust = 0x7f110186;

  public static final int empty_view_hint = 0x7f110187;

  public static final int en = 0x7f110188;

  public static final int end_face_spacing = 0x7f110189;

  public static final int endface_fine = 0x7f11018a;

  public static final int endface_ordinary = 0x7f11018b;

  public static final int endface_quality = 0x7f11018c;

  public static final int endface_standard = 0x7f11018d;

  public static final int enter_password = 0x7f11018e;

  public static final int erase_all_records = 0x7f11018f;

  public static final int error = 0x7f110190;

  public static final int error_bluetooth_not_supported = 0x7f110191;

  public static final int error_icon_content_description = 0x7f110192;

  public static final int error_pass = 0x7f110193;

  public static final int error_phone = 0x7f110194;

  public static final int error_validate = 0x7f110195;

  public static final int error_view_hint = 0x7f110196;

  public static final int exit_app = 0x7f110197;

  public static final int exit_discharge_correction_mode = 0x7f110198;

  public static final int exo_controls_fastforward_description = 0x7f110199;

  public static final int exo_controls_next_description = 0x7f11019a;

  public static final int exo_controls_pause_description = 0x7f11019b;

  public static final int exo_controls_play_description = 0x7f11019c;

  public static final int exo_controls_previous_description = 0x7f11019d;

  public static final int exo_controls_repeat_all_description = 0x7f11019e;

  public static final int exo_controls_repeat_off_description = 0x7f11019f;

  public static final int exo_controls_repeat_one_description = 0x7f1101a0;

  public static final int exo_controls_rewind_description = 0x7f1101a1;

  public static final int exo_controls_stop_description = 0x7f1101a2;

  public static final int export_recnent_number_ = 0x7f1101a3;

  public static final int export_success = 0x7f1101a4;

  public static final int export_xls = 0x7f1101a5;

  public static final int export_xls_ = 0x7f1101a6;

  public static final int exposed_dropdown_menu_content_description = 0x7f1101a7;

  public static final int exprot_recent_welding_number = 0x7f1101a8;

  public static final int fab_transformation_scrim_behavior = 0x7f1101a9;

  public static final int fab_transformation_sheet_behavior = 0x7f1101aa;

  public static final int failed = 0x7f1101ab;

  public static final int fall_blade_height = 0x7f1101ac;

  public static final int fall_blade_height_content = 0x7f1101ad;

  public static final int fiber_cutter_set = 0x7f1101ae;

  public static final int fiber_left_cutter_switch = 0x7f1101af;

  public static final int fiber_machine_debug_title = 0x7f1101b0;

  public static final int fiber_power_module = 0x7f1101b1;

  public static final int fiber_pull_test = 0x7f1101b2;

  public static final int fiber_red_light_2hz = 0x7f1101b3;

  public static final int fiber_red_light_close = 0x7f1101b4;

  public static final int fiber_red_light_db = 0x7f1101b5;

  public static final int fiber_red_light_db_w = 0x7f1101b6;

  public static final int fiber_red_light_dbm = 0x7f1101b7;

  public static final int fiber_red_light_hint_scope = 0x7f1101b8;

  public static final int fiber_red_light_no = 0x7f1101b9;

  public static final int fiber_red_light_source = 0x7f1101ba;

  public static final int fiber_right_cutter_switch = 0x7f1101bb;

  /**
   * fiber_set_0 to fiber_set_8 (0x1bc = 444 to 0x1c4 = 452) come before fiber_set_icon_cutter and
   * fiber_set_light_8 because digits sort below letters. The 8 at the end of fiber_set_light_8
   * plays no part in where that name lands.
   */
  public static final int fiber_set_0 = 0x7f1101bc;

  public static final int fiber_set_1 = 0x7f1101bd;

  public static final int fiber_set_2 = 0x7f1101be;

  public static final int fiber_set_3 = 0x7f1101bf;

  public static final int fiber_set_4 = 0x7f1101c0;

  public static final int fiber_set_5 = 0x7f1101c1;

  public static final int fiber_set_6 = 0x7f1101c2;

  public static final int fiber_set_7 = 0x7f1101c3;

  public static final int fiber_set_8 = 0x7f1101c4;

  public static final int fiber_set_icon_cutter = 0x7f1101c5;

  public static final int fiber_set_light_8 = 0x7f1101c6;

  public static final int fiber_set_virtual_buttons = 0x7f1101c7;

  public static final int fiber_set_virtual_buttons_text = 0x7f1101c8;

  public static final int fiber_this_device_not_support_light_module = 0x7f1101c9;

  public static final int file_not_exist = 0x7f1101ca;

  public static final int file_not_recognized = 0x7f1101cb;

  public static final int firemachine_intelligent_lock = 0x7f1101cc;

  public static final int firemachine_intelligent_lock_manager = 0x7f1101cd;

  public static final int firmware_is_newest = 0x7f1101ce;

  public static final int firmware_update = 0x7f1101cf;

  public static final int firmware_update_ = 0x7f1101d0;

  public static final int firmware_updating = 0x7f1101d1;

  public static final int firmware_updating_success = 0x7f1101d2;

  public static final int focal_length_success = 0x7f1101d3;

  public static final int focus_flag = 0x7f1101d4;

  public static final int focus_flag2 = 0x7f1101d5;

  public static final int focus_target_value = 0x7f1101d6;

  public static final int focus_target_value_x = 0x7f1101d7;

  public static final int focus_target_value_y = 0x7f1101d8;

  public static final int fr = 0x7f1101d9;

  public static final int gallery_all_folder = 0x7f1101da;

  public static final int gallery_finish = 0x7f1101db;

  public static final int gallery_folder_name = 0x7f1101dc;

  public static final int gallery_gallery = 0x7f1101dd;

  public static final int gallery_msg_no_camera = 0x7f1101de;

  public static final int gallery_photo_num = 0x7f1101df;

  public static final int gallery_send = 0x7f1101e0;

  public static final int gallery_shoot = 0x7f1101e1;

  public static final int get_verification_code = 0x7f1101e2;

  public static final int google_maps_key = 0x7f1101e3;

  public static final int has_connecte_to = 0x7f1101e4;

  /**
   * heat_15mm to heat_60mm (0x1e5 = 485 through 0x1e8 = 488) sit before heat_auto_... because the
   * digits 0x30 to 0x39 are below every lowercase letter. Their order among themselves matches
   * their size only because each has exactly two digits.
   */
  public static final int heat_15mm = 0x7f1101e5;

  public static final int heat_34mm = 0x7f1101e6;

  public static final int heat_40mm = 0x7f1101e7;

  public static final int heat_60mm = 0x7f1101e8;

  public static final int heat_auto_close_timeout = 0x7f1101e9;

  public static final int heat_auto_close_timeout_error = 0x7f1101ea;

  public static final int heat_auto_close_timeout_hint = 0x7f1101eb;

  public static final int heat_auto_open_after_heat = 0x7f1101ec;

  public static final int heat_auto_open_after_splice = 0x7f1101ed;

  public static final int heat_choose_pipe = 0x7f1101ee;

  public static final int heat_cover_off = 0x7f1101ef;

  public static final int heat_cover_on = 0x7f1101f0;

  public static final int heat_pls_choose_pipe = 0x7f1101f1;

  /**
   * heat_self_heat_time (0x1f2 = 498) and heat_time (0x1f3 = 499) are neighbours because of the
   * letters 's' and 't', not because of their meaning. set_heat_time further down is a third,
   * separate id.
   */
  public static final int heat_self_heat_time = 0x7f1101f2;

  public static final int heat_time = 0x7f1101f3;

  public static final int hide_bottom_view_on_scroll_behavior = 0x7f1101f4;

  public static final int hint = 0x7f1101f5;

  public static final int hint_channel = 0x7f1101f6;

  public static final int hint_cutter_cover_is_open = 0x7f1101f7;

  public static final int hint_discharge_correction_mode = 0x7f1101f8;

  public static final int hint_enable_offline_message = 0x7f1101f9;

  public static final int hint_et_confirm_phone = 0x7f1101fa;

  public static final int hint_et_pass = 0x7f1101fb;

  public static final int hint_et_phone = 0x7f1101fc;

  public static final int hint_et_username = 0x7f1101fd;

  public static final int hint_factory_reset = 0x7f1101fe;

  public static final int hint_friend = 0x7f1101ff;

  public static final int hint_restart_app = 0x7f110200;

  public static final int home = 0x7f110201;

  public static final int hour_ = 0x7f110202;

  public static final int hour_minutes_seconds = 0x7f110203;

  public static final int icon_content_description = 0x7f110204;

  public static final int include_footer_item2 = 0x7f110205;

  public static final int include_footer_item4 = 0x7f110206;

  public static final int input_verification_code = 0x7f110207;

  public static final int intellect_add_user = 0x7f110208;

  public static final int intellect_add_user_set = 0x7f110209;

  public static final int intellect_add_welding_machine = 0x7f11020a;

  public static final int intellect_anyone = 0x7f11020b;

  public static final int intellect_authorized_user = 0x7f11020c;

  public static final int intellect_cancel_all_use_permission = 0x7f11020d;

  public static final int intellect_cancel_machine_admin = 0x7f11020e;

  public static final int intellect_cancel_use_permission = 0x7f11020f;

  public static final int intellect_clear_data = 0x7f110210;

  public static final int intellect_connect_devices = 0x7f110211;

  public static final int intellect_current_connected_machine = 0x7f110212;

  public static final int intellect_has_been_set_as_machine_admin = 0x7f110213;

  public static final int intellect_has_machine_admin = 0x7f110214;

  public static final int intellect_hint_add_user = 0x7f110215;

  public static final int intellect_manage = 0x7f110216;

  public static final int intellect_managed = 0x7f110217;

  public static final int intellect_network_data = 0x7f110218;

  public static final int intellect_rental_machine_no = 0x7f110219;

  public static final int intellect_rental_manage = 0x7f11021a;

  public static final int intellect_rental_manage_add = 0x7f11021b;

  public static final int intellect_rental_manage_add_fail = 0x7f11021c;

  public static final int intellect_rental_manage_add_success = 0x7f11021d;

  public static final int intellect_rental_manage_all_can_use = 0x7f11021e;

  public static final int intellect_rental_manage_cancel_all_use_permission_ = 0x7f11021f;

  public static final int intellect_rental_manage_create_date = 0x7f110220;

  public static final int intellect_rental_manage_delete = 0x7f110221;

  public static final int intellect_rental_manage_delete_fail = 0x7f110222;

  public static final int intellect_rental_manage_delete_success = 0x7f110223;

  /**
   * item_describe1 to item_describe4 (0x224 = 548 to 0x227 = 551) come before item_title1 to
   * item_title4 (552 to 555) because 'd' is below 't'. A describe entry and the title with the
   * same digit are therefore four apart, not adjacent.
   */
  public static final int intellect_rental_manage_item_describe1 = 0x7f110224;

  public static final int intellect_rental_manage_item_describe2 = 0x7f110225;

  public static final int intellect_rental_manage_item_describe3 = 0x7f110226;

  public static final int intellect_rental_manage_item_describe4 = 0x7f110227;

  public static final int intellect_rental_manage_item_title1 = 0x7f110228;

  public static final int intellect_rental_manage_item_title2 = 0x7f110229;

  public static final int intellect_rental_manage_item_title3 = 0x7f11022a;

  public static final int intellect_rental_manage_item_title4 = 0x7f11022b;

  public static final int intellect_rental_manage_part_can_use = 0x7f11022c;

  public static final int intellect_rental_manage_period_electrode_used_times = 0x7f11022d;

  public static final int intellect_rental_manage_period_hint = 0x7f11022e;

  public static final int intellect_rental_manage_removing_management = 0x7f11022f;

  public static final int intellect_rental_manage_removing_management_permission_ = 0x7f110230;

  public static final int intellect_rental_manage_removing_management_sure = 0x7f110231;

  public static final int intellect_rental_manage_user_account = 0x7f110232;

  public static final int intellect_rental_manage_user_nickname = 0x7f110233;

  public static final int intellect_rental_manage_user_nickname_choosable = 0x7f110234;

  public static final int intellect_rental_scan_qrcode_history = 0x7f110235;

  public static final int intellect_set_myself_machine_admin = 0x7f110236;

  public static final int intellect_specify_user = 0x7f110237;

  public static final int intellect_switch_connect_devices = 0x7f110238;

  public static final int intelligent_lock = 0x7f110239;

  public static final int intelligent_pwd_cannot_set_all_0 = 0x7f11023a;

  /**
   * intenet_unavailable, at 0x23b = 571, sorts after every intel- name because at the fifth letter
   * 'n' (0x6e) is above 'l' (0x6c).
   */
  public static final int intenet_unavailable = 0x7f11023b;

  public static final int item_view_role_description = 0x7f11023c;

  public static final int join_channel_failed = 0x7f11023d;

  public static final int knife_about = 0x7f11023e;

  public static final int knife_aging_model = 0x7f11023f;

  public static final int knife_auto_cutting = 0x7f110240;

  public static final int knife_back_home = 0x7f110241;

  public static final int knife_backup_default_parameter = 0x7f110242;

  public static final int knife_backup_restore = 0x7f110243;

  public static final int knife_backup_success = 0x7f110244;

  public static final int knife_cutter_cutting_position = 0x7f110245;

  public static final int knife_cutting_advance_beating_para = 0x7f110246;

  public static final int knife_cutting_advance_of_origin = 0x7f110247;

  public static final int knife_cutting_backward_value = 0x7f110248;

  public static final int knife_cutting_clean_knife = 0x7f110249;

  public static final int knife_cutting_clean_knife_done = 0x7f11024a;

  public static final int knife_cutting_clean_knife_step = 0x7f11024b;

  public static final int knife_cutting_compensation_value = 0x7f11024c;

  public static final int knife_cutting_fiber = 0x7f11024d;

  public static final int knife_cutting_length = 0x7f11024e;

  public static final int knife_cutting_number = 0x7f11024f;

  public static final int knife_cutting_number_symbol = 0x7f110250;

  public static final int knife_cutting_problems_and_solutions = 0x7f110251;

  public static final int knife_cutting_range = 0x7f110252;

  public static final int knife_cutting_reset_value = 0x7f110253;

  public static final int knife_cutting_sync = 0x7f110254;

  public static final int knife_cutting_sync_enter_primary_number = 0x7f110255;

  public static final int knife_cutting_sync_enter_primary_number_error = 0x7f110256;

  public static final int knife_cutting_sync_para_replaced_mainboard = 0x7f110257;

  public static final int knife_cutting_tutorial = 0x7f110258;

  public static final int knife_cutting_type = 0x7f110259;

  public static final int knife_cutting_type_auto = 0x7f11025a;

  public static final int knife_cutting_type_bare_fiber = 0x7f11025b;

  public static final int knife_cutting_type_custom = 0x7f11025c;

  public static final int knife_cutting_type_jump_line = 0x7f11025d;

  public static final int knife_cutting_type_mm = 0x7f11025e;

  public static final int knife_cutting_type_skin_line = 0x7f11025f;

  public static final int knife_cutting_type_sm = 0x7f110260;

  public static final int knife_cutting_type_tension_cut_speed = 0x7f110261;

  public static final int knife_cutting_type_tension_cut_speed_of_range = 0x7f110262;

  public static final int knife_cutting_type_tension_drawing_number = 0x7f110263;

  public static final int knife_cutting_type_tension_drawing_number_of_range = 0x7f110264;

  public static final int knife_cutting_type_tension_value = 0x7f110265;

  public static final int knife_cutting_view_instructional_video = 0x7f110266;

  public static final int knife_detail = 0x7f110267;

  public static final int knife_device_reset = 0x7f110268;

  public static final int knife_device_serial_number = 0x7f110269;

  public static final int knife_device_serial_number_symbol = 0x7f11026a;

  public static final int knife_factory_set = 0x7f11026b;

  public static final int knife_led_brightness_control = 0x7f11026c;

  public static final int knife_model = 0x7f11026d;

  public static final int knife_next_step = 0x7f11026e;

  public static final int knife_normal_model = 0x7f11026f;

  public static final int knife_password_mistake = 0x7f110270;

  public static final int knife_pls_admin_password = 0x7f110271;

  public static final int knife_previous_step = 0x7f110272;

  public static final int knife_replace_blade = 0x7f110273;

  /**
   * The ai20 steps (0x274 = 628 to 0x27b = 635) come before the ai50 steps (0x27c = 636 to 0x283 =
   * 643) because '2' is below '5'. Both runs come before knife_replace_blade_step1 at 0x284 = 644
   * because 'a' is below 's'.
   */
  public static final int knife_replace_blade_ai20_step1 = 0x7f110274;

  public static final int knife_replace_blade_ai20_step2 = 0x7f110275;

  public static final int knife_replace_blade_ai20_step3 = 0x7f110276;

  public static final int knife_replace_blade_ai20_step4 = 0x7f110277;

  public static final int knife_replace_blade_ai20_step5 = 0x7f110278;

  public static final int knife_replace_blade_ai20_step6 = 0x7f110279;

  public static final int knife_replace_blade_ai20_step7 = 0x7f11027a;

  public static final int knife_replace_blade_ai20_step8 = 0x7f11027b;

  public static final int knife_replace_blade_ai50_step1 = 0x7f11027c;

  public static final int knife_replace_blade_ai50_step2 = 0x7f11027d;

  public static final int knife_replace_blade_ai50_step3 = 0x7f11027e;

  public static final int knife_replace_blade_ai50_step4 = 0x7f11027f;

  public static final int knife_replace_blade_ai50_step5 = 0x7f110280;

  public static final int knife_replace_blade_ai50_step6 = 0x7f110281;

  public static final int knife_replace_blade_ai50_step7 = 0x7f110282;

  public static final int knife_replace_blade_ai50_step8 = 0x7f110283;

  public static final int knife_replace_blade_step1 = 0x7f110284;

  public static final int knife_replace_blade_step2 = 0x7f110285;

  public static final int knife_replace_blade_step3 = 0x7f110286;

  public static final int knife_replace_switch_replace_model = 0x7f110287;

  public static final int knife_replace_switch_replace_model_hint_clear_number = 0x7f110288;

  public static final int knife_set_authenticate = 0x7f110289;

  public static final int knife_sliding_discriminant_value = 0x7f11028a;

  public static final int knife_tension_adjust = 0x7f11028b;

  public static final int knife_tension_adjust_hint = 0x7f11028c;

  public static final int knife_tension_adjust_hint_step2 = 0x7f11028d;

  public static final int knife_tension_automatic_correctionh = 0x7f11028e;

  public static final int knife_tension_ok = 0x7f11028f;

  public static final int knife_zh_cn = 0x7f110290;

  public static final int label_data = 0x7f110291;

  public static final int label_device_address = 0x7f110292;

  public static final int label_state = 0x7f110293;

  public static final int language = 0x7f110294;

  /**
   * language_app_switch, at 0x295 = 661, falls just before language_ar because at the second
   * letter of the suffix 'p' is below 'r'. Entries for switching and entries for code-named
   * languages therefore interleave.
   */
  public static final int language_app_switch = 0x7f110295;

  public static final int language_ar = 0x7f110296;

  public static final int language_bg = 0x7f110297;

  public static final int language_cs = 0x7f110298;

  public static final int language_de = 0x7f110299;

  public static final int language_default = 0x7f11029a;

  public static final int language_el = 0x7f11029b;

  public static final int language_en = 0x7f11029c;

  /**
   * language_es, at 0x29d = 669, comes before this field at 670 because it is a prefix of it. The
   * same rule puts language_pt before language_pt_br.
   */
  public static final int language_es = 0x7f11029d;

  public static final int language_es_us = 0x7f11029e;

  public static final int language_fr = 0x7f11029f;

  public static final int language_he = 0x7f1102a0;

  public static final int language_hi = 0x7f1102a1;

  public static final int language_hr = 0x7f1102a2;

  public static final int language_hu = 0x7f1102a3;

  public static final int language_id = 0x7f1102a4;

  public static final int language_it = 0x7f1102a5;

  public static final int language_ja = 0x7f1102a6;

  public static final int language_ko = 0x7f1102a7;

  /**
   * language_machine_switch, at 0x2a8 = 680, falls between language_ko and language_ms: 'ma' is
   * above 'ko' and below 'ms' because 'a' is below 's'. Like language_default and
   * language_selection, it breaks up the run of language codes, so no index range holds only one
   * kind of entry.
   */
  public static final int language_machine_switch = 0x7f1102a8;

  public static final int language_ms = 0x7f1102a9;

  public static final int language_nb = 0x7f1102aa;

  public static final int language_nl = 0x7f1102ab;

  public static final int language_pl = 0x7f1102ac;

  public static final int language_pt = 0x7f1102ad;

  public static final int language_pt_br = 0x7f1102ae;

  public static final int language_ro = 0x7f1102af;

  public static final int language_ru = 0x7f1102b0;

  public static final int language_selection = 0x7f1102b1;

  public static final int language_set = 0x7f1102b2;

  public static final int language_sk = 0x7f1102b3;

  public static final int language_sq = 0x7f1102b4;

  public static final int language_sr = 0x7f1102b5;

  public static final int language_th = 0x7f1102b6;

  public static final int language_tr = 0x7f1102b7;

  public static final int language_uk = 0x7f1102b8;

  public static final int language_uz = 0x7f1102b9;

  public static final int language_vi = 0x7f1102ba;

  /**
   * language_zh_cn, _hk, _mo and _tw take 0x2bb = 699 to 0x2be = 702, ordered by the letter after
   * zh_.
   */
  public static final int language_zh_cn = 0x7f1102bb;

  public static final int language_zh_hk = 0x7f1102bc;

  public static final int language_zh_mo = 0x7f1102bd;

  public static final int language_zh_tw = 0x7f1102be;

  public static final int latitude_ = 0x7f1102bf;

  public static final int learning_guiding_maintain_support_guiding = 0x7f1102c0;

  public static final int learning_guiding_using_method_guiding = 0x7f1102c1;

  public static final int left_machine = 0x7f1102c2;

  public static final int left_side_cable_connection = 0x7f1102c3;

  public static final int line = 0x7f1102c4;

  public static final int listview_footer_hint_normal = 0x7f1102c5;

  public static final int listview_footer_hint_ready = 0x7f1102c6;

  public static final int listview_header_hint_end = 0x7f1102c7;

  public static final int listview_header_hint_last_update = 0x7f1102c8;

  public static final int listview_header_hint_loading = 0x7f1102c9;

  public static final int listview_header_hint_normal = 0x7f1102ca;

  public static final int listview_header_hint_rencent_udpate = 0x7f1102cb;

  public static final int loading_ = 0x7f1102cc;

  public static final int lock_customer_unlock = 0x7f1102cd;

  public static final int lock_electrode_using_times_than_zero = 0x7f1102ce;

  public static final int lock_onekey_lock = 0x7f1102cf;

  public static final int lock_onekey_unlock = 0x7f1102d0;

  public static final int lock_s_day_s_times_1 = 0x7f1102d1;

  public static final int lock_s_day_s_times_2 = 0x7f1102d2;

  public static final int lock_s_day_s_times_3 = 0x7f1102d3;

  public static final int lock_time = 0x7f1102d4;

  public static final int login = 0x7f1102d5;

  /**
   * login_fail, at 0x2d6 = 726, comes before login_failed at 727 because it is a prefix of it. The
   * two names differ only in their last two letters and are distinct ids.
   */
  public static final int login_fail = 0x7f1102d6;

  public static final int login_failed = 0x7f1102d7;

  public static final int longitude_ = 0x7f1102d8;

  public static final int lookup = 0x7f1102d9;

  public static final int loss = 0x7f1102da;

  public static final int machine_adjust = 0x7f1102db;

  public static final int machine_has_binding_mobile_phone = 0x7f1102dc;

  public static final int machine_has_binding_other_phone = 0x7f1102dd;

  public static final int machine_initializing_pls_waitting = 0x7f1102de;

  public static final int machine_lock_set = 0x7f1102df;

  public static final int machine_manager = 0x7f1102e0;

  public static final int machine_not_supported = 0x7f1102e1;

  public static final int machine_number = 0x7f1102e2;

  public static final int machine_number_error = 0x7f1102e3;

  public static final int machine_number_mismatching = 0x7f1102e4;

  public static final int machine_number_read_error = 0x7f1102e5;

  public static final int machine_number_read_error_please_mobile_nearby_machine = 0x7f1102e6;

  public static final int machine_switch = 0x7f1102e7;

  public static final int main_activation_electrodes_ = 0x7f1102e8;

  public static final int main_after_service_ = 0x7f1102e9;

  public static final int main_device_manager = 0x7f1102ea;

  public static final int main_equipment_language = 0x7f1102eb;

  public static final int main_firmware_update = 0x7f1102ec;

  public static final int main_firmware_version_ = 0x7f1102ed;

  public static final int main_hot_products = 0x7f1102ee;

  public static final int main_intelligent_management = 0x7f1102ef;

  public static final int main_login_register = 0x7f1102f0;

  public static final int main_network_location = 0x7f1102f1;

  public static final int main_read_record_ = 0x7f1102f2;

  public static final int main_scan_qrcode_machine = 0x7f1102f3;

  public static final int main_setting_ = 0x7f1102f4;

  public static final int main_software_version_ = 0x7f1102f5;

  public static final int main_study_ = 0x7f1102f6;

  public static final int main_system_update = 0x7f1102f7;

  public static final int main_welding_record = 0x7f1102f8;

  public static final int make_sure_bind_fusion_machine = 0x7f1102f9;

  public static final int make_sure_wanna_cancel_use_permission_ = 0x7f1102fa;

  public static final int make_sure_wanna_delete_ = 0x7f1102fb;

  public static final int make_sure_wanna_remove_machine_from_current_account = 0x7f1102fc;

  public static final int manage_fusion_machine = 0x7f1102fd;

  public static final int material_clock_display_divider = 0x7f1102fe;

  public static final int material_clock_toggle_content_description = 0x7f1102ff;

  public static final int material_hour_selection = 0x7f110300;

  public static final int material_hour_suffix = 0x7f110301;

  public static final int material_minute_selection = 0x7f110302;

  public static final int material_minute_suffix = 0x7f110303;

  public static final int material_slider_range_end = 0x7f110304;

  public static final int material_slider_range_start = 0x7f110305;

  public static final int material_timepicker_am = 0x7f110306;

  public static final int material_timepicker_clock_mode_description = 0x7f110307;

  public static final int material_timepicker_hour = 0x7f110308;

  public static final int material_timepicker_minute = 0x7f110309;

  public static final int material_timepicker_pm = 0x7f11030a;

  public static final int material_timepicker_select_time = 0x7f11030b;

  public static final int material_timepicker_text_input_mode_description = 0x7f11030c;

  public static final int measure_power_value = 0x7f11030d;

  public static final int measuring_instruments_calibration = 0x7f11030e;

  public static final int menu_connect = 0x7f11030f;

  public static final int menu_disconnect = 0x7f110310;

  public static final int menu_scan = 0x7f110311;

  public static final int menu_stop = 0x7f110312;

  public static final int message_cached = 0x7f110313;

  /**
   * min (0x314 = 788), min_1, min_10, min_2 and min_5 (0x318 = 792) follow text order, not numeric
   * order. min_1 is a prefix of min_10, and '1' is below '2', so min_10 at 790 sits before min_2
   * at 791.
   */
  public static final int min = 0x7f110314;

  public static final int min_1 = 0x7f110315;

  public static final int min_10 = 0x7f110316;

  public static final int min_2 = 0x7f110317;

  public static final int min_5 = 0x7f110318;

  public static final int minute_ = 0x7f110319;

  public static final int modify = 0x7f11031a;

  public static final int modify_succeed = 0x7f11031b;

  public static final int modle = 0x7f11031c;

  public static final int month_ = 0x7f11031d;

  public static final int more = 0x7f11031e;

  public static final int mtrl_badge_numberless_content_description = 0x7f11031f;

  public static final int mtrl_chip_close_icon_content_description = 0x7f110320;

  public static final int mtrl_exceed_max_badge_number_content_description = 0x7f110321;

  public static final int mtrl_exceed_max_badge_number_suffix = 0x7f110322;

  public static final int mtrl_picker_a11y_next_month = 0x7f110323;

  public static final int mtrl_picker_a11y_prev_month = 0x7f110324;

  public static final int mtrl_picker_announce_current_selection = 0x7f110325;

  public static final int mtrl_picker_cancel = 0x7f110326;

  public static final int mtrl_picker_confirm = 0x7f110327;

  public static final int mtrl_picker_date_header_selected = 0x7f110328;

  public static final int mtrl_picker_date_header_title = 0x7f110329;

  public static final int mtrl_picker_date_header_unselected = 0x7f11032a;

  public static final int mtrl_picker_day_of_week_column_header = 0x7f11032b;

  public static final int mtrl_picker_invalid_format = 0x7f11032c;

  public static final int mtrl_picker_invalid_format_example = 0x7f11032d;

  public static final int mtrl_picker_invalid_format_use = 0x7f11032e;

  public static final int mtrl_picker_invalid_range = 0x7f11032f;

  public static final int mtrl_picker_navigate_to_year_description = 0x7f110330;

  public static final int mtrl_picker_out_of_range = 0x7f110331;

  public static final int mtrl_picker_range_header_only_end_selected = 0x7f110332;

  public static final int mtrl_picker_range_header_only_start_selected = 0x7f110333;

  public static final int mtrl_picker_range_header_selected = 0x7f110334;

  public static final int mtrl_picker_range_header_title = 0x7f110335;

  public static final int mtrl_picker_range_header_unselected = 0x7f110336;

  public static final int mtrl_picker_save = 0x7f110337;

  public static final int mtrl_picker_text_input_date_hint = 0x7f110338;

  public static final int mtrl_picker_text_input_date_range_end_hint = 0x7f110339;

  public static final int mtrl_picker_text_input_date_range_start_hint = 0x7f11033a;

  public static final int mtrl_picker_text_input_day_abbr = 0x7f11033b;

  public static final int mtrl_picker_text_input_month_abbr = 0x7f11033c;

  public static final int mtrl_picker_text_input_year_abbr = 0x7f11033d;

  public static final int mtrl_picker_toggle_to_calendar_input_mode = 0x7f11033e;

  public static final int mtrl_picker_toggle_to_day_selection = 0x7f11033f;

  public static final int mtrl_picker_toggle_to_text_input_mode = 0x7f110340;

  public static final int mtrl_picker_toggle_to_year_selection = 0x7f110341;

  /**
   * multi_mode, at 0x342 = 834, comes first because it is a prefix of the others. The five
   * uppercase suffixes _BIF, _DS, _MM, _NZ and _SM take 835 to 839, and _auto then takes 840,
   * because every uppercase letter (0x41 to 0x5a) is below every lowercase one.
   */
  public static final int multi_mode = 0x7f110342;

  public static final int multi_mode_BIF = 0x7f110343;

  public static final int multi_mode_DS = 0x7f110344;

  public static final int multi_mode_MM = 0x7f110345;

  public static final int multi_mode_NZ = 0x7f110346;

  public static final int multi_mode_SM = 0x7f110347;

  public static final int multi_mode_auto = 0x7f110348;

  public static final int multi_mode_current = 0x7f110349;

  public static final int multi_mode_self_1 = 0x7f11034a;

  public static final int multi_mode_self_2 = 0x7f11034b;

  public static final int my = 0x7f11034c;

  public static final int need = 0x7f11034d;

  public static final int need_authorization_read_write = 0x7f11034e;

  public static final int net_code_1101 = 0x7f11034f;

  public static final int net_code_1102 = 0x7f110350;

  public static final int net_test = 0x7f110351;

  public static final int net_test_faile = 0x7f110352;

  public static final int net_test_ok = 0x7f110353;

  public static final int new_version_are_you_sure = 0x7f110354;

  public static final int no_data = 0x7f110355;

  public static final int no_further_occurrences_found = 0x7f110356;

  public static final int no_network_view_hint = 0x7f110357;

  public static final int no_operation_time = 0x7f110358;

  public static final int no_permission_pls_contact_admin = 0x7f110359;

  public static final int none = 0x7f11035a;

  public static final int not_found_pls_power_on_device = 0x7f11035b;

  public static final int not_found_qr_code = 0x7f11035c;

  public static final int not_supported = 0x7f11035d;

  public static final int nothing = 0x7f11035e;

  public static final int notice_ = 0x7f11035f;

  public static final int number_of_welding_time = 0x7f110360;

  public static final int number_of_welding_totle = 0x7f110361;

  public static final int off = 0x7f110362;

  /**
   * off, ok, okay and on run from 0x362 = 866 to 0x365 = 869. ok comes before okay because it is a
   * prefix of it, and both come before on because 'k' is below 'n'.
   */
  public static final int ok = 0x7f110363;

  public static final int okay = 0x7f110364;

  public static final int on = 0x7f110365;

  public static final int online_kefu_ = 0x7f110366;

  public static final int open_camera_error = 0x7f110367;

  public static final int open_in_browser = 0x7f110368;

  public static final int open_jd = 0x7f110369;

  public static final int open_light = 0x7f11036a;

  public static final int open_location_permission = 0x7f11036b;

  public static final int open_qq = 0x7f11036c;

  public static final int open_tamll = 0x7f11036d;

  public static final int operation_training_guidance = 0x7f11036e;

  public static final int optical_fiber_type = 0x7f11036f;

  public static final int par_error_save_fail = 0x7f110370;

  public static final int parameter_error = 0x7f110371;

  public static final int password_cannot_be_empty = 0x7f110372;

  public static final int password_cannot_be_illegal_characters = 0x7f110373;

  public static final int password_contains_illegal_character = 0x7f110374;

  public static final int password_error = 0x7f110375;

  public static final int password_lenth_than_6_char = 0x7f110376;

  public static final int password_toggle_content_description = 0x7f110377;

  public static final int path_password_eye = 0x7f110378;

  public static final int path_password_eye_mask_strike_through = 0x7f110379;

  public static final int path_password_eye_mask_visible = 0x7f11037a;

  public static final int path_password_strike_through = 0x7f11037b;

  public static final int pause_arc = 0x7f11037c;

  public static final int pdfvp_ready_to_download = 0x7f11037d;

  public static final int peer_offline = 0x7f11037e;

  public static final int perform_following_steps = 0x7f11037f;

  public static final int permission_camera_denied = 0x7f110380;

  public static final int permission_cancel = 0x7f110381;

  public static final int permission_message_permission_failed = 0x7f110382;

  public static final int permission_message_permission_rationale = 0x7f110383;

  public static final int permission_need_enable_permission_use_function = 0x7f110384;

  public static final int permission_pls_allow_all_permissions = 0x7f110385;

  public static final int permission_resume = 0x7f110386;

  public static final int permission_setting = 0x7f110387;

  public static final int permission_title_permission_failed = 0x7f110388;

  public static final int permission_title_permission_rationale = 0x7f110389;

  public static final int personal_center = 0x7f11038a;

  public static final int phone_not_null = 0x7f11038b;

  public static final int phone_number_not_null = 0x7f11038c;

  public static final int pickerview_cancel = 0x7f11038d;

  public static final int pickerview_day = 0x7f11038e;

  public static final int pickerview_hours = 0x7f11038f;

  public static final int pickerview_minutes = 0x7f110390;

  public static final int pickerview_month = 0x7f110391;

  public static final int pickerview_seconds = 0x7f110392;

  public static final int pickerview_submit = 0x7f110393;

  public static final int pickerview_year = 0x7f110394;

  /**
   * pls_choose_device_number, at 0x395 = 917, starts the lowercase pls_ run, far from the
   * capitalised Pls_ names at indices 0 to 2. The two spellings share nothing in this table, and
   * each name resolves only to its own number.
   */
  public static final int pls_choose_device_number = 0x7f110395;

  public static final int pls_choose_need_upgrad_software = 0x7f110396;

  public static final int pls_connected_device_after_entrance = 0x7f110397;

  public static final int pls_input_confirm_new_password = 0x7f110398;

  public static final int pls_input_electrode_number = 0x7f110399;

  public static final int pls_input_new_password = 0x7f11039a;

  public static final int pls_input_phone_number = 0x7f11039b;

  public static final int pls_login_after_activate = 0x7f11039c;

  public static final int pls_login_after_enter = 0x7f11039d;

  public static final int pls_login_after_entrance = 0x7f11039e;

  public static final int pls_login_after_entrance_network_location = 0x7f11039f;

  public static final int pls_login_before_continuing = 0x7f1103a0;

  public static final int pls_power_on_other_device_and_connecte = 0x7f1103a1;

  public static final int pls_re_login = 0x7f1103a2;

  public static final int pls_update_firmware = 0x7f1103a3;

  public static final int por = 0x7f1103a4;

  public static final int power_display_unit = 0x7f1103a5;

  public static final int pre_heat_model = 0x7f1103a6;

  public static final int pre_welding_electric = 0x7f1103a7;

  public static final int pre_welding_time = 0x7f1103a8;

  public static final int preheating_mode_notice1 = 0x7f1103a9;

  public static final int preheating_mode_notice2 = 0x7f1103aa;

  public static final int privacy_policy = 0x7f1103ab;

  public static final int privacy_policy_ = 0x7f1103ac;

  public static final int privacy_policy_agree_notice = 0x7f1103ad;

  public static final int privacy_policy_agree_notice_dialog_hint = 0x7f1103ae;

  public static final int privacy_policy_agree_notice_dialog_msg = 0x7f1103af;

  public static final int privacy_policy_pls_read_checked_to_continue_dialog = 0x7f1103b0;

  public static final int privacy_policy_read_agree = 0x7f1103b1;

  public static final int processing = 0x7f1103b2;

  public static final int products = 0x7f1103b3;

  public static final int push_speed = 0x7f1103b4;

  public static final int push_speed_factor = 0x7f1103b5;

  public static final int push_speed_factor_left = 0x7f1103b6;

  public static final int push_speed_factor_right = 0x7f1103b7;

  public static final int push_speed_vp1 = 0x7f1103b8;

  public static final int push_speed_vp2 = 0x7f1103b9;

  public static final int put_code_into_the_box_you_can_auto_scan = 0x7f1103ba;

  public static final int qq_contact_ = 0x7f1103bb;

  public static final int qrcode_get_pic_failed = 0x7f1103bc;

  public static final int qrcode_pic_recognition_exception = 0x7f1103bd;

  public static final int qrcode_pic_recognition_failure = 0x7f1103be;

  public static final int query = 0x7f1103bf;

  public static final int range1_100 = 0x7f1103c0;

  /**
   * range1_100 (0x3c0 = 960), reSend (961) and read (962) follow from two comparisons. At the
   * second letter 'a' is below 'e'. At the third letter, uppercase 'S' (0x53) is below 'a' (0x61),
   * so reSend comes before read even though it would follow read if case were ignored.
   */
  public static final int reSend = 0x7f1103c1;

  public static final int read = 0x7f1103c2;

  public static final int read_parameter = 0x7f1103c3;

  public static final int read_record_all_weld_records = 0x7f1103c4;

  public static final int read_record_begin_export = 0x7f1103c5;

  public static final int read_record_choose_date_exporting = 0x7f1103c6;

  public static final int read_record_cumulative_fusion_times_ = 0x7f1103c7;

  public static final int read_record_end_export_date = 0x7f1103c8;

  public static final int read_record_export_successed = 0x7f1103c9;

  public static final int read_record_exporting_excel_file = 0x7f1103ca;

  public static final int read_record_exporting_rent_count = 0x7f1103cb;

  public static final int read_record_hint_record_data = 0x7f1103cc;

  public static final int read_record_location = 0x7f1103cd;

  public static final int read_record_machine_no = 0x7f1103ce;

  public static final int read_record_machine_number_ = 0x7f1103cf;

  public static final int read_record_make_sure_wanna_delete_ = 0x7f1103d0;

  public static final int read_record_pls_input_exporting_number = 0x7f1103d1;

  public static final int read_record_specifyUser_ = 0x7f1103d2;

  public static final int read_record_start_export_date = 0x7f1103d3;

  public static final int read_record_time_segment_view = 0x7f1103d4;

  public static final int read_record_time_segment_view_value = 0x7f1103d5;

  public static final int read_record_unread_hint_record_data = 0x7f1103d6;

  public static final int read_record_use_person = 0x7f1103d7;

  public static final int read_record_view_excel_file = 0x7f1103d8;

  public static final int read_record_weld_image = 0x7f1103d9;

  public static final int real_time_flux_assisted_alignment = 0x7f1103da;

  public static final int reconnecting = 0x7f1103db;

  public static final int record = 0x7f1103dc;

  public static final int record_ = 0x7f1103dd;

  public static final int recorder_id = 0x7f1103de;

  public static final int recorder_loss = 0x7f1103df;

  public static final int recorder_pic = 0x7f1103e0;

  public static final int recorder_time = 0x7f1103e1;

  public static final int reduce_brightness_can_save_electricity = 0x7f1103e2;

  public static final int refresh = 0x7f1103e3;

  public static final int refresh_current_page = 0x7f1103e4;

  public static final int register = 0x7f1103e5;

  public static final int reject = 0x7f1103e6;

  public static final int remote_debug_allow_other_phones_debug_remote = 0x7f1103e7;

  public static final int remote_debug_connection_test = 0x7f1103e8;

  public static final int remote_debug_controling = 0x7f1103e9;

  public static final int remote_debug_normal_communication = 0x7f1103ea;

  public static final int remote_debug_remote = 0x7f1103eb;

  public static final int remote_debug_remoting = 0x7f1103ec;

  public static final int remote_debug_sacan_qrcode = 0x7f1103ed;

  public static final int remote_debug_starting = 0x7f1103ee;

  public static final int remote_debugging = 0x7f1103ef;

  public static final int remove_binding = 0x7f1103f0;

  public static final int replace_blade_done = 0x7f1103f1;

  public static final int replace_blade_face_path = 0x7f1103f2;

  public static final int replace_blade_make_sure_number_1_is_up = 0x7f1103f3;

  public static final int replace_blade_path = 0x7f1103f4;

  public static final int replace_electrodes = 0x7f1103f5;

  public static final int replace_electrodes_hint = 0x7f1103f6;

  public static final int replace_electrodes_input_ = 0x7f1103f7;

  public static final int resend_qrcode_to_device = 0x7f1103f8;

  public static final int reset = 0x7f1103f9;

  public static final int reset_default = 0x7f1103fa;

  public static final int reset_factory = 0x7f1103fb;

  public static final int reset_factory_default_ = 0x7f1103fc;

  public static final int reset_password = 0x7f1103fd;

  public static final int restore_default_parameter = 0x7f1103fe;

  public static final int restore_factory_parameter = 0x7f1103ff;

  public static final int retry = 0x7f110400;

  public static final int return_blade_delay = 0x7f110401;

  public static final int right_machine = 0x7f110402;

  public static final int right_side_cable_connection_optical_power_interface = 0x7f110403;

  public static final int rising_blade_height = 0x7f110404;

  public static final int rising_blade_height_content = 0x7f110405;

  public static final int rotating_1scale_blade_face = 0x7f110406;

  public static final int ru = 0x7f110407;

  public static final int sale_consulting = 0x7f110408;

  public static final int sales_service_evaluate = 0x7f110409;

  public static final int sales_service_evaluate_bad = 0x7f11040a;

  public static final int sales_service_evaluate_good = 0x7f11040b;

  public static final int sales_service_evaluate_middle = 0x7f11040c;

  public static final int sales_service_evaluate_pls_choose = 0x7f11040d;

  public static final int sales_service_evaluation_contact_info_name_ = 0x7f11040e;

  public static final int sales_service_evaluation_evaluate_ = 0x7f11040f;

  public static final int sales_service_evaluation_records = 0x7f110410;

  public static final int sales_service_pls_input_your_suggestions = 0x7f110411;

  public static final int sales_service_the_adjuster = 0x7f110412;

  public static final int saner_qrcoce_allow_camera_flash_permissions = 0x7f110413;

  public static final int save = 0x7f110414;

  public static final int save_success = 0x7f110415;

  public static final int scaner_qr_code = 0x7f110416;

  public static final int scaner_qr_code_need_open_flash_permision = 0x7f110417;

  public static final int scaner_verify = 0x7f110418;

  public static final int scanning_code_connection_machine_function_is_disabled = 0x7f110419;

  public static final int screen_brightness_control = 0x7f11041a;

  public static final int screen_image_display = 0x7f11041b;

  public static final int screen_real_time_flux_assisted_alignment = 0x7f11041c;

  /**
   * screen_x (0x41d = 1053), screen_xy, screen_xy_auto_switch and screen_y (0x420 = 1056) apply
   * the prefix rule twice over before the last letter decides between x and y.
   */
  public static final int screen_x = 0x7f11041d;

  public static final int screen_xy = 0x7f11041e;

  public static final int screen_xy_auto_switch = 0x7f11041f;

  public static final int screen_y = 0x7f110420;

  public static final int search = 0x7f110421;

  public static final int search_menu_title = 0x7f110422;

  public static final int searching_ = 0x7f110423;

  /**
   * seconds, at 0x424 = 1060, comes before seconds_ at 1061 because it is a prefix of it. The
   * trailing underscore makes a distinct name with a distinct id.
   */
  public static final int seconds = 0x7f110424;

  public static final int seconds_ = 0x7f110425;

  public static final int select_language = 0x7f110426;

  public static final int send_msg_failed = 0x7f110427;

  public static final int send_qrcode_to_device_failed_retry = 0x7f110428;

  public static final int send_qrcode_to_device_pls_waiting = 0x7f110429;

  public static final int send_verification_code = 0x7f11042a;

  public static final int serial_number = 0x7f11042b;

  public static final int service = 0x7f11042c;

  public static final int set = 0x7f11042d;

  public static final int set_current_fusion_machine_admin_ = 0x7f11042e;

  public static final int set_fuse_machine_admin_ = 0x7f11042f;

  public static final int set_heat_time = 0x7f110430;

  public static final int setting = 0x7f110431;

  public static final int setting_fail = 0x7f110432;

  public static final int shake_hands = 0x7f110433;

  public static final int share = 0x7f110434;

  public static final int shi_neng = 0x7f110435;

  public static final int show_all_machine = 0x7f110436;

  public static final int show_current_model = 0x7f110437;

  public static final int simple_hint_discharge_correction_mode = 0x7f110438;

  public static final int single_input = 0x7f110439;

  public static final int single_mode = 0x7f11043a;

  public static final int software_statement = 0x7f11043b;

  public static final int software_update = 0x7f11043c;

  public static final int specia_optical_fiber = 0x7f11043d;

  public static final int special_optical_cable = 0x7f11043e;

  public static final int speed_ = 0x7f11043f;

  public static final int split_screen_change_will_auto_restart = 0x7f110440;

  public static final int split_screen_left_right = 0x7f110441;

  public static final int split_screen_top_bottom = 0x7f110442;

  public static final int srl_component_falsify = 0x7f110443;

  public static final int srl_content_empty = 0x7f110444;

  public static final int srl_footer_failed = 0x7f110445;

  public static final int srl_footer_finish = 0x7f110446;

  public static final int srl_footer_loading = 0x7f110447;

  public static final int srl_footer_nothing = 0x7f110448;

  public static final int srl_footer_pulling = 0x7f110449;

  public static final int srl_footer_refreshing = 0x7f11044a;

  public static final int srl_footer_release = 0x7f11044b;

  public static final int srl_header_failed = 0x7f11044c;

  public static final int srl_header_finish = 0x7f11044d;

  public static final int srl_header_loading = 0x7f11044e;

  public static final int srl_header_pulling = 0x7f11044f;

  public static final int srl_header_refreshing = 0x7f110450;

  public static final int srl_header_release = 0x7f110451;

  public static final int srl_header_secondary = 0x7f110452;

  public static final int srl_header_update = 0x7f110453;

  public static final int standard_power = 0x7f110454;

  public static final int standby_after_power_off = 0x7f110455;

  public static final int start_auto_connect = 0x7f110456;

  public static final int status_bar_notification_info_overflow = 0x7f110457;

  /**
   * step1 (0x458 = 1112) through step3_item come first, and step_ comes last at 0x45e = 1118,
   * because the digits 0x31 to 0x33 are below '_' (0x5f).
   */
  public static final int step1 = 0x7f110458;

  public static final int step1_item = 0x7f110459;

  public static final int step2 = 0x7f11045a;

  public static final int step2_item = 0x7f11045b;

  public static final int step3 = 0x7f11045c;

  public static final int step3_item = 0x7f11045d;

  public static final int step_ = 0x7f11045e;

  public static final int str_account = 0x7f11045f;

  public static final int str_login = 0x7f110460;

  public static final int str_send = 0x7f110461;

  public static final int submit_btr = 0x7f110462;

  public static final int success = 0x7f110463;

  public static final int sure = 0x7f110464;

  public static final int sync_to_welding_record = 0x7f110465;

  /**
   * system_parameter, at 0x466 = 1126, is a prefix of the thirteen names after it, which take 1127
   * to 1139. Among the cutter_ names, advance, rotate and speed follow the order of 'a', 'r' and
   * 's'.
   */
  public static final int system_parameter = 0x7f110466;

  public static final int system_parameter_advance_1 = 0x7f110467;

  public static final int system_parameter_advance_2 = 0x7f110468;

  public static final int system_parameter_advance_3 = 0x7f110469;

  public static final int system_parameter_blade_rotat_direction = 0x7f11046a;

  public static final int system_parameter_cutter_advance_1 = 0x7f11046b;

  public static final int system_parameter_cutter_advance_2 = 0x7f11046c;

  public static final int system_parameter_cutter_rotate_speed_2 = 0x7f11046d;

  public static final int system_parameter_cutter_speed_1 = 0x7f11046e;

  public static final int system_parameter_cutter_speed_2 = 0x7f11046f;

  public static final int system_parameter_negative = 0x7f110470;

  public static final int system_parameter_positive = 0x7f110471;

  public static final int system_parameter_speed_1 = 0x7f110472;

  public static final int system_parameter_speed_2 = 0x7f110473;

  public static final int test = 0x7f110474;

  public static final int text_not_found = 0x7f110475;

  public static final int the_fusion_machine_admin_ = 0x7f110476;

  public static final int the_harm_of_overdue_electrode_use = 0x7f110477;

  public static final int this_data_noiclude_image = 0x7f110478;

  public static final int this_machine_not_binding_any_mobile = 0x7f110479;

  public static final int time = 0x7f11047a;

  public static final int times = 0x7f11047b;

  public static final int title = 0x7f11047c;

  public static final int title_activity_maps = 0x7f11047d;

  public static final int title_channel_message = 0x7f11047e;

  public static final int title_peer_msg = 0x7f11047f;

  public static final int to_current_account = 0x7f110480;

  public static final int total_number_knife_cuts = 0x7f110481;

  public static final int total_number_knife_total_cuts = 0x7f110482;

  public static final int transmission_interrupted_try_again = 0x7f110483;

  public static final int try_again_later = 0x7f110484;

  public static final int tutorial = 0x7f110485;

  public static final int tv_register = 0x7f110486;

  public static final int tv_rest_password = 0x7f110487;

  public static final int tv_restore = 0x7f110488;

  public static final int tv_switch_machine_id = 0x7f110489;

  public static final int ucrop_error_input_data_is_absent = 0x7f11048a;

  public static final int ucrop_label_edit_photo = 0x7f11048b;

  public static final int ucrop_label_original = 0x7f11048c;

  public static final int ucrop_menu_crop = 0x7f11048d;

  public static final int ucrop_mutate_exception_hint = 0x7f11048e;

  public static final int umeng_privacy_policy_title = 0x7f11048f;

  public static final int un_connect_you_can_connect = 0x7f110490;

  public static final int un_connecte_device = 0x7f110491;

  public static final int unconnecte = 0x7f110492;

  public static final int unknown_characteristic = 0x7f110493;

  public static final int unknown_device = 0x7f110494;

  public static final int unknown_service = 0x7f110495;

  public static final int unlock_times_electrode_used_times = 0x7f110496;

  public static final int unlock_times_set = 0x7f110497;

  public static final int unlock_used_times = 0x7f110498;

  public static final int unlock_used_times_unlimit = 0x7f110499;

  /**
   * update, at 0x49a = 1178, heads a run in which every update_ name comes before
   * updateding_firmware, because after 'update' the '_' (0x5f) is below 'd' (0x64).
   */
  public static final int update = 0x7f11049a;

  public static final int update_apk_file_error_re_download = 0x7f11049b;

  public static final int update_background_downloading = 0x7f11049c;

  public static final int update_cancel = 0x7f11049d;

  public static final int update_check_sdcard = 0x7f11049e;

  public static final int update_checked_new_version_pls_update = 0x7f11049f;

  public static final int update_checking = 0x7f1104a0;

  public static final int update_continue = 0x7f1104a1;

  public static final int update_ctrl_ = 0x7f1104a2;

  public static final int update_cutter_ = 0x7f1104a3;

  public static final int update_downfail = 0x7f1104a4;

  public static final int update_download = 0x7f1104a5;

  public static final int update_heater_ = 0x7f1104a6;

  public static final int update_logic_ = 0x7f1104a7;

  public static final int update_main_ = 0x7f1104a8;

  public static final int update_now_update = 0x7f1104a9;

  public static final int update_ok = 0x7f1104aa;

  public static final int update_prompt = 0x7f1104ab;

  public static final int update_prompt_state_error = 0x7f1104ac;

  public static final int update_prompt_state_final = 0x7f1104ad;

  public static final int update_soft_version_update = 0x7f1104ae;

  public static final int update_state_final = 0x7f1104af;

  public static final int update_tell_me_later = 0x7f1104b0;

  /**
   * updateding_firmware sits at 0x4b1 = 1201. updating follows at 0x4b5 = 1205, after the other
   * updateding_ names, because at the sixth letter 'i' is above 'e'.
   */
  public static final int updateding_firmware = 0x7f1104b1;

  public static final int updateding_firmware_done_entrance = 0x7f1104b2;

  public static final int updateding_firmware_error_retry = 0x7f1104b3;

  public static final int updateding_firmware_success = 0x7f1104b4;

  public static final int updating = 0x7f1104b5;

  public static final int upgrade = 0x7f1104b6;

  public static final int upgrade_is_complete = 0x7f1104b7;

  public static final int upgrade_is_error = 0x7f1104b8;

  public static final int upgrade_main_are_you_sure = 0x7f1104b9;

  public static final int upgrading = 0x7f1104ba;

  public static final int upload_log = 0x7f1104bb;

  public static final int user_agreement_title = 0x7f1104bc;

  public static final int user_instructions = 0x7f1104bd;

  public static final int user_instructions_call_notice = 0x7f1104be;

  public static final int user_instructions_camera_notice = 0x7f1104bf;

  public static final int user_instructions_gps_notice = 0x7f1104c0;

  public static final int validateCode_connot_empty = 0x7f1104c1;

  public static final int verification_code = 0x7f1104c2;

  public static final int verification_code_send_succeed = 0x7f1104c3;

  public static final int verification_success = 0x7f1104c4;

  public static final int version_no_ = 0x7f1104c5;

  public static final int view_file = 0x7f1104c6;

  public static final int view_pic = 0x7f1104c7;

  public static final int voice = 0x7f1104c8;

  public static final int waiting_upgrad = 0x7f1104c9;

  public static final int ware_1 = 0x7f1104ca;

  public static final int ware_2 = 0x7f1104cb;

  public static final int ware_3 = 0x7f1104cc;

  public static final int ware_4 = 0x7f1104cd;

  public static final int warning = 0x7f1104ce;

  public static final int wavelength = 0x7f1104cf;

  public static final int website = 0x7f1104d0;

  public static final int website_value = 0x7f1104d1;

  public static final int welcome_use_intelligent_lock = 0x7f1104d2;

  public static final int welding_adjust = 0x7f1104d3;

  public static final int welding_adjust_target_value = 0x7f1104d4;

  public static final int welding_center = 0x7f1104d5;

  public static final int welding_electric_f1 = 0x7f1104d6;

  public static final int welding_error_image = 0x7f1104d7;

  public static final int welding_machine_function_hint = 0x7f1104d8;

  public static final int welding_overlap = 0x7f1104d9;

  public static final int welding_process_pause = 0x7f1104da;

  public static final int welding_record = 0x7f1104db;

  public static final int welding_time = 0x7f1104dc;

  public static final int welding_time_ls = 0x7f1104dd;

  public static final int what_ = 0x7f1104de;

  /**
   * work_model_, at 0x4df = 1247, is a prefix of work_model_1 to work_model_6, which take 1248 to
   * 1253 in digit order.
   */
  public static final int work_model_ = 0x7f1104df;

  public static final int work_model_1 = 0x7f1104e0;

  public static final int work_model_2 = 0x7f1104e1;

  public static final int work_model_3 = 0x7f1104e2;

  public static final int work_model_4 = 0x7f1104e3;

  public static final int work_model_5 = 0x7f1104e4;

  public static final int work_model_6 = 0x7f1104e5;

  public static final int write_read_permissions = 0x7f1104e6;

  public static final int x = 0x7f1104e7;

  public static final int y = 0x7f1104e8;

  public static final int year_ = 0x7f1104e9;

  public static final int year_month_day = 0x7f1104ea;

  public static final int yes_or_no_binding = 0x7f1104eb;

  public static final int yes_or_no_remove_binding = 0x7f1104ec;

  public static final int you_exit_upgrad_reboot = 0x7f1104ed;

  public static final int you_want_exit_discharge_correction = 0x7f1104ee;

  public static final int zs_jd_shop = 0x7f1104ef;

  /**
   * This field holds the highest entry, 0x4f0 = 1264. Since the indices start at 0 and rise by one
   * per field, the class declares 1265 string constants in all.
   */
  public static final int zs_tamll_shop = 0x7f1104f0;

  /**
   * The constructor is private and empty, so no instance can be created from outside the class.
   * Every field is static, so an instance would carry nothing. Only code inside this class could
   * call the constructor, and none does.
   */
  private R$string() {}
}
