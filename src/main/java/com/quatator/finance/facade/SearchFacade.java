package com.quatator.finance.facade;

import android.content.Context;

import com.quatator.finance.model.impl.LogApi;
import com.quatator.finance.callback.PairCallback;
import com.quatator.finance.http.ResultCallback;

import java.util.Map;

/**
 * Forwards load and refresh to a LogApi held through the PairCallback contract.
 */
public class SearchFacade {

	private PairCallback delegate;
	public SearchFacade(Context context) {
		this.delegate = new LogApi(context);
	}
	
	/**
	 * Both methods pass parameters and callback through as given; no checks are made here.
	 */
	public void load(Map<String, String> parameters, ResultCallback callback) {
		delegate.load(parameters, callback);
	}
	
	public void refresh(Map<String, String> parameters, ResultCallback callback) {
		delegate.refresh(parameters, callback);
	}
	
}
