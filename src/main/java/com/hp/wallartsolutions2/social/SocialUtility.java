/*
 * Static helpers for the social code: a short toast, typed read and write access to one
 * SharedPreferences file named after the app package, alert dialogs shown through DialogUtils, and
 * a lookup from a design type name to a category label. SocialSharing uses the PREF_* keys for its
 * login flags and the LOGIN_TYPE_* codes in its listener callbacks.
 */
package com.hp.wallartsolutions2.social;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.utility.DialogUtils;

public class SocialUtility {
	public static final String PREF_USESR_ID = "pref_user_id";
	public static final String PREF_SESSION = "pref_session";
	public static final String PREF_LOGINTYPE = "pref_login_type";
	public static final String PREF_PIN = "pref_pin";
	public static final String PREF_TW = "pref_tw";
	public static final String PREF_FB = "pref_fb";
	public static final String PREF_LI = "pref_li";
	
	/**
	 * Login type codes passed to SocialShareListener; they form a separate range from
	 * SocialSharing's SHARETYPE values.
	 */
	public static final int LOGIN_TYPE_FB = 500;
	public static final int LOGIN_TYPE_TW = 501;	
	public static final int LOGIN_TYPE_LI = 502;
	public static final int LOGIN_TYPE_PIN = 503;	
	public static final int LOGIN_TYPE_NONE = 504;
	
	
	public static final String PHOTO_NAME = "Photo.jpg";
	
	public static final String PREF_LINKEDIN_ACCESSTOKEN = "accessToken";
	public static final String PREF_LINKEDIN_EXPIRES = "expires";
	public static final String PREF_LINKEDIN_FIRSTTIME = "li_firsttime";

	public static void ShowToast(Context activity, String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}
	
	 public static boolean getPrefBool(String key,boolean def, Context context) {
		    // Every getter and editor opens the same private file named after the package, so a
		    // value written by editPrefBool is read back by getPrefBool under the same key.
		    SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		    boolean out = prefs.getBoolean(key, def);
		    return out;
	    }
	  
	  public static void editPrefBool(String key,boolean val, Context context) {
		  SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		  // commit writes to disk synchronously on the calling thread before returning.
		  prefs.edit().putBoolean(key, val).commit();
	  }
	  
	  public static long getPrefLong(String key,long def, Context context) {
		    SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		    long out = prefs.getLong(key, def);
		    return out;
	    }
	   
	  public static void editPrefLong(String key,long val, Context context) {
		  SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		  prefs.edit().putLong(key, val).commit();
	  }
	  
	  public static String getPrefString(String key,String def, Context context) {
		    SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		    String out = prefs.getString(key, def);
		    return out;
		   
	    }
	  public static void editPrefString(String key,String val, Context context) {
		  SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		  prefs.edit().putString(key, val).commit();
	  }
	  
		/**
		 * ctx must be a FragmentActivity for the cast. info is ignored and only message is shown,
		 * with an OK button that dismisses the dialog.
		 */
		public static void messageDialog(final Context ctx, String info, String message){
			
			 DialogUtils.showAlertFragmentDialog(
					 ((FragmentActivity)ctx).getSupportFragmentManager(),
					 message, "", true, "",
					 "", new DialogUtils.AlertDialogListener() {
						@Override
						public void onOkPressed() {
							DialogUtils.dismissAlertFragmentDialog();
						}

						@Override
						public void onCancelPressed() {
							
						}
					});
		
		}
	  
	  /**
	   * Same as messageDialog, except that OK also finishes the calling activity, so ctx must be
	   * that activity.
	   */
	  public static void messageDialogForFacebook(final Context ctx, String info, String message){
			
			 DialogUtils.showAlertFragmentDialog(
					 ((FragmentActivity)ctx).getSupportFragmentManager(),
					 message, "", true, "",
					 "", new DialogUtils.AlertDialogListener() {
						@Override
						public void onOkPressed() {
							DialogUtils.dismissAlertFragmentDialog();
							Activity act = (Activity) ctx;
							act.finish();
						}

						@Override
						public void onCancelPressed() {
							
						}
					});
		
		}
	  
	  /**
	   * Maps four type names, ignoring case, to the first four entries of design_category; for
	   * example "Poster" returns entry 1. Any other name returns an empty string, and a null type
	   * throws NullPointerException.
	   */
	  public static String getDesignCategory(final Context context, String type) {
		  String[] category_array = context.getResources().getStringArray(R.array.design_category);
			String category = "";
			if (type.equalsIgnoreCase("wallpaper")) {
				category = category_array[0];
			} else if (type.equalsIgnoreCase("poster")) {
				category = category_array[1];
			} else if (type.equalsIgnoreCase("canvas")) {
				category = category_array[2];
			} else if (type.equalsIgnoreCase("cutout")) {
				category = category_array[3];
			}
			return category;
		}
}
