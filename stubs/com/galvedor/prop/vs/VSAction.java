// Stand-in for the host application server: a virtual space action that an action actor serves.
package com.galvedor.prop.vs;

public class VSAction {
}
