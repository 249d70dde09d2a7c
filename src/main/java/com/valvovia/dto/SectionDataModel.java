package com.valvovia.dto;

/**
 * A section of the dashboard's list; Navigation only declares the list of them.
 */
public class SectionDataModel {
}
