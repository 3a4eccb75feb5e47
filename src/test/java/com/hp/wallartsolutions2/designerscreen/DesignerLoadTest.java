/*
 * Robolectric tests that start DesignerActivity with the extras its callers put on the intent.
 * They check that the Project singleton, the views on the canvas and the stub server's stored JSON
 * agree. openNew waits for a token, while openSaved returns at once, so each test that opens a
 * saved design waits on the shown main view and the matching token itself. The two placingKey
 * overloads give one string for a model Placing and for its stored JSON, so both lists can be
 * compared with assertEquals. Each test destroys a controller before it opens the next one,
 * because assertions read Project.getInstance() as the current activity's project.
 */
package com.hp.wallartsolutions2.designerscreen;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hp.wallartsolutions2.AppTestBase;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.manager.JsonParser;
import com.hp.wallartsolutions2.designerscreen.customview.ScenePlacingView;
import com.hp.wallartsolutions2.designerscreen.model.Partner;
import com.hp.wallartsolutions2.designerscreen.model.Placing;
import com.hp.wallartsolutions2.designerscreen.model.Project;
import com.hp.wallartsolutions2.designerscreen.ui.DesignerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

/**
 * The designer opened as its callers open it (the create-design dialog's intent for a new design,
 * the gallery's and dashboard's intent for a saved one), loaded through its whole chain against
 * the replacement server, shown on the canvas, saved and opened again.
 * Native graphics: the save writes the canvas picture, which legacy bitmaps cannot copy.
 */
@Config(qualifiers = "w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DesignerLoadTest extends AppTestBase {


    /**
     * Index 0 of the stub server's partners, parsed with the app's own JsonParser into the model
     * the activity receives.
     */
    private Partner partner() {
        return (Partner) JsonParser.parseStringToObject(server.partners().get(0).toString(), Partner.class);
    }

    /** The intent CreateDesignDialogFragment builds for a new design. */
    private ActivityController<DesignerActivity> openNew(String type, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DesignerActivity.class);
        intent.putExtra("project_type", type);
        intent.putExtra("project_name", name);
        // The "hall" tag is later checked against the stored project in the size test.
        intent.putExtra("project_tags", "hall");
        intent.putExtra("com.hp.wallartsolutions2.partner", partner());
        ActivityController<DesignerActivity> c = Robolectric.buildActivity(DesignerActivity.class, intent).setup();
        // The token is also the key that server.project uses to look up the stored JSON.
        waitFor(() -> Project.getInstance().getToken() != null);
        settle();
        return c;
    }

    /** The intent GalleryScreenActivity and DashboardDetailActivity build for a saved design. */
    private ActivityController<DesignerActivity> openSaved(String token, boolean nonEditable) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DesignerActivity.class);
        intent.putExtra("com.hp.wallartsolutions2.partner", partner());
        intent.putExtra("com.hp.wallartsolutions2.project_non_editable", nonEditable);
        intent.putExtra("com.hp.wallartsolutions2.project_token", token);
        // No wait here, so callers wait on shown and on the token before they assert.
        return Robolectric.buildActivity(DesignerActivity.class, intent).setup();
    }

    private static boolean shown(DesignerActivity a) {
        // The tests treat a VISIBLE main_view as the design being shown; the ordered-project test
        // expects it to stay hidden.
        return a.findViewById(R.id.main_view).getVisibility() == View.VISIBLE;
    }

    private static List<ScenePlacingView> scenesOnCanvas(DesignerActivity a) {
        ViewGroup canvas = a.findViewById(R.id.project_canvas_view);
        List<ScenePlacingView> scenes = new ArrayList<>();
        // Only direct children of project_canvas_view are counted, not views nested deeper.
        for (int i = 0; i < canvas.getChildCount(); i++) {
            if (canvas.getChildAt(i) instanceof ScenePlacingView) {
                scenes.add((ScenePlacingView) canvas.getChildAt(i));
            }
        }
        return scenes;
    }

    private static List<String> dialogTexts(DesignerActivity a) {
        List<String> texts = new ArrayList<>();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Dialog fragments that are not showing a dialog are skipped, since they have no
            // window to read.
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                texts.addAll(visibleTexts(((DialogFragment) f).getDialog().getWindow().getDecorView()));
            }
        }
        return texts;
    }

    /**
     * Same format as the JSON overload, built from the in-memory model, so saved and stored lists
     * compare element by element.
     */
    private static String placingKey(Placing p) {
        return p.getPlaceableType() + "#" + p.getPlaceableId() + "@" + p.getXOffset() + "," + p.getYOffset()
                + " " + p.getWidth() + "x" + p.getHeight();
    }

    private static String placingKey(JsonObject p) {
        return p.get("placeable_type").getAsString() + "#" + p.get("placeable_id").getAsInt() + "@"
                + p.get("x_offset").getAsFloat() + "," + p.get("y_offset").getAsFloat() + " "
                + p.get("width").getAsFloat() + "x" + p.get("height").getAsFloat();
    }

    @Test
    public void newProjectOfEachTypeOpensWithItsSizeAndScene() {
        // type, width and height the code sets (canvas: the store's constrained tile 24 x 36)
        String[][] types = {{"wallpaper", "144", "96"}, {"poster", "36", "24"}, {"canvas", "24", "36"}, {"cutout", "144", "96"}};
        // Each type gets a fresh activity that is destroyed at the end of its iteration, before
        // the next type opens.
        for (String[] t : types) {
            ActivityController<DesignerActivity> c = openNew(t[0], "My " + t[0]);
            DesignerActivity a = c.get();
            Project p = Project.getInstance();
            assertTrue(t[0], shown(a));
            assertEquals(t[0], p.getCategory());
            // The table's strings are parsed and compared with a 0.01 tolerance, because the
            // project holds its size as floats.
            assertEquals(t[0], Float.parseFloat(t[1]), p.getWidth(), 0.01f);
            assertEquals(t[0], Float.parseFloat(t[2]), p.getHeight(), 0.01f);
            JsonObject stored = server.project(p.getToken());
            assertEquals(t[0], stored.get("category").getAsString());
            assertEquals("My " + t[0], stored.get("name").getAsString());
            assertEquals("hall", stored.get("tags").getAsString());
            assertEquals(Float.parseFloat(t[1]), stored.get("width").getAsFloat(), 0.01f);
            List<ScenePlacingView> scenes = scenesOnCanvas(a);
            if (t[0].equals("cutout")) {
                // a cutout holds no scene
                assertTrue(p.getPlacings().isEmpty());
                assertTrue(scenes.isEmpty());
                assertEquals(0, stored.getAsJsonArray("placings").size());
            } else {
                // the startup theme's first scene, placed on the project canvas and stored
                assertEquals(1, p.getPlacings().size());
                Placing scene = p.getPlacings().get(0);
                assertEquals("Scene", scene.getPlaceableType());
                assertEquals(1, scenes.size());
                // A positive width shows the scene view has been laid out, not just added.
                assertTrue(scenes.get(0).getWidth() > 0);
                JsonArray placings = stored.getAsJsonArray("placings");
                assertEquals(1, placings.size());
                // The stored placing must refer to the same scene id as the one held in memory.
                assertEquals(scene.getPlaceableId().intValue(), placings.get(0).getAsJsonObject().get("placeable_id").getAsInt());
            }
            c.pause().stop().destroy();
        }
    }

    @Test
    public void savedProjectReopensByTokenWithTheSamePlacings() {
        ActivityController<DesignerActivity> c = openNew("wallpaper", "Kitchen");
        DesignerActivity a = c.get();
        String token = Project.getInstance().getToken();
        // The save writes the canvas picture to designs/<token>.png under the files directory;
        // waiting for that file is the first sign the save ran.
        File preview = new File(a.getFilesDir(), "designs/" + token + ".png");
        a.findViewById(R.id.btn_save).performClick();
        waitFor(preview::exists);
        // The PUT to the stub server comes next; only after it does server.project hold the saved
        // placings.
        waitFor(() -> server.requests().contains("PUT /projects/" + token));
        settle();
        List<String> saved = new ArrayList<>();
        for (Placing p : Project.getInstance().getPlacings()) {
            saved.add(placingKey(p));
        }
        List<String> stored = new ArrayList<>();
        for (com.google.gson.JsonElement e : server.project(token).getAsJsonArray("placings")) {
            stored.add(placingKey(e.getAsJsonObject()));
        }
        // Order matters: both lists follow the placings in the order they are held.
        assertEquals(saved, stored);
        // Guards against both lists being empty, which would make the equality pass trivially.
        assertFalse(saved.isEmpty());
        c.pause().stop().destroy();

        // Reopened editable by the same token, after the first activity has been destroyed.
        ActivityController<DesignerActivity> c2 = openSaved(token, false);
        // Both conditions are needed: the main view is shown and the current project is the one
        // that was asked for.
        waitFor(() -> shown(c2.get()) && token.equals(Project.getInstance().getToken()));
        settle();
        List<String> reopened = new ArrayList<>();
        for (Placing p : Project.getInstance().getPlacings()) {
            reopened.add(placingKey(p));
        }
        assertEquals(saved, reopened);
        assertEquals("Kitchen", Project.getInstance().getName());
        assertEquals(1, scenesOnCanvas(c2.get()).size());
        // In the editable open, settings stay enabled, in contrast with the read-only open below.
        assertTrue(c2.get().findViewById(R.id.btn_settings).isEnabled());
        c2.pause().stop().destroy();

        // read-only: the same project opens without settings, share, help or mail
        ActivityController<DesignerActivity> c3 = openSaved(token, true);
        waitFor(() -> shown(c3.get()) && token.equals(Project.getInstance().getToken()));
        assertFalse(c3.get().findViewById(R.id.btn_settings).isEnabled());
        assertFalse(c3.get().findViewById(R.id.btn_share).isEnabled());
        assertEquals(View.GONE, c3.get().findViewById(R.id.check_quality_text_view).getVisibility());
        c3.pause().stop().destroy();
    }

    @Test
    public void orderedProjectShowsItsErrorInsteadOfTheDesign() throws Exception {
        ActivityController<DesignerActivity> c = openNew("poster", "Ordered");
        String token = Project.getInstance().getToken();
        // Destroyed before the order, so no designer is open while the server changes the project.
        c.pause().stop().destroy();
        // the project is ordered elsewhere (the dashboard's order flow); the server moves it on
        HttpURLConnection order = (HttpURLConnection) new URL(server.baseUrl() + "/projects/" + token + "/platform_print").openConnection();
        order.setRequestMethod("POST");
        order.setDoOutput(true);
        order.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = order.getOutputStream()) {
            // The request body is an empty JSON object.
            out.write("{}".getBytes("UTF-8"));
        }
        // getResponseCode sends the request, and 200 confirms the server accepted the order.
        assertEquals(200, order.getResponseCode());

        ActivityController<DesignerActivity> c2 = openSaved(token, false);
        DesignerActivity a = c2.get();
        // The message is read from resources, so the test follows the string's current text.
        String message = a.getString(R.string.ordered_project_message);
        // The ordered project must show its message in a dialog while the design view stays
        // hidden.
        waitFor(() -> dialogTexts(a).contains(message));
        assertFalse(shown(a));
    }
}
