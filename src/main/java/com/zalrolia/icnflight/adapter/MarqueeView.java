/*
 * TextView that always reports itself focused, so its marquee keeps scrolling inside list rows
 * that never actually take focus. Focus and window-focus losses are not passed to the superclass,
 * so they cannot stop the scrolling.
 */
package com.zalrolia.icnflight.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * <h2>MarqueeView Class</h2> TextView whose isFocused always returns true so
 * that its marquee animates inside a ListView.
 * 
 */
public class MarqueeView extends TextView {
	public MarqueeView(Context context) {
		super(context);
	}

	public MarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MarqueeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean isFocused() {
		return true;
	}

	@Override
	public void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		// Passing only gains of focus on keeps the marquee running when focus moves away.
		if (focused)
			super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}

	@Override
	public void onWindowFocusChanged(boolean focused) {
		if (focused)
			super.onWindowFocusChanged(focused);
	}
}
