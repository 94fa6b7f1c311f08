/*
 * A single NewsApi, built from the context as given, serves both methods; each passes its
 * parameter map and callback through unchanged.
 */
package com.quatator.finance.facade;

import android.content.Context;

import com.quatator.finance.model.impl.NewsApi;
import com.quatator.finance.callback.NoticeCallback;
import com.quatator.finance.http.ResultCallback;

import java.util.Map;

/**
 * Forwards load and collect to a NewsApi held through the NoticeCallback contract.
 */
public class VersionFacade {

	private NoticeCallback delegate;	
	public VersionFacade(Context context) {
		this.delegate = new NewsApi(context);
	}
	
	public void load(Map<String, String> parameters, ResultCallback callback) {
		delegate.load(parameters, callback);
	}
	
	/**
	 * Nothing is returned; the callback receives the result.
	 */
	public void collect(Map<String, String> parameters, ResultCallback callback) {
		delegate.collect(parameters, callback);
	}
}
