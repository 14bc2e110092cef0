// Stand-in for the host application server: a prop owning references to the columns of a VS table.
package com.galvedor.prop.vs;

public interface IVSTableColumnReferenceOwner {

  VSReferenceOwnerData<VSTable, VSTableReference> getVSTableReferenceOwnerData();

  VSTable getVSTable(VSTableColumnReference referenceProp);
}
