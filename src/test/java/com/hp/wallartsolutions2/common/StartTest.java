/*
 * Starts SplashScreenActivity under Robolectric and checks which screen it opens, depending on
 * whether a provider token is saved in PreferenceManager. With nothing saved, the splash finishes
 * and Landing shows its create button and text; with a token saved, the splash fetches the store
 * info for that token and starts the dashboard, passing the partner along.
 */
package com.hp.wallartsolutions2.common;

import android.app.Activity;
import android.view.View;

import com.hp.wallartsolutions2.AppTestBase;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.io.PreferenceManager;
import com.hp.wallartsolutions2.dashboard.ui.DashboardActivity;
import com.hp.wallartsolutions2.designerscreen.model.Partner;
import com.hp.wallartsolutions2.landingscreen.ui.LandingScreenActivity;
import com.hp.wallartsolutions2.landingscreen.ui.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The launcher opens Landing on a first launch and the Dashboard once a provider is saved. */
public class StartTest extends AppTestBase {

    @Test
    public void firstLaunchOpensLandingWithItsLayout() {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // follow is given the splash and returns the activity it went on to, so the checks below
        // run on that activity.
        Activity landing = follow(splash);
        assertTrue(landing instanceof LandingScreenActivity);
        assertTrue(splash.isFinishing());
        // settle runs before the view checks, so the layout is read after pending work on the
        // Landing screen has run.
        settle();
        assertEquals(View.VISIBLE, landing.findViewById(R.id.create_new_design_btn).getVisibility());
        assertTrue(visibleTexts(landing.getWindow().getDecorView()).contains("Create new design"));
    }

    @Test
    public void savedProviderOpensDashboardWithItsPartner() {
        // Saving a token before the splash starts is what sends it down the dashboard path instead
        // of Landing.
        PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).savePSPToken("8986D9", "Acme Prints");
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The splash finishes only after its own work, so the started intent is read after waitFor
        // and not straight after setup.
        waitFor(() -> splash.isFinishing());
        android.content.Intent next = org.robolectric.Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        // The partner travels as a parcelable extra under this key, and its token must be the one
        // saved above.
        Partner partner = next.getParcelableExtra("com.hp.wallartsolutions2.partner");
        assertEquals("8986D9", partner.getToken());
        // The store-info request carries the saved token in its path, which shows the splash
        // looked the provider up before opening the dashboard.
        assertTrue(server.requests().contains("GET /api/store_info_via_token/8986D9"));
    }
}
