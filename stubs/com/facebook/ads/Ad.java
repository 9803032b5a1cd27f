// Stand-in for the Facebook Audience Network SDK (an ad service): an ad as its listener sees it.
package com.facebook.ads;

public interface Ad {
}
