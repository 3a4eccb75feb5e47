/*
 * Callbacks for the three buttons of an upload dialog: choose file, positive and negative.
 */
package com.hp.wallartsolutions2.designerscreen.intf;

public interface UploadDialogBtnClickListener {

    void onChooseFileBtnClick();

    void onPositiveBtnClick();

    void onNegativeBtnClick();
}
