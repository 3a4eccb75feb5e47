/*
 * Shares a stored design from its detail screen, which is reached through splash, dashboard and a
 * click on the project's grid item. Each test opens the share popup, presses one network's button
 * and checks what leaves the app. For Facebook it checks the FBActivity extras and then the SDK
 * result loop. For Twitter and LinkedIn it checks the posts the stub SocialNetworkService records.
 * For Pinterest it checks a send intent. The expected link is LINK, and the expected picture is
 * the project's preview_image_url on the stub server.
 */
package com.hp.wallartsolutions2.social;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.hp.wallartsolutions2.AppTestBase;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.io.PreferenceManager;
import com.hp.wallartsolutions2.dashboard.ui.DashboardActivity;
import com.hp.wallartsolutions2.dashboard.ui.DashboardDetailActivity;
import com.hp.wallartsolutions2.landingscreen.ui.SplashScreenActivity;
import com.hp.wallartsolutions2.social.facebook.FBActivity;
import com.hp.wallartsolutions2.social.twitter.TwitterPostDlg;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import socialnet.SocialNetworkService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shares a stored design from its dashboard detail screen (share button → share popup) to each
 * network, as a user does.
 */
public class ShareTest extends AppTestBase {

    private static final String TOKEN = "seed-01";
    /**
     * The expected share link: a fixed store URL with the project token as a query parameter.
     */
    private static final String LINK = "https://studio.printshop.example/defaultstore?project_token=" + TOKEN;


    @Test
    public void facebookShareOpensFbActivityAndTheShareDialog() {
        DashboardDetailActivity detail = openDesignDetail();
        sharePopup(detail).findViewById(R.id.fb_share_btn).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        FBActivity fb = follow(detail);
        // The default 0 exposes a missing purpose.
        assertEquals(SocialSharing.REQUEST_TYPE_SHARE, fb.getIntent().getIntExtra("intent_purpose", 0));
        assertEquals(LINK, fb.getIntent().getStringExtra("link"));
        assertEquals(previewUrl(), fb.getIntent().getStringExtra("url"));

        // The picture is downloaded and handed to the SDK's ShareDialog; with no Facebook app and
        // no login, the SDK answers through its own screen with an error.
        waitFor(() -> shadowOf(fb).peekNextStartedActivityForResult() != null);
        // The result loop is done by hand. The SDK's intent is built as a FacebookActivity, and
        // that activity's result code and intent are fed back to fb, as onActivityResult would
        // receive them.
        ShadowActivity.IntentForResult sdk = shadowOf(fb).getNextStartedActivityForResult();
        Activity facebook = Robolectric.buildActivity(FacebookActivity.class, sdk.intent).setup().get();
        shadowOf(fb).receiveResult(sdk.intent, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
        settle();
        assertTrue(dialogTexts().contains(fb.getString(R.string.install_facebook)));
        // After the install_facebook message, the dialog's OK button must finish fb.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertTrue(fb.isFinishing());
    }

    @Test
    public void twitterShareComposesWithThePictureAndPosts() {
        DashboardDetailActivity detail = openDesignDetail();
        sharePopup(detail).findViewById(R.id.twitter_share_btn).performClick();
        // The test waits for both the dialog type and an enabled tweet button before pressing it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TwitterPostDlg
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnTweet).isEnabled());
        Dialog compose = ShadowDialog.getLatestDialog();
        compose.findViewById(R.id.btnTweet).performClick();

        SocialNetworkService.Post post = last(SocialNetworkService.TWITTER);
        assertEquals(detail.getString(R.string.designer_share_msg) + " " + LINK, post.getText());
        assertEquals(LINK, post.getLink());
        // A positive image size shows that picture bytes were attached, not only a URL.
        assertTrue(post.getImageSize() > 0);
        assertFalse(compose.isShowing());
        // The success toast is a literal string, not a resource.
        assertEquals("Tweeted Successfully!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linkedInShareSendsLinkAndPicture() {
        DashboardDetailActivity detail = openDesignDetail();
        sharePopup(detail).findViewById(R.id.linkedin_share_btn).performClick();
        settle();
        SocialNetworkService.Post post = last(SocialNetworkService.LINKEDIN);
        assertEquals(LINK, post.getLink());
        assertEquals(previewUrl(), post.getImageUrl());
        // LinkedIn's text is a fixed sentence, not designer_share_msg.
        assertEquals("Take a look at my design, made with Wall Art", post.getText());
        assertTrue(dialogTexts().contains(detail.getString(R.string.share_success)));
    }

    @Test
    public void pinterestShareHandsThePinOn() {
        DashboardDetailActivity detail = openDesignDetail();
        sharePopup(detail).findViewById(R.id.pinterest_share_btn).performClick();
        Intent pin = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, pin.getAction());
        // The Pinterest extras carry the link, the preview URL and the partner id from resources.
        assertEquals(LINK, pin.getStringExtra("com.pinterest.EXTRA_URL"));
        assertEquals(previewUrl(), pin.getStringExtra("com.pinterest.EXTRA_IMAGE"));
        assertEquals(detail.getString(R.string.pinterest_app_id), pin.getStringExtra("com.pinterest.EXTRA_PARTNER_ID"));
    }

    private String previewUrl() {
        return server.project(TOKEN).get("preview_image_url").getAsString();
    }

    private DashboardDetailActivity openDesignDetail() {
        PreferenceManager pref = PreferenceManager.getInstance(RuntimeEnvironment.getApplication());
        pref.savePSPToken("8986D9", "Acme Prints");
        pref.saveProjectTokenWithFavorite(TOKEN, false);
        final Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        final DashboardActivity dashboard = follow(splash);
        final RecyclerView grid = (RecyclerView) dashboard.findViewById(R.id.dashboard_recycler_view);
        final String name = server.project(TOKEN).get("name").getAsString();
        // The grid fills asynchronously, so findItem is polled until the project's name appears.
        waitFor(() -> findItem(grid, name) != null);
        findItem(grid, name).performClick();
        return follow(dashboard);
    }

    /** The grid item showing the name; the grid is laid out first, as a frame would. */
    static View findItem(RecyclerView grid, String name) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 800, 1200);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView title = (TextView) grid.getChildAt(i).findViewById(R.id.project_name);
            // Children without a project_name view are skipped. If nothing matches among the
            // children attached at 1200 px height, the result is null.
            if (title != null && name.contentEquals(title.getText())) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    private static View sharePopup(Activity detail) {
        detail.findViewById(R.id.share_btn).performClick();
        // Clicking share shows a popup. Its content view is read from Robolectric's record of the
        // latest popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static SocialNetworkService.Post last(String network) {
        List<SocialNetworkService.Post> posts = SocialNetworkService.getInstance(network).getPosts();
        // The newest post recorded for the network. An empty list throws
        // IndexOutOfBoundsException.
        return posts.get(posts.size() - 1);
    }

    private static List<String> dialogTexts() {
        // The visible texts of the latest dialog's whole window, collected by
        // AppTestBase.visibleTexts.
        return visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }
}
