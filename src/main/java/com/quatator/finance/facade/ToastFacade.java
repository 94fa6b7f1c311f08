package com.quatator.finance.facade;

import android.content.Context;

import com.quatator.finance.model.impl.SearchApi;
import com.quatator.finance.callback.FundCallback;
import com.quatator.finance.http.ResultCallback;
import com.quatator.finance.listener.ItemCallback;

import java.util.Map;

/**
 * Combines request forwarding to a SearchApi with keyword selection and search through a supplied
 * ItemCallback.
 */
public class ToastFacade {

	private FundCallback delegate;
	private ItemCallback keywordListener;
	/**
	 * The keyword listener is stored as given and used by the select and search methods, so it must
	 * not be null if those are called.
	 */
	public ToastFacade(Context context, ItemCallback keywordListener) {
		this.delegate = new SearchApi(context);
		this.keywordListener = keywordListener;
	}
	
	public void load(Map<String, String> parameters, ResultCallback callback) {
		delegate.load(parameters, callback);
	}
	
	public void loadHotWords(Map<String, String> parameters, ResultCallback callback) {
		delegate.loadHotWords(parameters, callback);
	}
	
	public void selectKeyword(String keyword) {
		keywordListener.onSelected(keyword);
	}
	
	/**
	 * The limit is passed through unchanged to the keyword listener.
	 */
	public void search(String keyword, int limit) {
		keywordListener.onSearch(keyword, limit);
	}
	
	/**
	 * Uses a fixed limit of 10, passed to the keyword listener exactly as search(keyword, limit)
	 * would pass it.
	 */
	public void search(String keyword) {
		keywordListener.onSearch(keyword, 10);
	}
}
