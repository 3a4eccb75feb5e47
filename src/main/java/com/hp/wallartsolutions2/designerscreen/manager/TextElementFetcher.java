/*
 * Creates or updates a text element on the server, then polls until its rendered image is ready
 * and reports to a listener. generateTextElement sends the Text as JSON, using POST when it has no
 * id and PUT to its own URL when it does. The id in the reply starts a Timer that runs
 * fetchTextElementFromId at once and then every ten seconds. Polling ends with a callback on a
 * success reply carrying an image path, or on any failed request. mTimer is the shared state, and
 * each new polling run cancels the previous one first.
 */
package com.hp.wallartsolutions2.designerscreen.manager;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.hp.wallartsolutions2.common.manager.JsonParser;
import com.hp.wallartsolutions2.common.manager.RequestHandler;
import com.hp.wallartsolutions2.designerscreen.model.Text;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class TextElementFetcher {

    private Timer mTimer;
    /**
     * Polling period in milliseconds.
     */
    private static final int TEN_SECOND = 10 * 1000;
    private ITextElementDownloadListner mTextElementDownloadListner;

    public interface ITextElementDownloadListner {
        void OnTextImageProcessingSuccess(Text object);

        void OnTextImageProcessingFailure(VolleyError error);
    }

    public TextElementFetcher(ITextElementDownloadListner textElementDownloadListner) {
        mTextElementDownloadListner = textElementDownloadListner;
    }

    public void generateTextElement(Text text) {
        String folderName = "https://studio.muralprint.example/content/texts/";
        JSONObject textJsonObj = new JSONObject();
        JSONObject jsonContent = new JSONObject();
        int requestType = Request.Method.POST;
        try {
            // JSONObject.put with a null value removes the key, so JSONObject.NULL is used to send
            // an explicit null id for a new element.
            jsonContent.put("id", (text.getId() != null) ? text.getId() : JSONObject.NULL);
            jsonContent.put("text", text.getText());
            jsonContent.put("text_color", text.getTextColor());
            jsonContent.put("font_id", text.getFontId());
            jsonContent.put("path", text.getTextPath());
            jsonContent.put("shadow", text.getShadow());
            jsonContent.put("shadow_color", text.getShadowColor());

            textJsonObj.put("placeable", jsonContent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An existing id switches to PUT on that element's URL, e.g. id 42 targets …/texts/42.
        if (text.getId() != null) {
            requestType = Request.Method.PUT;
            folderName = folderName.concat(text.getId().toString());
        }
        RequestHandler.getInstance().sendRequestWithData(requestType, folderName, textJsonObj.toString(), true, new RequestHandler.RequestCompletedCallback() {
            @Override
            public void onSuccess(String response) {
                Text textData = (Text) JsonParser.parseStringToObject(response, Text.class);
                // Polling uses the id from the server's reply, so a newly created element is
                // tracked by the id it was just given.
                startPollingForTextProcessing(textData.getId());
            }

            @Override
            public void onFailure(VolleyError error) {
                stopTimer();
                mTextElementDownloadListner.OnTextImageProcessingFailure(error);
            }
        });
    }

    /**
     * Cancelling first leaves only one active timer after repeated generate calls; the zero delay
     * makes the first check immediate.
     */
    private void startPollingForTextProcessing(final int textId) {
        stopTimer();
        mTimer = new Timer();
        TimerTask mTimerTask = new TimerTask() {
            @Override
            public void run() {
                fetchTextElementFromId(textId);
            }
        };
        mTimer.schedule(mTimerTask, 0, TEN_SECOND);
    }

    public void fetchTextElementFromId(Integer id) {
        String folderName = "https://studio.muralprint.example/content/texts/" + id+ "/check_for_text_image_completion";
        RequestHandler.getInstance().sendGetRequest(folderName, new RequestHandler.RequestCompletedCallback() {
            @Override
            public void onSuccess(String response) {
                Text text = (Text) JsonParser.parseStringToObject(response, Text.class);
                // A reply that fails any of these tests does nothing, and the next tick checks
                // again.
                if (text != null && !TextUtils.isEmpty(text.getResult()) &&
                        text.getResult().equalsIgnoreCase("success") && !TextUtils.isEmpty(text.getTextImagePath())) {
                    stopTimer();
                    mTextElementDownloadListner.OnTextImageProcessingSuccess(text);
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                stopTimer();
                mTextElementDownloadListner.OnTextImageProcessingFailure(error);
            }
        });
    }

    /**
     * Cancel timer.
     */
    private void stopTimer() {
        // A cancelled Timer cannot be rescheduled, which is why polling always builds a new one;
        // cancelling the kept instance again has no effect.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

}
