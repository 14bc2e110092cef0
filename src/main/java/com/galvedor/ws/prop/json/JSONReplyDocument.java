/*
 * Reply processor that checks a JSON reply against the output variables of its parent OutputProps
 * and, on a real run, writes the found values into virtual-space fields. getReplyMatch performs a
 * dry run that exports nothing and turns the result into an error message or null.
 * processReply(session, output, reply) runs the same check with export on. A sample JSON document
 * is held as a string property and parsed lazily into a cached JSONObject.
 */
package com.galvedor.ws.prop.json;

import com.galvedor.ILog;
import com.galvedor.RunMode;
import com.galvedor.gyro.IAppSessionGyro;
import com.galvedor.prop.Atom;
import com.galvedor.prop.IComplexOperation;
import com.galvedor.prop.PropCnr;
import com.galvedor.prop.PropException;
import com.galvedor.prop.ValueConversionException;
import com.galvedor.prop.vs.AbstractVSVariable;
import com.galvedor.prop.vs.VSComponent;
import com.galvedor.prop.vs.VSField;
import com.galvedor.prop.vs.VirtualSpace;
import com.galvedor.server.ServerShell;
import com.galvedor.text.KString;
import com.galvedor.ws.api.IReplyProcessor;
import com.galvedor.ws.engine.IReplyContent;
import com.galvedor.ws.engine.json.JSONReply;
import com.galvedor.ws.prop.OutputProps;
import com.galvedor.ws.prop.OutputVariable;
import com.galvedor.ws.prop.WebServiceProp;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.w3c.dom.Element;

public class JSONReplyDocument extends PropCnr implements IReplyProcessor
{
	/**
	 * Parsed form of the DOC string, filled by getDocument or setDocument; setDocument also
	 * rewrites the DOC string so the two agree.
	 */
	private JSONObject document;
	
	public JSONReplyDocument()
	{
	}
	
	public JSONReplyDocument(Atom atom)
	{
		super(atom);
	}
	
	@Override
	public JSONReplyDocument clone()
	{
		try
		{
			return (JSONReplyDocument)super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError("Shouldn't be", e);
		}
	}
	
	@Override
	public String getDescription()
	{
		String description = getString(Atom.DESCR);
		
		if (description == null || description.isEmpty())
			description = "JSON reply processor";
		
		return description;
	}
	
	@Override
	protected boolean shouldCreateProps(Element parentElement)
	{
		// Child elements under DOC are turned into props only in designer run mode.
		if (parentElement.getNodeName().equals(Atom.DOC.getAtomName()))
		{
			return RunMode.isDesignerRunMode();
		}
		
		return super.shouldCreateProps(parentElement);
	}
	
	protected String getDocumentString()
	{
		return getString(Atom.DOC);
	}
	
	protected JSONObject getDocument()
	{
		// A failed parse is logged and leaves document null, so the next call tries to parse
		// again.
		if (document == null)
		{
			String docString = getDocumentString();
			
			if (docString != null)
			{
				try
				{
					document = new JSONObject(new JSONTokener(docString));
				}
				catch (JSONException e)
				{
					ILog.SEVERE(this.getClass(), "Failed loading JSON document",
							new Object[] {"Document = " + docString, e});
				}
			}
		}
		
		return document;
	}
	
	protected boolean setDocument(JSONObject document)
	{
		this.document = document;
		
		return setString(Atom.DOC, document.toString());
	}
	
	public WebServiceProp getWebServiceProp()
	{
		OutputProps output = getParent(OutputProps.class);
		
		return (output != null ? output.getWebServiceProp() : null);
	}
	
	public OutputProps getOutput()
	{
		return getParent(OutputProps.class);
	}
	
	public VirtualSpace getVirtualSpace()
	{
		OutputProps output = getParent(OutputProps.class);
		
		return (output != null ? output.getVirtualSpace() : null);
	}
	
	@Override
	public String getReplyMatch(IReplyContent reply)
	{
		if (!(reply instanceof JSONReply))
			return "Processor requires JSON reply contents";
		
		try
		{
			// With export off, nothing is written, and null means the reply matches.
			return (processReply(null, getOutput(), (JSONReply)reply, false, null, null, null) ? null : "Not matching required variables");
		}
		catch (PropException e)
		{
			return "Failed testing: " +e.getMessage();
		}
	}
	
	@Override
	public void processReply(IAppSessionGyro appSession, OutputProps output, IReplyContent reply)
	throws PropException
	{
		if (!(reply instanceof JSONReply))
			throw new PropException(this, "Processor requires JSON reply contents");
		
		processReply(appSession, output, (JSONReply)reply, true, null, null, null);
	}
	
	@Override
	public String getFailureMessage()
	{
		KString failMessage = getPropValue("failMsg", KString.class);
		
		return (failMessage == null ? null : failMessage.getPLAINString(ServerShell.getInstance().getKStringInfoProvider()));
	}
	
	protected boolean processReply(IAppSessionGyro appSession, OutputProps output, JSONReply reply, boolean exportValues,
			IComplexOperation record, List<VSComponent> changedFields, Map<VSComponent, Throwable> failedFields)
		throws PropException
	{
		// Export mode starts as a match, while a dry run matches only once some named variable has
		// been checked. With no named variables, getReplyMatch therefore reports no match.
		boolean match = exportValues;
		// Insertion order follows the variable order; a second variable with the same target
		// replaces the value but keeps the first position.
		Map<VSComponent, Object> exportValuesMap = (exportValues ? new LinkedHashMap<VSComponent, Object>() : null);
		
		for (AbstractVSVariable oVariable : output.getOutputVariables().getVariables())
		{
			String varPath = oVariable.getVariableName();
			
			if (varPath == null)
			{
				if (!(oVariable instanceof OutputVariable))
					continue;
				
				// An unnamed identification variable can never match, so the reply is rejected.
				if (((OutputVariable)oVariable).isIdentification())
					return false;
			}
			else
			{
				VSComponent vsTarget = oVariable.getVSTarget();
				Object value = reply.getElementFromPath(varPath);
				
				// Returning early leaves fields untouched, because values are collected first and
				// written only after every variable has passed.
				if (value == null)
				{
					if (!(oVariable instanceof OutputVariable))
						return false;
					
					if (((OutputVariable)oVariable).isIdentification())
						return false;
					
					// A missing value is exported as null only when isNullOmit is set; otherwise
					// the target keeps its value.
					if (vsTarget != null && exportValuesMap != null && ((OutputVariable)oVariable).isNullOmit())
						exportValuesMap.put(vsTarget, value);
				}
				else
				{
					if (vsTarget != null && exportValuesMap != null)
						exportValuesMap.put(vsTarget, value);
				}
				
				match = true;
			}
		}
		
		if (exportValuesMap != null)
		{
			WebServiceProp execProp = getWebServiceProp();
			
			for (Map.Entry<VSComponent, Object> entry : exportValuesMap.entrySet())
			{
				VSComponent vsComponent = entry.getKey();
				
				if (vsComponent instanceof VSField)
				{
					VSField vsField = (VSField)vsComponent;
					
					// With a session, the value goes to the session's virtualized copy of the
					// field. A missing copy is logged, fails the match and is skipped.
					if (appSession != null)
					{
						vsField = appSession.getVirtualizedVSComponent(vsField);
						
						if (vsField == null)
						{
							ILog.SEVERE(this.getClass(), "Failed locating virtualized VSField in VirtualSpace",
									"Non-virtualized VSField = " + vsComponent);
							match = false;
							continue;
						}
					}
					
					Object value = entry.getValue();
					
					try
					{
						// A conversion failure is logged, marks the result false and is recorded
						// in failedFields, but the remaining fields are still written.
						vsField.setValue(value, true, execProp);
						
						if (changedFields != null)
							changedFields.add(vsField);
					}
					catch (ValueConversionException e)
					{
						ILog.SEVERE(this.getClass(), "Failed settings VS Field value: " +e.getMessage(),
								new Object[] {"VS Field: " +vsField.getReferencePropName() + ": " + vsField,
											  "Value: [" + (value != null ? value.getClass().getName() : "null-Class") + "] = " +value});
						
						match = false;
						
						if (failedFields != null)
							failedFields.put(vsField, e);
					}
				}
				else
				{
					// Targets that are not VSFields cannot be written and fail the match.
					ILog.SEVERE(this.getClass(), "Unknown variable class", vsComponent);
					match = false;
				}
			}
		}
		
		return match;
	}
	
}
