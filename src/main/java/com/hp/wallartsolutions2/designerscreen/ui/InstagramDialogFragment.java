/*
 * Runs Instagram sign-in in a WebView dialog and turns the JSON media page served afterwards into
 * UserPhoto objects for an InstagramCallBack. getInstance stores the sign-in URL in the arguments,
 * and onActivityCreated configures the WebView, clears cookies and loads that URL. When the page
 * redirects to the app's import URL, the client records the logged-in state, hides the dialog,
 * shows a progress indicator and loads the first media page in the same WebView. When any media
 * page finishes loading, the client injects a script that hands the page's HTML to the HtmlViewer
 * bridge. The bridge strips the markup and parses the JSON, reporting success or failure to
 * mListener. requestInstagramImages fetches a later page the same way, using an off-screen WebView
 * it creates.
 */
package com.hp.wallartsolutions2.designerscreen.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.io.PreferenceManager;
import com.hp.wallartsolutions2.common.utility.DialogUtils;
import com.hp.wallartsolutions2.designerscreen.model.UserPhoto;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstagramDialogFragment extends DialogFragment {
    private static final String TAG = InstagramDialogFragment.class.getSimpleName();
    /**
     * Receives parsed pages or failures. It must be set, through setListener or
     * requestInstagramImages, before a media page finishes loading.
     */
    private InstagramCallBack mListener;
    /**
     * Holds only the off-screen WebView made by requestInstagramImages. The dialog's WebView
     * belongs to the inflated layout.
     */
    private WebView mRequestWebView;
    /**
     * Copied into every UserPhoto built by createUserPhoto.
     */
    private String userPhotoType;

    public void setListener(InstagramCallBack listener) {
        this.mListener = listener;
    }

    public void setType(String userPhotoType) {
        this.userPhotoType = userPhotoType;
    }

    private static final String EXTRA_URL_KEY = "url_key";

    public interface InstagramCallBack {
        void onInstagramSuccess(ArrayList<UserPhoto> instagramImages, String nextMaxId);

        void onInstagramFailure(String msg);
    }

    private String mUrl;

    public static InstagramDialogFragment getInstance(String url) {
        InstagramDialogFragment dialogFragment = new InstagramDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_URL_KEY, url);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment was created through getInstance.
        mUrl = getArguments().getString(EXTRA_URL_KEY);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.instagram_dialog, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Configuring waits for onActivityCreated so that getActivity() is available for the
        // JavaScript bridge and the cookie manager.
        if (getView() != null) {
            initWebUi(getView());
        }
    }

    @Override
    public void onDestroy() {
        if (mRequestWebView != null) {
            mRequestWebView.destroy();
            mRequestWebView = null;
        }
        super.onDestroy();
    }

    private void initWebUi(@SuppressWarnings("ConstantConditions") View view) {
        WebView foundWebView = (WebView) view.findViewById(R.id.web_view);
        WebView webView = setWebViewSettings(foundWebView);
        // Removes all stored cookies before loading, so the sign-in page does not start from an
        // earlier session.
        clearCookies();
        webView.loadUrl(mUrl);
    }

    private WebView setWebViewSettings(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebViewClient(new OAuthWebViewClient());
        // The name "HtmlViewer" must match the object called by the script injected in
        // onPageFinished.
        webView.addJavascriptInterface(new MyJavaScriptInterface(getActivity()), "HtmlViewer");
        return webView;
    }

    private void clearCookies() {
        // createInstance prepares the CookieSyncManager that onPageFinished later fetches with
        // getInstance.
        CookieSyncManager.createInstance(getActivity());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        cookieManager.setAcceptCookie(true);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog alertDialog = super.onCreateDialog(savedInstanceState);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(true);
        return alertDialog;
    }

    @SuppressWarnings("ConstantConditions")
    private void hideWebViewDialog() {
        if (getDialog() != null) {
            getDialog().hide();
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void dismissWebviewDialog() {
        if (getDialog() != null) {
            getDialog().dismiss();
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void dismissProgressDialog() {
        if (getView() != null) {
            getView().findViewById(R.id.progressBar).setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void showProgressDialog() {
        if (getView() != null) {
            getView().findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Shows the dialog only when no fragment with this tag is already in the manager, so
        // repeated calls never stack duplicates.
        if (manager.findFragmentByTag(tag) == null) {
            super.show(manager, tag);
        }
    }

    /**
     * An empty response is ignored and no callback fires. Otherwise the JSON must hold a
     * "next_max_id" string and a "media" array. A missing key or a bad item throws JSONException,
     * and the exception text is passed to onInstagramFailure instead.
     */
    private void parserResponse(String response) {
        if (!TextUtils.isEmpty(response)) {
            ArrayList<UserPhoto> userPhotoList = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(response);
                String nexMaxId = jsonObject.getString("next_max_id");
                JSONArray mediaArray = jsonObject.getJSONArray("media");
                for (int i = 0; i < mediaArray.length(); i++) {
                    JSONObject object = mediaArray.getJSONObject(i);
                    userPhotoList.add(createUserPhoto(object));
                }
                mListener.onInstagramSuccess(userPhotoList, nexMaxId);
            } catch (JSONException e) {
                e.printStackTrace();
                mListener.onInstagramFailure(e.toString());
            }
        }
    }

    /**
     * Reads the media id and three renditions under "images". Only the thumbnail and
     * standard_resolution values are kept.
     */
    private UserPhoto createUserPhoto(JSONObject object) throws JSONException {
        UserPhoto userPhoto = new UserPhoto();
        String id = object.getString("id");
        JSONObject imageObj = (JSONObject) object.get("images");
        JSONObject lowResObj = (JSONObject) imageObj.get("low_resolution");
        // Values are not used, but a missing field still fails the parse
        lowResObj.getString("url");
        lowResObj.getInt("width");
        lowResObj.getInt("height");

        JSONObject thumbNail = (JSONObject) imageObj.get("thumbnail");
        String thumUrl = thumbNail.getString("url");
        int thumWidth = thumbNail.getInt("width");
        int thumbHeight = thumbNail.getInt("height");

        JSONObject standardResolution = (JSONObject) imageObj.get("standard_resolution");
        String standardUrl = standardResolution.getString("url");
        // Standard sizes are read as doubles and narrowed to float, for example 640 becomes
        // 640.0f.
        double standardWidth = standardResolution.getDouble("width");
        double standardHeight = standardResolution.getDouble("height");

        userPhoto.setmMediaId(id);
        userPhoto.setThumbnailPath(thumUrl);
        userPhoto.setThumbnailWidth(thumWidth);
        userPhoto.setThumbnailHeight(thumbHeight);
        userPhoto.setImagePath(standardUrl);
        userPhoto.setWidth(Float.valueOf((float) standardWidth));
        userPhoto.setHeight(Float.valueOf((float) standardHeight));
        userPhoto.setImageSource("instagram");
        userPhoto.setUserPhotoType(userPhotoType);
        return userPhoto;
    }

    /**
     * Loads the media page that starts at the nextMaxId cursor through a new off-screen WebView.
     * It shares the same client and bridge, so the result arrives through callBack.
     */
    public void requestInstagramImages(Context context, String nextMaxId, String userTypePhoto, InstagramCallBack callBack) {
        // count=20 asks for pages of twenty items. nextMaxId is the cursor delivered by the
        // previous onInstagramSuccess.
        String url = "https://designer.printshop.example/instagram/get_media?count=20&next_max_id=" + nextMaxId;
        userPhotoType = userTypePhoto;
        mListener = callBack;
        // Any earlier request WebView is destroyed first, so at most one off-screen WebView is
        // kept. onDestroy releases the last one.
        if (mRequestWebView != null) {
            mRequestWebView.destroy();
        }
        WebView foundWebView = new WebView(context);
        mRequestWebView = foundWebView;
        WebView webView = setWebViewSettings(foundWebView);
        webView.loadUrl(url);
    }

    public class MyJavaScriptInterface {
        private Context ctx;

        @SuppressWarnings("unused")
        MyJavaScriptInterface(Context ctx) {
            this.ctx = ctx;
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void showHTML(String html) {
            // Html.fromHtml drops the tags and decodes entities. For example,
            // "<html><body>{&quot;media&quot;:[]}</body></html>" becomes the plain JSON text
            // {"media":[]}.
            Spanned spanned = Html.fromHtml(html);
            String response = spanned.toString();
            Log.d(TAG, response);
            parserResponse(response);
        }
    }

    public class OAuthWebViewClient extends WebViewClient {

        @SuppressWarnings("ConstantConditions")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(TAG, "Redirecting URL " + url);
            // Returning true stops the WebView from loading the intercepted URL itself. false lets
            // every other URL load normally.
            boolean flag = true;
            if (url.equals("printshopinstagram://import_images")) {
                Log.d(TAG, "Instagram Redirecting URL " + url);
                PreferenceManager.getInstance(getActivity()).setInstagramLoggedInStatus(true);
                hideWebViewDialog();
                DialogUtils.showProgress(getActivity(), getString(R.string.loading));
                // String concatenation writes a null cursor into the query as the literal text
                // "null".
                String nextMaxId = null;
                String imageUrl = "https://designer.printshop.example/instagram/get_media?count=20&next_max_id=" + nextMaxId;
                view.loadUrl(imageUrl);
            } else {
                flag = false;
            }
            return flag;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d(TAG, "onPageStarted URL: " + url);
            super.onPageStarted(view, url, favicon);
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public void onPageFinished(WebView view, String url) {
            // Writes the cookies received by the page to persistent storage.
            CookieSyncManager.getInstance().sync();
            Log.d(TAG, "onPageFinished URL: " + url);
            dismissProgressDialog();
            // Matches every media page, including those loaded by requestInstagramImages, since
            // both share this client class.
            if (url.contains("https://designer.printshop.example/instagram/get_media?count=20&next_max_id=")) {
                Log.d(TAG, "Instagram image request finish  URL " + url);
                // The injected script wraps the document's inner HTML back in html tags and passes
                // it to the bridge's showHTML, which leads to parserResponse.
                view.loadUrl("javascript:HtmlViewer.showHTML" + "('<html>'+document.getElementsByTagName('html')[0]." + "innerHTML+'</html>');");
                DialogUtils.dismissProgress();
                // On the off-screen request path there may be no dialog. dismissWebviewDialog
                // checks getDialog() for null before dismissing.
                dismissWebviewDialog();
            }
            super.onPageFinished(view, url);
        }
    }
}
