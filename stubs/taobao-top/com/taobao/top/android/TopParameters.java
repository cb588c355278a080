// Plain stand-in for the Taobao open platform (TOP) Android SDK (outside SDK, not the real
// library): there is no Taobao server here. Sign-in goes to an address that already carries the
// answer for a user that this stand-in names as its own ("stand-in-tb-user"); API calls fail.
package com.taobao.top.android;

public class TopParameters {
}
