/*
 * Shows a popup offering organisation search or course search, with both buttons reporting clicks
 * to the course-search activity that created it.
 */
package cn.com.obdarix.meos.common;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.ui.act.cmarket.MktCourseSearchAty;

public class SearchTypeDialog extends AlertDialog {
    private Button btnOrgST = null;// 机构检索
    private Button btnCourseST = null;// 课程检索
    private View.OnClickListener clickListener = null;// 事件

    /**
     * The activity is both the dialog's context and the click listener shared by the two buttons.
     */
    public SearchTypeDialog(MktCourseSearchAty mcsa) {
        super(mcsa);
        this.clickListener = mcsa;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.mkt_search_popup);
        // The buttons exist only after setContentView, so the lookup and the listener wiring must
        // follow it.
        btnOrgST = (Button) this.findViewById(R.id.btn_org_st);
        btnCourseST = (Button) this.findViewById(R.id.btn_course_st);

        btnOrgST.setOnClickListener(clickListener);
        btnCourseST.setOnClickListener(clickListener);

    }

}
