package com.valvovia.modlepackage;

/**
 * Declared by the form screens; nothing is read from it.
 */
public class DynamiceWidgetsApi {
}
