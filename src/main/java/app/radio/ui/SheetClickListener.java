/*
 * One listener class serves all four rows of a radio's bottom sheet, and kind picks the action.
 * The radio is looked up in adapter.items when the row is tapped, and the adapter's context must
 * be an NSoftsPlayerActivity or the cast throws.
 */
package app.radio.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import dialog.RateDialog;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import item.ItemRadio;
import lantevik.voxradio.activity.NSoftsPlayerActivity;
import pk.BugReportDialog;

/**
 * The rows of a radio's bottom sheet, by kind: 0 report, 1 favourite, 2 rate, 3 search YouTube.
 * Each closes the sheet.
 */
public final class SheetClickListener implements View.OnClickListener {

    public final RadioListAdapter adapter;
    public final int position;
    public final BottomSheetDialog dialog;
    public final int kind;

    public SheetClickListener(RadioListAdapter adapter, int position, BottomSheetDialog dialog, int kind) {
        this.adapter = adapter;
        this.position = position;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // The sheet is closed before the action runs, whichever row was tapped.
        dialog.dismiss();
        ItemRadio radio = adapter.items.get(position);
        NSoftsPlayerActivity activity = (NSoftsPlayerActivity) adapter.context;
        if (kind == 0) {
            // Hands the radio's id and title to BugReportDialog.report.
            new BugReportDialog(activity).report(radio.id, radio.title);
        } else if (kind == 1) {
            // The favourite toggle goes back through the adapter, which later rebinds the row.
            adapter.toggleFavourite(position);
        } else if (kind == 2) {
            new RateDialog(activity, new iq.NotificationAdapter(activity)).rate(radio.id, radio.categoryId, radio.categoryName);
        } else {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.youtube.com/results?search_query=" + Uri.encode(radio.title))));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
