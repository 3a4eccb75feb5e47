/*
 * Keeps one process-wide list of gallery items, created eagerly when the class loads. Each new
 * batch is first flagged against the favourite IDs saved in preferences and then appended, so
 * repeated calls accumulate items until cleanup empties the list.
 */
package com.hp.wallartsolutions2.galleryscreen.model;

import android.content.Context;

import com.hp.wallartsolutions2.common.io.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

public class Gallery {

    private static Gallery ourInstance = new Gallery();

    private ArrayList<GalleryItem> mGalleryItems;

    public static Gallery getInstance() {
        return ourInstance;
    }

    private Gallery() {
        mGalleryItems = new ArrayList<>();
    }

    /**
     * Returns the live list rather than a copy, so changes by callers alter the shared state.
     */
    public ArrayList<GalleryItem> getGalleryItems() {
        return mGalleryItems;
    }

    public void setAndUpdateGalleryItems(Context context, List<GalleryItem> galleryItems) {
        updateGalleryLikedItems(context, galleryItems);
        mGalleryItems.addAll(galleryItems);
    }

    /**
     * Flags every item whose ID matches a stored favourite string, e.g. stored "42" marks the item
     * with ID 42. Only the first item with a given ID is flagged, items are never unmarked, and a
     * non-numeric stored entry throws NumberFormatException.
     */
    public void updateGalleryLikedItems(Context context, List<GalleryItem> galleryItems)
    {
        List<String> galleryLikedItems = PreferenceManager.getInstance(context).getGalleryFavouritesList();
        if(galleryLikedItems != null && galleryLikedItems.size() > 0) {
            long likedItemId;
            int likedListSize = galleryLikedItems.size();
            for (int likedIndex = 0; likedIndex < likedListSize; likedIndex++) {
                likedItemId = Long.parseLong(galleryLikedItems.get(likedIndex));

                int galleryItemSize = galleryItems.size();
                for (int index = 0; index < galleryItemSize; index++) {

                    GalleryItem originalGalleryItem = galleryItems.get(index);
                    if (originalGalleryItem.getId() == likedItemId) {
                        galleryItems.get(index).setMarkedFavorite(true);
                        break;
                    }
                }
            }
        }
    }
    public void cleanup() {
        mGalleryItems.clear();
    }
}
