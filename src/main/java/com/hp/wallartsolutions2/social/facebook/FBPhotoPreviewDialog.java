/*
 * Preview dialog where the user sees an image, edits share text, and then sends, cancels or logs
 * out of Facebook; each choice is reported to an FBListener. The Send button stays disabled until
 * the preview image is set, either loaded from a remote URL by CustomNetworkImageView or decoded
 * from a local file. setPreviewImage must run before Send is pressed, because it sets the path
 * that onClick inspects. A failed image load closes the dialog and shows an error that names the
 * project's design category.
 */
package com.hp.wallartsolutions2.social.facebook;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.customview.CustomNetworkImageView;
import com.hp.wallartsolutions2.common.manager.RequestHandler;
import com.hp.wallartsolutions2.common.utility.NetworkCheckUtility;
import com.hp.wallartsolutions2.designerscreen.model.Project;
import com.hp.wallartsolutions2.social.SocialUtility;

import java.io.File;

public class FBPhotoPreviewDialog extends Dialog implements View.OnClickListener,
        CustomNetworkImageView.OnImageSetSuccessListener {

    private static final String TAG = FBPhotoPreviewDialog.class.getSimpleName();
    private TextView mTitle;
    private Button mBtnShare;
    private Button mBtnCancel;
    private Button mBtnLogout;
    private EditText mEditShare;
    private TextView mTextCount;
    private CustomNetworkImageView mPreviewImage;
    private ProgressBar mProgress;
    private FBListener mFBListener;
    public Context context;
    /**
     * Null until setPreviewImage runs; onClick calls startsWith on it, so Send must not be
     * reachable before then.
     */
    private String mImagePath;

    public FBPhotoPreviewDialog(Context context, FBListener mListener) {
        super(context);
        this.context = context;
        // Colour value 0 is fully transparent, so only the layout's own drawing is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Android requires window features to be requested before setContentView, so these two
        // calls must keep this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.twitter_post_dlg);
        setTitle("Facebook Share");
        mTitle = (TextView) findViewById(R.id.title);
        // Views come from the twitter_post_dlg layout; btnTweet serves as the Send button here.
        mBtnShare = (Button) findViewById(R.id.btnTweet);
        mBtnCancel = (Button) findViewById(R.id.btnCancel);
        mBtnLogout = (Button) findViewById(R.id.btnLogout);
        mEditShare = (EditText) findViewById(R.id.edtTweet);
        mTextCount = (TextView) findViewById(R.id.twitter_post_cnt);
        mPreviewImage = (CustomNetworkImageView) findViewById(R.id.prew_img);
        mProgress = (ProgressBar) findViewById(R.id.set_progress);
        mTitle.setText(context.getString(R.string.facebook));
        mBtnShare.setText(context.getString(R.string.send));
        mBtnShare.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mBtnLogout.setOnClickListener(this);
        mPreviewImage.setImageSuccessListener(this);
        // Re-enabled only by onImageSetSuccess once a preview bitmap is in place.
        mBtnShare.setEnabled(false);
        mFBListener = mListener;

        TextWatcher mTextEditorWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                mTextCount.setText(String.valueOf(s.length()));
            }

            public void afterTextChanged(Editable s) {
                // afterTextChanged runs after onTextChanged, so this remaining count overwrites
                // the length just shown: 10 characters display 130, and 150 characters display
                // -10.
                mTextCount.setText(String.valueOf(140 - s.length()));
            }
        };

        mEditShare.addTextChangedListener(mTextEditorWatcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                cancel();
                // Also cancels any RequestHandler request tagged "share".
                RequestHandler.getInstance().cancelRequest("share");
                break;
            case R.id.btnTweet:
                // Without a network, the click does nothing and the dialog stays open.
                if (NetworkCheckUtility.isNetworkAvailable(context)) {
                    // A path starting with "http" reports a plain share; any other path is passed
                    // as a file together with the typed text.
                    if (mImagePath.startsWith("http")) {
                        mFBListener.onFbShareComplete();
                    } else {
                        mFBListener.onFbPhotoUpload(mEditShare.getText().toString(), mImagePath);
                    }
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEditShare.getWindowToken(), 0);
                }
                break;
            case R.id.btnLogout:
                // Ends the Facebook session and reports the logout to the listener.
                dismiss();
                LoginManager.getInstance().logOut();
                mFBListener.onFbLogoutComplete();
                break;
        }
    }

    public void setShareUrl(String shareUrl) {
        mEditShare.setText(shareUrl);
    }

    public void setPreviewImage(String imageUrl, String filePath) {
        if (imageUrl != null) {
            mPreviewImage.downloadAndSetImage(imageUrl, mProgress,
                    -1, -1, true);
            // The path is set right away while the download continues asynchronously, and Send
            // stays disabled until the image-set callback fires.
            File file = new File(context.getCacheDir(), "Photo.jpg");
            mImagePath = file.getAbsolutePath();
        } else {
            Bitmap myBitmap = BitmapFactory.decodeFile(filePath);
            mPreviewImage.setImageBitmap(myBitmap);
            mProgress.setVisibility(View.GONE);
            mImagePath = filePath;
            // A null bitmap leaves Send disabled and does not call onImageSetFailed.
            if (myBitmap != null) {
                onImageSetSuccess();
            }
        }
    }

    public void showTweetMsg(String msg) {
        // Only shows the dialog.
        show();
    }

    @Override
    public void onImageSetSuccess() {
        // Guarded so that repeated success callbacks do not reset an already enabled button.
        if (!mBtnShare.isEnabled()) {
            mBtnShare.setEnabled(true);
        }
    }

    @Override
    public void onImageSetFailed() {
        dismiss();
        // The category text is formatted into image_url_null for the error message.
        String projectCategory = SocialUtility.getDesignCategory(context,
                Project.getInstance().getCategory());
        SocialUtility.messageDialogForFacebook(context, context.getString(R.string.facebook),
                context.getString(R.string.image_url_null, projectCategory));
    }

}
