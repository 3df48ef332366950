/*
 * Sends the device's notification token to the backend by queuing a Volley request whose query
 * string carries the token and a platform code. The reply is only logged, and no result is
 * returned to the caller.
 */
package com.prisavex.ksasummit_android.Utilities;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public class APIsImplementation
{
	private static final String TAG = APIsImplementation.class.getSimpleName();

	public static void sendFCMTokenToServer(final Context context, String token)
	{
		// Setting Parameters
		String url = BackendAPIs.POST_NOTIFICATION_TOKEN + "token=" + token + "&type=" + ConstantStrings.ANDROID;

		// The request uses GET with a null body, so every parameter is in the URL, for example
		// apiNotificationToken?token=abc&type=0 on Android.
		JsonObjectRequest getData = new JsonObjectRequest(Request.Method.GET,
				url, null, new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject obj)
			{
				Log.d(TAG + ", response", obj.toString());
				try
				{
					// getBoolean throws if "Success" is missing or not a boolean, and the catch
					// below logs that instead of letting the callback fail.
					boolean isSuccess = obj.getBoolean("Success");

					if (isSuccess)
					{
						Log.d(TAG, "successfully post data from the server");
					}
				} catch (Throwable t)
				{
					t.printStackTrace();
					Log.e("My App", "Could not parse malformed JSON: \"" + obj.toString() + "\"");
				}

			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError volleyError)
			{
				Log.i(TAG, "GET EXPIRING DEALS COUNT : FINISHED WITH ERROR");
				// Checks both the error and its message, because either can be null.
				if (volleyError != null && volleyError.getMessage() != null)
				{
					Log.e(TAG, volleyError.getMessage());
				}
			}
		});

		// Increase Volley time-out
		getData.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		// Add to queue
		Helper.instance().addToRequestQueue(getData, context);
	}
}
