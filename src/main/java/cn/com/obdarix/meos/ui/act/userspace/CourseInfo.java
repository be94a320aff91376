/*
 * Holds one course entry for the user space: the course model, its icon and picture, the owning
 * user, its order, its display status and its folder link, on top of the fields it gets from
 * ItemInfo. The copy constructor copies each field's value from another instance. course and icon
 * are object references, so both instances share those objects.
 */
package cn.com.obdarix.meos.ui.act.userspace;

import android.graphics.drawable.Drawable;

import cn.com.obdarix.meos.sdk.model.Course;

public class CourseInfo extends ItemInfo
{
    	public Course course=new Course();
        public Drawable icon;
        public long user_id;

        public String pic;
        public boolean customIcon;
        public int order_index;
        public int displayStatus = 0;
        public int folder_id=-1;

        public CourseInfo(){
        }

        public CourseInfo(CourseInfo info){
                super(info);
                this.id = info.id;
                this.icon = info.icon;
                this.order_index = info.order_index;
                this.pic = info.pic;
                this.customIcon = info.customIcon;
                this.displayStatus = info.displayStatus;
                this.folder_id = info.folder_id;
                this.course = info.course;
                this.cellX = info.cellX;
                this.cellY = info.cellY;
                this.user_id= info.user_id;
        }


        public void reset(){}

        /**
         * True only when the inherited itemType is 0.
         */
        public boolean isFolderType(){
        	if(itemType==0){
        		return true;
        	}else{
        		return false;
        	}
        }
        /**
         * True only when displayStatus is 0, which is its starting value.
         */
        public boolean isDisplayStatus(){
        	if(displayStatus==0){
        		return true;
        	}else{
        		return false;
        	}
        }
        @Override
        public String toString() {
                return this.course.getName().toString();
        }

}
