/*
 * Shows a non-cancelable dialog that collects a recipient address and a message and posts a share
 * request for the current project. The checkbox turns the input fields on and off, the radio group
 * picks the link type, and the text watcher enables Send while the address field holds non-blank
 * text. On a Send click, the address is validated, a four-field map is built, and the map is
 * posted as URL-encoded JSON. Both request callbacks broadcast a status code under the
 * "mail_success" key and then close the dialog.
 */
package com.hp.wallartsolutions2.designerscreen.ui;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.manager.JsonParser;
import com.hp.wallartsolutions2.common.manager.NotificationManager;
import com.hp.wallartsolutions2.common.manager.RequestHandler;
import com.hp.wallartsolutions2.common.utility.StringUtils;
import com.hp.wallartsolutions2.designerscreen.model.Diego;
import com.hp.wallartsolutions2.designerscreen.model.Project;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class MailLauncherDialogFragment extends DialogFragment {

    protected static final String TAG = MailLauncherDialogFragment.class.getSimpleName();
    private ProgressBar mProgressBar;
    private EditText mMailMessage;
    private TextView mMailMessageView;
    private EditText mEmailAddress;
    private TextView mEmailAddressView;
    private Button mMailSend;
    private Button mMailCancel;
    private RadioButton mEditLink;

    private TextView mMailErrorView;
    /**
     * Link type placed in the request; it stays "Edit" until the radio group reports a change.
     */
    private String mShareLinkType = "Edit";

    /**
     * Follows the launch checkbox: checked enables the address and message fields with their
     * labels, unchecked disables them and Send. Checking does not turn Send back on; the text
     * watcher does that on the next edit of the address.
     */
    private CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton
            .OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                enableViews();
            } else {
                disableViews();
            }
        }
    };

    private RadioGroup.OnCheckedChangeListener mRadioCheckChangeListener = new RadioGroup
            .OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Reads the edit button instead of checkedId, so any other checked button in the group
            // yields "View".
            if (mEditLink.isChecked()) {
                mShareLinkType = "Edit";
            } else {
                mShareLinkType = "View";
            }
        }
    };

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(mEmailAddress.getText().toString().trim())) {
                mMailSend.setEnabled(false);
            } else {
                mMailSend.setEnabled(true);
            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.mail_launcher_layout, container, false);
        initView(view);
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title bar is removed and the window background made transparent, so only the
        // inflated layout is visible.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.
                TRANSPARENT));
        // Both the fragment flag and the dialog are set. The back key and outside touches then
        // never close the dialog; only Cancel or a request reply does.
        setCancelable(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Caches every view the other methods use, so it must run before any listener fires;
     * onCreateView calls it right after inflating.
     */
    private void initView(View view) {
        mEditLink = (RadioButton) view.findViewById(R.id.edit_link);
        mEmailAddressView = (TextView) view.findViewById(R.id.textview_email_address);
        mMailMessageView = (TextView) view.findViewById(R.id.textview_mail_message);
        mEmailAddress = (EditText) view.findViewById(R.id.email_address);
        mMailMessage = (EditText) view.findViewById(R.id.mail_message);
        mMailErrorView = (TextView) view.findViewById(R.id.mail_error_string);
        mMailSend = (Button) view.findViewById(R.id.mail_send);
        mMailCancel = (Button) view.findViewById(R.id.mail_cancel);
        mProgressBar = (ProgressBar) view.findViewById(R.id.icon_image_progress);
        setListener(view);
    }

    private void setListener(View view) {
        CheckBox mailLaunchCheck = (CheckBox) view.findViewById(R.id.mail_launch_condition);
        mMailSend.setOnClickListener(mClickListener);
        mMailCancel.setOnClickListener(mClickListener);
        mEmailAddress.addTextChangedListener(mTextWatcher);
        final RadioGroup radioGroup= (RadioGroup) view.findViewById(R.id.mail_launch_group);
        radioGroup.setOnCheckedChangeListener(mRadioCheckChangeListener);
        mailLaunchCheck.setOnCheckedChangeListener(mCheckedChangeListener);
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.mail_send:
                    HashMap<String, String> hashData = getText();
                    // An empty map means validation failed and the error text is already showing,
                    // so nothing is sent.
                    if (!hashData.isEmpty()) {
                        // Cancel and the inputs stay disabled for the rest of the dialog's life,
                        // which blocks a second request and edits while this one is in flight; a
                        // callback then dismisses the dialog.
                        mMailCancel.setEnabled(false);
                        disableViews();
                        sendRequest(hashData);
                    }
                    break;

                case R.id.mail_cancel:
                    dismiss();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Returns the filled map for a valid address, or an empty map after showing the
     * invalid-address message, and hides a message left from an earlier attempt.
     */
    private HashMap<String, String> getText() {
        HashMap<String, String> hashData = new HashMap<>();
        if (isValidEmail(mEmailAddress.getText().toString())) {
            mMailErrorView.setVisibility(View.GONE);
            hashData = createHashData();
        } else {
            mMailErrorView.setVisibility(View.VISIBLE);
            mMailErrorView.setText(R.string.invalid_email);
        }

        return hashData;
    }


    private void sendRequest(HashMap<String, String> hashData) {
        mProgressBar.setVisibility(View.VISIBLE);
        String jsonData = null;
        try {
            // The body is form-encoded: one "request" field whose value is the JSON of the map,
            // URL-encoded.
            jsonData = "request=" + StringUtils.urlEncode(JsonParser.parseObjectToJsonString(hashData));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The request targets the project held by the Project singleton, so that instance must
        // already have its id.
        String url = "https://service.example/projects/" + Project.getInstance()
                .getId() + "/platform_share";
        RequestHandler.getInstance().sendRequestWithData(Request.Method.POST, url, jsonData,
                new RequestHandler.RequestCompletedCallback() {
                    @Override
                    public void onSuccess(String response) {
                        Bundle bundle = new Bundle();
                        // Success always reports 200, whatever code the server actually returned.
                        bundle.putInt("statusCode",200);
                        sendNotification(bundle);
                        // The reply may come after the state was saved or the fragment left.
                        if (isAdded()) dismissAllowingStateLoss();
                    }

                    @Override
                    public void onFailure(VolleyError error) {

                        Bundle bundle = new Bundle();
                        // A VolleyError with no network response (for example, no connection or a
                        // timeout) has no HTTP code, so -100 stands for that case; otherwise the
                        // server's status code is passed on.
                        if (error != null && error.networkResponse != null) {
                            bundle.putInt("statusCode",error.networkResponse.statusCode);
                        }else {
                            bundle.putInt("statusCode",-100);
                        }
                        sendNotification(bundle);
                        if (isAdded()) dismissAllowingStateLoss();
                    }
                });

    }

    /**
     * Success and failure share one notification key; observers tell them apart by the
     * "statusCode" entry in the bundle.
     */
    private void sendNotification(Bundle bundle) {
        NotificationManager.getInstance().notifyObservers("mail_success",bundle);
    }

    /**
     * Builds the four request fields: store id, recipient, message, and link type. The message may
     * be an empty string, and the recipient is sent as typed, without trimming.
     */
    private HashMap<String, String> createHashData() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("store_id", Diego.getInstance().getStoreId().toString());
        hashMap.put("recipient", mEmailAddress.getText().toString());
        hashMap.put("message", mMailMessage.getText().toString());
        hashMap.put("link_type", mShareLinkType);
        return hashMap;
    }

    /**
     * Matches the whole string against the platform's email pattern, so leading or trailing spaces
     * make it fail.
     */
    private boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Leaves Send unchanged; its state comes from the text watcher.
     */
    private void enableViews() {
        mEmailAddress.setEnabled(true);
        mEmailAddressView.setEnabled(true);
        mMailMessage.setEnabled(true);
        mMailMessageView.setEnabled(true);
    }

    /**
     * Unlike enableViews, this also disables Send, so a hidden or locked form can't be submitted.
     */
    private void disableViews() {
        mEmailAddress.setEnabled(false);
        mEmailAddressView.setEnabled(false);
        mMailMessage.setEnabled(false);
        mMailMessageView.setEnabled(false);
        mMailSend.setEnabled(false);
    }

}
