/*
 * Holds the package-scoped permission string used for push delivery.
 */
package com.teldenix.KRggFLOD2b;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.teldenix.KRggFLOD2b.permission.C2D_MESSAGE";
    }
}
