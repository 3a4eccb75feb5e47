/*
 * Builds ACTION_SEND intents that prefill one recipient, one CC address, a subject and a body,
 * then starts them from the given context. The second variant also attaches a stream URI and
 * declares the body as HTML.
 */
package com.hp.wallartsolutions2.common.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * File : MailLauncher.java
 * Class MailLauncher used to create an intent for email purpose and launched the mail window
 */

public class MailLauncher {

  public static void launchContactUsWindow(Context context, String mailSubject, String mailBody,
                                           String ccId, String emailId) {
    Intent emailIntent = new Intent(Intent.ACTION_SEND);
    // EXTRA_EMAIL and EXTRA_CC expect string arrays, so each single address is wrapped in a
    // one-element array.
    String[] emailList = {emailId};
    String[] emailCCList = {ccId};
    emailIntent.putExtra(Intent.EXTRA_EMAIL, emailList);
    emailIntent.putExtra(Intent.EXTRA_SUBJECT, mailSubject);
    emailIntent.putExtra(Intent.EXTRA_CC, emailCCList);
    emailIntent.setType("plain/text");
    emailIntent.putExtra(Intent.EXTRA_TEXT, mailBody);
    // No chooser is created and no handler check is made, so the launch depends on an installed
    // app accepting ACTION_SEND.
    context.startActivity(emailIntent);
  }

  public static void launchInteractiveEmailWindow(Context context, String subject, String body,
                                                  String ccId, String emailId, Uri pngUri) {
    Intent emailIntent = new Intent(Intent.ACTION_SEND);
    String[] emailList = {emailId};
    String[] emailCCList = {ccId};
    emailIntent.putExtra(Intent.EXTRA_EMAIL, emailList);
    emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
    emailIntent.putExtra(Intent.EXTRA_CC, emailCCList);
    emailIntent.setType("text/html");
    emailIntent.putExtra(Intent.EXTRA_TEXT, body);
    // The URI is passed as the attachment stream; the receiving mail app must be able to open it.
    emailIntent.putExtra(Intent.EXTRA_STREAM, pngUri);
    context.startActivity(emailIntent);
  }
}
