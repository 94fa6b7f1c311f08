/*
 * Forwards load requests to a NoticeApi held through the FeedbackCallback contract, built once
 * from the given context.
 */
package com.quatator.finance.facade;

import android.content.Context;

import com.quatator.finance.model.impl.NoticeApi;
import com.quatator.finance.callback.FeedbackCallback;
import com.quatator.finance.http.ResultCallback;

import java.util.Map;

public class PayFacade {

	private FeedbackCallback delegate;
	
	public PayFacade(Context context) {
		this.delegate = new NoticeApi(context);
	}
	
	/**
	 * The parameter map is handed over unchanged.
	 */
	public void load(Map<String, String> parameters, ResultCallback callback) {
		delegate.load(parameters, callback);
	}
}
