/*
 * Backs a song list: it sorts the given songs by the value MusicUtils.getAlpha derives from each
 * title's sort key, then builds rows showing a letter header where that value changes, the title,
 * and "artist - album". Row 0 also carries an add-all bar. The add controls push songs into the
 * PlaylistManager queue, refresh the large-screen activity, switch shuffle off through
 * setShuffleButton, and then, on a new thread, hand the queue to MusicLibraryFragment.sService,
 * starting playback when the service's playlist was empty. The context doubles as the host
 * activity for inflation and refresh calls, so it must be the MusicMainActivity class that matches
 * the screen size. PLAYLIST_MODE, set through setPLAYLIST_MODE, decides whether a non-empty queue
 * opens a merge dialog instead of adding directly.
 */
package com.quavorio.jblmusicflow.common.music.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.common.music.dialog.MergePlaylistMusicDialog;
import com.quavorio.jblmusicflow.common.music.playlist.PlaylistManager;
import com.quavorio.jblmusicflow.common.music.service.JBLPulseMusicData;
import com.quavorio.jblmusicflow.common.music.ui.BaseActivity;
import com.quavorio.jblmusicflow.common.music.ui.MusicLibraryFragment;
import com.quavorio.jblmusicflow.common.music.util.Constant;
import com.quavorio.jblmusicflow.common.music.util.LocaleUtils;
import com.quavorio.jblmusicflow.common.music.util.MusicUtils;
import com.quavorio.jblmusicflow.pad.media.ui.music.ui.MusicMainActivity;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MusicSongAdapter extends BaseAdapter{

	protected static final String TAG = "MusicSongAdapter";
	/**
	 * Songs shown by the list and added by every button; the constructor sorts this very list in
	 * place, so the caller's list is reordered too.
	 */
	private List<JBLPulseMusicData> jBLPulseMusicDatas;
	private LayoutInflater layoutInflater;
	private Context context;
	
	private  BaseActivity mParent;
	
	/**
	 * Kept across clicks so that a second tap on an add-all control while the dialog is open
	 * dismisses it instead of opening another.
	 */
	private MergePlaylistMusicDialog musicDialog;
	
	/**
	 * When true, getView shows a letter header above the first song of each letter group.
	 */
	private boolean isAlpha = true;
	/**
	 * Only the value 1 sends add-all taps to the merge dialog when the queue already holds songs;
	 * any other value, including the default 0, adds directly.
	 */
	private int PLAYLIST_MODE;
	
	public MusicSongAdapter(Context _context, List<JBLPulseMusicData> list) {
		context = _context;
		jBLPulseMusicDatas = list ;
		// A null or empty list skips sorting. Collections.sort is stable, so songs whose keys give
		// the same getAlpha value keep their incoming order.
		if(jBLPulseMusicDatas != null && jBLPulseMusicDatas.size() > 0 ){
			//Sort songs by the first letter of their title
			Collections.sort(jBLPulseMusicDatas, new Comparator<JBLPulseMusicData>() {

				@Override
				public int compare(JBLPulseMusicData lhs, JBLPulseMusicData rhs) {
					// Only the getAlpha values are compared, not the full titles, so two titles
					// that map to the same value compare equal and stay in input order.
					return (MusicUtils.getAlpha(LocaleUtils.getIntance().getSortKey(lhs.title, 3)).
							compareTo(MusicUtils.getAlpha((LocaleUtils.getIntance().getSortKey(rhs.title, 3)))));
				}

			});
		}
		// sIsScreenLarge picks which MusicMainActivity class the context is cast to; a context of
		// any other type throws ClassCastException here.
		if(((BaseActivity)context).sIsScreenLarge){
			mParent = (MusicMainActivity)context;
		}else{
			mParent = (com.quavorio.jblmusicflow.media.ui.music.ui.MusicMainActivity)context;
		}
		this.layoutInflater = (mParent).getLayoutInflater();
	}
	
	/**
	 * Swaps the list reference only. It neither sorts the new list nor calls notifyDataSetChanged,
	 * so letter headers depend on the caller passing songs already in letter order, and the caller
	 * must trigger the redraw.
	 */
	public void refreshAdapter(List<JBLPulseMusicData> list){
		jBLPulseMusicDatas = list ;
	}

	@Override
	public int getCount() {
		// A null list yields an empty view instead of an exception.
		return jBLPulseMusicDatas != null ? jBLPulseMusicDatas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return jBLPulseMusicDatas != null ? jBLPulseMusicDatas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change whenever the list is replaced or reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        ViewCache viewCache;
        // Row recycling: a fresh row gets a ViewCache stored as its tag, and a recycled row reuses
        // that cache so child lookups are not repeated.
        if (convertView == null) {
             convertView = layoutInflater.inflate(  R.layout.music_common_list_item, null);
             viewCache = new ViewCache(convertView);
             convertView.setTag(viewCache);
        }else{
             viewCache = (ViewCache)convertView.getTag();
        }
        
       //Load the ItemInfo
	    final  JBLPulseMusicData jBLPulseMusicData = jBLPulseMusicDatas.get(position);
	    
	    // These handles are final so the click listeners and delayed runnables below can use them;
	    // the listeners are attached again on every bind, replacing those left by a recycled row.
	    final RelativeLayout music_add_all_layout = viewCache.getMusicAddAllLayout();
		final ImageView add_all = viewCache.getMusicAddAll();
		// Only the first row shows the add-all bar. Every other row must hide it explicitly,
		// because a recycled view may have been row 0 before.
		if(position == 0){
			music_add_all_layout.setVisibility(View.VISIBLE);
			
			add_all.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(final View view) {
					// With playlist mode 1 and songs already queued, a tap on the icon toggles a
					// merge dialog in mode 0 instead of adding.
					if(PLAYLIST_MODE == 1){
						if(PlaylistManager.getInstance(context).getQueueList().size() <= 0){
							//双动画播放
							TranslateAnimation animation = new TranslateAnimation(0, -music_add_all_layout.getWidth()*2, 0, 0);	           	
			            	animation.setDuration(500);
			            	music_add_all_layout.startAnimation(animation);	    
			            	add_all.setImageResource(R.drawable.button_add_song_white);
			            	view.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									// postDelayed runs this on the UI thread, so the queue changes
									// and view refreshes happen there; only the service calls move
									// to a worker thread.
									music_add_all_layout.startAnimation(AnimationUtils.loadAnimation(context, R.animator.alpha));
				                	add_all.setImageResource(R.drawable.button_add_song_s1);
				                	// Appends every song, in list order, to the end of the queue.
				                	for (final JBLPulseMusicData jBLPulseMusicData : jBLPulseMusicDatas) {
										PlaylistManager.getInstance(context).addMusicData(jBLPulseMusicData);
									}
				                	// Only the large-screen activity gets refreshPlaylist and
				                	// refreshPlaying here; small screens get no refresh call from
				                	// this path.
				                	if(mParent.sIsScreenLarge){
				                		((MusicMainActivity)mParent).refreshPlaylist();
				                		((MusicMainActivity)mParent).refreshPlaying();
				                	}
				                	setShuffleButton();
				                	
				                	// If the service's playlist was empty, playback starts at
				                	// index 0 using the path of the service's current music data;
				                	// otherwise the service only receives the longer queue and
				                	// keeps playing its current track.
				                	new Thread(){
			    						public void run() {
			    							try {
			    								if(MusicLibraryFragment.sService!=null){
			    									if(MusicLibraryFragment.sService.getPlaylist().size()==0){
			    										MusicLibraryFragment.sService.setPlaylist(PlaylistManager.getInstance(context).getQueueList());
			    										MusicLibraryFragment.sService.setCurrentPlayPosition(0);
			    										MusicLibraryFragment.sService.setResourceMusicPath(MusicLibraryFragment.sService.getMusicData().path);
			    										MusicLibraryFragment.sService.play();
			    									}
			    									else{
			    										MusicLibraryFragment.sService.setPlaylist(PlaylistManager.getInstance(context).getQueueList());
			    									}
			    								}
			    							}catch (RemoteException e) {
			    								e.printStackTrace();
			    							}
			    						}
			    					}.start();
								}
							}, 500);
						}else{
		            		// A second tap while the dialog is visible closes it; otherwise a new
		            		// dialog over the whole song list is built on each tap.
		            		if(musicDialog != null && musicDialog.isShowing()){
		            			musicDialog.dismiss(); 
		            		}else{
		            			
		            			if( ((BaseActivity)context).sIsScreenLarge){
			            			musicDialog = new MergePlaylistMusicDialog(context, 0, jBLPulseMusicDatas);
		            			}else{
		            				musicDialog = new MergePlaylistMusicDialog(context, 0, jBLPulseMusicDatas);
		            			}
		            			musicDialog.show();
		            		}
		            	}
					}else{
						//双动画播放
						TranslateAnimation animation = new TranslateAnimation(0, -music_add_all_layout.getWidth()*2, 0, 0);	           	
		            	animation.setDuration(500);
		            	music_add_all_layout.startAnimation(animation);	    
		            	add_all.setImageResource(R.drawable.button_add_song_white);
		            	view.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								music_add_all_layout.startAnimation(AnimationUtils.loadAnimation(context, R.animator.alpha));
			                	add_all.setImageResource(R.drawable.button_add_song_s1);
			                	for (final JBLPulseMusicData jBLPulseMusicData : jBLPulseMusicDatas) {
									PlaylistManager.getInstance(context).addMusicData(jBLPulseMusicData);
								}
			                	if(mParent.sIsScreenLarge){
			                		((MusicMainActivity)mParent).refreshPlaylist();
			                		((MusicMainActivity)mParent).refreshPlaying();
			                	}
			                	setShuffleButton();
			                	
			                	new Thread(){
		    						public void run() {
		    							try {
		    								if(MusicLibraryFragment.sService!=null){
		    									if(MusicLibraryFragment.sService.getPlaylist().size()==0){
		    										MusicLibraryFragment.sService.setPlaylist(PlaylistManager.getInstance(context).getQueueList());
		    										MusicLibraryFragment.sService.setCurrentPlayPosition(0);
		    										MusicLibraryFragment.sService.setResourceMusicPath(MusicLibraryFragment.sService.getMusicData().path);
		    										MusicLibraryFragment.sService.play();
		    									}
		    									else{
		    										MusicLibraryFragment.sService.setPlaylist(PlaylistManager.getInstance(context).getQueueList());
		    									}
		    								}
		    							}catch (RemoteException e) {
		    								e.printStackTrace();
		    							}
		    						}
		    					}.start();
							}
						}, 500);
					}
				}
			});
			
			//Music add all music to playlist
			music_add_all_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(final View view) {
					// Tapping the bar itself, unlike the icon, opens the merge dialog in mode 1.
					// When it adds directly, it inserts the songs right after the current track
					// instead of appending them.
					if(PLAYLIST_MODE == 1){
						if(PlaylistManager.getInstance(context).getQueueList().size() <= 0){
							//双动画播放
		            	music_add_all_layout.setBackgroundResource(R.drawable.list44_selecter);
						TranslateAnimation animation = new TranslateAnimation(0, -music_add_all_layout.getWidth()*2, 0, 0);	           	
		            	animation.setDuration(500);
		            	music_add_all_layout.startAnimation(animation);	    
		            	view.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								music_add_all_layout.startAnimation(AnimationUtils.loadAnimation(context, R.animator.alpha));
								
								try {
									if(MusicLibraryFragment.sService!=null){
										int size = jBLPulseMusicDatas.size();
										// queueSize is read before any insert, so the end-insert
										// index below stays at the queue's old end even as the
										// queue grows.
										int queueSize = PlaylistManager.getInstance(context).getQueueList().size();
										
										// An empty queue simply takes the songs in list order.
										if(queueSize ==0){
											for (int x = 0; x< size;  x++) {
												final JBLPulseMusicData tempMusicData = jBLPulseMusicDatas.get(x) ;
												PlaylistManager.getInstance(context).addMusicData(tempMusicData);
											}

										}else{
											// Walking the list backwards and inserting each song
											// at the same index leaves the songs in their original
											// order. Example: queue [Q0,Q1,Q2], current position
											// 1, songs [A,B]: B goes in at 2, then A at 2, giving
											// [Q0,Q1,A,B,Q2].
											for (int i = 0; i < size; i++) {
												final JBLPulseMusicData tempMusicData = jBLPulseMusicDatas.get(size - i -1);
												// The insert is made only when the current position
												// lies inside the queue. Otherwise the song goes in
												// at the queue's old end, which keeps the same order.
												if(MusicLibraryFragment.sService.getCurrentPlayPos() < queueSize){
													PlaylistManager.getInstance(context).addMusicData(MusicLibraryFragment.sService.getCurrentPlayPos() + 1, tempMusicData);
												}else{
													PlaylistManager.getInstance(context).addMusicData(queueSize, tempMusicData);
												}
											}
												
										}
										if(mParent.sIsScreenLarge){
											((MusicMainActivity)mParent).refreshPlaylist();
											((MusicMainActivity)mParent).refreshPlaying();
										 }
						                
										if(MusicLibraryFragment.sService!=null){
											 setShuffleButton();
											 new Thread() {
								    					public void run() {
								    						try {
								    							if(MusicLibraryFragment.sService.getPlaylist().size()==0){
								    								MusicLibraryFragment.sService.setPlaylist(PlaylistManager.getInstance(context).getQueueList());
								    								MusicLibraryFragment.sService.setCurrentPlayPosition(0);
								    								MusicLibraryFragment.sService.setResourceMusicPath(MusicLibraryFragment.sService.getMusicData().path);
								    								MusicLibraryFragment.sService.play();
								    							}
								    							else{
								    								MusicLibraryFragment.sService.setPlaylist(PlaylistManager.getInstance(context).getQueueList());
								    								// Jumps to the current position plus one, which
								    								// after an insert is the first added song, and plays
								    								// it at once.
								    								MusicLibraryFragment.sService.setCurrentPlayPosition(MusicLibraryFragment.sService.getCurrentPlayPos() + 1);
								    								MusicLibraryFragment.sService.play();
								    							}
								    						}catch (RemoteException e) {
								    							e.printStackTrace();
								    						}
								    					}
						     					}.start();
										}
									}
								}catch (RemoteException e) {
									e.printStackTrace();
								}
			                	music_add_all_layout.setBackgroundResource(R.drawable.list44);
							}
						}, 500);
						}else{
		            		if(musicDialog != null && musicDialog.isShowing()){
		            			musicDialog.dismiss(); 
		            		}else{
		            			
		            			if( ((BaseActivity)context).sIsScreenLarge){
			            			musicDialog = new MergePlaylistMusicDialog(context, 1, jBLPulseMusicDatas);
		            			}else{
		            				musicDialog = new MergePlaylistMusicDialog(context, 1, jBLPulseMusicDatas);
		            			}
		            			musicDialog.show();
		            		}
		            	}
					}else{
						//双动画播放
		            	music_add_all_layout.setBackgroundResource(R.drawable.list44_selecter);
						TranslateAnimation animation = new TranslateAnimation(0, -music_add_all_layout.getWidth()*2, 0, 0);	           	
		            	animation.setDuration(500);
		            	music_add_all_layout.startAnimation(animation);	    
		            	view.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								music_add_all_layout.startAnimation(AnimationUtils.loadAnimation(context, R.animator.alpha));
								
								try {
									if(MusicLibraryFragment.sService!=null){
										int size = jBLPulseMusicDatas.size();
										int queueSize = PlaylistManager.getInstance(context).getQueueList().size();
										
										if(queueSize ==0){
											for (int x = 0; x< size;  x++) {
												final JBLPulseMusicData tempMusicData = jBLPulseMusicDatas.get(x) ;
												PlaylistManager.getInstance(context).addMusicData(tempMusicData);
											}

										}else{
											for (int i = 0; i < size; i++) {
												final JBLPulseMusicData tempMusicData = jBLPulseMusicDatas.get(size - i -1);
												if(MusicLibraryFragment.sService.getCurrentPlayPos() < queueSize){
													PlaylistManager.getInstance(context).addMusicData(MusicLibraryFragment.sService.getCurrentPlayPos() + 1, tempMusicData);
												}else{
													PlaylistManager.getInstance(context).addMusicData(queueSize, tempMusicData);
												}
											}
												
										}
										if(mParent.sIsScreenLarge){
											((MusicMainActivity)mParent).refreshPlaylist();
											((MusicMainActivity)mParent).refreshPlaying();
										 }
						                
										if(MusicLibraryFragment.sService!=null){
											 setShuffleButton();
											 new Thread() {
								    					public void run() {
								    						try {
								    							if(MusicLibraryFragment.sService.getPlaylist().size()==0){
								    								MusicLibraryFragment.sService.setPlaylist(PlaylistManager.getInstance(context).getQueueList());
								    								MusicLibraryFragment.sService.setCurrentPlayPosition(0);
								    								MusicLibraryFragment.sService.setResourceMusicPath(MusicLibraryFragment.sService.getMusicData().path);
								    								MusicLibraryFragment.sService.play();
								    							}
								    							else{
								    								MusicLibraryFragment.sService.setPlaylist(PlaylistManager.getInstance(context).getQueueList());
								    								MusicLibraryFragment.sService.setCurrentPlayPosition(MusicLibraryFragment.sService.getCurrentPlayPos() + 1);
								    								MusicLibraryFragment.sService.play();
								    							}
								    						}catch (RemoteException e) {
								    							e.printStackTrace();
								    						}
								    					}
						     					}.start();
										}
									}
								}catch (RemoteException e) {
									e.printStackTrace();
								}
			                	music_add_all_layout.setBackgroundResource(R.drawable.list44);
							}
						}, 500);
					}
				}
			});
		}else{
			music_add_all_layout.setVisibility(View.GONE);
		}
		
        //Set the item info
		if(isAlpha){ 
			// Headers appear where the letter differs from the previous song's. For letters A, A,
			// B, rows 0 and 2 show a header and row 1 hides it. Row 0 compares against an empty
			// string.
			String currentLetter = MusicUtils.getAlpha(LocaleUtils.getIntance().getSortKey(jBLPulseMusicData.title, 3));  
			String previewLetter;
			if(position - 1 >= 0){
				previewLetter = MusicUtils.getAlpha(LocaleUtils.getIntance().getSortKey(jBLPulseMusicDatas.get(position - 1).title, 3));
			}else{
				previewLetter ="";
			}
			TextView song_letter = viewCache.getSongFirstLetter();
			if(!previewLetter.equals(currentLetter)){
				song_letter.setVisibility(View.VISIBLE);
				song_letter.setText(currentLetter+"");
			}else{
				song_letter.setVisibility(View.GONE);
			}
		}
         
		TextView song_title = viewCache.getSongTitle();
		song_title.setText(jBLPulseMusicData.title);
		
		TextView artist_album = viewCache.getArtistAndAlbum();
		
		// The fields are joined as they are, so a null artist or album prints as "null".
		artist_album.setText(jBLPulseMusicData.artist+" - "+jBLPulseMusicData.album);
		
		final  LinearLayout music_song_layout = viewCache.getMusicSongLayout();
		ImageButton addsong = viewCache.getAddSongToPlaylist();
		// Adds this one song at once rather than after the animation. The restore runnable is
		// posted at 500 ms, before the 600 ms slide would finish, and starting the alpha animation
		// then replaces the slide.
		addsong.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View view) {
				if(Constant.DEBUG){
					Log.d(TAG, "onClick()");
				}
            	TranslateAnimation animation = new TranslateAnimation(0, -music_song_layout.getWidth()*2, 0, 0);	           	
            	animation.setDuration(600);
            	music_song_layout.startAnimation(animation);
		    	((ImageButton)view).setImageResource(R.drawable.button_add_song_white);
            	view.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						music_song_layout.startAnimation(AnimationUtils.loadAnimation(context, R.animator.alpha));
	                	((ImageButton)view).setImageResource(R.drawable.button_add_song_s1);
					}
				}, 500);
			    
				PlaylistManager.getInstance(context).addMusicData(jBLPulseMusicData);
				if(mParent.sIsScreenLarge){
					((MusicMainActivity)mParent).refreshPlaylist();
					((MusicMainActivity)mParent).refreshPlaying();
				 }
				// The shuffle reset and service sync happen only while sService is set. If the
				// service's playlist was empty, the queue is set and play() is called without
				// choosing a position, unlike the add-all paths.
				if(MusicLibraryFragment.sService!=null){
					setShuffleButton();
				    new Thread() {
    					public void run() {
    						try {
    							if(MusicLibraryFragment.sService!=null && MusicLibraryFragment.sService.getPlaylist() != null){
    								if(MusicLibraryFragment.sService.getPlaylist().size()==0){
    									Log.i("devlog", "addsong");
    									MusicLibraryFragment.sService.setPlaylist(PlaylistManager.getInstance(context).getQueueList());
    									MusicLibraryFragment.sService.play();
    								}
    								else{
    									MusicLibraryFragment.sService.setPlaylist(PlaylistManager.getInstance(context).getQueueList());
    									Log.i("devlog", "addsong");
    								}
    							}
    						}catch (RemoteException e) {
    							e.printStackTrace();
    						}
    					}
    				}.start();
				}
			}
		});
        return convertView;
	}

	/**
	 * Sets shuffle mode 0 on the service, then updates the shuffle button. Large screens get an
	 * action broadcast; small screens get a direct call on the phone activity's playlist fragment.
	 * A RemoteException is printed, and the button is still updated.
	 */
	private void setShuffleButton() {
		try {
			if(MusicLibraryFragment.sService!=null)
				MusicLibraryFragment.sService.setShuffleMode(0);
				
		}catch (RemoteException e) {
			e.printStackTrace();
		}
		if(mParent.sIsScreenLarge){
			//send broadcast refresh shufflebutton
			Intent intent = new Intent( "com.quavorio.jblmusicflow.android.music.ui.shufflenormal");
		    context.sendBroadcast(intent);
		}else{
			((com.quavorio.jblmusicflow.media.ui.music.ui.MusicMainActivity)mParent).mPlaylistFragment.setShuffleButtonImage();
		}
	}

/**
 * The click handlers read this value when tapped, so a change also affects rows that are already
 * bound.
 */
public void setPLAYLIST_MODE(int pLAYLIST_MODE) {
		PLAYLIST_MODE = pLAYLIST_MODE;
	}

/**
 * When false, getView leaves the letter view untouched, neither showing nor hiding it.
 */
public void setAlpha(boolean isAlpha) {
	this.isAlpha = isAlpha;
}

}
