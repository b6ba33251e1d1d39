/*
 * Fills a RecyclerView with frame thumbnails. Row 0 shows a fixed preview, and each later row
 * shows the drawable resource named after its position. A tap on a thumbnail reports that row's
 * index to the listener set through setMyInstance. The row count is read once in the constructor,
 * so a changed count only shows with a new adapter.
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

public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.ViewHolder> {

    public FrameAdapter(Context context, int size) {

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(false);
        paint.setFilterBitmap(true);
        paint.setDither(false);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        // The constructor's size argument is not used. The count is the "frame" list number from
        // Constants plus one for the extra row 0, so a list number of 12 gives 13 rows, and the
        // last row, position 12, shows "frame_12".
        this.size = Constants.getInstance().listNo("frame") + 1;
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
        return new FrameAdapter.ViewHolder(inflater.inflate(R.layout.item_frame, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Row 0 gets tag 0 like any other row, so the listener tells it apart only by index 0.
        if(position == 0){
            holder.imagePreview.setImageResource(R.drawable.filter_0);
            holder.imagePreview.setTag(0);
        }else{
            // The drawable is looked up by name at bind time, so position 3 loads "frame_3" from
            // the app's own package.
            holder.imagePreview.setImageResource(context.getResources().getIdentifier("frame_"+position, "drawable", context.getPackageName()));
            holder.imagePreview.setTag(position);
        }
        holder.imagePreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is sent rather than the captured position, so the index always matches
                // the row this view was last bound to. With no listener set, a tap does nothing.
                if (myInstance != null) {
                    myInstance.onClick((Integer) v.getTag());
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
    public void setMyInstance(FrameAdapterInterface myInstance) {
        this.myInstance = myInstance;
    }
    FrameAdapterInterface myInstance;
    public interface FrameAdapterInterface{
        void onClick(int position);
    }
}
