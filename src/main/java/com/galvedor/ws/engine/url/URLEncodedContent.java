/*
 * Turns a request's parameters into an application/x-www-form-urlencoded HTTP request in two
 * calls. onPreProcessRequest checks the method, sets headers and fills parameterized URI path
 * segments. For POST it encodes the remaining parameters into a body kept on the instance; for GET
 * it appends them to the URI as a query string. onPostProcessRequest must run afterwards on the
 * same instance, once a connection exists, to write that stored body.
 */
package com.galvedor.ws.engine.url;

import com.galvedor.prop.PropException;
import com.galvedor.ws.engine.IRequestContent;
import com.galvedor.ws.engine.RESTfulRequest;
import com.galvedor.ws.engine.WSParameter;
import com.galvedor.ws.prop.Method;
import com.galvedor.ws.prop.RESTfulInputProps;
import com.galvedor.ws.prop.url.URLEncodedInput;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class URLEncodedContent implements IRequestContent {
	public static final String X_WWW_FORM_URLENCODED = "application/x-www-form-urlencoded";

	private final URLEncodedInput urlInput;
	/**
	 * Set by onPreProcessRequest and read by onPostProcessRequest, so the second call depends on
	 * the first having run on this instance.
	 */
	private boolean isPost;
	/**
	 * Filled only for POST; it stays null for GET, where nothing is written.
	 */
	private byte[] content;
	
	public URLEncodedContent(URLEncodedInput urlInput) {
		this.urlInput = urlInput;
	}   
	
	/* (non-Javadoc)
	 * @see com.galvedor.ws.engine.IRequestContent#onPreProcessRequest(com.galvedor.ws.engine.RESTfulRequest, boolean)
	 */
	@Override
	public void onPreProcessRequest(RESTfulRequest request, boolean vsVirtualization) throws PropException, UnsupportedEncodingException, URISyntaxException {
		// The name/value parameters go into the request URI for GET, or into the form content for POST
		RESTfulInputProps input = request.getInput();
		Method method = request.getMethod();
		isPost = method == Method.POST;
		// Any method other than GET or POST fails here, before any header is set.
		if(!isPost && method != Method.GET) throw new PropException(input, "Method must be GET or POST");

		Map<String, String> requestProperties = request.getHTTPRequestProperties();
		Method overrideMethod = request.getOverrideMethod(); 
		if(overrideMethod != null) {
			// override the post method
			if(isPost && overrideMethod != Method.GET) throw new PropException(input, "Method must be GET or POST");
			// The header names the override method. A POST whose override is anything other than
			// GET has already been rejected.
			requestProperties.put("X-HTTP-Method-Override", overrideMethod.name());
		}

		// set content type and character set
		String writeEncoding = request.getWriteEncoding();
		// The same encoding drives URLEncoder below, so the declared charset matches the encoded
		// bytes, e.g. application/x-www-form-urlencoded;charset=UTF-8.
		requestProperties.put("Content-Type", X_WWW_FORM_URLENCODED + ";charset=" + writeEncoding);

		ArrayList<WSParameter> parameters = new ArrayList<>();
		this.urlInput.getParameters(request.getAppSessionGyro(), parameters);
		
		// reformat parameterized URI path
		if(this.urlInput.getInput().isURIPathParameterized()) {
			HashMap<String, String> parametersValuesMap = new HashMap<>();
			// Under virtualization, path parameters with a null value are left out of the map;
			// otherwise every path parameter maps to "?" whatever its value.
			if(vsVirtualization) {
				// use the actual URI parameter values
				for(WSParameter parameter: parameters) {
					if(parameter.isURIPathParameter) {
						String value = parameter.value; 
						if(value != null) parametersValuesMap.put(parameter.paramName, value);
					}
				}
			}
			else {
				// use "?" placeholders for the URI parameter values
				for(WSParameter parameter: parameters) {
					if(parameter.isURIPathParameter) {
						parametersValuesMap.put(parameter.paramName, "?");
					}
				}
			}
			request.reformatParameterizedURIPath(parametersValuesMap);
		}
		// Shared by both branches so that only the second and later parameters get a leading '&'.
		boolean parameterAppended = false;
		if(this.isPost) {
			ByteArrayOutputStream bout = new ByteArrayOutputStream(4096);
			for(WSParameter parameter: parameters) {
				if(!parameter.isURIPathParameter) {
					// URLEncoder output contains only ASCII characters, so writing each char as
					// one byte loses nothing; e.g. name "a b" with value "x&y" becomes a+b=x%26y.
					if(parameterAppended) bout.write('&');
					else parameterAppended = true;
					String name = URLEncoder.encode(parameter.paramName, writeEncoding);
					int len = name.length();
					for(int i = 0; i < len; ++i) bout.write(name.charAt(i));
					bout.write('=');
					String value = URLEncoder.encode(parameter.value, writeEncoding);
					len = value.length();
					for(int i = 0; i < len; ++i) bout.write(value.charAt(i));
				}
			}			
			this.content = bout.toByteArray();
			// set the content length 
			requestProperties.put("Content-Length", Integer.toString(this.content.length));
		}
		else {
			if(!parameters.isEmpty()) {
				// Created lazily, so if every parameter is a path parameter the URI is left
				// without a trailing "?"; e.g. /items with p=1 and q=2 becomes /items?p=1&q=2.
				StringBuilder uriParms = null;
				for(WSParameter parameter: parameters) {
					if(!parameter.isURIPathParameter) {
						// merge the parameters into the URI
						if(uriParms == null) {
							uriParms = new StringBuilder(request.getURI());
							uriParms.append('?');
						}
						if(parameterAppended) uriParms.append('&');
						else parameterAppended = true;
						uriParms.append(URLEncoder.encode(parameter.paramName, writeEncoding));
						uriParms.append('=');
						uriParms.append(URLEncoder.encode(parameter.value, writeEncoding));
					}
				}
				if(uriParms != null) request.setURI(uriParms.toString()); 
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.galvedor.ws.engine.IRequestContent#onPostProcessRequest(com.galvedor.ws.engine.RESTfulRequest, boolean)
	 */
	@Override
	public void onPostProcessRequest(RESTfulRequest request, boolean vsVirtualization) throws PropException, IOException, UnsupportedEncodingException {
		HttpURLConnection urlConnection = request.getHTTPURLConnection();
		// A null connection is rejected for GET as well as POST, before anything is sent.
		if(urlConnection == null) throw new PropException(request.getInput(), "Invalid URL connection protocol, must be HTTP or HTTPS, URL: " + request.getURI());
		// add the message content to the request		
		if(this.isPost) {
			// setDoOutput must come before getOutputStream; try-with-resources closes the stream
			// after the body is written.
			urlConnection.setDoOutput(true);
			try(OutputStream os = urlConnection.getOutputStream()) { 
				os.write(this.content); 
			} 
		}
	}

}
