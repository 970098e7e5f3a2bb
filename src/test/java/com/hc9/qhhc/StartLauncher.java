package com.hc9.qhhc;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.hc9.qhhc.activities.GuideActivity;
import com.hc9.qhhc.activities.StartActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command's launcher (not a test: it asserts nothing and stays out of the normal run). It
 * starts the app in Robolectric from the manifest's launcher, lets it go on by itself (on a first
 * install it pages through the guide, as its reader would, and presses enter), prints each screen
 * that comes to the front and writes target/start-screen.png of the screen it ends on.
 * Run it with the README's start command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartLauncher extends AppTest {

    @Test
    public void start() throws Exception {
        Host host = new Host();
        host.print = true;
        host.launch(StartActivity.class);
        host.run(3000);
        if (host.front() instanceof GuideActivity) {
            walkGuide(host);
        }
        host.run(Long.getLong("start.millis", 6000));
        Activity front = host.front();
        View root = front.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("[start] ended on " + front.getClass().getSimpleName() + "; picture: " + png.getAbsolutePath());
    }
}
