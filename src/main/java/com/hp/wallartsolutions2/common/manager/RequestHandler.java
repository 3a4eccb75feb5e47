package com.hp.wallartsolutions2.common.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.hp.wallartsolutions2.common.utility.Constants;
import com.hp.wallartsolutions2.designerscreen.model.ImageData;

import java.io.File;
import java.io.UnsupportedEncodingException;

/**
 * Single place through which the app talks to its servers. It owns one Volley queue; every
 * response body is handed back as a string, on the main thread, through the callbacks below.
 * A response outside 2xx reaches onFailure with a VolleyError whose networkResponse carries the
 * status code and body.
 *
 * getInstance() takes no Context, so the application sets the handler up once with
 * init(Context) when it starts.
 *
 * Every URL passes through rewriteUrl before it is opened: when the Java system property
 * "wallart.server" is set (for example "http://127.0.0.1:43210"), the scheme, host and port of
 * the URL are replaced by it, keeping path and query. Unset, URLs go out as written.
 */
public class RequestHandler {

    private static final String TAG = RequestHandler.class.getSimpleName();

    /** System property naming the server that replaces the host of every URL. */
    public static final String SERVER_PROPERTY = "wallart.server";

    private static final String CACHE_DIRECTORY = "volley";
    private static final int DISK_CACHE_SIZE = 10 * 1024 * 1024;
    private static final int IMAGE_CACHE_ENTRIES = 20;
    private static final String PROTOCOL_CHARSET = "UTF-8";
    private static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded; charset=UTF-8";
    private static final String JSON_CONTENT_TYPE = "application/json; charset=UTF-8";
    private static final String MULTIPART_CONTENT_TYPE = "multipart/form-data; boundary=" + ImageData.BOUNDARY;
    // Requests that change data are sent once: a retry after a timeout could create a thing twice.
    private static final int WRITE_TIMEOUT_MS = 30000;

    private static RequestHandler sInstance;

    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    /**
     * Called with every response body of a string request.
     */
    public interface RequestCompletedCallback {
        void onSuccess(String response);

        void onFailure(VolleyError error);
    }

    /**
     * Called with the decoded bitmap of an image request and the URL as the caller passed it.
     */
    public interface ImageRequestCompletedCallback {
        void onSuccess(Bitmap bitmap, String url);

        void onFailure(VolleyError error);
    }

    private RequestHandler(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        HurlStack stack = new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                return RequestHandler.rewriteUrl(originalUrl);
            }
        });
        File cacheDir = new File(appContext.getCacheDir(), CACHE_DIRECTORY);
        mRequestQueue = new RequestQueue(new DiskBasedCache(cacheDir, DISK_CACHE_SIZE), new BasicNetwork(stack));
        mRequestQueue.start();
        final LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(IMAGE_CACHE_ENTRIES);
        mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return bitmapCache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                bitmapCache.put(url, bitmap);
            }
        });
    }

    /**
     * Sets up the handler for the given application. A second call replaces the queue, so a new
     * application instance never talks through the queue of an earlier one.
     */
    public static synchronized void init(Context context) {
        if (sInstance != null) {
            sInstance.mRequestQueue.stop();
        }
        sInstance = new RequestHandler(context);
    }

    public static synchronized RequestHandler getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("RequestHandler.init(Context) has not been called");
        }
        return sInstance;
    }

    /**
     * Replaces scheme, host and port of the URL with the value of the system property
     * "wallart.server" when it is set, keeping path, query and fragment. For example
     * "https://designer.example/projects/info?x=1" with "http://127.0.0.1:43210" becomes
     * "http://127.0.0.1:43210/projects/info?x=1" (an empty path becomes "/"). Without the
     * property, or for a string that is not an absolute URL, the URL is returned unchanged.
     */
    public static String rewriteUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (url == null || server == null || server.trim().length() == 0) {
            return url;
        }
        int schemeEnd = url.indexOf("://");
        if (schemeEnd <= 0) {
            return url;
        }
        int authorityStart = schemeEnd + 3;
        int authorityEnd = url.length();
        for (int index = authorityStart; index < url.length(); index++) {
            char c = url.charAt(index);
            if (c == '/' || c == '?' || c == '#') {
                authorityEnd = index;
                break;
            }
        }
        String base = server.trim();
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        String rest = url.substring(authorityEnd);
        if (!rest.startsWith("/")) {
            rest = "/" + rest;
        }
        return base + rest;
    }

    public void sendGetRequest(String url, RequestCompletedCallback callback) {
        sendRequest(Request.Method.GET, url, callback);
    }

    public void sendRequest(int method, String url, RequestCompletedCallback callback) {
        addToQueue(new BodyRequest(method, url, null, null, callback), null);
    }

    /**
     * Sends the body as it is, as a form: callers pass "request=" followed by the URL-encoded JSON.
     */
    public void sendRequestWithData(int method, String url, String data, RequestCompletedCallback callback) {
        addToQueue(new BodyRequest(method, url, toBytes(data), FORM_CONTENT_TYPE, callback), null);
    }

    /**
     * With isJsonData the body is sent as raw JSON (application/json); otherwise as a form.
     */
    public void sendRequestWithData(int method, String url, String data, boolean isJsonData,
                                    RequestCompletedCallback callback) {
        String contentType = isJsonData ? JSON_CONTENT_TYPE : FORM_CONTENT_TYPE;
        addToQueue(new BodyRequest(method, url, toBytes(data), contentType, callback), null);
    }

    /**
     * A body-less request under a tag, so cancelRequest(tag) can stop it.
     */
    public void sendRequestWithRequestTag(int method, String url, String tag, RequestCompletedCallback callback) {
        addToQueue(new BodyRequest(method, url, null, null, callback), tag);
    }

    /**
     * Sends a multipart body built by ImageData; its boundary is named in the content type.
     */
    public void sendImageUploadRequest(int method, String url, byte[] multipartBody, String tag,
                                       RequestCompletedCallback callback) {
        addToQueue(new BodyRequest(method, url, multipartBody, MULTIPART_CONTENT_TYPE, callback), tag);
    }

    public void sendGetRequestForImage(String url, int maxWidth, int maxHeight,
                                       ImageRequestCompletedCallback callback) {
        sendGetRequestForImageWithTag(url, maxWidth, maxHeight, null, callback);
    }

    /**
     * Fetches an image decoded to fit within maxWidth x maxHeight (0 keeps that side unbounded),
     * keeping its aspect ratio.
     */
    public void sendGetRequestForImageWithTag(final String url, int maxWidth, int maxHeight, String tag,
                                              final ImageRequestCompletedCallback callback) {
        ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                if (callback != null) {
                    callback.onSuccess(response, url);
                }
            }
        }, Math.max(maxWidth, 0), Math.max(maxHeight, 0), ImageView.ScaleType.CENTER_INSIDE,
                Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
        addToQueue(request, tag);
    }

    public void cancelRequest(String tag) {
        if (tag != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    /**
     * Loader for NetworkImageView-style use; it shares the queue, so its URLs are rewritten too.
     */
    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    private void addToQueue(Request<?> request, String tag) {
        if (tag != null) {
            request.setTag(tag);
        }
        if (request.getMethod() != Request.Method.GET) {
            request.setRetryPolicy(new DefaultRetryPolicy(WRITE_TIMEOUT_MS, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }
        Constants.debugLog(TAG, request.getMethod() + " " + request.getUrl());
        mRequestQueue.add(request);
    }

    private static byte[] toBytes(String data) {
        if (data == null) {
            return null;
        }
        try {
            return data.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException e) {
            return data.getBytes();
        }
    }

    /**
     * A request whose optional body is sent with the given content type and whose response body
     * is read as a string (UTF-8 unless the response names another charset). Responses are not
     * cached: every call asks the server.
     */
    private static class BodyRequest extends Request<String> {
        private final byte[] mBody;
        private final String mContentType;
        private final RequestCompletedCallback mCallback;

        BodyRequest(int method, String url, byte[] body, String contentType,
                    final RequestCompletedCallback callback) {
            super(method, url, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (callback != null) {
                        callback.onFailure(error);
                    }
                }
            });
            mBody = body;
            mContentType = contentType;
            mCallback = callback;
            setShouldCache(false);
        }

        @Override
        public String getBodyContentType() {
            return mContentType != null ? mContentType : super.getBodyContentType();
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            return mBody;
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            String parsed;
            byte[] data = response.data != null ? response.data : new byte[0];
            try {
                parsed = new String(data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            } catch (UnsupportedEncodingException e) {
                parsed = new String(data);
            }
            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(String response) {
            if (mCallback != null) {
                mCallback.onSuccess(response);
            }
        }
    }
}
