/*
 * Shows already loaded Google native ads, one row per entry in the given list. Each row copies the
 * ad's headline, body, price, call to action and icon into its views and registers those views
 * with the row's UnifiedNativeAdView. The adapter holds the caller's list itself, so changes to it
 * show once the adapter is notified.
 */
package com.zallalin.aplication.template.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.zallalin.aplication.template.R;

import java.util.ArrayList;

public class NativeAdsAdapter extends RecyclerView.Adapter<NativeAdsAdapter.NativeAdItemHolder> implements View.OnClickListener{
    ArrayList<UnifiedNativeAd> nativeAds;
    Activity activity;
    /**
     * The list must not be null, since getItemCount reads its size directly.
     */
    public NativeAdsAdapter(Activity activity, ArrayList<UnifiedNativeAd> nativeAds) {
        this.nativeAds = nativeAds;
        this.activity = activity;
    }

    @Override
    public NativeAdItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NativeAdItemHolder(LayoutInflater.from(activity).inflate(R.layout.native_main, parent, false));
    }

    @Override
    public void onBindViewHolder(NativeAdItemHolder holder, int position) {
        // The icon view is registered first because the icon lines below reach it through
        // getIconView, not through holder.icon.
        holder.adView.setIconView(holder.icon);
        // The position indexes nativeAds directly, so the list may not shrink between the count
        // being read and a row being bound.
        UnifiedNativeAd data = nativeAds.get(position);
        holder.title.setText(data.getHeadline());
        holder.button.setText(data.getCallToAction());
        holder.price.setText(data.getPrice());
        holder.body.setText(data.getBody());
        // Not every ad has an icon, so getDrawable is only reached when one is present. Otherwise
        // the icon is cleared, as a recycled row may still show an earlier ad's.
        if (data.getIcon() != null)
            ((ImageView) holder.adView.getIconView()).setImageDrawable(data.getIcon().getDrawable());
        else
            ((ImageView) holder.adView.getIconView()).setImageDrawable(null);
        holder.adView.setHeadlineView(holder.title);
        holder.adView.setBodyView(holder.body);
        holder.adView.setPriceView(holder.price);
        holder.adView.setCallToActionView(holder.button);
        // setNativeAd comes last, after every asset view has been registered with the ad view.
        holder.adView.setNativeAd(data);
    }

    @Override
    public int getItemCount() {
        return nativeAds.size();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Finds each child view once per row, so rebinding a recycled row only sets text, the icon and
     * the registrations.
     */
    class NativeAdItemHolder extends RecyclerView.ViewHolder{
        ImageView icon;
        TextView title;
        TextView body;
        TextView button;
        TextView price;
        UnifiedNativeAdView adView;

        public NativeAdItemHolder(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.adIcon);
            this.button = itemView.findViewById(R.id.adButton);
            // The price text is shown in the view with id adSocial.
            this.price = itemView.findViewById(R.id.adSocial);
            this.body = itemView.findViewById(R.id.adBody);
            this.title = itemView.findViewById(R.id.adTitle);
            // adHolder must be a UnifiedNativeAdView in the native_main layout, since the bind
            // step registers every asset view with it.
            this.adView = itemView.findViewById(R.id.adHolder);
        }
    }
}
