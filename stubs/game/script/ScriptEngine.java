// Stand-in for the game's script engine, which this build does not carry: it receives the
// events that the Java side sends toward the game's scripts and logs each with its data.
package game.script;

import android.util.Log;

public final class ScriptEngine {
    private static final String TAG = "ScriptEngine";

    public static void dispatchEvent(String eventName, String data) {
        Log.i(TAG, "event " + eventName + " " + data);
    }
}
