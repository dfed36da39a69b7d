/*
 * Hosts the game: builds a full-screen layout with a cocos2d GL surface under loading and ads
 * overlays, loads options, then sets up the user id and the director and runs the main menu scene.
 * Pausing and resuming the director and both sound engines is gated on checkExpansionSuccess.
 * onDestroy unregisters from GCM, purges the game's singleton managers and ends the director. As
 * an expansion-file downloader client, _downloadExpansionFile starts the download service and
 * swaps in a progress screen, the service callbacks update the percentage, and completion calls
 * recreate() so the activity rebuilds itself.
 */
package com.meldator.zombiemetro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Messenger;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldator.network.MeldatorUserData;
import com.meldator.zombiemetro.data.ZMDataManager;
import com.meldator.zombiemetro.guildpack.LayoutManager;
import com.meldator.zombiemetro.image.ZMImageManager;
import com.meldator.zombiemetro.image.ZMSpriteSheetCache;
import com.meldator.zombiemetro.scene.MainMenuScene;
import com.meldator.zombiemetro.sound.ZMSoundManager;
import com.meldator.zombiemetro.stage.ZMStageInfoManager;
import com.meldator.zombiemetro.stage.ZMStageManager;
import com.meldator.zombiemetro.stage.ZMStationDataManager;
import com.meldator.zombiemetro.user.ZMOption;
import com.meldator.zombiemetro.user.ZMUserDataManager;
import com.meldator.zombiemetro.util.Util;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.sound.SoundEngine;

/**
 * Implements IDownloaderClient so the expansion download service can report its state and progress
 * back to this activity.
 */
public class ZombieMetroActivity extends Activity implements IDownloaderClient {
  /**
   * Non-null only while an expansion download is in progress; onResume, onStop and the back key
   * all check it to decide whether the downloader is active.
   */
  private IStub downloaderClientStub;
  /**
   * Set when the download service connects, and cleared together with the stub once the download
   * completes.
   */
  private IDownloaderService remoteService;
  private TextView downloadText;
  /**
   * Prefix for the progress text; the percentage is appended after the trailing spaces, giving for
   * example "Downloading...   42%".
   */
  private String downloadMsg = "Downloading...   ";
  /**
   * Set only in applicationDidFinishLaunching; while false, onResume and onPause leave the
   * director and the sound engines alone.
   */
  private boolean checkExpansionSuccess;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    // Android requires window features to be requested before any content is set, so this must
    // stay ahead of setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    
    RelativeLayout rlMain = new RelativeLayout(this);
    CCGLSurfaceView glSurfaceView = new CCGLSurfaceView(this);
    // Asks for 8 bits each of red, green, blue and alpha, a 16-bit depth buffer and no stencil
    // buffer.
    glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
    glSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
    rlMain.addView(glSurfaceView);
    setContentView(rlMain);
    // The overlays are added after the GL view, so RelativeLayout draws them on top of the game
    // surface.
    rlMain.addView(View.inflate(this, R.layout.load_prog, null));
    rlMain.addView(View.inflate(this, R.layout.ads, null));
    
    // LayoutManager must be given the root layout here, because applicationDidFinishLaunching
    // calls LayoutManager.instance() further on.
    LayoutManager.makeInstance(rlMain);
    ZMOption option = ZMOption.getInstance();
    option.load();
    this.applicationDidFinishLaunching(this, glSurfaceView);
    
    MeldatorUserData.setContext(this);
  }

  /**
   * The OK button ends the whole process only when isAvailable is false; otherwise it just
   * dismisses the dialog.
   */
  private void showExpireDialog(String message, final boolean isAvailable){
    new AlertDialog.Builder(this)
    .setMessage(message)
    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                          if(!isAvailable){
                              android.os.Process.killProcess(android.os.Process.myPid());
                          }
                      }
                  })
    .show();
  }
  
  public void applicationDidFinishLaunching(Context context, View glSurfaceView) {
    
    // "-1" is the default when no UID has been stored in the private "UserPatternID" preferences,
    // and in that case a new id is requested from Util. Because of the trim, a stored value of "
    // -1 " also counts as missing.
    String uid = this.getSharedPreferences("UserPatternID", Context.MODE_PRIVATE).getString("UID", "-1");
    if (uid.trim().equals("-1"))
      Util.getUserID(this, Util.getVersion());
    else
      Util.setUid(uid);
    
    // The director has to be attached to the GL view before the screen size is set and before any
    // scene runs.
    CCDirector.sharedDirector().attachInView(glSurfaceView);
    CCDirector.sharedDirector().setScreenSize(Util.getScreenSize().width, Util.getScreenSize().height);
    CCDirector.sharedDirector().setLandscape(true);
    CCDirector.sharedDirector().setDisplayFPS(false);
    // 1/30 s is about 0.033 s per frame, which caps animation at 30 frames per second.
    CCDirector.sharedDirector().setAnimationInterval(1.0f / 30.0f);
    
    // Set before onResume runs, so the first resume already starts the director and the sounds.
    checkExpansionSuccess = true;
    
    CCScene rootViewScene = MainMenuScene.getScene();
    CCDirector.sharedDirector().runWithScene(rootViewScene);
    
    // Runs after the scene has started, so the loading overlay appears over the running main menu.
    LayoutManager.instance().setDisplaySize();
    LayoutManager.instance().showLoading();
  }

  // 앱이 resume될때 되는 함수.
  @Override
  protected void onResume() {
    super.onResume();
    // Reconnects to the download service only while a download is in progress.
    if (null != downloaderClientStub) {
      downloaderClientStub.connect(this);
    }
      
    // Preloads sounds, then resumes the director and both the cocos2d shared engine and the game's
    // own sound engine.
    if (checkExpansionSuccess) {
      ZMSoundManager.getInstance().preLoad();
      CCDirector.sharedDirector().onResume();
  
      // 두개의 soundEngine을 resume해준다.
      SoundEngine.sharedEngine().resumeSound();
      ZMSoundManager.getInstance().getSoundEngine().resumeSound();
    }
  }

  // 앱이 pause될때 되는 함수.
  @Override
  protected void onPause() {
    // Sound and the director are paused before super.onPause, the reverse of the order used in
    // onResume.
    if (checkExpansionSuccess) {
        SoundEngine.sharedEngine().pauseSound();
        CCDirector.sharedDirector().onPause();
  
        // 두개의 soundEngine을 pause해준다.
        ZMSoundManager.getInstance().getSoundEngine().pauseSound();
      }
      
      super.onPause();
  }

  @Override
  protected void onDestroy() {
    // Unregisters from GCM when the game ends, not when it only leaves the screen, so pushes
    // still come while it is in the background. It uses the application context of the
    // director's activity.
    GCMRegistrar.unregister(CCDirector.sharedDirector().getActivity().getApplicationContext());
    // Purges every game manager and releases all sounds before the director is ended and
    // super.onDestroy runs.
    ZMDataManager.purge();
    ZMImageManager.purge();
    ZMSpriteSheetCache.purge();
    ZMStageManager.purge();
    ZMStationDataManager.purge();
    ZMUserDataManager.purge();
    LayoutManager.purge();
    ZMStageInfoManager.purge();
    ZMSoundManager.getInstance().releaseAll();
    SoundEngine.purgeSharedEngine();
    SoundEngine.sharedEngine();
    SoundEngine.sharedEngine().realesAllSounds();    
    CCDirector.sharedDirector().end();
    super.onDestroy();
  }

  @Override
  public void onStart() {
    super.onStart();
    // Turns on director key handling each time the activity becomes visible, so the back key
    // reaches the scenes.
    CCDirector.sharedDirector().setIsEnableKeyEvent(true);
  }

  @Override
  public void onStop() {
    // Disconnects from the download service and asks it to abort, but only when a download stub
    // exists; the abort also needs a connected service.
    if( downloaderClientStub != null ) {
      downloaderClientStub.disconnect(this);
      if( remoteService != null ){
        remoteService.requestAbortDownload();
      }
    }
    super.onStop();
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK){
      // Back-key releases go to the director, and its return value tells Android whether the key
      // was handled.
      return CCDirector.sharedDirector().onKeyUp(event);
    }
    return super.onKeyUp(keyCode, event);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // With no download running, the back key goes to the director; during a download the
      // activity finishes instead, and the key then also reaches super.onKeyDown.
      if( downloaderClientStub == null )
        return CCDirector.sharedDirector().onKeyDown(event);
      else {
        finish();
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  private void _downloadExpansionFile() {
    // Build an Intent to start this activity from the Notification
    Intent notifierIntent = new Intent(this, ZombieMetroActivity.class);
    // NEW_TASK with CLEAR_TOP makes a tap on the download notification return to the existing
    // activity rather than stack a new one.
    notifierIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
        Intent.FLAG_ACTIVITY_CLEAR_TOP);

    // Request code 0 with FLAG_UPDATE_CURRENT means a later call reuses this PendingIntent and
    // refreshes its extras.
    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
        notifierIntent, PendingIntent.FLAG_UPDATE_CURRENT);

    // Start the download
    int startResult = 0;
    try {
      startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(this, pendingIntent, ZMExpansionDownloadService.class);
    } catch (PackageManager.NameNotFoundException e) {
      // If the package cannot be found, the activity finishes, and startResult keeps its initial
      // value of 0.
      finish();
    }

    // If download has started, initialize this activity to show
    if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
      downloaderClientStub = DownloaderClientMarshaller.CreateStub(this, ZMExpansionDownloadService.class);
      setContentView(R.layout.downloader_ui);
      downloadText = (TextView) findViewById(R.id.download_text);
      downloadText.setText(downloadMsg+"0%");
    }
  }

  @Override
  public void onServiceConnected(Messenger m) {
    // Wraps the service messenger in a proxy, registers this client's messenger to receive
    // updates, and allows downloading over cellular data.
    remoteService = DownloaderServiceMarshaller.CreateProxy(m);
    remoteService.onClientUpdated(downloaderClientStub.getMessenger());
    remoteService.setDownloadFlags(IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR);
  }

  @Override
  public void onDownloadStateChanged(int newState) {
    switch(newState){

      case IDownloaderClient.STATE_COMPLETED:
      // Clearing both fields stops onStop and the back key from treating the downloader as active;
      // recreate() then runs onCreate again to build the game view.
      downloaderClientStub = null;
      remoteService = null;
      downloadText.setText(downloadMsg+"100%");
      recreate();
      break;
    }
  }

  @Override
  public void onDownloadProgress(DownloadProgressInfo progress) {
    // The percentage is progress × 100 / total, truncated to int; for example, 45,000,000 of
    // 180,000,000 bytes shows "25%".
    downloadText.setText(downloadMsg+String.valueOf((int)((progress.mOverallProgress*100.0f)/(progress.mOverallTotal))) + "%");
  }

}
