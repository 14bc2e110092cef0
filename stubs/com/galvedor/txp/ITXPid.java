// Stand-in for the host application server: the id of a transaction process.
package com.galvedor.txp;

public interface ITXPid {
}
