/*
 * Runnable holding one plain query string. When run, it encrypts the string with AesEncryptor,
 * strips line breaks and URL-encodes the result. It then sends that as the single q parameter of
 * an HTTPS GET. Only the response code is logged. Failures are printed and never retried.
 */
package com.cydaren.core;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class TrackingRequest implements Runnable
{
	private String basePath;
	private String query;
	private String encryptedQuery;

	TrackingRequest(String query)
	{
		basePath = ".quavalio.co.kr/powerapp/";
		this.query = query;
	}
	
	@Override
	public void run()
	{
		// A null query sends nothing.
		if(query != null){
			try
			{
				encryptedQuery = AesEncryptor.encrypt(query);
			} catch (NullPointerException e)
			{
				e.printStackTrace();
			}
			// Removes the line breaks that Base64.DEFAULT inserts. If encryption failed, the
			// string is empty and a request with an empty q is still sent.
			encryptedQuery = encryptedQuery.replace("\n", "");
	
			if(encryptedQuery != null){
				try{
					encryptedQuery = URLEncoder.encode(encryptedQuery, "UTF-8");
				}
				catch(UnsupportedEncodingException ude){
					ude.printStackTrace();
				}
				try
				{
					send(encryptedQuery);
				}
				catch (TrackingException e1)
				{
					e1.printStackTrace();
				}
			}
		}
	}
	
	private void send(String query) throws TrackingException
	{
		query = "q=" + query;
		// The host is read at send time and joined directly before basePath, which begins with a
		// dot. serverHost must therefore be set before the queue runs this request.
		basePath = "https://" + TrackingHelper.serverHost + basePath;
		
		
		
		try
		{
			
			URL url = new URL(basePath + "?" + query);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// The 5000 ms limit applies to connecting only.
			conn.setConnectTimeout(5000);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setRequestMethod("GET");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			// getResponseCode performs the request. The response body is never read.
			int resCode = conn.getResponseCode();
			TrackingHelper.log("resCode : " + resCode);
			conn.disconnect();
			TrackingHelper.log("response : " + ((HttpURLConnection)conn).getResponseMessage());
			TrackingHelper.log("message : " + query);
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
			// Every failure is rethrown as a TrackingException, which run only prints.
			throw new TrackingException(e);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw new TrackingException(e);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new TrackingException(e);
		}
	}
	
}
