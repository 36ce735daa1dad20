// Stand-in for InMobi's IMAdRequest (served by no registry here): an empty request.
package com.inmobi.androidsdk;

public class IMAdRequest {
}
