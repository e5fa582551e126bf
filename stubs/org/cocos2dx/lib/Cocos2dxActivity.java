// Stand-in for the Cocos2d-x engine's activity: the engine is not rebuilt here. It keeps the
// members the project calls and hands itself to Cocos2dxHelper when it is created.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.init(this);
    }

    public static Context getContext()
    {
        return Cocos2dxHelper.getActivity();
    }

    // There is no GL thread here: the task runs at once.
    public void runOnGLThread(Runnable task)
    {
        task.run();
    }
}
