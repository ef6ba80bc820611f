package com.briralin.wxver1;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
