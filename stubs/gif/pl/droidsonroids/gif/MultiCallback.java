// Plain stand-in for the android-gif-drawable library (outside library, not the real one): the real
// AAR decodes in Android-only native code that cannot load here, so this one shows the first frame
// of a GIF, decoded through BitmapFactory, and does not animate.
package pl.droidsonroids.gif;

/** Would pass frame updates to several views; a first frame alone never updates. */
public class MultiCallback {

	public MultiCallback(boolean useViewInvalidate) {
	}
}
