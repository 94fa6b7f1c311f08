package com.quatator.finance.facade;

import android.content.Context;

import com.quatator.finance.model.impl.UserBindApi;
import com.quatator.finance.callback.AccountCallback;
import com.quatator.finance.http.ResultCallback;

import java.util.Map;

/**
 * Forwards modifyAvatar and bindWechat to a UserBindApi; one delegate serves both calls for the
 * facade's lifetime.
 */
public class AccountFacade {

	private AccountCallback delegate;
	public AccountFacade(Context context) {
		this.delegate = new UserBindApi(context);
	}
	
	/**
	 * Both methods pass parameters and callback through as given; no checks are made here.
	 */
	public void modifyAvatar(Map<String, String> parameters, ResultCallback callback) {
		delegate.modifyAvatar(parameters, callback);
	}
	
	public void bindWechat(Map<String, String> parameters, ResultCallback callback) {
		delegate.bindWechat(parameters, callback);
	}
}
