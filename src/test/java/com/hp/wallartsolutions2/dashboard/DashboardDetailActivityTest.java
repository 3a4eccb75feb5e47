/*
 * Drives DashboardDetailActivity the way the dashboard opens it, against the server and
 * preferences that AppTestBase provides. Before each test a provider token, three project tokens
 * and a captured wall are saved, and the app is started through the splash screen to a loaded
 * dashboard. open then taps a grid row, sends the started intent through a Parcel and builds the
 * detail screen from that copy. Each test presses one of the screen's buttons and checks the
 * server, the saved token map, the next started activity or the dialog shown. The helpers text,
 * click, placeOrder, waitForOrder and alert all read the current detail screen, so open has to run
 * before any of them.
 */
package com.hp.wallartsolutions2.dashboard;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hp.wallartsolutions2.AppTestBase;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.dashboard.ui.DashboardActivity;
import com.hp.wallartsolutions2.dashboard.ui.DashboardDetailActivity;
import com.hp.wallartsolutions2.designerscreen.model.Project;
import com.hp.wallartsolutions2.designerscreen.ui.DesignerActivity;
import com.hp.wallartsolutions2.livepreviewscreen.ui.LivePreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * DashboardDetailActivity as the dashboard opens it: a tap on a grid item of a returning user's
 * dashboard (rows: 0 example design, 1 Rocket room, 2 Blue hexagons, 3 Forest calm, 4 the wall).
 */
@Config(qualifiers = "w1280dp-h800dp-land")
public class DashboardDetailActivityTest extends AppTestBase {

    /**
     * Set before each test, and set again by the test that restarts the app with another design.
     */
    private DashboardActivity dashboard;
    /**
     * Replaced on every call to open, so the helpers always act on the most recently opened detail
     * screen.
     */
    private DashboardDetailActivity detail;

    @Before
    public void returningUser() throws Exception {
        // The tests show the row mapping that results: row 2 opens seed-02 and row 3 opens
        // seed-01.
        DashboardFlow.returningUser("YOUR_DEFAULT_PARTNER_TOKEN", "seed-01", "seed-02", "seed-03");
        // The wall's detail file and preview image go to storage, so the dashboard lists it
        // alongside the designs; the last argument is its creation time in milliseconds.
        DashboardFlow.savedWall("room1", "Living room", "seed-04", "cutout", 1500000000000L);
        // Returns only once splash has finished, the grid has an adapter and no progress dialog is
        // showing.
        dashboard = DashboardFlow.start();
    }

    /**
     * Taps the row, takes the intent the dashboard started and launches the detail screen with a
     * parcelled copy of it, so extras that do not survive parcelling fail here as they would on a
     * device.
     */
    private void open(int row) {
        DashboardFlow.row(DashboardFlow.grid(dashboard), row).performClick();
        // The system hands the extras over parcelled; do the same.
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        android.os.Parcel parcel = android.os.Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // The parcel must be rewound before reading, or createFromParcel starts at the end of the
        // written data.
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The parcelled extras include app classes, and unparcelling them on read needs the app's
        // class loader.
        delivered.setExtrasClassLoader(DashboardDetailActivity.class.getClassLoader());
        detail = org.robolectric.Robolectric.buildActivity(DashboardDetailActivity.class, delivered).setup().get();
        settle();
    }

    private String text(int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        detail.findViewById(id).performClick();
        settle();
    }

    @Test
    public void showsTheImageAndDataOfTheDesign() {
        open(2);
        assertEquals("Blue hexagons", text(R.id.project_name_text));
        assertEquals(detail.getString(R.string.category_wall_poster), text(R.id.category_text));
        // The creation date comes from the design's data and is shown in the long month format.
        assertEquals("March 02, 2017", text(R.id.design_created_text));
        // A server time with milliseconds does not read as the pattern: no date, and no crash.
        assertEquals("", com.hp.wallartsolutions2.common.utility.DateUtility.convertDateFormat(detail,
                "2017-03-02T10:15:00.000Z", "yyyy-MM-dd'T'HH:mm:ss'Z'", "MMMM dd, yyyy"));
        assertEquals("blue,hexagons", text(R.id.tags_value_txt));
        // Loading has ended once the progress bar is GONE, and by then the preview must have been
        // fetched from the gallery path.
        waitFor(() -> detail.findViewById(R.id.design_image_progress_bar).getVisibility() == View.GONE);
        assertTrue(server.requests().contains("GET /gallery/13/preview.png"));
    }

    @Test
    public void cloneSavesTheServersNewProject() {
        open(2);
        // Server tokens taken before the clone, so that the set difference afterwards is exactly
        // the new project.
        List<String> before = server.projectTokens();
        click(R.id.clone_tbn);
        // Three tokens were saved in setup, so the cloned project makes the map's size four.
        waitFor(() -> prefs().getProjectTokenFavoriteMap().size() == 4);
        List<String> created = new ArrayList<>(server.projectTokens());
        created.removeAll(before);
        assertEquals(1, created.size());
        assertTrue(prefs().getProjectTokenFavoriteMap().containsKey(created.get(0)));
        // The clone keeps the name of the design it was copied from.
        assertEquals("Blue hexagons", server.project(created.get(0)).get("name").getAsString());
    }

    @Test
    public void editOpensTheDesignerForADesignAndLivePreviewForAWall() {
        open(2);
        click(R.id.edit_btn);
        Intent designer = shadowOf(detail).getNextStartedActivity();
        assertEquals(DesignerActivity.class.getName(), designer.getComponent().getClassName());
        // The designer receives the token of the design on row 2, along with the provider.
        assertEquals("seed-02", designer.getStringExtra("com.hp.wallartsolutions2.project_token"));
        assertNotNull(designer.getParcelableExtra("com.hp.wallartsolutions2.partner"));
        // The detail screen finishes once it has handed over.
        assertTrue(detail.isFinishing());
        // Row 5 holds the saved wall, and Edit sends it to live preview with its room detail
        // instead of to the designer.
        open(5);
        click(R.id.edit_btn);
        Intent live = shadowOf(detail).getNextStartedActivity();
        assertEquals(LivePreviewActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("Living room", ((ArrayList<com.hp.wallartsolutions2.livepreviewscreen.model.RoomDetail>)
                (ArrayList<?>) live.getParcelableArrayListExtra("com.hp.wallartsolutions2.room_details")).get(0).getmRoomTitle());
    }

    @Test
    public void editOpensASeededWallpaperOfAnotherProviderInTheDesigner() {
        // Saves one more token and restarts the app so that the dashboard lists the added design.
        DashboardFlow.returningUser("YOUR_DEFAULT_PARTNER_TOKEN", "seed-09");
        dashboard = DashboardFlow.start();
        // The row is looked up by name, since the added design changes the positions.
        open(DashboardFlow.names(dashboard).indexOf("Office waves"));
        click(R.id.edit_btn);
        // The designer is actually built from the intent, so the test checks that it loads the
        // design and not only that the extras are present.
        DesignerActivity designer = org.robolectric.Robolectric.buildActivity(DesignerActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // main_view becomes visible once the designer has finished loading the project.
        waitFor(() -> designer.findViewById(R.id.main_view).getVisibility() == View.VISIBLE);
        assertEquals("seed-09", Project.getInstance().getToken());
        assertEquals("Office waves", Project.getInstance().getName());
    }

    @Test
    public void viewOnWallOpensLivePreviewWithTheProjects() {
        open(2);
        click(R.id.view_wall_btn);
        Intent live = shadowOf(detail).getNextStartedActivity();
        assertEquals(LivePreviewActivity.class.getName(), live.getComponent().getClassName());
        // The intent carries four projects under the projects extra.
        assertEquals(4, live.getParcelableArrayListExtra("com.hp.wallartsolutions2.projects").size());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void deleteForgetsTheDesignAndTheDashboardReloads() {
        open(2);
        click(R.id.delete_btn);
        // Delete asks for confirmation first, and the dialog's ok button carries the deletion out.
        alert().getView().findViewById(R.id.ok_btn).performClick();
        settle();
        assertTrue(detail.isFinishing());
        assertFalse(prefs().getProjectTokenFavoriteMap().containsKey("seed-02"));
        // The dashboard reloads after the deletion; the test waits for the name to disappear and
        // the progress dialog to close before it counts the rows.
        waitFor(() -> !DashboardFlow.names(dashboard).contains("Blue hexagons") && !DashboardFlow.isLoading(dashboard));
        // After the deletion the grid holds one row fewer than before.
        assertEquals(5, DashboardFlow.names(dashboard).size());
    }

    @Test
    public void shareOpensTheSharePopup() {
        open(2);
        click(R.id.share_btn);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void orderPlacesAPrintAndShowsTheOrderStatus() {
        open(2);
        click(R.id.order_design_btn);
        placeOrder("Matte please");
        JsonObject order = waitForOrder();
        assertEquals("seed-02", order.get("project_token").getAsString());
        assertTrue(order.toString().contains("Matte please"));
        // The order status is a support DialogFragment that uses the same tag as the print dialog,
        // which lives in the framework fragment manager.
        DialogFragment status = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("dialog_fragment_tag");
        assertTrue(((TextView) status.getView().findViewById(R.id.order_numbers)).getText().toString()
                .contains(order.get("order_number").getAsString()));
        // Once the order is placed, the server has moved the project to the sent_to_mu state.
        assertEquals("sent_to_mu", server.project("seed-02").get("state").getAsString());
        // Closing the status dialog also finishes the detail screen.
        status.getView().findViewById(R.id.btn_close).performClick();
        settle();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void orderOfADefaultStoreDesignAsksForTheProviderFirst() {
        open(3);
        click(R.id.order_design_btn);
        // A design on row 3 first shows the provider-switch dialog, and the value typed into its
        // field picks the provider.
        DialogFragment switchPsp = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("swictch_psp_dialog");
        ((EditText) switchPsp.getView().findViewById(R.id.enter_design_name)).setText("8986D9");
        switchPsp.getView().findViewById(R.id.done).performClick();
        // The print dialog appears in the framework fragment manager only after a provider has
        // been chosen.
        waitFor(() -> detail.getFragmentManager().findFragmentByTag("dialog_fragment_tag") != null);
        placeOrder("");
        JsonObject order = waitForOrder();
        assertEquals("seed-01", order.get("project_token").getAsString());
        // The order is checked for the mail address that goes with the provider chosen above.
        assertTrue(order.toString().contains("orders@acmeprints.example"));
    }

    /**
     * Uses the framework DialogFragment, not the support one, looked up in the detail screen's
     * framework fragment manager.
     */
    private void placeOrder(String instructions) {
        android.app.DialogFragment print = (android.app.DialogFragment) detail.getFragmentManager()
                .findFragmentByTag("dialog_fragment_tag");
        ((EditText) print.getView().findViewById(R.id.order_print_instructions)).setText(instructions);
        print.getView().findViewById(R.id.order_print_place_order).performClick();
    }

    /**
     * Waits until the server holds an order and the status dialog exists in the support manager,
     * then returns the first order; each test places just one order.
     */
    private JsonObject waitForOrder() {
        waitFor(() -> !server.orders().isEmpty()
                && detail.getSupportFragmentManager().findFragmentByTag("dialog_fragment_tag") != null);
        return server.orders().get(0);
    }

    /**
     * Asserts right away that the confirmation dialog exists, so a missing dialog fails here and
     * not as a null dereference later.
     */
    private DialogFragment alert() {
        DialogFragment alert = (DialogFragment) detail.getSupportFragmentManager()
                .findFragmentByTag(com.hp.wallartsolutions2.common.ui.AlertConfirmationDialog.GENERIC_ALERT_DIALOG_TAG);
        assertNotNull(alert);
        return alert;
    }
}
