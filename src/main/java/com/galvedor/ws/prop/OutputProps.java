package com.galvedor.ws.prop;

import com.galvedor.gyro.IAppSessionGyro;
import com.galvedor.prop.Atom;
import com.galvedor.prop.ClassReference;
import com.galvedor.prop.GProp;
import com.galvedor.prop.IClassInstantiationAtResolve;
import com.galvedor.prop.PropCnr;
import com.galvedor.prop.PropException;
import com.galvedor.prop.vs.IVSParticipant;
import com.galvedor.prop.vs.VSParticipant;
import com.galvedor.prop.vs.VirtualSpace;
import com.galvedor.ws.api.IReplyProcessor;
import com.galvedor.ws.engine.IReplyContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Web service output props.
 */
public class OutputProps extends PropCnr implements IClassInstantiationAtResolve, IVSParticipant {
	
	/**
	 * Cached container, filled by addPredefinedProps or getPredefinedProps. It stays null until
	 * one of them has run.
	 */
	private OutputVariables outputVariables;

	/* (non-Javadoc)
	 * @see com.galvedor.prop.PropCnr#PropCnr()
	 */
	public OutputProps() {
		super();
	}

	/* (non-Javadoc)
	 * @see com.galvedor.prop.PropCnr#PropCnr(com.galvedor.prop.Atom)
	 */
	public OutputProps(Atom atom) {
		super(atom);
	}

	/**
	 * Returns new instance of an {@link OutputVariables} prop.
	 * @return new instance of an {@link OutputVariables} prop 
	 */
	protected OutputVariables createOutputVariables() {return new OutputVariables(Atom.OUTPUT);}
	
	/**
	 * Returns the output variables container. 
	 * @return the output variables container
	 */
	public OutputVariables getOutputVariables() {return this.outputVariables;}

	/**
	 * {@inheritDoc}<br> 
	 * <br>
	 * Adds the output variables container if not present.
	 */
	@Override
	protected void addPredefinedProps() throws PropException {
		super.addPredefinedProps();
		// A subclass overriding createOutputVariables must keep the name Atom.OUTPUT, because
		// getPredefinedProps looks the container up by that name.
		this.outputVariables = this.maybeAddProp(this.createOutputVariables());
	}
	
	/**
	 * {@inheritDoc}<br>
	 * <br>See {@link #addPredefinedProps()}
	 */
	@Override
	protected void getPredefinedProps() {
		super.getPredefinedProps();
		// Only looks up the existing child and never creates one, so the field is null if no
		// Atom.OUTPUT prop of this type is present.
		this.outputVariables = this.getProp(Atom.OUTPUT, OutputVariables.class);
	}
	
	/* (non-Javadoc)
	 * @see com.galvedor.AObject#clone()
	 */
	@Override
	public OutputProps clone() {
		try {
			// Cloning is expected to be supported by the superclass, so CloneNotSupportedException
			// is rethrown as an InternalError rather than declared.
			return ((OutputProps)super.clone());
		} catch (CloneNotSupportedException cnsex) {
			throw new InternalError("Shouldn't be", cnsex);
		}
	}

	/**
	 * Returns the {@link WebServiceProp}
	 * @return the web service prop
	 */
	public WebServiceProp getWebServiceProp() {
		// Assumes the parent is a WebServiceProp; any other parent type throws ClassCastException.
		return ((WebServiceProp)this.getParent());
	}
	
	/**
	 * Returns the description.
	 * @return the output description
	 */
	public String getDescription() {return this.getString(Atom.DESCR);}
	
	/**
	 * Returns the output encoding or UTF-8 by default.
	 * @return the output encoding (UTF-8 if not set)
	 */
	public String getEncoding() {return this.getString(Atom.ENCODING, "UTF-8");}
	
	/**
	 * Returns the flag to ignore Unicode zero width characters.
	 * @return the flag to ignore Unicode zero width characters (default {@code true} if not set)
	 */
	public boolean areUnicodeZeroWidthCharsIgnored() {return this.getBool(Atom.IGNORE, true);}

	/**
	 * Returns whether plain text output is accepted.
	 * @return {@code true} if plain text is accepted (default {@code false})
	 */
	public boolean isPlainTextAccepted() {return this.getBool("acceptPlain");}

	/**
	 * Returns whether HTML output is accepted.
	 * @return {@code true} if HTML is accepted (default {@code false})
	 */
	public boolean isHTMLAccepted() {return this.getBool("acceptHTML");}

	/**
	 * Returns whether XML output is accepted.
	 * @return {@code true} if XML is accepted (default {@code false})
	 */
	public boolean isXMLAccepted() {return this.getBool("acceptXML");}

	/**
	 * Returns whether JSON output is accepted.
	 * @return {@code true} if JSON is accepted (default {@code false})
	 */
	public boolean isJSONAccepted() {return this.getBool("acceptJSON");}

	/* (non-Javadoc)
	 * @see com.galvedor.prop.vs.IVSParticipant#getParticipantDescription()
	 */
	@Override
	public String getParticipantDescription() {return this.getDescription();}

	/* (non-Javadoc)
	 * @see com.galvedor.prop.vs.IVSParticipant#getParticipantType()
	 */
	@Override
	public String getParticipantType() {return "Web Service output";}

	/* (non-Javadoc)
	 * @see com.galvedor.prop.vs.IVSParticipant#getVSReference(com.galvedor.prop.Atom)
	 */
	@Override
	public VSParticipant getVSReference(Atom vsPropName) {
		// Only one virtual space is possible
		return this.getTargetVirtualSpaceParticipant();
	}

	/* (non-Javadoc)
	 * @see com.galvedor.prop.vs.IVSParticipant#createVSReference(com.galvedor.prop.Atom, com.galvedor.prop.PropCnr[])
	 */
	@Override
	public VSParticipant createVSReference(Atom vsPropName, PropCnr[] vsReferenceOwnerHolder)  {
		// Only one virtual space is possible
		vsReferenceOwnerHolder[0] = this;
		// vsPropName is not consulted; the participant is always created under Atom.VIRTUALSPACE,
		// the name getTargetVirtualSpaceParticipant reads. Slot 0 of the holder receives this prop
		// as the owner.
		return new VSParticipant(Atom.VIRTUALSPACE);
	}

	/**
	 * Returns the virtual space.
	 * @return virtual space ({@code null} if there is no virtual space participant)
	 */
	public VirtualSpace getVirtualSpace() {
		VSParticipant vsParticipant = this.getTargetVirtualSpaceParticipant();
		// Returns null when no virtual space participant child exists.
		return vsParticipant != null ? vsParticipant.getVirtualSpace() : null;
	}
	
	/**
	 * Returns the target virtual space participant of the output.
	 * @return the output virtual space participant
	 */
	public VSParticipant getTargetVirtualSpaceParticipant() {return this.getProp(Atom.VIRTUALSPACE, VSParticipant.class);}

	/**
	 * Returns the executable class reference, if any.
	 * @return executable class reference ({@code null} if none) 
	 */
	public ClassReference getClassReference() {return this.getProp(Atom.CLASS, ClassReference.class);}
	
	/**
	 * Returns the first reply processor whose reply match for the specified reply content is {@code null}.
	 * @param replyContent web service reply content
	 * @return matching reply processor ({@code null} if none found)
	 */
	public IReplyProcessor getMatchingProcessor(IReplyContent replyContent) {
		// Children are scanned in prop order and the first match wins, so reordering the
		// processors changes which one handles a reply.
		for(GProp prop: this.getProps())
			if(prop instanceof IReplyProcessor) {
				IReplyProcessor processor = (IReplyProcessor)prop; 
				// A null reply match counts as a match; any non-null result skips the processor.
				if(processor.getReplyMatch(replyContent) == null) return processor;  
			}
			
		return null;
	}

	/**
	 * Returns all reply processors whose reply match for the specified reply content is {@code null}.
	 * @param replyContent web service reply content
	 * @return matching reply processors (empty if none found)
	 */
	public List<IReplyProcessor> getMatchingProcessors(IReplyContent replyContent) {
		ArrayList<IReplyProcessor> matchingProcessors = new ArrayList<>();
		for(GProp prop: this.getProps())
			if(prop instanceof IReplyProcessor) {
				IReplyProcessor processor = (IReplyProcessor)prop; 
				// Matches keep prop order. The list is empty but never null when nothing matches.
				if(processor.getReplyMatch(replyContent) == null) matchingProcessors.add(processor);  
			}
		return matchingProcessors;
	}

	/**
	 * Called after the virtual space is virtualized, {@link IVSParticipant#onVirtualSpaceVirtualized(IAppSessionGyro, VirtualSpace)}.<br>
	 * <br>
	 * <b>Note</b>: no update operation is done here.
	 */
	@Override
	public void onVirtualSpaceVirtualized(IAppSessionGyro appSessionGyro, VirtualSpace virtualSpace) {
	}

}
