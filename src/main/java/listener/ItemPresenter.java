package listener;

import android.view.View;

import lantevik.voxradio.activity.PodcastsByActivity;

/**
 * The podcast list's buttons, by kind: 0 the fab, back to the top; 1 fab_d, down to the last
 * loaded row; 2 the empty row's retry, reloading from the first page.
 */
public final class ItemPresenter implements View.OnClickListener {

    public final PodcastsByActivity activity;
    public final int kind;

    public ItemPresenter(PodcastsByActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        PodcastsByActivity a = activity;
        if (kind == 0) {
            a.recyclerView.scrollToPosition(0);
        } else if (kind == 1) {
            if (a.adapter != null) a.recyclerView.scrollToPosition(a.adapter.getItemCount() - 1);
        } else {
            a.page = 1;
            a.isLoaded = false;
            a.emptyLayout.setVisibility(View.GONE);
            a.loadPodcasts();
        }
    }
}
