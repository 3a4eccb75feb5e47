/*
 * Builds the list of action-menu buttons shown for the placing the user has selected in the
 * designer. setActionMenuWindowContent clears one shared static list, remembers the selected view,
 * and sends the placing to either the scene builder or the element builder. Each builder appends
 * items in a fixed order through paired check and add helpers, each add helper setting a title
 * string id, a numeric tag, an icon and an enabled flag. setActionMenuButtonStates then disables
 * every item but the lock item when the placing is locked, and the update methods toggle an
 * existing lock or tile item in place.
 */
package com.hp.wallartsolutions2.designerscreen.ui;

import android.text.TextUtils;

import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.model.BaseContentModel;
import com.hp.wallartsolutions2.designerscreen.customview.DecalPlacingView;
import com.hp.wallartsolutions2.designerscreen.manager.ActionMenuItemListener;
import com.hp.wallartsolutions2.designerscreen.model.ActionMenu;
import com.hp.wallartsolutions2.designerscreen.model.Placeable;
import com.hp.wallartsolutions2.designerscreen.model.Placing;
import com.hp.wallartsolutions2.designerscreen.model.Project;
import com.hp.wallartsolutions2.designerscreen.model.Scene;
import com.hp.wallartsolutions2.designerscreen.model.UserPhoto;

import java.util.ArrayList;

public class ActionMenuPopUp {

    /**
     * Every builder and add helper appends to this one list, and each list this class returns is
     * this same object, so a list a caller holds is emptied and refilled by the next
     * setActionMenuWindowContent call.
     */
    private static ArrayList<ActionMenu> mActionMenuList = new ArrayList<>();
    /**
     * Set only by setActionMenuWindowContent and read only by canAddSizeButton, so the size check
     * sees the view from the most recent call rather than anything passed with the placing.
     */
    private static ActionMenuItemListener mSelectedView;


    public static ArrayList<ActionMenu> setActionMenuWindowContent(ActionMenuItemListener selectedView) {
        // Clearing here is the only reset; the two public builders append without clearing, so
        // calling them directly adds onto whatever the previous menu left.
        mActionMenuList.clear();
        mSelectedView = selectedView;
        Placing placing = selectedView.getPlacing();
        String type = placing.getPlaceableType();

        // TextUtils.equals is null-safe, so a null type falls to the element branch. A placing
        // counts as a scene when its placeable type is either scene type string or its user-photo
        // type marks a scene photo; a "Text" placing with no such photo type builds the element
        // menu.
        if (TextUtils.equals(type, "Scene") || TextUtils.equals(type, "Fotolia_Search_Scene") || TextUtils.equals(placing.getUserPhotoType(), "UserPhotoScene")) {
            mActionMenuList = addValidActionMenuItemsForScene(placing);
        } else {
            mActionMenuList = addValidActionMenuItemsForElement(placing);
        }
        return mActionMenuList;
    }

    public static ArrayList<ActionMenu> addValidActionMenuItemsForScene(Placing placing) {

        // canAddLockButton is true when the placing is already locked, so a locked scene gets the
        // unlock title and an unlocked one gets lock; either way this item comes first.
        if (canAddLockButton(placing)) {
            addLockOrUnlockButton(R.string.unlock);
        } else {
            addLockOrUnlockButton(R.string.lock);
        }
        if (canAddFlipButton(placing)) {
            addFlipButton();
        }
        // Added with no check, so every scene menu holds at least the lock and scale items.
        addSceneScaleButton();
        if (canAddClearAllButton(placing)) {
            addSceneClearAllButton();
        }
        BaseContentModel placeable = placing.getPlaceable();
        if (placeable instanceof UserPhoto) {
        }

        // Pattern user photos get no tile item; other scenes get a title matching their current
        // state, untile when already tiled.
        if (!isPatternDesign(placing)) {
            if (placing.isTiled()) {
                addTileOrUntileButton(R.string.untile);
            } else {
                addTileOrUntileButton(R.string.tile);
            }
        }

        if (canAddReColorButton(placing)) {
            addRecolorButton();
        }
        // Delete here needs one of these two exact types as well as the placing's own delete flag,
        // so a placing routed here only by the second scene type string never gets a delete item,
        // whatever its flag.
        if ((TextUtils.equals(placing.getPlaceableType(), "Scene") || TextUtils.equals(placing.getPlaceableType(), "UserPhoto")) && canAddDeleteButton(placing)) {
            addDeleteButton();
        }
        // Runs last so the lock-based state overrides the true that every add helper set.
        setActionMenuButtonStates(placing, mActionMenuList);
        return mActionMenuList;
    }

    /**
     * Only user photos can be patterns; any other placeable, null included, answers false.
     */
    private static boolean isPatternDesign(Placing placing) {
        BaseContentModel placeable = placing.getPlaceable();
        if (placeable instanceof UserPhoto) {
            return ((UserPhoto) placeable).isPattern();
        }
        return false;
    }


    private static void addRecolorButton() {
        ActionMenu actionMenu = new ActionMenu();
        actionMenu.setActionMenuItemTitle(R.string.recolor);
        actionMenu.setActionMenuItemTag(20);
        actionMenu.setActionMenuItemIcon(R.drawable.recolor_selector);
        actionMenu.setButtonState(true);
        mActionMenuList.add(actionMenu);
    }

    private static boolean canAddReColorButton(Placing placing) {
        return placing.isRecolorable();
    }

    //--------------------------------------------------------------------------------------------//
    //                              Element selected in a scene
    //--------------------------------------------------------------------------------------------//
    public static ArrayList<ActionMenu> addValidActionMenuItemsForElement(Placing placing) {

        //..check for adding lock button
        if (canAddLockButton(placing)) {
            // As in the scene menu, a locked element gets the unlock title; this is the one item
            // setActionMenuButtonStates leaves enabled.
            addLockOrUnlockButton(R.string.unlock);
        } else {
            addLockOrUnlockButton(R.string.lock);
        }
        //..check for adding size button
        if (canAddSizeButton(placing)) {
            // canAddSizeButton reads the static mSelectedView, so this builder sees the right view
            // only after setActionMenuWindowContent has stored it.
            addSizeButton();
        }
        //..check for adding duplicate button..
        if (canAddDuplicateButton(placing)) {
            addDuplicateButton();
        }

        //..check for adding flip button..
        if (canAddFlipButton(placing)) {
            addFlipButton();
        }
        //..check for adding Edit button.. (ONLY FOR TEXT OR WATERMARK)
        if (canAddEditButton(placing)) {
            // The placing is passed on because the edit icon depends on whether it is text or a
            // watermark.
            addEditButton(placing);
        }

        if (canAddScaleToFillButton(placing)) {
            addScaleToFillButton();
        }
        //..check for adding rotate button..
        if (canAddRotateButton(placing)) {
            addRotateButton();
        }
        //..check for adding delete button..
        if (canAddDeleteButton(placing)) {
            addDeleteButton();
        }
        // With a locked element, this final pass disables every item except lock.
        setActionMenuButtonStates(placing, mActionMenuList);
        return mActionMenuList;
    }

    //--------------------------------------------------------------------------------------------//
    //        ------------------------  Setting the action menu -----------------------------
    //--------------------------------------------------------------------------------------------//
    private static void addSceneClearAllButton() {
        ActionMenu actionMenu = new ActionMenu();
        actionMenu.setActionMenuItemTitle(R.string.clear_all);
        actionMenu.setActionMenuItemTag(13);
        actionMenu.setActionMenuItemIcon(R.drawable.delete_selector);
        actionMenu.setButtonState(true);
        mActionMenuList.add(actionMenu);
    }

    private static boolean canAddClearAllButton(Placing placing) {
        // The placing argument is not consulted; the item depends only on the project singleton
        // being open and reporting that it contains element placings.
        return !Project.getInstance().isClosed() && Project.getInstance().containsElementPlacings();
    }

    private static void addSceneScaleButton() {
        ActionMenu actionMenu = new ActionMenu();
        actionMenu.setActionMenuItemTitle(R.string.scale);
        actionMenu.setActionMenuItemTag(10);
        actionMenu.setActionMenuItemIcon(R.drawable.size_selector);
        actionMenu.setButtonState(true);
        mActionMenuList.add(actionMenu);
    }

    private static void addEditButton(Placing placing) {
        ActionMenu actionMenu = new ActionMenu();
        actionMenu.setActionMenuItemTitle(R.string.edit);
        actionMenu.setActionMenuItemTag(6);
        // The text icon is the default, so only a watermark element changes it; canAddEditButton
        // lets just these two types reach here.
        int icon = R.drawable.text_edit_selector;
        if (TextUtils.equals(placing.getPlaceableType(), "Text")) {
            icon = R.drawable.text_edit_selector;
        } else if (TextUtils.equals(placing.getPlaceableType(), "WatermarkElement")) {
            icon = R.drawable.watermark_edit_selector;
        }
        actionMenu.setActionMenuItemIcon(icon);
        actionMenu.setButtonState(true);
        mActionMenuList.add(actionMenu);
    }

    private static boolean canAddEditButton(Placing selectedPlacing) {
        boolean canShowEditButton = false;
        // Exact, case-sensitive matches; any other type, null included, gets no edit item.
        if (TextUtils.equals(selectedPlacing.getPlaceableType(), "Text")
                || TextUtils.equals(selectedPlacing.getPlaceableType(), "WatermarkElement")) {
            canShowEditButton = true;
        }
        return canShowEditButton;
    }

    private static void addDuplicateButton() {
        ActionMenu actionMenu = new ActionMenu();
        actionMenu.setActionMenuItemTitle(R.string.duplicate);
        actionMenu.setActionMenuItemTag(14);
        actionMenu.setActionMenuItemIcon(R.drawable.duplicate_selector);
        actionMenu.setButtonState(true);
        mActionMenuList.add(actionMenu);
    }

    private static boolean canAddDuplicateButton(Placing selectedPlacing) {
        boolean canDuplicateButtonShow = true;
        // The local flag starts true, so the result is exactly canBeDuplicated().
        if ((canDuplicateButtonShow) && selectedPlacing.canBeDuplicated()) {
            canDuplicateButtonShow = true;
        } else {
            canDuplicateButtonShow = false;
        }
        return canDuplicateButtonShow;
    }

    private static boolean canAddLockButton(Placing selectedPlacing) {
        boolean canLockButtonShow = true;
        // Likewise this returns exactly isLocked(); true means the item to show is unlock, not
        // lock.
        if ((canLockButtonShow) && selectedPlacing.isLocked()) {
            canLockButtonShow = true;
        } else {
            canLockButtonShow = false;
        }

        return canLockButtonShow;
    }

    private static void addLockOrUnlockButton(int lockType) {
        ActionMenu actionMenu = new ActionMenu();
        // Only the lock string id selects the lock icon; any other id gets the unlock icon. Both
        // branches use tag 4, the tag setActionMenuButtonStates exempts.
        if(lockType ==  R.string.lock) {
            actionMenu.setActionMenuItemTitle(lockType);
            actionMenu.setActionMenuItemTag(4);
            actionMenu.setActionMenuItemIcon(R.drawable.lock_selector);
            actionMenu.setButtonState(true);
        }
        else {
            actionMenu.setActionMenuItemTitle(lockType);
            actionMenu.setActionMenuItemTag(4);
            actionMenu.setActionMenuItemIcon(R.drawable.unlock_selector);
            actionMenu.setButtonState(true);
        }

        mActionMenuList.add(actionMenu);
    }

    private static void addTileOrUntileButton(int tileType) {
        ActionMenu actionMenu = new ActionMenu();
        actionMenu.setActionMenuItemTitle(tileType);
        actionMenu.setActionMenuItemTag(15);
        actionMenu.setActionMenuItemIcon(R.drawable.duplicate_selector);
        actionMenu.setButtonState(true);
        mActionMenuList.add(actionMenu);
    }

    public static void updateTileOrUntileButton(ActionMenu actionMenu) {
        // Any title other than tile, untile included, becomes tile, so repeated calls alternate
        // between the two; tag, icon and flag are rewritten to the values addTileOrUntileButton
        // uses.
        if(actionMenu.getActionMenuItemTitle() == R.string.tile) {
            actionMenu.setActionMenuItemTitle(R.string.untile);
        }
        else {
            actionMenu.setActionMenuItemTitle(R.string.tile);
        }
        actionMenu.setActionMenuItemTag(15);
        actionMenu.setActionMenuItemIcon(R.drawable.duplicate_selector);
        // The item is enabled here without checking the lock state; only a later
        // setActionMenuButtonStates pass reapplies it.
        actionMenu.setButtonState(true);
    }

    public static void updateLockOrUnlockButton(ActionMenu actionMenu) {
        // Title and icon are switched together, matching addLockOrUnlockButton: an item titled
        // lock becomes unlock with the unlock icon, and any other title becomes lock with the lock
        // icon.
        if(actionMenu.getActionMenuItemTitle() == R.string.lock) {
            actionMenu.setActionMenuItemTitle(R.string.unlock);
            actionMenu.setActionMenuItemIcon(R.drawable.unlock_selector);
            actionMenu.setActionMenuItemTag(4);
            actionMenu.setButtonState(true);
        }
        else{
            actionMenu.setActionMenuItemTitle(R.string.lock);
            actionMenu.setActionMenuItemTag(4);
            actionMenu.setActionMenuItemIcon(R.drawable.lock_selector);
            actionMenu.setButtonState(true);
        }
    }

    private static boolean canAddSizeButton(Placing selectedPlacing) {
        boolean canShowSizeButton = false;
        // The short-circuit && casts only when the view is a DecalPlacingView, and then the
        // placeable must be a Placeable or the cast throws ClassCastException.
        if (mSelectedView instanceof DecalPlacingView && ((Placeable)selectedPlacing.getPlaceable()).isScalable()) {
            canShowSizeButton = true;
        } else if(isExclusionZone(selectedPlacing.getPlaceableType())) {
            canShowSizeButton = true;
        } else {

            canShowSizeButton = false;
        }

        return canShowSizeButton;
    }

    private static boolean isExclusionZone(String placeableType){
        boolean isExclusionZone = false;
        // Case-insensitive, so "WallLayout" matches; the type must be non-null here because
        // equalsIgnoreCase is called on it.
        if(placeableType.equalsIgnoreCase("walllayout")){
            isExclusionZone = true;
        }
        return isExclusionZone;
    }

    private static void addSizeButton() {
        ActionMenu actionMenu = new ActionMenu();
        actionMenu.setActionMenuItemTitle(R.string.set_size);
        actionMenu.setActionMenuItemTag(7);
        actionMenu.setActionMenuItemIcon(R.drawable.size_selector);
        actionMenu.setButtonState(true);
        mActionMenuList.add(actionMenu);
    }

    private static boolean canAddDeleteButton(Placing selectedPlacing) {
        boolean canDeleteButtonShow = true;
        if ((canDeleteButtonShow) && selectedPlacing.isDeleteEnabled()) {
            canDeleteButtonShow = true;
        } else {
            canDeleteButtonShow = false;
        }

        return canDeleteButtonShow;
    }

    private static void addDeleteButton() {
        ActionMenu actionMenu = new ActionMenu();
        actionMenu.setActionMenuItemTitle(R.string.delete);
        actionMenu.setActionMenuItemTag(2);
        actionMenu.setActionMenuItemIcon(R.drawable.delete_selector);
        actionMenu.setButtonState(true);
        mActionMenuList.add(actionMenu);
    }

    private static boolean canAddFlipButton(Placing selectedPlacing) {
        boolean canShowFlipButton;
        BaseContentModel model = selectedPlacing.getPlaceable();
        // Placeable and Scene expose the horizontal-flip flag under different getters, hence two
        // branches; any other model, null included, gets no flip. Both also require the placing
        // not to be tiled, so a flippable tiled scene shows no flip item.
        if ( model instanceof Placeable ) {
            Placeable placeableModel = (Placeable) model;
            if (placeableModel.getFlippableX() && (!selectedPlacing.isTiled())) {
                canShowFlipButton = true;
            } else {
                canShowFlipButton = false;
            }
        } else if ( model instanceof Scene ) {
            Scene sceneModel = (Scene) model;
            if (sceneModel.isFlippableX() && (!selectedPlacing.isTiled())) {
                canShowFlipButton = true;
            } else {
                canShowFlipButton = false;
            }
        } else {
            canShowFlipButton = false;
        }

        return canShowFlipButton;
    }

    private static void addFlipButton() {
        ActionMenu actionMenu = new ActionMenu();
        actionMenu.setActionMenuItemTitle(R.string.flip);
        actionMenu.setActionMenuItemTag(1);
        actionMenu.setActionMenuItemIcon(R.drawable.flip_selector);
        actionMenu.setButtonState(true);
        mActionMenuList.add(actionMenu);
    }

    private static boolean canAddRotateButton(Placing selectedPlacing) {
        boolean canRotateButtonShow = true;
        BaseContentModel model = selectedPlacing.getPlaceable();
        // Only Placeable models can rotate; scenes and anything else get false.
        if ( model instanceof Placeable ) {
            Placeable placeableModel = (Placeable) model;
            if ((canRotateButtonShow) && placeableModel.isRotatable()) {
                canRotateButtonShow = true;
            } else {
                canRotateButtonShow = false;
            }
        } else {
            canRotateButtonShow = false;
        }

        return canRotateButtonShow;
    }

    private static void addRotateButton() {
        ActionMenu actionMenu = new ActionMenu();
        actionMenu.setActionMenuItemTitle(R.string.rotate);
        actionMenu.setActionMenuItemTag(3);
        actionMenu.setActionMenuItemIcon(R.drawable.rotate_selector);
        actionMenu.setButtonState(true);
        mActionMenuList.add(actionMenu);
    }

    private static boolean canAddScaleToFillButton(Placing selectedPlacing) {
        // A null placing yields false; otherwise the placing passes itself to its own element-type
        // check.
        return (null != selectedPlacing) ? selectedPlacing.isElementType(selectedPlacing) : false;
    }

    private static void addScaleToFillButton() {
        ActionMenu actionMenu = new ActionMenu();
        actionMenu.setActionMenuItemTitle(R.string.scale_to_fill);
        actionMenu.setActionMenuItemTag(25);
        actionMenu.setActionMenuItemIcon(R.drawable.size_selector);
        actionMenu.setButtonState(true);
        mActionMenuList.add(actionMenu);
    }

    /**
     * It reads only placing.isLocked() and each item's tag, so it can be rerun on any existing
     * list.
     */
    public static void setActionMenuButtonStates(Placing placing, ArrayList<ActionMenu> actionMenuList) {
        // the lock button (tag 4) stays enabled so a locked placing can be unlocked
        for (ActionMenu actionMenu : actionMenuList) {
            if ( actionMenu.getActionMenuItemTag() != 4 ) {
                // For a locked placing with unlock, flip and delete items, flip and delete become
                // disabled and unlock keeps the true its add helper set; rerunning after unlocking
                // enables them again.
                actionMenu.setButtonState(!placing.isLocked() );
            }
        }
    }

}
