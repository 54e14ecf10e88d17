/*
 * Base fragment for a filter panel that slides open over the content and holds one toggle button
 * per grid column. applyFilter takes a filter and a selection bit mask, refreshes the buttons,
 * reloads data and plays the expand animation. The buttons then flip bits in selectedMask, and
 * confirmFilter reports the filter and mask to the listener and collapses the panel. Both
 * animations share state and animating: a request made while either animation runs is ignored, and
 * collapsing an already collapsed panel does nothing. confirmFilter needs a listener set through
 * setOnFilterChangeListener first.
 */
package com.lorvatra.shopdash.module.filter;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lorvatra.shopdash.AbsShopdashFragment;
import com.lorvatra.shopdash.GridHelper;
import com.lorvatra.shopdash.R;
import com.lorvatra.shopdash.module.filter.AbsFilterTabFragment.OnFilterChangeListener;
import com.lorvatra.shopdash.module.filter.data.Filter;

import ds.framework.v4.app.DSActivity;

public abstract class AbsFilterFragment extends AbsShopdashFragment {

    // bit i is set when option i is selected
    int selectedMask;
    /**
     * Created by createButtons, one per grid column; index i matches bit i of selectedMask.
     */
    private Button[] buttons;
    protected Filter filter;
    /**
     * True from an animation's start to its end; applyFilter and collapseFilter do nothing while
     * it is set.
     */
    boolean animating;
    // 1 = collapsed, 2 = expanded
    int state = 1;

    OnFilterChangeListener changeListener;

    /**
     * Needs the buttons array from createButtons. Each button's selected look is set from its bit
     * in the mask.
     */
    void refreshButtons() {
        for(int i = 0; i < this.buttons.length; ++i) {
            this.buttons[i].setSelected(this.isSelected(i));
        }
    }

    public void selectOption(int option) {
        this.addSelection(option);
    }

    /**
     * Also passes whether the panel is currently expanded to setActive, so attaching a listener
     * brings the active flag in line with the panel.
     */
    public void setOnFilterChangeListener(OnFilterChangeListener changeListener) {
        this.changeListener = changeListener;
        this.setActive(this.state == 2);
    }

    /**
     * The state argument is a selection mask: it goes into selectedMask, not into the
     * expanded/collapsed state field.
     */
    public void applyFilter(Filter filter, int state) {
        if(!this.animating) {
            final Animation anim = AnimationUtils.loadAnimation(this.getContext(), R.anim.dashboard_preload_top);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    AbsFilterFragment.this.animating = true;
                    AbsFilterFragment.this.rootView.requestLayout();
                    // Marked expanded as soon as the slide starts. A back press during it reaches
                    // collapseFilter, which ignores it because animating is still true.
                    AbsFilterFragment.this.state = 2;
                    AbsFilterFragment.this.template.bindValueTyped(0, true, 32);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    AbsFilterFragment.this.animating = false;
                    AbsFilterFragment.this.rootView.requestLayout();
                    // The panel becomes active only after the slide-in finishes.
                    AbsFilterFragment.this.setActive(true);
                }
            });
            // The mask and buttons are updated, and data is reloaded, before the animation starts.
            this.filter = filter.copy();
            this.selectedMask = state;
            this.refreshButtons();
            this.reloadData();
            this.rootView.startAnimation(anim);
        }
    }

    public void addSelection(int index) {
        // Example: mask 0b001 with index 2 becomes 0b101.
        this.selectedMask |= 1 << index;
        this.refreshButtons();
    }

    public void removeSelection(int index) {
        int newMask = this.selectedMask & ~(1 << index);
        // A removal that would clear every bit is ignored, so one option always stays selected.
        // With mask 0b100, removing index 2 gives 0, and the mask stays 0b100.
        if(newMask != 0) {
            this.selectedMask = newMask;
            this.refreshButtons();
        }

    }

    public boolean isSelected(int index) {
        // Shift binds tighter than &, so this tests the single bit at index.
        return (this.selectedMask & 1 << index) > 0;
    }

    @Override
    public void initViews() {
        super.initViews();
        // An empty listener on view 0 makes that view take clicks with no action.
        this.template.setOnClickListener(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        this.template.setOnClickListener(R.id.tv_left_button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the filter, then refreshes the views so the panel shows the reset values.
                AbsFilterFragment.this.resetFilter();
                AbsFilterFragment.this.refreshViews();
            }
        });
        this.template.setOnClickListener(R.id.tv_right_button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbsFilterFragment.this.confirmFilter();
            }
        });
        this.createButtons();
    }

    protected void resetFilter() {
        this.filter.reset();
        this.refreshViews();
    }

    public final boolean isExpanded(){
        return state == 2;
    }

    /**
     * Reports the filter together with the selection mask, then collapses the panel.
     */
    protected void confirmFilter() {
        this.changeListener.onFilterChanged(this.filter, this.selectedMask);
        this.collapseFilter();
    }

    public void collapseFilter() {
        if(!this.animating && this.state != 1) {
            Animation anim = AnimationUtils.loadAnimation(this.getContext(), R.anim.dashboard_preload_bottom);
            // Deactivates immediately, before the slide-out; expansion, by contrast, activates
            // only after its slide ends.
            this.setActive(false);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    AbsFilterFragment.this.animating = true;
                    // state turns collapsed at the start of the slide, so isExpanded is false for
                    // the whole slide-out.
                    AbsFilterFragment.this.state = 1;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    AbsFilterFragment.this.animating = false;
                    AbsFilterFragment.this.template.bindValueTyped(0, true, 30);
                    AbsFilterFragment.this.rootView.requestLayout();
                }
            });
            this.rootView.startAnimation(anim);
        }
    }

    public void createButtons() {
        ViewGroup contGroup = (ViewGroup)this.template.findView(R.id.ll_buttons_container);
        // Buttons are built only once. If the container already has children, nothing here runs
        // and the existing buttons array is kept.
        if(contGroup.getChildCount() <= 0) {
            DSActivity activity = (DSActivity)this.getActivity();
            GridHelper helper = GridHelper.getInstance();
            helper.loadColumnCount(this.getContext());
            // The column count from GridHelper sets both how many buttons are made and how many
            // mask bits have a button.
            this.buttons = new Button[helper.columnCount];
            String s = this.getResources().getString(R.string.n_night_cutback);
            for(int i = 0; i < helper.columnCount; ++i) {
                ViewGroup bg = (ViewGroup)activity.inflate(R.layout.btn_filter_part, contGroup);
                this.buttons[i] = (Button)bg.getChildAt(0);
                // The NN placeholder takes the 1-based position, so button 0 shows 1.
                this.buttons[i].setText(s.replace("NN", "" + (i + 1)));
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)bg.getLayoutParams();
                params.width = helper.columnWidth;
                // Each side gets a quarter of the gutter, and the outer edges get none. With
                // gutter 40 and three columns, the margins are 0/10, 10/10 and 10/0, so
                // neighbouring buttons sit 20 apart.
                params.leftMargin = (int)((i == 0?0:helper.gutter) / 4.0F);
                params.rightMargin = (int)((i == helper.columnCount - 1?0:helper.gutter) / 4.0F);
                contGroup.addView(bg);
                final int index = i;
                // Tapping toggles the button's bit; removeSelection refuses to clear the last
                // selected bit.
                this.buttons[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(AbsFilterFragment.this.isSelected(index)) {
                            AbsFilterFragment.this.removeSelection(index);
                        } else {
                            AbsFilterFragment.this.selectOption(index);
                        }

                    }
                });
            }

            // A mask with a bit at or above columnCount has a bit with no button. With 4 columns,
            // any mask of 16 or more adds bit 0, and the higher bits stay set.
            if(this.selectedMask >= 1 << helper.columnCount) {
                this.addSelection(0);
            }

        }
    }

    @Override
    public boolean onBackPressed() {
        boolean handled;
        // While expanded, back collapses the panel and counts as handled; otherwise the superclass
        // decides.
        if(this.state == 2) {
            this.collapseFilter();
            handled = true;
        } else {
            handled = super.onBackPressed();
        }

        return handled;
    }

}
