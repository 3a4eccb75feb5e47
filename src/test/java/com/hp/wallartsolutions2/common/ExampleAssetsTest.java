/*
 * Runs the app from the splash screen in a landscape tablet configuration, with
 * ExampleAssetListing so that the example wall's asset folders are copied as on a device. The test
 * seeds a saved provider and one wall of the user's own, reaches the dashboard and checks that
 * rows are in order and that the preview pixels come from the shipped images. It then opens live
 * preview through the create dialog's capture wall button and picks the first room in the drawer.
 * Finally it reads the preview fragment's private fields to check the loaded room and wall.
 */
package com.hp.wallartsolutions2.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.text.format.Time;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hp.wallartsolutions2.AppTestBase;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.io.PreferenceManager;
import com.hp.wallartsolutions2.common.manager.JsonParser;
import com.hp.wallartsolutions2.common.utility.FileUtility;
import com.hp.wallartsolutions2.dashboard.ui.DashboardActivity;
import com.hp.wallartsolutions2.landingscreen.ui.SplashScreenActivity;
import com.hp.wallartsolutions2.livepreviewscreen.model.PreviewWall;
import com.hp.wallartsolutions2.livepreviewscreen.model.Room;
import com.hp.wallartsolutions2.livepreviewscreen.model.RoomDetail;
import com.hp.wallartsolutions2.livepreviewscreen.ui.LivePreviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The example wall and the example design's preview that ship in the app's assets: on the first
 * start they are copied to storage and shown first on the dashboard and in live preview's rooms.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi", shadows = ExampleAssetListing.class)
public class ExampleAssetsTest extends AppTestBase {

    /**
     * Expected counts follow from the seeding: three dashboard rows (example design, example wall,
     * the saved wall) and two rooms (example wall, the saved wall).
     */
    @Test
    public void exampleWallAndDesignShowFirstOnTheDashboardAndOpenInLivePreview() throws Exception {
        // A returning user with a saved provider and a wall of their own captured earlier.
        PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).savePSPToken("YOUR_DEFAULT_PARTNER_TOKEN", "saved");
        savedWall("room1", "Living room");

        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The splash screen finishes once it has started the next screen, and follow then builds
        // that started dashboard.
        waitFor(() -> splash.isFinishing());
        final DashboardActivity dashboard = follow(splash);
        final RecyclerView grid = (RecyclerView) dashboard.findViewById(R.id.dashboard_recycler_view);
        // The count is polled until it is exactly 3; a fourth item would never match and the wait
        // would time out.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Each position is scrolled into view first, because RecyclerView binds holders only
            // for positions it has laid out.
            names.add(((TextView) row(grid, i).findViewById(R.id.project_name)).getText().toString());
        }
        assertEquals("[Example Design, Example wall, Living room]", names.toString());
        // The example design's preview and the example wall's preview are read from the shipped images.
        assertEquals(Color.rgb(0, 128, 128), centre(row(grid, 0)));
        assertEquals(Color.rgb(120, 150, 170), centre(row(grid, 1)));

        // Capture wall opens live preview; its rooms drawer lists the example wall first and loads it.
        dashboard.findViewById(R.id.add_button).performClick();
        settle();
        ((DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag("create_design_dialog"))
                .getView().findViewById(R.id.capture_wall_btn).performClick();
        // The dashboard starts live preview for a result, so its intent is read from
        // getNextStartedActivityForResult, not through follow, which reads getNextStartedActivity.
        LivePreviewActivity preview = Robolectric.buildActivity(LivePreviewActivity.class,
                Shadows.shadowOf(dashboard).getNextStartedActivityForResult().intent).setup().get();
        settle();
        preview.findViewById(R.id.btn_drawer).performClick();
        final ListView rooms = (ListView) preview.findViewById(R.id.live_preview_rooms_list);
        waitFor(() -> rooms.getAdapter() != null && rooms.getAdapter().getCount() == 2);
        assertEquals("Example wall", ((RoomDetail) rooms.getAdapter().getItem(0)).getmRoomTitle());
        // A freshly built row view is passed because the ListView's own children may not be laid
        // out yet; position 0 is the example wall.
        rooms.performItemClick(rooms.getAdapter().getView(0, null, rooms), 0, 0);
        final Object fragment = preview.getSupportFragmentManager().findFragmentById(R.id.live_preview_preview_container);
        // The fragment sets its room and bitmap after loading, so the private mRoom field is
        // polled until both are present.
        waitFor(() -> {
            Room room = ReflectionHelpers.getField(fragment, "mRoom");
            return room != null && room.getRoomImageBitmap() != null;
        });
        Room room = ReflectionHelpers.getField(fragment, "mRoom");
        PreviewWall wall = ReflectionHelpers.getField(fragment, "mPreviewWall");
        // These values are checked against the shipped example wall's image and wall points.
        assertEquals(320, room.getRoomImageBitmap().getWidth());
        assertTrue(wall.isWallExists());
        assertEquals(4, wall.getWallPoints().size());
        assertEquals(280, wall.getWallPoints().get(2).x, 0.5);
    }

    /** A wall captured in live preview earlier, as RoomManager stores one. */
    private static void savedWall(String id, String title) throws Exception {
        // A blank 8x8 PNG is enough here, because the test only needs a preview file to exist.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Saved at /rooms/<id>/preview.png, the same path that is set as the preview path below.
        FileUtility.saveToExternalStorage(RuntimeEnvironment.getApplication(), png.toByteArray(), "/rooms/" + id, "preview.png");
        RoomDetail detail = new RoomDetail();
        detail.setVersion(3);
        detail.setmRoomTitle(title);
        detail.setmProjectToken("seed-04");
        detail.setmRoomDataPath("/rooms/" + id);
        detail.setmRoomIdentifier(id);
        Time time = new Time();
        time.set(1500000000000L);
        detail.setCreationDate(time);
        detail.setmPreviewImagePath("/rooms/" + id + "/preview.png");
        detail.setCategory("cutout");
        // The detail is stored as JSON in /room_details, in a file named by the wall's id.
        FileUtility.saveToExternalStorage(RuntimeEnvironment.getApplication(),
                JsonParser.parseObjectToJsonString(detail).getBytes(), "/room_details", id);
    }

    private static View row(RecyclerView grid, int position) {
        grid.scrollToPosition(position);
        // Idling the main looper lets the scroll lay out and bind the row. Before that,
        // findViewHolderForAdapterPosition can return null.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The centre pixel of the row's image, once its local image task has set it. */
    private static int centre(final View row) {
        final ImageView image = (ImageView) row.findViewById(R.id.design_image);
        // Any other drawable, or one without a bitmap, keeps the wait going until the row's image
        // task has set its bitmap.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() != null);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // For a 100x60 bitmap this reads the pixel at (50, 30).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
