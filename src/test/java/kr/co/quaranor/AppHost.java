/*
 * Runs the whole app under Robolectric and dumps the screen it ends on. An AppDriver starts the
 * server and can seed a saved user before launching. It then runs the looper for a fixed time,
 * prints the top activity's texts and draws its decor view into a PNG.
 */
package kr.co.quaranor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): the stub server, then the app from its launcher on Robolectric
 * as the host, until it settles; prints the texts of the screen it settles on and saves it as
 * target/screen.png. -Dapp.user=registered starts as a user already registered on the server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    @Test
    public void run() throws Exception {
        AppDriver device = new AppDriver();
        device.start();
        if ("registered".equals(System.getProperty("app.user")))
            device.registerSaved(System.getProperty("app.nickname", "민수"), 0, 27);
        device.launchApp();
        // Without app.seconds this settles for 8 × 1000 = 8000 ms.
        device.settle(Long.getLong("app.seconds", 8) * 1000);

        Activity screen = device.top();
        System.out.println("== screen: " + screen.getClass().getSimpleName());
        for (String text : AppDriver.texts(screen))
            System.out.println(text);
        View root = screen.getWindow().getDecorView();
        // The decor view is measured and laid out again at exactly its current size, so the bitmap
        // below matches what draw() paints.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target directory must already
        // exist or the stream cannot open.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved target/screen.png");
        device.stop();
    }
}
