/*
 * Base view for fixed wall obstructions such as the subclasses here. It shows an icon from
 * EzeProvider as its background and offers all eight resize knobs without aspect locking. On
 * delete it marks its placing as removed in the Project singleton and broadcasts a notification.
 */
package com.hp.wallartsolutions2.designerscreen.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;

import com.hp.wallartsolutions2.common.manager.NotificationManager;
import com.hp.wallartsolutions2.designerscreen.manager.EzeProvider;
import com.hp.wallartsolutions2.designerscreen.model.Placing;
import com.hp.wallartsolutions2.designerscreen.model.Project;
import com.hp.wallartsolutions2.designerscreen.ui.DesignerDrawerAdapter;

public class ExclusionZonePlacingView extends PlacingView {

    private int mStepArrowGapInPixels;

    public ExclusionZonePlacingView(Context context) {
        super(context);
    }

    /**
     * Flags the placing in the project first, then notifies observers under the
     * "delete_selected_view" key.
     */
    @Override
    public void deleteItem() {
        Placing placing = getPlacing();
        Project.getInstance().setWallPlacingDeleted(placing);
        NotificationManager.getInstance().notifyObservers("delete_selected_view", null);
    }

    private ExclusionZonePlacingView initWithPlacing() {
        return this;
    }

    private void initLayerTransform() {
    }

    private boolean isSendToBackEnabled() {
        return false;

    }

    private boolean isBringToFrontEnabled() {
        return false;
    }

    private void updateLayerTrasform() {
    }

    private void createPlaceableViewImage() {
    }

    private void setPlaceableViewImage() {
    }

    private void imageLoded() {

    }

    public PlacingView newViewForPlacing() {
        return null;
    }


    @Override
    public void setViewListener(ViewListener l) {
        super.setViewListener(l);
    }

    @Override
    public void initViewWithUrl(String url, DesignerDrawerAdapter.DesignerDrawerType designerDrawerType) {

        Bitmap bitmapFurnitureIcon = EzeProvider.getFurnitureFurnitureIcon(url);
        BitmapDrawable background = new BitmapDrawable(mContext.getResources(), bitmapFurnitureIcon);
        // setBackground exists only from API 16; older versions fall back to the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            setBackground(background);
        } else {
            //noinspection deprecation
            setBackgroundDrawable(background);
        }

        // The progress bar is removed once the icon is in place.
        removeView(mProgressBar);
    }

    /**
     * Returning false for every knob lets width and height change independently.
     */
    @Override
    public boolean shouldSupportAspectResize(KnobTypes knobNum) {
        return false;
    }

    /**
     * Combines the bit values of all eight edge and corner knobs into one mask.
     */
    @Override
    public int getKnobTypes() {
        return KnobTypes.eLeftTop.getNumVal() |

                KnobTypes.eTopCenter.getNumVal() |
                KnobTypes.eTopRight.getNumVal() |

                KnobTypes.eRightCenter.getNumVal() |
                KnobTypes.eRightBottom.getNumVal() |

                KnobTypes.eBottomCenter.getNumVal() |

                KnobTypes.eLeftBottom.getNumVal() |
                KnobTypes.eLeftCenter.getNumVal();
    }
}
