/*
 * Runs a modal dialog that lets the user pick an image from the device gallery or from Dropbox,
 * checks it locally, sends it to the server and then polls until the server finishes processing
 * it. A gallery pick goes through onActivityResult, onPhotoSelected and
 * isSelectedImageValidForUpload. The upload button is enabled only while a valid file is chosen
 * and the terms checkbox is ticked. uploadImage builds the request body off the main thread and
 * posts it; handleSuccessResponse then passes the returned id to startPollingForImageUploadStatus,
 * which polls again every five seconds until a final result arrives. Progress text, the chosen
 * path, the returned ids and the cancel flag live in shared fields that reset() clears, and the
 * final dismiss goes through a handler that holds messages while the fragment is paused.
 */
package com.hp.wallartsolutions2.designerscreen.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dropbox.chooser.android.DbxChooser;
import com.google.gson.reflect.TypeToken;
import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.manager.JsonParser;
import com.hp.wallartsolutions2.common.manager.NotificationManager;
import com.hp.wallartsolutions2.common.manager.RequestHandler;
import com.hp.wallartsolutions2.common.utility.Constants;
import com.hp.wallartsolutions2.common.utility.DialogUtils;
import com.hp.wallartsolutions2.common.utility.PermissionUtility;
import com.hp.wallartsolutions2.designerscreen.intf.UploadDialogBtnClickListener;
import com.hp.wallartsolutions2.designerscreen.model.Diego;
import com.hp.wallartsolutions2.designerscreen.model.ImageData;
import com.hp.wallartsolutions2.designerscreen.model.Project;
import com.hp.wallartsolutions2.designerscreen.model.UserPhoto;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Button presses go to an external UploadDialogBtnClickListener rather than acting here. The owner
 * must call setDialogParams before the view is built, because initViews reads those values, and
 * then calls the launch, upload and cancel methods back on this fragment.
 */
public class ImageUploadFragmentDialog extends DialogFragment implements View.OnClickListener {

    private static final String TAG = ImageUploadFragmentDialog.class.getSimpleName();
    /**
     * Volley request tags that cancelImageUploading uses to cancel either the pending upload post
     * or the pending status poll.
     */
    private static final String IMAGE_REQUEST_TAG = "ImageUploadFragmentDialog_image";
    /**
     * Request code for the gallery pick, matched in onActivityResult; the Dropbox chooser uses
     * request code 0 instead.
     */
    private static final int SELECT_PHOTO = 101;
    private static final String POLLING_REQUEST_TAG = "ImageUploadFragmentDialog_polling";

    /**
     * JSON keys and result values the server uses in upload, import and status responses.
     */
    private static final String TAG_RESULT = "result";
    private static final String TAG_REASON = "reason";
    private static final String RESULT_SUCCESS = "SUCCESS";
    private static final String RESULT_FAILED = "FAILED";
    private static final String RESULT_PROCESSING = "PROCESSING";
    private static final String TAG_ID = "id";
    private static final String TAG_USER_PHOTOS = "user_photos";
    private static final String RESULT_ERROR = "ERROR";

    /**
     * Server failure reasons that handleImageUploadFailureCondition maps to local messages; any
     * other reason gets the generic processing_failed text.
     */
    private static final String ERROR_UNSUPPORTED_FILE_TYPE = "UNSUPPORTED_FILE_TYPE";
    private static final String ERROR_UNSUPPORTED_FILE_SIZE = "UNSUPPORTED_FILE_SIZE";
    private static final String ERROR_IMAGE_FILE_NAME_MISSING = "IMAGE_FILE_NAME_MISSING";
    private static final String ERROR_IMAGE_PIXEL_DIMENSIONS_TOO_SMALL = "IMAGE_PIXEL_DIMENSIONS_TOO_SMALL";
    private static final String ERROR_MULTIPAGE_PDF = "MULTIPAGE_PDF";
    private static final String ERROR_OPEN_PDF_ERROR = "OPEN_PDF_ERROR";

    private String mTitle;
    private String mMessage;
    private String mPositiveButtonText;
    private String mNegativeButtonText;
    private TextView mProgressTextView;
    private LinearLayout mProgressConatiner;
    private Button mUploadPhoto;
    private Button mChooseFile;
    private Button mCancelDialog;
    private CheckBox mTermsAndConditions;
    /**
     * Running counter placed in arg2 of each dismiss message; processMessage doesn't read it.
     */
    private int mMessageValue = 1;
    /**
     * The what and arg1 values that MessageHandler.processMessage recognises.
     */
    private static final int MSG_WHAT = 1001;
    private static final int MSG_DISMISS_DIALOG = 1;
    private static final int MSG_UPDATE_STATUS = 2;
    /**
     * Number of dots added to the progress text on the next timer tick, cycling from 0 to 5.
     */
    private int mEllipsizeCounter = 0;
    /**
     * File system path of the gallery pick, read by getRequestBody and getImageData; reset() sets
     * it back to null.
     */
    private String mImagePath = null;
    private String mFileType;
    private String mThemeType;
    /**
     * True only after the latest pick passed validation; the terms checkbox listener needs it
     * before it enables upload.
     */
    private boolean mIsValidFileSelected = false;
    private OnUserPhotoAddedListener mOnUserPhotoAddedListener;
    private Timer mStatusUpdaterTaskTimer = null;
    private UploadDialogBtnClickListener mUploadDialogBtnClickListener;
    /**
     * Text the status timer animates. cancelImageUploading also compares it to uploading_image to
     * tell which stage is running, and an empty value means nothing has started.
     */
    private String mProgressText= "";
    /**
     * When true, errors are not written to the label, the UI end state is skipped, and a
     * successful poll is broadcast through NotificationManager instead of going to the listener.
     */
    private boolean mIsInstagram;
    /**
     * Ids returned by the upload or import response; they form the poll query and the DELETE URL
     * sent on cancel.
     */
    private String mUploadedImageIds = null;
    /**
     * Set on cancel so that late success or poll responses are ignored; cleared when a new upload
     * or import starts.
     */
    private boolean mRequestCanceled = false;
    private DbxChooser mDropBoxChooser;
    /**
     * Last Dropbox chooser result; the import JSON and getDropBoxFileUrl read its name, size and
     * link.
     */
    private DbxChooser.Result mDropBoxFilePickerResult;
    /**
     * Created together with the fragment, so it outlives view recreation while the instance is
     * retained.
     */
    private MessageHandler mHandler = new MessageHandler();

    /**
     * Must be called before the view is created. initViews copies these strings into the header,
     * message and buttons, and onClick forwards every button press to the listener, so the
     * listener has to be set before the first click.
     */
    public void setDialogParams(String title, String message, String positiveButtonText, String negativeButtonText, UploadDialogBtnClickListener listener) {
        mTitle = title;
        mMessage = message;
        mPositiveButtonText = positiveButtonText;
        mNegativeButtonText = negativeButtonText;
        mUploadDialogBtnClickListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the selected file, the ids, the timer and the handler
        // across configuration changes, so an upload in progress survives activity recreation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.image_upload_dialog_layout, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final View view = getView();
        // Widgets are wired here, once the activity exists, rather than in onCreateView; a null
        // view skips setup.
        if (getView() != null) {
            initViews(view);
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Both the fragment and its dialog are made non-cancelable, so back presses and outside
        // touches don't close it. Only the dismiss() calls in the code paths below do.
        setCancelable(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused, the handler holds back the dismiss message until onResume, so the dismiss
        // transaction is not committed after the state has been saved.
        mHandler.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The activity is set before resume() so that buffered messages replayed by resume() find
        // a non-null activity.
        mHandler.setActivity(getActivity());
        mHandler.resume();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // With no activity set, processMessage drops any later dismiss message.
        mHandler.setActivity(null);
    }

    /**
     * Binds the widgets and fills them from the setDialogParams values. Upload starts disabled
     * until a valid file and the terms checkbox both allow it.
     */
    private void initViews(final View view) {

        mTermsAndConditions = (CheckBox) view.findViewById(R.id.image_upload_condition);

        final TextView header = (TextView) view.findViewById(R.id.dialog_header);
        header.setText(mTitle);

        final TextView message = (TextView) view.findViewById(R.id.dialog_message);
        message.setText(mMessage);

        mChooseFile = (Button) view.findViewById(R.id.image_upload_choose_file);
        mCancelDialog = (Button) view.findViewById(R.id.image_upload_cancel);
        mCancelDialog.setText(mNegativeButtonText);
        mUploadPhoto = (Button) view.findViewById(R.id.upload);
        mUploadPhoto.setText(mPositiveButtonText);
        mProgressConatiner = (LinearLayout)view.findViewById(R.id.image_upload_progress_container);
        mProgressTextView = (TextView) view.findViewById (R.id.image_uploading_progress_text);

        TextView termsOfUse = (TextView) view.findViewById(R.id.image_upload_terms_of_use);
        TextView termsOfUse2 = (TextView) view.findViewById(R.id.image_upload_terms_of_use2);
        // Only termsOfUse2 gets an inline link; termsOfUse is made clickable as a whole by the
        // listener below.
        setTermsOfUseTextView(termsOfUse2);

        termsOfUse.setOnClickListener(mTermsOfUserTextClick);

        mChooseFile.setOnClickListener(this);
        mCancelDialog.setOnClickListener(this);
        mUploadPhoto.setOnClickListener(this);
        mUploadPhoto.setEnabled(false);
        mTermsAndConditions.setOnCheckedChangeListener(mTermsAndCondtionsListener);
        mDropBoxChooser = new DbxChooser("YOUR_DROPBOX_APP_KEY");
    }

    /**
     * Joins two string resources with a space and turns only the second part into a link that
     * opens the terms dialog.
     */
    private void setTermsOfUseTextView(TextView termsOfUse2) {
        String  termsOfUsePart1 = getString(R.string.terms_of_use_part1);
        String termsOfUsePart2 = getString(R.string.terms_of_use_part2);

        StringBuilder temp = new StringBuilder(termsOfUsePart1);
        temp.append(" ");
        temp.append(termsOfUsePart2);

        SpannableString ss = new SpannableString(temp);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {

                final String urlTemp = "https://designer.muralstudio.example/TermsOfService.html";

                final ImageUploadTermsOfUseDialog dialog = new ImageUploadTermsOfUseDialog(urlTemp);
                dialog.show(getActivity().getSupportFragmentManager(),"terms_of_user_dialog");
            }
        };

        // The span starts after part 1 and the joining space, so for a 10-character part 1 it
        // covers index 11 to the end. LinkMovementMethod is needed for the span to receive clicks.
        ss.setSpan(clickableSpan, termsOfUsePart1.length() + 1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsOfUse2.setText(ss);
        termsOfUse2.setMovementMethod(LinkMovementMethod.getInstance());

    }

    public void setOnUserPhotoSuccessListener(final OnUserPhotoAddedListener listener) {
        mOnUserPhotoAddedListener = listener;
    }

    private final View.OnClickListener mTermsOfUserTextClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            final String urlTemp = "https://designer.muralstudio.example/TermsOfService.html";

            final ImageUploadTermsOfUseDialog dialog = new ImageUploadTermsOfUseDialog(urlTemp);
            dialog.show(getActivity().getSupportFragmentManager(),"terms_of_user_dialog");
        }
    };

    /**
     * Runs each time the box changes. Checking it enables upload only if a valid file is already
     * chosen; unchecking it always disables upload.
     */
    private final CompoundButton.OnCheckedChangeListener mTermsAndCondtionsListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked && mIsValidFileSelected){
                enableUploadButton(true);
            } else {
                enableUploadButton(false);
            }
        }
    };

    /**
     * All three buttons delegate to mUploadDialogBtnClickListener, so the owner decides what each
     * press does; this fragment only exposes the launch, upload and cancel methods.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.image_upload_choose_file:
                mUploadDialogBtnClickListener.onChooseFileBtnClick();
                break;
            case R.id.image_upload_cancel:
                mUploadDialogBtnClickListener.onNegativeBtnClick();
                break;
            case R.id.upload:
                mUploadDialogBtnClickListener.onPositiveBtnClick();
                break;
            default:
                break;
        }
    }

    private void enableUploadButton(boolean value) {
        mUploadPhoto.setEnabled(value);
    }

    /**
     * Opens the gallery at once if storage permission is held. Otherwise, when PermissionUtility
     * says a rationale should be shown, it requests the permission, and onRequestPermissionsResult
     * calls back here if it is granted. In the remaining case it shows an alert whose positive
     * button opens the app settings.
     */
    public void launchGalleryToPickImage() {
        boolean result = PermissionUtility.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result) {
            launchGallery();
        } else {
            if (PermissionUtility.shouldShowRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                PermissionUtility.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.STORAGE_PERMISSION_CODE);
            } else {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                dialog.setTitle("Goto Permission Settings?");
                dialog.setMessage("STORAGE permission is required for reading & writing picture.");
                dialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionUtility.goToAppSettings(getActivity());
                        dialog.dismiss();
                    }
                });
                dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.create().show();
            }
        }
    }

    private void launchGallery() {
        Intent intentGallery = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intentGallery.setType("image/*");
        startActivityForResult(intentGallery, SELECT_PHOTO);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case Constants.STORAGE_PERMISSION_CODE:
                // Only a grant re-enters the launcher; a denial does nothing and leaves the dialog
                // as it was.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchGalleryToPickImage();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Launches with request code 0, which onActivityResult treats as the Dropbox result, and asks
     * for a direct-link result that getDropBoxFileUrl reads.
     */
    public void launchDropBoxFilePickerDialog() {
        mDropBoxChooser.forResultType(DbxChooser.ResultType.DIRECT_LINK).launch(this, 0);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Old error and progress text is cleared before any outcome, so a cancelled pick leaves a
        // blank label.
        if (requestCode == SELECT_PHOTO) {
            showErrorString("");
            showProgressText("");
            if (resultCode == Activity.RESULT_OK && (data.getData() != null)) {
                onPhotoSelected(data, false);
            }
        } else if (requestCode == 0) {// onDropBoxFilePickup
            final TextView errorLabel = (TextView) getView().findViewById(R.id.image_upload_error_lable);
            errorLabel.setText("");
            if (resultCode == Activity.RESULT_OK) {
                onDropBoxItemSelected(data);
            }
        }
    }

    /**
     * Resolves the URI to a file path, derives the MIME type from the path and validates the file.
     * Upload is enabled only if validation passes; otherwise reset() clears the selection.
     * triedOnce limits the IllegalArgumentException fallback to a single attempt, so a second
     * failure reports unknown_error instead of recursing.
     */
    private void onPhotoSelected(final Intent data, boolean triedOnce) {
        try {
            final Uri uri = data.getData();
            mImagePath = getRealPathFromURI(uri);
            File file = new File(mImagePath);
            // An empty path from getRealPathFromURI also ends up as a missing file here and shows
            // invalid_file.
            if (file.exists()) {
                mFileType = getContentTypeForImageData(file.getAbsolutePath());
                // isSelectedImageValidForUpload writes its own error text, so the invalid branch
                // only logs and resets.
                mIsValidFileSelected = isSelectedImageValidForUpload(file);
                if (mIsValidFileSelected){
                    checkAndEnableUploadButton();
                } else {
                    Constants.debugLog(TAG, "Invalid file...");
                    reset();
                }
            } else {
                showErrorString(getString(R.string.invalid_file));
                reset();
            }
        } catch (SecurityException e) {
            showErrorString(getString(R.string.unknown_error));
            reset();
        } catch (IllegalArgumentException e) {
            // Thrown, for example, when the URI is not a document URI or its id has no type
            // prefix. On the first failure the image is re-created through a stream.
            if (!triedOnce) {
                createStreamAndGetImage(data.getData());
            } else {
                showErrorString(getString(R.string.unknown_error));
                reset();
            }
        } catch (IllegalStateException e) {
            showErrorString(getString(R.string.unknown_error));
            reset();
        }
    }

    /**
     * Decodes the content URI into a bitmap, inserts it into MediaStore and retries
     * onPhotoSelected with the returned MediaStore URI. If the stream cannot be opened, the
     * original URI is retried instead; both retries pass triedOnce=true. A stream that decodes to
     * no bitmap shows invalid_file.
     */
    private void createStreamAndGetImage(Uri contentURI) {
        Bitmap image;
        InputStream is = null;
        try {
            is = getActivity().getContentResolver().openInputStream(contentURI);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (is != null) {
            image = BitmapFactory.decodeStream(is);
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (image != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                image.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                String path = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), image, "imgzzzzzz", null);
                Uri uri = Uri.parse(path);
                Intent data = new Intent();
                data.setData(uri);
                onPhotoSelected(data, true);
            } else {
                showErrorString(getString(R.string.invalid_file));
                reset();
            }
        } else {
            Intent data = new Intent();
            data.setData(contentURI);
            onPhotoSelected(data, true);
        }
    }

    /**
     * Returns the chooser link as a string, or null when no result or no link is set. Callers
     * treat null and empty alike through TextUtils.isEmpty.
     */
    private String getDropBoxFileUrl() {
        String dropBoxFileUrl = null;
        if(mDropBoxFilePickerResult != null) {
            Uri uri = mDropBoxFilePickerResult.getLink();
            if(uri != null) {
                dropBoxFileUrl = uri.toString();
            }
        }
        return dropBoxFileUrl;
    }

    /**
     * Only the MIME type derived from the link's extension is checked here; unlike gallery picks,
     * no pixel or size checks are made. A type outside isValidType's list, or an empty link,
     * resets the selection and shows an error.
     */
    private void onDropBoxItemSelected(final Intent data) {
        mDropBoxFilePickerResult = new DbxChooser.Result(data);
        String dropBoxFileUrl = getDropBoxFileUrl();
        Log.d(TAG, "Link to selected file: " + dropBoxFileUrl);
        if(!TextUtils.isEmpty(dropBoxFileUrl)) {
            mFileType = getContentTypeForImageData(dropBoxFileUrl);
            mIsValidFileSelected = isValidType();
            if (mIsValidFileSelected){
                checkAndEnableUploadButton();
            } else {
                showErrorString(getString(R.string.invalid_filetype_error_text));
                Constants.debugLog(TAG, "Invalid file...");
                reset();
            }
        } else {
            showErrorString(getString(R.string.invalid_file));
            reset();
        }
    }

    /**
     * Clears the selection and returned ids and disables upload. It leaves the terms checkbox and
     * the error label alone, so an error shown just before reset stays visible.
     */
    private void reset() {
        mImagePath = null;
        mDropBoxFilePickerResult = null;
        mIsValidFileSelected = false;
        mUploadedImageIds = null;
        mUploadPhoto.setEnabled(false);
    }

    /**
     * Checks the type first, then pixel size for raster formats, then file size, and writes the
     * error text for the first failure. TIFF and PDF skip the pixel check. Example: a 1024x700 PNG
     * fails because 700 < 720; a 4000x3000 JPEG of 600 MB passes the pixel check but fails on
     * size.
     */
    private boolean isSelectedImageValidForUpload(File file) {
        boolean result = true;
        int width = 0;
        int height = 0;
        long sizeInMB = 0;
        long fileSizeInBytes = file.length();
        if(!isValidType()) {
            result = false;
            showErrorString(getString(R.string.invalid_filetype_error_text));
        } else {
            if(mFileType.equals("image/tiff") || mFileType.equals("image/tif") || mFileType.equals("application/pdf")) {
                result = true;
            } else {
                BitmapFactory.Options options = getBitmapFactoryOptionsForFile(file.getAbsolutePath());
                width = options.outWidth;
                height = options.outHeight;
                // A file BitmapFactory cannot decode leaves outWidth and outHeight at -1, so it
                // also fails this 960 by 720 minimum.
                if(width < 960 || height < 720) {
                    result = false;
                    showErrorString(getString(R.string.invalid_file_pixel_dimensions_text));
                    return result;
                }
            }

            // Integer division truncates: 500.9 MB gives 500 and passes, while 525,336,576 bytes
            // gives 501 and fails.
            sizeInMB = fileSizeInBytes / (1024*1024);
            if(sizeInMB > 500) {
                result = false;
                showErrorString(getString(R.string.invalid_file_size_error_text));
            }
        }

        return result;
    }

    /**
     * Accepts exactly six MIME types. A null or empty mFileType, which getContentTypeForImageData
     * returns for an unknown extension, is rejected.
     */
    private boolean isValidType() {
        ArrayList<String> list = new ArrayList<>();
        list.addAll(Arrays.asList("image/png", "image/jpg", "image/jpeg", "image/tiff", "image/tif", "application/pdf"));

        return ((!TextUtils.isEmpty(mFileType)) && list.contains(mFileType));
    }

    /**
     * Maps a content URI to a file path. On KitKat and later, media-store URIs are queried
     * directly for the DATA column. Other URIs are treated as document URIs: an id such as
     * image:42 is split on ':' and the part after it is looked up by _ID in the external images
     * table. Before KitKat every URI takes the direct query. Returns an empty string when the
     * document lookup finds no row.
     */
    @SuppressLint("NewApi")
    private String getRealPathFromURI(final Uri contentURI) throws SecurityException, IllegalArgumentException, IllegalStateException {
        String result = "";
        Cursor cursor;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String wholeID = "";
            String id;
            String uriString = contentURI.toString();
            if (uriString.startsWith("content://media/external")) {
                cursor = getActivity().getContentResolver().query(contentURI, null, null, null, null);
                // A provider that returns no cursor yields the URI's own path instead.
                if (cursor == null) {
                    result = contentURI.getPath();
                } else {
                    cursor.moveToFirst();
                    int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    result = cursor.getString(idx);
                    cursor.close();
                }
            } else {
                wholeID = DocumentsContract.getDocumentId(contentURI);
                String[] splits = wholeID.split(":");
                if (splits.length < 2) {
                    // Propagates to onPhotoSelected, whose IllegalArgumentException handler falls
                    // back to createStreamAndGetImage.
                    throw new IllegalArgumentException("Document id has no type prefix: " + wholeID);
                }
                id = splits[1];
                String[] column = { MediaStore.Images.ImageColumns.DATA };
                String sel = MediaStore.Images.ImageColumns._ID + "=?";
                cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel,
                        new String[]{id}, null);

                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndex(column[0]);
                    if (cursor.moveToFirst()) {
                        result = cursor.getString(columnIndex);
                    }
                    cursor.close();
                }
            }
        } else {
            cursor = getActivity().getContentResolver().query(contentURI, null, null, null, null);
            if (cursor == null) {
                result = contentURI.getPath();
            } else {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                result = cursor.getString(idx);
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Called after a valid pick. Upload turns on only if the terms are already ticked; otherwise
     * the checkbox listener enables it later.
     */
    private void checkAndEnableUploadButton() {
        if (mTermsAndConditions.isChecked()) {
            enableUploadButton(true);
        } else {
            enableUploadButton(false);
        }
    }

    /**
     * inJustDecodeBounds reads only the header, so outWidth and outHeight are filled without
     * allocating the full bitmap.
     */
    private BitmapFactory.Options getBitmapFactoryOptionsForFile(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        return options;
    }

    /**
     * The start state clears the messages, locks the choose, upload and terms controls, shows the
     * progress row and starts the dot animation. The end state stops the animation, unlocks the
     * controls and hides the row.
     */
    private void updateUI(final UIStates state) {
        switch (state) {
            case OnImageUploadStart:
                showErrorString("");
                showProgressText("");
                setEnabledUploadControls(false);
                mProgressConatiner.setVisibility(View.VISIBLE);
                startProgressUpdaterTask();
                break;

            case onImageUploadEnd:
                stopProgressUpdatedtask();
                setEnabledUploadControls(true);
                mProgressConatiner.setVisibility(View.INVISIBLE);
                break;

            default:
                break;
        }
    }

    /**
     * Any earlier timer is cancelled first so two timers never animate the text at once. The first
     * tick runs after 1 ms, then every 500 ms.
     */
    private void startProgressUpdaterTask() {
        if (mStatusUpdaterTaskTimer != null) {
            mStatusUpdaterTaskTimer.cancel();
        }
        mStatusUpdaterTaskTimer = new Timer();
        final StatusUpdaterTask task = new StatusUpdaterTask();
        mEllipsizeCounter = 0;
        mStatusUpdaterTaskTimer.schedule(task, 1, 500);
    }

    /**
     * Does nothing when no timer is running; nulling the field tells startProgressUpdaterTask that
     * no timer is active.
     */
    private void stopProgressUpdatedtask() {
        if (mStatusUpdaterTaskTimer != null) {
            mStatusUpdaterTaskTimer.cancel();
            mStatusUpdaterTaskTimer = null;
        }
    }

    private void setEnabledUploadControls(final boolean value) {
        mTermsAndConditions.setEnabled(value);
        mUploadPhoto.setEnabled(value);
        mChooseFile.setEnabled(value);
    }

    private void showProgressText(final String status) {
        mProgressTextView.setText(status);
    }

    /**
     * Entry point for a gallery upload. It needs a valid pick, because getRequestBody reads
     * mImagePath and mFileType as set by onPhotoSelected.
     */
    public void uploadImage() {
        new ImageUploadTask().execute();
    }

    /**
     * Runs on the Timer thread, so it posts the text change to the UI thread, and ticks after the
     * fragment is detached are skipped. Each tick adds mEllipsizeCounter dots and advances the
     * counter, so the text shows 0, 1, 2, 3, 4 and 5 dots and then starts over.
     */
    class StatusUpdaterTask extends TimerTask {

        @Override
        public void run() {
            final Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final String text = mProgressText;
                    String ellipsize = "";
                    for (int i = 0; i < mEllipsizeCounter; i++) {
                        ellipsize = ellipsize.concat(".");
                    }
                    mEllipsizeCounter++;
                    // After the tick with 5 dots the counter reaches 6 and is reset to 0.
                    mEllipsizeCounter = mEllipsizeCounter > 5 ? 0 : mEllipsizeCounter;
                    showProgressText(text.concat(ellipsize));
                }
            });
        }
    }

    /**
     * Reads the whole file and builds the body in doInBackground; the UI changes happen in
     * onPreExecute and onPostExecute on the main thread.
     */
    private class ImageUploadTask extends AsyncTask<Void, Void, byte[]> {

        @Override
        protected void onPreExecute() {
            // Setting this text before the upload starts makes cancelImageUploading treat a cancel
            // as aborting the upload request.
            mProgressText = getString(R.string.uploading_image);
            updateUI(UIStates.OnImageUploadStart);
        }

        @Override
        protected byte[] doInBackground(final Void... params) {
            final byte[] requestBody = getRequestBody();
            return requestBody;
        }

        @Override
        protected void onPostExecute(final byte[] requestBody) {
            // Null means getRequestBody hit an IOException or ran out of memory.
            if (requestBody == null) {
                showErrorString(getString(R.string.unable_to_handle_upload));
                updateUI(UIStates.onImageUploadEnd);
            } else {
                startUploadingImage(requestBody);
            }
        }
    }

    /**
     * Builds the import body from mThemeType, the store id, and the chooser result's name, link
     * and size. A JSONException is only logged, so a partly filled object is still sent.
     */
    private String getDropBoxImportRequestJSON() {
        JSONObject dropBoxImportJSON = new JSONObject();
        try {
            dropBoxImportJSON.put("user_photo_type", mThemeType);
            dropBoxImportJSON.put("store_id", Diego.getInstance().getStoreId());
            dropBoxImportJSON.put("name", mDropBoxFilePickerResult.getName());
            dropBoxImportJSON.put("path", getDropBoxFileUrl());
            dropBoxImportJSON.put("file_size", mDropBoxFilePickerResult.getSize());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dropBoxImportJSON.toString();
    }

    /**
     * Needs a Dropbox selection from onDropBoxItemSelected, because the JSON reads
     * mDropBoxFilePickerResult. The progress text is importing rather than uploading_image, so a
     * cancel during import takes the polling branch of cancelImageUploading. A success response
     * goes through the same handleSuccessResponse as a direct upload.
     */
    public void sendDropBoxImportRequest(String themeType) {
        mRequestCanceled = false;
        mThemeType = themeType;
        mProgressText = getString(R.string.importing);
        updateUI(UIStates.OnImageUploadStart);
        String dropBoxImportJSON = getDropBoxImportRequestJSON();
        String url = "https://designer.muralstudio.example/content/user_photos/import_from_dropbox";
        RequestHandler.getInstance().sendRequestWithData(com.android.volley.Request.Method.POST, url, dropBoxImportJSON, true, new RequestHandler.RequestCompletedCallback() {

            @Override
            public void onSuccess(final String response) {
                Constants.debugLog(TAG, " startUploadingImage() : onSuccess: " + response.toString());
                handleSuccessResponse(response);
            }

            @Override
            public void onFailure(final VolleyError error) {
                // Any failure closes this dialog and shows a separate alert. A response status
                // code picks the message; without one the default network_error message is used.
                dismissDialog();
                if (error != null && error.networkResponse != null) {
                    showNetworkErrorDialogWithoutFinish(error.networkResponse.statusCode);
                } else {
                    showNetworkErrorDialogWithoutFinish(R.string.network_error);
                }
                Constants.debugLog(TAG, "Import from DropBox Failure: " + error.getMessage());
            }
        });
    }

    /**
     * Posts the prepared body under IMAGE_REQUEST_TAG so cancelImageUploading can cancel it. The
     * cancel flag is cleared first so this attempt's response is not ignored.
     */
    private void startUploadingImage(final byte[] requestBody) {
        final String url = "https://designer.muralstudio.example/content/user_photos";
        mRequestCanceled = false;
        RequestHandler.getInstance().sendImageUploadRequest(com.android.volley.Request.Method.POST, url, requestBody, IMAGE_REQUEST_TAG, new RequestHandler.RequestCompletedCallback() {

            @Override
            public void onSuccess(final String response) {
                Constants.debugLog(TAG, " startUploadingImage() : onSuccess: " + response.toString());
                handleSuccessResponse(response);
            }

            @Override
            public void onFailure(final VolleyError error) {
                dismissDialog();
                if (error != null && error.networkResponse != null) {
                    showNetworkErrorDialogWithoutFinish(error.networkResponse.statusCode);
                } else {
                    showNetworkErrorDialogWithoutFinish(R.string.network_error);
                }
                Constants.debugLog(TAG, "startUploadingImage() onFailure: " + error.getMessage());
            }
        });
    }

    /**
     * Ignored once cancelled. A SUCCESS result stores the returned id, switches the progress text
     * to processing with no dots, and starts polling; any other result is mapped to an error
     * message. Malformed JSON is only logged, and the progress row keeps running.
     */
    private void handleSuccessResponse(String response){
        if(!mRequestCanceled) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(response);
                String result = jsonObject.getString(TAG_RESULT);
                if (result.equals(RESULT_SUCCESS)) {
                    mEllipsizeCounter = 0;
                    mProgressText = getString(R.string.processing);
                    mUploadedImageIds = jsonObject.getString(TAG_ID);
                    startPollingForImageUploadStatus(false, mUploadedImageIds);
                } else {
                    handleImageUploadFailureCondition(jsonObject);
                }
            } catch (JSONException e) {
                Constants.debugLog(TAG, "handleSuccessResponse() : Json error :" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the message for the server's reason, or processing_failed when the reason is missing
     * or unknown; optString returns an empty string for a missing key, which takes the first
     * branch. The UI end state is applied only outside mIsInstagram mode.
     */
    private void handleImageUploadFailureCondition(JSONObject jsonObject) throws JSONException {
        String reason = jsonObject.optString(TAG_REASON);
        if(TextUtils.isEmpty(reason)) {
            showErrorString(getString(R.string.processing_failed));
        } else {
            if(reason.equals(ERROR_UNSUPPORTED_FILE_TYPE)) {
                showErrorString(getString(R.string.invalid_filetype_error_text));
            } else if(reason.equals(ERROR_UNSUPPORTED_FILE_SIZE)){
                showErrorString(getString(R.string.invalid_file_size_error_text));
            } else if(reason.equals(ERROR_IMAGE_FILE_NAME_MISSING)){
                showErrorString(getString(R.string.invalid_filetype_error_text));
            } else if(reason.equals(ERROR_IMAGE_PIXEL_DIMENSIONS_TOO_SMALL)){
                showErrorString(getString(R.string.invalid_file_pixel_dimensions_text));
            } else if(reason.equals(ERROR_MULTIPAGE_PDF)){
                showErrorString(getString(R.string.multipage_pdf_not_supported_text));
            } else if(reason.equals(ERROR_OPEN_PDF_ERROR)){
                showErrorString(getString(R.string.error_in_opening_pdf_file_text));
            } else {
                showErrorString(getString(R.string.processing_failed));
            }
        }
        if (!mIsInstagram) {
            updateUI(UIStates.onImageUploadEnd);
        }
    }

    /**
     * Only one network error alert is kept; a new one cancels any alert still showing.
     */
    private AlertDialog mAlertDialog;
    /**
     * The parameter is compared with HTTP status codes. 503, 404 and 400 get their own messages,
     * and any other value keeps network_error. The OK button only closes the alert.
     */
    public void showNetworkErrorDialogWithoutFinish(final int statusCode) {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.cancel();
            mAlertDialog = null;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(getActivity().getLayoutInflater().inflate(R.layout.network_error_dialog, null));
        mAlertDialog = builder.create();
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.show();
        mAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        String error = "";
        int errorId = R.string.network_error;
        switch (statusCode) {
            case 503:
                errorId = R.string.server_maintenance;
                break;
            case 404:
                errorId = R.string.unknown_error;
                break;
            case 400:
                errorId = R.string.server_error;
                break;

            default:
                break;
        }
        // findViewById on the alert works here because show() has already installed the custom
        // view.
        error = getString(errorId);
        ((TextView) mAlertDialog.findViewById(R.id.network_check)).setText(error);
        ((TextView) mAlertDialog.findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                mAlertDialog.dismiss();
            }
        });
    }

    /**
     * Writes to the error label in this dialog's view unless in mIsInstagram mode; an empty string
     * clears the label.
     */
    private void showErrorString(final String text) {
        if (!mIsInstagram) {
            final TextView errorLabel = (TextView) getView().findViewById(R.id.image_upload_error_lable);
            errorLabel.setText(text);
        }
    }

    /**
     * Sends one status request for the given ids and store id under POLLING_REQUEST_TAG, and the
     * response handler schedules the next poll. The isInstagram argument is stored in mIsInstagram
     * and governs how errors and success are reported for this poll and every later poll.
     */
    public void startPollingForImageUploadStatus(final boolean isInstagram, final String ids) {
        mIsInstagram = isInstagram;
        final String url = "https://designer.muralstudio.example/content/user_photos/ajax_check_for_upload_completions?user_photo_ids="
                + ids + "&store_id=" + Diego.getInstance().getStoreId();
        Constants.debugLog(TAG, "Url for upload status : " + url);
        RequestHandler.getInstance().sendRequestWithRequestTag(com.android.volley.Request.Method.GET, url, POLLING_REQUEST_TAG, new RequestHandler.RequestCompletedCallback() {
            @Override
            public void onSuccess(final String response) {
                Constants.debugLog(TAG, "startPollingForImageUploadStatus() : onSuccess() :" + response);
                handleImageUploadingProcessingResponse(response,ids);
            }

            @Override
            public void onFailure(final VolleyError error) {
                // A failed poll ends the dialog just like a failed upload, with no retry.
                dismissDialog();
                Constants.debugLog(TAG, "startPollingForImageUploadStatus() : onFailure() :" + error.getMessage());
                if (error != null && error.networkResponse != null) {
                    showNetworkErrorDialogWithoutFinish(error.networkResponse.statusCode);
                } else {
                    showNetworkErrorDialogWithoutFinish(R.string.network_error);
                }
            }
        });
    }

    /**
     * PROCESSING schedules another poll; ERROR and FAILED show the reason. SUCCESS passes the
     * user_photos JSON to onImageUploadingDone or, in mIsInstagram mode, to observers of
     * instagram_polling_success. Any other result value stops polling with no message, and
     * responses that arrive after a cancel are dropped.
     */
    private void handleImageUploadingProcessingResponse(String response,String ids){
        if(!mRequestCanceled) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(response);
                String status = jsonObject.getString(TAG_RESULT);
                if (status.equals(RESULT_PROCESSING)) {
                    rePollForImageUploadStatus(ids);
                } else if (status.equals(RESULT_ERROR)) {
                    handleImageUploadFailureCondition(jsonObject);
                } else if (status.equals(RESULT_FAILED)) {
                    handleImageUploadFailureCondition(jsonObject);
                } else if (status.equals(RESULT_SUCCESS)) {
                    if (!mIsInstagram) {
                        onImageUploadingDone(jsonObject.getString(TAG_USER_PHOTOS));
                    } else {
                        Bundle data = new Bundle();
                        data.putString("response", jsonObject.getString(TAG_USER_PHOTOS));
                        NotificationManager.getInstance().notifyObservers("instagram_polling_success", data);
                    }
                }
            } catch (JSONException e) {
                // A JSON error also hides the shared progress dialog managed by DialogUtils.
                DialogUtils.hideProgressDialog();
                Constants.debugLog(TAG, "handleImageUploadingProcessingResponse() : Json error :" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses the user_photos array into UserPhoto objects through a Gson TypeToken and reports
     * them to the listener with the theme type used for the upload. It then dismisses through
     * mHandler, so the dismiss waits for onResume if the fragment is paused. The listener must be
     * set through setOnUserPhotoSuccessListener beforehand.
     */
    private void onImageUploadingDone(final String response) {
        final Type listType = new TypeToken<ArrayList<UserPhoto>>() {}.getType();
        final ArrayList<UserPhoto> userPhotoList = (ArrayList<UserPhoto>) JsonParser.parseStringToObject(response, listType);
        mOnUserPhotoAddedListener.onUserPhotoAdded(userPhotoList, mThemeType);
        updateUI(UIStates.onImageUploadEnd);

        // obtainMessage(what, arg1, arg2): MSG_WHAT and MSG_DISMISS_DIALOG select the dismiss
        // case, and arg2 carries the running counter.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_WHAT, MSG_DISMISS_DIALOG, mMessageValue++), 10);
    }

    /**
     * Waits 5000 ms between polls and reuses the current mIsInstagram, so the mode chosen at the
     * first poll is kept.
     */
    private void rePollForImageUploadStatus(final String ids) {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startPollingForImageUploadStatus(mIsInstagram, ids);
            }
        }, 5000);
    }

    /**
     * Fills an ImageData with the theme type, the store id, a file name and the file bytes, then
     * writes it into a byte array. The name keeps only the extension of the picked path:
     * /storage/x/beach.jpeg becomes sample.jpeg. mThemeType is set here so the success listener
     * later receives the same type. Returns null on IOException or OutOfMemoryError.
     */
    private  byte[] getRequestBody() {

        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final ImageData requestData = new ImageData();
        try {

            mThemeType = getThemeType();
            requestData.addValue("user_photo[user_photo_type]", mThemeType);
            requestData.addValue("store_id", Diego.getInstance().getStoreId().intValue());
            final String fileName = "sample" + mImagePath.substring(mImagePath.lastIndexOf("."));
            requestData.addValue("original_filename", fileName);
            requestData.addData(fileName, mFileType, getImageData());
            requestData.write(out);
            final byte[] array = out.toByteArray();
            out.close();
            return array;
        } catch (final IOException e) {
            e.printStackTrace();
            Constants.debugLog(TAG, "IOException while getting byte array of selected image...");
        } catch (final OutOfMemoryError e) {
            System.gc();
        }

        return null;
    }

    /**
     * Picks the photo type from the project's cutout flag.
     */
    private String getThemeType() {
        return Project.getInstance().isCutout() ? "UserPhotoElement" : "UserPhotoSceneElement";
    }

    /**
     * Takes the extension from the path or link and maps it to a MIME type, for example photo.png
     * to image/png. Returns null when MimeTypeMap knows no type for it, and isValidType then
     * rejects the file. The substring after the last dot is a fallback for paths MimeTypeMap
     * cannot parse.
     */
    private String getContentTypeForImageData(String imagePath) {
        String extension = null;
        String type = null;

        extension = MimeTypeMap.getFileExtensionFromUrl(imagePath);

        if (extension == "") {
            extension = imagePath.substring(imagePath.lastIndexOf(".") + 1, imagePath.length());
        }
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Reads the whole file into one array sized from file.length().
     */
    private byte[] getImageData() throws IOException {
        final File file = new File(mImagePath);
        int size = (int) file.length();
        byte[] bFile = new byte[size];
        FileInputStream servletInputStream = new FileInputStream(file);
        servletInputStream.read(bFile);
        servletInputStream.close();
        return bFile;
    }

    /**
     * Decides what to cancel from mProgressText. During uploading_image only the upload request is
     * cancelled. In any other stage, such as importing or processing, the poll is cancelled and a
     * DELETE for mUploadedImageIds is sent. Before any upload has started the text is empty and
     * the dialog is simply dismissed. mRequestCanceled is set first so any response already in
     * flight is ignored.
     */
    public void cancelImageUploading() {
        if(!TextUtils.isEmpty(mProgressText)) {
            if (mProgressText.equals(getString(R.string.uploading_image))) {
                mRequestCanceled = true;
                Constants.debugLog(TAG, "Sending request to cancel the uploading...");
                RequestHandler.getInstance().cancelRequest(IMAGE_REQUEST_TAG);
                dismissDialog();
            } else {
                mRequestCanceled = true;
                RequestHandler.getInstance().cancelRequest(POLLING_REQUEST_TAG);
                // Must run before dismissDialog, because reset() there clears the
                // mUploadedImageIds used in the DELETE URL.
                sendRequestToCancelImageProcessing();
                dismissDialog();
            }
        } else {
            dismiss();
        }
    }

    /**
     * Sends a DELETE for the uploaded photo without waiting for it; both outcomes are only logged.
     */
    private void sendRequestToCancelImageProcessing() {
        String url = "https://designer.muralstudio.example/content/user_photos/" + mUploadedImageIds + "?store_id="+Project.getInstance().getStoreId();
        if(!TextUtils.isEmpty(url)) {
            Constants.debugLog(TAG, "Url to delete request : " + url);
            RequestHandler.getInstance().sendRequest(com.android.volley.Request.Method.DELETE, url,
                    new RequestHandler.RequestCompletedCallback() {

                        @Override
                        public void onSuccess(String response) {
                            Constants.debugLog(TAG, "sendRequestToCancelImageProcessing() : onSuccess :" + response);
                        }

                        @Override
                        public void onFailure(VolleyError error) {
                            Constants.debugLog(TAG, "sendRequestToCancelImageProcessing() : onFailure :" + error.getMessage());
                        }
                    });
        }
    }

    /**
     * Stops the animation and clears the selection state before dismissing, so a retained instance
     * shown again starts without the old file or ids.
     */
    private void dismissDialog() {
        stopProgressUpdatedtask();
        reset();
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Callback for photos created by a successful upload; theme_type is the photo type that was
     * sent with them.
     */
    public interface OnUserPhotoAddedListener{
        void onUserPhotoAdded(ArrayList<UserPhoto> userPhotos, String theme_type);
        void onUserPhotoUploadCanceled();
    }

    /**
     * The two UI phases that updateUI switches between.
     */
    enum UIStates {
        OnImageUploadStart, onImageUploadEnd
    }

    /**
     * Handler that holds messages while paused and replays them on resume. handleMessage buffers a
     * copy because the Looper recycles the original once handleMessage returns.
     */
    abstract class FragmentPauseHandler extends Handler {
        private boolean paused;
        final Vector<Message> messageQueueBuffer = new Vector<>();

        public final void resume() {
            this.paused = false;

            // Drains the buffer in arrival order. sendMessage queues each message again, so each
            // one reaches handleMessage after resume returns.
            while (this.messageQueueBuffer.size() > 0) {
                Message msg = this.messageQueueBuffer.elementAt(0);
                this.messageQueueBuffer.removeElementAt(0);
                this.sendMessage(msg);
            }

        }

        public final void pause() {
            this.paused = true;
        }

        @Override
        public final void handleMessage(Message msg) {
            if (this.paused) {
                // storeMessage decides for each message whether it is kept or dropped while
                // paused.
                if (this.storeMessage(msg)) {
                    Message msgCopy = new Message();
                    msgCopy.copyFrom(msg);
                    this.messageQueueBuffer.add(msgCopy);
                }
            } else {
                this.processMessage(msg);
            }

        }

        protected abstract boolean storeMessage(Message message);

        protected abstract void processMessage(Message message);
    }

    /**
     * Keeps every message while paused. Once resumed, it acts only on MSG_WHAT with arg1
     * MSG_DISMISS_DIALOG, by dismissing this dialog; with no activity set, messages are dropped.
     */
    class MessageHandler extends FragmentPauseHandler {
        protected Activity activity;

        MessageHandler() {
            super();
        }

        final void setActivity(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected final boolean storeMessage(Message message) {
            return true;
        }

        @Override
        protected final void processMessage(Message msg) {
            Activity act = this.activity;
            if (act != null) {
                switch(msg.what) {
                    case MSG_WHAT:
                        switch(msg.arg1) {
                            case MSG_DISMISS_DIALOG:
                                dismiss();
                                Constants.debugLog(TAG , "removing the dialog...");
                                break;
                        }
                    default:
                }
            }
        }
    }
}
