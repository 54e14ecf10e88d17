package ds.framework.v4.template;

public interface FRadioGroup$OnCheckedChangeListener<T> {
    /**
     * Called when a button becomes checked, never when the group is cleared.
     */
    void onChecked();
}
