/*
 * Holds the app's custom permission names as compile-time string constants, grouped in a nested
 * class so code reads them as Manifest.permission.NAME.
 */
package com.evdelin.inz.mobile.crm;

public final class Manifest {
    /**
     * Custom permission names, each prefixed with the app package "com.evdelin.inz.mobile.crm".
     */
    public static final class permission {
        /**
         * Each value is the package prefix, then ".permission.", then the constant's own name.
         */
        public static final String JPUSH_MESSAGE = "com.evdelin.inz.mobile.crm.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.evdelin.inz.mobile.crm.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "com.evdelin.inz.mobile.crm.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = "com.evdelin.inz.mobile.crm.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "com.evdelin.inz.mobile.crm.permission.PUSH_WRITE_PROVIDER";
    }
}
