/*
 * Tests of the name dialog that KeyboardTextField opens. 0 asks for the profile name with Create
 * and Cancel and cannot be dismissed, 1 names the pet, and other numbers open nothing. Confirming
 * sends nativeProfileName with the text, or Player or Lilly when the text is empty, and cancelling
 * sends nothing. The field drops characters such as < and = and caps the length at 64 or 12.
 */
package com.pelrorix.engine.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

public class NameDialogTest extends GameTestBase {

	AlertDialog open(int which) {
		startGame().KeyboardTextField(which);
		// The log is reset after opening, so engine() holds only what the dialog sends.
		ShadowLog.reset();
		return dialog();
	}

	static EditText field(AlertDialog dialog) {
		return (EditText) shadowOf(dialog).getView();
	}

	static void confirm(AlertDialog dialog, String name) {
		field(dialog).setText(name);
		clickOk(dialog);
	}

	@Test
	public void profileNameReachesTheEngine() {
		AlertDialog profile = open(0);
		assertEquals("Enter your name", shadowOf(profile).getTitle());
		assertEquals("Create", profile.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		assertEquals("Cancel", profile.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		assertFalse(shadowOf(profile).isCancelable());
		confirm(profile, "Ann");
		assertEquals(Arrays.asList("nativeProfileName Ann"), engine());
	}

	@Test
	public void emptyNamesGetTheDefaults() {
		confirm(open(0), "");
		assertEquals(Arrays.asList("nativeProfileName Player"), engine());
		// Closes the first game screen, since open starts a new one each time.
		closeGame();
		AlertDialog pet = open(1);
		assertEquals("Name your pet", shadowOf(pet).getTitle());
		assertEquals("OK", pet.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		confirm(pet, "");
		assertEquals(Arrays.asList("nativeProfileName Lilly"), engine());
	}

	@Test
	public void fieldsLimitLengthAndDropBlockedCharacters() {
		EditText profile = field(open(0));
		profile.append("A");
		profile.append("<");
		profile.append("=");
		profile.append("b");
		assertEquals("Ab", profile.getText().toString());
		// Seventy characters set at once come out as 64, so the cap applies as text goes in, not
		// on confirm.
		profile.setText("x".repeat(70));
		assertEquals(64, profile.length());
		closeGame();
		EditText pet = field(open(1));
		pet.setText("x".repeat(20));
		assertEquals(12, pet.length());
	}

	@Test
	public void cancelSendsNothingAndOtherNumbersShowNothing() {
		AlertDialog profile = open(0);
		field(profile).setText("Ann");
		profile.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(engine().isEmpty());
		game.get().KeyboardTextField(2);
		idle();
		// The one shown dialog is the profile dialog opened above.
		assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
	}
}
