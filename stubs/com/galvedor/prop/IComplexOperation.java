// Stand-in for the host application server: an operation that groups VS changes.
package com.galvedor.prop;

public interface IComplexOperation {
}
