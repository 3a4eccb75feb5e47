/*
 * Builds Placing models for items dropped on the wall and loads their bitmaps.
 * createPlacingForType picks a fixed size in inches from the drawable id and passes it to
 * createPlacing. createPlacing treats the drop point, given in pixels, as the item's center and
 * turns it into an inch offset from the usable rect's top-left through the Scaler. The fixture and
 * furniture lists are static, so they are shared across the process. The bitmap helpers call
 * FileUtility's asset loaders or read the icon map held by DesignerActivity.
 */
package com.hp.wallartsolutions2.designerscreen.manager;

import android.content.Context;
import android.graphics.Bitmap;

import com.hp.wallartsolutions2.common.utility.FileUtility;
import com.hp.wallartsolutions2.designerscreen.model.FixturesFurnitures;
import com.hp.wallartsolutions2.designerscreen.model.Placing;
import com.hp.wallartsolutions2.designerscreen.model.Project;
import com.hp.wallartsolutions2.designerscreen.model.Scaler;
import com.hp.wallartsolutions2.designerscreen.ui.DesignerActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EzeProvider {

    /**
     * The setters store copies, so later changes to the caller's list do not show up here; a null
     * argument makes the ArrayList constructor throw NullPointerException.
     */
    private static List<FixturesFurnitures> mFixturesList;
    private static List<FixturesFurnitures> mFurnituresList;

    public static void setFixturesList(List<FixturesFurnitures> fixturesList) {
        EzeProvider.mFixturesList = new ArrayList<>(fixturesList);
    }

    public static void setFurnituresList(List<FixturesFurnitures> furnituresList) {
        EzeProvider.mFurnituresList = new ArrayList<>(furnituresList);
    }

    /**
     * Ids 1 to 23 each map to a fixed width and height in inches, and any other id gets the
     * default of 36 by 24. x and y are the item's center in pixels; zIndex and scaler pass
     * straight to createPlacing.
     */
    public static Placing createPlacingForType(int drawableId, String placeableType, float x, float y,
            Integer zIndex, Scaler scaler) {
        Placing placing;
        switch (drawableId) {
            /*
             * set width and height (in inches) according to the decal asset id
             */

            case 1:
                placing = createPlacing(placeableType, null, 24f, 24f, x, y, zIndex, scaler);
                break;
            case 2:
                placing = createPlacing(placeableType, null, 12f, 60f, x, y, zIndex, scaler);
                break;
            case 3:
                placing = createPlacing(placeableType, null, 28f, 58f, x, y, zIndex, scaler);
                break;
            case 4:
                placing = createPlacing(placeableType, null, 5.5f, 7.1f, x, y, zIndex, scaler);
                break;
            case 5:
                placing = createPlacing(placeableType, null, 5.8f, 7.8f, x, y, zIndex, scaler);
                break;
            case 6:
                placing = createPlacing(placeableType, null, 24f, 24f, x, y, zIndex, scaler);
                break;
            case 7:
                placing = createPlacing(placeableType, null, 24f, 24f, x, y, zIndex, scaler);
                break;
            case 8:
                placing = createPlacing(placeableType, null, 28f, 30f, x, y, zIndex, scaler);
                break;
            case 9:
                placing = createPlacing(placeableType, null, 38f, 28f, x, y, zIndex, scaler);
                break;
            case 10:
                placing = createPlacing(placeableType, null, 38f, 26f, x, y, zIndex, scaler);
                break;
            case 11:
                placing = createPlacing(placeableType, null, 22f, 26f, x, y, zIndex, scaler);
                break;
            case 12:
                placing = createPlacing(placeableType, null, 32f, 54f, x, y, zIndex, scaler);
                break;
            case 13:
                placing = createPlacing(placeableType, null, 36f, 33f, x, y, zIndex, scaler);
                break;
            case 14:
                placing = createPlacing(placeableType, null, 16f, 32f, x, y, zIndex, scaler);
                break;
            case 15:
                placing = createPlacing(placeableType, null, 18f, 34f, x, y, zIndex, scaler);
                break;
            case 16:
                placing = createPlacing(placeableType, null, 40f, 24f, x, y, zIndex, scaler);
                break;
            case 17:
                placing = createPlacing(placeableType, null, 32f, 21f, x, y, zIndex, scaler);
                break;
            case 18:
                placing = createPlacing(placeableType, null, 40f, 24f, x, y, zIndex, scaler);
                break;
            case 19:
                placing = createPlacing(placeableType, null, 17f, 26f, x, y, zIndex, scaler);
                break;
            case 20:
                placing = createPlacing(placeableType, null, 19f, 19f, x, y, zIndex, scaler);
                break;
            case 21:
                placing = createPlacing(placeableType, null, 19f, 19f, x, y, zIndex, scaler);
                break;
            case 22:
                placing = createPlacing(placeableType, null, 24f, 24f, x, y, zIndex, scaler);
                break;
            case 23:
                placing = createPlacing(placeableType, null, 24f, 24f, x, y, zIndex, scaler);
                break;
            default:
                placing = createPlacing(placeableType, null, 36f, 24f, x, y, zIndex, scaler);
                break;
        }
        return placing;
    }

    // Converts a center point into the top-left offset relative to the usable rect
    private static float calculateOffset(float pt, float dimen, float offset, Scaler scaler) {
        // The dimension is in inches, so it is converted to pixels before halving. For example, if
        // inchToPixels(24) gives 240, a center at 500 with the usable rect's left edge at 80 gives
        // 500 - 120 - 80 = 300 pixels.
        return pt - (scaler.inchToPixels(dimen) / 2) - offset;
    }

    /**
     * Produces an unrotated, unflipped placing attached to the current project's wall. Project
     * must already hold a wall, because getWall() is dereferenced without a check.
     */
    private static Placing createPlacing(String placeableType, Integer placeableId, float w, float h, float posx,
            float posy, Integer zIndex, Scaler scaler) {
        Placing placing = new Placing();
        placing.setPlaceableType(placeableType);
        placing.setWidth(w);
        placing.setHeight(h);
        placing.setAngle(0);
        Integer wallId = Project.getInstance().getWall().getId();
        // A null wall id leaves the container id unset, but the container type is still set to
        // Wall.
        if (wallId != null) {
            placing.setContainerId(wallId);
        }
        placing.setContainerType("Wall");
        // Width drives the horizontal offset and height the vertical one. The pixel results are
        // converted back to inches, so the stored offsets are in inches, like width and height.
        placing.setXOffset(scaler.pixelsToInch(calculateOffset(posx, w, scaler.getUsableRectUsingRootReference().left,
                scaler)));
        placing.setYOffset(scaler.pixelsToInch(calculateOffset(posy, h, scaler.getUsableRectUsingRootReference().top,
                scaler)));
        placing.setZIndex(zIndex);
        placing.setFlipX(false);
        placing.setDestroy(false);
        return placing;

    }

    /**
     * Loads the bitmap for a placeable type from the app's assets; an IOException from the read
     * reaches the caller.
     */
    public static Bitmap getBitmapForType(Context context, String placeableType) throws IOException {
        return FileUtility.getBitmapFromAsset(context, placeableType);
    }

    public static Bitmap getFurnitureBitmap(Context context, String placeableType) throws IOException {
        return FileUtility.getFurnitureFromAsset(context, placeableType);
    }

    /**
     * Looks the icon up by name in the static icon map on DesignerActivity, so that map must be
     * filled before this is called.
     */
    public static Bitmap getFurnitureFurnitureIcon(String iconName) {
        return DesignerActivity.sFixtureFurnitureIcons.get(iconName);
    }
}
