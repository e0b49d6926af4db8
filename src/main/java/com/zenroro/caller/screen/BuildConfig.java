package com.zenroro.caller.screen;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
