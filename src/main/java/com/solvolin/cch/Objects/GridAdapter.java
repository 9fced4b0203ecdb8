/*
 * Feeds a list of Hotel objects to a grid view, building one cell per hotel that shows its medium
 * featured image and its title. getView reuses recycled cells and keeps their child views in a
 * holder stored as the view tag, so lookups happen only when a cell is first inflated.
 */
package com.solvolin.cch.Objects;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvolin.cch.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class GridAdapter extends BaseAdapter
{
    // init
    private static final String TAG = "grid_adapter";
    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list reference, and count and
     * items are read from it.
     */
    private List<Hotel> items = new ArrayList<>();

    // constructor
    public GridAdapter(Activity activity, List<Hotel> hotels) {
        context = activity;
        items = hotels;
    }

    // get number of items
    @Override
    public int getCount() {
        return items.size();
    }

    // get item by given position
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    // get item id
    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change if the list is reordered.
        return position;
    }

    // put to gridview
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        GridHolder vHolder;
        if ( convertView == null ) {
            // Passing parent with attachToRoot false applies the grid's layout params while
            // leaving the grid to attach the cell itself.
            convertView =  LayoutInflater.from( context ).inflate(R.layout.grid_item, parent, false );
            vHolder = new GridHolder();
            vHolder.hotelPicture = (ImageView) convertView.findViewById( R.id.image );
            vHolder.hotelTitle = (TextView) convertView.findViewById( R.id.text );
            convertView.setTag( vHolder );
        } else {
            vHolder = (GridHolder) convertView.getTag();
        }

        Hotel item = (Hotel) getItem(position);

        // put image
        try {
            // If the image call throws, the error is logged and the title is still set, so the
            // cell still appears.
            Picasso.with(context).load(item.featuredImageMediumUrl).into(vHolder.hotelPicture);
        } catch (Exception e) {
            Log.e(TAG, "Failed to retrieve image");
        }

        // put title
        vHolder.hotelTitle.setText( item.title );

        return convertView;
    }

    static class GridHolder {
        ImageView hotelPicture;
        TextView hotelTitle;
    }
}
