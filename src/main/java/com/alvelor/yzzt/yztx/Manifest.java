package com.alvelor.yzzt.yztx;

public final class Manifest {
    public static final class permission {
        /**
         * Name carries the package prefix, so it must match the manifest declaration.
         */
        public static final String JPUSH_MESSAGE="com.alvelor.yzzt.yztx.permission.JPUSH_MESSAGE";
    }
}
