package com.quatator.finance.callback;

import com.quatator.finance.http.ResultCallback;

import java.util.Map;

/**
 * Contract with a parameterised load plus a loadOtherAds that takes no parameters.
 */
public interface VersionCallback {
	public void load(Map<String, String> parameters, ResultCallback callback);
	public void loadOtherAds(ResultCallback callback);
}
