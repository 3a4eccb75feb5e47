/*
 * A dialog offers print service providers to pick from: a fixed demo entry first, then each
 * provider code and name pair stored in preferences. onAttach captures the host activity as the
 * OnProviderItemClick receiver. List setup waits for onActivityCreated, so the inflated view and
 * the activity are both available. Picking an item reports its code and name and dismisses the
 * dialog, and the cancel button only dismisses it.
 */
package com.hp.wallartsolutions2.designerscreen.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hp.wallartsolutions2.R;
import com.hp.wallartsolutions2.common.io.PreferenceManager;
import com.hp.wallartsolutions2.landingscreen.manager.PrintScreenProviderAdapter;
import com.hp.wallartsolutions2.landingscreen.model.PrintServiceProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class RecentPspDialog extends DialogFragment implements View.OnClickListener{
	
	private PrintScreenProviderAdapter mPrintScreenProviderAdapter;
	private ArrayList<PrintServiceProvider> mPrintProviderTokenList;
	private OnProviderItemClick mCallBack;

	@Nullable
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * The factory marks the fragment itself non-cancelable before it is shown.
	 */
	public static RecentPspDialog getInstance(){
		RecentPspDialog dialogFragment = new RecentPspDialog();
		dialogFragment.setCancelable(false);
		return dialogFragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// If the activity does not implement the interface, mCallBack stays null.
		if(activity instanceof OnProviderItemClick){
			mCallBack=(OnProviderItemClick)activity;
		}
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.recent_login_dialog, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here rather than in onCreateView because initUi needs both getView() and
		// getActivity().
		initUi();
	}
	
	private void initUi() {
		if(getView()!=null){
			getView().findViewById(R.id.cancel).setOnClickListener(this);
			ListView listView = (ListView) getView().findViewById(R.id.list);
			// The adapter starts empty and is filled by setListViewContent through setData.
			mPrintScreenProviderAdapter = new PrintScreenProviderAdapter(getActivity(),
					new ArrayList<PrintServiceProvider>());
			listView.setAdapter(mPrintScreenProviderAdapter);
			setListViewContent(listView);
		}
	}

	private void setListViewContent(ListView listView) {
		loadDemoToken();
		loadTokens();
		listView.setOnItemClickListener(mOnItemClickListener);
	}
	
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			PrintServiceProvider printServiceProvider = (PrintServiceProvider) parent
					.getItemAtPosition(position);
			// The host receives the code and name of the tapped row before the dialog closes.
			mCallBack.onListItemClick(printServiceProvider.getProviderCode(),printServiceProvider.getProviderName());
			getDialog().dismiss();
		}
	};

	private void loadDemoToken() {
		// A new list is made on each call and the demo entry goes in at index 0, so the demo
		// provider is always first and later entries are appended after it.
		mPrintProviderTokenList = new ArrayList<>();
		PrintServiceProvider printServiceProvider = getProviderModel(
				"Demo Print Service Provider", "8986D9");
		mPrintProviderTokenList.add(0, printServiceProvider);
		mPrintScreenProviderAdapter.setData(mPrintProviderTokenList);
	}

	private void loadTokens() {
		PreferenceManager pref = getPreferenceInstance();
		// Keys are provider codes and values are names. Because this is a HashMap, the stored
		// providers follow the demo entry in no fixed order.
		HashMap<String, String> pspTokenList = pref.getPSPToken();

		Iterator<String> pspTokenListIterator = pspTokenList.keySet()
				.iterator();

		while (pspTokenListIterator.hasNext()) {
			String providerCode = pspTokenListIterator.next();
			String providerName = pspTokenList.get(providerCode);
			// The demo provider is already listed first
			if (!TextUtils.isEmpty(providerCode)) {
				if (!TextUtils.equals(providerCode, "8986D9")) {
					PrintServiceProvider printServiceProvider = getProviderModel(
							providerName, providerCode);
					// setData is called again with the same growing list after each add, so the
					// adapter ends up holding the demo entry plus every stored provider that
					// passes both checks.
					mPrintProviderTokenList.add(printServiceProvider);
					mPrintScreenProviderAdapter.setData(mPrintProviderTokenList);
				}
			}
		}

	}

	/**
	 * Takes the name before the code, the reverse of onListItemClick; callers must keep that
	 * order.
	 */
	private PrintServiceProvider getProviderModel(String providerName,
			String provdierCode) {
		PrintServiceProvider printServiceProvider = new PrintServiceProvider();
		printServiceProvider.setProviderName(providerName);
		printServiceProvider.setProviderCode(provdierCode);
		return printServiceProvider;
	}

	private PreferenceManager getPreferenceInstance() {
		PreferenceManager preferenceManager = PreferenceManager
				.getInstance(getActivity());
		return preferenceManager;
	}
	
	@Override
	public void onClick(View v) {
		// Only the cancel button is registered with this listener.
		getDialog().dismiss();
	}
	
	public interface OnProviderItemClick{
		void onListItemClick(String providerCode,String providerName);
	}
}
