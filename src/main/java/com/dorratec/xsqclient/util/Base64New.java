/*
 * Declares an empty class with no fields or methods.
 */
package com.dorratec.xsqclient.util;

public class Base64New {

}
