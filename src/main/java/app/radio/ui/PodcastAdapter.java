/*
 * Binds a vertical list of podcast items in which a null item stands for a loading row drawn with
 * a progress layout. Each podcast row shows title, description and image, shows a pause icon and a
 * highlighted background while the player is playing that item, and tints its play button with one
 * of seven colours by position. When native ads are enabled and adsShown is set, rows at a fixed
 * interval also get a native ad from the configured network in their ad container. Admob/meta and
 * startapp ads come from the admobAds and startAppAds pools, which this class only reads; applovin
 * and wortise ads are loaded per row.
 */
package app.radio.ui;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.shiko.LKR.radio.R;
import com.squareup.picasso.Picasso;
import com.startapp.sdk.ads.nativead.NativeAdDetails;
import com.wortise.ads.natives.GoogleNativeAd;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;

import com.google.android.gms.ads.AdLoader;
import callback.AdCallback;
import androidx.core.content.ContextCompat;
import config.AppConfig;
import listener.ItemClickListener;
import item.ItemRadio;
import lantevik.voxradio.activity.PlayerService;
import lantevik.voxradio.activity.PodcastsByActivity;
import theme.ThemeUtils;

public final class PodcastAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Both fields start as the same list object; only items can be reassigned, so originalItems
     * keeps the list given to the constructor.
     */
    public final ArrayList<ItemRadio> originalItems;
    public ArrayList<ItemRadio> items;
    public final PodcastsByActivity activity;
    public final AdCallback callback;

    public AdLoader adLoader;
    /**
     * Native ads are placed only after this is set to true.
     */
    public Boolean adsShown = false;
    /**
     * Pools of loaded ads that this class only reads; each ad slot picks one at random, so the
     * same ad can appear in several rows.
     */
    public final ArrayList<NativeAd> admobAds = new ArrayList<>();
    public final ArrayList<NativeAdDetails> startAppAds = new ArrayList<>();

    public PodcastAdapter(PodcastsByActivity activity, ArrayList<ItemRadio> podcastItems, AdCallback callback) {
        this.items = podcastItems;
        this.originalItems = podcastItems;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public int getItemViewType(int position) {
        // Null items get type -1 and the progress layout; every other row uses its own position as
        // its type, so a recycled holder is only reused for the same position.
        return (items.get(position) == null) ? -1 : position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == -1) {
            // Type -1 inflates the progress-bar row; any other type inflates the podcast row.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_progressbar, parent, false);
            return new ProgressViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row_podcasts_vertical, parent, false);
            return new PodcastViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Progress rows need no binding.
        if (holder instanceof PodcastViewHolder) {
            PodcastViewHolder vHolder = (PodcastViewHolder) holder;

            // Fields are read by adapter position, and the item here is never null, since null
            // rows were given the progress holder.
            vHolder.title.setText(items.get(position).title);

            String descriptionText = items.get(position).description;
            vHolder.description.setText(descriptionText);

            // The placeholder shows while Picasso loads the image from imageUrl.
            Picasso.get()
                    .load(items.get(position).imageUrl)
                    .placeholder(R.drawable.material_design_default)
                    .into(vHolder.imageView);

            // PLAY & PAUSE BUTTON
            if (PlayerService.isRunning() &&
                    AppConfig.songList.get(AppConfig.currentIndex).id.equals(items.get(position).id) &&
                    Boolean.TRUE.equals(AppConfig.isPlaying)) {
                // Reached only while the player runs, the track at currentIndex has this row's id
                // and playback is not paused.
                vHolder.play_btn.setImageResource(R.drawable.ic_pause);
                // Marks the row being played with the theme's selected background; other rows are
                // set transparent below so that a recycled row loses the highlight.
                vHolder.rowLayout.setBackgroundColor(ThemeUtils.getSelectedBackground(activity));
            } else {
                vHolder.play_btn.setImageResource(R.drawable.ic_play);
                vHolder.rowLayout.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.transparent));
            }

            // Cycle through seven play button colours by position
            int colorPos = 1;
            // The loop leaves colorPos equal to position % 7 + 1, so positions 0 to 6 get colours
            // 1 to 7 and position 7 starts again at colour 1; the default branch is not reached by
            // these values.
            for (int i = 1; i < position + 1; i++) {
                colorPos++;
                if (colorPos > 7) {
                    colorPos = 1;
                }
            }
            switch (colorPos) {
                case 1:
                    vHolder.play_btn.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.color_setting_1)));
                    break;
                case 2:
                    vHolder.play_btn.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.color_setting_2)));
                    break;
                case 3:
                    vHolder.play_btn.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.color_setting_3)));
                    break;
                case 4:
                    vHolder.play_btn.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.color_setting_4)));
                    break;
                case 5:
                    vHolder.play_btn.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.color_setting_5)));
                    break;
                case 6:
                    vHolder.play_btn.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.color_setting_6)));
                    break;
                case 7:
                    vHolder.play_btn.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.color_setting_7)));
                    break;
                default:
                    vHolder.play_btn.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.color_setting_1)));
            }

            vHolder.rowLayout.setOnClickListener(new ItemClickListener(7, this, holder));

            // Insert a native ad after every nativeAdInterval rows
            if (AppConfig.isNativeAdEnabled && adsShown && holder.getAbsoluteAdapterPosition() != items.size() - 1) {
                // With an interval of 5, absolute positions 4, 9 and 14 get an ad, while the last
                // row never does because of the check above.
                if ((holder.getAbsoluteAdapterPosition() + 1) % AppConfig.nativeAdInterval == 0) {
                    try {
                        // A container that already holds an ad keeps it, so binding the row again
                        // neither replaces nor reloads its ad.
                        if (vHolder.adContainer.getChildCount() != 0) {
                            return;
                        }
                        // The network name picks the ad source; an unknown name places nothing.
                        switch (AppConfig.adNetwork) {
                            case "admob":
                            case "meta":
                                // With an empty pool this slot stays without an ad.
                                if (!admobAds.isEmpty()) {
                                    int index = new Random().nextInt(admobAds.size());
                                    // Inflated without a parent and only attached to the container
                                    // once any old child views have been removed.
                                    NativeAdView nativeAdView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.layout_native_ad_admob, null);
                                    bindAdmobAd(admobAds.get(index), nativeAdView);
                                    vHolder.adContainer.removeAllViews();
                                    vHolder.adContainer.addView(nativeAdView);
                                    // The container is made visible only once an ad has been added
                                    // to it.
                                    vHolder.adContainer.setVisibility(View.VISIBLE);
                                }
                                break;
                            case "startapp":
                                Random random = new Random();
                                // An empty pool makes nextInt throw IllegalArgumentException,
                                // which the catch below logs, so the slot stays empty.
                                int index = random.nextInt(startAppAds.size());
                                RelativeLayout adView = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.layout_native_ad_startapp, null);
                                bindStartAppAd(startAppAds.get(index), adView);
                                vHolder.adContainer.removeAllViews();
                                vHolder.adContainer.addView(adView);
                                vHolder.adContainer.setVisibility(View.VISIBLE);
                                break;
                            case "applovin":
                                // A new loader and request are made on each qualifying bind, and
                                // the loader's callbacks go to an AdClickListener given the holder
                                // and 2.
                                MaxNativeAdLoader maxAdLoader = new MaxNativeAdLoader(AppConfig.applovinNativeAdId, activity);
                                maxAdLoader.setNativeAdListener(new AdClickListener(vHolder, 2));
                                maxAdLoader.loadAd();
                                break;
                            case "wortise":
                                // Likewise loads a fresh Wortise Google native ad on each bind,
                                // reporting to an AdLoadListener built from this adapter and the
                                // holder.
                                new GoogleNativeAd(activity, AppConfig.wortiseNativeAdId, new AdLoadListener(this, holder)).load();
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        // Any failure while placing an ad is only logged, and the row keeps its
                        // podcast content.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay with an item when items move.
        return position;
    }

    @Override
    public int getItemCount() {
        // Loading rows are counted too, since they are null entries in items.
        return items.size();
    }

    /**
     * Registers each asset view of the inflated layout with the NativeAdView, then fills each one
     * from the ad and hides those the ad lacks. setNativeAd comes last, so the view is tied to the
     * ad only after every asset has been set.
     */
    public static void bindAdmobAd(@NonNull NativeAd ad, NativeAdView adView) {

        adView.setMediaView(adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) Objects.requireNonNull(adView.getHeadlineView())).setText(ad.getHeadline());

        // Assets the ad does not provide are hidden.
        if (ad.getBody() == null) {
            Objects.requireNonNull(adView.getBodyView()).setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(adView.getBodyView()).setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(ad.getBody());
        }

        if (ad.getCallToAction() == null) {
            Objects.requireNonNull(adView.getCallToActionView()).setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(adView.getCallToActionView()).setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());
        }

        if (ad.getIcon() == null) {
            // A missing icon uses GONE so it takes no space, while the other missing assets use
            // INVISIBLE and keep their room in the layout.
            Objects.requireNonNull(adView.getIconView()).setVisibility(View.GONE);
        } else {
            ((ImageView) Objects.requireNonNull(adView.getIconView())).setImageDrawable(
                    ad.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (ad.getPrice() == null) {
            Objects.requireNonNull(adView.getPriceView()).setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(adView.getPriceView()).setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(ad.getPrice());
        }

        if (ad.getStore() == null) {
            Objects.requireNonNull(adView.getStoreView()).setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(adView.getStoreView()).setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(ad.getStore());
        }

        // The star rating arrives as a Double and is passed to the RatingBar as a float.
        if (ad.getStarRating() == null) {
            Objects.requireNonNull(adView.getStarRatingView()).setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) Objects.requireNonNull(adView.getStarRatingView()))
                    .setRating(ad.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (ad.getAdvertiser() == null) {
            Objects.requireNonNull(adView.getAdvertiserView()).setVisibility(View.INVISIBLE);
        } else {
            ((TextView) Objects.requireNonNull(adView.getAdvertiserView())).setText(ad.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(ad);
    }

    /**
     * Views are looked up by ids in the ad layout. The inflated layout must contain all
     * four, or the setters below throw NullPointerException.
     */
    public static void bindStartAppAd(@NonNull NativeAdDetails ad, RelativeLayout adView) {
        ImageView image = adView.findViewById(R.id.icon);
        TextView title = adView.findViewById(R.id.title);
        TextView description = adView.findViewById(R.id.description);
        Button button = adView.findViewById(R.id.button);

        image.setImageBitmap(ad.getImageBitmap());
        title.setText(ad.getTitle());
        description.setText(ad.getDescription());
        // App ads offer Install and any other ad offers Open.
        button.setText(ad.isApp() ? "Install" : "Open");

    }
}
