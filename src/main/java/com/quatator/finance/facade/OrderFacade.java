/*
 * Both methods share one delegate created in the constructor; load forwards its parameter map,
 * while loadOtherAds sends only the callback.
 */
package com.quatator.finance.facade;

import android.content.Context;

import com.quatator.finance.model.impl.NewsIndexApi;
import com.quatator.finance.callback.VersionCallback;
import com.quatator.finance.http.ResultCallback;

import java.util.Map;

/**
 * Forwards load and loadOtherAds to a NewsIndexApi built from the application context.
 */
public class OrderFacade {

	private VersionCallback delegate;	
	public OrderFacade(Context context) {
		// Only the application context reaches the NewsIndexApi; a null context fails here with a
		// NullPointerException.
		context = context.getApplicationContext();
		this.delegate = new NewsIndexApi(context);
	}
	
	public void load(Map<String, String> parameters, ResultCallback callback) {
		delegate.load(parameters, callback);
	}
	
	public void loadOtherAds(ResultCallback callback) {
		delegate.loadOtherAds(callback);
	}
}
