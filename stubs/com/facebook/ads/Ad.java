// Stand-in for Audience Network's Ad: the ad that a listener callback is about.
package com.facebook.ads;

public interface Ad {
}
