/*
 * Drives the public gallery screen end to end against the stub server. Setup opens the Dashboard
 * with the first stub partner, clicks its gallery button, starts the screen that click launched,
 * and waits for the grid's first page. Tests then use the grid, the category tabs, the sort and
 * filter popups, the search field, the favourite toggles and the details screen. They check the
 * requests the server recorded, matched by prefix through count and last, against what the grid,
 * the shared Gallery model, the preferences and the dialogs show. The controller kept from setup
 * takes the screen through pause, stop and destroy after each test.
 */
package com.hp.wallartsolutions2.galleryscreen;

import static com.hp.wallartsolutions2.galleryscreen.GalleryFlows.count;
import static com.hp.wallartsolutions2.galleryscreen.GalleryFlows.last;
import static com.hp.wallartsolutions2.galleryscreen.GalleryFlows.layout;
import static com.hp.wallartsolutions2.galleryscreen.GalleryFlows.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hp.wallartsolutions2.AppTestBase;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.io.PreferenceManager;
import com.hp.wallartsolutions2.common.ui.AlertConfirmationDialog;
import com.hp.wallartsolutions2.dashboard.ui.DashboardActivity;
import com.hp.wallartsolutions2.galleryscreen.model.Gallery;
import com.hp.wallartsolutions2.galleryscreen.model.GalleryItem;
import com.hp.wallartsolutions2.galleryscreen.ui.GalleryActivity;
import com.hp.wallartsolutions2.galleryscreen.ui.GalleryDetailsActivity;
import com.hp.wallartsolutions2.social.facebook.FBActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The public gallery, opened from the Dashboard's gallery button with the saved provider. */
public class GalleryActivityTest extends AppTestBase {

    /**
     * Preferences from the test base, read to check the stored favourite ids and written to set
     * the commenter's name.
     */
    private PreferenceManager mPrefs;
    /**
     * Kept so leave() can end the gallery's lifecycle, since start() builds the activity outside
     * any dashboard flow.
     */
    private ActivityController<GalleryActivity> mController;
    private GalleryActivity mGallery;
    /**
     * The item grid; every card lookup goes through it after a fresh layout.
     */
    private RecyclerView mGrid;

    @Before
    public void openFromDashboard() {
        mPrefs = prefs();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class);
        // The dashboard gets a partner extra parsed from the first stub partner the way the app
        // parses it, so the gallery opened from it works with that provider.
        intent.putExtra("com.hp.wallartsolutions2.partner", GalleryFlows.partner(server, 0));
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, intent).setup().get();
        settle();
        // The click only records a started intent; start() builds and sets up the activity that
        // intent names, which must be a GalleryActivity for the typed controller to hold.
        dashboard.findViewById(R.id.gallery_btn).performClick();
        mController = GalleryFlows.start(dashboard);
        mGallery = mController.get();
        mGrid = (RecyclerView) mGallery.findViewById(R.id.gallery_recycler_view);
        // The first page loads asynchronously, so setup waits until the adapter exists and holds
        // at least one item before reading cards.
        waitFor(() -> mGrid.getAdapter() != null && mGrid.getAdapter().getItemCount() > 0);
        // A RecyclerView creates no child views until it is measured and laid out; without this,
        // findViewByPosition would return null.
        layout(mGrid);
    }

    @After
    public void leave() {
        mController.pause().stop().destroy();
    }

    /**
     * Re-lays the grid on each call so that cards bound after a data change exist; a position
     * outside the laid-out 1280 by 4000 area gives null.
     */
    private View card(int position) {
        layout(mGrid);
        return mGrid.getLayoutManager().findViewByPosition(position);
    }

    private String name(int position) {
        return ((TextView) card(position).findViewById(R.id.project_name)).getText().toString();
    }

    /**
     * Reads the app-wide Gallery model rather than the adapter, so it reflects the last loaded
     * result even for items that have no laid-out card.
     */
    private List<GalleryItem> shown() {
        return Gallery.getInstance().getGalleryItems();
    }

    /**
     * Counts are cumulative from setup. The first-page fetch is request 1, so the first reload
     * after an action waits for n = 2 and the next for n = 3.
     */
    private void waitForRequests(String prefix, long n) {
        waitFor(() -> count(server, prefix) >= n);
        settle();
    }

    @Test
    public void browsingShowsTheFirstPageNewestFirst() {
        // Page numbering starts at 1. sort_by=Recent and filter_by=All are the defaults, and the
        // URL must match exactly, including the "?&" opening.
        assertEquals("GET /gallery_items?&sort_by=Recent&filter_by=All&page=1", last(server, "GET /gallery_items"));
        // One page holds 10 items, and the server's item 0 must be bound to card 0.
        assertEquals(10, mGrid.getAdapter().getItemCount());
        JsonObject newest = server.galleryItems().get(0);
        assertEquals(newest.getAsJsonObject("design_info").get("name").getAsString(), name(0));
        assertEquals(newest.get("favourite_count").getAsString(),
                ((TextView) card(0).findViewById(R.id.liked_count_text)).getText().toString());
    }

    @Test
    public void scrollingToTheEndLoadsPagesUntilAnEmptyOne() {
        // Dragging to the end of the grid asks for page 2, whose items are appended until the grid
        // holds every stub item.
        GalleryFlows.dragUp(mGrid);
        waitForRequests("GET /gallery_items", 2);
        assertTrue(last(server, "GET /gallery_items").endsWith("&page=2"));
        assertEquals(server.galleryItems().size(), mGrid.getAdapter().getItemCount());

        GalleryFlows.dragUp(mGrid);
        waitForRequests("GET /gallery_items", 3);
        assertTrue(last(server, "GET /gallery_items").endsWith("&page=3"));
        // The empty page ends the paging: no "no results", the items stay, no further request.
        GalleryFlows.dragUp(mGrid);
        settle();
        // Still 3 requests: the empty third page stopped paging, so this drag sends nothing.
        assertEquals(3, count(server, "GET /gallery_items"));
        assertEquals(server.galleryItems().size(), mGrid.getAdapter().getItemCount());
        assertNull(mGallery.getSupportFragmentManager().findFragmentByTag(AlertConfirmationDialog.GENERIC_ALERT_DIALOG_TAG));
    }

    @Test
    public void aCategoryTabReloadsThatCategory() {
        // A tab puts category=poster before the sort and filter parameters and restarts at page 1.
        mGallery.findViewById(R.id.poster_btn).performClick();
        waitForRequests("GET /gallery_items", 2);
        assertEquals("GET /gallery_items?&category=poster&sort_by=Recent&filter_by=All&page=1", last(server, "GET /gallery_items"));
        // Expects exactly 3 items back, each with the poster category in its design details.
        assertEquals(3, shown().size());
        for (GalleryItem item : shown()) {
            assertEquals("poster", item.getDesignDetails().getCategory());
        }
        assertTrue(mGallery.findViewById(R.id.poster_btn).isSelected());
        // Only the chosen tab stays selected.
        assertTrue(!mGallery.findViewById(R.id.all_btn).isSelected());
    }

    @Test
    public void sortAndFilterPopupsReloadInThatOrder() {
        mGallery.findViewById(R.id.sort_btn).performClick();
        // popup() returns the content of the most recently shown popup window, here the one the
        // sort button just opened.
        popup().findViewById(R.id.most_popular_btn).performClick();
        waitForRequests("GET /gallery_items", 2);
        assertTrue(last(server, "GET /gallery_items").contains("&sort_by=Most_Popular&filter_by=All&page=1"));
        // Most_Popular order is checked pairwise: each favourite count must be no smaller than the
        // next, so 7, 7, 3 passes and 3, 7 fails.
        for (int i = 1; i < shown().size(); i++) {
            assertTrue(shown().get(i - 1).getFavouriteCount() >= shown().get(i).getFavouriteCount());
        }
        assertEquals(mGallery.getString(R.string.most_popular), ((TextView) mGallery.findViewById(R.id.sort_text)).getText().toString());

        mGallery.findViewById(R.id.filter_btn).performClick();
        // The filter popup contains the sort section but keeps it hidden.
        assertEquals(View.GONE, popup().findViewById(R.id.sort_layout).getVisibility());
        popup().findViewById(R.id.walls_btn).performClick();
        waitForRequests("GET /gallery_items", 3);
        // The earlier sort choice is kept: Most_Popular stays while filter_by changes to Walls,
        // again from page 1.
        assertTrue(last(server, "GET /gallery_items").contains("&sort_by=Most_Popular&filter_by=Walls&page=1"));
        assertEquals(3, shown().size());
        for (GalleryItem item : shown()) {
            // Walls gives only items that are not designs.
            assertTrue(!item.isDesign());
        }
    }

    @Test
    public void myFiltersWithoutStoredIdsAskNothingAndShowNoResults() {
        mGallery.findViewById(R.id.filter_btn).performClick();
        popup().findViewById(R.id.my_contribution_btn).performClick();
        settle();
        // Still 1 request: with no stored ids the app asks the server nothing and shows an empty
        // grid with the "no results" alert.
        assertEquals(1, count(server, "GET /gallery_items"));
        assertEquals(0, mGrid.getAdapter().getItemCount());
        DialogFragment alert = (DialogFragment) mGallery.getSupportFragmentManager().findFragmentByTag(AlertConfirmationDialog.GENERIC_ALERT_DIALOG_TAG);
        assertNotNull(alert);
        // The alert carries its heading and button text as arguments under the keys Heading and
        // OkText.
        assertEquals(mGallery.getString(R.string.no_results), alert.getArguments().getString("Heading"));
        assertEquals("OK", alert.getArguments().getString("OkText"));
    }

    /** Opens the search field, types the text and sends it; waits for the search request. */
    private void search(String text) {
        mGallery.findViewById(R.id.search_btn).performClick();
        EditText field = (EditText) mGallery.findViewById(R.id.search_auto_complete_view);
        field.setText(text);
        // Sending the search editor action submits the text; the helper then waits for the second
        // gallery request.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForRequests("GET /gallery_items", 2);
    }

    @Test
    public void searchAsksForTheTextAndClearingReloadsAll() {
        search("rocket room");
        // The query follows filter_by as q, with spaces percent-encoded as %20.
        assertEquals("GET /gallery_items?&sort_by=Recent&filter_by=All&q=rocket%20room&page=1", last(server, "GET /gallery_items"));
        assertEquals(1, shown().size());
        assertEquals("Rocket room", name(0));

        // Clearing the search drops q and reloads the first page as request 3.
        mGallery.findViewById(R.id.clear_search_btn).performClick();
        waitForRequests("GET /gallery_items", 3);
        assertEquals("GET /gallery_items?&sort_by=Recent&filter_by=All&page=1", last(server, "GET /gallery_items"));
        assertEquals(10, shown().size());
    }

    @Test
    public void searchSendsTextWithAnAmpersandWhole() {
        search("rock & roll");
        // The ampersand travels as %26, so the server gets one q value instead of a split
        // parameter.
        assertEquals("GET /gallery_items?&sort_by=Recent&filter_by=All&q=rock%20%26%20roll&page=1", last(server, "GET /gallery_items"));
        // No item matches the whole text: nothing is shown but "no results".
        assertEquals(0, mGrid.getAdapter().getItemCount());
        DialogFragment alert = (DialogFragment) mGallery.getSupportFragmentManager().findFragmentByTag(AlertConfirmationDialog.GENERIC_ALERT_DIALOG_TAG);
        assertNotNull(alert);
        assertEquals(mGallery.getString(R.string.no_results), alert.getArguments().getString("Heading"));
    }

    @Test
    public void theHeartMarksAFavouriteThatMyFavouritesThenShows() {
        // Uses the third item; its server copy is galleryItems().get(2), since both lists are in
        // the same newest-first order.
        GalleryItem item = shown().get(2);
        long before = item.getFavouriteCount();
        card(2).findViewById(R.id.favourite_toggle).performClick();
        waitForRequests("PUT /gallery_items/" + item.getId() + "/mark_favourite", 1);
        // The card's count rises by one, the stub's stored count rises too, and the item id is
        // saved as a string in the favourites preference.
        assertEquals(String.valueOf(before + 1), ((TextView) card(2).findViewById(R.id.liked_count_text)).getText().toString());
        assertTrue(card(2).findViewById(R.id.favourite_toggle).isSelected());
        assertEquals(before + 1, server.galleryItems().get(2).get("favourite_count").getAsLong());
        assertEquals(1, mPrefs.getGalleryFavouritesList().size());
        assertEquals(String.valueOf(item.getId()), mPrefs.getGalleryFavouritesList().get(0));

        mGallery.findViewById(R.id.filter_btn).performClick();
        popup().findViewById(R.id.my_favorites_btn).performClick();
        waitForRequests("GET /gallery_items", 2);
        // My_Favourites sends the stored ids as gallery_item_ids[], each wrapped in encoded
        // spaces; for example, id 42 gives gallery_item_ids[]=%2042%20.
        assertTrue(last(server, "GET /gallery_items").contains("&filter_by=My_Favourites&gallery_item_ids[]=%20" + item.getId() + "%20&page=1"));
        assertEquals(1, shown().size());
        assertEquals(item.getId(), shown().get(0).getId());

        // Card 0 of the filtered grid is the same item. Unmarking it restores the stub count and
        // leaves the preference list empty or null.
        card(0).findViewById(R.id.favourite_toggle).performClick();
        waitForRequests("PUT /gallery_items/" + item.getId() + "/mark_unfavourite", 1);
        assertEquals(before, server.galleryItems().get(2).get("favourite_count").getAsLong());
        assertTrue(mPrefs.getGalleryFavouritesList() == null || mPrefs.getGalleryFavouritesList().isEmpty());
    }

    @Test
    public void infoShowsTheDesignFacts() {
        card(0).findViewById(R.id.info_btn).performClick();
        settle();
        // The info dialog is found by its tag, and its texts are read from the dialog window's
        // decor view.
        DialogFragment info = (DialogFragment) mGallery.getSupportFragmentManager().findFragmentByTag("design_info_dialog");
        assertNotNull(info);
        JsonObject design = server.galleryItems().get(0).getAsJsonObject("design_info");
        List<String> texts = visibleTexts(info.getDialog().getWindow().getDecorView());
        // The message prints the texts found, so a failure shows what the dialog did display.
        assertTrue(texts.toString(), texts.contains(design.get("tags").getAsString()));
        assertTrue(texts.toString(), texts.contains(design.getAsJsonObject("material_info").get("name").getAsString()));
    }

    @Test
    public void anOpenedItemIsLikedAndCommentedAndTheGridFollows() {
        // "Rocket room" has a stored comment; it is the tenth newest item.
        int position = 9;
        GalleryItem item = shown().get(position);
        card(position).performClick();
        Intent next = Shadows.shadowOf(mGallery).peekNextStartedActivity();
        // The click only records an intent carrying the grid position and the partner; follow()
        // then opens that details screen.
        assertEquals(position, next.getIntExtra("gallery_item_position", -1));
        assertNotNull(next.getParcelableExtra("com.hp.wallartsolutions2.partner"));
        GalleryDetailsActivity details = follow(mGallery);
        assertTrue(visibleTexts(details.getWindow().getDecorView()).contains("Rocket room"));

        long likes = item.getFavouriteCount();
        details.findViewById(R.id.favourite_toggle).performClick();
        waitForRequests("PUT /gallery_items/" + item.getId() + "/mark_favourite", 1);
        // A like made in details also updates the grid card at the same position, which card()
        // lays out again before reading.
        assertEquals(String.valueOf(likes + 1), ((TextView) card(position).findViewById(R.id.liked_count_text)).getText().toString());

        details.findViewById(R.id.gallery_details_comments_btn).performClick();
        View comments = popup();
        // The comments list loads asynchronously, so the test waits for its adapter; the stored
        // comment gives a count of 1.
        waitFor(() -> ((RecyclerView) comments.findViewById(R.id.comments_recycler_view)).getAdapter() != null);
        RecyclerView list = (RecyclerView) comments.findViewById(R.id.comments_recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        // The name preference is set before submitting, because the posted comment's full_name
        // must match it.
        mPrefs.storeStringPref("com.hp.wallartsolutions2.name", "Kim");
        ((EditText) comments.findViewById(R.id.comments_edittext)).setText("Great colours");
        comments.findViewById(R.id.submit_comment_btn).performClick();
        waitForRequests("POST /gallery_items/" + item.getId() + "/comments", 1);
        List<JsonObject> stored = server.comments(item.getId());
        // The server keeps the older comment first, so the new one is index 1, and both the
        // details and grid counters read 2.
        assertEquals(2, stored.size());
        assertEquals("Great colours", stored.get(1).get("body").getAsString());
        assertEquals("Kim", stored.get(1).get("full_name").getAsString());
        assertEquals("2", ((TextView) details.findViewById(R.id.commented_count_text)).getText().toString());
        assertEquals("2", ((TextView) card(position).findViewById(R.id.commented_count_text)).getText().toString());

        details.findViewById(R.id.info_btn).performClick();
        assertTrue(visibleTexts(popup()).contains(item.getDesignDetails().getTags()));

        // The Facebook share is started from the details screen, so the intent is read from
        // details, not from the gallery.
        details.findViewById(R.id.share_btn).performClick();
        popup().findViewById(R.id.fb_share_btn).performClick();
        settle();
        Intent share = Shadows.shadowOf(details).getNextStartedActivity();
        assertEquals(FBActivity.class.getName(), share.getComponent().getClassName());
    }
}
