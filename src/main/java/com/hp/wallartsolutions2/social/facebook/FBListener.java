/*
 * Callbacks reporting Facebook share completion or cancel, photo upload with text and path, login
 * status and logout.
 */
package com.hp.wallartsolutions2.social.facebook;

/**
 * Interface defined for callback of facebook
 */
public interface FBListener {
    public void onFbShareComplete();

    public void onFbShareCancelled();

    public void onFbPhotoUpload(final String desc, final String imagePath);

    public void onFbLoginComplete(String status);
    
    public void onFbLogoutComplete();
}
