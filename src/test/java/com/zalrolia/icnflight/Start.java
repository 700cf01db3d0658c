package com.zalrolia.icnflight;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test (the build leaves it out of `mvn test`): `mvn -q test -Dtest=Start`
 * starts the server stand-in when nothing listens on port 80, has Robolectric launch ICNFlight,
 * waits until the Arrival tab has loaded, prints the rows the screen shows and writes the screen
 * to target/icnflight.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h820dp")
public class Start {

	@Test
	public void start() throws Exception {
		TestServer.ensureRunning();
		ICNFlight activity = Robolectric.buildActivity(ICNFlight.class).setup().get();
		final ListFragment arrivals = (ListFragment) activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":0");
		FlightListTest.waitFor(() -> arrivals.getListAdapter() != null);
		shadowOf(Looper.getMainLooper()).idle();

		ListView list = arrivals.getListView();
		System.out.println(((TextView) arrivals.getView().findViewById(R.id.lastupdate)).getText());
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			StringBuilder line = new StringBuilder();
			for (int id : new int[] { R.id.timeField, R.id.flightField, R.id.oriField, R.id.beltField, R.id.statusField }) {
				line.append(String.format("%-22s", ((TextView) row.findViewById(id)).getText().toString().replace("\n", ",")));
			}
			System.out.println(line.toString().trim());
		}

		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/icnflight.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/icnflight.png");
	}
}
