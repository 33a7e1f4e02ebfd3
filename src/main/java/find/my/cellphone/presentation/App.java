package find.my.cellphone.presentation;

import android.app.Application;
import android.content.Context;

/**
 * The application; its context is what SavedData, the local database and toasts use.
 */
public class App extends Application {
    public static Context context;
    public static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
    }
}
