// Stand-in for the host application server: marks props whose class references are created when resolved.
package com.galvedor.prop;

public interface IClassInstantiationAtResolve {
}
