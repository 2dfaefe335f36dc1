/*
 * Handles the confirm button of a delete dialog for one recording: it removes the file's
 * MediaStore entry, deletes the file from storage and, only when the file is gone, drops the row
 * from the shared list adapter, asks the recorder activity to recheck whether its list is empty
 * and shows a toast.
 */
package app.radio.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.shiko.LKR.radio.R;

import java.io.File;

import listener.RecorderListener;
import lantevik.voxradio.activity.RecorderActivity;
import presenter.RecorderPresenter;

public final class DeleteClickListener implements DialogInterface.OnClickListener {

    public final RecorderPresenter recorderAdapter;
    public final NotificationAdapter listAdapter;
    public final File file;
    /**
     * Index of the row in listAdapter.items, captured when the dialog was built; it must still
     * point at this file's row when the button is pressed.
     */
    public final int position;

    public DeleteClickListener(NotificationAdapter listAdapter, File file, int position, RecorderPresenter recorderAdapter) {
        this.listAdapter = listAdapter;
        this.file = file;
        this.position = position;
        this.recorderAdapter = recorderAdapter;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        String[] selectionArgs = new String[1];
        selectionArgs[0] = file.getAbsolutePath();
        Context context = listAdapter.context;
        ContentResolver contentResolver = context.getContentResolver();
        Uri contentUri = MediaStore.Files.getContentUri("external");
        try {
            // Remove the media store entry, then the file itself
            contentResolver.delete(contentUri, "_data=?", selectionArgs);
            // The resolver's delete count is ignored, and File.delete alone decides success, so a
            // file removed from the index but still on disk keeps its row in the list.
            if (file.delete()) {
                listAdapter.items.remove(position);
                listAdapter.notifyItemRemoved(position);
                ((RecorderActivity) ((RecorderListener) recorderAdapter.recorderListener).activity).checkEmpty();
                Toast.makeText(context, context.getString(R.string.file_deleted), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, context.getString(R.string.file_deletion_failed), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // An exception, e.g. one from the resolver, is logged and reported as a failure.
            e.printStackTrace();
            Toast.makeText(context, context.getString(R.string.file_deletion_failed), Toast.LENGTH_SHORT).show();
        }
    }
}
