package com.hp.wallartsolutions2.galleryscreen.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.hp.wallartsolutions2.R;

/**
 * Asks for optional print instructions before an order is placed. Place Order hands the text to
 * the host, which sends the print requests and dismisses this dialog when the results are in;
 * Cancel only closes it. The host may keep one instance and show it again, so the field is
 * cleared each time the view is built.
 */
public class OrderPrintDialog extends DialogFragment implements View.OnClickListener {

    private OrderPrintDialogListener mListener;
    private EditText mInstructionsEditText;

    public static OrderPrintDialog newInstance() {
        return new OrderPrintDialog();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OrderPrintDialogListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OrderPrintDialogListener");
        }
    }

    /**
     * An outside touch does not close it, so typed instructions are not lost by accident.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_print_dialog, container, false);
        mInstructionsEditText = (EditText) view.findViewById(R.id.order_print_instructions);
        view.findViewById(R.id.order_print_place_order).setOnClickListener(this);
        view.findViewById(R.id.order_print_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_print_place_order:
                // The instructions are sent as typed, trimmed; an empty field sends "".
                if (mListener != null) {
                    mListener.onPlaceOrderClick(mInstructionsEditText.getText().toString().trim());
                }
                break;
            case R.id.order_print_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Implemented by the host activity; receives the print instructions when Place Order is
     * pressed.
     */
    public interface OrderPrintDialogListener {
        void onPlaceOrderClick(String printInstruction);
    }
}
