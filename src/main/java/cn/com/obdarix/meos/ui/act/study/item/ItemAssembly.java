/*
 * Declares a public final class that has no fields or methods.
 */
package cn.com.obdarix.meos.ui.act.study.item;

public final class ItemAssembly {

}
