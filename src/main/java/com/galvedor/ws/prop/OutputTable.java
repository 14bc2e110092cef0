package com.galvedor.ws.prop;

import com.galvedor.prop.Atom;
import com.galvedor.prop.ClassReference;
import com.galvedor.prop.IClassInstantiationAtResolve;
import com.galvedor.prop.vs.AbstractVSVariable;
import com.galvedor.prop.vs.VSReferenceOwnerData;
import com.galvedor.prop.vs.VSTable;
import com.galvedor.prop.vs.VSTableReference;
import com.galvedor.ws.api.IOutputTableProcessor;

/**
 * Web service output variable prop for tables:<br>
 * {@link #getParent()} == {@link OutputVariables}<br> 
 * {@link #getReferencePropName()} holds the table name prop atom, 
 * which refers the table by {@link #getVSTable()}.    
 */
public class OutputTable extends AbstractVSVariable<VSTable, VSTableReference> implements IClassInstantiationAtResolve {
	
	/* (non-Javadoc)
	 * @see com.galvedor.prop.vs.AbstractVSVariable#AbstractVSVariable()
	 */
	public OutputTable() {
		super();
	}

	/* (non-Javadoc)
	 * @see com.galvedor.prop.vs.AbstractVSVariable#AbstractVSVariable(com.galvedor.prop.Atom)
	 */
	public OutputTable(Atom variableName) {
		super(variableName);
	}

	/* (non-Javadoc)
	 * @see com.galvedor.prop.vs.AbstractVSVariable#clone()
	 */
	@Override
	public OutputTable clone() {
		return (OutputTable)super.clone();
	}

	/**
	 * Get the variable container
	 * @return {@link OutputVariables}
	 */
	public OutputVariables getOutputVariables() {
		// Nearest OutputVariables ancestor; null if the table is not placed under one.
		return this.getParent(OutputVariables.class);
	}

	/**
	 * Get the web service output props
	 * @return {@link OutputProps}
	 */
	public OutputProps getOutputProps() {
		OutputVariables outputVariables = this.getOutputVariables();
		// Returns null rather than throwing when there is no enclosing container.
		return outputVariables != null ? outputVariables.getOutputProps() : null;
	}

	/**
	 * Returns whether a prop index is used.
	 * @return {@code true}
	 */
	@Override
	public boolean usesPropIndex() {return true;}

	/**
	 * Returns the class of the table prop that is this table's reference target. 
	 * @return the class of the table prop that is this table's reference target
	 */
	@Override
	public Class<VSTable> getVSPropertyClass() {return VSTable.class;}

	/**
	 * Returns the class of the table references that this table holds.  
	 * @return the class of the table references that this table holds
	 */
	@Override
	public Class<VSTableReference> getVSReferenceClass() {return VSTableReference.class;}
	
	/**
	 * Sets the relative table reference as string.
	 * @param vsReferenceString relative reference string of the table
	 * @return {@code true} if the operation was successful
	 * @see com.galvedor.prop.vs.IVSReferenceOwner#setVSRelativeReference(java.lang.String)
	 */
	@Override
	public boolean setVSRelativeReference(String vsReferenceString) {
		// Stored under Atom.REFERENCE, the same name getVSTableReferenceOwnerData passes on with
		// this table as owner.
		return this.setProp2(new VSTableReference(Atom.REFERENCE, vsReferenceString));
	}

	/**
	 * Returns the table reference owner data, with this table as the reference owner.
	 * @return the table reference owner data
	 */
	public VSReferenceOwnerData<VSTable, VSTableReference> getVSTableReferenceOwnerData() {
		// A new owner data object is built on every call, so results are not shared between
		// callers.
		return new VSReferenceOwnerData<VSTable, VSTableReference>(Atom.REFERENCE, VSTableReference.class, this);
	}

	/**
	 * Returns associated virtual space table this output table references. 
	 * @return associated virtual space table this output table references
	 */
	public VSTable getVSTable() {
		return this.getVSTarget();
	}
	
	/* (non-Javadoc)
	 * @see com.galvedor.prop.GProp#getDescription()
	 */
	@Override
	public String getDescription() { 
		String descr = this.getString(Atom.DESCR); 
		// A missing or empty description is replaced by generated text. For example, variable name
		// "Orders" with reference name "ORD" gives "Table Orders, reference ORD".
		if(descr == null || descr.isEmpty()) {
			String name = this.getVariableName(); 
			// An absent or empty variable name shows as "<unnamed>" in the generated text.
			if(name == null || name.isEmpty()) name = "<unnamed>";
			descr = "Table " + name + ", reference " + this.getReferencePropName();
		}
		return descr;
	}

	/**
	 * Returns the executable class reference, if any. The class reference must implement {@link IOutputTableProcessor}.  
	 * @return executable class reference ({@code null} if none) 
	 */
	public ClassReference getClassReference() {return this.getProp(Atom.CLASS, ClassReference.class);}
	
	/**
	 * Returns table processor implementation ({@code null} if none specified or not an {@link IOutputTableProcessor}).
	 * @return table processor implementation ({@code null} if none specified)
	 */
	public IOutputTableProcessor getOutputTableProcessor() {
		ClassReference classRef = this.getClassReference();
		if(classRef != null) {
			Object object = classRef.getRuntimeInstance();
			// A runtime instance that does not implement IOutputTableProcessor yields null, the
			// same as having no class reference.
			if(object instanceof IOutputTableProcessor) return (IOutputTableProcessor)object;
		}
		return null;
	}

}
