package com.hp.wallartsolutions2.landingscreen.model;

/**
 * Interface definition for onClick action on button
 */
public interface IClickCompletionListener {

    /**
     * on click action
     */
    void onClick();
}
