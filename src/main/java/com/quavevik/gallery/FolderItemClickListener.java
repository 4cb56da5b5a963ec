/*
 * Opens the Videowise screen for a tapped folder, passing the folder's name as the "album" extra.
 */
package com.quavevik.gallery;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens Videowise on the tapped folder, passing its name as the "album" extra.
 */
public class FolderItemClickListener implements AdapterView.OnItemClickListener {
    public final FolderList folderList;

    public FolderItemClickListener(FolderList folderList) {
        this.folderList = folderList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(folderList, Videowise.class);
        // Looks the name up by position in FolderList's folderNames, so that list must follow the
        // order of the rows shown.
        intent.putExtra("album", folderList.folderNames.get(position));
        folderList.startActivity(intent);
    }
}
