package com.hp.wallartsolutions2.common;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hp.wallartsolutions2.AppTestBase;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.galleryscreen.ui.GalleryScreenActivity;
import com.hp.wallartsolutions2.landingscreen.ui.LandingScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystem;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The deploy-time popup over the designs gallery: polled every five minutes, counting down. The
 * class is instrumented so that its clock (System.currentTimeMillis) is Robolectric's, which the
 * main looper's idleFor advances.
 */
@Config(instrumentedPackages = "com.hp.wallartsolutions2.common.manager.DeployStatusMessage")
public class DeployStatusMessageTest extends AppTestBase {

    @Test
    public void galleryShowsTheDeployCountdownUntilTheDeployTime() {
        // The server deploys ten minutes from now (GMT, HH:mm), by the clock the app reads.
        SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
        hhmm.setTimeZone(TimeZone.getTimeZone("GMT"));
        String deployAt = hhmm.format(new Date(ShadowSystem.currentTimeMillis() + TimeUnit.MINUTES.toMillis(10)));
        server.deployStatus().addProperty("deploy_time_gmt", deployAt);

        // The system's task list once the gallery is opened: the gallery on top.
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, GalleryScreenActivity.class);
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));

        LandingScreenActivity landing = Robolectric.buildActivity(LandingScreenActivity.class).setup().get();
        settle();
        landing.findViewById(R.id.view_designs_gallery_btn).performClick();
        final GalleryScreenActivity gallery = follow(landing);

        final PopupWindow[] popup = new PopupWindow[1];
        waitFor(() -> {
            popup[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup[0] != null && popup[0].isShowing() && popup[0].getContentView().findViewById(R.id.deploy_msg) != null;
        });
        final TextView message = (TextView) popup[0].getContentView().findViewById(R.id.deploy_msg);
        assertEquals(gallery.getString(R.string.deploy_message, "10 " + gallery.getString(R.string.minutes) + " ", deployAt),
                message.getText().toString());

        // Five minutes later the next poll counts down.
        final String fiveLeft = gallery.getString(R.string.deploy_message, "5 " + gallery.getString(R.string.minutes) + " ", deployAt);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        waitFor(() -> fiveLeft.equals(message.getText().toString()));

        // At the deploy time the popup goes away.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        waitFor(() -> !popup[0].isShowing());
        assertFalse(popup[0].isShowing());
    }
}
