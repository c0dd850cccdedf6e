/*
 * Runs one event request. The constructor starts a dedicated Volley queue, and doInBackground
 * turns the parameter map into a GET query on the API URL and queues a JsonRequest. The response
 * or error listener later calls deliverResult, which reports to the callback and stops the queue.
 * The background step's return value goes unused, since onPostExecute does nothing.
 */
package com.quavinia.util;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.quavinia.sdk.Config;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * One task per event. It builds a GET URL from the params map and reports back through the
 * callback, keyed by its event type.
 */
public class RequestTask extends AsyncTask{
	
	private RequestQueue requestQueue;
	private Context context;
	private String eventType;
	private EventCallback callback;
	/**
	 * The listeners write result; sendRequest needs params to be a Map.
	 */
	Object result, params;

	public RequestTask(Context context, String eventType, EventCallback callback,
			Object params) {
		this.context = context;
		this.eventType = eventType;
		this.callback = callback;
		this.params = params;

		// Each task gets its own queue, and deliverResult stops and drops it after the first
		// outcome.
		requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		requestQueue.start();
	}

	void deliverResult(Object response) {

		if (callback == null) {
			Utils.log("  mHandler == null");
			if (requestQueue != null) {
				requestQueue.stop();
				requestQueue = null;
			}
			return;
		}
		// Null and VolleyError both map to error code 610; any other response goes to onResult.
		if (response == null) {
			callback.onError(eventType, 610);
			Utils.log("  response == null");
			if (requestQueue != null) {
				requestQueue.stop();
				requestQueue = null;
			}
			return;
		}
		if (response instanceof VolleyError) {
			callback.onError(eventType, 610);
			Utils.log("  response == VolleyError");
			if (requestQueue != null) {
				requestQueue.stop();
				requestQueue = null;
			}
			return;
		}
		callback.onResult(eventType, response);
		if (requestQueue != null) {
			requestQueue.stop();
			requestQueue = null;
		}

	}

	protected Object sendRequest(Void... params) {
		String requestPath = Config.API_URL;
		Map m = (Map) this.params;
		Iterator iterator = m.entrySet().iterator();
		if (!requestPath.contains("?")) {
			requestPath = requestPath + "?";
		}
		StringBuffer sb = new StringBuffer();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			sb.append(entry.getKey());
			sb.append("=");
			String value = "";
			// Null or empty values become empty, so a null mac gives "mac=&". All other values
			// must be Strings because of the cast.
			if (entry.getValue() == null || entry.getValue().equals("")) {
				value = "";
			} else {
                value = (String) entry.getValue();
			}
            try {
                sb.append(URLEncoder.encode(value,"utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            sb.append("&");
		}
		// drop the trailing '&'
		requestPath += sb.substring(0, sb.length() - 1);
		JsonRequest jsObjRequest = new JsonRequest(this, Request.Method.GET,
				requestPath,null,new ResponseListener(this),new ErrorListener(this));
		requestQueue.add(jsObjRequest);
		// The request completes asynchronously on Volley's threads, so this returns whatever
		// result holds at this moment.
		return this.result;

	}

	@Override
	protected Object doInBackground(Object[] p1) {
		return sendRequest((Void[]) p1);
	}

	@Override
	protected void onPostExecute(Object result) {
	}

}
