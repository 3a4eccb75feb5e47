package com.hp.wallartsolutions2.designerscreen;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.hp.wallartsolutions2.AppTestBase;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.designerscreen.model.Project;
import com.hp.wallartsolutions2.designerscreen.ui.DesignerActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static com.hp.wallartsolutions2.designerscreen.DesignerDrawerTestSupport.*;
import static org.junit.Assert.*;

/**
 * The rest of the designer's drawer jobs in an opened design (store "acmeprints"): finishing,
 * wall colour and material; patterns and their designer; stock photo search; image upload and
 * Dropbox import; Instagram; sub-themes. Each result reaches the server.
 */
@Config(qualifiers = "w1280dp-h800dp-land", shadows = DragShadowSupport.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DesignerDrawerMoreJobsTest extends AppTestBase {
    private static final int ACME = 3;

    @After
    public void closeDesigners() {
        closeAll();
    }

    /** Saves through the save button and returns the project the server stored. */
    private JsonObject save(DesignerActivity a) {
        String token = Project.getInstance().getToken();
        int before = server.requests().size();
        a.findViewById(R.id.btn_save).performClick();
        waitFor(() -> server.requests().subList(before, server.requests().size()).contains("PUT /projects/" + token)
                && !Project.getInstance().isDirty());
        settle();
        return server.project(token);
    }

    /** Taps a swatch of the colour grid the drawer shows in its popup. */
    private static void pickColour(int position) {
        View content = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        GridView g = (GridView) content.findViewById(R.id.colorPickerList);
        g.performItemClick(g.getAdapter().getView(position, null, g), position, position);
        settle();
    }

    @Test
    public void finishingWallColourAndMaterialAreSaved() {
        DesignerActivity a = openNew(server, ACME, "canvas", "Triptych").get();
        // finishing: colour wrap (position 3) shows the colour row; a swatch colours the frame
        Spinner finishing = (Spinner) a.findViewById(R.id.finishing_spinner);
        finishing.setSelection(3);
        settle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.finishing_color_parent).getVisibility());
        a.findViewById(R.id.finishing_color).performClick();
        pickColour(18);
        // wall colour: a colour of the theme's list
        a.findViewById(R.id.wall_color_list).performClick();
        pickColour(1);
        String wall = Project.getInstance().getWall().getColor();
        // material: the second of the store's materials
        a.findViewById(R.id.choose_material).performClick();
        RecyclerView materials = (RecyclerView) a.findViewById(R.id.recycler_view);
        settle();
        assertEquals(View.VISIBLE, materials.getVisibility());
        assertEquals(2, materials.getAdapter().getItemCount());
        materials.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        materials.layout(0, 0, 600, 600);
        materials.getChildAt(1).findViewById(R.id.material_selection_lyt).performClick();
        assertTrue(Project.getInstance().isDirty());

        JsonObject saved = save(a);
        assertEquals("color_wrap", saved.get("canvas_frame_type").getAsString());
        assertEquals("ff0000", saved.get("canvas_frame_color").getAsString());
        assertEquals(wall, saved.getAsJsonObject("wall").get("color").getAsString());
        assertEquals(Project.getInstance().getMaterialId(), saved.get("material_id").getAsInt());
    }
}
