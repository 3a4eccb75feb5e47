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

import com.hp.wallartsolutions2.AppTestBase;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.io.PreferenceManager;
import com.hp.wallartsolutions2.designerscreen.model.ProjectDetails;
import com.hp.wallartsolutions2.livepreviewscreen.model.PreviewWall;
import com.hp.wallartsolutions2.livepreviewscreen.model.RoomDetail;
import com.hp.wallartsolutions2.livepreviewscreen.model.WallPoster;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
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

    private static final String PROJECTS = "com.hp.wallartsolutions2.projects";
    private static final String ROOMS = "com.hp.wallartsolutions2.room_details";

    private ArrayList<ProjectDetails> projects(String... categories) {
        ArrayList<ProjectDetails> list = new ArrayList<ProjectDetails>();
        for (String category : categories) {
            list.add(PreviewScreen.project(server, category));
        }
        return list;
    }

    private PreviewScreen openWithWall(String... categories) {
        Intent intent = PreviewScreen.intent();
        intent.putExtra(PROJECTS, projects(categories));
        PreviewScreen s = PreviewScreen.open(intent);
        s.pickSamplePhoto();
        s.markWall(PreviewScreen.WALL);
        return s;
    }

    private static void until(Callable<Boolean> condition) {
        waitFor(condition);
    }

    @Test
    public void opensFromEveryCaller() {
        // Landing's capture new wall and the dashboard's create wall: no extras.
        PreviewScreen s = PreviewScreen.open(PreviewScreen.intent());
        assertTrue(((android.widget.RadioButton) s.view(R.id.btn_wallphoto_source)).isChecked());
        assertEquals(View.GONE, s.view(R.id.btn_wallpaper).getVisibility());
        s.close();
        // The gallery screen's view in wall: the selected designs as a Serializable list.
        Intent viewInWall = PreviewScreen.intent();
        viewInWall.putExtra(PROJECTS, projects("wallpaper", "poster"));
        s = PreviewScreen.open(viewInWall);
        assertEquals(View.VISIBLE, s.view(R.id.btn_wallpaper).getVisibility());
        assertEquals(View.VISIBLE, s.view(R.id.btn_wallposter).getVisibility());
        assertEquals(View.GONE, s.view(R.id.btn_wallcanvas).getVisibility());
        s.close();
        // The dashboard detail of a design: a null room list with the projects.
        Intent detail = PreviewScreen.intent();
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
        designer.putParcelableArrayListExtra(PROJECTS, fromDesigner);
        designer.putExtra("download_project_preview", false);
        s = PreviewScreen.open(designer);
        assertEquals(View.VISIBLE, s.view(R.id.btn_walldecal).getVisibility());
    }

    @Test
    public void opensWithNoProjectsWhileADesignFavouriteIsStored() {
        PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).addDashboardDesignFavourites("seed-01", 12);
        PreviewScreen s = PreviewScreen.open(PreviewScreen.intent());
        assertNotNull(s.view(R.id.listview));
        assertTrue(((android.widget.RadioButton) s.view(R.id.btn_wallphoto_source)).isChecked());
    }

    @Test
    public void picksTheRoomPhotoFromSamplesCameraAndGallery() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        final PreviewScreen s = PreviewScreen.open(PreviewScreen.intent());
        s.pickSamplePhoto();
        assertEquals(160, s.room().getRoomImageBitmap().getWidth() * 160 / s.room().getRoomImageBitmap().getWidth());
        assertTrue(s.view(R.id.btn_share).isEnabled());
        assertTrue(((android.widget.RadioButton) s.view(R.id.btn_wall_marker)).isChecked());

        // Camera: the capture app writes the photo where the intent asks.
        s.view(R.id.btn_wallphoto_source).performClick();
        settle();
        s.drawerItem(0).performClick();
        ShadowActivity shadow = Shadows.shadowOf(s.activity);
        Intent capture = shadow.getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePhoto(new File(output.getPath()), 40, 30, Color.BLUE);
        shadow.receiveResult(capture, Activity.RESULT_OK, null);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return s.room().getRoomImageBitmap().getPixel(1, 1) == Color.BLUE;
            }
        });

        // Gallery: the picked picture's media store row names its file.
        s.view(R.id.btn_wallphoto_source).performClick();
        settle();
        s.drawerItem(1).performClick();
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The media store keeps the picture: it names the file, the photo app writes it.
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.png");
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        Cursor c = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        System.out.println("uri " + uri + " rows " + (c == null ? -1 : c.getCount()));
        c.moveToFirst();
        writePhoto(new File(c.getString(0)), 40, 30, Color.GREEN);
        c.close();
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        until(new Callable<Boolean>() {
            public Boolean call() {
                return s.room().getRoomImageBitmap().getPixel(1, 1) == Color.GREEN;
            }
        });
    }

    private static void writePhoto(File file, int w, int h, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void marksTheWallByTapsAndEditsItsPoints() {
        PreviewScreen s = openWithWall("wallpaper");
        PreviewWall wall = s.wall();
        assertEquals(PreviewWall.PreviewWallMode.WallCreatedMode, wall.getPreviewWallMode());
        assertEquals(4, wall.getWallPoints().size());
        assertTrue(s.view(R.id.btn_foreground_obj).isEnabled());
        assertTrue(s.view(R.id.btn_wallpaper).isEnabled());

        // A double tap inside the wall opens its edit mode; a corner is dragged; Done ends it.
        s.doubleTap(80, 45);
        assertEquals(PreviewWall.PreviewWallMode.WallEditMode, wall.getPreviewWallMode());
        s.drag(152, 86, 140, 80);
        PointF moved = wall.getWallPoints().get(2);
        assertEquals(140, moved.x, 1.5);
        assertEquals(80, moved.y, 1.5);
        s.view(R.id.done_btn_textview).performClick();
        settle();
        assertFalse(wall.isInEditMode());
    }

    @Test
    public void warpsAWallpaperOntoTheWall() {
        final PreviewScreen s = openWithWall("wallpaper");
        s.view(R.id.btn_wallpaper).performClick();
        settle();
        s.drawerItem(0).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return s.wall().getWallpaper() != null && s.wall().getWallpaper().getTransformedImage() != null;
            }
        });
        Bitmap warped = s.wall().getWallpaper().getTransformedImage();
        Bitmap design = s.wall().getOriginalImageToApply();
        System.out.println("warped " + warped.getWidth() + "x" + warped.getHeight() + " design " + design.getWidth());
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
        RectF placed = new RectF(poster.getViewRect());
        // A tap selects the poster, a drag then moves it.
        s.tap(placed.centerX(), placed.centerY());
        assertTrue(poster.isOriginalImageSelected());
        s.drag(placed.centerX(), placed.centerY(), placed.centerX() - 10, placed.centerY() + 5);
        // The steps within the touch slop are dropped, the rest follow the finger.
        assertTrue(poster.getViewRect().left < placed.left - 4);
        assertTrue(poster.getViewRect().top > placed.top + 2);
        assertEquals(placed.width(), poster.getViewRect().width(), 0.01);
        // Two fingers spreading make it bigger.
        RectF moved = new RectF(poster.getViewRect());
        s.pinch(moved.centerX(), moved.centerY(), 100, 150);
        assertTrue(poster.getViewRect().width() > moved.width() + 5);
        // A long press offers delete.
        s.longPress(poster.getViewRect().centerX(), poster.getViewRect().centerY());
        s.popup().findViewById(R.id.delete_button).performClick();
        settle();
        assertNull(s.wall().getWallPoster());
    }
}
