/*
 * Plays one audio file at a time for a Unity game through a single shared MediaPlayer and reports
 * its progress to a named Unity object. Callers get the singleton with Instance() and must call
 * Init with the activity and the receiving GameObject name before anything else. Play, StopPlay,
 * SetVolume and the two report methods post their work to the activity's UI thread, so these
 * methods touch mediaPlayer only there. Results reach Unity as OnMp3StartPlay, OnMp3PlayCpmple,
 * OnMp3PlayError and OnMp3StopPlay messages.
 */
package com.game.voice;

import android.app.Activity;
import android.media.MediaPlayer;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class mp3
{
	/**
	 * Created on the first call to Instance and then shared, since nothing resets it.
	 */
	private static mp3 _instance = null;
	public String _TAG = "MYGAME9527";
	public MediaPlayer mediaPlayer;
	/**
	 * Set by Init; every message from SendMsgToGame goes to the GameObject with this name.
	 */
	public String _mainGameObjectName="";

	
	public static mp3 Instance()
	{
		if (_instance == null)
			_instance = new mp3();
		return _instance;
	}
	
	/**
	 * Set by Init. Play, StopPlay, SetVolume and the report methods dereference it, so calling
	 * them before Init throws NullPointerException.
	 */
	public Activity currentActivity;

	
	public void Init(Activity activity,String goName)
	{
		currentActivity = activity;
		_mainGameObjectName = goName;
	}
	public void Play(final String path, final float volume)
	{
		currentActivity.runOnUiThread(new Runnable(){
		    public void run(){
				// Any previous player is stopped and released first, so a new Play always cuts off
				// the old file and only one player is alive at a time.
				if (mediaPlayer != null)
				{
					try
					{
						if (mediaPlayer.isPlaying())
						{
							mediaPlayer.pause();
						}
						mediaPlayer.stop();
					}
					catch (IllegalStateException e)
					{
						// A player still preparing, or one that failed, can't be stopped; it is
						// released all the same.
						Log.i(_TAG, "PlayMp3.stop.IllegalStateException:" + e);
					}
					mediaPlayer.release();
					mediaPlayer = null;
				}
				try
				{
					mediaPlayer = new MediaPlayer();
					mediaPlayer.setDataSource(path);
					mediaPlayer.setVolume(volume,volume);
					
					// prepareAsync returns at once; playback starts only in onPrepared, which also
					// applies the volume again and sends OnMp3StartPlay with "1".
					mediaPlayer.prepareAsync();

					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						 public void onPrepared(MediaPlayer mp) {
							   mp.start();
							   mp.setVolume(volume,volume);
							    SendMsgToGame("OnMp3StartPlay", "1");
						 }
					});
					
					mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(final MediaPlayer mp)
						{
							Mp3PlayComple();
						}
					});	

					mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
						public boolean onError(final MediaPlayer mp,final int what,final int extra)
						{
							PlayError( what,extra );
							// Returning false makes MediaPlayer also call the
							// OnCompletionListener, so an error sends OnMp3PlayError and then
							// OnMp3PlayCpmple.
							return false;
						}
					});
					
					

				}
				catch (IllegalArgumentException e)
				{
				    SendMsgToGame("OnMp3PlayError", "PlayMp3.IllegalArgumentException:" + e);
				}
				catch (IllegalStateException e)
				{
				    SendMsgToGame("OnMp3PlayError", "PlayMp3.IllegalStateException:" + e);
				}
				catch (Exception e)
				{
				    // Any other exception, including the IOException that setDataSource throws for
				    // an unreadable path, is reported under the IOException label.
				    SendMsgToGame("OnMp3PlayError", "PlayMp3.IOException:" + e);
				}
				
			}});
	}
	public void StopPlay()
	{
		currentActivity.runOnUiThread(new Runnable(){
		    public void run(){
		    	try
				{
		    		if (mediaPlayer != null)
					{
						try
						{
							if (mediaPlayer.isPlaying())
							{
								mediaPlayer.pause();
							}
							mediaPlayer.stop();
						}
						catch (IllegalStateException e)
						{
							// As in Play: a player that can't be stopped is still released.
							Log.i(_TAG, "StopPlay.stop.IllegalStateException:" + e);
						}
						mediaPlayer.release();
						mediaPlayer = null;
						
						// This is sent only when a player existed; StopPlay with nothing loaded
						// sends no message.
						SendMsgToGame("OnMp3StopPlay", "");

					}
				}
				catch (IllegalArgumentException e)
				{
				    Log.i(_TAG, "StopPlay.IllegalArgumentException:" + e);
				}
				catch (IllegalStateException e)
				{
				    Log.i(_TAG, "StopPlay.IllegalStateException:" + e);
				}
		    	
			}});
	}
	
	public void SetVolume(final float volume)
	{
		currentActivity.runOnUiThread(new Runnable(){
		    public void run(){
				if (mediaPlayer == null){
					return;
				}
				// The same value is used for the left and right channels. With no player the value
				// is dropped rather than kept, because Play takes its own volume.
				mediaPlayer.setVolume(volume, volume);
			}});
	}
	
	/**
	 * Called from the completion listener; runOnUiThread runs the message at once when already on
	 * the UI thread and queues it otherwise.
	 */
	public void Mp3PlayComple()
	{
		currentActivity.runOnUiThread(new Runnable(){
		    public void run(){
				SendMsgToGame("OnMp3PlayCpmple", "");
			}});
	}
	
	public void PlayError(final int error_id,final int extra)
	{
		currentActivity.runOnUiThread(new Runnable(){
		    public void run(){
				// For example, what=1 and extra=-5 produce the message "error:(1,-5)".
				SendMsgToGame("OnMp3PlayError", "error:("+error_id+","+extra+")");
			}});
	}
	
	public void SendMsgToGame(String methodName,String message){
		// Calls the method named methodName on the GameObject named at Init, passing message as
		// its single string argument.
		UnityPlayer.UnitySendMessage(_mainGameObjectName, methodName, message);
	}
	

}
