/*
 * Forwards parameterised load requests to a UserNewsApi created once per facade and held through
 * the BannerCallback contract.
 */
package com.quatator.finance.facade;

import android.content.Context;

import com.quatator.finance.model.impl.UserNewsApi;
import com.quatator.finance.callback.BannerCallback;
import com.quatator.finance.http.ResultCallback;

import java.util.Map;

public class BannerFacade {

	private BannerCallback delegate;
	public BannerFacade(Context context) {
		this.delegate = new UserNewsApi(context);
	}
	
	/**
	 * Parameters and callback are handed over untouched; the facade adds no checks of its own.
	 */
	public void load(Map<String, String> parameters, ResultCallback callback) {
		delegate.load(parameters, callback);
	}
}
