/*
 * Covers the remaining drawer jobs with the same flow as the other drawer test: open a design with
 * openNew, act through views, dialogs and activity results, then check the request lines the
 * server logged and the project it stored. Uploads and imports are polled by the app on a delayed
 * timer, so pollAgain advances the main looper in 5-second steps until a condition holds. The
 * platform pieces the app reaches for are supplied here: a content provider answering media
 * queries with one PNG file, activity results delivered by answer, and a WebView driven by browse.
 */
package com.hp.wallartsolutions2.designerscreen;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.hp.wallartsolutions2.AppTestBase;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.io.PreferenceManager;
import com.hp.wallartsolutions2.common.ui.AlertDialogFragment;
import com.hp.wallartsolutions2.common.utility.Constants;
import com.hp.wallartsolutions2.designerscreen.model.Project;
import com.hp.wallartsolutions2.designerscreen.ui.DesignerActivity;
import com.hp.wallartsolutions2.designerscreen.ui.ImageUploadFragmentDialog;
import com.hp.wallartsolutions2.designerscreen.ui.ImageUploadTermsOfUseDialog;
import com.hp.wallartsolutions2.designerscreen.ui.InstagramDialogFragment;

import com.hp.wallartsolutions2.designerscreen.model.Placing;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

import static com.hp.wallartsolutions2.designerscreen.DesignerDrawerTestSupport.*;
import static org.junit.Assert.*;

/**
 * The rest of the designer's drawer jobs in an opened design (stores "acmeprints", and
 * "cityframes", which shares its pattern and stock-photo accounts and has Dropbox, Instagram and
 * sub-themes): finishing, wall colour and material; patterns and their designer; stock photo
 * search; image upload and Dropbox import; Instagram; sub-themes. Each result reaches the server.
 */
@Config(qualifiers = "w1280dp-h800dp-land", shadows = DragShadowSupport.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DesignerDrawerMoreJobsTest extends AppTestBase {
    /**
     * Store arguments for openNew; the second store is the one with the extra themes named in the
     * class comment.
     */
    private static final int ACME = 3;
    private static final int CITY = 4;

    /**
     * Runs after each test so no designer stays open into the next.
     */
    @After
    public void closeDesigners() {
        closeAll();
    }

    /** Saves through the save button and returns the project the server stored. */
    private JsonObject save(DesignerActivity a) {
        String token = Project.getInstance().getToken();
        // Later the search looks only at requests logged after this index, so an earlier PUT of
        // the same project cannot end the wait.
        int before = server.requests().size();
        a.findViewById(R.id.btn_save).performClick();
        waitFor(() -> server.requests().subList(before, server.requests().size()).contains("PUT /projects/" + token)
                && !Project.getInstance().isDirty());
        settle();
        return server.project(token);
    }

    private static List<String> placings(List<Placing> list) {
        List<String> out = new ArrayList<>();
        for (Placing p : list) {
            out.add(p.getPlaceableType() + "#" + p.getPlaceableId());
        }
        return out;
    }

    @Test
    public void finishingWallColourAndMaterialAreSaved() {
        DesignerActivity a = openNew(server, ACME, "canvas", "Triptych").get();
        // finishing: colour wrap (position 3) shows the colour row; a swatch colours the frame
        Spinner finishing = (Spinner) a.findViewById(R.id.finishing_spinner);
        // Selection 3 is the colour wrap the save later reports as "color_wrap"; it also shows the
        // colour row checked next.
        finishing.setSelection(3);
        settle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.finishing_color_parent).getVisibility());
        a.findViewById(R.id.finishing_color).performClick();
        pickColour(18);
        // wall colour: a colour of the theme's list
        a.findViewById(R.id.wall_color_list).performClick();
        pickColour(1);
        // Read after the pick so the saved wall colour can be compared with what the project
        // holds.
        String wall = Project.getInstance().getWall().getColor();
        assertNotEquals("F5F5F0", wall);
        // material: the second of the store's materials
        a.findViewById(R.id.choose_material).performClick();
        RecyclerView materials = (RecyclerView) a.findViewById(R.id.recycler_view);
        settle();
        assertEquals(View.VISIBLE, materials.getVisibility());
        assertEquals(2, materials.getAdapter().getItemCount());
        // The material before the choice, so the save can be shown to carry a different one.
        int material = Project.getInstance().getMaterialId();
        // the list is laid out as the drawer shows it
        materials.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        materials.layout(0, 0, 600, 600);
        materials.getChildAt(1).findViewById(R.id.material_selection_lyt).performClick();
        assertTrue(Project.getInstance().isDirty());

        JsonObject saved = save(a);
        assertEquals("color_wrap", saved.get("canvas_frame_type").getAsString());
        assertEquals("ff0000", saved.get("canvas_frame_color").getAsString());
        assertEquals(wall, saved.getAsJsonObject("wall").get("color").getAsString());
        // The saved id differs from the starting one and equals the one the project now holds.
        assertNotEquals(material, saved.get("material_id").getAsInt());
        assertEquals(Project.getInstance().getMaterialId(), saved.get("material_id").getAsInt());
    }

    private boolean asked(String request) {
        // Exact match of the whole request line, query string included in its order, so a
        // reordered parameter fails.
        return server.requests().contains(request);
    }

    @Test
    public void patternsByCategoryTextAndColourWithTheirDesigner() {
        DesignerActivity a = openNew(server, CITY, "wallpaper", "Hall").get();
        a.findViewById(R.id.btn_design).performClick();
        a.findViewById(R.id.patterns).performClick();
        settle();
        assertEquals("[Theme:Patterns, Theme:Geometric]", items(a).toString());
        // categories, their sub-categories, then a page of 30 of the sub-category's patterns
        tap(a, "Theme:Patterns");
        assertEquals("[bck_btn_theme:bck_btn_theme, Pattern:Florals, Pattern:Geometry]", items(a).toString());
        tap(a, "Pattern:Florals");
        assertEquals("[bck_btn_theme:bck_btn_theme, SubPattern:Roses, SubPattern:Leaves]", items(a).toString());
        tap(a, "SubPattern:Leaves");
        // Three tiles: the back tile and two patterns of the sub-category, loaded asynchronously.
        waitFor(() -> items(a).size() == 3);
        assertTrue(asked("GET /pattern_design_api/search?search_parameters[limit]=30&search_parameters[categoryIds]=102&search_parameters[offset]=0"));
        assertEquals("[bck_btn_theme:bck_btn_theme, UserPhoto:Fern, UserPhoto:Ivy]", items(a).toString());

        // the info button of a pattern shows its designer
        GridView g = grid(a);
        // Builds a fresh view for position 1, the first pattern after the back tile, and clicks
        // its info button; the view is not attached to the grid.
        g.getAdapter().getView(1, null, g).findViewById(R.id.item_info).performClick();
        waitFor(() -> asked("GET /pattern_design_api/designer_info?search_parameters[designerId]=501"));
        settle();
        // The designer details show in a popup window, found as the application's latest popup.
        View info = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(visibleTexts(info).contains("Mia Lind"));
        assertTrue(visibleTexts(info).toString().contains("Sweden"));

        // a text search, then a colour search
        EditText search = (EditText) a.findViewById(R.id.pat_text_search_box);
        search.setText("rose");
        // Fires the same action the keyboard's search key sends.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> items(a).contains("UserPhoto:Rose garden"));
        assertEquals("[bck_btn_theme:bck_btn_theme, UserPhoto:Rose garden]", items(a).toString());
        search.setText("");
        a.findViewById(R.id.pat_colorList).performClick();
        pickColour(1);
        waitFor(() -> items(a).contains("UserPhoto:Diamonds"));
        // Only the search path and the colour parameter are checked, so the other parameters may
        // vary.
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("GET /pattern_design_api/search?") && r.contains("colors]=000080")));
        assertEquals("[bck_btn_theme:bck_btn_theme, UserPhoto:Diamonds]", items(a).toString());

        // the chosen pattern becomes the background, priced and saved
        tap(a, "UserPhoto:Diamonds");
        // Choosing a pattern makes the app ask the server for the store's price before any save.
        waitFor(() -> asked("GET /pattern_design_api/media_cost?store_id=21"));
        JsonObject saved = save(a);
        JsonObject placing = saved.getAsJsonArray("placings").get(0).getAsJsonObject();
        assertEquals("pattern_design", placing.get("image_source").getAsString());
        assertEquals("9004", placing.get("media_id").getAsString());
        assertEquals(12, placing.get("cost_value").getAsInt());
    }

    @Test
    public void stockPhotoSearchAndItsPrice() {
        DesignerActivity a = openNew(server, CITY, "wallpaper", "Hall").get();
        a.findViewById(R.id.btn_design).performClick();
        a.findViewById(R.id.background).performClick();
        settle();
        assertEquals("[img_up_load:img_up_load, Theme:Instagram, Theme:Dropbox, Theme:Stock photos, Theme:Nature, Theme:Kids, Theme:Seasons]", items(a).toString());
        tap(a, "Theme:Stock photos");
        assertEquals("[bck_btn_theme:bck_btn_theme, Fotolia_Search_Scene:Fotolia_Search_Scene]", items(a).toString());
        // the search box asks the photo service for a page of 30
        EditText search = (EditText) a.findViewById(R.id.pat_text_search_box);
        search.setText("lake");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The found photo has no name, so its tile reads "UserPhoto:null".
        waitFor(() -> items(a).contains("UserPhoto:null"));
        assertTrue(asked("GET /fotolia_search?search_parameters[words]=lake&search_parameters[offset]=0&search_parameters[limit]=30&search_parameters[language_id]=en"));
        // The back tile, the search tile and one found photo.
        assertEquals(3, items(a).size());
        // the found photo becomes the background, at its price plus the store's base price
        tap(a, "UserPhoto:null");
        waitFor(() -> asked("GET /fotolia_media_cost?media_id=70002&store_id=21"));
        settle();
        JsonObject placing = save(a).getAsJsonArray("placings").get(0).getAsJsonObject();
        assertEquals("fotolia", placing.get("image_source").getAsString());
        assertEquals("70002", placing.get("media_id").getAsString());
        assertEquals(14.99f, placing.get("cost_value").getAsFloat(), 0.001f);
    }

    @Test
    public void stockPhotoSearchScrolledToItsEndShowsTheLastPartialPage() {
        // SEARCH_LIMIT is a static field every test sees, so its value is restored in finally even
        // when an assertion fails.
        int limit = Constants.SEARCH_LIMIT;
        // A page size of 2 makes a three-photo result span two pages, the second only part full.
        Constants.SEARCH_LIMIT = 2;
        try {
            DesignerActivity a = openNew(server, CITY, "wallpaper", "Hall").get();
            a.findViewById(R.id.btn_design).performClick();
            a.findViewById(R.id.background).performClick();
            settle();
            tap(a, "Theme:Stock photos");
            EditText search = (EditText) a.findViewById(R.id.pat_text_search_box);
            search.setText("lake beach");
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            waitFor(() -> items(a).stream().filter(i -> i.startsWith("UserPhoto:")).count() == 2);
            // the grid laid out as the drawer shows it, then a finger drag up: it goes idle at its end
            GridView g = grid(a);
            // The grid needs a size and a layout before it has rows it can scroll.
            g.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
            g.layout(0, 0, 600, 600);
            // All three events share down time t, so they form one gesture: down at y 150, up at y
            // 10 five seconds later.
            long t = SystemClock.uptimeMillis();
            g.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 150, 0));
            g.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, 100, 80, 0));
            g.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_UP, 100, 10, 0));
            // The second page starts at offset 2, the number of photos already shown, with the
            // same limit.
            waitFor(() -> asked("GET /fotolia_search?search_parameters[words]=lake+beach&search_parameters[offset]=2&search_parameters[limit]=2&search_parameters[language_id]=en"));
            // Either the longer list or an error dialog ends the wait, so a failed page shows up
            // in the assertNull below instead of as a timeout.
            waitFor(() -> items(a).size() == 5 || dialog(a, AlertDialogFragment.class) != null);
            assertNull(dialog(a, AlertDialogFragment.class));
            // Two photos plus one from the partial page: the last page is appended, not dropped.
            assertEquals(3, items(a).stream().filter(i -> i.startsWith("UserPhoto:")).count());
        } finally {
            Constants.SEARCH_LIMIT = limit;
        }
    }

    /** The system's media store: a picked gallery image is a file on the device. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * The file every query returns; galleryPhoto sets it before the provider is registered.
         */
        static File sFile;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.ImageColumns.DATA});
            c.addRow(new Object[] {sFile.getAbsolutePath()});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        /**
         * Writes change nothing: insert returns null, delete and update report 0 rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A photo of 1200 x 900 pixels in the device's media store. */
    private static Uri galleryPhoto() throws Exception {
        // A real PNG is written so the app has a decodable file behind the content uri.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_1.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaStoreProvider.sFile = file;
        // The authority "media" matches the content uri returned below, so the app's query reaches
        // MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Shadows.shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        return Uri.parse("content://media/external/images/media/1");
    }

    /** The system answers the activity the app started for a result with the given data. */
    private static void answer(DesignerActivity a, Intent data) {
        // Uses the intent the app started for a result, so the answer goes back with that
        // request's code.
        ShadowActivity.IntentForResult started = Shadows.shadowOf(a).getNextStartedActivityForResult();
        Shadows.shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, data);
        settle();
    }

    /** Lets the app's delayed status poll run (5 s later) until the condition holds, then its short delays pass. */
    private static void pollAgain(java.util.concurrent.Callable<Boolean> until) throws Exception {
        // The condition is checked before each round, so no time passes if it already holds; at
        // most 20 rounds, 100 seconds of looper time.
        for (int i = 0; i < 20 && !until.call(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            settle();
        }
        // Fails the test if 20 rounds were not enough.
        assertTrue(until.call());
        // A further 100 ms lets short delays scheduled after the condition run.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The upload tile of the backgrounds opens the image upload dialog. */
    private static ImageUploadFragmentDialog openUpload(DesignerActivity a) {
        a.findViewById(R.id.btn_design).performClick();
        a.findViewById(R.id.background).performClick();
        settle();
        tap(a, "img_up_load:img_up_load");
        return dialog(a, ImageUploadFragmentDialog.class);
    }

    @Test
    public void storageDeniedForGoodOffersTheAppSettings() throws Exception {
        DesignerActivity a = openNew(server, ACME, "wallpaper", "Hall").get();
        // A fresh install: nothing granted or asked yet (an earlier test's late work may have made
        // the preferences singleton again with its own application).
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        clearStatic(PreferenceManager.class, "sInstance");
        ImageUploadFragmentDialog upload = openUpload(a);
        View v = upload.getView();
        // With the permission denied and never asked, the click requests it instead of opening the
        // gallery.
        v.findViewById(R.id.image_upload_choose_file).performClick();
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // denied with "don't ask again": Android shows no rationale any more, so no prompt can show
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        settle();
        v.findViewById(R.id.image_upload_choose_file).performClick();
        // The same request object, so the second click asked for nothing new.
        assertSame(asked, Shadows.shadowOf(a).getLastRequestedPermission());
        assertEquals("Goto Permission Settings?", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        upload.dismiss();
    }

    @Test
    public void uploadedPhotoOpensTheUploadThemeAndAnUploadCanBeCancelled() throws Exception {
        Uri photo = galleryPhoto();
        DesignerActivity a = openNew(server, ACME, "wallpaper", "Hall").get();
        ImageUploadFragmentDialog upload = openUpload(a);
        View v = upload.getView();
        // the terms link opens the terms of use
        v.findViewById(R.id.image_upload_terms_of_use).performClick();
        settle();
        assertNotNull(dialog(a, ImageUploadTermsOfUseDialog.class));
        dialog(a, ImageUploadTermsOfUseDialog.class).dismiss();
        // storage permission: asked for on first use, then granted, then the gallery opens
        v.findViewById(R.id.image_upload_choose_file).performClick();
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permission is granted on the application before the result is delivered, so a later
        // permission check agrees with it.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        // Returns the gallery's pick as the provider's content uri.
        answer(a, new Intent().setData(photo));
        // Upload stays disabled until the conditions box is ticked.
        assertFalse(v.findViewById(R.id.upload).isEnabled());
        ((CheckBox) v.findViewById(R.id.image_upload_condition)).setChecked(true);
        v.findViewById(R.id.upload).performClick();
        // multipart upload, then polls until the server has processed it
        waitFor(() -> asked("GET /content/user_photos/ajax_check_for_upload_completions?user_photo_ids=101,102&store_id=7"));
        pollAgain(() -> items(a).contains("UserPhoto:sample.png"));
        assertTrue(server.requests().contains("POST /content/user_photos"));
        // the photo opens in the upload theme (the first theme after the upload tile)
        assertEquals("[bck_btn_theme:bck_btn_theme, UserPhoto:sample.png, Scene:Forest, Scene:Meadow, Scene:Lake]", items(a).toString());
        assertNull(dialog(a, ImageUploadFragmentDialog.class));

        // a second upload, cancelled while the server processes it, is deleted there
        a.findViewById(R.id.background).performClick();
        settle();
        tap(a, "img_up_load:img_up_load");
        View second = dialog(a, ImageUploadFragmentDialog.class).getView();
        second.findViewById(R.id.image_upload_choose_file).performClick();
        answer(a, new Intent().setData(photo));
        ((CheckBox) second.findViewById(R.id.image_upload_condition)).setChecked(true);
        second.findViewById(R.id.upload).performClick();
        waitFor(() -> asked("GET /content/user_photos/ajax_check_for_upload_completions?user_photo_ids=103,104&store_id=7"));
        second.findViewById(R.id.image_upload_cancel).performClick();
        // Cancelling while processing sends one DELETE naming both photos.
        waitFor(() -> asked("DELETE /content/user_photos/103,104?store_id=7"));
        // Lets a pending 5-second poll come due; the dialog must still be closed after it.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        settle();
        assertNull(dialog(a, ImageUploadFragmentDialog.class));
    }

    @Test
    public void dropboxImportAppearsInTheDropboxTheme() throws Exception {
        // Lets MimeTypeMap report a type for the .jpg name in the link below.
        Shadows.shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
        DesignerActivity a = openNew(server, CITY, "wallpaper", "Hall").get();
        a.findViewById(R.id.btn_design).performClick();
        a.findViewById(R.id.background).performClick();
        settle();
        tap(a, "Theme:Dropbox");
        assertEquals("[bck_btn_theme:bck_btn_theme, drop_box_import:drop_box_import]", items(a).toString());
        tap(a, "drop_box_import:drop_box_import");
        View v = dialog(a, ImageUploadFragmentDialog.class).getView();
        // the chooser hands back a direct link to the picked file
        v.findViewById(R.id.image_upload_choose_file).performClick();
        // The chooser's answer is a link rather than a content uri, with the file size in bytes as
        // a long extra.
        answer(a, new Intent().setData(Uri.parse("https://dl.dropbox.example/s/abc/beach.jpg")).putExtra("size", 250000L));
        ((CheckBox) v.findViewById(R.id.image_upload_condition)).setChecked(true);
        v.findViewById(R.id.upload).performClick();
        // The link is imported through its own endpoint instead of the multipart POST.
        waitFor(() -> asked("POST /content/user_photos/import_from_dropbox"));
        pollAgain(() -> items(a).contains("UserPhoto:beach.jpg"));
        // imported, polled until processed, and listed in the Dropbox theme
        assertTrue(asked("GET /content/user_photos/ajax_check_for_upload_completions?user_photo_ids=101&store_id=21"));
        assertEquals("[bck_btn_theme:bck_btn_theme, drop_box_import:drop_box_import, UserPhoto:beach.jpg]", items(a).toString());
        assertNull(dialog(a, ImageUploadFragmentDialog.class));
    }

    /**
     * The WebView's side: fetches from the server the page the app loaded, hands a redirect to the
     * page's client, reports the finished page, and runs the app's script bridge on the page text.
     */
    private void browse(WebView web) throws Exception {
        ShadowWebView shadow = Shadows.shadowOf(web);
        String url = shadow.getLastLoadedUrl();
        // indexOf('/', 8) finds the first slash after the scheme and host, so path and query are
        // resent to the server's base URL; the loaded URL needs a path.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + url.substring(url.indexOf('/', 8))).openConnection();
        // Redirects are not followed here, so the page's client sees them.
        c.setInstanceFollowRedirects(false);
        // Any 3xx status: the Location goes to the client, then the function recurses on whatever
        // the client loaded next, with no depth limit.
        if (c.getResponseCode() / 100 == 3) {
            shadow.getWebViewClient().shouldOverrideUrlLoading(web, c.getHeaderField("Location"));
            settle();
            browse(web);
            return;
        }
        String page;
        // The \A delimiter reads the whole stream as one token; an empty body gives "".
        try (java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            page = in.hasNext() ? in.next() : "";
        }
        shadow.getWebViewClient().onPageFinished(web, url);
        // The shadow runs no script, so when the client loads the bridge call, the bridge is
        // invoked directly with the fetched text wrapped in an html body.
        if (shadow.getLastLoadedUrl().startsWith("javascript:HtmlViewer.showHTML")) {
            ((InstagramDialogFragment.MyJavaScriptInterface) shadow.getJavascriptInterface("HtmlViewer"))
                    .showHTML("<html><body>" + page + "</body></html>");
        }
        settle();
    }

    /** Logs in to Instagram from its theme and picks its first photo as the background. */
    private DesignerActivity pickInstagramPhoto() throws Exception {
        DesignerActivity a = openNew(server, CITY, "wallpaper", "Hall").get();
        a.findViewById(R.id.btn_design).performClick();
        a.findViewById(R.id.background).performClick();
        settle();
        // a user of this app not yet logged in to Instagram
        com.hp.wallartsolutions2.common.io.PreferenceManager.getInstance(a).setInstagramLoggedInStatus(false);
        tap(a, "Theme:Instagram");
        // the login page redirects to the app, which then reads the first page of photos
        browse((WebView) dialog(a, InstagramDialogFragment.class).getView().findViewById(R.id.web_view));
        waitFor(() -> items(a).size() == 6);
        // The first page is requested with next_max_id "null" and a count of 20.
        assertTrue(asked("GET /instagram/get_media?count=20&next_max_id=null"));
        // Index 1, the first tile after the back tile.
        tap(a, items(a).get(1));
        // The placing's id is null until the save imports the photo.
        waitFor(() -> "[UserPhoto#null]".equals(placings(Project.getInstance().getPlacings()).toString()));
        return a;
    }

    @Test
    public void instagramPhotoIsImportedAtSave() throws Exception {
        DesignerActivity a = pickInstagramPhoto();
        String token = Project.getInstance().getToken();
        // saving imports the photo on the server, polls for it, then saves with its id
        a.findViewById(R.id.btn_save).performClick();
        waitFor(() -> asked("POST /content/user_photos/import_from_instagram"));
        // The PUT comes only after a poll reports the import done, so pollAgain waits through the
        // delayed polls.
        pollAgain(() -> asked("PUT /projects/" + token) && !Project.getInstance().isDirty());
        JsonObject placing = server.project(token).getAsJsonArray("placings").get(0).getAsJsonObject();
        assertEquals("instagram", placing.get("image_source").getAsString());
        assertEquals("ig1", placing.get("media_id").getAsString());
        // The placeable id is the one the import returned, replacing the null.
        assertEquals(101, placing.get("placeable_id").getAsInt());
    }

    private static android.app.Dialog errorShown() {
        // Returns the first dialog still showing that has the network_check view, or null when
        // none does.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.network_check) != null) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void instagramImportPollThatFailsShowsTheError() throws Exception {
        DesignerActivity a = pickInstagramPhoto();
        a.findViewById(R.id.btn_save).performClick();
        waitFor(() -> asked("GET /content/user_photos/ajax_check_for_upload_completions?user_photo_ids=101&store_id=21"));
        settle();
        // the server goes down before the next poll; the poller, which has no activity, must not throw
        server.setMaintenance(true);
        // The next poll falls inside these 5 seconds and meets the failing server.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> errorShown() != null);
        TextView message = (TextView) errorShown().findViewById(R.id.network_check);
        assertEquals(a.getString(R.string.server_maintenance), message.getText().toString());
        // The save never completed, so the project stays dirty.
        assertTrue(Project.getInstance().isDirty());
    }

    @Test
    public void subThemesAndBack() {
        DesignerActivity a = openNew(server, CITY, "wallpaper", "Hall").get();
        a.findViewById(R.id.btn_design).performClick();
        a.findViewById(R.id.background).performClick();
        settle();
        // a theme with child themes lists them; a child lists its scenes
        tap(a, "Theme:Seasons");
        assertEquals("[bck_btn_theme:bck_btn_theme, Theme:Winter, Theme:Summer]", items(a).toString());
        tap(a, "Theme:Winter");
        assertEquals("[bck_btn_theme:bck_btn_theme, Scene:Lake]", items(a).toString());
        // Scenes are fetched per child theme; the whole query line must match.
        assertTrue(asked("GET /content/themes/9/scenes?cache_timestamp=1490000000&store_id=21"));
        tap(a, "Scene:Lake");
        waitFor(() -> "[Scene#13]".equals(placings(Project.getInstance().getPlacings()).toString()));
        // back goes up one level at a time
        tap(a, "bck_btn_theme:bck_btn_theme");
        assertEquals("[bck_btn_theme:bck_btn_theme, Theme:Winter, Theme:Summer]", items(a).toString());
        tap(a, "bck_btn_theme:bck_btn_theme");
        assertTrue(items(a).contains("Theme:Seasons"));
        assertEquals("Scene", save(a).getAsJsonArray("placings").get(0).getAsJsonObject().get("placeable_type").getAsString());
        // Reads the stored project again to check the saved scene's id.
        assertEquals(13, server.project(Project.getInstance().getToken()).getAsJsonArray("placings").get(0).getAsJsonObject().get("placeable_id").getAsInt());
    }
}
