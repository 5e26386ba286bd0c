/*
 * Forwards the app's start-up and activity lifecycle to the shared KineticSdk. attachBaseContext
 * hands over the base context first. onCreate then reports the app's creation and registers
 * callbacks that pass on each activity's create, resume and pause. The other lifecycle events are
 * received but not forwarded.
 */
package sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * The application named in the manifest: it starts the SDK and hands it the activities' lifecycle.
 */
public class SdkApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        // super runs first, so the application's base context is set before the SDK sees it.
        super.attachBaseContext(base);
        KineticSdk.getInstance().attachApplication(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        final KineticSdk sdk = KineticSdk.getInstance();
        sdk.onAppCreate(this);
        // Registered after onAppCreate, so the SDK hears of the application before any activity
        // event.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sdk.onActivityCreate(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                sdk.onActivityResume(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                sdk.onActivityPause(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
