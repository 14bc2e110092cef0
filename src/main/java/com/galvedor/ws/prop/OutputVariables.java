package com.galvedor.ws.prop;

import com.galvedor.prop.Atom;
import com.galvedor.prop.GProp;
import com.galvedor.prop.vs.VSVariables;

/**
 * Web service output variables props container for {@link OutputTable} and {@link OutputVariable} props.
 */
public class OutputVariables extends VSVariables  {

	/* (non-Javadoc)
	 * @see com.galvedor.prop.vs.VSVariables#VSVariables()
	 */
	public OutputVariables() {
		super();
	}

	/* (non-Javadoc)
	 * @see com.galvedor.prop.vs.VSVariables#VSVariables(com.galvedor.prop.Atom)
	 */
	public OutputVariables(Atom propName) {
		super(propName);
	}

	/* (non-Javadoc)
	 * @see com.galvedor.prop.vs.VSVariables#clone()
	 */
	@Override
	public OutputVariables clone() {
		return (OutputVariables)super.clone();
	}

	/**
	 * Get the web service output props
	 * @return {@link OutputProps}
	 */
	public OutputProps getOutputProps() {
		// Nearest OutputProps ancestor; null if the container is not placed under one.
		return this.getParent(OutputProps.class);
	}
	
	/**
	 * Returns the specified variable in this container.
	 * @param variableName variable name 
	 * @return the specified variable in this container ({@code null} if none found)
	 */
	public OutputVariable getVariable(String variableName) {
		// Linear scan in prop order that skips OutputTable children and returns the first name
		// match. variableName must not be null, since equals is called on it.
		for(GProp prop: this.getProps())
			if(prop instanceof OutputVariable) {
				OutputVariable variable = (OutputVariable)prop;
				if(variableName.equals(variable.getVariableName())) return variable;
			}
		return null;
	}

}
