// Stand-in for the platform's hidden telephony interface as older Android had it, so that
// OutGoing.RejectCall compiles. At run time the platform's own interface is loaded.
package com.android.internal.telephony;

public interface ITelephony {
	boolean endCall();
}
