/*
 * Wraps either a design (ProjectDetails) or a wall (RoomDetail) as one dashboard entry. When one
 * is set, it copies the name, category and tags out of the wrapped object, and it adds a favorite
 * flag and a wall share id. Three comparators order entries by name or by recency. An item can be
 * written to a Parcel and rebuilt from one; the read order in the Parcel constructor must mirror
 * writeToParcel field by field.
 */
package com.hp.wallartsolutions2.dashboard.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.Time;

import com.hp.wallartsolutions2.designerscreen.model.ProjectDetails;
import com.hp.wallartsolutions2.livepreviewscreen.model.RoomDetail;

import java.util.Comparator;

public class DashboardItem implements Parcelable {

    /**
     * True after setProjectDetails and false after setRoomDetail; it tells which of the two detail
     * fields holds the entry's data.
     */
    private boolean mIsDesign;
    private ProjectDetails mProjectDetails;
    private RoomDetail mRoomDetail;
    private boolean mMarkedFavorite;

    private String mName;
    private String mCategory;
    /**
     * Zero until a share id is assigned; DashBoard compares it with stored favorite ids.
     */
    private long mWallShareId;
    private String[] mTags;

    /**
     * Orders names ignoring case; null items or null names sort after all named items, and two
     * unnamed ones compare equal.
     */
    public static final Comparator<DashboardItem> NAME = new Comparator<DashboardItem>() {
        public int compare(DashboardItem dashboardItem1, DashboardItem dashboardItem2) {
            int ret;
            if (dashboardItem1 == null || dashboardItem1.getName() == null) ret = (dashboardItem2 == null || dashboardItem2.getName() == null) ? 0 : 1;
            else if (dashboardItem2 == null || dashboardItem2.getName() == null) ret = -1;
            else ret = dashboardItem1.getName().toLowerCase().compareTo(dashboardItem2.getName().toLowerCase());
            return ret;
        }
    };

    /**
     * Higher order numbers sort first: order 5 against 3 gives -1, so the entry with 5 comes
     * before the one with 3. Items without project details sort last.
     */
    public static final Comparator<DashboardItem> DESIGN_RECENT = new Comparator<DashboardItem>() {
        public int compare(DashboardItem dashboardItem1, DashboardItem dashboardItem2) {
            int ret = 0;
            if (dashboardItem1 == null || dashboardItem1.getProjectDetails() == null) ret = (dashboardItem2 == null || dashboardItem2.getProjectDetails() == null) ? 0 : 1;
            else if (dashboardItem2 == null || dashboardItem2.getProjectDetails() == null) ret = -1;
            else {
                int order1, order2;
                order1 = dashboardItem1.getProjectDetails().getOrderNumber();
                order2 = dashboardItem2.getProjectDetails().getOrderNumber();
                ret = (order1 < order2) ? 1 : ((order1 == order2) ? 0 : -1);
            }
            return ret;
        }
    };

    /**
     * Puts the newest creation date first by negating Time.compare; entries without a room detail
     * or date sort last. Unlike the other comparators, both items themselves must be non-null.
     */
    public static final Comparator<DashboardItem> WALL_RECENT = new Comparator<DashboardItem>() {
        public int compare(DashboardItem dashboardItem1, DashboardItem dashboardItem2) {
            int ret = 0;
            RoomDetail roomDetail1, roomDetail2;
            roomDetail1 = dashboardItem1.getRoomDetail();
            roomDetail2 = dashboardItem2.getRoomDetail();
            if (roomDetail1 == null || roomDetail1.getCreationDate() == null) ret = (roomDetail2 == null || roomDetail2.getCreationDate() == null) ? 0 : 1;
            else if (roomDetail2 == null || roomDetail2.getCreationDate() == null) ret = -1;
            else ret = -Time.compare(roomDetail1.getCreationDate(), roomDetail2.getCreationDate());
            return ret;
        }
    };

    public DashboardItem() {
        // Default constructor
    }

    public boolean isDesign() {
        return mIsDesign;
    }

    public void setDesign(boolean design) {
        mIsDesign = design;
    }

    public ProjectDetails getProjectDetails() {
        return mProjectDetails;
    }

    public void setProjectDetails(ProjectDetails projectDetails) {
        setDesign(true);
        setName(projectDetails.getName());
        setCategory(projectDetails.getCategory());
        String tags = projectDetails.getTags();
        // When tags is null, mTags keeps its earlier value, which is null on a new item.
        if (tags != null) {
            // Only the whole string is trimmed, so "red, blue" yields "red" and " blue", and the
            // second tag keeps its leading space when isTagPresent compares it.
            String[] tagArray = tags.trim().split(",");
            setTags(tagArray);
        }
        mProjectDetails = projectDetails;
    }

    public RoomDetail getRoomDetail() {
        return mRoomDetail;
    }

    public void setRoomDetail(RoomDetail roomDetail) {
        setDesign(false);
        setName(roomDetail.getmRoomTitle());
        String projectToken = roomDetail.getmProjectToken();
        // A null project token leaves the category unset; the "default_project" token falls back
        // to "wallpaper" when the room has no category.
        if (projectToken != null) {
            if (projectToken.equals("default_project")) {
                String category = roomDetail.getCategory();
                if (category == null) category = "wallpaper";
                setCategory(category);
            } else
                setCategory(roomDetail.getCategory());
        }
        mRoomDetail = roomDetail;
    }

    public boolean isMarkedFavorite() {
        return mMarkedFavorite;
    }

    public void setMarkedFavorite(boolean markedFavorite) {
        mMarkedFavorite = markedFavorite;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    public long getWallShareId() {
        return mWallShareId;
    }

    public void setWallShareId(long wallShareId) {
        mWallShareId = wallShareId;
    }

    public String[] getTags() {
        return mTags;
    }

    public void setTags(String[] tags) {
        mTags = tags;
    }

    /**
     * Needs a whole-tag match ignoring case, not a substring match; returns false when there are
     * no tags.
     */
    public boolean isTagPresent(String constraint) {
        if (getTags() != null) {
            for (String tag : getTags()) {
                if (tag.equalsIgnoreCase(constraint)) return true;
            }
        }
        return false;
    }

    public static final Creator<DashboardItem> CREATOR = new Creator<DashboardItem>() {
        @Override
        public DashboardItem createFromParcel(Parcel in) {
            return new DashboardItem(in);
        }

        @Override
        public DashboardItem[] newArray(int size) {
            return new DashboardItem[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them, with each boolean carried as a
     * single byte.
     */
    protected DashboardItem(Parcel in) {
        mIsDesign = in.readByte() != 0;
        mName = in.readString();
        mCategory = in.readString();
        mProjectDetails = in.readParcelable(ProjectDetails.class.getClassLoader());
        mRoomDetail = in.readParcelable(RoomDetail.class.getClassLoader());
        mMarkedFavorite = in.readByte() != 0;
        mWallShareId = in.readLong();
        mTags = in.createStringArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (mIsDesign ? 1 : 0));
        dest.writeString(mName);
        dest.writeString(mCategory);
        dest.writeParcelable(mProjectDetails, flags);
        dest.writeParcelable(mRoomDetail, flags);
        dest.writeByte((byte) (mMarkedFavorite ? 1 : 0));
        dest.writeLong(mWallShareId);
        dest.writeStringArray(mTags);
    }
}
