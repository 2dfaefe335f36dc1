/*
 * Runs in the background to download the image at urls[0], shrink it to WIDTH pixels wide and
 * box-blur it. onPostExecute then sets the result on the view on the main thread. Any exception,
 * or a stream that does not decode, yields null, and the view keeps its old image.
 */
package i2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads an image, blurs it and shows it; a failed download leaves the view as it is.
 */
public final class DownloadImage_blur extends AsyncTask<String, Void, Bitmap> {

    /**
     * RADIUS 3 gives a window of up to 7 by 7 pixels around each output pixel.
     */
    private static final int WIDTH = 48, RADIUS = 3;
    public final ImageView imageView;

    public DownloadImage_blur(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        try (InputStream in = new URL(urls[0]).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap == null ? null : blur(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) imageView.setImageBitmap(bitmap);
    }

    /** A box blur on a copy scaled down to WIDTH pixels; the view scales it up again. */
    private static Bitmap blur(Bitmap source) {
        // The height keeps the aspect ratio: a 480x320 source gives h = 320 * 48 / 480 = 32. Both
        // Math.max calls keep a zero size from dividing by zero or giving an empty bitmap.
        int w = WIDTH, h = Math.max(1, source.getHeight() * w / Math.max(1, source.getWidth()));
        int[] in = new int[w * h], out = new int[w * h];
        Bitmap.createScaledBitmap(source, w, h, true).getPixels(in, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int[] sum = new int[4];
                int n = 0;
                // The window is clipped at the edges, so n counts only pixels inside the image. A
                // corner pixel averages 4 x 4 = 16 pixels, not 49.
                for (int j = Math.max(0, y - RADIUS); j <= Math.min(h - 1, y + RADIUS); j++) {
                    for (int i = Math.max(0, x - RADIUS); i <= Math.min(w - 1, x + RADIUS); i++, n++) {
                        int c = in[j * w + i];
                        // k = 0..3 takes the alpha, red, green and blue bytes, shifting by 24, 16,
                        // 8 and 0.
                        for (int k = 0; k < 4; k++) sum[k] += c >>> (24 - 8 * k) & 255;
                    }
                }
                // Each channel's average stays within 0..255, so the shifts put it back in its own
                // byte without spilling into the next.
                out[y * w + x] = sum[0] / n << 24 | sum[1] / n << 16 | sum[2] / n << 8 | sum[3] / n;
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }
}
