/*
 * Drives PhotoSortrView directly, without an activity, on photo files written as temporary PNGs.
 * Each test builds a view with canvas, which records every id the view passes to its select
 * listener in selected. It then feeds the view touch events built by touch and reads back what
 * draw paints on a 320x470 bitmap. The tests also reach the view's image list through reflection
 * in images. photo, draw, touch, BLUE and PIN1 are public so that MainActivityTest can use them
 * too.
 */
package com.zallalin.aplication.template.customComponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.zallalin.aplication.template.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoSortrViewTest {
    /**
     * PIN1 is the pin1 sticker's colour at its centre; BLUE fills the photo files.
     */
    public static final int PIN1 = 0xffff8000, BLUE = 0xff2040c0;

    /**
     * Ids in the order reported, with -1 when a touch finds no image or a removal leaves nothing
     * selected.
     */
    private final List<Integer> selected = new ArrayList<>();

    @Test
    public void drawsFileBackgroundsSampledDownUnderStickersWithTheSelectedOutlined() throws IOException {
        PhotoSortrView view = canvas();
        // The sticker is added before init and loadImages, so it is first in the list.
        view.addImage(R.drawable.pin1, true);
        // The background comes after the sticker in the list, and still draws under it.
        view.init(new ArrayList<>(Arrays.asList(photo(BLUE))));
        view.loadImages();
        PhotoSortrView.Img sticker = images(view).get(0);
        // Asked for at least 125 px (scale 1 at mdpi), 800x600 decodes at a quarter.
        assertEquals(200, images(view).get(1).getWidth());
        // left is one pixel outside the sticker's bounds, a pixel that shows the background.
        int x = (int) sticker.getCenterX(), y = (int) sticker.getCenterY(), left = (int) sticker.getMinX() - 1;
        assertEquals(PIN1, draw(view).getPixel(x, y));
        assertEquals(BLUE, draw(view).getPixel(left, y));
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        // Once the sticker is selected, that pixel just outside it is drawn yellow.
        assertEquals(0xffffff00, draw(view).getPixel(left, y));
    }

    @Test
    public void oneFingerSelectsAndDragsAnImageAndEmptyCanvasSelectsNothing() throws IOException {
        PhotoSortrView view = canvas(photo(BLUE));
        view.addImage(R.drawable.pin1, true);
        PhotoSortrView.Img background = images(view).get(0);
        // The drag moves the background by (30, -20) from the screen centre (160, 235) to (190,
        // 215).
        touch(view, MotionEvent.ACTION_DOWN, 10, 240);
        touch(view, MotionEvent.ACTION_MOVE, 40, 220);
        assertEquals(Arrays.asList(1), selected);
        // The background, once selected, is the same object but now last in the list, after the
        // sticker.
        assertEquals(background, images(view).get(1));
        assertEquals(190, background.getCenterX(), 0.01);
        assertEquals(215, background.getCenterY(), 0.01);

        touch(view, MotionEvent.ACTION_UP, 40, 220);
        // A point that no image covers once the background has moved selects nothing and reports
        // -1.
        touch(view, MotionEvent.ACTION_DOWN, 319, 469);
        assertEquals(Arrays.asList(1, -1), selected);
    }

    @Test
    public void twoFingersScaleAndTurnAsEachTrackballModeAllows() {
        // Per mode: scale x, scale y, angle. The fingers go from (-10,-10),(10,10) to (-20,-15),(20,15)
        // about the centre: distance x1.77, spans x2 and x1.5, angle 45 to 36.87 degrees.
        float[][] expected = {{1.768f, 1.768f, -0.1419f}, {2, 1.5f, 0}, {1.768f, 1.768f, 0}};
        for (int mode = 0; mode < 3; mode++) {
            PhotoSortrView view = canvas();
            // Mode 0 scales and turns, mode 1 scales x and y apart, and mode 2 scales both by one
            // factor.
            for (int click = 0; click < mode; click++) {
                view.trackballClicked();
            }
            view.addImage(R.drawable.pin1, true);
            PhotoSortrView.Img sticker = images(view).get(0);
            float x = sticker.getCenterX(), y = sticker.getCenterY();
            touch(view, MotionEvent.ACTION_DOWN, x - 10, y - 10);
            // The action carries pointer index 1, and the two-finger gesture starts from these
            // positions.
            touch(view, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x - 10, y - 10, x + 10, y + 10);
            touch(view, MotionEvent.ACTION_MOVE, x - 20, y - 15, x + 20, y + 15);
            assertEquals(expected[mode][0], sticker.getScaleX(), 0.001);
            assertEquals(expected[mode][1], sticker.getScaleY(), 0.001);
            assertEquals(expected[mode][2], sticker.getAngle(), 0.001);
            // With the second finger lifted, the sticker follows the first from where the pinch left it.
            touch(view, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x - 20, y - 15, x + 20, y + 15);
            touch(view, MotionEvent.ACTION_MOVE, x - 15, y - 15);
            assertEquals(x + 5, sticker.getCenterX(), 0.01);
        }
    }

    @Test
    public void changesBackgroundsRemovesOnlyASelectedStickerAndUnloads() throws IOException {
        PhotoSortrView view = canvas(photo(BLUE));
        view.addImage(R.drawable.pin1, true);
        // The new photo replaces the background and is drawn after loadImages.
        view.changeBgImage(photo(0xff606060));
        view.loadImages();
        assertEquals(0xff606060, draw(view).getPixel(10, 240));

        PhotoSortrView.Img sticker = images(view).get(1);
        touch(view, MotionEvent.ACTION_DOWN, 10, 240);
        // The selected image here is the background, and the list still has one image at the end,
        // so this call removes nothing.
        view.removeSelected();
        touch(view, MotionEvent.ACTION_DOWN, sticker.getCenterX(), sticker.getCenterY());
        view.removeSelected();
        assertEquals(1, images(view).size());
        // Ids 1 (background) and 3 (sticker), then -1 after the sticker is removed.
        assertEquals(Arrays.asList(1, 3, -1), selected);

        view.unloadImages();
        assertNull(images(view).get(0).getDrawable());
        view.loadImages();
        // Reloading restores the replaced photo, not the one the view was built with.
        assertEquals(0xff606060, draw(view).getPixel(10, 240));
    }

    @Test
    public void fitsABackgroundTallerThanTheScreenToItsHeight() throws IOException {
        // The screen is 470 px tall and the image 1000 px, so the scale is 470 / 1000 = 0.47.
        assertEquals(0.47, images(canvas(photo(BLUE, 100, 1000))).get(0).getScaleY(), 0.001);
    }

    @Test
    public void sendViewToBackPutsTheOtherStickerOnTop() throws IOException {
        PhotoSortrView view = canvas(photo(BLUE));
        view.addImage(R.drawable.pin1, true);
        view.addImage(R.drawable.pin2, true);
        // Index 0 is the background; pin1 and then pin2 follow.
        PhotoSortrView.Img first = images(view).get(1), second = images(view).get(2);
        float x = first.getCenterX(), y = first.getCenterY();
        // The second sticker is dragged onto the first, and stays selected.
        touch(view, MotionEvent.ACTION_DOWN, second.getCenterX(), second.getCenterY());
        touch(view, MotionEvent.ACTION_MOVE, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);

        // pin2 is still selected; after it goes back, pin1 draws on top at the shared point, and
        // touching there selects pin1 (id 3) after pin2 (id 4).
        view.sendViewToBack();
        assertEquals(PIN1, draw(view).getPixel((int) x, (int) y));
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        assertEquals(Arrays.asList(4, 3), selected);
    }

    /** A canvas on these photo files, that notes each selected id. */
    private PhotoSortrView canvas(String... photos) {
        // The view gets the application context and no layout.
        PhotoSortrView view = new PhotoSortrView(RuntimeEnvironment.getApplication());
        view.setListener(new PhotoSortrView.OnSelectInterface() {
            @Override
            public void onSelectImage(int imageId) {
                selected.add(imageId);
            }
        });
        // init takes an ArrayList, so the varargs are copied into one.
        view.init(new ArrayList<>(Arrays.asList(photos)));
        view.loadImages();
        return view;
    }

    @SuppressWarnings("unchecked")
    private static List<PhotoSortrView.Img> images(PhotoSortrView view) {
        try {
            // Reads the private mImages field; renaming that field makes every test here fail with
            // an AssertionError.
            Field field = PhotoSortrView.class.getDeclaredField("mImages");
            field.setAccessible(true);
            return (List<PhotoSortrView.Img>) field.get(view);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** An 800x600 image file of one colour. */
    public static String photo(int color) throws IOException {
        return photo(color, 800, 600);
    }

    private static String photo(int color, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // The file is removed when the JVM exits.
        File file = File.createTempFile("photo", ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** What the view draws on the default 320x470 screen. */
    public static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A touch event with a finger at each x, y pair. */
    public static void touch(View view, int action, float... xy) {
        // Each x,y pair is one pointer, whose id equals its index; an odd trailing value is
        // dropped.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < coords.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The zeros and ones fill in the times, meta and button state, precision, device, edge
        // flags, source and flags; the event goes through the view's normal dispatch.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, coords.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }
}
