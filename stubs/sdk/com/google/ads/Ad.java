// Stand-in for the old AdMob SDK's Ad (the SDK is served by no registry here): what AdHub calls, nothing fetched.
package com.google.ads;

public interface Ad {
}
