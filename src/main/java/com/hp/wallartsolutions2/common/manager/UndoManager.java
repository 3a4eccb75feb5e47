package com.hp.wallartsolutions2.common.manager;

import java.util.ArrayList;

/**
 *
 * UndoManager used to perform undo and redo operations on actions.
 * This is a singleton class
 */
public class UndoManager {

    // Store the singleton instance of UndoManager
    private static UndoManager sUndoManager = null;
    // Store the list of actions for undo.
    private ArrayList<Action> mUndoList = null;
    // Store the list of actions for redo.
    private ArrayList<Action> mRedoList = null;
    /**
     * These flags route actions that are added while an undo or redo runs.
     */
    private boolean mIsUndoing = false;
    private boolean mIsRedoing = false;

    private UndoManager() {

        mUndoList = new ArrayList<Action>();
        mRedoList = new ArrayList<Action>();
    }

    public static UndoManager getInstance() {

        if (sUndoManager == null) {
            sUndoManager = new UndoManager();
        }
        return sUndoManager;
    }

    private void setIsUndoing(boolean isUndoing) {
        mIsUndoing = isUndoing;
    }

    private void setIsRedoing(boolean isRedoing) {
        mIsRedoing = isRedoing;
    }

    /**
     * Perform the latest undo action; actions it adds go to the redo stack.
     */
    public void performUndo() {
        if (!mUndoList.isEmpty()) {
            setIsUndoing(true);

            // Index 0 is the top of each stack, so the newest action is taken first.
            Action action = mUndoList.remove(0);
            action.perform();

            setIsUndoing(false);
        }
    }

    /**
     * Perform the latest redo action.
     */
    public void performRedo() {
        if (!mRedoList.isEmpty()) {
            setIsRedoing(true);

            Action action = mRedoList.remove(0);
            action.perform();

            setIsRedoing(false);
        }
    }

    /**
     * Add an action to the undo stack.
     * @param action
     */
    public void addToUndoStack(Action action) {
        // During undo, a new action becomes a redo entry; otherwise it goes on the undo stack.
        boolean isAdded = false;

        if (!mIsUndoing) {
            mUndoList.add(0, action);
            isAdded = true;
            // A fresh user action invalidates redo history, but actions recorded while redoing
            // must keep it.
            if (!mIsRedoing) {
                clearRedolist();
            }
        }
        if (!isAdded) {
            addToRedoStack(action);
        }
    }

    /**
     * @param action Add an action to redo stack.
     */
    private void addToRedoStack(Action action) {
        // Skipped while redoing, so a redo never feeds the redo stack.
        if (!mIsRedoing) {
            mRedoList.add(0, action);
        }
    }

    private void clearRedolist() {
        mRedoList.clear();

    }

    /**
     * Clear all actions in the stacks.
     */
    public void reset() {
        mUndoList.clear();
        mRedoList.clear();
    }

}
