package com.zallalin.aplication.template;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Not a test, and not in the test run: the README's start command. It opens MainActivity under
 * Robolectric, the app's host here, on the photo files in -Dphotos (comma separated), at a phone's
 * size, and saves what the screen shows as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Start {

    /**
     * Without -Dphotos no extra is set, and the canvas starts empty.
     */
    @Test
    public void start() throws IOException {
        Intent intent = new Intent();
        if (System.getProperty("photos") != null) {
            // The paths are split on commas as given, so a space after a comma stays in the next
            // path.
            intent.putStringArrayListExtra(MainActivity.EXTRA_PATHS,
                    new ArrayList<>(Arrays.asList(System.getProperty("photos").split(","))));
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Queued work runs here so the rows and ads are laid out before drawing.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        // The qualifiers fix the screen at 360x640 dp at xxhdpi, 3 px per dp, which is 1080x1920
        // px.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and without a target folder the stream
        // throws.
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The screen is saved as " + file.getAbsolutePath());
    }
}
