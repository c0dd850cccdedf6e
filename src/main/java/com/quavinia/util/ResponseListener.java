/*
 * Volley success hook: casts the response to a JSONObject, stores it on the task and passes it to
 * deliverResult, which forwards it to onResult.
 */
package com.quavinia.util;

import com.android.volley.Response;

import org.json.JSONObject;

class ResponseListener implements Response.Listener {

	final RequestTask task;

	ResponseListener(RequestTask task) {
		this.task = task;
	}

	public void onJsonResponse(JSONObject response) {
		Utils.log("onResponse  " + response);
		this.task.result = response;
		this.task.deliverResult(this.task.result);
	}

	@Override
	public void onResponse(Object response) {
		onJsonResponse((JSONObject) response);
	}
}
