/*
 * Volley JSON request that also exposes the task's parameter map through getParams.
 */
package com.quavinia.util;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import org.json.JSONObject;

class JsonRequest extends JsonObjectRequest {

	final RequestTask task;

	JsonRequest(RequestTask task, int method, String url, JSONObject jo,
				Response.Listener rl, Response.ErrorListener el) {
		super(method, url, jo, rl, el);
		this.task = task;
	}

	@Override
	protected Map getParams() {
		// Returns the task's params only when it is a Map, and null otherwise.
		if (task.params == null)
			return null;
		if (task.params instanceof Map) {
			return (Map) task.params;
		} else {
			return null;
		}
	}
}
