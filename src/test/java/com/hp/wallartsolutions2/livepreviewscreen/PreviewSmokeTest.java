package com.hp.wallartsolutions2.livepreviewscreen;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.hp.wallartsolutions2.AppTestBase;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.livepreviewscreen.ui.LivePreviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class PreviewSmokeTest extends AppTestBase {
    @Test
    public void smoke() {
        LivePreviewActivity a = Robolectric.buildActivity(LivePreviewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LivePreviewActivity.class)).setup().get();
        settle();
        View list = a.findViewById(R.id.listview);
        System.out.println("list " + list);
        ViewGroup row = (ViewGroup) ((ViewGroup) ReflectionHelpers.callInstanceMethod(list, "getRefreshableView")).getChildAt(0);
        System.out.println("items " + row.getChildCount());
        View v = row.getChildAt(2).findViewById(R.id.thumbnail_image);
        v.performClick();
        settle();
        Object frag = a.getSupportFragmentManager().findFragmentById(R.id.live_preview_preview_container);
        Object room = ReflectionHelpers.getField(frag, "mRoom");
        System.out.println("bitmap " + ReflectionHelpers.callInstanceMethod(room, "getRoomImageBitmap"));
        View rv = a.findViewById(R.id.drawing_view);
        System.out.println("roomview " + rv.getWidth() + "x" + rv.getHeight());
    }
}
