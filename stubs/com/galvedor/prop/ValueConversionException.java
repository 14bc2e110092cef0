// Stand-in for the host application server: a value that a VS field cannot take.
package com.galvedor.prop;

public class ValueConversionException extends Exception {
}
