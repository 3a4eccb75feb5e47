/*
 * Robolectric tests that start from SplashScreenActivity, follow into LandingScreenActivity and
 * drive its jobs against the test server from the base class. They cover the help video, the
 * provider code prompt and provider screen, settings with location, share links, the main buttons
 * and a code saved in preferences. Helpers chain in order: launch or launchWithoutHelp, then
 * openProviderScreen, pspDialog and returnChoice, which passes the provider screen's result to the
 * landing screen through receiveResult. Dialogs are found by tag in the support or framework
 * fragment manager, and settle drains pending work after each click.
 */
package com.hp.wallartsolutions2.landingscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonObject;
import com.hp.wallartsolutions2.AppTestBase;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.ui.NetworkDialogFragment;
import com.hp.wallartsolutions2.designerscreen.model.Partner;
import com.hp.wallartsolutions2.designerscreen.model.Project;
import com.hp.wallartsolutions2.designerscreen.ui.DesignerActivity;
import com.hp.wallartsolutions2.designerscreen.ui.InitiateDesignDialogFragment;
import com.hp.wallartsolutions2.designerscreen.ui.SwitchPspDialogFragment;
import com.hp.wallartsolutions2.galleryscreen.ui.GalleryScreenActivity;
import com.hp.wallartsolutions2.landingscreen.ui.HelpScreenDialogFragment;
import com.hp.wallartsolutions2.landingscreen.ui.LandingScreenActivity;
import com.hp.wallartsolutions2.landingscreen.ui.PrintServiceProviderActivity;
import com.hp.wallartsolutions2.landingscreen.ui.ProjectAdditionDialog;
import com.hp.wallartsolutions2.landingscreen.ui.SettingsDialogFragment;
import com.hp.wallartsolutions2.landingscreen.ui.SplashScreenActivity;
import com.hp.wallartsolutions2.landingscreen.ui.WallartCodeDialogFragment;
import com.hp.wallartsolutions2.livepreviewscreen.ui.LivePreviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;


/** The landing screen's jobs, from a first launch (SplashScreenActivity) against the server. */
public class LandingScreenJobsTest extends AppTestBase {

    /**
     * Prefix of the preference keys and intent extras the app uses.
     */
    private static final String PREFIX = "com.hp.wallartsolutions2.";


    /** A first launch: Splash opens Landing (no provider saved yet). */
    private static LandingScreenActivity launch(Intent splashIntent) {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, splashIntent).setup().get();
        settle();
        LandingScreenActivity landing = follow(splash);
        settle();
        return landing;
    }

    /** Launch with the help video turned off (its checkbox ticked earlier): the code prompt shows. */
    private static LandingScreenActivity launchWithoutHelp() {
        // Key spelled as the app stores it; true skips the help video, so the landing shows the
        // code prompt straight away.
        prefs().storeBooleanPref(PREFIX + "launcVideo", true);
        return launch(null);
    }

    private static void click(View root, int id) {
        // performClick returns true only when a click listener ran, so a view without one fails
        // here.
        assertTrue(root.findViewById(id).performClick());
        settle();
    }

    /** Continue on the code prompt, then open the provider screen the landing screen started. */
    private static PrintServiceProviderActivity openProviderScreen(LandingScreenActivity landing) {
        // Precondition: the code prompt is the dialog under the tag, as after launchWithoutHelp.
        WallartCodeDialogFragment code = (WallartCodeDialogFragment)
                landing.getSupportFragmentManager().findFragmentByTag("dialog_fragment_tag");
        click(code.getView(), R.id.wallart_code_continue);
        PrintServiceProviderActivity psp = follow(landing);
        settle();
        return psp;
    }

    private static View pspDialog(PrintServiceProviderActivity psp) {
        // The provider dialog sits in the provider screen's support manager under
        // switch_psp_dialog.
        return ((SwitchPspDialogFragment) psp.getSupportFragmentManager()
                .findFragmentByTag("switch_psp_dialog")).getView();
    }

    @Test
    public void firstLaunchPlaysHelpVideoThenCodeLeadsToProviderScreen() {
        LandingScreenActivity landing = launch(null);
        HelpScreenDialogFragment help = (HelpScreenDialogFragment)
                landing.getSupportFragmentManager().findFragmentByTag("dialog_fragment_tag");
        assertNotNull(help);
        // The code plays the raw video by number; public.xml keeps R.raw.help_video there.
        assertEquals(2131099650, R.raw.help_video);
        VideoView video = (VideoView) help.getView().findViewById(R.id.helpVideoView);
        // The URI is built from the package name and the numeric resource id, so it matches only
        // while the id equals the value asserted above.
        assertEquals("android.resource://" + landing.getPackageName() + "/2131099650",
                shadowOf(video).getVideoURIString());
        assertEquals(View.VISIBLE, help.getView().findViewById(R.id.linearLayout).getVisibility());
        help.getView().findViewById(R.id.checkBox).performClick();
        // The flag is stored as soon as the box is ticked, before the video ends.
        assertTrue(prefs().getBooleanPref(PREFIX + "launcVideo"));

        // The completion listener is called directly, as if the video had ended.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        settle();
        WallartCodeDialogFragment code = (WallartCodeDialogFragment)
                landing.getSupportFragmentManager().findFragmentByTag("dialog_fragment_tag");
        assertNotNull(code);
        ((TextView) code.getView().findViewById(R.id.wallart_code_edit)).setText("CF2041");
        click(code.getView(), R.id.wallart_code_continue);

        // peek leaves the intent queued so follow can take it next.
        Intent started = shadowOf(landing).peekNextStartedActivity();
        assertEquals(PrintServiceProviderActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Demo Print Service Provider", started.getStringExtra(PREFIX + "called_on_launch"));
        PrintServiceProviderActivity psp = follow(landing);
        settle();
        assertEquals("CF2041", ((TextView) pspDialog(psp).findViewById(R.id.enter_design_name)).getText().toString());
    }

    @Test
    public void helpVideoEndingAfterTheAppCameBackFromTheBackgroundAsksForTheCode() {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, null).setup().get();
        settle();
        // Built from the splash's started intent rather than with follow, so the test keeps the
        // controller to drive the lifecycle.
        ActivityController<LandingScreenActivity> controller = Robolectric.buildActivity(
                LandingScreenActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        settle();
        // Saving state between pause and stop matches the order the platform uses when an activity
        // goes to the background.
        controller.pause().saveInstanceState(new Bundle()).stop();
        controller.restart().start().resume();
        settle();
        LandingScreenActivity landing = controller.get();
        HelpScreenDialogFragment help = (HelpScreenDialogFragment)
                landing.getSupportFragmentManager().findFragmentByTag("dialog_fragment_tag");
        VideoView video = (VideoView) help.getView().findViewById(R.id.helpVideoView);
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        settle();
        assertTrue(landing.getSupportFragmentManager().findFragmentByTag("dialog_fragment_tag")
                instanceof WallartCodeDialogFragment);
    }

    @Test
    public void knownCodeOnProviderScreenShowsProviderInHeaderAndRecentListSwitchesIt() {
        LandingScreenActivity landing = launchWithoutHelp();
        PrintServiceProviderActivity psp = openProviderScreen(landing);
        View dialog = pspDialog(psp);
        ((TextView) dialog.findViewById(R.id.enter_design_name)).setText("CF2041");
        returnChoice(landing, psp);
        assertEquals("City Frames", ((TextView) landing.findViewById(R.id.projectName)).getText().toString());
        assertEquals("City Frames", prefs().getPSPToken().get("CF2041"));
        // The new partner goes on to the next screen.
        click(landing.getWindow().getDecorView(), R.id.view_designs_gallery_btn);
        // getNextStartedActivity takes the gallery intent off the queue, so the later peek sees
        // only the provider screen start.
        Partner partner = shadowOf(landing).getNextStartedActivity().getParcelableExtra(PREFIX + "partner");
        assertEquals("CF2041", partner.getToken());

        // With a provider saved, the header opens the provider screen, which lists the recent ones.
        click(landing.getWindow().getDecorView(), R.id.select_print_service_provider);
        assertEquals("City Frames", shadowOf(landing).peekNextStartedActivity()
                .getStringExtra(PREFIX + "called_on_launch"));
        psp = follow(landing);
        settle();
        dialog = pspDialog(psp);
        assertEquals("CF2041", ((TextView) dialog.findViewById(R.id.enter_design_name)).getText().toString());
        click(dialog, R.id.recent_psp_logins);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.recent_list_lyt).getVisibility());
        ListView list = (ListView) dialog.findViewById(R.id.list);
        // Two recent entries at this point; position 0 is the one picked next.
        assertEquals(2, list.getAdapter().getCount());
        // performItemClick needs a row view, so one is built from the adapter for position 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("8986D9", ((TextView) dialog.findViewById(R.id.enter_design_name)).getText().toString());
        returnChoice(landing, psp);
        assertEquals("Acme Interiors", ((TextView) landing.findViewById(R.id.projectName)).getText().toString());
    }

    /** Done on the provider screen; its result goes back to the landing screen. */
    private static void returnChoice(LandingScreenActivity landing, PrintServiceProviderActivity psp) {
        click(pspDialog(psp), R.id.done);
        waitFor(psp::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(psp).getResultCode());
        shadowOf(landing).receiveResult(new Intent(landing, PrintServiceProviderActivity.class),
                shadowOf(psp).getResultCode(), shadowOf(psp).getResultIntent());
    }

    @Test
    public void unknownCodeShowsTheErrorAndKeepsProviderScreenOpen() {
        LandingScreenActivity landing = launchWithoutHelp();
        PrintServiceProviderActivity psp = openProviderScreen(landing);
        View dialog = pspDialog(psp);
        ((TextView) dialog.findViewById(R.id.enter_design_name)).setText("NOPE42");
        click(dialog, R.id.done);
        // Waits because the error appears only after the server answers the lookup.
        waitFor(() -> dialog.findViewById(R.id.inValidToken).getVisibility() == View.VISIBLE);

        assertEquals(psp.getString(R.string.contnet_inaccessible),
                ((TextView) dialog.findViewById(R.id.invalidTokenText)).getText().toString());
        assertFalse(psp.isFinishing());
        assertTrue(prefs().getPSPToken().isEmpty());
    }

    /**
     * Settings opened from the landing screen sit under the tag "setting Dialog", not the
     * dialog_fragment_tag used by other dialogs.
     */
    private static View openSettings(LandingScreenActivity landing, int buttonId) {
        click(landing.getWindow().getDecorView(), buttonId);
        SettingsDialogFragment settings = (SettingsDialogFragment)
                landing.getSupportFragmentManager().findFragmentByTag("setting Dialog");
        assertNotNull(settings);
        return settings.getView();
    }

    /**
     * Typing alone stores nothing; the values are saved only when OK is pressed.
     */
    private static void fillSettings(View settings, String name, String email) {
        ((TextView) settings.findViewById(R.id.name)).setText(name);
        ((TextView) settings.findViewById(R.id.emailId)).setText(email);
        click(settings, R.id.btn_ok);
    }

    @Test
    public void settingsStoreNameAndEmailAndSendThemWithTheLocation() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.5);
        fix.setLongitude(2.25);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        LandingScreenActivity landing = launchWithoutHelp();
        View settings = openSettings(landing, R.id.btn_settings);
        fillSettings(settings, "Ann Lee", "ann@example.org");

        assertEquals("Ann Lee", prefs().getStringPref(PREFIX + "name"));
        assertEquals("ann@example.org", prefs().getStringPref(PREFIX + "email"));
        // The location is sent asynchronously, so the test waits until the server has one.
        waitFor(() -> !server.userLocations().isEmpty());
        JsonObject sent = server.userLocations().get(0);
        assertEquals("Ann Lee", sent.get("name").getAsString());
        assertEquals("ann@example.org", sent.get("email").getAsString());
        assertEquals("48.5", sent.get("latitude").getAsString());
        assertEquals("2.25", sent.get("longitude").getAsString());
        // Opened from the settings button, OK starts no designer.
        assertEquals(null, shadowOf(landing).getNextStartedActivity());
    }

    @Test
    public void settingsWithLocationOffAskToTurnItOnAndEmptyEmailShowsTheValidationMessage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(false);
        LandingScreenActivity landing = launchWithoutHelp();
        View settings = openSettings(landing, R.id.btn_settings);
        assertEquals("Turn on Location?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        fillSettings(settings, "Ann Lee", "");

        TextView error = (TextView) settings.findViewById(R.id.error_msg);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(landing.getString(R.string.invalid_email), error.getText().toString());
        assertEquals("", prefs().getStringPref(PREFIX + "email"));
        // Settles again before checking the server, so any upload already posted would have run.
        settle();
        assertTrue(server.userLocations().isEmpty());
    }

    @Test
    public void shareLinkAsksToAddTheProjectAndYesStoresItsToken() {
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://share.example/defaultstore?projectToken=tok42&projectName=Kitchen%20Wall"));
        LandingScreenActivity landing = launch(link);
        ProjectAdditionDialog dialog = (ProjectAdditionDialog)
                landing.getFragmentManager().findFragmentByTag("dialog_fragment_tag");
        assertNotNull(dialog);
        assertTrue(((TextView) dialog.getView().findViewById(R.id.project_addition_message))
                .getText().toString().contains("Kitchen Wall"));

        click(dialog.getView(), R.id.project_addition_yes);
        // The map value is the favourite flag, so Boolean.FALSE means stored and not a favourite.
        assertEquals(Boolean.FALSE, prefs().getProjectTokenFavoriteMap().get("tok42"));
        assertTrue(prefs().getBooleanPref(PREFIX + "refresh_gallery_content"));
        Intent next = shadowOf(landing).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, next.getAction());
        assertTrue(landing.isFinishing());
    }

    @Test
    public void buttonsReachTheirScreens() {
        LandingScreenActivity landing = launchWithoutHelp();
        View root = landing.getWindow().getDecorView();

        // Create new design with no name and email asks for them first, then opens the designer.
        View settings = openSettings(landing, R.id.create_new_design_btn);
        // On first use the settings ask for the location permission; no designer yet.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(landing).getNextStartedActivity().getAction());
        // Null confirms the designer is still waiting on settings.
        assertEquals(null, shadowOf(landing).getNextStartedActivity());
        fillSettings(settings, "Ann Lee", "ann@example.org");
        Intent designer = shadowOf(landing).getNextStartedActivity();
        assertEquals(DesignerActivity.class.getName(), designer.getComponent().getClassName());
        assertEquals("YOUR_DEFAULT_PARTNER_TOKEN",
                ((Partner) designer.getParcelableExtra(PREFIX + "partner")).getToken());
        // With name and email stored, it opens the designer at once.
        click(root, R.id.create_new_design_btn);
        assertEquals(DesignerActivity.class.getName(),
                shadowOf(landing).getNextStartedActivity().getComponent().getClassName());

        click(root, R.id.view_designs_gallery_btn);
        Intent designs = shadowOf(landing).getNextStartedActivity();
        assertEquals(GalleryScreenActivity.class.getName(), designs.getComponent().getClassName());
        // The default is false, so a missing extra also fails.
        assertTrue(designs.getBooleanExtra(PREFIX + "called_from_designer", false));
        assertNotNull(designs.getParcelableExtra(PREFIX + "partner"));

        click(root, R.id.view_walls_gallery_btn);
        Intent walls = shadowOf(landing).getNextStartedActivity();
        assertEquals(GalleryScreenActivity.class.getName(), walls.getComponent().getClassName());
        // The default is true, so a missing extra also fails.
        assertFalse(walls.getBooleanExtra(PREFIX + "called_from_designer", true));
        assertNotNull(walls.getParcelableExtra(PREFIX + "partner"));

        click(root, R.id.capture_new_wall_btn);
        assertEquals(LivePreviewActivity.class.getName(),
                shadowOf(landing).getNextStartedActivity().getComponent().getClassName());

        click(root, R.id.btn_contactUs);
        Intent mail = shadowOf(landing).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The email stored through settings above is copied in CC.
        assertEquals("ann@example.org", mail.getStringArrayExtra(Intent.EXTRA_CC)[0]);
    }

    @Test
    public void codeSavedEarlierIsFetchedAtStartAndShownInHeader() {
        prefs().storeStringPref(PREFIX + "providerCode", "CF2041");
        LandingScreenActivity landing = launch(null);
        // The lookup is asynchronous, so the test waits for the header text.
        waitFor(() -> "City Frames".equals(
                ((TextView) landing.findViewById(R.id.projectName)).getText().toString()));
        assertEquals("City Frames", prefs().getPSPToken().get("CF2041"));
        // Contact us mails the provider the screen holds now.
        click(landing.getWindow().getDecorView(), R.id.btn_contactUs);
        Intent mail = shadowOf(landing).getNextStartedActivity();
        assertEquals("hello@cityframes.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("City Frames"));
    }

    @Test
    public void createNewDesignAsksForTypeAndNameAndTheServerStoresTheProject() {
        prefs().storeStringPref(PREFIX + "providerCode", "CF2041");
        prefs().storeStringPref(PREFIX + "name", "Ann Lee");
        prefs().storeStringPref(PREFIX + "email", "ann@example.org");
        LandingScreenActivity landing = launchWithoutHelp();
        waitFor(() -> "City Frames".equals(
                ((TextView) landing.findViewById(R.id.projectName)).getText().toString()));
        click(landing.getWindow().getDecorView(), R.id.create_new_design_btn);
        DesignerActivity designer = follow(landing);
        waitFor(() -> designer.getSupportFragmentManager().findFragmentByTag("InitiateDesignDialogFragment") != null);
        View dialog = ((InitiateDesignDialogFragment) designer.getSupportFragmentManager()
                .findFragmentByTag("InitiateDesignDialogFragment")).getView();
        dialog.findViewById(R.id.project_type_wall_poster).performClick();
        ((TextView) dialog.findViewById(R.id.designer_name_edit_text)).setText("Hall poster");
        click(dialog, R.id.start_designing_btn);
        // Project is a shared singleton; its token becomes non-null once the server has created
        // the project.
        waitFor(() -> Project.getInstance().getToken() != null);
        JsonObject stored = server.project(Project.getInstance().getToken());
        assertEquals("Hall poster", stored.get("name").getAsString());
        assertEquals("poster", stored.get("category").getAsString());
        assertEquals(36f, stored.get("width").getAsFloat(), 0.01f);
        assertEquals(24f, stored.get("height").getAsFloat(), 0.01f);
    }

    /**
     * An unknown saved code produces the network dialog with the access-denied message. Its
     * positive button opens the provider screen, and no provider token is stored.
     */
    @Test
    public void unknownCodeSavedEarlierIsRefusedAtStartThenProviderScreenOpens() {
        prefs().storeStringPref(PREFIX + "providerCode", "NOPE42");
        LandingScreenActivity landing = launchWithoutHelp();
        waitFor(() -> landing.getSupportFragmentManager().findFragmentByTag(NetworkDialogFragment.TAG) != null);
        NetworkDialogFragment error = (NetworkDialogFragment)
                landing.getSupportFragmentManager().findFragmentByTag(NetworkDialogFragment.TAG);
        assertEquals(R.string.landing_screen_psp_access_denied, error.getMessageResId());
        // Cast to the framework AlertDialog to reach its positive button.
        AlertDialog dialog = (AlertDialog) error.getDialog();
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        settle();
        Intent next = shadowOf(landing).getNextStartedActivity();
        assertEquals(PrintServiceProviderActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(prefs().getPSPToken().isEmpty());
    }
}
