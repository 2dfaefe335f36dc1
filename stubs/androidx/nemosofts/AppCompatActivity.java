// Stand-in for the app maker's UI library (not to be used): a base screen that sets the layout its subclass names.
package androidx.nemosofts;

import android.os.Bundle;

public abstract class AppCompatActivity extends androidx.appcompat.app.AppCompatActivity {
    /** The layout id set as this screen's content view. */
    public abstract int j();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(j());
    }
}
