/*
 * Holds int identifiers for views and named options as public static final fields, with no
 * methods; callers read them directly. Values rise with the plain string order of the names, and
 * no two fields share a value. Most fields are constant expressions that javac inlines into
 * reading classes when they are compiled. Seven fields for the camera screen's buttons, frames and
 * layout are blank finals filled by the static block at the end. Those seven are fetched from this
 * class at run time, which also triggers its initialization.
 */
package app.camera.scanner;

public final class ViewIds {

    /**
     * accessibility_action_clickable_span opens the lowest block at 2131361807, and each later
     * name in sorted order gets a larger number.
     */
    public static final int accessibility_action_clickable_span = 2131361807;

    /**
     * The custom action suffixes sort as text, not as numbers. _0, _1 and _10 through _19 take
     * 2131361808 to 2131361819, then _2 gets 2131361820 rather than 2131361810. So an id cannot be
     * computed by adding the suffix to a base value.
     */
    public static final int accessibility_custom_action_0 = 2131361808;

    public static final int accessibility_custom_action_1 = 2131361809;

    public static final int accessibility_custom_action_10 = 2131361810;

    public static final int accessibility_custom_action_11 = 2131361811;

    public static final int accessibility_custom_action_12 = 2131361812;

    public static final int accessibility_custom_action_13 = 2131361813;

    public static final int accessibility_custom_action_14 = 2131361814;

    public static final int accessibility_custom_action_15 = 2131361815;

    public static final int accessibility_custom_action_16 = 2131361816;

    public static final int accessibility_custom_action_17 = 2131361817;

    public static final int accessibility_custom_action_18 = 2131361818;

    public static final int accessibility_custom_action_19 = 2131361819;

    public static final int accessibility_custom_action_2 = 2131361820;

    public static final int accessibility_custom_action_20 = 2131361821;

    public static final int accessibility_custom_action_21 = 2131361822;

    public static final int accessibility_custom_action_22 = 2131361823;

    public static final int accessibility_custom_action_23 = 2131361824;

    public static final int accessibility_custom_action_24 = 2131361825;

    public static final int accessibility_custom_action_25 = 2131361826;

    public static final int accessibility_custom_action_26 = 2131361827;

    public static final int accessibility_custom_action_27 = 2131361828;

    public static final int accessibility_custom_action_28 = 2131361829;

    public static final int accessibility_custom_action_29 = 2131361830;

    public static final int accessibility_custom_action_3 = 2131361831;

    public static final int accessibility_custom_action_30 = 2131361832;

    public static final int accessibility_custom_action_31 = 2131361833;

    public static final int accessibility_custom_action_4 = 2131361834;

    public static final int accessibility_custom_action_5 = 2131361835;

    public static final int accessibility_custom_action_6 = 2131361836;

    public static final int accessibility_custom_action_7 = 2131361837;

    public static final int accessibility_custom_action_8 = 2131361838;

    /**
     * _9 closes the run at 2131361839, giving 32 entries (suffixes 0 to 31) over 32 consecutive
     * values.
     */
    public static final int accessibility_custom_action_9 = 2131361839;

    /**
     * Gaps between neighbouring values, such as 2131361839 to 2131361849 here, hold no field, so
     * the numbers are not dense across the class.
     */
    public static final int action_bar = 2131361849;

    public static final int action_bar_activity_content = 2131361850;

    public static final int action_bar_container = 2131361851;

    public static final int action_bar_root = 2131361852;

    public static final int action_bar_spinner = 2131361853;

    public static final int action_bar_subtitle = 2131361854;

    public static final int action_bar_title = 2131361855;

    public static final int action_container = 2131361856;

    public static final int action_context_bar = 2131361857;

    public static final int action_divider = 2131361858;

    public static final int action_image = 2131361859;

    public static final int action_menu_divider = 2131361860;

    public static final int action_menu_presenter = 2131361861;

    public static final int action_mode_bar = 2131361862;

    public static final int action_mode_bar_stub = 2131361863;

    public static final int action_mode_close_button = 2131361864;

    public static final int action_text = 2131361865;

    public static final int actions = 2131361866;

    public static final int activity_chooser_view_content = 2131361867;

    public static final int add = 2131361872;

    public static final int adjust_height = 2131361873;

    public static final int adjust_width = 2131361874;

    public static final int alertTitle = 2131361876;

    public static final int async = 2131361897;

    public static final int auto = 2131361898;

    public static final int blocking = 2131361919;

    public static final int buttonPanel = 2131361959;

    /**
     * Blank final assigned 2131361960 in the static block, right after buttonPanel (2131361959).
     * Together with button_camera_take at 2131361961, it fills the two values before
     * button_dialog_preview_retake (2131361962).
     */
    public static final int button_camera_done;

    public static final int button_camera_take;

    public static final int button_dialog_preview_retake = 2131361962;

    public static final int button_dialog_preview_send = 2131361963;

    public static final int checkbox = 2131362037;

    public static final int checked = 2131362038;

    public static final int chronometer = 2131362044;

    public static final int content = 2131362088;

    public static final int contentPanel = 2131362089;

    public static final int content_camera_scanner = 2131362090;

    /**
     * Gets 2131362099 in the static block, and cs_button_camera_flash gets 2131362100. They are
     * the only fields between content_camera_scanner (2131362090) and custom (2131362103).
     */
    public static final int cs_button_barcode_reader;

    public static final int cs_button_camera_flash;

    public static final int custom = 2131362103;

    public static final int customPanel = 2131362104;

    public static final int dark = 2131362107;

    public static final int decor_content_parent = 2131362115;

    public static final int default_activity_button = 2131362116;

    public static final int dialog_button = 2131362208;

    public static final int edit_query = 2131362236;

    public static final int expand_activities_button = 2131362367;

    public static final int expanded_menu = 2131362368;

    public static final int forever = 2131362453;

    /**
     * framelayout_overlay and framelayout_preview take 2131362463 and 2131362464 from the static
     * block, between forever (2131362453) and group_divider (2131362477).
     */
    public static final int framelayout_overlay;

    public static final int framelayout_preview;

    public static final int group_divider = 2131362477;

    public static final int home = 2131362484;

    public static final int icon = 2131362490;

    public static final int icon_group = 2131362491;

    public static final int icon_only = 2131362492;

    public static final int image = 2131362498;

    public static final int imageview_dialog_buttons = 2131362515;

    public static final int imageview_dialog_preview_image = 2131362516;

    public static final int info = 2131362522;

    public static final int italic = 2131362577;

    /**
     * Its static-block value 2131362592 falls between italic (2131362577) and light (2131362611),
     * so alphabetical and numeric order still agree here.
     */
    public static final int layout_camera_take;

    public static final int light = 2131362611;

    public static final int line1 = 2131362612;

    public static final int line3 = 2131362613;

    public static final int listMode = 2131362616;

    public static final int list_item = 2131362617;

    public static final int message = 2131362774;

    public static final int multiply = 2131362821;

    public static final int none = 2131362845;

    public static final int normal = 2131362846;

    public static final int notification_background = 2131362874;

    public static final int notification_main_column = 2131362875;

    public static final int notification_main_column_container = 2131362876;

    public static final int off = 2131362899;

    public static final int on = 2131362900;

    public static final int parentPanel = 2131362952;

    public static final int progress_circular = 2131362984;

    public static final int progress_horizontal = 2131362985;

    public static final int radio = 2131363043;

    public static final int right_icon = 2131363141;

    public static final int right_side = 2131363142;

    public static final int screen = 2131363151;

    public static final int scrollIndicatorDown = 2131363153;

    public static final int scrollIndicatorUp = 2131363154;

    public static final int scrollView = 2131363155;

    public static final int search_badge = 2131363159;

    public static final int search_bar = 2131363160;

    public static final int search_button = 2131363161;

    public static final int search_close_btn = 2131363162;

    public static final int search_edit_frame = 2131363163;

    public static final int search_go_btn = 2131363164;

    public static final int search_mag_icon = 2131363165;

    public static final int search_plate = 2131363166;

    public static final int search_src_text = 2131363167;

    public static final int search_voice_btn = 2131363168;

    public static final int select_dialog_listview = 2131363170;

    public static final int shortcut = 2131363181;

    public static final int spacer = 2131363206;

    public static final int split_action_bar = 2131363210;

    public static final int src_atop = 2131363215;

    public static final int src_in = 2131363216;

    public static final int src_over = 2131363217;

    public static final int standard = 2131363218;

    public static final int submenuarrow = 2131363228;

    public static final int submit_area = 2131363229;

    public static final int tabMode = 2131363233;

    /**
     * The tag_ values skip from 2131363238 to 2131363242 and again to 2131363244; the numbers
     * passed over belong to no field in this class.
     */
    public static final int tag_accessibility_actions = 2131363235;

    public static final int tag_accessibility_clickable_spans = 2131363236;

    public static final int tag_accessibility_heading = 2131363237;

    public static final int tag_accessibility_pane_title = 2131363238;

    public static final int tag_screen_reader_focusable = 2131363242;

    public static final int tag_transition_group = 2131363244;

    public static final int tag_unhandled_key_event_manager = 2131363245;

    public static final int tag_unhandled_key_listeners = 2131363246;

    public static final int text = 2131363260;

    public static final int text2 = 2131363261;

    public static final int textSpacerNoButtons = 2131363263;

    public static final int textSpacerNoTitle = 2131363264;

    public static final int time = 2131363278;

    public static final int title = 2131363281;

    public static final int titleDividerNoCustom = 2131363282;

    public static final int title_template = 2131363283;

    public static final int topPanel = 2131363304;

    public static final int unchecked = 2131363324;

    public static final int uniform = 2131363325;

    public static final int up = 2131363328;

    public static final int wide = 2131363359;

    /**
     * wrap_content holds the largest value in this class, 2131363363.
     */
    public static final int wrap_content = 2131363363;

    // Assigned at class initialization, so these are not compile-time constants
    static {
        // Each blank final here must be assigned exactly once; a missing or repeated assignment is
        // a compile error. Reads of these seven fields go through ViewIds at run time, while the
        // other fields are folded into the reading class at compile time.
        button_camera_done = 2131361960;
        button_camera_take = 2131361961;
        cs_button_barcode_reader = 2131362099;
        cs_button_camera_flash = 2131362100;
        framelayout_overlay = 2131362463;
        framelayout_preview = 2131362464;
        // Because these seven are not constant expressions, other code cannot use them as switch
        // case labels or annotation values, unlike the fields declared with initializers above.
        layout_camera_take = 2131362592;
    }
}
