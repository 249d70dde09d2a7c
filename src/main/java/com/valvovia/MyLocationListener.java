/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.valvovia;

public class MyLocationListener {
}
