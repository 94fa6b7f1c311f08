/*
 * Forwards load requests to a MyCodeApi held through the PayCallback contract, built once from the
 * given context.
 */
package com.quatator.finance.facade;

import android.content.Context;

import com.quatator.finance.model.impl.MyCodeApi;
import com.quatator.finance.callback.PayCallback;
import com.quatator.finance.http.ResultCallback;

import java.util.Map;

public class PairFacade {

	private PayCallback delegate;
	public PairFacade(Context context) {
		this.delegate = new MyCodeApi(context);
	}
	
	/**
	 * Parameters and callback pass straight through.
	 */
	public void load(Map<String, String> parameters, ResultCallback callback) {
		delegate.load(parameters, callback);
	}
}
