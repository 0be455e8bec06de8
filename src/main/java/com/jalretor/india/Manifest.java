/*
 * Exposes Android permission names as string constants, nested in a permission class so code can
 * reference them.
 */
package com.jalretor.india;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.tamiltv.app.permission.C2D_MESSAGE";
        public static final java.lang.String MEDIA_CONTENT_CONTROL="android.permission.MEDIA_CONTENT_CONTROL";
    }
}
