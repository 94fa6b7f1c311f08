/*
 * Declares a parameterless load whose outcome goes to the supplied ResultCallback.
 */
package com.quatator.finance.callback;

import com.quatator.finance.http.ResultCallback;

public interface AgreementCallback {
	public void load(ResultCallback callback);	
}
