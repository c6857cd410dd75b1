/*
 * Holds one doodle stroke as a Paint and a Path, both left null by the constructor and filled in
 * later, plus the TuyaView it was created for.
 */
package com.talletia.ucs.ui.chat.view;

import android.graphics.Paint;
import android.graphics.Path;

/**
 * One doodle stroke: the path drawn by a finger and the paint it was drawn with.
 */
final class TuyaStroke {
    Paint paint;
    Path path;
    final TuyaView view;

    TuyaStroke(TuyaView view) {
        this.view = view;
    }
}
