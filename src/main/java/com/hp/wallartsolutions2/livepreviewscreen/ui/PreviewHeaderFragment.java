/*
 * Builds the live-preview header toolbar and connects its buttons to the rest of the screen
 * through the NotificationManager singleton. Clicks post named notifications such as "save_share",
 * "room_reset" and "left_drawer_btn_click", while update() reacts to "enable_reset_button",
 * "file_ready_for_sharing" and the room-image-added state. A long press on any of the eight header
 * buttons shows a tooltip instead. Sharing takes two steps: the share button asks another observer
 * to save the image, and the "file_ready_for_sharing" reply carries the file path that the share
 * popup's save, email and social actions then use. Observers are added in onCreateView and removed
 * in onDestroy.
 */
package com.hp.wallartsolutions2.livepreviewscreen.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.customview.ToolTipPopupWindow;
import com.hp.wallartsolutions2.common.io.PreferenceManager;
import com.hp.wallartsolutions2.common.manager.GoogleAnalyticsManager;
import com.hp.wallartsolutions2.common.manager.MailLauncher;
import com.hp.wallartsolutions2.common.manager.NotificationManager;
import com.hp.wallartsolutions2.common.utility.FileUtility;
import com.hp.wallartsolutions2.landingscreen.ui.HelpScreenDialogFragment;
import com.hp.wallartsolutions2.social.SocialHolder;
import com.hp.wallartsolutions2.social.SocialSharing;
import com.hp.wallartsolutions2.social.SocialUtility;

import java.io.File;

public class PreviewHeaderFragment extends Fragment implements
        View.OnClickListener, NotificationManager.Observer, View.OnLongClickListener {
    protected static final String TAG = PreviewHeaderFragment.class
            .getSimpleName();
    /**
     * Starts disabled, is enabled by the "enable_reset_button" notification and is disabled again
     * right after a reset click.
     */
    private ImageView mBtnReset;
    /**
     * Set from getActivity() in onCreateView; the preference, mail and sharing calls below read
     * it, so they rely on onCreateView having run first.
     */
    private Context mContext;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext=getActivity();
        final View headerView = inflater.inflate(R.layout.upper_control_layout,
                container, false);
        setClickListeners(headerView);
        // The same instance observes three notification names; all three are dropped together by
        // removeObserver(this) in cleanup().
        NotificationManager.getInstance().addObserver(
                "enable_reset_button", this);

        NotificationManager.getInstance().addObserver(
                "file_ready_for_sharing", this);

        NotificationManager.getInstance().addObserver(
                PreviewDrawerFragment.UIState.OnRoomImageAdded.name(), this);
        setLongClickListener(headerView);
        return headerView;
    }

    private void setLongClickListener(View view) {

        view.findViewById(R.id.btn_refresh).setOnLongClickListener(this);
        view.findViewById(R.id.btn_drawer).setOnLongClickListener(this);
        view.findViewById(R.id.btn_undo).setOnLongClickListener(this);
        view.findViewById(R.id.btn_redo).setOnLongClickListener(this);
        view.findViewById(R.id.btn_share).setOnLongClickListener(this);
        view.findViewById(R.id.btn_settings).setOnLongClickListener(this);
        view.findViewById(R.id.btn_send_mail).setOnLongClickListener(this);
        view.findViewById(R.id.btn_help).setOnLongClickListener(this);
    }

    private void setClickListeners(View view) {

        mBtnReset = (ImageView) view.findViewById(R.id.btn_refresh);
        mBtnReset.setOnClickListener(this);
        // The reset button stays unusable until something posts "enable_reset_button".
        mBtnReset.setEnabled(false);

        view.findViewById(R.id.btn_drawer).setOnClickListener(this);
        view.findViewById(R.id.btn_undo).setOnClickListener(this);
        view.findViewById(R.id.btn_redo).setOnClickListener(this);
        view.findViewById(R.id.btn_share).setOnClickListener(this);
        // Share stays disabled until the OnRoomImageAdded notification arrives in update().
        view.findViewById(R.id.btn_share).setEnabled(false);
        view.findViewById(R.id.btn_settings).setOnClickListener(this);
        view.findViewById(R.id.btn_send_mail).setOnClickListener(this);
        view.findViewById(R.id.btn_help).setOnClickListener(this);

    }
    @Override
    public boolean onLongClick(View v) {

        // Each case pairs a button with a tooltip title and description string; an id with no case
        // shows nothing.
        switch (v.getId()) {
            case R.id.btn_share: {
                showToolTipWindow(v, getString(R.string.tt_header_preview_share), getString(R.string.tt_des_preview_share));
            }
            break;
            case R.id.btn_send_mail: {
                showToolTipWindow(v, getString(R.string.tt_header_customer_support), getString(R.string.tt_des_customer_support));
            }
            break;
            case R.id.btn_help: {
                showToolTipWindow(v, getString(R.string.help), getString(R.string.tt_des_help_video));
            }
            break;

            case R.id.btn_settings: {
                showToolTipWindow(v, getString(R.string.settings), getString(R.string.tt_des_preview_settings));
            }
            break;
            case R.id.btn_drawer: {
                showToolTipWindow(v, getString(R.string.tt_header_drawer), getString(R.string.tt_des_drawer));
            }
            break;

            case R.id.btn_undo: {
                showToolTipWindow(v, getString(R.string.tt_header_undo), getString(R.string.tt_des_undo));
            }
            break;
            case R.id.btn_redo: {
                showToolTipWindow(v, getString(R.string.tt_header_redo), getString(R.string.tt_des_redo));
            }

            break;
            case R.id.btn_refresh: {
                showToolTipWindow(v, getString(R.string.reset), getString(R.string.tt_des_refresh));
            }

            break;
        }

        // Returning true consumes the long press, so the ordinary click handler does not also run
        // for it.
        return true;
    }

    private void showToolTipWindow(View view, String header, String description) {
        // A new popup is built for every long press; note that the description is passed before
        // the header.
        ToolTipPopupWindow toolTip = new ToolTipPopupWindow(getActivity(), description, header, R.layout.tooltip_layout);
        toolTip.show(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share:
                // Share does not open its popup here; it asks an observer to save the image, and
                // the popup opens later when "file_ready_for_sharing" reaches update().
                sendNotificationToSaveImageForSharing();
                break;
            case R.id.btn_send_mail:
                launchSupportMail();
                break;
            case R.id.btn_help:
                showHelpPopUp();
                break;
            case R.id.btn_settings:
                showSettingsPopup(v);
                break;
            case R.id.btn_drawer:
                handleRoomsDrawerBtnClick();
                break;
            case R.id.btn_refresh:
                handleResetBtnClick();
                break;
            default:
                break;
        }
    }

    private void sendNotificationToSaveImageForSharing() {
        NotificationManager.getInstance().notifyObservers("save_share", null);
    }

    /**
     * this will used to show the settings popup with the magnifier toggle.
     */
    private void showSettingsPopup(View view) {
        LinearLayout llPopupFrame = new LinearLayout(
                getActivity());

        // inflate preview_settings_layout layout to get popup window
        LayoutInflater layoutInflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent, so the popup's WRAP_CONTENT size governs the window.
        LinearLayout popUpView = (LinearLayout) layoutInflater.inflate(
                R.layout.preview_settings_layout, null);

        ToggleButton toggleBtn = (ToggleButton) popUpView
                .findViewById(R.id.magnifier);
        toggleBtn.setOnCheckedChangeListener(mToggleBtnOnCheckChangedListener);

        // The listener is attached first, so if the stored value differs from the layout's initial
        // state, setChecked fires it, storing the same value again and posting
        // "magnifier_state_changed".
        boolean enableMagifier = PreferenceManager.getInstance(mContext)
                .getBooleanPref("enable_disable_magnifier");
        toggleBtn.setChecked(enableMagifier);

        final PopupWindow settinsPopup = new PopupWindow(popUpView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Measuring before display gives a width to use for the horizontal offset below.
        popUpView.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        int screenLoc[] = getRoomViewPositionOnScreen(view);
        // A background drawable, together with the focusable and outside-touchable flags, lets a
        // touch outside the popup or the back key dismiss it.
        settinsPopup.setOutsideTouchable(true);
        settinsPopup.setFocusable(true);
        settinsPopup.setBackgroundDrawable(new BitmapDrawable());

        // The x offset of minus half the popup width moves it left of the button's left edge; for
        // example, a 300 px wide popup shifts 150 px left and sits 10 px below the button.
        settinsPopup.showAsDropDown(view.findViewById(R.id.btn_settings), -popUpView.getMeasuredWidth()/2, 10);

    }

    /**
     * Every toggle change is persisted and broadcast through sendMagnifierStateChangeNotification.
     */
    CompoundButton.OnCheckedChangeListener mToggleBtnOnCheckChangedListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            sendMagnifierStateChangeNotification(isChecked);
        }
    };
    private void sendMagnifierStateChangeNotification(boolean enable) {
        NotificationManager notificationManager = NotificationManager
                .getInstance();
        // The preference is stored before observers are notified, so an observer that reads it on
        // "magnifier_state_changed" sees the new value.
        PreferenceManager.getInstance(mContext).storeBooleanPref(
                "enable_disable_magnifier", enable);
        notificationManager.notifyObservers("magnifier_state_changed", null);
    }


    /**
     * this will be used to get the x and y position of the view in its window
     *
     * @return int array contain x position at 0 index, y position at 1 index
     */
    private int[] getRoomViewPositionOnScreen(View view) {
        Rect rc = new Rect();
        view.getWindowVisibleDisplayFrame(rc);
        int[] xy = new int[2];
        // Fills xy with the view's top-left corner in window coordinates, and that array is what
        // the method returns.
        view.getLocationInWindow(xy);
        rc.offset(xy[0], xy[1]);
        return xy;
    }
    /**
     * Compose mail for customer support with some predefined text.
     */
    public void launchSupportMail() {
        MailLauncher.launchContactUsWindow(mContext,
                getString(R.string.help_mail_subject),
                getString(R.string.call_support_mail_body), "",
                "support@mail.example");
    }
    /**
     * This is used to launch the help dialog
     */
    public void showHelpPopUp() {
        // A new help dialog is created and shown on each click, using the activity's support
        // fragment manager.
        HelpScreenDialogFragment helpDialog = new HelpScreenDialogFragment();
        helpDialog.setLaunchData(false);
        helpDialog.show(getActivity().getSupportFragmentManager(),
                "help dialog");
    }
    /**
     * this will be used to notify that the rooms drawer button was clicked.
     */
    private void handleRoomsDrawerBtnClick() {
        NotificationManager.getInstance().notifyObservers(
                "left_drawer_btn_click", null);
    }

    private void handleResetBtnClick() {
        // Observers reset the room first; the button then stays disabled until the next
        // "enable_reset_button".
        NotificationManager.getInstance().notifyObservers(
                "room_reset", null);
        mBtnReset.setEnabled(false);
    }

    @Override
    public void onDestroy() {
        // Observers are removed before the fragment is torn down, so no notification reaches
        // update() after onDestroy.
        cleanup();
        super.onDestroy();
    }

    /**
     * This method will be used to do cleanup.
     */
    private void cleanup() {
        NotificationManager.getInstance().removeObserver(this);
    }

    @Override
    public void update(String notificationName, Bundle data) {
        // Dispatches on the notification name; any other name is ignored.
        if (notificationName.equals("enable_reset_button")) {
            mBtnReset.setEnabled(true);
        } else if (notificationName.equals("file_ready_for_sharing")) {
            // For this notification, data must be non-null and carry "share_file_path"; each
            // arrival replaces the stored path used by every share action.
            mImagePath = data.getString("share_file_path");
            setDataForSharing();
            View view = getView();
            // getView() is null once the view is gone, and then no popup is shown; otherwise the
            // popup is anchored to the share button.
            if (view != null) {
                View share = view.findViewById(R.id.btn_share);
                showPopup(getActivity(), share);
            }
        } else if (notificationName.equals(PreviewDrawerFragment.UIState.OnRoomImageAdded.name())) {

            View view = getView();
            if (view != null) {
                view.findViewById(R.id.btn_share).setEnabled(true);
            }
        }
    }

    /**
     * Path of the most recently saved share image. It is null until the first
     * "file_ready_for_sharing", but the share popup opens only after it is assigned.
     */
    String mImagePath;

    /**
     * Builds a fresh holder from the share message string, the current mImagePath, an empty link
     * and the SocialSharing singleton.
     */
    private SocialHolder setDataForSharing() {
        SocialHolder social = new SocialHolder();
        String message = mContext.getResources().getString(
                R.string.designer_share_msg);
        social.setName(message);
        social.setImagePath(mImagePath);
        social.setShareLink("");
        social.setSocialSharing(SocialSharing.getInstance(mContext));
        return social;
    }

    private void showPopup(final Activity context, View v) {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.share_popup_preview, null);
        final PopupWindow popup = new PopupWindow(context);
        popup.setContentView(layout);
        // Set content width and height
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Closes the popup window when touch outside of it - when looses focus
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        Resources r = getResources();
        // Converts dp offsets to pixels for this screen; at density 2.0, -40 dp becomes -80 px and
        // 10 dp becomes 20 px, and the int cast truncates any fraction.
        float px_offsetX = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, -40, r.getDisplayMetrics());
        float px_offsetY = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics());
        // Show anchored to button
        popup.showAsDropDown(v, (int) px_offsetX, (int) px_offsetY);

        // All four popup entries share one handler, which tells them apart by view id.
        setListenerForButton(layout.findViewById(R.id.share_txt_saveLib));
        setListenerForButton(layout.findViewById(R.id.share_txt_email));
        setListenerForButton(layout.findViewById(R.id.share_txt_fb));
        setListenerForButton(layout.findViewById(R.id.share_txt_tw));
    }

    private void setListenerForButton(View view) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The holder is rebuilt on each tap, so it always carries the path from the latest
                // "file_ready_for_sharing".
                SocialHolder data = setDataForSharing();

                switch (v.getId()) {

                    case R.id.share_txt_fb:
                        // The two social buttons differ only in the analytics screen label and the
                        // integer passed to sharePost.
                        GoogleAnalyticsManager.logScreenName(getActivity(),
                                getString(R.string.livepreview_share_facebook));
                        SocialSharing.getInstance(mContext).sharePost(data, 2);
                        break;
                    case R.id.share_txt_tw:
                        GoogleAnalyticsManager.logScreenName(getActivity(),
                                getString(R.string.livepreview_share_twitter));
                        SocialSharing.getInstance(mContext).sharePost(data, 3);
                        break;
                    case R.id.share_txt_email:
                        GoogleAnalyticsManager.logScreenName(getActivity(),
                                getString(R.string.livepreview_email));

                        // pass the shared image to the email
                        MailLauncher.launchInteractiveEmailWindow(
                                mContext,
                                mContext.getString(R.string.designer_share_msg),
                                data.getDesc(), "", "", getImageUri());
                        break;
                    case R.id.share_txt_saveLib:

                        saveToLibrary();
                        break;
                }
            }
        });
    }

    private Uri getImageUri() {

        // Builds a file-scheme URI straight from the stored path.
        File file = new File(mImagePath);
        Uri pngUri = Uri.fromFile(file);
        return pngUri;
    }


    private void saveToLibrary() {

        // The target folder sits under the external storage root and is named by the
        // application_name string; a timestamped ".png" name keeps saves apart as long as their
        // timestamps differ.
        String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/" + mContext.getResources().getString(R.string.application_name);
        String file_name = FileUtility.getTimeStamp() + ".png";
        boolean copiedStatus = FileUtility.copy(mImagePath, folderPath, file_name);
        // Either way a dialog reports the result; on success it includes the full destination
        // path.
        if(copiedStatus)
        {
            SocialUtility.messageDialog(mContext, mContext.getResources().getString(R.string.save),
                    mContext.getResources().getString(R.string.file_saved, folderPath + "/" + file_name));
        }else
        {
            SocialUtility.messageDialog(mContext, mContext.getResources().getString(R.string.save),
                    mContext.getResources().getString(R.string.file_not_saved));

        }


    }
}
