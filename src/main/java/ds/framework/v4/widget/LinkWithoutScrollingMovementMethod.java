/*
 * Turns taps on ClickableSpans in a TextView into clicks, and never consumes key, trackball or
 * generic motion events. A touch down on a span selects the span's text, and a touch up calls its
 * onClick. A touch that hits no span clears the selection. getInstance creates one shared instance
 * on first use and returns it afterwards.
 */
package ds.framework.v4.widget;

import android.text.Layout;
import android.text.NoCopySpan;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkWithoutScrollingMovementMethod implements MovementMethod {
	
	private static LinkWithoutScrollingMovementMethod instance;
    
    /**
     * A marker span whose type is not copied with the text. initialize removes it along with any
     * selection.
     */
    private static Object noCopySpan = new NoCopySpan.Concrete();
    
    public LinkWithoutScrollingMovementMethod() {
    }
    
    public static LinkWithoutScrollingMovementMethod getInstance() {
        if(instance == null) {
        	instance = new LinkWithoutScrollingMovementMethod();
        }
        return instance;
    }
	
	public boolean canSelectArbitrarily() {
		return false;
	}
	public void initialize(TextView widget, Spannable text) {
		Selection.removeSelection(text);
		text.removeSpan(noCopySpan);
	}
	public boolean onGenericMotionEvent(TextView widget, Spannable buffer,
                MotionEvent event) {
        return false;
    }
	// Inspects the visible area on center/enter but never consumes the key.
	public boolean onKeyDown(TextView widget, Spannable buffer, int keyCode,
            KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_CENTER:
        case KeyEvent.KEYCODE_ENTER:
            break;

        default:
            return false;

        }

        if (event.getRepeatCount() != 0)
            return false;
        
        Layout layout = widget.getLayout();
        int padding = widget.getTotalPaddingTop()
                + widget.getTotalPaddingBottom();
        int areaTop = widget.getScrollY();
        int areaBot = areaTop + widget.getHeight() - padding;
        int lineTop = layout.getLineForVertical(areaTop);
        int lineBot = layout.getLineForVertical(areaBot);
        int first = layout.getLineStart(lineTop);
        int last = layout.getLineEnd(lineBot);

        int start = Selection.getSelectionStart(buffer);
    	int end = Selection.getSelectionEnd(buffer);
		int min = Math.min(start, end);
		int max = Math.max(start, end);
		if (min < 0 && buffer.getSpanStart(noCopySpan) >= 0) {
			buffer.length();
		}

        return false;
    }
    

    public boolean onKeyOther(TextView view, Spannable text, KeyEvent event) {
		return false;
	}
    public boolean onKeyUp(TextView widget, Spannable buffer, int keyCode,
            KeyEvent event) {
        return false;
    }
    public void onTakeFocus(TextView view, Spannable text, int dir) {
    }
    public boolean onTouchEvent(TextView widget, Spannable buffer,
            MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            // Subtracting the total padding and adding the scroll maps the touch into layout
            // coordinates. A touch at x 50 with left padding 10 and no scroll lands at layout x
            // 40.
            int x = (int) event.getX();
            int y = (int) event.getY();
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            // The character offset nearest x on the touched line. Spans covering that offset are
            // then looked up.
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] link = buffer.getSpans(off, off,
                    ClickableSpan.class);

            // When several spans cover the offset, only the first returned is used.
            if (link.length != 0) {
            	if (action == MotionEvent.ACTION_UP) {
            		// An error in the click handler is passed on.
            		link[0].onClick(widget);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                }
                
                // Returning true marks both the down and the up on a span as handled.
                return true;
            } else {
                // A touch off every span clears any selection left by an earlier down.
                Selection.removeSelection(buffer);
            }
        }
        return false;
    }
    public boolean onTrackballEvent(TextView widget, Spannable text, MotionEvent event) {
		return false;
	}
}
