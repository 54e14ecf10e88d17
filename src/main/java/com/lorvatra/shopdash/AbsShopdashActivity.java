/*
 * Base activity with shared dialogs, action bar icons and a preloader gate. On each resume outside
 * InitializerActivity it checks every PreloaderModuleInterface module and opens
 * InitializerActivity if one is not preloaded. A static flag remembers that launch, so a second
 * failing check opens it with ERROR instead. Dialogs are first looked up by fragment tag, so one
 * restored by the fragment manager is reused. A from-router flag, kept across saved state, makes
 * back return to the home route.
 */
package com.lorvatra.shopdash;

import android.os.Bundle;

import com.mivevel.framework.app.ActivityWLeftDrawer;
import com.mivevel.framework.app.RouterActivity;
import com.mivevel.framework.module.Module;
import com.lorvatra.shopdash.module.PreloaderModuleInterface;

import ds.framework.v4.common.Debug;

public class  AbsShopdashActivity extends ActivityWLeftDrawer {

    private ProgressDialog loadDialog;
    private ErrorDialog errorDialog;
    private ChooseDialog chooseDialog;
    protected boolean fromRouter;

    /**
     * Static, so shared by every activity instance. It is true from an initializer launch until
     * the next check that launches again or finds all modules preloaded.
     */
    private static boolean initializerShown;

    private void checkPreloaders(){
        for(Module module : getModuleManager().getModules().values()){
            // Stops at the first module not yet preloaded, so one check launches the initializer
            // at most once.
            if(module instanceof PreloaderModuleInterface && !((PreloaderModuleInterface)module).isPreloaded(this)){
                // A failure right after a launch opens the initializer with ERROR and resets the
                // flag, so the next failure starts a normal launch again.
                if(AbsShopdashActivity.initializerShown){
                    AbsShopdashActivity.initializerShown = false;
                    this.callWithArgs(InitializerActivity.class, new Object[]{"ERROR"});
                } else{
                    AbsShopdashActivity.initializerShown = true;
                    this.callWithArgs(InitializerActivity.class, new Object[]{Boolean.valueOf(true)});
                }
                return;
            }
        }
        // All modules are ready, so a later failure counts as a first one.
        AbsShopdashActivity.initializerShown = false;
    }

    @Override
    public Object handleArguments(Object args) {
        args = super.handleArguments(args);
        // True only when the arguments arrive as RouterActivity.FromRouter.
        this.fromRouter = (args != null && args instanceof RouterActivity.FromRouter);
        return args;
    }

    private final void ensureLoadDialog(){
        loadDialog = (ProgressDialog)this.getFragmentManager().findFragmentByTag("TAG_LOAD_DIALOG");
        if(loadDialog == null){
            loadDialog = new ProgressDialog();
        }
    }

    private final void ensureErrorDialog(){
        errorDialog = (ErrorDialog)this.getFragmentManager().findFragmentByTag("TAG_ERROR_DIALOG");
        if(errorDialog == null){
            errorDialog = new ErrorDialog();
        }
    }

    public final void showError(String message){
        ensureErrorDialog();
        // The dialog is shown only if not visible, but the message updates either way; an already
        // open dialog keeps its retry action.
        if(errorDialog.getDialog() == null || !errorDialog.getDialog().isShowing()){
            errorDialog.setRetryAction(null);
            errorDialog.show(this.getFragmentManager(), "TAG_ERROR_DIALOG");
        }
        errorDialog.setMessage(message);
    }

    public void dismissError(Runnable cancelAction){
        ensureErrorDialog();
        errorDialog.dismissAllowingStateLoss();
        if(cancelAction != null){
            cancelAction.run();
        }
    }

    public final void showErrorWithAction(String message, Runnable retryAction){
        ensureErrorDialog();
        // When the dialog is already visible, only the message changes and the earlier retry
        // action stays.
        if(errorDialog.getDialog() == null || !errorDialog.getDialog().isShowing()){
            errorDialog.setRetryAction(retryAction);
            errorDialog.show(this.getFragmentManager(), "TAG_ERROR_DIALOG");
        }
        errorDialog.setMessage(message);
    }

    public final void showChoice(String message, Runnable confirmAction, Runnable cancelAction){
        chooseDialog = (ChooseDialog)getFragmentManager().findFragmentByTag("TAG_CHOOSE_DIALOG");
        if(chooseDialog == null){
            chooseDialog = new ChooseDialog();
        }

        // Unlike the error dialog, both actions are replaced even when the dialog is already
        // showing.
        if(chooseDialog.getDialog() == null || !chooseDialog.getDialog().isShowing()){
            chooseDialog.show(this.getFragmentManager(), "TAG_CHOOSE_DIALOG");
        }
        chooseDialog.setCancelAction(cancelAction);
        chooseDialog.setConfirmAction(confirmAction);
        chooseDialog.setMessage(message);
    }

    public final void setBackIcon(){
        getActionBar().setIcon(R.drawable.ic_back);
    }

    public final void setMenuIcon(){
        getActionBar().setIcon(R.drawable.fa_square_o);
    }

    @Override
    public final void onDrawerReady() {
        // The preloaders are checked in onResume, which follows; a second check here would open
        // the initializer twice, the second time with ERROR.
        super.onDrawerReady();
    }

    public final void showLoading () {
        this.ensureLoadDialog();
        if(!loadDialog.isShowing()){
            loadDialog.show(getFragmentManager(), "TAG_LOAD_DIALOG");
        }
        // Each call resets the text to the default message, even for a dialog already showing.
        loadDialog.setDefaultMessage();
    }

    public final void hideLoading () {
        this.ensureLoadDialog();
        try{
            loadDialog.dismissAllowingStateLoss();
        } catch (Throwable t) {
            // dismissing may fail when the dialog was never shown
        }
    }

    @Override
    public void onBackPressed() {
        // Back from a router-started screen other than home goes to the home route instead of
        // finishing.
        if(fromRouter && !"home".equals(this.activityId)){
            callWithArgs(RouterActivity.class, "home");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getActionBar().setTitle("");
        this.setBackIcon();
        Debug.logNativeHeapSize();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the flag that onSaveInstanceState stored under from_router.
        this.fromRouter = savedInstanceState.getBoolean("from_router");
    }

    @Override
    public void onResume() {
        // InitializerActivity is skipped, or its own resume would launch it again while modules
        // are still not preloaded.
        if(!(this instanceof InitializerActivity)){
            checkPreloaders();
        }
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("from_router", fromRouter);
    }


}
