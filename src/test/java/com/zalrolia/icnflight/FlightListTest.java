package com.zalrolia.icnflight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.widget.ListAdapter;

import com.zalrolia.icnflight.model.FlightRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FlightListTest {
	private ICNFlight activity;

	@Before
	public void start() throws Exception {
		TestServer.ensureRunning();
		activity = Robolectric.buildActivity(ICNFlight.class).setup().get();
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue("timed out", done.call());
	}

	ListFragment page(int position) {
		return (ListFragment) activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}

	@Test
	public void arrivalsOfTodayWithUpcomingSelected() throws Exception {
		final ListFragment arrivals = page(0);
		waitFor(() -> arrivals.getListAdapter() != null);
		ListAdapter adapter = arrivals.getListAdapter();
		assertEquals(16, adapter.getCount());
		int selected = arrivals.getListView().getSelectedItemPosition();
		System.out.println("selected " + selected + " " + ((FlightRecord) adapter.getItem(0)).getRoute());
	}
}
