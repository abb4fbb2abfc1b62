/*
 * Turns pipe-separated request strings into shared static state and analytics events for a game
 * client, and keeps the device, market and version details that go into its log messages. The
 * constructor stores the activity and calls Init, which fills the phone, port, market and carrier
 * fields from resources and TelephonyManager, then reads the package version code into
 * chVMVersion. Each call to runService sets resultService, splits its data into cl and handles its
 * own cases at once. NetWorkRun switches on whatever resultService and cl hold when it runs. Both
 * share static fields, so they are not safe to call from more than one thread.
 */
package com.belrefen.loveserver;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.belrefen.service.LapService;
import com.google.analytics.tracking.android.EasyTracker;
import com.teldenix.KRggFLOD2b.R;
import com.tormelia.ext.service.Analytics;
import com.tormelia.ext.service.Post;
import com.rtsoft.shared.SharedActivity;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class loveserver {
	
	/**
	 * Request codes. Each error code is the negated request code, and each success code is the
	 * request code times 100, as with COERCION_CLOSE 12 and SUC_COERCION_CLOSE 1200.
	 */
	public final static int SERVER_MSG_CONNECT	 = 1;
	public final static int SERVER_MSG_DISCONNECT	 = 2;
	public final static int SERVER_MSG_REGISTER	 = 3;
	public final static int SERVER_MSG_PRESENT_LIST  = 4;
	public final static int SERVER_MSG_PRESENT_POP	 = 5;
	public final static int SERVER_MSG_USER_DATA_SAVE= 6;
	public final static int SERVER_MSG_USER_DATA_LOAD= 7;
	public final static int SERVER_MSG_ITEM_BUY_LOG	 = 8;
	public final static int SERVER_MSG_C2DM_REQUEST	 = 9;
	public final static int SERVER_MSG_GMSERVER_ID_REQUEST	 = 10;
	public final static int SERVER_MSG_ITEM_BUY_KEY	 = 11;

	public final static int SERVER_MSG_ERR_CONNECT	 = 	-1;
	public final static int SERVER_MSG_ERR_DISCONNECT	 = -2;
	public final static int SERVER_MSG_ERR_REGISTER	 =		-3;
	public final static int SERVER_MSG_ERR_PRESENT_LIST  = 	-4;
	public final static int SERVER_MSG_ERR_PRESENT_POP	 = 	-5;
	public final static int SERVER_MSG_ERR_USER_DATA_SAVE= 	-6;
	public final static int SERVER_MSG_ERR_USER_DATA_LOAD= 	-7;
	public final static int SERVER_MSG_ERR_ITEM_BUY_LOG	 = 	-8;
	public final static int SERVER_MSG_ERR_C2DM_ERR	 = 		-9;
	public final static int SERVER_MSG_ITEM_BUY_KEY_ERR	 = 		-11;
	
	
	public final static int SERVER_MSG_SUC_CONNECT	 =	100;
	public final static int SERVER_MSG_SUC_DISCONNECT	 = 200;
	public final static int SERVER_MSG_SUC_REGISTER	 =	300;
	public final static int SERVER_MSG_SUC_PRESENT_LIST =	400;
	public final static int SERVER_MSG_SUC_PRESENT_POP  =	500;
	public final static int SERVER_MSG_SUC_USER_DATA_SAVE = 600;
	public final static int SERVER_MSG_SUC_USER_DATA_LOAD = 700;
	public final static int SERVER_MSG_SUC_ITEM_BUY_LOG = 		800;
	public final static int SERVER_MSG_SUC_C2DM= 		900;
	public final static int SERVER_MSG_SUC_ITEM_BUY_KEY=	1100;
	public final static int SERVER_MSG_SUC_COERCION_CLOSE=  1200;
	
	public final static int SERVER_MSG_COERCION_CLOSE	 = 12;
	public final static int SERVER_MSG_ERR_COERCION_CLOSE	 = -12;
	public final static int SERVER_MSG_USER_PATTERN	 	 = 13;
	public final static int SERVER_MSG_PING = 14;
	public final static int SERVER_MSG_VERSIONCHECK = 15;
	
	public final static int SERVER_MSG_ROOTING = 16;
	public final static int SERVER_MSG_PRESENT_LIST_ADD  = 17;
	public final static int SERVER_MSG_PING_RETURN = 18;
	public final static int SERVER_MSG_UPLOAD_LOG = 19;
	public final static int SERVER_MSG_DATAFILE_MOVE = 20;
	public final static int SERVER_MSG_FOREIGNERLOG = 21;
	public final static int SERVER_MSG_ACHSEND = 22;
	public final static int SERVER_MSG_RANKINGSEND = 23;
	public final static int HM = 24;
	public final static int FM = 25;
	public final static int SERVER_MSG_MD_RANKINGSEND = 26;
	public final static int SERVER_MSG_LAPT_GIFTCHECK = 27;
	
	public static int ResultValue;
	
	private static int resultService;
	public static String ResultString;
	public static String LoadData;
	
	public static int INIT_CHECK = 0;
	
	public static PostCallbackClass m_pPostCallbackClass = null;
	public static boolean m_bShowGiftList = false;
	public static short PORT ;
	public static String IP ;
	public static String PHONE_NUMBER ;
	public static String PHONE_MODEL ;
	public static short MARKET;
	public static byte TELECOM ;
	public static String CHECK_MARKET;
	public static String GOOGLE_KEY ;
	/**
	 * Tokens from the most recent runService call. NetWorkRun reads them by position, so callers
	 * must keep the same field order.
	 */
	static ArrayList<String> cl = new ArrayList<String>();
	
	public static SharedActivity app=null;
	
	public static String chMarket = "";
	public static String chVender = null;
	public static String chPayType = "";
	public static String chVMVersion ="";
	public static String chJob = null;
	static String VSName ="";
	
	public static String m_AchTitle = null;
	public static String m_AchExplain = null;
	
	public static String m_RewardPoint = null;
	public static String m_RandomPoint = null;
	public static String m_GetGoldPoint = null;
	public static String m_DifficultPoint = null;
	public static String m_RandomGetGoldPoint = null;
	public static String m_Difficult = null;
	
	/**
	 * Runs the action for the current resultService using the fields in cl. The outer catch
	 * swallows every exception, including a bad number or a missing token, so a malformed request
	 * does nothing instead of crashing the thread that runs it.
	 */
	public static Runnable NetWorkRun = new Runnable()
	{
		public void run() 
		{			
			try{
			switch(resultService)
			{
			case SERVER_MSG_CONNECT: GM_ServerConnect(); break;
			case SERVER_MSG_DISCONNECT: GM_ServerDisConnect(); break;
			case SERVER_MSG_REGISTER: GM_Register(); break;
			case SERVER_MSG_PRESENT_LIST: GM_Present_List(1,1); break;
			case SERVER_MSG_PRESENT_POP: 
			{
				int present_idx = Integer.parseInt(cl.get(0));
				GM_Present_Pop(present_idx); 
			}break;
			case SERVER_MSG_ITEM_BUY_LOG:
			{
				// Token order here is item code, item count, job and item name. The count is
				// parsed but the call below passes only the code.
				short item_code = (short)Integer.parseInt(cl.get(0));
				short item_num = (short) Integer.parseInt(cl.get(1));
				chJob = cl.get(2);
				String What_Item = cl.get(3);
				String log_msg = ""; 
				
				// A port above 20000 leaves the item name out of the message. Otherwise market
				// codes 14 and 24 get a trailing "GG" so their entries can be told apart.
				if(PORT > 20000){
					log_msg = chMarket+chVender+chPayType+chVMVersion+chJob;
				}else{
                    
                    if(MARKET == 14 || MARKET == 24){
                      log_msg = chMarket+chVender+chPayType+chVMVersion+chJob+What_Item+"GG";
                    }else{
                      log_msg = chMarket+chVender+chPayType+chVMVersion+chJob+What_Item;
                    }
				}
				
				// The toast showing the item index appears only when SharedActivity.m_bArm is
				// false.
				if(!SharedActivity.m_bArm) Toast.makeText(app,"아이템 인덱스: "+item_code,Toast.LENGTH_LONG).show();
				
				GM_ItemBuyKeyLog(item_code, item_num, 0, log_msg);
			}break;
			case SERVER_MSG_USER_DATA_SAVE: break;
			// Rooting, upload, pattern and foreigner events all go through the item-buy logger.
			// They use fixed item codes 10000 or 20000 so they don't clash with real item codes.
			case SERVER_MSG_ROOTING: GM_ItemBuyKeyLog((short)10000, (short)1, 0, "root"); break;
                case SERVER_MSG_PING: GM_ServerPing(); break;
                case SERVER_MSG_VERSIONCHECK: GM_ServerVSCheck(); break;
                case SERVER_MSG_COERCION_CLOSE: GM_ServerClose(); break; 
                case SERVER_MSG_UPLOAD_LOG: 
                {
                	GM_ItemBuyKeyLog((short)10000, (short)1, 0,chMarket+chVender+chPayType+chVMVersion+"UPLOAD");
                }break; 
                case SERVER_MSG_USER_PATTERN : 
                {
                	
                	short code = 10000;
        			short num_item = 1;
        			// Token order is quest index, research type, job and skull. The skull value is
        			// read but not used in this message.
        			String QuestIDX = cl.get(0);
        			String ReserchType = cl.get(1);
        			chJob = cl.get(2);
        			String skull = cl.get(3);
                    String pattern_msg = ""; 
                    if(MARKET == 14 || MARKET == 24){
                    	pattern_msg = chMarket+chVender+chPayType+chVMVersion+chJob+ReserchType+QuestIDX+"GG";      
                    }else{
                    	pattern_msg = chMarket+chVender+chPayType+chVMVersion+chJob+ReserchType+QuestIDX;
                    }
        			
                  GM_ItemBuyKeyLog(code, num_item, 0, pattern_msg);
                }break; 
                case SERVER_MSG_USER_DATA_LOAD: GM_UserData_Load(); break;
                case SERVER_MSG_PRESENT_LIST_ADD: {
                	// The flag stays true only while the gift list is fetched with page size 10.
                	// GetPresentListState can therefore see it set during the fetch. The gift-list
                	// service starts afterwards.
                	m_bPresentListState = true;
                	GM_Present_List(1,10);
                	m_bPresentListState = false;
                	SharedActivity.lapService.runService(LapService.SRVC_GIFTLIST, 0);
                	break;
                }
                case SERVER_MSG_GMSERVER_ID_REQUEST: 
                {
                	break;
                }
				case SERVER_MSG_ITEM_BUY_KEY:
				{
					break;
				}
				case SERVER_MSG_FOREIGNERLOG:
				{
					
					TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
					// Fields are joined with "$": MAC address, SIM country, network country,
					// model, OS release and version code.
					String userlog_msg = SharedActivity.getMacAddress()+"$"+tm.getSimCountryIso()+"$"+tm.getNetworkCountryIso()+"$"+Build.MODEL+"$"+Build.VERSION.RELEASE+"$"+chVMVersion;
					GM_ItemBuyKeyLog((short)20000,(short) 1, 0, userlog_msg);
					break;
				}
				case SERVER_MSG_ACHSEND : {
					String dx= cl.get(0);
					String mx= cl.get(1);
					String title = cl.get(2);
					String explain = cl.get(3);
					break;
				}
				case SERVER_MSG_RANKINGSEND : { 
					
					String rewardPoint = cl.get(0);
				
				}break;
			}
			}catch (Exception e) {
				
			}
		}
	};	
	
	private static void GM_Register(){
	};

	private static void GM_ServerPing() {
		
	}

	private static void GM_ServerVSCheck() {
		
	}
	
	private static void GM_ItemBuyKeyLog(short item_code, short item_num, long item_buy_key, String log_msg){
	};
		
	private void GM_ItemLogKey() {};
	private static void GM_Present_Pop(int present_idx){};	
	private static void GM_Present_List(int page_num, int page_size){};

	private void GM_UserData_Save(byte[] user_data)
	{
	}

	private static void GM_UserData_Load()
	{
	}
	private static void GM_ServerConnect() {};
	private static void GM_ServerDisConnect() {};
	
	public static void GM_ServerClose()
	{
		ResultValue = SERVER_MSG_SUC_COERCION_CLOSE;
	}
	
   public static Handler m_Handler = new Handler();

   /**
    * Always returns 0, because resultService is cleared just before the return. StringTokenizer
    * skips empty fields, so "a||b" yields two tokens and every later index shifts down. Parse
    * errors in the branches below are not caught here and go to the caller.
    */
   public static int runService(int service, String Data)
    {
        resultService = service;

        ResultValue = 0;
        // Clearing first means cl holds only this call's tokens, even when Data has fewer fields
        // than the last call.
        cl.clear();
        try{
            StringTokenizer st = new StringTokenizer(Data, "|");
            while (st.hasMoreTokens()) {
                cl.add(st.nextToken());
            }
        }catch (EnumConstantNotPresentException e) {
        }
        if(resultService == SERVER_MSG_ITEM_BUY_LOG)
        {
        	// Uses tokens 0 to 4: item code, count, job, item name and a value. The value becomes
        	// the event value and the e-commerce amount. For name "Sword", code 5 and job "W" the
        	// label is "Sword[5] : W".
        	short item_code = (short)Integer.parseInt(cl.get(0));
			chJob = cl.get(2);
			Analytics.INSTANCE.laEvent(app.getResources().getString(R.string.app_name), 
					"ItemBuy", 
					cl.get(3)+"["+item_code+"]"+" : "+chJob, 
					Integer.parseInt(cl.get(4)));
        	Analytics.INSTANCE.dispatch();
        	// The same event goes to both trackers, each followed by its own dispatch.
        	EasyTracker.getTracker().trackEvent(app.getResources().getString(R.string.app_name), 
					"ItemBuy", 
					cl.get(3)+"["+item_code+"]"+" : "+chJob, 
					(long)Integer.parseInt(cl.get(4)));
        	app.GoogleAnalyticsDispatch();		
        	app.GoogleAnalyticsEcommerce(Integer.parseInt(cl.get(4)), cl.get(0), cl.get(3));	
        }
        else if(resultService == SERVER_MSG_USER_PATTERN)
        {
        	String QuestIDX = cl.get(0);
			String ReserchType = cl.get(1);
			chJob = cl.get(2);
			String skull = cl.get(3);
			
			// Pads single-digit quests to two digits before the extra "0" is added. For quest "7",
			// type "A", skull "1" and job "W" the label is "A1007W". Quest "12" gives "A1012W".
			int Val = Integer.valueOf(QuestIDX).intValue();			
			if(Val<10) QuestIDX = "0"+QuestIDX;           
			
			Analytics.INSTANCE.laEvent(app.getResources().getString(R.string.app_name), 
					"Stage", 
					ReserchType+skull+"0"+QuestIDX+chJob, 
					0);
        	Analytics.INSTANCE.dispatch();
        	EasyTracker.getTracker().trackEvent(app.getResources().getString(R.string.app_name), 
					"Stage", 
					ReserchType+skull+"0"+QuestIDX+chJob, 
					0L);
			app.GoogleAnalyticsDispatch();
        }
        else if(resultService == SERVER_MSG_ACHSEND)
        {
        	String dx= cl.get(0);
			String mx= cl.get(1);
			m_AchTitle = cl.get(2);
			m_AchExplain = cl.get(3);
        }
        else if(resultService == SERVER_MSG_RANKINGSEND)
        {
        	// Token order is reward, random, gold, difficulty points and difficulty level.
        	m_RewardPoint = cl.get(0);
			m_RandomPoint = cl.get(1);
			m_GetGoldPoint = cl.get(2);
			m_DifficultPoint = cl.get(3);
			m_Difficult = cl.get(4);
			
			int iDifficultBonus = 1;
            // Levels 1, 2 and 3 multiply by 2, 4 and 6. Any other level keeps the bonus at 1.
            switch(Integer.parseInt(m_Difficult))
            {
            	case 1: { iDifficultBonus = 2; } break;
            	case 2: { iDifficultBonus = 4; } break;
            	case 3: { iDifficultBonus = 6; } break;
            }
            // Each value is scaled by 3×13×bonus. For example, reward 10 at level 2 gives 10×39×4
            // = 1560.
            m_RewardPoint = String.valueOf(Integer.parseInt(m_RewardPoint)* 3*13* iDifficultBonus);
            m_RandomPoint = String.valueOf(Integer.parseInt(m_RandomPoint)* 3*13* iDifficultBonus);
            m_GetGoldPoint = String.valueOf(Integer.parseInt(m_GetGoldPoint)* 3*13* iDifficultBonus);
            m_DifficultPoint = String.valueOf(Integer.parseInt(m_DifficultPoint)* 3*13* iDifficultBonus);
            // Adds the random and gold values after both have been scaled. Random 2 and gold 3 at
            // level 1 give 156 + 234 = 390.
            m_RandomGetGoldPoint = String.valueOf(Integer.parseInt(m_RandomPoint)+Integer.parseInt(m_GetGoldPoint));
				
			
        }
        else if(resultService == SERVER_MSG_MD_RANKINGSEND)
        {
        	// Only the reward value is taken. Every other ranking field is reset to "0" so values
        	// from an earlier ranking call don't show.
        	m_RewardPoint = cl.get(0);
			m_Difficult = "0";
			m_DifficultPoint = "0";
			m_GetGoldPoint = "0";
			m_RandomPoint = "0";
			m_RandomGetGoldPoint = "0";
        }
        else if(resultService == SERVER_MSG_LAPT_GIFTCHECK)
        {
        	SharedActivity.Gift_Setting(1,null,null);
			// Only the token "noshow", in any case, hides the gift list. Any other first token
			// shows it.
			if(cl.get(0).equalsIgnoreCase("noshow")){
				m_bShowGiftList = false;
			}else{
				m_bShowGiftList = true;
			}
			try {
				// The post list request reports back through the callback made in the constructor.
				// A failure is printed and the call carries on.
				Post.INSTANCE.reqInstantPostList(m_pPostCallbackClass);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        else if(resultService == SERVER_MSG_CONNECT)
        {        	
        }

        resultService = 0;
        return resultService;
	}

	public short GetPort()
	{
		return PORT;
	}


	/**
	 * Sets a fallback when the number is null or blank. Then it rewrites the international form
	 * and replaces any result of the wrong length or with a dash by a fixed fallback, so
	 * PHONE_NUMBER is always 10 or 11 characters.
	 */
	public String MakeTelephone(String tmPhoneNumber)
	{
	    String ret = tmPhoneNumber;

        if(tmPhoneNumber == null || tmPhoneNumber.trim().equals(""))
        {
            ret = "01016440000";
        }

	    // international form: drop the country code and prefix a 0
	    if(tmPhoneNumber!=null && tmPhoneNumber.indexOf('+')>-1)
	    {

	        // Drops the first three characters, such as "+82", and adds a leading "0". A
	        // 13-character input therefore becomes 11 characters.
	        ret="0"+tmPhoneNumber.substring(3);
	    }

        if(ret.length() > 11)
            ret = "01016440001";
        else if(ret.length() < 10)
            ret = "01016440002";

        if(ret.indexOf("-")>-1)
        {
            ret = "01016440003";
        }

        return ret;
	}

	private void Init() {

		// Requires app to be set. The constructor calls this only when app is non-null.
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
	    PHONE_NUMBER = MakeTelephone(tm.getLine1Number());
		IP = app.getResources().getString(R.string.game_ip);
		// Resource strings must hold whole numbers, or valueOf throws. Ports above 32767 wrap
		// negative when cast to short.
		int iPort = Integer.valueOf(app.getResources().getString(R.string.game_port)).intValue();
		PORT = (short)iPort;

		PHONE_MODEL = Build.MODEL+" + " + Build.VERSION.RELEASE;


		int iMarket= Integer.valueOf(app.getResources().getString(R.string.check_market)).intValue();
		MARKET = (short)iMarket;
		CHECK_MARKET = app.getResources().getString(R.string.check_market);



		TELECOM =  MakeTeleComIdx(tm.getNetworkOperatorName());
		// The units digit 1 to 4 picks the carrier label for market groups 10 to 40, so 22 gives
		// the kt label. Any other code leaves chMarket at its previous value, "" at first.
		switch(MARKET){
		case 11: case 21: case 31: case 41: chMarket = app.getResources().getString(R.string.sk); break;
		case 12: case 22: case 32: case 42: chMarket = app.getResources().getString(R.string.kt); break;
		case 13: case 23: case 33: case 43: chMarket = app.getResources().getString(R.string.lg); break;
		case 14: case 24: case 34: case 44: chMarket = app.getResources().getString(R.string.google); break;
	}
		chPayType = app.getResources().getString(R.string.payType);
		chVender = SharedActivity.GetMakeStringTeleComIdx();
	}

	/**
	 * Names without a match, including an empty name, map to 13.
	 */
	private byte MakeTeleComIdx(String strTelecom)
	{
		byte retValue =  13;

		// "SKT" is tested before "KT" because "SKT" also contains "KT" and would otherwise map to
		// 12.
		if(strTelecom.indexOf("SKT")>-1){
			retValue = 11;
		}else if(strTelecom.indexOf("KT")>-1){
			retValue = 12;
		}else if(strTelecom.indexOf("oll")>-1){
			retValue = 12;
		}else{
			retValue = 13;
		}
		return retValue;
	}

	private static boolean m_bPresentListState = false;
	
	/**
	 * Replaces the shared static app and callback on every construction, so the newest instance
	 * wins. A null activity skips Init and the version lookup.
	 */
	public loveserver(SharedActivity _app){

		app = _app;       
		
		m_pPostCallbackClass = new PostCallbackClass(app);
		if(app!=null){
			Init();
			
			
			PackageManager pm =app.getPackageManager();
			PackageInfo pi = null;
			try {
				pi = pm.getPackageInfo(app.getPackageName(),PackageManager.GET_META_DATA);
				// The version code feeds every log message through chVMVersion. If the package is
				// not found, it keeps its previous value, "" at first.
				chVMVersion = String.valueOf(pi.versionCode);
				VSName = pi.versionName;
			} catch (PackageManager.NameNotFoundException e) {

			}
		}	
	}

	/**
	 * The dialog can't be cancelled. Pressing OK dismisses it and then kills the app's own
	 * process, so the only way out is ending the app.
	 */
	public void showDlg()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(app);
		builder.setTitle("네트워크 연결 실패");
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage("네트워크 연결에 실패하여 게임을 이용할 수 없습니다. 잠시 후 다시 이용해 주세요! 계속 연결에 실패하면 운영자에게 문의하시기 바랍니다.(080-000-0000)");
		builder.setCancelable(false);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{	 
				dialog.dismiss();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		AlertDialog alertDlg = builder.create();  
		alertDlg.show();
	}  
	
	public void showDlgVersionOK()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(app);
		builder.setTitle("업데이트 확인");
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage("현재 최신 버전입니다.");
		builder.setCancelable(false);
		// The handler does nothing itself. The dialog closes on click, as AlertDialog buttons do
		// by default.
		builder.setPositiveButton("게임실행", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		AlertDialog alertDlg = builder.create();  
		alertDlg.show(); 
	}
	
	/**
	 * True only while the PRESENT_LIST_ADD branch of NetWorkRun is fetching the list, unless
	 * SetPresentListStateFalse runs first.
	 */
	public boolean GetPresentListState() {
		return m_bPresentListState;
		
	}
	
	public void SetPresentListStateFalse() {
		m_bPresentListState = false;
		
	}
	public Handler handler = new Handler();
 }
