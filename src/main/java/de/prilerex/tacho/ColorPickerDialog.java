/*
 * Builds a dialog whose only content is an anonymous view that paints the eight COLORS as equal
 * fields across its top half and the initial colour as one bar across the bottom half. A finger
 * lifted over the top half picks the field under it, reports that colour to the listener and
 * dismisses the dialog, so the listener is called at most once per touch and never for the bottom
 * bar.
 */
package de.prilerex.tacho;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Dialog to pick a colour: a row of colour fields above a bar in the current colour. Touching a
 * field hands its colour to the listener and closes the dialog.
 */
public class ColorPickerDialog extends Dialog {
	
	public interface OnColorChangedListener {
		void colorChanged(int color);
	}
	
	private static final int[] COLORS = { Color.RED, 0xFFFF8000, Color.YELLOW, Color.GREEN,
			Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE };
	
	public ColorPickerDialog(Context context, final OnColorChangedListener listener, final int initialColor)
	{
		super(context);
		
		setTitle(R.string.pickHudColor);
		setContentView(new View(context)
		{
			private Paint paint = new Paint();
			
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
			{
				int width = getDefaultSize(0, widthMeasureSpec);
				// Height is half the offered width, which makes the upper row of fields a quarter
				// of the width high.
				setMeasuredDimension(width, width / 2);
			}
			
			@Override
			protected void onDraw(Canvas canvas)
			{
				// Obere Hälfte: Farbfelder, untere Hälfte: aktuelle Farbe
				for (int i = 0; i < COLORS.length; i++)
				{
					paint.setColor(COLORS[i]);
					// Integer edges from i * width / 8, so neighbouring fields share an edge and
					// the last one ends exactly at the width.
					canvas.drawRect(i * getWidth() / COLORS.length, 0, (i + 1) * getWidth() / COLORS.length, getHeight() / 2, paint);
				}
				paint.setColor(initialColor);
				canvas.drawRect(0, getHeight() / 2, getWidth(), getHeight(), paint);
			}
			
			@Override
			public boolean onTouchEvent(MotionEvent event)
			{
				// True for every event, DOWN included, so the view keeps receiving the gesture and
				// its UP arrives here.
				if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < getHeight() / 2)
				{
					// The x position is scaled to a field index, e.g. width 80 and x 44 give 44 *
					// 8 / 80 = 4.4, truncated to 4, cyan; min() keeps an x equal to the width at
					// index 7.
					int field = Math.min((int) (event.getX() * COLORS.length / getWidth()), COLORS.length - 1);
					listener.colorChanged(COLORS[field]);
					dismiss();
				}
				return true;
			}
		});
	}
}
