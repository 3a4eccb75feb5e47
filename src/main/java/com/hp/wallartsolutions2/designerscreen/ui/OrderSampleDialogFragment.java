/*
 * A dialog collects a recipient email, a name and a message, then posts a sample-order request for
 * a window region whose height, width and offsets come from the fragment arguments. onCreate reads
 * the four floats, onCreateView wires the views through initView and setListener, and a click on
 * order checks the email, builds JSON from an OrderSample, locks the form and posts it
 * URL-encoded. Either outcome is broadcast to observers with a status code, after which the dialog
 * closes itself.
 */
package com.hp.wallartsolutions2.designerscreen.ui;

import android.app.Dialog;
import android.graphics.Color;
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
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.manager.JsonParser;
import com.hp.wallartsolutions2.common.manager.NotificationManager;
import com.hp.wallartsolutions2.common.manager.RequestHandler;
import com.hp.wallartsolutions2.designerscreen.model.Diego;
import com.hp.wallartsolutions2.designerscreen.model.OrderSample;
import com.hp.wallartsolutions2.designerscreen.model.Project;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class OrderSampleDialogFragment extends DialogFragment {
	
	private EditText mEmailAddress, mMailMessage, mName;

	private Button mBtnOrder, mBtnOrderCancel;

	private ProgressBar mProgressBar;
	
	private float mHeight, mWidth, mXOffset, mYOffset;
	
	private TextView mMailErrorView, mEmailAddressView, mMailMessageView, mNameView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be created with an arguments Bundle, or getArguments() returns null
		// and this throws. A missing key yields 0f, and these four values become the sample window
		// in createHashData.
		mHeight = getArguments().getFloat("com.hp.wallartsolutions2.ezHeight");
		mWidth = getArguments().getFloat("com.hp.wallartsolutions2.ezWidth");
		mXOffset = getArguments().getFloat("com.hp.wallartsolutions2.xOffset");
		mYOffset = getArguments().getFloat("com.hp.wallartsolutions2.yOffset");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.order_sample_layout, container, false);
		initView(view);
		return view;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Both the fragment and the dialog are made non-cancelable, so back presses and outside
		// touches do nothing. Only the cancel button or a request callback closes the dialog.
		setCancelable(false);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
	
	private void initView(View view){
		mEmailAddressView = (TextView) view.findViewById(R.id.textview_email_address);
		mMailMessageView = (TextView) view.findViewById(R.id.textview_mail_message);
		mNameView = (TextView) view.findViewById(R.id.textview_name);
		mNameView.setText(getString(R.string.name) + ":");
		mEmailAddress = (EditText) view.findViewById(R.id.order_sample_email_address);
		mMailMessage = (EditText) view.findViewById(R.id.order_sample_message);
		mName = (EditText) view.findViewById(R.id.order_sample_name);
		mMailErrorView = (TextView) view.findViewById(R.id.order_sample_error_string);
		// The email is prefilled before the TextWatcher is attached, so this setText does not
		// change the order button; its first state comes from the layout.
		mEmailAddress.setText(Project.getInstance().getEmailAddress());
		mBtnOrder = (Button) view.findViewById(R.id.order);
		mBtnOrderCancel = (Button) view.findViewById(R.id.order_sample_cancel);

		mProgressBar = (ProgressBar) view.findViewById(R.id.icon_image_progress);

		setListener(view);
	}
	
	private void setListener(View view){
		// The condition checkbox gates the form: checking it enables the inputs, and unchecking it
		// disables them together with the order button.
		CheckBox orderLaunchCheck = (CheckBox) view.findViewById(R.id.order_sample_condition);
		orderLaunchCheck.setOnCheckedChangeListener(mCheckedChangeListener);
		mBtnOrder.setOnClickListener(mClickListener);
		mBtnOrderCancel.setOnClickListener(mClickListener);
		// One watcher serves both fields and reads both of them, so editing either field
		// re-evaluates the order button.
		mEmailAddress.addTextChangedListener(mTextWatcher);
		mName.addTextChangedListener(mTextWatcher);
	}
	
	private void sendRequest(String hashData) {
		mProgressBar.setVisibility(View.VISIBLE);
		// This unencoded form is kept only as the fallback below.
		String requestData = "request="+ hashData;
		String url = "https://designer.example/projects/" + Project.getInstance().getId() + "/share_sample_printable_bits";
		String encodedJSONData = null;
		try {
			// The JSON is sent as a form field named request; for example {"a":1} becomes
			// request=%7B%22a%22%3A1%7D.
			encodedJSONData = "request=" + URLEncoder.encode(hashData, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Fall back to the unencoded data if encoding failed
		if (encodedJSONData == null){
			encodedJSONData = requestData;
		}

		RequestHandler.getInstance().sendRequestWithData(Request.Method.POST, url, encodedJSONData, new RequestHandler.RequestCompletedCallback() {
			@Override
			public void onSuccess(String response) {
				Bundle bundle = new Bundle();
				// Success is reported as 200 whatever the reply body holds; the response string is
				// not read.
				bundle.putInt("statusCode", 200);
				sendNotification(bundle);
				// The reply may come after the state was saved or the fragment left.
				if (isAdded()) dismissAllowingStateLoss();
			}

			@Override
			public void onFailure(VolleyError error) {
				Bundle bundle = new Bundle();
				// -100 marks a failure without a network response
				if(error != null && error.networkResponse != null){
					bundle.putInt("statusCode", error.networkResponse.statusCode);
				}else{
					bundle.putInt("statusCode", -100);
				}
				sendNotification(bundle);
				if (isAdded()) dismissAllowingStateLoss();
			}
		});
	}

	private void sendNotification(Bundle bundle){
		// Success and failure share the "mail_success" key, and observers tell them apart by the
		// statusCode entry.
		NotificationManager.getInstance().notifyObservers("mail_success", bundle);
	}

	private void enableViews(){
		mEmailAddress.setEnabled(true);
		mEmailAddressView.setEnabled(true);
		mMailMessage.setEnabled(true);
		mMailMessageView.setEnabled(true);
		mNameView.setEnabled(true);
		mName.setEnabled(true);
	}

	/**
	 * Returns an empty string when the email fails validation, which the click handler reads as
	 * "do not send". As a side effect it shows or hides the error text.
	 */
	private String getText() {

		String hashData = "";

		if (isValidEmail(mEmailAddress.getText().toString())) {
			mMailErrorView.setVisibility(View.GONE);
			hashData = createHashData();
		} else {
			mMailErrorView.setVisibility(View.VISIBLE);
			mMailErrorView.setText(R.string.invalid_email);
		}
		
		return hashData;
	}
	
	private String createHashData(){
		OrderSample orderSample = new OrderSample();
		orderSample.setStoreId(Diego.getInstance().getStoreId().toString());
		orderSample.setRecipient(mEmailAddress.getText().toString());
		orderSample.setMessage(mMailMessage.getText().toString());
		orderSample.getSampleWindow().setHeight(mHeight);
		orderSample.getSampleWindow().setWidth(mWidth);
		orderSample.getSampleWindow().setXOffset(mXOffset);
		orderSample.getSampleWindow().setYOffset(mYOffset);
		orderSample.getSampleWindow().setName(mName.getText().toString());
		// The whole OrderSample, including its nested sample window, is serialized as the request
		// body.
		String jsonData = JsonParser.parseObjectToJsonString(orderSample);
		return jsonData;
	}

	private boolean isValidEmail(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	private CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Enabling restores the inputs but leaves the order button alone; only the text
			// watcher turns it back on.
			if(isChecked){
				enableViews();
			} else {
				disableViews();
			}
		}
	};
	
	private void disableViews(){
		mEmailAddress.setEnabled(false);
		mEmailAddressView.setEnabled(false);
		mMailMessage.setEnabled(false);
		mMailMessageView.setEnabled(false);
		mBtnOrder.setEnabled(false);
		mNameView.setEnabled(false);
		mName.setEnabled(false);
	}

	private TextWatcher mTextWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
			// Values are trimmed first, so a name of "  " counts as empty and keeps the button
			// disabled.
			if (TextUtils.isEmpty(mEmailAddress.getText().toString().trim()) || TextUtils.isEmpty(mName.getText().toString().trim())) {
				mBtnOrder.setEnabled(false);
			} else {
				mBtnOrder.setEnabled(true);
			}

		}
	};
	
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch(view.getId()){
			case R.id.order:
				String hashData = getText();
				if (!TextUtils.isEmpty(hashData)) {
					// Cancel and all inputs are locked so the form cannot change or be dismissed
					// while the request is in flight. The request callbacks dismiss the dialog
					// instead.
					mBtnOrderCancel.setEnabled(false);
					disableViews();
					sendRequest(hashData);
				}
				break;

			case R.id.order_sample_cancel:
				dismiss();
				break;

			default:
				break;
			}
		}
	};
}
