package ds.framework.v4.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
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
		name.setId(1);
		CheckBox news = new CheckBox(activity);
		news.setId(2);
		RadioGroup size = new RadioGroup(activity);
		size.setId(3);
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
		newsField.checkedValue = "yes";
		newsField.uncheckedValue = "no";
		FRadioGroup<String> sizeField = new FRadioGroup<String>();
		sizeField.value = new Datatype<String>();
		sizeField.values.addAll(Arrays.asList("S", "M", "L"));
		FSpinner<Integer> colorField = new FSpinner<Integer>();
		colorField.value = new Datatype<Integer>();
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
		assertEquals("{1=Ann, 2=yes, 3=M, 4=1}", read.toString());

		read.put(1, "Bob");
		read.put(2, "no");
		read.put(3, "L");
		read.put(4, 0);
		form.setSavedValues(read);
		form.restoreValues();
		assertEquals("Bob", name.getText().toString());
		assertFalse(news.isChecked());
		assertEquals(33, size.getCheckedRadioButtonId());
		assertEquals(0, color.getSelectedItemPosition());

		size.clearCheck();
		form.updateDatatypes();
		assertEquals(null, sizeField.get().get());
	}
}
