/*
 * Finds the launcher activity through the package manager, as a launcher would, and starts it. It
 * then checks that the login fields and the next action are present, and renders the window into a
 * PNG.
 */
package com.gallara.rxlocal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.gallara.rxlocalmobile.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a launcher does (the manifest's MAIN/LAUNCHER activity, in the real Application)
 * against the pharmacy service stand-in, and writes what is on screen to target/screenshot.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest extends AppTest {

    @Test
    public void launcherShowsLoginScreen() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        // The resolved class name is loaded and narrowed to Activity so Robolectric can build it.
        Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // visible() attaches and lays out the window, so the decor view has a size to draw.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();

        assertNotNull(activity.findViewById(R.id.editUsername));
        assertNotNull(activity.findViewById(R.id.editPassword));
        assertNotNull(activity.findViewById(R.id.login));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.action_next).getVisibility());

        View screen = activity.getWindow().getDecorView();
        // NATIVE graphics mode makes the draw produce real pixels in this bitmap.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream fails if the target directory doesn't exist; quality 100 is ignored for
        // lossless PNG.
        try (FileOutputStream out = new FileOutputStream(new File("target", "screenshot.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
