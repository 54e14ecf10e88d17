package ds.framework.v4.template;

/**
 * Called after every tick or untick, once the shown text is refreshed.
 */
public interface FMultiSpinnerTextView$OnMultiItemSelectedListener<T> {
	void onItemsChanged();
}
