/*
 * Robolectric tests that drive the gallery screen from the landing screen against the test server
 * held by the base class. Each test stores design tokens and sometimes a saved wall JSON file. It
 * then clicks a landing button, follows into GalleryScreenActivity and waits until the list holds
 * the expected rows with no progress shown, before selecting rows and pressing detail buttons. The
 * helpers share mutable fields, so open must run before row, select, click, topCard or
 * orderDialog. One test instead goes through the dashboard and gallery details to post a comment
 * while the server reports maintenance, and leave tears down whichever controller a test stored.
 */
package com.hp.wallartsolutions2.galleryscreen;

import static com.hp.wallartsolutions2.galleryscreen.GalleryFlows.count;
import static com.hp.wallartsolutions2.galleryscreen.GalleryFlows.progressShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hp.wallartsolutions2.AppTestBase;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.io.PreferenceManager;
import com.hp.wallartsolutions2.common.manager.JsonParser;
import com.hp.wallartsolutions2.common.ui.AlertConfirmationDialog;
import com.hp.wallartsolutions2.common.utility.FileUtility;
import com.hp.wallartsolutions2.dashboard.ui.DashboardActivity;
import com.hp.wallartsolutions2.designerscreen.ui.DesignerActivity;
import com.hp.wallartsolutions2.galleryscreen.model.Gallery;
import com.hp.wallartsolutions2.galleryscreen.model.GalleryItem;
import com.hp.wallartsolutions2.galleryscreen.ui.GalleryActivity;
import com.hp.wallartsolutions2.galleryscreen.ui.GalleryDetailsActivity;
import com.hp.wallartsolutions2.galleryscreen.ui.GalleryScreenActivity;
import com.hp.wallartsolutions2.galleryscreen.ui.OrderStatusDialogFragment;
import com.hp.wallartsolutions2.landingscreen.ui.LandingScreenActivity;
import com.hp.wallartsolutions2.landingscreen.ui.SettingsDialogFragment;
import com.hp.wallartsolutions2.livepreviewscreen.model.RoomDetail;
import com.hp.wallartsolutions2.social.SocialSharing;
import com.hp.wallartsolutions2.social.facebook.FBActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** My designs and walls: go to design, view-only designs, a wall's order and share, failures. */
public class GalleryScreenMoreJobsTest extends AppTestBase {

    /**
     * Taken from the base class in storeDesigns before every test, then reused by storeWall and
     * open.
     */
    private PreferenceManager mPrefs;
    /**
     * Controller of the activity the test ended on; it stays null until open or a test assigns it,
     * which is what leave checks.
     */
    private ActivityController<? extends android.app.Activity> mController;
    private GalleryScreenActivity mScreen;
    /**
     * The list wrapped by the pull-to-refresh view; its adapter counts header views too, so every
     * row count here subtracts getHeaderViewsCount.
     */
    private ListView mList;

    /**
     * Both seed tokens are stored as non-favourites, so tests that open the designs gallery see
     * them among the rows.
     */
    @Before
    public void storeDesigns() {
        mPrefs = prefs();
        mPrefs.saveProjectTokenWithFavorite("seed-02", false);
        mPrefs.saveProjectTokenWithFavorite("seed-01", false);
    }

    @After
    public void leave() {
        // A test that fails before open leaves this null; pause, stop and destroy walk the
        // activity down its lifecycle in that order.
        if (mController != null) {
            mController.pause().stop().destroy();
        }
    }

    /** A wall the live preview saved earlier, showing the design of the given token. */
    private void storeWall(String token) throws Exception {
        // Defaults to a wall that is not an example room.
        storeWall(token, false);
    }

    /**
     * Writes one RoomDetail as JSON under room_details with the fixed name room-1, so a second
     * call replaces the first and at most one wall comes from here.
     */
    private void storeWall(String token, boolean example) throws Exception {
        RoomDetail wall = new RoomDetail();
        wall.setmIsExampleRoom(example);
        wall.setVersion(3);
        wall.setmRoomTitle("Living room");
        wall.setmRoomIdentifier("room-1");
        wall.setmRoomDataPath("/rooms/room-1");
        wall.setmPreviewImagePath("/rooms/room-1/preview.png");
        wall.setmProjectToken(token);
        // Set for every stored wall, whether or not it is an example room.
        mPrefs.setExampleWallExist(true);
        // The JSON string from JsonParser is written as bytes into the external storage of the
        // Robolectric application.
        FileUtility.saveToExternalStorage(RuntimeEnvironment.getApplication(),
                JsonParser.parseObjectToJsonString(wall).getBytes(), "/room_details", "room-1");
    }

    /**
     * Stores a name and email so later actions that need them can proceed, sets up the landing
     * screen, clicks the given gallery button and follows the started intent into the gallery
     * screen. It then blocks until the data rows equal rows, for example
     * open(view_walls_gallery_btn, 1) waits for the single stored wall.
     */
    private void open(int button, int rows) {
        mPrefs.storeStringPref("com.hp.wallartsolutions2.name", "Kim");
        mPrefs.storeStringPref("com.hp.wallartsolutions2.email", "kim@mail.example");
        LandingScreenActivity landing = Robolectric.buildActivity(LandingScreenActivity.class).setup().get();
        // Lets the landing screen's pending main-looper work finish before the click.
        settle();
        landing.findViewById(button).performClick();
        ActivityController<GalleryScreenActivity> controller = GalleryFlows.start(landing);
        mController = controller;
        mScreen = controller.get();
        mList = ((PullToRefreshListView) mScreen.findViewById(R.id.project_list_view)).getRefreshableView();
        // Both conditions must hold, so rows are never read while a load is still showing
        // progress.
        waitFor(() -> mList.getAdapter().getCount() - mList.getHeaderViewsCount() == rows && !progressShown());
    }

    /**
     * Index counts data rows only; GalleryFlows.row maps it past the headers.
     */
    private View row(int index) {
        return GalleryFlows.row(mList, index);
    }

    /**
     * Linear search by displayed project name over the data rows; when nothing matches it throws
     * AssertionError carrying the name, so a missing design fails the test at once.
     */
    private int rowOf(String name) {
        for (int i = 0; i < mList.getAdapter().getCount() - mList.getHeaderViewsCount(); i++) {
            if (((TextView) row(i).findViewById(R.id.project_name_edit_text)).getText().toString().equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name);
    }

    private CheckBox check(int index) {
        return (CheckBox) row(index).findViewById(R.id.select_project_check_box);
    }

    /**
     * Ticking the checkbox is what selects a design and fills the details container; settle lets
     * that finish.
     */
    private void select(int index) {
        check(index).performClick();
        settle();
    }

    private View details() {
        return mScreen.findViewById(R.id.gallery_details_container);
    }

    private View button(int id) {
        return details().findViewById(id);
    }

    private void click(int id) {
        // Checked first, with the resource entry name in the message, because performClick on a
        // disabled view does nothing and the test would go on silently.
        assertTrue("enabled " + mScreen.getResources().getResourceEntryName(id), button(id).isEnabled());
        button(id).performClick();
        settle();
    }

    /** The card on top of the stack. */
    private View topCard() {
        // Cards stack in child order, so the last child is the one drawn on top.
        ViewGroup cards = (ViewGroup) details().findViewById(R.id.gallery_card_container);
        return cards.getChildAt(cards.getChildCount() - 1);
    }

    private View orderDialog() {
        // Read through the framework fragment manager, not the support one; the cast fails if
        // another kind of fragment holds the shared tag.
        return ((android.app.DialogFragment) mScreen.getFragmentManager().findFragmentByTag("dialog_fragment_tag")).getView();
    }

    @Test
    public void goToDesignChecksTheWallsDesignAfterTwoSecondsAndEditAsksForSettingsFirst() throws Exception {
        storeWall("seed-02");
        open(R.id.view_walls_gallery_btn, 1);
        // A new user: no name and no email yet.
        mPrefs.storeStringPref("com.hp.wallartsolutions2.name", "");
        mPrefs.storeStringPref("com.hp.wallartsolutions2.email", "");
        select(0);
        click(R.id.go_to_design);
        assertTrue(((RadioButton) mScreen.findViewById(R.id.radio_button_designer)).isChecked());
        assertTrue(progressShown());
        assertFalse(check(rowOf("Blue hexagons")).isChecked());

        // Advances the main looper clock by two seconds so the delayed check runs; settle then
        // drains what it posted.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle();
        assertFalse(progressShown());
        assertTrue(check(rowOf("Blue hexagons")).isChecked());
        assertEquals("Blue hexagons", ((TextView) topCard().findViewById(R.id.file_name)).getText().toString());

        click(R.id.btn_edit);
        // The settings ask for the location permission on first use; no designer yet.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, Shadows.shadowOf(mScreen).getNextStartedActivity().getAction());
        // The permission request was the only start, so the designer is still waiting on settings.
        assertNull(Shadows.shadowOf(mScreen).getNextStartedActivity());
        // Settings is a support fragment under the same tag the order dialog uses in the framework
        // manager.
        SettingsDialogFragment settings = (SettingsDialogFragment) mScreen.getSupportFragmentManager().findFragmentByTag("dialog_fragment_tag");
        ((TextView) settings.getView().findViewById(R.id.name)).setText("Kim");
        ((TextView) settings.getView().findViewById(R.id.emailId)).setText("kim@mail.example");
        // OK stores the values and continues the edit that was waiting on them.
        settings.getView().findViewById(R.id.btn_ok).performClick();
        settle();
        assertEquals("kim@mail.example", mPrefs.getStringPref("com.hp.wallartsolutions2.email"));
        Intent designer = Shadows.shadowOf(mScreen).getNextStartedActivity();
        assertEquals(DesignerActivity.class.getName(), designer.getComponent().getClassName());
        assertEquals("seed-02", designer.getStringExtra("com.hp.wallartsolutions2.project_token"));
        // The default is true, so a missing extra also fails the assert.
        assertFalse(designer.getBooleanExtra("com.hp.wallartsolutions2.project_non_editable", true));
    }

    @Test
    public void aDesignOpenedByItsViewTokenIsOnlyViewed() {
        String viewToken = server.project("seed-05").get("view_token").getAsString();
        mPrefs.saveProjectTokenWithFavorite(viewToken, false);
        open(R.id.view_designs_gallery_btn, 4);
        int row = rowOf("Golden stripes");
        select(row);
        assertTrue(button(R.id.btn_view_in_wall).isEnabled());
        assertFalse(button(R.id.btn_clone).isEnabled());
        assertFalse(button(R.id.btn_print).isEnabled());
        assertEquals(mScreen.getString(R.string.view), ((Button) button(R.id.btn_edit)).getText().toString());
        assertTrue(topCard().findViewById(R.id.facebook_share_button).isEnabled());
        // No rename for it.
        mList.getOnItemLongClickListener().onItemLongClick(mList, row(row), row + mList.getHeaderViewsCount(), 0);
        settle();
        // No fragment under the tag means no rename dialog appeared.
        assertNull(mScreen.getFragmentManager().findFragmentByTag("dialog_fragment_tag"));

        click(R.id.btn_edit);
        Intent designer = Shadows.shadowOf(mScreen).getNextStartedActivity();
        assertEquals(DesignerActivity.class.getName(), designer.getComponent().getClassName());
        assertEquals(viewToken, designer.getStringExtra("com.hp.wallartsolutions2.project_token"));
        // The default is false, so the extra must be present and true.
        assertTrue(designer.getBooleanExtra("com.hp.wallartsolutions2.project_non_editable", false));
    }

    @Test
    public void aWallsDesignIsPrintedFromTheWall() throws Exception {
        storeWall("seed-02");
        open(R.id.view_walls_gallery_btn, 1);
        select(0);
        click(R.id.btn_print);
        ((EditText) orderDialog().findViewById(R.id.order_print_instructions)).setText("Gloss");
        orderDialog().findViewById(R.id.order_print_place_order).performClick();
        // First wait until the server has exactly one order, then for the status dialog, which
        // appears in the support manager under the same tag.
        waitFor(() -> server.orders().size() == 1);
        waitFor(() -> mScreen.getSupportFragmentManager().findFragmentByTag("dialog_fragment_tag") != null);
        JsonObject placed = server.orders().get(0);
        assertEquals("seed-02", placed.get("project_token").getAsString());
        assertEquals("Gloss", placed.getAsJsonObject("request").get("print_additional_instructions").getAsString());
        OrderStatusDialogFragment status = (OrderStatusDialogFragment) mScreen.getSupportFragmentManager().findFragmentByTag("dialog_fragment_tag");
        String shown = ((TextView) status.getView().findViewById(R.id.order_numbers)).getText().toString();
        // The shown text is the failure message, so a mismatch reports what appeared.
        assertTrue(shown, shown.contains(placed.get("order_number").getAsString()));
        assertFalse(progressShown());
    }

    @Test
    public void theWallCardSharesTheWallsPreviewFile() throws Exception {
        storeWall("seed-02");
        open(R.id.view_walls_gallery_btn, 1);
        select(0);
        assertEquals(View.INVISIBLE, topCard().findViewById(R.id.linkedin_share_button).getVisibility());
        topCard().findViewById(R.id.facebook_share_button).performClick();
        // The share starts asynchronously; peek leaves the intent queued so getNextStartedActivity
        // can take it below.
        waitFor(() -> Shadows.shadowOf(mScreen).peekNextStartedActivity() != null);
        Intent share = Shadows.shadowOf(mScreen).getNextStartedActivity();
        assertEquals(FBActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(SocialSharing.REQUEST_TYPE_PHOTO_UPLOAD, share.getIntExtra(SocialSharing.INTENT_PURPOSE, 0));
        // The stored preview path is resolved through getFolderPath before it is compared.
        assertEquals(FileUtility.getFolderPath(mScreen, "/rooms/room-1/preview.png"), share.getStringExtra(SocialSharing.EXTRA_SDPHOTO));
    }

    @Test
    public void anExampleWallWithoutAKnownDesignOffersNeitherGoToDesignNorPrintNorShare() throws Exception {
        storeWall("not-mine", true);
        open(R.id.view_walls_gallery_btn, 1);
        select(0);
        assertTrue(button(R.id.btn_edit).isEnabled());
        assertFalse(button(R.id.go_to_design).isEnabled());
        assertFalse(button(R.id.btn_print).isEnabled());
        assertFalse(topCard().findViewById(R.id.facebook_share_button).isEnabled());
        assertFalse(topCard().findViewById(R.id.twitter_share_button).isEnabled());
    }

    @Test
    public void aCommentTheServerRefusesShowsItsErrorAndIsNotCounted() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class);
        // The dashboard needs a partner extra; the server's first partner is used.
        intent.putExtra("com.hp.wallartsolutions2.partner", GalleryFlows.partner(server, 0));
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, intent).setup().get();
        settle();
        dashboard.findViewById(R.id.gallery_btn).performClick();
        ActivityController<GalleryActivity> galleryController = GalleryFlows.start(dashboard);
        mController = galleryController;
        GalleryActivity gallery = galleryController.get();
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.gallery_recycler_view);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        // Lays the grid out so findViewByPosition(0) returns a view to click.
        GalleryFlows.layout(grid);
        // Read before the click so its id can build the expected POST path.
        GalleryItem item = Gallery.getInstance().getGalleryItems().get(0);
        grid.getLayoutManager().findViewByPosition(0).performClick();
        GalleryDetailsActivity details = follow(gallery);

        details.findViewById(R.id.gallery_details_comments_btn).performClick();
        View comments = GalleryFlows.popup();
        waitFor(() -> ((RecyclerView) comments.findViewById(R.id.comments_recycler_view)).getAdapter() != null);
        // Turned on only after the comments loaded, so only the submit meets maintenance.
        server.setMaintenance(true);
        ((EditText) comments.findViewById(R.id.comments_edittext)).setText("Lovely");
        comments.findViewById(R.id.submit_comment_btn).performClick();
        // Waits on both the request count and the alert, since the alert follows the server's
        // answer.
        waitFor(() -> count(server, "POST /gallery_items/" + item.getId() + "/comments") == 1
                && details.getSupportFragmentManager().findFragmentByTag(AlertConfirmationDialog.GENERIC_ALERT_DIALOG_TAG) != null);
        DialogFragment alert = (DialogFragment) details.getSupportFragmentManager().findFragmentByTag(AlertConfirmationDialog.GENERIC_ALERT_DIALOG_TAG);
        assertEquals(details.getString(R.string.server_maintenance), alert.getArguments().getString("Heading"));
        assertTrue(server.comments(item.getId()).isEmpty());
        assertEquals("0", ((TextView) details.findViewById(R.id.commented_count_text)).getText().toString());
        // The code closes the popup on a failure and lets the user leave again.
        PopupWindow window = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertFalse(window.isShowing());
        // Static flag on the details activity; false means back press works again.
        assertFalse(GalleryDetailsActivity.sDisableBackPress);
        assertTrue(comments.findViewById(R.id.submit_comment_btn).isEnabled());
    }

    @Test
    public void anOrderRefusedForMaintenanceWithoutProjectIdEndsWithTheMaintenanceMessage() {
        open(R.id.view_designs_gallery_btn, 3);
        select(rowOf("Blue hexagons"));
        click(R.id.btn_print);
        server.setMaintenance(true);
        orderDialog().findViewById(R.id.order_print_place_order).performClick();
        // The request path is built from the id the server holds for seed-02.
        String print = "POST /projects/" + server.project("seed-02").get("id").getAsString() + "/platform_print";
        // All four must hold together: the request went out, progress is hidden and an alert is
        // showing.
        waitFor(() -> count(server, print) == 1 && !progressShown()
                && ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        String orderNumber = server.project("seed-02").get("order_number").getAsString();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(mScreen.getString(R.string.server_maintenance_error_message, orderNumber),
                Shadows.shadowOf(alert).getMessage().toString());
        assertTrue(server.orders().isEmpty());
        assertNull(mScreen.getSupportFragmentManager().findFragmentByTag("dialog_fragment_tag"));
    }
}
