package com.belbetra.net.volley;

/**
 * A failed request, as the SDK's callbacks receive it: Volley's own error, handed on.
 */
public class VolleyError extends com.android.volley.VolleyError {
	public VolleyError(com.android.volley.VolleyError error) {
		super(error.getMessage(), error);
	}
}
