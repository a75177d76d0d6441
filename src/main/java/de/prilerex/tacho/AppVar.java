package de.prilerex.tacho;

import android.app.Application;

//Globale Variablen 
//Haben im gesamten Projekt ihren Wert
public class AppVar extends Application {
	
    /**
     * Shared state is reached by casting getApplicationContext() to AppVar, as MyMap does.
     */
    public double zurückgelegteStrecke = 0;
    public double zeit = 0;
    public double meile = 1;
    public int startzeit = 0;
    public boolean autofocus = true;
    public boolean firstGps = false;
}
