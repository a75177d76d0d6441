package com.google.android.maps;

/**
 * Stand-in for the map library's overlay: something a MapView holds above the map. It draws nothing.
 */
public class Overlay {
}
