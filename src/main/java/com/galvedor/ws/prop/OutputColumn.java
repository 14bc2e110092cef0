package com.galvedor.ws.prop;

import com.galvedor.Value;
import com.galvedor.prop.Atom;
import com.galvedor.prop.ClassReference;
import com.galvedor.prop.IClassInstantiationAtResolve;
import com.galvedor.prop.vs.AbstractVSVariable;
import com.galvedor.prop.vs.IVSTableColumnReferenceOwner;
import com.galvedor.prop.vs.VSColumnHeader;
import com.galvedor.prop.vs.VSReferenceOwnerData;
import com.galvedor.prop.vs.VSTable;
import com.galvedor.prop.vs.VSTableColumnReference;
import com.galvedor.prop.vs.VSTableReference;
import com.galvedor.ws.api.IOutputVariableConverter;

/**
 * Web service output variable prop for table columns:<br> 
 * {@link #getParent()} == {@link OutputTable}<br> 
 * {@link #getReferencePropName()} holds the column name prop atom, 
 * which refers the column header by {@link #getVSColumnHeader()}. 
 */
public class OutputColumn extends AbstractVSVariable<VSColumnHeader, VSTableColumnReference> implements IClassInstantiationAtResolve, IVSTableColumnReferenceOwner {
	
	/* (non-Javadoc)
	 * @see com.galvedor.prop.vs.AbstractVSVariable#AbstractVSVariable()
	 */
	public OutputColumn() {
		super();
	}

	/* (non-Javadoc)
	 * @see com.galvedor.prop.vs.AbstractVSVariable#AbstractVSVariable(com.galvedor.prop.Atom)
	 */
	public OutputColumn(Atom variableName) {
		super(variableName);
	}

	/* (non-Javadoc)
	 * @see com.galvedor.prop.vs.AbstractVSVariable#clone()
	 */
	@Override
	public OutputColumn clone() {
		return (OutputColumn)super.clone();
	}

	/**
	 * Get the associated table, a null-check must be done by the caller
	 * @return {@link OutputTable}
	 */
	public OutputTable getOutputTable() {
		// Nearest OutputTable ancestor; null if the column is not placed under one.
		return this.getParent(OutputTable.class);
	}

	/**
	 * Get the variable container
	 * @return {@link OutputVariables}
	 */
	public OutputVariables getOutputVariables() {
		OutputTable outputTable = this.getOutputTable();
		// Returns null rather than throwing when there is no enclosing table.
		return outputTable != null ? outputTable.getOutputVariables() : null;
	}

	/**
	 * Get the web service output props
	 * @return {@link OutputProps}
	 */
	public OutputProps getOutputProps() {
		OutputTable outputTable = this.getOutputTable();
		// Returns null rather than throwing when there is no enclosing table.
		return outputTable != null ? outputTable.getOutputProps() : null;
	}

	/**
	 * Returns this column's table reference owner data.
	 * @return this column's table reference owner data
	 */
	@Override
	public VSReferenceOwnerData<VSTable, VSTableReference> getVSTableReferenceOwnerData() {
		// Requires an enclosing OutputTable. Unlike the other accessors here, this call has no
		// null check.
		return this.getOutputTable().getVSTableReferenceOwnerData();
	}
	
	/**
	 * Returns the virtual space table of this column's output table.
	 * <br>
	 * {@inheritDoc}
	 */
	@Override
	public VSTable getVSTable(VSTableColumnReference referenceProp) {
		// The table always comes from the enclosing OutputTable, whatever reference is passed in;
		// null without one.
		OutputTable outputTable = this.getOutputTable();
		return outputTable != null ? outputTable.getVSTable() : null;
	}

	/**
	 * Returns the class of the column header prop that is this column's reference target. 
	 * @return the class of the column header prop that is this column's reference target
	 */
	@Override
	public Class<VSColumnHeader> getVSPropertyClass() {return VSColumnHeader.class;}

	/**
	 * Returns the class of the table column references that this column holds.  
	 * @return the class of the column references that this column holds
	 */
	@Override
	public Class<VSTableColumnReference> getVSReferenceClass() {return VSTableColumnReference.class;}
	
	/**
	 * Sets the column header to reference as string.
	 * @param vsReferenceString reference string of the column header VS prop
	 * @return {@code true} if the operation was successful
	 */
	@Override
	public boolean setVSRelativeReference(String vsReferenceString) {
		// Stored under Atom.REFERENCE, the same name the table reference owner data is built on.
		return this.setProp2(new VSTableColumnReference(Atom.REFERENCE, vsReferenceString));
	}

	/**
	 * Returns VS column header this output column references.
	 * @return VS column header this output column references
	 */
	public VSColumnHeader getVSColumnHeader() {
		return this.getVSTarget();
	}
	
	/* (non-Javadoc)
	 * @see com.galvedor.prop.GProp#getDescription()
	 */
	@Override
	public String getDescription() { 
		String descr = this.getString(Atom.DESCR); 
		// A missing or empty description is replaced by generated text. For example, variable name
		// "Cust" with reference name "ID" gives "Table Cust, reference ID".
		if(descr == null || descr.isEmpty()) {
			String name = this.getVariableName(); 
			// An absent or empty variable name shows as "<unnamed>" in the generated text.
			if(name == null || name.isEmpty()) name = "<unnamed>";
			descr = "Table " + name + ", reference " + this.getReferencePropName();
		}
		return descr;
	}

	/**
	 * Returns the column flag to omit values evaluated to null.
	 * @return the column flag to omit values evaluated to null
	 */
	public boolean isNullOmit() {return this.getBool(Atom.NULL);}

	/**
	 * Returns the value to be substituted for the column value if evaluated to null.
	 * @return the value to be substituted for the column value if evaluated to null ({@code null} if not set)
	 */
	public Value getNullReplacement() {return this.getPropValue(Atom.VALUE, Value.class);}

	/**
	 * Returns the column flag to mark the column to be used as an identification.
	 * @return the column identification flag (default {@code true})
	 */
	public boolean isIdentification() {return this.getBool(Atom.ID, true);}

	/**
	 * Returns the executable class reference, if any. The class reference must implement {@link IOutputVariableConverter}.  
	 * @return executable class reference ({@code null} if none) 
	 */
	public ClassReference getClassReference() {return this.getProp(Atom.CLASS, ClassReference.class);}
	
	/**
	 * Returns converter implementation ({@code null} if none specified or not an {@link IOutputVariableConverter}).
	 * @return converter implementation ({@code null} if none specified)
	 */
	public IOutputVariableConverter getOutputVariableConverter() {
		ClassReference classRef = this.getClassReference();
		if(classRef != null) {
			Object object = classRef.getRuntimeInstance();
			// A runtime instance that does not implement IOutputVariableConverter yields null, the
			// same as having no class reference.
			if(object instanceof IOutputVariableConverter) return (IOutputVariableConverter)object;
		}
		return null;
	}

}
