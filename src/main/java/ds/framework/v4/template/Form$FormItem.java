package ds.framework.v4.template;

/**
 * Pairs a form field with a tag that starts as null. Form.addItem matches fields by identity.
 */
public class Form$FormItem {
    String tag = null;
    FormField<?, ?> field;

    public Form$FormItem(FormField<?, ?> f) {
        field = f;
    }

    public final void updateView() {
        field.updateView();
    }
}
