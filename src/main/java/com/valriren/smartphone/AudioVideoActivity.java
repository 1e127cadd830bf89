/*
 * Runs the screen for one audio/video call session. onCreate finds the NgnAVSession by the id
 * passed in the intent, holds a reference on it and registers for invite broadcasts. Each invite
 * event for that session drives the screen: ringing states fill the calling view, INCALL swaps in
 * the video layout with local and remote previews and sends a short burst of blank packets, and
 * termination releases the session, camera and wake lock before finishing. Lifecycle callbacks
 * keep the keyguard, a screen wake lock, a proximity sensor and an orientation listener in step
 * with visibility. Buttons hang up, switch camera or toggle the speakerphone.
 */
package com.valriren.smartphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valriren.smartphone.util.Constant;
import com.valriren.smartphone.util.ResourceReader;

import java.util.TimerTask;

import org.fenvavia.ngn.events.NgnInviteEventArgs;
import org.fenvavia.ngn.events.NgnMediaPluginEventArgs;
import org.fenvavia.ngn.media.NgnCameraProducer;
import org.fenvavia.ngn.media.NgnMediaType;
import org.fenvavia.ngn.services.INgnConfigurationService;
import org.fenvavia.ngn.sip.NgnAVSession;
import org.fenvavia.ngn.utils.NgnTimer;

/**
 * Activity that takes care of audio/video calls
 */
public class AudioVideoActivity extends Activity implements View.OnClickListener{
    private static final String TAG = "AudioVideoActivity";
	
    /**
     * Created in onCreate; onDestroy unregisters it and sets it to null so it is never
     * unregistered twice.
     */
    private BroadcastReceiver mBroadCastRecv;
    /**
     * Created once in onStart and reused; onStop re-enables the keyguard it disabled.
     */
    private KeyguardManager.KeyguardLock mKeyguardLock;
    
    private RelativeLayout mMainLayout;
    private LayoutInflater mInflater;
    /**
     * Inflated on the first load and reused on later loads.
     */
    private View mViewInCallVideo;
    
    private FrameLayout mViewLocalVideoPreview;
    private FrameLayout mViewRemoteVideoPreview;
    /**
     * Taken in onStart and released in onPause, on INCALL for audio-only calls, on termination and
     * in onDestroy.
     */
    private PowerManager.WakeLock mWakeLock;
    
    protected static final int FRESH_TIME = 102;
    
    /**
     * Created in onStart, started in onResume and stopped in onPause.
     */
    private MyProxSensor mProxSensor;
    private View mViewProxSensor;

    
    /**
     * Tracks which layout mMainLayout holds, so the in-call and proximity loaders skip work when
     * their view is already shown.
     */
    private enum ViewType {
        ViewNone,
        ViewTrying,
        ViewInCall,
        ViewProxSensor,
        ViewTermwait,
    }
    
    /**
     * Looked up in onCreate; its incRef there is paired with decRef in onDestroy.
     */
    NgnAVSession mAVSession;
    private OrientationEventListener mListener;
    /**
     * Number of blank packets pushed so far, kept between 0 and 3 by the blank-packet task.
     */
    int sCountBlankPacket = 0;
	/**
	 * Last camera rotation returned by the session; it starts at 1, so the first returned value
	 * other than 1 applies a rotation.
	 */
	int sLastRotation=1;
	/**
	 * True only for AudioVideo or Video media; audio-only calls never load the in-call video view.
	 */
	private boolean mIsVideoCall = true;
	
	Engine mEngine = null;
	private INgnConfigurationService mConfigurationService;
	private TextView mLocalNumberTextView;
	private View mTryingView = null;
	RelativeLayout mControlLayout = null;
	
	int currVolume;
	private Button mTopCallup;
	private View mShowKeyboardBtn;
	private View mBtAutoHall;
	private TextView mLocalNumberText;
	View mLocalPreview = null;
	/**
	 * -1 means the intent carried no session id.
	 */
	Long mId = -1L;
	private String mCallingNumber;
	/**
	 * Speakerphone state for the toggle button; it starts true to match the speaker being switched
	 * on at INCALL.
	 */
	private boolean isHasAutoHall=true;
	
	
	/**
	 * Takes the shared Engine and its configuration service at construction, before any lifecycle
	 * callback runs.
	 */
	public AudioVideoActivity(){
		mEngine = (Engine)Engine.getInstance();
		mConfigurationService = mEngine.getConfigurationService();
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(ResourceReader.read(this, "layout", "valriren_smartphone_audio_video_activity"));
        mMainLayout = (RelativeLayout) findViewById(ResourceReader.read(this, "id", "screen_av_relativeLayout"));
        
        mId = getIntent().getLongExtra("EXTRAT_SIP_SESSION_ID", -1L);        
        mCallingNumber = getIntent().getStringExtra(Constant.PHONE_NUMBER_KEY);
        
        // Must run after setContentView, because it looks up the number text and hang-up button in
        // the content layout.
        loadTryingView();
        buildModel = android.os.Build.MODEL.toLowerCase();
        
        // Without a session id there is nothing to show, so the counters are reset and the screen
        // closes.
        if(mId==-1){
        	Log.e(TAG, "Invalid audio/video session");
			sCountBlankPacket = 0;
			sLastRotation = 1;
        	finish();
        	return;
        }
        mAVSession = NgnAVSession.getSession(mId);
        if(mAVSession == null){
        	Log.e(TAG, String.format("Cannot find audio/video session with id=%s", mId));
        	finish();
        	return;
        }
        // setContext binds the session to this screen; onDestroy clears it again.
        mAVSession.incRef();
        mAVSession.setContext(this);

        mIsVideoCall = (mAVSession.getMediaType() == NgnMediaType.AudioVideo
        		|| mAVSession.getMediaType() == NgnMediaType.Video);

        mInflater = LayoutInflater.from(this);
        
        /* Creates the broadcast receiver */
        mBroadCastRecv = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();

                /* InviteEvent */
                if (NgnInviteEventArgs.ACTION_INVITE_EVENT.equals(action)){
                    handleSipEvent(intent);
                }
            }
        };
        
        /* Register for events */
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(NgnInviteEventArgs.ACTION_INVITE_EVENT); 
        intentFilter.addAction(NgnMediaPluginEventArgs.ACTION_MEDIA_PLUGIN_EVENT);
        registerReceiver(mBroadCastRecv, intentFilter);
        
        // use to track camera preview rotation
		mListener = new OrientationEventListener(NgnApplication.getContext(), SensorManager.SENSOR_DELAY_NORMAL) { 
			public void onOrientationChanged(int orientation) { 
				Log.i(TAG, "orient:" + orientation);
				int requestRotation = -1;
				try { 
					if (     // hard code 
						orientation > 345 || orientation < 15 // normal 
						|| (orientation > 75 && orientation < 105) // 向左翻转90度
						|| (orientation > 165 && orientation < 195) // 向上翻转180 
						|| (orientation > 255 && orientation < 285) ) {// 向右翻转90度 
						requestRotation = mAVSession.compensCamRotation(true);
						if( requestRotation != sLastRotation ) { 
							Log.d(TAG, "Received Screen Orientation Change setRotation[" 
									+ String.valueOf(requestRotation) + "]");
							sLastRotation = requestRotation;

							Log.i(TAG, requestRotation + "");
							// Logs the new rotation only; the rotation actually applied is chosen
							// below.
							switch(requestRotation){
							case 0:
							case 90:
								Log.i(TAG, "rotation 0,90");
								break;
							case 180:
								Log.i(TAG, "rotation 180");
								break;
							case 270:
								Log.i(TAG, "rotation 270");
								break;
							}
							// The listed models always get 90; other devices get 270 for the front
							// camera and 90 for the back. The producer is then flipped in every
							// case.
							if(buildModel.equals("giant")||buildModel.equals("rg200")|| buildModel.equals("rg220")|| buildModel.equals("j2")){
								// 这些机型固定旋转90度
								mAVSession.setRotation(90);
							}else{
								// 前置摄像头旋转270度，后置摄像头旋转90度
								if(NgnCameraProducer.isFrontFacingCameraEnabled()){
									mAVSession.setRotation(270);
								}else{
									mAVSession.setRotation(90);
								}
							}
							mAVSession.setProducerFlipped(true);
						}
					} 
				} catch (Exception e) {
					e.printStackTrace();
				} 
			} 
		}; 

        if(!mListener.canDetectOrientation()){
        	Log.w(TAG, "canDetectOrientation() is equal to false" );
        }

        
        // Set when the user accepted the call before this screen opened; state changes then arrive
        // through the receiver.
        if(getIntent().getBooleanExtra(Constant.EXTRAT_RECEIVE_CALL, false)){
        	// 用户点击接电话按钮
            mAVSession.acceptCall();
        }
    }
    
    String buildModel;
    /**
     * Does nothing if the in-call view is already shown; for audio-only calls the current view is
     * left unchanged.
     */
    private void loadInCallView() {
        if (mCurrentView != ViewType.ViewInCall) {
            if (mIsVideoCall) {
                loadInCallVideoView();
            }
        }
    }
    
	private void loadInCallVideoView(){
		if(mViewInCallVideo == null){
			mViewInCallVideo = mInflater.inflate(ResourceReader.read(this,"layout", "valriren_smartphone_video_call_success_view"),null);	
		}
		// The lookups below search the activity, so they find the buttons and frames only after
		// the inflated view is attached here.
		mMainLayout.removeAllViews();
		mMainLayout.addView(mViewInCallVideo);
		
		mViewLocalVideoPreview = (FrameLayout)findViewById(ResourceReader.read(this, "id", "bottom_right_frame_layout"));
		mViewRemoteVideoPreview = (FrameLayout)findViewById(ResourceReader.read(this, "id", "bottom_left_frame_layout"));
		mTopCallup = (Button)mViewInCallVideo.findViewById(ResourceReader.read(this, "id", "bt_call_up_btn"));
		if(mTopCallup != null){
			mTopCallup.setOnClickListener(this);
		}			
		mShowKeyboardBtn = findViewById(ResourceReader.read(this, "id", "bt_keyboard"));
		mShowKeyboardBtn.setOnClickListener(this);
		mBtAutoHall =findViewById(ResourceReader.read(this, "id", "bt_auto_hall"));
		mBtAutoHall.setOnClickListener(this);
		loadVideoPreview();
		mCurrentView = ViewType.ViewInCall;
		mMainLayout.bringChildToFront(mViewInCallVideo);
		// Starts sending video and attaches the local camera preview once the layout is in place.
		startStopVideo(true);
		
	}
    
	/**
	 * Turns video sending on or off. Starting also cancels the blank-packet timer and puts the
	 * camera preview into the local frame; stopping only empties that frame.
	 */
	private void startStopVideo(boolean start){
		if(mIsVideoCall){
			mAVSession.setSendingVideo(start);
			if(mViewLocalVideoPreview != null){
				mViewLocalVideoPreview.removeAllViews();
				if(start){
					cancelBlankPacket();
					mLocalPreview = mAVSession.startVideoProducerPreview();
					
				
					if(mLocalPreview != null) {
						// A view can have only one parent, and addView throws
						// IllegalStateException otherwise, so the preview is detached from any
						// previous container first.
						final ViewParent parent = mLocalPreview.getParent();
						if (parent != null && parent instanceof ViewGroup) {
							((ViewGroup)parent).removeView(mLocalPreview);
						}
						// Draws the local surface above the remote video surface it overlaps.
						if (mLocalPreview instanceof SurfaceView) {
							((SurfaceView)mLocalPreview).setZOrderOnTop(true);
						}
						
						mViewLocalVideoPreview.addView(mLocalPreview);
						mViewLocalVideoPreview.bringToFront();
					}
				}
			}		}
	}
    
    /**
     * Stops the current blank-packet timer and resets the packet count so the next run starts from
     * zero.
     */
    private void cancelBlankPacket() {
    	if (mTimerBlankPacket != null) {
    		mTimerBlankPacket.cancel();
    		sCountBlankPacket = 0;
    	}
	}

	/**
	 * Puts the remote video consumer view into its frame, using the same detach-before-add rule as
	 * the local preview.
	 */
	private void loadVideoPreview(){

		mViewRemoteVideoPreview.removeAllViews();
		final View videoPreview =  this.mAVSession.startVideoConsumerPreview();
		if(videoPreview != null) {
			final ViewParent parent = videoPreview.getParent();
			if (parent != null && parent instanceof ViewGroup) {
				((ViewGroup)parent).removeView(videoPreview);
			}
			mViewRemoteVideoPreview.addView(videoPreview);
		}

	}
    
    /**
     * Ignores events that arrive before a session is bound. It filters to this session's events,
     * then acts on the session's current state rather than on the event contents.
     */
    final void handleSipEvent(Intent intent) {
    	if(mAVSession == null){
    		return;
    	}
		
    	final String action = intent.getAction();
    	Log.e(TAG, "intent"+action);
		if(NgnInviteEventArgs.ACTION_INVITE_EVENT.equals(action)) {
			NgnInviteEventArgs args = intent.getParcelableExtra(NgnInviteEventArgs.EXTRA_EMBEDDED);
			// Events for other calls are dropped.
			if (args == null || args.getSessionId() != mAVSession.getId()) {
				return;
			}

			switch (mAVSession.getState()) {
				case INCOMING:
				case INPROGRESS:
				case REMOTE_RINGING:
				loadTryingView();
					break;
				case INCALL:
					// 链接成功后，结束拨打等待音
					mEngine.getSoundService().stopRingTone();
					if(mAVSession!=null)
						mAVSession.setSpeakerphoneOn(true);
					loadInCallView();
					if(mAVSession != null && mIsVideoCall){
						// The first run is immediate, then one every 250 ms. The task pushes three
						// blank packets (at 0, 250 and 500 ms) and cancels itself on the fourth
						// run. Loading the in-call view above cancelled the timer, so a new one
						// takes the task.
						mTimerBlankPacket = new NgnTimer();
						mTimerBlankPacket.schedule(mTimerTaskBlankPacket, 0, 250);
					}
					// Audio-only calls let the screen sleep once connected; video calls keep the
					// wake lock.
					if (!mIsVideoCall && mWakeLock != null && mWakeLock.isHeld()) {
						mWakeLock.release();
					}
					break;
					
				case TERMINATING:		
				case TERMINATED:{
					// Teardown runs in order: stop blank packets, drop the wake lock, switch off
					// the speaker, reset the counters, release the session and camera, then close
					// the screen.
					mTimerBlankPacket.cancel();
					if(mWakeLock != null && mWakeLock.isHeld()){
						mWakeLock.release();
					}
					mAVSession.setSpeakerphoneOn(false);
	    			sCountBlankPacket = 0;
	    			sLastRotation = 1;
	    			NgnAVSession.releaseSession(mAVSession);
	    			NgnCameraProducer.releaseCamera();
					finish();
					break;
				}
				default:
					break;
			}
		}
    }
    
    /**
     * On finishing, it resets both counters so the next call starts from the same values.
     */
    private final TimerTask mTimerTaskBlankPacket = new TimerTask(){
		@Override
		public void run() {
			Log.d(TAG, "Resending Blank Packet " + String.valueOf(sCountBlankPacket));
			if (sCountBlankPacket < 3) {
				if (mAVSession != null) {
					mAVSession.pushBlankPacket();
				}
				sCountBlankPacket ++;
			}else {
				this.cancel();
    			sCountBlankPacket = 0;
    			sLastRotation = 1;
			}
		}
    };
    
	/**
	 * Starts as ViewNone, so the first in-call or proximity load always runs.
	 */
	private ViewType mCurrentView = ViewType.ViewNone;
	private final NgnTimer mTimerInCall = new NgnTimer();
	private final NgnTimer mTimerSuicide = new NgnTimer();
	private NgnTimer mTimerBlankPacket = new NgnTimer();

    /**
     * Unlocks the screen only while the keyguard is showing, and takes a bright wake lock that
     * turns the screen on and keeps it lit briefly after release.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart()");
        
        //Unlock keyguard
        final KeyguardManager kgMgr = NgnApplication.getKeyguardManager();
        if(kgMgr != null){
	        if(mKeyguardLock == null){
	        	mKeyguardLock = kgMgr.newKeyguardLock(TAG);
	        }
	        if(kgMgr.inKeyguardRestrictedInputMode()){ 
	        	mKeyguardLock.disableKeyguard();
	        }
        }
        //Acquire wakelock
        final PowerManager powerMgr = NgnApplication.getPowerManager();
        // A lock is made only when none exists; onPause sets it to null after releasing it, so
        // each return to the foreground takes a fresh lock.
        if (powerMgr != null && mWakeLock == null) {
        	mWakeLock = powerMgr.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, TAG);
        	if(mWakeLock != null){
        		mWakeLock.acquire();
        	}
        }
        
        if(mProxSensor == null){
        	mProxSensor = new MyProxSensor(this);
        }
    }
    
    /**
     * Replaces all content with the covered-screen view while something is near the sensor.
     */
    private void loadProxSensorView() {
        if (mCurrentView != ViewType.ViewProxSensor) {
			
			Log.d(TAG, "loadProxSensorView()");
			
			if(mViewProxSensor == null){
				mViewProxSensor = mInflater.inflate(ResourceReader.read(this,"layout", "valriren_smartphone_view_call_proxsensor"), null);
			}
	        mMainLayout.removeAllViews();
	        mMainLayout.addView(mViewProxSensor);
	        
	        mCurrentView = ViewType.ViewProxSensor;
        }
    }
    /**
     * Restores the call view when the sensor is uncovered, but only in the INCALL state; in other
     * states the current view stays.
     */
    private void loadView() {
		switch(mAVSession.getState()){
			case INCALL:
				loadInCallView();
				break;
			default:
				break;
		}
    }
   
    /**
     * Only sets the calling number and the hang-up handler; it does not change mCurrentView or
     * swap layouts.
     */
    private void loadTryingView(){
		//Load control
		mLocalNumberText = (TextView) findViewById(ResourceReader.read(this, "id", "callingnumber"));
		mLocalNumberText.setText(mCallingNumber);
		LinearLayout  hangUp = (LinearLayout) findViewById(ResourceReader.read(this, "id", "button7"));
		hangUp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 点击挂断按钮

			mAVSession.hangUpCall();
			}
		});

    }

    
    @Override
    protected void onDestroy() {
    	Log.d(TAG, "onDestroy()");
    	
    	if(mBroadCastRecv != null){
        	unregisterReceiver(mBroadCastRecv);
        	mBroadCastRecv = null;
    	}
    	// Cancels every timer and releases the wake lock before giving up this screen's hold on
    	// the session.
    	mTimerInCall.cancel();
    	mTimerSuicide.cancel();
    	cancelBlankPacket();
    	if(mWakeLock != null && mWakeLock.isHeld()){
    		mWakeLock.release();
    	}
    	mWakeLock = null;
    	if(mAVSession != null){
    		mAVSession.decRef();
    		mAVSession.setContext(null);
    	}

        super.onDestroy();
    }
    
    /**
     * Proximity and orientation tracking run only while the screen is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");
        mProxSensor.start();
        if(mListener.canDetectOrientation()){//能够检测到角度改变
			mListener.enable();
		}	
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	Log.d(TAG, "onStop()");
    	
    	if(mKeyguardLock != null){
    		mKeyguardLock.reenableKeyguard();
    	}
    }
    
    /**
     * Undoes onResume and releases the wake lock while the call screen is hidden.
     */
    @Override
    protected void onPause() {
    	super.onPause();
    	Log.d(TAG, "onPause()");
    	
    	if(mProxSensor != null){
    		mProxSensor.stop();
    	}

    	if(mWakeLock != null && mWakeLock.isHeld()){
    		mWakeLock.release();
    		// onStart takes a new lock when the call screen comes back.
    		mWakeLock = null;
    	}
    	if(mListener.canDetectOrientation()){
    		mListener.disable();
		}
    }
    
    /**
     * Reports proximity changes to the call screen. start registers only when no sensor is held,
     * so calling it twice is harmless; stop unregisters and clears the sensor so a later start can
     * register again.
     */
    static class MyProxSensor implements SensorEventListener{
    	private final AudioVideoActivity mAVScreen;
    	private final SensorManager mSensorManager;
    	private Sensor mSensor;
    	private float mMaxRange;
    	
    	MyProxSensor(AudioVideoActivity AVScreen){
    		super();
    		mAVScreen = AVScreen;
    		mSensorManager = NgnApplication.getSensorManager();
    	}
    	
    	void start(){
    		if(mSensorManager != null && mSensor == null){
    			mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    			if(mSensor != null){
    				// The maximum range is the threshold: with a 5.0 maximum, a reading of 0.0
    				// counts as near and shows the covered-screen view, while 5.0 restores the
    				// call view.
    				mMaxRange = mSensor.getMaximumRange();
    				mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_UI);
    			}
    		}
    	}
    	
    	void stop(){
    		if(mSensorManager != null && mSensor != null){
    			mSensorManager.unregisterListener(this);
    			mSensor = null;
    		}
    	}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			try {
				if(mAVScreen == null){
					Log.e(TAG, "invalid state");
					return;
				}
				
				if(event.values != null && event.values.length > 0){			
					if(event.values[0] < mMaxRange){
						Log.d(TAG, "reenableKeyguard()");
						mAVScreen.loadProxSensorView();
					}
					else{
						Log.d(TAG, "disableKeyguard()");
						mAVScreen.loadView();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key, so back cannot leave the call screen; other keys get default
        // handling.
        return keyCode==KeyEvent.KEYCODE_BACK?true:super.onKeyDown(keyCode, event);
    }

	/**
	 * Ids are resolved by name on each click. Hanging up here closes the screen at once instead of
	 * waiting for the TERMINATED event.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId()==ResourceReader.read(this, "id", "bt_call_up_btn")){
			mAVSession.hangUpCall();
			NgnCameraProducer.releaseCamera();
			sCountBlankPacket = 0;
			sLastRotation = 1;
			this.finish();
		}else if(v.getId()==ResourceReader.read(this, "id", "bt_keyboard")){
			mAVSession.toggleCamera();
		}else if(v.getId()==ResourceReader.read(this, "id", "bt_auto_hall")){
			// Flips the speakerphone and swaps the button background to match the new state.
			if(!isHasAutoHall){
			mAVSession.setSpeakerphoneOn(true);
			isHasAutoHall=true;
			v.setBackgroundResource(ResourceReader.read(this, "drawable", "valriren_smartphone_bt_mute_selector"));
			}else{
			mAVSession.setSpeakerphoneOn(false);
			isHasAutoHall=false;

			v.setBackgroundResource(ResourceReader.read(this, "drawable", "valriren_smartphone_bt_dial_selector"));
			}
		}
	}

	/**
	 * 开启扬声器
	 */
	@SuppressWarnings("deprecation")
	public void OpenSpeaker() {
		
		// Switches the system audio to in-call mode and toggles the speakerphone directly; turning
		// it on also raises voice-call volume to its maximum after saving the current level in
		// currVolume.
		try {
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			audioManager.setMode(AudioManager.MODE_IN_CALL);
			currVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
			
			if (!audioManager.isSpeakerphoneOn()) {
				audioManager.setSpeakerphoneOn(true);
				audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
						audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
						0);
				Toast.makeText(this, "扬声器已打开", Toast.LENGTH_SHORT).show();
			} else {
				audioManager.setSpeakerphoneOn(false);
				
				Toast.makeText(this, "扬声器已关闭", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void confirmExit() {
		// Asks before leaving the call; confirming hangs up, releases the session and closes the
		// screen, while cancel only dismisses the dialog.
		new AlertDialog.Builder(this)
				.setTitle(ResourceReader.read(this, "string", "valriren_smartphone_attention"))
				.setMessage(ResourceReader.read(this, "string", "valriren_smartphone_exit_session"))
				.setPositiveButton(ResourceReader.read(this, "string", "valriren_smartphone_yes"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (mAVSession != null) {
									mAVSession.hangUpCall();
									NgnAVSession.releaseSession(mAVSession);
								}

								finish();
							}
						})
				.setNegativeButton(ResourceReader.read(this, "string", "valriren_smartphone_cancel"), null).show();
	}
}
