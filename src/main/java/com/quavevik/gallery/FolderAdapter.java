/*
 * Backs a two-line list of video folders. names gives the rows in order, and counts maps each name
 * to its number of videos, shown on the second line. Both are filled from outside this adapter.
 */
package com.quavevik.gallery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The video folders, each with how many videos it holds.
 */
public class FolderAdapter extends BaseAdapter {
    public List<String> names = new ArrayList<>();
    public Map<String, Integer> counts = new HashMap<>();

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable ids, so the position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given and inflates the platform's two-line layout only
        // otherwise.
        View row = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        // The count is looked up by this name, so names and counts must use the same strings.
        String name = names.get(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(name);
        ((TextView) row.findViewById(android.R.id.text2)).setText(counts.get(name) + " videos");
        return row;
    }
}
