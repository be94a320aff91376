/*
 * Builds an AlertDialog from a layout, a title string resource and an icon given once in the
 * constructor, and routes its two buttons to a listener supplied by the caller.
 * createDirectionDialog inflates the layout anew on each call, so every returned dialog has its
 * own view. Action types 0 and 1 produce the same ok/cancel dialog, and any other value yields
 * null. Each button first calls the listener, then dismisses the dialog.
 */
package cn.com.obdarix.meos.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import cn.com.obdarix.meos.R;

/**
 * 
 *该类用于创建Dialog
 *
 */

public class GeneralDirectionDialog implements GeneralDialogFactory {
    
    private int viewId; 
    private int titleId; 
    private int iconId; 
    private MOnClickListener cklicLis;
    private Context context;
    /**
     * titlerId must name a string resource and viewId a layout resource, and both are resolved
     * only when a dialog is built. The listener must be non-null, since each button calls it
     * without a check.
     */
    public GeneralDirectionDialog(Context context,int titlerId,int iconId, int viewId, MOnClickListener cklicLis){
         this.viewId = viewId;
         this.titleId = titlerId;
         this.iconId = iconId;
         this.cklicLis = cklicLis;
         this.context = context;
         
    }
    
    /**
     * Callers must handle null for any actionType other than 0 or 1, and must call show()
     * themselves, since create() only builds the dialog.
     */
    public Dialog createDirectionDialog(int actionType) {
        AlertDialog dialog = null; 
        switch(actionType) 
        { 
            // 确认对话框
            case 0:
                LayoutInflater factory_con = LayoutInflater.from(context);
                // Inflated with a null parent, so the layout root's own layout params are not
                // applied and the dialog sizes the view.
                View view_con = factory_con.inflate(viewId, null);
                String title_con = context.getString(titleId);
                
                dialog = new AlertDialog.Builder(context)
                .setTitle(title_con)
                .setIcon(iconId)
                .setView(view_con)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    
                    public void onClick(DialogInterface dialog, int which) { 
                        cklicLis.positiveClick();
                        // dismiss runs after positiveClick returns, so the listener still sees the
                        // dialog open, and an exception thrown by the listener skips the dismiss.
                        dialog.dismiss();
                    } 
                    
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    
                    public void onClick(DialogInterface dialog, int which) { 
                        cklicLis.negativeClick();
                        dialog.dismiss();
                    } 
                    
                })
                .create();
                break; 
            // Builds the same dialog as case 0, with a fresh inflated view.
            case 1: 
                LayoutInflater factory_acon = LayoutInflater.from(context);
                View view_acon = factory_acon.inflate(viewId, null);
                String title_acon = context.getString(titleId);
                
                dialog = new AlertDialog.Builder(context)
                .setTitle(title_acon)
                .setIcon(iconId)
                .setView(view_acon)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    
                    public void onClick(DialogInterface dialog, int which) { 
                        cklicLis.positiveClick();
                        dialog.dismiss();
                    } 
                    
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    
                    public void onClick(DialogInterface dialog, int which) { 
                        cklicLis.negativeClick();
                        dialog.dismiss();
                    } 
                    
                })
                .create();
                break;
            default: 
                break;
                
        } 
        return dialog; 
    }
    
    
    /**
     * 
     * 该接口用于设置按钮的事件监听类型
     * 
     *
     */
    public interface MOnClickListener{
        /**
         * Called on the UI thread from the button handlers, before the dialog is dismissed.
         */
        void positiveClick();
        void negativeClick();
    }

}
