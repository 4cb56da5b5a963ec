/*
 * Picks files for the cutter or the merger. onCreate reads the choose type, the maximum selection
 * and the extensions from the intent, then queries the media store for matching paths, newest
 * first. It fills files and the adapter's names in step, so one list position indexes both. A tap
 * beyond the maximum is unchecked again. Confirm gathers the checked rows and starts CutAudio with
 * the first path for "choose_type_scan", or MergeAudio with all of them for any other type, then
 * closes the picker.
 */
package com.quavevik.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quavevik.audiocutter.CutAudio;
import com.quavevik.filepicker.model.EssFile;
import com.quavevik.mergeaudio.MergeAudio;
import com.quavevik.tomp3.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's files with the given extensions, newest first, lets the user tick up to the
 * maximum and hands them on for the choose type.
 */
public class FilePicker extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Kept in the same order as the adapter rows, so checked positions map straight to files.
     */
    public final List<EssFile> files = new ArrayList<>();
    public ListView fileList;
    public String chooseType;
    public int maxSelection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_picker);
        chooseType = getIntent().getStringExtra("choose_type");
        // Defaults to one file when the extra is absent.
        maxSelection = getIntent().getIntExtra("max_selection", 1);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        List<String> names = new ArrayList<>();
        for (EssFile file : query(getIntent().getStringArrayExtra("extensions"))) {
            files.add(file);
            names.add(file.getName());
        }
        fileList = (ListView) findViewById(R.id.list_files);
        // Multiple-choice mode lets the list keep the checked state itself; onItemClick only
        // enforces the cap.
        fileList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        fileList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        fileList.setOnItemClickListener(this);
    }

    public List<EssFile> query(String[] extensions) {
        List<EssFile> found = new ArrayList<>();
        StringBuilder selection = new StringBuilder();
        String[] patterns = new String[extensions.length];
        for (int i = 0; i < extensions.length; i++) {
            // Adds one "_data LIKE ?" per extension, joined by OR. For example, {"mp3","wav"}
            // gives "_data LIKE ? OR _data LIKE ?" with "%.mp3" and "%.wav", matching paths that
            // end in those extensions.
            selection.append(i == 0 ? "" : " OR ").append("_data LIKE ?");
            patterns[i] = "%." + extensions[i];
        }
        // Queries the external Files collection for the path column only, newest additions first.
        Cursor cursor = getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{"_data"}, selection.toString(), patterns, "date_added DESC");
        // A null cursor leaves the list empty.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                found.add(new EssFile(cursor.getString(0)));
            }
            cursor.close();
        }
        return found;
    }

    /**
     * A tick past the maximum is taken back.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list has already toggled the tapped row when this runs, so a count above
        // maxSelection means this tap went over, and unchecking that row brings the count back to
        // the maximum. For example, with maxSelection 2 and two rows ticked, a third tap makes 3
        // and is undone.
        if (fileList.getCheckedItemCount() > maxSelection) {
            fileList.setItemChecked(position, false);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_back) {
            finish();
            return;
        }
        ArrayList<EssFile> selected = new ArrayList<>();
        // get returns false for rows that were never checked.
        SparseBooleanArray checked = fileList.getCheckedItemPositions();
        for (int i = 0; i < files.size(); i++) {
            if (checked.get(i)) {
                selected.add(files.get(i));
            }
        }
        // Confirm with nothing checked does nothing and keeps the picker open.
        if (selected.isEmpty()) {
            return;
        }
        Intent intent;
        if ("choose_type_scan".equals(chooseType)) {
            intent = new Intent(this, CutAudio.class);
            // The cutter takes a single path, so only the first checked file in list order is
            // sent.
            intent.putExtra("path", selected.get(0).filePath);
        } else {
            intent = new Intent(this, MergeAudio.class);
            // EssFile is Parcelable, so the whole list travels in the intent.
            intent.putParcelableArrayListExtra("extra_result_selection", selected);
        }
        startActivity(intent);
        finish();
    }
}
