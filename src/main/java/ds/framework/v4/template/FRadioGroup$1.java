package ds.framework.v4.template;

import android.widget.RadioGroup;

class FRadioGroup$1 implements RadioGroup.OnCheckedChangeListener {
    FRadioGroup<?> item;
    private FRadioGroup$OnCheckedChangeListener<?> listener;

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // -1 means the group was cleared; only a real check reaches the listener.
        if (checkedId != -1) {
            FRadioGroup$OnCheckedChangeListener<?> l = listener;
            item.findValue(checkedId);
            l.onChecked();
        }
    }

}
