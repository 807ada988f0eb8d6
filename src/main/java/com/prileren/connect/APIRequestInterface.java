package com.prileren.connect;

/**
 * The caller's side of an APIRequest, called on the main thread.
 */
public interface APIRequestInterface {

	void apiResultPreExecute();

	void apiResultCallback(APIResult result);

	void apiResultPostExecute();
}
