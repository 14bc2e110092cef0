/*
 * Holds the settings for a RESTful web service input (URI, HTTP method, encoding, content encoding
 * child) and runs that input. doExecute reads the content-encoding child stored under Atom.TYPE,
 * asks it for request content and wraps it in a RESTfulRequest. Only a test run goes further: it
 * builds one reply content per format the sibling output accepts and hands them to the request's
 * reply. Getters that can fail to find a value fall back to a default or return null rather than
 * throw.
 */
package com.galvedor.ws.prop;

import com.galvedor.gyro.IAppSessionGyro;
import com.galvedor.prop.Atom;
import com.galvedor.prop.ClassReference;
import com.galvedor.prop.GProp;
import com.galvedor.prop.PropCnr;
import com.galvedor.prop.PropException;
import com.galvedor.prop.vs.VirtualSpace;
import com.galvedor.ws.api.IRESTfulRequestProcessor;
import com.galvedor.ws.engine.IReplyContent;
import com.galvedor.ws.engine.IRequestContent;
import com.galvedor.ws.engine.IRequestContentEncoding;
import com.galvedor.ws.engine.RESTfulRequest;
import com.galvedor.ws.engine.TextReply;
import com.galvedor.ws.engine.json.JSONReply;
import com.galvedor.ws.engine.xml.XMLReply;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class RESTfulInputProps extends AbstractInputProps
{
	/**
	 * Property name of the boolean flag read by isURIPathParameterized.
	 */
	public static final String PN_URI_PATH_PARAMS = "uriPathParams";
	
	public RESTfulInputProps()
	{
	}
	
	public RESTfulInputProps(Atom atom)
	{
		super(atom);
	}
	
	@Override
	public RESTfulInputProps clone()
	{
		return (RESTfulInputProps)super.clone();
	}
	
	public String getURI()
	{
		return getString(Atom.URI);
	}
	
	public boolean isURIPathParameterized()
	{
		return getBool(PN_URI_PATH_PARAMS);
	}

	public Method getMethod()
	{
		// A missing METHOD value defaults to 0, so it maps to the first Method constant.
		int m = getInt(Atom.METHOD, 0);
		// Only stored values 0 to 2 index into Method.values(); anything else, such as 5 or -1,
		// falls back to GET.
		return (m >= 0 && m <= 2) ? Method.values()[m] : Method.GET;
	}

	public Method getOverrideMethod()
	{
		// Unlike getMethod there is no fallback to GET, so an out-of-range value yields null,
		// meaning no override.
		int m = getInt(Atom.OVERRIDE_METHOD);
		
		return (m >= 0 && m <= 2) ?  Method.values()[m] : null;
	}
	
	public String getEncoding()
	{
		return getString(Atom.ENCODING, "UTF-8");
	}
	
	@Override
	public String getParticipantType()
	{
		return  "Web Service RESTful input";
	}
	
	public IRequestContentEncoding getRequestEncoding()
	{
		GProp<?> inputProp = getProp(Atom.TYPE);
		
		// Returns null when the TYPE child is missing or does not implement
		// IRequestContentEncoding.
		return (inputProp instanceof IRequestContentEncoding ? (IRequestContentEncoding)inputProp : null);
	}
	
	public IRESTfulRequestProcessor getInputProvider()
	{
		// Yields null when there is no class reference or its runtime instance is not an
		// IRESTfulRequestProcessor.
		ClassReference cr = getClassReference();
		
		if (cr != null)
		{
			Object o = cr.getRuntimeInstance();
			
			return (o instanceof IRESTfulRequestProcessor ? (IRESTfulRequestProcessor)o : null);
		}
		
		return null;
	}
	
	@Override
	public void onVirtualSpaceVirtualized(IAppSessionGyro appSession, VirtualSpace vsVirtualized)
	{
	}
	
	@Override
	public IReplyContent doExecute(IAppSessionGyro appSession, boolean isTest)
		throws PropException, IOException, UnsupportedEncodingException, URISyntaxException
	{
		// The TYPE child must exist and implement IRequestContentEncoding, or a PropException
		// names the failing prop.
		PropCnr processor = getProp(Atom.TYPE, PropCnr.class);
		
		if (processor == null)
			throw new PropException(this, "Missing Content Encoding Input property");
		
		if (!(processor instanceof IRequestContentEncoding))
			throw new PropException(processor, "Content Encoding Input property is not implementing IRequestContentEncoding");
		
		IRequestContent requestContent = ((IRequestContentEncoding)processor).createRequestContent();
		// The request is built before the test check, so a non-test call still constructs it and
		// then returns null.
		RESTfulRequest request = new RESTfulRequest(appSession, getWebServiceProp(), requestContent, isTest);
		
		if (!isTest)
			return null;
		
		// requesting as test: getting the reply
		OutputProps output = getWebServiceProp().getOutput();
		// One reply content per accepted format, added in the fixed order XML, JSON, HTML, plain
		// text; TextReply(false) serves HTML and TextReply(true) plain text.
		List<IReplyContent> replyContents = new ArrayList<>();
		
		if (output.isXMLAccepted())
			replyContents.add(new XMLReply());
		
		if (output.isJSONAccepted())
			replyContents.add(new JSONReply());
		
		if (output.isHTMLAccepted())
			replyContents.add(new TextReply(false));
		
		if (output.isPlainTextAccepted())
			replyContents.add(new TextReply(true));
		
		// A test run with no accepted format fails here, before any reply is created.
		if (replyContents.isEmpty())
			throw new PropException(this, "No accepted formats are specified: please specify at least one of XML, JSON, HTML or Plain Text");
		
		return request.createReply().processReply(replyContents);
	}
	
}
