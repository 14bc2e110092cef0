package com.galvedor.ws.api;

/**
 * Implemented by the application to convert the value of an output variable or column.
 */
public interface IOutputVariableConverter {
}
