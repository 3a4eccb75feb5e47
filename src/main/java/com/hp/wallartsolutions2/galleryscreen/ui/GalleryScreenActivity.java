/*
 * Runs a two-tab gallery. The designs tab shows projects fetched from the server for tokens kept
 * in preferences, and the walls tab shows rooms loaded from a local file. Each tab has a details
 * card fragment whose buttons follow the current check selection. onCreate and refreshContent
 * start both loads side by side, and each load reports to hideInitialProgressDialog, which ends
 * the refresh once both have reported. Checked items flow from the list adapters into the
 * selection lists, which feed the edit, preview, clone, delete, rename and print actions. Printing
 * sends one request per selected project, counts the replies and shows the order status dialog or
 * an alert once the count reaches the list size, while child screens return through
 * onActivityResult.
 */
package com.hp.wallartsolutions2.galleryscreen.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.io.PreferenceManager;
import com.hp.wallartsolutions2.common.manager.DeployStatusMessage;
import com.hp.wallartsolutions2.common.manager.GoogleAnalyticsManager;
import com.hp.wallartsolutions2.common.manager.JsonParser;
import com.hp.wallartsolutions2.common.manager.NotificationManager;
import com.hp.wallartsolutions2.common.manager.RequestHandler;
import com.hp.wallartsolutions2.common.ui.BaseActivity;
import com.hp.wallartsolutions2.common.ui.NetworkDialogFragment;
import com.hp.wallartsolutions2.common.utility.Constants;
import com.hp.wallartsolutions2.common.utility.DataExchanger;
import com.hp.wallartsolutions2.common.utility.DialogUtils;
import com.hp.wallartsolutions2.common.utility.FileUtility;
import com.hp.wallartsolutions2.common.utility.FragmentUtility;
import com.hp.wallartsolutions2.common.utility.NetworkCheckUtility;
import com.hp.wallartsolutions2.common.utility.StringUtils;
import com.hp.wallartsolutions2.designerscreen.model.Partner;
import com.hp.wallartsolutions2.designerscreen.model.ProjectDetails;
import com.hp.wallartsolutions2.designerscreen.ui.DesignerActivity;
import com.hp.wallartsolutions2.galleryscreen.adapter.GalleryDesignListAdapter;
import com.hp.wallartsolutions2.galleryscreen.adapter.GalleryWallListAdapter;
import com.hp.wallartsolutions2.galleryscreen.listeners.OnItemCheckChangeListener;
import com.hp.wallartsolutions2.landingscreen.ui.PrintServiceProviderActivity;
import com.hp.wallartsolutions2.landingscreen.ui.SettingsDialogFragment;
import com.hp.wallartsolutions2.livepreviewscreen.manager.RoomManager;
import com.hp.wallartsolutions2.livepreviewscreen.model.RoomDetail;
import com.hp.wallartsolutions2.livepreviewscreen.ui.LivePreviewActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for both details fragments and for the order, rename, settings and order
 * status dialogs. It also receives the adapters' check changes, the tab radio buttons through
 * onClick, and the list's item clicks and long clicks, so every user action on this screen goes
 * through its methods.
 */
public class GalleryScreenActivity extends BaseActivity implements GalleryDesignDetailsFragment.GalleryDesignDetailsListener, OrderPrintDialog.OrderPrintDialogListener,GalleryWallDetailsFragment.GalleryWallDetailsListener, NetworkDialogFragment.OnNetworkErrorClickListener, OnItemCheckChangeListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, RenameDialog.RenameDialogListener, SettingsDialogFragment.ISettingsClickListener,OrderStatusDialogFragment.OnOrderStatusDialogCancelListener {

    /**
     * Request codes for startActivityForResult; onActivityResult handles
     * PRINT_SERVICE_PROVIDER_ACTIVITY on its own and reloads the gallery for any other code.
     */
    private static final int ORDER_STATUS_ACTIVITY = 1001;
    private static final int DESIGNER_ACTIVITY = 1002;
    private static final int LIVE_PREVIEW_ACTIVITY = 1003;

	private static final int PRINT_SERVICE_PROVIDER_ACTIVITY = 1004;

	/**
	 * Pull-to-refresh wrapper; actualListView is the ListView inside it, which holds the adapter
	 * and the click listeners.
	 */
	private PullToRefreshListView mGalleryListView;
	private ListView actualListView;
	private RadioButton mDesignsTab;
	private RadioButton mWallsTab;
	private Partner mPartner;
	/**
	 * Print provider picked in PrintServiceProviderActivity. When set, its name, email, store id
	 * and account id replace the project's own in print requests; refreshContent clears it.
	 */
	private Partner mChoosenPartner;
	/**
	 * Backing lists for the two adapters. They are created once in onCreate and afterwards only
	 * cleared and refilled, so the adapters keep the same instances and notifyDataSetChanged is
	 * enough to redraw.
	 */
	private ArrayList<ProjectDetails> mProjectDetailsList;
	private ArrayList<RoomDetail> mRoomDetailList;
	/**
	 * Checked items, read back from the adapters on each check change; null until the first check,
	 * which is why refreshContent tests them before clearing.
	 */
	private ArrayList<ProjectDetails> mSelectedProjectList;
	private ArrayList<RoomDetail> mSelectedRoomDetailsList;
	private GalleryDesignListAdapter mGalleryDesignListAdapter;
	private GalleryWallListAdapter mGalleryWallListAdapter;
	private GalleryDesignDetailsFragment mDesignGalleryDetailsFragment;
	private GalleryWallDetailsFragment mWallGalleryDetailsFragment;
	/**
	 * Number of the two gallery sources (server projects, local walls) that have finished loading
	 * in the current refresh; see hideInitialProgressDialog.
	 */
	private volatile byte mDownloadListContentResponseCount;
	private RenameDialog mRenameDialog;
	/**
	 * View id of the checked tab, R.id.radio_button_designer or R.id.radio_button_preview; every
	 * tab-dependent switch in this class keys on it.
	 */
	private int mCurrentTabSelection;
	/**
	 * Whether the current reload was started by a pull gesture, so the wall load knows to end the
	 * refresh animation.
	 */
	private boolean mIsPulledToRefresh;
	/**
	 * True from refreshContent until both sources have reported; refresh requests arriving in that
	 * window are ignored.
	 */
	private boolean mIsRefreshing;
	/**
	 * True when the single selected design is preview-only; passed to DesignerActivity.
	 */
	private boolean mIsProjectNonEditable;
	private OrderPrintDialog mOrderPrintDialog;
	/**
	 * Print replies received so far for the current order; reset by refreshContent and
	 * showThankYouPage.
	 */
	private volatile int mPrintResponseCount;
	/**
	 * Status of the latest print reply: 200 on success, the HTTP status on a failure with a
	 * response, 0 on a failure without one.
	 */
	private int mResponseCode;
	/**
	 * Data index of the item long-pressed for renaming; onRenameClick uses it after the dialog
	 * returns.
	 */
	private int mReNameItemIndex;
	/**
	 * Last order status dialog shown, kept so preview image URLs that arrive later can be pushed
	 * into it while it is visible.
	 */
	private OrderStatusDialogFragment orderStatusDialog;
	
	/** Tag used for identifying activity **/
	public static final String TAG = GalleryScreenActivity.class.getSimpleName();

	/**
	 * The lists must exist before the adapters that wrap them, and initUI must run before
	 * setListeners because it assigns actualListView and the tab buttons. Both loads are then
	 * started; each shows the progress dialog, which is hidden once both have reported to
	 * hideInitialProgressDialog.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_screen_layout);
		PreferenceManager preferenceManager = PreferenceManager.getInstance(this);
		preferenceManager.storeBooleanPref("gallery_screen_activity", false);
		// Both refresh flags are cleared here because onResume follows onCreate and would
		// otherwise start refreshContent on top of the load begun below.
		resetGalleryRefreshFlag();
		mProjectDetailsList = new ArrayList<ProjectDetails>();
		mRoomDetailList = new ArrayList<RoomDetail>();
		mGalleryDesignListAdapter = new GalleryDesignListAdapter(this, this, mProjectDetailsList);
		mGalleryWallListAdapter = new GalleryWallListAdapter(this, this, mRoomDetailList);
		mWallGalleryDetailsFragment = new GalleryWallDetailsFragment();
		mDesignGalleryDetailsFragment = new GalleryDesignDetailsFragment();
		Intent intent = getIntent();
		// May be null when the launching intent carries no partner; setHeader then leaves the
		// title alone.
		mPartner = (Partner) intent.getParcelableExtra("com.hp.wallartsolutions2.partner");
		initUI();
		setListeners();
		// The default project, if present, goes in first so it stays ahead of the sorted server
		// projects appended later.
		addDefaultProject();
		fetchProjectDetailList();
		fetchWallsFromLocalFile();
        setHeader();
        // Lets focusable views inside the rows, such as the selection check boxes, take focus and
        // clicks.
        actualListView.setItemsCanFocus(true);
		// One order dialog instance is reused for every print flow and dismissed by
		// showThankYouPage.
		mOrderPrintDialog = OrderPrintDialog.newInstance();
		// Deploy status polling is stopped before the designer or preview screens open and
		// restarted in onActivityResult.
		DeployStatusMessage.getInstance(this).initiateDeployStatus();
	}

	/**
	 * Runs on every return to this screen, so other screens can ask for a reload by setting either
	 * refresh preference.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		chekForContentRefresh();
		
	}

	/**
     * Set up pull to refresh on the gallery list.
     */
    public void setinitPullToRefresh() {
        mGalleryListView = (PullToRefreshListView) findViewById(R.id.project_list_view);
        mGalleryListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Do work to refresh the list here.
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // isRefreshing is true during a pull, so this marks the reload as pull-started and
                // fetchWallsFromLocalFile then calls onRefreshComplete. If a refresh is already
                // running, refreshContent does nothing, and the running wall load completes the
                // pull.
                mIsPulledToRefresh = refreshView.isRefreshing();
                refreshContent();
            }
        });
        actualListView = mGalleryListView.getRefreshableView();
    }

    /**
	 * Set initial UI when activity launch.
	 */
	private void initUI() {
        setinitPullToRefresh();
        mDesignsTab = (RadioButton) findViewById(R.id.radio_button_designer);
        mWallsTab = (RadioButton) findViewById(R.id.radio_button_preview);
        // Opening from the designer selects the designs tab; any other launch opens on walls.
        if (getIntent().getBooleanExtra("com.hp.wallartsolutions2.called_from_designer", false)) {
            mDesignsTab.setChecked(true);
            mCurrentTabSelection = R.id.radio_button_designer;
        } else {
            mWallsTab.setChecked(true);
            mCurrentTabSelection = R.id.radio_button_preview;
        }
        // Checks are not reset here because both lists are still empty.
        updateView(false);
	}

	/**
	 * Attach listeners.
	 */
	private void setListeners() {
        actualListView.setOnItemClickListener(this);
        actualListView.setOnItemLongClickListener(this);
		// The tabs use this activity's onClick, which ignores a click on the tab already shown.
		mDesignsTab.setOnClickListener(this);
		mWallsTab.setOnClickListener(this);
	}

	/**
	 * Add default project if any.
	 */
	private void addDefaultProject() {
		PreferenceManager preferenceManager = PreferenceManager.getInstance(this);
		if (preferenceManager.isDefaultProjectExist()) {
			mProjectDetailsList.add(ProjectDetails.defaultProjectDetails());
		}
	}

	/**
	 * Make project info request and update list.
	 */
	private void fetchProjectDetailList() {
		// Posts the stored project tokens as the form field request=<URL-encoded JSON under key
		// project_tokens> and merges the reply into mProjectDetailsList. Every branch, including
		// skipping the request when no tokens are stored, calls hideInitialProgressDialog once,
		// keeping the two-source count right.
		PreferenceManager preferenceManager = PreferenceManager.getInstance(this);
		// Keys are project tokens and values their favorite flags; the callback reads the map
		// again to restore each project's flag.
		HashMap<String, Boolean> projectTokenFavoriteMap = preferenceManager.getProjectTokenFavoriteMap();
		Set<String> projectTokenSet = projectTokenFavoriteMap.keySet();
		if ((projectTokenSet != null) && (!projectTokenSet.isEmpty())) {
			String generatedJsonString = null;
			try {
				String key = "request";
				HashMap<String, Set<String>> keyValuPair = new HashMap<String, Set<String>>();
				keyValuPair.put("project_tokens", projectTokenSet);
				String jsonString = JsonParser.parseObjectToJsonString(keyValuPair);
				// The JSON is URL-encoded because it travels as a form value.
				jsonString = StringUtils.urlEncode(jsonString);
				generatedJsonString = key + "=" + jsonString;
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			String url = "https://studio.example/projects/info";
			DialogUtils.displayProgressDailog(this);
			RequestHandler.getInstance().sendRequestWithData(Request.Method.POST, url, generatedJsonString, new RequestHandler.RequestCompletedCallback() {
				@Override
				public void onSuccess(String responseString) {
					Gson gson = new Gson();
					Map<String, ProjectDetails> projectTokenProjectDetailsMap;
					try {
						// The reply is a JSON object keyed by project token, with each value
						// parsed as a ProjectDetails.
						projectTokenProjectDetailsMap = gson.fromJson(responseString, new TypeToken<HashMap<String, ProjectDetails>>() {
						}.getType());

					} catch (JsonSyntaxException exception) {
						exception.printStackTrace();
						// A response that cannot be parsed leaves the list without its server
						// projects; the load still counts as done.
						hideInitialProgressDialog();
						return;
					}
					Set<String> projectTokenSet = projectTokenProjectDetailsMap.keySet();
					ArrayList<ProjectDetails> validProjectList = new ArrayList<ProjectDetails>();
					ArrayList<String> softDeletedProjectTokenList = new ArrayList<String>();
					for (String projectToken : projectTokenSet) {
						ProjectDetails projectDetails = projectTokenProjectDetailsMap.get(projectToken);
						String projectState = projectDetails.getState();
						// Projects the server reports as soft_deleted are left out of the list,
						// and their tokens are removed from preferences so later requests stop
						// asking for them.
						if ((projectState != null) && (projectState.equals("soft_deleted"))) {
							softDeletedProjectTokenList.add(projectToken);
						} else {
							projectDetails.setFavorite(projectTokenFavoriteMap.get(projectToken));
							validProjectList.add(projectDetails);
						}
					}
					preferenceManager.removeProjectTokensWithFavorite(softDeletedProjectTokenList);
					// Sorted by ProjectDetails' own ordering, then appended after the default
					// project, if any.
					Collections.sort(validProjectList);
					mProjectDetailsList.addAll(validProjectList);
					mGalleryDesignListAdapter.notifyDataSetChanged();
					hideInitialProgressDialog();
				}

				@Override
				public void onFailure(VolleyError error) {
					// A failed request still counts as a finished load before the error is mapped
					// to a dialog.
					hideInitialProgressDialog();
					showFailureMessage(error);
				}
			});
		} else {
			hideInitialProgressDialog();
		}
	}

    /**
     * Launch setting view
     */
    public void launchSettingsView() {
        // Show the settings dialog only if it is not already showing.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The same tag is used by the order status dialog in the support fragment manager, so any
        // dialog already showing under it blocks the settings dialog.
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog_fragment_tag");
        ft.addToBackStack(null);
        if (prev == null) {
            new SettingsDialogFragment().show(ft, "dialog_fragment_tag");
        }
    }

    /**
     * No connectivity, and errors without an HTTP response, both show the network error dialog; an
     * HTTP 503 shows the maintenance dialog, and any other status code shows nothing. Example: a
     * 404 reply leaves the screen silent.
     */
    private void showFailureMessage(VolleyError error) {
        if (!NetworkCheckUtility.isNetworkAvailable(this)) {
            DialogUtils.showNetworkCheckDialog(getSupportFragmentManager(), R.string.network_error);
        } else if (error != null && error.networkResponse != null) {
            switch (error.networkResponse.statusCode) {
                case 503:
                    DialogUtils.showNetworkCheckDialog(getSupportFragmentManager(), R.string.server_maintenance);
                    break;
                default:
                    break;
            }
        } else {
            DialogUtils.showNetworkCheckDialog(getSupportFragmentManager(), R.string.network_error);
        }
    }

	/**
	 * Fetch room detail list from file.
	 */
	private void fetchWallsFromLocalFile() {
		// Loads rooms from the local file on a background thread, then on the main thread replaces
		// mRoomDetailList with the manager's list. The IOException is caught inside
		// doInBackground, so onPostExecute still runs and still reports completion.
		DialogUtils.displayProgressDailog(this);
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					RoomManager.getInstance().loadRoomDetailListFromFile(GalleryScreenActivity.this);
				} catch (IOException e) {
					Constants.debugToast(GalleryScreenActivity.this,  "Error while loading example wall");
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Counts as the wall half of the two-source refresh.
				hideInitialProgressDialog();
				mRoomDetailList.clear();
				mRoomDetailList.addAll(RoomManager.getInstance().getRoomDetailList());
				mGalleryWallListAdapter.notifyDataSetChanged();
				// Only the wall load ends the pull animation, whatever state the project load is
				// in.
				if (mIsPulledToRefresh) {
					mGalleryListView.onRefreshComplete();
				}
			}
		}.execute();
	}

	/**
	 * Hide progress dialog.
	 */
	private void hideInitialProgressDialog() {
		// Each of the two loads calls this once per refresh; the second call resets the counter,
		// clears mIsRefreshing and hides the progress dialog. Example: the project load reports
		// (count 1), then the wall load reports (count 2, reset to 0, dialog hidden).
		mDownloadListContentResponseCount++;
		if (mDownloadListContentResponseCount == 2) {
			mDownloadListContentResponseCount = 0;
			mIsRefreshing = false;
			DialogUtils.hideProgressDialog();
		}
	}
	
	/**
	 * Set header Partner name text.
	 */
	private void setHeader(){	
		if (mPartner != null) {
			TextView title = (TextView) findViewById(R.id.gallery_header);
            title.setText(mPartner.getAppropriatePartnerName());			
		}
	}

	/**
	 * Add design description view to card.
	 */
	private void displayProjectDetails() {
		mDesignGalleryDetailsFragment.addDesignDescriptionView();
	}

	/**
	 * enable/disable button based on selected design
	 */
	private void updateDesignDetailButtonState() {
		// Derives the five design card buttons from the selection. Any selection enables delete
		// and view in wall and tests print; edit and clone are possible only when exactly one
		// design is selected. Example: a single preview-only project gets edit enabled with the
		// view label, clone disabled and mIsProjectNonEditable set true. A single default project
		// also loses view in wall, print and clone.
		boolean shouldEnableDeleteBtn = false;
		boolean shouldEnableViewInWallBtn = false;
		boolean shouldEnableEditBtn = false;
		boolean shouldEnablePrintBtn = false;
		boolean canEnableCloneBtn = false;
		int listSize = mSelectedProjectList.size();
		if (listSize > 0) {
			shouldEnableDeleteBtn = true;
			shouldEnableViewInWallBtn = true;
			shouldEnablePrintBtn = canEnablePrintButton();
		}
		int textResourceId = 0;
		if (listSize == 1) {
			ProjectDetails projectDetails = mSelectedProjectList.get(0);
			String state = projectDetails.getState();
			// Edit is enabled for a project in the editing state, and also for a preview-only one,
			// which then opens read-only.
			if (((!TextUtils.isEmpty(state)) && (state.equals("editing"))) || (projectDetails.shouldViewOnlyPreviewMode())) {
				shouldEnableEditBtn = true;
			}
			if (!projectDetails.shouldViewOnlyPreviewMode()) {
				canEnableCloneBtn = true;
				mIsProjectNonEditable = false;
				textResourceId = R.string.edit;
			} else {
				mIsProjectNonEditable = true;
				textResourceId = R.string.view;
			}
			if (projectDetails.isDefaultProject()) {
				shouldEnableViewInWallBtn = false;
				shouldEnablePrintBtn = false;
				canEnableCloneBtn = false;
			}
			// The label is set only for a single selection; with several, the old label stays
			// while edit is disabled.
			mDesignGalleryDetailsFragment.setEditButtonText(textResourceId);
		} else {
			mIsProjectNonEditable = false;
		}
		mDesignGalleryDetailsFragment.updateDeleteButton(shouldEnableDeleteBtn);
		mDesignGalleryDetailsFragment.updateViewInWallButton(shouldEnableViewInWallBtn);
		mDesignGalleryDetailsFragment.updatePrintButton(shouldEnablePrintBtn);
		mDesignGalleryDetailsFragment.updateEditButton(shouldEnableEditBtn);
		mDesignGalleryDetailsFragment.updateCloneButton(canEnableCloneBtn);
	}

	/**
	 * Check and return whether the print button can be enabled or not.
	 * 
	 * @return the boolean value
	 */
	private boolean canEnablePrintButton() {
		// Print is allowed only if every selected project is in the editing state, is not the
		// default project, has a non-empty store name, allows order print and is not preview-only.
		// A defaultstore project is accepted only as the sole selection, and the first failing
		// project ends the loop. Example: two editing projects, one with store defaultstore, give
		// false.
		boolean shouldEnablePrintBtn = true;
		for (ProjectDetails projectDetails : mSelectedProjectList) {
			String state = projectDetails.getState();
			String ecomSiteInternalName = projectDetails.getEcommerceSiteInternalname();
			if ((TextUtils.isEmpty(state) || (!state.equals("editing"))) || (projectDetails.isDefaultProject()) || (TextUtils.isEmpty(ecomSiteInternalName)) || (ecomSiteInternalName.equals("defaultstore") && (mSelectedProjectList.size() > 1)) || (!projectDetails.shouldAllowOrderPrint()) || (projectDetails.shouldViewOnlyPreviewMode())) {
				shouldEnablePrintBtn = false;
				break;
			}
		}
		return shouldEnablePrintBtn;
	}

	/**
	 * Add room detail to card
	 */
	private void displayRoomDetails() {
		mWallGalleryDetailsFragment.addDesignDescriptionView();
	}

	/**
	 * enable/disable print button based on selected Walls
	 */
	private void updateWallDetailButtonState() {
		// Any wall selection enables delete and edit and tests print; go to design needs exactly
		// one selected wall whose project token matches a loaded design.
		boolean shouldEnableDeleteBtn = false;
		boolean shouldEnableGotoDesign = false;
		boolean shouldEnableEditBtn = false;
		boolean shouldEnablePrintBtn = false;
		int listSize = mSelectedRoomDetailsList.size();
		if (listSize > 0) {
			shouldEnableDeleteBtn = true;
			shouldEnableEditBtn = true;
			shouldEnablePrintBtn = checkWallPrintButton();
		}
		if (listSize == 1) {
			RoomDetail roomDetail = mSelectedRoomDetailsList.get(0);
			String projectToken = roomDetail.getmProjectToken();
			if ((projectToken != null) && (isDesignUsedInWall(projectToken))) {
				shouldEnableGotoDesign = true;
			}
		}
		mWallGalleryDetailsFragment.updateDeleteButton(shouldEnableDeleteBtn);
		mWallGalleryDetailsFragment.updateEditButton(shouldEnableEditBtn);
		mWallGalleryDetailsFragment.updateGoToDesignButton(shouldEnableGotoDesign);
		mWallGalleryDetailsFragment.updatePrintButton(shouldEnablePrintBtn);
	}

	/**
	 * Check and return whether the print button can be enabled or not.
	 * 
	 * @return the boolean value
	 */
	private boolean checkWallPrintButton() {
		// Each selected wall must resolve to a loaded design that passes canPrintWallProject and
		// has a store name, with defaultstore again accepted only for a single wall. A wall
		// without a matching design returns false at once.
		ProjectDetails projectDetails;
		String ecomSiteInternalName;
		for (RoomDetail roomDetails : mSelectedRoomDetailsList) {
			projectDetails = getProjectDetailsUsingToken(roomDetails.getmProjectToken());
			if (projectDetails == null) {
				return false;
			}
			ecomSiteInternalName = projectDetails.getEcommerceSiteInternalname();
			if ((!canPrintWallProject(projectDetails)) || (TextUtils.isEmpty(ecomSiteInternalName)) || (ecomSiteInternalName.equals("defaultstore") && (mSelectedRoomDetailsList.size() > 1))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The same per-project rules as canEnablePrintButton, without the store checks.
	 */
	private boolean canPrintWallProject(ProjectDetails projectDetails) {
		String state = projectDetails.getState();
		return ((!TextUtils.isEmpty(state)) && (state.equals("editing"))) && (!projectDetails.isDefaultProject()) && (projectDetails.shouldAllowOrderPrint()) && (!projectDetails.shouldViewOnlyPreviewMode());
	}

	/**
	 * Check whether design is used in wall or not.
	 * 
	 * @param projectToken
	 *            the token to be checked.
	 * @return the boolean value representing the result
	 */
	private boolean isDesignUsedInWall(String projectToken) {
		ProjectDetails projectDetails = getProjectDetailsUsingToken(projectToken);
		return projectDetails != null;
	}

	/**
	 * Get the ProjectDetails object using a token.
	 * 
	 * @param projectToken
	 *            the token to be matched.
	 * @return the projectDetails object
	 */
	private ProjectDetails getProjectDetailsUsingToken(String projectToken) {
		// Linear search of the loaded designs; returns the first one whose token equals the
		// argument, or null for a null token or no match.
		ProjectDetails projectDetails = null;
		if (projectToken != null) {
			for (ProjectDetails projectDetail : mProjectDetailsList) {
				if (projectDetail.getToken().equals(projectToken)) {
					projectDetails = projectDetail;
					break;
				}
			}
		}
		return projectDetails;
	}

	/**
	 * Reload the content after.. 1. Deletion of Project or Wall. 2. Launching designer/preview Activity. 3. Clone of project.
	 */
	private void refreshContent() {
		// Full reload: clears both data lists and selections, resets the counters and the chosen
		// provider, sends the card reset notification and redraws the current tab with checks
		// reset, then starts both loads again. mIsRefreshing stays set until both loads finish, so
		// clicks, results and pulls arriving meanwhile start no overlapping loads.
		if (mIsRefreshing == false) {
			mIsRefreshing = true;
			mPrintResponseCount = 0;
			mDownloadListContentResponseCount = 0;
			mChoosenPartner = null;
			mProjectDetailsList.clear();
			mRoomDetailList.clear();
			if (mSelectedProjectList != null) {
				mSelectedProjectList.clear();
			}
			if (mSelectedRoomDetailsList != null) {
				mSelectedRoomDetailsList.clear();
			}
			NotificationManager.getInstance().notifyObservers("notification_gallery_reset_card", null);
			updateView(true);
			// Same order as onCreate: default project first, then server projects and walls.
			addDefaultProject();
			fetchProjectDetailList();
			fetchWallsFromLocalFile();
		}
	}

	/**
	 * Update the view based on the radio button selection
	 * 
	 * @param shouldResetCheckState
	 *            the indication flag whether to reset the check state or not.
	 */
	private void updateView(boolean shouldResetCheckState) {
		// Swaps the adapter and details fragment for the selected tab and logs its screen name.
		// Pull-to-refresh works only on the designs tab; the walls tab sets the mode to DISABLED.
		switch (mCurrentTabSelection) {
		case R.id.radio_button_designer:
			GoogleAnalyticsManager.logScreenName(this, getString(R.string.designs_gallery));
			if (shouldResetCheckState) {
				resetDesignCheckState();
			}
			actualListView.setAdapter(mGalleryDesignListAdapter);
			FragmentUtility.replaceFragment(this, R.id.gallery_details_container, mDesignGalleryDetailsFragment);
			mGalleryListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			break;
		case R.id.radio_button_preview:
			GoogleAnalyticsManager.logScreenName(this, getString(R.string.walls_gallery));
			if (shouldResetCheckState) {
				resetWallCheckState();
			}
			actualListView.setAdapter(mGalleryWallListAdapter);
			FragmentUtility.replaceFragment(this, R.id.gallery_details_container, mWallGalleryDetailsFragment);
			mGalleryListView.setMode(PullToRefreshBase.Mode.DISABLED);
			break;
		}
	}

	/**
	 * Reset all the check state
	 */
	private void resetDesignCheckState() {
		for (ProjectDetails projectDetails : mProjectDetailsList) {
			projectDetails.setmShouldCheck(false);
		}
	}

	/**
	 * Reset all the check state
	 */
	private void resetWallCheckState() {
		for (RoomDetail roomDetail : mRoomDetailList) {
			roomDetail.setmShouldCheck(false);
		}
	}

	/** Callback from design card view when user clicked delete **/
	@Override
	public void onDesignDeleteClick() {
		// The adapter deletes the checked designs, then the buttons are recomputed and the whole
		// gallery reloads.
		mGalleryDesignListAdapter.deleteSelectedItem();
		updateDesignDetailButtonState();
		refreshContent();
	}

	/** Callback from design card view when user clicked edit **/
	@Override
	public void onDesignEditOrViewClick() {
		// Without a stored name and email, the settings dialog is shown first and its
		// onContinueClick opens the designer; with either one stored, the designer opens at once.
		// Polling stops here and restarts when a launched screen returns through onActivityResult.
		PreferenceManager pref = PreferenceManager.getInstance(this);
		DeployStatusMessage.getInstance(this).stopPolling();
		if (TextUtils.isEmpty(pref.getStringPref("com.hp.wallartsolutions2.name")) && TextUtils.isEmpty(pref.getStringPref("com.hp.wallartsolutions2.email"))) {
			launchSettingsView();
		} else {
			launchDesignerScreen();
		}
	}

	/**
	 * Launch designer screen
	 */
	private void launchDesignerScreen() {
		// Uses the first selected design; the edit button is enabled only for a single selection.
		Intent designIntent = new Intent(this, DesignerActivity.class);
		designIntent.putExtra("com.hp.wallartsolutions2.partner", mPartner);
		designIntent.putExtra("com.hp.wallartsolutions2.project_non_editable", mIsProjectNonEditable);
		designIntent.putExtra("com.hp.wallartsolutions2.project_token", mSelectedProjectList.get(0).getToken());
		startActivityForResult(designIntent, DESIGNER_ACTIVITY);
	}

	/** Callback from design card view when user clicked view in wall **/
	@Override
	public void onViewInWallClick() {
		DeployStatusMessage.getInstance(this).stopPolling();
		// All selected designs go to the live preview, and returning from it reloads the gallery.
		Intent intent = new Intent(this, LivePreviewActivity.class);
		intent.putExtra("com.hp.wallartsolutions2.projects", mSelectedProjectList);
		startActivityForResult(intent, LIVE_PREVIEW_ACTIVITY);
	}

	/** Callback from card view when user clicked clone **/
	@Override
	public void onCloneClick() {
		// Clones the selected design on the server. On success the new token from the reply is
		// stored as a non-favorite and the gallery reloads, fetching the clone along with the
		// rest. A reply without a token is only logged.
		ProjectDetails projectDetails = mSelectedProjectList.get(0);
		String url = "https://studio.example/projects/" + projectDetails.getToken() + "/clone";
		DialogUtils.displayProgressDailog(this);
		RequestHandler.getInstance().sendRequest(Request.Method.POST, url, new RequestHandler.RequestCompletedCallback() {
			@Override
			public void onSuccess(String responseString) {
				DialogUtils.hideProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					String token = jsonObject.getString("token");
					PreferenceManager preferenceManager = PreferenceManager.getInstance(getApplicationContext());
					preferenceManager.saveProjectTokenWithFavorite(token, false);
					refreshContent();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(VolleyError error) {
				DialogUtils.hideProgressDialog();
				showFailureMessage(error);
			}
		});
	}

	/** Callback from design card view when user clicked print **/
	@Override
	public void onDesignPrintClick() {
		// Only the first selected design's store decides whether a provider must be chosen first;
		// canEnablePrintButton allows defaultstore only in single selections.
		if (mSelectedProjectList.size() > 0) {
			ProjectDetails projectDetails = mSelectedProjectList.get(0);
			String ecommerceSiteInternalname = projectDetails.getEcommerceSiteInternalname();
			checkPrintProvider(ecommerceSiteInternalname);
		}
	}
	
	@Override
	public void setPreviewImageUrlForToken(String projectToken, String previewImageUrl) {
		// Stores the URL on the first design with this token and forwards it to the order status
		// dialog while that dialog is visible.
		if (mProjectDetailsList != null) {
			for (ProjectDetails pDetails : mProjectDetailsList) {
				if (pDetails.getToken().equals(projectToken)) {
					pDetails.setPreviewImageUrl(previewImageUrl);
					//Update preview url in orders dashboard.
					if(orderStatusDialog != null && orderStatusDialog.isVisible()){
						orderStatusDialog.updateImageUrl(projectToken, previewImageUrl);
					}
					break;
				}
			}
		}
	}
	
	/** Callback from wall card view when user clicked delete **/
	@Override
	public void onWallDeleteClick() {
		// Deletes the selected walls on a background thread, then reloads; the selection list goes
		// to RoomManager before refreshContent clears it.
		DialogUtils.displayProgressDailog(this);
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				RoomManager.getInstance().deleteSelectedWalls(GalleryScreenActivity.this, mSelectedRoomDetailsList);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				DialogUtils.hideProgressDialog();
				refreshContent();
			}
		}.execute();
	}

	/** Callback from wall card view when user clicked edit **/
	@Override
	public void onWallEditClick() {
		DeployStatusMessage.getInstance(this).stopPolling();
		Intent intent = new Intent(this, LivePreviewActivity.class);
		// The selected walls are passed together with every loaded design.
		intent.putExtra("com.hp.wallartsolutions2.room_details", mSelectedRoomDetailsList);
		intent.putExtra("com.hp.wallartsolutions2.projects", mProjectDetailsList);
		startActivityForResult(intent, LIVE_PREVIEW_ACTIVITY);
	}

	/** Callback from wall card view when user clicked print **/
	@Override
	public void onWallPrintClick() {
		// Maps the selected walls to their designs and, as with design printing, lets the first
		// one's store pick the next step.
		ArrayList<ProjectDetails> projectList = constructWallProjectList();
		if (projectList.size() > 0) {
			ProjectDetails projectDetails = projectList.get(0);
			String ecommerceSiteInternalname = projectDetails.getEcommerceSiteInternalname();
			checkPrintProvider(ecommerceSiteInternalname);
		}
	}

	/** Callback from wall card view when user clicked go to design **/
	@Override
	public void onGoToDesignClick() {
		// Switches to the designs tab with checks cleared. After a fixed 2000 ms delay it hides
		// the progress dialog and has the adapter update the card for the wall's design. The
		// Handler is created on the calling main thread, so handleMessage runs there too.
		RoomDetail roomDetail = mSelectedRoomDetailsList.get(0);
		final ProjectDetails projectDetails = getProjectDetailsUsingToken(roomDetail.getmProjectToken());
		if (projectDetails != null) {
			mDesignsTab.setChecked(true);
			mCurrentTabSelection = mDesignsTab.getId();
			updateView(true);
			DialogUtils.displayProgressDailog(this, null);
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					DialogUtils.hideProgressDialog();
					mGalleryDesignListAdapter.updateCardViews(projectDetails,true);
					mGalleryDesignListAdapter.notifyDataSetChanged();
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}
	}

	/**
	 * Check print service provider and launch print service provider screen
	 * 
	 * @param ecommerceSiteInternalname
	 *            Print service provide internal name
	 */
	private void checkPrintProvider(String ecommerceSiteInternalname) {
		// A defaultstore project first opens the provider chooser, whose result comes back through
		// onActivityResult and reopens the order dialog; any other or empty store name goes
		// straight to the order dialog.
		if (!TextUtils.isEmpty(ecommerceSiteInternalname) && ecommerceSiteInternalname.equals("defaultstore")) {
			Intent intent = new Intent(this, PrintServiceProviderActivity.class);
			intent.putExtra("com.hp.wallartsolutions2.called_from_gallery", true);
			startActivityForResult(intent, PRINT_SERVICE_PROVIDER_ACTIVITY);
		} else{
			showOrderPrintDialog();
		}
	}

	@Override
	public void onDesignItemCheckChanged(boolean shouldCheck, int selectedItemIndex) {
		// Re-reads the selection from the adapter, then adds a card on check or removes the card
		// at selectedItemIndex on uncheck. When removeCardView returns true, setCardContent gets
		// the selection size minus 3, so 5 selected gives setCardContent(0, 2). Button states are
		// recomputed last so they match the new selection.
		mSelectedProjectList = mGalleryDesignListAdapter.getSelectedProjectDetailsList();
		if (shouldCheck) {
			displayProjectDetails();
		} else {
			boolean shouCallSetCardContent = mDesignGalleryDetailsFragment.removeCardView(selectedItemIndex);
			if (shouCallSetCardContent) {
				mDesignGalleryDetailsFragment.setCardContent(0, mSelectedProjectList.size() - 3);
			}
			mDesignGalleryDetailsFragment.updateViewRotaion();
		}
		updateDesignDetailButtonState();
	}

	@Override
	public void onWallItemCheckChanged(boolean shouldCheck, int seletedItemIndex) {
		// Same flow as the design check handler, applied to walls and their card fragment.
		mSelectedRoomDetailsList = mGalleryWallListAdapter.getSelectedProjectDetailsList();
		if (shouldCheck) {
			displayRoomDetails();
		} else {
			boolean shouCallSetCardContent = mWallGalleryDetailsFragment.removeCardView(seletedItemIndex);
			if (shouCallSetCardContent) {
				mWallGalleryDetailsFragment.setCardContent(0, mSelectedRoomDetailsList.size() - 3);
			}
			mWallGalleryDetailsFragment.updateViewRotaion();
		}
		updateWallDetailButtonState();
	}

	/**
	 * Rename wall title.
	 * 
	 * @param newName
	 *            the new title name.
	 */
	private void renameWall(final String newName) {
		DialogUtils.displayProgressDailog(this, null);
		// The RoomDetail is captured before the task starts, so a later long press that changes
		// mReNameItemIndex cannot redirect this rename. The title in memory changes only when
		// RoomManager reports success.
		final RoomDetail roomDetail = mRoomDetailList.get(mReNameItemIndex);
		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {
				return RoomManager.getInstance().renameWall(GalleryScreenActivity.this,roomDetail.getmRoomIdentifier(), newName);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				DialogUtils.hideProgressDialog();
				if (result) {
					roomDetail.setmRoomTitle(newName);
					mGalleryWallListAdapter.notifyDataSetChanged();
				}
			}
		}.execute();
	}

	/**
	 * Rename design title.
	 * 
	 * @param newName
	 *            the new title name.
	 */
	private void updateProjectTitle(final String newName) {
		// Sends the new name as request=<URL-encoded JSON under key name> in a PUT, and updates
		// the local name only after the server accepts it. No progress dialog is shown for this
		// request.
		final ProjectDetails projectDetails = mProjectDetailsList.get(mReNameItemIndex);
		String generatedJsonString = null;
		try {
			String key = "name";
			HashMap<String, String> keyValuPair = new HashMap<String, String>();
			keyValuPair.put(key, newName);
			String jsonString = JsonParser.parseObjectToJsonString(keyValuPair);
			jsonString = StringUtils.urlEncode(jsonString);
			generatedJsonString = "request" + "=" + jsonString;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String url = "https://studio.example/projects/" + projectDetails.getToken() + "/rename";
		RequestHandler.getInstance().sendRequestWithData(Request.Method.PUT, url, generatedJsonString, new RequestHandler.RequestCompletedCallback() {
			@Override
			public void onSuccess(String responseString) {
				projectDetails.setName(newName);
				mGalleryDesignListAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(VolleyError error) {
				showFailureMessage(error);
			}
		});
	}

	/**
	 * Show place order dialog.
	 */
	private void showOrderPrintDialog() {
		// Uses the platform fragment manager, unlike the order status dialog, which uses the
		// support one.
		mOrderPrintDialog.show(getFragmentManager(), "dialog_fragment_tag");
	}

	/**
	 * Make print service request for the selected projects.
	 * 
	 * @param printInstruction
	 *            the print instruction value.
	 */
	@Override
	public void onPlaceOrderClick(final String printInstruction) {
		// Sends one print request per selected project in the editing state, all with the same
		// instruction, and counts replies in mPrintResponseCount. A success adds the server's
		// project_id to printedOrders; a failure with a response adds that id, or the order number
		// if the body is not JSON, to failedOrders unless the status is 503. When the count
		// reaches listSize, projects whose order number is in neither list are added to
		// failedOrders and the result is shown.
		final ArrayList<ProjectDetails> projectList = getProjectListForCurrentTab();
		if ((projectList != null) && (!projectList.isEmpty())) {
			final int listSize = projectList.size();
			final ArrayList<String> printedOrders = new ArrayList<String>();
			final ArrayList<String> failedOrders = new ArrayList<String>();
			mResponseCode = 0;
			DialogUtils.displayProgressDailog(this);
			for (int listIndex = 0; listIndex < listSize; listIndex++) {
				final ProjectDetails projectDetails = projectList.get(listIndex);
				if (projectDetails.getState().equals("editing")) {
					String name, partnerEmail;
					ArrayList<String> emailAddresses = new ArrayList<String>();
					// A provider chosen in PrintServiceProviderActivity overrides the project's
					// own name and email, and its account id, when present, is written into the
					// project for getPrintJsonData.
					if (mChoosenPartner != null) {
						name = mChoosenPartner.getName();
						partnerEmail = mChoosenPartner.getPartnerEmail();
						if(mChoosenPartner.getAccountId() != null) {							
							projectDetails.setAccountId(mChoosenPartner.getAccountId());
						}
					} else {
						name = projectDetails.getName();
						partnerEmail = projectDetails.getPartnerEmail();
					}

					emailAddresses.add(partnerEmail);

					String storeId;
					// The chosen provider's id overrides the project's store id in the same way.
					if (mChoosenPartner != null) {
						storeId = mChoosenPartner.getId().toString();
					} else {
						storeId = projectDetails.getStoreId();
					}

					String url = "https://studio.example/projects/" + projectDetails.getProjectId() + "/platform_print";
					String generatedJsonString = getPrintJsonData(name, printInstruction, prepareEmailAddress(emailAddresses), storeId, projectDetails);
					// If the body cannot be built, the progress dialog is hidden and the loop
					// stops; requests already sent still reply to their callbacks.
					if (generatedJsonString == null) {
						DialogUtils.hideProgressDialog();
						return;
					}
					RequestHandler.getInstance().sendRequestWithData(Request.Method.POST, url, generatedJsonString, new RequestHandler.RequestCompletedCallback() {
						@Override
						public void onSuccess(String responseString) {
							mResponseCode = 200;
							mPrintResponseCount++;
                            String orderId;
							try {
								JSONObject jsonObject = new JSONObject(responseString);
								orderId = jsonObject.getString("project_id");
							} catch (JSONException e) {
								e.printStackTrace();
								orderId = null;
							}
							if (orderId != null) {
								printedOrders.add(orderId);
							}
							// Only the reply that brings the count to listSize builds the result.
							// With a single project, the share link, preview image (URL, else a
							// local file path) and token are filled in; with several they stay
							// null.
							if (mPrintResponseCount == listSize) {
								String shareLink = null;
								String imageUrl = null;
                                String category = null;
                                String projectToken = null;
								if (listSize == 1) {
                                    category = projectDetails.getCategory();
                                    projectToken = projectDetails.getToken();
									shareLink = "https://studio.example/" + projectDetails.getEcommerceSiteInternalname() + "?project_token=" + projectToken;
									if (projectDetails.getPreviewImageUrl() != null) {
										imageUrl = projectDetails.getPreviewImageUrl();
									} else {
										imageUrl = FileUtility.getFolderPath(GalleryScreenActivity.this, projectDetails.getPreviewImagePath());
									}
								}
								// An order counts as printed only if the id the server returned
								// equals its order number text; otherwise it is added to the
								// failed list here.
								for (ProjectDetails projectDetails : projectList) {
									String orderNumber = Integer.toString(projectDetails.getOrderNumber());
									if (!printedOrders.contains(orderNumber) && !failedOrders.contains(orderNumber)) {
										failedOrders.add(orderNumber);
									}
								}
								showThankYouPage(printedOrders, failedOrders, shareLink, imageUrl,category,projectToken);
							}
						}

						@Override
						public void onFailure(VolleyError error) {
							mPrintResponseCount++;
							String orderId;
							int responseCode = 0;
							if ((error != null) && (error.networkResponse != null)) {
								String responseString = new String(error.networkResponse.data);
								responseCode = error.networkResponse.statusCode;
								try {
									JSONObject jsonObject = new JSONObject(responseString);
									orderId = jsonObject.getString("project_id");
								} catch (JSONException e) {
									e.printStackTrace();
									orderId = Integer.toString(projectDetails.getOrderNumber());
								}
								// Replies with 503 and failures without a response are not added
								// here; the final pass below adds those projects by order number.
								if (responseCode != 0 && responseCode != 503) {
									failedOrders.add(orderId);
								}
							}
							// Recorded so showThankYouPage can pick the network, maintenance or
							// server message.
							mResponseCode = responseCode;
							if (mPrintResponseCount == listSize) {
								for (ProjectDetails projectDetails : projectList) {
									String orderNumber = Integer.toString(projectDetails.getOrderNumber());
									if (!printedOrders.contains(orderNumber) && !failedOrders.contains(orderNumber)) {
										failedOrders.add(orderNumber);
									}
								}
								showThankYouPage(printedOrders, failedOrders, null, null,null,null);
							}
						}
					});
				}
				// mResponseCode reflects only replies delivered before this point. When it is 503,
				// the current project's order number is added to failedOrders once, listIndex is
				// run up to listSize so the outer loop ends, and the result is shown immediately.
				if (mResponseCode == 503) {
					while (listIndex < listSize) {
						String orderNumber = Integer.toString(projectDetails.getOrderNumber());
						if (!failedOrders.contains(orderNumber)) {
							failedOrders.add(orderNumber);
						}
						listIndex++;
					}
					showThankYouPage(printedOrders, failedOrders, null, null,null,null);
					return;
				}
			}
		}
	}

	/**
	 * Get the project list.
	 * 
	 * @return the project list.
	 */
	private ArrayList<ProjectDetails> getProjectListForCurrentTab() {
		ArrayList<ProjectDetails> projectList = null;
		// On the walls tab the list is rebuilt from the selected walls on each call.
		if (mCurrentTabSelection == R.id.radio_button_designer) {
			projectList = mSelectedProjectList;
		} else {
			projectList = constructWallProjectList();
		}
		return projectList;
	}

	/**
	 * Get the selected Walls list.
	 * 
	 * @return the selected Walls list.
	 */
	private ArrayList<ProjectDetails> constructWallProjectList() {
		// One entry per selected wall, in selection order; a wall whose design is not loaded
		// contributes null.
		ProjectDetails projectDetails;
		ArrayList<ProjectDetails> projectList = new ArrayList<ProjectDetails>();
		for (RoomDetail roomDetails : mSelectedRoomDetailsList) {
			projectDetails = getProjectDetailsUsingToken(roomDetails.getmProjectToken());
			projectList.add(projectDetails);
		}
		return projectList;
	}

	/**
	 * Return the print request json string.
	 * 
	 * @param name
	 *            the name parameter
	 * @param printInstruction
	 *            the print instruction parameter
	 * @param string
	 *            the string parameter
	 * @param storeId
	 *            the store id parameter.
	 * @param pDetails
	 *            The ProjectDetails object used for getting account id.
	 * @return the json string.
	 */
	private String getPrintJsonData(String name, String printInstruction, String string, String storeId, ProjectDetails pDetails) {
		// Builds request=<URL-encoded JSON> holding name, instructions, an empty media name,
		// recipients, store id and account id. It returns null if encoding fails, which
		// onPlaceOrderClick treats as a stop.
		String generatedJsonString = null;
		// Get account id 
		String accountId = "" ;
		if(pDetails.getAccountId() != null) {
			accountId =	pDetails.getAccountId();
		}
		
		try {
			String key = "name";
			HashMap<String, String> keyValuPair = new HashMap<String, String>();
			keyValuPair.put(key, name);
			key = "print_additional_instructions";
			keyValuPair.put(key, printInstruction);
			key = "print_media_name";
			keyValuPair.put(key, "");
			key = "recipients";
			keyValuPair.put(key, string);
			key = "store_id";
			keyValuPair.put(key, storeId);
			key = "account_id"; 
			keyValuPair.put(key, accountId);
			String jsonString = JsonParser.parseObjectToJsonString(keyValuPair);
			jsonString = StringUtils.urlEncode(jsonString);
			generatedJsonString = "request" + "=" + jsonString;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return generatedJsonString;
	}

	/**
	 * Show the result of the print requests to the user.
	 */
	private void showThankYouPage(ArrayList<String> printedOrders, ArrayList<String> failedOrders, String shareLink, String imageUrl,String category,String projectToken) {
		// Resets the reply count and closes the progress and order dialogs. With any printed
		// order, the order status dialog gets the printed and failed messages, the support email
		// and the share data, and its share buttons are enabled only for exactly one printed and
		// no failed order. With only failures, a plain alert shows the failed message.
		mPrintResponseCount = 0;
		DialogUtils.hideProgressDialog();
		mOrderPrintDialog.dismiss();
		String failedOrderString = null;
		String printedOrdersText;
		final int printedOrdersSize = printedOrders.size();
		final int failedOrdersSize = failedOrders.size();
		Bundle bundle = new Bundle();
		if (failedOrdersSize > 0) {
			int stringResourceId;
			// Picks the message from the latest recorded code: 0 gives network, 503 maintenance,
			// anything else server error. Example: replies 200 then 500 leave 500, so the server
			// message is used.
			if (mResponseCode == 0 ) {
				stringResourceId = R.string.network_error_message;
			}else if(mResponseCode == 503 ){
				stringResourceId = R.string.server_maintenance_error_message;
			} else {
				stringResourceId = R.string.server_error_message;
			}
			failedOrderString = preparePrintOrderMessage(stringResourceId, failedOrders);
			bundle.putString("com.hp.wallartsolutions2.failed_order_message", failedOrderString);
		}
		if (printedOrdersSize > 0) {
			printedOrdersText = preparePrintOrderMessage(R.string.your_order_message, printedOrders);
			ArrayList<ProjectDetails> projectList = getProjectListForCurrentTab();
			String companySupportEmail = null;
			// The support email comes from the first project of the current tab, falling back to
			// the launching partner's.
			if (projectList != null & projectList.size() > 0) {
				companySupportEmail = projectList.get(0).getmCompanySupportEmail();
			}
			if (companySupportEmail == null) {
				companySupportEmail = mPartner.getCompanySupportEmail();
			}
			bundle.putString("com.hp.wallartsolutions2.partner", companySupportEmail);
			bundle.putString("com.hp.wallartsolutions2.printed_orders", printedOrdersText);
			bundle.putBoolean("com.hp.wallartsolutions2.should_enable_share_buttons", (printedOrdersSize == 1) && (failedOrdersSize == 0));
			bundle.putString("com.hp.wallartsolutions2.share_link", shareLink);
			bundle.putString("com.hp.wallartsolutions2.image_url", imageUrl);
            bundle.putString("com.hp.wallartsolutions2.category", category);
            bundle.putString("com.hp.wallartsolutions2.project_token", projectToken);
			showOrderStatusDialog(bundle);
		} else if (failedOrdersSize > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(failedOrderString).setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * Show the order status screen
	 */
	private void showOrderStatusDialog(Bundle bundle) {
		orderStatusDialog  = new OrderStatusDialogFragment();
		orderStatusDialog.setArguments(bundle);
		orderStatusDialog.show(getSupportFragmentManager(), "dialog_fragment_tag");
	}

	/**
	 * Prepare print order message.
	 * 
	 * @param resourceId
	 *            the string id
	 * @param stringList
	 *            the list of orders.
	 * @return the formatted string.
	 */
	private String preparePrintOrderMessage(int resourceId, ArrayList<String> stringList) {
		// Joins the ids with ",#" and formats them into the string resource; for ["11", "12"] the
		// argument is 11,#12, and an empty list gives an empty argument.
		Iterator<String> iterator = stringList.iterator();
		StringBuilder buffer = new StringBuilder();
		while (iterator.hasNext()) {
			String string = iterator.next();
			buffer.append(string);
			if (iterator.hasNext()) {
				buffer.append(",#");
			}
		}
		return String.format(getString(resourceId), buffer.toString());
	}

	/**
	 * Prepare whole list of mail address.
	 * 
	 * @param emailList
	 *            the list of mail address.
	 * @return the string with comma separated mail addresses
	 */
	private String prepareEmailAddress(ArrayList<String> emailList) {
		// Joins addresses with a comma and a space, so [a, b] gives "a, b"; onPlaceOrderClick
		// passes a one-element list, so the result is that single address.
		StringBuilder stringBuilder = new StringBuilder();
		for (int index = 0, size = emailList.size(); index < size; index++) {
			if (index == 0) {
				stringBuilder.append(emailList.get(index));
			} else {
				stringBuilder.append(", ").append(emailList.get(index));
			}
		}
		return stringBuilder.toString();
	}

	@Override
	public void onButtonSelected(int layoutText) {
	}

	/** Callback from radio button clicks **/
	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Clicking the tab already shown does nothing; otherwise the tab id is stored and the view
		// swapped with checks reset.
		if (mCurrentTabSelection != id) {
			switch (id) {
			case R.id.radio_button_designer:
			case R.id.radio_button_preview:
				mCurrentTabSelection = id;
				updateView(true);
				break;
			}
		}
	}

	/** Callback from list view click **/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A row click only flips the row's check box, found through the ViewHolder stored as the
		// view tag, and leaves the selection lists alone.
		switch (mCurrentTabSelection) {
		case R.id.radio_button_designer:
			GalleryDesignListAdapter.ViewHolder designHolder = (GalleryDesignListAdapter.ViewHolder) view.getTag();
			designHolder.mSelectProjectCheckBox.setChecked(!designHolder.mSelectProjectCheckBox.isChecked());
			break;
		case R.id.radio_button_preview:
			GalleryWallListAdapter.ViewHolder wallHolder = (GalleryWallListAdapter.ViewHolder) view.getTag();
			wallHolder.mSelectProjectCheckBox.setChecked(!wallHolder.mSelectProjectCheckBox.isChecked());
			break;
		}
	}

	/** Callback from list view long clicks **/
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Adapter positions here run one ahead of the data index, so position 3 reads entry 2 of
		// the current tab's list.
		int itemIndex = position - 1;
		boolean shouldShowReNameDialog = false;
		String wallTitle = null;
		switch (mCurrentTabSelection) {
		case R.id.radio_button_designer:
			if (mProjectDetailsList != null) {
				ProjectDetails projectDetails = mProjectDetailsList.get(itemIndex);
				// Default and preview-only designs cannot be renamed, and neither can example
				// walls below.
				if (!(projectDetails.isDefaultProject()) && !(projectDetails.shouldViewOnlyPreviewMode())) {
					shouldShowReNameDialog = true;
					mReNameItemIndex = itemIndex;
					wallTitle = projectDetails.getName();
				}
			}
			break;
		case R.id.radio_button_preview:
			if (mRoomDetailList != null) {
				RoomDetail roomDetails = mRoomDetailList.get(itemIndex);
				if (!roomDetails.isExampleRoom()) {
					shouldShowReNameDialog = true;
					mReNameItemIndex = itemIndex;
					wallTitle = roomDetails.getmRoomTitle();
				}
			}
			break;
		default:
			break;
		}
		if (shouldShowReNameDialog) {
			showReNameDialog(wallTitle);
		}
		// Returning true consumes the long press so it is not also handled as a click.
		return true;
	}

	/**
	 * Show design/wall title rename dialog
	 * 
	 * @param string
	 *            the design/wall title
	 */
	private void showReNameDialog(String string) {
		mRenameDialog = RenameDialog.newInstance(string);
		mRenameDialog.show(getFragmentManager(), "dialog_fragment_tag");
	}

	@Override
	public void onRenameClick(String newName) {
		// Dispatches by the tab shown now, with mReNameItemIndex still pointing at the item chosen
		// by the long press.
		switch (mCurrentTabSelection) {
		case R.id.radio_button_designer:
			updateProjectTitle(newName);
			break;
		case R.id.radio_button_preview:
			renameWall(newName);
			break;
		}
		mRenameDialog.dismiss();
	}

	/** Callback from started activity **/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The provider chooser's result stores the chosen partner and reopens the order dialog; a
		// chooser that returns no data leaves the print flow stopped. Every other request code
		// restarts deploy status polling, which was stopped before launch, and reloads the
		// gallery.
		switch (requestCode) {
		case PRINT_SERVICE_PROVIDER_ACTIVITY:
			if (data != null) {
				mChoosenPartner = (Partner) data.getParcelableExtra("com.hp.wallartsolutions2.partner");
				showOrderPrintDialog();
			}
			break;
		default:
			DeployStatusMessage.getInstance(this).initiateDeployStatus();
			refreshContent();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Clears the shared selection entries and stops polling before the activity goes away.
		DataExchanger.remove("selected_project_details_list");
		DataExchanger.remove("selected_room_details_list");
		DeployStatusMessage.getInstance(this).stopPolling();
		super.onDestroy();
	}

	/** Callback clicking continue in settings screen. **/
	@Override
	public void onContinueClick() {
		// Resumes the edit flow that the settings dialog interrupted.
		launchDesignerScreen();
	}

	/**
	 * Callback when the order status dialog is cancelled.
	 */
	@Override
	public void onCancel() {
        // Closing the order status dialog reloads the gallery and clears the selections.
        refreshContent();
	}

    /**
     * Refresh the content if a refresh was requested through the preferences.
     */
    public void chekForContentRefresh() {
        PreferenceManager pref = PreferenceManager.getInstance(this);
        // Either flag triggers one reload, and both are cleared first so the next onResume does
        // not repeat it.
        if (pref.getBooleanPref("gallery_screen_activity") || pref.getBooleanPref("com.hp.wallartsolutions2.refresh_gallery_content")) {
            resetGalleryRefreshFlag();
            refreshContent();
        }
    }

	/**
	 * Reset flag for gallery refresh
	 */
	private void resetGalleryRefreshFlag() {
		PreferenceManager pref = PreferenceManager.getInstance(this);
		pref.storeBooleanPref("gallery_screen_activity", false);
		pref.storeBooleanPref("com.hp.wallartsolutions2.refresh_gallery_content", false);
	}

}
