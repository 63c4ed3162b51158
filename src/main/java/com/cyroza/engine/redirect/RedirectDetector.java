/*
 * Probes plain-HTTP connectivity and fills an HttpCheckSession with the status code and the
 * HTTPS-redirect, no-redirection and online flags. testNormalUrl requests a probe host. When that
 * answer does not prove an unaltered page, it calls testSubstituteUrl, which resets the same
 * session and repeats the probe against a second host whose page is recognised by a fixed
 * Content-MD5 header. Both close their response in finally and let IOException reach the caller.
 */
package com.cyroza.engine.redirect;

import android.text.TextUtils;

import com.cyroza.engine.detect.state.HttpCheckSession;
import com.cyroza.engine.wifi.CheckParams;
import com.cyroza.engine.http.client.DefaultHttpClient;
import com.cyroza.engine.http.client.HttpClient;
import com.cyroza.engine.http.message.HttpHeader;
import com.cyroza.engine.http.message.HttpResponse;
import com.cyroza.engine.http.params.HttpParams;
import com.cyroza.engine.http.request.HttpRequest;
import com.cyroza.engine.util.Logger;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;
import java.util.List;

public final class RedirectDetector {

	/**
	 * Redirect handling is turned off so each request returns the first response and its Location
	 * header unfollowed.
	 */
	public static HttpClient createHttpClient(CheckParams params) {
		HttpParams httpParams = new HttpParams();
		httpParams.set("CONNECT_TIMEOUT", params.getConnectTimeout());
		httpParams.set("READ_TIMEOUT", params.getReadTimeout());
		httpParams.apply(params.getHttpConfig());
		httpParams.set("http.protocol.handle-redirects", false);
		return new DefaultHttpClient(httpParams);
	}

	private static HttpCheckSession testSubstituteUrl(HttpCheckSession linkCheckResult, CheckParams params, String scene) throws IOException {
		HttpResponse response = null;
		// Reset drops what testNormalUrl stored, so only this second probe's results remain in the
		// returned object.
		linkCheckResult.reset();

		boolean result = false;
		HttpClient httpClient;
		int responseCode;
		boolean redirect;

		try {
			HttpRequest request = new HttpRequest("http://" + params.getSubstituteHost());
			httpClient = createHttpClient(params);
			response = httpClient.execute(request);
			linkCheckResult.setResponse(response);

			// Starts from the code the session holds and is replaced by the response status unless
			// reading it throws.
			responseCode = linkCheckResult.getResponseCode();
			try {
				responseCode = response.getStatusCode();
			} catch (IOException e) {
				ThrowableExtension.printStackTrace(e);
			}

			linkCheckResult.setResponseCode(responseCode);

			String location = getHeaderValue(response, "Location");
			// Decides online status: it stays true for a 400 or for a 200 carrying the expected
			// digest, while other codes fall back to whether Location pointed at the HTTPS form of
			// the host.
			result = true;
			redirect = false;
			boolean match = false;
			if(!TextUtils.isEmpty(location)) {
				match = location.startsWith("https://" + params.getSubstituteHost());
				redirect = match;
			}

			linkCheckResult.setHttpsRedirect(match);
			linkCheckResult.setStatus(0);

			if(responseCode == 200) {
				// the probe page is recognised by its known Content-MD5 header
				if("35EfAVH57wIdQQtL5QYJcg==".equals(getHeaderValue(response, "Content-MD5"))) {
					Logger.info(scene, "no redirection!");
					linkCheckResult.setStatus(2);
					linkCheckResult.setNoRedirection(true);
				} else {
					linkCheckResult.setStatus(0);
					linkCheckResult.setNoRedirection(false);
					Logger.warn(scene, "testSubstituteUrl, but no redirection");
					result = redirect;
				}
			} else if(responseCode != 400) {
				if(!redirect) {
					Logger.warn(scene, "testSubstituteUrl responseCode = %s", responseCode);
				}
				result = redirect;
			}
		} finally {
			if (response != null) {
				response.close();
			}
		}

		linkCheckResult.setOnline(result);
		return linkCheckResult;
	}

	public static HttpCheckSession testNormalUrl(CheckParams params, String scene) throws IOException {
		String urlHttp;
		String urlHttps;
		boolean hasSiteCookie = false;

		// Flag bit 0x10 switches both the probe URLs and the cookie rule below to a fixed
		// alternate host.
		if ((params.getFlags() & 0x10) != 0) {
			urlHttp = "http://m.sogo.com";
			urlHttps = "https://m.sogo.com";
		}
		else {
			urlHttp = "http://" + params.getProbeHost();
			urlHttps = "https://" + params.getProbeHost();
		}
		HttpRequest request = new HttpRequest(urlHttp);
		HttpClient httpClient = createHttpClient(params);

		HttpCheckSession linkCheckResult = new HttpCheckSession();
		HttpResponse response = null;
		boolean result = false;
		try {
			response = httpClient.execute(request);
			linkCheckResult.setResponse(response);
			int responseCode = response.getStatusCode();
			linkCheckResult.setResponseCode(responseCode);
			String location = getHeaderValue(response, "Location");
			result = true;
			boolean redirect = false;
			if(!TextUtils.isEmpty(location) && location.startsWith(urlHttps)) {
				redirect = true;
			}
			
			linkCheckResult.setHttpsRedirect(redirect);
			linkCheckResult.setStatus(0);

			if(responseCode == 200) {
				String[] headers;
				if (response != null && !TextUtils.isEmpty("Set-Cookie")) {
					List<HttpHeader> cookieHeaders = response.getHeaders("Set-Cookie");
					if (!cookieHeaders.isEmpty()) {
						int size = cookieHeaders.size();
						headers = new String[size];
						for(int i=0;i<size;i++) {
							headers[i] = cookieHeaders.get(i).getValue();
						}
					}
					else {
						headers = new String[0];
					}
				}
				else {
					headers = new String[0];
				}
				// A 200 is accepted only if some Set-Cookie value shows the expected site: under
				// flag 0x10 one carrying the fixed domain attribute, otherwise one starting with
				// the fixed cookie name. The first match ends the search.
				hasSiteCookie = false;
				if(headers.length != 0) {
					for (String header : headers) {
						if (!TextUtils.isEmpty(header)) {
							if ((params.getFlags() & 0x10) != 0) {
								if (header.contains("domain=.sogo.com")) {
									hasSiteCookie = true;
									break;
								}
							}
							else {
								if (header.startsWith("BAIDUID=")) {
									hasSiteCookie = true;
									break;
								}
							}
						}
					}
				}

				// Without that cookie the page may have been substituted, so the second probe sets
				// the online status and overwrites the flags in this same session.
				if(!hasSiteCookie) {
					Logger.debug(scene, "need test!");
					linkCheckResult.setNoRedirection(false);
					linkCheckResult = testSubstituteUrl(linkCheckResult, params, scene);
					result = linkCheckResult.isOnline();
				} else {
					Logger.info(scene, "no redirection!");
					linkCheckResult.setStatus(2);
					linkCheckResult.setNoRedirection(true);
				}
			} else if(responseCode < 400 || responseCode >= 500) {
				if(!redirect) {
					Logger.warn(scene, "testNormalUrl responseCode = %s", responseCode);
				}
				result = redirect;
			} else {
				linkCheckResult = testSubstituteUrl(linkCheckResult, params, scene);
				result = linkCheckResult.isOnline();
			}
		} finally {
			if (response != null) {
				response.close();
			}
		}

		linkCheckResult.setOnline(result);
		return linkCheckResult;
	}

	/**
	 * Returns the first value of the named header, or null for a null response, an empty name or
	 * an absent header.
	 */
	public static String getHeaderValue(HttpResponse response, String header) {
		if(response != null) {
			if(TextUtils.isEmpty(header)) {
				return null;
			}

			List<HttpHeader> headers = response.getHeaders(header);
			if(!headers.isEmpty()) {
				return headers.get(0).getValue();
			}
		}

		return null;
	}
}
