/*
 * Drives the adapter's filter through the filter helper, which waits for the asynchronous result,
 * and checks which items remain; then shows the progress dialog fragment and checks its title and
 * message before and after the activity is recreated.
 */
package com.zalrolia.icnflight.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.zalrolia.icnflight.fragment.ProgressDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The adapter's text filter and the progress dialog fragment.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

	/**
	 * The filter works off the main thread: the listener sets done, and the loop polls at most 200
	 * times 10 ms, about two seconds, idling the main looper each time so the posted result gets
	 * published; the final assert fails the test on timeout.
	 */
	static void filter(FilterableArrayAdapter adapter, String text) throws Exception {
		final boolean[] done = { false };
		adapter.getFilter().filter(text, count -> done[0] = true);
		for (int i = 0; i < 200 && !done[0]; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done[0]);
	}

	@Test
	public void filterMatchesTheStartOfTheTextOrOfAWord() throws Exception {
		FilterableArrayAdapter adapter = new FilterableArrayAdapter(RuntimeEnvironment.getApplication(), 0,
				new ArrayList(Arrays.asList("Korean Air", "Asiana Airlines", "Air-Busan")));
		filter(adapter, "KOR");
		assertEquals(Arrays.asList("Korean Air"), adapter.items);
		// A hyphen does not start a word here, so "bus" inside "Air-Busan" matches nothing.
		filter(adapter, "bus");
		assertEquals(0, adapter.getCount());
		// Three matches right after an empty result show that each filter starts from all items,
		// not from the last result.
		filter(adapter, "air");
		assertEquals(3, adapter.getCount());

		// After replaceItems, an empty text returns the new list in full.
		adapter.replaceItems(Arrays.asList("Jeju Air", "Jin Air"));
		filter(adapter, "");
		assertEquals(Arrays.asList("Jeju Air", "Jin Air"), adapter.items);
	}

	@Test
	public void progressDialogShowsItsTitleAndMessageAlsoAfterRecreation() {
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		ProgressDialogFragment.newInstance("Radar", "Loading").show(controller.get().getSupportFragmentManager(), "progress");
		// The second pass checks the dialog rebuilt for the recreated activity, so title and
		// message must survive recreation.
		for (int pass = 0; pass < 2; pass++) {
			shadowOf(Looper.getMainLooper()).idle();
			ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			assertEquals("Radar", shadowOf(dialog).getTitle().toString());
			assertEquals("Loading", shadowOf(dialog).getMessage().toString());
			controller.recreate();
		}
	}
}
