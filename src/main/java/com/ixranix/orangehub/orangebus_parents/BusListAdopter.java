/*
 * Feeds a ListView with BusListIndex rows for bus search results. Each row shows the plate, a
 * gender and experience line, and a circular driver image that Universal Image Loader loads from
 * the row's image URL. Row views are reused through a ViewHolder kept in the view tag. Tapping a
 * row opens DriverBusDetail with that row's bus_id. An image fades in only the first time its URL
 * is shown, tracked in a static list that every instance shares.
 */
package com.ixranix.orangehub.orangebus_parents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class BusListAdopter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private Activity mContext = null;
    /**
     * Each adapter keeps its own list, so a second bus list screen leaves the first one's rows as
     * they are.
     */
    private List<BusListIndex> busLists = null;
    com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private DisplayImageOptions options;

    public BusListAdopter(Activity c, List<BusListIndex> busList){
        this.mContext = c;
        busLists = busList;
        this.inflater    = LayoutInflater.from(c);
        // Rows show ic_stub while loading, ic_empty when the URL is empty and ic_error when
        // loading fails. Images are cached in memory and on disk and drawn as circles with a white
        // border of width 5.
        this.options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub) // resource or drawable
                .showImageForEmptyUri(R.drawable.ic_empty) // resource or drawable
                .showImageOnFail(R.drawable.ic_error) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new CircleBitmapDisplayer(Color.WHITE, 5))
                .build();
    }
    @Override
    public int getCount() {
        return busLists.size();
    }

    @Override
    public BusListIndex getItem(int i) {
        return busLists.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it does not stay with a bus if the list changes order.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        // check if its a new view
        if (view == null) {
            // A new row is inflated with the parent supplying layout params but is not attached.
            // Its views are looked up once and stored in the tag, and reused rows get them back
            // from the tag.
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.bus_result_list_contents, viewGroup, false);

            viewHolder.busno  = view.findViewById(R.id.bus_plate);
            viewHolder.img = view.findViewById(R.id.school_img);
            viewHolder.busgender = view.findViewById(R.id.busGender);
            viewHolder.linearLayout = view.findViewById(R.id.bus_result_list_contents_1);
            // init runs on each newly inflated row, so the loader is configured before
            // displayImage below uses it.
            imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final BusListIndex bus_records = getItem(i);
        viewHolder.busno.setText(bus_records.getBus_no());
        // For example, gender "Female" and age "7" give "Female, 7 year Experience". The age field
        // holds the driver's experience as BusListNonLogin fills it.
        viewHolder.busgender.setText(bus_records.getBus_gender()+", "+ bus_records.getBus_age()+" year Experience");
        imageLoader.displayImage(bus_records.getListimage(),viewHolder.img, options, animateFirstListener);
        // A new listener is set on every bind, so a reused row opens the bus at its current
        // position, not the bus it was first built for.
        viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(mContext, DriverBusDetail.class);
                intent.putExtra("bus_id", bus_records.getBus_id());
                mContext.startActivity(intent);
            }
        });
        return view;
    }
    private class ViewHolder {
        TextView busno, busgender;
        DownloadImageTask downloadImageTask;
        ImageView img;
        LinearLayout linearLayout;
    }
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        /**
         * Shared by every adapter for the life of the process. The synchronized wrapper guards
         * each add and contains call separately.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
        @Override  public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A failed load passes a null bitmap and gets no animation. A URL fades in over 500 ms
            // the first time; later displays show it at once.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
