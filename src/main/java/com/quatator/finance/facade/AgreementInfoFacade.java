/*
 * Exposes a parameterless load whose callback is typed for an HttpResponse of AgreementInfo, and
 * forwards it to a UserAgreementApi.
 */
package com.quatator.finance.facade;

import android.content.Context;

import com.quatator.finance.model.impl.UserAgreementApi;
import com.quatator.finance.bean.AgreementInfo;
import com.quatator.finance.callback.AgreementCallback;
import com.quatator.finance.http.HttpResponse;
import com.quatator.finance.http.ResultCallback;

public class AgreementInfoFacade {

	private AgreementCallback delegate;	
	public AgreementInfoFacade(Context context) {
			// Reassigns the parameter to the application context before the API is built, so the
			// delegate never receives the caller's context.
			context = context.getApplicationContext();
			this.delegate = new UserAgreementApi(context);
	}
	
	public void load(ResultCallback<HttpResponse<AgreementInfo>> callback) {
		delegate.load(callback);
	}
}
