/*
 * Copies a Slider's integer value into the integer datatype and back.
 */
package ds.framework.v4.template;

import ds.framework.v4.widget.Slider;

public class FSlider extends FormField<Slider, Integer> {
	@Override
	public final void updateDatatype() {
		value.set(view.getValue());
	}

	@Override
	public final void updateView() {
		view.setValue(value.get());
	}

	protected FSlider() {
		super(null);
	}
}
