package com.quatator.finance.facade;

import android.content.Context;

import com.quatator.finance.model.impl.ProjectDetailApi;
import com.quatator.finance.callback.CardCallback;
import com.quatator.finance.http.ResultCallback;

import java.util.Map;

/**
 * Forwards load and follow to a ProjectDetailApi; one delegate serves both calls for the facade's
 * lifetime.
 */
public class CardFacade {

	private CardCallback delegate;	
	public CardFacade(Context context) {
		this.delegate = new ProjectDetailApi(context);
	}
	
	/**
	 * Both methods pass parameters and callback through as given; no checks are made here.
	 */
	public void load(Map<String, String> parameters, ResultCallback callback) {
		delegate.load(parameters, callback);
	}
	
	public void follow(Map<String, String> parameters, ResultCallback callback) {
		delegate.follow(parameters, callback);
	}
}
