package task;

import android.os.AsyncTask;

import org.json.JSONObject;

import network.ApiClient;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts one request to the server off the main thread and hands the JSON answer, or null when the
 * request failed, to its listener on the main thread.
 */
public class AsyncRequestTask extends AsyncTask<Void, Void, JSONObject> {

    public interface Listener {
        void onStart();

        void onEnd(JSONObject result);
    }

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public final Listener listener;
    public final RequestBody body;

    public AsyncRequestTask(Listener listener, RequestBody body) {
        this.listener = listener;
        this.body = body;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }

    @Override
    protected JSONObject doInBackground(Void... voids) {
        try (Response response = CLIENT.newCall(new Request.Builder().url(ApiClient.apiUrl).post(body).build()).execute()) {
            return new JSONObject(response.body().string());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        listener.onEnd(result);
    }
}
