/*
 * Stores app settings in SharedPreferences through one shared instance that holds a single editor,
 * and commits every write straight away. Maps such as project-token favourites, PSP tokens and
 * dashboard wall favourites are kept as JSON strings under fixed keys. Each change reads the whole
 * map, edits it and writes the whole map back. Favourite and contribution lists are kept as string
 * sets, so duplicates collapse and order is lost. Static helpers keep RoomDetail objects as JSON
 * in a separate preference file.
 */
package com.hp.wallartsolutions2.common.io;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.hp.wallartsolutions2.common.manager.JsonParser;
import com.hp.wallartsolutions2.livepreviewscreen.model.RoomDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Manages configuration of preferences
 */
public class PreferenceManager {
    /**
     * One editor is created in the constructor and reused by every write; each writer commits
     * synchronously, so values are on disk when the call returns.
     */
    private SharedPreferences.Editor mEdit;
    /**
     * Held for the whole process; the context given on the first getInstance call fixes which
     * preference file is used.
     */
    private static PreferenceManager sInstance;
    private SharedPreferences mPrefs;
    /**
     * Used only by the static object helpers, which write to a different file from the instance
     * methods, whose file is named after the package.
     */
    private static final String PREF_FILE_NAME = "room_details_pref";

    /**
     * Generates single instance
     *
     * @param mContext
     */

    private PreferenceManager(Context mContext) {
        // Takes the application context so the singleton keeps no Activity alive.
        mPrefs = mContext.getApplicationContext().getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
        mEdit = mPrefs.edit();
    }

    public static PreferenceManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PreferenceManager(context);
        }
        return sInstance;
    }


    /**
     * Keeps a hash map of project tokens vs favorite flag
     *
     * @param projectToken
     * @param isFavorite
     */
    public void saveProjectTokenWithFavorite(final String projectToken, final boolean isFavorite) {
        // Read-modify-write: on an empty store, saving ("a", true) gives {"a":true}; saving ("a",
        // false) afterwards overwrites the same entry.
        HashMap<String, Boolean> hashMap = getProjectTokenFavoriteMap();
        hashMap.put(projectToken, isFavorite);
        updateProjectTokenFavoriteMap(hashMap);
    }

    /**
     * Removes project token tokens from hash map
     *
     * @param projectTokenList
     */
    public void removeProjectTokensWithFavorite(ArrayList<String> projectTokenList) {
        // Tokens with no entry are skipped without error; the map is written back even when
        // nothing changed.
        HashMap<String, Boolean> hashmap = getProjectTokenFavoriteMap();
        for (String projectToken : projectTokenList) {
            hashmap.remove(projectToken);
        }
        updateProjectTokenFavoriteMap(hashmap);
    }


    /**
     * Update the value in sharedpreference
     *
     */
    private void updateProjectTokenFavoriteMap(final HashMap<String, Boolean> hashMap) {
        // The whole map is stored as one JSON string, so each update rewrites every entry.
        String strJson = JsonParser.parseObjectToJsonString(hashMap);
        mEdit.putString("com.hp.wallartsolutions2.project_token_favorite_map", strJson);
        mEdit.commit();
    }

    /**
     * Fetches the project tokens and stored boolean
     *
     * @return
     */
    public HashMap<String, Boolean> getProjectTokenFavoriteMap() {
        // Starts empty, so an absent key gives an empty map, and malformed JSON leaves this empty
        // map after the stack trace is printed.
        HashMap<String, Boolean> hashMap = new HashMap<String, Boolean>();
        String value = mPrefs.getString("com.hp.wallartsolutions2.project_token_favorite_map", null);
        if (value != null) {
            try {
                hashMap = JsonParser.parseStringToObject(value, new TypeToken<HashMap<String, Boolean>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return hashMap;
    }

    /**
     * Keyed by URL, so a second token for the same URL replaces the first.
     */
    public void savePSPToken(final String url, final String token) {
        HashMap<String, String> pspTokenMap = getPSPToken();
        pspTokenMap.put(url, token);
        updatePSPTokenMap(pspTokenMap);
    }

    private void updatePSPTokenMap(final HashMap<String, String> pspTokenMap) {
        String strJson = JsonParser.parseObjectToJsonString(pspTokenMap);
        mEdit.putString("com.hp.wallartsolutions2.psp_list_map", strJson);
        mEdit.commit();
    }

    public HashMap<String, String> getPSPToken() {
        HashMap<String, String> pspTokenMap = new HashMap<String, String>();
        String value = mPrefs.getString("com.hp.wallartsolutions2.psp_list_map", null);
        if (value != null) {
            try {
                pspTokenMap = JsonParser.parseStringToObject(value, new TypeToken<HashMap<String, String>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return pspTokenMap;
    }

    /**
     * Checks the default project exist in local path or not
     *
     * @return
     */
    public boolean isDefaultProjectExist() {
        // Defaults to true when the flag was never written.
        return mPrefs.getBoolean("com.hp.wallartsolutions2.default_project_exist", true);
    }

    public void setInstagramLoggedInStatus(boolean status) {
        // Stored under a key without the package prefix used by the other flags.
        mEdit.putBoolean("logged_status", status).commit();
    }

    public boolean isLoggedIn() {
        return mPrefs.getBoolean("logged_status", false);
    }

    /**
     * sets flag default project exist in local path or not
     *
     * @return
     */
    public void setDefaultProjectExist(boolean status) {
        mEdit.putBoolean("com.hp.wallartsolutions2.default_project_exist", status).commit();
    }

    /**
     * Checks the example wall exist in local path or not
     *
     * @return
     */
    public boolean isExampleWallExist() {
        // Defaults to false, unlike the default-project flag.
        return mPrefs.getBoolean("com.hp.wallartsolutions2.example_wall_exist", false);
    }

    /**
     * sets flag example wall exist in local path or not
     *
     * @return
     */
    public void setExampleWallExist(boolean status) {
        mEdit.putBoolean("com.hp.wallartsolutions2.example_wall_exist", status).commit();
    }

    public void storeStringPref(String key, String data) {
        mEdit.putString(key, data).commit();
    }

    public String getStringPref(String key) {
        // Missing keys give an empty string, never null.
        return mPrefs.getString(key, "");
    }

    public void storeBooleanPref(String key, boolean b) {
        mEdit.putBoolean(key, b).commit();
    }

    public boolean getBooleanPref(String key) {
        // Missing keys read as false.
        return mPrefs.getBoolean(key, false);
    }

    public void storeIntegerPref(String key, int i) {
        mEdit.putInt(key, i).commit();
    }

    public int getIntegerPref(String key) {
        // Missing keys read as -1, so a stored -1 cannot be told apart from an absent key.
        return mPrefs.getInt(key, -1);
    }

    public void storeFloatPref(String key, float f) {
        mEdit.putFloat(key, f).commit();
    }

    public float getFloatPref(String key) {
        // Missing keys read as -1.0f.
        return mPrefs.getFloat(key, -1);
    }

    /**
     * Stores an object as JSON in the room details preference file
     *
     * @param context
     * @param prefKey
     */
    public static void storePrefObject(Context context, String prefKey, Object object) {
        // Writes to the room-details file, not the instance's file.
        SharedPreferences mPrefs = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor mPrefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        // A null object leaves any earlier value in place; commit still runs with nothing staged.
        if (null != object) {
            String json = gson.toJson(object);
            mPrefsEditor.putString(prefKey, json);
        }
        mPrefsEditor.commit();
    }

    /**
     * Gives the room detail preference
     *
     * @param mContext
     * @param prefKey
     * @return
     */
    public static Object getRoomDetailPrefObject(Context mContext, String prefKey) {
        SharedPreferences mPrefs = mContext.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // An absent key yields an empty string, which Gson turns into null, so callers get null
        // when nothing is stored.
        String json = mPrefs.getString(prefKey, "");
        RoomDetail obj = gson.fromJson(json, RoomDetail.class);
        return obj;
    }

    /**
     * Clears preferences object
     *
     * @param context
     * @param prefKey
     */
    public static void clearPrefObject(Context context, String prefKey) {
        SharedPreferences mPrefs = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor mPrefsEditor = mPrefs.edit();
        mPrefsEditor.remove(prefKey);
        mPrefsEditor.commit();
    }

    /**
     * Stores the partner token
     *
     * @param context
     * @param partnerName
     * @param partnerToken
     */
    public void savePartnerToken(final Context context, final String partnerName, final String partnerToken) {
        // The partner name is used directly as the key, in the same file as the other instance
        // settings.
        mEdit.putString(partnerName, partnerToken).commit();
    }

    public String getPartnerToken(final String partnerName) {
        // Returns null when no token was saved for that partner.
        return mPrefs.getString(partnerName, null);
    }

    /**
     * Add project token into gallery favourites list
     *
     * @param projectToken
     */
    public void addGalleryFavourites(String projectToken) {
        // Null means no set has been saved yet; an empty list means one was saved and emptied.
        List<String> favs_list = getGalleryFavouritesList();
        if(favs_list == null)
            favs_list = new ArrayList<String>();

        // Adding a token that is already present has no effect once the list is turned back into a
        // set.
        favs_list.add(projectToken);
        saveGalleryFavourites(favs_list);
    }

    /**
     * Keeps the updated favourites list
     *
     * @param favs
     */
    private void saveGalleryFavourites(List<String> favs) {
        // A HashSet drops duplicates and keeps no order, so the list read back may come in a
        // different order.
        Set<String> set = new HashSet<String>();
        set.addAll(favs);
        mEdit.putStringSet("com.hp.wallartsolutions2.gallery_favourites_list_map", set);
        mEdit.commit();
    }

    /**
     * Removes project token from favourites list
     * @param projectToken
     */
    public void removeGalleryFavourites(String projectToken) {
        List<String> favs_list = getGalleryFavouritesList();
        if(favs_list != null) {
            // Only the key's presence is checked, so this runs even on an empty list and writes
            // back an empty set.
            favs_list.remove(projectToken);
            saveGalleryFavourites(favs_list);
        }
    }

    /**
     * Fetches the gallery favourites list
     *
     * @return
     */
    public List<String> getGalleryFavouritesList() {
        //Get favourites from preference and return saved favourites
        final List<String> favsList = null;
        // The contains check lets the method return null for a key that was never saved, instead
        // of an empty list.
        if(mPrefs.contains("com.hp.wallartsolutions2.gallery_favourites_list_map")) {
            Set<String> set = mPrefs.getStringSet("com.hp.wallartsolutions2.gallery_favourites_list_map", null);
            // Copied into a new list so that callers' edits do not touch the set returned by
            // SharedPreferences.
            List<String> old_favsList = new ArrayList<String>(set);
            return old_favsList;
        }
        return favsList;
    }

    /**
     * Add wall id and token into dashboard wall favorites list
     *
     * @param projectToken
     * @param wallId
     */
    public void addDashboardWallFavorite(String projectToken, String wallId, long ruleId) {
        // Maps each project token to one wall id, so a second call for the same token replaces the
        // wall id.
        HashMap<String, String> wall_favs_list = getDashboardWallFavorites();
        wall_favs_list.put(projectToken, wallId);
        updateDashboardWallFavoriteMap(wall_favs_list);

        // A ruleId of -1 skips the contribution record; updateOldWallTokenWithNewToken relies on
        // this.
        if(ruleId != -1)
            addMyContribution(String.valueOf(ruleId));
    }

    public void removeDashboardWallFavorite(String projectToken, long ruleId) {
        HashMap<String, String> wall_favs_list = getDashboardWallFavorites();
        wall_favs_list.remove(projectToken);
        updateDashboardWallFavoriteMap(wall_favs_list);

        // Runs with no -1 check, so removing with -1 removes the string "-1" if it is present.
        removeMyContribution(String.valueOf(ruleId));
    }

    /**
     * Update the value in sharedpreference
     */
    private void updateDashboardWallFavoriteMap(final HashMap<String, String> hashMap) {
        String strJson = JsonParser.parseObjectToJsonString(hashMap);
        mEdit.putString("com.hp.wallartsolutions2.dashboard_wall_favourites_list_map", strJson);
        mEdit.commit();
    }

    /**
     * Moves a wall id from oldToken to newToken with two commits; if oldToken has no entry,
     * newToken is stored with a null wall id.
     */
    public void updateOldWallTokenWithNewToken(String oldToken, String newToken){
        Map<String,String> favList = getDashboardWallFavorites();
        String wallID= favList.get(oldToken);
        favList.remove(oldToken);
        // Copied into a HashMap because updateDashboardWallFavoriteMap takes that type.
        updateDashboardWallFavoriteMap(new HashMap<String, String>(favList));
        // Passing -1 keeps the move from adding a contribution entry.
        addDashboardWallFavorite(newToken,wallID,-1);

    }
    /**
     * Get dashboard wall favorites list
     *
     * @return
     */
    public HashMap<String, String> getDashboardWallFavorites() {
        HashMap<String, String> gallerymap = new HashMap<String, String>();
        String value = mPrefs.getString("com.hp.wallartsolutions2.dashboard_wall_favourites_list_map", null);
        if (value != null) {
            try {
                gallerymap = JsonParser.parseStringToObject(value, new TypeToken<HashMap<String, String>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return gallerymap;
    }

    /**
     * Add project token into favs list
     *
     * @param projectToken
     */
    public void addDashboardDesignFavourites(String projectToken, long ruleId) {
        // Also records ruleId as a contribution, with no -1 check, unlike the wall version.
        List<String> favs_list = getDashboardDesignFavouritesList();
        if(favs_list == null)
            favs_list = new ArrayList<String>();

        favs_list.add(projectToken);
        saveDashboardDesignFavourites(favs_list);
        addMyContribution(String.valueOf(ruleId));
    }

    public void removeDashboardDesignFavourites(String projectToken, long ruleId) {
        List<String> favs_list = getDashboardDesignFavouritesList();
        if(favs_list != null) {
            favs_list.remove(projectToken);
            saveDashboardDesignFavourites(favs_list);
        }

        // Runs even when no design favourites were ever saved.
        removeMyContribution(String.valueOf(ruleId));
    }

    private void saveDashboardDesignFavourites(List<String> favs) {
        Set<String> set = new HashSet<String>();
        set.addAll(favs);
        mEdit.putStringSet("com.hp.wallartsolutions2.dashboard_design_favourites_list_map", set);
        mEdit.commit();
    }

    /**
     * Get the list of favourites
     *
     * @return
     */
    public List<String> getDashboardDesignFavouritesList() {
        // Get favourites from preference and return saved favourites
        final List<String> favsList = null;
        if(mPrefs.contains("com.hp.wallartsolutions2.dashboard_design_favourites_list_map")) {
            Set<String> set = mPrefs.getStringSet("com.hp.wallartsolutions2.dashboard_design_favourites_list_map", null);
            List<String> old_favsList = new ArrayList<String>(set);
            return old_favsList;
        }
        return favsList;
    }

    /**
     * Contribution ids are rule ids turned into strings by the dashboard add methods.
     */
    public void addMyContribution(String contrib_id) {
        List<String> favs_list = getMyContributionList();
        if(favs_list == null)
            favs_list = new ArrayList<String>();

        favs_list.add(contrib_id);
        saveMyContributions(favs_list);
    }

    private void saveMyContributions(List<String> favs) {
        Set<String> set = new HashSet<String>();
        set.addAll(favs);
        mEdit.putStringSet("com.hp.wallartsolutions2.my_contrib_list", set);
        mEdit.commit();
    }

    /**
     * Despite the parameter name, callers in this class pass rule ids as strings.
     */
    public void removeMyContribution(String projectToken) {
        List<String> favs_list = getMyContributionList();
        if(favs_list != null) {
            favs_list.remove(projectToken);
            saveMyContributions(favs_list);
        }
    }

    /**
     * Fetches the MyContribution list
     *
     * @return
     */
    public List<String> getMyContributionList() {
        //Get favourites from preference and return saved favourites
        final List<String> mycontriblist = null;
        // Same null-or-copy rule as the other set-backed lists.
        if(mPrefs.contains("com.hp.wallartsolutions2.my_contrib_list")) {
            Set<String> set = mPrefs.getStringSet("com.hp.wallartsolutions2.my_contrib_list", null);
            List<String> old_favsList = new ArrayList<String>(set);
            return old_favsList;
        }
        return mycontriblist;
    }
}
