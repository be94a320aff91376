/*
 * Lets a logged-in user type a reply to a course unit note and send it through the bound service.
 * onCreate takes the note from the launching intent, onSubmit checks the text, shows a loading
 * indicator and sends the note id with the reply, and receiveResponse closes the screen with
 * RESULT_OK once the submit task reports back.
 */
package cn.com.obdarix.meos.ui.act.study;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.logic.TaskType;
import cn.com.obdarix.meos.sdk.business.BusinessResponse;
import cn.com.obdarix.meos.sdk.model.CourseUnitNote;
import cn.com.obdarix.meos.ui.act.MeosBindServiceAty;
import cn.com.obdarix.meos.util.WindowHelper;

public class NotesResponseAty extends MeosBindServiceAty {

    private TextView editText;

    private CourseUnitNote  courseUnitNote;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class's onCreate can already read it.
        isCheckLogin = true;
        super.onCreate(savedInstanceState);
        setCLassName(NotesResponseAty.class.getName());
        setContentView(R.layout.notes_response);
        editText = (TextView) findViewById(R.id.editText);
        // The intent must carry a "courseUnitNote" extra; with no extras at all, getExtras()
        // returns null and this line throws.
        courseUnitNote = (CourseUnitNote) getIntent().getExtras().get("courseUnitNote");
    }

    public void onSubmit(View v){
        // Blank input returns here, before the loading indicator is shown.
        if (!validate()) {
            return;
        }

        showLoadingProcess(this, R.string.str_common_loaddata_message);
        switch(v.getId()){
            case R.id.submit_button:
                mService.submitCourseNoteResponse(NotesResponseAty.class,
                        courseUnitNote.getId(), editText.getText().toString());
                break;
        }

    }

    private boolean validate() {
        String content = editText.getText().toString();

        // Trimming makes whitespace-only text such as "   " count as empty.
        if(content.trim().length() == 0){
            showDialogMessage(getResources().getString(R.string.note_response_content_empty));
            editText.requestFocus();
            return false;
        }

        return true;
    }

    private void showDialogMessage(String message){
        // The message appears in a panel inside this layout rather than in a separate dialog
        // window.
        RelativeLayout messageLayout = (RelativeLayout)findViewById(R.id.layoutDialogMessage);
        messageLayout.setVisibility(View.VISIBLE);
        TextView messageTv = (TextView)findViewById(R.id.txt_dialog_Msg);
        messageTv.setText(message);
    }


    @Override
    public void receiveResponse(Intent intent, TaskType taskType, String responseId, BusinessResponse businessResponse) {
        super.receiveResponse(intent, taskType, responseId, businessResponse);
        switch(taskType){
            case study_SubmitCourseNoteResponse:
                dismissLoadingProcess();
                // RESULT_OK tells the launching activity that the reply was submitted.
                setResult(RESULT_OK);
                finish();
				// The toast still appears after finish(), because finish() only schedules the
				// activity to close.
				WindowHelper.showToast(this, getResources().getString(R.string.remind), getResources().getString(R.string.note_response_success));
	            break;
            default:
                break;
        }
    }


}
