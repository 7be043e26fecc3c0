/*
 * Hosts the game as a MIDlet and picks one of two canvases by API level. Lifecycle calls, Google
 * Play Games sign-in, achievement results, activity results, billing callbacks and item-list
 * callbacks are all forwarded to whichever canvas exists. Three flags (signingGpgs, appSignGpgs,
 * resignGpgs) decide whether GameHelper connects or begins a user sign-in in startApp. Option
 * bytes 19 and 20 of the canvas turn on analytics and automatic Play Games connection. The last
 * purchased product id is kept in shared preferences under "DLDATA" and handed back to the billing
 * object the next time it is created.
 */
package syronor.magitec.yakusai;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievements;
import com.google.example.games.basegameutils.GameHelper;

import java.util.Locale;

import syronor.inappbillingvar3.pac.BillingMain;
import syronor.inappbillingvar3.pac.BillingV3Main;
import syronor.inappbillingvar3.pac.http.itemcodeGet;

import magitec.android.midp.MIDlet;

public class appMain extends MIDlet implements ResultCallback<Achievements.LoadAchievementsResult>, GameHelper.GameHelperListener {
	
	/**
	 * At most one of the two canvases is non-null after startApp, so each forwarding method
	 * null-checks both.
	 */
	private MainCanvas	m_stCanvas = null; 
	private MainCanvas2	m_stCanvas2 = null;
	private syronorAdvPop adv;
	private Handler 	handler;

    /**
     * Created in createApp and cleared in destroyApp. The achievement and sign-out methods go
     * through isSignedInGpgs, which returns false while this is null.
     */
    GameHelper mHelper;
    /**
     * True from the moment signInGpgs begins a user sign-in until onSignInSucceeded or
     * onSignInFailed runs. While it is true, startApp turns connect-on-start off.
     */
    private boolean signingGpgs = false;

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Holds the stored "DLDATA" value, or "" when nothing has been saved. It is passed to the
     * billing constructor.
     */
    String dl_res;
    BillingMain billingmain;
    itemcodeGet item;
    
    /**
     * Create App
     */
	@Override
	public void createApp() {
    	//GooglePlayのサービスへ接続
        mHelper = new GameHelper(this, GameHelper.CLIENT_GAMES);
        mHelper.setup(this);
        mHelper.setMaxAutoSignInAttempts(1);
	} 

	/**
	 * Destroy App
	 */
	@Override
	public void destroyApp( boolean bUnconditional ) {
		// Each render thread is stopped before its canvas reference is dropped.
		if ( m_stCanvas != null ) {
		    m_stCanvas.stopThread(bUnconditional);
		}
		m_stCanvas = null; 
		if ( m_stCanvas2 != null ) {
		    m_stCanvas2.stopThread(bUnconditional);
		}
		m_stCanvas2 = null;
		
		handler = null; 

		if(adv != null){
			adv.freeAdvView();
			adv = null;
		}

	    mHelper = null;
	}

	/**
	 * Pause App
	 */
	@Override
	public void pauseApp() {
		if ( m_stCanvas != null ){
			m_stCanvas.addSuspend();
		}
		if ( m_stCanvas2 != null ){
			m_stCanvas2.addSuspend();
	    }

	}

	/**
	 * Resume App
	 */
	@Override
	public void resumeApp() {
		if ( m_stCanvas != null || m_stCanvas2 != null ){
			if ( m_stCanvas != null ){
				m_stCanvas.addResume();	
			}
			if ( m_stCanvas2 != null ){
				m_stCanvas2.addResume();
		    }
		}
	}

	/**
	 * Start App
	 */
	@Override
	public void startApp() {
		// Setup runs only while no canvas exists. Later startApp calls skip to the sign-in and
		// tracking steps. On API 11 (Honeycomb) or later MainCanvas2 is used; otherwise
		// m_stCanvas2 stays null and MainCanvas is created, so API 10 gets MainCanvas.
		if ( m_stCanvas == null && m_stCanvas2 == null ){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				m_stCanvas2	= new MainCanvas2(this);
				setContentView(m_stCanvas2);
			}
			if (m_stCanvas2 == null) {
				m_stCanvas	= new MainCanvas(this);	
				setContentView(m_stCanvas);
			}

			// "ja" is chosen only when the default locale equals Locale.JAPAN (ja_JP) exactly;
			// Japanese with any other country gets "en".
			adv = new syronorAdvPop(this, Locale.JAPAN.equals(Locale.getDefault())?"ja":"en");
            
            if(adv.reOpenFlag()){
            	hideSyronorAdPop();
            }
            handler = new Handler();
            
            initSyronorBilling();
		}
        if ( mHelper != null ){
            // Connect-on-start is turned on only when no user sign-in is running and either the
            // last stopApp saw a signed-in session or canvas option byte 20 is 1. In every other
            // case it is turned off and the launch-time sign-in is cancelled. Example: on first
            // launch with option 20 set, appSignGpgs is still true, so signInGpgs runs instead of
            // onStart.
            if ( !signingGpgs && (resignGpgs || (m_stCanvas != null && m_stCanvas.m_byOption != null && m_stCanvas.m_byOption[20] == 1) || (m_stCanvas2 != null && m_stCanvas2.m_byOption != null && m_stCanvas2.m_byOption[20] == 1)) ){
            	mHelper.setConnectOnStart(true);
            } else {
            	mHelper.setConnectOnStart(false);
            	appSignGpgs = false;
            }
            if ( appSignGpgs ){ //アプリ起動時のみの認証チェックを行う
            	signInGpgs();
            	appSignGpgs = false;
            } else {
            	mHelper.onStart( this );
            }
            // Cleared so that a signed-in state recorded in stopApp carries over to the next start
            // only.
            resignGpgs = false;
        }
        if ( (m_stCanvas != null && m_stCanvas.m_byOption != null && m_stCanvas.m_byOption[19] == 1) || (m_stCanvas2 != null && m_stCanvas2.m_byOption != null && m_stCanvas2.m_byOption[19] == 1) ){
        	//GA設定時のみトラッキングを開始する
        	startGATracking();
        }
	}

	/**
	 * Stop App
	 */
	@Override
	public void stopApp( boolean bUnconditional ){

		// Records an active session so the next startApp reconnects even when option byte 20 is 0.
		if ( isSignedInGpgs() ){
			resignGpgs = true;
		}
		if(mHelper != null){
			mHelper.onStop();
		}
		
		// Called on every stop, whether or not startApp began tracking.
		stopGATracking();
	}
	
	/**
	 * Reset Mannar Mode
	 */
	@Override
	public void resetMannarMode() {
		if( m_stCanvas != null ){
			m_stCanvas.resumeSound();
		}
		if( m_stCanvas2 != null ){
			m_stCanvas2.resumeSound();
		}
	}

	public String getVersion() {
		String version = null;
		try {
			PackageManager pm = this.getPackageManager();
			// Any exception, including a missing package, makes this method return null.
			PackageInfo packageInfo = pm.getPackageInfo(this.getPackageName(), PackageManager.GET_META_DATA);
			version = packageInfo.versionName;
		} catch (Exception e) {
		}
		
		return version;
	}	
	
	/**
	 * 詳細ページを開く
	 */
	public void openDetailsPage(String num_url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(num_url));
		startActivity(intent);
	}

    /**
     * gpgsのマイルストン一覧を取得
     */	
    public void loadGpgsAchievements( boolean isForce ){
        if ( isSignedInGpgs() ){ 
	        // The result arrives in onResult, because this class is the callback. isForce is
	        // passed straight to load.
	        PendingResult<Achievements.LoadAchievementsResult> resLoad = Games.Achievements.load( mHelper.getApiClient(), isForce );
	        resLoad.setResultCallback(this);
        }
    }
    
    @Override
    public void onResult( Achievements.LoadAchievementsResult resAchievement ) {
		if ( m_stCanvas != null ){
			m_stCanvas.getGpgsAchievementsResult( resAchievement );	
		}
		if ( m_stCanvas2 != null ){
			m_stCanvas2.getGpgsAchievementsResult( resAchievement );	
	    }
    }

    /**
     * gpgsのマイルストン一覧画面の表示
     */
    public void openGpgsAchievementsList(){
        if ( isSignedInGpgs() ){ 
        	// Request code 1, so the result does not reach the billing branch (code 0) of onActivityResult.
        	startActivityForResult( Games.Achievements.getAchievementsIntent( mHelper.getApiClient() ), 1 );
        }
    }
    
    public void resetGpgsAchievement(){
    }
    
    /**
     * gpgsのマイルストン達成の更新
     */
    public void incGpgsAchievement( String sID, int iNum ){
        if ( isSignedInGpgs() ){ 
        	Games.Achievements.increment( mHelper.getApiClient(), sID, iNum);
        }
    }

    /**
     * Starts true, so only the first startApp with connect-on-start enabled begins a user sign-in.
     * resignGpgs asks for one reconnect after a stop.
     */
    private boolean appSignGpgs = true;
    private boolean resignGpgs = false;
    /**
     * gpgsのマイルストン取得
     */
    public void unlockGpgsAchievement( String sID ){
        if ( isSignedInGpgs() ){ 
        	Games.Achievements.unlock( mHelper.getApiClient(), sID );
        }
    }    
    
    public void signInGpgs(){
    	// Does nothing when already signed in. The flag is set before the sign-in begins, so a
    	// startApp during the sign-in flow disables connect-on-start.
    	if ( mHelper != null && !mHelper.isSignedIn() ){
    		signingGpgs = true;
    		mHelper.beginUserInitiatedSignIn();
    	}
    }

    public void signOutGpgs(){
    	if ( isSignedInGpgs() ){
    		mHelper.signOut();
    	}
    }
    
    public boolean isSignedInGpgs(){
    	if ( mHelper != null && mHelper.isSignedIn() ){
    		return true;
    	}
    	return false;
    }    

    public boolean isConnectingGpgs(){
    	if ( mHelper != null && mHelper.isConnecting() ){
    		return true;
    	}
    	return false;
    }    
    
    @Override
    public void onSignInFailed(){
    	// The flag is cleared first, then GameHelper's sign-in error is passed to the canvas.
    	signingGpgs = false;
    	if ( m_stCanvas != null ){
    		m_stCanvas.failedSignInGpgs( mHelper.getSignInError() );
    	}
    	if( m_stCanvas2 != null ){
    		m_stCanvas2.failedSignInGpgs( mHelper.getSignInError() );
    	}
    }
    
    @Override
    public void onSignInSucceeded(){
    	signingGpgs = false;
    	if ( m_stCanvas != null ){
    		m_stCanvas.succeededSignInGpgs();
    	}
    	if( m_stCanvas2 != null ){
    		m_stCanvas2.succeededSignInGpgs();
    	}
    }

    @Override
    protected void onActivityResult( int requestCode, int responseCode, Intent intent ) {
        super.onActivityResult( requestCode, responseCode, intent );
        // GameHelper sees every result first, so it can finish its own sign-in resolution before
        // the billing branch and the canvases.
        mHelper.onActivityResult( requestCode, responseCode, intent );
        switch( requestCode ){
        	// Code 0 is billing. A null intent is reported as the error "NULL".
        	case 0:
        		if ( intent != null ){
        			String response = intent.getStringExtra("RESPONS");
        			// "RESULT" confirms payment. Any other non-null response that does not contain
        			// "GET_ITEM_LIST:" is reported as an error. A null extra, or a list response
        			// such as "GET_ITEM_LIST:x", is ignored.
        			if ( "RESULT".equals(response) ){
        				billingmain.payInfo();
        				break;
        			}
        			// 一覧取得の応答以外はエラーとして通知する
        			if ( response != null && response.indexOf("GET_ITEM_LIST:") == -1 ){
        				billingmain.payInfo_error(response);
        			}
        			break;
        		}
        		billingmain.payInfo_error("NULL");
        		break;
        	default:
        		break;
        }
		// The canvases receive every result, including the billing code 0.
		if ( m_stCanvas != null ){
			m_stCanvas.getActivityResult( requestCode, responseCode, intent );
		}
		if ( m_stCanvas2 != null ){
			m_stCanvas2.getActivityResult( requestCode, responseCode, intent );
	    }
    }
    
    
	/**
	 * Google Analytics Tracking
	 */
	public void sendGAEvent( String strCategory, String strAction, String strLabel, long lValue ){

		Tracker easyTracker = EasyTracker.getInstance(this);
		
		// Sends a single event hit through the tracker singleton; label and value are optional.
		easyTracker.send(MapBuilder
			    .createEvent(strCategory,     // Event category (required)
		                     strAction,    // Event action (required)
		                     strLabel,  // Event label
		                     lValue)            // Event value
			    .build()
		);
		
	}	
	
	public void startGATracking() {
		EasyTracker.getInstance(this).activityStart(this);
	}
	
	public void stopGATracking() {
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	/**
	 * Returns null before the first startApp and after destroyApp.
	 */
	public Handler getHandler(){
		return handler;
	}
	
	public void showSyronorAdPop(final int spaceNumber, final int flipTime){

		// Ad view changes run on the UI thread. The null check covers calls made after destroyApp.
		runOnUiThread( new Runnable(){ 
			public void run(){ 
				
				if(adv != null){
					adv.adv_view(spaceNumber , flipTime);
				}
			} 
		});
	}
	
	public void hideSyronorAdPop(){

		runOnUiThread( new Runnable(){ 
			public void run(){
				if(adv != null){
					adv.adv_view_off();
				}
			}
		});
	}
	
	public int getSyronorAdPopHeight(){
		// Dividing by 64.0f and multiplying by 64.0f cancel, so the result is two thirds of
		// webHight, truncated. For example, 96 gives 64 and 100 gives 66. adv must already exist,
		// which means startApp has run.
		return (int) (((adv.webHight * 2) / 3.0f) / 64.0f * 64.0f);
	}

	public void initSyronorBilling(){
        // The preferences file is named after the package and is private to the app. The editor is
        // kept for save().
        pref= getSharedPreferences(getPackageName(), MODE_PRIVATE);
        editor = pref.edit();
        //データベースの取りだし
        dl_res = pref.getString("DLDATA", ""); 
        
        //APIバージョンによってどのクラスを使うか決める
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
	        // 2.2 <=
	        billingmain=new BillingV3Main(this,dl_res){
	            public void biillingError(String reason){
	        		if ( m_stCanvas != null ){
	        			m_stCanvas.errorSyronorBilling(reason);
	        		}
	        		if ( m_stCanvas2 != null ){
	        			m_stCanvas2.errorSyronorBilling(reason);
	        		}
	            }
	            public void item_Get(int res,String[] keepItem,String syronor_product_id,String[] data_array){
	        		if ( m_stCanvas != null ){
	        			m_stCanvas.setGetSyronorContents(res,keepItem,syronor_product_id,data_array);
	        		}
	        		if ( m_stCanvas2 != null ){
	        			m_stCanvas2.setGetSyronorContents(res,keepItem,syronor_product_id,data_array);
	        		}
	        		// Once the canvases have been told, the product id overwrites DLDATA, so the
	        		// next initSyronorBilling passes it to the constructor.
	        		save(syronor_product_id);
	            }
	            public void notBilling(){
	        		if ( m_stCanvas != null ){
	        			m_stCanvas.notSyronorBilling();
	        		}
	        		if ( m_stCanvas2 != null ){
	        			m_stCanvas2.notSyronorBilling();
	        		}
	            }
	        };
		} else {
			// 2.1 >=
	        billingmain=new BillingMain(this,dl_res){
	        	public void biillingError(String reason){
	        		if ( m_stCanvas != null ){
	        			m_stCanvas.errorSyronorBilling(reason);
	        		}
	        		if ( m_stCanvas2 != null ){
	        			m_stCanvas2.errorSyronorBilling(reason);
	        		}
	        	}
	        	public void item_Get(int res,String[] keepItem,String syronor_product_id,String[] data_array){
	        		if ( m_stCanvas != null ){
	        			m_stCanvas.setGetSyronorContents(res,keepItem,syronor_product_id,data_array);
	        		}
	        		if ( m_stCanvas2 != null ){
	        			m_stCanvas2.setGetSyronorContents(res,keepItem,syronor_product_id,data_array);
	        		}
	        		save(syronor_product_id);
	        	}
	        	public void notBilling(){
	        		if ( m_stCanvas != null ){
	        			m_stCanvas.notSyronorBilling();
	        		}
	        		if ( m_stCanvas2 != null ){
	        			m_stCanvas2.notSyronorBilling();
	        		}
	        	}

	        };  	
		}
        
        // Item-code list results and errors are forwarded to the canvas. listGet_start in
        // startSyronorListGet triggers them.
        item=new itemcodeGet(this){  
            public void itemList(int res,String[] syronor_item_code,int[] notice_list_id,int[] fr_id){
        		if ( m_stCanvas != null ){
        			m_stCanvas.setGetSyronorItemList(res,syronor_item_code,notice_list_id,fr_id);
        		}
        		if ( m_stCanvas2 != null ){
        			m_stCanvas2.setGetSyronorItemList(res,syronor_item_code,notice_list_id,fr_id);
        		}
            }
            public void itemListError(String reason){
        		if ( m_stCanvas != null ){
        			m_stCanvas.errorSyronorListGet(reason);
        		}
        		if ( m_stCanvas2 != null ){
        			m_stCanvas2.errorSyronorListGet(reason);
        		}
            }
        };
	}
	
	//課金処理を開始する
	public void startSyronorBilling(final String item_id){
		// Billing calls are posted to the UI thread; the null check covers calls made before
		// initSyronorBilling.
		runOnUiThread( new Runnable(){ 
			public void run(){ 
				if(billingmain != null){
					billingmain.start_Billing(item_id);
				}
			} 
		});
	}
	
	//データベースへ記録する
	public void save(String code_transmission){
        // A single key is used, so each call replaces the previous value. commit writes
        // synchronously before returning.
        editor.putString("DLDATA", code_transmission);
        editor.commit();
	}
	
	//課金アイテム一覧の取得を開始する
	public void startSyronorListGet(){
		// Runs on the UI thread. Calls made before initSyronorBilling has created item are
		// dropped.
		runOnUiThread( new Runnable(){ 
			public void run(){ 
				if( item != null ){
					item.listGet_start();
				}
			} 
		});
	}
	
	public void startSyronorPriceGet(final String[] itemCodeList){
		// Asks the billing object for store details of the given item codes, on the UI thread.
		// Calls made before billing is initialized are ignored.
		runOnUiThread( new Runnable(){ 
			public void run(){ 
				if(billingmain != null){
					billingmain.getGplayItemList(itemCodeList);
				}
			} 
		});
	}
}
