/*
 * Reference prop that points at a WebServiceProp, typed as a web-services-transaction reference;
 * only a WebServiceProp target counts as valid.
 */
package com.galvedor.ws.prop;

import com.galvedor.prop.Atom;
import com.galvedor.prop.FixedVirtualizedAbstractReference;
import com.galvedor.prop.GProp;
import com.galvedor.prop.IPropReference;

public class WebServiceReference extends FixedVirtualizedAbstractReference<WebServiceProp>
{
	public WebServiceReference()
	{
	}
	
	public WebServiceReference(Atom atom)
	{
		super(atom);
	}
	
	public WebServiceReference(Atom atom, String reference)
	{
		super(atom, reference);
	}
	
	@Override
	public IPropReference.IRefType getReferenceType()
	{
		// Marks this reference as pointing to a web-services transaction.
		return IPropReference.RefType.WebServicesTransaction;
	}
	
	@Override
	public Class<WebServiceProp> getPropertyClass()
	{
		return WebServiceProp.class;
	}
	
	@Override
	public boolean isReferenceValid(GProp<?> propReferenced)
	{
		return propReferenced instanceof WebServiceProp;
	}
	
}
