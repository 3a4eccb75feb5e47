/*
 * Drives an opened designer through its drawer the way a user would, with clicks, typed fields,
 * long presses and DragShadowSupport drops, then checks both the in-memory Project singleton and
 * the project the server stored. Each test opens a design with openNew and works on the activity
 * it returns. Most tests end with save, which clicks the save button and waits for a PUT of the
 * project's token before reading server.project back. The helpers placings and stored reduce the
 * local and the stored placings to the same "type#id" strings, so one expected list can be checked
 * on both sides. Sizes are typed in centimetres while Project reports inches.
 */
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
import com.hp.wallartsolutions2.designerscreen.model.Text;
import com.hp.wallartsolutions2.designerscreen.ui.DesignerActivity;
import com.hp.wallartsolutions2.designerscreen.ui.DesignerTextDialogFragment;
import com.hp.wallartsolutions2.designerscreen.ui.DesignerWatermarkDialogFragment;

import org.junit.After;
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
    /**
     * Store argument handed to openNew by every test in this class.
     */
    private static final int ACME = 3;

    /**
     * Runs after each test so no designer opened by one test is still open in the next.
     */
    @After
    public void closeDesigners() {
        closeAll();
    }

    /**
     * A wrong id fails loudly: a view that is not an EditText throws on the cast, and a missing
     * view throws on setText.
     */
    private static void type(DesignerActivity a, int field, String text) {
        ((EditText) a.findViewById(field)).setText(text);
    }

    /**
     * Keeps list order, for example a Scene placing with id 12 becomes "Scene#12"; the tests
     * compare whole lists, so order matters.
     */
    private static List<String> placings(List<Placing> list) {
        List<String> out = new ArrayList<>();
        for (Placing p : list) {
            out.add(p.getPlaceableType() + "#" + p.getPlaceableId());
        }
        return out;
    }

    /**
     * Works on the project object or on its "wall" object, whichever holds the "placings" array,
     * giving the same "type#id" form as placings so local and saved lists compare as equal
     * strings.
     */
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
        // The count is taken before the click, so only a PUT made by this save can end the wait.
        String token = Project.getInstance().getToken();
        int before = countSaves(token);
        a.findViewById(R.id.btn_save).performClick();
        // Both conditions are needed: the PUT shows the request went out, and the cleared dirty
        // flag shows the app handled the reply; settle then lets the remaining work run before the
        // server's copy is read.
        waitFor(() -> countSaves(token) > before && !Project.getInstance().isDirty());
        settle();
        return server.project(token);
    }

    private int countSaves(String token) {
        int n = 0;
        for (String r : server.requests()) {
            // Only an exact "PUT /projects/<token>" line counts, so requests for other projects or
            // with other methods are ignored.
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
        // The opening wall width of 144 inches shown in centimetres: 144 × 2.54 = 365.76.
        assertEquals("365.76", ((TextView) a.findViewById(R.id.wall_width)).getText().toString());
        type(a, R.id.wall_width, "300");
        type(a, R.id.wall_height, "250");
        assertTrue(a.findViewById(R.id.update_wall_size_btn).isEnabled());
        a.findViewById(R.id.update_wall_size_btn).performClick();
        settle();
        // The typed centimetres are kept in inches: 300 / 2.54 ≈ 118.11 and 250 / 2.54 ≈ 98.43.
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
        // The point lies inside the wall canvas, 60% across and a third down, so drop must report
        // it accepted.
        assertTrue(DragShadowSupport.drop(wall, wall.getWidth() * 0.6f, wall.getHeight() / 3f));
        a.findViewById(R.id.furniture_btn).performClick();
        settle();
        assertEquals("[furniture:Sofa, furniture:Table]", items(a).toString());
        longPress(a, "furniture:Sofa");
        // a drop onto the drawer is ignored
        int[] drawer = a.getDrawerPosition();
        // This point is 30 pixels past the drawer's position; its result is not asserted, and only
        // the placings check below shows it added nothing.
        DragShadowSupport.drop(wall, drawer[0] + 30, drawer[1] + 30);
        DragShadowSupport.drop(wall, wall.getWidth() * 0.8f, wall.getHeight() / 2f);
        settle();
        // Two placings, one for the door drop and one for the second sofa drop; a third entry
        // would mean the drawer drop had been accepted.
        assertEquals("[WallLayout#1, WallLayout#3]", placings(p.getWall().getPlacings()).toString());

        // step 3, design: the content drawer lists the store's themes
        a.findViewById(R.id.nxt_submit_btn).performClick();
        settle();
        assertEquals(View.GONE, a.findViewById(R.id.layout_option_container).getVisibility());
        assertTrue(items(a).contains("Theme:Nature"));

        JsonObject saved = save(a);
        assertEquals(118.11f, saved.get("width").getAsFloat(), 0.01f);
        // Layout items are saved under the "wall" object, not in the project's own placings.
        assertEquals("[WallLayout#1, WallLayout#3]", stored(saved.getAsJsonObject("wall")).toString());
    }

    /** Types a size into the define-room fields, asks for it, and returns the drawer's texts. */
    private static List<String> askSize(DesignerActivity a, String width, String height) {
        // Posters have their own size fields and update button, so the ids are chosen by project
        // kind.
        boolean poster = Project.getInstance().isPoster();
        type(a, poster ? R.id.project_size_width_input : R.id.wall_width, width);
        type(a, poster ? R.id.project_size_height_input : R.id.wall_height, height);
        a.findViewById(poster ? R.id.update_project_size_btn : R.id.update_wall_size_btn).performClick();
        settle();
        // A refused size shows its message as a visible text inside the define-room panel, which
        // is what the callers search.
        return visibleTexts(a.findViewById(R.id.define_layout));
    }

    private static String cm(DesignerActivity a, String value) {
        // Builds the expected centimetre text from the same unit resource the app formats with.
        return a.getString(R.string.cm_unit, value);
    }

    @Test
    public void sizeRulesRefuseWithTheirMessages() {
        DesignerActivity a = openNew(server, ACME, "wallpaper", "Hall").get();
        Project p = Project.getInstance();
        // wallpaper: at least 24" x 50", at most 98 ft high and 999 sq ft
        assertTrue(askSize(a, "10", "243.84").contains(a.getString(R.string.minimum_width, cm(a, "60.96"))));
        assertTrue(askSize(a, "300", "100").contains(a.getString(R.string.minimum_height, cm(a, "127.00"))));
        // 98 ft = 1176 in, × 2.54 = 2987.04 cm; 999 sq ft ≈ 92.81 sq m, so 1200 × 1200 cm (144 sq
        // m) fails on area.
        assertTrue(askSize(a, "300", "3000").contains("The height can be at most 2987.04 cm."));
        assertTrue(askSize(a, "1200", "1200").contains("The area can be at most 92.81 sq m."));
        // After four refusals the project keeps its opening 144 × 96 inches and is not dirty, so
        // there is nothing to save.
        assertEquals(144f, p.getWidth(), 0.01f);
        assertEquals(96f, p.getHeight(), 0.01f);
        assertFalse(p.isDirty());
        closeAll();

        // poster: its own size fields (the wall's are hidden); wider than the wall is refused
        a = openNew(server, ACME, "poster", "Print").get();
        p = Project.getInstance();
        assertEquals(View.GONE, a.findViewById(R.id.wall_size_title).getVisibility());
        // The expected message nests the poster limit text inside the maximum-width text, as the
        // app formats it.
        assertTrue(askSize(a, "400", "50").contains(a.getString(R.string.maximum_width, a.getString(R.string.poster_maximum_width, 317))));
        assertEquals(36f, p.getWidth(), 0.01f);
        askSize(a, "100", "70");
        // 100 cm / 2.54 ≈ 39.37 in and 70 cm / 2.54 ≈ 27.56 in.
        assertEquals(39.37f, p.getWidth(), 0.01f);
        assertEquals(27.56f, p.getHeight(), 0.01f);
        assertTrue(p.isDirty());
        JsonObject saved = save(a);
        assertEquals(39.37f, saved.get("width").getAsFloat(), 0.01f);
    }

    @Test
    public void canvasWallRowsAndColumns() {
        DesignerActivity a = openNew(server, ACME, "canvas", "Triptych").get();
        Project p = Project.getInstance();
        // step 1: the wall of a canvas
        type(a, R.id.wall_width, "400");
        type(a, R.id.wall_height, "250");
        a.findViewById(R.id.update_wall_size_btn).performClick();
        settle();
        // 400 cm / 2.54 ≈ 157.48 in; this is the wall only, while the canvas size is set in step
        // 2.
        assertEquals(157.48f, p.getWallWidth(), 0.01f);
        assertEquals(98.43f, p.getWallHeight(), 0.01f);
        assertTrue(p.isDirty());
        // step 2: the store's tile (24" x 36") in 1 row of 3 columns
        a.findViewById(R.id.nxt_submit_btn).performClick();
        settle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.canvasLayout).getVisibility());
        type(a, R.id.project_size_rows_input, "1");
        type(a, R.id.project_size_columns_input, "3");
        a.findViewById(R.id.update_row_coll_no_btn).performClick();
        settle();
        // Three 24-inch tiles side by side make 72 inches; one row keeps the 36-inch height.
        assertEquals(72f, p.getWidth(), 0.01f);
        assertEquals(36f, p.getHeight(), 0.01f);
        JsonObject saved = save(a);
        assertEquals(3, saved.get("canvas_columns_count").getAsInt());
        assertEquals(72f, saved.get("width").getAsFloat(), 0.01f);
        // The saved project keeps the two sizes apart: the canvas at 72 and, under "wall", the
        // wall at 157.48.
        assertEquals(157.48f, saved.getAsJsonObject("wall").get("width").getAsFloat(), 0.01f);
    }

    @Test
    public void themesBackgroundsPatternsAndObjects() {
        DesignerActivity a = openNew(server, ACME, "wallpaper", "Hall").get();
        Project p = Project.getInstance();
        a.findViewById(R.id.btn_design).performClick();
        a.findViewById(R.id.background).performClick();
        settle();
        // backgrounds: themes with untiled scenes; a theme opens its scenes behind a back tile
        assertEquals("[img_up_load:img_up_load, Theme:Nature, Theme:Kids]", items(a).toString());
        tap(a, "Theme:Nature");
        assertEquals("[bck_btn_theme:bck_btn_theme, Scene:Forest, Scene:Meadow, Scene:Lake]", items(a).toString());
        tap(a, "Scene:Meadow");
        // The scene is placed asynchronously, so the test waits for the list rather than settling
        // once.
        waitFor(() -> "[Scene#12]".equals(placings(p.getPlacings()).toString()));
        assertFalse(p.getPlacings().get(0).isTiled());
        // The back tile only changes the drawer's level; the placed scene stays.
        tap(a, "bck_btn_theme:bck_btn_theme");
        assertEquals("[img_up_load:img_up_load, Theme:Nature, Theme:Kids]", items(a).toString());

        // patterns: only themes with tiled scenes; the chosen one replaces the background, tiled
        a.findViewById(R.id.patterns).performClick();
        settle();
        tap(a, "Theme:Geometric");
        assertEquals("[bck_btn_theme:bck_btn_theme, Scene:Hexagons, Scene:Stripes]", items(a).toString());
        tap(a, "Scene:Stripes");
        // The pattern takes the place of Scene#12 instead of being added beside it.
        waitFor(() -> "[Scene#15]".equals(placings(p.getPlacings()).toString()));
        assertTrue(p.getPlacings().get(0).isTiled());

        // objects: dragged from the drawer onto the canvas
        a.findViewById(R.id.objects).performClick();
        settle();
        tap(a, "Theme:Nature");
        longPress(a, "Element:Bird");
        View canvas = a.findViewById(R.id.project_canvas_view);
        // Objects are added by drag and drop after the background, not by tap.
        assertTrue(DragShadowSupport.drop(canvas, canvas.getWidth() * 0.7f, canvas.getHeight() / 3f));
        settle();
        assertEquals("[Scene#15, Element#22]", placings(p.getPlacings()).toString());

        JsonObject saved = save(a);
        assertEquals("[Scene#15, Element#22]", stored(saved).toString());
        assertTrue(saved.getAsJsonArray("placings").get(0).getAsJsonObject().get("tiled").getAsBoolean());
    }

    @Test
    public void textAndWatermarkArePlacedAndSaved() {
        DesignerActivity a = openNew(server, ACME, "wallpaper", "Hall").get();
        a.findViewById(R.id.btn_design).performClick();
        settle();
        // text: the dialog sends it, the server renders it on a later poll, the designer places it
        a.findViewById(R.id.add_text).performClick();
        settle();
        DesignerTextDialogFragment text = dialog(a, DesignerTextDialogFragment.class);
        ((TextView) text.getDialog().findViewById(R.id.entered_text_EditText)).setText("Welcome");
        text.getDialog().findViewById(R.id.colorList).performClick();
        // The picked colour is kept so the placed text can be compared with it.
        String colour = pickColour(2);
        text.getDialog().findViewById(R.id.btn_ok).performClick();
        // The text placing appears only after a poll finds the render done, hence waitFor.
        waitFor(() -> placings(Project.getInstance().getPlacings()).contains("Text#301"));
        // Index 1, because the background scene stays at index 0.
        assertEquals(colour, ((Text) Project.getInstance().getPlacings().get(1).getPlaceable()).getTextColor());
        assertTrue(server.requests().contains("GET /content/texts/301/check_for_text_image_completion"));

        // watermark: a link in the chosen colour, placed the same way
        a.findViewById(R.id.augmented_reality).performClick();
        settle();
        DesignerWatermarkDialogFragment mark = dialog(a, DesignerWatermarkDialogFragment.class);
        ((TextView) mark.getDialog().findViewById(R.id.watermark_url_entry_view)).setText("https://example.com/shop");
        settle();
        mark.getDialog().findViewById(R.id.btn_ok).performClick();
        waitFor(() -> placings(Project.getInstance().getPlacings()).contains("WatermarkElement#401"));

        // a save that fails leaves both placings as they were, their type included
        String token = Project.getInstance().getToken();
        int before = countSaves(token);
        // With the server failing the PUT, the wait needs only the request to have been seen, not
        // a clean project.
        server.setMaintenance(true);
        a.findViewById(R.id.btn_save).performClick();
        waitFor(() -> countSaves(token) > before);
        settle();
        server.setMaintenance(false);
        // After the failed save the local placings keep their order, ids and types.
        assertEquals("[Scene#14, Text#301, WatermarkElement#401]", placings(Project.getInstance().getPlacings()).toString());

        JsonObject saved = save(a);
        assertEquals("[Scene#14, Text#301, WatermarkElement#401]", stored(saved).toString());
        // The successful save leaves the local list unchanged as well.
        assertEquals("[Scene#14, Text#301, WatermarkElement#401]", placings(Project.getInstance().getPlacings()).toString());
    }
}
