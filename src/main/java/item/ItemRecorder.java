package item;

import java.io.File;

/**
 * One recording file of the live stream.
 */
public final class ItemRecorder {

    public final File file;
    public final String title;

    public ItemRecorder(File file) {
        this.file = file;
        this.title = file.getName();
    }
}
