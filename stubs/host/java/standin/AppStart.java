/*
 * The start command (see the README): starts the app under Robolectric as Android would, from its
 * Application to the launcher activity and on to the tab shell, and prints each activity reached
 * with the texts it shows; a screenshot of each goes to target/start/. The stand-in server runs
 * meanwhile.
 * It is run by name only (mvn test -Dtest=AppStart), never as part of the tests.
 */
package standin;

import com.dorvira.alsongkpop.ui.AlsongTabActivity;

import standin.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		StandInServer.start();
		AndroidHost host = new AndroidHost();
		int[] count = { 0 };
		host.launch(host.launcherIntent(), AlsongTabActivity.class, 10000, activity -> {
			File png = new File("target/start/" + ++count[0] + "-" + activity.getClass().getSimpleName() + ".png");
			try {
				AndroidHost.screenshot(activity, png);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			System.out.println("== " + activity.getClass().getName() + " (screenshot: " + png + ")");
			for (String text : AndroidHost.textsShown(activity))
				System.out.println("   " + text.replace('\n', ' '));
		});
	}
}
