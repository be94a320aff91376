/*
 * Fills the account screen from the logged-in user held by the application object: name, photo,
 * membership badge, a row of up to five credit icons and the last login time, plus a logout
 * button. onCreate sets the layout before calling initView, because initView looks up every view
 * and then writes to them. setImageGrade and setImageCredit turn numeric level codes from the user
 * into icon visibility and drawables. The logout click is passed to WindowHelper.
 */
package cn.com.obdarix.meos.ui.act.apps;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.common.MyApp;
import cn.com.obdarix.meos.logic.TaskType;
import cn.com.obdarix.meos.sdk.business.BusinessResponse;
import cn.com.obdarix.meos.sdk.model.User;
import cn.com.obdarix.meos.ui.act.MeosBindServiceAty;
import cn.com.obdarix.meos.util.ImageUtil;
import cn.com.obdarix.meos.util.WindowHelper;

import java.text.SimpleDateFormat;

public class AccountAty extends MeosBindServiceAty implements View.OnClickListener{
	private Button accountExit = null;
	private ImageView accountBigPic  = null;         
	private TextView accountName  = null;           
	private TextView accountGrade  = null;           
	private TextView accountBuyCredit  = null;            
	private TextView accountLoginTime  = null;            
	private ImageView accountGradeImage1  = null;              
	private ImageView accountCreditImage1  = null;               
	private ImageView accountCreditImage2  = null;        
	private ImageView accountCreditImage3  = null;               
	private ImageView accountCreditImage4  = null;            
	private ImageView accountCreditImage5  = null;              
	/**
	 * Cached in onCreate before initView; the level methods read their strings and drawables
	 * through it.
	 */
	private Resources res = null;
	/**
	 * Never null: a missing photo becomes an empty string before it is handed to the image loader.
	 */
	private String photoUrl = "" ;
	public ImageUtil imageUtil ;
	
	/**
	 * res and imageUtil are set before initView because initView and the level methods it calls
	 * use both.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setCLassName(AccountAty.class.getName());
		setContentView(R.layout.apps_account_info);
		res = getResources();
		isCheckLogin = true;
		imageUtil = ImageUtil.getInstance(this);
		initView();
	}
	
	/**
	 * Adds nothing to the inherited handling of service responses.
	 */
	@Override
	public void receiveResponse(Intent intent, TaskType taskType,String action, BusinessResponse response) {
		super.receiveResponse(intent, taskType, action, response);
	}
	
	/**
	 * Requires MyApp.currentUser to be set, since its name, photo, levels and last login time are
	 * read without a null check on the user.
	 */
	@SuppressWarnings("deprecation")
	public void initView(){
		accountExit = (Button)findViewById(R.id.account_exit);
		accountBigPic  = (ImageView)findViewById(R.id.account_image_big);         
		accountName  = (TextView)findViewById(R.id.account_LoginName);           
		accountGrade  = (TextView)findViewById(R.id.account_grade);           
		accountBuyCredit  = (TextView)findViewById(R.id.account_buy_Credit);            
		accountLoginTime  = (TextView)findViewById(R.id.account_login_time);            
		accountGradeImage1  = (ImageView)findViewById(R.id.account_grade_image1);              
		accountCreditImage1  = (ImageView)findViewById(R.id.account_Credit_image1);               
		accountCreditImage2  = (ImageView)findViewById(R.id.account_Credit_image2);        
		accountCreditImage3  = (ImageView)findViewById(R.id.account_Credit_image3);               
		accountCreditImage4  = (ImageView)findViewById(R.id.account_Credit_image4);            
		accountCreditImage5  = (ImageView)findViewById(R.id.account_Credit_image5);              

		MyApp myApp = (MyApp) getApplicationContext();
		User user = myApp.currentUser;
		accountName.setText(user.getName());
		photoUrl = (user.getPhoto() == null ? "" : user.getPhoto().toString());
		// The fallback drawable id goes along with the URL; how an empty URL is shown is decided
		// inside ImageUtil.
		imageUtil.displayImageAccount(accountBigPic, photoUrl,R.drawable.img_accout_logo);
		// The grade label is set before setImageGrade, whose fallback branch rewrites it with an
		// extra suffix; swapping the two calls would lose that suffix.
		accountGrade.setText(res.getString(R.string.user_grade));
		setImageGrade(user.getUserLevel());
		accountBuyCredit.setText(res.getString(R.string.user_buy));
		setImageCredit(user.getBuyerLevel());
		// The full pattern yields 19 characters; substring(0, 16) keeps everything up to the
		// minutes and drops the trailing colon and seconds.
		SimpleDateFormat timefmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		accountLoginTime.setText(res.getString(R.string.user_login_time)
				+timefmt.format(user.getLastLoginTime()).substring(0,16));
		accountExit.setOnClickListener(this);
	}
	
	/**
	 * Only the exit button is wired to this listener; the logout prompt and what follows it belong
	 * to WindowHelper.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_exit:
			WindowHelper.promptLogout(this);
			break;
		}
	}
	//积分级别
	private void setImageCredit(int valueNum){
		// Hides all five icons first, so a later call never leaves icons from an earlier level
		// showing.
		accountCreditImage1.setVisibility(View.INVISIBLE);
		accountCreditImage2.setVisibility(View.INVISIBLE);
		accountCreditImage3.setVisibility(View.INVISIBLE);
		accountCreditImage4.setVisibility(View.INVISIBLE);
		accountCreditImage5.setVisibility(View.INVISIBLE);

		// Codes 1001 to 1005 show the code minus 1000 icons of img_ol_3, and 1006 to 1010 show the
		// code minus 1005 icons of img_ol_1. Code 1011 shows one img_ol_2. For example, 1008 shows
		// three img_ol_1 icons and leaves the last two hidden.
		switch (valueNum) {
		//钻冠
			case 1001:
				accountCreditImage1.setVisibility(View.VISIBLE);
				accountCreditImage1.setImageDrawable(res.getDrawable(R.drawable.img_ol_3));
				break;
			case 1002:
				accountCreditImage1.setVisibility(View.VISIBLE);
				accountCreditImage2.setVisibility(View.VISIBLE);
				accountCreditImage1.setImageDrawable(res.getDrawable(R.drawable.img_ol_3));
				accountCreditImage2.setImageDrawable(res.getDrawable(R.drawable.img_ol_3));
				break;
			case 1003:
				accountCreditImage1.setVisibility(View.VISIBLE);
				accountCreditImage2.setVisibility(View.VISIBLE);
				accountCreditImage3.setVisibility(View.VISIBLE);
				accountCreditImage1.setImageDrawable(res.getDrawable(R.drawable.img_ol_3));
				accountCreditImage2.setImageDrawable(res.getDrawable(R.drawable.img_ol_3));
				accountCreditImage3.setImageDrawable(res.getDrawable(R.drawable.img_ol_3));
				break;
			case 1004:
				accountCreditImage1.setVisibility(View.VISIBLE);
				accountCreditImage2.setVisibility(View.VISIBLE);
				accountCreditImage3.setVisibility(View.VISIBLE);
				accountCreditImage4.setVisibility(View.VISIBLE);
				accountCreditImage1.setImageDrawable(res.getDrawable(R.drawable.img_ol_3));
				accountCreditImage2.setImageDrawable(res.getDrawable(R.drawable.img_ol_3));
				accountCreditImage3.setImageDrawable(res.getDrawable(R.drawable.img_ol_3));
				accountCreditImage4.setImageDrawable(res.getDrawable(R.drawable.img_ol_3));
				break;
			case 1005:
				accountCreditImage1.setVisibility(View.VISIBLE);
				accountCreditImage2.setVisibility(View.VISIBLE);
				accountCreditImage3.setVisibility(View.VISIBLE);
				accountCreditImage4.setVisibility(View.VISIBLE);
				accountCreditImage5.setVisibility(View.VISIBLE);
				accountCreditImage1.setImageDrawable(res.getDrawable(R.drawable.img_ol_3));
				accountCreditImage2.setImageDrawable(res.getDrawable(R.drawable.img_ol_3));
				accountCreditImage3.setImageDrawable(res.getDrawable(R.drawable.img_ol_3));
				accountCreditImage4.setImageDrawable(res.getDrawable(R.drawable.img_ol_3));
				accountCreditImage5.setImageDrawable(res.getDrawable(R.drawable.img_ol_3));
				break;
			//心冠
			case 1006:
				accountCreditImage1.setVisibility(View.VISIBLE);
				accountCreditImage1.setImageDrawable(res.getDrawable(R.drawable.img_ol_1));
				break;
			case 1007:
				accountCreditImage1.setVisibility(View.VISIBLE);
				accountCreditImage2.setVisibility(View.VISIBLE);
				accountCreditImage1.setImageDrawable(res.getDrawable(R.drawable.img_ol_1));
				accountCreditImage2.setImageDrawable(res.getDrawable(R.drawable.img_ol_1));
				break;
			case 1008:
				accountCreditImage1.setVisibility(View.VISIBLE);
				accountCreditImage2.setVisibility(View.VISIBLE);
				accountCreditImage3.setVisibility(View.VISIBLE);
				accountCreditImage1.setImageDrawable(res.getDrawable(R.drawable.img_ol_1));
				accountCreditImage2.setImageDrawable(res.getDrawable(R.drawable.img_ol_1));
				accountCreditImage3.setImageDrawable(res.getDrawable(R.drawable.img_ol_1));
				break;
			case 1009:
				accountCreditImage1.setVisibility(View.VISIBLE);
				accountCreditImage2.setVisibility(View.VISIBLE);
				accountCreditImage3.setVisibility(View.VISIBLE);
				accountCreditImage4.setVisibility(View.VISIBLE);
				accountCreditImage1.setImageDrawable(res.getDrawable(R.drawable.img_ol_1));
				accountCreditImage2.setImageDrawable(res.getDrawable(R.drawable.img_ol_1));
				accountCreditImage3.setImageDrawable(res.getDrawable(R.drawable.img_ol_1));
				accountCreditImage4.setImageDrawable(res.getDrawable(R.drawable.img_ol_1));
				break;
			case 1010:
				accountCreditImage1.setVisibility(View.VISIBLE);
				accountCreditImage2.setVisibility(View.VISIBLE);
				accountCreditImage3.setVisibility(View.VISIBLE);
				accountCreditImage4.setVisibility(View.VISIBLE);
				accountCreditImage5.setVisibility(View.VISIBLE);
				accountCreditImage1.setImageDrawable(res.getDrawable(R.drawable.img_ol_1));
				accountCreditImage2.setImageDrawable(res.getDrawable(R.drawable.img_ol_1));
				accountCreditImage3.setImageDrawable(res.getDrawable(R.drawable.img_ol_1));
				accountCreditImage4.setImageDrawable(res.getDrawable(R.drawable.img_ol_1));
				accountCreditImage5.setImageDrawable(res.getDrawable(R.drawable.img_ol_1));
				break;
			//太阳
			case 1011:
				accountCreditImage1.setVisibility(View.VISIBLE);
				accountCreditImage1.setImageDrawable(res.getDrawable(R.drawable.img_ol_2));
				break;
			// Any unlisted code, 0 included, shows a single img_ol_3 icon, which looks the same as
			// 1001.
			default:
				accountCreditImage1.setVisibility(View.VISIBLE);
				accountCreditImage1.setImageDrawable(res.getDrawable(R.drawable.img_ol_3));
				break;
		}

	}
	//会员图片显示
	private void setImageGrade(int valueNum){
		// Codes 3001, 3002 and 3003 each show one badge, img_member_1 to img_member_3 in turn; for
		// any other code the badge stays hidden.
		accountGradeImage1.setVisibility(View.INVISIBLE);
		
		switch (valueNum) {
			case 3001:
				accountGradeImage1.setVisibility(View.VISIBLE);
				accountGradeImage1.setImageDrawable(res.getDrawable(R.drawable.img_member_1));
				break;
			case 3002:
				accountGradeImage1.setVisibility(View.VISIBLE);
				accountGradeImage1.setImageDrawable(res.getDrawable(R.drawable.img_member_2));
				break;
			case 3003:
				accountGradeImage1.setVisibility(View.VISIBLE);
				accountGradeImage1.setImageDrawable(res.getDrawable(R.drawable.img_member_3));
				break;
			default:
				// Instead of a badge, user_info is appended to the label set in initView, so the
				// text becomes the user_grade string followed by the user_info string.
				accountGrade.setText(res.getString(R.string.user_grade)+res.getString(R.string.user_info));
				break;
		}

	}
}
