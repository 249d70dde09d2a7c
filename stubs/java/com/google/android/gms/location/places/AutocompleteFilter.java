// Stand-in for Google Play services places (com.google.android.gms.location.places.AutocompleteFilter).
// The stand-in search answers from the device geocoder, which knows no place types, so the type is
// kept but does not narrow the answers.
package com.google.android.gms.location.places;

public final class AutocompleteFilter {

    public final int typeFilter;

    private AutocompleteFilter(int typeFilter) {
        this.typeFilter = typeFilter;
    }

    public static final class Builder {

        private int typeFilter;

        public Builder setTypeFilter(int typeFilter) {
            this.typeFilter = typeFilter;
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter(typeFilter);
        }
    }
}
