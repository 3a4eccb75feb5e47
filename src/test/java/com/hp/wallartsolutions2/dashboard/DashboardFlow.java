package com.hp.wallartsolutions2.dashboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.format.Time;
import android.view.View;
import android.widget.TextView;

import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.AppTestBase;
import com.hp.wallartsolutions2.common.manager.JsonParser;
import com.hp.wallartsolutions2.common.utility.FileUtility;
import com.hp.wallartsolutions2.dashboard.ui.DashboardActivity;
import com.hp.wallartsolutions2.landingscreen.ui.SplashScreenActivity;
import com.hp.wallartsolutions2.livepreviewscreen.model.RoomDetail;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import static com.hp.wallartsolutions2.AppTestBase.follow;
import static com.hp.wallartsolutions2.AppTestBase.waitFor;

/**
 * Shared setup of the dashboard tests: the state a returning user has (a saved provider, saved
 * project tokens, a captured wall on storage), the start from SplashScreenActivity, and reading
 * the grid.
 */
final class DashboardFlow {

    private DashboardFlow() {
    }

    /** The app's singletons outlive a test in Robolectric's sandbox; start each test clean. */
    /** A provider saved earlier (as Landing does after store_info_via_token) and projects saved by token. */
    static void returningUser(String partnerToken, String... projectTokens) {
        AppTestBase.prefs().savePSPToken(partnerToken, "saved");
        for (String token : projectTokens) {
            AppTestBase.prefs().saveProjectTokenWithFavorite(token, false);
        }
    }

    /** A wall captured in live preview earlier: its detail file and preview image on storage. */
    static RoomDetail savedWall(String id, String title, String projectToken, String category, long createdMillis)
            throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        FileUtility.saveToExternalStorage(context, png.toByteArray(), "/rooms/" + id, "preview.png");
        RoomDetail detail = new RoomDetail();
        detail.setVersion(3);
        detail.setmRoomTitle(title);
        detail.setmIsExampleRoom(false);
        detail.setmProjectToken(projectToken);
        detail.setmRoomDataPath("/rooms/" + id);
        detail.setmRoomIdentifier(id);
        Time time = new Time();
        time.set(createdMillis);
        detail.setCreationDate(time);
        detail.setmPreviewImagePath("/rooms/" + id + "/preview.png");
        detail.setCategory(category);
        FileUtility.saveToExternalStorage(context, JsonParser.parseObjectToJsonString(detail).getBytes(),
                "/room_details", id);
        return detail;
    }

    /** Starts the app as the launcher does and follows Splash to the dashboard, loaded. */
    static DashboardActivity start() {
        return start(new android.content.Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class));
    }

    static DashboardActivity start(android.content.Intent launch) {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        waitFor(() -> splash.isFinishing());
        final DashboardActivity dashboard = follow(splash);
        waitFor(() -> grid(dashboard).getAdapter() != null && dashboard.getSupportFragmentManager() != null
                && !isLoading(dashboard));
        return dashboard;
    }

    static boolean isLoading(Activity activity) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog instanceof android.app.ProgressDialog && dialog.isShowing();
    }

    static RecyclerView grid(Activity dashboard) {
        return (RecyclerView) dashboard.findViewById(R.id.dashboard_recycler_view);
    }

    /** Names shown in the grid, in order (all rows, laid out or not). */
    static List<String> names(Activity dashboard) {
        RecyclerView grid = grid(dashboard);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(grid, i).findViewById(R.id.project_name)).getText().toString());
        }
        return names;
    }

    /** The bound row view at a position (bound on demand, as the grid would). */
    static View row(RecyclerView grid, int position) {
        grid.scrollToPosition(position);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        return holder.itemView;
    }
}
