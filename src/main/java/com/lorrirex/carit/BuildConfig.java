package com.lorrirex.carit;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
