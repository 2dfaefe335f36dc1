package network;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.LinearLayout;

import com.shiko.LKR.radio.R;

import java.io.File;

import callback.AdCallback;
import lantevik.voxradio.activity.LoginActivity;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import yb.AdsManager;

/**
 * Builds the server requests and offers the network state, the login screen and the ads to the
 * screens.
 */
public class ApiClient {

    private static final String[] FIELDS = {"method_name", "page", "id", "cat_id", "rate", "report", "user_id",
            "name", "email", "password", "phone", "search", "extra", "type"};

    /**
     * The server's API address, taken from the server_url setting by every new client.
     */
    public static String apiUrl;

    public final Context context;
    public final AdCallback callback;

    public ApiClient(Context context) {
        this(context, null);
    }

    public ApiClient(Context context, AdCallback callback) {
        this.context = context;
        this.callback = callback;
        apiUrl = url(context, "api");
    }

    public static String url(Context context, String path) {
        return context.getString(R.string.server_url) + path;
    }

    public boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Each argument becomes the form field of the same place in FIELDS; a non-null file is sent as
     * the "image" part.
     */
    public RequestBody buildRequest(String action, int page, String id, String catId, String rate, String report,
                                    String userId, String name, String email, String password, String phone,
                                    String search, String extra, String type, File file) {
        String[] values = {action, String.valueOf(page), id, catId, rate, report, userId, name, email, password,
                phone, search, extra, type};
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < FIELDS.length; i++) {
            builder.addFormDataPart(FIELDS[i], values[i] == null ? "" : values[i]);
        }
        if (file != null) {
            builder.addFormDataPart("image", file.getName(), RequestBody.create(file, MediaType.parse("image/*")));
        }
        return builder.build();
    }

    public void openLogin() {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    public void loadBanner(LinearLayout container, String placement) {
        AdsManager.loadBanner(container, placement);
    }

    /**
     * The ad stand-ins serve no interstitial, so the tapped item goes on at once.
     */
    public void showInterAd(int position) {
        callback.onClick(position);
    }
}
