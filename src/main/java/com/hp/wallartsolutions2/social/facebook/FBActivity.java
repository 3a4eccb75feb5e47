/*
 * Runs one Facebook request chosen by the launching intent's purpose extra: login, logout, or a
 * photo share of either a remote image or a local file. Results are reported through SocialSharing
 * and message dialogs. onCreate builds a single CallbackManager, registers the share callback and
 * only then reads the extras. onActivityResult feeds SDK results back into that manager so the
 * login and share callbacks fire. Both share routes end in postImagetoFacebook: remote images are
 * downloaded by BitmapConvertionTask off the main thread, and local files are decoded after a
 * delayed post.
 */
package com.hp.wallartsolutions2.social.facebook;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.manager.RequestHandler;
import com.hp.wallartsolutions2.common.ui.BaseActivity;
import com.hp.wallartsolutions2.common.utility.DialogUtils;
import com.hp.wallartsolutions2.social.SocialSharing;
import com.hp.wallartsolutions2.social.SocialUtility;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class FBActivity extends BaseActivity {

    /**
     * Selects which share route showShareDialog takes; NONE does nothing and shows no progress.
     */
    private enum PendingAction {
        NONE, POST_PHOTO, POST_STATUS_UPDATE
    }

    /**
     * Milliseconds to wait before decoding the local photo in the POST_PHOTO route.
     */
    private static final int DELAY_TIME = 2000;
    /**
     * Shared by the login and share callbacks; it only receives results because onActivityResult
     * forwards them.
     */
    private CallbackManager mFacebookCallbackManager;
    private ShareDialog mShareDialog;
    /**
     * Remote image URL from the "url" extra, downloaded for the POST_STATUS_UPDATE route.
     */
    private String mShareImageUrl;
    /**
     * Local file path from the "sd_photo" extra, decoded for the POST_PHOTO route.
     */
    private String mShareSDPhoto;
    private String mShareTitle;
    private String mShareDesc;
    private String mShareLink;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialised before the callback manager and ShareDialog are created, and
        // handleIntent runs last so every callback is registered before any login or share starts.
        FacebookSdk.sdkInitialize(getApplicationContext());

        mFacebookCallbackManager = CallbackManager.Factory.create();

        mShareDialog = new ShareDialog(this);

        RegisterShareDialogFacebook();
        handleIntent(getIntent().getExtras());
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forward, neither the login callback nor the share callback would ever be
        // invoked.
        mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void handleIntent(Bundle intent) {
        // The image fields come from the activity's own extras, and only the purpose key is read
        // from the parameter; extras must be present or these lookups fail.
        Bundle shareContent = getIntent().getExtras();
        mShareImageUrl = shareContent.getString("url");
        mShareSDPhoto = shareContent.getString("sd_photo");
        mShareTitle = "";
        mShareDesc = "";
        mShareLink = "";
        // A purpose that matches no case starts nothing and leaves the activity open.
        switch (intent.getInt(SocialSharing.INTENT_PURPOSE)) {
            case SocialSharing.REQUEST_TYPE_SHARE:
                showShareDialog(PendingAction.POST_STATUS_UPDATE);
                break;
            case SocialSharing.REQUEST_TYPE_PHOTO_UPLOAD:
                showShareDialog(PendingAction.POST_PHOTO);
                break;
            case SocialSharing.REQUEST_TYPE_LOGIN:
                loginToFacebook();
                break;
            case SocialSharing.REQUEST_TYPE_LOGOUT:
                // Logout: end the SDK session, clear the flag and report to SocialSharing.
                LoginManager.getInstance().logOut();
                SocialUtility.editPrefBool(SocialUtility.PREF_FB, false, this);
                if (SocialSharing.mSocialSharing != null) {
                    SocialSharing.mSocialSharing.onFbLogoutComplete();
                }
                finish();
                break;
        }
    }

    /**
     * Login (purpose 100) through the SDK's login screen; the result comes back through
     * onActivityResult and the callback manager. Success sets pref_fb and reports the token to
     * SocialSharing; cancel or error just closes this screen.
     */
    private void loginToFacebook() {
        // Registering before the login call guarantees a handler exists when onActivityResult
        // delivers the result.
        LoginManager.getInstance().registerCallback(mFacebookCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                SocialUtility.editPrefBool(SocialUtility.PREF_FB, true, FBActivity.this);
                if (SocialSharing.mSocialSharing != null) {
                    // If no SocialSharing instance is alive, success only sets the preference.
                    SocialSharing.mSocialSharing.onFbLoginComplete(result.getAccessToken().getToken());
                }
                finish();
            }

            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onError(FacebookException e) {
                e.printStackTrace();
                finish();
            }
        });
        // Asks for the public_profile read permission and nothing more.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
    }

    private void showShareDialog(final PendingAction action) {

        switch (action) {
            case NONE:
                break;
            case POST_PHOTO:
                // The progress shown here is dismissed in postImagetoFacebook, which both routes
                // reach.
                DialogUtils.showProgress(FBActivity.this, getString(R.string.loading));
                /*
                 * Decode the stored photo after a short delay, using the ARGB_8888 bitmap config
                 */
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        final BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        // decodeFile runs on the main thread here and returns null for a missing
                        // or unreadable path, which postImagetoFacebook reports as share_failed.
                        Bitmap image = BitmapFactory.decodeFile(mShareSDPhoto, options);
                        postImagetoFacebook(image);
                    }
                }, DELAY_TIME);
                break;
            case POST_STATUS_UPDATE:
                DialogUtils.showProgress(FBActivity.this, getString(R.string.loading));
                // doInBackground downloads off the main thread; onPostExecute hands the bitmap
                // back on the main thread, where UI work is allowed.
                BitmapConvertionTask mAsynchTask = new BitmapConvertionTask();
                mAsynchTask.execute();
                break;
        }
    }

    private void RegisterShareDialogFacebook() {
        // Share outcomes only show a message dialog; unlike login, these callbacks do not call
        // finish.
        mShareDialog.registerCallback(mFacebookCallbackManager, new FacebookCallback<Sharer.Result>() {

            @Override
            public void onSuccess(final Sharer.Result result) {
                SocialUtility.messageDialogForFacebook(FBActivity.this, "", getString(R.string.share_success));
            }

            @Override
            public void onCancel() {
                SocialUtility.messageDialogForFacebook(FBActivity.this, "", getString(R.string.share_failed));
            }

            @Override
            public void onError(final FacebookException e) {
                e.printStackTrace();

                // Compares the exception's full toString text with the install_facebook_exception
                // string; only an exact match shows the install prompt.
                if (e.toString().equals(getString(R.string.install_facebook_exception))) {
                    SocialUtility.messageDialogForFacebook(FBActivity.this, "", getString(R.string.install_facebook));
                } else {
                    SocialUtility.messageDialogForFacebook(FBActivity.this, "", getString(R.string.share_failed));
                }
            }
        });
    }

    private void postImagetoFacebook(final Bitmap image) {
        // Progress is dismissed first, so it disappears whichever branch follows.
        DialogUtils.dismissProgress();
        if (image == null) {
            SocialUtility.messageDialogForFacebook(this, "", getString(R.string.share_failed));
        } else if (ShareDialog.canShow(ShareLinkContent.class)
                && image != null) {
            final SharePhoto photo = new SharePhoto.Builder().setBitmap(image).build();
            final SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();

            mShareDialog.show(content);
        }
    }

    /* Downloading image file from remote server */
    private Bitmap downloadImageUrl(final String imageUrl) {

        Bitmap bitmap = null;
        try {
            // The URL is passed through RequestHandler.rewriteUrl first; a malformed URL raises
            // MalformedURLException, an IOException, so it lands in the catch below.
            final URL url = new URL(RequestHandler.rewriteUrl(imageUrl));
            // Open a connection with the stream
            final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                connection.setDoInput(true);
                connection.connect();
                final InputStream input = connection.getInputStream();
                try {
                    // Decode bitmap from stream
                    bitmap = BitmapFactory.decodeStream(input);
                } finally {
                    // The stream is closed before the connection is disconnected by the outer
                    // finally.
                    input.close();
                }
            } finally {
                connection.disconnect();
            }
        } catch (final IOException e) {
            e.printStackTrace();
        }

        // Null when the request fails or the data cannot be decoded as an image.
        return bitmap;
    }

    /*
     * Class for converting image url to bitmap format
     */
    public class BitmapConvertionTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(final Void... params) {

            final Bitmap bitmapImage = downloadImageUrl(mShareImageUrl);
            return bitmapImage;
        }

        @Override
        protected void onPostExecute(final Bitmap bitmapImage) {
            postImagetoFacebook(bitmapImage);
        }
    }

}
