package ds.framework.v4.template;

/**
 * Called after each pick, once the shown text reflects the new value.
 */
public interface FSpinnerTextView$OnItemSelectedListener<T> {
	void onItemSelected();
}
