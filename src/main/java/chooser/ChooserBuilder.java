package chooser;

import android.content.Intent;

import com.quavevik.filepicker.FilePicker;

import java.util.Arrays;

/**
 * Opens the file picker for a choose type: "choose_type_scan" hands one file to CutAudio,
 * "choose_type_scan_m" the chosen files to MergeAudio.
 */
public class ChooserBuilder {
    public final PickerHost host;
    public final String chooseType;
    public final Config config = new Config();

    public ChooserBuilder(PickerHost host, String chooseType) {
        this.host = host;
        this.chooseType = chooseType;
    }

    public ChooserBuilder setMaxSelection(int maxSelection) {
        config.maxSelection = maxSelection;
        return this;
    }

    public void launch() {
        int limit = Math.min(Integer.parseInt(config.extensionLimit), config.extensions.length);
        Intent intent = new Intent(host.activity, FilePicker.class);
        intent.putExtra("choose_type", chooseType);
        intent.putExtra("extensions", Arrays.copyOf(config.extensions, limit));
        intent.putExtra("max_selection", config.maxSelection);
        host.activity.startActivity(intent);
    }

    public static class Config {
        /**
         * The file extensions offered, without the dot; the first extensionLimit of them count.
         */
        public String[] extensions = {};
        public String extensionLimit = "0";
        public int maxSelection = 1;
    }
}
