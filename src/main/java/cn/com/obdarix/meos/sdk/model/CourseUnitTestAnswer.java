/*
 * Model<String> subclass that adds only a public int score.
 */
package cn.com.obdarix.meos.sdk.model;

public class CourseUnitTestAnswer extends Model<String>{
     public int score;
 }
