/*
 * Binds each ItemRadio to a home row showing its title, category and image, and gives each row a
 * RowClickListener that carries the adapter, the holder, the bound position and clickKind. The
 * subclass passes 3 as clickKind through the protected constructor, and the public one uses 2.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.shiko.LKR.radio.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import app.radio.ui.ItemPresenter;
import app.radio.ui.RowClickListener;
import item.ItemRadio;

/**
 * The home screen's radio rows; a tap goes through RowClickListener (kind 2) to the listener.
 */
public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.Holder> {

    /**
     * The list is used as given and read on every bind; changes to it need a notify call on the
     * adapter.
     */
    public final List<ItemRadio> items;
    public final ItemPresenter listener;
    /**
     * Passed to every RowClickListener so the same row layout can lead to different actions.
     */
    private final int clickKind;

    public ItemAdapter(List<ItemRadio> items, ItemPresenter listener) {
        this(items, listener, 2);
    }

    protected ItemAdapter(List<ItemRadio> items, ItemPresenter listener, int clickKind) {
        this.items = items;
        this.listener = listener;
        this.clickKind = clickKind;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_home, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ItemRadio item = items.get(position);
        holder.title.setText(item.title);
        holder.category.setText(item.categoryName);
        // An empty URL is turned into null, because Picasso rejects an empty path string; null
        // leaves only the placeholder in the image.
        Picasso.get().load(item.imageUrl == null || item.imageUrl.isEmpty() ? null : item.imageUrl)
                .placeholder(R.drawable.material_design_default).into(holder.image);
        // A new listener is made on each bind, so it always carries the position this row was last
        // bound at.
        holder.itemView.setOnClickListener(new RowClickListener(this, holder, position, clickKind));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title, category;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_item_home);
            title = view.findViewById(R.id.tv_item_home_title);
            category = view.findViewById(R.id.tv_item_home_cat);
        }
    }
}
