package com.jalveren.platform.proguard;

/**
 * Marks a class whose names must survive obfuscation (kept by the proguard rules).
 */
public interface NotProguard {
}
