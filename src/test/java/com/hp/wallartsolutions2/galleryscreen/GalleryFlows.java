package com.hp.wallartsolutions2.galleryscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.hp.wallartsolutions2.common.manager.JsonParser;
import com.hp.wallartsolutions2.designerscreen.model.Partner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;


import stubserver.StubServer;

/** Shared steps of the gallery tests: the provider the home screen holds, the grid, popups. */
final class GalleryFlows {

    private GalleryFlows() {
    }

    /**
     * Starts the activity the given one started last, keeping its controller so the test can end
     * it (the app's singletons outlive a test, as they outlive a screen).
     */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> start(Activity from) {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        try {
            Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(type, next).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The provider as store_info_via_token serves it, parsed the way the app parses it. */
    static Partner partner(StubServer server, int index) {
        return (Partner) JsonParser.parseStringToObject(server.partners().get(index).toString(), Partner.class);
    }

    /** Lays the view out at a tablet size, as the window would. */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1280, 4000);
    }

    /** A finger drag up on the list and release: the list goes idle at its end. */
    static void dragUp(RecyclerView list) {
        layout(list);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_MOVE, 100, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /** Content of the popup window shown last. */
    /** Whether a progress dialog is showing. */
    static boolean progressShown() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.getClass().getSimpleName().contains("Progress");
    }

    /** The row of the list item at index (after the pull header). */
    static View row(android.widget.ListView list, int index) {
        layout(list);
        return list.getChildAt(index + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    static View popup() {
        PopupWindow window = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window == null ? null : window.getContentView();
    }

    static long count(StubServer server, String prefix) {
        long n = 0;
        for (String r : server.requests()) {
            if (r.startsWith(prefix)) {
                n++;
            }
        }
        return n;
    }

    static String last(StubServer server, String prefix) {
        String found = null;
        for (String r : server.requests()) {
            if (r.startsWith(prefix)) {
                found = r;
            }
        }
        return found;
    }
}
