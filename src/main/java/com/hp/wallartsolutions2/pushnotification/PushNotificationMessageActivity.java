/*
 * Builds its whole layout in code as one vertical LinearLayout of title, message and button. Both
 * onCreate and onNewIntent pass their intent to showMessage, which fills the single message view,
 * so the message shown always comes from the latest intent.
 */
package com.hp.wallartsolutions2.pushnotification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hp.wallartsolutions2.R;

/**
 * Shows a push message (extra "message") while the app is in the foreground, as a small dialog
 * with the app's name and an OK button that closes it. A newer message replaces the shown one.
 */
public class PushNotificationMessageActivity extends Activity implements View.OnClickListener {

	private TextView mMessageText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sizes are given in dp and converted to pixels here: at density 2.0 the 16 dp padding
		// becomes 32 px.
		float density = getResources().getDisplayMetrics().density;
		int padding = (int) (16 * density);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding);

		TextView titleText = new TextView(this);
		// The title is the application's label from the package manager, so it follows the app's
		// name.
		titleText.setText(getApplicationInfo().loadLabel(getPackageManager()));
		titleText.setTextSize(20);
		layout.addView(titleText);

		mMessageText = new TextView(this);
		mMessageText.setPadding(0, padding, 0, padding);
		mMessageText.setTextSize(16);
		layout.addView(mMessageText);

		Button okButton = new Button(this);
		okButton.setText(getString(R.string.ok));
		okButton.setOnClickListener(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// END puts the button at the trailing edge of the vertical layout, below the message.
		params.gravity = Gravity.END;
		layout.addView(okButton, params);

		setContentView(layout);
		// Runs only after mMessageText is created. An intent with no message extra sets null, and
		// the view then shows empty text.
		showMessage(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the intent makes getIntent return the newest message rather than the one the
		// activity started with.
		setIntent(intent);
		showMessage(intent);
	}

	private void showMessage(Intent intent) {
		mMessageText.setText(intent.getStringExtra(GCMConstants.MESSAGE));
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
