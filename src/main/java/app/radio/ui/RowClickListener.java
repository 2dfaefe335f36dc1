/*
 * Handles clicks on rows of several adapters, with mode choosing which adapter type the stored
 * reference is cast to and what the click does. Mode 0 asks the server to remove a notification:
 * when online it builds a remove_notification request with the item id and user id, hands a
 * progress dialog to a DialogCallback and runs the request as an AsyncRequestTask, and when
 * offline it shows a toast. Mode 1 (RadioListAdapter), mode 2 (ItemAdapter) and any other mode
 * (ThemeItemAdapter) pass the clicked row to the adapter's listener, and favourite rows clicked by
 * non-premium users go to onPremiumItemClick.
 */
package app.radio.ui;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.shiko.LKR.radio.R;

import java.util.List;

import adapters.ItemAdapter;
import adapters.ThemeItemAdapter;
import config.AppConfig;
import dialog.DialogCallback;
import model.NotHisItem;
import item.ItemRadio;
import lantevik.voxradio.activity.NotificationActivity;
import network.ApiClient;
import okhttp3.RequestBody;
import storage.SessionManager;
import task.AsyncRequestTask;

public final class RowClickListener implements View.OnClickListener {

    /**
     * The adapter is cast in onClick according to mode, so it must be the type that mode expects,
     * or a ClassCastException follows.
     */
    public final RecyclerView.Adapter<?> adapter;
    public final RecyclerView.ViewHolder holder;
    /**
     * Position captured when the listener was made; it selects the item whose favourite flag is
     * checked, and in mode 1 it is also passed to onPremiumItemClick, while other lookups use the
     * holder's position at click time.
     */
    public final int position;
    public final int mode;

    /**
     * The last argument becomes mode: 1 for RadioListAdapter, 2 for ItemAdapter, and any value
     * other than 0 for ThemeItemAdapter.
     */
    public RowClickListener(RecyclerView.Adapter<?> adapter, RecyclerView.ViewHolder holder, int position, int i) {
        this.mode = i;
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    /**
     * Fixes mode to 0 for a NotificationAdapter.
     */
    public RowClickListener(NotificationAdapter adapter, int position, RecyclerView.ViewHolder holder) {
        this.mode = 0;
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        switch (this.mode) {
            case 0:
                NotificationAdapter notificationAdapter = (NotificationAdapter) adapter;
                List<NotHisItem> itemsList = notificationAdapter.items;
                // The item removed is the one at the holder's current position; a row already
                // removed has none.
                if (holder.getAbsoluteAdapterPosition() >= 0 && itemsList.size() > holder.getAbsoluteAdapterPosition()) {
                    int pos = holder.getAbsoluteAdapterPosition();
                    // Nothing is sent while offline; the user gets a toast instead.
                    if (((ApiClient) notificationAdapter.apiClient).isOnline()) {
                        NotificationActivity notificationActivity = (NotificationActivity) notificationAdapter.activity;
                        ProgressDialog pd = new ProgressDialog(notificationActivity, R.style.dialogTheme);
                        pd.setMessage(notificationActivity.getString(R.string.loading));
                        // pos is captured now, so the callback is given the row position at the
                        // time of the click.
                        DialogCallback dialogCallback = new DialogCallback(notificationAdapter, pd, pos);
                        // Only the request name, the item id and the session uid carry data; apart
                        // from the int 0, the other arguments are empty strings or null.
                        RequestBody modelMethod = ((ApiClient) notificationAdapter.apiClient).buildRequest("remove_notification", 0,
                                itemsList.get(pos).id, "",  "", "",
                                ((SessionManager) notificationAdapter.sessionManager).getUid(), "", "", "", "", "",
                                "", "", null);
                        new AsyncRequestTask(dialogCallback, modelMethod).execute();
                    } else {
                        NotificationActivity notificationActivity = (NotificationActivity) notificationAdapter.activity;
                        Toast.makeText(notificationActivity, notificationActivity.getString(R.string.err_internet_not_connected), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                // A click on a row that is no longer in the list does nothing.
                break;
            case 1:
                RadioListAdapter radioListAdapter = (RadioListAdapter) this.adapter;
                int pos = this.position;
                try {
                    // For a non-premium user the second test reduces to false, so only the
                    // favourite flag decides: a favourite row goes to onPremiumItemClick and any
                    // other row to onItemClick. Premium users always reach onItemClick.
                    if (!Boolean.TRUE.equals(AppConfig.isPremium)) {
                        if (!Boolean.TRUE.equals(radioListAdapter.items.get(pos).favourite) || !Boolean.TRUE.equals(!AppConfig.isPremium)) {
                            // onItemClick gets the index in originalItems of the first entry with
                            // the clicked row's id, not the row position; for example, if the row
                            // at position 2 has an id first found at index 5, it passes 5. With no
                            // match it passes 0.
                            String id = radioListAdapter.items.get(this.holder.getAbsoluteAdapterPosition()).id;
                            int internalSearchList = 0;
                            int i = 0;
                            while (true) {
                                if (i >= radioListAdapter.originalItems.size()) {
                                    break;
                                }
                                if (id.equals(radioListAdapter.originalItems.get(i).id)) {
                                    internalSearchList = i;
                                    break;
                                }
                                i++;
                            }
                            radioListAdapter.listener.onItemClick(internalSearchList);
                            break;
                        } else {
                            radioListAdapter.listener.onPremiumItemClick(pos);
                            break;
                        }
                    } else {
                        String id2 = radioListAdapter.items.get(this.holder.getAbsoluteAdapterPosition()).id;
                        int internalSearchList2 = 0;
                        int i2 = 0;
                        while (true) {
                            if (i2 >= radioListAdapter.originalItems.size()) {
                                break;
                            }
                            if (id2.equals(radioListAdapter.originalItems.get(i2).id)) {
                                internalSearchList2 = i2;
                                break;
                            }
                            i2++;
                        }
                        radioListAdapter.listener.onItemClick(internalSearchList2);
                        break;
                    }
                } catch (Exception e) {
                    // An exception, such as an out-of-range index, is only logged and no listener
                    // is called.
                    e.printStackTrace();
                    break;
                }
            // Each path in mode 1 ends in break, so it never falls into this case.
            case 2:
                // Same premium routing as mode 1, but the listener gets the holder's current
                // position directly.
                ItemAdapter vertical_mode = (ItemAdapter) this.adapter;
                int pos2 = this.position;
                try {
                    if (!Boolean.TRUE.equals(AppConfig.isPremium)) {
                        if (!Boolean.TRUE.equals(((ItemRadio) vertical_mode.items.get(pos2)).favourite) || !Boolean.TRUE.equals(!AppConfig.isPremium)) {
                            vertical_mode.listener.onItemClick(this.holder.getAbsoluteAdapterPosition());
                            break;
                        } else {
                            vertical_mode.listener.onPremiumItemClick(this.holder.getAbsoluteAdapterPosition());
                            break;
                        }
                    } else {
                        vertical_mode.listener.onItemClick(this.holder.getAbsoluteAdapterPosition());
                        break;
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    break;
                }
            // Every mode other than 0, 1 and 2 lands here.
            default:
                ThemeItemAdapter vertical_theme = (ThemeItemAdapter) this.adapter;


                int pos3 = this.position;
                try {
                    if (!Boolean.TRUE.equals(AppConfig.isPremium)) {
                        if (!Boolean.TRUE.equals(((ItemRadio) vertical_theme.items.get(pos3)).favourite) || !Boolean.TRUE.equals(!AppConfig.isPremium)) {
                            vertical_theme.listener.onItemClick(this.holder.getAbsoluteAdapterPosition());
                            break;
                        } else {
                            vertical_theme.listener.onPremiumItemClick(this.holder.getAbsoluteAdapterPosition());
                            break;
                        }
                    } else {
                        vertical_theme.listener.onItemClick(this.holder.getAbsoluteAdapterPosition());
                        break;
                    }
                }
                catch (Exception e3) {
                    e3.printStackTrace();
                    break;
                }
        }
    }
}
