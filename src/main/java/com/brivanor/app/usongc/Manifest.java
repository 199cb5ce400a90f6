/*
 * Holds the name of the app's own JPush message permission as a constant.
 */
package com.brivanor.app.usongc;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.brivanor.app.usongc.permission.JPUSH_MESSAGE";
    }
}
