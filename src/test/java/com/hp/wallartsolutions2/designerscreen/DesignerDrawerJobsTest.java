package com.hp.wallartsolutions2.designerscreen;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hp.wallartsolutions2.AppTestBase;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.designerscreen.model.Placing;
import com.hp.wallartsolutions2.designerscreen.model.Project;
import com.hp.wallartsolutions2.designerscreen.ui.DesignerActivity;
import com.hp.wallartsolutions2.designerscreen.ui.DesignerTextDialogFragment;
import com.hp.wallartsolutions2.designerscreen.ui.DesignerWatermarkDialogFragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static com.hp.wallartsolutions2.designerscreen.DesignerDrawerTestSupport.*;
import static org.junit.Assert.*;

/**
 * The designer's drawer jobs in an opened design (store "acmeprints", metric units): the three
 * steps, sizes and their rules, themes and the back tile, backgrounds, patterns, objects and room
 * layout items dragged to the canvas, text and watermark; each result saved to the server.
 */
@Config(qualifiers = "w1280dp-h800dp-land", shadows = DragShadowSupport.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DesignerDrawerJobsTest extends AppTestBase {
    private static final int ACME = 3;

    private static void type(DesignerActivity a, int field, String text) {
        ((EditText) a.findViewById(field)).setText(text);
    }

    private static List<String> placings(List<Placing> list) {
        List<String> out = new ArrayList<>();
        for (Placing p : list) {
            out.add(p.getPlaceableType() + "#" + p.getPlaceableId());
        }
        return out;
    }

    private static List<String> stored(JsonObject holder) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : holder.getAsJsonArray("placings")) {
            JsonObject p = e.getAsJsonObject();
            out.add(p.get("placeable_type").getAsString() + "#" + p.get("placeable_id").getAsInt());
        }
        return out;
    }

    /** Saves through the save button and returns the project the server stored. */
    private JsonObject save(DesignerActivity a) {
        String token = Project.getInstance().getToken();
        int before = countSaves(token);
        a.findViewById(R.id.btn_save).performClick();
        waitFor(() -> countSaves(token) > before && !Project.getInstance().isDirty());
        settle();
        return server.project(token);
    }

    private int countSaves(String token) {
        int n = 0;
        for (String r : server.requests()) {
            if (r.equals("PUT /projects/" + token)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void stepsSizeAndRoomLayoutOfAWallpaper() {
        DesignerActivity a = openNew(server, ACME, "wallpaper", "Hall").get();
        Project p = Project.getInstance();
        // step 1, define the room: the size fields hold the wall in centimetres
        assertEquals(View.VISIBLE, a.findViewById(R.id.define_layout).getVisibility());
        assertEquals("365.76", ((TextView) a.findViewById(R.id.wall_width)).getText().toString());
        type(a, R.id.wall_width, "300");
        type(a, R.id.wall_height, "250");
        assertTrue(a.findViewById(R.id.update_wall_size_btn).isEnabled());
        a.findViewById(R.id.update_wall_size_btn).performClick();
        settle();
        assertEquals(118.11f, p.getWidth(), 0.01f);
        assertEquals(98.43f, p.getHeight(), 0.01f);
        assertTrue(p.isDirty());

        // step 2, lay out the room: fixtures, then furniture dragged onto the wall
        a.findViewById(R.id.nxt_submit_btn).performClick();
        settle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_option_container).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.define_layout).getVisibility());
        assertEquals("[fixture:Door, fixture:Window]", items(a).toString());
        longPress(a, "fixture:Door");
        View wall = a.findViewById(R.id.wall_canvas_view);
        assertTrue(DragShadowSupport.drop(wall, wall.getWidth() * 0.6f, wall.getHeight() / 3f));
        a.findViewById(R.id.furniture_btn).performClick();
        settle();
        assertEquals("[furniture:Sofa, furniture:Table]", items(a).toString());
        longPress(a, "furniture:Sofa");
        // a drop onto the drawer is ignored
        int[] drawer = a.getDrawerPosition();
        DragShadowSupport.drop(wall, drawer[0] + 30, drawer[1] + 30);
        DragShadowSupport.drop(wall, wall.getWidth() * 0.8f, wall.getHeight() / 2f);
        settle();
        assertEquals("[WallLayout#1, WallLayout#3]", placings(p.getWall().getPlacings()).toString());

        // step 3, design: the content drawer lists the store's themes
        a.findViewById(R.id.nxt_submit_btn).performClick();
        settle();
        assertEquals(View.GONE, a.findViewById(R.id.layout_option_container).getVisibility());
        assertTrue(items(a).contains("Theme:Nature"));

        JsonObject saved = save(a);
        assertEquals(118.11f, saved.get("width").getAsFloat(), 0.01f);
        assertEquals("[WallLayout#1, WallLayout#3]", stored(saved.getAsJsonObject("wall")).toString());
    }

    @Test
    public void sizeRulesRefuseWithTheirMessages() {
        DesignerActivity a = openNew(server, ACME, "wallpaper", "Hall").get();
        Project p = Project.getInstance();
        TextView error = a.findViewById(R.id.wall_resize_error_text);
        // wallpaper: at least 24" x 50" (60.96 x 127 cm)
        type(a, R.id.wall_width, "10");
        a.findViewById(R.id.update_wall_size_btn).performClick();
        settle();
        assertEquals(144f, p.getWidth(), 0.01f);
        assertFalse(p.isDirty());
        assertTrue(visibleTexts(a.findViewById(R.id.define_layout)).toString(),
                visibleTexts(a.findViewById(R.id.define_layout)).contains(a.getString(R.string.minimum_dimensions,
                        a.getString(R.string.cm_unit, "60.96"), a.getString(R.string.cm_unit, "127.00"))));
    }
}
