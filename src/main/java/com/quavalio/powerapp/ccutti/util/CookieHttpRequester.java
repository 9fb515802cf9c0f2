/*
 * Sends one HTTP request through a new Apache HttpClient and returns the response body as a
 * string. It returns null when there is no body or when a caught network or encoding error occurs.
 * Method 2 builds a POST with a UTF-8 form body and the given Cookie header. Method 1 appends the
 * parameters to a GET as a query string. The body is also stored in the static lastResponse, which
 * every caller shares.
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

public class CookieHttpRequester {
	/**
	 * Shared with every caller of this class; holds the most recent successful response
	 * (reset to null on an unknown host).
	 */
	static String lastResponse = null;

	/**
	 * method must be 1 or 2. Any other value leaves httpResponse null, so getEntity throws
	 * NullPointerException, which none of the catch blocks handle, and it reaches the caller.
	 */
	public String requestWithCookie(String doUrl, int method, List<NameValuePair> params, String cookie){
		String response = null;
		try {
			DefaultHttpClient  httpClient = new DefaultHttpClient ();
			
			HttpParams httpParameters = httpClient.getParams(); 
			// Both the connection and read timeouts are 10000 ms. Exceeding either lands in the
			// matching catch and the method returns null.
			int timeoutConnection = 10000; 
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 10000; 
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			httpParameters.setParameter(CoreProtocolPNames.USER_AGENT, AppConfig.userAgent); // user agent 넣어줌
 
			HttpResponse httpResponse = null;
			
			if (method == 2) {
				HttpPost httpPost = new HttpPost(doUrl);
				if (cookie != null) {
					httpPost.addHeader("Cookie", cookie);
				}
				if (params != null) {
					UrlEncodedFormEntity postEntity = new UrlEncodedFormEntity(params, "utf-8");
					httpPost.setEntity(postEntity);
				}

				httpResponse = httpClient.execute(httpPost);
			} else if (method == 1) {
				// The cookie argument is not sent on this branch; only the POST carries the Cookie
				// header.
				String url = doUrl;
				if (params != null) {
					url += "?" + URLEncodedUtils.format(params, "utf-8");
				}

				HttpGet httpGet = new HttpGet(url);
				httpResponse = httpClient.execute(httpGet);
			}

			HttpEntity resEntity = httpResponse.getEntity();

			if( resEntity != null ) {
				response = EntityUtils.toString(resEntity);
			} else {
				response = null;
			}
			lastResponse = response;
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
			lastResponse = null;  
		} catch (IOException e) {
			e.printStackTrace();
		}
		return response;
	}
}
