/*
 * Declares the app's two custom permission names as string constants, grouped under a nested
 * permission class.
 */
package com.MIRIVO.sph;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.MIRIVO.sph.permission.JPUSH_MESSAGE";
        public static final java.lang.String RECEIVE_MSG="com.MIRIVO.sph.permission.RECEIVE_MSG";
    }
}
