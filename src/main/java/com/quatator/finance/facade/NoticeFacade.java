/*
 * Forwards load requests to a CollectNewsApi held through the ProfileCallback contract, created
 * once from the supplied context.
 */
package com.quatator.finance.facade;

import android.content.Context;

import com.quatator.finance.model.impl.CollectNewsApi;
import com.quatator.finance.callback.ProfileCallback;
import com.quatator.finance.http.ResultCallback;

import java.util.Map;

public class NoticeFacade {

	private ProfileCallback delegate;
	public NoticeFacade(Context context) {
		this.delegate = new CollectNewsApi(context);
	}
	
	/**
	 * No result comes back here; the callback receives it.
	 */
	public void load(Map<String, String> parameters, ResultCallback callback) {
		delegate.load(parameters, callback);
	}
}
