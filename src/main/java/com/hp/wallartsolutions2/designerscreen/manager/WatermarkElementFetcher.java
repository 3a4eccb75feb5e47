/*
 * Sends a watermark element's url, colour and validity to the server, then polls until
 * watermarking finishes and tells a listener the outcome. A new element is POSTed, and one that
 * already has an id is PUT to its own URL. The reply's id starts a Timer that checks for
 * completion immediately and every ten seconds afterwards. The timer is cancelled and the listener
 * called when a check reports success with an image path, or when any request fails. Non-success
 * replies keep polling.
 */
package com.hp.wallartsolutions2.designerscreen.manager;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.hp.wallartsolutions2.common.manager.JsonParser;
import com.hp.wallartsolutions2.common.manager.RequestHandler;
import com.hp.wallartsolutions2.designerscreen.model.WatermarkElement;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class WatermarkElementFetcher {
    private Timer mTimer;
    /**
     * Interval between completion checks, in milliseconds.
     */
    private static final int TEN_SECOND = 10 * 1000;
    /**
     * Receives exactly one of the two callbacks per finished run: success from a completed check,
     * failure from any failed request.
     */
    private IWatermarkElementDownloadListner mWatermarkElementDownloadListner;

    public interface IWatermarkElementDownloadListner {
        void OnWatermarkImageProcessingSuccess(WatermarkElement object);

        void OnWatermarkImageProcessingFailure(VolleyError error);
    }

    public WatermarkElementFetcher(IWatermarkElementDownloadListner watermarkElementDownloadListner) {
        mWatermarkElementDownloadListner = watermarkElementDownloadListner;
    }

    public void generateWatermarkElement(WatermarkElement watermarkElement) {
        String folderName = "https://studio.muralprint.example/content/watermark_elements/";
        JSONObject watermarkJsonObj = new JSONObject();
        JSONObject jsonContent = new JSONObject();
        int requestType = Request.Method.POST;
        try {
            // A missing id is written as JSONObject.NULL because putting a Java null would drop
            // the key.
            jsonContent.put("id", (watermarkElement.getId() != null) ? watermarkElement.getId() : JSONObject.NULL);
            jsonContent.put("url", watermarkElement.getUrl());
            jsonContent.put("rgba", watermarkElement.getColor());
            jsonContent.put("validity", watermarkElement.getValidity());
            watermarkJsonObj.put("placeable", jsonContent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With an id the element already exists, so the request becomes a PUT to
        // …/watermark_elements/<id>.
        if (watermarkElement.getId() != null) {
            requestType = Request.Method.PUT;
            folderName = folderName.concat(String.valueOf(watermarkElement.getId()));
        }
        RequestHandler.getInstance().sendRequestWithData(requestType, folderName, watermarkJsonObj.toString(), true, new RequestHandler.RequestCompletedCallback() {
            @Override
            public void onSuccess(String response) {
                WatermarkElement watermarkElement = (WatermarkElement) JsonParser.parseStringToObject(response, WatermarkElement.class);
                // The id parsed from the reply, not the caller's object, drives the polling, which
                // covers freshly created elements.
                startPollingForProcessing(watermarkElement.getId());
            }

            @Override
            public void onFailure(VolleyError error) {
                stopTimer();
                mWatermarkElementDownloadListner.OnWatermarkImageProcessingFailure(error);
            }
        });
    }

    /**
     * Any earlier polling is cancelled before the new Timer starts, so a single fetcher never runs
     * two polling loops; delay 0 sends the first check right away.
     */
    private void startPollingForProcessing(final int watermarkId) {
        stopTimer();
        mTimer = new Timer();
        TimerTask mTimerTask = new TimerTask() {
            @Override
            public void run() {
                fetchWatermarkElementFromId(watermarkId);
            }
        };
        mTimer.schedule(mTimerTask, 0, TEN_SECOND);
    }

    public void fetchWatermarkElementFromId(Integer id) {
        String folderName = "https://studio.muralprint.example/content/watermark_elements/" + id + "/check_for_watermarking_completion";
        RequestHandler.getInstance().sendGetRequest(folderName, new RequestHandler.RequestCompletedCallback() {
            @Override
            public void onSuccess(String response) {
                WatermarkElement watermarkElement = (WatermarkElement) JsonParser.parseStringToObject(response, WatermarkElement.class);
                // Only a reply whose result is "success" (any case) and whose image path is
                // non-empty ends polling; anything else waits for the next tick.
                if (watermarkElement != null && !TextUtils.isEmpty(watermarkElement.getResult()) &&
                        watermarkElement.getResult().equalsIgnoreCase("success") && !TextUtils.isEmpty(watermarkElement.getImagePath())) {
                    stopTimer();
                    mWatermarkElementDownloadListner.OnWatermarkImageProcessingSuccess(watermarkElement);
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                // A failed check ends polling as well, so no further checks follow an error.
                stopTimer();
                mWatermarkElementDownloadListner.OnWatermarkImageProcessingFailure(error);
            }
        });
    }

    /**
     * Cancel timer if one was started.
     */
    private void stopTimer() {
        // The cancelled instance stays in mTimer; cancelling it again does nothing, and
        // startPollingForProcessing always replaces it.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
}
