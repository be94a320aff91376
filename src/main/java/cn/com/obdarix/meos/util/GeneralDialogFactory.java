package cn.com.obdarix.meos.util;

import android.app.Dialog;

/**
 * 构造GeneralDirectionDialog的工厂接口。
 * 
 *
 */
public interface GeneralDialogFactory {
    /**
     * 
     * 创建类型为actionType的Dialog。
     * 
     * @param actionType: Dialog类型
     * 
     * @return Dialog
     */
    public Dialog createDirectionDialog(int actionType);
}
