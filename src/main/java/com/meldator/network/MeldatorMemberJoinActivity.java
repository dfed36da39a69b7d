/*
 * Sets up a full-screen WebView with a centered progress spinner and loads the sign-up page,
 * adding the app name (when MeldatorUserData exists) and the device country as query parameters.
 * Page scripts get a "Client" object whose setId, setPassword and closePage write into
 * MeldatorUserData or finish the activity. Each of these acts only while mPageUrl has the same
 * scheme, host and port as SIGN_URL. mPageUrl is recorded by mWebViewClient at every page start.
 * The chrome client hides the spinner at 100% and shows JavaScript alerts as native dialogs, and
 * the back key moves through web history before it leaves the activity.
 */
package com.meldator.network;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/*
 * className		: MeldatorMemberJoinActivity.java
 * description	: 회원가입 웹뷰창
 */
@SuppressLint("SetJavaScriptEnabled")
public class MeldatorMemberJoinActivity extends Activity
{
	
	Handler mJavaInterfaceHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			int what = msg.what;
		}
	};

	/*******************************
	 * 웹뷰 자바스크립트 인터페이스.
	 * 
	 */
	public class JavascriptInterface
	{
		/* JavaScript access stub */
		public void test()
		{
			
		}
		
		/* Access to ID */
		public void setId(String id)
		{
			// Returns without effect unless the last page start was on the SIGN_URL origin. Before
			// any page has started, mPageUrl still holds its initial value SIGN_URL, so the check
			// passes.
			if (!isTrustedPage())
				return;
			// setId also sets the have-data flag to true in MeldatorUserData.
			MeldatorUserData.getInstance().setId(id);
		}
		
		/* Access to Password */
		public void setPassword(String pw)
		{
			if (!isTrustedPage())
				return;
			MeldatorUserData.getInstance().setPassword(pw);
		}
		
		/* Close Page */
		public void closePage()
		{
			if (!isTrustedPage())
				return;
			MeldatorMemberJoinActivity.this.finish();
		}

		public void visibleAgree()
		{
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The layout is built in code. The WebView fills the parent, and the ProgressBar is added
		// after it so it draws on top, centered.
		RelativeLayout rlMain = new RelativeLayout(this);
		RelativeLayout.LayoutParams paramWeb = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		paramWeb.setMargins(0, 0, 0, 0);
		web_view = new WebView(this);
		rlMain.addView(web_view, paramWeb);
		RelativeLayout.LayoutParams paramBar = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramBar.addRule(RelativeLayout.CENTER_IN_PARENT);
		bar = new ProgressBar(this);
		rlMain.addView(bar, paramBar);
		setContentView(rlMain);
		
		// JavaScript and the "Client" bridge are set up before loadUrl so the first page's scripts
		// can already call Client.setId and the others.
		web_view.getSettings().setJavaScriptEnabled(true);						
		web_view.addJavascriptInterface(new JavascriptInterface(), "Client");	 

		// When MeldatorUserData was never created, the appid parameter is left out. For a device
		// locale of ko_KR the URL ends with "countrycode=KR".
		if(MeldatorUserData.getInstance() != null)
			web_view.loadUrl(MeldatorServerUrl.SIGN_URL+"?appid="+MeldatorUserData.getInstance().getAppName()+"&countrycode="+getResources().getConfiguration().locale.getCountry());
		else
			web_view.loadUrl(MeldatorServerUrl.SIGN_URL+"?countrycode="+getResources().getConfiguration().locale.getCountry());
		
		web_view.setWebChromeClient(new MyWebChromeClient());
		// mWebViewClient keeps mPageUrl current; without it the origin check would always compare
		// SIGN_URL with itself.
		web_view.setWebViewClient(mWebViewClient);
		web_view.setVerticalScrollbarOverlay(true);
		// LOAD_NO_CACHE makes every page load come from the network instead of the WebView cache.
		web_view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	}
	
    /*******************************
     * 웹뷰 웹크롬을 커스터마이징하기위해 서브 클래스로 생성.
     */
    public class MyWebChromeClient extends WebChromeClient
    {
    	@Override
    	public void onProgressChanged(WebView view, int newProgress)
    	{
    		super.onProgressChanged(view, newProgress);
    		
    		// The spinner is only ever hidden, never shown again, so later navigations run without
    		// it.
    		if(newProgress == 100)
    			bar.setVisibility(View.GONE);			
    	}
    	
    	@Override
    	public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result)
    	{
    		super.onJsAlert(view, url, message, result);
    		
    		// Shows the page's alert text in a dialog with an empty title. Confirming the JsResult
    		// in the button handler lets the page's alert() call return.
    		new AlertDialog.Builder(MeldatorMemberJoinActivity.this).setTitle("").setMessage(message).setPositiveButton("close", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// back이벤트로 웹 브라우저의 창이 닫히는 것을 막음!!
					// 그리고 그 응답을 웹에 전달
					result.confirm();
				}
    		}).create().show();
    		
    		/*
    		 * return값을 true로 해야 웹 브라우저(javascript)에서 alert창을 무시한다.
    		 */
    		return true;
    	}
    }
    
    WebViewClient mWebViewClient = new WebViewClient()
    {
    	@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			// The URL is saved before the base call; this value decides whether JavaScript bridge
			// calls are honoured.
			mPageUrl = url;
			super.onPageStarted(view, url, favicon);
		}

    	@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			boolean isShouldOverrideUrlLoading = false;
			
			// mailto links go to a mail app through ACTION_SENDTO, and returning true keeps the
			// WebView from loading them. Any other URL returns false, so the WebView loads it
			// itself.
			if (url.startsWith("mailto:")) 
			{
			      Intent i = new Intent(Intent.ACTION_SENDTO,Uri.parse(url));
			      startActivity(i);
			      isShouldOverrideUrlLoading = true;
			}
			
			return isShouldOverrideUrlLoading;
		}
    };
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
    	boolean res = true;
    	
    	// Back goes to the previous web page while there is history. Any other key, or back with
    	// no history, takes the default path, where back closes the activity.
    	if (keyCode == KeyEvent.KEYCODE_BACK && web_view.canGoBack()) 
        {
            web_view.goBack();
        } 
        else
        {
        	res = super.onKeyDown(keyCode, event);
        }
        
        return res;
    }
    

	private boolean isTrustedPage()
	{
		String page = mPageUrl;
		if (page == null)
			return false;
		Uri cur = Uri.parse(page);
		Uri sign = Uri.parse(MeldatorServerUrl.SIGN_URL);
		return cur.getScheme() != null && cur.getScheme().equalsIgnoreCase(sign.getScheme())
			&& cur.getHost() != null && cur.getHost().equalsIgnoreCase(sign.getHost())
			&& cur.getPort() == sign.getPort();
	}

	private ProgressBar bar;
	private WebView web_view;
	/**
	 * Volatile because onPageStarted writes it on the UI thread while JavaScript bridge methods
	 * read it on the WebView's bridge thread.
	 */
	private volatile String mPageUrl = MeldatorServerUrl.SIGN_URL;
}
