/*
 * Volley error hook: logs the error, stores it as the task's result and passes it to
 * deliverResult, which reports error code 610.
 */
package com.quavinia.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ErrorListener implements Response.ErrorListener {

	final RequestTask task;

	ErrorListener(RequestTask task) {
		this.task = task;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Utils.log("onResponse  "+error.toString() + " " + error.getMessage());
		this.task.result = error;
		this.task.deliverResult(this.task.result);
	}

}
