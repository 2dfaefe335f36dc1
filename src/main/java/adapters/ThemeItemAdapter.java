package adapters;

import java.util.List;

import app.radio.ui.ItemPresenter;
import item.ItemRadio;

/**
 * The home screen's favourite rows; a tap goes through RowClickListener kind 3.
 */
public final class ThemeItemAdapter extends ItemAdapter {

    public ThemeItemAdapter(List<ItemRadio> items, ItemPresenter listener) {
        super(items, listener, 3);
    }
}
