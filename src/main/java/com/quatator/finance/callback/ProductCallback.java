package com.quatator.finance.callback;

import com.quatator.finance.http.ResultCallback;

import java.util.Map;

/**
 * Contract with four parameterised requests: load, loadList, loadFollowedProjects and
 * loadFilterTags, each reporting its result to the given callback.
 */
public interface ProductCallback {
	public void load(Map<String, String> parameters, ResultCallback callback);
	public void loadList(Map<String, String> parameters, ResultCallback callback);
	public void loadFollowedProjects(Map<String, String> parameters, ResultCallback callback);
	public void loadFilterTags(Map<String, String> parameters, ResultCallback callback);
}
