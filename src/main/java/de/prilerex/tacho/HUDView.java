/*
 * Draws a TextView's text itself, on black, flipped top to bottom so it reads correctly when
 * reflected in a windshield. The text colour is read once at construction from the "hudcolor"
 * entry of the "Tacho" preferences, with green as the default.
 */
package de.prilerex.tacho;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class HUDView extends TextView{
		
	private Paint paintText = new Paint();
	private String hudText = "0";
	
	public HUDView(Context context) 
	{
		this(context, null);
	}
	
	public HUDView(Context context, AttributeSet attrs) 
	{
		this(context, attrs, 0);
	}
	
	public HUDView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		
		// Schrift zentrieren
		paintText.setTextAlign(Paint.Align.CENTER);
		// Kantenglättung für die Schrift
		paintText.setAntiAlias(true);
		
		SharedPreferences sharedPreferences = context.getSharedPreferences("Tacho", Context.MODE_PRIVATE);
		
		// Optionen stores the colour as a long made from the int ARGB value, so casting back to
		// int gives the same colour.
		int color = (int)sharedPreferences.getLong("hudcolor", Color.GREEN);
		
		paintText.setColor(color);
		
		// The size is copied from the TextView once, here. A later setTextSize on the view does
		// not reach paintText.
		paintText.setTextSize(getTextSize());
	}
	
	
	/**
	 * super.onDraw is not called, so the TextView's normal text rendering is skipped and only
	 * paintText draws.
	 */
	@Override
    protected void onDraw(Canvas canvas) 
	{
		// Hintergrund auf schwarz setzen
        canvas.drawColor(Color.BLACK);
        
        // hudText auf den Text von TextView setzen
        if(getText() != null)
        	hudText = this.getText().toString();
        
        // Spiegeln
        canvas.rotate(180, canvas.getWidth()/2, canvas.getHeight()/2);
        // A 180° rotation about the centre, followed by scale(-1, 1), maps (x, y) to (w + x, h -
        // y), which is a top-to-bottom flip. Drawing at x = -w/2 therefore lands at w/2, the
        // centre. With h = 200, the baseline y is 200 - (200 - 100)/2 = 150, which maps to screen
        // y 50. The flipped glyphs then hang downward from there.
        canvas.scale(-1, 1);
        
        // Text in Canvas zeichnen
        canvas.drawText(hudText, -(canvas.getWidth()/2), (canvas.getHeight() - (canvas.getHeight()-canvas.getHeight()/2)/2), paintText);
    }
}
