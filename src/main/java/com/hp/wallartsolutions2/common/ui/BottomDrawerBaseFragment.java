/*
 * Base fragment for a bottom toolbar of radio buttons, plus the sharing actions offered from it.
 * Next and previous handlers step the checked radio button forward or back, skipping children that
 * are not visible. They also toggle the enabled state of the opposite arrow. A share popup wires
 * five buttons that log a screen name and then either ask the designer activity for a save dialog
 * (unsaved project) or post a "save_designer" notification. The shareTo methods build a
 * SocialHolder from the project and store singletons and pass it to the matching sharing client.
 * The protected view fields and mDesignerActivity must be assigned before these helpers run;
 * nothing here assigns them.
 */
package com.hp.wallartsolutions2.common.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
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

public class BottomDrawerBaseFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Static, so a single reference is shared by every instance of this class and its subclasses.
     */
    public static PullToRefreshBottomDrawerListView mBottomDrawerListView;
    private static final String TAG = BottomDrawerBaseFragment.class.getSimpleName();
    protected RadioGroup mBottomBarRadioGroup;
    protected ImageButton mBtnHideShow;
    protected TextView mBtnNext;
    protected TextView mBtnPrevious;
    protected DesignerActivity mDesignerActivity;
    protected View mDrawerListContainer;
    public PullToRefreshHorizontalListView mPullToRefreshAdapterView;
    protected View mScrollContainer;
    protected TextView mTextHeaderTextView;

    @Override // android.support.v4.app.Fragment
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override // android.support.v4.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Both listener callbacks are empty here, so checks and clicks only have an effect where these
     * methods are overridden.
     */
    @Override // android.widget.RadioGroup.OnCheckedChangeListener
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
    }

    /**
     * Counts children that are both VISIBLE (value 0) and enabled; for example, five children with
     * one GONE and one disabled give 3.
     */
    protected int getVisibleRadioButtonCount() {
        int count = 0;
        int childCount = this.mBottomBarRadioGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (this.mBottomBarRadioGroup.getChildAt(i).getVisibility() == 0 && this.mBottomBarRadioGroup.getChildAt(i).isEnabled()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Scans forward from the child after selectedButtonIndex and returns the first enabled,
     * VISIBLE child, or null. For children [A, B gone, C] and index 0, B is skipped and C is
     * returned. The loop ends once getChildAt runs past the last child and returns null.
     */
    protected View getNextVisibleView(ViewGroup viewGroup, int selectedButtonIndex) {
        View btn = null;
        int index = selectedButtonIndex + 1;
        do {
            View btn2 = viewGroup.getChildAt(index);
            if (btn2 != null && btn2.isEnabled() && btn2.getVisibility() == 0) {
                return btn2;
            }
            index++;
        } while (viewGroup.getChildAt(index) != null);
        return btn;
    }

    /**
     * Walks forward from prevBtnIndex + 1 until it reaches a VISIBLE child and checks it; enabled
     * state is not considered. The walk has no bound, so callers must make sure a visible
     * RadioButton follows the index. Every child must be a RadioButton for the cast to hold.
     */
    private void moveToNextOption(int prevBtnIndex) {
        this.mBtnPrevious.setEnabled(true);
        int i = 1;
        RadioButton radioButton = (RadioButton) this.mBottomBarRadioGroup.getChildAt(prevBtnIndex + 1);
        while (radioButton.getVisibility() != 0) {
            i++;
            radioButton = (RadioButton) this.mBottomBarRadioGroup.getChildAt(prevBtnIndex + i);
        }
        radioButton.setChecked(true);
    }

    /**
     * The visible count is compared with a raw child index, and that index also counts hidden
     * children. Example: children [A, B gone, C, D] give 3 visible; with A checked (index 0), 0 <
     * 2, so it moves on to C. With C checked (index 2), 2 < 2 fails, and the fallback finds D
     * before moving. When nothing is checked, the id is -1, findViewById yields null and
     * indexOfChild gives -1, so the first visible child gets selected.
     */
    protected void handleNextBtnClick() {
        int visibleRadioButtonCount = getVisibleRadioButtonCount();
        int currentSelectionId = this.mBottomBarRadioGroup.getCheckedRadioButtonId();
        int selectedItemIndex = this.mBottomBarRadioGroup.indexOfChild(this.mBottomBarRadioGroup.findViewById(currentSelectionId));
        // This branch only moves when getNextVisibleView confirms a later enabled, visible child
        // exists, so the selection stays put at the end of the bar.
        if (selectedItemIndex < visibleRadioButtonCount - 1) {
            moveToNextOption(selectedItemIndex);
        } else {
            View nextVisibleButon = getNextVisibleView(this.mBottomBarRadioGroup, selectedItemIndex);
            if (nextVisibleButon != null) {
                moveToNextOption(selectedItemIndex);
            }
        }
        int currentSelectionId2 = this.mBottomBarRadioGroup.getCheckedRadioButtonId();
        int selectedItemIndex2 = this.mBottomBarRadioGroup.indexOfChild(this.mBottomBarRadioGroup.findViewById(currentSelectionId2));
        RadioButton radioButtonText = (RadioButton) this.mBottomBarRadioGroup.findViewById(R.id.btn_text);
    }

    /**
     * Walks backward from the previous child, skipping ones that are not VISIBLE. getChildAt
     * returns null once the index goes below 0, which stops the loop and leaves the selection
     * unchanged. Next is re-enabled whenever the selection was past index 0.
     */
    protected void handlePrevBtnClick() {
        int currentSelectionId = this.mBottomBarRadioGroup.getCheckedRadioButtonId();
        int selectedItemIndex = this.mBottomBarRadioGroup.indexOfChild(this.mBottomBarRadioGroup.findViewById(currentSelectionId));
        if (selectedItemIndex > 0) {
            int i = 1;
            RadioButton radioButton = (RadioButton) this.mBottomBarRadioGroup.getChildAt(selectedItemIndex - 1);
            while (radioButton != null && radioButton.getVisibility() != 0) {
                i++;
                radioButton = (RadioButton) this.mBottomBarRadioGroup.getChildAt(selectedItemIndex - i);
            }
            if (radioButton != null) {
                radioButton.setChecked(true);
            }
            this.mBtnNext.setEnabled(true);
        }
        // The checked id is re-read after the move, and Previous is disabled only when the
        // selection now sits at child index 0.
        int currentSelectionId2 = this.mBottomBarRadioGroup.getCheckedRadioButtonId();
        if (this.mBottomBarRadioGroup.indexOfChild(this.mBottomBarRadioGroup.findViewById(currentSelectionId2)) == 0) {
            this.mBtnPrevious.setEnabled(false);
        }
    }

    protected void setListenerForButton(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // The clicked view's own id picks the share target. Any id outside these five
                // cases is ignored.
                switch (v.getId()) {
                    case R.id.share_lin_fb:
                        GoogleAnalyticsManager.logScreenName(BottomDrawerBaseFragment.this.getActivity(), BottomDrawerBaseFragment.this.getString(R.string.designer_share_facebook));
                        BottomDrawerBaseFragment.this.launchShareWindowBasedOnDirtyCheck(R.id.share_lin_fb);
                        return;
                    case R.id.share_lin_tw:
                        GoogleAnalyticsManager.logScreenName(BottomDrawerBaseFragment.this.getActivity(), BottomDrawerBaseFragment.this.getString(R.string.designer_share_twitter));
                        BottomDrawerBaseFragment.this.launchShareWindowBasedOnDirtyCheck(R.id.share_lin_tw);
                        return;
                    case R.id.share_lin_pin:
                        GoogleAnalyticsManager.logScreenName(BottomDrawerBaseFragment.this.getActivity(), BottomDrawerBaseFragment.this.getString(R.string.designer_share_pinterest));
                        BottomDrawerBaseFragment.this.launchShareWindowBasedOnDirtyCheck(R.id.share_lin_pin);
                        return;
                    case R.id.share_lin_email:
                        GoogleAnalyticsManager.logScreenName(BottomDrawerBaseFragment.this.getActivity(), BottomDrawerBaseFragment.this.getString(R.string.designer_share_email));
                        BottomDrawerBaseFragment.this.launchShareWindowBasedOnDirtyCheck(R.string.designer_share_msg);
                        return;
                    case R.id.share_lin_lin:
                        GoogleAnalyticsManager.logScreenName(BottomDrawerBaseFragment.this.getActivity(), BottomDrawerBaseFragment.this.getString(R.string.designer_share_linkedin));
                        BottomDrawerBaseFragment.this.launchShareWindowBasedOnDirtyCheck(R.id.share_lin_lin);
                        return;
                    default:
                        return;
                }
            }
        });
    }

    /**
     * Requires mDesignerActivity to be set. With unsaved changes, the save dialog receives btnId
     * and sharing is deferred to it; otherwise observers are notified at once.
     */
    private void launchShareWindowBasedOnDirtyCheck(int btnId) {
        Project project = Project.getInstance();
        if (project.isDirty()) {
            this.mDesignerActivity.createSaveDialog(btnId);
        } else {
            sendUpdateProjectTitleNotification(btnId);
        }
    }

    /**
     * Observers of "save_designer" must read the originating id under the key spelled exactly
     * "cilcked_from".
     */
    private void sendUpdateProjectTitleNotification(int btnId) {
        NotificationManager notificationManager = NotificationManager.getInstance();
        Bundle bundle = new Bundle();
        bundle.putInt("cilcked_from", btnId);
        notificationManager.notifyObservers("save_designer", bundle);
    }

    /**
     * The popup wraps its content (-2) and is focusable. Offsets use unit 1 (dip) and are
     * converted to pixels for the screen density. At density 2.0 they become -80 px in x and -500
     * px in y, which places the popup up and to the left of the anchor. The share_popup layout
     * must contain all five share ids, or setListenerForButton receives null.
     */
    protected void showPopup(Activity context, View anchorView) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService("layout_inflater");
        View layout = layoutInflater.inflate(R.layout.share_popup, (ViewGroup) null);
        PopupWindow popup = new PopupWindow(context);
        popup.setContentView(layout);
        popup.setWidth(-2);
        popup.setHeight(-2);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        Resources r = getResources();
        float offetPositionY = TypedValue.applyDimension(1, -250.0f, r.getDisplayMetrics());
        float offetPositionX = TypedValue.applyDimension(1, -40.0f, r.getDisplayMetrics());
        popup.showAsDropDown(anchorView, (int) offetPositionX, (int) offetPositionY);
        setListenerForButton(layout.findViewById(R.id.share_lin_fb));
        setListenerForButton(layout.findViewById(R.id.share_lin_tw));
        setListenerForButton(layout.findViewById(R.id.share_lin_lin));
        setListenerForButton(layout.findViewById(R.id.share_lin_pin));
        setListenerForButton(layout.findViewById(R.id.share_lin_email));
    }

    protected SocialHolder setDataForSharing() {
        SocialHolder socialDataHolder = new SocialHolder();
        String shareContent = getActivity().getString(R.string.designer_share_msg);
        String shareLink = "https://share.example/" + Store.getInstance().getInternalName() + "?project_token=" + Project.getInstance().getToken();
        String defaultImage = Project.getInstance().getStorePreviewImageUrl();
        if (defaultImage.isEmpty()) {
            defaultImage = Project.getInstance().getStorePreviewImageUrl();
        } else {
            // Timestamp query parameter keeps the preview image from being served from cache.
            long time = System.currentTimeMillis();
            // For example, ".../preview.jpg" becomes ".../preview.jpg?12345", with the current
            // millisecond count as the suffix.
            defaultImage = defaultImage + "?" + time;
        }
        socialDataHolder.setName(shareContent);
        socialDataHolder.setDesc(" ");
        socialDataHolder.setShareLink(shareLink);
        socialDataHolder.setImageUrl(defaultImage);
        SocialSharing socialSharing = SocialSharing.getInstance(getActivity());
        socialDataHolder.setSocialSharing(socialSharing);
        return socialDataHolder;
    }

    /**
     * Each call rebuilds the holder, so the share link and the image timestamp reflect the project
     * at the moment of sharing.
     */
    public void shareToFacebook() {
        SocialHolder socialDataHolder = setDataForSharing();
        SocialSharing.getInstance(getActivity()).sharePost(socialDataHolder, 1);
    }

    public void shareToTwitter() {
        SocialHolder socialDataHolder = setDataForSharing();
        SocialSharing.getInstance(getActivity()).sharePost(socialDataHolder, 3);
    }

    /**
     * LinkedIn sharing is handed to LinkedInConnect along with the prepared holder, rather than
     * going through SocialSharing.
     */
    public void shareToLinkedin() {
        SocialHolder socialDataHolder = setDataForSharing();
        LinkedInConnect liConnect = new LinkedInConnect(getActivity(), socialDataHolder);
        liConnect.connectToLinkedIn();
    }

    /**
     * The partner id is set statically on PinIt before the pin is made. The image and link come
     * from the holder, and the description is read again from the same string resource used for
     * the holder's name.
     */
    public void shareToPinterest() {
        SocialHolder socialDataHolder = setDataForSharing();
        PinIt pinIt = new PinIt();
        PinIt.setPartnerId(getString(R.string.pinterest_app_id));
        pinIt.setImageUrl(socialDataHolder.getImageUrl());
        pinIt.setUrl(socialDataHolder.getShareLink());
        pinIt.setDescription(getActivity().getString(R.string.designer_share_msg));
        pinIt.doPinIt(getActivity());
    }
}
