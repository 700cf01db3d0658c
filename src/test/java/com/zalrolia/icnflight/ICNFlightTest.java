/*
 * Builds the main screen, selects a tab, recreates the activity and then checks that the selection
 * survived, that the bar has four tabs with the expected titles, and that the options menu built
 * for the window contains each listed item id.
 */
package com.zalrolia.icnflight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v7.app.ActionBar;
import android.view.Window;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class ICNFlightTest {

	@Test
	public void opensWithFourTabsAndTheirMenu() {
		ActivityController<ICNFlight> controller = Robolectric.buildActivity(ICNFlight.class).setup();
		// Index 2 is the third title, Cargo, in the list checked below.
		controller.get().getSupportActionBar().setSelectedNavigationItem(2);
		// a rotation recreates the screen on the tab that was selected
		ICNFlight activity = controller.recreate().get();
		ActionBar bar = activity.getSupportActionBar();
		assertEquals(2, bar.getSelectedNavigationIndex());
		assertEquals(4, bar.getTabCount());
		String[] titles = { "Arrival", "Departure", "Cargo", "Watch" };
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], bar.getTabAt(i).getText());
		}

		RoboMenu menu = new RoboMenu(activity);
		// Calls the panel hook directly with a fake menu, so the items are collected without
		// showing a real options panel.
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		for (int id : new int[] { 1001, 1002, 1003, 1004, 1006, 1007, 1010 }) {
			assertNotNull("menu item " + id, menu.findItem(id));
		}
	}
}
