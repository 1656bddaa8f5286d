// Stand-in for AppUpdater's UpdateFrom (where the update check looks).
package com.github.javiersantos.appupdater.enums;

public enum UpdateFrom {
    GOOGLE_PLAY
}
