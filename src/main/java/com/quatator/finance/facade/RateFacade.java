/*
 * Forwards load requests to a TagApi held through the RateCallback contract.
 */
package com.quatator.finance.facade;

import android.content.Context;

import com.quatator.finance.model.impl.TagApi;
import com.quatator.finance.callback.RateCallback;
import com.quatator.finance.http.ResultCallback;

import java.util.Map;

public class RateFacade {

	/**
	 * Kept as passed in; the TagApi is built from this reference, not the application context.
	 */
	private Context context;
	private RateCallback delegate;	
	public RateFacade(Context context) {
		this.context = context;
		this.delegate = new TagApi(this.context);
	}
	
	public void load(Map<String, String> parameters, ResultCallback callback) {
		delegate.load(parameters, callback);
	}
}
