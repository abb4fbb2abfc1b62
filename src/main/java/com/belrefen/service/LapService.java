/*
 * Connects a game activity and its native side to dialogs, web pages, analytics and outside apps.
 * Callers post a service code and a message through runService, which switches on the code on the
 * handler's thread. Each case opens a matching dialog, browser intent, share link or tracking
 * call. Results go back through setServiceResult to the activity's native hook, or as
 * SharedActivity.PingFinish codes. The constructor must run first: it resolves the vendor code,
 * the phone digits and the hidden banner overlay that most request URLs and screens depend on. One
 * full-screen Dialog is shared by the privacy, notice and web-page screens, so each replaces the
 * previous content, and the inner WebViewClient classes look up progress bars in whatever layout
 * that dialog holds at the time.
 */
package com.belrefen.service;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.kakao.talk.KakaoLink;
import com.teldenix.KRggFLOD2b.R;
import com.belrefen.loveserver.loveserver;
import com.tormelia.ext.service.Analytics;
import com.rtsoft.shared.SharedActivity;
import com.tapjoy.TapjoyConnect;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Most state is per instance, but vender, min, gameid and the privacy flag are static, so building
 * a second instance overwrites the values the first one uses in its URLs.
 */
public class LapService {
	/**
	 * Single-letter markers that getStoreName looks for inside vender by substring, not by
	 * equality.
	 */
	public static final String VNDR_SKT="s", VNDR_KT="k", VNDR_LG="l", VNDR_GOOGLE="g";
	/**
	 * Filled by the constructor from the package manager and stays null when that lookup throws;
	 * sendKakaoTalk and sendEmail read its package name and version name.
	 */
	public PackageInfo packageInfo;
	SharedPreferences m_prefs = null;
	/**
	 * Static, so the privacy checkbox state is shared by every instance; showPrivacy clears it
	 * each time the screen opens, and only a true value lets showNoticePaAcceptCheck report
	 * agreement.
	 */
	static boolean		privacyAgreementCheaked = false;
	/**
	 * Assigned only in showGiftList; showDlgPresentListFail dereferences it, so a gift list must
	 * have been opened before that dialog is requested.
	 */
	public GiftDialog	giftdlg = null;
	
	/**
	 * Values of msg for SRVC_BANNER: 0 hides the banner overlay and 1 shows and reloads it; any
	 * other value leaves the banner as it is.
	 */
	public final int 	MSG_UNVISIBLE=0, MSG_VISIBLE=1;					// MSG 상수 : 서비스_배너_닫기키
	/**
	 * Service codes passed as serviceType to runService; a code with no case in its switch is
	 * accepted and then does nothing.
	 */
	public static final int 	SRVC_NONE=0, SRVC_PRIVACYAGREEMENT=1, SRVC_NOTICE=2;
	public static final int 	SRVC_BANNER=3, SRVC_FREECHARGE=4, SRVC_GIFTBOX=5, SRVC_KAKAOTALK=6;
	public static final int 	SRVC_TODAY=7, SRVC_LOVEMAN=8, SRVC_CALL=9, SRVC_EMAIL=10;
	public static final int 	SRVC_GIFTLIST=11, SRVC_SERVERCHECKDIALOG=12, SRVC_SDCARDCHECK=13;
	public static final int 	SRVC_GIFTLISTCALL=14, SRVC_GIFTPBSHOW=15, SRVC_GIFTRECEIVEFAIL=16, SRVC_GIFTRECEIVSUCCESS=17;
	public static final int 	SRVC_MOVEFACEBOOK=18, SRVC_FACEBOOKPAYGIFT=19, SRVC_FACEBOOKFREEGIFT=20, SRVC_PAGECHANGE=21;
	public static final int 	SRVC_TSTOREINIT=22, SRVC_PRIVACYMOBIRIX=23, SRVC_NOTICEMOBIRIX=24, SRVC_BOSSSTAGECLEAR=25;
	public static final int 	SRVC_GAMECLEAR=26, SRVC_TSTORERANKING=27, SRVC_LAPTFACEBOOKPAGE=28, SRVC_MOREGAMES=29;
	public static final int  SRVC_COMMENTEVENT = 42;
	public static final int  SRVC_COMMENTEVENTGIFT = 43;
	public static final int SRVC_ACHPOPUP=30;
	public static final int SRVC_ITEMBUYCHECKPB=31;
	public static final int SRVC_PAYVERSIONHM=32;
	public static final int SRVC_TAPJOYADSHOW=33;
	public static final int SRVC_TAPJOYBANNERSHOW=34;
	public static final int SRVC_TAPJOYPOINTREQUEST=35;
	public static final int SRVC_TAPJOYBANNERON=36;
	public static final int SRVC_TAPJOYBANNEROFF=37;
	public static final int SRVC_GOSKPAYVERSIONSITE=38;
	public static final int SRVC_LAPBANNERON=39;
	public static final int SRVC_LAPBANNEROFF=40;
	public static final int SRVC_LAPBANNERCHANGE=41;
	public static final int SRVC_LAPBANNERON2=44;
	public static final int SRVC_LAPBANNEROFF2=45;
	public static final int SRVC_TODAYADOFF=46;
	
    private Context context;
    private SharedActivity sActivity;
    private loveserver sloveserver;
    /**
     * Created without a Looper, so it posts to the thread that constructed this object; all
     * runService work runs there, and the views it touches must belong to that thread.
     */
    private Handler handler = new Handler();
    /**
     * Raw bytes of the notice file, filled in runService and decoded later in
     * Call_LAPTNotice_TextView.
     */
    private byte Notice[];
    private String NoticeMsg, NoticeUrl;
    /**
     * The single translucent full-screen dialog reused by the privacy, notice and web-page
     * screens; each setContentView replaces the previous screen, and hide keeps the object for the
     * next use.
     */
    private Dialog dialog=null;
    /**
     * Banner overlay added to the activity once by initBanner and only toggled afterwards by
     * showBanner.
     */
    private View bannerView=null;
    static String gameid;
    /**
     * Number of listed packages that the last installedPackageCheckList call found missing or
     * unreadable; reset to 0 at the start of each call.
     */
    int packageCount;
    /**
     * Static values shared by all instances: vender is the store vendor code read from resources,
     * and min holds the last ten characters of the phone number; both go into most server URLs.
     */
    static String vender, min;
	/**
	 * Result codes; runService always returns SRVC_RETMSG_SUCCESS, while sendKakaoTalk returns the
	 * value of SRVC_RETMSG_WAIT after showing its not-installed alert.
	 */
	public final int SRVC_RETMSG_WAIT=-1, SRVC_RETMSG_FAIL=0, SRVC_RETMSG_SUCCESS=1;
    /**
     * The notices-off-today flag, shared by Notice_Today_Check, the notice checkbox handlers and
     * NoticeCheck_Commit.
     */
    private boolean 	m_bCheck=false;
    /**
     * Guards showGiftList, which opens a gift dialog only while this is null; in this class it is
     * only ever set back to null, by the gift-list failure dialog.
     */
    private AlertDialog m_alertDlg=null;

    /**
     * Reads resources, the package manager and loveserver.PHONE_NUMBER, then builds the shared
     * dialog and the banner, so it must run on a live activity before any runService call.
     */
    public LapService(SharedActivity _sActivity, loveserver _sloveserver, String _gameid)
    {
        sActivity=_sActivity;
        sloveserver=_sloveserver;
        context=sActivity;
        gameid=_gameid;
        // Parses the market resource as an int and narrows it to short; a non-numeric value throws
        // NumberFormatException. The sixteen listed values pick the vendor string by their last
        // digit, so 23 selects R.string.lgvender; any other value leaves the static vender
        // unchanged, which is null on first construction.
        switch((short)Integer.parseInt(sActivity.getResources().getString(R.string.check_market)))
        {
        case 11: case 21: case 31: case 41:
        	vender=sActivity.getResources().getString(R.string.skvender);
        	break;
        case 12: case 22: case 32: case 42:
        	vender=sActivity.getResources().getString(R.string.ktvender);
        	break;
        case 13: case 23: case 33: case 43:
        	vender=sActivity.getResources().getString(R.string.lgvender);
        	break;
        case 14: case 24: case 34: case 44:
        	vender=sActivity.getResources().getString(R.string.ggvender);
        	break;
        }

        try {
			// Looks up this app's own package by SharedActivity.PackageName to get the package
			// name and version name later sent by the share and email paths.
			packageInfo=sActivity.getPackageManager().getPackageInfo(sActivity.PackageName,0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

        // 서비스 시작
        min=sloveserver.PHONE_NUMBER.substring(sloveserver.PHONE_NUMBER.length()-10, sloveserver.PHONE_NUMBER.length());
        // Full-screen translucent theme with no title bar, so each layout set on it later covers
        // the game screen.
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // Must happen here, because showBanner and BannerWebClient read bannerView without
        // checking it.
        initBanner();
    }
    
    /**
     * Queues the request and returns SRVC_RETMSG_SUCCESS at once, before the work runs, so the
     * return value never reflects the outcome. msg is read only by the banner, page-change,
     * stage-clear, game-clear, comment-event and gift-count cases.
     */
    public int runService(final int serviceType, final int msg)
    {
    	 handler.post(new Runnable() {
             public void run()
             {
                 // Any serviceType without a case here, such as SRVC_TODAY or SRVC_LOVEMAN, passes
                 // through the switch and is dropped.
                 switch(serviceType)
                 {
                 case SRVC_PRIVACYAGREEMENT:
                	 // Clears the loading progress before the privacy screen takes over the shared
                	 // dialog.
                	 sActivity.Progressbardissmis();
                     showPrivacy();
                     break;

                 case SRVC_NOTICE:
             		try
         			{
         				// A readable local notice file takes priority over the web notice; any
         				// failure while opening or reading it, including a missing file, lands in
         				// the catch and loads the web notice instead.
         				FileInputStream fi = sActivity.openFileInput("notice");
         				// Sizes the buffer from available(); an empty file gives a zero-length
         				// array, and the loop condition then skips reading.
         				Notice = new byte[fi.available()];
         				while (Notice.length > 0 && -1 != fi.read(Notice));
         				fi.close();
         				// Deletes the notice file under SharedActivity.get_appdir() before the
         				// text dialog is built from the bytes already in memory.
         				new File(SharedActivity.get_appdir()+"/notice").delete();
         				Call_LAPTNotice_TextView();
         			}
         			catch(Exception e)
         			{
         				// The web notice honours the stored notices-off-today flag; the file-based
         				// path above never checks it.
         				Call_LAPTNotice_WebView();
         			}
                     break;

                 case SRVC_BANNER:
                     showBanner(msg);
                     break;

                 case SRVC_FREECHARGE:
                     showFreeCharge();
                     break;

                 case SRVC_GIFTBOX:
                     showGiftbox();
                     break;

                 case SRVC_KAKAOTALK:
                     sendKakaoTalk();
                     break;

                 case SRVC_CALL:
                     sendCall();
                     break;

                 case SRVC_EMAIL:
                     sendEmail();
                     break;

                 case SRVC_GIFTLIST:
                     showGiftList();
                     break;
                     
                 case SRVC_SERVERCHECKDIALOG:
                	 showDlgVersionCheck();
                     break;
                     
                 case SRVC_SDCARDCHECK:
                	showDlgSDcardCheck();
                    break;
                     
                 case SRVC_GIFTLISTCALL:
	           		SharedActivity.ProgressbarGiftList();
                    break;
                     
                 case SRVC_GIFTPBSHOW:
	           		SharedActivity.ProgressbarGift();
                    break;
                    
                 case SRVC_GIFTRECEIVEFAIL:
                	 showDlgGiftReceiveFail();
        			 break;

                 case SRVC_GIFTRECEIVSUCCESS:
                	 showDlgGiftReceiveSuccess();
                	 break;

                 case SRVC_MOVEFACEBOOK:
                	 MoveFaceBook();
                	 break;
                	 
                 case SRVC_FACEBOOKPAYGIFT:
                	 showDlgFaceBookPopupforPay();
                	 break;
                	 
                 case SRVC_FACEBOOKFREEGIFT:
                	 showDlgFaceBookPopupforFree();
                	 break;
                	 
                 case SRVC_BOSSSTAGECLEAR:
                 	showDlgFaceBookPopupforStageClear(msg);
                	 break;
                	 
                 case SRVC_GAMECLEAR:
                 	showDlgFaceBookPopupforGameClear(msg);
                	 break;
                	 
                 case SRVC_MOREGAMES:
                	 MoveMoreGames();
                	 break;
                	 
                 case SRVC_TAPJOYADSHOW:
                	 // Opens the Tapjoy offer wall, then records a page view and asks the activity
                	 // to dispatch the queued analytics hits.
                	 TapjoyConnect.getTapjoyConnectInstance().showOffers();
                	    EasyTracker.getTracker().trackView("/TapJoyPage");
						sActivity.GoogleAnalyticsDispatch();
                	 break;
                	 
                 case SRVC_TAPJOYPOINTREQUEST:
                	 TapjoyConnect.getTapjoyConnectInstance().getTapPoints(sActivity);
                	 break;
                	 
                     
                 case SRVC_LAPTFACEBOOKPAGE :
                	 MoveLAPtFaceBook();
                	 break;
                	 
                 case SRVC_ACHPOPUP : 
                	 showAchPopup();
                	 break;
                		 
                 case SRVC_PRIVACYMOBIRIX:
                	 SharedActivity.Progressbardissmis();
                	 // Uses the agreement dialog held by SharedActivity.agreeUse, passing null,
                	 // instead of this class's own privacy screen.
                	 SharedActivity.agreeUse.openAgreedDialog(null);
                 	 break;
                	 
                 case SRVC_ITEMBUYCHECKPB:
                	 SharedActivity.ProgressbarHMFMbuyCheck();
                	 break;
                	 
                 case SRVC_PAYVERSIONHM:
                	 showPayVersionHM();
                	 break;
                 case SRVC_COMMENTEVENT:
                 	 showDlgCommentEvent(msg);
                 	 break;
                 case SRVC_COMMENTEVENTGIFT:
                	 showPayVersionHMOK();
                	 break;
                	 
                 // msg names the screen: 0 to 6 for the free screens and 7 to 13 for their paid
                 // counterparts. Each name is sent under the package name both to the Analytics
                 // singleton and to the Google Analytics tracker. Values outside 0 to 13 record
                 // nothing.
                 case SRVC_PAGECHANGE:
                	 switch(msg)
                	 {
                	 case 0: // 세팅창
                    Analytics.INSTANCE.laPage(sActivity.getPackageName()+"/GameSetting");
                	  Analytics.INSTANCE.dispatch();
                    EasyTracker.getTracker().trackView(sActivity.getPackageName() +"/GameSetting");
                	  sActivity.GoogleAnalyticsDispatch();
                	 break;
                	 case 1: // 상점
                    Analytics.INSTANCE.laPage(sActivity.getPackageName()+"/Shop");
                	  Analytics.INSTANCE.dispatch();
                    EasyTracker.getTracker().trackView(sActivity.getPackageName() +"/Shop");
                	  sActivity.GoogleAnalyticsDispatch();
                	 break;
                	 case 2: // 플레이
                    Analytics.INSTANCE.laPage(sActivity.getPackageName()+"/StagePlay");
                	  Analytics.INSTANCE.dispatch();
                    EasyTracker.getTracker().trackView(sActivity.getPackageName() +"/StagePlay");
                	  sActivity.GoogleAnalyticsDispatch();
                	 break;
                	 case 3: // 던전
                    Analytics.INSTANCE.laPage(sActivity.getPackageName()+"/DShop");
                	  Analytics.INSTANCE.dispatch();
                    EasyTracker.getTracker().trackView(sActivity.getPackageName() +"/DShop");
                	 sActivity.GoogleAnalyticsDispatch();
                	 break;
                	 // The purchase-success cases 4, 5, 11 and 12 record the view but, unlike the
                	 // other cases, do not call GoogleAnalyticsDispatch.
                	 case 4: // 상점 구매성공
                    Analytics.INSTANCE.laPage(sActivity.getPackageName()+"/ShopBuy");
                	 Analytics.INSTANCE.dispatch();
                    EasyTracker.getTracker().trackView(sActivity.getPackageName() +"/ShopBuy");
                	 break;
                	 case 5: // 던전 구매성공
                    Analytics.INSTANCE.laPage(sActivity.getPackageName()+"/DShopBuy");
                	 Analytics.INSTANCE.dispatch();
                    EasyTracker.getTracker().trackView(sActivity.getPackageName() +"/DShopBuy");
                	 break;
                	 case 6: // 로그아웃
                    Analytics.INSTANCE.laPage(sActivity.getPackageName()+"/LogOut");
                	 Analytics.INSTANCE.dispatch();
                    EasyTracker.getTracker().trackView(sActivity.getPackageName() +"/LogOut");
                	  sActivity.GoogleAnalyticsDispatch();
                	 break;
                	
                	 case 7: // 유료 세팅창
                    Analytics.INSTANCE.laPage(sActivity.getPackageName()+"/MHGameSetting");
                	 Analytics.INSTANCE.dispatch();
                    EasyTracker.getTracker().trackView(sActivity.getPackageName() +"/MHGameSetting");
                	 sActivity.GoogleAnalyticsDispatch();
                	 break;
                	 case 8: // 유료 상점
                    Analytics.INSTANCE.laPage(sActivity.getPackageName()+"/MHShop");
                	 Analytics.INSTANCE.dispatch();
                    EasyTracker.getTracker().trackView(sActivity.getPackageName() +"/MHShop");
                	 sActivity.GoogleAnalyticsDispatch();
                	 break;
                	 case 9: // 유료 플레이
                    Analytics.INSTANCE.laPage(sActivity.getPackageName()+"/MHStagePlay");
                	 Analytics.INSTANCE.dispatch();
                    EasyTracker.getTracker().trackView(sActivity.getPackageName() +"/MHStagePlay");
                	 sActivity.GoogleAnalyticsDispatch();
                	 break;
                	 case 10: // 유료 던전
                    Analytics.INSTANCE.laPage(sActivity.getPackageName()+"/MHDShop");
                	 Analytics.INSTANCE.dispatch();
                    EasyTracker.getTracker().trackView(sActivity.getPackageName() +"/MHDShop");
                	 sActivity.GoogleAnalyticsDispatch();
                	 break;
                	 
                	 case 11: // 유료 상점 구매성공
                    Analytics.INSTANCE.laPage(sActivity.getPackageName()+"/MHShopBuy");
                	 Analytics.INSTANCE.dispatch();
                    EasyTracker.getTracker().trackView(sActivity.getPackageName() +"/MHShopBuy");
                	 break;
                	 case 12: // 유료 던전 구매성공
                    Analytics.INSTANCE.laPage(sActivity.getPackageName()+"/MHDShopBuy");
                	 Analytics.INSTANCE.dispatch();
                    EasyTracker.getTracker().trackView(sActivity.getPackageName() +"/MHDShopBuy");
                	 break;
                	 case 13: // 유료 로그아웃
                    Analytics.INSTANCE.laPage(sActivity.getPackageName()+"/MHLogOut");
                	 Analytics.INSTANCE.dispatch();
                    EasyTracker.getTracker().trackView(sActivity.getPackageName() +"/MHLogOut");
                    sActivity.GoogleAnalyticsDispatch();
                	 break;
                	 }
                	 break;
                case SRVC_GOSKPAYVERSIONSITE:
                	// Builds a redirect address from the fixed tag reply, the game id in
                	// R.string.laptgid and the vendor code, and opens it in an outside viewer.
                	String strURL = "http://redirect.example/api/redirect.jsp?tag="+"reply"+"&gid="+sActivity.getResources().getString(R.string.laptgid)+"&telco=" + vender;
     			    goSite(strURL);
                	 break;
                 case SRVC_TODAYADOFF:
                	 // Records a click event under the app name for the do-not-show-today option,
                	 // with value 0, then dispatches it.
                	 EasyTracker.getTracker().trackEvent(sActivity.getResources().getString(R.string.app_name), "오늘 다시 보지 않기", "클릭", 0L);
                	 sActivity.GoogleAnalyticsDispatch();
                	 break;
               // Code 99 has no named constant; msg is passed through as the gift count to
               // display.
               case 99:
            	   showGiftInfo(msg);
            	   break;
             }
             }
        });
        
        return SRVC_RETMSG_SUCCESS;
    }
    
    /**
     * Forwards a result to the activity's native hook; in this class only the privacy screen calls
     * it, with SRVC_PRIVACYAGREEMENT and SRVC_RETMSG_SUCCESS.
     */
    public void setServiceResult(final int serviceType, final int msg)
    {
    	sActivity.nativeSetServiceResult(serviceType, msg);
    }
    
    /**
     * Tests the markers in a fixed order and returns the display name of the first one contained
     * in vender. Returns null when none matches; vender must not be null.
     */
    public String getStoreName()
	{
    	String name=null;
		if(vender.indexOf(VNDR_SKT)>-1)
			name="T Store";
		else if(vender.indexOf(VNDR_KT)>-1)
			name="Alleh Market";
		else if(vender.indexOf(VNDR_LG)>-1)
			name="U+ App Market";
		else if(vender.indexOf(VNDR_GOOGLE)>-1)
			name="Google Market";

		return name;
	}
    
    /**
     * Asks the server which packages to check, then builds one status digit per entry, each
     * followed by a comma: 0 when the package is absent or its lookup throws, 1 when installed
     * with a lower versionCode than listed, 2 when installed and current. For the reply
     * "a.b/5,c.d/3", with a.b at versionCode 4 and c.d absent, the result is "1,0," and
     * packageCount becomes 1.
     */
    String installedPackageCheckList()
    {
    	String return_value="";
    	String packageList=packageNameCheckingConnection();
    	// An empty or failed reply still splits into one empty entry, which fails the lookup, so
    	// the result is "0," and packageCount is 1.
    	String token1[]=packageList.split(",");
    	PackageManager pm=sActivity.getPackageManager();
		PackageInfo info;
		packageCount=0;

		for (int i=0; i<token1.length; i++)
		{
			int versionCheck=0;
			String token2[]=token1[i].split("/");

			try
			{
				info = pm.getPackageInfo(token2[0], PackageManager.GET_META_DATA);

				// Set before the version is parsed, so an installed package whose entry has no
				// "/version" part, or a non-numeric one, keeps 2 when the swallowed exception is
				// thrown after this line.
				versionCheck=2; //최신 버젼

				if(Integer.parseInt(token2[1])>info.versionCode)
					versionCheck=1; //구 버젼
			}
			catch (Exception e)
			{}
			// Every entry, including the last, is followed by a comma.
			return_value+=versionCheck+",";

			if(versionCheck==0)
				packageCount++;
		}

		return return_value;
    }

	/**
	 * POSTs a fixed form body to the package-list endpoint, with the phone digits, vendor and game
	 * id in the query, and joins the reply lines. Any exception inside the try is swallowed and
	 * the result is an empty string.
	 */
	String packageNameCheckingConnection()
	{
		String		return_value="";
		HttpURLConnection urlConnection=null;

		try
		{
			URL url=new URL("http://partner.example/charge/package_name.asp?pnum="+min+"&telco="+vender+"&gid="+gameid);
			urlConnection=(HttpURLConnection)url.openConnection();
			urlConnection.setUseCaches(false);
			// With output enabled and chunked streaming mode 0, the body is sent chunked at the
			// default chunk size instead of with a Content-Length header.
			urlConnection.setDoOutput(true);
			urlConnection.setRequestMethod("POST");
			
			String sendData="mobine=123";
			urlConnection.setChunkedStreamingMode(0);
			PrintWriter pw=new PrintWriter(new OutputStreamWriter(urlConnection.getOutputStream()));
			pw.write(sendData);
			pw.flush();

			BufferedReader bf=new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
			StringBuilder buff=new StringBuilder();
			String line;

			// readLine drops the line breaks, so a multi-line reply becomes one string for
			// installedPackageCheckList to split on commas.
			while((line=bf.readLine())!=null)
			{
				buff.append(line);
			}
			return_value=buff.toString();
		}
		catch(Exception e)
		{
		}
		finally
		{
			urlConnection.disconnect();
		}

		return return_value;
	}
	
	/**
	 * Shows the privacy agreement in the shared dialog, made non-cancelable, so the only ways out
	 * are its two buttons. Both call showNoticePaAcceptCheck, which closes the screen only once
	 * the checkbox is ticked.
	 */
	private int 	showPrivacy()
	{
		dialog.setContentView(R.layout.privacy);
		dialog.setCancelable(false);
		// Consumes the first Search key press so search cannot open over the dialog; every other
		// key is left to default handling.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
		 		if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0)
		 			return true;
		 		return false;
			}
		});
 		// Reset on every display so a tick from an earlier showing does not carry over.
 		privacyAgreementCheaked = false;
 		// findViewById below resolves against the privacy layout just set as the dialog's content.
 		dialog.show();
 		
 		ImageButton imageButton = (ImageButton) dialog.findViewById(R.id.IB_PaExit);
 		imageButton.setOnClickListener(new View.OnClickListener() {	    	
 	     	    public void onClick(View v) {
 	     	    	showNoticePaAcceptCheck(dialog);
 	     	    }
 	     	});
 		imageButton = (ImageButton) dialog.findViewById(R.id.IB_PaOk);
 		imageButton.setOnClickListener(new View.OnClickListener() {	    	
 	     	    public void onClick(View v) {
 	     	    	showNoticePaAcceptCheck(dialog);
 	     	    }
 	     	});
 		imageButton = (ImageButton) dialog.findViewById(R.id.IB_PaCheckBox);
 		imageButton.setOnClickListener(new View.OnClickListener() {	    	
 	     	    public void onClick(View v) {
 	     	    	privacyAgreementCheaked = !privacyAgreementCheaked;
 	     	    	// Swaps the checkbox image to match the new flag: chbox1 when ticked, chbox0
 	     	    	// when not.
 	     	    	v.findViewById(R.id.IB_PaCheckBox).setBackgroundDrawable( new BitmapDrawable(BitmapFactory.decodeResource(sActivity.getResources(), privacyAgreementCheaked?R.drawable.chbox1:R.drawable.chbox0)));
 	     	    }
 	     	});
 		
 		WebView wv_pa = (WebView) dialog.findViewById(R.id.WV_Pa);
    	// The bundled agreement page is decoded as EUC-KR, with scripts enabled and zoom off.
    	wv_pa.getSettings().setDefaultTextEncodingName("EUC-KR");
    	wv_pa.getSettings().setJavaScriptEnabled(true);
    	wv_pa.getSettings().setSupportZoom(false);
    	wv_pa.setVerticalScrollbarOverlay(true);
    	wv_pa.loadUrl("file:///android_asset/pa.htm");
    	wv_pa.setBackgroundColor(0xFF000000);
        
        return SRVC_RETMSG_SUCCESS;
	}
	
	/**
	 * Shows the stored notice as plain text; prefs are loaded first because the OK button's
	 * NoticeCheck_Commit writes through m_prefs.
	 */
	private int Call_LAPTNotice_TextView()
	{
		// 일일 1회 확인용
        m_prefs = sActivity.getSharedPreferences("NoticeCheck", Context.MODE_PRIVATE); 
		
 		dialog.setContentView(R.layout.textnotice);
 		dialog.show();
        
 		ImageButton imageButton = (ImageButton) dialog.findViewById(R.id.IB_NtOk);
 		imageButton.setOnClickListener(new View.OnClickListener() {	    	
 	     	    public void onClick(View v) {
 	     	    	NoticeCheck_Commit();
 	     	    	dialog.dismiss();
 	     	    	
 	     	    }
 	     	});

 		imageButton = (ImageButton) dialog.findViewById(R.id.IB_NtCheck);
 		imageButton.setBackgroundDrawable( new BitmapDrawable(BitmapFactory.decodeResource(sActivity.getResources(), R.drawable.notice_4)));
 		imageButton.setOnClickListener(new View.OnClickListener() {	    	
 	     	    public void onClick(View v) {
 	     	    	m_bCheck = !m_bCheck;
 	     	    	v.findViewById(R.id.IB_NtCheck).setBackgroundDrawable( new BitmapDrawable(BitmapFactory.decodeResource(sActivity.getResources(), m_bCheck?R.drawable.notice_3:R.drawable.notice_4)));
 	     	    }
 	     	});
 		
 		TextView tv_nt = (TextView) dialog.findViewById(R.id.WV_Nt);
 		tv_nt.setBackgroundColor(0xFFFFFFFF);
 		
		try {
			NoticeMsg = new String(Notice, "UTF-8");
		} catch (UnsupportedEncodingException e) {}
		// Splits at the first "http": the text before it stays as is and everything from there on
		// goes through Html.fromHtml. In a 20-character notice with "http" at index 8, characters
		// 0 to 7 become NoticeMsg and 8 to 19 become NoticeUrl.
		int UrlIdx = NoticeMsg.indexOf("http");
		if(UrlIdx>-1)
		{
			NoticeUrl = NoticeMsg.substring(UrlIdx, NoticeMsg.length());
			NoticeMsg = NoticeMsg.substring(0, UrlIdx);
			// Concatenating with a String turns the Spanned returned by fromHtml into plain text,
			// so the view gets no spans and any tags are stripped.
			tv_nt.setText(NoticeMsg+Html.fromHtml(NoticeUrl));
		}
		else
			tv_nt.setText(NoticeMsg);
		
		 return SRVC_RETMSG_SUCCESS;
	}
	
	/**
	 * Loads the vendor-specific notice page into the shared dialog unless the user already turned
	 * notices off for today; the dialog is made non-cancelable, so it closes through its OK button
	 * or a close link.
	 */
	private void Call_LAPTNotice_WebView()
	{
		if(Notice_Today_Check())
			return;
		
 		dialog.setContentView(R.layout.webviewnotice);
 		dialog.setCancelable(false);
 		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
 			@Override
 			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
 		 		if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0)
 		 			return true;
 		 		return false;
 			}
 		});
 		dialog.show();
		
 		ImageButton imageButton = (ImageButton) dialog.findViewById(R.id.IB_NtOk);
 		imageButton.setOnClickListener(new View.OnClickListener() {	    	
 	     	    public void onClick(View v) {
 	     	    	NoticeCheck_Commit();
 	     	    	dialog.dismiss();
 	     	    }
 	     	});

 		imageButton = (ImageButton) dialog.findViewById(R.id.IB_NtCheck);
 		imageButton.setBackgroundDrawable( new BitmapDrawable(BitmapFactory.decodeResource(sActivity.getResources(), R.drawable.notice_4)));
 		imageButton.setOnClickListener(new View.OnClickListener() {	    	
 	     	    public void onClick(View v) {
 	     	    	m_bCheck = !m_bCheck;
 	     	    	v.findViewById(R.id.IB_NtCheck).setBackgroundDrawable( new BitmapDrawable(BitmapFactory.decodeResource(sActivity.getResources(), m_bCheck?R.drawable.notice_3:R.drawable.notice_4)));
 	     	    }
 	     	});

 		WebView WB_Notice = (WebView) dialog.findViewById(R.id.WV_Nt);
 		// NoticeWebClient shows PB_Nt while pages load and sends every non-close link to an
 		// outside viewer.
 		WB_Notice.setWebViewClient(new NoticeWebClient());
		WB_Notice.getSettings().setDefaultTextEncodingName("UTF-8");
		WB_Notice.getSettings().setJavaScriptEnabled(true);
		WB_Notice.getSettings().setSupportZoom(false);
		WB_Notice.setVerticalScrollbarOverlay(true);
		WB_Notice.setBackgroundColor(0xFFFFFFFF);
		// 화면 자동 조정
		WB_Notice.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		
		// SharedActivity.m_bArm selects the public notice host; otherwise a host on a private
		// network address is used. In both branches the vendor code picks the page, and any code
		// other than s, k or l falls back to the last page.
		if(SharedActivity.m_bArm)
		{
			if(vender.equals("s")) WB_Notice.loadUrl("http://api.example/notice/loddm_new/inapp-notice_free_SK.jsp");
			else if(vender.equals("k")) WB_Notice.loadUrl("http://api.example/notice/loddm_new/inapp-notice_free_KT.jsp");
			else if(vender.equals("l")) WB_Notice.loadUrl("http://api.example/notice/loddm_new/inapp-notice_free_LG.jsp");
			else WB_Notice.loadUrl("http://api.example/notice/loddm_new/inapp-notice_free_Google.jsp");
		}
		else
		{
			if(vender.equals("s")) WB_Notice.loadUrl("http://10.1.0.2:88/notice/loddm_new/inapp-notice_free_SK.jsp");
			else if(vender.equals("k")) WB_Notice.loadUrl("http://10.1.0.2:88/notice/loddm_new/inapp-notice_free_KT.jsp");
			else if(vender.equals("l")) WB_Notice.loadUrl("http://10.1.0.2:88/notice/loddm_new/inapp-notice_free_LG.jsp");
			else WB_Notice.loadUrl("http://10.1.0.2:88/notice/loddm_new/inapp-notice_free_Google.jsp");
		}

		// Starts hidden; NoticeWebClient.onPageStarted makes it visible once loading begins.
		ProgressBar PB_Notice = (ProgressBar) dialog.findViewById(R.id.PB_Nt);
		PB_Notice.setBackgroundColor(0);
		PB_Notice.setVisibility(View.GONE);
	}
	
	/**
	 * Returns true when notices should be skipped today and leaves that answer in m_bCheck. When
	 * no date has been stored yet (all three fields 0), the saved flag is returned as is.
	 * Otherwise the flag is cleared when the stored year, month or day is lower than the current
	 * one, so a tick saved on day 5 no longer applies on day 6.
	 */
	private boolean Notice_Today_Check()
	{
		m_prefs = sActivity.getSharedPreferences("NoticeCheck", Context.MODE_PRIVATE); 
		m_bCheck = m_prefs.getBoolean("Check",  false);
		int yy = m_prefs.getInt("CheckYear",  0);
		int mm = m_prefs.getInt("CheckMonth",  0);
		int dd = m_prefs.getInt("CheckDay",  0);
		if(yy==0 && mm==0 && dd==0)
			return m_bCheck;
		if(yy<SharedActivity.m_cyear) m_bCheck = false;
		if(mm<SharedActivity.m_cmonth) m_bCheck = false;
		if(dd<SharedActivity.m_cday) m_bCheck = false;
			
		return m_bCheck;
	}
	
	/**
	 * Saves the checkbox flag with the current year, month and day from SharedActivity; m_prefs
	 * must already be loaded by one of the notice methods, and commit writes synchronously.
	 */
	private void NoticeCheck_Commit() 
	{
		SharedPreferences.Editor ed = m_prefs.edit();
		ed.putBoolean("Check", m_bCheck);
		ed.putInt("CheckYear", SharedActivity.m_cyear);
		ed.putInt("CheckMonth", SharedActivity.m_cmonth);
		ed.putInt("CheckDay", SharedActivity.m_cday);
		ed.commit();
	}
	
	/**
	 * Builds a fresh GiftDialog from the activity's current gift list on every call, as long as
	 * m_alertDlg is null.
	 */
	private int showGiftList()
	{
		if(m_alertDlg==null)
		{
			giftdlg = new GiftDialog(sActivity, sActivity);
	  		giftdlg.resetList();
	  		giftdlg.setList(sActivity.m_cGift_list);
	  		giftdlg.show();
		}
		return SRVC_RETMSG_SUCCESS;
	}
	
	/**
	 * When the box is ticked, reports agreement to the native side and hides the shared dialog so
	 * it can be reused. Otherwise it shows an alert and leaves the privacy screen open.
	 */
	private void 	showNoticePaAcceptCheck(Dialog d)
	{
		if (privacyAgreementCheaked == true)
		{
			setServiceResult(SRVC_PRIVACYAGREEMENT, SRVC_RETMSG_SUCCESS);
			d.hide();
		}
		else 
		{
			new AlertDialog.Builder(sActivity)
				.setTitle("개인정보 수집 및 이용안내")
			    .setMessage("<이용안내>에 동의 하셔야 게임을 진행하실 수 있습니다.\n\"동의합니다.\"를  체크 하시고 확인을 선택하세요!!")
			    .setPositiveButton("확인", new DialogInterface.OnClickListener() {
			    	 public void onClick(DialogInterface dialog, int whichButton) {
			    		 dialog.cancel();
			    	 }
			     })
			    .show();
		}
	}
	
	/**
	 * Runs once from the constructor: inflates the banner layout, adds it over the activity
	 * content at wrap-content size and configures its WebView, which stays hidden until showBanner
	 * gets MSG_VISIBLE.
	 */
	private int initBanner()
	{
		bannerView = sActivity.getLayoutInflater().inflate(R.layout.banner, null);
		sActivity.addContentView(bannerView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		WebView wv_bnnr = (WebView) bannerView.findViewById(R.id.WV_Banner);
		// BannerWebClient hands every tapped link to an outside app and shows or hides the
		// PB_Banner frame as pages load.
		wv_bnnr.setWebViewClient(new BannerWebClient());
	    wv_bnnr.getSettings().setDefaultTextEncodingName("EUC-KR");
	    wv_bnnr.getSettings().setJavaScriptEnabled(true);
	    wv_bnnr.getSettings().setSupportZoom(false);
	    wv_bnnr.setHorizontalScrollBarEnabled(false);
	    wv_bnnr.setVerticalScrollBarEnabled(false);
	    wv_bnnr.setBackgroundColor(0);
		wv_bnnr.setVisibility(View.GONE);
		
		return SRVC_RETMSG_SUCCESS;
	}
	
	/**
	 * Toggles the banner overlay; each show reloads the banner page with the phone digits, vendor
	 * and game id.
	 */
	private int showBanner(int msg)
	{
		WebView wv_bnnr = (WebView) bannerView.findViewById(R.id.WV_Banner);
		FrameLayout PB_Bnnr = (FrameLayout) bannerView.findViewById(R.id.PB_Banner);
		switch(msg)
		{
		case MSG_UNVISIBLE:
			wv_bnnr.setVisibility(View.GONE);
			PB_Bnnr.setVisibility(View.GONE);
			break;
		case MSG_VISIBLE:
			PB_Bnnr.setBackgroundColor(Color.rgb(0, 0, 0));
			wv_bnnr.setVisibility(View.VISIBLE);
			wv_bnnr.loadUrl("http://partner.example/banner/banner_main.asp?pnum="+min+"&telco="+vender+"&gid="+gameid);
	    	break;
		}
		
		return SRVC_RETMSG_SUCCESS;
	}
	
	/**
	 * The URL includes the installed-package status list, so a blocking HTTP round trip finishes
	 * before the dialog opens.
	 */
	private int showFreeCharge()
	{
	   	showWebview("http://partner.example/charge/charge_main.asp?pnum="+min+"&telco="+vender+"&gid="+gameid+"&package="+installedPackageCheckList(), new FreeChargeWebClient());
	   	return SRVC_RETMSG_SUCCESS;
	}
	
	private int showGiftbox()
	{
	   	// Same flow as showFreeCharge but for the gift-box page, with the same FreeChargeWebClient
	   	// link rules.
	   	showWebview("http://partner.example/charge/item_gift.asp?pnum="+min+"&telco="+vender+"&gid="+gameid+"&package="+installedPackageCheckList(), new FreeChargeWebClient());
	   	return SRVC_RETMSG_SUCCESS;
	}
	
	/**
	 * Returns SRVC_RETMSG_SUCCESS after starting the share intent, SRVC_RETMSG_FAIL when KakaoLink
	 * throws UnsupportedEncodingException, and -1 after the not-installed alert; runService
	 * ignores all three.
	 */
	private int sendKakaoTalk()
	{
		try
		{
			String msg1 = sActivity.getResources().getString(R.string.kakaomsg1);
			String msg2 = sActivity.getResources().getString(R.string.kakaomsg2);
			// The link carries the join page with the game id, this app's package name and
			// version, and two messages from resources, encoded as UTF-8.
			KakaoLink kakaoLink = new KakaoLink(sActivity, "http://partner.example/sms_join.asp?gid="+gameid,
					packageInfo.packageName, packageInfo.versionName, msg1, msg2, "UTF-8");
			if(kakaoLink.isAvailable())
			{
				sActivity.startActivity(kakaoLink.getIntent());
				
				return SRVC_RETMSG_SUCCESS;
			}
			else

				new AlertDialog.Builder(sActivity)
					.setTitle("안내")
				   .setMessage("해당 단말기에 \"카카오톡\"이\n설치되어 있지 않습니다.")
					    .setPositiveButton("확인", new DialogInterface.OnClickListener() {
					    	 public void onClick(DialogInterface dialog, int whichButton) {
					    		 dialog.cancel();
					    	 }
					     })
				    .show();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();

			return SRVC_RETMSG_FAIL;
		}
		
		return -1;
	}
	
	private int showToday()
	{
		return SRVC_RETMSG_SUCCESS;
	}
	
	/**
	 * Opens a partner page in the shared dialog with the default webViewWebClient, which reacts
	 * only to links containing "close".
	 */
	private int showLoveMan()
	{
	   	showWebview("http://partner.example/VAGUE/VAGUE_MAIN.ASP?pnum="+min+"&Telco="+vender+"&gid="+gameid);
		return SRVC_RETMSG_SUCCESS;
	}
	
	private int sendCall()
	{
		String numTotal = "tel:";
		numTotal+="07000000000";
		
		// ACTION_DIAL only fills in the dialer; the user still has to place the call.
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse(numTotal));
		sActivity.startActivity(intent);
		
		return SRVC_RETMSG_SUCCESS;
 	}
	
	/**
	 * Opens a chooser for a support email whose body lists the phone digits, network operator,
	 * device model and maker, store name, app version, OS release and package name.
	 */
	private int sendEmail()
	{
		 String[] e_mail = {"support@studio.example"};
	 	 Intent intent = new Intent(Intent.ACTION_SEND);
	 	 TelephonyManager tm=(TelephonyManager) sActivity.getSystemService(Context.TELEPHONY_SERVICE);

    	 intent.putExtra(android.content.Intent.EXTRA_SUBJECT,"["+sActivity.getResources().getString(R.string.app_name_nomarket)+"] 게임 문의");
    	 intent.putExtra(android.content.Intent.EXTRA_TEXT, "전화번호: " + min+"\n" +
    			 										"통신사 정보: "+tm.getNetworkOperatorName()+"\n"+
			"단말기 기종: "+Build.MODEL+"("+Build.MANUFACTURER+")\n"+
			"다운받은 마켓 정보: " + getStoreName() + "\n" +
			"게임버전: " + packageInfo.versionName + "\n" +
			"OS 버전: " + Build.VERSION.RELEASE + "\n" +
			"패키지 네임: "+packageInfo.packageName+"\n\n");
    	 
	 	 intent.setType("plain/text");
	 	 intent.putExtra(Intent.EXTRA_EMAIL, e_mail);
	 	 sActivity.startActivity(Intent.createChooser(intent, "Send email"));
	 	return SRVC_RETMSG_SUCCESS;
	}

	/**
	 * Uses webViewWebClient, which closes on a close link and ignores every other link.
	 */
	private int showWebview(String url)
	{
		return showWebview(url, new webViewWebClient());
	}

	/**
	 * Shows url in the shared dialog and forces portrait; landscape comes back only through the
	 * cancel listener or a client that restores it when hiding the dialog.
	 */
	private int showWebview(String url, WebViewClient client)
	{
	    Log.v("webview",url);
		dialog.setContentView(R.layout.webview);
		// The cancelable setting is not reset here, so it keeps whatever an earlier screen such as
		// showPrivacy set, and with it whether Back can reach this listener.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	 		@Override
	 		public void onCancel(DialogInterface dialog) {
	 			sActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	 		}
	 	});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
 			@Override
 			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
 		 		if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0)
 		 			return true;
 		 		return false;
 			}
 		});
		dialog.show();
	    
    	WebView wv_lm = (WebView) dialog.findViewById(R.id.Wv_Wv);
    	wv_lm.setWebViewClient(client);
    	wv_lm.getSettings().setDefaultTextEncodingName("EUC-KR");
    	wv_lm.getSettings().setJavaScriptEnabled(true);
    	wv_lm.getSettings().setSupportZoom(false);
    	wv_lm.setVerticalScrollbarOverlay(true);
    	wv_lm.loadUrl(url);
    	wv_lm.setBackgroundColor(0xFF000000);
    	
    	ProgressBar progressBarNotice = (ProgressBar) dialog.findViewById(R.id.PB_Wv);
	   	progressBarNotice.setBackgroundColor(0);
	   	// The bar starts visible; the client hides it when the first page finishes or fails.
	   	progressBarNotice.setVisibility(View.VISIBLE);

	   	sActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	   	
    	 return SRVC_RETMSG_SUCCESS;
	}

	/**
	 * Keeps the banner WebView from navigating: every link goes to an outside app, and the
	 * banner's progress frame follows page loads.
	 */
	class BannerWebClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try
			{
				// Any failure to start the intent, such as no app handling the link, is caught and
				// shown as an alert instead.
				sActivity.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
				
			} catch (Exception e) {
				new AlertDialog.Builder(sActivity)
				.setTitle("안내")
			   .setMessage("해당 스토어를 실행할 수 없습니다.")
			    .setPositiveButton("확인", new DialogInterface.OnClickListener() {
			    	 public void onClick(DialogInterface dialog, int whichButton) {
			    		 dialog.cancel();
			    	 }
			     })
			    .show();
			} 
	    	// Returning true tells the WebView the URL is handled, so it does not load the link
	    	// itself.
	    	return true;
	    }

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
			
			FrameLayout fl = (FrameLayout) bannerView.findViewById(R.id.PB_Banner);
			fl.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
            bannerView.findViewById(R.id.PB_Banner).setVisibility(View.GONE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			super.onReceivedError(view, errorCode, description, failingUrl);
			// After a load error the whole banner stays hidden until the next
			// showBanner(MSG_VISIBLE) makes the WebView visible again.
			bannerView.findViewById(R.id.PB_Banner).setVisibility(View.GONE);
			view.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Link rules for the charge and gift-box pages, tested case-insensitively in order: a URL
	 * containing "store" opens outside and closes the dialog, one containing "close" just closes
	 * it, one containing "charge" loads in place, and any other link is ignored.
	 */
	class FreeChargeWebClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    	// Order matters: a URL containing both "charge" and "store" takes this branch and
	    	// leaves the app instead of loading in place.
	    	if(url.matches("(?i).*store.*"))
	    	{
	    		sActivity.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
	    		// Restores landscape because showWebview forced portrait when it opened the
	    		// dialog.
	    		sActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    		// hide rather than dismiss keeps the shared dialog for the next screen.
	    		dialog.hide();
		    }
	    	else if(url.matches("(?i).*close.*"))
	    	{
	    		view.setVisibility(View.GONE);
	    		sActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    		dialog.hide();
	    	}
	    	else if(url.matches("(?i).*charge.*"))
	    	{
	    		view.loadUrl(url);
	    	}
	    	
	    	return true;
	    }
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
			
			// Looks the bar up in the dialog's current content, which showWebview set to its
			// webview layout.
			ProgressBar pb = (ProgressBar) dialog.findViewById(R.id.PB_Wv);
			pb.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
			ProgressBar pb = (ProgressBar) dialog.findViewById(R.id.PB_Wv);
			pb.setVisibility(View.GONE);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			super.onReceivedError(view, errorCode, description, failingUrl);
			
			ProgressBar progressBarNotice = (ProgressBar) dialog.findViewById(R.id.PB_Wv);
			progressBarNotice.setVisibility(View.GONE);
			view.setVisibility(View.GONE);
			sActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    		// A failed load closes the dialog and restores landscape, so the user is returned to
    		// the game.
    		dialog.hide();
		}
	}
	
	/**
	 * Notice-page links: a close link hides the dialog and any other link opens outside the app.
	 * Orientation is left alone, matching Call_LAPTNotice_WebView, which never forces portrait.
	 */
	class NoticeWebClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    	if(url.matches("(?i).*close.*"))
	    	{
	    		dialog.hide();
	    	}
	    	else
	    		sActivity.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
	    	
	    	return true;
	    }
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
			
			ProgressBar pb = (ProgressBar) dialog.findViewById(R.id.PB_Nt);
			pb.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
			ProgressBar pb = (ProgressBar) dialog.findViewById(R.id.PB_Nt);
			pb.setVisibility(View.GONE);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			super.onReceivedError(view, errorCode, description, failingUrl);
			
			ProgressBar progressBarNotice = (ProgressBar) dialog.findViewById(R.id.PB_Nt);
			progressBarNotice.setVisibility(View.GONE);
			// Unlike FreeChargeWebClient, an error only hides the page; the dialog stays open with
			// its OK and checkbox buttons.
			view.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Default client for showWebview: a link containing "close" hides the dialog and restores
	 * landscape, and every other link is swallowed.
	 */
	class webViewWebClient extends WebViewClient{
	    @Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    	if(url.matches("(?i).*close.*"))
	    	{
	    		dialog.hide();
	    		sActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    	}
	        return true;
	    }
	    
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
			
			ProgressBar pb = (ProgressBar) dialog.findViewById(R.id.PB_Wv);
			pb.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
			ProgressBar pb = (ProgressBar) dialog.findViewById(R.id.PB_Wv);
			pb.setVisibility(View.GONE);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			super.onReceivedError(view, errorCode, description, failingUrl);
			
			ProgressBar progressBarNotice = (ProgressBar) dialog.findViewById(R.id.PB_Wv);
			progressBarNotice.setVisibility(View.GONE);
			// An error hides the page but keeps the dialog open, still in portrait.
			view.setVisibility(View.GONE);
		}
	}
   
    /**
     * Asks the user to leave a comment. Yes sends ping 35; then, when msg is 0, it starts the
     * store app if SharedActivity.TstoreCheck finds it, or opens the store's mobile site if not.
     * Any other msg opens the reply redirect. No sends ping 34.
     */
    public void showDlgCommentEvent(final int msg)
    {
		String commenttitle = sActivity.getResources().getString(R.string.commenttitle);
		String commentmsg = sActivity.getResources().getString(R.string.commentmsg);
		AlertDialog.Builder builder = new AlertDialog.Builder(sActivity);
		builder.setTitle(commenttitle);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage(commentmsg);
		builder.setCancelable(false);
		builder.setPositiveButton("예",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedActivity.PingFinish(35);
				if(msg==0)
				{
				if(SharedActivity.TstoreCheck())
				{
					// T store 실행
					sActivity.TstoreRun();
				}
				else // T store 설치 유도
				{
					goSite("http://m.tstore.co.kr");
				}
				}
				else
				{
					String strURL = "http://api.example/api/redirect.jsp?tag="+"reply"+"&gid="+sActivity.getResources().getString(R.string.laptgid)+"&telco="+vender;
        			goSite(strURL);
				}
			}
		});
		builder.setNegativeButton("아니오",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedActivity.PingFinish(34);
			}
		});
		AlertDialog alertDlg = builder.create();
		alertDlg.show();
    }
	/**
	 * Offers an update: the first button ends the process at once, and the second only closes the
	 * alert.
	 */
	public void showDlgVersionCheck()
    {
		AlertDialog.Builder builder = new AlertDialog.Builder(sActivity);
		builder.setTitle("업데이트 확인");
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage("새로운 버전이 확인되었습니다. 원할한 게임 진행을 위해 업데이트를 권장합니다.");
		builder.setCancelable(false);
		builder.setPositiveButton("지금 업데이트",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Kills this app's own process directly, without finishing its activities first.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		builder.setNegativeButton("나중에 업데이트",new DialogInterface.OnClickListener() {

 			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		AlertDialog alertDlg = builder.create();
		alertDlg.show();
    }
    
    /**
     * Reports a failed load; the alert cannot be cancelled, so its only button ends the process.
     */
    public void showDlgSDcardCheck()
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(sActivity);
		builder.setTitle("안내");
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage("게임 로딩에 실패하였습니다. 게임을 다시 실행해 주시기 바랍니다.");
		builder.setCancelable(false);
		builder.setPositiveButton("확인",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		AlertDialog alertDlg = builder.create();
		alertDlg.show();
		
    }
    
    /**
     * Shows the gift-list failure only while the gift dialog is not showing; giftdlg must already
     * exist.
     */
    public void showDlgPresentListFail()
    {	
    	if (!giftdlg.isShowing())
    	{
    		AlertDialog.Builder builder = new AlertDialog.Builder(sActivity);
			builder.setTitle("안내");
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setMessage("선물리스트를 가져오는 데 실패했습니다. 나중에 다시 시도해주세요.");
			builder.setCancelable(false);
			builder.setPositiveButton("확인",new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Clears the guard so the next SRVC_GIFTLIST request can open a gift dialog
					// again.
					if(m_alertDlg!=null)
						m_alertDlg.dismiss();
					m_alertDlg=null;
				}
			});
			builder.create().show();
    		
    	}
    }
    
    /**
     * Purely informational; the button only closes the alert and nothing is reported back.
     */
    public void showDlgGiftReceiveFail()
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(sActivity);
		builder.setTitle("안내");
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage("선물을 가져오는 데 실패했습니다. 나중에 다시 시도해주세요.");
		builder.setCancelable(false);
		builder.setPositiveButton("확인",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		AlertDialog alertDlg = builder.create();
		alertDlg.show();

    }
    
    /**
     * Purely informational, like showDlgGiftReceiveFail; the button only closes the alert.
     */
    public void showDlgGiftReceiveSuccess()
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(sActivity);
		builder.setTitle("안내");
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage("선물을 받았습니다.");
		builder.setCancelable(false);
		builder.setPositiveButton("확인",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		AlertDialog alertDlg = builder.create();
		alertDlg.show();
    	
    }
    
    public void MoveFaceBook()
    {
		// Opens the event page in whatever app handles the link.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://fanpage.example/event"));
		sActivity.startActivity(intent);
    }
    
    /**
     * Reports ping 19 on yes and 20 on no; the fan page itself is not opened by this dialog.
     */
    public void showDlgFaceBookPopupforPay()
    {
		AlertDialog.Builder builder = new AlertDialog.Builder(sActivity);
		builder.setTitle("L.O.D 페이스북 이벤트");
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage("Legend Of Defence2를 구매해 주셔서 감사합니다. Facebook의 L.O.D 페이지를 방문하셔서 ★★좋아요★★ 를 눌러주시면 감사의 표시로 [영웅모드]를 선물로 드립니다. 방문하시겠습니까?");
		builder.setCancelable(false);
		builder.setPositiveButton("예(Yes)",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedActivity.PingFinish(19);
			}
		});
		builder.setNegativeButton("아니오(No)",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedActivity.PingFinish(20);
			}
		});
		AlertDialog alertDlg = builder.create();
		alertDlg.show();
    }
    
    /**
     * Same ping codes as showDlgFaceBookPopupforPay; only the message differs.
     */
    public void showDlgFaceBookPopupforFree()
    {
		AlertDialog.Builder builder = new AlertDialog.Builder(sActivity);
		builder.setTitle("L.O.D 페이스북 이벤트");
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage("Facebook L.O.D 팬 페이지에서 ★좋아요★ 를 눌러주시면 [3000Gold]를 선물로 드립니다. 방문하시겠습니까? (Please click 'Like' in facebook fan page. then [3000G] will be presented. Would you like to visit?)");
		builder.setCancelable(false);
		builder.setPositiveButton("예(Yes)",new DialogInterface.OnClickListener() {

 			@Override
			public void onClick(DialogInterface dialog, int which) {
 				SharedActivity.PingFinish(19);
			}
		});
		builder.setNegativeButton("아니오(No)",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedActivity.PingFinish(20);
			}
		});
		AlertDialog alertDlg = builder.create();
		alertDlg.show();
    }
    
    /**
     * _iStage picks both the message and the yes ping: stages 16, 26, 36, 46 and 50 map to pings
     * 21 to 25, so stage 36 shows the third message and sends 23. Any other stage shows an alert
     * with no message and a yes that sends nothing; no always sends 20.
     */
    public void showDlgFaceBookPopupforStageClear(final int _iStage)
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(sActivity);
		builder.setTitle("보스 스테이지 클리어");
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		switch(_iStage)
		{
			case 16:
				builder.setMessage("축하합니다! 마족의 강력한 영웅인 네크로멘서를 격퇴하셨습니다. 지금 LOD 팬페이지를 방문하시면 축하금 5000골드를 드립니다. 방문하시겠습니까?");
				break;
			case 26:
				builder.setMessage("축하합니다! 마족의 강력한 영웅인 버서커를 격퇴하셨습니다. 지금 LOD 팬페이지를 방문하시면 축하금 10000골드를 드립니다. 방문하시겠습니까?");
				break;
			case 36:
				builder.setMessage("축하합니다! 마족 최강의 영웅인 네크로멘서를 격퇴하셨습니다. 지금 LOD 팬페이지를 방문하시면 축하금 20000골드를 드립니다. 방문하시겠습니까?");
				break;
			case 46:
				builder.setMessage("축하합니다! 마족 최강의 영웅인 버서커를 격퇴하셨습니다. 지금 LOD 팬페이지를 방문하시면 축하금 30000골드를 드립니다. 방문하시겠습니까?");
				break;
			case 50:
				builder.setMessage("축하합니다! 마족 최강 영웅 버서커와 네크로멘서를 완전히 격퇴하셨습니다. 지금 LOD 팬페이지를 방문하시면 축하금 50000골드를 드립니다. 방문하시겠습니까?");
			default:
				break;
		}
		builder.setCancelable(false);
		builder.setPositiveButton("예(Yes)",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch(_iStage)
				{
				case 16:
					SharedActivity.PingFinish(21);
					break;
				case 26:
					SharedActivity.PingFinish(22);
					break;
				case 36:
					SharedActivity.PingFinish(23);
					break;
				case 46:
					SharedActivity.PingFinish(24);
					break;
				case 50:
					SharedActivity.PingFinish(25);
					break;
				default:
					break;
				}
				
			}
		});
		builder.setNegativeButton("아니오(No)",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedActivity.PingFinish(20);
			}
		});
		AlertDialog alertDlg = builder.create();
		alertDlg.show();
    }
    
    /**
     * _iSkull 1 to 4 picks the message and the yes ping 26 to 29, so 2 sends 27. Other values show
     * no message and a yes that sends nothing; no always sends 20.
     */
    public void showDlgFaceBookPopupforGameClear(final int _iSkull)
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(sActivity);
		builder.setTitle("게임 스테이지 클리어");
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		switch(_iSkull)
		{
			case 1:
				builder.setMessage("축하합니다! 노멀 난이도의 스테이지를 모두 클리어 하셨습니다. 지금 LOD 팬페이지를 방문하시면 축하금 50000골드를 드립니다. 방문하시겠습니까?");
				break;
			case 2:
				builder.setMessage("축하합니다! 악몽 난이도의 스테이지를 모두 클리어 하셨습니다. 지금 LOD 팬페이지를 방문하시면 축하금 100000골드를 드립니다. 방문하시겠습니까?");
				break;
			case 3:
				builder.setMessage("축하합니다! 지옥 난이도의 스테이지를 모두 클리어 하셨습니다. 지금 LOD 팬페이지를 방문하시면 축하금 150000골드를 드립니다. 방문하시겠습니까?");
				break;
			case 4:
				builder.setMessage("축하합니다! 불지옥 난이도의 스테이지를 모두 클리어 하셨습니다. 지금 LOD 팬페이지를 방문하시면 축하금 300000골드를 드립니다. 방문하시겠습니까?");
				break;
			default:
				break;
		}
		builder.setCancelable(false);
		builder.setPositiveButton("예(Yes)",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch(_iSkull)
				{
				case 1:
					SharedActivity.PingFinish(26);
					break;
				case 2:
					SharedActivity.PingFinish(27);
					break;
				case 3:
					SharedActivity.PingFinish(28);
					break;
				case 4:
					SharedActivity.PingFinish(29);
					break;
				default:
					break;
				}
				
			}
		});
		builder.setNegativeButton("아니오(No)",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedActivity.PingFinish(20);
			}
		});
		AlertDialog alertDlg = builder.create();
		alertDlg.show();
    }

    public void MoveLAPtFaceBook()
    {
		// Opens the studio's fan page in whatever app handles the link.
		sActivity.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.facebook.com/example.studio.page")));
    }
    
    /**
     * Opens the more-games redirect with the vendor code and a fixed game id, not the
     * R.string.laptgid value used by the reply redirects.
     */
    public void MoveMoreGames()
    {
    	String strURL = "http://api.example/api/redirect.jsp?tag="+"moregames"+"&gid="+"loddmnewfree"+"&telco="+vender;
		sActivity.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(strURL)));
    }
    
	/**
	 * Shows the achievement title and explanation from loveserver's static fields, which must be
	 * set before SRVC_ACHPOPUP is posted; the alert can be cancelled and reports nothing.
	 */
	public void showAchPopup() {
		AlertDialog.Builder builder = new AlertDialog.Builder(sActivity);
		builder.setTitle("업적 등록");
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage(loveserver.m_AchTitle + "\n\n" + loveserver.m_AchExplain);
		builder.setCancelable(true);

		builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog alertDlg = builder.create();
		alertDlg.show();
	}
	
	/**
	 * Offers the paid-version reward. Confirming sends ping 10 and opens showPayVersionHMOK, whose
	 * own button sends ping 10 again; cancelling sends 34.
	 */
	public void showPayVersionHM()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(sActivity);
		builder.setTitle("유료 버전 혜택");
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage(sActivity.getResources().getString(R.string.app_name_nomarket)+"를 구매해 주셔서 감사합니다. 유료 버전 구매 고객님에 한해 영웅모드(3300원)을 드립니다. 받으시겠습니까?");
		builder.setCancelable(false);
		builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
			
 			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedActivity.PingFinish(10);
				showPayVersionHMOK();
			}
		});
		builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedActivity.PingFinish(34);
			} 
		});
		AlertDialog alertDlg = builder.create();
		alertDlg.show();
	}
	
	/**
	 * Also reached directly through SRVC_COMMENTEVENTGIFT. Only its button sends ping 10, since
	 * the alert is cancelable and Back sends nothing.
	 */
	private void showPayVersionHMOK()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(sActivity);
		builder.setTitle("알림");
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage(sActivity.getResources().getString(R.string.commentgiftmsg));
		builder.setCancelable(true);
		builder.setPositiveButton("확인",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedActivity.PingFinish(10);
			}
		});
		AlertDialog alertDlg = builder.create();
		alertDlg.show();
	}
	
	/**
	 * Shows the msg passed with service code 99 as the gift count.
	 */
	private void showGiftInfo(int _i)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(sActivity);
		builder.setTitle("알림");
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage("선물 개수 : "+_i);
		builder.setCancelable(true);
		builder.setPositiveButton("확인",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		AlertDialog alertDlg = builder.create();
		alertDlg.show();
	}
	
	/**
	 * Opens the address with ACTION_VIEW in whatever app handles it.
	 */
	private void goSite(String _strURL)
	{
		sActivity.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(_strURL)));
	}
}
