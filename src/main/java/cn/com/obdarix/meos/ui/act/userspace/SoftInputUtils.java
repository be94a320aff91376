/*
 * Wraps the system InputMethodManager to hide or show the on-screen keyboard for a view and to ask
 * whether input is active.
 */
package cn.com.obdarix.meos.ui.act.userspace;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftInputUtils {
    
    private InputMethodManager mInputUtil;
    
    public SoftInputUtils(Context context){
        mInputUtil = ((InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE));
    }
    
    /**
     * Uses the token of the window the view is attached to. A detached view has no token.
     */
    public void hideSoftInput(View view){
        mInputUtil.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    
    public void showSoftInput(View view){
        mInputUtil.showSoftInput(view, 0);
    }
    
    public boolean isShow(){
        return mInputUtil.isActive();
    }
    
    public boolean isShow(View v){
        return mInputUtil.isActive(v);
    }
    
}
