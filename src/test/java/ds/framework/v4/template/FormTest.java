/*
 * Tests form fields bound to plain views built in code. Values move in two directions: from views
 * into each field's Datatype via getValues, updateDatatype or updateDatatypes, and from stored
 * values back into views via setSavedValues with restoreValues, or updateView. getValues keys each
 * value by its view's id, so the ids set on the views become the keys of the map.
 */
package ds.framework.v4.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import ds.framework.v4.datatypes.Datatype;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class FormTest {
	/**
	 * A form reads its fields' views into values keyed by view id, and restoring saved values puts
	 * them back into the views: text, the check box and the checked radio button and spinner entry.
	 */
	@SuppressWarnings("unchecked")
	@Test
	public void readsAndRestoresItsFields() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		EditText name = new EditText(activity);
		// Ids 1 to 4 become the keys in the map getValues returns.
		name.setId(1);
		CheckBox news = new CheckBox(activity);
		news.setId(2);
		RadioGroup size = new RadioGroup(activity);
		size.setId(3);
		// Button ids 31 to 33 sit at positions 0 to 2, which the field maps onto its values S, M
		// and L.
		for (int id = 31; id <= 33; id++) {
			RadioButton button = new RadioButton(activity);
			button.setId(id);
			size.addView(button);
		}
		Spinner color = new Spinner(activity);
		color.setId(4);

		FEditText nameField = new FEditText(new Datatype<String>());
		FCheckBox<String> newsField = new FCheckBox<String>();
		newsField.value = new Datatype<String>();
		// The check box reads as "yes" or "no", not as a boolean.
		newsField.checkedValue = "yes";
		newsField.uncheckedValue = "no";
		FRadioGroup<String> sizeField = new FRadioGroup<String>();
		sizeField.value = new Datatype<String>();
		sizeField.values.addAll(Arrays.asList("S", "M", "L"));
		FSpinner<Integer> colorField = new FSpinner<Integer>();
		colorField.value = new Datatype<Integer>();
		// The spinner's value is read as its selected position, so selecting 1 reads as 1, not
		// "blue".
		colorField.keys.addAll(Arrays.asList("red", "blue"));

		Form form = new Form();
		FormField<?, ?>[] fields = { nameField, newsField, sizeField, colorField };
		android.view.View[] views = { name, news, size, color };
		for (int i = 0; i < fields.length; i++) {
			fields[i].bindView(views[i]);
			form.addItem(new Form.FormItem(fields[i]));
		}

		name.setText("Ann");
		news.setChecked(true);
		size.check(32);
		color.setSelection(1);
		HashMap<Integer, Serializable> read = (HashMap<Integer, Serializable>) form.getValues();
		// Text as typed, the checked value, M for button 32 at position 1, and spinner position 1.
		assertEquals("{1=Ann, 2=yes, 3=M, 4=1}", read.toString());

		read.put(1, "Bob");
		read.put(2, "no");
		read.put(3, "L");
		read.put(4, 0);
		// Restoring maps back the other way: L to the third button, id 33; "no" unchecks; 0
		// selects the first spinner entry.
		form.setSavedValues(read);
		form.restoreValues();
		assertEquals("Bob", name.getText().toString());
		assertFalse(news.isChecked());
		assertEquals(33, size.getCheckedRadioButtonId());
		assertEquals(0, color.getSelectedItemPosition());

		// With no button checked, updating the datatype stores null.
		size.clearCheck();
		form.updateDatatypes();
		assertEquals(null, sizeField.get().get());
	}

	/**
	 * A radio group without values keeps nothing checked for a fresh form's null value, and a
	 * listener set on the field hears the user check a button.
	 */
	@Test
	public void radioGroupByPosition() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RadioGroup group = new RadioGroup(activity);
		for (int id = 41; id <= 43; id++) {
			RadioButton button = new RadioButton(activity);
			button.setId(id);
			group.addView(button);
		}
		// No values are added, so the field stores the checked button's position.
		FRadioGroup<Integer> field = new FRadioGroup<Integer>();
		field.value = new Datatype<Integer>();
		final boolean[] told = new boolean[1];
		field.setOnCheckedChangeListener(new FRadioGroup.OnCheckedChangeListener<Integer>() {
			@Override
			public void onChecked() {
				told[0] = true;
			}
		});
		field.bindView(group);
		// A fresh field's value is null: nothing is checked (-1) and the listener stays silent,
		// since updateView is not a user check.
		field.updateView();
		assertEquals(-1, group.getCheckedRadioButtonId());
		assertFalse(told[0]);

		// Clicking the second button calls the listener and stores position 1.
		group.getChildAt(1).performClick();
		assertTrue(told[0]);
		field.updateDatatype();
		assertEquals(Integer.valueOf(1), field.get().get());
	}

	/** The choice dialog of a field without values checks the index the field stores. */
	@Test
	public void spinnerTextDialogChecksStoredIndex() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FSpinnerTextView<Integer> field = new FSpinnerTextView<Integer>();
		field.value = new Datatype<Integer>();
		field.keys.addAll(Arrays.asList("S", "M", "L"));
		// With no values the stored 1 is an index into keys, so the dialog checks M.
		field.get().set(1);
		AlertDialog dialog = (AlertDialog) field.createDialog(activity);
		dialog.show();
		assertEquals(1, dialog.getListView().getCheckedItemPosition());
	}
}
