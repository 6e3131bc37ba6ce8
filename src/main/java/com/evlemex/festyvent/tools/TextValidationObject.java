/*
 * Checks that an EditText holds a non-blank name not found in a list of taken names, and sets an
 * error on the field when it fails.
 */
package com.evlemex.festyvent.tools;

import android.widget.EditText;

import java.util.List;

public class TextValidationObject {
	private EditText editText;
	private List<String> dissalowedValues;

	public TextValidationObject(EditText editText, List<String> dissalowedValues) {
		this.editText = editText;
		this.dissalowedValues = dissalowedValues;
	}

	/**
	 * Both checks use the trimmed text, so "  Party " is compared as "Party"; only the first
	 * failing check sets its error.
	 */
	public boolean isValid() {
		if(editText.getText().toString().trim().length() == 0) {
			editText.setError("Please enter name.");
			return false;
		} else if(!nameIsAllowed(editText.getText().toString().trim())) {
			editText.setError("Name already exists.");
			return false;
		}

		return true;
	}

	/**
	 * Matching is exact and case-sensitive; a null list allows every name.
	 */
	private boolean nameIsAllowed(String name) {
		if(dissalowedValues != null) {
			for (Object playlistName : dissalowedValues) {
				if (playlistName.toString().equals(name)) {
					return false;
				}
			}
		}

		return true;
	}
}
