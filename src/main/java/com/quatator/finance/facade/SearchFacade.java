/*
 * One LogApi, built from the context as given, serves both log reads; each method passes its
 * parameter map and callback through untouched, so results arrive only via the callback.
 */
package com.quatator.finance.facade;

import android.content.Context;

import com.quatator.finance.model.impl.LogApi;
import com.quatator.finance.callback.PairCallback;
import com.quatator.finance.http.ResultCallback;

import java.util.Map;

/**
 * Forwards loadMeteoriteLog and loadGravitationalLog to a LogApi held through the PairCallback
 * contract.
 */
public class SearchFacade {

	private PairCallback delegate;
	public SearchFacade(Context context) {
		this.delegate = new LogApi(context);
	}
	
	public void loadMeteoriteLog(Map<String, String> parameters, ResultCallback callback) {
		delegate.loadMeteoriteLog(parameters, callback);
	}
	
	/**
	 * Goes to the same delegate instance as the meteorite log read.
	 */
	public void loadGravitationalLog(Map<String, String> parameters, ResultCallback callback) {
		delegate.loadGravitationalLog(parameters, callback);
	}
	
}
