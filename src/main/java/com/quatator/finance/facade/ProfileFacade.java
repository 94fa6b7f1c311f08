/*
 * The UserProfileApi is created once from the context as given, and each modify method hands its
 * parameter map and callback to the matching method of that single instance.
 */
package com.quatator.finance.facade;

import android.content.Context;

import com.quatator.finance.model.impl.UserProfileApi;
import com.quatator.finance.callback.OrderCallback;
import com.quatator.finance.http.ResultCallback;

import java.util.Map;

/**
 * Forwards modifyUserName, modifyPassword and modifySign to a UserProfileApi held through the
 * OrderCallback contract.
 */
public class ProfileFacade {

	private OrderCallback delegate;
	
	public ProfileFacade(Context context) {
		this.delegate = new UserProfileApi(context);		
	}
	
	/**
	 * Results come back through the callback; nothing is returned.
	 */
	public void modifyUserName(Map<String, String> parameters, ResultCallback callback) {
		delegate.modifyUserName(parameters, callback);
	}
	
	public void modifyPassword(Map<String, String> parameters, ResultCallback callback) {
		delegate.modifyPassword(parameters, callback);
	}
	
	public void modifySign(Map<String, String> parameters, ResultCallback callback) {
		delegate.modifySign(parameters, callback);
	}
}
