package com.prileren.connect;

/**
 * Result code 1: success, with the handler's result object as data; 2: error; 3: network error.
 */
public class APIResult {
	private int apiResultCode;
	private Object apiResultData;

	public APIResult(int apiResultCode, Object apiResultData) {
		this.apiResultCode = apiResultCode;
		this.apiResultData = apiResultData;
	}

	public int getApiResultCode() {
		return apiResultCode;
	}

	public Object getApiResultData() {
		return apiResultData;
	}
}
