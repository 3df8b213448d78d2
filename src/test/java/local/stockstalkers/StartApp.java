/*
 * Starts MainMenu against whatever the backend currently holds, with no reset, and prints its
 * status and the labels of its visible buttons. It then draws the window's decor view into an ARGB
 * bitmap and writes it out as a PNG. Native graphics mode is what makes that drawing produce real
 * pixels.
 */
package local.stockstalkers;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The launcher's part: starts MainMenu against the running backend, prints what it shows and saves
 * a picture of the screen to target/menu.png. Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		MainMenu menu = Robolectric.setupActivity(MainMenu.class);
		// Runs queued main-thread work before the labels are read.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Status: " + menu.status.getText());
		for (Button b : new Button[] {menu.twitterLogin, menu.parseLogin, menu.registerButton, menu.viewMarket,
				menu.viewPortfolio, menu.postTweet, menu.logoutButton}) {
			if (b.getVisibility() == View.VISIBLE) System.out.println("Button: " + b.getText());
		}
		View screen = menu.getWindow().getDecorView();
		// The bitmap takes the size of the laid-out decor view.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new android.graphics.Canvas(picture));
		// The path is relative to the working directory, so target must already exist;
		// try-with-resources closes the file.
		try (FileOutputStream out = new FileOutputStream("target/menu.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/menu.png");
	}
}
