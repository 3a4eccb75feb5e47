/*
 * Collects the values that the rest of the app compares, concatenates and stores: size limits in
 * inches and feet, event names, bundle and preference keys, JSON field names, request path
 * fragments, dialog tags and action-menu tags. They sit at the top level and in nested interfaces,
 * whose fields are implicitly public static final. Nothing here keeps per-instance state, but a
 * few public static fields (BLOCK_UI, DEBUG, SEARCH_LIMIT and the two FOTOLIA_TYPE strings) are
 * not final and act as process-wide switches that any class can read or change. Three static
 * methods close the class: debugToast and debugLog do work only while DEBUG is true, and
 * writeBitmapToFile saves a bitmap as a PNG under external storage. The final String and primitive
 * constants are compile-time constants, so the compiler copies their values into each class that
 * uses them, and a changed value reaches those classes only when they are recompiled.
 */
package com.hp.wallartsolutions2.common.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

/**
 * Utility class for application.
 */
public class Constants
{
    /**
     * The string values, not the constant names, are what end up compared or stored, so renaming a
     * constant is only a source change while editing a value changes the data it matches. Here one
     * category value and the two tile-type values are defined.
     */
    public static final String TITLED_CANVAS_CATEGORY = "tiled_canvas";
    public static final String CONSTRAINED_TILE_TYPE = "constrained";
    public static final String FREE_STYLE_TILE_TYPE = "free_size";
    public static final float MINIMUM_DECAL_WIDTH = 1.0f;
    public static final float MINIMUM_DECAL_HEIGHT = 1.0f;
    /**
     * A floor of 1 inch on each side keeps any dimension checked against these bounds above zero.
     */
    public static final int PROJECT_MINIMUM_TOTAL_WIDTH = 1;//In inches
    public static final int PROJECT_MINIMUM_TOTAL_HEIGHT = 1;//In inches
    /**
     * The two area caps state one limit in two units: 999 square feet times 144 square inches per
     * square foot gives the 143856 on the next line. They must be changed together to stay
     * consistent, and the same pair recurs below for posters, wallpaper and walls.
     */
    public static final int PROJECT_MAXIMUM_SQUARE_FOOTAGE = 999;//In feet
    public static final int PROJECT_MAXIMUM_SQUARE_INCHES = 143856;//In inches
    /**
     * Roll length is kept as a matched pair: 98 feet times 12 gives the 1176 inches two lines
     * down. The 50-inch roll width has no feet counterpart.
     */
    public static final int PROJECT_MAXIMUM_ROLL_LENGTH_IN_FEET = 98;//In
    // feet
    public static final int PROJECT_MAXIMUM_ROLL_LENGTH_IN_INCHES = 1176;// In
    // inches
    public static final int PROJECT_MAXIMUM_ROLL_WIDTH_IN_INCHES = 50;// In
    // inches
    public static final int CUTOUT_MINIMUM_TOTAL_WIDTH = 12;// In inches
    /**
     * Cutouts need at least 12 by 12 inches, one foot per side, a much higher floor than the
     * 1-inch project minimum above.
     */
    public static final int CUTOUT_MINIMUM_TOTAL_HEIGHT = 12;// In inches
    /**
     * 36 inches is three feet. VIEW_DISTANCE_MIN_VALUE further down is a separate lower bound of
     * 12.
     */
    public static final float DEFAULT_TARGET_VIEWING_DISTANCE = 36.0f;// In
    // inches
    public static final float MAXIMUM_TILE_SIZE_INCHES = 100f;//In inches

    /**
     * Poster limits combine a 5-inch floor per side with the same 999 sq ft / 143856 sq in area
     * pair used for projects. The 36 by 24 inch default matches DEFAULT_POSTER_PROJECT_WIDTH and
     * DEFAULT_POSTER_PROJECT_HEIGHT defined further down.
     */
    public static final int POSTER_MINIMUM_TOTAL_WIDTH = 5;// In inches
    public static final int POSTER_MINIMUM_TOTAL_HEIGHT = 5;// In inches
    public static final int POSTER_MAXIMUM_SQUARE_FOOTAGE = 999;//In feet
    public static final int POSTER_MAXIMUM_SQUARE_INCHES = 143856;//In inches
    public static final int POSTER_MAXIMUM_WIDTH_FEET = 10;//In feet
    public static final int POSTER_MAXIMUM_WIDTH_INCHES = 125;//In inches
    public static final int POSTER_DEFAULT_HEIGHT = 24;// In inches
    public static final int POSTER_DEFAULT_WIDTH = 36;// In inches
    /**
     * 72 inches is six feet.
     */
    public static final int POSTER_DEFAULT_DISTANCE_FROM_FLOOR = 72;// In
    // inches

    public static final int MINIMUM_DEFAULT_TILE_SIZE = 5;
    public static final float MINIMUM_TILE_DIMENSION = 10.0f;

    public static final int POSTER_DEFAULT_MAXIMUM_WIDTH = 125;
    public static final int POSTER_DEFAULT_MAXIMUM_DIMENSION = 50;
    public static final int POSTER_DEFAULT_SHORTEST_SIDE = 36;

    public static final int PLACING_MINIMUM_SIZE_SQUARE_INCHES = 2;
    /**
     * Metric twin of the 2 square inch minimum: 2 × 6.4516 square centimetres per square inch =
     * 12.9032, rounded here to 12.9.
     */
    public static final float PLACING_MINIMUM_SIZE_SQUARE_CENTIMETER =
            12.9f;
    /**
     * Alpha uses the 0–255 scale of Android colors and Paint, where 255 (DEFAULT_ALPHA_VALUE) is
     * fully opaque. 178 / 255 ≈ 0.70, so anything drawn with it lets roughly 30 percent of what
     * lies behind show through.
     */
    public static final int ALPHA_VALUE_FOR_WALL_TRANSAPRENCY = 178;
    public static final int DEFAULT_ALPHA_VALUE = 255;

    /**
     * Integer tags for the buttons of the placing action menu; a handler that reads the tag back
     * from a clicked view can branch on these values. The numbers are not contiguous (1 to 8, then
     * 25, plus a further group near the middle of the class), so compare against the constants
     * rather than using them as array indexes.
     */
    public static final int PLACING_ACTION_MENU_VIEW_FLIP_BUTTON_TAG = 1;
    public static final int PLACING_ACTION_MENU_VIEW_DELETE_BUTTON_TAG = 2;
    public static final int PLACING_ACTION_MENU_VIEW_ROTATE_BUTTON_TAG = 3;
    public static final int PLACING_ACTION_MENU_VIEW_LOCK_BUTTON_TAG = 4;
    public static final int PLACING_ACTION_MENU_VIEW_SEND_TO_BACK_BUTTON_TAG =
            5;
    public static final int PLACING_ACTION_MENU_VIEW_EDIT_BUTTON_TAG = 6;
    public static final int PLACING_ACTION_MENU_VIEW_SIZE_BUTTON_TAG = 7;
    public static final int PLACING_ACTION_MENU_VIEW_BRING_TO_FRONT_BUTTON_TAG
            = 8;
    public static final int PLACING_ACTION_MENU_VIEW_SCALE_TO_FILL_TAG = 25;
    /**
     * Event names. Sender and receiver must use the identical constant, and wherever these names
     * are matched by string value, two names given the same text cannot be told apart.
     */
    public static final String NOTIFICATION_PROJECT_VALUES_CHANGED =
            "project_values_changed";
    public static final String NOTIFICATION_ON_PROJECT_SAVE = "save_designer";
    public static final String NOTIFICATION_DELETE_SELECTED_VIEW =
            "delete_selected_view";
    public static final String NOTIFICATION_INVALIDATE_DESIGNER_PROJECT =
            "invalidate_view";
    public static final String NOTIFICATION_DRAWER_SHOW = "show_drawer";
    public static final String NOTIFICATION_DRAWER_HIDE = "hide_drawer";
    public static final String NOTIFICATION_INVALIDATE_CANVAS_GRID =
            "invalidate_canvas_grid";

    public static final String NOTIFICATION_SET_WALL_IMAGE_FOR_PROJECTIONS =
            "set_wall_image";
    public static final String NOTIFICATION_SHOW_PROJECTIONS =
            "notif_enable_projections";
    /**
     * SHOW_PROJECTIONS differs from NOTIFICATION_SHOW_PROJECTIONS two lines up in both name and
     * value, so the two are not interchangeable.
     */
    public static final String SHOW_PROJECTIONS = "enable_projection";
    public static final String NOTIFICATION_CREATE_PROJECTION_MASK =
            "create_projection_mask";
    public static final String NOTIFICATION_CREATE_PROJECTION_MASK_FOR_EMPTY_WALL =
            "create_projection_mask_for_empty_wall";
    public static final String NOTIFICATION_CLEAR_PROJECTION_MASK =
            "clear_projection_mask";
    public static final String NOTIFICATION_CREATE_ROOM_SIZE_WALL_POSTER =
            "wall_poster_ready";
    /**
     * Zoom bounds as multiples of the unscaled size. A factor kept between MIN_ZOOM and MAX_ZOOM
     * spans 1x to 5x.
     */
    public static final float MAX_ZOOM = 5f;
    public static final float MIN_ZOOM = 1.0f;
    public static final String PROJECT_LIST = "project_list";
    public static final float PROJECTION_TOUCH_TOLERANCE = 10f;
    public static final String ENABLE_DISABLE_MAGNIFIER =
            "enable_disable_magnifier";

    public static final String TEXT_EDIT = "text_edit";

    /**
     * Request codes for runtime permission requests. Android returns the same int in the
     * permission result callback, where it identifies which of the four requests the answer
     * belongs to: location, camera, storage, or camera plus storage together.
     */
    public static final int LOCATION_PERMISSION_CODE = 100;
    public static final int CAMERA_PERMISSON_CODE = 101;
    public static final int STORAGE_PERMISSION_CODE = 102;
    public static final int CAMERA_STORAGE_PERMISSION_CODE = 103;


    /**
     * Both floats are 0.0f. They give a name to a zero used as an offset or a dimension.
     */
    public static final float ZERO_OFFSET = 0.0f;
    public static final float TEMP_DIMEN = 0.0f;

    public static final String EXAMPLE_DESIGN_IMAGE_PATH =
            "ExampleDesign/DefaultProjectPreview.png";
    /**
     * Default project sizes in inches. Canvas and poster are both 36 wide by 24 high. Wallpaper is
     * 144 by 96, that is 12 by 8 feet: 13824 square inches, or 96 square feet.
     */
    public static final float DEFAULT_CANVAS_PROJECT_HEIGHT = 24.0f;// In inches
    public static final float DEFAULT_CANVAS_PROJECT_WIDTH = 36.0f;// In inches
    public static final float DEFAULT_POSTER_PROJECT_HEIGHT = 24.0f;// In inches
    public static final float DEFAULT_POSTER_PROJECT_WIDTH = 36.0f;// In inches
    public static final float DEFAULT_WALLPAPER_PROJECT_HEIGHT = 96.0f;// In
    // inches
    public static final float DEFAULT_WALLPAPER_PROJECT_WIDTH = 144.0f;// In
    // inches

    public static final String CANVAS = "canvas";
    public static final String POSTER = "poster";
    public static final String WALL_COVERING = "wallpaper";
    public static final String DECAL = "cutout";
    public static final String DROP_BOX = "Dropbox";
    public static final String FOTOLIA = "Fotolia";
    public static final String INSTAGRAM = "instagram";
    public static final String WINDOW = "Window";
    /**
     * Object names with mixed-case values. A case-sensitive comparison such as String.equals needs
     * the exact spelling, for example "Workchair" with a lower-case c and "Chestsmall" as one
     * word.
     */
    public static final String LIGHT_SWITCH = "LightSwitch";
    public static final String POWER_OUTLET = "PowerOutlet";
    public static final String SOFA = "Sofa";
    public static final String LAMP = "Lamp";
    public static final String CHAIR = "Chair";
    public static final String WORK_CHAIR = "Workchair";
    public static final String TABLE = "Table";
    public static final String SIDE_TABLE = "Sidetable";
    public static final String TABLE_CHAIRS = "Tablechairs";
    public static final String ARM_CHAIR = "Armchair";
    public static final String CHEST = "Chest";
    public static final String CHEST_SMALL = "Chestsmall";
    public static final String BED = "Bed";
    public static final String DOOR = "Door";
    /**
     * The same language in two spellings. The first matches the underscore form that
     * java.util.Locale.toString() gives for language plus country, the second is the script-subtag
     * form used on the server side, so translating between them needs both.
     */
    public static final String SIMPLIFIED_CHINESE_ANDROID = "zh_CN";
    public static final String SIMPLIFIED_CHINESE_SERVER = "zh-Hans";
    public static final String INFO = "info";

    /**
     * Shape names for arches, exclusion zones and obstructions. These are also matched
     * case-sensitively, so "GenericExclusionZone" must keep its exact capitals.
     */
    public static final String RIGHT_ARCH = "RightArch";
    public static final String LEFT_ARCH = "LeftArch";
    public static final String GENRIC_EXCLUSION_ZONE = "GenericExclusionZone";
    public static final String CIRCLE_OBSTRUCTION = "CircleObstruction";
    public static final String LEFT_TRIANGLE_OBSTRUCTION =
            "LeftTriangleObstruction";
    public static final String TRIANGLE_OBSTRUCTION = "TriangleObstruction";
    public static final String RIGHT_TRIANGLE_OBSTRUCTION =
            "RightTriangleObstruction";
    public static final String WINDOW_ARCH = "WindowArch";
    public static final String ALL = "all";

    public static final String FURNITURE = "furniture";
    public static final String FIXTURE = "fixture";

    /**
     * The category strings equal CANVAS, POSTER, WALL_COVERING and DECAL above and the members of
     * DesignCategoryKeys, so any of them compare equal with equals(). Note that the cutout
     * category holds "cutout", the same text as DECAL, and the wallpaper category holds
     * "wallpaper", the same as WALL_COVERING.
     */
    public static final String CATEGORY_WALLPAPER = "wallpaper";
    public static final String CATEGORY_POSTER = "poster";
    public static final String CATEGORY_CANVAS = "canvas";
    public static final String CATEGORY_CUTOUT = "cutout";
    /**
     * Project and order status strings. EDITING is reused below as PROJECT_STATE_EDITING, and
     * SOFT_DELETED and EXPIRED have equal-text twins among the PROJECT_STATE constants, so a
     * stored status matches whichever of the pair a caller uses.
     */
    public static final String EDITING = "editing";
    public static final String CANCELLED = "cancelled";
    public static final String PENDING_APPROVAL = "pending_approval";
    public static final String ERRORED_AT_MU = "errored_at_mu";
    public static final String TIMED_OUT_AT_MU = "timed_out_at_mu";
    public static final String SENT_TO_MU = "sent_to_mu";
    public static final String METRIC = "Metric";

    /**
     * Each fragment begins with "&", so it must follow a parameter already placed after a "?". For
     * example GALLERY_ITEMS_QUERY + "page=2" + SORT_BY + SortKeys.RECENT builds
     * "/gallery_items?page=2&sort_by=Recent". GALLERY_ITEM_IDS uses the bracketed key form, so
     * repeating it once per id builds an array parameter.
     */
    public static final String FILTER_BY = "&filter_by=";
    public static final String SEARCH_BY = "&q=";
    public static final String SORT_BY = "&sort_by=";
    public static final String CATEGORY_BY = "&category=";
    public static final String PAGE = "&page=";
    public static final String GALLERY_ITEM_IDS = "&gallery_item_ids[]=";

    /**
     * REQUEST has no leading "&", so it fits as the first parameter directly after a "?".
     */
    public static final String REQUEST = "request=";

    /**
     * FOTOLIA_IMAGE_SOURCE is lower-case while FOTOLIA above is capitalized, so the two do not
     * compare equal. The theme values start with an underscore so they can be appended to a base
     * name.
     */
    public static final String FOTOLIA_IMAGE_SOURCE = "fotolia";
    public static final String FOTOLIA_THEME = "_fotolia";
    public static final String INSTAGRAM_THEME = "_instagram";

    public static final String PATTERN_DESIGN_THEME = "_pattern_design";
    public static final String PATTERN_DESIGN_IMAGE_SOURCE = "pattern_design";

    public static final String DROPBOX_THEME = "_dropbox";
    public static final String IMPORT_FROM_DROPBOX = "/import_from_dropbox";

    /**
     * PROJECTS has slashes on both ends so an id can sit between it and a closing piece. For
     * example PROJECTS + id + CONTENT gives "/projects/<id>/content". Pieces with only a leading
     * slash, such as CONTENT, PRODUCT_SETTINGS and MARK_FAVORITE, end a path.
     */
    public static final String PROJECTS = "/projects/";

    /**
     * Keys that carry the id and the type of the designer drawer item that was clicked; a sender
     * and its receiver must use the same pair.
     */
    public static final String DESIGNER_DRAWER_CLICKED_ITEM_ID_KEY =	"designer_drawer_clicked_item_id";
    public static final String DESIGNER_DRAWER_CLICKED_ITEM_ID_TYPE="designer_drawer_clicked_item_type";
    public static final String DESIGN_PREVIEWS = "/design_previews/";
    public static final String GALLERY_ITEMS_QUERY = "/gallery_items?";
    public static final String GALLERY_ITEMS_PAGE = "/gallery_items?page=";
    /**
     * Unlike its neighbours, WALL_LAYOUTS has no leading slash and ends in "?", so the caller
     * supplies the separator in front and the parameters after it.
     */
    public static final String WALL_LAYOUTS = "wall_layouts?";
    public static final String WALL_LAYOUT = "walllayout";
    public static final String IS_FIXED_TO_GROUND = "fixedToGround";
    public static final String PROCESSING = "processing";
    public static final String READY_TO_PRINT = "ready_to_print";
    public static final String CONTENT = "/content";
    public static final String PRODUCT_SETTINGS = "/product_settings";
    public static final String MARK_FAVORITE = "/mark_favourite";
    public static final String MARK_UNFAVORITE = "/mark_unfavourite";
    public static final String NOTIFICATION_SET_PROJECT_DIMENSION =
            "set_project_dimension";
    /**
     * NEW_PROJECT_SET is the one upper-case value among these names, and it must be matched with
     * exactly that case.
     */
    public static final String NEW_PROJECT_SET = "NEW_PROJECT_SET";
    public static final String NOTIFICATION_LOCKED_STATE_CHANGE =
            "locked_state_changed";
    public static final String NOTIFICATION_WALLPAPER_SET = "wallpaper_set";
    public static final String NOTIFICATION_WALLPAPER_UNSET =
            "wallpaper_unset";
    public static final String NOTIFICATION_MAGNIFIER_STATE_CHANGED =
            "magnifier_state_changed";
    public static final String ZOOM_IN = "pop_animation";
    public static final String ZOOM_OUT = "start_moving_animation";
    public static final String START_MOVING_TO_Y_AXIS = "set_alpha";
    public static final String NOTIFICATION_SHOW_CHECK_QUALITY =
            "show_check_quality_option";
    public static final String NOTIFICATION_HIDE_CHECK_QUALITY =
            "hide_check_quality_option";
    public static final String NOTIFICATION_ENABLE_RESET_BUTTON =
            "enable_reset_button";

    /**
     * Keys for passing a text item's id, bundle and image size and path. The four TEXT_PATH_TYPE
     * values select the shape the text follows: a straight line, a circle arc, a concave arc or a
     * convex arc.
     */
    public static final String TEXT_ID_KEY = "text_id_key";
    public static final String TEXT_BUNDLE_KEY = "text_bundle_key";
    public static final String TEXT_IMAGE_HEIGHT_KEY = "text_image_height_key";
    public static final String TEXT_IMAGE_WIDTH_KEY = "text_image_width_key";
    public static final String TEXT_IMAGE_PATH_KEY = "text_image_path_key";
    public static final String TEXT_PATH_TYPE_LINE = "line";
    public static final String TEXT_PATH_TYPE_ARC_CIRCLE = "arc_circle";
    public static final String TEXT_PATH_TYPE_ARC_CONCAVE = "arc_concave";
    public static final String TEXT_PATH_TYPE_ARC_CONVEX = "arc_convex";
    /**
     * Short keys pair each new size ("w", "h") with the previous one ("oldw", "oldh"), so a
     * receiver holding both can derive a ratio. For example, a width going from 100 to 150 gives a
     * ratio of 1.5.
     */
    public static final String KEY_OLD_WIDTH = "oldw";
    public static final String KEY_NEW_WIDTH = "w";
    public static final String KEY_OLD_HEIGHT = "oldh";
    public static final String KEY_NEW_HEIGHT = "h";
    public static final String NOTIFICATION_PROJECT_SELECTED =
            "wall_image_selected";
    public static final String NOTIFICATION_WALL_CREATED = "wall_created";
    public static final String NOTIFICATION_ROOM_RESET = "room_reset";
    public static final String NOTIFICATION_DEFINE_YOUR_ROOM_CLICKED =
            "define_your_room_click";
    public static final String NOTIFICATION_WALL_EDIT_DONE = "wall_edit_done";
    public static final String NOTIFICATION_SHOW_HIDE_BOTTOM_DRAWER =
            "show_hide_bottom_drawer";
    /**
     * A bare URI scheme name, without "://", for building or matching links of the form scheme +
     * "://...". INSTAGRAM_IMPORT_IMAGES further down is a complete link with its own scheme.
     */
    public static final String HP_WALLART_SCHEME = "hpwallart";
    public static final String KEY_IS_WALL_EXISTS = "is_wall_created";
    public static final String DEFAULT_PROJECT = "default_project";
    public static final String KEY_RADIO_BTN_ID = "radio_btn_id";
    public static final String KEY_CURRENT_ROOM_DETAIL = "room_detail";
    public static final String NOTIFICATION_CHANGE_MATERIAL =
            "change_material";
    public static final String NOTIFICATION_UPDATE_OBJECT_PIXELATION =
            "notification_update_object_pixelation";
    public static final String NOTIFICATION_SAVE_ROOM = "save_room_event";
    public static final String DEFAULT_THEME_NAME = "Startup Scene";
    public static final String SAVED_ROOM = "saved_room";
    public static final String WALL_COLOR = "wall_color";
    public static final String NOTIFICATION_WALL_COLOR_CHANGED =
            "wall_color_changed";
    public static final String NOTIFICATION_ENABLE_CANVAS_POSTER_RESIZE =
            "enable_canvas_poster_resize";
    public static final String NOTIFICATION_DISABLE_CANVAS_POSTER_RESIZE =
            "disable_canvas_poster_resize";
    public static final String NOTIFICATION_INVALIDATE_ROOM_VIEW =
            "invalidate_room";
    public static final String NOTIFICATION_ROOM_SAVE_COMPLETE =
            "room_save_complete";
    public static final String NOTIFICATION_RESET_ROOMVIEW = "reset_roomview";
    public static final String NOTIFICATION_RADIO_BTN_CLICK =
            "radio_btn_click";
    public static final String NOTIFICATION_DESIGN_CLICKED = "design_click";
    public static final String NOTIFICATION_LAYOUT_CLICKED = "layout_click";
    public static final String NOTIFICATION_NEXT_DESIGN_CLICKED =
            "next_design_click";
    public static final String NOTIFICATION_NEXT_LAYOUT_CLICKED =
            "next_layout_click";
    public static final String NOTIFICATION_PROJECT_CATEGORY_CHANGED =
            "project_category_changed";
    public static final String NOTIFICATION_REFRESH_DASHBOARD =
            "refresh_dashboard";
    public static final String NOTIFICATION_REFRESH_DASHBOARD_ON_PUSHNOTIFICATION =
            "refresh_dashboard_notification";
    public static final String TAG_PARTNER_NAME = "partner_name";
    /**
     * Result codes. The search codes are 1001 and 1002. NETWORK_ERROR is negative, outside the
     * 100–599 range of HTTP status codes, so it cannot be mistaken for a server status.
     */
    public static final int SEARCH_SUCCESS = 1001;
    public static final int SEARCH_FAILURE = 1002;
    public static final float WALL_POSTER_ZOOM_IN_TOLERANCE = 6.0f;
    public static final float WALL_POSTER_ZOOM_OUT_TOLERANCE = 2.0f;
    public static final int NETWORK_ERROR = -100;
    public static final int CURRENT_EXAMPLE_WALL_VERSION = 3;
    public static final String INVALID_DUMMY_URL = "";
    public static final String APP_KEY_DROP_BOX = "YOUR_DROPBOX_APP_KEY";
    public static final int DBX_CHOOSER_REQUEST = 0;
    public static final String NOTIFICATION_GALLERY_RESET_CARD =
            "notification_gallery_reset_card";
    /**
     * A fragment tag must be the very same string when the fragment is added and when it is looked
     * up, so the value "tag_alert_dilaog_fragment" has to stay exactly as written.
     */
    public static final String TAG_ALERT_DILAOG_FRAGMENT = "tag_alert_dilaog_fragment";

    public static final String DIR_PREVIEW_SAMPLE_IMAGES = "Preview_sample_images";

    /**
     * Extension appended to preview file names kept under the DIR_PREVIEW_SAMPLE_IMAGES folder
     * name of the line above.
     */
    public static final String PREVIEW_FILE_EXT = ".png";
    public static final String NOTIFICATION_RECOLORED_IMAGE_DOWNLOADED =
            "notification_recolored_image_downloaded";
    public static final String LOGO_URL = "logo_url";
    /**
     * These two are complete absolute addresses, unlike the relative paths elsewhere that are
     * joined to WALL_ART_DOMAIN. SUPPORTED_APPLICATIONS ends with "token=", so a token is appended
     * directly, while STORE_INFO ends with "/" so the next path segment can follow it.
     */
    public static final String DETAIL_AND_LOCATION_URL =
            "https://app.muralhub.example/api/update_user_location";
    public static final String SUPPORTED_APPLICATIONS =
            "https://app.muralhub.example/api/" +
                    "supported_products_via_token?token=";
    public static final String STORE_INFO = "/api/store_info_via_token/";
    public static final String INSTAGRAM_URL =
            "/instagram/connect";
    public static final String NOTIFICATION_ON_SUCCESS_RESPONSE =
            "mail_success";
    public static final String DIEGO_PARTER_URL = "defaultstore";
    /**
     * Fields of one demo store record (id, display name, internal name, company, contact
     * addresses, token). DEMO_DEFAULT_INTERNAL_NAME holds the same text as DIEGO_PARTER_URL two
     * lines up.
     */
    public static final int DEMO_DEFAULT_ID = 144;
    public static final String DEMO_DEFAULT_NAME = "Default Store";
    public static final String DEMO_DEFAULT_INTERNAL_NAME = "defaultstore";
    public static final String DEMO_DEFAULT_COMPANY_NAME = "Demo Print Service Provider";
    public static final String DEMO_DEFAULT_EMAIL_ID = "support@muralhub.example";
    public static final String DEMO_DEFAULT_PARTNER_EMAIL = "demo.partner@muralhub.example";
    public static final String DEMO_DEFAULT_TOKEN = "DEMO_STORE_TOKEN";
    public static final String REMOVE_FROM_GALLERY = "/remove_from_gallery";
    public static final String SHARE_TO_GALLERY = "/share_to_gallery";
    public static final String KEY_LOCKED_STATE = "locked_state";
    /**
     * Type names for user photo scenes and elements, matched by exact case-sensitive value.
     * USER_PHOTOS is instead a path piece with a leading slash.
     */
    public static final String USER_PHOTO_SCENE_ELEMENT = "UserPhotoSceneElement";
    public static final String USER_PHOTO_SCENE = "UserPhotoScene";
    public static final String USER_PHOTO_ELEMENTS = "UserPhotoElement";
    public static final String USER_PHOTOS = "/user_photos";

    /**
     * Relative paths for print and share actions. Each starts with "/" so it can be appended to a
     * base that has no trailing slash.
     */
    public static final String ORDER_PRINT_PLATFORM =
            "/share_sample_printable_bits";
    public static final String ORDER_PLATFORM =
            "/platform_share_preview_with_loupe";
    public static final String PLATFORM_PRINT = "/platform_print";
    public static final String PLATFORM_SHARE = "/platform_share";
    public static final String NOTIFICATION_ON_DIRTY_CHECK_UPDATE =
            "dirty_check_update";
    public static final String NOTIFICATION_ROOMVIEW_SIZE_CHANGED =
            "roomview_size_changed";
    public static final String NOTIFICATION_FOREGROUND_MASK_CREATED = "mask_created";
    public static final String PROJECT_NAME = "project_name";
    public static final String PROJECT_TOKENS = "project_tokens";
    public static final String TAGS = "project_tags";

    /**
     * Ends with "id=", so appending a package name yields the store details link for that app.
     */
    public static final String PLAY_STORE_URL = "market://details?id=";
    public static final String PLAY_VIDEO = "play_video";

    public static final String KEY_SHARE_FILE_PATH="share_file_path";

    public static final String SETTING_KEY = "setting_key";
    public static final String SAVE_RESULT_KEY = "save_result";

    public static final String KEY_SHOW_BOTTOM_DRAWER = "show_drawer";

    public static final String PROJECT_TYPE = "project_type";

    public static final String ADD_FAV_DIALOG_FRAGMENT = "add_favorite_dialog";
    public static final String ADD_FAV_DIALOG_TAG = "Add_favorite_dialog";

    public static final String    SWITCH_PSP_DIALOG_TAG        = "swictch_psp_dialog";


    public static final String TAG_IMAGE_UPLOAD_DIALOG = "dialog_image_upload";
    public static final String TAG_RECOLOR_DIALOG = "dialog_recolor";
    public static final String TAG_SCALE_WARNING_DIALOG = "scale_warning_dialog";


    /**
     * More action-menu tags, compared as plain ints in the same way as the group near the top of
     * the class.
     */
    public static final int PLACING_ACTION_MENU_VIEW_TILE_BUTTON_TAG = 15;
    public static final int PLACING_ACTION_MENU_VIEW_RECOLOR_BUTTON_TAG = 20;
    public static final int PLACING_ACTION_MENU_VIEW_SCENE_SCALE_BUTTON_TAG
            = 10;
    public static final int PLACING_ACTION_MENU_VIEW_SCENE_CLEAR_ALL_TAG = 13;
    public static final int PLACING_ACTION_MENU_VIEW_DUPLICATE_BUTTON_TAG = 14;
    public static final int PLACING_ACTION_MENU_VIEW_WALL_SIZE_BUTTON_TAG = 15;

    /**
     * Two touch tolerances: PROJECTION_TOUCH_TOLERANCE further up is 10, twice this general value
     * of 5.
     */
    public static final float TOUCH_TOLERANCE = 5.0f;
    /**
     * Placing type values mix styles: capitalized words, underscored mixed case and the snake_case
     * "drop_box_import". Each must be matched exactly as written.
     */
    public static final String PLACING_TYPE_THEME = "Theme";
    public static final String PLACING_TYPE_SCENE = "Scene";
    public static final String PLACING_TYPE_ELEMENT = "Element";
    public static final String PLACING_TYPE_TEXT = "Text";
    public static final String PLACING_TYPE_WATERMARK_ELEMENT =
            "WatermarkElement";
    public static final String PLACING_TYPE_USER_PHOTO = "UserPhoto";
    public static final String PLACING_TYPE_FOTOLIA_SEARCH_ELEMENT =
            "Fotolia_Search_Element";
    public static final String PLACING_TYPE_FOTOLIA_SEARCH_SCENE =
            "Fotolia_Search_Scene";
    public static final String PLACING_TYPE_FOTOLIA_PURCHASED_CONTENT =
            "Fotolia_Purchased_Content";
    public static final String PLACING_TYPE_PATTERN = "Pattern";
    public static final String PLACING_TYPE_DROP_BOX_IMPORT =
            "drop_box_import";
    public static final String PLACING_TYPE_SUBPATTERN = "SubPattern";
    public static final String PLACING_TYPE_PROJECT = "ProjectPlacing";
    /**
     * Container types distinguish a project from a wall. Their values are capitalized words, like
     * the placing types above.
     */
    public static final String CONTAINER_TYPE_PROJECT = "Project";
    public static final String CONTAINER_TYPE_WALL = "Wall";
    public static final String IMAGE_UPLOAD_THEME = "img_up_load";
    public static final String ABOUT_LEGAL_DIALOG_FRAGMENT =
            "about_legal_dialog";
    public static final String USER_PROFILE_DIALOG_FRAGMENT =
            "user_profile_dialog";
    public static final String DIALOG_FRAGMENT_TAG = "dialog_fragment_tag";
    public static final String DONT_SHOW_AGAIN = "dont_show_again";
    public static final String TAG_PASSWORD_DIALOG = "password_dialog";
    public static final String TAG_TITLE = "title";
    public static final String TAG_TYPE = "type";
    public static final String TAG_CACHE_TIMESTAMP = "cache_timestamp";
    public static final String TAG_DROP_BOX_IMPORT_DIALOG =
            "drop_box_import_dialog";
    public static final String COLOR_LIST = "color_list";
    /**
     * Walls and wallpaper share a floor of 24 inches wide by 50 high and the 999 sq ft / 143856 sq
     * in area pair used for the other product types.
     */
    public static final int WALL_MINIMUM_TOTAL_WIDTH = 24;// In inches
    public static final int WALL_MINIMUM_TOTAL_HEIGHT = 50;// In inches
    public static final int WALLPAPER_MAXIMUM_SQUARE_FOOTAGE = 999;
    public static final int WALLPAPER_MAXIMUM_SQUARE_INCHES = 143856;
    public static final int WALLPAPER_MINIMUM_TOTAL_WIDTH = 24;// In inches
    public static final int WALLPAPER_MINIMUM_TOTAL_HEIGHT = 50;// In inches


    /*
Designer Drawer Mode
 */
    public static final String DRAWER_MODE_KEY = "drawer_mode";
    /**
     * Keys and event names for the designer drawer's mode, its foreground selection mode and its
     * 2D/3D mode, plus its first-time setup and item clicks.
     */
    public static final String FOREGROUND_MODE_KEY = "foreground_mode";
    public static final String NOTIFICATION_DRAWER_MODE_CHANGED =
            "drawer_mode_changed";
    public static final String NOTIFICATION_FOREGROUND_SELECTION_MODE_CHANGED = "foreground_selection_mode_changed";
    public static final String NOTIFICATION_SETUP_DRAWER_FIRSTTIME =
            "firstTimeSetupDrawer";
    public static final String NOTIFICATION_DESIGNER_DRAWER_ITEM_CLICKED =
            "designer_drawer_item_clicked";
    public static final String NOTIFICATION_DESIGNER_DRAWER_MODE_CHANGED =
            "designer_drawer_mode_changed";
    public static final String NOTIFICATION_DESIGNER_2D3D_MODE_CHANGED =
            "project_2d3d_mode_changed";
    public static final String NOTIFICATION_SHOW_HIDE_DRAWER_OPENING_BTN =
            "show_hide_drawer_opening_btn";


    public static final String TAG_E_COMMERCE_SERVICES_URL =
            "e_commerce_services_url";
    public static final String TAG_HOME_URL = "home_url";

    public static final String TAG_SAMPLE_TYPE = "sample_type";
    /**
     * Ends with "media_id=", so the media id is appended directly.
     */
    public static final String FOTOLIA_MEDIA_ID = "/fotolia_media_cost?media_id=";

    /**
     * Field names for store settings. The value, not the constant's name, must match the field:
     * TAG_PRINTABLE_IMAE_WIDTH holds "printable_image_width" and TAG_RECIEPIENTS holds
     * "recipients". TAG_UPSCALE_FACTOR is camelCase and TAG_ENVIRONMENTAL_VARIABLES is a path
     * piece, unlike the snake_case keys around them.
     */
    public static final String TAG_ACCOUNT = "account";
    public static final String TAG_ADDITIONAL_INSTRUCTIONS = "print_additional_instructions";
    public static final String TAG_ADDRESS = "address";
    public static final String TAG_CITY = "city";
    public static final String TAG_CUSTOMER_SUPPORT_DESCRIPTION = "customer_support_description";
    public static final String TAG_CUTOUT_SUPPORT = "cutout_support";
    public static final String TAG_DEFAULT_HEIGHT = "default_height";
    public static final String TAG_DEFAULT_LANGUAGE = "default_language";
    public static final String TAG_ENVIRONMENTAL_VARIABLES = "/environmental_variables";
    public static final String TAG_E_COMMERCE_SITE_DELETED = "e_commerce_site_deleted";
    public static final String TAG_E_COMMERCE_SITE_INTERNAL_NAME = "e_commerce_site_internal_name";
    public static final String TAG_GENERIC_SAMPLE_URL = "generic_sample_url";
    public static final String TAG_HAS_CUTLINE = "has_cutline";
    public static final String TAG_HEIGHT_PIXEL = "height_pixel";
    public static final String TAG_ICON = "icon";
    public static final String TAG_ID = "id";
    public static final String TAG_IMAGE_HEIGHT = "image_height";
    public static final String TAG_IMAGE_PATH = "image_path";
    public static final String TAG_IMAGE_WIDTH = "image_width";
    public static final String TAG_INTERNAL_NAME = "internal_name";
    public static final String TAG_LENGTH_UNIT_SYSTEM = "length_unit_system";
    public static final String TAG_LICENSE_TYPE = "license_type";
    public static final String TAG_LOCALIZATION_SUPPORT = "localization_support";
    public static final String TAG_MINIMUM_VIEWING_DISTANCE = "minimum_viewing_distance";
    public static final String TAG_MSRP_BASE = "msrp_base";
    public static final String TAG_MSRP_CURRENCY = "msrp_currency";
    public static final String TAG_MSRP_PER_SQFT = "msrp_per_sqft";
    public static final String TAG_NAME = "name";
    public static final String TAG_PARTNER_EMAIL = "partner_email";
    public static final String TAG_PRINTABLE_ASSET_FREE_FOR_SAMPLE = "printable_asset_free_for_samples";
    public static final String TAG_PRINTABLE_IMAE_WIDTH = "printable_image_width";
    public static final String TAG_PRINTABLE_IMAGE_HEIGHT = "printable_image_height";
    public static final String TAG_PRINT_DPI = "print_dpi";
    public static final String TAG_PRINT_MEDIA_NAME = "print_media_name";
    public static final String TAG_PROJECT_ID = "project_id";
    public static final String TAG_RECIEPIENTS = "recipients";
    public static final String TAG_REPOSITIONABLEPOSTER_SUPPORT = "repositionableposter_support";
    public static final String TAG_RGB = "rgb";
    public static final String TAG_ROTATABLE = "rotatable";
    public static final String TAG_SHOW_FEEDBACK_OVERLAY = "show_feedback_overlay";
    public static final String TAG_SHOW_PRICE = "show_price";
    public static final String TAG_STORE_ID = "store_id";
    public static final String TAG_SUPPORTS_SAMPLE = "supports_sample";
    public static final String TAG_TELEPHONE = "telephone";
    public static final String TAG_TEXT_COLORS_IDS = "text_colors_ids";
    public static final String TAG_THUMBNAIL_HEIGHT = "thumbnail_height";
    public static final String TAG_THUMBNAIL_PATH = "thumbnail_path";
    public static final String TAG_THUMBNAIL_WIDTH = "thumbnail_width";
    public static final String TAG_TOKEN = "token";
    public static final String TAG_UPSCALE_FACTOR = "upscaleFactor";
    public static final String TAG_VIEWING_DISTANCE_FOR_PRINT_DPI = "viewing_distance_for_print_dpi";
    public static final String TAG_WARN_ON_BACKGROUND_SCALE = "warn_on_background_scale";
    public static final String TAG_WEBSITE = "website";
    public static final String TAG_WIDTH_PIXEL = "width_pixel";
    public static final String TAG_YOUR_PRICE_BASE = "your_price_base";
    public static final String TAG_YOUR_PRICE_CURRENCY = "your_price_currency";
    public static final String TAG_YOUR_PRICE_PER_SQFT = "your_price_per_sqft";
    public static final String TAG_ZIP = "zip";


    /**
     * Pixel offsets for a duplicated placing. If both are added to the original's position, an
     * item at (100, 100) gets a copy at (160, 140).
     */
    public static final float DUPLICATE_PLACING_X_OFFSET_PIXELS = 60;
    public static final float DUPLICATE_PLACING_Y_OFFSET_PIXELS = 40;

    /**
     * Same text as JsonParserKeys.SUCCESS. A case-sensitive equals() would not accept "success" in
     * lower case.
     */
    public static final String RESPONSE_SUCCESS = "SUCCESS";
    public static final String KEY_ROOM_TITLE = "room_name";
    public static final String KEY_WALL_IMAGE = "wall_image";


    public static final float WALL_BOUNDARY_OFFSET = 5f;


    /**
     * Standard MIME type for form-encoded bodies. It is sent as the value of CONTENT_TYPE_HEADER,
     * defined further down alongside CONTENT_TYPE_VALUE_JSON.
     */
    public static final String CONTENT_TYPE_VALUE_URLENCODED =
            "application/x-www-form-urlencoded";
    public static final int COLOR_PALETTES_LIST_SIZE = 20;

    public static final String COMMENTS = "/comments";


    public static final String SOFT_DELETED = "soft_deleted";


    /**
     * Single-character separators for building display text, for example label + COLON +
     * BLANK_SPACE + value.
     */
    public static final String BLANK_SPACE = " ";
    public static final String COLON = ":";


    public static final String TAG_WIDTH = "width";
    public static final String TAG_HEIGHT = "height";


    /**
     * PROJECT_STATE_EDITING refers to EDITING, so editing that one value changes both. It stays a
     * compile-time constant because EDITING is one. PROJECT_STATE_EXPIRED and
     * PROJECT_STATE_SOFT_DELETED repeat the text of EXPIRED and SOFT_DELETED as separate literals.
     */
    public static final String PROJECT_STATE_PRO_DESIGN = "pro_design";
    public static final String PROJECT_STATE_EXPIRED = "expired";
    public static final String PROJECT_STATE_EDITING = EDITING;
    public static final String PROJECT_STATE_SOFT_DELETED = "soft_deleted";


    public static final String GALLERY_ITEM = "gallery_item";
    public static final String GALLERY_ITEM_POSITION = "gallery_item_position";

    public static final String IS_WALL_SHARED_IN_GALLERY = "wall_shared_in_gallery";

    public static final String WALL_SHARED_ID = "wall_shared_id";
    public static final String WALL_PROJECT_KEY = "DesignPreview";

    /**
     * Wall limits: the 999 sq ft / 143856 sq in area pair again, and a maximum height of 98 feet ×
     * 12 = 1176 inches, the same numbers as the roll length limit.
     */
    public static final int MINIMUM_POSTER_LIKE_PROJECT_HEIGHT = 10;
    public static final int MINIMUM_POSTER_LIKE_PROJECT_WIDTH = 10;
    public static final int WALL_MAXIMUM_SQUARE_FOOTAGE = 999;
    public static final int WALL_MAXIMUM_SQUARE_INCHES = 143856;
    public static final int WALL_MAXIMUM_TOTAL_HEIGHT_IN_FEET = 98;
    public static final int WALL_MAXIMUM_TOTAL_HEIGHT_IN_INCHES = 1176;

    public static final float DEFAULT_WATERMARK_DIMEN = 3f;

    /**
     * In these patterns LOCAL_DATE_FORMAT gives eight digits (four for the year, two for the
     * month, two for the day), and MMMM spells the month name out in full. In the server pattern
     * the quoted T and Z are literal text, so the Z is matched as a character rather than read as
     * a time zone.
     */
    public static final String LOCAL_DATE_FORMAT = "yyyyMMdd";
    public static final String DATE_FORMAT_NEEDED = "MMMM dd, yyyy";
    public static final String DATE_FORMAT_FROM_SERVER_RESPONSE = "yyyy-MM-dd'T'HH:mm:ss'Z'";


    public static final String KEY_SHOULD_DOWNLOAD_IMAGE = "download_project_preview";
    public static final String OLD_WALL_TOKEN = "old_wall_token";
    public static final String KEY_SHOW_HIDE_DRAWER= "show_hide_drawer";


     public static final String BACKGROUND_IMAGE_PATH =
            "background_image_path_key";


     public static final String TAG_COMPANY_SUPPORT_EMAIL =
            "company_support_email";


    public static final String WATERMARK_BUNDLE_KEY = "watermark_bundle_key";
    public static final String WATERMARK_ID_KEY = "watermark_id_key";


    /**
     * Asks for 20 items per page and ends with "next_max_id=", so the cursor for the following
     * page is appended directly.
     */
    public static final String INSTAGRAM_REQUEST_API =
            "/instagram/get_media?count=20&next_max_id=";

    public static final String IS_IN_WALL_EDIT_MODE ="is_in_wall_edit_mode";
    public static final String NOTIFICATION_IN_WALL_EDIT_MODE = "in_wall_edit_mode";

    public static final String EXPIRED = "expired";


    public static final String TAG_TERMS_OF_USE = "terms_of_user_dialog";

    /**
     * Path suffixes with a leading slash, appended after an item path.
     */
    public static final String CLONE = "/clone";
    public static final String RENAME = "/rename";
    public static final String DEPLOY_STATUS = "/deploy_status";

    /**
     * A complete link with its own scheme, unlike HP_WALLART_SCHEME, which is only the scheme
     * name.
     */
    public static final String INSTAGRAM_IMPORT_IMAGES = "hpwallartinstagram://import_images";


    public static final String IDENTIFIER = "identifier";

    /**
     * Ends with ":", so a suffix is appended to form the full value sent under USER_AGENT_HEADER.
     */
    public static final String USER_AGENT_VALUE = "diego_android_mobile_application:";
    public static final String CONTENT_TYPE_VALUE_JSON = "application/json";

    public static final String TAG_CONTENT_HOSTING_SITE = "content_hosting_site";
    /**
     * A mutable flag shared by every class in the process, starting as false. Any code can set it,
     * and later readers see that value.
     */
    public static boolean BLOCK_UI = false;
    public static final String NOTIFICATION_ON_ACTION_MENU_SCALE_CHANGE = "scale_change";
    public static final String NOTIFICATION_ON_ACTION_MENU_SIZE_CHANGE = "size_change";

    /*
    REQUEST TYPE TAGS
     */
    public static final String REQUEST_TAG_SHARE = "share";
    /**
     * The trailing dot lets a simple name be appended to form a qualified name, for example
     * PACKAGE_NAME_WITH_DOT_SUFFIX + "Foo". LINK_READER_PCK_NAME is a complete package name with
     * no dot at the end.
     */
    public static final String PACKAGE_NAME_WITH_DOT_SUFFIX = "com.hp.wallartsolutions2.";
    public static final String LINK_READER_PCK_NAME = "com.hp.link";

    public static final String REQUEST_TAG_PATTERN_CATEGORY = "request_tag_pattern_category";
    /**
     * Standard HTTP header names. HTTP treats header names case-insensitively, and these use the
     * conventional capitalization.
     */
    public static final String ACCEPT_HEADER = "Accept";
    public static final String CONTENT_TYPE_HEADER = "Content-Type";
    public static final String USER_AGENT_HEADER = "User-Agent";
    public static final String TAG_COMPANY_NAME = "company_name";

    public static final String PARTNER_TOKEN_KEY = "partner_token_key";
    public static final String TAG_EXTERNAL_LINK = "external_link";
    public static final String CREATE_DESIGN_DIALOG_FRAGMENT = "create_design_dialog";

    public static final int VIEW_DISTANCE_MIN_VALUE = 12;


    /**
     * Events for the share flow: saving an image for sharing, enabling or disabling the next share
     * step, and signalling that a file is ready.
     */
    public static final String NOTIFICATION_SAVE_IMAGE_FOR_SHARE = "save_share";
    public static final String NOTIFICATION_DISABLE_NEXT_SHARE =
            "disableNextShare";
    public static final String NOTIFICATION_ENABLE_NEXT_SHARE =
            "enableNextShare";
    public static final String NOTIFICATION_VIEW_IN_PREVIEW = "view_in_preview";
    public static final String NOTIFICATION_PREVIEW_DRAWER_SHOW =
            "show_preview_drawer";
    public static final String NOTIFICATION_SHOW_HIDE_PREVIEW_DRAWER_OPENING_BTN = "show_hide_preview_drawer_opening_btn";
    public static final String NOTIFICATION_TEXT_DIALOG_DISMISSED = "text_dialog_dismissed";
    public static final String NOTIFICATION_WATERMARK_DIALOG_DISMISSED = "watermark_dialog_dismissed";
    public static final String NOTIFICATION_SET_BACKGROUND_IMAGE = "set_background_image";
    public static final String NOTIFICATION_FILE_REDAY_FOR_SHARING = "file_ready_for_sharing";
    public static final String TAG_FOTOLIA_ERROR_IN_ORDER_SAMPLE = "tag_fotolia_error_in_order_sample";

    public static final String NOTIFICATION_SHOW_ORDER_SAMPLE_VIEW = "show_order_sample_view";


    public static final String NOTIFICATION_PROJECTION_LIST_EMPTY = "projection_list_empty";
    public static final String NOTIFICATION_PROJECTION_LIST_NOT_EMPTY = "projection_list_not_empty";


    /**
     * DEBUG starts as true and is not final, so debugToast and debugLog act until some code sets
     * it to false, and a change affects only later calls. SEARCH_LIMIT and the two FOTOLIA_TYPE
     * strings are likewise mutable globals.
     */
    public static       boolean DEBUG     = true;
    public static       int     SEARCH_LIMIT = 30;
    public static       String  FOTOLIA_TYPE_CREDIT = "credit";
    public static       String  FOTOLIA_TYPE_SUBSCRIPTION = "subscription";
    /**
     * A page size of 100 starting at offset 0, so the first request begins with the first result,
     * and the next page would start at offset 100.
     */
    public static final int     FOTOLIA_LIMIT = 100;
    public static final int     FOTOLIA_OFFSET = 0;

    /**
     * Joined, the first two values give
     * "/pattern_design_api/categories?includeSubcategories=true". PATTERN_MEDIA_COST already
     * contains the prefix and ends in "?" so its parameters can follow directly.
     */
    public static final String   PATTERN_DESIGN_API="/pattern_design_api";
    public static final String   PATTERN_DESIGN_CATEGORIES_API="/categories?includeSubcategories=true";

    public static final String   PATTERN_MEDIA_COST = "/pattern_design_api/media_cost?";


    public static final String TAG_ACCOUNT_ID = "account_id";

    /**
     * With slashes on both ends, an item id can follow GALLERY_ITEMS, which differs from the query
     * form GALLERY_ITEMS_QUERY above.
     */
    public static final String GALLERY_ITEMS = "/gallery_items/";


    public static final String TAG_FLIPPABLE_X = "flippable_x";

    public static final String BACK_BUTTON_THEME = "bck_btn_theme";

    public static final String TAG_CUTOUT_MAX_DIMENSION = "cutout_max_dimension";


    public static final String TAG_ELEMENT_IDS = "element_ids";
    public static final String TAG__WALLCOVERING_SUPPORT = "wallcovering_support";
    public static final String TAG_WALLPOSTER_SUPPORT = "wallposter_support";
    public static final String NOTIFICATION_ON_LIKE_SUCCESS = "on_like_success";
    public static final String NOTIFICATION_ON_UNLIKE_SUCCESS = "on_unlike_success";
    public static final String NOTIFICATION_ON_COMMENT_SUCCESS = "on_comment_success";

    /**
     * STORES takes an id between its slashes. STORE_ID includes "=" and has no leading "&", so it
     * is the first parameter after a "?", and it differs from TAG_STORE_ID, which lacks the "=".
     */
    public static final String STORES = "/stores/";
    public static final String STORE_ID = "store_id=";
    public static final String TAG_DEMO_MODE = "demo_mode";


   /**
    * The failure value mixes lower and upper case ("instagram_polling_FAILURE") and is matched
    * exactly as written.
    */
   public static final String NOTIFICATION_ON_INSTAGRAM_POLLING_SUCCESS = "instagram_polling_success";
   public static final String NOTIFICATION_ON_INSTAGRAM_POLLING_FAILURE = "instagram_polling_FAILURE";


    public static final String NOTIFICATION_LEFT_DRAWER_BTN_CLICK = "left_drawer_btn_click";


    /**
     * Interface fields are implicitly public static final, so each of these nested groups works as
     * a namespace of constants. ALPHABETIC holds "Alphabatic", and that exact text is what any
     * comparison or request sees.
     */
    public interface SortKeys {
        String RECENT = "Recent";
        String ALPHABETIC = "Alphabatic";
        String MOST_COMMENTED = "Most_Commented";
        String MOST_POPULAR = "Most_Popular";
    }

    /**
     * Filter values are capitalized with underscores. MY_FAVORITES holds "My_Favourites", and the
     * value is what counts.
     */
    public interface FilterKeys {
        String WALLS = "Walls";
        String DESIGNS = "Designs";
        String ALL = "All";
        String MY_CONTRIBUTIONs = "My_Contributions";
        String MY_FAVORITES = "My_Favourites";
    }

    public interface DataExchangerKeys {
        String SELECTED_PROJECT_DETAILS_LIST = "selected_project_details_list";
        String SELECTED_ROOM_DETAILS_LIST = "selected_room_details_list";
    }

    /**
     * Preference keys carry the package string as a prefix so they stay distinct. Values split
     * with + are still folded into one constant by the compiler. If a value changes, anything
     * stored under the old key is not found under the new one.
     */
    public interface PrefKeys {
        String NAME = "com.hp.wallartsolutions2.name";
        String EMAIL = "com.hp.wallartsolutions2.email";
        String ABOUT_ME = "com.hp.wallartsolutions2.about_me";
        String PROVIDER_NAME = "com.hp.wallartsolutions2.providerName";
        String PROVIDER_CODE = "com.hp.wallartsolutions2.providerCode";
        String EXAMPLE_WALL_EXIST = "com.hp.wallartsolutions2" +
                ".example_wall_exist";
        String DEFAULT_PROJECT_EXIST = "com.hp.wallartsolutions2" +
                ".default_project_exist";

        String LAUNCH_VIDEO = "com.hp.wallartsolutions2" +
                ".launcVideo";
        String REFRESH_GALLERY_CONTENT="com.hp.wallartsolutions2" +
                ".refresh_gallery_content";

        String PSP_LIST_MAP                     = "com.hp.wallartsolutions2.psp_list_map";

        String  PROJECT_TOKEN_FAVORITE_MAP       = "com.hp.wallartsolutions2.project_token_favorite_map";
        String SELECTED_PATTERN_COLOR = "com.hp.wallartsolutions2.color_pattern_design";
        String SELECTED_WALL_COLOR  = "com.hp.wallartsolutions2.selected_wall_color";

        String DISTANCE_FROM_TYPE_LR="com.hp.wallartsolutions2.distanceFromTypeLR";
        String DISTANCE_FROM_TYPE_TB="com.hp.wallartsolutions2.distanceFromTypeTB";

        String MY_CONTRIB_LIST    = "com.hp.wallartsolutions2.my_contrib_list";

        String DASHBOARD_WALL_FAVOURITES_KEY    = "com.hp.wallartsolutions2.dashboard_wall_favourites_list_map";
        String DASHBOARD_DESIGN_FAVOURITES_KEY  = "com.hp.wallartsolutions2.dashboard_design_favourites_list_map";
        String GALLERY_FAVOURITES_KEY  = "com.hp.wallartsolutions2.gallery_favourites_list_map";

    }

    /**
     * Most keys carry the package prefix, but some are bare (ERROR_CODE, STATUS_CODE,
     * CLICKED_FROM, PROJECT_WIDTH, PROJECT_HEIGHT). Two keys with equal text put into one Bundle
     * overwrite each other. CLICKED_FROM holds "cilcked_from".
     */
    public interface BundleKeys {
        String ERROR_CODE = "error_code";
        String ROOM_DETAILS = "com.hp.wallartsolutions2.room_details";
        String PROJECT_NON_EDITABLE = "com.hp.wallartsolutions2" +
                ".project_non_editable";
        String EZ_VERTICAL_RIGHT = "com.hp.wallartsolutions2.ezVertcalRight";
        String EZ_VERTICAL_LEFT = "com.hp.wallartsolutions2.ezVerticalLeft";
        String EZ_WIDTH = "com.hp.wallartsolutions2.ezWidth";
        String EZ_HEIGHT = "com.hp.wallartsolutions2.ezHeight";
        String EZ_HORIZONTAL_TOP =
                "com.hp.wallartsolutions2.ezHorizontalTop";
        String EZ_HORIZONTAL_BOTTOM =
                "com.hp.wallartsolutions2.ezHorizontalBottom";
        String MODEL_WIDTH_VALUE = "com.hp.wallartsolutions2.modelWidthValue";
        String MODEL_HEIGHT_VALUE =
                "com.hp.wallartsolutions2.modelHeightValue";
        String IS_CONFIRMATION_REQUIRED =
                "com.hp.wallartsolutions2.isConfirmationRequired";
        String CALLED_ON_LAUNCH =
                "com.hp.wallartsolutions2.called_on_launch";
        String CALLED_FROM_GALLERY =
                "com.hp.wallartsolutions2.called_from_gallery";
        String CALLED_FROM_DESIGNER =
                "com.hp.wallartsolutions2.called_from_designer";
        String CATEGORY = "com.hp.wallartsolutions2.category";
        String PROJECT_TOKEN_KEY =
                "com.hp.wallartsolutions2.project_token";
        String COMPANY_NAME = "com.hp.wallartsolutions2.company_name";
        String STATUS_CODE = "statusCode";

        String EMAIL_SHARE_LINK = "com.hp.wallartsolutions2" +
                ".email_share_link";
        String SHARE_LINK = "com.hp.wallartsolutions2" + ".share_link";
        String FAILED_ORDER_MESSAGE =
                "com.hp.wallartsolutions2.failed_order_message";
        String CLICKED_FROM = "cilcked_from";
        String PROJECTS = "com.hp.wallartsolutions2.projects";
        String IMAGE_URL = "com.hp.wallartsolutions2.image_url";
        String PROJECT_WIDTH = "project_width";
        String PROJECT_HEIGHT = "project_height";
        String SCALE_VALUE = "com.hp.wallartsolutions2.scale_value";
        String COMMENT_RESPONSE = "comment_response";
        String LIKE_RESPONSE = "like_response";
        String UNLIKE_RESPONSE = "unlike_response";

        String PARTNER = "com.hp.wallartsolutions2.partner";
        String PRINTED_ORDERS =
                "com.hp.wallartsolutions2.printed_orders";
        String X_OFFSET = "com.hp.wallartsolutions2.xOffset";
        String Y_OFFSET = "com.hp.wallartsolutions2.yOffset";
        String RECOMMENDED_DISTANCE = "recommended_distance";

        String WALL_COLOR = "com.hp.wallartsolutions2.wall_color";


        String DASHBOARD_ITEM           = "com.hp.wallartsolutions2.dash";


        String PROJECT_TO_VIEW  = "project_to_view";
        String EXTRA_POLLING_RESPONSE = "response";

        String SHOULD_ENABLE_SHARE_BUTTONS =  "com.hp.wallartsolutions2.should_enable_share_buttons";

        String PLACEABLE_ID = "com.hp.wallartsolutions2.placeable_id";
        String PLACEABLE_TYPE = "com.hp.wallartsolutions2.placeable_type";
        String ROOM_FOR_EDIT = "room_for_edit";
        String IMAGE_DOWNLOAD= "image_download";
        String OBJECT_PIXELATED = "object_pixelated";
        String SCENE_ID = "scene_id";

    }

    /**
     * CurencySymbol and CurrencyString use the same member names, so a code and its symbol pair up
     * by name, for example CurrencyString.USD with CurencySymbol.USD. The EUR and GBP symbols are
     * written as Unicode escapes, so the source stays plain ASCII.
     */
    public interface CurencySymbol{
        String INR = "Rs";
        String USD = "$";
        String EUR = "\u20ac";
        String GBP = "\u00a3";
    }

    public interface CurrencyString{
        String INR = "INR";
        String USD = "USD";
        String EUR = "EUR";
        String GBP = "GBP";
    }

    /**
     * Field names read from price and result payloads. OTHER_CURRENCY is camelCase
     * ("otherCurrencies"), unlike the snake_case COST_OF_PRODUCTS.
     */
    public interface JsonParserKeys{
        String RESULT = "result";
        String SUCCESS = "SUCCESS";
        String PRICE = "price";
        String AMOUNT = "amount";
        String CURRENCY = "currency";
        String SYMBOL = "symbol";
        String PRICES = "prices";
        String OTHER_CURRENCY = "otherCurrencies";
        String COST_OF_PRODUCTS = "cost_of_products";
    }

    /**
     * ROOM_FOLDER, DIR_SHARED_FILES, DESIGN_FOLDER and ROOM_DETAILS_FOLDER start with "/" and can
     * be appended directly to a path string. The others have no slash and need a separator, or new
     * File(parent, child).
     */
    public interface FolderNames {
        String IMAGE_CAPTURE_FOLDER = "preview_capture";
        String ROOM_FOLDER = "/rooms";
        String EXTRA_RES = "ExtraResources";
        String DIR_EXAMPLE_WALL = "ExampleWall";
        String DIR_SHARED_FILES = "/shared_files";
        String DESIGN_FOLDER = "/designs";
        String FURNITURE = "Furnitures";
        String ROOM_DETAILS_FOLDER = "/room_details";
        String EXCLUSION_ZONES       ="ExclusionZones";
    }

    /**
     * Two named choices. Because this is an enum, a switch over it can handle each value
     * explicitly.
     */
    public enum Segmenter {
        GRABCUT,
        WATERSHED
    }

    /**
     * Shows a short toast only while DEBUG is true, and otherwise does nothing, so context and
     * message go unused. Toast.makeText needs a thread with a Looper, normally the main thread.
     */
    public static void debugToast(Context context, String message) {
        if (DEBUG) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes message at debug level under the given tag through Log.d, only while DEBUG is true.
     */
    public static void debugLog(String TAG, String message) {
        if (DEBUG) {
            Log.d(TAG, message);
        }
    }

    /**
     * The same strings as the top-level CANVAS, POSTER, WALL_COVERING, DECAL and ALL constants, so
     * values from either set compare equal.
     */
    public interface DesignCategoryKeys {
        String CANVAS = "canvas";
        String POSTER = "poster";
        String WALL_COVERING = "wallpaper";
        String DECAL = "cutout";
        String ALL = "all";
    }

    /**
     * Base address with no trailing slash. The relative paths above start with "/", so plain
     * concatenation such as WALL_ART_DOMAIN + PROJECTS yields exactly one slash between the parts.
     */
    public static final String WALL_ART_DOMAIN =
            "https://app.muralhub.example";

    /**
     * NAME has the same text as TAG_COMPANY_NAME. LOGO_URL here is "company_logo_url", distinct
     * from the top-level LOGO_URL "logo_url".
     */
    public interface Company {
        String NAME = "company_name";
        String LOGO_URL = "company_logo_url";
    }

    // Writes a PNG copy of the bitmap into the "/GRABCUT" folder on external storage
    public static void writeBitmapToFile(Bitmap resultBmp, String
            filenamePrefix) {
        // The folder path comes from concatenating a string onto the external storage root.
        File imgDir = new File(Environment.getExternalStorageDirectory() +
                "/GRABCUT");

        if (!imgDir.exists()) //if the folder "/GRABCUT" is not created yet ,
        // create the folder.
        {
            // mkdir creates only this single level, and its boolean result is not checked. If the
            // folder cannot be made, opening the stream below throws FileNotFoundException, which
            // the catch further down handles.
            imgDir.mkdir();
        }
        // File name is "img" + prefix + current milliseconds + ".png". For example, prefix "mask"
        // at millisecond value 12345 gives ".../GRABCUT/imgmask12345.png". A null prefix becomes
        // the text "null". Two calls with the same prefix in the same millisecond produce the same
        // path, and the second overwrites the first.
        String filePath = imgDir.getAbsolutePath() + "/img" + filenamePrefix
                + Calendar.getInstance().getTimeInMillis() + ".png";
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(filePath);
            // PNG is lossless, so Android ignores the quality argument of 90 for this format.
            resultBmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
