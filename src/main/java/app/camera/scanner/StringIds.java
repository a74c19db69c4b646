/*
 * Holds int identifiers for text entries as public static final fields, one per name, with no
 * methods. Callers read the fields directly. Most fields are set in their declarations, which
 * makes them compile-time constants that javac copies into any class reading them. app_name and
 * the two cs_button fields get their values in the static block instead, so they are read from
 * this class at run time. Values rise with the names' alphabetical order, and no two fields share
 * a value.
 */
package app.camera.scanner;

public final class StringIds {

    /**
     * The abc_ entries fill one unbroken run from 2131755009 to 2131755035, one value per name in
     * alphabetical order.
     */
    public static final int abc_action_bar_home_description = 2131755009;

    public static final int abc_action_bar_up_description = 2131755010;

    public static final int abc_action_menu_overflow_description = 2131755011;

    public static final int abc_action_mode_done = 2131755012;

    public static final int abc_activity_chooser_view_see_all = 2131755013;

    public static final int abc_activitychooserview_choose_application = 2131755014;

    public static final int abc_capital_off = 2131755015;

    public static final int abc_capital_on = 2131755016;

    public static final int abc_menu_alt_shortcut_label = 2131755017;

    public static final int abc_menu_ctrl_shortcut_label = 2131755018;

    public static final int abc_menu_delete_shortcut_label = 2131755019;

    public static final int abc_menu_enter_shortcut_label = 2131755020;

    public static final int abc_menu_function_shortcut_label = 2131755021;

    public static final int abc_menu_meta_shortcut_label = 2131755022;

    public static final int abc_menu_shift_shortcut_label = 2131755023;

    public static final int abc_menu_space_shortcut_label = 2131755024;

    public static final int abc_menu_sym_shortcut_label = 2131755025;

    public static final int abc_prepend_shortcut_label = 2131755026;

    public static final int abc_search_hint = 2131755027;

    public static final int abc_searchview_description_clear = 2131755028;

    public static final int abc_searchview_description_query = 2131755029;

    public static final int abc_searchview_description_search = 2131755030;

    public static final int abc_searchview_description_submit = 2131755031;

    public static final int abc_searchview_description_voice = 2131755032;

    public static final int abc_shareactionprovider_share_with = 2131755033;

    public static final int abc_shareactionprovider_share_with_application = 2131755034;

    public static final int abc_toolbar_collapse_description = 2131755035;

    /**
     * Declared blank, so it is not a compile-time constant. The static block gives it 2131755154,
     * which sits between abc_toolbar_collapse_description (2131755035) and barcode_detector_error
     * (2131755188), so the ascending order still holds.
     */
    public static final int app_name;

    public static final int barcode_detector_error = 2131755188;

    public static final int camera_error = 2131755235;

    public static final int camera_title = 2131755236;

    /**
     * The common_google_play_services_ entries run consecutively from 2131755299 to 2131755313 and
     * continue without a break into common_open_on_phone and the two sign-in texts.
     */
    public static final int common_google_play_services_enable_button = 2131755299;

    public static final int common_google_play_services_enable_text = 2131755300;

    public static final int common_google_play_services_enable_title = 2131755301;

    public static final int common_google_play_services_install_button = 2131755302;

    public static final int common_google_play_services_install_text = 2131755303;

    public static final int common_google_play_services_install_title = 2131755304;

    public static final int common_google_play_services_notification_channel_name = 2131755305;

    public static final int common_google_play_services_notification_ticker = 2131755306;

    public static final int common_google_play_services_unknown_issue = 2131755307;

    public static final int common_google_play_services_unsupported_text = 2131755308;

    public static final int common_google_play_services_update_button = 2131755309;

    public static final int common_google_play_services_update_text = 2131755310;

    public static final int common_google_play_services_update_title = 2131755311;

    public static final int common_google_play_services_updating_text = 2131755312;

    public static final int common_google_play_services_wear_update_text = 2131755313;

    public static final int common_open_on_phone = 2131755314;

    public static final int common_signin_button_text = 2131755315;

    public static final int common_signin_button_text_long = 2131755316;

    /**
     * Blank like app_name; it receives 2131755366 in the static block, one below
     * cs_button_settings, so both sit between common_signin_button_text_long and
     * search_menu_title.
     */
    public static final int cs_button_close;

    public static final int cs_button_settings;

    public static final int search_menu_title = 2131756446;

    public static final int status_bar_notification_info_overflow = 2131756507;

    // Assigned at class initialization, so these are not compile-time constants
    static {
        // A blank static final must be assigned exactly once before initialization ends. Because
        // these values are not inlined, readers pick up what these lines set without being
        // recompiled. In exchange, the fields cannot serve as switch case labels or annotation
        // values.
        app_name = 2131755154;
        cs_button_close = 2131755366;
        cs_button_settings = 2131755367;
    }
}
