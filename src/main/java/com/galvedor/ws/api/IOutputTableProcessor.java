package com.galvedor.ws.api;

/**
 * Implemented by the application to process an output table.
 */
public interface IOutputTableProcessor {
}
