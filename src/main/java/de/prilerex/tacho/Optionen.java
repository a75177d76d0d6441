/*
 * Settings screen for the app. Its handlers write directly to the "Tacho" SharedPreferences file
 * that HUDView also reads. The keys are hudcolor (a long), theme and einheit (ints) and adresse (a
 * boolean). The change listeners store the value themselves and then return false. The list
 * summaries are rebuilt from the stored ints by setSummaryTheme and setSummaryEinheit.
 */
package de.prilerex.tacho;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;

public class Optionen extends PreferenceActivity
{
	
	private Preference preferenceAbout;
	private ListPreference listPreferenceTheme;
	private ListPreference listPreferenceEinheit;
	private CheckBoxPreference preferenceAdresse;
	private Preference preferenceHudColor;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Before super.onCreate, which builds the views
		setTheme(android.R.style.Theme_Black);
		super.onCreate(savedInstanceState);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		addPreferencesFromResource(R.xml.optionen);
	    getWindow().setBackgroundDrawableResource(R.drawable.aboutbg);
	    
	    sharedPreferences = getSharedPreferences("Tacho", MODE_PRIVATE);
	    
	    // About Dialog
	    preferenceAbout = findPreference("preferenceversion");
	    preferenceAbout.setOnPreferenceClickListener(new OnPreferenceClickListener()
	    {
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				// AboutDialog shows itself in its constructor, so creating it is enough.
				new AboutDialog(Optionen.this);
				
				return false;
			}
		});
	 
	    
	        
	    // Farbe für das HUD auswählen
	    preferenceHudColor = findPreference("hudcolor");
	    preferenceHudColor.setOnPreferenceClickListener(new OnPreferenceClickListener() 
	    {
			@Override
			public boolean onPreferenceClick(Preference preference) 
			{
				new ColorPickerDialog(Optionen.this, 
						new ColorPickerDialog.OnColorChangedListener() {
	            
					public void colorChanged(int color)
					{
						editor = sharedPreferences.edit();
						// The int colour is widened to a long; HUDView casts it back. Only HUD
						// views built after this call read the new value.
						editor.putLong("hudcolor", color);
						editor.commit();
					}
	            }, (int)sharedPreferences.getLong("hudcolor", Color.GREEN)).show();
	            
				return false;
			}
		});
	    
	    
	    // Theme auslesen oder Standard benutzen
	    listPreferenceTheme = (ListPreference)findPreference("theme");
	    setSummaryTheme();
	    
	    // Objekt anlegen, um Listener für Änderung zu setzen	    
	    listPreferenceTheme.setOnPreferenceChangeListener(new OnPreferenceChangeListener() 
	    {						
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) 
			{
				// For stored values 1 to 3, setSummaryTheme below replaces this summary right
				// after the commit.
				listPreferenceTheme.setSummary(getString(R.string.summary, newValue));
				
				editor = sharedPreferences.edit();
				// The list entry values must be numeric strings; otherwise parseInt throws
				// NumberFormatException.
				editor.putInt("theme", Integer.parseInt((String) newValue));
				editor.commit();
				
				setSummaryTheme();
				
				// Returning false stops the framework from saving newValue itself, so the value is
				// kept only in the Tacho file written above.
				return false;
			}
		});
	    
	    
	    // Einheit auslesen oder Standard benutzen
	    listPreferenceEinheit = (ListPreference)findPreference("einheit");
	    setSummaryEinheit();
	    
	    // Objekt anlegen, um Listener für Änderung zu setzen	    
	    listPreferenceEinheit.setOnPreferenceChangeListener(new OnPreferenceChangeListener() 
	    {						
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) 
			{
				listPreferenceEinheit.setSummary(getString(R.string.summary, newValue));
				
				editor = sharedPreferences.edit();
				editor.putInt("einheit", Integer.parseInt((String) newValue));
				editor.commit();
				
				setSummaryEinheit();
				
				return false;
			}
		});
	    
	    preferenceAdresse = (CheckBoxPreference)findPreference("adresse");
	    	    
	    // A missing key counts as true. When the stored value is false, the checkbox keeps
	    // whatever state the preference framework gave it.
	    if(sharedPreferences.getBoolean("adresse", true))
	    {
	    	preferenceAdresse.setChecked(true);
	    }
	    
        // The checkbox toggles before this listener runs, so isChecked already gives the new state
        // that is stored.
        preferenceAdresse.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
	    {
			@Override
			public boolean onPreferenceClick(Preference preference) 
			{				
				editor = sharedPreferences.edit();
				
				if(preferenceAdresse.isChecked()==true)
				{
					editor.putBoolean("adresse", true);
				}
				else
				{
					editor.putBoolean("adresse", false);
				}

				editor.commit();
				
				return false;
			}
		});

	}

	// Aktuelle Einheit angeben
	private void setSummaryEinheit()
	{
		// 1 (also the default when nothing is stored) means km/h and 2 means mph. Any other value
		// leaves the summary unchanged.
		if(sharedPreferences.getInt("einheit", 1)==1) 
    	{
	    	listPreferenceEinheit.setSummary(getString(R.string.kmh));
    	}
    	else if(sharedPreferences.getInt("einheit", 1)==2)
    	{
    		listPreferenceEinheit.setSummary(getString(R.string.mph));
    	}
	}
	
	
	// Aktuelles Theme angeben
	private void setSummaryTheme()
	{
		// Values 1 to 3 get a fixed label, 3 being the HUD theme; 1 is the default. Other values
		// leave the summary as it was.
		if(sharedPreferences.getInt("theme", 1)==1)
	    {
		    listPreferenceTheme.setSummary("Theme 1");
	    }
	    else if(sharedPreferences.getInt("theme", 1)==2)
	    {
    		listPreferenceTheme.setSummary("Theme 2");
    	}
	    else if(sharedPreferences.getInt("theme", 1)==3)
	    {
    		listPreferenceTheme.setSummary("Theme 3 (HUD)");
    	}
	}
}
