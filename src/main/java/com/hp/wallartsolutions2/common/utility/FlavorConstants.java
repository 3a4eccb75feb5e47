/*
 * Holds fixed values for a flavor: a domain string, a default token and a default project in JSON
 * form. Nothing here is computed; callers read the fields directly.
 */
package com.hp.wallartsolutions2.common.utility;

public class FlavorConstants {
    public final static String WALL_ART_DOMAIN = "https://studio.example";
    public final static String DEMO_DEFAULT_TOKEN = "8986D9";

    /**
     * A single JSON object for a new design: a 168 by 96 canvas with a wall of the same size,
     * state "editing", Imperial units and two placings, a Scene at zindex 1 under an Element at
     * zindex 2. The id fields are null and the token is blank. Unlike the two constants above,
     * this field is not final, so code can replace it at runtime.
     */
    public static String DEFAULT_PROJECTION = "{\"id\":null,\"token\":\"\",\"external_id\":null," +
            "\"state\":\"editing\",\"height\":96,\"width\":168.0,\"category\":\"wallpaper\"," +
            "\"theme_id\":141,\"name\":\"Example Design\",\"email_address\":\"sample.user@store.example\"," +
            "\"full_name\":\"Sample User\",\"placings\":[{\"angle\":0.0,\"container_id\":null" +
            ",\"container_type\":\"Project\",\"flip_x\":false,\"height\":116.653,\"id\":null," +
            "\"locked\":false,\"placeable_id\":\"3346\",\"placeable_type\":\"Scene\",\"width\":174.25" +
            ",\"x_offset\":-2.20611,\"y_offset\":-6.59542,\"zindex\":1},{\"angle\":0.0," +
            "\"container_id\":null,\"container_type\":\"Project\",\"flip_x\":false,\"height\":20.1868 " +
            ",\"id\":null,\"locked\":false,\"placeable_id\":\"6848\",\"placeable_type\":\"Element\"," +
            "\"width\":16.676,\"x_offset\":1.9542,\"y_offset\":4.64122,\"zindex\":2}],\"store_id\":1418," +
            "\"pro_design_state\":\"\",\"x_offset\":0.0,\"y_offset\":0.0,\"wall\":{\"id\":null," +
            "\"height\":96.0,\"width\":168.0,\"color\":\"000000\",\"placings\":[]}," +
            "\"has_pixelation_warning\":false,\"sample_product\":false,\"external_user_id\":null," +
            "\"unit_system\":\"Imperial\",\"language\":null,\"customer_name\":\"\"," +
            "\"customer_email\":\"\",\"external_link\":false,\"mobile_access\":true," +
            "\"store_preview_image_url\":\"\",\"view_token\":\"\",\"device_token\":null," +
            "\"canvas_rows_count\":1,\"canvas_columns_count\":1,\"canvas_tile_type\":\"free_size\"}";

}
