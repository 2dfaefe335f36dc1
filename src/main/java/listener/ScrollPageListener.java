package listener;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lantevik.voxradio.activity.NSoftsPlayerActivity;
import lantevik.voxradio.activity.PodcastsByActivity;
import lantevik.voxradio.activity.RadioByActivity;

/**
 * Shows the list screen's back-to-top fab once the first row has scrolled away, and hides it at
 * the top. Kind 1: PodcastsByActivity; kind 2: RadioByActivity.
 */
public final class ScrollPageListener extends RecyclerView.OnScrollListener {

    public final NSoftsPlayerActivity host;
    public final LinearLayoutManager layoutManager;
    public final int kind;

    public ScrollPageListener(NSoftsPlayerActivity host, LinearLayoutManager layoutManager, int kind) {
        this.host = host;
        this.layoutManager = layoutManager;
        this.kind = kind;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        View fab = kind == 1 ? ((PodcastsByActivity) host).fab : ((RadioByActivity) host).fab;
        fab.setVisibility(layoutManager.findFirstVisibleItemPosition() > 0 ? View.VISIBLE : View.GONE);
    }
}
