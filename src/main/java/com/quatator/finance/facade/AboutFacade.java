/*
 * Forwards a parameterless load to an AboutUsApi held through the AboutCallback contract; the
 * callback is typed for an HttpResponse carrying a list of AboutInfo.
 */
package com.quatator.finance.facade;

import android.content.Context;

import com.quatator.finance.model.impl.AboutUsApi;
import com.quatator.finance.bean.AboutInfo;
import com.quatator.finance.callback.AboutCallback;
import com.quatator.finance.http.HttpResponse;
import com.quatator.finance.http.ResultCallback;

import java.util.List;

public class AboutFacade {

	private AboutCallback delegate;	
	public AboutFacade(Context context) {
		// Only the application context reaches the API; a null context fails here.
		context = context.getApplicationContext();
		this.delegate = new AboutUsApi(context);
	}
	
	public void load(ResultCallback<HttpResponse<List<AboutInfo>>> callback) {
		delegate.load(callback);
	}
}
