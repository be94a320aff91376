/*
 * Public-field holder for a test attempt and its questions, with two derived helpers.
 */
package cn.com.obdarix.meos.sdk.model;

import java.util.ArrayList;

public class TestSectionInfo extends Model<String> {
  
   public String userExamID;
   public int testticketId;
   public int snapshotId;
   public int scoreId;
   public int totalScore;
   public int totalQuestions;
   public int userExamStatus;
   public float maxScore;
   public String studentCourseId;
   public String courseId;
   public int  longExamination;
   public int  examMaxNum;
   public int  examUseNum;
   public float lastScore;
   public int lastItemIndex;
   public int useLongExamination;
   public int passingScore;
   public ArrayList<Item> questions;

   
   /**
    * Counts the questions whose stuAnswers list is non-empty. For example, answer counts of 1, 0
    * and 2 give 2. A null questions list or a null stuAnswers throws NullPointerException.
    */
   public int finishedItemCount() {
	   int count = 0;
	   for (Item item : questions) {
		if(item.stuAnswers.size() > 0){
			++count;
		}
	   }
	   return count;
   }
   
   /**
    * True only when useLongExamination is positive and userExamStatus is not 2. For example, 1 and
    * 1 gives true, and 1 and 2 gives false.
    */
   public boolean isSaving() {
	   return (useLongExamination > 0) && (userExamStatus != 2);
   }
}
