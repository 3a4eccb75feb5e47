/*
 * Static helpers for designer tests. openNew builds the launch intent, clears the static project
 * and notifier fields by reflection, and starts the activity through Robolectric. It then blocks
 * until the project has a token and records the controller so closeAll can tear it down later. The
 * grid lookups and the tap and long-press helpers find drawer entries by the "type:name" label
 * that items builds, so tests address an item by label instead of by index. views and collect walk
 * a view tree depth-first, and dialog searches the support fragment manager.
 */
package com.hp.wallartsolutions2.designerscreen;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.hp.wallartsolutions2.AppTestBase;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.manager.JsonParser;
import com.hp.wallartsolutions2.common.manager.NotificationManager;
import com.hp.wallartsolutions2.designerscreen.customview.PlacingView;
import com.hp.wallartsolutions2.designerscreen.model.Partner;
import com.hp.wallartsolutions2.designerscreen.model.Placeable;
import com.hp.wallartsolutions2.designerscreen.model.Project;
import com.hp.wallartsolutions2.designerscreen.model.TextColor;
import com.hp.wallartsolutions2.designerscreen.ui.DesignerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Opens the designer the way CreateDesignDialogFragment does and reaches into its drawer grid. */
final class DesignerDrawerTestSupport {
    /**
     * Not instantiable; every member is static.
     */
    private DesignerDrawerTestSupport() {
    }

    /** The intent CreateDesignDialogFragment builds for a new design, for the server's partner at index. */
    static ActivityController<DesignerActivity> openNew(StubServer server, int partner, String type, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DesignerActivity.class);
        intent.putExtra("project_type", type);
        intent.putExtra("project_name", name);
        intent.putExtra("project_tags", "");
        // The partner is read back from the stub server's JSON through the app's JsonParser, so
        // the index must exist in server.partners(); an out-of-range index throws before any
        // activity is built.
        intent.putExtra("com.hp.wallartsolutions2.partner",
                (Partner) JsonParser.parseStringToObject(server.partners().get(partner).toString(), Partner.class));
        try {
            // the app process is new for each test: no project or observers from an earlier one
            java.lang.reflect.Field project = Project.class.getDeclaredField("mProject");
            project.setAccessible(true);
            // The null receiver targets the static field; the token wait below then depends on the
            // project the new activity creates.
            project.set(null, null);
            java.lang.reflect.Field notifier = NotificationManager.class.getDeclaredField("sNotifier");
            notifier.setAccessible(true);
            notifier.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test as an assertion instead of a checked
            // exception.
            throw new AssertionError(e);
        }
        // setup() takes the activity through create, start, resume and visible before the intent's
        // project is awaited.
        ActivityController<DesignerActivity> c = Robolectric.buildActivity(DesignerActivity.class, intent).setup();
        // Recorded before the wait, so closeAll still destroys this activity if the wait fails.
        OPENED.add(c);
        // A non-null token marks that the new project has been created.
        AppTestBase.waitFor(() -> Project.getInstance().getToken() != null);
        AppTestBase.settle();
        return c;
    }

    /**
     * Filled by openNew and shared by all calls until closeAll empties it.
     */
    private static final List<ActivityController<DesignerActivity>> OPENED = new ArrayList<>();

    /** Closes every designer opened, so that none of them still observes the app's notifications. */
    static void closeAll() {
        for (ActivityController<DesignerActivity> c : OPENED) {
            // A test may already have destroyed its own activity, so only live ones are taken
            // through pause, stop and destroy.
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        OPENED.clear();
    }

    /** Taps a swatch of the colour grid shown in a popup; returns its colour. */
    static String pickColour(int position) {
        // Uses the most recent popup window, so call it right after the action that opened the
        // colour picker.
        View content = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        GridView g = (GridView) content.findViewById(R.id.colorPickerList);
        // The position is also passed as the item id, instead of the adapter's getItemId.
        g.performItemClick(g.getAdapter().getView(position, null, g), position, position);
        AppTestBase.settle();
        return ((TextColor) g.getAdapter().getItem(position)).getRgb();
    }

    static GridView grid(DesignerActivity a) {
        // The drawer is a pull-to-refresh wrapper; the GridView with the adapter is its
        // refreshable view.
        return ((PullToRefreshGridView) a.findViewById(R.id.listview)).getRefreshableView();
    }

    /** Names of the drawer grid's items, in order. */
    static List<String> items(DesignerActivity a) {
        ListAdapter adapter = grid(a).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Placeable p = (Placeable) adapter.getItem(i);
            // Example: a Placeable of type Scene named Hall gives "Scene:Hall"; duplicate labels
            // keep their order.
            names.add(p.getType() + ":" + p.getName());
        }
        return names;
    }

    static int position(DesignerActivity a, String typeAndName) {
        // indexOf returns the first match, so with duplicate labels the earliest item is used.
        int i = items(a).indexOf(typeAndName);
        if (i < 0) {
            throw new AssertionError(typeAndName + " not in " + items(a));
        }
        return i;
    }

    /** Taps a drawer item, as the grid reports a tap to its listener. */
    static void tap(DesignerActivity a, String typeAndName) {
        GridView g = grid(a);
        int i = position(a, typeAndName);
        // A new item view built by the adapter, not the one on screen, is passed as the clicked
        // view.
        View item = g.getAdapter().getView(i, null, g);
        g.performItemClick(item, i, g.getAdapter().getItemId(i));
        AppTestBase.settle();
    }

    /** Long-presses a drawer item, as the grid reports it to its long-click listener. */
    static View longPress(DesignerActivity a, String typeAndName) {
        GridView g = grid(a);
        int i = position(a, typeAndName);
        View item = g.getAdapter().getView(i, null, g);
        // Calls the long-click listener directly, so one must be set; its return value is ignored
        // and the built item view goes back to the caller.
        g.getOnItemLongClickListener().onItemLongClick(g, item, i, g.getAdapter().getItemId(i));
        return item;
    }

    static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    private static <T extends View> void collect(View v, Class<T> type, List<T> found) {
        // The root itself is included, and subclasses of the type match too.
        if (type.isInstance(v)) {
            found.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, found);
            }
        }
    }

    static List<PlacingView> placingViews(DesignerActivity a) {
        // Searches the whole subtree under root_canvas_view, so nested PlacingViews are found as
        // well.
        return views(a.findViewById(R.id.root_canvas_view), PlacingView.class);
    }

    @SuppressWarnings("unchecked")
    static <T extends DialogFragment> T dialog(DesignerActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                // Returns the first added fragment of the type, or null when there is none.
                return (T) f;
            }
        }
        return null;
    }
}
