/*
 * Lets the user change the colors of a scene's pattern and previews the result by building a
 * recolor request URL and passing it to the scene view. setParams must run before the dialog is
 * shown, because it supplies the original list and the working copy that the list adapter edits in
 * place. Tapping a swatch opens a color picker, and pressing Done in a hex field zero-pads the
 * text. Both paths go through handleColorChangeRequest, which replaces one entry, disables the
 * controls and waits for a one-shot download notification. Accept passes the edited list to the
 * listener, while Reset restores the originals, reloads the scene and closes the dialog.
 */
package com.hp.wallartsolutions2.designerscreen.ui;

import afzkl.development.colorpickerview.dialog.ColorPickerDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.manager.NotificationManager;
import com.hp.wallartsolutions2.designerscreen.customview.ScenePlacingView;

import java.util.ArrayList;

public class RecolorDialogFragment extends DialogFragment implements View.OnClickListener, NotificationManager.Observer {

    private static final String TAG = RecolorDialogFragment.class.getSimpleName();
    private String mSceneId;
    private View mSceneView;
    /**
     * Working list shared by reference with ColorListAdapter, so it must be changed in place
     * (clear/addAll, remove/add) and never reassigned, or the list view would keep showing the old
     * entries.
     */
    private ArrayList<String> mModifiedColorList;
    /**
     * Row whose color is being changed; it stays -1 until a swatch is tapped or a hex field is
     * submitted, and every replacement or rollback indexes with it.
     */
    private int mSelectedPosition = -1;
    private Button mAcceptBtn;
    private Button mResetBtn;
    private ListView mColorListView;
    /**
     * Kept unchanged as the source for Reset and for restoring a single entry after a failed
     * download.
     */
    private ArrayList<String> mOriginalColorList;
    private View mProgressContainer;
    private OnRecolorListener mOnRecolorListener;

    /**
     * Callback through which the hosting code receives the accepted colors or a string resource
     * describing a failed recolor download.
     */
    public interface OnRecolorListener {

        public void onRecolorAccept(ArrayList<String> mModifiedColorList, View mSceneView);

        public void onRecolorFailure(int stringId);

    }

    /**
     * Must be called before the fragment's views are created, because initViews hands
     * mModifiedColorList to the adapter.
     */
    public void setParams(ArrayList<String> colorList, String sceneId, View sceneView,
            OnRecolorListener onRecolorListener) {
        mOriginalColorList = colorList;
        mModifiedColorList = getCopyOf(mOriginalColorList);
        mSceneId = sceneId;
        mSceneView = sceneView;
        mOnRecolorListener = onRecolorListener;
    }

    /**
     * Shallow copy; since the strings are immutable, edits to the copy never reach the original
     * list.
     */
    private ArrayList<String> getCopyOf(ArrayList<String> array) {
        ArrayList<String> newArray = new ArrayList<String>(array.size());
        for (String string : array) {
            newArray.add(string);
        }
        return newArray;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance across configuration changes, so the lists, scene view and
        // listener set by setParams survive without being saved to the Bundle.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recolor_dialog_layout, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getView();
        if (view != null) {
            // Views are wired here rather than in onCreateView; getView can be null when no view
            // was inflated.
            initViews(view);
        }
    }

    private void initViews(View view) {
        mProgressContainer = view.findViewById(R.id.progress_container);
        mAcceptBtn = (Button) view.findViewById(R.id.recolor_accept_btn);
        mAcceptBtn.setOnClickListener(this);

        mResetBtn = (Button) view.findViewById(R.id.recolor_reset_btn);
        mResetBtn.setOnClickListener(this);

        mColorListView = (ListView) view.findViewById(R.id.color_list);
        mColorListView.setAdapter(new ColorListAdapter(getActivity(), mModifiedColorList));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the title bar and makes the window background transparent so that only the
        // inflated layout shows; together with the non-cancelable flags, back presses and outside
        // touches do not close the dialog, leaving Accept and Reset as the ways out.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recolor_reset_btn:
                onResetBtnClick();
                break;

            case R.id.recolor_accept_btn:
                onAcceptBtnClick();
                break;

            default:
                break;
        }
    }

    /**
     * Records the tapped row before opening the picker, because the picker's OK handler reads
     * mSelectedPosition later.
     */
    private void handleItemCllickListener(int position) {
        mSelectedPosition = position;
        String color = mModifiedColorList.get(position);
        showColorWheelDialog(color);
    }

    private void onAcceptBtnClick() {
        if (mOnRecolorListener != null) {
            mOnRecolorListener.onRecolorAccept(mModifiedColorList, mSceneView);
        }
        // The listener receives the live working list rather than a copy.
        dismiss();
    }

    private void onResetBtnClick() {
        mModifiedColorList.clear();
        // Refills the same list object instead of assigning a new one, so the adapter sees the
        // restored colors.
        mModifiedColorList.addAll(getCopyOf(mOriginalColorList));
        invalidateList();

        // Reloads the scene with the original colors; unlike a color change, this path registers
        // no observer and does not wait for the download.
        createAndSetNewImageUrl();

        dismiss();
    }

    private void showColorWheelDialog(String hexColorValue) {
        // Color.parseColor throws on a malformed string, so the stored value must be six (or
        // eight) hex digits.
        final ColorPickerDialog colorDialog = new ColorPickerDialog(getActivity(),
                Color.parseColor("#" + hexColorValue));
        colorDialog.setAlphaSliderVisible(false);
        colorDialog.setTitle(getString(R.string.pick_a_color));

        colorDialog.setButton(Dialog.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Drops the leading '#', so a picked 0xFF12AB34 becomes "12AB34".
                String hexColor = colorToHexString(colorDialog.getColor()).substring(1);
                handleColorChangeRequest(hexColor);
            }
        });

        colorDialog.setButton(Dialog.BUTTON_NEGATIVE, getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        colorDialog.show();
    }

    private String colorToHexString(int color) {
        // Masks off alpha and prints six uppercase hex digits; for example 0x800000FF becomes
        // "#0000FF".
        return String.format("#%06X", (0xFFFFFF & color));
    }

    private void handleColorChangeRequest(String newColor) {
        // Registered once per request, and update() removes it again after the first notification.
        NotificationManager.getInstance().addObserver("notification_recolored_image_downloaded", this);

        // Shows the progress view and locks the buttons and rows until the download notification
        // arrives.
        updateUI(UIStates.OnRecoloring);

        // Replaces the entry at mSelectedPosition without changing the list size or order.
        mModifiedColorList.remove(mSelectedPosition);
        mModifiedColorList.add(mSelectedPosition, newColor);
        invalidateList();
        createAndSetNewImageUrl();
    }

    private void createAndSetNewImageUrl() {
        // Built from the scene id, the comma-joined working colors and a fixed resolution of 1000;
        // the scene view then loads the image from this URL.
        String url = "https://designer.patterns.example/pattern_design_api/recolor?search_parameters[id]=" + mSceneId
                + "&search_parameters[colors]=" + getColors() + "&search_parameters[resolution]=1000";
        ((ScenePlacingView) mSceneView).initViewWithUrl(url, null);
    }

    private String getColors() {
        // Turns the list's toString form into a bare lowercase comma list; for example [FF0000,
        // 00FF00] becomes "ff0000,00ff00".
        return mModifiedColorList.toString().replaceAll("\\[|\\]", "").replace(" ", "").toLowerCase();
    }

    private void invalidateList() {
        ColorListAdapter adapter = (ColorListAdapter) mColorListView.getAdapter();
        // Makes the list view rebuild its rows from the shared list after an in-place change.
        adapter.notifyDataSetInvalidated();
    }

    /**
     * Caches a row's hex field and swatch so recycled rows skip findViewById.
     */
    private class ViewHolder {

        EditText colorString;
        View colorView;

    }

    private class ColorListAdapter extends BaseAdapter {

        private Context mContext;
        private ArrayList<String> mColors;

        public ColorListAdapter(Context context, ArrayList<String> dataList) {
            mContext = context;
            mColors = dataList;
        }

        @Override
        public int getCount() {
            return mColors.size();
        }

        @Override
        public String getItem(int position) {
            return mColors.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Listeners are attached only when a new row is inflated; because rows are recycled, they
         * read the row's current position from view tags that are refreshed on every bind.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View rowView = convertView;
            ViewHolder holder;

            if (rowView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.recolor_list_row, null);

                holder.colorString = (EditText) rowView.findViewById(R.id.recolor_hex_value);
                holder.colorView = rowView.findViewById(R.id.color_view);
                // configure view holder
                holder = new ViewHolder();
                holder.colorString = (EditText) rowView.findViewById(R.id.recolor_hex_value);
                holder.colorView = rowView.findViewById(R.id.color_view);

                holder.colorView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The list is disabled while a recolor is in progress, so swatch taps are
                        // ignored until the download notification arrives.
                        if (mColorListView.isEnabled()) {
                            int position = (Integer) v.getTag();
                            handleItemCllickListener(position);
                        }
                    }
                });

                holder.colorString.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        boolean handled = false;
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            // The position comes from the tag set in the binding step below, not
                            // from the position captured when the row was first created.
                            int position = (Integer) v.getTag();
                            handled = true;
                            handleEditTextDoneEvent(position, v.getText().toString());

                            InputMethodManager imm = (InputMethodManager) getActivity()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                        return handled;
                    }
                });

                // store holder with view
                rowView.setTag(holder);
            }

            holder = (ViewHolder) rowView.getTag();

            String color = getItem(position);
            holder.colorString.setText(color.toUpperCase());
            // The filter limits the field to six hex characters; it is set on every bind,
            // including for recycled rows.
            holder.colorString.setFilters(new InputFilter[] { mFilter });
            holder.colorView.setBackgroundColor(Color.parseColor("#" + color));

            // Using tags to keep the position of the specified item
            holder.colorView.setTag(position);
            // The same position is stored on both views, so either listener can find the list
            // entry.
            holder.colorString.setTag(position);

            return rowView;
        }

    }

    /**
     * Pads the text on the left with zeros to six characters, for example "abc" becomes "000abc"
     * and an empty field becomes "000000", then treats it like a picker choice for that row.
     */
    private void handleEditTextDoneEvent(int position, String colorText) {
        // Must be of 6 hex characters
        while (colorText.length() < 6) {
            colorText = "0".concat(colorText);
        }

        mSelectedPosition = position;
        handleColorChangeRequest(colorText);
    }

    private enum UIStates {
        OnRecoloring, OnRecoloringDone;
    }

    /**
     * OnRecoloring shows the progress container and disables input; OnRecoloringDone hides it as
     * INVISIBLE, which keeps its layout space, and re-enables input.
     */
    private void updateUI(UIStates state) {
        switch (state) {
            case OnRecoloring:
                mProgressContainer.setVisibility(View.VISIBLE);
                setEnableButtons(false);
                break;

            case OnRecoloringDone:
                mProgressContainer.setVisibility(View.INVISIBLE);
                setEnableButtons(true);
                break;
        }
    }

    private void setEnableButtons(boolean state) {
        mResetBtn.setEnabled(state);
        mAcceptBtn.setEnabled(state);
        mColorListView.setEnabled(state);

        // Only the rows currently attached as children are visited; their tags hold the ViewHolder
        // set in getView.
        for (int i = 0; i < mColorListView.getChildCount(); i++) {
            RecolorDialogFragment.ViewHolder holder = (ViewHolder) mColorListView.getChildAt(i).getTag();
            holder.colorString.setEnabled(state);
        }
    }

    // implements Observer interface
    @Override
    public void update(String notificationName, Bundle data) {
        // Unregisters before checking the name, so the first notification of any kind ends this
        // request's observation.
        NotificationManager.getInstance().removeObserver(this);
        if (TextUtils.equals(notificationName, "notification_recolored_image_downloaded")) {
            updateUI(UIStates.OnRecoloringDone);

            // A non-null bundle is treated as a failed download: Reset is disabled, the entry is
            // rolled back to its original color, and the status code is mapped to a message.
            if (data != null) {
                mResetBtn.setEnabled(false);
                // Restore the selected index color to its previous original color since download has failed.
                mModifiedColorList.remove(mSelectedPosition);
                mModifiedColorList.add(mSelectedPosition, mOriginalColorList.get(mSelectedPosition));
                invalidateList();

                int statusCode = data.getInt("image_download");
                int stringId = getStringIdForError(statusCode);
                mOnRecolorListener.onRecolorFailure(stringId);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Removes any observer that is still registered when the fragment is destroyed before a
        // download notification arrives.
        NotificationManager.getInstance().removeObserver(this);
        super.onDestroy();
    }

    /**
     * Maps 400 to server_error, 404 to unknown_error and 503 to server_maintenance; any other
     * code, including 0 when the bundle lacks the key, gives network_error.
     */
    private int getStringIdForError(int statusCode) {
        int stringId = R.string.network_error;
        switch (statusCode) {
            case 400:
                stringId = R.string.server_error;
                break;

            case 404:
                stringId = R.string.unknown_error;
                break;
                
            case 503:
                stringId = R.string.server_maintenance;
                break;

            default:

                break;
        }
        return stringId;
    }

    private boolean isInRBGValues(char value) {
        // Tests a single character against the hex digit set in either case.
        return Character.toString(value).matches("^[0-9A-Fa-f]+$");
    }

    /**
     * Accepts an edit only if the resulting length is at most six and every inserted character is
     * hex. For example, typing into "12345" gives 5 - 0 + 1 = 6 and is allowed, while a seventh
     * character is refused.
     */
    InputFilter mFilter = new InputFilter() {

        @Override 
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) { 
            // Enable only 6 characters 
            if (dest.length() - (dend - dstart) + (end - start) <= 6) {
                // One bad character rejects the whole inserted text, so pasting "12G" inserts
                // nothing.
                for (int i = start; i < end; i++) {
                    // Adding only the allowed characters
                    if (isInRBGValues(source.charAt(i))) {
                        continue;
                    } else {
                        return ""; // Not the desired character, bye bye!
                    }
                }
            } else {
                return "";
            }

            // Returning null keeps the source text as typed.
            return null;
        } 
    };

}
