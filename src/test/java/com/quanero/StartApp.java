/*
 * Builds MainActivity under Robolectric against the shop server on a 360x640dp xhdpi screen and
 * runs the main looper until the home screen has content. It then prints every visible text on
 * that screen and renders the decor view to a PNG. Shop.start runs first, so stale answers are
 * drained before the activity exists.
 */
package com.quanero;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quanero.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: the stand-in shop and the app's MainActivity against it. Once the home screen has
 * loaded it prints the texts the screen shows and draws it to target/home.png.
 * Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("Stand-in shop at " + Shop.start().url());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both parts must hold: the sections list has an adapter with at least one item, and the
        // deals layout is visible. The null checks cover passes made before the list or its
        // adapter exists.
        Shop.waitFor(() -> {
            RecyclerView sections = activity.findViewById(R.id.productMnList);
            return sections != null && sections.getAdapter() != null && sections.getAdapter().getItemCount() > 0
                    && activity.findViewById(R.id.dealsLyt).getVisibility() == View.VISIBLE;
        });
        // The pause lets answers still in flight arrive. A condition that is already true makes
        // waitFor skip its loop and idle the main looper once, which applies those answers before
        // anything is read.
        Thread.sleep(500);
        Shop.waitFor(() -> true);
        View screen = activity.getWindow().getDecorView();
        System.out.println("Home screen texts:");
        for (String text : Shop.texts(screen)) {
            System.out.println("  " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen drawn to target/home.png");
    }
}
