/*
 * Runs MainActivity under Robolectric with native graphics, started on one blue 800x600 photo
 * file, and checks what the screen shows. Rows are read from the RecyclerViews after the main
 * looper has idled, and the colours of the canvas, frames and stickers are compared pixel by
 * pixel. The canvas helpers photo, draw and touch, together with the PIN1 and BLUE colours, come
 * from PhotoSortrViewTest. The ad list is first filled by the AdLoader that MainActivity uses; the
 * last test swaps in its own adapter with hand-built ads.
 */
package com.zallalin.aplication.template;

import static com.zallalin.aplication.template.customComponents.PhotoSortrViewTest.BLUE;
import static com.zallalin.aplication.template.customComponents.PhotoSortrViewTest.PIN1;
import static com.zallalin.aplication.template.customComponents.PhotoSortrViewTest.draw;
import static com.zallalin.aplication.template.customComponents.PhotoSortrViewTest.photo;
import static com.zallalin.aplication.template.customComponents.PhotoSortrViewTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.zallalin.aplication.template.adapters.NativeAdsAdapter;
import com.zallalin.aplication.template.customComponents.PhotoSortrView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void start() throws IOException {
        // The photo helper writes a temporary 800x600 PNG in that colour and returns its path.
        Intent intent = new Intent().putStringArrayListExtra(MainActivity.EXTRA_PATHS, new ArrayList<>(Arrays.asList(photo(BLUE))));
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs the work queued on the main thread, so that rows are laid out and bound before the
        // checks look them up.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsOnThePhotoWithTheFrameStickerAndAdLists() {
        assertFalse(activity.<PhotoSortrView>findViewById(R.id.canvas).isEmpty());
        // The canvas is drawn into a 320x470 bitmap, and a point near its left edge shows the
        // photo.
        assertEquals(BLUE, draw(activity.findViewById(R.id.canvas)).getPixel(10, 100));
        // Slot 0 plus the three frame drawables whose colours the next test checks.
        assertEquals(4, activity.<RecyclerView>findViewById(R.id.frames).getChildCount());
        assertEquals(3, activity.<RecyclerView>findViewById(R.id.stickers).getChildCount());
        // The adapter's item count equals AD_COUNT, because the loader calls the listener once for
        // each ad it is asked for.
        assertEquals(3, activity.<RecyclerView>findViewById(R.id.ads).getAdapter().getItemCount());
        assertEquals("Test ad", text(row(R.id.ads, 0), R.id.adTitle));
    }

    @Test
    public void frameListShowsSlotZeroAndEveryFrameAndAClickLaysThatFrameOverThePhoto() {
        // The colours are read at the top-left pixel of each row's drawable, slot 0 first.
        int[] colours = {0xff808080, 0xffe00000, 0xff00a000, 0xff0000e0};
        for (int position = 0; position < colours.length; position++) {
            assertEquals(colours[position], pixel(((ImageView) row(R.id.frames, position)).getDrawable(), 0));
        }
        ImageView frame = activity.findViewById(R.id.frame);
        // Row 2 reaches onClick(2), which sets frame_2, the same drawable that row shows.
        row(R.id.frames, 2).performClick();
        assertEquals(colours[2], pixel(frame.getDrawable(), 0));
        // Slot 0 sets resource 0, which leaves the frame view with no drawable.
        row(R.id.frames, 0).performClick();
        assertNull(frame.getDrawable());
    }

    @Test
    public void stickerListShowsEveryStickerAndAClickPutsItOnTheCanvasToSelectAndDelete() {
        // Stickers are compared at (24, 24), inside each sticker's shape, rather than at the
        // corner used for frames.
        int[] colours = {PIN1, 0xff8000ff, 0xff00c0c0};
        for (int position = 0; position < colours.length; position++) {
            assertEquals(colours[position], pixel(((ImageView) row(R.id.stickers, position)).getDrawable(), 24));
        }
        View canvas = activity.findViewById(R.id.canvas), delete = activity.findViewById(R.id.delete);
        row(R.id.stickers, 0).performClick();
        // The first pixel found is the top of the round sticker: touched a little below it.
        int[] sticker = find(draw(canvas), PIN1);
        // Selecting the sticker makes the canvas report its id, and onSelectImage then shows both
        // buttons.
        touch(canvas, MotionEvent.ACTION_DOWN, sticker[0], sticker[1] + 10);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.back).getVisibility());
        assertEquals(View.VISIBLE, delete.getVisibility());

        delete.performClick();
        // The canvas now has no pixel of the sticker's colour, and the -1 that follows the removal
        // hides Delete.
        assertNull(find(draw(canvas), PIN1));
        assertEquals(View.GONE, delete.getVisibility());
    }

    @Test
    public void adRowsShowTheirTextsAndAnIconWhenTheAdHasOne() {
        // Two ads, so that one row binds an icon and the other binds no icon.
        activity.<RecyclerView>findViewById(R.id.ads).setAdapter(new NativeAdsAdapter(activity,
                new ArrayList<>(Arrays.asList(ad("One", new ColorDrawable(PIN1)), ad("Two", null)))));
        // The new adapter's rows are laid out only once the looper has idled.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View first = row(R.id.ads, 0), second = row(R.id.ads, 1);
        assertEquals("One", text(first, R.id.adTitle));
        assertEquals("One body", text(first, R.id.adBody));
        // The social line shows the ad's price.
        assertEquals("One price", text(first, R.id.adSocial));
        assertEquals("One action", text(first, R.id.adButton));
        assertEquals(PIN1, ((ColorDrawable) first.<ImageView>findViewById(R.id.adIcon).getDrawable()).getColor());
        assertEquals("Two body", text(second, R.id.adBody));
        assertNull(second.<ImageView>findViewById(R.id.adIcon).getDrawable());
        // The first row, recycled for the ad with no icon, drops the icon it had.
        RecyclerView ads = activity.findViewById(R.id.ads);
        // Binds position 1's ad into row 0's holder, the way a scrolled list reuses a row.
        ads.getAdapter().bindViewHolder(ads.findViewHolderForAdapterPosition(0), 1);
        assertNull(first.<ImageView>findViewById(R.id.adIcon).getDrawable());
    }

    /**
     * Throws a NullPointerException if that position has no laid-out row.
     */
    private View row(int list, int position) {
        return activity.<RecyclerView>findViewById(list).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return row.<TextView>findViewById(id).getText().toString();
    }

    /**
     * Only works on bitmap drawables; any other kind of drawable fails the cast.
     */
    private static int pixel(Drawable drawable, int xy) {
        return ((BitmapDrawable) drawable).getBitmap().getPixel(xy, xy);
    }

    /** The first pixel of that colour, or null. */
    private static int[] find(Bitmap bitmap, int colour) {
        // Scans row by row from the top, so the hit is the topmost, then leftmost, pixel of that
        // colour.
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == colour) {
                    return new int[] {x, y};
                }
            }
        }
        return null;
    }

    /**
     * For "One", the texts are "One body", "One price" and "One action"; a null icon makes getIcon
     * return null, so the row gets no image.
     */
    private static UnifiedNativeAd ad(final String headline, final Drawable icon) {
        return new UnifiedNativeAd() {
            public String getHeadline() { return headline; }
            public String getBody() { return headline + " body"; }
            public String getPrice() { return headline + " price"; }
            public String getCallToAction() { return headline + " action"; }
            public NativeAd.Image getIcon() {
                return icon == null ? null : new NativeAd.Image() {
                    public Drawable getDrawable() { return icon; }
                };
            }
        };
    }
}
