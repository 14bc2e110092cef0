/*
 * Content-encoding child of a RESTfulInputProps that makes each request read JSON content. It
 * supplies the request content object and reaches its web service and virtual space through the
 * parent input.
 */
package com.galvedor.ws.prop.json;

import com.galvedor.prop.Atom;
import com.galvedor.prop.PropCnr;
import com.galvedor.prop.vs.VirtualSpace;
import com.galvedor.ws.engine.IRequestContent;
import com.galvedor.ws.engine.IRequestContentEncoding;
import com.galvedor.ws.engine.json.JSONEncodedContent;
import com.galvedor.ws.prop.RESTfulInputProps;
import com.galvedor.ws.prop.WebServiceProp;

public class JSONEncodedInput extends PropCnr implements IRequestContentEncoding
{
	public JSONEncodedInput()
	{
	}
	
	public JSONEncodedInput(Atom atom)
	{
		super(atom);
	}
	
	@Override
	public JSONEncodedInput clone()
	{
		try
		{
			return (JSONEncodedInput)super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError("Shouldn't be", e);
		}
	}
	
	public RESTfulInputProps getInput()
	{
		// Null when this prop is not placed under a RESTfulInputProps.
		return getParent(RESTfulInputProps.class);
	}
	
	public WebServiceProp getWebServiceProp()
	{
		RESTfulInputProps input = getParent(RESTfulInputProps.class);
		
		// Returns null if there is no parent input; otherwise it asks that input for its web
		// service.
		return (input != null ? input.getWebServiceProp() : null);
	}
	
	@Override
	public VirtualSpace getVirtualSpace()
	{
		RESTfulInputProps input = getInput();
		
		return (input != null ? input.getVirtualSpace() : null);
	}
	
	@Override
	public IRequestContent createRequestContent()
	{
		// Returns a new JSONEncodedContent on each call, so separate requests do not share
		// content.
		return new JSONEncodedContent();
	}
	
}
