// Stand-in for the Cocos2d-x JavaScript bridge: there is no JavaScript engine here, so the script
// the game would run is written to the log under the tag "evalString".
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge
{
    public static void evalString(String script)
    {
        Log.i("evalString", script);
    }
}
