/*
 * The FeedbackApi is created once in the constructor from the given context, and each submit
 * reuses that instance, passing params and callback through unchanged.
 */
package com.quatator.finance.facade;

import android.content.Context;

import com.quatator.finance.model.impl.FeedbackApi;
import com.quatator.finance.callback.UploadCallback;
import com.quatator.finance.http.ResultCallback;

import java.util.Map;

/**
 * Forwards submit calls to a FeedbackApi held through the UploadCallback contract.
 */
public class FeedbackFacade {

	private UploadCallback delegate;
	
	public FeedbackFacade(Context context) {
		this.delegate = new FeedbackApi(context);
	}
	
	public void submit(Map<String, String> params, ResultCallback callback) {
		delegate.submit(params, callback);
	}
}
