/*
 * Turns a list of Lagu into rows built from the given layout, which must contain judul and band
 * TextViews.
 */
package com.dordelia.karaokedutkoplo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dordelia.karaokedutkoplo.R;
import com.dordelia.karaokedutkoplo.model.Lagu;

import java.util.List;

/**
 * Shows each song's title and band in the given row layout.
 */
public class AdapterLagu extends ArrayAdapter<Lagu> {

    /**
     * The row layout to inflate when no recycled view is given.
     */
    private final int layout;

    public AdapterLagu(Context context, int layout, List<Lagu> laguList) {
        super(context, layout, laguList);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is passed in; both texts are set on every call, so a
        // reused row never shows the previous song.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        Lagu lagu = getItem(position);
        ((TextView) view.findViewById(R.id.judul)).setText(lagu.getLagu());
        ((TextView) view.findViewById(R.id.band)).setText(lagu.getBand());
        return view;
    }
}
