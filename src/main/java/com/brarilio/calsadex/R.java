package com.brarilio.calsadex;

public final class R {
  private R() {}

  public static final class array {
    private array() {}

    public static final int reward_point_details = 0x7f030000;
  }

  public static final class color {
    private color() {}

    public static final int addToCartButtonDefaultBackground = 0x7f06001b;

    public static final int addToCartButtonTextColor = 0x7f06001c;

    public static final int backgroundPrimary = 0x7f0601d9;

    public static final int backgroundSecondary = 0x7f0601da;

    public static final int border = 0x7f0601f3;

    public static final int brandHover = 0x7f0601fa;

    public static final int brandPrimary = 0x7f0601fb;

    public static final int brandSecondary = 0x7f0601fc;

    public static final int buttonShadow = 0x7f06021e;

    public static final int headerBackground = 0x7f060411;

    public static final int ic_launcher_background = 0x7f060414;

    public static final int lightBrandPrimary = 0x7f060416;

    public static final int navigation_bar_selected_color = 0x7f0606a6;

    public static final int rewardBackgroundTint = 0x7f0606b3;

    public static final int splashScreenBackground = 0x7f0606d0;

    public static final int textDefault = 0x7f060724;

    public static final int textDisplay = 0x7f060725;

    public static final int textInverse = 0x7f060726;

    public static final int textSubdued = 0x7f060727;

    public static final int toggleButtonDefaultBorder = 0x7f06072a;

    public static final int toggleButtonSelectedBackground = 0x7f06072b;

    public static final int toggleButtonSelectedBorder = 0x7f06072c;

    public static final int toggleButtonSelectedText = 0x7f06072d;

    public static final int toggleButtonUnselectedBackground = 0x7f06072e;

    public static final int toggleButtonUnselectedText = 0x7f06072f;
  }

  public static final class dimen {
    private dimen() {}

    public static final int buttonCornerRadius = 0x7f0700b8;
  }

  public static final class drawable {
    private drawable() {}

    public static final int busy_sign = 0x7f0805fe;

    public static final int closed_sign = 0x7f08060d;

    public static final int earned_reward_background = 0x7f080670;

    public static final int empty_cart = 0x7f080671;

    public static final int empty_folder = 0x7f080672;

    public static final int ic_launcher_background = 0x7f080b28;

    public static final int ic_launcher_foreground = 0x7f080b29;

    public static final int ic_splash_screen = 0x7f080dff;

    public static final int location_banner_image = 0x7f080f1f;

    public static final int location_picker_map = 0x7f080f23;

    public static final int out_of_range_sign = 0x7f080f76;

    public static final int reward_background = 0x7f080f77;

    public static final int reward_item_logo = 0x7f080f78;

    public static final int rewards_header_bottom_sheet = 0x7f080f79;

    public static final int rewards_illo = 0x7f080f7a;

    public static final int rewards_logo = 0x7f080f7b;

    public static final int scheduled_orders_layer_1 = 0x7f080f80;

    public static final int scheduled_orders_layer_2 = 0x7f080f81;

    public static final int signup_header = 0x7f080f8b;

    public static final int splash_inset = 0x7f080f8c;
  }

  public static final class font {
    private font() {}

    public static final int lato_black = 0x7f09001e;

    public static final int lato_blackitalic = 0x7f09001f;

    public static final int lato_bold = 0x7f090020;

    public static final int lato_bolditalic = 0x7f090021;

    public static final int lato_italic = 0x7f090022;

    public static final int lato_light = 0x7f090023;

    public static final int lato_lightitalic = 0x7f090024;

    public static final int lato_regular = 0x7f090025;

    public static final int lato_thin = 0x7f090026;

    public static final int lato_thinitalic = 0x7f090027;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int ic_launcher = 0x7f0f0000;

    public static final int ic_launcher_foreground = 0x7f0f0001;

    public static final int ic_launcher_round = 0x7f0f0002;
  }

  public static final class plurals {
    private plurals() {}

    public static final int item_rating_tooltips = 0x7f100001;

    public static final int points_count = 0x7f100016;

    public static final int special_instruction_supporting_text = 0x7f100017;

    public static final int stores_count = 0x7f100018;

    public static final int stores_total_count = 0x7f100019;
  }

  public static final class string {
    private string() {}

    public static final int account = 0x7f12001b;

    public static final int account_tab_title = 0x7f12001c;

    public static final int activated_rewards = 0x7f12001d;

    public static final int add_option_over_quantity_toast = 0x7f12001e;

    public static final int add_special_instructions = 0x7f12001f;

    public static final int add_to_cart = 0x7f120020;

    public static final int add_your_address_later = 0x7f120021;

    public static final int address_out_of_range = 0x7f120022;

    public static final int address_out_of_range_details = 0x7f120023;

    public static final int address_out_of_range_text = 0x7f120024;

    public static final int address_out_of_range_title = 0x7f120025;

    public static final int address_unavailable_body = 0x7f120026;

    public static final int address_unavailable_title = 0x7f120027;

    public static final int addresses = 0x7f120028;

    public static final int allow_location = 0x7f12002a;

    public static final int app_name = 0x7f12002d;

    public static final int app_name_debug = 0x7f12002e;

    public static final int apt_num_or_suite_label = 0x7f120030;

    public static final int apt_num_or_suite_placeholder = 0x7f120031;

    public static final int are_you_sure = 0x7f120032;

    public static final int available_rewards = 0x7f120037;

    public static final int available_rewards_with_balance = 0x7f120038;

    public static final int available_rewards_with_balance_body = 0x7f120039;

    public static final int btn_got_it = 0x7f120047;

    public static final int card_linking_button_text = 0x7f120053;

    public static final int card_linking_image_description = 0x7f120054;

    public static final int card_linking_subtitle = 0x7f120055;

    public static final int card_linking_title = 0x7f120056;

    public static final int cart_creation_failed = 0x7f120057;

    public static final int cart_empty_alt_img_description = 0x7f120058;

    public static final int cart_empty_message = 0x7f120059;

    public static final int cart_empty_message_button = 0x7f12005a;

    public static final int cart_empty_message_subtitle = 0x7f12005b;

    public static final int cart_icon_content_description = 0x7f12005c;

    public static final int change_address = 0x7f12005d;

    public static final int change_address_store_closed_bottomsheet = 0x7f12005e;

    public static final int change_delivery_address = 0x7f12005f;

    public static final int change_store = 0x7f120060;

    public static final int changing_stores_bottom_sheet_warning_subtitle = 0x7f120061;

    public static final int changing_stores_bottom_sheet_warning_title = 0x7f120062;

    public static final int check_in_again_later = 0x7f120069;

    public static final int checkout_banner_rewards_offers = 0x7f12006a;

    public static final int claimed_rewards = 0x7f12006b;

    public static final int closed_now = 0x7f120071;

    public static final int closed_till_future = 0x7f120072;

    public static final int closed_till_today = 0x7f120073;

    public static final int closed_till_tomorrow = 0x7f120074;

    public static final int closed_till_weekday_at = 0x7f120075;

    public static final int closing_in = 0x7f120076;

    public static final int com_google_firebase_crashlytics_mapping_file_id = 0x7f120077;

    public static final int confirm_in_store_redemption = 0x7f12008b;

    public static final int congrats_you_got_a_reward = 0x7f12008c;

    public static final int continue_as_guest = 0x7f12008f;

    public static final int continue_with_rewards = 0x7f120090;

    public static final int current_location = 0x7f120093;

    public static final int customer = 0x7f120094;

    public static final int delete_account = 0x7f1200a0;

    public static final int delete_account_body = 0x7f1200a1;

    public static final int delete_account_confirm_body = 0x7f1200a2;

    public static final int delete_account_confirm_primary = 0x7f1200a3;

    public static final int delete_account_confirm_secondary = 0x7f1200a4;

    public static final int delete_account_confirm_title = 0x7f1200a5;

    public static final int delete_account_primary = 0x7f1200a6;

    public static final int delete_account_subtext = 0x7f1200a7;

    public static final int delete_account_title = 0x7f1200a8;

    public static final int delivered_from = 0x7f1200a9;

    public static final int delivered_in_min = 0x7f1200aa;

    public static final int delivery_address = 0x7f1200ac;

    public static final int delivery_asap_order_placed = 0x7f1200ad;

    public static final int delivery_cancelled_at = 0x7f1200ae;

    public static final int delivery_completed = 0x7f1200af;

    public static final int delivery_dasher_update = 0x7f1200b0;

    public static final int delivery_fee = 0x7f1200b1;

    public static final int delivery_picked_up = 0x7f1200b2;

    public static final int delivery_schedule_order_placed = 0x7f1200b3;

    public static final int distance_miles_text = 0x7f1200b5;

    public static final int driver_confirmed = 0x7f1200b7;

    public static final int drop_off_modifier_placeholder = 0x7f1200b8;

    public static final int drop_off_options = 0x7f1200b9;

    public static final int earn_rewards = 0x7f1200bb;

    public static final int earn_rewards_instore_and_online = 0x7f1200bc;

    public static final int earn_rewards_online_and_marketplace = 0x7f1200bd;

    public static final int earn_rewards_storefront_only = 0x7f1200be;

    public static final int edit = 0x7f1200bf;

    public static final int edit_address_button = 0x7f1200c0;

    public static final int enable_location_services = 0x7f1200c2;

    public static final int enter_your_address = 0x7f1200c3;

    public static final int expiration = 0x7f1200c8;

    public static final int expired = 0x7f1200c9;

    public static final int explore_our_menu = 0x7f1200ca;

    public static final int feature_item_section_title = 0x7f1200d2;

    public static final int find_a_location = 0x7f1200d9;

    public static final int friday = 0x7f1200da;

    public static final int gcm_defaultSenderId = 0x7f1200db;

    public static final int google_api_key = 0x7f1200dc;

    public static final int google_app_id = 0x7f1200dd;

    public static final int google_crash_reporting_api_key = 0x7f1200de;

    public static final int google_storage_bucket = 0x7f1200df;

    public static final int hand_it_to_me = 0x7f1200e1;

    public static final int hello_message = 0x7f1200e3;

    public static final int home = 0x7f1200e5;

    public static final int id_prefix = 0x7f1200e7;

    public static final int join_rewards = 0x7f1200ef;

    public static final int last_order_in = 0x7f1200f0;

    public static final int leave_at_my_door = 0x7f1200f2;

    public static final int link_another_card = 0x7f1200f3;

    public static final int linked_cards = 0x7f1200f4;

    public static final int location = 0x7f1200f8;

    public static final int location_card_title_delivery = 0x7f1200f9;

    public static final int location_card_title_pickup = 0x7f1200fa;

    public static final int location_picker_address_title = 0x7f1200fb;

    public static final int location_picker_map_img_description = 0x7f1200fc;

    public static final int looking_to_explore_reward_items = 0x7f1200fe;

    public static final int loyalty_less_login_bottom_sheet_subtitle = 0x7f1200ff;

    public static final int loyalty_less_login_button_cta = 0x7f120100;

    public static final int loyalty_less_logout_subtitle = 0x7f120101;

    public static final int loyalty_merch_banner_title = 0x7f120102;

    public static final int lwdd_divider_display_text = 0x7f120103;

    public static final int lwdd_sign_in_with_doordash_button_text = 0x7f120105;

    public static final int lwdd_sign_in_with_doordash_desc = 0x7f120106;

    public static final int make_required_selection = 0x7f120159;

    public static final int make_required_selections = 0x7f12015a;

    public static final int manage_account = 0x7f12015b;

    public static final int manage_account_subtext = 0x7f12015c;

    public static final int monday = 0x7f120175;

    public static final int more = 0x7f120176;

    public static final int network_error = 0x7f1201bb;

    public static final int no_extra_fees = 0x7f1201c0;

    public static final int no_map_application = 0x7f1201c1;

    public static final int no_new_orders_body = 0x7f1201c2;

    public static final int no_new_orders_title = 0x7f1201c3;

    public static final int no_stores_network_error_text = 0x7f1201c4;

    public static final int no_stores_network_error_title = 0x7f1201c5;

    public static final int not_now = 0x7f1201c6;

    public static final int notifications = 0x7f1201c8;

    public static final int notifications_subtext = 0x7f1201c9;

    public static final int ocl_bottomsheet_subtitle_rewards = 0x7f1201ca;

    public static final int ocl_tc_link = 0x7f1201cb;

    public static final int open_until = 0x7f1201ce;

    public static final int opens_future_at = 0x7f1201cf;

    public static final int opens_in = 0x7f1201d0;

    public static final int opens_today_at = 0x7f1201d1;

    public static final int opens_tomorrow_at = 0x7f1201d2;

    public static final int opens_weekday_at = 0x7f1201d3;

    public static final int optional = 0x7f1201d4;

    public static final int order_before = 0x7f1201d6;

    public static final int order_cancelled = 0x7f1201d7;

    public static final int order_cart_add_more_items = 0x7f1201d8;

    public static final int order_cart_checkout_button = 0x7f1201d9;

    public static final int order_cart_item_section_title = 0x7f1201da;

    public static final int order_cart_submission_failed_subtitle = 0x7f1201db;

    public static final int order_cart_subtotal_price = 0x7f1201dc;

    public static final int order_cart_title = 0x7f1201dd;

    public static final int order_error_desc = 0x7f1201de;

    public static final int order_error_missing_delivery_address_edit_address_button = 0x7f1201df;

    public static final int order_error_missing_delivery_address_subtitle = 0x7f1201e0;

    public static final int order_error_missing_delivery_address_title = 0x7f1201e1;

    public static final int order_until = 0x7f1201e3;

    public static final int personalized_greeting_header = 0x7f1201e9;

    public static final int pick_up_asap_order_placed = 0x7f1201ea;

    public static final int pick_up_confirmed_order = 0x7f1201eb;

    public static final int pick_up_order_cancelled = 0x7f1201ec;

    public static final int pick_up_order_completed = 0x7f1201ed;

    public static final int pick_up_ready_for_pick_up = 0x7f1201ee;

    public static final int pick_up_schedule_order_placed = 0x7f1201ef;

    public static final int points_reward = 0x7f1201f1;

    public static final int preferences = 0x7f1201f2;

    public static final int privacy_policy = 0x7f1201f5;

    public static final int project_id = 0x7f1201f6;

    public static final int ready_for_consumer_pickup = 0x7f120210;

    public static final int ready_in_min = 0x7f120211;

    public static final int redeem = 0x7f120212;

    public static final int redeem_at_checkout = 0x7f120213;

    public static final int redeem_in_store = 0x7f120214;

    public static final int redeem_now = 0x7f120215;

    public static final int redeem_online = 0x7f120216;

    public static final int redeem_your_reward = 0x7f120217;

    public static final int redeem_your_reward_online = 0x7f120218;

    public static final int redeemed = 0x7f120219;

    public static final int reorder = 0x7f12021c;

    public static final int reorder_section_title = 0x7f12021e;

    public static final int required = 0x7f120220;

    public static final int reward_card_button_learn_more = 0x7f120221;

    public static final int reward_card_expires_prefix = 0x7f120222;

    public static final int reward_card_expiring_soon = 0x7f120223;

    public static final int reward_item_1 = 0x7f120225;

    public static final int reward_item_10 = 0x7f120226;

    public static final int reward_item_10_point = 0x7f120227;

    public static final int reward_item_1_point = 0x7f120228;

    public static final int reward_item_2 = 0x7f120229;

    public static final int reward_item_2_point = 0x7f12022a;

    public static final int reward_item_3 = 0x7f12022b;

    public static final int reward_item_3_point = 0x7f12022c;

    public static final int reward_item_4 = 0x7f12022d;

    public static final int reward_item_4_point = 0x7f12022e;

    public static final int reward_item_5 = 0x7f12022f;

    public static final int reward_item_5_point = 0x7f120230;

    public static final int reward_item_6 = 0x7f120231;

    public static final int reward_item_6_point = 0x7f120232;

    public static final int reward_item_7 = 0x7f120233;

    public static final int reward_item_7_point = 0x7f120234;

    public static final int reward_item_8 = 0x7f120235;

    public static final int reward_item_8_point = 0x7f120236;

    public static final int reward_item_9 = 0x7f120237;

    public static final int reward_item_9_point = 0x7f120238;

    public static final int reward_point_title = 0x7f120239;

    public static final int reward_tab_bottomsheet_sec_cta_text = 0x7f12023a;

    public static final int reward_tab_how_it_works = 0x7f12023b;

    public static final int reward_tab_your_rewards = 0x7f12023c;

    public static final int rewards = 0x7f12023d;

    public static final int rewards_balance_update_message = 0x7f12023e;

    public static final int rewards_banner_subtitle = 0x7f12023f;

    public static final int rewards_banner_title = 0x7f120240;

    public static final int rewards_bottomsheet_multiple_footer = 0x7f120243;

    public static final int rewards_bottomsheet_multiple_subtitle = 0x7f120244;

    public static final int rewards_bottomsheet_single_subtitle = 0x7f120245;

    public static final int rewards_bottomsheet_title = 0x7f120246;

    public static final int rewards_empty_banner_subtitle = 0x7f120247;

    public static final int rewards_empty_banner_title = 0x7f120248;

    public static final int rewards_info = 0x7f120249;

    public static final int rewards_program_name = 0x7f12024b;

    public static final int rewards_zero_points_banner_title = 0x7f12024c;

    public static final int saturday = 0x7f12024d;

    public static final int save_and_start_new_order = 0x7f12024f;

    public static final int save_delivery_address = 0x7f120250;

    public static final int save_for_later = 0x7f120251;

    public static final int save_options = 0x7f120252;

    public static final int scan = 0x7f120253;

    public static final int schedule_online = 0x7f120257;

    public static final int schedule_order_online = 0x7f120258;

    public static final int schedule_your_order_checkout = 0x7f120259;

    public static final int schedule_your_order_online = 0x7f12025a;

    public static final int search_for_address = 0x7f12025b;

    public static final int select = 0x7f120260;

    public static final int select_address = 0x7f120261;

    public static final int select_item = 0x7f120262;

    public static final int select_up_to = 0x7f120263;

    public static final int settings = 0x7f120265;

    public static final int share_your_location_in_settings = 0x7f120267;

    public static final int show_all = 0x7f120268;

    public static final int show_less = 0x7f120269;

    public static final int show_locations_nearby_delivery = 0x7f12026a;

    public static final int show_locations_nearby_pickup = 0x7f12026b;

    public static final int show_your_phone_to_the_staff = 0x7f12026e;

    public static final int sign_in_again = 0x7f120273;

    public static final int sign_in_button_text = 0x7f120274;

    public static final int sign_out = 0x7f120277;

    public static final int sign_out_subtext = 0x7f120278;

    public static final int sign_up_button_text = 0x7f12027a;

    public static final int singular_sdk_key = 0x7f12027b;

    public static final int singular_sdk_secret = 0x7f12027c;

    public static final int special_instructions = 0x7f12027f;

    public static final int special_instructions_chevron_content_description = 0x7f120280;

    public static final int special_instructions_placeholder = 0x7f120281;

    public static final int special_instructions_placeholder_disabled = 0x7f120282;

    public static final int spendgo_bottomsheet_subtitle_account = 0x7f120284;

    public static final int spendgo_bottomsheet_subtitle_rewards = 0x7f120285;

    public static final int start_and_switch = 0x7f120291;

    public static final int start_new_order = 0x7f120292;

    public static final int store_closed_body = 0x7f120297;

    public static final int store_closed_schedule_later_body = 0x7f120298;

    public static final int store_closed_title = 0x7f120299;

    public static final int store_is_closed_now = 0x7f12029a;

    public static final int store_is_permanently_closed = 0x7f12029b;

    public static final int store_is_temporarily_unavailable = 0x7f12029c;

    public static final int store_online_ordering_hours = 0x7f12029d;

    public static final int store_property_curbside = 0x7f1202a0;

    public static final int store_property_drive_thru = 0x7f1202a1;

    public static final int store_property_in_store_pickup = 0x7f1202a2;

    public static final int store_rewards_tc = 0x7f1202a3;

    public static final int store_service_options = 0x7f1202a4;

    public static final int store_service_options_curbside = 0x7f1202a5;

    public static final int store_service_options_delivery = 0x7f1202a6;

    public static final int store_service_options_drive_thru = 0x7f1202a7;

    public static final int store_service_options_in_store_pickup = 0x7f1202a8;

    public static final int store_status_closed_description = 0x7f1202a9;

    public static final int store_status_closed_description_today = 0x7f1202aa;

    public static final int store_status_closed_description_tomorrow = 0x7f1202ab;

    public static final int store_status_open_description = 0x7f1202ac;

    public static final int stores_count_zero = 0x7f1202ad;

    public static final int sunday = 0x7f1202ae;

    public static final int tap_phone_near_check_in_device = 0x7f1202b1;

    public static final int temporarily_closed = 0x7f1202b3;

    public static final int terms_of_service = 0x7f1202b4;

    public static final int thursday = 0x7f1202ba;

    public static final int tier_advanced_button_subtitle = 0x7f1202bb;

    public static final int tier_advanced_next_tier_info = 0x7f1202bc;

    public static final int tier_advanced_next_tier_point = 0x7f1202bd;

    public static final int tier_advanced_tier_info = 0x7f1202be;

    public static final int tier_basic_button_subtitle = 0x7f1202bf;

    public static final int tier_basic_next_tier_info = 0x7f1202c0;

    public static final int tier_basic_next_tier_point = 0x7f1202c1;

    public static final int tier_basic_tier_info = 0x7f1202c2;

    public static final int tier_button_selected_subtitle = 0x7f1202c3;

    public static final int tier_claim_free_item_title = 0x7f1202c4;

    public static final int tier_claim_your_free_item_info = 0x7f1202c5;

    public static final int tier_footer_info = 0x7f1202c6;

    public static final int tier_how_our_tiers_work_title = 0x7f1202c7;

    public static final int tier_intermediate_button_subtitle = 0x7f1202c8;

    public static final int tier_intermediate_next_tier_info = 0x7f1202c9;

    public static final int tier_intermediate_next_tier_point = 0x7f1202ca;

    public static final int tier_intermediate_tier_info = 0x7f1202cb;

    public static final int tier_premium_button_subtitle = 0x7f1202cc;

    public static final int tier_premium_next_tier_info = 0x7f1202cd;

    public static final int tier_premium_next_tier_point = 0x7f1202ce;

    public static final int tier_premium_tier_info = 0x7f1202cf;

    public static final int tier_tag_title = 0x7f1202d0;

    public static final int title_dasher_confirmed_at_store = 0x7f1202d1;

    public static final int title_order_complete_delivery = 0x7f1202d4;

    public static final int title_order_complete_pickup = 0x7f1202d5;

    public static final int title_order_placed = 0x7f1202d6;

    public static final int title_order_preparing = 0x7f1202d7;

    public static final int title_picked_up = 0x7f1202d8;

    public static final int toast_address_unavailable = 0x7f1202d9;

    public static final int toast_phone_unavailable = 0x7f1202da;

    public static final int today = 0x7f1202db;

    public static final int tuesday = 0x7f1202e0;

    public static final int turn_location_to_earn_rewards = 0x7f1202e1;

    public static final int unavailable = 0x7f1202e4;

    public static final int unknown = 0x7f1202e5;

    public static final int unlink_card_content_description = 0x7f1202e7;

    public static final int unlock_rewards = 0x7f1202ea;

    public static final int update_item = 0x7f1202eb;

    public static final int update_now = 0x7f1202ec;

    public static final int update_required = 0x7f1202ed;

    public static final int update_required_description = 0x7f1202ee;

    public static final int use_current_location = 0x7f1202ef;

    public static final int use_your_current_location = 0x7f1202f0;

    public static final int user_preferences = 0x7f1202f1;

    public static final int view_bag = 0x7f1202f2;

    public static final int view_bag_with_count = 0x7f1202f3;

    public static final int view_cart = 0x7f1202f4;

    public static final int view_order = 0x7f1202f5;

    public static final int view_store_rewards_tc = 0x7f1202f6;

    public static final int we_open_at_future = 0x7f1202f7;

    public static final int we_open_in = 0x7f1202f8;

    public static final int we_open_today_at = 0x7f1202f9;

    public static final int we_open_tomorrow_at = 0x7f1202fa;

    public static final int we_open_weekday_at = 0x7f1202fb;

    public static final int wednesday = 0x7f1202fc;

    public static final int welcome_header = 0x7f1202fd;

    public static final int were_temporarily_closed = 0x7f1202fe;

    public static final int within_fifty_miles = 0x7f1202ff;

    public static final int you_have = 0x7f120300;

    public static final int you_re_already_checked_in = 0x7f120301;

    public static final int you_re_checked_in = 0x7f120302;

    public static final int your_recommended_options = 0x7f120303;
  }

  public static final class style {
    private style() {}

    public static final int TextAppearance_Storefront_BodyLargeDefault = 0x7f1305dd;

    public static final int TextAppearance_Storefront_BodyLargeStrong = 0x7f1305de;

    public static final int TextAppearance_Storefront_BodyMediumDefault = 0x7f1305df;

    public static final int TextAppearance_Storefront_BodyMediumStrong = 0x7f1305e0;

    public static final int TextAppearance_Storefront_BodySmallDefault = 0x7f1305e1;

    public static final int TextAppearance_Storefront_BodySmallStrong = 0x7f1305e2;

    public static final int TextAppearance_Storefront_ButtonLabelLarge = 0x7f1305e3;

    public static final int TextAppearance_Storefront_ButtonLabelMedium = 0x7f1305e4;

    public static final int TextAppearance_Storefront_ButtonLabelSmall = 0x7f1305e5;

    public static final int TextAppearance_Storefront_DisplayLarge = 0x7f1305e6;

    public static final int TextAppearance_Storefront_DisplayMedium = 0x7f1305e7;

    public static final int TextAppearance_Storefront_LabelLargeDefault = 0x7f1305e8;

    public static final int TextAppearance_Storefront_LabelLargeStrong = 0x7f1305e9;

    public static final int TextAppearance_Storefront_LabelMediumDefault = 0x7f1305ea;

    public static final int TextAppearance_Storefront_LabelMediumStrong = 0x7f1305eb;

    public static final int TextAppearance_Storefront_LabelSmallDefault = 0x7f1305ec;

    public static final int TextAppearance_Storefront_LabelSmallStrong = 0x7f1305ed;

    public static final int TextAppearance_Storefront_LabelXSmallDefault = 0x7f1305ee;

    public static final int TextAppearance_Storefront_LabelXSmallStrong = 0x7f1305ef;

    public static final int TextAppearance_Storefront_LinkLarge = 0x7f1305f0;

    public static final int TextAppearance_Storefront_LinkMedium = 0x7f1305f1;

    public static final int TextAppearance_Storefront_LinkSmall = 0x7f1305f2;

    public static final int TextAppearance_Storefront_TitleLarge = 0x7f1305f3;

    public static final int TextAppearance_Storefront_TitleMedium = 0x7f1305f4;

    public static final int Theme_StorefrontApp = 0x7f130735;

    public static final int Theme_withSplash = 0x7f130736;
  }

  public static final class xml {
    private xml() {}

    public static final int backup_rules = 0x7f150000;

    public static final int data_extraction_rules = 0x7f150001;
  }
}
