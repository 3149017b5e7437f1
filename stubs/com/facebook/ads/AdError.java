// Stand-in for the Facebook Audience Network SDK: the error a banner load ends in.
package com.facebook.ads;

public class AdError {
}
