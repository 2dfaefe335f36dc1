/*
 * Sends the title of the radio at position to whichever app handles a plain-text ACTION_SEND.
 */
package app.radio.ui;

import android.content.Intent;
import android.view.View;

/**
 * Shares the radio at position as plain text.
 */
public final class PositionClickListener implements View.OnClickListener {

    public final RadioListAdapter adapter;
    public final int position;
    public final int kind;

    public PositionClickListener(RadioListAdapter adapter, int position, int kind) {
        this.adapter = adapter;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        // The item is read from adapter.items when tapped, so position must still be in range at
        // that moment.
        send.putExtra(Intent.EXTRA_TEXT, adapter.items.get(position).title);
        // Started with no chooser, so the system picks or asks for the receiving app.
        adapter.context.startActivity(send);
    }
}
