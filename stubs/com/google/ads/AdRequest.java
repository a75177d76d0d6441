package com.google.ads;

/**
 * Stand-in for AdMob's ad request: ad services are not rebuilt here. A request carries nothing.
 */
public class AdRequest {
}
