/*
 * Base fragment for a preview screen with a bottom bar of radio buttons, Previous and Next buttons
 * that step through them, and a share popup. The view fields are not assigned in this class and
 * must be set before the navigation helpers run. Those helpers skip hidden children of
 * mBottomBarRadioGroup (Next also skips disabled ones) and toggle whether mBtnPrevious and
 * mBtnNext are enabled. A share click logs a screen name, then asks mDesignerActivity for a save
 * dialog if the shared Project is dirty, or posts a save_designer notification otherwise. The
 * shareTo methods build a SocialHolder from the Store and Project singletons and pass it to the
 * chosen service.
 */
package com.hp.wallartsolutions2.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBottomDrawerListView;
import com.handmark.pulltorefresh.library.PullToRefreshHorizontalListView;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.manager.GoogleAnalyticsManager;
import com.hp.wallartsolutions2.common.manager.NotificationManager;
import com.hp.wallartsolutions2.designerscreen.model.Project;
import com.hp.wallartsolutions2.designerscreen.model.Store;
import com.hp.wallartsolutions2.designerscreen.ui.DesignerActivity;
import com.hp.wallartsolutions2.social.SocialHolder;
import com.hp.wallartsolutions2.social.SocialSharing;
import com.hp.wallartsolutions2.social.linkedin.LinkedInConnect;
import com.pinterest.pinit.PinIt;

public class PreviewBottomDrawerBaseFragment extends Fragment implements
    View.OnClickListener, RadioGroup.OnCheckedChangeListener {

  private static final String TAG = PreviewBottomDrawerBaseFragment.class.getSimpleName();

  protected View mScrollContainer;
  protected RadioGroup mBottomBarRadioGroup;
  protected TextView mBtnPrevious;
  protected TextView mBtnNext;
  protected TextView mTextHeaderTextView;
  protected ImageButton mBtnHideShow;
  protected View mDrawerListContainer;
  public PullToRefreshHorizontalListView mPullToRefreshAdapterView;
  /**
   * Static, so one list view is shared by every instance of this class and its subclasses.
   */
  public static PullToRefreshBottomDrawerListView mBottomDrawerListView;
  protected DesignerActivity mDesignerActivity;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  @Override
  public void onClick(View v) {

  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {

  }

  /**
   * Counts the children that are both VISIBLE and enabled; for example, five buttons with one gone
   * and one disabled give 3.
   */
  protected int getVisibleRadioButtonCount() {
    int visibleCount = 0;
    int count = mBottomBarRadioGroup.getChildCount();
    for (int i = 0; i < count; i++) {
      if (mBottomBarRadioGroup.getChildAt(i).getVisibility() == View.VISIBLE &&
          mBottomBarRadioGroup.getChildAt(i).isEnabled()) {
        visibleCount++;
      }
    }
    return visibleCount;
  }

  /**
   * Returns the first enabled, VISIBLE child after selectedIndex, or null. The loop stops once
   * getChildAt returns null past the end; for example, from index 2 with child 3 disabled and
   * child 4 visible, it returns child 4.
   */
  protected View getNextVisibleView(ViewGroup viewGroup, int selectedIndex) {

    int i = selectedIndex + 1;
    View selectedView = null;

    do {
      View view = viewGroup.getChildAt(i);

      if (view != null && view.isEnabled() && view.getVisibility() == View.VISIBLE) {
        selectedView = view;
        break;
      }

      i++;

    } while (viewGroup.getChildAt(i) != null);

    return selectedView;
  }

  /**
   * Checks the first enabled, VISIBLE child after currentSelectedIndex. Such a child must exist
   * further on: past the last one, getChildAt yields null.
   */
  private void moveToNextOption(final int currentSelectedIndex) {

    // Previous is enabled before stepping forward, since the step always leaves the current button
    // behind.
    mBtnPrevious.setEnabled(true);

    int previousBtnIndex = 1;

    // The offset grows from 1 until a VISIBLE, enabled child is found; for example, from index 1
    // with child 2 hidden, child 3 is checked.
    RadioButton button = (RadioButton) mBottomBarRadioGroup
        .getChildAt(currentSelectedIndex + previousBtnIndex);

    while (button.getVisibility() != View.VISIBLE || !button.isEnabled()) {
      previousBtnIndex++;
      button = (RadioButton) mBottomBarRadioGroup.getChildAt(currentSelectedIndex + previousBtnIndex);
    }

    button.setChecked(true);
  }

  protected void handleNextBtnClick() {

    int visibleCount = getVisibleRadioButtonCount();

    int currentSelectionId = mBottomBarRadioGroup.getCheckedRadioButtonId();
    View radioButton = mBottomBarRadioGroup.findViewById(currentSelectionId);
    int currentSelectedIndex = mBottomBarRadioGroup.indexOfChild(radioButton);

    // This compares an index with a count of eligible buttons. With four eligible buttons and
    // index 3, 3 < 3 fails, getNextVisibleView returns null, and the selection stays put.
    // moveToNextOption runs only when a later eligible child exists, because it relies on finding
    // one.
    if (currentSelectedIndex < visibleCount - 1) {
      moveToNextOption(currentSelectedIndex);
    } else {
      View nextVisibleView = getNextVisibleView(mBottomBarRadioGroup, currentSelectedIndex);
      if (nextVisibleView != null) {
        moveToNextOption(currentSelectedIndex);
      }
    }

    currentSelectionId = mBottomBarRadioGroup.getCheckedRadioButtonId();
    radioButton = mBottomBarRadioGroup.findViewById(currentSelectionId);
    currentSelectedIndex = mBottomBarRadioGroup.indexOfChild(radioButton);

    RadioButton button = (RadioButton) mBottomBarRadioGroup.findViewById(R.id.btn_text);
  }

  /**
   * Checks visibility only, not enabled state, unlike the Next path; an index of 0 or -1 gives
   * false.
   */
  private boolean hasVisibleBefore(int index) {
    for (int i = index - 1; i >= 0; i--) {
      if (mBottomBarRadioGroup.getChildAt(i).getVisibility() == View.VISIBLE) {
        return true;
      }
    }
    return false;
  }

  /**
   * Checks the nearest VISIBLE child before the current one, if any.
   * Previous is disabled once no VISIBLE child precedes the selection.
   */
  protected void handlePrevBtnClick() {

    int currentSelectionId = mBottomBarRadioGroup.getCheckedRadioButtonId();
    View radioButton = mBottomBarRadioGroup.findViewById(currentSelectionId);
    int currentSelectedIndex = mBottomBarRadioGroup.indexOfChild(radioButton);

    // This guard ensures the loop below finds a VISIBLE child before the index drops below 0.
    if (hasVisibleBefore(currentSelectedIndex)) {
      int previousBtnIndex = 1;

      RadioButton button = (RadioButton) mBottomBarRadioGroup
          .getChildAt(currentSelectedIndex - previousBtnIndex);

      while (button.getVisibility() != View.VISIBLE) {
        previousBtnIndex++;
        button = (RadioButton) mBottomBarRadioGroup
            .getChildAt(currentSelectedIndex - previousBtnIndex);
      }

      button.setChecked(true);
      // Stepping back always leaves a later button ahead, so Next is enabled again.
      mBtnNext.setEnabled(true);
    }

    currentSelectionId = mBottomBarRadioGroup.getCheckedRadioButtonId();
    radioButton = mBottomBarRadioGroup.findViewById(currentSelectionId);
    currentSelectedIndex = mBottomBarRadioGroup.indexOfChild(radioButton);

    // When no button is checked, indexOfChild gives -1 and Previous is left as it is.
    if (currentSelectedIndex >= 0 && !hasVisibleBefore(currentSelectedIndex)) {
      mBtnPrevious.setEnabled(false);
    }
  }

  protected void setListenerForButton(View view) {
    // A single listener is attached to each share view, and it switches on the id of the clicked
    // view.
    view.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        switch (v.getId()) {
          case R.id.share_lin_fb:
            GoogleAnalyticsManager.logScreenName(getActivity(),
                getString(R.string.designer_share_facebook));
            launchShareWindowBasedOnDirtyCheck(R.id.share_lin_fb);
            break;
          case R.id.share_lin_tw:
            GoogleAnalyticsManager.logScreenName(getActivity(),
                getString(R.string.designer_share_twitter));
            launchShareWindowBasedOnDirtyCheck(R.id.share_lin_tw);
            break;
          case R.id.share_lin_lin:
            GoogleAnalyticsManager.logScreenName(getActivity(),
                getString(R.string.designer_share_linkedin));
            launchShareWindowBasedOnDirtyCheck(R.id.share_lin_lin);
            break;
          case R.id.share_lin_pin:
            GoogleAnalyticsManager.logScreenName(getActivity(),
                getString(R.string.designer_share_pinterest));
            launchShareWindowBasedOnDirtyCheck(R.id.share_lin_pin);
            break;
          case R.id.share_lin_email:
            GoogleAnalyticsManager.logScreenName(getActivity(),
                getString(R.string.designer_share_email));
            // For email, the value passed on is the share-message string resource id rather than a
            // view id, so receivers of the share id must match that value.
            launchShareWindowBasedOnDirtyCheck(R.string.designer_share_msg);
            break;
        }

      }
    });
  }

  private void launchShareWindowBasedOnDirtyCheck(final int shareId) {
    // A dirty project goes through the activity's save dialog, which receives the share id; a
    // saved project goes straight to the notification.
    if (Project.getInstance().isDirty()) {
      mDesignerActivity.createSaveDialog(shareId);
    } else {
      sendUpdateProjectTitleNotification(shareId);
    }
  }


  private void sendUpdateProjectTitleNotification(final int clickedFrom) {
    NotificationManager notificationManager = NotificationManager.getInstance();
    Bundle bundle = new Bundle();
    // Observers of save_designer read the clicked id under this exact key.
    bundle.putInt("cilcked_from", clickedFrom);
    notificationManager.notifyObservers("save_designer", bundle);
  }

  
  protected void showPopup(Activity context, View v) {

    // Inflate the share popup layout
    LayoutInflater layoutInflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View layout = layoutInflater.inflate(R.layout.share_popup, null);

    // Creating the PopupWindow
    PopupWindow popup = new PopupWindow(context);
    popup.setContentView(layout);
    popup.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
    popup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
    popup.setFocusable(true);

    // Clear the default translucent background
    popup.setBackgroundDrawable(new BitmapDrawable());

    Resources r = getResources();

    // The negative dp offsets are converted to pixels for the current screen density and move the
    // popup left of and above the anchor; at density 2 they become -80 and -500 px.
    float px_offsetY =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -250f, r.getDisplayMetrics());
    float px_offsetX =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -40f, r.getDisplayMetrics());

    popup.showAsDropDown(v, (int) px_offsetX, (int) px_offsetY);

    // Listeners are attached after the popup is shown; nothing here dismisses the popup when a
    // share button is clicked.
    setListenerForButton(layout.findViewById(R.id.share_lin_fb));
    setListenerForButton(layout.findViewById(R.id.share_lin_tw));
    setListenerForButton(layout.findViewById(R.id.share_lin_lin));
    setListenerForButton(layout.findViewById(R.id.share_lin_pin));
    setListenerForButton(layout.findViewById(R.id.share_lin_email));

  }

  
  protected SocialHolder setDataForSharing() {
    String shareLink;
    String imageUrl;
    SocialHolder social = new SocialHolder();
    String message = getActivity().getString(R.string.designer_share_msg);
    // The share link joins the store's internal name with the project token, which is passed as a
    // query parameter.
    shareLink =
        "https://share.example/" + Store.getInstance().getInternalName() + "?project_token="
        + Project.getInstance().getToken();
    imageUrl = Project.getInstance().getStorePreviewImageUrl();
    // An empty preview URL is kept as it is; otherwise the current time in milliseconds is
    // appended as a query string, so each share uses a different URL.
    if (imageUrl.isEmpty()) {
      imageUrl = Project.getInstance().getStorePreviewImageUrl();
    } else {
      imageUrl = imageUrl + "?" + System.currentTimeMillis();
    }
    social.setName(message);
    social.setDesc(" ");
    social.setShareLink(shareLink);
    social.setImageUrl(imageUrl);
    social.setSocialSharing(SocialSharing.getInstance(getActivity()));
    return social;
  }

  
  public void shareToFacebook() {
    SocialHolder data = setDataForSharing();
    // Each call builds fresh share data, so it picks up the current project token and preview URL.
    SocialSharing.getInstance(getActivity()).sharePost(data, 1);
  }

 
  public void shareToTwitter() {
    SocialHolder data = setDataForSharing();
    SocialSharing.getInstance(getActivity()).sharePost(data, 3);
  }

  
  public void shareToLinkedin() {
    SocialHolder data = setDataForSharing();
    LinkedInConnect liConnect = new LinkedInConnect(getActivity(), data);
    liConnect.connectToLinkedIn();
  }

  
  public void shareToPinterest() {
    SocialHolder data = setDataForSharing();
    PinIt pinIt = new PinIt();
    // The partner id is set on the PinIt class before the pin is made.
    PinIt.setPartnerId(getString(R.string.pinterest_app_id));
    pinIt.setImageUrl(data.getImageUrl());
    pinIt.setUrl(data.getShareLink());
    pinIt.setDescription(getActivity().getString(R.string.designer_share_msg));
    pinIt.doPinIt(getActivity());
  }

}
