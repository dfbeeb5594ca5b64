package com.valradex.gh;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
}
