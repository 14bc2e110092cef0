/*
 * Container prop for one web service that pairs an input child (Atom.INPUT) with an output child
 * (Atom.OUTPUT). Running it hands the session and test flag to the input's doExecute. The output
 * reference is cached in a field: it is created and added when predefined props are added, and
 * looked up again when they are read.
 */
package com.galvedor.ws.prop;

import com.galvedor.gyro.IAppSessionGyro;
import com.galvedor.prop.Atom;
import com.galvedor.prop.PropCnr;
import com.galvedor.prop.PropException;
import com.galvedor.ws.engine.IExecuteWebService;
import com.galvedor.ws.engine.IReplyContent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;

public class WebServiceProp extends PropCnr implements IExecuteWebService
{
	/**
	 * Cached OUTPUT child. It is set only by addPredefinedProps or getPredefinedProps, so
	 * getOutput returns null until one of them has run.
	 */
	private OutputProps output;
	
	public WebServiceProp()
	{
	}
	
	public WebServiceProp(Atom atom)
	{
		super(atom);
	}
	
	@Override
	protected void addPredefinedProps()
		throws PropException
	{
		super.addPredefinedProps();
		
		output = maybeAddProp(createOutput());
	}
	
	@Override
	protected void getPredefinedProps()
	{
		super.getPredefinedProps();
		
		output = getProp(Atom.OUTPUT, OutputProps.class);
	}
	
	@Override
	public WebServiceProp clone()
	{
		try
		{
			return (WebServiceProp)super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			// super.clone is expected to succeed, so its checked failure is rethrown as an
			// InternalError.
			throw new InternalError("Shouldnt' be", e);
		}
	}
	
	public AbstractInputProps getInput()
	{
		// A missing INPUT child raises InternalError instead of returning null.
		AbstractInputProps input = getProp(Atom.INPUT, AbstractInputProps.class);
		
		if (input == null)
			throw new InternalError("Input properties not found");
		
		return input;
	}
	
	/**
	 * Factory hook that lets subclasses supply their own OutputProps type for the OUTPUT child.
	 */
	protected OutputProps createOutput()
	{
		return new OutputProps(Atom.OUTPUT);
	}
	
	public OutputProps getOutput()
	{
		return output;
	}
	
	@Override
	public IReplyContent doExecute(IAppSessionGyro appSession, boolean isTest)
		throws PropException, IOException, UnsupportedEncodingException, URISyntaxException
	{
		AbstractInputProps inputOp = getInput();
		
		if (inputOp == null)
			throw new PropException(this, "Missing Web Service Input Type");
		
		return (inputOp.doExecute(appSession, isTest));
	}
	
}
