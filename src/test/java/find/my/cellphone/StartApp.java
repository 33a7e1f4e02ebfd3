/*
 * Starts the shared replacement server, builds the launcher activity under Robolectric, and saves
 * and prints its screen. It then waits for the activity that the launcher starts, builds that
 * activity from the same intent and saves and prints it too. show() draws the window's decor view
 * into a bitmap, and printTexts() walks the same view tree for its texts.
 */
package find.my.cellphone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import find.my.cellphone.presentation.ui.launch.LaunchActivity;

/**
 * The start command (README): the replacement server on 127.0.0.1, then the app from its launcher
 * activity; each screen it reaches is written to target/screenshots and its visible texts printed.
 * Not part of the test suite: run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Called before any activity exists, so the server is running and the URL system
        // properties it sets are in place when the launch activity is created.
        TestServer.get();
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        show(launch, "launch");
        // A one-element array lets the lambda below store the intent it finds, since a lambda
        // cannot assign a local variable.
        Intent[] next = new Intent[1];
        // Idles the main looper until the launch activity has started another one; peek leaves the
        // intent queued, and idleUntil fails the run after ten seconds without one.
        TestServer.idleUntil(() -> (next[0] = shadowOf(launch).peekNextStartedActivity()) != null);
        // The intent must name an explicit component; asSubclass throws if the named class is not
        // an Activity.
        Class<? extends Activity> target = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
        // Passing the recorded intent gives the new activity its extras; the screenshot takes the
        // class's simple name.
        show(Robolectric.buildActivity(target, next[0]).setup().get(), target.getSimpleName());
    }

    private static void show(Activity activity, String name) throws IOException {
        TestServer.idleUntil(() -> true);
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; at the configured 411 × 891 dp and
        // xxhdpi (factor 3), a full-screen window gives 1233 × 2673 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png");
        // Creates target/screenshots under the working directory on first use; the result is not
        // checked, so an existing directory is fine.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + activity.getClass().getSimpleName() + " -> " + file);
        printTexts(root);
    }

    /**
     * Depth-first walk: an invisible or gone view hides its whole subtree, and empty texts are
     * skipped; EditText is a TextView, so typed input prints as well.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
