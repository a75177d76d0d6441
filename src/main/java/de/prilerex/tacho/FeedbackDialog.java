/*
 * Shows a feedback form with a free-text field, an optional email field, a send button and a
 * cancel button. On send with non-empty text, the two strings are read on the UI thread and handed
 * to a new thread, which runs sendFeedback. sendFeedback posts them as a form-encoded HTTP request
 * and sends the server's reply text, or an error string, to handlerToast. handlerToast then shows
 * that text as a toast on the thread that built the dialog.
 */
package de.prilerex.tacho;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class FeedbackDialog extends Dialog{
	
	private EditText etFeedback;
	private EditText etEmail;
	private Button bSenden;
	private Button bAbbrechen;
	private Context context;
	
	public FeedbackDialog(final Context context) 
	{
		super(context, R.style.Dialog);
	
		this.context = context;
		
		setContentView(R.layout.feedbackdialog);
		setCancelable(true);
		
		etFeedback = (EditText)this.findViewById(R.id.etFeedback);
		etEmail = (EditText)this.findViewById(R.id.etEmail);
		
		bSenden = (Button)this.findViewById(R.id.bSenden);
		bSenden.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				// Only the feedback text must be non-empty; the email may be blank and is sent as
				// it is.
				if(etFeedback.getText().toString().length() > 0)
				{
					// The request runs on its own thread, as Android allows no network access on
					// the main thread. The dialog closes at once; the answer comes as a toast.
					final String email = etEmail.getText().toString(), feedback = etFeedback.getText().toString();
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							sendFeedback(email, feedback);
						}
					}).start();
					FeedbackDialog.this.cancel();
				}
				else
				{
					Toast.makeText(context, context.getString(R.string.bittefeedbackeingeben), Toast.LENGTH_LONG).show();
				}
			}
		});
		
		bAbbrechen = (Button)this.findViewById(R.id.bAbbrechen);
		bAbbrechen.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				FeedbackDialog.this.cancel();
			}
		});
	
		show();
	}
	
	
	
	// wird verwendet um das Feedback zu schicken
	private HttpClient httpclient;
	private HttpPost httppost;
	private List<NameValuePair> nameValuePairs;
	private HttpResponse response;
	private HttpEntity entity;
	private String feedbackReturn;
	
	// Shows the toasts of sendFeedback on the thread that built the dialog
	private Handler handlerToast = new Handler()
	{
		// Every message sent to this handler carries a String in obj, so the cast holds. The
		// "what" value is not checked.
		public void handleMessage(Message msg)
		{
			Toast.makeText(context, (String) msg.obj, Toast.LENGTH_LONG).show();
		}
	};
	
	/**
	 * Runs on a background thread. It builds a POST with four form fields: the app's package name,
	 * the email, the feedback and Tacho.VERSIONSNUMMER. It blocks in execute until the server
	 * answers.
	 */
	private void sendFeedback(String email, String feedback)
	{
		// Verbindungsaufbau zum Feedback-Server
		httpclient = new DefaultHttpClient();
		httppost = new HttpPost("http://www.feedback-server.example/feedback/feedback.php");
		
		
		try 
		{
			nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("packagename", context.getPackageName()));
			nameValuePairs.add(new BasicNameValuePair("email", email));
			nameValuePairs.add(new BasicNameValuePair("feedback", feedback));
			nameValuePairs.add(new BasicNameValuePair("versionsnummer", String.valueOf(Tacho.VERSIONSNUMMER)));
			
			// Anhängen der namevaluepairs an httppost
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// Ausführen von httppost
			response = httpclient.execute(httppost);

			entity = response.getEntity();
			
			// The response body is decoded as ISO-8859-1 and shown as it is. Whatever text the
			// server returns becomes the toast.
			feedbackReturn = EntityUtils.toString(entity, "ISO-8859-1");
			
			// obtainMessage(0, text) puts the string in msg.obj. sendToTarget queues it on
			// handlerToast, so the toast is not created on this worker thread.
			handlerToast.obtainMessage(0, feedbackReturn).sendToTarget();
		} 
		catch (Exception e) 
		{
			// Any failure, from encoding through the request to reading the body, ends here with
			// the same generic message.
			handlerToast.obtainMessage(0, context.getString(R.string.noFeedbackSend)).sendToTarget();
		}
	}
}
