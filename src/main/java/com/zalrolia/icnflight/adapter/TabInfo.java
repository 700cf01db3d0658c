/*
 * Pairs a fragment class with its creation arguments; it is stored as a tab's tag and used to
 * build that tab's page.
 */
package com.zalrolia.icnflight.adapter;

import android.os.Bundle;

final class TabInfo {
	final Class<?> fragmentClass;
	final Bundle args;

	TabInfo(Class<?> class_, Bundle b) {
		fragmentClass = class_;
		args = b;
	}
}
