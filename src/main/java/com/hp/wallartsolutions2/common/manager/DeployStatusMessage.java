/*
 * Polls a deploy-status service every five minutes on a Handler and shows a draggable popup with
 * the time left until a GMT deploy time. The popup is shown or dismissed only while the Designer
 * or Gallery screen is top of a task. initiateDeployStatus must run before polling: it cancels
 * earlier polling, builds a new popup and measures the screen and system bars, which the show and
 * drag code read. One shared instance keeps a static context that is replaced on every getInstance
 * call. The static isDeployPopUpClosed flag, set by the close button, keeps later initiations from
 * starting polling again.
 */
package com.hp.wallartsolutions2.common.manager;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.utility.Constants;
import com.hp.wallartsolutions2.common.utility.NetworkCheckUtility;
import com.hp.wallartsolutions2.designerscreen.model.DeployStatus;
import com.hp.wallartsolutions2.designerscreen.ui.DesignerActivity;
import com.hp.wallartsolutions2.galleryscreen.ui.GalleryScreenActivity;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DeployStatusMessage {
	private static DeployStatusMessage mDeployStatusMessage = null;
	/**
	 * Replaced by each getInstance call; getStatusBarHeight casts it to Activity, so it must be an
	 * Activity when the popup code runs.
	 */
	private static Context mContext;
	private View mLayout;
	private PopupWindow mPopupWindow;
	/**
	 * Created with the instance, so runnables run on the looper of the thread that first called
	 * getInstance.
	 */
	private Handler handler = new Handler();
	private static final long FIVE_MINUTES = TimeUnit.MINUTES.toMillis(5);
	private Runnable runnable;
	/**
	 * Once the close button sets this, no code here sets it back, so polling stays off for the
	 * rest of the process.
	 */
	public static  boolean isDeployPopUpClosed = false;
	private static final String TAG = DeployStatusMessage.class.getSimpleName();
	private String mhour_minute = "";
	private int navigationBarHeight = 0, statusBarTop = 0,screen_width,screen_height;
	
	/**
     *  Returns the single instance and updates its context
     * @param context
     * @return
     */
    public static DeployStatusMessage getInstance(final Context context) {
    	if (mDeployStatusMessage == null){
    		mDeployStatusMessage = new DeployStatusMessage();
    		mContext = context;
    	}else{
    		mContext = context;
    	}
    	
        return mDeployStatusMessage;
    }
    
    public void initiateDeployStatus(){
		// Must come first: it dismisses the old popup and removes pending runnables before
		// getDeployLayout replaces mPopupWindow.
		stopPolling();
		getDeployLayout();
		getWidthHeightOfScreen();
		// Also sets statusBarTop when falling back to getStatusBarHeight.
		getNavigationBarHeight();
		if(!isDeployPopUpClosed)
		startPollingForDeployMessage();
	}
    

    /**
	 * Starts polling for deploy time message every Five minutes
	 */
	private void startPollingForDeployMessage() {
		runnable= new Runnable() {
			@Override
			public void run() {
				if (NetworkCheckUtility.isNetworkAvailable(mContext))
				{
					getDeployStatus();
				}
				// Reposts itself whether or not the network was available, so polling only stops
				// through stopPolling.
				handler.postDelayed(this, FIVE_MINUTES);
			}
		};
		// Zero delay makes the first check run on the next handler turn instead of after five
		// minutes.
		handler.postDelayed(runnable, 0);
	}
	
	 /**
     * Service call to get deploy gmt time
     */
	private void getDeployStatus() {
		final String url = "https://designer.example/deploy_status";
		RequestHandler.getInstance().sendRequest(Request.Method.GET, url, new RequestHandler.RequestCompletedCallback() {
					@Override
					public void onSuccess(String response) {
						if (response != null) {
							DeployStatus deployData = null;
							try {
								deployData = JsonParser.parseStringToObject(response, DeployStatus.class);
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							}
							// A parse failure leaves deployData null, so the popup is left as it
							// was.
							if(deployData != null) {
								String gmt = deployData.getGMT();
								Constants.debugLog(TAG, "gmt "+gmt);
								showDeployStatusMessage(gmt);
							}

						}else {
							// A null response dismisses the popup, but only while a target screen
							// is visible.
							if(mPopupWindow.isShowing() && isGalleryorDesignerActivityisVisible())
								mPopupWindow.dismiss();
							
						}
						
					}

					@Override
					public void onFailure(VolleyError error) {
						if(mPopupWindow.isShowing() && isGalleryorDesignerActivityisVisible())
							mPopupWindow.dismiss();
					}
				});
	}

	/**
	 * Gives deploy view by inflating layout
	 */
	private void getDeployLayout(){
		LayoutInflater layoutInflater =  (LayoutInflater)mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mLayout = layoutInflater.inflate(R.layout.deploy_status, null);
		mPopupWindow = new PopupWindow(mLayout, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private void showDeployStatusMessage(String gmt) {
		long gmt_seconds = convertHoursMinuteToSecond(gmt);
		long current_seconds = getCurrentSecondsInGMT();
        long diffWithDeployTime = gmt_seconds - current_seconds;
        // Both times are seconds since midnight GMT, so "14:30" against a current 14:00 gives
        // 52200 - 50400 = 1800 and shows the popup; a deploy time already passed today gives a
        // negative difference and dismisses it.
        if(diffWithDeployTime > 60){
           mhour_minute = convertSecondsToHoursMinute(diffWithDeployTime);
           if(!mPopupWindow.isShowing() && isGalleryorDesignerActivityisVisible())
        	   mPopupWindow.showAsDropDown(mLayout, screen_width / 2, getStatusBarHeight());
        }else{
        	  if(mPopupWindow.isShowing() && isGalleryorDesignerActivityisVisible())
				 mPopupWindow.dismiss();
        }

       //Set the day_hour message
       TextView deploy_msg = (TextView)mPopupWindow.getContentView().findViewById(R.id.deploy_msg);
       // The text is set even on the dismiss path; mhour_minute then keeps the last value it had.
       deploy_msg.setText(mContext.getString(R.string.deploy_message,mhour_minute,gmt));

       ImageView deploy_close = (ImageView)mLayout.findViewById(R.id.deploy_close);
       // The close and drag listeners are attached again on every successful poll.
       deploy_close.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			stopPolling();
			isDeployPopUpClosed = true;
		}
	});
       // To provide drag option to view
        mLayout.setOnTouchListener(new View.OnTouchListener() {
        	int orgX, orgY;
	        int offsetX, offsetY;
	        int endX, endY;
	        // navigation bar
	        int bottom_rect_pos = screen_height - navigationBarHeight;
	        /* (non-Javadoc)
             * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
             */
		    @Override
			public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			    case MotionEvent.ACTION_DOWN:
			          orgX = (int) event.getX();
			          orgY = (int) event.getY();
			          break;
			          case MotionEvent.ACTION_MOVE:
			               endX = (int) event.getRawX();
			               endY = (int) event.getRawY();
				          // Raw screen position minus the touch point inside the view, so the
				          // popup keeps the grab point under the finger.
				          offsetX = endX - orgX;
				          offsetY = endY - orgY;
				          // Vertical moves outside statusBarTop and bottom_rect_pos are ignored;
				          // horizontal moves are not limited.
				          if(offsetY > statusBarTop && offsetY < bottom_rect_pos)
		             mPopupWindow.update(offsetX, offsetY, -1, -1);
				          break;
			}
			                return true;
			}
		});
    }
    
    /**
     * Stops polling and dismisses the pop up
     */
    public void stopPolling() {
    	if(mPopupWindow != null)
    		mPopupWindow.dismiss();
		// A null token removes every pending callback and message on this handler, ending the
		// polling loop.
		handler.removeCallbacksAndMessages(null);
	}
    
    /**
     * Checks for the current visible activity is Gallery or Designer activity to display pop up 
     * @return
     */
    private Boolean isGalleryorDesignerActivityisVisible() {
        ActivityManager mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> RunningTask = mActivityManager.getRunningTasks(Integer.MAX_VALUE);
        for (RunningTaskInfo ar : RunningTask) {
            // Any task whose top activity matches counts, compared by class name with case
            // ignored.
            if (DesignerActivity.class.getCanonicalName().equalsIgnoreCase(ar.topActivity.getClassName()))
                return true;
            if (GalleryScreenActivity.class.getCanonicalName().equalsIgnoreCase(ar.topActivity.getClassName()))
                return true;
        }
        return false;
    }
    
    /**
	 * Convert hours and minutes from 24 GMT hour format to seconds
	 * @param time
	 * @return
	 */
	private long  convertHoursMinuteToSecond(String time){
		String h1[] = time.split(":");
		int hour = Integer.parseInt(h1[0]);
		int minute = Integer.parseInt(h1[1]);
		// "09:05" gives 5*60 + 9*3600 = 32700; input without a colon or with non-numeric parts
		// throws.
		int inSeconds = minute*60 + hour*3600;
		return inSeconds;
	}
	
	/**
	 * Gets current time in GMT and converts to seconds for comparison with deploy time
	 * @return
	 */
	private long getCurrentSecondsInGMT(){
		Timestamp currentTimestamp = new Timestamp(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		String formatted_time = sdf.format(currentTimestamp);
		// Seconds are dropped by the HH:mm format, so both sides of the comparison use whole
		// minutes.
		long formated_seconds = convertHoursMinuteToSecond(formatted_time);
		return formated_seconds;
	}

	
	/**
	 * Convert seconds to hours and minutes format 
	 * @param seconds
	 * @return
	 */
	private String convertSecondsToHoursMinute(long seconds){
		int day = (int)TimeUnit.SECONDS.toDays(seconds);
		// 5400 seconds gives 0 days, 1 hour and 90 - 60 = 30 minutes, so the text is "1" plus the
		// hour string followed by "30" plus the minutes string.
		long hours = TimeUnit.SECONDS.toHours(seconds) -  TimeUnit.DAYS.toHours(day);
		long minute = TimeUnit.SECONDS.toMinutes(seconds) - TimeUnit.DAYS.toMinutes(day) -  TimeUnit.HOURS.toMinutes(hours); 
		String str_hours = "";
		String str_minutes = "";
		String txt_hour = " "+mContext.getString(R.string.hour)+" "; String txt_hours = " "+mContext.getString(R.string.hours)+" ";
		String txt_minute = " "+mContext.getString(R.string.minute)+" "; String txt_minutes = " "+mContext.getString(R.string.minutes)+" ";
		// Zero hours or zero minutes are left out; whole days are subtracted and never shown.
		if(hours > 0) {
			if(hours == 1)
			str_hours = hours +txt_hour;
			else
			str_hours = hours +txt_hours;
		}
		if(minute > 0) {
			if(minute == 1)
			str_minutes = minute +txt_minute;
			else
			str_minutes = minute +txt_minutes;
		}
		return str_hours+ str_minutes;
	}
	
	/**
	 * Gets height and width of screen
	 */
	private void getWidthHeightOfScreen() {
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		// get screen dimensions
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Deprecated in API level 13
		if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			display.getSize(size);
			screen_width = size.x;
			screen_height = size.y;
		} else {
			screen_width = display.getWidth();
			screen_height = display.getHeight();
		}
	}
	
	/**
	 * Return the status bar height of activity
	 * @return
	 */
	private int getStatusBarHeight() {
		// Side effect: stores the content view's top, the upper drag limit.
		statusBarTop = ((Activity) mContext).getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
		int result = 0;
		// Reads the platform status bar dimension; when it is absent the result is 0.
		int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = mContext.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * Gives navigation bar height
	 * @return
	 */
	private int getNavigationBarHeight() {
		int resourceId = mContext.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
		if (resourceId > 0) {
			navigationBarHeight = mContext.getResources().getDimensionPixelSize(resourceId);
		} else {
			// When the platform has no navigation bar dimension, the status bar height is used in
			// its place.
			navigationBarHeight = getStatusBarHeight();
		}
		return navigationBarHeight;
	}

}
