package lansabex.com.toyplanesimulator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

/**
 * Starts the game (not a test: run it with -Dtest=Launcher): loads everything until the play
 * screen shows, saves a picture of the window to target/launcher.png and prints the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() throws Exception {
        Game game = new Game();
        View play = game.view(R.id.button);
        game.until(() -> Game.shows(play), 2000);
        View window = game.activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Showing: play screen (status " + game.renderer.getStatus() + ")");
    }
}
