/*
 * Every method passes its parameter map and callback through unchanged and returns nothing, so
 * results and failures reach callers only through their callbacks.
 */
package com.quatator.finance.facade;

import android.content.Context;

import com.quatator.finance.model.impl.ProjectCatalogApi;
import com.quatator.finance.callback.ProductCallback;
import com.quatator.finance.http.ResultCallback;

import java.util.Map;

/**
 * Forwards load, loadList, loadFollowedProjects and loadFilterTags to one ProjectCatalogApi created
 * in the constructor.
 */
public class ProductFacade {

	/**
	 * Holds the context exactly as passed, not the application context; the delegate is built from
	 * this same reference.
	 */
	private Context context;
	/**
	 * Fixed after construction; all four methods reach the same instance.
	 */
	private ProductCallback delegate;	
	public ProductFacade(Context context) {
		this.context = context;
		this.delegate = new ProjectCatalogApi(this.context);
	}
	
	public void load(Map<String, String> parameters, ResultCallback callback) {
		delegate.load(parameters, callback);
	}
	
	public void loadList(Map<String, String> parameters, ResultCallback callback) {
		delegate.loadList(parameters, callback);
	}
	
	public void loadFollowedProjects(Map<String, String> parameters, ResultCallback callback) {
		delegate.loadFollowedProjects(parameters, callback);
	}
	
	public void loadFilterTags(Map<String, String> parameters, ResultCallback callback) {
		delegate.loadFilterTags(parameters, callback);
	}
}
