// Stand-in for the host application server: a prop that takes part in a virtual space.
package com.galvedor.prop.vs;

import com.galvedor.gyro.IAppSessionGyro;
import com.galvedor.prop.Atom;
import com.galvedor.prop.PropCnr;

public interface IVSParticipant {

  String getParticipantDescription();

  String getParticipantType();

  VSParticipant getVSReference(Atom vsPropName);

  VSParticipant createVSReference(Atom vsPropName, PropCnr[] vsReferenceOwnerHolder);

  void onVirtualSpaceVirtualized(IAppSessionGyro appSessionGyro, VirtualSpace virtualSpace);
}
