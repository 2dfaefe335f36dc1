package iq;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import config.AppConfig;
import item.ItemRadio;
import lantevik.voxradio.activity.RecorderActivity;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Records the playing radio: the stream's bytes go to a new file of the recordings folder until
 * NotificationAdapter.stop() or the end of the stream.
 * It runs on its own thread: a live stream could hold AsyncTask's shared serial executor, and
 * every server request with it, until stopped.
 */
public final class RecorderHolder implements Runnable {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final NotificationAdapter recorder;
    private final String url;
    private final File file;
    volatile boolean stopped;
    volatile Call call;

    public RecorderHolder(NotificationAdapter recorder, int kind) {
        this.recorder = recorder;
        ItemRadio radio = AppConfig.songList.get(AppConfig.currentIndex);
        url = radio.url;
        String last = url.substring(url.lastIndexOf('/') + 1);
        String ext = last.contains(".") ? last.substring(last.lastIndexOf('.')) : ".mp3";
        file = new File(RecorderActivity.folder(recorder.activity),
                radio.title.replaceAll("[^\\w-]+", "_") + "_" + System.currentTimeMillis() + ext);
    }

    public void execute() {
        NotificationAdapter.running = this;
        new Thread(this, "recorder").start();
    }

    @Override
    public void run() {
        call = CLIENT.newCall(new Request.Builder().url(url).build());
        try (Response response = call.execute()) {
            if (response.isSuccessful()) {
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; !stopped && (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            // stop() cancels the call, which ends a blocked read this way.
            if (!stopped) e.printStackTrace();
        }
        recorder.activity.runOnUiThread(this::finish);
    }

    private void finish() {
        if (file.length() == 0) file.delete();
        // After stop() the control has already been reset, maybe for a newer recording.
        if (NotificationAdapter.running == this) {
            NotificationAdapter.running = null;
            AppConfig.isRecording = false;
            recorder.activity.updateMicIcon();
        }
    }
}
