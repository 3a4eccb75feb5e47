package com.hp.wallartsolutions2.landingscreen.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.hp.wallartsolutions2.common.io.PreferenceManager;
import com.hp.wallartsolutions2.common.manager.JsonParser;
import com.hp.wallartsolutions2.common.manager.RequestHandler;
import com.hp.wallartsolutions2.common.utility.Constants;
import com.hp.wallartsolutions2.common.utility.NetworkCheckUtility;
import com.hp.wallartsolutions2.dashboard.ui.DashboardActivity;
import com.hp.wallartsolutions2.designerscreen.model.Partner;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The launcher. It opens the app's home and finishes:
 * - no print service provider saved yet: LandingScreenActivity, whose own start is the first-run
 *   flow (help video, wallart code, provider);
 * - otherwise DashboardActivity with the saved provider under "com.hp.wallartsolutions2.partner",
 *   fetched by its token from store_info_via_token. When that fetch fails (offline, or the server
 *   refuses), Landing opens instead and shows the error through its own start.
 * A project link the app was opened with (intent data) is passed on to the opened screen as
 * "com.hp.wallartsolutions2.email_share_link".
 */
public class SplashScreenActivity extends Activity {

    private static final String TAG = SplashScreenActivity.class.getSimpleName();
    private static final String PARTNER_KEY = "com.hp.wallartsolutions2.partner";
    private static final String EMAIL_SHARE_LINK_KEY = "com.hp.wallartsolutions2.email_share_link";
    private static final String PROVIDER_CODE_KEY = "com.hp.wallartsolutions2.providerCode";

    private String mShareLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showSpinner();
        mShareLink = getShareLink(getIntent());
        String token = getSavedProviderToken(PreferenceManager.getInstance(this));
        if (TextUtils.isEmpty(token) || !NetworkCheckUtility.isNetworkAvailable(this)) {
            openLanding();
        } else {
            downloadPartner(token);
        }
    }

    private void showSpinner() {
        FrameLayout root = new FrameLayout(this);
        ProgressBar progressBar = new ProgressBar(this);
        root.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
    }

    /**
     * The link the app was opened with, or a link passed on as the share-link extra; null when
     * there is none.
     */
    private String getShareLink(Intent intent) {
        if (intent == null) {
            return null;
        }
        String link = intent.getStringExtra(EMAIL_SHARE_LINK_KEY);
        Uri data = intent.getData();
        if (link == null && data != null) {
            link = data.toString();
        }
        return link;
    }

    /**
     * The provider last chosen (pref "providerCode") when it is among the saved ones, else any
     * saved provider; "" when none is saved. The saved map is keyed by token.
     */
    private String getSavedProviderToken(PreferenceManager pref) {
        HashMap<String, String> pspTokenMap = pref.getPSPToken();
        if (pspTokenMap == null || pspTokenMap.isEmpty()) {
            return "";
        }
        String providerCode = pref.getStringPref(PROVIDER_CODE_KEY);
        if (!TextUtils.isEmpty(providerCode) && pspTokenMap.containsKey(providerCode)) {
            return providerCode;
        }
        Iterator<String> iterator = pspTokenMap.keySet().iterator();
        return iterator.hasNext() ? iterator.next() : "";
    }

    /**
     * Same request and parsing as LandingScreenActivity.downloadPartner.
     */
    private void downloadPartner(final String token) {
        String url = "https://designer.printstore.example/api/store_info_via_token/" + token;
        RequestHandler.getInstance().sendGetRequest(url, new RequestHandler.RequestCompletedCallback() {
            @Override
            public void onSuccess(String response) {
                Partner partner = null;
                try {
                    partner = (Partner) JsonParser.parseStringToObject(response, Partner.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (partner != null) {
                    openDashboard(partner);
                } else {
                    openLanding();
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                Constants.debugLog(TAG, "provider download failed: "
                        + (error != null && error.networkResponse != null ? error.networkResponse.statusCode : -1));
                openLanding();
            }
        });
    }

    private void openDashboard(Partner partner) {
        Intent intent = new Intent(this, DashboardActivity.class);
        intent.putExtra(PARTNER_KEY, partner);
        startHome(intent);
    }

    private void openLanding() {
        startHome(new Intent(this, LandingScreenActivity.class));
    }

    private void startHome(Intent intent) {
        if (isFinishing()) {
            return;
        }
        if (mShareLink != null) {
            intent.putExtra(EMAIL_SHARE_LINK_KEY, mShareLink);
        }
        startActivity(intent);
        finish();
    }
}
