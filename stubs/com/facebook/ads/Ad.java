// Stand-in for the Audience Network ads SDK (com.facebook.ads): ads are not served here.
package com.facebook.ads;

/** An ad. */
public interface Ad {
}
