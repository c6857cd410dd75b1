/*
 * One listener per adapter, shared by its video pages: every tap goes through adapter.activity to
 * playVideo with true, whichever view was tapped.
 */
package com.talletia.ucs.ui.chat;

import android.view.View;

/**
 * A tap on a video page plays the video, or tells the user it is not there yet.
 */
final class VideoClickListener implements View.OnClickListener {
	final ImageAdapter adapter;

	VideoClickListener(final ImageAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(final View v) {
		adapter.activity.playVideo(true);
	}
}
