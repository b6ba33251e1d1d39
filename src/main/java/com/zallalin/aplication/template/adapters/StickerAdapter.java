/*
 * Fills a RecyclerView with sticker thumbnails, each the drawable resource named "pin" followed by
 * the row number counted from one. A tap reports the tapped row to the listener given through
 * setMyInstance. The count comes from Constants once, at construction.
 */
package com.zallalin.aplication.template.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zallalin.aplication.template.R;
import com.zallalin.aplication.template.helpers.Constants;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {

    public StickerAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(false);
        paint.setFilterBitmap(true);
        paint.setDither(false);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        // The count is exactly the "pin" list number, with no extra leading row, so 8 gives rows
        // for pin1 to pin8.
        this.size = Constants.getInstance().listNo("pin");
    }

    @Override
    public int getItemCount() {
        return size;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StickerAdapter.ViewHolder(inflater.inflate(R.layout.item_frame, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Positions start at 0 but resource names at 1, so position 0 loads "pin1". The tag keeps
        // the zero-based position, and that is what onStickerClick receives.
        holder.imagePreview.setImageResource(context.getResources().getIdentifier("pin"+(position+1), "drawable", context.getPackageName()));
        holder.imagePreview.setTag(position);
        holder.imagePreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after binding still gets taps.
                // Without a listener, the tap is dropped.
                if (myInstance != null) {
                    myInstance.onStickerClick((Integer) v.getTag());
                }
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imagePreview;

        public ViewHolder(View itemView) {
            super(itemView);
            imagePreview = itemView.findViewById(R.id.imagePreview);
        }
    }

    private Context context;
    private LayoutInflater inflater;
    Paint paint;
    int size;

    public void setMyInstance(StickerAdapterInterface myInstance) {
        this.myInstance = myInstance;
    }

    StickerAdapterInterface myInstance;
    public interface StickerAdapterInterface{
        void onStickerClick(int position);
    }
}
