/*
 * Stand-in for the Cocos2d-x JS bridge. There is no JS engine: each script handed to JS is logged,
 * printed and kept in order, so a run or a test can read what the app told the script side.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> scripts = Collections.synchronizedList(new ArrayList<String>());

    public static int evalString(String value) {
        Log.i("Cocos2dxJS", value);
        System.out.println("[JS] " + value);
        scripts.add(value);
        return 0;
    }
}
