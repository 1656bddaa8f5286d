// Stand-in for the Facebook SDK's Profile: the signed-in account's profile.
package com.facebook;

public class Profile {
    private static Profile current;

    private final String name;

    public Profile(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old = current;
        current = profile;
        if (old != profile) {
            // Trackers are called synchronously here, not through the SDK's local broadcast.
            ProfileTracker.notifyChanged(old, profile);
        }
    }
}
