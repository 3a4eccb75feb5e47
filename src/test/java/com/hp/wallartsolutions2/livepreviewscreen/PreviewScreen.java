/*
 * Drives a Robolectric-built LivePreviewActivity as a user would. open fully sets the activity up
 * and draws one frame. Gestures take image coordinates: toView maps them through the drawing
 * view's image matrix, and the resulting MotionEvents are dispatched straight to that view. After
 * each gesture the paused main looper's clock moves forward and a frame is drawn. Room and wall
 * state are read by reflection from the preview fragment's private fields. close takes the
 * controller through pause, stop and destroy.
 */
package com.hp.wallartsolutions2.livepreviewscreen;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.hp.wallartsolutions2.AppTestBase;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.designerscreen.model.ProjectDetails;
import com.hp.wallartsolutions2.livepreviewscreen.model.PreviewWall;
import com.hp.wallartsolutions2.livepreviewscreen.model.Room;
import com.hp.wallartsolutions2.livepreviewscreen.ui.LivePreviewActivity;
import com.hp.wallartsolutions2.livepreviewscreen.ui.PreviewFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Drives the live preview screen through its real views: drawer thumbnails and touches on the room. */
final class PreviewScreen {
    /**
     * The controller's activity, kept so tests can query views and resources directly.
     */
    final LivePreviewActivity activity;
    private final ActivityController<LivePreviewActivity> controller;

    private PreviewScreen(ActivityController<LivePreviewActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    void close() {
        // This is the teardown order for a resumed activity; AppTestBase.settle follows, as it
        // does after open.
        controller.pause().stop().destroy();
        AppTestBase.settle();
    }

    static Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), LivePreviewActivity.class);
    }

    static PreviewScreen open(Intent intent) {
        // setup() takes the activity through create, start, postCreate, resume and visible before
        // the first frame is drawn.
        PreviewScreen screen = new PreviewScreen(Robolectric.buildActivity(LivePreviewActivity.class, intent).setup());
        AppTestBase.settle();
        screen.frame();
        return screen;
    }

    /** A stored project of the server as projects/info answers it. */
    static ProjectDetails project(StubServer server, String category) {
        // Each token's JSON is parsed again with Gson, and the first project whose category equals
        // the argument wins, in the order projectTokens yields them.
        for (String token : server.projectTokens()) {
            ProjectDetails pd = new Gson().fromJson(server.project(token), ProjectDetails.class);
            if (category.equals(pd.getCategory())) {
                return pd;
            }
        }
        // An AssertionError makes a test fail at once instead of carrying on with a null project.
        throw new AssertionError("no " + category + " project on the server");
    }

    View view(int id) {
        return activity.findViewById(id);
    }

    /** The row at the position of the drawer's horizontal list. */
    View drawerItemView(int position) {
        // getRefreshableView is called by name through reflection. The first child of the returned
        // list is taken to be the row container, so position indexes that container's children. An
        // out-of-range position gives null here, and drawerItem then throws a
        // NullPointerException.
        View list = ReflectionHelpers.callInstanceMethod(view(R.id.listview), "getRefreshableView");
        return ((ViewGroup) ((ViewGroup) list).getChildAt(0)).getChildAt(position);
    }

    /** The thumbnail at the position of the drawer's horizontal list. */
    View drawerItem(int position) {
        View list = ReflectionHelpers.callInstanceMethod(view(R.id.listview), "getRefreshableView");
        ViewGroup row = (ViewGroup) ((ViewGroup) list).getChildAt(0);
        return row.getChildAt(position).findViewById(R.id.thumbnail_image);
    }

    PreviewFragment preview() {
        // Null if no fragment sits in the container.
        return (PreviewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.live_preview_preview_container);
    }

    Room room() {
        // The fields are looked up by name at run time, so renaming mRoom or mPreviewWall breaks
        // these helpers only when a test runs.
        return ReflectionHelpers.getField(preview(), "mRoom");
    }

    PreviewWall wall() {
        return ReflectionHelpers.getField(preview(), "mPreviewWall");
    }

    /** Picks the shipped sample room photo and waits until the room holds it. */
    void pickSamplePhoto() {
        drawerItem(2).performClick();
        // The photo arrives asynchronously, so the room is polled until its bitmap is set.
        AppTestBase.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return room().getRoomImageBitmap() != null;
            }
        });
    }

    /** Marks the wall by single taps at the corners (image coordinates) and a tap back on the first. */
    void markWall(float[][] corners) {
        // For WALL this makes five taps: (8,6), (152,6), (152,86), (8,86) and then (8,6) again to
        // close the outline. An empty array throws on corners[0].
        for (float[] c : corners) {
            tap(c[0], c[1]);
        }
        tap(corners[0][0], corners[0][1]);
    }

    float[] toView(float x, float y) {
        // mapPoints rewrites p in place. Under a matrix that scales by 2 and shifts x by 10, (8,6)
        // becomes (26,12).
        float[] p = {x, y};
        Matrix m = ((android.widget.ImageView) view(R.id.drawing_view)).getImageMatrix();
        m.mapPoints(p);
        return p;
    }

    void tap(float x, float y) {
        frame();
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, t, t, x, y);
        touch(MotionEvent.ACTION_UP, t, t + 50, x, y);
        // 400 ms is longer than the platform's 300 ms double-tap timeout, so two taps in a row are
        // not read as one double tap by anything using that timeout.
        idle(400);
    }

    void doubleTap(float x, float y) {
        frame();
        // The second press starts at t+80, 50 ms after the first release at t+30, which is inside
        // the double-tap timeout. It gets its own down time because it is a new gesture.
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, t, t, x, y);
        touch(MotionEvent.ACTION_UP, t, t + 30, x, y);
        touch(MotionEvent.ACTION_DOWN, t + 80, t + 80, x, y);
        touch(MotionEvent.ACTION_UP, t + 80, t + 110, x, y);
        idle(400);
    }

    void longPress(float x, float y) {
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, t, t, x, y);
        // The finger stays down for 1000 ms of looper time, well past the long-press timeout. The
        // UP time is read after idling so it matches the advanced clock.
        idle(1000);
        touch(MotionEvent.ACTION_UP, t, SystemClock.uptimeMillis(), x, y);
        idle(400);
    }

    /** One finger from (x0,y0) to (x1,y1) in a few moves, image coordinates. */
    void drag(float x0, float y0, float x1, float y1) {
        frame();
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, t, t, x0, y0);
        // Five moves 20 ms apart, each covering one fifth of the path. From (8,6) to (58,56) each
        // step adds (10,10). i is promoted to float, so the fractions are not truncated.
        for (int i = 1; i <= 5; i++) {
            touch(MotionEvent.ACTION_MOVE, t, t + 20 * i, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5);
        }
        touch(MotionEvent.ACTION_UP, t, t + 120, x1, y1);
        idle(400);
    }

    /** Two fingers around the point (image coordinates) moving from d0 to d1 view pixels apart. */
    void pinch(float x, float y, float d0, float d1) {
        frame();
        // Only the centre is mapped from image to view space. Finger offsets are in view pixels,
        // with each finger d from the centre on a horizontal line: pointer 0 on the left, pointer
        // 1 on the right.
        float[] c = toView(x, y);
        long t = SystemClock.uptimeMillis();
        View v = view(R.id.drawing_view);
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c[0] - d0, c[1], 0));
        // Shifting 1 into the pointer-index bits marks pointer 1 as the one going down. The event
        // carries both pointers.
        v.dispatchTouchEvent(two(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), c, d0));
        for (int i = 1; i <= 6; i++) {
            // The offset grows in six linear steps. With d0=50 and d1=100 the steps are about
            // 58.3, 66.7, …, and 100 at t+130.
            v.dispatchTouchEvent(two(t, t + 10 + 20 * i, MotionEvent.ACTION_MOVE, c, d0 + (d1 - d0) * i / 6));
        }
        v.dispatchTouchEvent(two(t, t + 150, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), c, d1));
        // After pointer 1 lifts, pointer 0 ends alone at its last position, c[0]-d1.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 160, MotionEvent.ACTION_UP, c[0] - d1, c[1], 0));
        idle(400);
    }

    private static MotionEvent two(long down, long time, int action, float[] c, float d) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = c[0] + (i == 0 ? -d : d);
            coords[i].y = c[1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Pointer ids match their indices. The remaining arguments are meta state 0, button state
        // 0, x and y precision 1, then device id, edge flags, source and flags all 0.
        return MotionEvent.obtain(down, time, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** The last popup window the screen opened. */
    View popup() {
        // Robolectric's shadow application records the latest popup shown. If none was shown, this
        // throws a NullPointerException.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    void touch(int action, long down, long time, float x, float y) {
        float[] p = toView(x, y);
        MotionEvent e = MotionEvent.obtain(down, time, action, p[0], p[1], 0);
        view(R.id.drawing_view).dispatchTouchEvent(e);
        // The event is dispatched synchronously and not kept, so it can go back to the pool right
        // away.
        e.recycle();
    }

    /** Lets the time pass and draws a frame of the screen, as the display would. */
    void idle(long ms) {
        // On the paused looper, idleFor moves the fake clock forward by ms and runs every task
        // that falls due in that time.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        frame();
    }

    void frame() {
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero size, which the root has before layout, hence the floor of
        // 1. The bitmap is thrown away; only the draw pass matters.
        android.graphics.Bitmap screen = android.graphics.Bitmap.createBitmap(Math.max(1, root.getWidth()),
                Math.max(1, root.getHeight()), android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(screen));
        screen.recycle();
    }

    /**
     * Four corners clockwise from top-left, in image coordinates: a rectangle 144 wide (152-8) and
     * 80 tall (86-6).
     */
    static final float[][] WALL = {{8, 6}, {152, 6}, {152, 86}, {8, 86}};
}
