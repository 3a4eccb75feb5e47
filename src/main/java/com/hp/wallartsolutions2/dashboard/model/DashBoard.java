/*
 * Holds the dashboard's design and wall entries in one process-wide instance, built from project
 * and room lists and marked with favorites stored in preferences. Each entry goes into the
 * combined list and into either the design list or the wall list, and these lists share the same
 * DashboardItem objects, so a flag set through one list is seen in the others. Loading appends to
 * the lists rather than replacing them, so cleanup has to run before a reload to avoid duplicate
 * entries. The update methods find entries by project token and change only the first match.
 */
package com.hp.wallartsolutions2.dashboard.model;

import android.content.Context;
import android.text.TextUtils;

import com.hp.wallartsolutions2.common.io.PreferenceManager;
import com.hp.wallartsolutions2.designerscreen.model.ProjectDetails;
import com.hp.wallartsolutions2.livepreviewscreen.model.RoomDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DashBoard {

    private ArrayList<DashboardItem> mDashboardItems;
    private ArrayList<DashboardItem> mDesignList;
    private ArrayList<DashboardItem> mWallList;
    /**
     * Created eagerly when the class loads; getInstance always returns this same object.
     */
    private static DashBoard sDashboard = new DashBoard();

    private DashBoard() {
        mDashboardItems = new ArrayList<DashboardItem>();
        mDesignList = new ArrayList<DashboardItem>();
        mWallList = new ArrayList<DashboardItem>();
    }

    public static DashBoard getInstance() {
        return sDashboard;
    }

    /**
     * Returns the live list, so callers that sort or edit it change the shared state.
     */
    public ArrayList<DashboardItem> getDashboardItems() {
        return mDashboardItems;
    }

    public void setAndUpdateDashboardItems(Context context, List<ProjectDetails> projectDetailsList, List<RoomDetail> roomDetailList) {
        // Add a dashboard item for each design.
        if (projectDetailsList != null) {
            for (ProjectDetails projectDetail : projectDetailsList) {
                if (projectDetail == null) continue;
                DashboardItem dashboardItem = new DashboardItem();
                dashboardItem.setProjectDetails(projectDetail);
                mDashboardItems.add(dashboardItem);
                mDesignList.add(dashboardItem);
            }
            // Favorites are applied only after all designs are added, and they are checked against
            // the whole design list, including entries from earlier loads.
            initMarkDesignFavorites(context);
        }

        // Add a dashboard item for each wall.
        Map<String, String> wallFavSet = PreferenceManager.getInstance(context).getDashboardWallFavorites();
        if (roomDetailList != null) {
            for (RoomDetail roomDetail : roomDetailList) {
                if (roomDetail != null) {
                    DashboardItem dashboardItem = new DashboardItem();
                    dashboardItem.setRoomDetail(roomDetail);
                    String projectToken = roomDetail.getmProjectToken();
                    if (!TextUtils.isEmpty(projectToken) && wallFavSet.containsKey(projectToken))
                        dashboardItem.setWallShareId(Long.parseLong(wallFavSet.get(projectToken)));
                    mDashboardItems.add(dashboardItem);
                    mWallList.add(dashboardItem);
                }
            }
            initMarkWallFavorites(context);
        }
    }

    /**
     * For each stored favorite token, marks the first design whose token is equal; tokens with no
     * match are ignored, and no entry is ever unmarked here.
     */
    private void initMarkDesignFavorites(Context context) {
        List<String> mDesignFavList = PreferenceManager.getInstance(context).getDashboardDesignFavouritesList();
        if (mDesignFavList != null && mDesignFavList.size() > 0) {
            int likedListSize = mDesignFavList.size();
            for (int likedIndex = 0; likedIndex < likedListSize; likedIndex++) {
                String likedItemToken = mDesignFavList.get(likedIndex);
                int dashboardItemsSize = mDesignList.size();
                for (int index = 0; index < dashboardItemsSize; index++) {
                    DashboardItem originalDashboardItem = mDesignList.get(index);
                    String projectToken = originalDashboardItem.getProjectDetails().getToken();
                    if (projectToken != null && projectToken.equals(likedItemToken)) {
                        originalDashboardItem.setMarkedFavorite(true);
                        break;
                    }
                }
            }
        }
    }

    /**
     * A wall is marked only when its project token equals a stored key and its share id equals the
     * id stored under that key. Example: the map {"abc": "42"} marks a wall with token "abc" and
     * share id 42, but not one with share id 0.
     */
    private void initMarkWallFavorites(Context context) {
        Map<String, String> wallFavSet = PreferenceManager.getInstance(context).getDashboardWallFavorites();
        List<String> mWallFavList = new ArrayList<String>(wallFavSet.keySet());

        if (mWallFavList.size() > 0) {
            int likedListSize = mWallFavList.size();
            for (int likedIndex = 0; likedIndex < likedListSize; likedIndex++) {
                String likedItemToken = mWallFavList.get(likedIndex);
                int dashboardItemsSize = mWallList.size();
                for (int index = 0; index < dashboardItemsSize; index++) {
                    DashboardItem originalDashboardItem = mWallList.get(index);
                    String projectToken = originalDashboardItem.getRoomDetail().getmProjectToken();
                    String sharedIdString = wallFavSet.get(likedItemToken);
                    // Entries whose stored id string is empty are skipped, so they are never
                    // marked.
                    if (!TextUtils.isEmpty(sharedIdString)) {
                        Long sharedId = Long.parseLong(sharedIdString);
                        // sharedId is unboxed here, so this compares numeric values, not object
                        // identity.
                        if (projectToken != null && projectToken.equals(likedItemToken) && originalDashboardItem.getWallShareId() == sharedId) {
                            originalDashboardItem.setMarkedFavorite(true);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Matches on the passed item's project token, so an equal-token copy (for example one rebuilt
     * from a Parcel) still updates the stored entry; only the first equal entry changes.
     */
    public void updateWallFavorite(DashboardItem dashboardItem, boolean isSelected) {
        for (DashboardItem eachItem : mWallList) {
            String itemToken = eachItem.getRoomDetail().getmProjectToken();
            String favoriteToken = dashboardItem.getRoomDetail().getmProjectToken();
            if (itemToken != null && favoriteToken != null && itemToken.equals(favoriteToken)) {
                eachItem.setMarkedFavorite(isSelected);
                break;
            }
        }
    }

    /**
     * Stores the server-assigned share id on the first wall entry whose token equals projectToken;
     * a null projectToken changes nothing.
     */
    public void updateWallShareId(WallShareResponse wallShareResponse, String projectToken) {
        for (DashboardItem eachItem : mWallList) {
            String itemToken = eachItem.getRoomDetail().getmProjectToken();
            if (itemToken != null && projectToken != null && itemToken.equals(projectToken)) {
                eachItem.setWallShareId(wallShareResponse.getId());
                break;
            }
        }
    }

    /**
     * Uses the same token matching as updateWallFavorite, applied to the design list.
     */
    public void updateDesignFavorite(DashboardItem dashboardItem, boolean isSelected) {
        for (DashboardItem eachItem : mDesignList) {
            String itemToken = eachItem.getProjectDetails().getToken();
            String favoriteToken = dashboardItem.getProjectDetails().getToken();
            if (itemToken != null && favoriteToken != null && itemToken.equals(favoriteToken)) {
                eachItem.setMarkedFavorite(isSelected);
                break;
            }
        }
    }

    /**
     * Writes the new URL into the ProjectDetails object held by the matching entry, so anything
     * else holding that object sees the change.
     */
    public void updateDesignImageUrl(String token, String imageUrl) {
        for (DashboardItem eachItem : mDesignList) {
            String itemToken = eachItem.getProjectDetails().getToken();
            if (itemToken != null && token != null && itemToken.equals(token)) {
                eachItem.getProjectDetails().setPreviewImageUrl(imageUrl);
                break;
            }
        }
    }

    /**
     * Empties all three lists but keeps the instance, so setAndUpdateDashboardItems can rebuild
     * from scratch.
     */
    public void cleanup() {
        mDashboardItems.clear();
        mDesignList.clear();
        mWallList.clear();
    }

}
