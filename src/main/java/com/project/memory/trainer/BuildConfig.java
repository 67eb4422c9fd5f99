package com.project.memory.trainer;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
