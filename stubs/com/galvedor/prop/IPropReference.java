// Stand-in for the host application server: the kinds of references.
package com.galvedor.prop;

public interface IPropReference {

  interface IRefType {
  }

  enum RefType implements IRefType {
    WebServicesTransaction
  }
}
