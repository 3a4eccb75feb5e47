/*
 * Checks that RequestHandler sends requests written for any host to the test server named by the
 * wallart.server system property, and that each kind of request reports back through its callback.
 * Each test starts a call, blocks in waitFor until a callback fills an AtomicReference, then
 * checks that value and the request line the server recorded. The last test calls rewriteUrl
 * directly, with the property cleared.
 */
package com.hp.wallartsolutions2.common;

import android.graphics.Bitmap;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.hp.wallartsolutions2.AppTestBase;
import com.hp.wallartsolutions2.common.manager.RequestHandler;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The one setting (wallart.server) and the callbacks of RequestHandler. */
public class RequestHandlerTest extends AppTestBase {

    @Test
    public void settingSendsEveryHostToTheServer() {
        // An anonymous class cannot assign a local variable, so the result comes out through an
        // AtomicReference, which stays null until a callback runs.
        final AtomicReference<String> body = new AtomicReference<>();
        RequestHandler.getInstance().sendGetRequest("https://designer.example/deploy_status",
                new RequestHandler.RequestCompletedCallback() {
                    @Override
                    public void onSuccess(String response) {
                        body.set(response);
                    }

                    @Override
                    public void onFailure(VolleyError error) {
                        // Failure also sets a value, so the waitFor below ends either way, and the
                        // assertion then shows "failed" as its message.
                        body.set("failed");
                    }
                });
        waitFor(() -> body.get() != null);
        assertTrue(body.get(), body.get().contains("gmt"));
        // designer.example is not the test server, so finding this request line in the server's
        // log shows that the host was replaced while the method and path were kept.
        assertTrue(server.requests().contains("GET /deploy_status"));
    }

    @Test
    public void failingRequestReachesOnFailureWithItsStatus() {
        final AtomicReference<VolleyError> failure = new AtomicReference<>();
        RequestHandler.getInstance().sendRequestWithData(Request.Method.POST, "https://studio.example/no_such_call",
                "{}", true, new RequestHandler.RequestCompletedCallback() {
                    @Override
                    public void onSuccess(String response) {
                    }

                    @Override
                    public void onFailure(VolleyError error) {
                        // Only failure is recorded; the status read below is the one the server
                        // answered with, carried in the error's networkResponse.
                        failure.set(error);
                    }
                });
        waitFor(() -> failure.get() != null);
        assertEquals(404, failure.get().networkResponse.statusCode);
    }

    @Test
    public void imagesTakeTheSamePath() {
        final AtomicReference<Bitmap> image = new AtomicReference<>();
        RequestHandler.getInstance().sendGetRequestForImage("https://media.example/scene/a.png", 0, 0,
                new RequestHandler.ImageRequestCompletedCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap, String url) {
                        image.set(bitmap);
                    }

                    @Override
                    public void onFailure(VolleyError error) {
                    }
                });
        waitFor(() -> image.get() != null);
        assertNotNull(image.get());
        // The image URL names its own host, so finding its path in the server's log shows that
        // image requests are redirected like text requests.
        assertTrue(server.requests().contains("GET /scene/a.png"));
    }

    @Test
    public void unsetSettingLeavesUrlsAsWritten() {
        // With the property cleared, rewriteUrl returns its argument unchanged, query string
        // included: the designer.example URL with ?x=1 comes back exactly as passed.
        System.clearProperty("wallart.server");
        assertEquals("https://designer.example/deploy_status?x=1",
                RequestHandler.rewriteUrl("https://designer.example/deploy_status?x=1"));
    }
}
