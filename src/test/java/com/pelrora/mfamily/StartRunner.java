package com.pelrora.mfamily;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * README's start command (not a test; surefire runs it only when named): starts the backend
 * stand-in and prosody, runs the program from its launcher as the device would, prints what the
 * screen shows and writes a screenshot to target/screen.png. With -Dsignup=NAME a user signs up
 * through the app first and creates a circle, so the launcher routes to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("signup");
        if (name != null) {
            TestBackend.signUp(name, name.toLowerCase() + "@example.org");
            TestBackend.createCircle("Family");
        }
        // Same launcher routing as StartTest, so the screen shown is whichever one the splash
        // opens.
        Intent next = StartTest.launch();
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        // Five seconds of looper time let work posted during setup finish before anything is
        // printed.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getName());
        print(root, "  ");
        // Uses the decor view's laid-out size; a size of zero would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream creates no directories, so target must already exist.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    /** Prints the shown views' texts, indented by depth. */
    private static void print(View view, String indent) {
        // Subtrees that are not visible are skipped entirely, INVISIBLE ones as well as GONE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // One more space per level of depth.
                print(group.getChildAt(i), indent + " ");
            }
        }
    }
}
