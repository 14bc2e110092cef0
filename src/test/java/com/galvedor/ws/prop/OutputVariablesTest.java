/*
 * Tests how output tables and columns link to the virtual space. A VS table "orders" with a column
 * header "id" is bound to an output table and column through VS-relative references. The column
 * must then resolve to that exact table, header and output props. Output variable lookup must not
 * return a table. A class reference creates a converter only when the class implements the
 * expected interface.
 */
package com.galvedor.ws.prop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.galvedor.prop.Atom;
import com.galvedor.prop.ClassReference;
import com.galvedor.prop.vs.VSColumnHeader;
import com.galvedor.prop.vs.VSTable;
import com.galvedor.ws.api.IOutputVariableConverter;
import com.galvedor.ws.example.WebServiceExample;

import org.junit.jupiter.api.Test;

class OutputVariablesTest {

  /**
   * Implements only IOutputVariableConverter; the test uses it both where that interface fits and
   * where it does not.
   */
  public static class Converter implements IOutputVariableConverter {
  }

  @Test
  void tablesAndColumnsReferenceTheVirtualSpace() throws Exception {
    // The URI is never contacted; only the prop structure is exercised.
    WebServiceExample module = new WebServiceExample("http://127.0.0.1/", "GET", "json:/name");
    VSTable table = new VSTable(Atom.get("orders"));
    module.virtualSpace.addProp2(table);
    VSColumnHeader header = new VSColumnHeader(Atom.get("id"));
    table.addProp2(header);
    OutputVariables variables = module.webService.getOutput().getOutputVariables();
    OutputTable outputTable = new OutputTable(Atom.get("json:/orders"));
    variables.addProp2(outputTable);
    outputTable.setVSRelativeReference("vs/orders");
    OutputColumn column = new OutputColumn(Atom.get("json:/orders/orders:0/id"));
    outputTable.addProp2(column);
    // The column's reference nests under the table's path, "vs/orders" followed by "/id".
    column.setVSRelativeReference("vs/orders/id");

    // Resolves through the column's reference to the very table added above.
    assertSame(table, column.getVSTable(null));
    assertSame(header, column.getVSColumnHeader());
    assertSame(module.webService.getOutput(), column.getOutputProps());
    assertEquals("Table json:/orders, reference vs/orders", outputTable.getDescription());
    // A table name is not returned as a variable; only the plain output variable "json:/name" is.
    assertNull(variables.getVariable("json:/orders"));
    assertEquals("json:/name", variables.getVariable("json:/name").getVariableName());

    column.setProp2(new ClassReference(Atom.CLASS, Converter.class.getName()));
    assertInstanceOf(Converter.class, column.getOutputVariableConverter());
    outputTable.setProp2(new ClassReference(Atom.CLASS, Converter.class.getName()));
    // Converter is not an IOutputTableProcessor, so the lookup gives null rather than throwing.
    assertNull(outputTable.getOutputTableProcessor());
  }
}
