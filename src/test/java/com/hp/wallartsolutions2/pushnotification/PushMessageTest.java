/*
 * Tests how a push message about a project is handled, with the app in front and with it behind
 * another app. receivePush sends the receive broadcast, checks that GcmIntentService was the
 * service started, and runs that service by hand. In the foreground test the message screen must
 * start with the project id in its text, and the dashboard item's mark must appear once the
 * dashboard resumes. In the background test a notification with the project's id must be posted,
 * and tapping it must start an activity that carries the token and id. Reopening the dashboard
 * through that intent must show the mark.
 */
package com.hp.wallartsolutions2.pushnotification;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.hp.wallartsolutions2.AppTestBase;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.io.PreferenceManager;
import com.hp.wallartsolutions2.dashboard.ui.DashboardActivity;
import com.hp.wallartsolutions2.landingscreen.ui.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A GCM message about a project, delivered as the system delivers it (a broadcast to the
 * manifest's receiver, which starts GcmIntentService), with the app in front and in the back.
 */
public class PushMessageTest extends AppTestBase {

    /**
     * Used both as the stored project token and as the push extra. item() looks this token up on
     * the stub server to find the project's name.
     */
    private static final String TOKEN = "seed-01";
    private final Application app = RuntimeEnvironment.getApplication();


    @Test
    public void messageInForegroundShowsMessageScreenAndMarksTheDashboardItem() {
        ActivityController<DashboardActivity> dashboard = openDashboard(new Intent(app, SplashScreenActivity.class));
        View item = item(dashboard.get());
        // Baseline: the mark is hidden before any message, so the later check shows that the push
        // is what made it visible.
        assertEquals(View.GONE, item.findViewById(R.id.notification_view).getVisibility());

        dashboard.pause();
        receivePush("42");
        // getNextStartedActivity consumes the recorded intent. Robolectric does not launch it, so
        // the screen is built from it on the next line.
        Intent message = shadowOf(app).getNextStartedActivity();
        assertEquals(PushNotificationMessageActivity.class.getName(), message.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(PushNotificationMessageActivity.class, message).setup().get();
        // The expected text is the resource string followed directly by the id with no separator,
        // e.g. "…42".
        assertTrue(visibleTexts(screen.getWindow().getDecorView()).contains(app.getString(R.string.notification_msg) + "42"));

        // Back on the dashboard, the list reloads and the project shows its new-message mark.
        dashboard.resume();
        // Each poll lays the grid out again through item().
        waitFor(() -> item(dashboard.get()) != null
                && item(dashboard.get()).findViewById(R.id.notification_view).getVisibility() == View.VISIBLE);
    }

    @Test
    public void messageInBackgroundPostsNotificationWhoseTapOpensTheProject() throws Exception {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        other.topActivity = new ComponentName("com.example.launcher", "com.example.launcher.Home");
        // A single running task whose top activity belongs to another package, so a check of
        // running tasks sees this app behind it.
        shadowOf(am).setTasks(Collections.singletonList(other));
        PreferenceManager.getInstance(app).saveProjectTokenWithFavorite(TOKEN, false);

        receivePush("42");
        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looked up by 42, the project id sent in the push, so the notification id must equal that
        // id.
        Notification notification = shadowOf(nm).getNotification(42);
        assertNotNull(notification);
        // The notification's channel must also be registered with the manager.
        assertNotNull(nm.getNotificationChannel(notification.getChannelId()));

        shadowOf(am).setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
        // Sending the content intent records its activity start on the shadow application, where
        // the next line reads it.
        notification.contentIntent.send();
        settle();
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(TOKEN, launch.getStringExtra("project_token"));
        // The id left in the push as the string "42" and must arrive as int 42. The default 0
        // exposes a missing extra.
        assertEquals(42, launch.getIntExtra("project_id", 0));
        ActivityController<DashboardActivity> dashboard = openDashboard(launch);
        assertEquals(View.VISIBLE, item(dashboard.get()).findViewById(R.id.notification_view).getVisibility());
    }

    /** GCM's broadcast to the app, then the service the receiver starts. */
    private void receivePush(String projectId) {
        Intent gcm = new Intent(GoogleCloudMessaging.ACTION_RECEIVE);
        // The app's package name is added as the category, alongside the token and the id as a
        // string.
        gcm.addCategory(app.getPackageName());
        gcm.putExtra("project_token", TOKEN);
        gcm.putExtra("project_id", projectId);
        app.sendOrderedBroadcast(gcm, null);
        settle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
        // Robolectric records started services without running them. handleIntent runs the
        // service's intent handling synchronously.
        Robolectric.buildIntentService(GcmIntentService.class, service).create().handleIntent();
        settle();
    }

    private ActivityController<DashboardActivity> openDashboard(Intent launch) {
        PreferenceManager pref = PreferenceManager.getInstance(app);
        // A provider token and the project token are saved first, so the splash goes on to the
        // dashboard. The next two lines expect that.
        pref.savePSPToken("8986D9", "Acme Prints");
        pref.saveProjectTokenWithFavorite(TOKEN, false);
        final Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        // peek leaves the intent queued; the call at 328 consumes it.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup();
        waitFor(() -> item(dashboard.get()) != null);
        return dashboard;
    }

    /** The dashboard grid item of the project, after a layout pass. */
    private View item(DashboardActivity dashboard) {
        RecyclerView grid = (RecyclerView) dashboard.findViewById(R.id.dashboard_recycler_view);
        // An exact 800×1200 measure and layout makes the RecyclerView attach children. Only items
        // that fit that height become children, and each one must have a project_name view.
        grid.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 800, 1200);
        String name = server.project(TOKEN).get("name").getAsString();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView title = (TextView) grid.getChildAt(i).findViewById(R.id.project_name);
            if (name.contentEquals(title.getText())) {
                return grid.getChildAt(i);
            }
        }
        // Null while the project's item is not among the attached children.
        return null;
    }
}
