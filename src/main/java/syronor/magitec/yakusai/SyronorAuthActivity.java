/*
 * Decides whether the user may enter the main screen, based on SyronorContainer authorization. On
 * every resume it takes the container singleton and initializes it for the Android market. It then
 * either starts authorization or, if the user is already authorized, launches appMain. The
 * activity finishes itself on pause and on a back-key press.
 */
package syronor.magitec.yakusai;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.net.MobileLinkQualityInfo;
import android.util.Log;
import android.view.KeyEvent;

import jp.syronor.activation.SyronorContainer;

import unnamed.u5104;

public class SyronorAuthActivity extends Activity {
	private SyronorContainer	kContainer;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean	wRet = false;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:

			// The back key finishes the activity on key-down and returns false. The matching
			// key-up is consumed by returning true. Every other key goes to the default dispatch.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				wRet = false;
				finish();
			}
			else wRet = true;

			break;

		default:
			wRet = super.dispatchKeyEvent(event);
			break;
		}

		return wRet;
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    	u5104.三(this);
		MobileLinkQualityInfo.iLLLLiiIIiIILLii(this);
    }

    @Override
	protected void onPause() {
    	finish();
        super.onPause();
	}

	@Override
    public void onResume(){
        super.onResume();
        
        kContainer = SyronorContainer.getInstance();
        
        kContainer.init(this, SyronorContainer.Market.Android);
        
        if(!kContainer.isAuthorized()){
        	// 認証していなければ、認証処理を行う
        	Log.d("SyronorAuthActivity", "認証開始します");
        	kContainer.authorize();
        }
        else{
        	// 認証済みの場合、メインのActivityを起動
        	Intent intent = new Intent( this , appMain.class );
        	startActivity( intent );
        }
    }

}
