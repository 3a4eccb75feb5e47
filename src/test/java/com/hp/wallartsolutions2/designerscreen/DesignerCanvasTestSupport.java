/*
 * Static helpers shared by the canvas tests. Each open method first clears the Project singleton,
 * then builds DesignerActivity with the intent extras its real callers use, records the controller
 * in OPENED and waits until the design has loaded; closeAll tears every opened designer down.
 * savedDesignOf obtains a server token by opening and closing a new design, then store PUTs
 * placings JSON for that token as a project request would. The remaining helpers find views on the
 * canvas, synthesize touch sequences, read and click action menu rows, and find dialog fragments
 * and their texts.
 */
package com.hp.wallartsolutions2.designerscreen;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.hp.wallartsolutions2.AppTestBase;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.manager.JsonParser;
import com.hp.wallartsolutions2.designerscreen.customview.PlacingView;
import com.hp.wallartsolutions2.designerscreen.model.Partner;
import com.hp.wallartsolutions2.designerscreen.model.Project;
import com.hp.wallartsolutions2.designerscreen.ui.DesignerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static com.hp.wallartsolutions2.AppTestBase.settle;
import static com.hp.wallartsolutions2.AppTestBase.waitFor;

/** Opens the designer as its callers do and drives its canvas through the real views. */
final class DesignerCanvasTestSupport {

    private DesignerCanvasTestSupport() {
    }

    static Partner partner(StubServer server) {
        // The partner is built from the first partner the stub server lists, through its JSON
        // string and the app's own parser.
        return (Partner) JsonParser.parseStringToObject(server.partners().get(0).toString(), Partner.class);
    }

    /**
     * Static and shared by all tests; it is emptied only by closeAll.
     */
    private static final List<ActivityController<DesignerActivity>> OPENED = new ArrayList<>();

    /** Closes every designer a test opened, so none of them keeps listening to the app's notifications. */
    static void closeAll() {
        for (ActivityController<DesignerActivity> c : OPENED) {
            try {
                // pause, stop and destroy run in lifecycle order; the RuntimeException is
                // swallowed for controllers a test has already destroyed.
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already closed by the test
            }
        }
        OPENED.clear();
    }

    /** The project model is a static singleton; each opening starts from none, as a fresh app does. */
    static void freshProject() {
        try {
            // Sets the static mProject field to null through reflection before each activity is
            // built. A missing field fails the test rather than being ignored.
            java.lang.reflect.Field f = Project.class.getDeclaredField("mProject");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The intent CreateDesignDialogFragment builds for a new design. */
    static ActivityController<DesignerActivity> openNew(StubServer server, String type) {
        freshProject();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DesignerActivity.class);
        intent.putExtra("project_type", type);
        intent.putExtra("project_name", "Canvas " + type);
        intent.putExtra("project_tags", "");
        intent.putExtra("com.hp.wallartsolutions2.partner", partner(server));
        // setup() takes the activity through create, start, resume and visible before the wait
        // below.
        ActivityController<DesignerActivity> c = Robolectric.buildActivity(DesignerActivity.class, intent).setup();
        OPENED.add(c);
        // A new design is ready once the server has given it a token.
        waitFor(() -> Project.getInstance().getToken() != null);
        settle();
        return c;
    }

    /** The intent the gallery and dashboard build for a saved design (the token "default_project" too). */
    static ActivityController<DesignerActivity> openSaved(StubServer server, String token) {
        freshProject();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DesignerActivity.class);
        intent.putExtra("com.hp.wallartsolutions2.partner", partner(server));
        intent.putExtra("com.hp.wallartsolutions2.project_non_editable", false);
        intent.putExtra("com.hp.wallartsolutions2.project_token", token);
        ActivityController<DesignerActivity> c = Robolectric.buildActivity(DesignerActivity.class, intent).setup();
        OPENED.add(c);
        // Both conditions are required, so the wait cannot end on a main view already showing
        // while the singleton still holds no token or another one.
        waitFor(() -> c.get().findViewById(R.id.main_view).getVisibility() == View.VISIBLE
                && token.equals(Project.getInstance().getToken()));
        settle();
        return c;
    }

    /** The intent DashboardDetailActivity builds for the bundled example design. */
    static ActivityController<DesignerActivity> openExample(StubServer server) {
        freshProject();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DesignerActivity.class);
        intent.putExtra("com.hp.wallartsolutions2.partner", partner(server));
        intent.putExtra("project_name", "wallpaper");
        intent.putExtra("com.hp.wallartsolutions2.project_non_editable", false);
        intent.putExtra("com.hp.wallartsolutions2.project_token", "default_project");
        ActivityController<DesignerActivity> c = Robolectric.buildActivity(DesignerActivity.class, intent).setup();
        OPENED.add(c);
        // Only the main view is awaited, because the example's token may stay empty until its
        // first save.
        waitFor(() -> c.get().findViewById(R.id.main_view).getVisibility() == View.VISIBLE);
        settle();
        return c;
    }

    /**
     * A saved wallpaper design holding the given project placings (JSON objects of the project
     * request's placings_attributes), stored on the server as another session would have saved it.
     */
    static String savedDesign(StubServer server, String... placings) throws Exception {
        return savedDesignOf(server, "wallpaper", placings);
    }

    static String savedDesignOf(StubServer server, String type, String... placings) throws Exception {
        // The new design exists only to get a server token. closeAll then destroys every designer
        // opened so far, so this must be called before the designer under test is opened.
        ActivityController<DesignerActivity> c = openNew(server, type);
        String token = Project.getInstance().getToken();
        closeAll();
        store(server, token, placings);
        return token;
    }

    /** Stores placings (new ones, or changes of stored ones by "id") as a project request does. */
    static void store(StubServer server, String token, String... placings) throws Exception {
        StringBuilder attrs = new StringBuilder();
        // Keys are the placing indexes: placings A and B give {"0":A,"1":B}, and no placings give
        // an empty object.
        for (int i = 0; i < placings.length; i++) {
            attrs.append(i == 0 ? "" : ",").append('"').append(i).append("\":").append(placings[i]);
        }
        HttpURLConnection put = (HttpURLConnection) new URL(server.baseUrl() + "/projects/" + token).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = put.getOutputStream()) {
            out.write(("{\"project\":{\"placings_attributes\":{" + attrs + "}}}").getBytes("UTF-8"));
        }
        // Any response code other than 200 fails the seeding at once.
        if (put.getResponseCode() != 200) {
            throw new AssertionError("PUT " + put.getResponseCode());
        }
    }

    static String element(int id, float x, float y, float w, float h, int z) {
        // The floats are written with Java's float formatting, so 4 becomes 4.0 in the JSON.
        return "{\"placeable_type\":\"Element\",\"placeable_id\":" + id + ",\"x_offset\":" + x + ",\"y_offset\":" + y
                + ",\"width\":" + w + ",\"height\":" + h + ",\"angle\":0,\"zindex\":" + z + ",\"container_type\":\"Project\"}";
    }

    /** Rows of the shown action menu that can be clicked. */
    static List<String> enabledMenu(DesignerActivity a) {
        List<String> titles = new ArrayList<>();
        for (View row : menuRows(a)) {
            // A row counts as enabled when its linearLayout is, and its title is taken as the
            // first visible text.
            if (row.findViewById(R.id.linearLayout).isEnabled()) {
                titles.add(AppTestBase.visibleTexts(row).get(0));
            }
        }
        return titles;
    }

    static ViewGroup canvas(DesignerActivity a) {
        return a.findViewById(R.id.project_canvas_view);
    }

    @SuppressWarnings("unchecked")
    static <T extends View> List<T> onCanvas(DesignerActivity a, Class<T> type) {
        ViewGroup canvas = canvas(a);
        List<T> views = new ArrayList<>();
        for (int i = 0; i < canvas.getChildCount(); i++) {
            if (type.isInstance(canvas.getChildAt(i))) {
                views.add((T) canvas.getChildAt(i));
            }
        }
        return views;
    }

    /** A touch on the canvas: down at the view's centre, the given moves, up. */
    static void touch(DesignerActivity a, View view, float... moves) {
        ViewGroup canvas = canvas(a);
        // The centre is measured in canvas coordinates, because the events are dispatched to the
        // canvas.
        float x = view.getX() + view.getWidth() / 2f;
        float y = view.getY() + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moves are relative steps read in pairs, and a trailing odd value is ignored. For three
        // moves, i is 0, 2 and 4, so the events are stamped t+10, t+30 and t+50, and the up event
        // follows at t+500.
        for (int i = 0; i + 1 < moves.length; i += 2) {
            x += moves[i];
            y += moves[i + 1];
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * (i + 1), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** The shown action menu (the element strip or the scene popup): titles of its rows. */
    static List<String> menu(DesignerActivity a) {
        List<String> titles = new ArrayList<>();
        for (View row : menuRows(a)) {
            titles.add(AppTestBase.visibleTexts(row).get(0));
        }
        return titles;
    }

    /**
     * Searches every RecyclerView in the window, but keeps only the shown action_menu_list. Only
     * attached child views are returned, so rows scrolled out of view are missing.
     */
    private static List<View> menuRows(DesignerActivity a) {
        List<View> rows = new ArrayList<>();
        List<RecyclerView> lists = new ArrayList<>();
        find(a.getWindow().getDecorView(), lists);
        for (RecyclerView list : lists) {
            if (list.getId() == R.id.action_menu_list && list.isShown()) {
                for (int i = 0; i < list.getChildCount(); i++) {
                    rows.add(list.getChildAt(i));
                }
            }
        }
        return rows;
    }

    private static void find(View v, List<RecyclerView> out) {
        if (v instanceof RecyclerView) {
            out.add((RecyclerView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Clicks the row of the shown action menu with the given title. */
    static void menuClick(DesignerActivity a, int title) {
        // Clicks the first row whose visible texts contain the title, through its linearLayout,
        // the same view enabledMenu checks.
        String text = a.getString(title);
        for (View row : menuRows(a)) {
            if (AppTestBase.visibleTexts(row).contains(text)) {
                row.findViewById(R.id.linearLayout).performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no menu row " + text + " in " + menu(a));
    }

    static DialogFragment dialog(DesignerActivity a, Class<? extends DialogFragment> type) {
        // Returns the first fragment of the type, or null when there is none; whether its dialog
        // is showing is not checked.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (DialogFragment) f;
            }
        }
        return null;
    }

    static PlacingView selected(DesignerActivity a) {
        // The canvas view is cast to CanvasView; the result is null when nothing is selected or
        // the selection is not a PlacingView.
        View v = ((com.hp.wallartsolutions2.designerscreen.customview.CanvasView) canvas(a)).getSelectedView();
        return v instanceof PlacingView ? (PlacingView) v : null;
    }

    /** The visible texts of the dialogs the designer shows. */
    static List<String> dialogTexts(DesignerActivity a) {
        List<String> texts = new ArrayList<>();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Only dialog fragments with a non-null dialog are read, so dialogs not held by a
            // fragment, such as the colour picker, add no texts.
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                texts.addAll(AppTestBase.visibleTexts(((DialogFragment) f).getDialog().getWindow().getDecorView()));
            }
        }
        return texts;
    }
}
