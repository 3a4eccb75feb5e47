/*
 * A dialog lets the user edit a tweet of at most 93 characters, shows how many characters remain,
 * previews an image and hands the text and image file to a TwitterPostListner. The constructor
 * inflates the layout and leaves the send button disabled. The caller then seeds the text with
 * setTweetUrl and loads the image with setPreviewImage. A successful image load enables sending,
 * while a failed load dismisses the dialog and shows a message instead. Cancel dismisses the
 * dialog and cancels the pending "share" request, and any dismiss notifies the optional closed
 * listener.
 */
package com.hp.wallartsolutions2.social.twitter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.customview.CustomNetworkImageView;
import com.hp.wallartsolutions2.common.manager.RequestHandler;
import com.hp.wallartsolutions2.common.utility.NetworkCheckUtility;
import com.hp.wallartsolutions2.designerscreen.model.Project;
import com.hp.wallartsolutions2.social.SocialUtility;

import java.io.File;

public class TwitterPostDlg extends Dialog implements View.OnClickListener,
		CustomNetworkImageView.OnImageSetSuccessListener {

	public Context context;
	private Button mBtnTweet, mBtnCancel;
	private EditText mEditTweet;
	private TextView mTextCount;
	private String mTweetMsg, mTweetUrl;
	private CustomNetworkImageView mPreviewImage;
	private ProgressBar mProgress;
	private TwitterPostListner mTweetListener;
	private File mImagePath;
	private int mTtlCnt;
	private TwitterDialogClosedListener mTwitterDialogClosedListener;

	public interface TwitterPostListner {
		public void onSendTweet(String txt , File img);
	}

	public interface TwitterDialogClosedListener {
		public void OnTwitterDialogClosed();
	}

	public TwitterPostDlg(Context context, TwitterPostListner mListener) {
		super(context);
		this.context = context;
		// ColorDrawable(0) is fully transparent, so only the inflated layout draws visibly.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// Android requires window features to be requested before setContentView, otherwise it
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.twitter_post_dlg);

		setTitle("Twitter Post");
		mBtnTweet = (Button) findViewById(R.id.btnTweet);
		mBtnCancel = (Button) findViewById(R.id.btnCancel);
		mEditTweet = (EditText) findViewById(R.id.edtTweet);
		mTextCount = (TextView) findViewById(R.id.twitter_post_cnt);
		mPreviewImage = (CustomNetworkImageView) findViewById(R.id.prew_img);
		mProgress = (ProgressBar) findViewById(R.id.set_progress);
		setMaxLength();

		
		mBtnTweet.setText(context.getString(R.string.send));
		mBtnTweet.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
		mPreviewImage.setImageSuccessListener(this);
		
		// Sending stays disabled until onImageSetSuccess runs, so no tweet can be sent before a
		// preview image is set.
		mBtnTweet.setEnabled(false);
		mTweetListener = mListener;
		mTextCount.setVisibility(View.VISIBLE);
	}

	private void setMaxLength() {
		// The same 93 is hard-coded in setTweetUrl and the text watcher to compute the remaining
		// count, so all three must change together.
		int maxLength = 93;
		InputFilter[] fArray = new InputFilter[1];
		fArray[0] = new InputFilter.LengthFilter(maxLength);
		mEditTweet.setFilters(fArray);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancel:
			dismiss();
			// Stops any in-flight RequestHandler request tagged "share" once the dialog is gone.
			RequestHandler.getInstance().cancelRequest("share");
			break;

		case R.id.btnTweet:
			// When offline the tap does nothing: the listener is not called and the dialog stays
			// open.
			if (NetworkCheckUtility
					.isNetworkAvailable(context)) {
				// The dialog is not dismissed here; closing it after sending is left to the
				// listener.
				mTweetListener.onSendTweet(mEditTweet.getText().toString()
						.trim(), mImagePath);
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEditTweet.getWindowToken(), 0);

			}
			break;
		}
	}

	public void setTwitterDialogClosedListener(
			TwitterDialogClosedListener listener) {
		mTwitterDialogClosedListener = listener;
		// Every way the dialog closes (cancel, back, a failed image) ends in a dismiss.
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				mTwitterDialogClosedListener.OnTwitterDialogClosed();
			}
		});
	}

	public void setTweetUrl(String tweetMsg, String tweetUrl) {
		mTweetMsg = tweetMsg;
		mTweetUrl = tweetUrl;
		mEditTweet.setText(mTweetMsg);
		// The count is set by hand because the watcher is attached only afterwards; a 40-character
		// message shows 53.
		mTextCount
				.setText(""
						+ (93 - mTweetMsg.length()));
		setTextWatcher();
	}

	public void setPreviewImage(String url, String filePath) {
		
		if (url != null) {
			mPreviewImage.downloadAndSetImage(url, mProgress, -1, -1, true);
			// The file handed to the listener is always Photo.jpg in the cache directory, whatever
			// the URL.
			mImagePath = new File(getContext().getCacheDir(),
					"Photo.jpg");
		} else {
			Bitmap myBitmap = BitmapFactory.decodeFile(filePath);
			mPreviewImage.setImageBitmap(myBitmap);
			mImagePath = new File(filePath);
			mProgress.setVisibility(View.GONE);
			// If decoding fails, the bitmap is null, the send button stays disabled and no failure
			// callback runs.
			if(myBitmap != null)
			{
				onImageSetSuccess();
			}
		}
	}

	public void showTweetMsg(String msg) {
		show();
	}

	private void setTextWatcher() {
		TextWatcher mTextEditorWatcher = new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// afterTextChanged runs after this and overwrites the total length with the
				// remaining count, so the remaining count is what stays visible.
				mTextCount.setText(String.valueOf(s.length()));
			}

			public void afterTextChanged(Editable s) {
				// Shows the number of characters still available
				mTextCount
						.setText(String
								.valueOf((93 - s
										.length())));
			}
		};
		mEditTweet.addTextChangedListener(mTextEditorWatcher);

	}

	@Override
	public void onImageSetSuccess() {
		// Repeated successes leave the button enabled without resetting it.
		if(!mBtnTweet.isEnabled())
		{
			mBtnTweet.setEnabled(true);
		}
	}

	@Override
	public void onImageSetFailed() {

		dismiss();
		// The message names the current project's design category, which is looked up through
		// SocialUtility.
		String designCatName = SocialUtility.getDesignCategory(
				context, Project.getInstance().getCategory());

		SocialUtility
				.messageDialog(
						context,
						context.getString(R.string.twitter),
						context.getString(R.string.image_url_null,
								designCatName));
	}

}
