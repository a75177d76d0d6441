/*
 * Shows the "about" dialog: a ViewFlipper that steps to its next image every 2.5 seconds while the
 * dialog is open. A background thread only sleeps and posts FLIPPER messages. handlerAbout
 * receives them on the thread that built the dialog and turns the flipper. onStop interrupts the
 * thread to end the loop.
 */
package de.prilerex.tacho;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

public class AboutDialog extends Dialog{
	
	private ViewFlipper flipper;
	private final int FLIPPER = 1;
	private Thread rotate;
	
	public AboutDialog(Context context) 
	{
		super(context, R.style.Dialog);
		
		setContentView(R.layout.aboutdialog);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setTitle(R.string.about);
		setCancelable(true);
		
		flipper = (ViewFlipper)this.findViewById(R.id.flipper);
		flipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.anim));
		
		// handlerAbout is a field initializer, so it already exists when this thread starts. Java
		// runs field initializers after super() and before the rest of the constructor body.
		rotate = new Thread(new Runnable()
		{
			@Override
			public void run() 
			{
				try
				{
					while(true)
					{
						// Zeit bis das nächste Bild angezeigt wird
						Thread.sleep(2500);
						
						// A new Message is needed for every send, because a Message that is still
						// queued must not be sent again.
						message = new Message();
						message.what = FLIPPER;
						
						handlerAbout.sendMessage(message);
					}
					
				}catch (Exception e)
				{
					e.printStackTrace();
				}
				
			}
		});
		
		rotate.start();
		
		// Building the dialog also shows it, so callers only need to create it.
		show();
	}
	
    // Closing the dialog interrupts the sleep, which ends the thread.
    @Override
    protected void onStop()
    {
        super.onStop();
        // The interrupt makes Thread.sleep throw InterruptedException, which the catch takes, and
        // the loop ends. An interrupt that arrives between sleeps makes the next sleep throw at
        // once.
        rotate.interrupt();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        return super.onKeyDown(keyCode, event);
    }

	private Message message;
    
    // Handler welcher die Flipping-Animation übernimmt
    public Handler handlerAbout = new Handler()
    {
    	// This runs on the thread whose Looper the Handler was created with, so showNext touches
    	// the view from the thread that built it. Any other "what" value goes to the default
    	// Handler.
    	public void handleMessage(Message msg)
        {
    		switch (msg.what)
    		{
	    		case FLIPPER:
	    			flipper.showNext();
	    		break;
	    		
	    		default:
	    			super.handleMessage(msg);
	    		break;
	    	}	
		}
    };

}
