/*
 * Declares a class with no fields or methods, so it holds no state and runs nothing.
 */
package cn.com.obdarix.meos.ui.act.userspace;

public class CourseExerciseAty
{
}
