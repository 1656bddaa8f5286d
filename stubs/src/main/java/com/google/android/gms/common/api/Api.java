// Stand-in for Google Play services' Api (the key of a service a GoogleApiClient asks for).
package com.google.android.gms.common.api;

public class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
