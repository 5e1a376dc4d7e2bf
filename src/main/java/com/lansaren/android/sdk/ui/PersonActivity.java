/*
 * Runs the account centre as a stack of pages in a view flipper, with currentPage naming the page
 * on top. findViewById picks the first page from the "recharge_intent" extra: the customer-service
 * page, the account manager, or the centre home. The click listeners build each child page once
 * and push it with addView, which slides it in from the right. goBack pops the top page with the
 * reverse slide, and the title bar's submit button acts on whatever currentPage names. Child pages
 * report results through handler, which updates the stored user data or the bind status and then
 * pops the page.
 */
package com.lansaren.android.sdk.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ViewFlipper;

import com.lansaren.android.sdk.model.UserData;
import com.lansaren.android.sdk.person.AccountManager;
import com.lansaren.android.sdk.person.CentrePage;
import com.lansaren.android.sdk.person.EmailBind;
import com.lansaren.android.sdk.person.LogoutPage;
import com.lansaren.android.sdk.person.PasswordPage;
import com.lansaren.android.sdk.person.PersonCenter;
import com.lansaren.android.sdk.person.PersonInfo;
import com.lansaren.android.sdk.person.PhoneBind;
import com.lansaren.android.sdk.person.SQPage;
import com.lansaren.android.sdk.util.AppUtil;
import com.lansaren.android.sdk.util.CommonUtil;
import com.lansaren.android.sdk.widget.SmsReceiver;

public class PersonActivity extends BaseActivity implements View.OnClickListener{

	public static String TAG = PersonActivity.class.getSimpleName();
	
	/**
	 * addView and goBack keep this in step with the flipper, and onSubmitClick branches on it.
	 * Tags match page objects because every tag passed to addView is that page's own class name.
	 */
	private String currentPage = PersonCenter.class.getName();
	
	private BindLoginActivity	bindLoginActivity;
	private PersonCenter		mPersonCenter;		// 个人中心主页
	private AccountManager		mAccountManager;	// 帐号管理
	private PasswordPage		mPasswordPage;		// 密码管理
	private PersonInfo			mPersonInfo;		// 个人资料
	private LogoutPage			mLogoutPage;		// 注销帐号
	private SQPage				mSqPage;			// 人工客服咨询
	private PhoneBind			mPhoneBind;			// 手机绑定
	private EmailBind 			mEmailBind;			// 邮箱绑定
	
	private CentrePage 			centrePage;
	
	private ImageButton ibtn_back;					// 返回
	private ImageButton ibtn_submit;				// 完成
	
	private ViewFlipper vf_person_center;				// PersonCenter View容器
	private SmsReceiver receiver;

	
	private Animation anim_in_into;
	private Animation anim_out_into;
	private Animation anim_in_back;
	private Animation anim_out_back;
	/**
	 * Duration in milliseconds of each of the four slide animations set up in findViewById.
	 */
	public int anim_time = 500;
	public static final int	PASSWORDPAGE = 0;// 开启密码设置页面
	public static final int	PHONEBIND = 1;	// 绑定手机
	public static final int	EMAILBIND = 2;	// 绑定邮箱
	
	@Override
	protected void findViewById() {
		Intent intent = getIntent();
		String type	= intent.getStringExtra("recharge_intent");					// 获取意图类型
		
		ibtn_back		= (ImageButton) findViewById("eyu_title_bar_button_left");			// 捕获back按钮
		ibtn_submit		= (ImageButton) findViewById("eyu_title_bar_button_right");			// 捕获完成按钮
		vf_person_center	= (ViewFlipper) findViewById("eyu_person_center_views");
		vf_person_center.setBackgroundColor(Color.WHITE);
		if("recharge_intent".equals(type)){
			String name = intent.getStringExtra("login_intent_username");
			// A missing extra gives 0. When the name extra is empty, both the name and the uid are
			// replaced from stored user data.
			Integer uid 	= intent.getIntExtra("login_intent_userid", 0);
			if(TextUtils.isEmpty(name)){
				name = getUserName();
				uid = getUserUid();
			}
			// Assigned to the field so a later onSQClick reuses this instance instead of building
			// another.
			mSqPage =new SQPage(this,name,uid,
					PayManager.getInstance().getDsid(),
					getDeviceno(),
					PayManager.getInstance().getOperator(),
					PayManager.getInstance().getPext(),
					PayManager.getInstance().getSource(),
					PayManager.getInstance().getGame());
			addView(mSqPage, SQPage.class.getName());
		}else if("bind_login".equals(type)){
			if(mAccountManager==null){
				mAccountManager = new AccountManager(this,
						getUserName(),
						getUserUid(),
						PayManager.getInstance().getDsid(),
						getDeviceno(),
						PayManager.getInstance().getOperator(),
						PayManager.getInstance().getPext(),
						PayManager.getInstance().getSource(),
						PayManager.getInstance().getGame(),
						PayManager.getInstance().getAppkey());
				// The same account listener as the home-page path, so the password and bind pages
				// open the same way from this entry.
				mAccountManager.setOnAccountClickListener(mAccountClickListener);
			}
			addView(mAccountManager, AccountManager.class.getName());
		}else{
		mPersonCenter = new PersonCenter(this,getUserName());
		  addView(mPersonCenter, PersonCenter.class.getName());
	    	}
		
		// Forward pair: the new page enters from one full width to the right (fromX 1.0 of its own
		// width down to 0) while the old page leaves to the left (0 to -1.0). The back pair below
		// mirrors this, so popping slides the other way. The Y deltas are 0, so the motion is
		// horizontal only.
		anim_in_into = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0f, 
                Animation.RELATIVE_TO_SELF, 0, 
                Animation.ABSOLUTE, 0, 
                Animation.ABSOLUTE, 0);
        anim_in_into.setDuration(anim_time);
        
        anim_out_into = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, 
                Animation.RELATIVE_TO_SELF, -1.0f, 
                Animation.ABSOLUTE, 0, 
                Animation.ABSOLUTE, 0);
        anim_out_into.setDuration(anim_time);
        
        anim_in_back = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1.0f, 
                Animation.RELATIVE_TO_SELF, 0, 
                Animation.ABSOLUTE, 0, 
                Animation.ABSOLUTE, 0);
        anim_in_back.setDuration(anim_time);
        
        anim_out_back = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, 
                Animation.RELATIVE_TO_SELF, 1.0f, 
                Animation.ABSOLUTE, 0, 
                Animation.ABSOLUTE, 0);
        anim_out_back.setDuration(anim_time);
	}
	
	@Override
	protected void loadViewLayout() {
		setContentView("eyu_person_center");
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void setListener() {
		// mPersonCenter is only created in the default branch of findViewById, so the home-page
		// listener is set only when that page exists.
		if( mPersonCenter != null ){
		mPersonCenter.setOnPersonClickListener(mPersonClickListener);
		}
		ibtn_back.setOnClickListener(this);
		ibtn_submit.setOnClickListener(this);
	
	}
	
	/**
	 * The forward animations are set on every push because goBack leaves the back pair installed
	 * on the flipper. hideInput then dismisses the keyboard.
	 */
	private void showNextPage(){
		vf_person_center.setInAnimation(anim_in_into);
		vf_person_center.setOutAnimation(anim_out_into);
		vf_person_center.showNext();
	  
		CommonUtil.hideInput(this);
	}
	
	/**
	 * Clicks from the home page. Each handler creates its page at most once and then pushes it, so
	 * a revisited page is the same object as before.
	 */
	private PersonCenter.PersonClickListener mPersonClickListener = new PersonCenter.PersonClickListener() {
		
		@Override
		public void onSQClick(View v) {
			if(mSqPage ==null){
				mSqPage = new SQPage(PersonActivity.this,getUserName(),getUserUid(),
						PayManager.getInstance().getDsid(),
						getDeviceno(),
						PayManager.getInstance().getOperator(),
						PayManager.getInstance().getPext(),
						PayManager.getInstance().getSource(),
						PayManager.getInstance().getGame());
			}
			addView(mSqPage,SQPage.class.getName());
		}
		
		@Override
		public void onPersonInfoClick(View v) {
			if(mPersonInfo ==null){
				 mPersonInfo = new PersonInfo(PersonActivity.this);
			}
			addView(mPersonInfo,PersonInfo.class.getName());
		}
		
		@Override
		public void onLogoutClick(View v) {
			if(mLogoutPage ==null){
				mLogoutPage = new LogoutPage(PersonActivity.this,getUserName());
			}
			addView(mLogoutPage,LogoutPage.class.getName());
		}
		
		@Override
		public void onAccountClick(View v) {
			if(mAccountManager ==null){
				mAccountManager = new AccountManager(PersonActivity.this,
						getUserName(),
						getUserUid(),
						PayManager.getInstance().getDsid(),
						getDeviceno(),
						PayManager.getInstance().getOperator(),
						PayManager.getInstance().getPext(),
						PayManager.getInstance().getSource(),
						PayManager.getInstance().getGame(),
						PayManager.getInstance().getAppkey());
				mAccountManager.setOnAccountClickListener(mAccountClickListener);
			}
			addView(mAccountManager,AccountManager.class.getName());
		}
	};
	
	/**
	 * Clicks from the account manager page. The email and phone pages receive the account
	 * manager's bind status when they are constructed, and all three pages get handler so they can
	 * report back.
	 */
	private AccountManager.AccountClickListener mAccountClickListener = new AccountManager.AccountClickListener() {
		
		@Override
		public void onPasswordClick(View v) {
			if(mPasswordPage==null){
				mPasswordPage = new PasswordPage(PersonActivity.this,getUserName(),getUserUid(), 
						PayManager.getInstance().getDsid(),
						getDeviceno(),
						PayManager.getInstance().getOperator(),
						PayManager.getInstance().getPext(),
						PayManager.getInstance().getSource(),
						PayManager.getInstance().getGame(),
						PayManager.getInstance().getAppkey(),
						handler);
			}
			addView(mPasswordPage,PasswordPage.class.getName());
		}
		
		@Override
		public void onEmailClick(View v) {
			if(mEmailBind==null){
				mEmailBind = new EmailBind(PersonActivity.this,getUserName(),getUserUid(), 
						PayManager.getInstance().getDsid(),
						getDeviceno(),
						PayManager.getInstance().getOperator(),
						PayManager.getInstance().getPext(),
						PayManager.getInstance().getSource(),
						PayManager.getInstance().getGame(),
						PayManager.getInstance().getAppkey(),
						mAccountManager.isEmailBinded(),
						handler
						);
			}
			addView(mEmailBind,EmailBind.class.getName());
		}
		
		@Override
		public void onPhoneClick(View v) {
			if(mPhoneBind==null){
				mPhoneBind = new PhoneBind(PersonActivity.this,getUserName(),getUserUid(), 
						PayManager.getInstance().getDsid(),
						getDeviceno(),
						PayManager.getInstance().getOperator(),
						PayManager.getInstance().getPext(),
						PayManager.getInstance().getSource(),
						PayManager.getInstance().getGame(),
						PayManager.getInstance().getAppkey(),
						mAccountManager.isPhoneBinded(),
						handler);
			}
			addView(mPhoneBind,PhoneBind.class.getName());
		}
	};
	
	/**
	 * PersonCenter, LogoutPage, SQPage and AccountManager simply close the activity. The password
	 * page submits its form. Each bind page submits unless its item is already bound, in which
	 * case the activity closes. PersonInfo has no branch, so submit does nothing on that page.
	 */
	private void onSubmitClick(){
		System.out.println(currentPage);
		if( PersonCenter.class.getName().equals(currentPage) || 
				LogoutPage.class.getName().equals(currentPage) ||
				SQPage.class.getName().equals(currentPage) ||
				AccountManager.class.getName().equals(currentPage)){
			finish();
		}
		else if( PasswordPage.class.getName().equals(currentPage) ){
			if( mPasswordPage == null ){
				finish();
			}else{
			mPasswordPage.submit();
			}
		}
		else if( PhoneBind.class.getName().equals(currentPage) ){
			if( mPhoneBind == null ){
				finish();
				return;
			}
			if( mPhoneBind.hasBindPhone() ){
				finish();
				return;
			}
			mPhoneBind.submit();
		}
		if( EmailBind.class.getName().equals(currentPage) ){	
			if( (mEmailBind == null) || (mEmailBind.hasBindEmail()) ){
				finish();}else
			mEmailBind.submit();
		}
	}
	
	/**
	 * Message codes from the child pages: 0 carries the new password in obj, 1 marks the phone
	 * as bound and 2 the e-mail; each then returns to the previous page.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PASSWORDPAGE:
				String newPwd =(String) msg.obj;
				saveNewPassword(newPwd);
				goBack();
				break;
			case PHONEBIND:
				// mAccountManager is set by the time PhoneBind or EmailBind can send a message,
				// because those pages are only built in the account listener, which reads the
				// account manager's bind status while constructing them.
				mAccountManager.setPhoneBindStatus(true);
				goBack();
				break;
			case EMAILBIND:
				mAccountManager.setEmailBindStatus(true);
				goBack();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Prefers the PayManager user data and falls back to AppUtil's stored copy. Returns the
	 * passport, or an empty string when neither source has user data.
	 */
	private String getUserName(){
		UserData mUserData =PayManager.getInstance().getUserData();
		if(mUserData==null){
			mUserData = AppUtil.getUserData();
		}
		String user ="";
		if(mUserData !=null ){
			user = mUserData.getPassport();
		}
		return user;
	}
	
	/**
	 * Checks the two sources in the opposite order to getUserName: AppUtil first, then PayManager.
	 * Returns null when neither has user data.
	 */
	private Integer getUserUid(){
		UserData mUserData = AppUtil.getUserData();
		if(mUserData !=null ){
			return mUserData.getUid();
		}
		mUserData = PayManager.getInstance().getUserData();
		if(mUserData !=null ){
			return mUserData.getUid();
		}
		return null;
	}
	
	/**
	 * Sets the password on the stored user record, preferring AppUtil's copy, and writes it back
	 * with AppUtil.saveDatatoFile. Nothing is saved when no record is found.
	 */
	private void saveNewPassword(String newPwd){
		UserData mUserData = AppUtil.getUserData();
		if(mUserData ==null){
			mUserData = PayManager.getInstance().getUserData();
		}
		if(mUserData!=null){
			mUserData.setPassword(newPwd);
			AppUtil.saveDatatoFile(mUserData);
		}
	}

	@Override
	public void onClick(View v) {
		if(v.equals(ibtn_back)){
			goBack();
		}else if (v.equals(ibtn_submit)){
			onSubmitClick();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always pops a page rather than leaving the activity directly. On the last page,
		// goBack still closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void goBack() {
			// Nothing happens while the flipper reports that it is auto-flipping.
			if(!vf_person_center.isFlipping()){
				// When the phone or email page is on top, its receiver is unregistered before that
				// page is popped.
				if(PhoneBind.class.getName().equals(currentPage) && mPhoneBind !=null ){
					mPhoneBind.unregisterReceiver();
				}
				if( EmailBind.class.getName().equals(currentPage) && mEmailBind !=null ){
					mEmailBind.unregisterReceiver();
				}
				int count = vf_person_center.getChildCount();
				// With only the root page left, the activity finishes and currentPage is cleared.
				if(count==1){
					finish();
					currentPage ="";
				}else{
					vf_person_center.setInAnimation(anim_in_back);
					vf_person_center.setOutAnimation(anim_out_back);
					vf_person_center.showPrevious();
					vf_person_center.removeViewAt(count-1);
					// Example: with [PersonCenter, AccountManager, PasswordPage] the count is 3.
					// After index 2 is removed, the new top is index 1, so currentPage becomes
					// AccountManager's class name.
					currentPage = vf_person_center.getChildAt(count-2).getClass().getName();
				}
			}
	}
	
	/**
	 * Pushes v onto the page stack. If v is already displayed, only the tag is updated and nothing
	 * flips. Otherwise any copy of v elsewhere in the stack is removed first, so v is re-appended
	 * at the end, and showNextPage then flips to it. On an empty flipper, showNext wraps around to
	 * index 0, which is the new page.
	 */
	private void addView(View v,String tag){
		View view = vf_person_center.getCurrentView();
		if(v.equals(view)){
			currentPage = tag;
			return;
		}
		int count = vf_person_center.getChildCount();
		boolean hasView = false;
		for(int i=0;i<count;i++){
			if(vf_person_center.getChildAt(i).equals(v)){
				hasView =true;
				break;
			}
		}
		if(hasView){
			vf_person_center.removeView(v);
		}
		vf_person_center.addView(v);
		currentPage = tag;
		showNextPage();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Receivers of both cached bind pages are unregistered here as well, since goBack only
		// does this for the page on top.
		if(mPhoneBind!=null){
			mPhoneBind.unregisterReceiver();
		}
		if(mEmailBind !=null){
			mEmailBind.unregisterReceiver();
		}
	}
}
