/*
 * Drives the my-designs and walls screen against the stub server and local storage. The screen is
 * opened from one of the Landing screen's two gallery buttons. Setup stores two project tokens
 * plus a user name and email in preferences. open() builds Landing, clicks the chosen button and
 * starts the launched screen. Most tests then wait until the pull-to-refresh list shows the
 * expected row count with no progress dialog. Rows are addressed by index past the list's header
 * views, and a details-panel button must be enabled before it is clicked. Tests cover refresh,
 * selection and favourites, rename, clone, delete, edit, preview, printing with partial failures,
 * sharing, local walls and an unreadable project.
 */
package com.hp.wallartsolutions2.galleryscreen;

import static com.hp.wallartsolutions2.galleryscreen.GalleryFlows.count;
import static com.hp.wallartsolutions2.galleryscreen.GalleryFlows.progressShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hp.wallartsolutions2.AppTestBase;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.io.PreferenceManager;
import com.hp.wallartsolutions2.common.manager.JsonParser;
import com.hp.wallartsolutions2.common.utility.FileUtility;
import com.hp.wallartsolutions2.designerscreen.ui.DesignerActivity;
import com.hp.wallartsolutions2.galleryscreen.ui.GalleryScreenActivity;
import com.hp.wallartsolutions2.galleryscreen.ui.OrderStatusDialogFragment;
import com.hp.wallartsolutions2.landingscreen.ui.LandingScreenActivity;
import com.hp.wallartsolutions2.landingscreen.ui.PrintServiceProviderActivity;
import com.hp.wallartsolutions2.livepreviewscreen.model.RoomDetail;
import com.hp.wallartsolutions2.livepreviewscreen.ui.LivePreviewActivity;
import com.hp.wallartsolutions2.social.facebook.FBActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;

/** My designs and walls, opened from Landing's two gallery buttons. */
public class GalleryScreenActivityTest extends AppTestBase {

    /**
     * Preferences from the test base, seeded with project tokens and the user's details before
     * each test.
     */
    private PreferenceManager mPrefs;
    /**
     * Set only by open(), so it stays null when a test fails before opening the screen.
     */
    private ActivityController<GalleryScreenActivity> mController;
    private GalleryScreenActivity mScreen;
    private ListView mList;

    @Before
    public void storeDesigns() {
        mPrefs = prefs();
        // Designs the user made earlier: a poster of the acmeprints store and a wallpaper of the
        // default store (both stored projects on the server).
        mPrefs.saveProjectTokenWithFavorite("seed-02", false);
        // In the tests below, seed-02 is the design listed as Blue hexagons and seed-01 the one
        // listed as Forest calm; both are stored as not favourite.
        mPrefs.saveProjectTokenWithFavorite("seed-01", false);
        mPrefs.storeStringPref("com.hp.wallartsolutions2.name", "Kim");
        mPrefs.storeStringPref("com.hp.wallartsolutions2.email", "kim@mail.example");
    }

    @After
    public void leave() {
        // Skips teardown when open() never ran, for example after an exception while preparing
        // local files.
        if (mController != null) {
            mController.pause().stop().destroy();
        }
    }

    private void open(int button) {
        LandingScreenActivity landing = Robolectric.buildActivity(LandingScreenActivity.class).setup().get();
        settle();
        landing.findViewById(button).performClick();
        mController = GalleryFlows.start(landing);
        mScreen = mController.get();
        // The view under that id is a pull-to-refresh wrapper, and the ListView inside it holds
        // the adapter, the header views and the rows.
        mList = ((com.handmark.pulltorefresh.library.PullToRefreshListView) mScreen.findViewById(R.id.project_list_view)).getRefreshableView();
    }

    private void openDesigns(int rows) {
        open(R.id.view_designs_gallery_btn);
        // The adapter count includes header views, so rows = count minus headers; with one header,
        // a count of 4 means 3 rows. Waiting for the progress dialog to close as well ensures the
        // load has finished.
        waitFor(() -> mList.getAdapter().getCount() - mList.getHeaderViewsCount() == rows && !progressShown());
    }

    private View row(int index) {
        // GalleryFlows.row maps the index past the headers and the first visible position before
        // laying the list out.
        return GalleryFlows.row(mList, index);
    }

    private String rowName(int index) {
        return ((TextView) row(index).findViewById(R.id.project_name_edit_text)).getText().toString();
    }

    private void select(int index) {
        ((CheckBox) row(index).findViewById(R.id.select_project_check_box)).performClick();
        settle();
    }

    private View details() {
        return mScreen.findViewById(R.id.gallery_details_container);
    }

    private void click(int id) {
        View button = details().findViewById(id);
        // The resource name in the message identifies which button was disabled, and the check
        // ensures a click is never made on a button the screen has turned off.
        assertTrue("enabled " + mScreen.getResources().getResourceEntryName(id), button.isEnabled());
        button.performClick();
        settle();
    }

    private void longPress(int index) {
        // Calls the long-click listener directly with the adapter position, which is the row index
        // plus the header count.
        mList.getOnItemLongClickListener().onItemLongClick(mList, row(index), index + mList.getHeaderViewsCount(), 0);
    }

    private android.app.DialogFragment frameworkDialog() {
        // The rename and order dialogs are framework DialogFragments under this tag; the order
        // status dialog uses the same tag but lives in the support fragment manager.
        return (android.app.DialogFragment) mScreen.getFragmentManager().findFragmentByTag("dialog_fragment_tag");
    }

    @Test
    public void myDesignsListTheStoredProjectsNewestOrderFirstAndPullRefreshes() {
        // 3 rows: the new user's default project plus the two stored tokens.
        openDesigns(3);
        // Both stored tokens are sent in a single projects/info request.
        assertEquals(1, count(server, "POST /projects/info"));
        assertTrue(server.lastBody("/projects/info").contains("seed-01"));
        JsonObject first = server.project("seed-01");
        JsonObject second = server.project("seed-02");
        // The expected order of the two stored designs comes from the server's order_number, with
        // the higher number first.
        boolean firstNewer = first.get("order_number").getAsInt() > second.get("order_number").getAsInt();
        // A new user's default project leads the list.
        assertEquals(com.hp.wallartsolutions2.designerscreen.model.ProjectDetails.defaultProjectDetails().getName(), rowName(0));
        assertEquals(firstNewer ? "Forest calm" : "Blue hexagons", rowName(1));
        assertEquals(firstNewer ? "Blue hexagons" : "Forest calm", rowName(2));
        assertTrue(((android.widget.RadioButton) mScreen.findViewById(R.id.radio_button_designer)).isChecked());

        // A pull on the list reloads it.
        View pull = mScreen.findViewById(R.id.project_list_view);
        // The drag goes down from 50 to 900 in steps and then releases; the refresh shows up as a
        // second projects/info request, after which the same 3 rows return.
        GalleryFlows.layout(pull);
        long t = SystemClock.uptimeMillis();
        float[] path = {50, 90, 110, 200, 900};
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, path[0], 0));
        for (int i = 1; i < path.length; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, 50, path[i], 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 50, path[path.length - 1], 0));
        waitFor(() -> count(server, "POST /projects/info") == 2);
        waitFor(() -> mList.getAdapter().getCount() - mList.getHeaderViewsCount() == 3 && !progressShown());
    }

    @Test
    public void aSelectedDesignShowsItsCardAndTheLocalFavouriteIsStored() {
        openDesigns(3);
        int row = rowOf("Blue hexagons");
        select(row);
        assertTrue(visibleTexts(details()).contains("Blue hexagons"));
        assertTrue(details().findViewById(R.id.btn_delete).isEnabled());

        ((CheckBox) row(row).findViewById(R.id.favorite_check_box)).performClick();
        Map<String, Boolean> favourites = mPrefs.getProjectTokenFavoriteMap();
        assertTrue(favourites.get("seed-02"));
        assertFalse(favourites.get("seed-01"));
    }

    @Test
    public void renameAskedByALongPressIsStoredOnTheServer() {
        openDesigns(3);
        String token = "seed-02";
        longPress(rowOf("Blue hexagons"));
        settle();
        // The dialog's content may come from getView() or only from its dialog window, so both are
        // tried.
        View dialog = frameworkDialog().getView() != null ? frameworkDialog().getView() : frameworkDialog().getDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.new_name_edit_text)).setText("Hall mural");
        dialog.findViewById(R.id.btn_rename).performClick();
        // Rename sends PUT /projects/{token}/rename; rowOf() afterwards throws if the list lacks
        // the new name.
        waitFor(() -> count(server, "PUT /projects/" + token + "/rename") == 1);
        settle();
        assertEquals("Hall mural", server.project(token).get("name").getAsString());
        rowOf("Hall mural");
    }

    @Test
    public void deleteDropsTheTokenAndCloneAddsTheServersCopy() {
        openDesigns(3);
        String token = "seed-02";
        select(rowOf("Blue hexagons"));
        click(R.id.btn_clone);
        waitFor(() -> count(server, "POST /projects/" + token + "/clone") == 1);
        // The copy's token is added to preferences, making 3 tokens, and the list gains a fourth
        // row.
        waitFor(() -> mPrefs.getProjectTokenFavoriteMap().size() == 3);
        waitFor(() -> mList.getAdapter().getCount() - mList.getHeaderViewsCount() == 4 && !progressShown());
        // The copy is the newest token on the server, the last one in projectTokens().
        String copy = server.projectTokens().get(server.projectTokens().size() - 1);
        assertTrue(mPrefs.getProjectTokenFavoriteMap().containsKey(copy));
        assertEquals(server.project(token).get("name"), server.project(copy).get("name"));

        // The original and its copy share the name Blue hexagons. rowOf() picks the first match,
        // and the deleted token is read from that row's adapter item, so either may be removed.
        int row = rowOf("Blue hexagons");
        select(row);
        String deletedToken = ((com.hp.wallartsolutions2.designerscreen.model.ProjectDetails) mList.getAdapter().getItem(row + mList.getHeaderViewsCount())).getToken();
        click(R.id.btn_delete);
        waitFor(() -> mList.getAdapter().getCount() - mList.getHeaderViewsCount() == 3 && !progressShown());
        // Only that token is dropped, so 2 tokens remain.
        assertEquals(2, mPrefs.getProjectTokenFavoriteMap().size());
        assertFalse(mPrefs.getProjectTokenFavoriteMap().containsKey(deletedToken));
    }

    @Test
    public void editAndViewInWallOpenTheDesignerAndThePreview() {
        openDesigns(3);
        String token = "seed-02";
        select(rowOf("Blue hexagons"));
        click(R.id.btn_edit);
        Intent designer = Shadows.shadowOf(mScreen).getNextStartedActivity();
        assertEquals(DesignerActivity.class.getName(), designer.getComponent().getClassName());
        assertEquals(token, designer.getStringExtra("com.hp.wallartsolutions2.project_token"));
        // The default of true makes this fail if the extra is missing.
        assertFalse(designer.getBooleanExtra("com.hp.wallartsolutions2.project_non_editable", true));

        click(R.id.btn_view_in_wall);
        Intent preview = Shadows.shadowOf(mScreen).getNextStartedActivity();
        assertEquals(LivePreviewActivity.class.getName(), preview.getComponent().getClassName());
        ArrayList<?> projects = (ArrayList<?>) preview.getSerializableExtra("com.hp.wallartsolutions2.projects");
        // View in wall passes a list holding only the one selected project.
        assertEquals(1, projects.size());
    }

    private int rowOf(String name) {
        // Scans the visible rows by name and returns the first match; row() must find a laid-out
        // child for each index.
        for (int i = 0; i < mList.getAdapter().getCount() - mList.getHeaderViewsCount(); i++) {
            if (rowName(i).equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void aDefaultStoreDesignIsOrderedThroughTheChosenProvider() {
        openDesigns(3);
        select(rowOf("Forest calm"));
        // Printing a default-store design first opens the provider picker, flagged as called from
        // the gallery.
        click(R.id.btn_print);
        Intent pick = Shadows.shadowOf(mScreen).getNextStartedActivity();
        assertEquals(PrintServiceProviderActivity.class.getName(), pick.getComponent().getClassName());
        assertTrue(pick.getBooleanExtra("com.hp.wallartsolutions2.called_from_gallery", false));
        Intent chosen = new Intent().putExtra("com.hp.wallartsolutions2.partner", GalleryFlows.partner(server, 2));
        // The picker's result is fed back with the third stub partner, whose id the placed order
        // must then carry as store_id.
        Shadows.shadowOf(mScreen).receiveResult(pick, Activity.RESULT_OK, chosen);
        settle();

        View order = frameworkDialog().getView();
        ((EditText) order.findViewById(R.id.order_print_instructions)).setText("Matte please");
        order.findViewById(R.id.order_print_place_order).performClick();
        waitFor(() -> server.orders().size() == 1);
        settle();
        JsonObject placed = server.orders().get(0);
        assertEquals("seed-01", placed.get("project_token").getAsString());
        assertEquals("Matte please", placed.getAsJsonObject("request").get("print_additional_instructions").getAsString());
        assertEquals(server.partners().get(2).get("id").getAsString(), placed.getAsJsonObject("request").get("store_id").getAsString());
        OrderStatusDialogFragment status = (OrderStatusDialogFragment) mScreen.getSupportFragmentManager().findFragmentByTag("dialog_fragment_tag");
        assertNotNull(status);
        String shown = ((TextView) status.getView().findViewById(R.id.order_numbers)).getText().toString();
        // The status dialog must show the order number the server returned for the placed order.
        assertTrue(shown, shown.contains(placed.get("order_number").getAsString()));
    }

    @Test
    public void anOrderCountsOnlyWhenTheServerEchoesItsNumber() throws Exception {
        mPrefs.saveProjectTokenWithFavorite("seed-05", false);
        // A third stored token adds the Golden stripes design, so 4 rows are expected.
        openDesigns(4);
        // Meanwhile the design was ordered from elsewhere: the server now refuses it.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/projects/seed-05/platform_print").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write("request=%7B%7D".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        String good = server.project("seed-02").get("order_number").getAsString();
        String refused = server.project("seed-05").get("order_number").getAsString();

        select(rowOf("Blue hexagons"));
        select(rowOf("Golden stripes"));
        click(R.id.btn_print);
        View order = frameworkDialog().getView();
        order.findViewById(R.id.order_print_place_order).performClick();
        // Waits for at least 3 POST /projects/ requests, the direct one plus one per selected
        // design, and for the status dialog.
        waitFor(() -> count(server, "POST /projects/") >= 3 && mScreen.getSupportFragmentManager().findFragmentByTag("dialog_fragment_tag") != null);
        settle();
        OrderStatusDialogFragment status = (OrderStatusDialogFragment) mScreen.getSupportFragmentManager().findFragmentByTag("dialog_fragment_tag");
        String printed = ((TextView) status.getView().findViewById(R.id.order_numbers)).getText().toString();
        String failed = ((TextView) status.getView().findViewById(R.id.failed_order_numbers)).getText().toString();
        assertTrue(printed, printed.contains(good) && !printed.contains(refused));
        assertTrue(failed, failed.contains(refused) && !failed.contains(good));
        // The refused number must appear exactly once, so its first and last index are equal.
        assertEquals(failed, failed.indexOf(refused), failed.lastIndexOf(refused));
    }

    @Test
    public void theTopCardSharesTheDesign() {
        openDesigns(3);
        select(rowOf("Blue hexagons"));
        View cards = details().findViewById(R.id.gallery_card_container);
        ViewGroupTop top = new ViewGroupTop(cards);
        top.view.findViewById(R.id.facebook_share_button).performClick();
        settle();
        Intent share = Shadows.shadowOf(mScreen).getNextStartedActivity();
        assertEquals(FBActivity.class.getName(), share.getComponent().getClassName());
    }

    /**
     * Takes the container's last child as the top card; an empty container gives null from
     * getChildAt.
     */
    private static final class ViewGroupTop {
        final View view;

        ViewGroupTop(View container) {
            android.view.ViewGroup group = (android.view.ViewGroup) container;
            view = group.getChildAt(group.getChildCount() - 1);
        }
    }

    @Test
    public void wallsComeFromTheLocalFilesAndAreRenamedEditedAndDeleted() throws Exception {
        // The wall is written as a JSON file named room-1 in the room_details folder, which the
        // walls screen reads instead of the server.
        RoomDetail wall = new RoomDetail();
        wall.setVersion(3);
        wall.setmRoomTitle("Living room");
        wall.setmRoomIdentifier("room-1");
        wall.setmRoomDataPath("/rooms/room-1");
        wall.setmProjectToken("seed-01");
        mPrefs.setExampleWallExist(true);
        FileUtility.saveToExternalStorage(RuntimeEnvironment.getApplication(),
                JsonParser.parseObjectToJsonString(wall).getBytes(), "/room_details", "room-1");

        open(R.id.view_walls_gallery_btn);
        waitFor(() -> mList.getAdapter().getCount() - mList.getHeaderViewsCount() == 1 && !progressShown());
        // The walls button opens the screen with the preview radio button checked.
        assertTrue(((android.widget.RadioButton) mScreen.findViewById(R.id.radio_button_preview)).isChecked());
        assertEquals("Living room", rowName(0));

        longPress(0);
        settle();
        View dialog = frameworkDialog().getView();
        ((EditText) dialog.findViewById(R.id.new_name_edit_text)).setText("Hall");
        dialog.findViewById(R.id.btn_rename).performClick();
        waitFor(() -> rowName(0).equals("Hall"));
        // Rename rewrites the local file, so reading it back gives the new title.
        RoomDetail stored = (RoomDetail) FileUtility.getObjectFromFile(RuntimeEnvironment.getApplication(),
                FileUtility.getFolderPath(RuntimeEnvironment.getApplication(), "/room_details"), "room-1", RoomDetail.class);
        assertEquals("Hall", stored.getmRoomTitle());

        select(0);
        click(R.id.btn_edit);
        Intent preview = Shadows.shadowOf(mScreen).getNextStartedActivity();
        assertEquals(LivePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, ((ArrayList<?>) preview.getSerializableExtra("com.hp.wallartsolutions2.room_details")).size());
        // Editing a wall opens the preview with the one room and 3 projects.
        assertEquals(3, ((ArrayList<?>) preview.getSerializableExtra("com.hp.wallartsolutions2.projects")).size());

        click(R.id.btn_delete);
        waitFor(() -> mList.getAdapter().getCount() - mList.getHeaderViewsCount() == 0 && !progressShown());
        // Deleting the wall removes its file from the folder.
        assertFalse(new File(FileUtility.getFolderPath(RuntimeEnvironment.getApplication(), "/room_details"), "room-1").exists());
    }

    @Test
    public void anUnreadableProjectsInfoStillClosesTheProgressAndLaterRefreshesRun() throws Exception {
        // A stored project whose name the server keeps as an object: its info cannot be read.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/projects").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write("{\"project\":{\"name\":{\"en\":\"Odd\"}}}".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        // The new token is the last one in projectTokens(), and it is stored like the user's own
        // designs.
        String odd = server.projectTokens().get(server.projectTokens().size() - 1);
        mPrefs.saveProjectTokenWithFavorite(odd, false);

        // Only 1 row shows even though three tokens are stored, and the progress dialog must be
        // closed.
        openDesigns(1);
        assertFalse(progressShown());
        select(0);
        click(R.id.btn_delete);
        // Deleting the row sends a second projects/info request, showing that refreshes still run
        // after the unreadable one.
        waitFor(() -> count(server, "POST /projects/info") == 2 && !progressShown());
    }
}
