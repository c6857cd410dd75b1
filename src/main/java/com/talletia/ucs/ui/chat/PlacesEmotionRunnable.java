/*
 * Switches the dialogue's face panel to its places category when run.
 */
package com.talletia.ucs.ui.chat;

final class PlacesEmotionRunnable implements Runnable {

	final PublicDialogueActivity activity;

	PlacesEmotionRunnable(final PublicDialogueActivity activity) {
		super();
		this.activity = activity;
	}

	public final void run() {
		activity.facePanel.showCategory("places");

	}

}
