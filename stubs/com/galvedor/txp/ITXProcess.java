// Stand-in for the host application server: a transaction process.
package com.galvedor.txp;

public interface ITXProcess {
}
