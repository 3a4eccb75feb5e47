/*
 * Covers work done outside the visible flow. Tapping help on the landing screen must leave a
 * screenview hit named after the help-video string as the tracker's last hit. A package-replaced
 * broadcast must keep the example-wall flag when the stored example room is version 3, and clear
 * it when the room is version 2. On the dashboard, the support button must start an ACTION_SEND
 * mail intent with exactly one recipient.
 */
package com.hp.wallartsolutions2.social;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.hp.wallartsolutions2.AppTestBase;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.io.PreferenceManager;
import com.hp.wallartsolutions2.common.manager.JsonParser;
import com.hp.wallartsolutions2.common.ui.DiegoApplication;
import com.hp.wallartsolutions2.common.utility.FileUtility;
import com.hp.wallartsolutions2.landingscreen.ui.SplashScreenActivity;
import com.hp.wallartsolutions2.livepreviewscreen.model.RoomDetail;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Analytics from a screen, the app upgrade receiver and the support mail. */
public class BackgroundJobsTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();


    @Test
    public void screenActionSendsAnalyticsHit() {
        Activity landing = openHome();
        landing.findViewById(R.id.btn_help).performClick();
        List<Map<String, String>> hits = ((DiegoApplication) app)
                .getTracker(DiegoApplication.TrackerName.APP_TRACKER).getSentHits();
        // The last hit is taken because earlier screens may have sent hits of their own. An empty
        // list throws here.
        Map<String, String> hit = hits.get(hits.size() - 1);
        // "&cd" carries the screen name and "&t" the hit type.
        assertEquals(app.getString(R.string.view_help_video), hit.get("&cd"));
        assertEquals("screenview", hit.get("&t"));
    }

    @Test
    public void appUpgradeDropsExampleWallOlderThanVersionThree() throws Exception {
        PreferenceManager pref = PreferenceManager.getInstance(app);
        saveExampleRoom(3);
        pref.setExampleWallExist(true);
        // setPackage limits delivery to this app, as the system does for MY_PACKAGE_REPLACED.
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));
        settle();
        assertTrue(pref.isExampleWallExist());

        // The flag is not set again, so the later false can only come from the second broadcast
        // acting on the version-2 room.
        saveExampleRoom(2);
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));
        settle();
        assertFalse(pref.isExampleWallExist());
    }

    @Test
    public void supportRequestOpensMailToTheProvider() {
        PreferenceManager.getInstance(app).savePSPToken("8986D9", "Acme Prints");
        // With a provider saved, the splash leads to the dashboard, not to the landing screen that
        // openHome reaches.
        final Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Activity dashboard = follow(splash);
        dashboard.findViewById(R.id.support_request).performClick();
        Intent mail = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // EXTRA_EMAIL must hold exactly this one recipient.
        assertArrayEquals(new String[]{"care@acmeprints.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    /** The landing screen, the home of a first run. */
    private Activity openHome() {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Activity landing = follow(splash);
        settle();
        return landing;
    }

    private void saveExampleRoom(int version) throws Exception {
        RoomDetail room = new RoomDetail();
        room.setVersion(version);
        room.setmIsExampleRoom(true);
        room.setmRoomIdentifier("example");
        // Both calls in the upgrade test write to the same folder, /room_details, under the same
        // name, example.
        FileUtility.saveToExternalStorage(app, JsonParser.parseObjectToJsonString(room).getBytes(),
                "/room_details", "example");
    }
}
