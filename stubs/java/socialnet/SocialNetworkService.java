/*
 * A small stand-in for the Twitter and LinkedIn network services, which cannot be reached from
 * here. Written from its callers, social.twitter.TwitterConnect and
 * social.linkedin.LinkedInConnect. It hands out sessions, checks every post the way the services
 * do (session, length, duplicates, media, link) and keeps the accepted posts in memory.
 */
package socialnet;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SocialNetworkService {

    public static final String TWITTER = "twitter";
    public static final String LINKEDIN = "linkedin";

    /** Twitter error codes. */
    public static final int ERROR_INVALID_TOKEN = 89;
    public static final int ERROR_MISSING_STATUS = 170;
    public static final int ERROR_STATUS_TOO_LONG = 186;
    public static final int ERROR_DUPLICATE_STATUS = 187;
    public static final int ERROR_MEDIA_INVALID = 324;
    /** LinkedIn answers with HTTP codes. */
    public static final int ERROR_BAD_REQUEST = 400;
    public static final int ERROR_UNAUTHORIZED = 401;

    /** A status may weigh 140; every link and an attached image count as 23 each. */
    public static final int MAX_STATUS_WEIGHT = 140;
    public static final int LINK_WEIGHT = 23;
    /** LinkedIn share comments may have 700 characters; access tokens live 60 days. */
    public static final int MAX_COMMENT_LENGTH = 700;
    public static final long LINKEDIN_TOKEN_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;

    private static final Pattern LINK = Pattern.compile("https?://\\S+");
    private static final HashMap<String, SocialNetworkService> sServices =
            new HashMap<String, SocialNetworkService>();

    private final String mNetwork;
    private final SecureRandom mRandom = new SecureRandom();
    private final HashMap<String, Session> mSessions = new HashMap<String, Session>();
    private final ArrayList<Post> mPosts = new ArrayList<Post>();

    public static synchronized SocialNetworkService getInstance(String network) {
        SocialNetworkService service = sServices.get(network);
        if (service == null) {
            service = new SocialNetworkService(network);
            sServices.put(network, service);
        }
        return service;
    }

    private SocialNetworkService(String network) {
        mNetwork = network;
    }

    public String getNetwork() {
        return mNetwork;
    }

    /** Authorises the device user and returns a new session (token, secret, expiry or 0). */
    public synchronized Session login() {
        // Unlike the real OAuth sign-in of either network, login grants a session at once, with no
        // credentials, consent screen or network call. The token and the secret are each 32 random
        // hex digits.
        long expires = LINKEDIN.equals(mNetwork)
                ? System.currentTimeMillis() + LINKEDIN_TOKEN_LIFETIME_MS : 0;
        Session session = new Session(newKey(), newKey(), expires);
        mSessions.put(session.getToken(), session);
        return session;
    }

    /** Revokes a session; false when the token was not a live session. */
    public synchronized boolean logout(String token) {
        return token != null && mSessions.remove(token) != null;
    }

    public synchronized boolean isSessionValid(String token) {
        if (token == null) {
            return false;
        }
        Session session = mSessions.get(token);
        if (session == null) {
            return false;
        }
        if (session.getExpires() != 0 && session.getExpires() < System.currentTimeMillis()) {
            mSessions.remove(token);
            return false;
        }
        return true;
    }

    /**
     * Twitter status update with an optional image file.
     */
    public synchronized Post updateStatus(String token, String status, File image)
            throws ServiceException {
        if (!isSessionValid(token)) {
            throw new ServiceException(ERROR_INVALID_TOKEN, "Invalid or expired token");
        }
        if (status == null) {
            status = "";
        }
        // The only media checks are that the file is a readable, non-empty regular file. Unlike
        // Twitter, this stub never rejects an image for its format or size.
        if (image != null && (!image.isFile() || !image.canRead() || image.length() == 0)) {
            throw new ServiceException(ERROR_MEDIA_INVALID, "The validation of media failed");
        }
        if (status.trim().isEmpty() && image == null) {
            throw new ServiceException(ERROR_MISSING_STATUS, "Missing status");
        }
        if (statusWeight(status, image != null) > MAX_STATUS_WEIGHT) {
            throw new ServiceException(ERROR_STATUS_TOO_LONG, "Status is over 140 characters");
        }
        // Duplicates are checked against every post kept in this process, whichever session made
        // it. The service compares a status only with the same account's own tweets.
        for (Post post : mPosts) {
            if (!status.isEmpty() && status.equals(post.getText())) {
                throw new ServiceException(ERROR_DUPLICATE_STATUS, "Status is a duplicate");
            }
        }
        // Accepted posts live only in this in-memory list, and their ids count up from 1 per
        // process. Nothing is published to either network.
        Post post = new Post(mPosts.size() + 1, status, image,
                image != null ? image.length() : 0, firstLink(status), null, null, null);
        mPosts.add(post);
        return post;
    }

    /**
     * LinkedIn share: a comment and a link with its title, description and image.
     */
    public synchronized Post share(String token, String comment, String title,
            String description, String link, String imageUrl) throws ServiceException {
        if (!isSessionValid(token)) {
            throw new ServiceException(ERROR_UNAUTHORIZED, "Invalid access token");
        }
        if (link == null || !LINK.matcher(link.trim()).matches()) {
            throw new ServiceException(ERROR_BAD_REQUEST, "submitted-url is not a valid url");
        }
        if (imageUrl != null && !imageUrl.isEmpty() && !LINK.matcher(imageUrl.trim()).matches()) {
            throw new ServiceException(ERROR_BAD_REQUEST, "submitted-image-url is not a valid url");
        }
        if (comment != null && comment.length() > MAX_COMMENT_LENGTH) {
            throw new ServiceException(ERROR_BAD_REQUEST, "comment is too long");
        }
        Post post = new Post(mPosts.size() + 1, comment, null, 0, link.trim(), title,
                description, imageUrl);
        mPosts.add(post);
        return post;
    }

    /** Posts accepted so far, oldest first. */
    public synchronized List<Post> getPosts() {
        return new ArrayList<Post>(mPosts);
    }

    /** Forgets all sessions and posts. */
    public synchronized void reset() {
        mSessions.clear();
        mPosts.clear();
    }

    private static int statusWeight(String status, boolean withImage) {
        Matcher matcher = LINK.matcher(status);
        int weight = 0;
        int last = 0;
        while (matcher.find()) {
            weight += (matcher.start() - last) + LINK_WEIGHT;
            last = matcher.end();
        }
        weight += status.length() - last;
        return withImage ? weight + LINK_WEIGHT : weight;
    }

    private static String firstLink(String text) {
        Matcher matcher = LINK.matcher(text);
        return matcher.find() ? matcher.group() : null;
    }

    private String newKey() {
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            key.append(Character.forDigit(mRandom.nextInt(16), 16));
        }
        return key.toString();
    }

    public static class Session {
        private final String mToken;
        private final String mSecret;
        private final long mExpires;

        Session(String token, String secret, long expires) {
            mToken = token;
            mSecret = secret;
            mExpires = expires;
        }

        public String getToken() {
            return mToken;
        }

        public String getSecret() {
            return mSecret;
        }

        /** Expiry in epoch milliseconds; 0 when the session does not expire. */
        public long getExpires() {
            return mExpires;
        }
    }

    public static class Post {
        private final long mId;
        private final String mText;
        private final File mImage;
        private final long mImageSize;
        private final String mLink;
        private final String mTitle;
        private final String mDescription;
        private final String mImageUrl;

        Post(long id, String text, File image, long imageSize, String link, String title,
                String description, String imageUrl) {
            mId = id;
            mText = text;
            mImage = image;
            mImageSize = imageSize;
            mLink = link;
            mTitle = title;
            mDescription = description;
            mImageUrl = imageUrl;
        }

        public long getId() {
            return mId;
        }

        public String getText() {
            return mText;
        }

        public File getImage() {
            return mImage;
        }

        public long getImageSize() {
            return mImageSize;
        }

        public String getLink() {
            return mLink;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getDescription() {
            return mDescription;
        }

        public String getImageUrl() {
            return mImageUrl;
        }
    }

    public static class ServiceException extends Exception {
        private final int mCode;

        public ServiceException(int code, String message) {
            super(message);
            mCode = code;
        }

        public int getCode() {
            return mCode;
        }
    }
}
