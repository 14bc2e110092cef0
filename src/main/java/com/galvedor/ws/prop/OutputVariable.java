package com.galvedor.ws.prop;

import com.galvedor.Value;
import com.galvedor.prop.Atom;
import com.galvedor.prop.ClassReference;
import com.galvedor.prop.IClassInstantiationAtResolve;
import com.galvedor.prop.vs.AbstractVSVariable;
import com.galvedor.prop.vs.VSField;
import com.galvedor.prop.vs.VSFieldReference;
import com.galvedor.ws.api.IOutputVariableConverter;

/**
 * Web service output variable prop for single values: {@link #getParent()} == {@link OutputVariables}<br> 
 * {@link #getReferencePropName()} holds the field name prop atom, which refers the field by {@link #getVSField()}.
 */
public class OutputVariable extends AbstractVSVariable<VSField, VSFieldReference> implements IClassInstantiationAtResolve {
	
	/* (non-Javadoc)
	 * @see com.galvedor.prop.vs.AbstractVSVariable#AbstractVSVariable()
	 */
	public OutputVariable() {
		super();
	}

	/* (non-Javadoc)
	 * @see com.galvedor.prop.vs.AbstractVSVariable#AbstractVSVariable(com.galvedor.prop.Atom)
	 */
	public OutputVariable(Atom variableName) {
		super(variableName);
	}

	/* (non-Javadoc)
	 * @see com.galvedor.prop.vs.AbstractVSVariable#clone()
	 */
	@Override
	public OutputVariable clone() {
		return (OutputVariable)super.clone();
	}

	/**
	 * Get the variable container
	 * @return {@link OutputVariables}
	 */
	public OutputVariables getOutputVariables() {
		// Nearest OutputVariables ancestor; null if the variable is not placed under one.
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
	 * Returns the class of the field prop that is this variable's reference target  
	 * @return the class of the field prop that is this variable's reference target
	 */
	@Override
	public Class<VSField> getVSPropertyClass() {return VSField.class;}

	/**
	 * Returns the class of the field references that this variable holds.  
	 * @return the class of the field references that this variable holds
	 */
	@Override
	public Class<VSFieldReference> getVSReferenceClass() {return VSFieldReference.class;}
	
	/**
	 * Sets the reference as string.
	 * @param vsReferenceString reference string of the field
	 * @return {@code true} if the operation was successful
	 */
	@Override
	public boolean setVSRelativeReference(String vsReferenceString) {
		// Stored under Atom.REFERENCE as a field reference, replacing any reference set earlier
		// through this method.
		return this.setProp2(new VSFieldReference(Atom.REFERENCE, vsReferenceString));
	}

	/**
	 * Returns the virtual space field this output variable references. 
	 * @return virtual space field this output variable references
	 */
	public VSField getVSField() {
		return this.getVSTarget();
	}
	
	/* (non-Javadoc)
	 * @see com.galvedor.prop.GProp#getDescription()
	 */
	@Override
	public String getDescription() { 
		String descr = this.getString(Atom.DESCR); 
		// A missing or empty description is replaced by generated text. For example, variable name
		// "Total" with reference name "SUM" gives "Variable Total, reference SUM".
		if(descr == null || descr.isEmpty()) {
			String name = this.getVariableName(); 
			// An absent or empty variable name shows as "<unnamed>" in the generated text.
			if(name == null || name.isEmpty()) name = "<unnamed>";
			descr = "Variable " + name + ", reference " + this.getReferencePropName();
		}
		return descr;
	}

	/**
	 * Returns the variable flag to omit values evaluated to null.
	 * @return the variable flag to omit values evaluated to null
	 */
	public boolean isNullOmit() {return this.getBool(Atom.NULL);}

	/**
	 * Returns the value to be substituted for the variable value if evaluated to null.
	 * @return the value to be substituted for the variable value if evaluated to null ({@code null} if not set)
	 */
	public Value getNullReplacement() {return this.getPropValue(Atom.VALUE, Value.class);}

	/**
	 * Returns the variable flag to mark the variable to be used as an identification.
	 * @return the variable identification flag (default {@code true})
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
