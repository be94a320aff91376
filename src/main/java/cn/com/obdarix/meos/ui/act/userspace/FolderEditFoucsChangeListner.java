/*
 * Shows a given view while the watched view has focus and hides it with GONE when focus leaves.
 * setView must be called first, because mView starts out null.
 */
package cn.com.obdarix.meos.ui.act.userspace;

import android.view.View;

public class FolderEditFoucsChangeListner implements View.OnFocusChangeListener {

    private View mView;
    
    public FolderEditFoucsChangeListner(){
    }
    
    public void setView(View view){
        mView = view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) { 
      if (hasFocus) { 
          mView.setVisibility(View.VISIBLE);
      } else { 
          mView.setVisibility(View.GONE);
      } 
    } 

}
