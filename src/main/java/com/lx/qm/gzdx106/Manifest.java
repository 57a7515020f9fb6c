package com.lx.qm.gzdx106;

public final class Manifest{
    
    /**
     * Permission name for JPush messages, prefixed with this app's package.
     */
    public static final class permission{
        public static final String JPUSH_MESSAGE="com.lx.qm.gzdx106.permission.JPUSH_MESSAGE";
    }
}
