/*
 * Runs the app's start as one Robolectric method and reports on it without asserting anything.
 */
package com.sollador.nfaas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sollador.nfaas.activity.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of starting the app (README: the start command): launches the launcher under
 * Robolectric against the stand-in service, lets it open the main screen, prints what the screen
 * shows and saves a screenshot to target/app-start.png. Not a test: surefire's default includes
 * leave it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity main = TestSupport.start();
        View screen = main.getWindow().getDecorView();
        // The suffix marks a hidden action bar, as on the first-run terms screen.
        System.out.println("Toolbar title: " + TestSupport.title(main) + (main.getSupportActionBar().isShowing() ? "" : " (toolbar hidden)"));
        System.out.println("Screen: " + TestSupport.content(main).getClass().getSimpleName());
        System.out.println("Visible texts: " + TestSupport.texts(screen));

        // The bitmap matches the decor view's laid-out size; native graphics mode lets draw paint
        // real pixels into it.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory, so target must exist there; PNG is
        // lossless, so the quality of 100 is ignored.
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/app-start.png");
    }
}
