package com.jalveren.platform.sdk;

/**
 * Names the platform SDK in logs: ClipDataManager takes this class's simple name as its tag.
 */
public final class AppManager {

    private AppManager() {
    }
}
