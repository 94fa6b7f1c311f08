/*
 * Contract for code that acts on an Intent within a given Context.
 */
package com.quatator.finance.loadimage;

import android.content.Context;
import android.content.Intent;

public interface IntentHandler {
	void handle(Context context, Intent intent);
}
