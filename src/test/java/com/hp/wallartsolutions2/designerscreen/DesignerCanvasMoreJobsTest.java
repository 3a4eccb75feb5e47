/*
 * Robolectric tests that open DesignerActivity against the stub server and drive its canvas with
 * synthetic touches, menu clicks and dialog buttons. Each test then checks the Project singleton,
 * the views and server.requests(), which the tests read as an ordered log. Saved designs are
 * seeded by writing placings straight to the server before the designer is opened. A request-log
 * size is often taken just before an action, so that only the requests made by that action are
 * searched. Local helpers let the main looper run past the canvas's delays, open share popup rows,
 * walk view trees and click dialog buttons by their label.
 */
package com.hp.wallartsolutions2.designerscreen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hp.wallartsolutions2.AppTestBase;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.designerscreen.customview.ElementPlacingView;
import com.hp.wallartsolutions2.designerscreen.customview.ScenePlacingView;
import com.hp.wallartsolutions2.designerscreen.model.Project;
import com.hp.wallartsolutions2.designerscreen.model.Store;
import com.hp.wallartsolutions2.designerscreen.ui.DesignerActivity;
import com.hp.wallartsolutions2.designerscreen.ui.DesignerTextDialogFragment;
import com.hp.wallartsolutions2.designerscreen.ui.RecolorDialogFragment;
import com.hp.wallartsolutions2.social.SocialSharing;
import com.hp.wallartsolutions2.social.facebook.FBActivity;
import com.hp.wallartsolutions2.social.twitter.TwitterPostDlg;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import socialnet.SocialNetworkService;

import static com.hp.wallartsolutions2.designerscreen.DesignerCanvasTestSupport.*;
import static org.junit.Assert.*;

/**
 * The remaining canvas jobs in an opened design against the replacement server: the bundled
 * example project, recolor, editing a text, the 2D/3D switch, check quality and social sharing.
 */
@Config(qualifiers = "w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DesignerCanvasMoreJobsTest extends AppTestBase {

    /**
     * Runs after every test and destroys each designer opened through the support helpers, then
     * empties their shared list, so no activity from one test outlives it.
     */
    @After
    public void closeDesigners() {
        closeAll();
    }

    @Test
    public void exampleProjectLoadsAndItsFirstSaveCreatesAProject() throws Exception {
        DesignerActivity a = openExample(server).get();
        assertEquals("Example Design", Project.getInstance().getName());
        ElementPlacingView frame = onCanvas(a, ElementPlacingView.class).get(0);
        assertEquals(6848, frame.getPlacing().getPlaceableId().intValue());
        assertEquals(1, onCanvas(a, ScenePlacingView.class).size());

        // Drags the frame from its centre by 5,5 and then by 30,10, so the project holds a change
        // to save.
        touch(a, frame, 5, 5, 30, 10);
        // The log size is taken before the click, so the sublist below holds only the requests the
        // save made.
        int before = server.requests().size();
        a.findViewById(R.id.btn_save).performClick();
        // The token is not checked until after the save, and the POST asserted below is expected
        // to be the request that produced it.
        waitFor(() -> !Project.getInstance().getToken().isEmpty());
        assertTrue(server.requests().subList(before, server.requests().size()).contains("POST /projects/"));
        String token = Project.getInstance().getToken();
        JsonObject stored = server.project(token);
        assertEquals("Example Design", stored.get("name").getAsString());
        // Two placings are expected: the frame element and the scene.
        assertEquals(2, stored.getAsJsonArray("placings").size());

        // the new token is kept: the next save updates that project
        touch(a, onCanvas(a, ElementPlacingView.class).get(0), 5, 5, 30, 10);
        a.findViewById(R.id.btn_save).performClick();
        // A PUT to the kept token, rather than a second POST, shows that the example is now an
        // ordinary saved project.
        waitFor(() -> server.requests().contains("PUT /projects/" + token));
    }

    /** A saved wallpaper design whose background is a pattern user photo (as the drawer's pattern placing is saved). */
    private String patternDesign() throws Exception {
        String token = savedDesign(server);
        // The first stored placing of a fresh wallpaper design is taken to be its scene.
        int sceneId = server.project(token).getAsJsonArray("placings").get(0).getAsJsonObject().get("id").getAsInt();
        // One PUT does both jobs: placing "0" destroys the scene by its id, and placing "1" adds a
        // tiled UserPhoto pattern whose media_id 9001 is what the colour requests below must name.
        store(server, token, "{\"id\":" + sceneId + ",\"_destroy\":true}",
                "{\"placeable_type\":\"UserPhoto\",\"image_source\":\"pattern_design\",\"media_id\":\"9001\","
                        + "\"user_photo_type\":\"UserPhotoScene\",\"x_offset\":0,\"y_offset\":0,\"width\":144,\"height\":96,"
                        + "\"angle\":0,\"zindex\":1,\"tiled\":true,\"container_type\":\"Project\"}");
        return token;
    }

    @Test
    public void recolorFetchesThePaletteRecolorsWithThePickerAndSavesTheColors() throws Exception {
        String token = patternDesign();
        DesignerActivity a = openSaved(server, token).get();
        ScenePlacingView pattern = onCanvas(a, ScenePlacingView.class).get(0);
        touch(a, pattern);
        menuClick(a, R.string.recolor);
        // The dialog appears only after the palette request, so the test waits for it instead of
        // reading it at once.
        waitFor(() -> dialog(a, RecolorDialogFragment.class) != null);
        assertTrue(server.requests().contains("GET /pattern_design_api/get_colors?search_parameters[id]=9001"));
        View v = dialog(a, RecolorDialogFragment.class).getView();
        ListView colors = v.findViewById(R.id.color_list);
        // A ListView creates its row views only during layout, so it is measured and laid out at
        // 400×600 here; without that, getChildAt(0) would find no row.
        colors.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        colors.layout(0, 0, 400, 600);
        int count = colors.getAdapter().getCount();
        assertTrue(count > 0);

        // Clicking the first row's swatch opens the colour picker, which is then read back as the
        // latest AlertDialog.
        colors.getChildAt(0).findViewById(R.id.color_view).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        List<SeekBar> bars = new ArrayList<>();
        // Seek bars are collected in tree order, and the first three are set as red, green and
        // blue: 0x12, 0xab and 0x34 give the hex "12ab34" that the requests and the stored colours
        // must carry.
        findAll(picker.getWindow().getDecorView(), SeekBar.class, bars);
        bars.get(0).setProgress(0x12);
        bars.get(1).setProgress(0xab);
        bars.get(2).setProgress(0x34);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The accept button becomes enabled only after the recolor response has arrived.
        waitFor(() -> v.findViewById(R.id.recolor_accept_btn).isEnabled());
        // startsWith is used because the request may carry further parameters after the colours.
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("GET /pattern_design_api/recolor?search_parameters[id]=9001&search_parameters[colors]=12ab34")));

        v.findViewById(R.id.recolor_accept_btn).performClick();
        settle();
        assertNull(dialog(a, RecolorDialogFragment.class));
        assertTrue(a.findViewById(R.id.btn_save).isEnabled());
        a.findViewById(R.id.btn_save).performClick();
        // The save is finished once the project is no longer dirty.
        waitFor(() -> !Project.getInstance().isDirty());
        JsonObject stored = server.project(token).getAsJsonArray("placings").get(0).getAsJsonObject();
        assertEquals("12ab34", stored.getAsJsonArray("colors").get(0).getAsJsonObject().get("hex").getAsString());
        // Every palette colour is stored, so the stored count equals the row count seen in the
        // dialog.
        assertEquals(count, stored.getAsJsonArray("colors").size());
    }

    /** A text element made by the server as the text dialog asks for it, its picture ready. */
    private int serverText(String text, String rgb) throws Exception {
        // The text is POSTed as the text dialog sends it; text and rgb are pasted unescaped into
        // the JSON, so they must contain no quote or backslash.
        HttpURLConnection post = (HttpURLConnection) new URL(server.baseUrl() + "/content/texts/").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = post.getOutputStream()) {
            out.write(("{\"placeable\":{\"id\":null,\"text\":\"" + text + "\",\"text_color\":\"" + rgb
                    + "\",\"font_id\":2,\"path\":\"line\",\"shadow\":false,\"shadow_color\":null}}").getBytes("UTF-8"));
        }
        int id = JsonParser.parseString(new String(post.getInputStream().readAllBytes(), "UTF-8")).getAsJsonObject().get("id").getAsInt();
        // The completion check is requested twice before returning, so the text's picture is done
        // by the time the designer loads the design.
        for (int i = 0; i < 2; i++) {
            new URL(server.baseUrl() + "/content/texts/" + id + "/check_for_text_image_completion").openStream().close();
        }
        return id;
    }

    @Test
    public void editOfATextOpensTheTextDialogWithItsValues() throws Exception {
        int id = serverText("Hello", "C0392B");
        // The text placing names the server's id both as placeable_id and as text_id.
        String token = savedDesign(server, "{\"placeable_type\":\"Text\",\"placeable_id\":" + id + ",\"text_id\":" + id
                + ",\"x_offset\":30,\"y_offset\":30,\"width\":27.5,\"height\":10,\"angle\":0,\"zindex\":2,"
                + "\"container_type\":\"Project\"}");
        DesignerActivity a = openSaved(server, token).get();
        ElementPlacingView text = onCanvas(a, ElementPlacingView.class).get(0);
        assertEquals("Text", text.getPlacing().getPlaceableType());
        touch(a, text);
        assertTrue(menu(a).contains(a.getString(R.string.edit)));
        int before = server.requests().size();
        menuClick(a, R.string.edit);
        DialogFragment dialog = dialog(a, DesignerTextDialogFragment.class);
        View v = dialog.getView();
        // The EditText is filled asynchronously, so the test waits for "Hello" to appear.
        waitFor(() -> "Hello".equals(((TextView) v.findViewById(R.id.entered_text_EditText)).getText().toString()));
        // Opening the editor must itself ask the server again whether the text's picture is
        // complete.
        assertTrue(server.requests().subList(before, server.requests().size())
                .contains("GET /content/texts/" + id + "/check_for_text_image_completion"));
        // The stored colour "C0392B" shows as the ARGB int 0xFFC0392B, the same RGB with full
        // alpha.
        assertEquals(0xFFC0392B, ((ColorDrawable) v.findViewById(R.id.colorList).getBackground()).getColor());
        assertTrue(v.findViewById(R.id.btn_ok).isEnabled());
    }

    @Test
    public void stepButtonsSwitchAPosterBetween2DAnd3D() throws Exception {
        String token = savedDesignOf(server, "poster");
        DesignerActivity a = openSaved(server, token).get();
        passTime();
        // a saved poster opens at the first step, "define the room": on the wall, in 3D
        assertFalse(Project.getInstance().is2DMode());
        View canvas = canvas(a);
        // The 3D width is kept so the return to the room step can be checked for the same width.
        int width3D = canvas.getWidth();

        // a content row of the design step shows the poster alone, filling the canvas
        a.findViewById(R.id.background).performClick();
        passTime();
        // In 2D the poster alone fills the canvas, so the canvas must be wider than on the wall.
        assertTrue(canvas.getWidth() > width3D);
        assertTrue(Project.getInstance().is2DMode());

        a.findViewById(R.id.btn_define_room).performClick();
        passTime();
        assertEquals(width3D, canvas.getWidth());
        assertFalse(Project.getInstance().is2DMode());
    }

    @Test
    public void checkQualitySavesTheChangesThenShowsTheSampleWindow() throws Exception {
        // A poster with one element, 22, at 4,4 and size 12×10 with zindex 2, which gives the drag
        // below something to move.
        String token = savedDesignOf(server, "poster", element(22, 4, 4, 12, 10, 2));
        // another scene than the startup one (the startup scene offers no sample)
        int sceneId = server.project(token).getAsJsonArray("placings").get(0).getAsJsonObject().get("id").getAsInt();
        // The scene placing is changed by its id to placeable 12, so the design opens on a scene
        // that offers a sample.
        store(server, token, "{\"id\":" + sceneId + ",\"placeable_id\":12}");
        DesignerActivity a = openSaved(server, token).get();
        a.findViewById(R.id.background).performClick();
        passTime();
        // Three moves, 5,5 then 40,20 twice, make sure the drag is large enough to mark the
        // project dirty.
        touch(a, onCanvas(a, ElementPlacingView.class).get(0), 5, 5, 40, 20, 40, 20);
        assertTrue(Project.getInstance().isDirty());
        View check = a.findViewById(R.id.check_quality_text_view);
        assertEquals(View.VISIBLE, check.getVisibility());
        check.performClick();
        passTime();
        // Check quality with unsaved changes must first ask to save them, so the test waits for
        // that dialog text.
        waitFor(() -> DesignerCanvasTestSupport.dialogTexts(a).contains(a.getString(R.string.save_designer_changes)));
        // The switch back to 3D is checked while the save dialog is still open.
        assertFalse(Project.getInstance().is2DMode());
        clickDialogButton(a, a.getString(R.string.save));
        // The sample window is shown only after the save; the PUT and the clean state confirm that
        // the save happened first.
        waitFor(() -> a.findViewById(R.id.order_sample_home_top).getVisibility() == View.VISIBLE);
        assertTrue(server.requests().contains("PUT /projects/" + token));
        assertFalse(Project.getInstance().isDirty());
    }

    @Test
    public void checkQualityIsRefusedForAPattern() throws Exception {
        DesignerActivity a = openSaved(server, patternDesign()).get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.check_quality_text_view).getVisibility());
        a.findViewById(R.id.check_quality_text_view).performClick();
        settle();
        assertTrue(DesignerCanvasTestSupport.dialogTexts(a).contains(a.getString(R.string.pattern_error_in_order_sample)));
        // assertNotEquals accepts either GONE or INVISIBLE for the sample window.
        assertNotEquals(View.VISIBLE, a.findViewById(R.id.order_sample_home_top).getVisibility());
    }

    @Test
    public void shareToFacebookTwitterLinkedInAndPinterest() throws Exception {
        DesignerActivity a = openNew(server, "wallpaper").get();
        // Every network is expected to get the same link, made from the store's internal name and
        // the new project's token.
        String link = "https://app.muralprint.example/" + Store.getInstance().getInternalName() + "?project_token="
                + Project.getInstance().getToken();

        shareRow(a, R.id.share_lin_fb);
        // getNextStartedActivity consumes the started intent, so the later Pinterest check reads
        // only its own intent.
        Intent fb = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(FBActivity.class.getName(), fb.getComponent().getClassName());
        assertEquals(SocialSharing.REQUEST_TYPE_SHARE, fb.getIntExtra("intent_purpose", 0));
        assertEquals(link, fb.getStringExtra("link"));

        shareRow(a, R.id.share_lin_tw);
        // Twitter opens a dialog rather than an activity; it is dismissed so that it does not stay
        // as the latest dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TwitterPostDlg);
        ShadowDialog.getLatestDialog().dismiss();

        shareRow(a, R.id.share_lin_lin);
        // The LinkedIn share is read from the last post recorded by the social network service.
        List<SocialNetworkService.Post> posts = SocialNetworkService.getInstance(SocialNetworkService.LINKEDIN).getPosts();
        assertEquals(link, posts.get(posts.size() - 1).getLink());

        shareRow(a, R.id.share_lin_pin);
        Intent pin = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, pin.getAction());
        assertEquals(link, pin.getStringExtra("com.pinterest.EXTRA_URL"));
    }

    /** Lets the canvas finish a mode switch (it waits 100 ms) and lay itself out. */
    private static void passTime() {
        // Idles the main looper for 300 ms, well past the canvas's 100 ms wait, and then lets
        // posted work and layout run.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        settle();
    }

    private static void shareRow(DesignerActivity a, int row) {
        // The share button is clicked before every row, because each row click is made from the
        // latest popup window opened.
        a.findViewById(R.id.btn_share).performClick();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(row).performClick();
        settle();
    }

    /**
     * Depth-first and root first, so the results keep tree order; that order is what the recolor
     * test relies on to tell the red, green and blue bars apart.
     */
    private static <T extends View> void findAll(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                findAll(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }


    /**
     * Searches every dialog fragment that has a shown dialog, and clicks the first clickable
     * TextView whose text equals the label. contentEquals compares the styled CharSequence by its
     * characters. The test fails with the visible dialog texts if no such button is found.
     */
    private static void clickDialogButton(DesignerActivity a, String label) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                List<TextView> views = new ArrayList<>();
                findAll(((DialogFragment) f).getDialog().getWindow().getDecorView(), TextView.class, views);
                for (TextView t : views) {
                    if (label.contentEquals(t.getText()) && t.isClickable()) {
                        t.performClick();
                        settle();
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no button " + label + " in " + DesignerCanvasTestSupport.dialogTexts(a));
    }
}
