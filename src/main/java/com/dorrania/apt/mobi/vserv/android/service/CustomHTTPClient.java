/*
 * Performs blocking HTTP GET and form POST requests. Each call builds a fresh client with a
 * 30-second limit on connecting, socket reads and waiting for a pooled connection. It reads the
 * whole response body in 256-byte chunks, decodes it as UTF-8 and shuts the client down
 * afterwards. Errors are not caught here and propagate to the caller.
 */
package com.dorrania.apt.mobi.vserv.android.service;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

public final class CustomHTTPClient {
	public static final int HTTP_TIMEOUT = 30 * 1000; // milliseconds

	private static HttpClient createHttpClient()
	{
		HttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();
		HttpConnectionParams.setConnectionTimeout(params, HTTP_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, HTTP_TIMEOUT);
		// The same 30000 ms value bounds three separate waits, so one request can take longer than
		// 30 seconds overall.
		ConnManagerParams.setTimeout(params, HTTP_TIMEOUT);

		return client;
	}

	public static String executeHttpGet(String url, String userAgent) throws Exception {	
		HttpClient client = createHttpClient();
		try
		{   
			HttpGet request = new HttpGet();
			request.setURI(new URI(url));
			// The caller supplies the User-Agent header; no default is set for POST requests.
			request.setHeader("User-Agent", userAgent);
			HttpResponse response = client.execute(request);

			InputStream data = response.getEntity().getContent();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			int nRead;
			byte[] chunk = new byte[256];			
			while ((nRead = data.read(chunk, 0, chunk.length)) != -1) {
				buffer.write(chunk, 0, nRead);
			}

			buffer.flush();
			return new String(buffer.toByteArray(), "UTF-8");
		}
		finally
		{
			// The connection manager is shut down in finally, after the body has been fully
			// buffered, so the returned string is unaffected and the client is released even when
			// an exception is thrown.
			client.getConnectionManager().shutdown();
		}
	}

	public static String executeHttpPost(String url, ArrayList postParameters) throws Exception {		
		HttpClient client = createHttpClient();
		try
		{
			HttpPost request = new HttpPost(url);
			// Parameters are form-encoded as UTF-8, for example appid=123 gives the body
			// "appid=123".
			request.setEntity(new UrlEncodedFormEntity(postParameters, HTTP.UTF_8));
			HttpResponse response = client.execute(request);
			InputStream data = response.getEntity().getContent();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			int nRead;
			byte[] chunk = new byte[256];
			while ((nRead = data.read(chunk, 0, chunk.length)) != -1) {
				buffer.write(chunk, 0, nRead);
			}

			buffer.flush();
			return new String(buffer.toByteArray(), "UTF-8");
		}
		finally
		{
			client.getConnectionManager().shutdown();
		}
	}
}
