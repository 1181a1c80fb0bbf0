/*
 * Runs a portrait arcade shooter in a full-screen custom view, with a banner and an interstitial
 * ad from the Google Mobile Ads library layered on the activity. The activity builds the Panel
 * view, and its lifecycle callbacks drive the Panel's resume and pause, which start and join a
 * render thread. That thread repeatedly calls onDraw, which advances every game rule and draws
 * into a fixed 480x800 off-screen bitmap that is then scaled to the display. Touch events on the
 * UI thread and accelerometer events change the same Panel fields, and the touch handler takes the
 * holder lock around its multi-step updates so they fall between frames. Settings, slider position
 * and high score persist in SharedPreferences under the file named by PREFS_NAME.
 */
package com.weltaza.speedinvaders;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

/**
 * Hosts the game view and the two ads, and forwards lifecycle events to the view so the render
 * thread runs only while the activity is resumed.
 */
public class SpeedInvaders extends Activity {
	
	
	RelativeLayout rl;
	/**
	 * The single game view; run() reaches its holder through this field, and onDestroy releases
	 * its sound pool through it.
	 */
	private Panel _panel;
	MyApp myapp;
    private AdView ad;
    /**
     * Shown on back press, on the settings tap and after the game-over delay; a new ad is
     * requested after each close.
     */
    private InterstitialAd interstitial;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, which is why this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	    		WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    
	    // Makes the hardware volume keys control the music stream, the one the SoundPool plays on.
	    setVolumeControlStream(AudioManager.STREAM_MUSIC);
	    
		// The constructor decodes bitmaps, reads preferences and loads sounds but does not start
		// the render thread; onResume does that.
		_panel = new Panel(this);
		
		rl = new RelativeLayout(this);
	    rl.addView(_panel);
		
        
        ad = new AdView(this);
        
        ad.setAdSize(AdSize.SMART_BANNER);
        ad.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        // start loading the ad in the background
        AdRequest adRequest = new AdRequest.Builder().build();
        ad.loadAd(adRequest);
	    
	    // Added after the panel, so the banner is drawn on top of the game.
	    rl.addView(ad);
	    
	    interstitial = new InterstitialAd(this);
	    interstitial.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
	    
	    AdRequest adRequest2 = new AdRequest.Builder().build();
	       
	    // Requests a fresh interstitial whenever one is dismissed, so the next showInterstitial
	    // call can find one loaded.
	    interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
            	
            	AdRequest adRequest2  = new AdRequest.Builder().build();
            	interstitial.loadAd(adRequest2);
            	
            }

        });
	    
	    
	    
	    ad.setAdListener(new AdListener() {
	        @Override
	        public void onAdLoaded() {
	        	ad.setVisibility(View.GONE); // won't show any space
	        	ad.setVisibility(View.VISIBLE); // will show the ad
	        }

	    });

	    
	    
		// The first interstitial request; later ones come from the close listener.
		interstitial.loadAd(adRequest2);
	    
		
		setContentView(rl);	
		
	}

	   @Override
	    protected void onResume() {
	        super.onResume();
	        if (ad != null) {
	            ad.resume();
	        }
	        // Panel.resume resets the game to the game-over screen and starts a new render thread,
	        // so returning from the settings screen always shows START.
	        _panel.resume();
	    }
	
	   
	@Override
    public void onBackPressed() {
    	// The ad is posted to the UI thread, and the default back handling still runs afterwards.
    	showInterstitial();
    	
    	super.onBackPressed();
    }
	   
	   private void showInterstitial() {
		    // Show the ad if it's ready.
		    runOnUiThread(new Runnable() {
		        public void run() {
		            // If no ad has finished loading, nothing is shown and the caller continues.
		            if (interstitial.isLoaded()) {
		                interstitial.show();
		            }
		        }
		    });
		}
	
	
	  @Override
	    protected void onPause() {
	        super.onPause();
	        ad.pause();
	        // Panel.pause writes preferences and blocks until the render thread has exited.
	        _panel.pause();
	    }

	  @Override
	    public void onDestroy() {
	        if (ad != null) {
	            ad.destroy();
	        }
	        // The panel's sound pool is released here and nowhere else.
	        _panel.soundPool.release();
	        super.onDestroy();
	    }

	  /**
	   * Game view: onDraw holds all game logic and runs on its own thread, while onTouchEvent and
	   * onSensorChanged run on the UI thread and write the same fields.
	   */
	  class Panel extends SurfaceView implements Runnable,SurfaceHolder.Callback,SensorEventListener {
		
			
			
			
			SurfaceHolder holder;
			/**
			 * Volatile so the render thread sees the false written by pause() and leaves its loop.
			 */
			volatile boolean running=false;
			private Thread  _thread;
			private Paint  paint=new Paint();
			/**
			 * fromrec covers the off-screen frame and torec the display, so the final blit scales
			 * the 480x800 frame to the screen.
			 */
			private Rect  fromrec=new Rect();
			private Rect  torec=new Rect();
			/**
			 * Grows each unpaused frame by game_speed/6+1; formation moves fire once it passes
			 * 100, and count%9 paces the hit animation.
			 */
			private int count=0;
			Matrix matrix=new Matrix();
			
			private Bitmap invader1;
			private Bitmap invader2;
			private Bitmap invader3;
			private Bitmap invader4;
			private Bitmap bomb;
			
			/**
			 * Virtual 480x800 screen; every game coordinate and touch zone is in this space, and
			 * canvas1 draws into it.
			 */
			private Bitmap frame1;
			private Canvas canvas1;
			/**
			 * Touch coordinates are multiplied by these to map display pixels into frame space.
			 */
			float scaleX;
			float scaleY;
			
			/**
			 * Current robot positions; the arrays hold 36 entries, but the game loops use indices
			 * 0 to 26.
			 */
			private int[] robotx;
			private int[] roboty;
			/**
			 * Targets each robot walks toward one pixel per step in onDraw.
			 */
			private int[] to_x;
			private int[] to_y;
			/**
			 * Formation positions; move_robots alternates to_y between home1_y plus an offset and
			 * home2_y, and a robot that wraps off the bottom returns toward home1.
			 */
			private int[] home1_x;
			private int[] home1_y;
			private int[] home2_x;
			private int[] home2_y;
			/**
			 * Per robot: 0 in formation, 1 diving at the player, 2 to 7 explosion frames, 8
			 * destroyed (still moved, no longer drawn or hittable).
			 */
			private int[] robot_state=new int[50];
			/**
			 * Star field of 50 points, scrolled down by onDraw.
			 */
			private int[] starsx=new int[50];
			private int[] starsy=new int[50];
			
			
			/**
			 * Besides its resets, onDraw reuses this as the counter of its per-frame movement
			 * loops.
			 */
			private  int speed=1;
			/**
			 * SoundPool and the sample IDs loaded into it in the constructor.
			 */
			SoundPool soundPool;
			private int rocket;
			private int extra;
			private int zap;
			private Bitmap enemy_bomb;
			private Bitmap blaster;
			private Bitmap left;
			private Bitmap right;
			private Bitmap fire;
			private Bitmap flag;
			private Bitmap life;
			private Bitmap flag2;
			private Bitmap explode1;
			private Bitmap explode2;
			private Bitmap explode3;
			private Bitmap explode4;
			private Bitmap explode5;
			private Bitmap slider;
			private Bitmap slow;
			private Bitmap fast;
			private Bitmap slider_button;
			
			/**
			 * Left edge of the player ship in frame space; onDraw only moves it while it stays
			 * within 2 to 420.
			 */
			private int blasterx=225;
			/**
			 * Left edge of the speed slider knob, clamped to 65..314 by touch, saved under
			 * "slider", and the main input to game_speed.
			 */
			private  int sliderx=200;
			
			private Bitmap[] invader=new Bitmap[4];
			/**
			 * Player bullets: bomby of 0 marks a free slot, and x of -100 parks a bullet off
			 * screen.
			 */
			private  int[] bombx;
			private  int[] bomby;
			/**
			 * Enemy bombs: a y below 1 marks the slot free for a new drop.
			 */
			private  int[] enemy_bombx;
			private  int[] enemy_bomby;
			
			
			/**
			 * 0 shows the game-over and start screen, 1 is play and 9 is paused; the bomb step
			 * also advances for 2 and 3.
			 */
			private int game_status=0;
			private int score=0;
			/**
			 * 0 when unhurt; set to 1 on a hit and advanced to 20 for the explosion and recovery,
			 * then back to 0.
			 */
			private int playerhit=0;
			/**
			 * Like blaster_hit, holds a SoundPool sample ID set in the constructor.
			 */
			private int robothit=0;
			
			private int robotfire=0;
			private int blaster_hit=0;
			/**
			 * Set by a fire touch and cleared by onDraw when it puts the shot in the first free
			 * bullet slot.
			 */
			private int newbomb=0;
			private int lives=3;
			/**
			 * Loop counters kept as fields: main_loop belongs to onDraw, and loop_a is shared by
			 * move_robots, reset_robots, reset_tos and the touch move handler, so those must not
			 * interleave.
			 */
			private int main_loop=0;
			private int loopb=0;
			private int loopc=0;
			private int loop_a;
			/**
			 * Cleared by onDraw when any formation robot has not yet reached its target; formation
			 * moves wait for it.
			 */
			private int robots_inplace=0;
			/**
			 * Recomputed every frame from sliderx and level; sets bullet, bomb, ship and formation
			 * speed.
			 */
			private int game_speed=1;
			private int maxBits=15;
			private int nextBit=0;
			public static final String PREFS_NAME = "subattack";
			
			
			Random rand = new Random();
			private int blaster_dir=0;
			/**
			 * Pointer IDs that own the direction buttons and the slider; -1 means no finger owns
			 * it.
			 */
			private int blaster_pointerId=-1;
			private int slider_pointerId;
			private int action=0;
			private int pointerIndex=0;
			private int pointerId=0;
			private int pointerCount=0;
			private int tmp_pointerId;
			private int tempX=0;
			private int tempY=0;
			private int level=0;
			private int dir;
			/**
			 * Robots still alive this level; reaching 0 triggers the next level.
			 */
			private int enemy_left=27;
			private int tmp_robot;
			/**
			 * Frames spent on the game-over screen; the interstitial is offered when it reaches
			 * 200.
			 */
			private int end_game_delay = 0;
			/**
			 * pattern is forced to 1 inside move_robots; step picks which of its two moves runs
			 * next.
			 */
			private int pattern=1;
			private int step=1;
			private int tmpy;
			private int tmpx;
			private int tmpstate;
			/**
			 * Set when a diving robot reaches the ship, consumed by the damage check in the bullet
			 * loop.
			 */
			private int invader_hit_blaster=0;
			private int speedx = 5;
			private int speedy = 2;
			/**
			 * Countdown while "Level N" is shown before the next formation is built.
			 */
			private int new_level = 0;
			/**
			 * Shots and kills for the accuracy line on the game-over screen.
			 */
			private int shot_count = 0;
			private int hit_count = 0;
			private int bomb_speed;
			private int letsrock;
			
			//accelerometer sensor stuff------------------
						 private int xAxis = 0;
						 private int yAxis = 0;
						 SensorManager  mSensorManager ;
						 Sensor mAccelerometer;
						 private float tilt_dir;
			
			
			
			public Panel(Context context){
				super(context); 
				
				// Start values; reset_tos rewrites the first 27 entries of each array before play.
				robotx=new int[]{0,40,80,0,40,80,0,40,80,120,160,200,120
						,160,200,120,160,200,120,160,200,120,160,200,120,160,200
						,240,280,320,240,280,320,240,280,320};
				
				roboty=new int[]{150,150,150,200,200,200,250,250,250,120,120,120
						,170,170,170,220,220,220,300,350,400,300,350,400,300,350
						,400,120,170,220,120,170,220,120,170,220};	
				
				to_x=new int[]{0,40,80,0,40,80,0,40,80,120,160,200,120
						,160,200,120,160,200,120,160,200,120,160,200,120,160,200
						,240,280,320,240,280,320,240,280,320};
				
				to_y=new int[]{150,150,150,200,200,200,250,250,250,120,120,120
						,170,170,170,220,220,220,300,350,400,300,350,400,300,350
						,400,120,170,220,120,170,220,120,170,220};
				
				home1_x=new int[] {0,40,80,0,40,80,0,40,80,120,160,200,120
						,160,200,120,160,200,120,160,200,120,160,200,120,160,200
						,240,280,320,240,280,320,240,280,320};
				
				home1_y=new int[] {150,150,150,200,200,200,250,250,250,120,120,120
						,170,170,170,220,220,220,300,350,400,300,350,400,300,350
						,400,120,170,220,120,170,220,120,170,220};
				
				home2_x=new int[] {0,40,80,0,40,80,0,40,80,120,160,200,120
						,160,200,120,160,200,120,160,200,120,160,200,120,160,200
						,240,280,320,240,280,320,240,280,320};
				
				home2_y=new int[] {150,150,150,200,200,200,250,250,250,120,120,120
						,170,170,170,220,220,220,300,350,400,300,350,400,300,350
						,400,120,170,220,120,170,220,120,170,220};
				
				invader1=BitmapFactory.decodeResource(getResources(), R.drawable.invader1);
				invader2=BitmapFactory.decodeResource(getResources(), R.drawable.invader2);
				invader3=BitmapFactory.decodeResource(getResources(), R.drawable.invader3);
				invader4=BitmapFactory.decodeResource(getResources(), R.drawable.invader4);
				bomb=BitmapFactory.decodeResource(getResources(), R.drawable.bullet);
				left=BitmapFactory.decodeResource(getResources(), R.drawable.left);
				right=BitmapFactory.decodeResource(getResources(), R.drawable.right);
				fire=BitmapFactory.decodeResource(getResources(), R.drawable.fire);
				flag=BitmapFactory.decodeResource(getResources(), R.drawable.flag);
				life=BitmapFactory.decodeResource(getResources(), R.drawable.life);
				flag2=BitmapFactory.decodeResource(getResources(), R.drawable.flag2);
				explode1 = BitmapFactory.decodeResource(getResources(), R.drawable.explode1);
				explode2 = BitmapFactory.decodeResource(getResources(), R.drawable.explode2);
				explode3 = BitmapFactory.decodeResource(getResources(), R.drawable.explode3);
				explode4 = BitmapFactory.decodeResource(getResources(), R.drawable.explode4);
				explode5 = BitmapFactory.decodeResource(getResources(), R.drawable.explode5);
				slider = BitmapFactory.decodeResource(getResources(), R.drawable.slider);
				slow = BitmapFactory.decodeResource(getResources(), R.drawable.turtle);
				fast =BitmapFactory.decodeResource(getResources(), R.drawable.fast);
				slider_button = BitmapFactory.decodeResource(getResources(), R.drawable.slider_button);
				
				enemy_bomb=BitmapFactory.decodeResource(getResources(), R.drawable.robot_bolt);
				blaster=BitmapFactory.decodeResource(getResources(), R.drawable.oldstyle_blaster);
				
				
				
				// Ten slots are allocated and reset_robots clears all ten, but the per-frame loops
				// use slots 0 to 8.
				bombx = new int[10];
				bomby = new int[10];
				enemy_bombx = new int[10];
				enemy_bomby = new int[10];
				
				

				//accelerometer stuff-----------------
				mSensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
							
		        
		        // getDefaultSensor returns null when the device has no accelerometer.
		        mAccelerometer = mSensorManager
		            	.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
				
		        
		       //////////////////// accelerometer stuff---------------------
				   
				frame1=Bitmap.createBitmap(480,800, Bitmap.Config.RGB_565);
				// Source rectangle starts at pixel 1, as does the destination below.
				fromrec.left=1;
				fromrec.top=1;
				fromrec.right=frame1.getWidth();
				fromrec.bottom=frame1.getHeight();
				torec.left=1;
				torec.top=1;
				torec.right=getContext().getResources().getDisplayMetrics().widthPixels;
				torec.bottom=getContext().getResources().getDisplayMetrics().heightPixels;
				// With a 1080x1920 display, scaleX is 480/1080 = 0.444, so a touch at x 540 maps
				// to 240 in frame space.
				scaleX = (float)frame1.getWidth()/getContext().getResources().getDisplayMetrics().widthPixels;
				scaleY = (float)frame1.getHeight()/getResources().getDisplayMetrics().heightPixels;
				// All drawing in onDraw goes to this canvas, never straight to the surface, until
				// the final blit.
				canvas1 = new Canvas(frame1);
				
				
				
				
				paint.setStrokeWidth(3);
				paint.setTextSize(30);
				paint.setColor(Color.DKGRAY);
				// A second set of invader bitmaps, indexed by robot row in onDraw.
				invader[0]=BitmapFactory.decodeResource(getResources(), R.drawable.invader1);
				invader[1]=BitmapFactory.decodeResource(getResources(), R.drawable.invader2);
				invader[2]=BitmapFactory.decodeResource(getResources(), R.drawable.invader3);
				invader[3]=BitmapFactory.decodeResource(getResources(), R.drawable.invader4);
				
				// Loads sound, fire-button side and tilt settings into static fields on MyApp.
				SharedPreferences settings = SpeedInvaders.this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

	               MyApp.soundOn=settings.getBoolean("sound", true);
	               
	               MyApp.fireButton=settings.getInt("fire", 1);
	               
	               //========tilt=======================================
	               MyApp.tiltOn=settings.getBoolean("tilt", false);
	               //==========================================
	               
	               
	               
	                paint.setColor(Color.WHITE);
			        
	                // Up to five sounds can play at once on the music stream.
	                soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
					rocket = soundPool.load(context, R.raw.laser, 0);
					extra = soundPool.load(context, R.raw.extra, 0);
					robothit = soundPool.load(context, R.raw.invader_hit, 0);
					blaster_hit = soundPool.load(context, R.raw.blaster_hit, 0);
					zap = soundPool.load(context, R.raw.invader_shot, 0);
					
					// Reads the screen rotation once, at construction.
					getTiltAxis();
					holder = getHolder();
					// Replaced by a fresh Thread in resume() before anything starts it.
					_thread =new Thread(this);
					this.setFocusable(true);
	                
			}
			/**
			 * In rotations 0 and 180 steering reads values[0]; in any other rotation it reads
			 * values[1].
			 */
			private void getTiltAxis() {
				WindowManager wManager = (WindowManager) SpeedInvaders.this.getSystemService(Context.WINDOW_SERVICE);
				switch (wManager.getDefaultDisplay().getRotation()) {
				case Surface.ROTATION_0:
				case Surface.ROTATION_180:
					xAxis = 0;
					yAxis = 1;
					break;

				default:
					xAxis = 1;
					yAxis = 0;
					break;
				}
			}

			/**
			 * The surface callbacks are empty; run() checks surface validity every pass instead.
			 */
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width,
					int height) {
			}
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
			}
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
			}
			/**
			 * Render loop: runs until pause() clears running, with no frame delay, so game speed
			 * depends on how fast frames are drawn.
			 */
			@Override
			public void run() {
				while (running){
					
					// While the surface is not valid the loop spins without drawing.
					if (_panel.holder.getSurface().isValid()) {
					Canvas c = null;
					try {
					  c = holder.lockCanvas(null);
					  // The touch handler takes the same lock, so a start reset or a move update
					  // never lands midway through a frame.
					  synchronized (holder) {
						  
						   _panel.onDraw(c);
					      
					  }
					} catch (Exception e) {
						// A failing frame is printed and the loop goes on; the finally block still
						// posts any canvas that was locked.
						e.printStackTrace();
					}
					finally{
						if (c != null) {
							  holder.unlockCanvasAndPost(c);
							}
					}
					}
				}
			}
			
			/**
			 * Starts play from the game-over screen: registers the sensor, resets the game state,
			 * reloads high score and slider, then starts a new thread.
			 */
			public void resume(){
				running=true;

				mSensorManager.registerListener(this, mAccelerometer,
		                SensorManager.SENSOR_DELAY_GAME);
				// A Thread object can be started only once, so each resume needs a new one.
				_thread = new Thread(this);
				
				game_status=0;
				level=1;
				lives=3;
				speed=1;
				score=0;
				enemy_left=27;
				pattern=1;
				step=1;
				blasterx=220;
				slider_pointerId=-1;
				game_speed = 1;
				
				SharedPreferences settings = SpeedInvaders.this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

	               MyApp.hiscore=settings.getInt("hs", 0);
	               
	               sliderx = settings.getInt("slider", 100);
				
				// reset_robots leaves step at 0, on which move_robots changes nothing, until the
				// start tap sets step to 1.
				reset_robots();
				reset_tos();
				_thread.start();
				
				
			}
			
			/**
			 * Stops sensor input, saves preferences, then stops the render thread and waits for
			 * it.
			 */
			public void pause(){
					try {
						mSensorManager.unregisterListener(this);
				
						SharedPreferences settings = SpeedInvaders.this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
			               // We need an Editor object to make preference changes.
			               SharedPreferences.Editor editor = settings.edit();
			               editor.putBoolean("sound", MyApp.soundOn);
			               editor.putBoolean("auto",MyApp.rockOn );
			               editor.putBoolean("back", MyApp.backOn);
			               
			               editor.putBoolean("tilt", MyApp.tiltOn);
			               editor.putInt("fire", MyApp.fireButton);
			               // Resume reloads the high score, so one beaten mid-game is kept here.
			               editor.putInt("hs", MyApp.hiscore);
			               
		                    // Commit the edits!
		                    editor.commit();
					} catch (Exception u) {}
					
					
					// run() leaves after the current frame; join is retried if interrupted so
					// pause() never returns while onDraw can still run.
					running=false;
					
					while(true){
						try {
							_thread.join();
							break;
						} 
						catch (InterruptedException u) {}
					}
			}
			
			/**
			 * Maps touches to ship direction, firing, the speed slider, start, settings and pause,
			 * all in frame coordinates.
			 */
			@Override
			 public boolean onTouchEvent(MotionEvent event) {
				// Each touch event is held on the UI thread for 16 ms before it is handled.
				try {Thread.sleep(16);} catch (InterruptedException u) {}
				
				
				// For pointer events the index of the finger that changed is packed into the
				// action value and extracted here.
				action=event.getAction() & MotionEvent.ACTION_MASK;
				pointerIndex=(event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
				pointerCount=event.getPointerCount();
				pointerId=event.getPointerId(pointerIndex);
				// Scaled into the 480x800 frame so the fixed zones below match what is drawn.
				tempX=(int) (event.getX(pointerIndex)* scaleX);
				tempY=(int) (event.getY(pointerIndex)* scaleY);
				
				
				switch(action){
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
					
					// Direction buttons respond only in play and with tilt control off; firing
					// stays available with tilt on.
					if (game_status==1){
						
						if (MyApp.tiltOn==false) {
						
						// With fireButton 1, left and right buttons sit bottom-left and fire
						// bottom-right; otherwise the layout is mirrored.
						if (MyApp.fireButton==1) {
							if(tempX>1 & tempX<120 & tempY>680){
								// Ship speed equals game_speed, capped at 8; game_speed 3 moves
								// the ship 3 pixels per frame.
								blaster_dir=-game_speed;
								if (blaster_dir < -8) {blaster_dir=-8;}
								blaster_pointerId=pointerId;}
							if(tempX>121 & tempX<210 & tempY>680){
								blaster_dir=game_speed;
								if (blaster_dir >8 ) {blaster_dir=8;}
								blaster_pointerId=pointerId;}
						}
						else {
							if(tempX>300 & tempX<411 & tempY>680){
								blaster_dir=-game_speed;
								if (blaster_dir < -8) {blaster_dir=-8;}
								blaster_pointerId=pointerId;}
							if(tempX>411 & tempX<480 & tempY>680){
								blaster_dir=game_speed;
								if (blaster_dir > 8) {blaster_dir=8;}
								blaster_pointerId=pointerId;}
						}
						
						}
						
						
					
					if (MyApp.fireButton==1) {
						// Fire zone on the right, used when the direction buttons are on the left.
						if(tempX>350 & tempX<450 & tempY>680 & game_status==1){
							if (playerhit==0){
								newbomb=1;
								
								
								// A shot is refused while any bullet is still below level*5+500;
								// at level 1 a bullet must climb from 620 above 505 before the
								// next.
								for(loopc=0;loopc<9;loopc++){
									
									if(bomby[loopc]>(level*5)+500){newbomb=0;
									
									
									}
								}
								
							}
								
								
							}
					}
					else {
						if(tempX>1 & tempX<100 & tempY>680 & game_status==1){
							if (playerhit==0){
								newbomb=1;
								
								
								for(loopc=0;loopc<9;loopc++){
									
									if(bomby[loopc]>(level*5)+500){newbomb=0;
									
									
									}
								}
								
							}
								
								
							}
							
					}
					}
					
					// Grabbing the 80-wide knob recenters it under the finger and records which
					// pointer drags it.
					if(tempX>sliderx & tempX<(sliderx+80) & tempY>130 & tempY <220)
					{
						slider_pointerId=pointerId;
						sliderx = tempX-40;
						if(sliderx<65){sliderx=65;}
						if(sliderx>314){sliderx=314;}
						
						// The new slider position is saved on every change so resume() can restore
						// it.
						SharedPreferences settings = SpeedInvaders.this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
			               
			               SharedPreferences.Editor editor = settings.edit();
			               editor.putInt("slider", sliderx);
			               
		                    // Commit the edits!
		                    editor.commit();
						
					}
					
					
					// The render thread draws under the holder's lock, so the reset waits for the
					// frame in progress instead of landing halfway through its loops.
					synchronized (holder) {
					// START zone on the game-over screen: resets score, lives, level, formation
					// and statistics.
					if (game_status==0 & tempX>150 & tempX<(400) & tempY>300 & tempY<680){
						game_status=1;
						lives=3;
						score=0;
						level=1;
						end_game_delay = 0;
						reset_robots();
						reset_tos();
						tmpy=150;tmpx=0;
						speed=level+(55-enemy_left)/10;
						pattern=1;
						step=1;
						count=0;
						blasterx=220;
						shot_count=0;
						hit_count=0;
						
					}
					}
					// Settings zone, ignored while the hit animation runs; shows an interstitial
					// and opens the settings activity.
					if (game_status==0 & tempX>180 & tempX<(350) & tempY>680 &tempY<800 & playerhit==0){
						showInterstitial();
						
						Intent intent = new Intent(getApplicationContext(), settings.class);
						startActivity(intent);
						
					}
					
					
					break;
				case MotionEvent.ACTION_POINTER_UP:
				case MotionEvent.ACTION_UP:
					// Lifting the owning finger stops the ship or releases the slider; other
					// fingers are unaffected.
					if (pointerId==blaster_pointerId) {blaster_dir=0;blaster_pointerId=-1;}
					if (pointerId == slider_pointerId) { slider_pointerId = -1;}
					// Lifting a finger in the top-right corner toggles between play (1) and pause
					// (9).
					if ((game_status==1 | game_status==9)& tempX>350 & tempY<120)
					{
						if(game_status == 1) {
						game_status=9;}
						else{
							game_status=1;
						}
						
						
					}
					
					
					
					break;
				case MotionEvent.ACTION_MOVE:
					// A move reports every finger, so each one is checked again: sliding onto a
					// direction button takes it over, and the finger that owns the slider drags
					// it. loop_a is shared with the render thread's loops, so this runs between
					// frames.
					synchronized (holder) {
					// Each finger is rechecked by index, with its own ID, not the one taken from
					// the action.
					for(loop_a=0;loop_a<pointerCount;loop_a++)
					{
						
						tmp_pointerId=event.getPointerId(loop_a);
						tempX=(int) (event.getX(loop_a)* scaleX);
						tempY=(int) (event.getY(loop_a)* scaleY);
						if (MyApp.tiltOn==false) {
							if (MyApp.fireButton==1) {
								if(tempX>1 & tempX<120 & tempY>680){
									blaster_dir=-game_speed;
									if (blaster_dir < -8) {blaster_dir=-8;}
									blaster_pointerId=tmp_pointerId;}
								if(tempX>121 & tempX<210 & tempY>680){
									blaster_dir=game_speed;
									if (blaster_dir >8 ) {blaster_dir=8;}
									blaster_pointerId=tmp_pointerId;}
							}
							else {
								if(tempX>300 & tempX<410 & tempY>680){
									blaster_dir=-game_speed;
									if (blaster_dir < -8) {blaster_dir=-8;}
									blaster_pointerId=tmp_pointerId;}
								if(tempX>411 & tempX<480 & tempY>680){
									blaster_dir=game_speed;
									if (blaster_dir >8 ) {blaster_dir=8;}
									blaster_pointerId=tmp_pointerId;}
							}
						}
						

						
						// Only the finger that grabbed the knob drags it, with the same 65..314
						// clamp as on touch down.
						if (tmp_pointerId == slider_pointerId) {
							sliderx = tempX-40;
							if(sliderx<65){sliderx=65;}
							if(sliderx>314){sliderx=314;}
							
							
							SharedPreferences settings = SpeedInvaders.this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
				               
				               SharedPreferences.Editor editor = settings.edit();
				               editor.putInt("slider", sliderx);
				               
			                    // Commit the edits!
			                    editor.commit();
						}
					}
					}
					break;
				}

			    return true;
			  }//-------end touch event
			
			/**
			 * One frame: scroll stars, move ship, advance formation, robots, bullets and bombs,
			 * resolve hits, draw HUD, then scale frame1 onto the surface.
			 */
			@Override
			public void onDraw(Canvas canvas){
				
				canvas1.drawColor(Color.BLACK);
				
				
					
					// Each group of ten stars gets its own colour, set when the loop index reaches
					// the group's first star.
					for (main_loop=0;main_loop<50;main_loop++){
						if(main_loop==0){paint.setColor(Color.MAGENTA);}
						if(main_loop==10){paint.setColor(Color.YELLOW);}
						if(main_loop==20){paint.setColor(Color.BLUE);}
						if(main_loop==30){paint.setColor(Color.WHITE);}
						if(main_loop==40){paint.setColor(Color.RED);}
						// Radius is randomly 0 or 1, so stars flicker.
						canvas1.drawCircle(starsx[main_loop], starsy[main_loop], (rand.nextInt(2)), paint);
						starsy[main_loop]++;
					    // A star past the bottom reappears at y 100 with a new x below 450.
					    if(starsy[main_loop]>800){starsx[main_loop]=rand.nextInt(450);starsy[main_loop]=100;}
					    
					}
					
			//--------------------------GAME---------------------------------------------------------		
						
			//--------------move blaster--------------------------		
					 if (game_status==1 & (playerhit==0|playerhit>10)){
						// The ship moves only while its next step stays inside the bounds, and
						// only when unhurt or past the tenth hit frame.
						if ((blaster_dir<0 & blasterx>2) | (blaster_dir>0 & blasterx<420)){
							blasterx=blasterx+blaster_dir;					
							}
					 }
			//--------------move blaster--------------------------
					 game_speed=sliderx/20-3+level;
					 // With game_speed 13, count grows by 13/6+1 = 3 a frame, so a formation move
					 // comes about every 34 frames instead of 101.
					 if (game_status!=9){count=count+(game_speed/6)+1;
					if ((robots_inplace==1) & (count>100)) {
						count=0;
						move_robots();	
						
					}
					 }
					// Assumed true, then cleared by any formation robot still walking to its
					// target.
					robots_inplace=1;
					for (main_loop=0;main_loop<27;main_loop++){
			//-------------droid state machine--------------------
					if (robot_state[main_loop]<10) {
						if (game_status!=9) {
						// Each axis takes game_speed/6+1 one-pixel steps per frame, without
						// passing the target.
						for(speed=0;speed<(game_speed/6)+1;speed++){
							if (robotx[main_loop]<to_x[main_loop]) {robotx[main_loop]++;if (robot_state[main_loop]==0) {robots_inplace=0;}}
							if (robotx[main_loop]>to_x[main_loop]) {robotx[main_loop]--;if (robot_state[main_loop]==0) {robots_inplace=0;}}
						}
						
						for(speed=0;speed<(game_speed/6)+1;speed++){
							if (roboty[main_loop]<to_y[main_loop]) {roboty[main_loop]++;if (robot_state[main_loop]==0) {robots_inplace=0;}}
							if (roboty[main_loop]>to_y[main_loop]) {roboty[main_loop]--;if (robot_state[main_loop]==0) {robots_inplace=0;}}
						}
						}
						switch(robot_state[main_loop]){
						case 0:									//in formation
							// Rows of nine share a bitmap: robots 0-8 use invader[0], 9-17
							// invader[1], 18-26 invader[2].
							canvas1.drawBitmap(invader[main_loop/9], robotx[main_loop], roboty[main_loop], null);
							break;
						case 1:
							canvas1.drawBitmap(invader[main_loop/9], robotx[main_loop], roboty[main_loop], null);
							break;
						case 2:                                        //first frame of dying animation
							canvas1.drawBitmap(explode1 , robotx[main_loop], roboty[main_loop]-8, null);
							// Each explosion case advances one state per frame, so a kill plays
							// six frames and ends in state 8.
							robot_state[main_loop]++;
							break;
						case 3:
							canvas1.drawBitmap(explode2 , robotx[main_loop]-10, roboty[main_loop]-18, null);
							robot_state[main_loop]++;
							break;
						case 4:
							canvas1.drawBitmap(explode3 , robotx[main_loop]-30, roboty[main_loop]-38, null);
							robot_state[main_loop]++;
							break;
						case 5:
							canvas1.drawBitmap(explode3 , robotx[main_loop]-30, roboty[main_loop]-38, null);
							robot_state[main_loop]++;
							break;
						case 6:
							canvas1.drawBitmap(explode2 , robotx[main_loop]-10, roboty[main_loop]-18, null);
							robot_state[main_loop]++;
							break;
						case 7:
							canvas1.drawBitmap(explode1 , robotx[main_loop], roboty[main_loop]-8, null);
							robot_state[main_loop]++;
							break;
						
						}
					}
					// A diving robot within y 610..680 overlapping the ship's x flags a collision,
					// handled in the bullet loop.
					if(robot_state[main_loop]==1 & roboty[main_loop]>610 & roboty[main_loop]<680 & 
							robotx[main_loop]+25>blasterx & robotx[main_loop]-45<blasterx & playerhit==0 & lives>0)
							 {												
						invader_hit_blaster=1;									
						
					}
					
					// A robot past y 750 reappears at the top heading back to its formation spot,
					// and a diver rejoins the formation.
					if(roboty[main_loop]>750){roboty[main_loop]=0;
						to_y[main_loop]=home1_y[main_loop];
						to_x[main_loop]=home1_x[main_loop];
						if(robot_state[main_loop]==1){
							robot_state[main_loop]=0;
						}
					}
					
				}
			//-------------------blaster bullets-----------------		
				for (main_loop=0;main_loop<9;main_loop++){
					// A pending shot takes the first free slot, starting just above the ship's
					// centre at y 620.
					if(bomby[main_loop]==0 & newbomb==1){
						bombx[main_loop]=blasterx+16;
						bomby[main_loop]=620;
						shot_count++;
						newbomb=0;
						if (MyApp.soundOn){soundPool.play(rocket, .1f,.1f, 0, 1, 1f);}
					}	
					
					if (bomby[main_loop]>0){
						
								
							if (game_status!=9) {
								// Bullets rise game_speed+1 per frame, for example 4 pixels at
								// game_speed 3, and freeze while paused.
								bomby[main_loop]=bomby[main_loop]-(game_speed+1);
							}
						canvas1.drawBitmap(bomb, bombx[main_loop], bomby[main_loop], null);
					// Reaching the top band frees the slot.
					if (bomby[main_loop]<100){bomby[main_loop]=0;}
						for (loopb=0;loopb<27;loopb++){
							if (robot_state[loopb]<2){
								
								// Hit box spans 25 pixels down from the robot's y and from 15 left
								// to 25 right of its x; formation and diving robots both count.
								if(bomby[main_loop]>roboty[loopb] & bomby[main_loop]<(roboty[loopb]+25) & bombx[main_loop]>(robotx[loopb]-15) & bombx[main_loop]<robotx[loopb]+25){
									// Points per kill are game_speed*5, so a faster slider scores
									// more: 15 at game_speed 3, 65 at 13.
									score=score+(game_speed*5);
									hit_count++;
									if(score>MyApp.hiscore){MyApp.hiscore = score;}
									robot_state[loopb]=2;
									enemy_left--;
									bomby[main_loop]=0;
									bombx[main_loop]=-100;
									if (MyApp.soundOn){soundPool.play(robothit, 1, 1, 0, 0, 1f);}
									// Clearing all 27 robots raises the level and starts the
									// 1000-count level banner.
									if(enemy_left<1){level++; new_level=1000;
									speed=level+(55-enemy_left)/10;
									
									}
									// An extra life comes only when the score lands exactly on a
									// multiple of 6000, up to four lives.
									if (score%6000==0){if(lives<4){lives++;if (MyApp.soundOn){soundPool.play(extra, 1, 1, 0, 0,2.0f);}}}
								}
								
								
							}
						}
					}
					
					// Sitting inside the slot loop, this countdown drops by 9 per frame, so the
					// banner shows for about 110 frames before the formation is rebuilt.
					if (new_level>0){
						new_level--;
						paint.setColor(Color.WHITE);
						paint.setTextSize(30);
						canvas1.drawText("Level "+level, 200,400,paint);
						// reset_robots sets new_level to 0, so the rebuild runs once.
						if (new_level<10){reset_robots();reset_tos();
						
						pattern=level;step=1;count=0;move_robots();}
					}
					//================================enemy bombs==================================================================
					tmp_robot=rand.nextInt(26);
					// Per free slot per frame, a drop happens with chance level*10/5000, 0.2% at
					// level 1; random robot indices run 0 to 25.
					if(robot_state[tmp_robot]<2 & enemy_bomby[main_loop]<1 & rand.nextInt(5000)<level*10 & game_status==1 & playerhit==0)
					{
						enemy_bomby[main_loop] = roboty[tmp_robot];
						enemy_bombx[main_loop] = robotx[tmp_robot]+12;
						// The firing robot dives toward where the ship is now.
						robot_state[tmp_robot] = 1;
						to_y[tmp_robot]=800;
						to_x[tmp_robot]=blasterx;
						if (MyApp.soundOn){soundPool.play(zap, .2f,.2f, 0, 0, 2.0f);}
					}
					
					if (enemy_bomby[main_loop]>0)						
					{
						// Bombs fall game_speed pixels per frame; pausing stops them.
						if(game_status==1 | game_status==2 | game_status ==3){enemy_bomby[main_loop] = enemy_bomby[main_loop]+game_speed;}
                        // -100 is below 1, so the slot is free again and the bomb is off screen.
                        if(enemy_bomby[main_loop]>700){enemy_bomby[main_loop] = -100;}
					}
					canvas1.drawBitmap(enemy_bomb, enemy_bombx[main_loop], enemy_bomby[main_loop], null);
					
					// Damage comes from a bomb within y 623..650 overlapping the ship's 42-pixel
					// width, or from a flagged diving robot.
					if( ((enemy_bomby[main_loop] > 623 & enemy_bomby[main_loop] < 650 & (enemy_bombx[main_loop]+14) > blasterx & (enemy_bombx[main_loop]) < blasterx+42) |((invader_hit_blaster==1)& lives>0) )) 
					{
						invader_hit_blaster=0;
        				lives--;
        				playerhit++;
        				enemy_bombx[main_loop] = -100; 
        				
        				// After a hit, every bullet and bomb in slots 0 to 8 is moved off screen
        				// horizontally.
        				for(loopb=0;loopb<9;loopb++)
        		    	{
        		    		bombx[loopb] = -100; 
        		    		enemy_bombx[loopb] = -100; 
        		    	}
        				
        				if (MyApp.soundOn){soundPool.play(blaster_hit, 1, 1, 0, 0, 1f);}
        				// Losing the last life returns to the game-over screen and restarts the ad
        				// delay.
        				if(lives==0)
        				{ 
        					game_status = 0;
        					end_game_delay = 0;
        				}
        			}

					
					
				}
				
				
				// The hit animation advances only on frames where count is a multiple of 9, so its
				// pace follows formation speed.
				if(playerhit>0 & count%9==0)
				{
					
					playerhit++;
					if (playerhit>20){playerhit=0;}
				}
				
				
				//new slider
				canvas1.drawBitmap(slow, -5, 129,paint);
				canvas1.drawBitmap(slider, 57, 130,paint);
				canvas1.drawBitmap(slider_button, sliderx, 131,paint);
				canvas1.drawBitmap(fast, 412, 124,paint);
				paint.setColor(Color.WHITE);
				paint.setTextSize(20);
				// The label shows sliderx-64, running 1 to 250 over the knob's range.
				canvas1.drawText(""+(sliderx-64), sliderx+18,160,paint);
				
				
				// Button images follow the same fireButton layout the touch zones use, and are
				// hidden when tilt steers.
				if((game_status==1|game_status==9)& MyApp.tiltOn==false)
				{
					
					if(MyApp.fireButton==1) {
					canvas1.drawBitmap(left, 10, 690, null);
					canvas1.drawBitmap(right, 120,690, null);
					}
					else {
						canvas1.drawBitmap(left, 300, 690, null);
						canvas1.drawBitmap(right, 410,690, null);	
					}
					
					
				}
				if(game_status == 1 | game_status == 9) {
				if(MyApp.fireButton==1) {
				canvas1.drawBitmap(fire, 370,700, null);
				}
				else {
					canvas1.drawBitmap(fire, 10,700, null);
				}}
				
				// Small flags count levels within each ten and large flags count tens; level 13
				// shows two small and one large.
				for(loopb=1;loopb<=((level-1)%10);loopb++)
				{
					canvas1.drawBitmap(flag, (18*loopb)+160,700, null);
					
				}
				for(loopb=1;loopb<=((level-1)/10);loopb++)
				{
					canvas1.drawBitmap(flag2, (18*loopb)+160,750, null);
				}
				// Hit frames 1-4 draw the ship under a growing explosion, 5-9 show explosion only,
				// and 10-20 draw the ship with alpha playerhit*4.
				switch(playerhit){
				case 0:
					canvas1.drawBitmap(blaster, blasterx, 630, paint);
					break;
				case 1:
					canvas1.drawBitmap(blaster, blasterx, 630, paint);
					canvas1.drawBitmap(explode1, blasterx+9, 640,paint);
					break;
				case 2:
					canvas1.drawBitmap(blaster, blasterx, 630, paint);
					canvas1.drawBitmap(explode2, blasterx-1, 630,paint);
					break;
				case 3:
					canvas1.drawBitmap(blaster, blasterx, 630, paint);
					canvas1.drawBitmap(explode3, blasterx-21, 610,paint);
					break;
				case 4:
					canvas1.drawBitmap(blaster, blasterx, 630, paint);
					canvas1.drawBitmap(explode4, blasterx-71, 560,paint);
					break;
				case 5:
					canvas1.drawBitmap(explode5, blasterx-121, 510,paint);
					break;
				case 6:
					canvas1.drawBitmap(explode4, blasterx-71, 560,paint);
					break;
				case 7:
					canvas1.drawBitmap(explode3, blasterx-21, 610,paint);
					break;
				case 8:
					canvas1.drawBitmap(explode2, blasterx-1, 630,paint);
					break;
				case 9:
					canvas1.drawBitmap(explode1, blasterx+9, 640,paint);
					break;
				default:
					paint.setAlpha(playerhit*4);
					canvas1.drawBitmap(blaster, blasterx, 630, paint);
					break;	
				}
				// Falls through on purpose: four lives draw three icons, three draw two, two draw
				// one.
				switch(lives){
				case 4:
					canvas1.drawBitmap(life, 300,750,paint);
				case 3:
					canvas1.drawBitmap(life, 330,750,paint);
				case 2:
					canvas1.drawBitmap(life, 360,750,paint);
				
				}
				
				paint.setColor(Color.RED);
				

				paint.setTextSize(20);
				canvas1.drawText("Score",10,100,paint);
				canvas1.drawText("High Score",160,100,paint);
				canvas1.drawText("PAUSE GAME",330,100,paint);
				canvas1.drawText(""+score,10,120,paint);
				canvas1.drawText(""+MyApp.hiscore,170,120,paint);
				if(game_status == 9){
					paint.setColor(Color.WHITE);
					paint.setTextSize(30);
					canvas1.drawText("GAME PAUSED",150,550,paint);
					paint.setColor(Color.RED);
					paint.setTextSize(20);
					
				}
				// The game-over screen doubles as the start screen, with statistics from the last
				// game.
				if(game_status==0){
					paint.setTextSize(30);
					canvas1.drawText("GAME OVER", 150,400, paint);
					canvas1.drawText("Shots Fired", 100, 460, paint);
					canvas1.drawText(""+shot_count, 380,460, paint);
					canvas1.drawText("Invaders Destroyed", 100, 500, paint);
					canvas1.drawText(""+hit_count, 380,500, paint);
					canvas1.drawText("Percentage Hit", 100, 540, paint);
					
					// Integer percentage: 7 hits from 20 shots shows 35%.
					if (shot_count!=0){canvas1.drawText(""+((hit_count*100)/shot_count) + "%",380,540, paint);}
					else  {canvas1.drawText("0%",380,540, paint);}
					
					
					canvas1.drawText("START", 199, 600, paint);
					canvas1.drawText("Settings ", 190, 760, paint);
					
					// While the last score equals the high score, it is written to preferences on
					// every frame of this screen.
					if (score==MyApp.hiscore  & score>0){canvas1.drawText("New High Score", 133, 723, paint);
					SharedPreferences settings = SpeedInvaders.this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	               
	               SharedPreferences.Editor editor = settings.edit();
	               editor.putInt("hs", MyApp.hiscore);
	               
                    // Commit the edits!
                    editor.commit();
                    //-----------------------------------
					
					}
					end_game_delay++;
					
					// The interstitial is offered once, 200 frames into the game-over screen, and
					// only if a shot was fired.
					if(shot_count>0 & end_game_delay == 200){showInterstitial();}
					
				}
				
				if(MyApp.tiltOn){  mAccelerometer = mSensorManager
		            	.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
				}
				
				// Scales the finished 480x800 frame onto the real surface in one draw.
				canvas.drawBitmap(frame1,fromrec,torec, null);
				
				
				
			}
			
			/**
			 * Alternates formation targets: step 1 lowers each formation robot to home1_y plus
			 * tmpy, step 2 moves it to home2_y; only to_y changes.
			 */
			public void move_robots(){
				
				pattern=1;
				if(pattern==1) {
					if(step==1){
						tmpy=10;
							// tmpy is usually 10, but one move in ten drops the formation by a
							// random 100 to 249 pixels.
							if (rand.nextInt(100)<10){tmpy=rand.nextInt(150)+100;}
									for(loop_a = 0; loop_a < 27; loop_a++) {
										if(robot_state[loop_a]==0) 
										{   
											to_y[loop_a]=home1_y[loop_a]+tmpy;
											
									                		         	}
									            	}	
											step = 2;
											return;
	            	}
							if(step==2){
								for(loop_a = 0; loop_a < 27; loop_a++) {	
									if(robot_state[loop_a]==0)
									{
										to_y[loop_a]=home2_y[loop_a];
									}
								}
								step=1;
								return;	
							}
						}	
			}
			/**
			 * Revives all 27 robots, clears every bullet and bomb slot, resets level counters and
			 * re-scatters the stars.
			 */
			public void reset_robots(){
				
				for(loop_a = 0; loop_a < 27; loop_a++) {robot_state[loop_a] = 0;}
				for(loop_a=0;loop_a<10;loop_a++){
					bombx[loop_a] = -100;
					bomby[loop_a] = 0;
					enemy_bombx[loop_a]=-100;
					enemy_bomby[loop_a]=0;
				}
				pattern=0;step=0;
				enemy_left=27;
				new_level=0;
				// loop_a, not main_loop: onDraw calls this from inside its bullet loop over main_loop.
				for(loop_a=0;loop_a<50;loop_a++)
				{
					starsx[loop_a]=rand.nextInt(450);
					starsy[loop_a]=rand.nextInt(800);
				}
				
				
			}
			/**
			 * Sets three rows of nine robots 50 pixels apart in a V of heights, and home2_y
			 * inverts the V.
			 */
			public void reset_tos(){
				
				home1_x[0]=10;home1_x[1]=60;home1_x[2]=110;home1_x[3]=160;home1_x[4]=210;home1_x[5]=260;home1_x[6]=310;home1_x[7]=360;home1_x[8]=410;
				home1_x[9]=10;home1_x[10]=60;home1_x[11]=110;home1_x[12]=160;home1_x[13]=210;home1_x[14]=260;home1_x[15]=310;home1_x[16]=360;home1_x[17]=410;
				home1_x[18]=10;home1_x[19]=60;home1_x[20]=110;home1_x[21]=160;home1_x[22]=210;home1_x[23]=260;home1_x[24]=310;home1_x[25]=360;home1_x[26]=410;
				
				home1_y[0]=200;home1_y[1]=210;home1_y[2]=220;home1_y[3]=230;home1_y[4]=240;home1_y[5]=230;home1_y[6]=220;home1_y[7]=210;home1_y[8]=200;
				home1_y[9]=250;home1_y[10]=260;home1_y[11]=270;home1_y[12]=280;home1_y[13]=290;home1_y[14]=280;home1_y[15]=270;home1_y[16]=260;home1_y[17]=250;
				home1_y[18]=300;home1_y[19]=310;home1_y[20]=320;home1_y[21]=330;home1_y[22]=340;home1_y[23]=330;home1_y[24]=320;home1_y[25]=310;home1_y[26]=300;
				
				
				home2_y[0]=240;home2_y[1]=230;home2_y[2]=220;home2_y[3]=210;home2_y[4]=200;home2_y[5]=210;home2_y[6]=220;home2_y[7]=230;home2_y[8]=240;
				home2_y[9]=290;home2_y[10]=280;home2_y[11]=270;home2_y[12]=260;home2_y[13]=250;home2_y[14]=260;home2_y[15]=270;home2_y[16]=280;home2_y[17]=290;
				home2_y[18]=340;home2_y[19]=330;home2_y[20]=320;home2_y[21]=310;home2_y[22]=300;home2_y[23]=310;home2_y[24]=320;home2_y[25]=330;home2_y[26]=340;
				
				
				
				for(loop_a = 0; loop_a < 27; loop_a++) {
			
					to_x[loop_a]=home1_x[loop_a];
					to_y[loop_a]=home1_y[loop_a];
					// Robots start 500 pixels left of their spot and walk in from off screen.
					robotx[loop_a]=to_x[loop_a]-500;
					roboty[loop_a]=to_y[loop_a];
				}
			}

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}
			/**
			 * With tilt on, each accelerometer reading overwrites the ship direction.
			 */
			@Override
			public void onSensorChanged(SensorEvent event) {
				if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER){
			        return;
			    }
			    // tilt steers the blaster only when tilt control is enabled
			    if (MyApp.tiltOn) {
			    tilt_dir = event.values[xAxis];
			    // The cast applies before the minus, so a reading of 2.7 gives -2*4 = -8; readings
			    // between -1 and 1 stop the ship, and no cap at 8 applies.
			    blaster_dir = -(int) tilt_dir * 4;
			    }
			    
			}

				
		}//-----------end of panel
	
		
	  
}
