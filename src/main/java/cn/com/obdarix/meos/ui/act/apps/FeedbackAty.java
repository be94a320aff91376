/*
 * Lets the user choose a feedback category, type a suggestion and an optional mobile number, and
 * send them through the bound service. Tapping the radio button opens a list dialog that sets the
 * shared feedkind field. Tapping OK runs validate, shows a loading indicator and calls
 * addUserFeedback. The result arrives later in receiveResponse, which hides the indicator and
 * closes the screen only on success.
 */
package cn.com.obdarix.meos.ui.act.apps;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.logic.TaskType;
import cn.com.obdarix.meos.sdk.business.BusinessResponse;
import cn.com.obdarix.meos.ui.act.MeosBindServiceAty;
import cn.com.obdarix.meos.util.WindowHelper;

public class FeedbackAty extends MeosBindServiceAty implements View.OnClickListener
{
	/**
	 * Dialog id passed to showDialog and matched again in onCreateDialog.
	 */
	private static final int FEEDBACK_BY_BUM = 1;
	private TextView textview;
	/**
	 * Starts at 1, the code for the first list entry, so a user who never opens the dialog still
	 * sends kind 1.
	 */
	private int feedkind = 1;
	private EditText editSuggest;
	private EditText editMobile;
	private Spinner feedbackType;
	private ImageButton radioButton;
	private Button okButton;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setCLassName(FeedbackAty.class.getName());
		setContentView(R.layout.feedback);

		textview = (TextView) findViewById(R.id.feedback_search_scope);
		radioButton = (ImageButton) findViewById(R.id.feadback_radio_button);
		radioButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				showDialog(FEEDBACK_BY_BUM);

			}
		});
		okButton = (Button) findViewById(R.id.button1);
		okButton.setOnClickListener(this);
		editSuggest = (EditText) findViewById(R.id.editSuggest);
		editMobile = (EditText) findViewById(R.id.editMobile);

	}

	@Override
	public void onClick(View v)
	{
		if (validate())
		{
			// The indicator stays up until receiveResponse handles the user_addUserFeedback reply.
			this.showLoadingProcess(this, R.string.str_common_loaddata_message);
			mService.addUserFeedback(FeedbackAty.class, feedkind, editSuggest.getText().toString(),
						editMobile.getText().toString());
		}
	}

	@Override
	public void receiveResponse(Intent intent, TaskType taskType, String action, BusinessResponse business)
	{
		super.receiveResponse(intent, taskType, action, business);
		switch (taskType)
		{
			case user_addUserFeedback:
				
				dismissLoadingProcess();
				// On a false status the indicator is dismissed but the screen stays open, so the
				// user can retry.
				if (business.getStatus())
				{
					setResult(RESULT_OK);
					finish();
					WindowHelper.showToast(this, "", getResources().getString(R.string.suggestsuccess));
				}
				break;

		}
	}

	private boolean validate()
	{
		boolean inforIsRight = false;
		// Lengths are measured after trim, so whitespace-only input counts as empty. A
		// 301-character suggestion fails the next check. The mobile field is never checked.
		if (editSuggest.getText().toString().trim().length() == 0)
		{
			editSuggest.setError(getResources().getString(R.string.suggestisnull));
			editSuggest.requestFocus();
		}
		else if (editSuggest.getText().toString().trim().length() > 300)
		{
			editSuggest.setError(getResources().getString(R.string.suggesttoolong));
			editSuggest.requestFocus();
		}
		else
		{
			inforIsRight = true;
		}

		return inforIsRight;
	}

	protected Dialog onCreateDialog(int id)
	{
		Dialog result = null;
		switch (id)
		{
		// Android builds a managed dialog on the first showDialog call for an id and reuses it on
		// later calls.
		case FEEDBACK_BY_BUM:
			result = new AlertDialog.Builder(this).setTitle(R.string.suggesttype).setItems(R.array.feedback_list,
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							String[] vals = getResources().getStringArray(R.array.feedback_list);
							textview.setText(vals[which]);
							// Maps list position to kind: positions 0 to 3 become 1 to 4, and any
							// later position becomes 5, for example which = 4 gives 5.
							if (which == 0)
							{
								feedkind = 1;
							}
							else if (which == 1)
							{
								feedkind = 2;
							}
							else if (which == 2)
							{
								feedkind = 3;
							}
							else if (which == 3)
							{
								feedkind = 4;
							}
							else
							{
								feedkind = 5;
							}
						}
					}).create();
			break;
		}
		return result;
	}
}
