package com.hp.wallartsolutions2.galleryscreen.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.manager.NotificationManager;

import java.util.ArrayList;

/**
 * Base of the detail panes of the gallery screen (designs and walls). The items checked in the
 * list are shown as a stack of cards: card i of mCardViewList shows one selected item, the last
 * card is on top and shows the most recently selected item. At most MAX_VISIBLE_CARDS cards are
 * kept, so with more items selected the cards show the last ones of mSelectedItemDetailList.
 * Cards below the top one are fanned out by a small rotation.
 *
 * Subclasses inflate their own layout, which holds the buttons btn_delete, btn_print and btn_edit
 * and, optionally, a ViewGroup gallery_card_container for the cards; they assign
 * mSelectedItemDetailList and fill the cards' content. The host activity decides which buttons
 * are enabled through the update*Button methods.
 *
 * @param <T> the type of the selected items: ProjectDetails or RoomDetail.
 */
public abstract class GalleryDetailsFragment<T> extends Fragment implements NotificationManager.Observer {

    private static final String TAG = GalleryDetailsFragment.class.getSimpleName();

    /** Sent by the gallery screen when its lists are reloaded and every selection is dropped. */
    private static final String NOTIFICATION_RESET_CARD = "notification_gallery_reset_card";

    /** Number of cards kept in the stack. removeCardView's caller relies on this being 3. */
    protected static final int MAX_VISIBLE_CARDS = 3;

    /** Rotation, in degrees, added for each level a card lies below the top card. */
    private static final float CARD_ROTATION_STEP = 4f;

    private static final long CARD_ANIMATION_DURATION = 300;

    /** The selected items, shared with the list adapter of the host activity. */
    protected ArrayList<T> mSelectedItemDetailList;

    /** Card views, from the bottom of the stack to the top. */
    protected ArrayList<View> mCardViewList = new ArrayList<View>();

    protected Button mDeleteBtn;
    protected Button mPrintBtn;
    protected Button mEditBtn;

    private ViewGroup mCardContainer;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bound here so they are ready when the subclasses set their listeners in
        // onActivityCreated.
        mDeleteBtn = (Button) view.findViewById(R.id.btn_delete);
        mPrintBtn = (Button) view.findViewById(R.id.btn_print);
        mEditBtn = (Button) view.findViewById(R.id.btn_edit);
        mCardContainer = findOrCreateCardContainer(view);

        // A new view starts without cards and with nothing selected to act on.
        mCardViewList.clear();
        updateDeleteButton(false);
        updatePrintButton(false);
        updateEditButton(false);

        NotificationManager.getInstance().addObserver(NOTIFICATION_RESET_CARD, this);
    }

    @Override
    public void onDestroyView() {
        NotificationManager.getInstance().removeObserver(NOTIFICATION_RESET_CARD, this);
        mCardViewList.clear();
        mCardContainer = null;
        super.onDestroyView();
    }

    /**
     * Uses the layout's gallery_card_container when there is one. Otherwise a frame for the cards
     * is put at the top of the fragment's root view, taking the space left by the other views.
     */
    private ViewGroup findOrCreateCardContainer(View rootView) {
        View container = rootView.findViewById(R.id.gallery_card_container);
        if (container instanceof ViewGroup) {
            return (ViewGroup) container;
        }
        FrameLayout cardContainer = new FrameLayout(rootView.getContext());
        cardContainer.setId(R.id.gallery_card_container);
        cardContainer.setClipChildren(false);
        if (rootView instanceof LinearLayout) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
            ((LinearLayout) rootView).addView(cardContainer, 0, params);
        } else if (rootView instanceof ViewGroup) {
            ((ViewGroup) rootView).addView(cardContainer, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return cardContainer;
    }

    private View inflateCardView() {
        View cardView = LayoutInflater.from(getActivity()).inflate(R.layout.gallery_detail_card, mCardContainer, false);
        ViewGroup.LayoutParams params = cardView.getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER;
        }
        return cardView;
    }

    /**
     * Puts a new, empty card on top of the stack; the subclass fills it with setCardContent. When
     * the stack is full, the bottom card leaves it first. Does nothing while the fragment has no
     * view.
     */
    protected void addCardView() {
        if (mCardContainer == null) {
            return;
        }
        if (mCardViewList.size() >= MAX_VISIBLE_CARDS) {
            View bottomCard = mCardViewList.remove(0);
            mCardContainer.removeView(bottomCard);
        }
        View cardView = inflateCardView();
        mCardContainer.addView(cardView);
        mCardViewList.add(cardView);

        // The new card drops onto the stack.
        cardView.setAlpha(0f);
        cardView.setScaleX(1.1f);
        cardView.setScaleY(1.1f);
        cardView.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(CARD_ANIMATION_DURATION).start();
    }

    /**
     * Removes the card of an item that was just unselected. The item is already gone from
     * mSelectedItemDetailList; selectedItemIndex is the index it had there, or -1 when it was not
     * selected.
     *
     * @return true when an item that was hidden below the stack moves into it: a new empty card is
     * then put at the bottom (index 0) and the caller must fill it with the item at index
     * size - MAX_VISIBLE_CARDS of the selection.
     */
    protected boolean removeCardView(int selectedItemIndex) {
        if (selectedItemIndex < 0 || mCardContainer == null || mSelectedItemDetailList == null) {
            return false;
        }
        int cardCount = mCardViewList.size();
        int remainingItemCount = mSelectedItemDetailList.size();
        // Before the removal, card 0 showed the item at this index of the selection.
        int firstShownItemIndex = remainingItemCount + 1 - cardCount;
        int cardIndex = selectedItemIndex - firstShownItemIndex;
        if (cardIndex < 0 || cardIndex >= cardCount) {
            // The item had no card: the cards still show the last items of the selection.
            return false;
        }

        View cardView = mCardViewList.remove(cardIndex);
        cardView.animate().cancel();
        mCardContainer.removeView(cardView);

        if (remainingItemCount >= MAX_VISIBLE_CARDS) {
            View bottomCard = inflateCardView();
            mCardContainer.addView(bottomCard, 0);
            mCardViewList.add(0, bottomCard);
            setCardViewPivotPoint();
            return true;
        }
        return false;
    }

    /**
     * Cards turn around the middle of their bottom edge. Cards not laid out yet get their pivot
     * once they are.
     */
    protected void setCardViewPivotPoint() {
        for (final View cardView : mCardViewList) {
            if (cardView.getWidth() > 0 && cardView.getHeight() > 0) {
                applyPivot(cardView);
            } else {
                cardView.post(new Runnable() {
                    @Override
                    public void run() {
                        applyPivot(cardView);
                    }
                });
            }
        }
    }

    private void applyPivot(View cardView) {
        cardView.setPivotX(cardView.getWidth() / 2f);
        cardView.setPivotY(cardView.getHeight());
    }

    /**
     * Fans out the stack: the top card stands straight, each card below it is turned a little
     * further, alternating left and right.
     */
    public void updateViewRotaion() {
        int cardCount = mCardViewList.size();
        for (int index = 0; index < cardCount; index++) {
            int depth = cardCount - 1 - index;
            float rotation = depth * CARD_ROTATION_STEP;
            if (depth % 2 == 1) {
                rotation = -rotation;
            }
            mCardViewList.get(index).animate().rotation(rotation).setDuration(CARD_ANIMATION_DURATION).start();
        }
    }

    public void updateDeleteButton(boolean shouldEnableDelete) {
        if (mDeleteBtn != null) {
            mDeleteBtn.setEnabled(shouldEnableDelete);
        }
    }

    public void updatePrintButton(boolean shouldEnablePrint) {
        if (mPrintBtn != null) {
            mPrintBtn.setEnabled(shouldEnablePrint);
        }
    }

    public void updateEditButton(boolean shouldEnableEdit) {
        if (mEditBtn != null) {
            mEditBtn.setEnabled(shouldEnableEdit);
        }
    }

    /**
     * On a reset every card is dropped and the shared buttons are disabled. Subclasses reset their
     * own buttons and then call this.
     */
    @Override
    public void update(String notificationName, Bundle data) {
        if (NOTIFICATION_RESET_CARD.equals(notificationName)) {
            if (mCardContainer != null) {
                for (View cardView : mCardViewList) {
                    cardView.animate().cancel();
                    mCardContainer.removeView(cardView);
                }
            }
            mCardViewList.clear();
            updateDeleteButton(false);
            updatePrintButton(false);
            updateEditButton(false);
        }
    }
}
