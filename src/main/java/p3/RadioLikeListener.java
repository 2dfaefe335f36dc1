package p3;

import androidx.recyclerview.widget.RecyclerView;

import com.like.LikeButton;
import com.like.OnLikeListener;

import app.radio.ui.RadioListAdapter;

/**
 * The heart of a radio row, for a logged-in user. Either tap asks the server to toggle
 * the radio's favourite.
 */
public final class RadioLikeListener implements OnLikeListener {

    public final int kind;
    public final RadioListAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public RadioLikeListener(int kind, RadioListAdapter adapter, RecyclerView.ViewHolder holder) {
        this.kind = kind;
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void liked(LikeButton likeButton) {
        toggle(likeButton);
    }

    @Override
    public void unLiked(LikeButton likeButton) {
        toggle(likeButton);
    }

    private void toggle(LikeButton likeButton) {
        int pos = holder.getAbsoluteAdapterPosition();
        adapter.toggleFavourite(pos);
        // Offline nothing is sent, so the heart goes back to the stored state.
        if (!adapter.api.isOnline()) {
            likeButton.setLiked(adapter.items.get(pos).isFavourite);
        }
    }
}
