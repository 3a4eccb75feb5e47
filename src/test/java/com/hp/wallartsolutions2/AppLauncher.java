package com.hp.wallartsolutions2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.hp.wallartsolutions2.landingscreen.ui.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host, Robolectric, against the replacement server: SplashScreenActivity,
 * then every screen it starts. For each screen it prints the class and the visible texts and
 * writes target/screens/N-Name.png. Run it with the README's start command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int n = 1; screen != null && n <= 5; n++) {
            settle();
            View root = screen.getWindow().getDecorView();
            System.out.println("Screen " + n + ": " + screen.getClass().getName());
            System.out.println("  texts: " + visibleTexts(root));
            File png = new File(dir, n + "-" + screen.getClass().getSimpleName() + ".png");
            writePng(root, png);
            System.out.println("  picture: " + png.getPath());
            screen = follow(screen);
        }
    }

    private static void writePng(View root, File file) throws Exception {
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
