/*
 * Mirrors a parsed org.json value as a tree of props so that each JSON element can be addressed by
 * a path string. wrap stores the value and recursively creates one child wrapper per object member
 * or array item. getWrappedReference then builds that child's "json:/..." path by walking up the
 * parent wrappers and caches the result. The root is the wrapper with a null name; only the root
 * can be cloned, which rebuilds the whole tree by reparsing.
 */
package com.galvedor.ws.prop.json;

import com.galvedor.ILog;
import com.galvedor.prop.Atom;
import com.galvedor.prop.PropCnr;
import com.galvedor.prop.PropException;
import com.galvedor.ws.prop.OutputProps;
import com.galvedor.ws.prop.WebServiceProp;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONElementWrapper extends PropCnr
{
	/**
	 * Null only on the document root; isDocumentElement and getWrappedReference both depend on
	 * this.
	 */
	private String name;
	/**
	 * Index inside the parent array, or -1 for the root and object members.
	 */
	private int index = -1;
	private Object element;
	/**
	 * Paths cached by getWrappedReference, kept separately for the form without index and the form
	 * with index.
	 */
	private String plainReference;
	private String indexedReference;
	
	public JSONElementWrapper()
	{
		// needed
	}
	
	public JSONElementWrapper(Atom atom)
	{
		super(atom);
	}
	
	@Override
	public boolean usesPropIndex()
	{
		return true;
	}
	
	@Override
	protected boolean shouldSerializeToXML(int format)
	{
		return false;
	}
	
	/**
	 * Factory used for every child in wrap, so a subclass override keeps the whole tree of its own
	 * type.
	 */
	protected JSONElementWrapper createJSONElementWrapper(Atom atom)
	{
		return new JSONElementWrapper(atom);
	}
	
	@Override
	public JSONElementWrapper clone()
	throws CloneNotSupportedException
	{
		// Only the root clones: its copy is rebuilt by reparsing the element's string form as a
		// JSONObject. A root JSONArray, a null element or a parse failure ends up as
		// CloneNotSupportedException carrying the cause.
		if (!isDocumentElement())
			throw new CloneNotSupportedException("Only JSON Document Element can be cloned");
		
		JSONElementWrapper copy = createJSONElementWrapper(this.getPropAtom());
		
		try
		{
			copy.wrap(null, -1, new JSONObject(element.toString()));
		}
		catch(JSONException | PropException | NullPointerException e)
		{
			CloneNotSupportedException cloneException = new CloneNotSupportedException("Failed JSONElementWrapper clone when wrapping elements");
			
			cloneException.initCause(e);
			
			throw cloneException;
		}
		
		return copy;
	}
	
	public OutputProps getOutputProps()
	{
		PropCnr parent = getParent();
		
		// Walks up until a WebServiceProp or a prop file is reached and returns the first
		// OutputProps on the way, or null.
		while (parent != null && !(parent instanceof WebServiceProp) && !parent.isPropFile())
		{
			if (parent instanceof OutputProps)
				return (OutputProps)parent;
			
			parent = parent.getParent();
		}
		
		return null;
	}
	
	public void wrap(String name, int index, Object object)
	throws PropException, JSONException
	{
		// JSON null must be passed as JSONObject.NULL, which is kept as a terminal value.
		if (object == null)
			throw new NullPointerException("object == null");
		
		this.element = object;
		this.index = index;
		this.name = name;
		
		if (object instanceof String || object instanceof Number || object instanceof Boolean || object == JSONObject.NULL)
		{
			// Terminal cases
		}
		else
		if (object instanceof JSONObject)
		{
			// Object members get child atoms numbered from "1", while array items use their
			// 0-based index. Each member child is named by its key with index -1.
			int atomCounter = 0;
			JSONObject jsonObj = (JSONObject)object;
			Iterator<String>objIter = jsonObj.keys();
			
			while (objIter.hasNext())
			{
				String objKey = objIter.next();
				JSONElementWrapper elementWrapper = createJSONElementWrapper(Atom.get(Integer.toString(++atomCounter)));
				
				elementWrapper.wrap(objKey, -1, jsonObj.get(objKey));
				addProp2(elementWrapper);
			}
		}
		else
		if (object instanceof JSONArray)
		{
			JSONArray jsonArray = (JSONArray)object;
			int arrayLen = jsonArray.length();
			
			for (int i=0 ; i<arrayLen ; i++)
			{
				JSONElementWrapper elementWrapper = createJSONElementWrapper(Atom.get(Integer.toString(i)));
				
				// Array items take the array's own name plus their index. For a root member
				// "items" that is an array, item 0 is "json:/items/items:0"; in a root array it is "json:/:0".
				elementWrapper.wrap(name != null ? name : "", i, jsonArray.get(i));
				addProp2(elementWrapper);
			}
		}
		else
			throw new JSONException("Illegal/unknown Object class = " + object.getClass().getName());
	}
	
	protected boolean isDocumentElement()
	{
		return name == null;
	}
	
	public String getWrappedReference(boolean withIndex)
	{
		if (name == null)
			return "json:/";
		
		String reference = (withIndex ? indexedReference : plainReference);
		
		if (reference != null)
			return reference;
		
		JSONElementWrapper parent = getParent(JSONElementWrapper.class);
		
		if (parent == null)
		{
			ILog.SEVERE(this.getClass(), "Invalid wrapped JSON element structure", this, "Parent = " + getParent());
			// This error string is returned but not cached, so the lookup is retried on the next
			// call.
			return "?:/";
		}
		else
		{
			reference = parent.getWrappedReference(withIndex);
			
			// Avoids a double slash under the root: for member "a" holding object member "b", the
			// path is "json:/a/b".
			if (reference.charAt(reference.length()-1) != '/')
				reference = reference + "/";
			
			reference = reference + name;
			
			if (withIndex)
			{
				// Root object members keep index -1 and get no ":n" suffix even in the indexed
				// form.
				if (index >= 0)
					reference = reference + ":" +index;
				indexedReference = reference;
			}
			else
				plainReference = reference;
		}
		
		return reference;
	}
	
	public String getName()
	{
		return name;
	}
	
	public int getIndex()
	{
		return index;
	}
	
	public Object getJSONElement()
	{
		return element;
	}
	
}
