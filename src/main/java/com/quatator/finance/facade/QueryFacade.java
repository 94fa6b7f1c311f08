/*
 * Forwards load requests to a MeteoriteLogApi held through the QueryCallback contract, created
 * once from the supplied context.
 */
package com.quatator.finance.facade;

import android.content.Context;

import com.quatator.finance.model.impl.MeteoriteLogApi;
import com.quatator.finance.callback.QueryCallback;
import com.quatator.finance.http.ResultCallback;

import java.util.Map;

public class QueryFacade {

	private QueryCallback delegate;
	public QueryFacade(Context context) {
		this.delegate = new MeteoriteLogApi(context);
	}
	
	/**
	 * The facade adds no validation; parameters pass through as given.
	 */
	public void load(Map<String, String> parameters, ResultCallback callback) {
		delegate.load(parameters, callback);
	}
}
