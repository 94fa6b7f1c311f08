/*
 * The AuthorApi is created once from the context as given, and both methods reuse it, handing
 * their parameter maps and callbacks over unchanged.
 */
package com.quatator.finance.facade;

import android.content.Context;

import com.quatator.finance.model.impl.AuthorApi;
import com.quatator.finance.callback.ResetCallback;
import com.quatator.finance.http.ResultCallback;

import java.util.Map;

/**
 * Forwards load and bindQrLogin to an AuthorApi held through the ResetCallback contract.
 */
public class UploadFacade {

	private ResetCallback delegate;	
	public UploadFacade(Context context) {
		this.delegate = new AuthorApi(context);
	}
	
	public void load(Map<String, String> parameters, ResultCallback callback) {
		delegate.load(parameters, callback);
	}
	
	/**
	 * The outcome arrives through the callback, not a return value.
	 */
	public void bindQrLogin(Map<String, String> parameters, ResultCallback callback) {
		delegate.bindQrLogin(parameters, callback);
	}
}
