/*
 * Runs as a single JUnit test, so the screen comes from Robolectric: native graphics mode draws
 * real pixels, and the qualifiers fix a 411 by 731 dp screen. start() brings up the server on port
 * 8347 and MainActivity, then advances the main looper for a while so that loads can finish. It
 * then hands the decor view to print, which walks the tree depth first, and draws the same view
 * into a bitmap for the PNG.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import lantevik.voxradio.activity.MainActivity;
import server.ApiServer;

/**
 * The start command (`mvn -B -q test -Pstart`): starts the API server stand-in, launches
 * MainActivity, prints the views the screen shows and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start(8347);
        // This class does not extend AppTest, so it sets up Picasso's provider itself.
        Robolectric.setupContentProvider(PicassoProvider.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 300 rounds, each advancing the main looper's clock by 10 ms (3 s in all) and sleeping 5
        // ms of real time, give work on other threads, such as server responses, time to post back
        // before the screen is read.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        View root = activity.getWindow().getDecorView();
        print(root, "");
        // The bitmap takes the decor view's laid-out size; createBitmap throws if either dimension
        // is 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/screen.png");
        server.stop();
    }

    private static void print(View view, String indent) {
        // A hidden view, or one with no visible area on screen, is skipped along with all its
        // children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        // Any TextView subclass, buttons included, also shows its text in quotes.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String id = "";
        try {
            if (view.getId() != View.NO_ID) id = " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            // an id made in code has no resource name
        }
        // Each line is indent, class name, optional #id and optional quoted text; for example, a
        // TextView with id title showing Hi at depth one prints two spaces then TextView #title
        // "Hi", and its children get two more spaces.
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
