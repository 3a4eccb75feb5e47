package com.hp.wallartsolutions2.common.utility;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

/**
 * Checks the form of a web address typed by the user. The check is synchronous: the listener is
 * called before isUrlValid returns.
 */
public class UriUtils {

    /**
     * Result of isUrlValid. onInvalidUrl tells whether the text at least starts with "http", so
     * the caller can tell a malformed address from one of the wrong kind.
     */
    public interface ValidUrlListener {
        void onValidUrl();

        void onInvalidUrl(boolean startsWithHttp);
    }

    /**
     * Valid when the text parses as a URL with an http or https scheme and a host, for example
     * "https://example.com/logo.png"; "example.com" and "http://" are not.
     */
    public static void isUrlValid(String url, ValidUrlListener listener) {
        String text = url == null ? "" : url.trim();
        boolean startsWithHttp = text.toLowerCase(Locale.US).startsWith("http");
        boolean valid = false;
        try {
            URI uri = new URI(text);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            valid = scheme != null
                    && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                    && host != null && host.length() > 0;
        } catch (URISyntaxException e) {
            valid = false;
        }
        if (listener == null) {
            return;
        }
        if (valid) {
            listener.onValidUrl();
        } else {
            listener.onInvalidUrl(startsWithHttp);
        }
    }
}
