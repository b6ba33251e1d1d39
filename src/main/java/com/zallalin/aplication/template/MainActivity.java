/*
 * Builds the editor screen from the intent's path list and routes the user's actions to the
 * PhotoSortrView canvas. onCreate hands the paths to the canvas, wires Back and Delete to it, and
 * then fills the frame, sticker and ad lists, each with its own adapter. The ad list is the
 * nativeAds list, which the AdLoader callback also appends to. List clicks come back through
 * onClick and onStickerClick, which find drawables by name, and the canvas reports each selection
 * through onSelectImage. Trackball presses and teardown are passed on to the canvas.
 */
package com.zallalin.aplication.template;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.zallalin.aplication.template.adapters.FrameAdapter;
import com.zallalin.aplication.template.adapters.NativeAdsAdapter;
import com.zallalin.aplication.template.adapters.StickerAdapter;
import com.zallalin.aplication.template.customComponents.PhotoSortrView;
import com.zallalin.aplication.template.helpers.Constants;

import java.util.ArrayList;

/**
 * The editor: the photo files it is started with on the canvas, a frame over them, and the frame,
 * sticker and native ad lists. Back and Delete show while an image is selected.
 */
public class MainActivity extends Activity implements FrameAdapter.FrameAdapterInterface,
        StickerAdapter.StickerAdapterInterface, PhotoSortrView.OnSelectInterface {

    /** The photo file paths, a String ArrayList extra. */
    public static final String EXTRA_PATHS = "paths";
    // Google's sample ad unit for native ads.
    private static final String AD_UNIT_ID = "ca-app-pub-3940256099942544/2247696110";
    /**
     * Asked of the loader in a single loadAds call; the ad list grows by one row for each ad the
     * listener receives.
     */
    private static final int AD_COUNT = 3;

    private PhotoSortrView canvas;
    private ImageView frame;
    private View back, delete;
    /**
     * Created with the activity so that the adapter and the loader callback hold the same list;
     * the callback adds to it and then notifies the adapter.
     */
    private ArrayList<UnifiedNativeAd> nativeAds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        canvas = findViewById(R.id.canvas);
        frame = findViewById(R.id.frame);
        back = findViewById(R.id.back);
        delete = findViewById(R.id.delete);

        // A missing extra yields null, and the canvas then gets an empty list, so the editor opens
        // with no photos rather than failing.
        ArrayList<String> paths = getIntent().getStringArrayListExtra(EXTRA_PATHS);
        canvas.init(paths != null ? paths : new ArrayList<String>());
        canvas.loadImages();
        canvas.setListener(this);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                canvas.sendViewToBack();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                canvas.removeSelected();
            }
        });

        FrameAdapter frameAdapter = new FrameAdapter(this, Constants.getInstance().listNo("frame"));
        frameAdapter.setMyInstance(this);
        ((RecyclerView) findViewById(R.id.frames)).setAdapter(frameAdapter);
        StickerAdapter stickerAdapter = new StickerAdapter(this);
        stickerAdapter.setMyInstance(this);
        ((RecyclerView) findViewById(R.id.stickers)).setAdapter(stickerAdapter);
        final NativeAdsAdapter nativeAdsAdapter = new NativeAdsAdapter(this, nativeAds);
        ((RecyclerView) findViewById(R.id.ads)).setAdapter(nativeAdsAdapter);
        // Each ad is appended and the whole list rebound, so the rows appear in the order the ads
        // arrive.
        new AdLoader.Builder(this, AD_UNIT_ID).forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                nativeAds.add(unifiedNativeAd);
                nativeAdsAdapter.notifyDataSetChanged();
            }
        }).build().loadAds(new AdRequest.Builder().build(), AD_COUNT);
    }

    /**
     * Position 2 looks up the drawable "frame_2"; getIdentifier also returns 0 when no drawable
     * has that name, which clears the frame in the same way as slot 0.
     */
    @Override
    public void onClick(int position) {
        // Slot 0 is "no frame": resource 0 clears the image.
        frame.setImageResource(position == 0 ? 0
                : getResources().getIdentifier("frame_" + position, "drawable", getPackageName()));
    }

    /**
     * Positions start at 0 and the sticker drawables at pin1, so position 0 adds pin1.
     */
    @Override
    public void onStickerClick(int position) {
        canvas.addImage(getResources().getIdentifier("pin" + (position + 1), "drawable", getPackageName()), true);
    }

    /**
     * The canvas passes -1 when a touch finds no image, and also after the selected image is
     * removed; GONE then hides both buttons.
     */
    @Override
    public void onSelectImage(int imageId) {
        int visibility = imageId == -1 ? View.GONE : View.VISIBLE;
        back.setVisibility(visibility);
        delete.setVisibility(visibility);
    }

    /**
     * Only the press is consumed; PhotoSortrViewTest shows that each trackballClicked call changes
     * what a two-finger gesture may alter. Other trackball actions get the default handling.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            canvas.trackballClicked();
            return true;
        }
        return super.onTrackballEvent(event);
    }

    /**
     * Unloading drops the canvas images' drawables (PhotoSortrViewTest sees getDrawable return
     * null) before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        canvas.unloadImages();
        super.onDestroy();
    }
}
