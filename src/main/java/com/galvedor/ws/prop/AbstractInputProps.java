package com.galvedor.ws.prop;

import com.galvedor.gyro.IAppSessionGyro;
import com.galvedor.prop.Atom;
import com.galvedor.prop.ClassReference;
import com.galvedor.prop.IClassInstantiationAtResolve;
import com.galvedor.prop.PropCnr;
import com.galvedor.prop.PropException;
import com.galvedor.prop.vs.IVSParticipant;
import com.galvedor.prop.vs.VSParticipant;
import com.galvedor.prop.vs.VirtualSpace;
import com.galvedor.ws.engine.IExecuteWebService;
import com.galvedor.ws.engine.IReplyContent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;

/**
 * Abstract webservice (request) parameters props, see {@link #getParticipantType()}.
 */
public abstract class AbstractInputProps extends PropCnr implements IClassInstantiationAtResolve, IVSParticipant, IExecuteWebService {
	/**
	 * Default read time out value (milliseconds).
	 */
	public static final int DEFAULT_READ_TIMEOUT = 20000;

	/* (non-Javadoc)
	 * @see com.galvedor.prop.PropCnr#PropCnr()
	 */
	public AbstractInputProps() {
		super();
	}

	/* (non-Javadoc)
	 * @see com.galvedor.prop.PropCnr#PropCnr(com.galvedor.prop.Atom)
	 */
	public AbstractInputProps(Atom atom) {
		super(atom);
	}

	/* (non-Javadoc)
	 * @see com.galvedor.AObject#clone()
	 */
	@Override
	public AbstractInputProps clone() {
		try {
			// Cloning is expected to be supported by the superclass, so CloneNotSupportedException
			// is rethrown as an InternalError rather than declared.
			return ((AbstractInputProps)super.clone());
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
	 * @return the input description
	 */
	public String getDescription() {return this.getString(Atom.DESCR);}
	
	/**
	 * Returns the read timeout. 
	 * @return the read timeout (milliseconds)
	 */
	public int getReadTimeout() {return this.getInt(Atom.READ_TIMEOUT, DEFAULT_READ_TIMEOUT);}

	/**
	 * Returns the input encoding prop.
	 * @return input encoding prop 
	 */
	public PropCnr getInputEncodingProp() {return this.getProp(Atom.TYPE, PropCnr.class);}

	/* (non-Javadoc)
	 * @see com.galvedor.prop.vs.IVSParticipant#getParticipantDescription()
	 */
	@Override
	public String getParticipantDescription() {return this.getDescription();}

	/* (non-Javadoc)
	 * @see com.galvedor.prop.vs.IVSParticipant#getParticipantType()
	 */
	@Override
	public abstract String getParticipantType();

	/* (non-Javadoc)
	 * @see com.galvedor.prop.vs.IVSParticipant#getVSReference(com.galvedor.prop.Atom)
	 */
	@Override
	public VSParticipant getVSReference(Atom vsPropName) {
		// Only one virtual space is possible
		return this.getInputVirtualSpaceParticipant();
	}

	/* (non-Javadoc)
	 * @see com.galvedor.prop.vs.IVSParticipant#createVSReference(com.galvedor.prop.Atom, com.galvedor.prop.PropCnr[])
	 */
	@Override
	public VSParticipant createVSReference(Atom vsPropName, PropCnr[] vsReferenceOwnerHolder)  {
		// Only one virtual space is possible
		vsReferenceOwnerHolder[0] = this;
		// vsPropName is not consulted; the participant is always created under Atom.VIRTUALSPACE,
		// the name getInputVirtualSpaceParticipant reads back. Slot 0 of the holder receives this
		// prop as the owner.
		return new VSParticipant(Atom.VIRTUALSPACE);
	}
	
	/**
	 * Returns the virtual space.
	 * @return virtual space ({@code null} if there is no virtual space participant)
	 */
	public VirtualSpace getVirtualSpace() {
		VSParticipant vsParticipant = this.getInputVirtualSpaceParticipant();
		// Returns null when no virtual space participant child exists.
		return vsParticipant != null ? vsParticipant.getVirtualSpace() : null;
	}

	/**
	 * Returns the input virtual space participant.
	 * @return input virtual space participant
	 */
	public VSParticipant getInputVirtualSpaceParticipant() {return this.getProp(Atom.VIRTUALSPACE, VSParticipant.class);}
	
	/**
	 * Returns the executable class reference, if any.
	 * @return executable class reference ({@code null} if none) 
	 */
	public ClassReference getClassReference() {return this.getProp(Atom.CLASS, ClassReference.class);}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public abstract IReplyContent doExecute(IAppSessionGyro appSessionGyro, boolean vsUpdating) throws PropException, IOException, UnsupportedEncodingException, URISyntaxException;
}
