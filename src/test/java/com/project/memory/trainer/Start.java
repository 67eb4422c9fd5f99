package com.project.memory.trainer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: launches the home screen in Robolectric as Android would and draws its window
 * into target/screen.png. Run with mvn -q test -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
  @Test
  public void start() throws Exception {
    Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    View window = home.getWindow().getDecorView();
    // The decor view has a size only after setup's layout pass; a width or height of 0 would make
    // createBitmap throw.
    Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
    window.draw(new Canvas(screen));
    // Relative to the working directory, the project root under Maven.
    File file = new File("target/screen.png").getAbsoluteFile();
    try (FileOutputStream out = new FileOutputStream(file)) {
      // PNG is lossless, so the quality 100 is ignored.
      screen.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println(file);
  }
}
