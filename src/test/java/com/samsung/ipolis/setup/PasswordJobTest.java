/*
 * Drives the app's password screens through Robolectric. Each test starts from Setup's Settings
 * tab, opens SetPasswordActivity from a preference row, feeds it entries, then checks the prompt
 * label, whether the screen finishes, and the stored "password" preference. That value is read
 * back with MyCrypto.newDecrypt keyed by TheApp.APP_BUILD, so a stored password is proven by
 * decrypting it rather than by comparing cipher text. Start-up tests relaunch IntroActivity, take
 * the intent it starts, build the unlock screen from it and hand its result code back to the intro
 * through receiveResult. The lock-out test shifts "passwordErrorTime" 30 seconds into the past
 * instead of waiting.
 */
package com.samsung.ipolis.setup;

import static com.samsung.ipolis.TestSupport.enter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.samsung.ipolis.AppShadows;
import com.samsung.ipolis.R;
import com.samsung.ipolis.TestSupport;
import com.samsung.ipolis.TheApp;
import com.samsung.ipolis.common.IntroActivity;
import com.samsung.ipolis.util.MyCrypto;
import com.samsung.ipolis.util.PreferenceEditor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The app password: set and changed from Setup, asked for at the next start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppShadows.GroupChild.class, AppShadows.RealTabActivity.class, AppShadows.RealTabHost.class,
		AppShadows.RealTabSpec.class, AppShadows.DrawnSurface.class})
public class PasswordJobTest {

	// The screen accepts this value, so it passes the strength rules that weakPasswordsAreRefused
	// checks; variants ending in f, g or h serve as wrong entries.
	private static final String PASSWORD = "River7!Stone";

	// The Settings tab activity, built again before each test; open() clicks its rows.
	private SetupPreferenceActivity setup;

	@Before
	public void setUp() {
		// Tests that assert the "password" preference is null depend on each test starting with
		// none stored.
		TestSupport.newProcess();
		setup = (SetupPreferenceActivity) TestSupport.tab(TestSupport.home(TestSupport.launch()), "Settings");
	}

	@Test
	public void setInSetupThenUnlockAtStart() {
		SetPasswordActivity set = open("set_pass");
		// Setting takes two entries, New Pass then Confirm Pass, and the screen finishes only once
		// both match.
		assertEquals("New Pass", prompt(set));
		enter(set, PASSWORD);
		assertEquals("Confirm Pass", prompt(set));
		enter(set, PASSWORD);
		assertTrue(set.isFinishing());
		// The preference holds cipher text, and decrypting it with the build key must give the
		// plain password back.
		assertEquals(PASSWORD, MyCrypto.newDecrypt(TheApp.APP_BUILD, PreferenceEditor.getValueString("password")));

		IntroActivity intro = TestSupport.launch();
		// With a password stored, a fresh launch starts the password screen, and its Type extra
		// (-1 if absent) must be INTRO_PASSWORD.
		Intent ask = shadowOf(intro).getNextStartedActivity();
		assertEquals(SetPasswordActivity.INTRO_PASSWORD, ask.getIntExtra("Type", -1));
		SetPasswordActivity unlock = Robolectric.buildActivity(SetPasswordActivity.class, ask).setup().get();
		enter(unlock, PASSWORD);
		// The two activities are built separately, so the unlock result is passed to the intro by
		// hand before home(intro) expects the app to go on.
		shadowOf(intro).receiveResult(ask, shadowOf(unlock).getResultCode(), null);
		TestSupport.home(intro);
	}

	@Test
	public void weakPasswordsAreRefused() {
		SetPasswordActivity set = open("set_pass");
		// a run of four (abcd), a keyboard row (qwer), four alike, under 8, 8-9 without a special
		for (String weak : new String[] {"Xabcd7!kw", "Kqwer7!zm", "Zk7!aaaa", "Ab1!x", "Abcz1357"}) {
			// Each weak entry raises the Invalid_Password alert. OK is pressed and the main looper
			// idled so the click's work runs, and the prompt must then be back at New Pass. The
			// weak value is used as the assert message.
			enter(set, weak);
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(set.getString(R.string.Invalid_Password), shadowOf(alert).getMessage().toString());
			alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(weak, "New Pass", prompt(set));
		}
		// No refused entry may reach the preference.
		assertNull(PreferenceEditor.getValueString("password"));
	}

	@Test
	public void aMismatchIsRefusedAndTheThirdEndsTheScreen() {
		SetPasswordActivity set = open("set_pass");
		enter(set, PASSWORD);
		enter(set, "River7!Stonf");
		// A wrong confirmation shows the No_Match_Old_Pass toast and keeps the Confirm Pass step.
		// The screen stays open after the second mismatch and finishes on the third.
		assertEquals(set.getString(R.string.No_Match_Old_Pass), ShadowToast.getTextOfLatestToast());
		assertEquals("Confirm Pass", prompt(set));
		enter(set, "River7!Stong");
		assertFalse(set.isFinishing());
		enter(set, "River7!Stonh");
		assertTrue(set.isFinishing());
		assertNull(PreferenceEditor.getValueString("password"));
	}

	@Test
	public void changeAsksTheOldOneFirstAndSetPassThenClearsIt() {
		// Seeds a password the way the app stores it, so change_pass starts at Enter Old Pass.
		PreferenceEditor.setValueString("password", MyCrypto.newEncrypt(TheApp.APP_BUILD, PASSWORD));
		SetPasswordActivity change = open("change_pass");
		assertEquals("Enter Old Pass", prompt(change));
		enter(change, "River7!Stonf");
		// A wrong old password leaves the prompt unchanged; the right one leads on to the new and
		// confirm entries.
		assertEquals("Enter Old Pass", prompt(change));
		enter(change, PASSWORD);
		enter(change, "Brook5#Field");
		enter(change, "Brook5#Field");
		assertEquals("Brook5#Field", MyCrypto.newDecrypt(TheApp.APP_BUILD, PreferenceEditor.getValueString("password")));

		// With a password stored, set_pass asks Enter Pass and removes the preference once the
		// right password is given.
		SetPasswordActivity clear = open("set_pass");
		assertEquals("Enter Pass", prompt(clear));
		enter(clear, "Brook5#Field");
		assertTrue(clear.isFinishing());
		assertNull(PreferenceEditor.getValueString("password"));
	}

	@Test
	public void threeWrongTriesAtStartLockTheAppOutFor30Seconds() {
		PreferenceEditor.setValueString("password", MyCrypto.newEncrypt(TheApp.APP_BUILD, PASSWORD));
		IntroActivity intro = TestSupport.launch();
		Intent ask = shadowOf(intro).getNextStartedActivity();
		SetPasswordActivity unlock = Robolectric.buildActivity(SetPasswordActivity.class, ask).setup().get();
		enter(unlock, "wrong1");
		enter(unlock, "wrong2");
		// Two wrong tries keep the screen open and the third finishes it.
		assertFalse(unlock.isFinishing());
		enter(unlock, "wrong3");
		assertTrue(unlock.isFinishing());
		shadowOf(intro).receiveResult(ask, shadowOf(unlock).getResultCode(), null);
		// Given that result, the intro finishes and starts nothing.
		assertTrue(intro.isFinishing());
		assertNull(shadowOf(intro).getNextStartedActivity());

		// the next start shows the wait and asks nothing
		intro = TestSupport.launch();
		// Either 29 or 30 is allowed, since wall time moves between the failure and this launch.
		assertTrue(ShadowToast.getTextOfLatestToast().matches("Try again in (29|30) seconds."));
		assertTrue(intro.isFinishing());
		assertNull(shadowOf(intro).getNextStartedActivity());

		// the lock-out runs on the wall clock: age the failure by 30 s
		PreferenceEditor.setValueLong("passwordErrorTime", PreferenceEditor.getValueLong("passwordErrorTime") - 30000);
		intro = TestSupport.launch();
		// With the failure 30 s old, the intro asks for the password again.
		assertEquals(SetPasswordActivity.INTRO_PASSWORD, shadowOf(intro).getNextStartedActivity().getIntExtra("Type", -1));
	}

	/** Touches a password row in Setup and opens the screen it starts. */
	private SetPasswordActivity open(String key) {
		TestSupport.click(setup, key);
		Intent intent = shadowOf(setup).getNextStartedActivity();
		return Robolectric.buildActivity(SetPasswordActivity.class, intent).setup().get();
	}

	private static String prompt(Activity screen) {
		// The label above the input shows which step the screen is at.
		return ((TextView) screen.findViewById(R.id.Enter_Password_TextView)).getText().toString();
	}
}
