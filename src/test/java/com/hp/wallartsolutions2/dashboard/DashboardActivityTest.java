/*
 * Drives DashboardActivity through the whole app flow for a returning user, and checks the grid,
 * its filters, sorting and search, the drawer entries, design creation, favourites and failure
 * handling. DashboardFlow seeds preferences and a saved wall before each test, starts the app
 * through the splash, and reads names and rows off the grid. The helpers at the end click views,
 * settle pending work and find dialogs by tag in the support fragment manager. Grid positions used
 * below follow the first test's order, so position 2 is "Blue hexagons" (seed-02) and position 5
 * is "Living room", the wall on seed-04.
 */
package com.hp.wallartsolutions2.dashboard;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.hp.wallartsolutions2.AppTestBase;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.manager.NotificationManager;
import com.hp.wallartsolutions2.common.ui.AlertConfirmationDialog;
import com.hp.wallartsolutions2.common.utility.FileUtility;
import com.hp.wallartsolutions2.dashboard.model.DashboardItem;
import com.hp.wallartsolutions2.dashboard.ui.AboutLegalDialogFragment;
import com.hp.wallartsolutions2.dashboard.ui.DashboardActivity;
import com.hp.wallartsolutions2.dashboard.ui.DashboardDetailActivity;
import com.hp.wallartsolutions2.designerscreen.model.Partner;
import com.hp.wallartsolutions2.designerscreen.model.Placeable;
import com.hp.wallartsolutions2.designerscreen.model.Project;
import com.hp.wallartsolutions2.designerscreen.ui.DesignerActivity;
import com.hp.wallartsolutions2.galleryscreen.ui.GalleryActivity;
import com.hp.wallartsolutions2.landingscreen.ui.HelpScreenDialogFragment;
import com.hp.wallartsolutions2.landingscreen.ui.SplashScreenActivity;
import com.hp.wallartsolutions2.livepreviewscreen.ui.LivePreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * DashboardActivity from the start: a returning user (provider saved, three projects saved by
 * token, one wall captured) opens the app; SplashScreenActivity fetches the provider and opens the
 * dashboard, which loads against the replacement server.
 */
@Config(qualifiers = "w1280dp-h800dp-land")
public class DashboardActivityTest extends AppTestBase {

    /**
     * Set by each test from DashboardFlow.start or follow; the helpers click and find dialogs on
     * this activity.
     */
    private DashboardActivity dashboard;

    @Before
    public void returningUser() throws Exception {
        // Saves the provider token and three project tokens, seed-01 to seed-03, as the starting
        // state every test sees.
        DashboardFlow.returningUser("YOUR_DEFAULT_PARTNER_TOKEN", "seed-01", "seed-02", "seed-03");
        // Saves one captured wall, room1, named "Living room" on project seed-04; the
        // wall-favourite tests below use its preview under rooms/room1.
        DashboardFlow.savedWall("room1", "Living room", "seed-04", "cutout", 1500000000000L);
    }

    @Test
    public void loadsTheSavedProjectsNewestFirstThenTheWalls() {
        dashboard = DashboardFlow.start();
        // Four designs come first, then the two walls; "Living room" is the wall saved in setup.
        assertEquals(Arrays.asList("Example Design", "Rocket room", "Blue hexagons", "Forest calm", "Example wall", "Living room"),
                DashboardFlow.names(dashboard));
        // The last body posted to /projects/info names seed-02, showing that saved tokens are sent
        // to the server to fetch project info.
        assertTrue(server.lastBody("/projects/info").contains("seed-02"));
    }

    @Test
    public void aSoftDeletedProjectIsDroppedAndForgotten() {
        // The server marks seed-02 as deleted, so the load must both hide "Blue hexagons" and
        // remove its token from the saved favourite map.
        server.softDelete("seed-02");
        dashboard = DashboardFlow.start();
        assertEquals(Arrays.asList("Example Design", "Rocket room", "Forest calm", "Example wall", "Living room"),
                DashboardFlow.names(dashboard));
        assertFalse(prefs().getProjectTokenFavoriteMap().containsKey("seed-02"));
    }

    @Test
    public void categoryAndTypeFiltersNarrowTheGrid() {
        dashboard = DashboardFlow.start();
        click(R.id.designs_btn);
        assertEquals(Arrays.asList("Example Design", "Rocket room", "Blue hexagons", "Forest calm"), DashboardFlow.names(dashboard));
        click(R.id.walls_btn);
        assertEquals(Arrays.asList("Example wall", "Living room"), DashboardFlow.names(dashboard));
        // all_btn clears the category first, so each type filter below picks from designs and
        // walls together: decal shows only the wall "Living room", and wall covering shows two
        // designs and one wall.
        click(R.id.all_btn);
        click(R.id.canvas_btn);
        assertEquals(Arrays.asList("Rocket room"), DashboardFlow.names(dashboard));
        click(R.id.decal_btn);
        assertEquals(Arrays.asList("Living room"), DashboardFlow.names(dashboard));
        click(R.id.wall_covering_btn);
        assertEquals(Arrays.asList("Example Design", "Forest calm", "Example wall"), DashboardFlow.names(dashboard));
    }

    @Test
    public void sortPopupOrdersByName() {
        dashboard = DashboardFlow.start();
        click(R.id.sort_btn);
        // The sort choices live in a PopupWindow outside the activity's views, so the test reaches
        // them through Robolectric's record of the latest popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.atoz_btn).performClick();
        settle();
        // A to Z ignores category, so designs and walls come mixed, with "Example wall" between
        // "Example Design" and "Forest calm".
        assertEquals(Arrays.asList("Blue hexagons", "Example Design", "Example wall", "Forest calm", "Living room", "Rocket room"),
                DashboardFlow.names(dashboard));
    }

    @Test
    public void searchSuggestsNamesAndTagsAndFiltersByThePick() {
        dashboard = DashboardFlow.start();
        click(R.id.search_btn);
        AutoCompleteTextView field = (AutoCompleteTextView) dashboard.findViewById(R.id.search_auto_complete_view);
        // The suggestion adapter is set after the dashboard's data arrives, so typing before it
        // exists would show no drop-down.
        waitFor(() -> field.getAdapter() != null);
        field.setText("blu");
        settle();
        // "blue" is offered as a suggestion for "blu" and picking it leaves only "Blue hexagons";
        // the later pick of "Forest calm" is a full name.
        pick(field, "blue");
        assertEquals(Arrays.asList("Blue hexagons"), DashboardFlow.names(dashboard));
        click(R.id.clear_search_btn);
        // Clearing the search brings back all six entries of the first load.
        assertEquals(6, DashboardFlow.names(dashboard).size());
        field.setText("Forest");
        settle();
        pick(field, "Forest calm");
        assertEquals(Arrays.asList("Forest calm"), DashboardFlow.names(dashboard));
        // The keyboard's search key matches a name or a tag.
        field.setText("room");
        // No suggestion is picked here; the editor action alone runs the search on the typed text.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals(Arrays.asList("Rocket room"), DashboardFlow.names(dashboard));
    }

    @Test
    public void refreshDashboardReloadsSavedTokens() {
        dashboard = DashboardFlow.start();
        // A token saved after start shows up only once the dashboard reloads on the
        // refresh_dashboard notification, which grows the grid from six entries to seven.
        prefs().saveProjectTokenWithFavorite("seed-06", false);
        NotificationManager.getInstance().notifyObservers("refresh_dashboard", null);
        waitFor(() -> DashboardFlow.names(dashboard).contains("Meadow morning"));
        assertEquals(7, DashboardFlow.names(dashboard).size());
    }

    @Test
    public void aSharedProjectLinkAddsTheProject() {
        Intent link = new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class)
                .setData(Uri.parse("https://designer.example/defaultstore?projectToken=seed-05&projectName=Golden%20stripes"));
        dashboard = DashboardFlow.start(link);
        // The addition dialog is a platform DialogFragment kept in getFragmentManager, not in the
        // support manager that the dialog helper searches.
        android.app.DialogFragment addition = (android.app.DialogFragment) dashboard.getFragmentManager()
                .findFragmentByTag("dialog_fragment_tag");
        // The message shows the decoded projectName from the link, "Golden stripes".
        assertTrue(((TextView) addition.getView().findViewById(R.id.project_addition_message)).getText().toString()
                .contains("Golden stripes"));
        addition.getView().findViewById(R.id.project_addition_yes).performClick();
        waitFor(() -> DashboardFlow.names(dashboard).contains("Golden stripes"));
        assertTrue(prefs().getProjectTokenFavoriteMap().containsKey("seed-05"));
    }

    @Test
    public void userLocationIsSentWithTheCounts() {
        // The name and email are stored before start, so the location report sent after the
        // permission answer can carry them.
        prefs().storeStringPref("com.hp.wallartsolutions2.name", "Ann");
        prefs().storeStringPref("com.hp.wallartsolutions2.email", "ann@example.com");
        dashboard = DashboardFlow.start();
        // No location permission yet: the system asks; the user denies.
        ShadowActivity.PermissionsRequest ask = shadowOf(dashboard).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, ask.requestedPermissions[0]);
        dashboard.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        waitFor(() -> !server.userLocations().isEmpty());
        JsonObject sent = server.userLocations().get(0);
        assertEquals("ann@example.com", sent.get("email").getAsString());
        // projects_count is 3, the number of project tokens saved in setup; psp_count is 0.
        assertEquals(3, sent.get("projects_count").getAsInt());
        assertEquals(0, sent.get("psp_count").getAsInt());
    }

    @Test
    public void drawerUserProfileStoresNameAndEmail() {
        dashboard = DashboardFlow.start();
        click(R.id.nav_button);
        click(R.id.user_profile);
        // The profile dialog is a support DialogFragment tagged user_profile_dialog; its fields
        // are filled and saved, then read back from preferences.
        View profile = dialog("user_profile_dialog").getView();
        ((EditText) profile.findViewById(R.id.user_name_edittext)).setText("Ann");
        ((EditText) profile.findViewById(R.id.user_email_edittext)).setText("ann@example.com");
        profile.findViewById(R.id.save_btn).performClick();
        settle();
        assertEquals("Ann", prefs().getStringPref("com.hp.wallartsolutions2.name"));
        assertEquals("ann@example.com", prefs().getStringPref("com.hp.wallartsolutions2.email"));
    }

    @Test
    public void drawerSwitchProviderChangesThePartnerOfNewDesigns() {
        dashboard = DashboardFlow.start();
        click(R.id.nav_button);
        click(R.id.switch_psp);
        // The tag is spelled swictch_psp_dialog and must match exactly for the lookup to find the
        // dialog.
        final DialogFragment switchPsp = dialog("swictch_psp_dialog");
        ((EditText) switchPsp.getView().findViewById(R.id.enter_design_name)).setText("CF2041");
        switchPsp.getView().findViewById(R.id.done).performClick();
        // The switch is complete once the dialog removes itself, so later drawer and create
        // actions see the new provider.
        waitFor(() -> !switchPsp.isAdded());
        // The support request now mails the provider switched to.
        click(R.id.support_request);
        assertArrayEquals(new String[]{"hello@cityframes.example"},
                shadowOf(dashboard).getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL));
        click(R.id.add_button);
        View create = dialog("create_design_dialog").getView();
        // The create dialog names the provider switched to, not the one saved in setup.
        assertEquals("City Frames", ((TextView) create.findViewById(R.id.company_name)).getText().toString());
        // City Frames prints no decals: that type is hidden.
        create.findViewById(R.id.create_design_btn).performClick();
        // Tapping create design loads the provider's supported products; the type buttons are read
        // only after the spinner is gone.
        waitFor(() -> create.findViewById(R.id.progress_loading).getVisibility() == View.GONE);
        assertEquals(View.GONE, create.findViewById(R.id.decal_btn).getVisibility());
        assertEquals(View.VISIBLE, create.findViewById(R.id.poster_btn).getVisibility());
        // A City Frames wallpaper lists the pattern theme that its shared pattern account serves.
        create.findViewById(R.id.design_type).performClick();
        create.findViewById(R.id.cover_btn).performClick();
        ((EditText) create.findViewById(R.id.design_name_edittext)).setText("Hall");
        create.findViewById(R.id.create_project_btn).performClick();
        // The designer is built from the intent the dashboard started for a result, so it receives
        // the new project's type, name and partner.
        DesignerActivity designer = org.robolectric.Robolectric.buildActivity(DesignerActivity.class,
                shadowOf(dashboard).getNextStartedActivityForResult().intent).setup().get();
        // The designer sets up a new Project with a server token; the design tools are used only
        // after that token exists.
        waitFor(() -> Project.getInstance().getToken() != null);
        designer.findViewById(R.id.btn_design).performClick();
        designer.findViewById(R.id.patterns).performClick();
        settle();
        // The theme list sits inside a PullToRefreshGridView, so the adapter comes from its
        // refreshable view.
        ListAdapter themes = ((PullToRefreshGridView) designer.findViewById(R.id.listview)).getRefreshableView().getAdapter();
        assertEquals("Patterns", ((Placeable) themes.getItem(0)).getName());
    }

    @Test
    public void drawerSupportMailHelpAboutAndLegal() {
        dashboard = DashboardFlow.start();
        click(R.id.nav_button);
        click(R.id.support_request);
        // Support mail goes out as an ACTION_SEND intent to the default support address while no
        // provider switch has happened.
        Intent mail = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"support@wallstudio.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        click(R.id.need_help);
        // The help screen is found under the shared tag dialog_fragment_tag in the support
        // fragment manager, while about and legal have their own tags.
        assertTrue(dashboard.getSupportFragmentManager().findFragmentByTag("dialog_fragment_tag") instanceof HelpScreenDialogFragment);
        click(R.id.about);
        assertTrue(dialog("about_dialog") instanceof AboutLegalDialogFragment);
        assertEquals(View.VISIBLE, dialog("about_dialog").getView().findViewById(R.id.about_detail_layout).getVisibility());
        click(R.id.legal);
        assertEquals(View.VISIBLE, dialog("legal_dialog").getView().findViewById(R.id.legal_detail_layout).getVisibility());
    }

    @Test
    public void createDesignStartsTheDesignerWithTypeNameTagsAndPartner() {
        dashboard = DashboardFlow.start();
        Intent designer = createPosterDesign("Hall", "red, blue");
        assertEquals(DesignerActivity.class.getName(), designer.getComponent().getClassName());
        assertEquals("poster", designer.getStringExtra("project_type"));
        assertEquals("Hall", designer.getStringExtra("project_name"));
        assertEquals("red, blue", designer.getStringExtra("project_tags"));
        // The partner passed on is the one saved in setup.
        assertEquals("YOUR_DEFAULT_PARTNER_TOKEN",
                ((Partner) designer.getParcelableExtra("com.hp.wallartsolutions2.partner")).getToken());
    }

    @Test
    public void createProjectStaysDisabledUntilANameIsTyped() {
        dashboard = DashboardFlow.start();
        click(R.id.add_button);
        View create = dialog("create_design_dialog").getView();
        View createProject = create.findViewById(R.id.create_project_btn);
        create.findViewById(R.id.create_design_btn).performClick();
        waitFor(() -> create.findViewById(R.id.progress_loading).getVisibility() == View.GONE);
        create.findViewById(R.id.design_type).performClick();
        create.findViewById(R.id.poster_btn).performClick();
        assertTrue(createProject.isShown());
        // After a type is chosen the button is shown but stays disabled while the name field is
        // empty; setting its text enables it.
        assertFalse(createProject.isEnabled());
        ((EditText) create.findViewById(R.id.design_name_edittext)).setText("Hall");
        assertTrue(createProject.isEnabled());
    }

    @Test
    public void aSupportedAppsFailureAfterCancelLeavesTheDashboard() {
        dashboard = DashboardFlow.start();
        click(R.id.add_button);
        View create = dialog("create_design_dialog").getView();
        server.setMaintenance(true);
        // The server holds its answer until the cancelled dialog is gone.
        synchronized (server) {
            create.findViewById(R.id.create_design_btn).performClick();
            create.findViewById(R.id.cancel_btn).performClick();
            settle();
        }
        // The request is made by the create tap; waiting for it ensures the late failure has
        // reached the app before the checks below.
        waitFor(() -> server.requests().stream().anyMatch(r -> r.contains("supported_products_via_token")));
        settle();
        // After the late failure the cancelled dialog stays gone and the dashboard keeps running.
        assertNull(dashboard.getSupportFragmentManager().findFragmentByTag("create_design_dialog"));
        assertFalse(dashboard.isFinishing());
    }

    @Test
    public void captureWallStartsLivePreview() {
        dashboard = DashboardFlow.start();
        click(R.id.add_button);
        dialog("create_design_dialog").getView().findViewById(R.id.capture_wall_btn).performClick();
        // Capture wall starts LivePreviewActivity for a result.
        assertEquals(LivePreviewActivity.class.getName(),
                shadowOf(dashboard).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void aNewDesignsPreviewIsPolledOnReturn() throws Exception {
        dashboard = DashboardFlow.start();
        // Each of two new designs in turn: the project saved and a local preview of it.
        for (String token : new String[]{"seed-05", "seed-06"}) {
            Intent started = createPosterDesign("Hall", "");
            Project.getInstance().setToken(token);
            prefs().saveProjectTokenWithFavorite(token, false);
            // The local preview path uses the token with '-' turned to '_', so seed-05 gives
            // designs/seed_05.png.
            File local = new File(FileUtility.getFolderPath(dashboard, "/designs/" + token.replace('-', '_') + ".png"));
            local.getParentFile().mkdirs();
            // An empty file is enough, as the test only watches whether the dashboard removes it
            // after the return.
            local.createNewFile();
            // The designer reports RESULT_CANCELED with no data; the dashboard still picks up the
            // saved token, deletes the local preview and posts the token to /projects/info.
            shadowOf(dashboard).receiveResult(started, android.app.Activity.RESULT_CANCELED, null);
            waitFor(() -> !local.exists());
            assertTrue(server.lastBody("/projects/info").contains(token));
        }
    }

    @Test
    public void aFailedFirstLoadLeavesAnEmptyGridThatStillTakesTaps() {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        waitFor(() -> splash.isFinishing());
        // Maintenance is turned on after the splash has finished but before the dashboard is
        // built, so only the dashboard's first load fails.
        server.setMaintenance(true);
        dashboard = follow(splash);
        waitFor(() -> dashboard.getSupportFragmentManager().findFragmentByTag(AlertConfirmationDialog.GENERIC_ALERT_DIALOG_TAG) != null);
        DialogFragment alert = dialog(AlertConfirmationDialog.GENERIC_ALERT_DIALOG_TAG);
        // The alert's heading argument must be the server_maintenance string.
        assertEquals(dashboard.getString(R.string.server_maintenance), alert.getArguments().getString("Heading"));
        alert.getView().findViewById(R.id.ok_btn).performClick();
        // With an empty grid, search, a type filter and the search key must still work without
        // closing the activity.
        click(R.id.search_btn);
        click(R.id.canvas_btn);
        EditText field = (EditText) dashboard.findViewById(R.id.search_auto_complete_view);
        field.setText("room");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertTrue(dashboard.findViewById(R.id.canvas_btn).isSelected());
        assertEquals(0, DashboardFlow.grid(dashboard).getChildCount());
        assertFalse(dashboard.isFinishing());
    }

    @Test
    public void galleryAndItemTapOpenTheirScreens() {
        dashboard = DashboardFlow.start();
        click(R.id.gallery_btn);
        Intent gallery = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertNotNull(gallery.getParcelableExtra("com.hp.wallartsolutions2.partner"));
        // Position 2 is "Blue hexagons"; the detail screen also receives the four designs as
        // project_list.
        DashboardFlow.row(DashboardFlow.grid(dashboard), 2).performClick();
        Intent detail = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(DashboardDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Blue hexagons", ((DashboardItem) detail.getParcelableExtra("com.hp.wallartsolutions2.dash")).getName());
        assertEquals(4, detail.getParcelableArrayListExtra("project_list").size());
    }

    @Test
    public void designFavouriteIsSharedToTheGalleryAndRemoved() {
        dashboard = DashboardFlow.start();
        // Position 2 is the design "Blue hexagons", token seed-02; its toggle goes through the
        // add_favorite_dialog confirmation.
        favourite(2).performClick();
        dialog("add_favorite_dialog").getView().findViewById(R.id.add_favorite_ok).performClick();
        waitFor(() -> prefs().getDashboardDesignFavouritesList() != null
                && prefs().getDashboardDesignFavouritesList().contains("seed-02"));
        assertTrue(favourite(2).isSelected());
        assertTrue(server.requests().contains("POST /projects/seed-02/share_to_gallery"));
        favourite(2).performClick();
        waitFor(() -> !prefs().getDashboardDesignFavouritesList().contains("seed-02"));
        assertFalse(favourite(2).isSelected());
        // Removing the favourite also takes the design out of the server's gallery.
        assertFalse(galleryHas("Blue hexagons"));
    }

    @Test
    public void wallFavouriteUploadsThePreviewThenSharesIt() {
        dashboard = DashboardFlow.start();
        // Position 5 is the wall "Living room" on seed-04; a wall is shared by first uploading its
        // preview.
        favourite(5).performClick();
        dialog("add_favorite_dialog").getView().findViewById(R.id.add_favorite_ok).performClick();
        waitFor(() -> prefs().getDashboardWallFavorites().containsKey("seed-04"));
        // The wall-favourites map keeps the preview id the server gave the upload, and the share
        // request must use that same id.
        String previewId = prefs().getDashboardWallFavorites().get("seed-04");
        assertTrue(server.requests().contains("POST /projects/seed-04/design_previews/" + previewId + "/share_to_gallery"));
        // The uploaded preview's body carries the wall's name, which is how the gallery entry gets
        // named.
        assertTrue(server.lastBody("/projects/seed-04/design_previews").contains("Living room"));
        assertTrue(galleryHas("Living room"));
        assertTrue(favourite(5).isSelected());
        favourite(5).performClick();
        waitFor(() -> !prefs().getDashboardWallFavorites().containsKey("seed-04"));
        assertFalse(galleryHas("Living room"));
    }

    @Test
    public void aFailedFavouriteIsRolledBack() throws Exception {
        // dont_show_again is set, so the tap shares at once without the add_favorite_dialog step
        // that the other favourite tests confirm.
        prefs().storeBooleanPref("dont_show_again", true);
        dashboard = DashboardFlow.start();
        server.setMaintenance(true);
        favourite(2).performClick();
        waitFor(() -> server.requests().contains("POST /projects/seed-02/share_to_gallery"));
        waitFor(() -> !favourite(2).isSelected());
        // After the failed share the toggle is turned off and no favourites list is saved, so the
        // list stays null.
        assertTrue(prefs().getDashboardDesignFavouritesList() == null);
        // A wall whose preview the server refuses (an empty image) is unmarked and the spinner
        // of the upload goes away.
        server.setMaintenance(false);
        // An empty file replaces the wall's preview, and the server refuses that upload.
        new java.io.FileOutputStream(FileUtility.getFolderPath(dashboard, "/rooms/room1/preview.png")).close();
        favourite(5).performClick();
        waitFor(() -> server.requests().contains("POST /projects/seed-04/design_previews/"));
        waitFor(() -> !favourite(5).isSelected());
        // The upload's failure path must also clear the dashboard's loading state, not only the
        // toggle.
        assertFalse(DashboardFlow.isLoading(dashboard));
        assertFalse(prefs().getDashboardWallFavorites().containsKey("seed-04"));
    }

    private View favourite(int position) {
        // Finds the favourite toggle in the grid row at the given position, counted from 0 in the
        // current grid order.
        return DashboardFlow.row(DashboardFlow.grid(dashboard), position).findViewById(R.id.favourite_toggle);
    }

    private boolean galleryHas(String name) {
        // Gallery items without design_info are skipped; a match needs an exact name.
        for (JsonObject item : server.galleryItems()) {
            if (item.has("design_info") && name.equals(item.getAsJsonObject("design_info").get("name").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** Add → create design → type poster → name and tags → create; the intent started for result. */
    private Intent createPosterDesign(String name, String tags) {
        click(R.id.add_button);
        View create = dialog("create_design_dialog").getView();
        create.findViewById(R.id.create_design_btn).performClick();
        // The type picker is used only after the supported-products load hides the spinner.
        waitFor(() -> create.findViewById(R.id.progress_loading).getVisibility() == View.GONE);
        create.findViewById(R.id.design_type).performClick();
        create.findViewById(R.id.poster_btn).performClick();
        ((EditText) create.findViewById(R.id.design_name_edittext)).setText(name);
        ((EditText) create.findViewById(R.id.design_tag_edittext)).setText(tags);
        create.findViewById(R.id.create_project_btn).performClick();
        // The designer is started for a result, so the intent is read from the for-result queue;
        // callers can later pass it back through receiveResult.
        return shadowOf(dashboard).getNextStartedActivityForResult().intent;
    }

    private DialogFragment dialog(String tag) {
        // Settles first so that fragment transactions started by the last tap are committed before
        // the lookup; a missing dialog fails with its tag as the message.
        settle();
        DialogFragment fragment = (DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        return fragment;
    }

    private void click(int id) {
        dashboard.findViewById(id).performClick();
        // Settles after each tap so that work the click posts has run before the caller checks
        // anything.
        settle();
    }

    /** Taps the suggestion in the drop-down list, as a user would. */
    private static void pick(AutoCompleteTextView field, String suggestion) {
        field.showDropDown();
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView list = findList(content);
        // A ListView creates its item views only during layout, so without this measure and layout
        // getChildAt(i) would have no views to pass to performItemClick.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 1200);
        for (int i = 0; i < list.getCount(); i++) {
            // Suggestions are compared by toString with an exact match, so "blue" and "Blue
            // hexagons" are different items.
            if (list.getItemAtPosition(i).toString().equals(suggestion)) {
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                settle();
                return;
            }
        }
        // Reached only when no item in the list matches.
        throw new AssertionError("no suggestion " + suggestion);
    }

    private static ListView findList(View view) {
        // Searches depth-first and returns the first ListView under the view, or null when there
        // is none.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
