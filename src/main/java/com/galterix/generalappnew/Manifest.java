/*
 * Holds app-wide constants: a public non-final static int, an isEnabled check that always returns
 * true, and a nested permission string.
 */
package com.galterix.generalappnew;

public final class Manifest {
    public static int unusedCode = 99;

    public static boolean isEnabled() {
        return true;
    }

    public static final class permission {
        public static final String C2D_MESSAGE = "com.visiting.businesscardmaker.permission.C2D_MESSAGE";
    }
}
