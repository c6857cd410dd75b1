/*
 * Switches the dialogue's face panel to its symbols category when run.
 */
package com.talletia.ucs.ui.chat;

final class SymbolsEmotionRunnable implements Runnable {

	final PublicDialogueActivity activity;

	SymbolsEmotionRunnable(final PublicDialogueActivity activity) {
		super();
		this.activity = activity;
	}

	public final void run() {
		activity.facePanel.showCategory("symbols");

	}

}
