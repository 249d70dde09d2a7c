package com.valvovia.adapterpackage;

/**
 * Declared as the type of an unused field in CreateArea; nothing builds or calls it, so it has no
 * members. CreateArea's search results are shown by PlacesAutoCompleteAdapter.
 */
public class SearchActivityAdapter {
}
