/*
 * Robolectric tests that open the live preview activity through the PreviewScreen helper and drive
 * it as a user would, with taps, drags, pinches, clicks and activity results. Most tests build an
 * intent, optionally with design and room extras, then pick the sample room photo and mark a wall
 * before acting and asserting on the wall, room and view state. Background work is awaited by
 * polling a condition through until, and settle follows clicks that open drawers, popups or
 * dialogs. The inherited server supplies designs and gallery items, and preferences carry
 * favourites and the magnifier switch. The last three tests call the wall geometry helpers and the
 * projection JSON adapter directly after loading OpenCV.
 */
package com.hp.wallartsolutions2.livepreviewscreen;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.hp.wallartsolutions2.dashboard.ui.AddFavoriteDialogFragment;
import com.hp.wallartsolutions2.livepreviewscreen.customview.TouchImageView;
import com.hp.wallartsolutions2.livepreviewscreen.foregroundprojection.AutomaticProjection;
import com.hp.wallartsolutions2.livepreviewscreen.foregroundprojection.ManualProjection;
import com.hp.wallartsolutions2.livepreviewscreen.foregroundprojection.Projection;
import com.hp.wallartsolutions2.livepreviewscreen.foregroundprojection.RefillProjection;
import com.hp.wallartsolutions2.livepreviewscreen.ui.SaveDialogFragment;
import com.hp.wallartsolutions2.social.twitter.TwitterPostDlg;
import org.robolectric.shadows.ShadowDialog;

import com.hp.wallartsolutions2.AppTestBase;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.io.PreferenceManager;
import com.hp.wallartsolutions2.designerscreen.model.ProjectDetails;
import com.hp.wallartsolutions2.livepreviewscreen.model.PreviewWall;
import com.hp.wallartsolutions2.livepreviewscreen.model.RoomDetail;
import com.hp.wallartsolutions2.livepreviewscreen.model.WallPoster;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.hp.wallartsolutions2.livepreviewscreen.foregroundprojection.ProjectionFactory;
import com.hp.wallartsolutions2.livepreviewscreen.manager.WallUtil;
import com.hp.wallartsolutions2.livepreviewscreen.model.ProjectionAdapter;

import org.junit.Test;
import org.opencv.android.OpenCVLoader;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The live preview screen, started with the intents its callers build, driven through its views. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class LivePreviewTest extends AppTestBase {

    /**
     * Intent extra key for the designs to preview; tests put both Serializable and parcelable
     * lists of ProjectDetails under it.
     */
    private static final String PROJECTS = "com.hp.wallartsolutions2.projects";
    /**
     * Intent extra key for saved rooms; tests pass either a null list or a list of one saved
     * RoomDetail.
     */
    private static final String ROOMS = "com.hp.wallartsolutions2.room_details";


    /**
     * Builds one ProjectDetails per category through the server, in argument order; returning an
     * ArrayList lets putExtra take it through the Serializable overload.
     */
    private ArrayList<ProjectDetails> projects(String... categories) {
        ArrayList<ProjectDetails> list = new ArrayList<ProjectDetails>();
        for (String category : categories) {
            list.add(PreviewScreen.project(server, category));
        }
        return list;
    }

    /**
     * Shared setup: opens with designs of the given categories, loads the sample photo and taps
     * the PreviewScreen.WALL corners, leaving a four-point wall in WallCreatedMode, as the
     * wall-marking test asserts.
     */
    private PreviewScreen openWithWall(String... categories) {
        Intent intent = PreviewScreen.intent();
        intent.putExtra(PROJECTS, projects(categories));
        PreviewScreen s = PreviewScreen.open(intent);
        s.pickSamplePhoto();
        s.markWall(PreviewScreen.WALL);
        return s;
    }

    /**
     * Short alias for the inherited waitFor, used for conditions that only turn true after
     * background work.
     */
    private static void until(Callable<Boolean> condition) {
        waitFor(condition);
    }

    /**
     * Each caller's intent shape opens a fresh screen, which is closed before the next opens, so
     * only one activity is live at a time.
     */
    @Test
    public void opensFromEveryCaller() {
        // Landing's capture new wall and the dashboard's create wall: no extras.
        PreviewScreen s = PreviewScreen.open(PreviewScreen.intent());
        // With no designs the photo-source choice is preselected and the wallpaper button is
        // hidden.
        assertTrue(((android.widget.RadioButton) s.view(R.id.btn_wallphoto_source)).isChecked());
        assertEquals(View.GONE, s.view(R.id.btn_wallpaper).getVisibility());
        s.close();
        // The gallery screen's view in wall: the selected designs as a Serializable list.
        Intent viewInWall = PreviewScreen.intent();
        viewInWall.putExtra(PROJECTS, projects("wallpaper", "poster"));
        s = PreviewScreen.open(viewInWall);
        assertEquals(View.VISIBLE, s.view(R.id.btn_wallpaper).getVisibility());
        assertEquals(View.VISIBLE, s.view(R.id.btn_wallposter).getVisibility());
        // Only wallpaper and poster designs were passed, so the canvas button stays hidden while
        // the other two show.
        assertEquals(View.GONE, s.view(R.id.btn_wallcanvas).getVisibility());
        s.close();
        // The dashboard detail of a design: a null room list with the projects.
        Intent detail = PreviewScreen.intent();
        // The cast picks the Serializable overload for the null value, so the extra is present but
        // holds null.
        detail.putExtra(ROOMS, (ArrayList<RoomDetail>) null);
        detail.putExtra(PROJECTS, projects("canvas"));
        s = PreviewScreen.open(detail);
        assertEquals(View.VISIBLE, s.view(R.id.btn_wallcanvas).getVisibility());
        s.close();
        // The designer's view in preview: a parcelable list of one design, no preview download.
        ProjectDetails design = new ProjectDetails();
        design.setToken("designer-token");
        design.setCategory("cutout");
        ArrayList<ProjectDetails> fromDesigner = new ArrayList<ProjectDetails>();
        fromDesigner.add(design);
        Intent designer = PreviewScreen.intent();
        // The same key filled through the parcelable-list call instead of the Serializable one the
        // other callers use.
        designer.putParcelableArrayListExtra(PROJECTS, fromDesigner);
        designer.putExtra("download_project_preview", false);
        s = PreviewScreen.open(designer);
        // A design of category cutout brings up the decal button.
        assertEquals(View.VISIBLE, s.view(R.id.btn_walldecal).getVisibility());
    }

    @Test
    public void opensWithNoProjectsWhileADesignFavouriteIsStored() {
        // Stores one dashboard design favourite before opening with no extras; the screen must
        // still build its list and default to the photo source.
        PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).addDashboardDesignFavourites("seed-01", 12);
        PreviewScreen s = PreviewScreen.open(PreviewScreen.intent());
        assertNotNull(s.view(R.id.listview));
        assertTrue(((android.widget.RadioButton) s.view(R.id.btn_wallphoto_source)).isChecked());
    }

    @Test
    public void picksTheRoomPhotoFromSamplesCameraAndGallery() throws Exception {
        // Grants camera and storage permissions to the application before the screen opens, so the
        // camera and gallery steps below run with them held.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        final PreviewScreen s = PreviewScreen.open(PreviewScreen.intent());
        s.pickSamplePhoto();
        // w * 160 / w is 160 for any positive width, for example 40 * 160 / 40; the line mainly
        // requires a loaded room bitmap with a non-zero width.
        assertEquals(160, s.room().getRoomImageBitmap().getWidth() * 160 / s.room().getRoomImageBitmap().getWidth());
        assertTrue(s.view(R.id.btn_share).isEnabled());
        // Once a photo is loaded, sharing is enabled and the wall marker tool is selected.
        assertTrue(((android.widget.RadioButton) s.view(R.id.btn_wall_marker)).isChecked());

        // Camera: the capture app writes the photo where the intent asks.
        s.view(R.id.btn_wallphoto_source).performClick();
        settle();
        // Drawer item 0 of the photo-source drawer starts the camera capture.
        s.drawerItem(0).performClick();
        ShadowActivity shadow = Shadows.shadowOf(s.activity);
        // getNextStartedActivity removes the recorded intent, so the later gallery step reads its
        // own intent.
        Intent capture = shadow.getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Stands in for the capture app: writes a 40x30 solid blue PNG at the path the
        // EXTRA_OUTPUT Uri names.
        writePhoto(new File(output.getPath()), 40, 30, Color.BLUE);
        // The result carries no data intent, so the photo can only come from the output path given
        // in the capture intent.
        shadow.receiveResult(capture, Activity.RESULT_OK, null);
        until(new Callable<Boolean>() {
            public Boolean call() {
                // Pixel (1, 1) turning blue shows the captured photo replaced the sample photo.
                return s.room().getRoomImageBitmap().getPixel(1, 1) == Color.BLUE;
            }
        });

        // Gallery: the picked picture's media store row names its file.
        s.view(R.id.btn_wallphoto_source).performClick();
        settle();
        // Drawer item 1 starts the gallery pick.
        s.drawerItem(1).performClick();
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The media store keeps the picture: it names the file, the photo app writes it.
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.png");
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        // The DATA column of the inserted media store row gives the file path the picked picture
        // is written to.
        Cursor c = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        c.moveToFirst();
        writePhoto(new File(c.getString(0)), 40, 30, Color.GREEN);
        c.close();
        // The result intent carries the content Uri of that row as its data.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        until(new Callable<Boolean>() {
            public Boolean call() {
                return s.room().getRoomImageBitmap().getPixel(1, 1) == Color.GREEN;
            }
        });
    }

    /**
     * Writes a solid-colour w by h ARGB PNG, creating parent folders first; PNG is lossless, so
     * the exact colour survives the round trip and the pixel checks can compare with ==.
     */
    private static void writePhoto(File file, int w, int h, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // try-with-resources closes the stream even when compress throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void marksTheWallByTapsAndEditsItsPoints() {
        PreviewScreen s = openWithWall("wallpaper");
        PreviewWall wall = s.wall();
        assertEquals(PreviewWall.PreviewWallMode.WallCreatedMode, wall.getPreviewWallMode());
        // The marked wall has one point per tapped corner, four in all.
        assertEquals(4, wall.getWallPoints().size());
        assertTrue(s.view(R.id.btn_foreground_obj).isEnabled());
        assertTrue(s.view(R.id.btn_wallpaper).isEnabled());

        // A double tap inside the wall opens its edit mode; a corner is dragged; Done ends it.
        s.doubleTap(80, 45);
        assertEquals(PreviewWall.PreviewWallMode.WallEditMode, wall.getPreviewWallMode());
        // Drags the corner at (152, 86), which is wall point 2, to (140, 80); the checks allow 1.5
        // px of touch rounding.
        s.drag(152, 86, 140, 80);
        PointF moved = wall.getWallPoints().get(2);
        assertEquals(140, moved.x, 1.5);
        assertEquals(80, moved.y, 1.5);
        // Done leaves edit mode; the wall keeps its edited points.
        s.view(R.id.done_btn_textview).performClick();
        settle();
        assertFalse(wall.isInEditMode());
    }

    /**
     * Taps the corners by hand instead of using openWithWall, to add one closing tap after them.
     */
    @Test
    public void closingTapBesideTheFirstCornerKeepsTheLastCorner() {
        Intent intent = PreviewScreen.intent();
        intent.putExtra(PROJECTS, projects("wallpaper"));
        PreviewScreen s = PreviewScreen.open(intent);
        s.pickSamplePhoto();
        for (float[] corner : PreviewScreen.WALL) {
            s.tap(corner[0], corner[1]);
        }
        // A few pixels off the first corner, on a line from the last corner that crosses no edge.
        s.tap(10, 8);
        PreviewWall wall = s.wall();
        // The closing tap completes the wall without adding a fifth point.
        assertEquals(PreviewWall.PreviewWallMode.WallCreatedMode, wall.getPreviewWallMode());
        assertEquals(4, wall.getWallPoints().size());
        PointF last = wall.getWallPoints().get(3);
        // The last corner stays at (8, 86) within 1 px; the closing tap near (10, 8) does not
        // replace it.
        assertEquals(8, last.x, 1);
        assertEquals(86, last.y, 1);
    }

    /**
     * Applies the first wallpaper design to the marked wall and checks the perspective-warped
     * result.
     */
    @Test
    public void warpsAWallpaperOntoTheWall() {
        final PreviewScreen s = openWithWall("wallpaper");
        s.view(R.id.btn_wallpaper).performClick();
        settle();
        // Drawer item 0 of the wallpaper drawer is the first wallpaper design.
        s.drawerItem(0).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                // Both the wallpaper and its transformed image appear asynchronously, so each is
                // checked for null.
                return s.wall().getWallpaper() != null && s.wall().getWallpaper().getTransformedImage() != null;
            }
        });
        Bitmap warped = s.wall().getWallpaper().getTransformedImage();
        Bitmap design = s.wall().getOriginalImageToApply();
        // The warped image at the inside wall point (80, 45) must have the same colour as the
        // design's centre pixel.
        assertEquals(design.getPixel(design.getWidth() / 2, design.getHeight() / 2), warped.getPixel(80, 45));
    }

    @Test
    public void placesMovesResizesAndDeletesAPoster() {
        final PreviewScreen s = openWithWall("poster");
        s.view(R.id.btn_wallposter).performClick();
        settle();
        s.drawerItem(0).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return s.wall().getWallPoster() != null && s.wall().getWallPoster().getViewRect() != null;
            }
        });
        final WallPoster poster = s.wall().getWallPoster();
        // A copy of the rect, so later checks compare against the placed position even if the
        // poster's own rect object changes.
        RectF placed = new RectF(poster.getViewRect());
        // A tap selects the poster, a drag then moves it.
        s.tap(placed.centerX(), placed.centerY());
        assertTrue(poster.isOriginalImageSelected());
        // The finger moves 10 px left and 5 px down from the poster's centre.
        s.drag(placed.centerX(), placed.centerY(), placed.centerX() - 10, placed.centerY() + 5);
        // The steps within the touch slop are dropped, the rest follow the finger.
        assertTrue(poster.getViewRect().left < placed.left - 4);
        assertTrue(poster.getViewRect().top > placed.top + 2);
        // The width is unchanged to 0.01, so the drag moves the poster without scaling it.
        assertEquals(placed.width(), poster.getViewRect().width(), 0.01);
        // Two fingers spreading make it bigger.
        RectF moved = new RectF(poster.getViewRect());
        // Pinches about the moved poster's centre with spans 100 and 150; the width must then grow
        // by over 5 px.
        s.pinch(moved.centerX(), moved.centerY(), 100, 150);
        assertTrue(poster.getViewRect().width() > moved.width() + 5);
        // A long press offers delete.
        s.longPress(poster.getViewRect().centerX(), poster.getViewRect().centerY());
        // The long press opens a popup whose delete button removes the poster from the wall.
        s.popup().findViewById(R.id.delete_button).performClick();
        settle();
        assertNull(s.wall().getWallPoster());
    }

    @Test
    public void erasesForegroundObjectsAutomaticallyByHandAndRefillsThem() {
        final PreviewScreen s = openWithWall("wallpaper");
        s.view(R.id.btn_foreground_obj).performClick();
        settle();
        assertEquals(View.VISIBLE, s.view(R.id.foreground_obj_controls_container).getVisibility());
        // Refill starts disabled while nothing has been erased.
        assertFalse(s.view(R.id.btn_refill_drawing).isEnabled());
        // Keeps the projection list object; the later checks read it again, expecting each stroke
        // to be appended to the same list.
        final ArrayList<Projection> projections = s.room().getForegroundProjection().getAllProjections();

        // Automatic: a rectangle around the sofa.
        s.view(R.id.btn_automatic_eraser).performClick();
        settle();
        // Drags a rectangle from (34, 54) to (116, 95), which becomes the first projection.
        s.drag(34, 54, 116, 95);
        assertTrue(projections.get(0) instanceof AutomaticProjection);
        assertTrue(s.view(R.id.btn_refill_drawing).isEnabled());
        // Manual eraser: a free stroke.
        s.view(R.id.btn_manual_eraser).performClick();
        settle();
        s.drag(120, 20, 145, 45);
        // Each eraser stroke appends a projection, so the newest is the last element.
        assertTrue(projections.get(projections.size() - 1) instanceof ManualProjection);
        // Refill: brings erased parts back.
        s.view(R.id.btn_refill_drawing).performClick();
        settle();
        s.drag(60, 70, 90, 80);
        assertTrue(projections.get(projections.size() - 1) instanceof RefillProjection);
        // Done: the mask of the room is made.
        s.view(R.id.done_btn_textview).performClick();
        // The screen hides the projection bar when mask building ends, so its visibility is the
        // wait signal.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return s.view(R.id.projection_bottom_bar_container).getVisibility() == View.GONE;
            }
        });
        // The automatic selection's mask (OpenCV) lies on the room image inside its rectangle.
        Bitmap mask = projections.get(0).getMaskBitmap();
        // The mask is as wide as the room bitmap, so its pixels line up with room image pixels.
        assertEquals(s.room().getRoomImageBitmap().getWidth(), mask.getWidth());
        int inside = 0;
        for (int y = 0; y < mask.getHeight(); y++) {
            for (int x = 0; x < mask.getWidth(); x++) {
                if (Color.alpha(mask.getPixel(x, y)) != 0) {
                    // The allowed box 33..117 by 53..96 is the dragged rectangle widened by 1 px
                    // on each side.
                    assertTrue("mask pixel outside the selection at " + x + "," + y, x >= 33 && x <= 117 && y >= 53 && y <= 96);
                    inside++;
                }
            }
        }
        // At least one non-transparent mask pixel is required.
        assertTrue(inside > 0);
    }

    @Test
    public void magnifierFollowsTheFingerWhenSwitchedOn() {
        PreviewScreen s = PreviewScreen.open(PreviewScreen.intent());
        s.view(R.id.btn_settings).performClick();
        settle();
        ((CompoundButton) s.popup().findViewById(R.id.magnifier)).setChecked(true);
        // Checking the switch stores true under the preference key enable_disable_magnifier.
        assertTrue(PreferenceManager.getInstance(s.activity).getBooleanPref("enable_disable_magnifier"));
        s.pickSamplePhoto();
        // Taps once at (8, 6) on the loaded photo before the raw finger sequence below.
        s.tap(8, 6);
        long t = SystemClock.uptimeMillis();
        // A raw down at (100, 6), moves to (120, 8) and (140, 8), then up; the magnifier shows
        // while the finger moves and hides on release.
        s.touch(MotionEvent.ACTION_DOWN, t, t, 100, 6);
        s.touch(MotionEvent.ACTION_MOVE, t, t + 20, 120, 8);
        s.touch(MotionEvent.ACTION_MOVE, t, t + 40, 140, 8);
        assertEquals(View.VISIBLE, s.view(R.id.magnifier_view).getVisibility());
        s.touch(MotionEvent.ACTION_UP, t, t + 60, 140, 8);
        assertEquals(View.GONE, s.view(R.id.magnifier_view).getVisibility());
    }

    @Test
    public void zoomsByPinchAndResetsTheRoom() {
        PreviewScreen s = openWithWall("wallpaper");
        TouchImageView roomView = (TouchImageView) s.view(R.id.drawing_view);
        // Pinches about (80, 60) with spans 100 and 200; the room view's scale factor must exceed
        // 1.2.
        s.pinch(80, 60, 100, 200);
        assertTrue(roomView.getScaleFactor() > 1.2f);
        // A drawer change brings the room back to fit.
        s.view(R.id.btn_foreground_obj).performClick();
        settle();
        // Opening the foreground drawer returns the room view to a scale of 1.
        assertEquals(1f, roomView.getScaleFactor(), 0.01f);

        // Reset clears every wall point, reselects the marker tool and disables foreground erasing
        // until a new wall is marked.
        s.view(R.id.btn_refresh).performClick();
        settle();
        assertEquals(0, s.wall().getWallPoints().size());
        assertTrue(((RadioButton) s.view(R.id.btn_wall_marker)).isChecked());
        assertFalse(s.view(R.id.btn_foreground_obj).isEnabled());
    }

    @Test
    public void longPressOnResetOnlyExplainsItAndKeepsTheWall() {
        PreviewScreen s = openWithWall("wallpaper");
        View reset = s.view(R.id.btn_refresh);
        assertTrue(reset.isEnabled());
        // The reset button's centre in its own coordinates, since the events are dispatched to the
        // button directly.
        float x = reset.getWidth() / 2f;
        float y = reset.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        reset.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Keeps the finger down for 1000 ms of idle time before the up event.
        s.idle(1000);
        reset.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        settle();
        // After the long press the wall keeps its four points and foreground erasing stays
        // enabled.
        assertEquals(4, s.wall().getWallPoints().size());
        assertTrue(s.view(R.id.btn_foreground_obj).isEnabled());
    }

    @Test
    public void savesTheRoomOnLeavingAndLoadsItAgain() throws Exception {
        final PreviewScreen s = openWithWall("wallpaper");
        // Leaving by back opens the save dialog tagged save_room_dialog.
        s.activity.onBackPressed();
        settle();
        SaveDialogFragment dialog = (SaveDialogFragment) s.activity.getSupportFragmentManager().findFragmentByTag("save_room_dialog");
        ((EditText) dialog.getDialog().findViewById(R.id.room_name)).setText("Living room");
        dialog.getDialog().findViewById(R.id.save_room).performClick();
        // Saving finishes the activity; the test waits for that before closing it.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return s.activity.isFinishing();
            }
        });
        s.close();
        // After closing, no PreviewHeaderFragment is left registered as an observer.
        assertEquals(0, observersOf(com.hp.wallartsolutions2.livepreviewscreen.ui.PreviewHeaderFragment.class));

        // The rooms drawer of a new screen lists it after the example wall; picking it loads the wall.
        final PreviewScreen again = PreviewScreen.open(PreviewScreen.intent());
        again.view(R.id.btn_drawer).performClick();
        final ListView rooms = (ListView) again.view(R.id.live_preview_rooms_list);
        until(new Callable<Boolean>() {
            public Boolean call() {
                // Two entries: the example wall first, then the saved room.
                return rooms.getAdapter() != null && rooms.getAdapter().getCount() == 2;
            }
        });
        RoomDetail saved = (RoomDetail) rooms.getAdapter().getItem(1);
        assertEquals("Living room", saved.getmRoomTitle());
        // Clicks position 1 with id 1, using a view the adapter builds for that row.
        rooms.performItemClick(rooms.getAdapter().getView(1, null, rooms), 1, 1);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return again.wall() != null && again.wall().getWallPoints().size() == 4;
            }
        });
        // Point 2 is back at x 152, the corner the marking step placed at (152, 86).
        assertEquals(152, again.wall().getWallPoints().get(2).x, 1);
        again.close();

        // The gallery screen's edit wall opens it with the designs.
        Intent editWall = PreviewScreen.intent();
        ArrayList<RoomDetail> walls = new ArrayList<RoomDetail>();
        walls.add(saved);
        // Passes the saved room under the rooms key, together with designs, as the edit-wall path
        // sends them.
        editWall.putExtra(ROOMS, walls);
        editWall.putExtra(PROJECTS, projects("wallpaper"));
        final PreviewScreen edit = PreviewScreen.open(editWall);
        until(new Callable<Boolean>() {
            public Boolean call() {
                // The wall and the room bitmap load asynchronously, so the wait checks both.
                return edit.wall() != null && edit.wall().getWallPoints().size() == 4
                        && edit.room().getRoomImageBitmap() != null;
            }
        });
        assertEquals("Living room", edit.room().getTitle());
    }

    @Test
    public void favouritesADesignInTheGalleryAndTakesItBack() {
        final PreviewScreen s = openWithWall("wallpaper");
        // Assumes the server gives the same token for a wallpaper project each time it is asked.
        final String token = PreviewScreen.project(server, "wallpaper").getToken();
        s.view(R.id.btn_wallpaper).performClick();
        settle();
        // The favourite icon on the first design row opens a confirm dialog tagged
        // add_favorite_dialog.
        s.drawerItemView(0).findViewById(R.id.fvt_icon).performClick();
        settle();
        AddFavoriteDialogFragment ask = (AddFavoriteDialogFragment) s.activity.getSupportFragmentManager().findFragmentByTag("add_favorite_dialog");
        ask.getView().findViewById(R.id.add_favorite_ok).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return favourites(s).contains(token);
            }
        });
        // Confirming stores the token in preferences and the server's gallery lists it.
        assertTrue(sharedInGallery(token));

        // A second tap on the same icon is awaited directly, with no dialog step, and removes the
        // favourite from both places.
        s.drawerItemView(0).findViewById(R.id.fvt_icon).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return !favourites(s).contains(token);
            }
        });
        assertFalse(sharedInGallery(token));
    }

    /**
     * Turns a null stored list into an empty one, so contains never throws.
     */
    private static List<String> favourites(PreviewScreen s) {
        List<String> list = PreferenceManager.getInstance(s.activity).getDashboardDesignFavouritesList();
        return list != null ? list : new ArrayList<String>();
    }

    /**
     * Matches by substring anywhere in each gallery item's JSON text, not by a particular field.
     */
    private boolean sharedInGallery(String token) {
        for (JsonObject item : server.galleryItems()) {
            if (item.toString().contains(token)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void sharesTheComposedPicture() {
        final PreviewScreen s = openWithWall("wallpaper");
        s.view(R.id.btn_share).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                // The share popup may not exist yet, so it is checked for null before its views.
                View popup = s.popup();
                return popup != null && popup.findViewById(R.id.share_txt_saveLib) != null;
            }
        });
        View popup = s.popup();
        ShadowActivity shadow = Shadows.shadowOf(s.activity);

        popup.findViewById(R.id.share_txt_email).performClick();
        Intent mail = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The email intent attaches the composed picture as EXTRA_STREAM; the file must be
        // non-empty.
        Uri attached = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        File picture = new File(attached.getPath());
        assertTrue(picture.length() > 0);

        popup.findViewById(R.id.share_txt_saveLib).performClick();
        File library = new File(Environment.getExternalStorageDirectory(), "Wall Art");
        // Exactly one file in the Wall Art folder, the only save made in this test; listFiles
        // returns null if the folder is missing.
        assertEquals(1, library.listFiles().length);

        popup.findViewById(R.id.share_txt_fb).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                // peekNextStartedActivity reads without removing, so the wait does not consume the
                // Facebook intent.
                Intent next = Shadows.shadowOf(s.activity).peekNextStartedActivity();
                return next != null && next.getComponent() != null && next.getComponent().getClassName().endsWith("FBActivity");
            }
        });
        // Removes the Facebook intent so it does not linger in the started-activity queue.
        shadow.getNextStartedActivity();

        popup.findViewById(R.id.share_txt_tw).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof TwitterPostDlg;
            }
        });
        // Cancel closes the tweet dialog and tells its close listener.
        TwitterPostDlg tweet = (TwitterPostDlg) ShadowDialog.getLatestDialog();
        // A one-element array, since the anonymous listener can only capture a final or
        // effectively final local.
        final boolean[] closed = {false};
        tweet.setTwitterDialogClosedListener(new TwitterPostDlg.TwitterDialogClosedListener() {
            public void OnTwitterDialogClosed() {
                closed[0] = true;
            }
        });
        tweet.findViewById(R.id.btnCancel).performClick();
        settle();
        assertTrue(closed[0]);
    }

    @Test
    public void fitsTheWallQuadAndOrdersItsCorners() {
        // Loads the OpenCV native library before calling WallUtil, which returns OpenCV points.
        OpenCVLoader.initDebug();
        // Five marked points with a cut corner: the shortest edge gives way to the meeting of its neighbours.
        ArrayList<PointF> marked = new ArrayList<PointF>();
        marked.add(new PointF(96, 84));
        marked.add(new PointF(12, 80));
        marked.add(new PointF(2, 68));
        marked.add(new PointF(0, 0));
        marked.add(new PointF(100, 4));
        List<org.opencv.core.Point> quad = WallUtil.getTransformationPointsOfWall(marked);
        // The shortest edge runs from (12, 80) to (2, 68), about 15.6 px; its neighbours meet at x
        // = y / 34 and y = 80 + (x - 12) * 4 / 84, giving (2.34, 79.54), and corners come back
        // top-left, top-right, bottom-right, bottom-left.
        double[][] expected = {{0, 0}, {100, 4}, {96, 84}, {2.34, 79.54}};
        assertEquals(4, quad.size());
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i][0], quad.get(i).x, 0.1);
            assertEquals(expected[i][1], quad.get(i).y, 0.1);
        }
        // A wall marked anticlockwise from the bottom right comes back in the same corner order.
        ArrayList<PointF> turned = new ArrayList<PointF>();
        turned.add(new PointF(90, 60));
        turned.add(new PointF(95, 5));
        turned.add(new PointF(5, 10));
        turned.add(new PointF(10, 70));
        // Marked as (90, 60), (95, 5), (5, 10), (10, 70); expected order is (5, 10), (95, 5), (90,
        // 60), (10, 70), checked on one coordinate each.
        quad = WallUtil.getTransformationPointsOfWall(turned);
        assertEquals(5, quad.get(0).x, 0.5);
        assertEquals(95, quad.get(1).x, 0.5);
        assertEquals(60, quad.get(2).y, 0.5);
        assertEquals(70, quad.get(3).y, 0.5);
        // A cut corner between a sloping top and an upright side, on either side: the upright
        // edge meets the top where the side stands.
        double[][][] cuts = {{{0, 0}, {95, 19}, {100, 25}, {100, 100}, {0, 100}},
                {{100, 0}, {5, 19}, {0, 25}, {0, 100}, {100, 100}}};
        // First shape: the edge (95, 19) to (100, 25) is the shortest, about 7.8 px, and the top y
        // = 0.2x meets x = 100 at (100, 20); the mirrored shape's top meets x = 0 at (0, 20).
        double[][][] corners = {{{0, 0}, {100, 20}, {100, 100}, {0, 100}},
                {{0, 20}, {100, 0}, {100, 100}, {0, 100}}};
        for (int c = 0; c < 2; c++) {
            ArrayList<PointF> cut = new ArrayList<PointF>();
            for (double[] p : cuts[c]) {
                cut.add(new PointF((float) p[0], (float) p[1]));
            }
            quad = WallUtil.getTransformationPointsOfWall(cut);
            for (int i = 0; i < 4; i++) {
                assertEquals(corners[c][i][0], quad.get(i).x, 0.5);
                assertEquals(corners[c][i][1], quad.get(i).y, 0.5);
            }
        }
    }

    @Test
    public void wallOutlineTurnsAndRects() {
        // A bottom edge drawn leftwards in small zigzags turns only a little at each point.
        ArrayList<PointF> outline = new ArrayList<PointF>();
        // The bottom edge runs from (100, 100) leftwards via (75, 101), (50, 100) and (25, 101),
        // each a 1 px step off the straight line.
        float[][] points = {{0, 0}, {100, 0}, {100, 100}, {75, 101}, {50, 100}, {25, 101}, {0, 100}};
        for (float[] p : points) {
            outline.add(new PointF(p[0], p[1]));
        }
        assertTrue(WallUtil.isPointsValidForTransformation(outline));
        // Overlap of the wall and a poster that hangs over its right side.
        assertEquals(new RectF(50, 20, 100, 80), WallUtil.intersection(new RectF(0, 0, 100, 100), new RectF(50, 20, 150, 80)));
        org.opencv.core.Size bitmap = new org.opencv.core.Size(100, 100);
        // An OpenCV Rect holds x, y, width and height, so (10, 20, 30, 40) becomes right 10 + 30 =
        // 40 and bottom 20 + 40 = 60.
        assertEquals(new RectF(10, 20, 40, 60), WallUtil.convertRectFromOpenCVRect(new org.opencv.core.Rect(10, 20, 30, 40), bitmap));
        // A rect reaching past the 100x100 bitmap on the right and bottom comes back as Rect(0, 0,
        // 0, 0), not clipped to the bitmap.
        assertEquals(new org.opencv.core.Rect(0, 0, 0, 0), WallUtil.convertRectToOpenCVRect(new RectF(80, 80, 130, 120), bitmap));
    }

    @Test
    public void projectionListRoundTripsThroughTheAdapter() {
        OpenCVLoader.initDebug();
        // A blank 40x30 room bitmap is enough for the factory to build each projection type.
        Bitmap room = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ArrayList<Projection> list = new ArrayList<Projection>();
        for (Projection.ProjectionType type : new Projection.ProjectionType[]{Projection.ProjectionType.Automatic,
                Projection.ProjectionType.Manual, Projection.ProjectionType.Refill}) {
            Projection projection = ProjectionFactory.createNew(RuntimeEnvironment.getApplication(), room, type);
            projection.setStartPoint(new PointF(2, 3));
            projection.setEndPoint(new PointF(20, 15));
            list.add(projection);
        }
        // Registering the adapter for Projection makes Gson use it for every list element, so each
        // element keeps its concrete subclass.
        Gson gson = new GsonBuilder().registerTypeAdapter(Projection.class, new ProjectionAdapter()).create();
        // The anonymous TypeToken subclass keeps the generic ArrayList<Projection> type, which a
        // class literal cannot express.
        Type listType = new TypeToken<ArrayList<Projection>>() { }.getType();
        ArrayList<Projection> back = gson.fromJson(gson.toJson(list, listType), listType);
        assertEquals(3, back.size());
        assertTrue(back.get(0) instanceof AutomaticProjection);
        assertTrue(back.get(1) instanceof ManualProjection);
        assertTrue(back.get(2) instanceof RefillProjection);
        assertEquals(Projection.ProjectionType.Refill, back.get(2).getType());
        // The rect built from start (2, 3) and end (20, 15) survives serialisation unchanged.
        assertEquals(list.get(0).getRect(), back.get(0).getRect());
    }
}
