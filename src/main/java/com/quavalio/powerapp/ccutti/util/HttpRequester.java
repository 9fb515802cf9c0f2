/*
 * Wraps single HTTP calls made with Apache HttpClient, using 10-second connect and read timeouts
 * and the app's user agent, and returns the response body as a string. request only fetches the
 * body. requestWithStatus also records the HTTP status in AppConfig.statusCode, and on an unknown
 * host it marks 403 and may set AppConfig.errorCode. Both methods write the body to the shared
 * static lastResponse and then return that field. Calls running on different threads can therefore
 * see each other's result.
 */
package com.quavalio.powerapp.ccutti.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpRequester {
	/**
	 * Shared across all instances and calls; each request clears it before it runs, so a failed
	 * request returns null.
	 */
	static String lastResponse = null;

	/**
	 * method selects 2 for POST or 1 for GET. Any other value leaves httpResponse null, and the
	 * getEntity call then throws an uncaught NullPointerException. A null params list sends no
	 * form body or query string.
	 */
	public String request(String doUrl, int method, List<NameValuePair> params){
		lastResponse = null;
		try {
			DefaultHttpClient  httpClient = new DefaultHttpClient ();
			
			HttpParams httpParameters = httpClient.getParams(); 
			int timeoutConnection = 10000; 
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 10000; 
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			httpParameters.setParameter(CoreProtocolPNames.USER_AGENT, AppConfig.userAgent); // user agent 넣어줌
 
			HttpResponse httpResponse = null;
			
			if (method == 2) {
				HttpPost httpPost = new HttpPost(doUrl);
	  
				if (params != null) {
					UrlEncodedFormEntity postEntity = new UrlEncodedFormEntity(params, "utf-8");
					httpPost.setEntity(postEntity);
				}

				httpResponse = httpClient.execute(httpPost);
			} else if (method == 1) {
				String url = doUrl;
				if (params != null) {
					// For example, params a=1 and b="x y" on doUrl ".../list" give
					// ".../list?a=1&b=x+y", because the pairs are form-encoded in UTF-8 and joined
					// with "&".
					url += "?" + URLEncodedUtils.format(params, "utf-8");
				}

				HttpGet httpGet = new HttpGet(url);
				httpResponse = httpClient.execute(httpGet);
			}

			HttpEntity resEntity = httpResponse.getEntity();
			if( resEntity != null ) {
				lastResponse = EntityUtils.toString(resEntity);
			} else {
				lastResponse = null;
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (UnknownHostException e) {
			e.printStackTrace();
			// Every caught failure returns a cleared result.
			lastResponse = null;  
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return lastResponse;
	}
	
	

	/**
	 * Follows the same request flow as request. It reads the status line right after execute and
	 * before the body, so a status is stored even if reading the entity then fails.
	 */
	public String requestWithStatus(String doUrl, int method, List<NameValuePair> params) {
		lastResponse = null;
		// A request that gets no answer leaves status 0, not the previous request's status.
		int previousStatusCode = AppConfig.statusCode;
		AppConfig.statusCode = 0;
		try {
			DefaultHttpClient  httpClient = new DefaultHttpClient();

			HttpParams httpParameters = httpClient.getParams(); 
			int timeoutConnection = 10000; 
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 10000; 
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			httpParameters.setParameter(CoreProtocolPNames.USER_AGENT, AppConfig.userAgent); // user agent 넣어줌

			HttpResponse httpResponse = null;

			if (method == 2) {
				HttpPost httpPost = new HttpPost(doUrl);

				if (params != null) {
					UrlEncodedFormEntity postEntity = new UrlEncodedFormEntity(params, "utf-8");
					httpPost.setEntity(postEntity);
				}

				httpResponse = httpClient.execute(httpPost);
			} else if (method == 1) {
				String url = doUrl;
				if (params != null) {
					url += "?" + URLEncodedUtils.format(params, "utf-8");
				}

				HttpGet httpGet = new HttpGet(url);
				httpResponse = httpClient.execute(httpGet);
			}

			AppConfig.statusCode = httpResponse.getStatusLine().getStatusCode();

			HttpEntity resEntity = httpResponse.getEntity();
			if( resEntity != null ) {
				lastResponse = EntityUtils.toString(resEntity);
			} else {
				lastResponse = null;
			}	
		
		} catch (UnknownHostException e) {
			// Trace: on the first unknown-host failure the previous status is 0 or a real code, so
			// only statusCode becomes 403. If the next call also fails this way, the previous
			// status is now 403 and errorCode is set to "403" as well.
			if (previousStatusCode == 403) {
				AppConfig.errorCode = "403";
			}		
			AppConfig.statusCode = 403;
			lastResponse = null;
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return lastResponse;
	}
}
