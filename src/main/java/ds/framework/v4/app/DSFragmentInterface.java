package ds.framework.v4.app;

/**
 * A fragment registered in its DSActivity by its fragment id. The activity hands it the start
 * arguments, results, back presses and menu selections.
 */
public interface DSFragmentInterface {

	public void applyArguments(Object arguments);

	public void onResult(Object result);

	/**
	 * @return true if the back press was consumed
	 */
	public boolean onBackPressed();

	/**
	 * @return true if the item was handled
	 */
	public boolean onMenuItemSelected(int id);

	public void refresh();
}
