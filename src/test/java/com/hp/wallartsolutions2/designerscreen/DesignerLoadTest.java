package com.hp.wallartsolutions2.designerscreen;

import android.content.Intent;

import com.hp.wallartsolutions2.AppTestBase;
import com.hp.wallartsolutions2.common.manager.JsonParser;
import com.hp.wallartsolutions2.designerscreen.model.Partner;
import com.hp.wallartsolutions2.designerscreen.model.Project;
import com.hp.wallartsolutions2.designerscreen.ui.DesignerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.*;

@Config(qualifiers = "w1280dp-h800dp-land")
public class DesignerLoadTest extends AppTestBase {

    @Test
    public void opensNewWallpaper() {
        Partner partner = (Partner) JsonParser.parseStringToObject(server.partners().get(0).toString(), Partner.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DesignerActivity.class);
        intent.putExtra("project_type", "wallpaper");
        intent.putExtra("project_name", "Hall");
        intent.putExtra("project_tags", "blue");
        intent.putExtra("com.hp.wallartsolutions2.partner", partner);
        ActivityController<DesignerActivity> c = Robolectric.buildActivity(DesignerActivity.class, intent).setup();
        try {
            waitFor(() -> Project.getInstance().getToken() != null);
        } finally {
            System.out.println("REQ " + server.requests());
        }
        System.out.println("PROJECT " + Project.getInstance().toJson());
    }
}
