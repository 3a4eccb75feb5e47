package com.hp.wallartsolutions2.dashboard;

import com.hp.wallartsolutions2.AppTestBase;
import com.hp.wallartsolutions2.dashboard.ui.DashboardActivity;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

@org.robolectric.annotation.Config(qualifiers = "w1280dp-h800dp-land")
public class DashboardActivityTest extends AppTestBase {

    @Before
    public void cleanApp() throws Exception {
        DashboardFlow.resetSingletons();
    }

    @Test
    public void loadsSavedProjectsAndWalls() throws Exception {
        DashboardFlow.returningUser("YOUR_DEFAULT_PARTNER_TOKEN", "seed-01", "seed-02", "seed-03");
        DashboardFlow.savedWall("room1", "Living room", "seed-04", "cutout", 1500000000000L);
        DashboardActivity dashboard = DashboardFlow.start();
        android.support.v7.widget.RecyclerView g = DashboardFlow.grid(dashboard); System.out.println("GRID " + g.getWidth()+"x"+g.getHeight()+" children "+g.getChildCount()+" items "+g.getAdapter().getItemCount()+" lm "+g.getLayoutManager() + " root " + dashboard.getWindow().getDecorView().getWidth());
        System.out.println("NAMES " + DashboardFlow.names(dashboard));System.out.println("REQ " + server.requests());
        assertEquals(5, DashboardFlow.names(dashboard).size());
    }
}
