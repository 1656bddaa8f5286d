/*
 * Opens the launcher screen under Robolectric's native graphics mode, which makes drawing produce
 * real pixels. It prints the rows of the drawer list and of the home list, then draws the whole
 * window into a bitmap and writes it as a PNG. The screenshot path is printed so the run's output
 * says where to find it.
 */
package com.ralnevo.thepizzacompany;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The start command (README): opens the launcher screen, prints what it shows, saves a screenshot. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        MainActivity_ main = startMain();
        // The drawer and the home screen both hold a list with the id rv, so each lookup starts
        // from its own parent; a lookup from the activity would find only one of them.
        System.out.println("Drawer: " + rows((RecyclerView) main.drawerFragment.getView().findViewById(R.id.rv)));
        System.out.println("Home: " + rows((RecyclerView) main.findViewById(R.id.container).findViewById(R.id.rv)));
        main.laySplashscreen.clearAnimation(); // gone already; its finished fade is not drawn
        View root = main.getWindow().getDecorView();
        // The bitmap takes the decor view's current size, so the window must already be laid out
        // when this runs.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The folder comes from the screenshotDir system property and defaults to target under the
        // working directory; it must already exist, or FileOutputStream throws.
        File file = new File(System.getProperty("screenshotDir", "target"), "start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}
