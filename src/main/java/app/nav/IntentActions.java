/*
 * Declares two operations: irParaInicio takes a Context, and truncarFirebase maps a string.
 */
package app.nav;

import android.content.Context;

public interface IntentActions {
	void irParaInicio(Context context);

	String truncarFirebase(String text);
}
