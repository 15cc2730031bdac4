/*
 * Checks utility classes on their own under a plain Application: round trips through MyCrypto and
 * MyNewCrypto, PreferenceEditor reading the default shared preferences, and Tools date formatting
 * in a locale outside the app's language list.
 */
package com.samsung.ipolis.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilTest {

	@Test
	public void myCryptoRoundTripsAndAnswersEmptyWhenItCannotDecrypt() {
		String stored = MyCrypto.newEncrypt("build-key", "Abcd1234");
		assertEquals("Abcd1234", MyCrypto.newDecrypt("build-key", stored));
		// A wrong key, text that is not cipher text and null each give an empty string rather than
		// an exception.
		assertEquals("", MyCrypto.newDecrypt("other-key", stored));
		assertEquals("", MyCrypto.newDecrypt("build-key", "not a cipher"));
		assertEquals("", MyCrypto.newDecrypt("build-key", null));
	}

	@Test
	public void myNewCryptoGivesCsvSafeTextThatRoundTrips() {
		// The plain text holds a comma and a newline on purpose. The cipher text must hold
		// neither, so it fits in one CSV field.
		String field = MyNewCrypto.encrypt("0123456789abcdef", "admin,pass\nword");
		assertFalse(field.contains(",") || field.contains("\n") || field.contains("\r"));
		assertEquals("admin,pass\nword", MyNewCrypto.decrypt("0123456789abcdef", field));
	}

	@Test
	public void preferenceEditorReadsTheDefaultPreferencesWithCallersDefaults() {
		Application app = RuntimeEnvironment.getApplication();
		PreferenceEditor.init(app);
		// With nothing stored, absent keys give null, false and -1.
		assertNull(PreferenceEditor.getValueString("password"));
		assertFalse(PreferenceEditor.getValueBoolean("live"));
		assertEquals(-1, PreferenceEditor.getValueLong("passwordErrorTime"));

		// the setup screen writes its check boxes to the default preferences
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("live", true).commit();
		assertTrue(PreferenceEditor.getValueBoolean("live"));
	}

	@Test
	@Config(qualifiers = "pt-rBR")
	public void dateTimeFormatsInALanguageOutsideTheList() {
		// Sets the JVM default locale as well as the qualifier, and restores US in finally so
		// later tests keep their locale.
		java.util.Locale.setDefault(new java.util.Locale("pt", "BR"));
		try {
			// Only checks that the year appears, whatever pattern the locale selects.
			assertTrue(Tools.getDateTime(0L).contains("1970"));
		} finally {
			java.util.Locale.setDefault(java.util.Locale.US);
		}
	}
}
