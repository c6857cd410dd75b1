/*
 * A LinkMovementMethod that fires a ClickableSpan only when the finger lifts within 500 ms of
 * touching down on the span. A down on a span selects the span's text and records the time; an up
 * on a span within that window calls the first span's onClick. Touches away from any span clear
 * the selection and fall through to LinkMovementMethod. getInstance hands out one shared instance,
 * so lastClickTime is shared by every TextView that uses it.
 */
package com.talletia.ucs.ui.chat.view;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public final class ClickSpanMovementMethod extends LinkMovementMethod {
	/**
	 * Created lazily by getInstance and reused on every later call.
	 */
	private static ClickSpanMovementMethod instance;
	private long lastClickTime;

	public ClickSpanMovementMethod() {
		super();
	}

	public static ClickSpanMovementMethod getInstance() {
		if(ClickSpanMovementMethod.instance == null) {
			ClickSpanMovementMethod.instance = new ClickSpanMovementMethod();
		}

		return ClickSpanMovementMethod.instance;
	}

	public final boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		int action = event.getAction();
		// Only ACTION_UP (1) and ACTION_DOWN (0) are examined here; moves and other actions go
		// straight to LinkMovementMethod.
		if(action == 1 || action == 0) {
			int x = ((int)event.getX());
			int y = ((int)event.getY());
			// Converts view coordinates into layout coordinates by removing padding and adding
			// scroll, so the character offset matches the text drawn under the finger.
			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();
			x += widget.getScrollX();
			y += widget.getScrollY();
			Layout layout = widget.getLayout();
			int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), ((float)x));
			ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
			if(spans.length != 0) {
				// 按下后500毫秒内抬起才算点击
				if(action == 1) {
					// Example: a down at 1000 ms and an up at 1400 ms give 400 < 500, so the span
					// is clicked; an up at 1600 ms gives 600 and nothing fires, though the event
					// is still consumed.
					if(System.currentTimeMillis() - this.lastClickTime < 500) {
						spans[0].onClick(widget);
					}
				}
				else if(action == 0) {
					Selection.setSelection(buffer, buffer.getSpanStart(spans[0]), buffer.getSpanEnd(spans[0]));
					this.lastClickTime = System.currentTimeMillis();
				}

				return true;
			}

			// The touch landed on no span, so any earlier span selection is removed before the
			// default handling.
			Selection.removeSelection(buffer);
		}

		return super.onTouchEvent(widget, buffer, event);
	}
}
