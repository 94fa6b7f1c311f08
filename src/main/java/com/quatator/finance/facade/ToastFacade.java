package com.quatator.finance.facade;

import android.content.Context;

import com.quatator.finance.model.impl.SearchApi;
import com.quatator.finance.callback.FundCallback;
import com.quatator.finance.http.ResultCallback;
import com.quatator.finance.listener.ItemCallback;

import java.util.Map;

/**
 * Combines request forwarding to a SearchApi with message display through a supplied ItemCallback.
 */
public class ToastFacade {

	private FundCallback delegate;
	private ItemCallback toaster;
	/**
	 * The toaster is stored as given and used by every show method, so it must not be null if
	 * those are called.
	 */
	public ToastFacade(Context context, ItemCallback toaster) {
		this.delegate = new SearchApi(context);
		this.toaster = toaster;
	}
	
	public void load(Map<String, String> parameters, ResultCallback callback) {
		delegate.load(parameters, callback);
	}
	
	public void refresh(Map<String, String> parameters, ResultCallback callback) {
		delegate.refresh(parameters, callback);
	}
	
	public void showMessage(String message) {
		toaster.onSelected(message);
	}
	
	/**
	 * The duration is passed through unchanged to the toaster.
	 */
	public void showMessageFor(String message, int duration) {
		toaster.onSelectedAt(message, duration);
	}
	
	/**
	 * Uses a fixed duration of 10, passed to the toaster exactly as showMessageFor would pass it.
	 */
	public void showLong(String message) {
		toaster.onSelectedAt(message, 10);
	}
}
