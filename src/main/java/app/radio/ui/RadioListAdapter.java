/*
 * Binds a list of radio stations to RecyclerView rows and places native ads from several networks
 * into some of those rows. onBindViewHolder fills each station row with its title, category,
 * favourite state, a shortened listener count, an optional rank number, artwork, rating and a
 * playing highlight. It then wires the row, menu and like listeners. Once addAdmobAd or
 * addStartAppAds has set adsLoaded, it also fills the ad container of rows that fall at the
 * configured interval. Null list entries render as progress rows. toggleFavourite and
 * showBottomSheet take a row position and read the same items list: the first sends a favourite
 * request to the server, and the second opens the station's action sheet.
 */
package app.radio.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.nemosofts.view.ImageHelperView;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.shiko.LKR.radio.R;
import com.squareup.picasso.Picasso;
import com.startapp.sdk.ads.nativead.NativeAdDetails;
import com.wortise.ads.natives.GoogleNativeAd;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import config.AppConfig;
import item.ItemRadio;
import lantevik.voxradio.activity.PlayerService;
import network.ApiClient;
import storage.SessionManager;
import task.AsyncRequestTask;
import theme.ThemeUtils;

public final class RadioListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;

    public final ApiClient api;
    public final SessionManager session;

    public final ItemPresenter listener;

    /**
     * The constructor sets items and originalItems to the same list object it is given, so changes
     * made through one are seen through the other until items is reassigned.
     */
    public List<ItemRadio> items;
    public final List<ItemRadio> originalItems;

    /**
     * adsLoaded stays false until the first ad is added, which keeps onBindViewHolder from placing
     * ads; showNumbers turns on the rank label in each row.
     */
    public Boolean adsLoaded = false, showNumbers = false;
    /**
     * Ads delivered by the AdMob and StartApp loaders are pooled here, and each ad row draws a
     * random one from its network's pool.
     */
    public final ArrayList<NativeAd> admobAds = new ArrayList<>();
    public final ArrayList<NativeAdDetails> startAppAds = new ArrayList<>();
    public com.google.android.gms.ads.AdLoader adLoader;

    /**
     * ApiClient and SessionManager are created once per adapter from the same context.
     */
    public RadioListAdapter(Context context, boolean showNumbers, List items, ItemPresenter listener) {
        this.context = context;
        this.listener = listener;
        this.originalItems = items;
        this.items = items;
        this.showNumbers = showNumbers;
        this.api = new ApiClient(context);
        this.session = new SessionManager(context);
    }

    /**
     * Ids are the positions themselves, so an id follows the slot and not the station in it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Each non-null item gets its own view type equal to its position, and a null entry maps to
     * -1, which onCreateViewHolder turns into a progress row; for example, items [A, B, null] give
     * view types 0, 1 and -1.
     */
    @Override
    public int getItemViewType(int position) {
        return (items.get(position) != null) ? position : -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == -1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(com.shiko.LKR.radio.R.layout.row_progressbar, parent, false);
            return new ProgressViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(com.shiko.LKR.radio.R.layout.item_row_radio_vertical, parent, false);
            return new RadioViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Progress rows get no binding; only station rows are filled.
        if (holder instanceof RadioViewHolder) {
            final RadioViewHolder radioViewHolder = ((RadioViewHolder) holder);

            radioViewHolder.titleView.setText(items.get(position).title);

            String catName = items.get(position).categoryName;

            radioViewHolder.categoryView.setText(catName);

            Boolean turned = items.get(position).isFavourite;
            radioViewHolder.likeButton.setLiked(turned);

            Number totalFavourites = items.get(position).views;

            // Short form of the count, e.g. 1.2k or 3.4M
            String amountView;
            if (totalFavourites != null) {
                char[] c = new char[]{' ', 'k', 'M', 'B', 'T', 'P', 'E'};
                long numValue = totalFavourites.longValue();
                // For 1234, log10 is about 3.09, so value is 3 and base is 1, and 1234 / 1000 =
                // 1.234 shows as 1.2k. For 0, log10 is negative infinity and the int cast yields
                // Integer.MIN_VALUE, so the count falls through to the whole-number format and
                // shows 0.
                int value = (int) Math.floor(Math.log10(numValue));
                int base = value / 3;
                if (value >= 3 && base < c.length) {
                    // A count that would round to 1000.0 of a unit shows as 1.0 of the next one.
                    if (numValue / Math.pow(10, base * 3) >= 999.95) base++;
                    amountView = new DecimalFormat("#0.0").format(numValue / Math.pow(10, base * 3)) + c[base];
                } else {
                    // Counts whose value is under 3, such as 999, are printed as whole numbers.
                    amountView = new DecimalFormat("#,##0").format(numValue);
                }
            } else {
                amountView = String.valueOf(0);
            }
            radioViewHolder.listenersView.setText(amountView);

            // Only an explicit TRUE badge shows the badge; null or false hide it.
            radioViewHolder.badgeView.setVisibility(Boolean.TRUE.equals(items.get(position).badge) ? View.VISIBLE : View.GONE);

            // Rows at positions 0 to 8 show a two-digit rank from 01 to 09, and later rows show
            // the plain 1-based number, so position 9 shows 10.
            if(showNumbers){
                radioViewHolder.positionView.setVisibility(View.VISIBLE);
                if (position == 0) {
                    radioViewHolder.positionView.setText("0"+ (position + 1));
                } else if (position == 1) {
                    radioViewHolder.positionView.setText("0"+ (position + 1));
                } else if (position == 2) {
                    radioViewHolder.positionView.setText("0"+ (position + 1));
                } else if (position == 3) {
                    radioViewHolder.positionView.setText("0"+ (position + 1));
                } else if (position == 4) {
                    radioViewHolder.positionView.setText("0"+ (position + 1));
                } else if (position == 5) {
                    radioViewHolder.positionView.setText("0"+ (position + 1));
                } else if (position == 6) {
                    radioViewHolder.positionView.setText("0"+ (position + 1));
                } else if (position == 7) {
                    radioViewHolder.positionView.setText("0"+ (position + 1));
                } else if (position == 8) {
                    radioViewHolder.positionView.setText("0"+ (position + 1));
                } else {
                    radioViewHolder.positionView.setText(String.valueOf(position + 1));
                }
            } else {
                radioViewHolder.positionView.setVisibility(View.GONE);
            }


            // Artwork is scaled to 300 by 300 pixels, and the placeholder shows until the image
            // loads.
            Picasso.get()
                    .load(items.get(position).imageUrl)
                    .resize(300, 300)
                    .placeholder(com.shiko.LKR.radio.R.drawable.material_design_default)
                    .into(radioViewHolder.imageView);

            radioViewHolder.ratingView.setTypeface(radioViewHolder.ratingView.getTypeface(), Typeface.BOLD);
            radioViewHolder.ratingView.setText(items.get(position).averageRating);

            // averageRating must parse as a float; a null or non-numeric value throws here,
            // outside any catch.
            float rating = Float.parseFloat(items.get(position).averageRating);
            radioViewHolder.ratingBar.setRating(rating);

            // Every branch sets visibility, bars, background and title color, because a reused
            // holder may still carry the highlighted state. A row is highlighted only while
            // playback runs, isStreamReady is TRUE and the current play entry has this row's id.
            if(PlayerService.isPlaying()){
                // AppConfig.currentIndex must be a valid index into AppConfig.songList whenever
                // the player service reports playback.
                if(AppConfig.songList.get(AppConfig.currentIndex).id.equals(items.get(position).id) && Boolean.TRUE.equals(AppConfig.isStreamReady)){
                    radioViewHolder.equalizerView.setVisibility(View.VISIBLE);
                    radioViewHolder.equalizerView.animateBars();
                    radioViewHolder.rootView.setBackgroundColor(ThemeUtils.getSelectedBackground(context));
                    radioViewHolder.titleView.setTextColor(ThemeUtils.getSelectedTextColor(context));
                }else {
                    radioViewHolder.equalizerView.setVisibility(View.GONE);
                    radioViewHolder.equalizerView.stopBars();
                    radioViewHolder.rootView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, android.R.color.transparent));
                    radioViewHolder.titleView.setTextColor(ThemeUtils.getDefaultTextColor(context));
                }
            }else {
                radioViewHolder.equalizerView.setVisibility(View.GONE);
                radioViewHolder.equalizerView.stopBars();
                radioViewHolder.rootView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, android.R.color.transparent));
                radioViewHolder.titleView.setTextColor(ThemeUtils.getDefaultTextColor(context));
            }

            // Listeners are built anew on each bind and carry the position as it was at bind time.
            radioViewHolder.rootView.setOnClickListener(new RowClickListener(this, holder, position, 1));

            radioViewHolder.clickView.setOnClickListener(new ic.RowMenuClickListener(9, this, holder));

            // Signed-in users get a like listener on the button; otherwise the button gets a plain
            // click listener instead.
            if (session.isLoggedIn()) {
                radioViewHolder.likeButton.setOnLikeListener(new p3.RadioLikeListener(19, this, holder));
            } else {
                radioViewHolder.likeButton.setOnClickListener(new listener.RadioListClickListener(this, 18));
            }

            // Ads go only to rows other than the last, at 1-based multiples of nativeAdInterval. With
            // nativeAdInterval 5, that means positions 4, 9 and 14. nativeAdInterval must not be 0, because
            // this modulo runs outside the try.
            if(AppConfig.isNativeAdEnabled && adsLoaded){
                if (holder.getAbsoluteAdapterPosition() != items.size() - 1) {
                    if((holder.getAbsoluteAdapterPosition()+1) % AppConfig.nativeAdInterval == 0) {
                        try {
                            // A row whose container already holds an ad keeps that ad and does not
                            // load another.
                            if(radioViewHolder.adContainer.getChildCount() != 0){
                                return;
                            }

                            // Network names other than those listed match no case, so the row gets
                            // no ad.
                            switch (AppConfig.adNetwork){
                                case "admob":
                                case "meta":
                                    // The admob and meta values share this path and the AdMob
                                    // pool; with an empty pool the row is left as it is.
                                    if (!admobAds.isEmpty()) {
                                        Random random = new Random();
                                        int pos = random.nextInt(admobAds.size());
                                        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                                        NativeAdView adView = (NativeAdView) inflater.inflate(com.shiko.LKR.radio.R.layout.layout_native_ad_admob, null);
                                        populateAdmobAd(admobAds.get(pos), adView);
                                        radioViewHolder.adContainer.removeAllViews();
                                        radioViewHolder.adContainer.addView(adView);
                                        radioViewHolder.adContainer.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                case "startapp":
                                    Random random = new Random();
                                    // With an empty StartApp pool, nextInt(0) throws
                                    // IllegalArgumentException, which the catch below logs.
                                    int pos = random.nextInt(startAppAds.size());
                                    LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
                                    RelativeLayout layout = (RelativeLayout) layoutInflater.inflate(com.shiko.LKR.radio.R.layout.layout_native_ad_startapp, null);
                                    populateStartAppAd(startAppAds.get(pos), layout);
                                    radioViewHolder.adContainer.removeAllViews();
                                    radioViewHolder.adContainer.addView(layout);
                                    radioViewHolder.adContainer.setVisibility(View.VISIBLE);
                                    break;
                                case "applovin":
                                    // AppLovin and Wortise ads are requested anew on each
                                    // qualifying bind, and their listeners are handed the row's
                                    // holder.
                                    MaxNativeAdLoader maxNativeAdLoader = new MaxNativeAdLoader(AppConfig.applovinNativeAdId, context);
                                    maxNativeAdLoader.setNativeAdListener(new AdClickListener(radioViewHolder, 4));
                                    maxNativeAdLoader.loadAd();
                                    break;
                                case "wortise":
                                    new GoogleNativeAd(context, AppConfig.wortiseNativeAdId, new WortiseAdListener(this, holder))
                                            .load();
                                    break;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Each ad added to either pool sets adsLoaded, which rows check when they are bound; rows
     * already on screen change only when they are bound again.
     */
    public void addAdmobAd(NativeAd nativeAd) {
        admobAds.add(nativeAd);
        this.adsLoaded = true;
    }

    public void addStartAppAds(ArrayList<NativeAdDetails> startAppAd) {
        this.startAppAds.addAll(startAppAd);
        this.adsLoaded = true;
    }

    /**
     * Fills a StartApp ad layout by view id; the button reads Install for app ads and Open for all
     * others.
     */
    public static void populateStartAppAd(NativeAdDetails ad, RelativeLayout layout) {
        ImageView icon = layout.findViewById(R.id.icon);
        TextView title = layout.findViewById(R.id.title);
        TextView description = layout.findViewById(R.id.description);
        Button button = layout.findViewById(R.id.button);

        icon.setImageBitmap(ad.getImageBitmap());
        title.setText(ad.getTitle());
        description.setText(ad.getDescription());
        button.setText(ad.isApp() ? "Install" : "Open");
    }

    /**
     * Each asset view is first registered with the NativeAdView and then filled from the ad, and
     * setNativeAd runs last so the SDK binds the ad to views that are already set. The layout must
     * contain every listed id, because requireNonNull throws on a missing registered view.
     */
    public static void populateAdmobAd(NativeAd nativeAd, com.google.android.gms.ads.nativead.NativeAdView adView) {
        adView.setMediaView(adView.findViewById(com.shiko.LKR.radio.R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(com.shiko.LKR.radio.R.id.ad_headline));
        adView.setBodyView(adView.findViewById(com.shiko.LKR.radio.R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(com.shiko.LKR.radio.R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(com.shiko.LKR.radio.R.id.ad_icon));
        adView.setPriceView(adView.findViewById(com.shiko.LKR.radio.R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(com.shiko.LKR.radio.R.id.ad_stars));
        adView.setStoreView(adView.findViewById(com.shiko.LKR.radio.R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(com.shiko.LKR.radio.R.id.ad_advertiser));

        ((TextView) Objects.requireNonNull(adView.getHeadlineView())).setText(nativeAd.getHeadline());
        // A missing optional asset hides its view: INVISIBLE keeps its space in the layout, while
        // the icon alone uses GONE and gives its space up.
        if (nativeAd.getBody() == null) {
            Objects.requireNonNull(adView.getBodyView()).setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(adView.getBodyView()).setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            Objects.requireNonNull(adView.getCallToActionView()).setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(adView.getCallToActionView()).setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            Objects.requireNonNull(adView.getIconView()).setVisibility(View.GONE);
        } else {
            ((ImageView) Objects.requireNonNull(adView.getIconView())).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            Objects.requireNonNull(adView.getPriceView()).setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(adView.getPriceView()).setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStore() == null) {
            Objects.requireNonNull(adView.getStoreView()).setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(adView.getStoreView()).setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }
        if (nativeAd.getStarRating() == null) {
            Objects.requireNonNull(adView.getStarRatingView()).setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) Objects.requireNonNull(adView.getStarRatingView())).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            Objects.requireNonNull(adView.getAdvertiserView()).setVisibility(View.INVISIBLE);
        } else {
            ((TextView) Objects.requireNonNull(adView.getAdvertiserView())).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);
    }

    /**
     * Only a signed-in user on a connected device sends the request; when offline a toast is
     * shown, and signed-out users are sent to the login screen.
     */
    public final void toggleFavourite(int pos) {
        if (session.isLoggedIn()) {
            if (api.isOnline()) {
                FavouriteCallback callBack = new FavouriteCallback(this, pos);
                String userId = session.getUid();
                // Of the positional fields, only the action name, this station's id, the user id
                // and the radio type are filled; the rest are empty strings and a trailing null.
                okhttp3.RequestBody fetchLike = api.buildRequest(
                        "favourite_post",
                        0,
                        items.get(pos).id,
                        "",
                        "",
                        "",
                        userId,
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "radio",
                        null
                );
                // The request runs asynchronously, and FavouriteCallback, built with this adapter
                // and pos, receives the result.
                new AsyncRequestTask(callBack, fetchLike).execute();
            } else {
                Toast.makeText(context, context.getString(com.shiko.LKR.radio.R.string.err_internet_not_connected), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (!session.isLoggedIn()) {
                api.openLogin();
            }
        }
    }

    /**
     * Opens a bottom sheet of actions for the station at position, inflated into a new dialog on
     * each call.
     */
    public final void showBottomSheet(int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View sheetView = inflater.inflate(com.shiko.LKR.radio.R.layout.bottom_sheet_radio, null);

        com.google.android.material.bottomsheet.BottomSheetDialog mBottomSheetDialog = new com.google.android.material.bottomsheet.BottomSheetDialog(context);
        mBottomSheetDialog.setContentView(sheetView);

        TextView title = mBottomSheetDialog.findViewById(com.shiko.LKR.radio.R.id.tv_sheet_text);

        TextView genre = mBottomSheetDialog.findViewById(com.shiko.LKR.radio.R.id.tv_sheet_list_cat);
        ImageHelperView sheetImage = mBottomSheetDialog.findViewById(com.shiko.LKR.radio.R.id.iv_sheet_post);

        LinearLayout llSheetReport = mBottomSheetDialog.findViewById(com.shiko.LKR.radio.R.id.ll_sheet_report);
        LinearLayout llSheetShare = mBottomSheetDialog.findViewById(com.shiko.LKR.radio.R.id.ll_sheet_share);
        LinearLayout llSheetFav = mBottomSheetDialog.findViewById(com.shiko.LKR.radio.R.id.ll_sheet_fav);
        LinearLayout llSheetRating = mBottomSheetDialog.findViewById(com.shiko.LKR.radio.R.id.ll_sheet_rating);
        LinearLayout llSheetYoutube = mBottomSheetDialog.findViewById(com.shiko.LKR.radio.R.id.ll_sheet_youtube);

        ImageView ivTurned = mBottomSheetDialog.findViewById(com.shiko.LKR.radio.R.id.iv_turned);
        TextView tvTurned = mBottomSheetDialog.findViewById(com.shiko.LKR.radio.R.id.tv_turned);
        // The favourite entry mirrors the station's current state: an explicit TRUE offers removal
        // with a filled heart, and anything else offers adding with an outline heart.
        if(ivTurned != null && tvTurned != null){
            if(Boolean.TRUE.equals(items.get(position).isFavourite)){
                tvTurned.setText(context.getResources().getString(com.shiko.LKR.radio.R.string.un_favourite));
                ivTurned.setImageDrawable(context.getResources().getDrawable(com.shiko.LKR.radio.R.drawable.ic_heart_fill, null));
            } else {
                tvTurned.setText(context.getResources().getString(com.shiko.LKR.radio.R.string.add_favourite));
                ivTurned.setImageDrawable(context.getResources().getDrawable(com.shiko.LKR.radio.R.drawable.ic_heart_line, null));
            }
        }

        if(sheetImage != null){
            Picasso.get()
                    .load(items.get(position).imageUrl)
                    .centerCrop()
                    .resize(300,300)
                    .placeholder(com.shiko.LKR.radio.R.drawable.material_design_default)
                    .into(sheetImage);
        }

        // genre, title and the action rows are used without null checks, so bottom_sheet_radio
        // must define those ids.
        genre.setText(items.get(position).categoryName);
        title.setText(items.get(position).title);

        // The report, favourite, rating and ll_sheet_youtube rows share SheetClickListener, told
        // apart by the codes 0 to 3 and handed the dialog; the share row uses
        // PositionClickListener without it.
        llSheetReport.setOnClickListener(new SheetClickListener(this, position, mBottomSheetDialog, 0));

        llSheetShare.setOnClickListener(new PositionClickListener(this, position, 0));
        llSheetFav.setOnClickListener(new SheetClickListener(this, position, mBottomSheetDialog, 1));

        llSheetRating.setOnClickListener(new SheetClickListener(this, position, mBottomSheetDialog, 2));

        llSheetYoutube.setOnClickListener(new SheetClickListener(this, position, mBottomSheetDialog, 3));

        mBottomSheetDialog.show();
    }
}
