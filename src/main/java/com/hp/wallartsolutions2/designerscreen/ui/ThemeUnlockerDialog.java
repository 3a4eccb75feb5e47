/*
 * Shows a non-cancellable password dialog that unlocks a theme by POSTing the password to the
 * theme's authenticate endpoint through the shared RequestHandler. OK stays disabled until the
 * input holds non-blank text. Pressing OK locks the controls and sends the request; either
 * callback unlocks them again. A "SUCCESS" result dismisses the dialog and reports the theme to
 * the listener, and any other outcome leaves the dialog open with an error message.
 */
package com.hp.wallartsolutions2.designerscreen.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.manager.RequestHandler;
import com.hp.wallartsolutions2.common.utility.Constants;
import com.hp.wallartsolutions2.common.utility.NetworkCheckUtility;
import com.hp.wallartsolutions2.designerscreen.model.Project;
import com.hp.wallartsolutions2.designerscreen.model.Theme;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class handles the dialog box for Theme authentication
 */
public class ThemeUnlockerDialog extends DialogFragment implements View.OnClickListener {

  private static final String TAG = ThemeUnlockerDialog.class.getSimpleName();
  private EditText mPasswordInput;
  private Button mCancelBtn, mOkBtn;
  /**
   * Theme being unlocked; its id goes into the request URL and it is handed back to the listener
   * on success.
   */
  private Theme mSelectedTheme;
  private ProgressBar mProgressBar;
  /**
   * Called only after a successful check and always with true, so cancelling or failing never
   * notifies it.
   */
  private OnThemeAuthenticationComplete mOnThemeAuthenticationCompleteListener;
  private TextView mErrorText;

  public ThemeUnlockerDialog(Theme selectedTheme, OnThemeAuthenticationComplete listener) {
    mSelectedTheme = selectedTheme;
    mOnThemeAuthenticationCompleteListener = listener;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.theme_unlock_dialog_layout, null);
    mPasswordInput = (EditText) view.findViewById(R.id.password_input);
    mPasswordInput.setTypeface(Typeface.DEFAULT);
    mCancelBtn = (Button) view.findViewById(R.id.btn_cancel);
    mOkBtn = (Button) view.findViewById(R.id.btn_ok);
    // Starts disabled because the input is empty; the watcher below turns it on.
    mOkBtn.setEnabled(false);
    mProgressBar = (ProgressBar) view.findViewById(R.id.password_progress);
    mErrorText = (TextView) view.findViewById(R.id.password_dialog_error_text);
    mPasswordInput.addTextChangedListener(mPasswordWatcher);
    mCancelBtn.setOnClickListener(this);
    mOkBtn.setOnClickListener(this);
    return view;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {

    // No title bar and a transparent background, so only the inflated layout shows; back presses
    // and outside touches are ignored, so the buttons are the only way out.
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    return dialog;
  }

  private TextWatcher mPasswordWatcher = new TextWatcher() {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      String roomName = s.toString();
      // Whitespace-only input such as "   " keeps OK disabled.
      if (roomName.trim().length() > 0) mOkBtn.setEnabled(true);
      else mOkBtn.setEnabled(false);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
  };

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_cancel:
        cancelRequestAndDismissDialog();
        break;
      case R.id.btn_ok:
        authenticateTheme();
        break;
      default:
        break;
    }
  }

  private void authenticateTheme() {
    // With no theme selected the click does nothing, and the controls stay enabled.
    if (mSelectedTheme != null) {
      disabaleControls();
      // Clears any error left from the previous attempt.
      mErrorText.setText("");

      String password = null;
      try {
        // The untrimmed text is URL-encoded so characters like '&' or '=' cannot break the query
        // string; a space becomes '+'.
        password = URLEncoder.encode(mPasswordInput.getText().toString(), "UTF-8");
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
      String url = "https://studio.example/content/themes/" + mSelectedTheme.getId() + "/" + "authenticate" + "?" + "store_id" + "=" + Project.getInstance().getStoreId();

      // The password is appended after logging so it never reaches the log
      Constants.debugLog(TAG, "request url for theme authentication : " + url);
      url += "&password=" + password;
      // Tagged with TAG so the cancel button can find and cancel this request by the same tag.
      RequestHandler.getInstance().sendRequestWithRequestTag(Request.Method.POST, url, TAG, new RequestHandler.RequestCompletedCallback() {

        @Override
        public void onSuccess(String response) {
          Constants.debugLog(TAG, "onSuccess : " + response.toString());
          onSuccessResponse(response);
        }

        @Override
        public void onFailure(VolleyError error) {
          Constants.debugLog(TAG, "VolleyError : " + error.getMessage());
          onErrorResponse(error);
        }
      });
    }
  }

  private void onSuccessResponse(String response) {
    enableControls();
    String result = null;
    try {
      JSONObject jsonObject = new JSONObject(response);
      // A body that is not JSON or lacks "result" leaves result null; the null-safe comparison
      // below then treats it as a failure.
      result = jsonObject.getString("result");
    } catch (JSONException e) {
      Constants.debugLog(TAG, " JSONException : " + e.getMessage());
      e.printStackTrace();
    }

    // Case-insensitive, so "success" also unlocks the theme.
    if ("SUCCESS".equalsIgnoreCase(result)) {
      onPasswordVarificationSuccess();
    } else {
      displayErrorMesage(getString(R.string.theme_authentication_failed));
    }
  }

  private void onErrorResponse(VolleyError error) {
    enableControls();
    NetworkResponse networkResponse = null;
    if (error != null) {
      networkResponse = error.networkResponse;
    }
    if (networkResponse != null) {
      int statusCode = networkResponse.statusCode;
      Constants.debugLog(TAG, "status code : " + statusCode);
      // 503 gets its own maintenance message; any other status of 400 or above is a server error,
      // and statuses below 400 are reported as a network failure.
      if (statusCode == 503) {
        displayErrorMesage(getString(R.string.theme_authentication_server_maintenace));
      } else if (statusCode >= 400) {
        displayErrorMesage(getString(R.string.theme_authentication_server_error));
      } else {
        displayErrorMesage(getString(R.string.theme_authentication_network_failure));
      }
    } else if(getActivity() != null && !NetworkCheckUtility.isNetworkAvailable(getActivity())) {
      displayErrorMesage(getString(R.string.theme_authentication_network_failure));
    } else {
      displayErrorMesage(getString(R.string.theme_authentication_failed));
    }
  }

  private void cancelRequestAndDismissDialog() {
    // Cancels the in-flight request before dismissing, so neither callback should touch the
    // dismissed dialog's views.
    RequestHandler.getInstance().cancelRequest(TAG);
    dismiss();
  }

  private void disabaleControls() {
    mOkBtn.setEnabled(false);
    mPasswordInput.setEnabled(false);
    mProgressBar.setVisibility(View.VISIBLE);
  }

  private void enableControls() {
    mOkBtn.setEnabled(true);
    mPasswordInput.setEnabled(true);
    mProgressBar.setVisibility(View.INVISIBLE);
  }

  /**
   * Dismisses first and then notifies, so the listener runs after the dialog has been asked to
   * close.
   */
  private void onPasswordVarificationSuccess() {
    dismiss();
    mOnThemeAuthenticationCompleteListener.onThemeAuthenticationComplete(true, mSelectedTheme);
  }

  private void displayErrorMesage(String message) {
    mErrorText.setText(message);
  }

  public interface OnThemeAuthenticationComplete {

    /*
    On complete of theme authentication
    */
    void onThemeAuthenticationComplete(boolean isAuthenticationSuccess, Theme authenticatedTheme);
  }
}
