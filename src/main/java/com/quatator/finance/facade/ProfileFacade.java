package com.quatator.finance.facade;

import android.content.Context;

import com.quatator.finance.model.impl.UserProfileApi;
import com.quatator.finance.callback.OrderCallback;
import com.quatator.finance.http.ResultCallback;

import java.util.Map;

/**
 * Forwards load, submit and refresh to a UserProfileApi held through the OrderCallback contract.
 */
public class ProfileFacade {

	private OrderCallback delegate;
	
	public ProfileFacade(Context context) {
		this.delegate = new UserProfileApi(context);		
	}
	
	/**
	 * All three methods pass parameters and callback through as given; no checks are made here.
	 */
	public void load(Map<String, String> parameters, ResultCallback callback) {
		delegate.load(parameters, callback);
	}
	
	public void submit(Map<String, String> parameters, ResultCallback callback) {
		delegate.submit(parameters, callback);
	}
	
	public void refresh(Map<String, String> parameters, ResultCallback callback) {
		delegate.refresh(parameters, callback);
	}
}
