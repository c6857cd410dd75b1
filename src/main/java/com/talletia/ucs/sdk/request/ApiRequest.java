package com.talletia.ucs.sdk.request;

import android.net.Uri;
import android.util.Xml;

import com.talletia.ucs.UCSApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * Base for one HTTP call. Subclasses give the URL and parameters, and the result goes to the
 * listener passed in, which may be null.
 */
public abstract class ApiRequest {

	private ResponseListener listener;

	public ApiRequest(ResponseListener mListener) {
		this.listener = mListener;
	}

	public abstract String getUrl();

	public abstract List getParams();

	/**
	 * Same as executePost, but no JSESSIONID cookie is sent.
	 */
	public final void executePostWithoutSession() {
		executePost(null);
	}

	/**
	 * Sends the request as executePostWithoutSession does.
	 */
	public final void send() {
		executePost(null);
	}

	public final void execute() {
		executePost(null);
	}

	/**
	 * On the main thread this returns at once and the POST runs later on the pool. On any other
	 * thread it runs before this method returns.
	 */
	public final void executePost(String sessionId) {
		// thread id 1 is the main thread; the request is then handed to a worker
		if (Thread.currentThread().getId() == 1L) {
			UCSApplication.getInstance().runOnThreadPool(
					new ExecutePostTask(this, sessionId));
		} else {
			doRequest(1, sessionId);
		}
	}

	public final void executeGet(String sessionId) {
		// thread id 1 is the main thread; the request is then handed to a worker
		if (Thread.currentThread().getId() == 1L) {
			UCSApplication.getInstance().runOnThreadPool(
					new ExecuteGetTask(this, sessionId));
		} else {
			doRequest(0, sessionId);
		}
	}

	/**
	 * Sends the request; action type 0 is GET, anything else is POST.
	 * The listener gets status 0 with the body on HTTP 200, the HTTP status
	 * otherwise, 1001 when there is no response, 1003 when a failed request
	 * took 10 s or more and 1002 for any other failure.
	 */
	protected final void doRequest(int actionType, String sessionId) {

		long startTime = System.currentTimeMillis();
		DefaultHttpClient httpClient = UCSApplication.getInstance().getHttpClient();
 
		// Null means no query string for GET and no form body for POST.
		List<RequestParam> requestParamsList = getParams();

		

		if (actionType == 0) {

			StringBuffer urlBuffer = new StringBuffer(getUrl());
			if (requestParamsList != null) {
				urlBuffer.append(buildQueryString(requestParamsList));
			}
			HttpGet get = new HttpGet(urlBuffer.toString());
			if (sessionId != null) {
				get.setHeader("Cookie", "JSESSIONID=" + sessionId);
			}

			try {
				HttpResponse response = httpClient.execute(get);
				// With no listener, the call has still been made and its response is dropped.
				if (null == listener) {
					// a dropped response gives its pooled connection back
					EntityUtils.consume(response.getEntity());
					return;
				}
				if (null != response) {
					int statusCode = response.getStatusLine().getStatusCode();
					if (statusCode == HttpStatus.SC_OK) {
					
						// The body is not buffered here, so the listener reads the stream itself;
						// readStream and parseXml close it when done.
						InputStream inputStream = response.getEntity()
								.getContent();
						
					
						listener.onResponse(inputStream, 0);
					
						return;
					} else {
						EntityUtils.consume(response.getEntity());
						listener.onResponse(null, statusCode);
					
						return;
					}
				}
			} catch (IOException e) {
				// failed request: timeout if it took 10 s or more
			
				long usingTime = System.currentTimeMillis() - startTime;
		
				if (usingTime >= 10 * 1000) {
			
					if (null != listener) {
						listener.onResponse(null, 1003);
					}
					return;
				} else {
					if (null != listener) {
				
						listener.onResponse(null, 1002);
					}
					return;
				}

			}

			// Reached only when execute returned null.
			if (null != listener) {
				listener.onResponse(null, 1001);
			}
		} else {
			
			// Only IOException is caught, so runtime exceptions reach the caller. Building the
			// POST inside the try sends an encoding failure in the form entity down the 1002/1003
			// path.
			try {
				
				HttpPost post = new HttpPost(getUrl());
				if (sessionId != null) {
					post.setHeader("Cookie", "JSESSIONID=" + sessionId);
				}
			
			
				if (requestParamsList != null) {
					post.setEntity(new UrlEncodedFormEntity(getParams()));
				}
				
				HttpResponse response = httpClient.execute(post);
				if (null == listener) {
					EntityUtils.consume(response.getEntity());
					return;
				}
				if (null != response) {
					int statusCode = response.getStatusLine().getStatusCode();
					if (statusCode == HttpStatus.SC_OK) {
					
						InputStream inputStream = response.getEntity()
								.getContent();
						
						listener.onResponse(inputStream, 0);
						
						return;
					} else {
						EntityUtils.consume(response.getEntity());
						listener.onResponse(null, statusCode);
						
						return;
					}
				}
			} catch (IOException e) {
				// failed request: timeout if it took 10 s or more
				long usingTime = System.currentTimeMillis() - startTime;
			
				if (usingTime >= 10 * 1000) {
				
					if (null != listener) {
						listener.onResponse(null, 1003);
					}
					
					return;
				} else {
					if (null != listener) {
					
						listener.onResponse(null, 1002);
					}
					return;
				}

			}

			if (null != listener) {
		
				listener.onResponse(null, 1001);
			}
		}
		
		

	}

	

	/**
	 * Pairs (a,1),(b,2) give "?a=1&b=2", with names and values percent-encoded. An empty list
	 * gives just "?". Every element must be a NameValuePair or the cast throws.
	 */
	private static String buildQueryString(List requestParamsList) {
		StringBuffer queryStringBuffer = new StringBuffer();
		queryStringBuffer.append('?');
		boolean first = true;

		// first is cleared after each pass, so '&' goes before every pair but the first.
		for (Iterator iterator = requestParamsList.iterator(); iterator
				.hasNext(); first = false) {
			if (!first) {
				queryStringBuffer.append('&');
			}

			NameValuePair nameValue = (NameValuePair) iterator.next();
			queryStringBuffer.append(Uri.encode(nameValue.getName()));
			queryStringBuffer.append('=');
			queryStringBuffer.append(Uri.encode(nameValue.getValue()));
		}

		return queryStringBuffer.toString();
	}

	/**
	 * Reads a flat XML document into a JSON object of tag name to text.
	 * Returns null when a tag occurs twice.
	 */
	public static JSONObject parseXml(InputStream inputStream)
			throws ResponseParseException {
		

		JSONObject originObj = new JSONObject();

		XmlPullParser pullParser = Xml.newPullParser();
		try {
			

			String inputString = readStream(inputStream);

			// Every '&' is escaped, including one that already starts an entity, which then comes
			// out as literal text.
			inputString = inputString.replaceAll("&", "&amp;");

		
			StringReader stringReader = new StringReader(inputString);
			pullParser.setInput(stringReader);

			int eventType = pullParser.getEventType();
			String tag = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {

				case XmlPullParser.START_TAG:
					// Only the latest start tag is tracked. Text after a closing tag, whitespace
					// included, is checked against that tag, so elements must not be separated by
					// whitespace.
					tag = pullParser.getName();
					break;
				case XmlPullParser.TEXT:
				
					if (tag != null) {
						if (!originObj.has(tag)) {
							String text = pullParser.getText();
							originObj.put(tag, text);
						} else {

					
							return null;

						}
					}

					break;
				default:
					break;
				}

				eventType = pullParser.next();

			}

			return originObj;

		} catch (Exception e) {
			e.printStackTrace();
			throw new ResponseParseException();
		}

		
	}

	

	/**
	 * Reads to the end and closes the stream even on failure. Bytes decode with the platform
	 * default charset. A null stream throws NullPointerException, since only IOException is
	 * mapped.
	 */
	public static String readStream(InputStream inputStream)
			throws ResponseParseException {
		ByteArrayOutputStream outputStream = null;
		try {
			outputStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];

			int len = -1;

			while ((len = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, len);
			}
			return new String(outputStream.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
			throw new ResponseParseException();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					// nothing
				}
			}
		}
	}

}
