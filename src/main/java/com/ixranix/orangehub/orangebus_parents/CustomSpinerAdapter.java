/*
 * Feeds a spinner with display names whose positions line up with a parallel id array. Callers map
 * an id to its position with getIndexPosition.
 */
package com.ixranix.orangehub.orangebus_parents;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Arrays;

public class CustomSpinerAdapter extends BaseAdapter {
    Context context;
    String [] Names;
    String [] id;
    LayoutInflater inflter;

    public CustomSpinerAdapter(Context applicationContext, String[] id, String[] names) {
        this.context = applicationContext;
        this.id = id;
        this.Names = names;
        inflter = LayoutInflater.from(applicationContext);
    }

    @Override
    public int getCount() {
        // The count comes from id, so names must be at least as long as id, or getView throws
        // ArrayIndexOutOfBoundsException.
        return id.length;
    }

    @Override
    public Object getItem(int i) {
        // getItem and getItemId carry no data, so callers read the selected id from their own
        // array by position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Position of the given id; -1 when absent and the first index on duplicates.
     */
    public int getIndexPosition(String edu_id) {
        return Arrays.asList(id).indexOf(edu_id);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new view is inflated on every call and the reused one is ignored. BaseAdapter also
        // uses this method for the dropdown rows.
        view = inflter.inflate(R.layout.custom_spinner_items, null);
        TextView names = view.findViewById(R.id.textView);
        names.setText(Names[i]);
        return view;
    }
}
