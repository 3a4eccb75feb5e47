/*
 * A small stand-in for the Dropbox Chooser SDK (com.dropbox.chooser.android), written from this
 * app's calls to it. Only the members the app uses are here. The Dropbox app is not part of this
 * build: launch() hands the pick to the system's file picker (ACTION_GET_CONTENT) instead, and
 * Result reads the picked file from the returned intent.
 */
package com.dropbox.chooser.android;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.Log;

import java.io.File;

public class DbxChooser {

    private static final String TAG = "DbxChooser";

    /** Extra carrying the app key with the pick request. */
    private static final String EXTRA_APP_KEY = "EXTRA_APP_KEY";
    /** Extra carrying the result type with the pick request. */
    private static final String EXTRA_RESULT_TYPE = "EXTRA_RESULT_TYPE";
    /** Extra a picker may fill with the file size in bytes. */
    private static final String EXTRA_SIZE = "size";

    /**
     * The kind of link the chooser returns.
     */
    public enum ResultType {
        /** A link straight to the file's content. */
        DIRECT_LINK
    }

    private final String mAppKey;
    private ResultType mResultType = ResultType.DIRECT_LINK;

    public DbxChooser(String appKey) {
        if (appKey == null || appKey.length() == 0) {
            throw new IllegalArgumentException("An app key must be supplied.");
        }
        mAppKey = appKey;
    }

    public DbxChooser forResultType(ResultType resultType) {
        if (resultType == null) {
            throw new IllegalArgumentException("Result type must not be null.");
        }
        mResultType = resultType;
        return this;
    }

    /**
     * Opens the file picker. The pick comes back to the fragment's onActivityResult with the
     * given request code; read it with new Result(data).
     */
    public void launch(Fragment fragment, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(EXTRA_APP_KEY, mAppKey);
        intent.putExtra(EXTRA_RESULT_TYPE, mResultType.name());
        try {
            fragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "No app can pick a file", e);
        }
    }

    /**
     * The file picked, read from the intent that came back.
     */
    public static class Result {

        private final Uri mLink;
        private final String mName;
        private final long mSize;

        public Result(Intent intent) {
            mLink = intent != null ? intent.getData() : null;
            mName = mLink != null ? mLink.getLastPathSegment() : null;
            long size = intent != null ? intent.getLongExtra(EXTRA_SIZE, -1L) : -1L;
            if (size < 0) {
                size = 0;
                if (mLink != null && "file".equals(mLink.getScheme()) && mLink.getPath() != null) {
                    size = new File(mLink.getPath()).length();
                }
            }
            mSize = size;
        }

        /** @return the link to the file, or null when nothing was picked */
        public Uri getLink() {
            return mLink;
        }

        /** @return the file name (the link's last path segment) */
        public String getName() {
            return mName;
        }

        /** @return the file size in bytes, 0 when unknown */
        public long getSize() {
            return mSize;
        }
    }
}
