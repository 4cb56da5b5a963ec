/*
 * Backs a list view with the MediaItem list it was given, holding that same list rather than a
 * copy. Each item becomes one simple_list_item_1 text row that shows its displayName.
 */
package com.quavevik.tomp3.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * MyAudioList's rows: each file's name.
 */
public class MediaAdapter extends BaseAdapter {
    public final Context context;
    public final List<MediaItem> items;

    public MediaAdapter(Context context, List<MediaItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the items' own id field.
        return items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and the cast holds because simple_list_item_1's root
        // view is a TextView.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        row.setText(items.get(position).displayName);
        return row;
    }
}
