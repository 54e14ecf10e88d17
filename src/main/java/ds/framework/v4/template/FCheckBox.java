/*
 * A checkbox form field that uses the two-value mapping of its base class.
 */
package ds.framework.v4.template;

import android.widget.CheckBox;

public class FCheckBox<K> extends AbsFCompoundButton<CheckBox, K> {

}
