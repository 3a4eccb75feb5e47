package com.hp.wallartsolutions2.designerscreen;

import com.hp.wallartsolutions2.AppTestBase;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.designerscreen.model.Placing;
import com.hp.wallartsolutions2.designerscreen.model.Project;
import com.hp.wallartsolutions2.designerscreen.ui.DesignerActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static com.hp.wallartsolutions2.designerscreen.DesignerDrawerTestSupport.*;
import static org.junit.Assert.*;

@Config(qualifiers = "w1280dp-h800dp-land", shadows = DragShadowSupport.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DesignerDrawerJobsTest extends AppTestBase {

    @Test
    public void explore2() {
        ActivityController<DesignerActivity> c = openNew(server, 3, "wallpaper", "Hall");
        DesignerActivity a = c.get();
        System.out.println("WALL " + Project.getInstance().getWallWidth() + "x" + Project.getInstance().getWallHeight() + " proj " + Project.getInstance().getWidth()+"x"+Project.getInstance().getHeight() + " dirty " + Project.getInstance().isDirty());
        System.out.println("DEF vis " + a.findViewById(R.id.define_layout).getVisibility() + " texts " + visibleTexts(a.findViewById(R.id.define_layout)));
        ((android.widget.EditText) a.findViewById(R.id.wall_width)).setText("120");
        ((android.widget.EditText) a.findViewById(R.id.wall_height)).setText("90");
        System.out.println("BTN enabled " + a.findViewById(R.id.update_wall_size_btn).isEnabled());
        a.findViewById(R.id.update_wall_size_btn).performClick();
        settle();
        System.out.println("WALL " + Project.getInstance().getWallWidth() + "x" + Project.getInstance().getWallHeight() + " proj " + Project.getInstance().getWidth()+"x"+Project.getInstance().getHeight() + " dirty " + Project.getInstance().isDirty());
        ((android.widget.EditText) a.findViewById(R.id.wall_width)).setText("10");
        a.findViewById(R.id.update_wall_size_btn).performClick();
        settle();
        System.out.println("ERR " + visibleTexts(a.findViewById(R.id.define_layout)));
        a.findViewById(R.id.nxt_submit_btn).performClick();
        settle();
        System.out.println("LAYOUT vis " + a.findViewById(R.id.layout_option_container).getVisibility() + " items " + items(a));
        a.findViewById(R.id.furniture_btn).performClick();
        settle();
        System.out.println("FURN items " + items(a));
        longPress(a, items(a).get(0));
        System.out.println("CLIP " + DragShadowSupport.sDragged);
        android.view.View canvas = a.findViewById(R.id.project_canvas_view);
        android.view.View wall = a.findViewById(R.id.wall_canvas_view);
        for (int id : new int[]{R.id.designer_placeholder, R.id.left_wall, R.id.right_wall, R.id.designer_frame_hor_top, R.id.designer_frame_hor_bottom, R.id.bottom_bar, R.id.wall_canvas_view, R.id.project_canvas_view}) {
            android.view.View v = a.findViewById(id); int[] loc = new int[2]; v.getLocationInWindow(loc);
            System.out.println("GEOM " + a.getResources().getResourceEntryName(id) + " at " + loc[0] + "," + loc[1] + " size " + v.getWidth() + "x" + v.getHeight() + " xy " + v.getX() + "," + v.getY() + " vis " + v.getVisibility());
        }
        System.out.println("DECOR " + a.getWindow().getDecorView().getWidth() + "x" + a.getWindow().getDecorView().getHeight() + " 2d " + Project.getInstance().is2DMode());
        System.out.println("canvas " + canvas.getWidth() + "x" + canvas.getHeight()+ " wall " + wall.getWidth());
        System.out.println("EV " + DragShadowSupport.event(3, 5f, 7f, DragShadowSupport.sDragged)); DragShadowSupport.drop(wall, wall.getWidth() * 0.7f, wall.getHeight() / 3f);
        DragShadowSupport.drop(canvas, canvas.getWidth() * 0.7f, canvas.getHeight() / 3f);
        settle();
        for (Placing p : Project.getInstance().getWall().getPlacings()) System.out.println("WPL " + p.getPlaceableType() + " " + p.getPlaceableId());
        a.findViewById(R.id.nxt_submit_btn).performClick();
        settle();
        System.out.println("DESIGN vis " + a.findViewById(R.id.lyt_content).getVisibility() + " items " + items(a));
        a.findViewById(R.id.objects).performClick();
        settle();
        tap(a, "Theme:Nature");
        System.out.println("OBJ items " + items(a));
        DragShadowSupport.sDragged = null;
        longPress(a, "Element:Bird");
        System.out.println("CLIP " + DragShadowSupport.sDragged);
        DragShadowSupport.drop(canvas, canvas.getWidth() * 0.7f, canvas.getHeight() / 3f);
        settle();
        for (Placing p : Project.getInstance().getPlacings()) System.out.println("PL " + p.getPlaceableType() + " " + p.getPlaceableId());
    }

    @Test
    public void explore() {
        ActivityController<DesignerActivity> c = openNew(server, 3, "wallpaper", "Hall");
        DesignerActivity a = c.get();
        a.findViewById(R.id.btn_design).performClick();
        settle();
        System.out.println("ITEMS0 " + items(a));
        a.findViewById(R.id.background).performClick();
        settle();
        System.out.println("ITEMS1 " + items(a));
        tap(a, "Theme:Nature");
        System.out.println("ITEMS2 " + items(a));
        for (Placing p : Project.getInstance().getPlacings()) System.out.println("PL " + p.getPlaceableType() + " " + p.getPlaceableId());
        tap(a, "Scene:Meadow");
        settle();
        for (Placing p : Project.getInstance().getPlacings()) System.out.println("PL " + p.getPlaceableType() + " " + p.getPlaceableId() + " tiled " + p.isTiled());
        System.out.println("VIEWS " + placingViews(a));
        a.findViewById(R.id.objects).performClick();
        settle();
        System.out.println("ITEMS3 " + items(a));
        a.findViewById(R.id.patterns).performClick();
        settle();
        System.out.println("ITEMS4 " + items(a));
    }
}
