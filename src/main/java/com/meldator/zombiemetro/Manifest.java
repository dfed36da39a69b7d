package com.meldator.zombiemetro;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Permission string for receiving C2D/GCM messages in this package.
         */
        public static final String C2D_MESSAGE="com.meldator.zombiemetro.permission.C2D_MESSAGE";
    }
}
