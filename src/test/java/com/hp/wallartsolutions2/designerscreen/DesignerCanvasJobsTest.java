/*
 * Exercises the designer's canvas in opened designs against the replacement server from
 * AppTestBase, using DesignerCanvasTestSupport helpers to seed and open designs, touch placings,
 * click menu items and look up dialogs. Each test seeds a saved or new project and opens
 * DesignerActivity on it. It then acts on placing views, dialogs or top-bar buttons and checks the
 * Project singleton, the canvas views and what the server stored or received. saveAndRead joins
 * the two sides: it presses save, waits for the PUT of the current project and reads back the
 * stored placings of one type. closeDesigners runs closeAll after every test.
 */
package com.hp.wallartsolutions2.designerscreen;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hp.wallartsolutions2.AppTestBase;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.designerscreen.customview.DecalPlacingView;
import com.hp.wallartsolutions2.designerscreen.customview.ElementPlacingView;
import com.hp.wallartsolutions2.designerscreen.customview.PlacingView;
import com.hp.wallartsolutions2.designerscreen.model.Placing;
import com.hp.wallartsolutions2.designerscreen.model.Project;
import com.hp.wallartsolutions2.designerscreen.ui.ActionMenuSetSizeDialogFragment;
import com.hp.wallartsolutions2.designerscreen.ui.DesignerActivity;
import com.hp.wallartsolutions2.designerscreen.ui.DesignerViewFragment;
import com.hp.wallartsolutions2.designerscreen.ui.RotationOverlayView;

import android.content.Intent;
import android.widget.RadioButton;

import com.hp.wallartsolutions2.common.ui.AlertConfirmationDialog;
import com.hp.wallartsolutions2.designerscreen.customview.ScenePlacingView;
import com.hp.wallartsolutions2.designerscreen.customview.TiledScenePlacingView;
import com.hp.wallartsolutions2.designerscreen.model.Store;
import com.hp.wallartsolutions2.designerscreen.ui.DesignerSettingsDialogFragment;
import com.hp.wallartsolutions2.landingscreen.ui.HelpScreenDialogFragment;
import com.hp.wallartsolutions2.designerscreen.ui.ScaleSliderView;
import com.hp.wallartsolutions2.designerscreen.ui.WallResizerDialogFragment;

import com.hp.wallartsolutions2.designerscreen.model.ProjectDetails;
import com.hp.wallartsolutions2.designerscreen.ui.MailLauncherDialogFragment;
import com.hp.wallartsolutions2.designerscreen.ui.OrderInfoDialogFragment;
import com.hp.wallartsolutions2.designerscreen.ui.OrderSampleDialogFragment;
import com.hp.wallartsolutions2.livepreviewscreen.ui.LivePreviewActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.hp.wallartsolutions2.designerscreen.DesignerCanvasTestSupport.*;
import static org.junit.Assert.*;

/**
 * The designer's canvas jobs in an opened design against the replacement server: touching,
 * resizing and rotating a placing, the action menu, the top-bar dialogs, save, share and order.
 * Native graphics: the save writes the canvas picture.
 */
@Config(qualifiers = "w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DesignerCanvasJobsTest extends AppTestBase {

    @After
    public void closeDesigners() {
        closeAll();
    }

    /**
     * Finds the canvas fragment among the support fragments; tests call its resize and rotate
     * callbacks directly, the way the knobs would.
     */
    private static DesignerViewFragment viewFragment(DesignerActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof DesignerViewFragment) {
                return (DesignerViewFragment) f;
            }
        }
        // The lookup fails with an error instead of returning null, so a missing canvas is
        // reported at the lookup itself.
        throw new AssertionError("no canvas fragment");
    }

    /** Saves with the top-bar button and returns the stored placings of the given type. */
    private List<JsonObject> saveAndRead(DesignerActivity a, String type) {
        // The token is read before the click, because it names the PUT to wait for.
        String token = Project.getInstance().getToken();
        // Only requests after this index count, so an earlier PUT of the same project cannot
        // satisfy the wait.
        int puts = server.requests().size();
        a.findViewById(R.id.btn_save).performClick();
        waitFor(() -> server.requests().subList(puts, server.requests().size()).contains("PUT /projects/" + token));
        settle();
        List<JsonObject> out = new ArrayList<>();
        // Reads the server's stored copy and not the canvas, so the check covers what was actually
        // sent.
        for (JsonElement e : server.project(token).getAsJsonArray("placings")) {
            // Placings are kept only when placeable_type matches, for example Element or Scene,
            // and stay in the server's array order.
            if (type.equals(e.getAsJsonObject().get("placeable_type").getAsString())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    @Test
    public void elementIsMovedByTouchResizedAndRotatedAndSaved() throws Exception {
        // The element helper's arguments, as the later tests bear out, are placeable id, x, y,
        // width, height and z-index.
        String token = savedDesign(server, element(22, 40, 30, 12, 10, 2));
        DesignerActivity a = openSaved(server, token).get();
        ElementPlacingView bird = onCanvas(a, ElementPlacingView.class).get(0);
        Placing placing = bird.getPlacing();
        float x = placing.getXOffset();
        float y = placing.getYOffset();
        // A design that has just been opened starts out not dirty.
        assertFalse(Project.getInstance().isDirty());

        // A drag across the bird selects it and moves both offsets by more than one unit, which
        // marks the project dirty and enables save.
        touch(a, bird, 5, 5, 40, 20, 40, 20);
        assertSame(bird, selected(a));
        assertTrue(placing.getXOffset() > x + 1);
        assertTrue(placing.getYOffset() > y + 1);
        assertTrue(Project.getInstance().isDirty());
        assertTrue(a.findViewById(R.id.btn_save).isEnabled());

        // the knob drag and the rotation knob reach the canvas through its ViewEventHandler
        DesignerViewFragment canvas = viewFragment(a);
        float width = placing.getWidth();
        canvas.onResizeBegin();
        // Dragging the right-centre knob by 60 units widens the placing.
        canvas.onResize(60, 0, PlacingView.KnobTypes.eRightCenter);
        canvas.onResizeEnded();
        assertTrue(placing.getWidth() > width + 1);
        canvas.onRotateBegin();
        canvas.onRotate(30);
        canvas.onRotateEnd();
        // The view turns clockwise by the angle it was given.
        assertEquals(30f, bird.getRotation(), 0.01f);

        JsonObject stored = saveAndRead(a, "Element").get(0);
        assertEquals(placing.getXOffset(), stored.get("x_offset").getAsFloat(), 0.01f);
        assertEquals(placing.getYOffset(), stored.get("y_offset").getAsFloat(), 0.01f);
        assertEquals(placing.getWidth(), stored.get("width").getAsFloat(), 0.01f);
        // the model keeps the angle counter-clockwise: 360 - 30
        assertEquals(330f, stored.get("angle").getAsFloat(), 0.01f);
        // A successful save clears the dirty flag.
        assertFalse(Project.getInstance().isDirty());
    }

    @Test
    public void aKnobDragThatIsCancelledEndsTheRotationAndClosingReleasesTheKnob() throws Exception {
        String token = savedDesign(server, element(22, 40, 30, 12, 10, 2));
        org.robolectric.android.controller.ActivityController<DesignerActivity> c = openSaved(server, token);
        DesignerActivity a = c.get();
        touch(a, onCanvas(a, ElementPlacingView.class).get(0));
        // onResizeEnded is called here without a matching onResizeBegin.
        viewFragment(a).onResizeEnded();
        ViewGroup layout = a.findViewById(R.id.designerLayout);
        View overlay = null;
        // Looks for the rotation overlay among the layout's children; if there are several
        // matches, the last one wins.
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof RotationOverlayView) {
                overlay = layout.getChildAt(i);
            }
        }
        // The overlay is drawn once before its knob centre is read.
        overlay.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1600, 1000, android.graphics.Bitmap.Config.ARGB_8888)));
        // mKnobCenter is private, so the test reads it through reflection.
        java.lang.reflect.Field center = RotationOverlayView.class.getDeclaredField("mKnobCenter");
        center.setAccessible(true);
        // The resting point is copied into a new PointF, because the field's own object may be
        // changed in place during the drag.
        android.graphics.PointF rest = new android.graphics.PointF(((android.graphics.PointF) center.get(overlay)).x,
                ((android.graphics.PointF) center.get(overlay)).y);
        // A parent takes the gesture over mid-drag: the knob goes back to rest as on a release.
        long t = SystemClock.uptimeMillis();
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, rest.x, rest.y, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, rest.x - 30, rest.y + 40, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_CANCEL, rest.x - 30, rest.y + 40, 0));
        // PointF equality compares x and y, so the knob must be back exactly where it rested.
        assertEquals(rest, center.get(overlay));
        c.pause().stop().destroy();
        // Once the activity is destroyed, observersOf must count no observers left for the overlay
        // class.
        assertEquals(0, observersOf(RotationOverlayView.class));
    }

    @Test
    public void elementMenuFlipsDuplicatesAndDeletes() throws Exception {
        String token = savedDesign(server, element(22, 40, 30, 12, 10, 2));
        DesignerActivity a = openSaved(server, token).get();
        ElementPlacingView bird = onCanvas(a, ElementPlacingView.class).get(0);
        touch(a, bird);
        // Shows the full menu for an unlocked element, in display order.
        assertEquals(Arrays.asList(a.getString(R.string.lock), a.getString(R.string.duplicate), a.getString(R.string.flip),
                a.getString(R.string.scale_to_fill), a.getString(R.string.rotate), a.getString(R.string.delete)), menu(a));

        menuClick(a, R.string.flip);
        assertTrue(bird.getPlacing().isFlipX());
        // The duplicate is placed further right than the original and becomes the selection.
        menuClick(a, R.string.duplicate);
        List<ElementPlacingView> birds = onCanvas(a, ElementPlacingView.class);
        assertEquals(2, birds.size());
        assertSame(birds.get(1), selected(a));
        assertTrue(birds.get(1).getPlacing().getXOffset() > bird.getPlacing().getXOffset());
        List<JsonObject> stored = saveAndRead(a, "Element");
        assertEquals(2, stored.size());
        // Index 0 is the original element, the one flipped before it was duplicated.
        assertTrue(stored.get(0).get("flip_x").getAsBoolean());

        // The second element is the duplicate, and deleting it leaves one element both on the
        // canvas and on the server.
        touch(a, onCanvas(a, ElementPlacingView.class).get(1));
        menuClick(a, R.string.delete);
        assertEquals(1, onCanvas(a, ElementPlacingView.class).size());
        assertEquals(1, saveAndRead(a, "Element").size());
    }

    @Test
    public void lockedElementStaysAndOffersOnlyUnlock_sendBackAndBringFrontReorder() throws Exception {
        // Two elements with z-indices 2 and 3, so the leaf starts on top of the bird.
        String token = savedDesign(server, element(22, 40, 30, 12, 10, 2), element(23, 42, 32, 10, 10, 3));
        DesignerActivity a = openSaved(server, token).get();
        List<ElementPlacingView> els = onCanvas(a, ElementPlacingView.class);
        ElementPlacingView bird = els.get(0);
        ElementPlacingView leaf = els.get(1);

        // z-order: the leaf lies on the bird; it can go back, then comes to the front again
        touch(a, leaf);
        assertSame(leaf, selected(a));
        assertTrue(menu(a).contains(a.getString(R.string.send_to_back)));
        menuClick(a, R.string.send_to_back);
        // The canvas's child order and the model's z-index change together.
        assertTrue(canvas(a).indexOfChild(leaf) < canvas(a).indexOfChild(bird));
        assertTrue(leaf.getPlacing().getZIndex() < bird.getPlacing().getZIndex());
        assertTrue(menu(a).contains(a.getString(R.string.bring_to_front)));
        menuClick(a, R.string.bring_to_front);
        assertTrue(canvas(a).indexOfChild(leaf) > canvas(a).indexOfChild(bird));
        assertTrue(leaf.getPlacing().getZIndex() > bird.getPlacing().getZIndex());

        // the lock: every other action is off and a drag leaves the placing where it is
        menuClick(a, R.string.lock);
        assertTrue(leaf.getPlacing().isLocked());
        // enabledMenu lists only the enabled items, and Unlock is the only one left.
        assertEquals(Arrays.asList(a.getString(R.string.unlock)), enabledMenu(a));
        float x = leaf.getPlacing().getXOffset();
        touch(a, leaf, 5, 5, 40, 20, 40, 20);
        // A locked placing ignores the drag, so the offset does not change.
        assertEquals(x, leaf.getPlacing().getXOffset(), 0.001f);
        List<JsonObject> stored = saveAndRead(a, "Element");
        assertTrue(stored.get(1).get("locked").getAsBoolean());
        // the saved design is shown again from the server's answer
        leaf = onCanvas(a, ElementPlacingView.class).get(1);
        assertTrue(leaf.getPlacing().isLocked());
        touch(a, leaf);
        menuClick(a, R.string.unlock);
        assertFalse(leaf.getPlacing().isLocked());
        assertTrue(enabledMenu(a).contains(a.getString(R.string.delete)));
    }

    @Test
    public void bringToFrontTwiceKeepsEveryElementsOrder() throws Exception {
        // The ids 21, 22, 23 and 25 start at z-indices 1 to 4.
        String token = savedDesign(server, element(21, 10, 30, 12, 10, 1), element(22, 20, 30, 12, 10, 2),
                element(23, 30, 30, 12, 10, 3), element(25, 40, 30, 12, 10, 4));
        DesignerActivity a = openSaved(server, token).get();
        List<ElementPlacingView> els = onCanvas(a, ElementPlacingView.class);
        touch(a, els.get(0));
        menuClick(a, R.string.bring_to_front);
        touch(a, els.get(1));
        // Bringing 21 to the front gives 22, 23, 25, 21; bringing 22 forward after that gives 23,
        // 25, 21, 22.
        menuClick(a, R.string.bring_to_front);

        List<JsonObject> stored = saveAndRead(a, "Element");
        // Sorted by zindex from bottom to top, so the loop can check that each index is strictly
        // greater than the one before.
        stored.sort((p, q) -> p.get("zindex").getAsInt() - q.get("zindex").getAsInt());
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < stored.size(); i++) {
            ids.add(stored.get(i).get("placeable_id").getAsInt());
            if (i > 0) {
                assertTrue(stored.get(i).get("zindex").getAsInt() > stored.get(i - 1).get("zindex").getAsInt());
            }
        }
        assertEquals(Arrays.asList(23, 25, 21, 22), ids);
    }

    @Test
    public void setSizeDialogChecksItsLimitsThenSizesThePlacing() throws Exception {
        // In a cutout design the element is shown as a DecalPlacingView.
        String token = savedDesignOf(server, "cutout", element(24, 10, 10, 12, 12, 1));
        DesignerActivity a = openSaved(server, token).get();
        DecalPlacingView decal = onCanvas(a, DecalPlacingView.class).get(0);
        touch(a, decal);
        menuClick(a, R.string.set_size);
        DialogFragment dialog = dialog(a, ActionMenuSetSizeDialogFragment.class);
        View v = dialog.getDialog().getWindow().getDecorView();
        EditText width = v.findViewById(R.id.setWidth);
        EditText height = v.findViewById(R.id.setHeight);
        EditText top = v.findViewById(R.id.setTopBottomValue);
        EditText left = v.findViewById(R.id.setLeftRightValue);
        TextView error = v.findViewById(R.id.error_text);

        // Each row holds width, height, top and left, plus the expected message or null when only
        // the error's visibility is checked. A zero size gets the above-zero message, and 20 high
        // at top 90 goes past the wall.
        String[][] refused = {
                {"0", "0", "1", "1", a.getString(R.string.above_zero_error_text)},
                {"0.5", "0.5", "1", "1", null},
                {"20", "20", "90", "1", a.getString(R.string.object_within_wall_error_text)},
        };
        for (String[] r : refused) {
            width.setText(r[0]);
            height.setText(r[1]);
            top.setText(r[2]);
            left.setText(r[3]);
            // Update is enabled by hand before each click, so the press always reaches the
            // dialog's own checks.
            v.findViewById(R.id.btn_update).setEnabled(true);
            v.findViewById(R.id.btn_update).performClick();
            settle();
            // A refused size keeps the dialog open and shows the error.
            assertTrue(dialog.isAdded());
            assertEquals(View.VISIBLE, error.getVisibility());
            if (r[4] != null) {
                assertEquals(r[4], error.getText().toString());
            }
        }
        width.setText("20");
        height.setText("20");
        top.setText("5");
        left.setText("6");
        v.findViewById(R.id.btn_update).setEnabled(true);
        v.findViewById(R.id.btn_update).performClick();
        settle();
        // The accepted size closes the dialog and is applied straight to the placing.
        assertFalse(dialog.isAdded());
        Placing p = decal.getPlacing();
        assertEquals(20f, p.getWidth(), 0.01f);
        assertEquals(20f, p.getHeight(), 0.01f);
        // Left goes to the x offset and top to the y offset.
        assertEquals(6f, p.getXOffset(), 0.01f);
        assertEquals(5f, p.getYOffset(), 0.01f);
        assertTrue(Project.getInstance().isDirty());
    }

    @Test
    public void sceneMenuTilesScalesClearsAll() throws Exception {
        String token = savedDesign(server, element(22, 40, 30, 12, 10, 2));
        // The first stored placing is the scene, and its id is reused in the JSON passed to store
        // below.
        int sceneId = server.project(token).getAsJsonArray("placings").get(0).getAsJsonObject().get("id").getAsInt();
        // another scene than the startup one (the startup scene offers no menu)
        store(server, token, "{\"id\":" + sceneId + ",\"placeable_id\":12}");
        DesignerActivity a = openSaved(server, token).get();
        touch(a, onCanvas(a, ScenePlacingView.class).get(0));
        assertTrue(menu(a).containsAll(Arrays.asList(a.getString(R.string.scale), a.getString(R.string.clear_all),
                a.getString(R.string.tile))));

        // Tiling swaps the scene's view for a TiledScenePlacingView, and the menu then offers
        // untile.
        menuClick(a, R.string.tile);
        assertTrue(onCanvas(a, ScenePlacingView.class).get(0).getPlacing().isTiled());
        assertEquals(1, onCanvas(a, TiledScenePlacingView.class).size());
        assertTrue(menu(a).contains(a.getString(R.string.untile)));
        // The tiled flag is saved on the scene placing.
        assertTrue(saveAndRead(a, "Scene").get(0).get("tiled").getAsBoolean());
        touch(a, onCanvas(a, ScenePlacingView.class).get(0));
        menuClick(a, R.string.untile);
        assertFalse(onCanvas(a, ScenePlacingView.class).get(0).getPlacing().isTiled());
        assertTrue(onCanvas(a, TiledScenePlacingView.class).isEmpty());

        // Scale opens the ScaleSliderView dialog, which is dismissed without being used.
        menuClick(a, R.string.scale);
        assertNotNull(dialog(a, ScaleSliderView.class));
        dialog(a, ScaleSliderView.class).dismiss();
        settle();

        touch(a, onCanvas(a, ScenePlacingView.class).get(0));
        menuClick(a, R.string.clear_all);
        // Clear all asks for confirmation first, and the ok button removes every element on the
        // canvas and on the server.
        DialogFragment confirm = dialog(a, AlertConfirmationDialog.class);
        confirm.getDialog().findViewById(R.id.ok_btn).performClick();
        settle();
        assertTrue(onCanvas(a, ElementPlacingView.class).isEmpty());
        assertTrue(saveAndRead(a, "Element").isEmpty());
    }

    @Test
    public void rotateViewTurnsAndScaleToFillFillsTheCanvas() throws Exception {
        String token = savedDesign(server, element(22, 40, 30, 12, 10, 2));
        DesignerActivity a = openSaved(server, token).get();
        ElementPlacingView bird = onCanvas(a, ElementPlacingView.class).get(0);
        touch(a, bird);
        menuClick(a, R.string.rotate);
        View rotate = a.findViewById(R.id.rotate_layout_item);
        assertEquals(View.VISIBLE, rotate.getVisibility());
        // One press of rotate-right changes both the model's angle and the view's rotation away
        // from 0.
        rotate.findViewById(R.id.rotateRightImageView).performClick();
        assertNotEquals(0f, bird.getPlacing().getAngle(), 0.01f);
        assertNotEquals(0f, bird.getRotation(), 0.01f);

        touch(a, bird);
        menuClick(a, R.string.scale_to_fill);
        Placing p = bird.getPlacing();
        // Scale to fill brings at least one side up to the project's size while keeping 12:10;
        // with a project 100 wide that gives width 100 and height about 83.3.
        assertTrue(p.getWidth() >= Project.getInstance().getWidth() - 0.01f
                || p.getHeight() >= Project.getInstance().getHeight() - 0.01f);
        assertEquals(12f / 10f, p.getWidth() / p.getHeight(), 0.01f);
        assertTrue(Project.getInstance().isDirty());
    }

    @Test
    public void typedRotationIsTheShownAngleAndPlusStepsFromIt() throws Exception {
        String token = savedDesign(server, element(22, 40, 30, 12, 10, 2));
        DesignerActivity a = openSaved(server, token).get();
        ElementPlacingView bird = onCanvas(a, ElementPlacingView.class).get(0);
        touch(a, bird);
        menuClick(a, R.string.rotate);
        View rotate = a.findViewById(R.id.rotate_layout_item);
        EditText field = rotate.findViewById(R.id.rotationValue);
        field.setText("30");
        // The typed value is committed only by the IME done action.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        assertEquals(30f, bird.getPlacing().getAngle(), 0.01f);
        // The field shows the angle with two decimals and a degree sign.
        assertEquals("30.00\u00b0", field.getText().toString());

        // The plus button steps up one degree from the angle shown, so 30 becomes 31.
        rotate.findViewById(R.id.increaseRotationValue).performClick();
        assertEquals(31f, bird.getPlacing().getAngle(), 0.01f);
        assertEquals("31.00\u00b0", field.getText().toString());
    }

    @Test
    public void settingsWallResizerHelpAndContactMail() throws Exception {
        DesignerActivity a = openNew(server, "wallpaper").get();
        a.findViewById(R.id.btn_settings).performClick();
        settle();
        DialogFragment settings = dialog(a, DesignerSettingsDialogFragment.class);
        View v = settings.getDialog().getWindow().getDecorView();
        EditText distance = v.findViewById(R.id.minimum_viewing_distance_edit_text);
        // 5 is under the minimum, and the message quotes 12 in because the units are still
        // imperial.
        distance.setText("5");
        v.findViewById(R.id.btn_ok).performClick();
        TextView error = v.findViewById(R.id.error_message_text_view);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(a.getString(R.string.viewing_distance_error_text, "12 in"), error.getText().toString());
        ((RadioButton) v.findViewById(R.id.metricSystem)).setChecked(true);
        // With metric checked, 254 is read as centimetres and stored as 100 inches, since 254 /
        // 2.54 = 100.
        distance.setText("254");
        v.findViewById(R.id.btn_ok).performClick();
        settle();
        assertEquals(a.getString(R.string.metric), Project.getInstance().getUnitSystem());
        assertEquals(100f, Project.getInstance().getTargetViewingDistance(), 0.1f);
        assertTrue(Project.getInstance().isDirty());

        a.findViewById(R.id.wall_size_option).performClick();
        settle();
        DialogFragment wall = dialog(a, WallResizerDialogFragment.class);
        View w = wall.getDialog().getWindow().getDecorView();
        // under the wall minimum (24 x 50 in): refused with its message
        ((EditText) w.findViewById(R.id.wall_width_input)).setText("400");
        ((EditText) w.findViewById(R.id.wall_height_input)).setText("100");
        w.findViewById(R.id.wall_size_update).performClick();
        settle();
        // The refused size keeps the dialog open and shows its error.
        assertTrue(wall.isAdded());
        assertEquals(View.VISIBLE, w.findViewById(R.id.wall_error_msg).getVisibility());
        ((EditText) w.findViewById(R.id.wall_width_input)).setText("400");
        ((EditText) w.findViewById(R.id.wall_height_input)).setText("250");
        // 400 by 250 cm is accepted and kept in inches, about 157.5 by 98.4.
        w.findViewById(R.id.wall_size_update).performClick();
        settle();
        assertFalse(wall.isAdded());
        assertEquals(400f / 2.54f, Project.getInstance().getWallWidth(), 0.5f);
        assertEquals(250f / 2.54f, Project.getInstance().getWallHeight(), 0.5f);

        a.findViewById(R.id.btn_help).performClick();
        settle();
        assertNotNull(dialog(a, HelpScreenDialogFragment.class));
        dialog(a, HelpScreenDialogFragment.class).dismiss();
        settle();

        // The mail button starts an ACTION_SEND intent addressed to the support contact held by
        // the Store singleton.
        a.findViewById(R.id.btn_send_mail).performClick();
        Intent mail = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(Store.getInstance().getCustomerSupportDescription(), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void backSavesADirtyDesignThenFinishes() throws Exception {
        String token = savedDesign(server, element(22, 40, 30, 12, 10, 2));
        DesignerActivity a = openSaved(server, token).get();
        ElementPlacingView bird = onCanvas(a, ElementPlacingView.class).get(0);
        touch(a, bird, 5, 5, 40, 20, 40, 20);
        float x = bird.getPlacing().getXOffset();
        int before = server.requests().size();
        a.onBackPressed();
        waitFor(a::isFinishing);
        assertTrue(server.requests().subList(before, server.requests().size()).contains("PUT /projects/" + token));
        JsonObject stored = server.project(token).getAsJsonArray("placings").get(1).getAsJsonObject();
        assertEquals(x, stored.get("x_offset").getAsFloat(), 0.01f);
    }

    @Test
    public void shareByEmailReachesPlatformShare() throws Exception {
        org.robolectric.android.controller.ActivityController<DesignerActivity> c = openNew(server, "wallpaper");
        DesignerActivity a = c.get();
        // The token is read now, while the new project is the current one.
        String token = Project.getInstance().getToken();
        a.findViewById(R.id.btn_share).performClick();
        android.widget.PopupWindow popup = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.share_lin_email).performClick();
        settle();
        DialogFragment mail = dialog(a, MailLauncherDialogFragment.class);
        View v = mail.getDialog().getWindow().getDecorView();
        ((android.widget.CheckBox) v.findViewById(R.id.mail_launch_condition)).setChecked(true);
        ((EditText) v.findViewById(R.id.email_address)).setText("friend@home.example");
        ((EditText) v.findViewById(R.id.mail_message)).setText("Look");
        // The app goes to the background before the reply comes: the dialog still closes.
        synchronized (server) {
            v.findViewById(R.id.mail_send).performClick();
            c.pause().saveInstanceState(new android.os.Bundle()).stop();
        }
        waitFor(() -> !server.shares().isEmpty());
        settle();
        // The mail dialog is gone even though the reply arrived while the activity was stopped.
        assertNull(dialog(a, MailLauncherDialogFragment.class));
        // After restart and resume, the success message must appear among the texts of the shown
        // dialogs.
        c.restart().resume();
        JsonObject share = server.shares().get(0);
        assertEquals("platform_share", share.get("kind").getAsString());
        assertEquals(token, share.get("project_token").getAsString());
        assertEquals("friend@home.example", share.getAsJsonObject("request").get("recipient").getAsString());
        String done = a.getString(R.string.email_success);
        waitFor(() -> DesignerCanvasTestSupport.dialogTexts(a).contains(done));
    }

    @Test
    public void orderInfoThenOrderSampleReachesTheServer() throws Exception {
        org.robolectric.android.controller.ActivityController<DesignerActivity> c = openNew(server, "wallpaper");
        DesignerActivity a = c.get();
        String token = Project.getInstance().getToken();
        // Tapping the wall title opens the order info dialog, whose total price must not be empty.
        a.findViewById(R.id.preview_wall_title).performClick();
        settle();
        DialogFragment info = dialog(a, OrderInfoDialogFragment.class);
        View v = info.getDialog().getWindow().getDecorView();
        assertFalse(((TextView) v.findViewById(R.id.total_price)).getText().toString().isEmpty());
        // check_now brings up the order-sample bar at the top of the designer.
        v.findViewById(R.id.check_now).performClick();
        settle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.order_sample_home_top).getVisibility());

        a.findViewById(R.id.btn_order_sample).performClick();
        settle();
        DialogFragment order = dialog(a, OrderSampleDialogFragment.class);
        View o = order.getDialog().getWindow().getDecorView();
        ((android.widget.CheckBox) o.findViewById(R.id.order_sample_condition)).setChecked(true);
        ((EditText) o.findViewById(R.id.order_sample_name)).setText("Ann");
        ((EditText) o.findViewById(R.id.order_sample_email_address)).setText("ann@home.example");
        // Order is enabled by hand so that the click reaches the dialog's own handling.
        o.findViewById(R.id.order).setEnabled(true);
        // As in the share test, the activity stops before the server answers, and the dialog must
        // still close.
        synchronized (server) {
            o.findViewById(R.id.order).performClick();
            c.pause().saveInstanceState(new android.os.Bundle()).stop();
        }
        waitFor(() -> !server.shares().isEmpty());
        settle();
        assertNull(dialog(a, OrderSampleDialogFragment.class));
        JsonObject sample = server.shares().get(0);
        assertEquals("share_sample_printable_bits", sample.get("kind").getAsString());
        assertEquals(token, sample.get("project_token").getAsString());
        JsonObject request = sample.getAsJsonObject("request");
        assertEquals("ann@home.example", request.get("recipient").getAsString());
        // The request carries a sample window with a positive width.
        assertTrue(request.getAsJsonObject("sample_window").get("width").getAsFloat() > 0);
        // the form field arrives as sent: its raw body starts with the field name
        assertTrue(server.lastBody("/projects/").startsWith("request=%7B"));
    }

    @Test
    public void orderInfoShowsACutoutElementsSizeInFeetInchesAndFraction() throws Exception {
        // A cutout element 38.0625 in wide and 12 in high: 38.0625 in is 3 ft plus 2.0625 in, that
        // is 2 1/16 in, and 12 in is 1 ft, which gives the prefix checked below.
        String token = savedDesignOf(server, "cutout", element(24, 1, 1, 38.0625f, 12, 1));
        DesignerActivity a = openSaved(server, token).get();
        a.findViewById(R.id.preview_wall_title).performClick();
        settle();
        RecyclerView rows = dialog(a, OrderInfoDialogFragment.class).getDialog().findViewById(R.id.list);
        // Scrolls to the last row so it is bound and its text can be read.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        settle();
        List<String> texts = dialogTexts(a);
        // The list of texts is the assertion message, so a failure shows what was found.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("3ft 2 1/16in x 1ft(")));
    }

    @Test
    public void viewInWallOpensTheLivePreviewWithTheDesign() throws Exception {
        DesignerActivity a = openNew(server, "wallpaper").get();
        String token = Project.getInstance().getToken();
        a.findViewById(R.id.btn_view_in_wall).performClick();
        // A one-element array lets the lambda hand back the intent it polled for.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = Shadows.shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(LivePreviewActivity.class.getName(), next[0].getComponent().getClassName());
        // The extra is read with a default of true, so the assert passes only if the designer
        // explicitly sent false.
        assertFalse(next[0].getBooleanExtra("download_project_preview", true));
        List<ProjectDetails> projects = next[0].getParcelableArrayListExtra("com.hp.wallartsolutions2.projects");
        assertEquals(token, projects.get(0).getToken());
        assertEquals("wallpaper", projects.get(0).getCategory());
        // The canvas picture has been written to designs/<token>.png in the app's files directory
        // by the time live preview starts.
        assertTrue(new java.io.File(a.getFilesDir(), "designs/" + token + ".png").exists());
    }

}
