// Stand-in for the host application server: a node of a transaction process.
package com.galvedor.txp;

public interface ITXPNode {

  enum State {
    WORKING, COMPLETED
  }

  State begin(ITXProcess process, ITXPid pid);

  State commit(ITXProcess process);

  State rollback(ITXProcess process);

  void execute() throws Exception;
}
