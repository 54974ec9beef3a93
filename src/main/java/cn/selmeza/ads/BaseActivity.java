/*
 * Android base activity that stores itself as a context in onCreate and then hands setup to the
 * subclass hook doInit. It also offers a class-based startActivity helper and overridable hooks
 * with default behavior.
 */
package cn.selmeza.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class BaseActivity extends Activity {

    private Context ctx;

    protected abstract void doInit();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        // doInit runs after super.onCreate and after ctx is assigned, so subclasses can call
        // startActivity(Class) from it.
        doInit();
    }

    protected void startActivity(Class<? extends Activity> activityClass) {
        Intent intent = new Intent(ctx, activityClass);
        startActivity(intent);
    }

    public boolean needStatistics(boolean isColdStart){ return true;}

    protected void showTip(String tip){}
}
