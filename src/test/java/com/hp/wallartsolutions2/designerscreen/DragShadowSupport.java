package com.hp.wallartsolutions2.designerscreen;

import android.content.ClipData;
import android.view.DragEvent;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Method;

/**
 * The system's side of a drag: the drag data the app builds is kept, as the window manager keeps
 * a started drag's data, and its drop is delivered to a view's drag listener as the system
 * delivers it.
 */
@Implements(ClipData.class)
public class DragShadowSupport {
    static ClipData sDragged;

    @RealObject
    private ClipData mReal;

    @Implementation
    protected void __constructor__(CharSequence label, String[] mimeTypes, ClipData.Item item) {
        Shadow.invokeConstructor(ClipData.class, mReal, ClassParameter.from(CharSequence.class, label),
                ClassParameter.from(String[].class, mimeTypes), ClassParameter.from(ClipData.Item.class, item));
        sDragged = mReal;
    }

    /** Drops the last started drag on the view at (x, y): the system hands the event to the view's drag listener. */
    static boolean drop(View view, float x, float y) {
        try {
            java.lang.reflect.Field info = View.class.getDeclaredField("mListenerInfo");
            info.setAccessible(true);
            Object li = info.get(view);
            java.lang.reflect.Field listener = li.getClass().getDeclaredField("mOnDragListener");
            listener.setAccessible(true);
            View.OnDragListener l = (View.OnDragListener) listener.get(li);
            return l.onDrag(view, event(DragEvent.ACTION_DROP, x, y, sDragged));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A DragEvent of the given action at (x, y) carrying the data, as DragEvent.obtain makes it. */
    static DragEvent event(int action, float x, float y, ClipData data) {
        Method obtain = null;
        for (Method m : DragEvent.class.getDeclaredMethods()) {
            if (m.getName().equals("obtain") && (obtain == null || m.getParameterCount() > obtain.getParameterCount())) {
                obtain = m;
            }
        }
        Class<?>[] types = obtain.getParameterTypes();
        Object[] args = new Object[types.length];
        int ints = 0;
        int floats = 0;
        for (int i = 0; i < types.length; i++) {
            if (types[i] == int.class) {
                args[i] = ints++ == 0 ? action : 0;
            } else if (types[i] == float.class) {
                args[i] = floats == 0 ? x : floats == 1 ? y : 0f;
                floats++;
            } else if (types[i] == boolean.class) {
                args[i] = false;
            } else if (types[i] == ClipData.class) {
                args[i] = data;
            } else if (types[i] == android.content.ClipDescription.class) {
                args[i] = data.getDescription();
            }
        }
        try {
            obtain.setAccessible(true);
            return (DragEvent) obtain.invoke(null, args);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
