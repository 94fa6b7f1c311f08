/*
 * Passes load requests, with their parameters and callback untouched, to a UserApi seen only
 * through the ChartCallback contract.
 */
package com.quatator.finance.facade;

import android.content.Context;

import com.quatator.finance.model.impl.UserApi;
import com.quatator.finance.callback.ChartCallback;
import com.quatator.finance.http.ResultCallback;

import java.util.Map;

public class ChartFacade {

	private ChartCallback delegate;
	public ChartFacade(Context context) {
		// One delegate per facade; every load goes to it.
		this.delegate = new UserApi(context);
	}
	
	public void load(Map<String, String> parameters, ResultCallback callback) {
		delegate.load(parameters, callback);
	}
}
