/*
 * Forwards parameterised load calls to an AboutUsCodeApi held through the SearchCallback contract;
 * parameters and callback pass through unchanged.
 */
package com.quatator.finance.facade;

import android.content.Context;

import com.quatator.finance.model.impl.AboutUsCodeApi;
import com.quatator.finance.callback.SearchCallback;
import com.quatator.finance.http.ResultCallback;

import java.util.Map;

public class AgreementFacade {

	private SearchCallback delegate;
	public AgreementFacade(Context context) {
		// Built from the context as given, not the application context.
		this.delegate = new AboutUsCodeApi(context);
	}
	
	public void load(Map<String, String> parameters, ResultCallback callback) {
		delegate.load(parameters, callback);
	}
}
