/*
 * Shows the phrases of one category as a list and plays their audio from the app's assets.
 * onCreate wires the toolbar and practice buttons, then getData asks ServerDataController for the
 * phrase list. handler receives that list, applies bookmark state from BookMarkDB and builds the
 * PhraseAdapter. A single MediaPlayer field, mp, is shared by single-phrase playback and the
 * play-all loop; in that loop each completion waits 1.5 s, advances indexCurrentEntry and plays
 * the next phrase, wrapping to the first. lsttopic and adapter stay null until handler runs, and
 * onResume refreshes bookmark flags and the category's average star only once both are set.
 */
package com.jalnotia.learningspanish;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnotia.learningfrench.R;
import com.jalnotia.learningspanish.adapter.PhraseAdapter;
import com.jalnotia.learningspanish.base.BaseActivity;
import com.jalnotia.learningspanish.common.Def;
import com.jalnotia.learningspanish.controller.ServerDataController;
import com.jalnotia.learningspanish.database.BookMarkDB;
import com.jalnotia.learningspanish.entry.TopicEntry;
import com.jalnotia.learningspanish.interfaceobject.OnClickPhrase;

import eaglecs.lib.common.UtilFunction;
import eaglecs.lib.common.UtilLanguage;
import eaglecs.lib.common.WebserviceMess;

import java.util.ArrayList;

public class ListPharseActivity extends BaseActivity implements OnClickPhrase{
	ListView listtopic;
	/**
	 * Phrase list delivered by handler; it is null until the data arrives, and it is passed whole
	 * to the practice screens.
	 */
	ArrayList<TopicEntry> lsttopic;
	PhraseAdapter adapter;
	private MediaPlayer mp;
	ImageView imgPlayAllSound ;
	/**
	 * Index of the highlighted phrase; play-all steps it forward, and the recorder and speaking
	 * screens receive it as their start position.
	 */
	private int indexCurrentEntry = 0;
	/**
	 * Play-all flag, read by the completion callback before it queues the next phrase, so clearing
	 * it ends the loop after the current clip instead of cutting it off.
	 */
	private boolean isPlayingAllSound=false;
	/**
	 * Category record whose star field onResume overwrites with the phrases' average before saving
	 * it as a category bookmark.
	 */
	TopicEntry categoryEntry = new TopicEntry();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UtilLanguage.updateLanguage(this);
		UtilFunction.changeSystemStatusBarColorId(
				com.eaglecs.library.R.color.main_jalnotia_status_bar, ListPharseActivity.this);
		// volume keys control the music stream
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.activity_list_topic);
		categoryEntry = (TopicEntry) getIntent().getSerializableExtra(
				"EXTRA_CATEFORY_ENTRY");
		String title = getIntent().getStringExtra("TITLE");
		if (title != null && !title.equals("")) {
			((TextView) findViewById(R.id.tv_title)).setText(title);
		}
		imgPlayAllSound = findViewById(R.id.img_play_all_sound);
		listtopic = findViewById(R.id.listtopic);
		listtopic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a row plays the entry's ".m4a" asset, while the row's play button and
				// play-all use the "_m.ogg" asset; both live under "mp3/" and take their base name
				// from getMp3.
				playSoundFromAsset("mp3/" + lsttopic.get(position).getMp3()
						+ ".m4a");
			}
		});
		findViewById(com.eaglecs.library.R.id.img_back).setVisibility(View.VISIBLE);
		findViewById(com.eaglecs.library.R.id.img_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();

					}
				});
		findViewById(R.id.img_search).setVisibility(View.VISIBLE);
		findViewById(R.id.img_search).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Each screen change clears the play-all flag and resets the icon, so the
						// loop stops at the next completion while this screen is hidden.
						isPlayingAllSound = false;
						imgPlayAllSound.setImageResource(R.drawable.ic_play);

						Intent intent = new Intent(ListPharseActivity.this,
								SearchActivity.class);
						startActivity(intent);
					}
				});
		findViewById(R.id.img_favorite).setVisibility(View.VISIBLE);
		findViewById(R.id.img_favorite).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						showMessageAddFav();
					}
				});
		findViewById(R.id.cb_recorder).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						isPlayingAllSound = false;
						imgPlayAllSound.setImageResource(R.drawable.ic_play);

						Intent intent = new Intent(ListPharseActivity.this,
								RecorderActivity.class);
						// The whole list and the current index are passed, so the recorder opens
						// on the phrase last played or highlighted.
						intent.putExtra("EXTRA_PHRASE_LIST_DATA",
								lsttopic);
						intent.putExtra("EXTRA_POSITION_PHRASE_ENTRY",
								indexCurrentEntry);
						startActivity(intent);

					}
				});
		findViewById(R.id.cb_speaking).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						isPlayingAllSound = false;
						imgPlayAllSound.setImageResource(R.drawable.ic_play);

						Intent intent = new Intent(ListPharseActivity.this,
								PracticePhraseActivity.class);
						intent.putExtra("EXTRA_PHRASE_LIST_DATA",
								lsttopic);
						intent.putExtra("EXTRA_POSITION_PHRASE_ENTRY",
								indexCurrentEntry);
						startActivity(intent);

					}
				});
		findViewById(R.id.cb_listening).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						isPlayingAllSound = false;
						imgPlayAllSound.setImageResource(R.drawable.ic_play);

						Intent intent = new Intent(ListPharseActivity.this,
								ListeningTestActivity.class);
						// Only the list is passed; the listening test chooses its own random
						// questions.
						intent.putExtra("EXTRA_PHRASE_LIST_DATA",
								lsttopic);
						startActivity(intent);

					}
				});
		findViewById(R.id.ic_play_all_sound).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						isPlayingAllSound = !isPlayingAllSound;// reverse
																// playing
																// sound status
						if (isPlayingAllSound) {
							// A negative index would make lsttopic.get throw, so the loop is
							// restarted from the first phrase.
							if (indexCurrentEntry < 0) {
								indexCurrentEntry = 0;
							}
							// Turning play-all off only swaps the icon; the clip that is playing
							// finishes, and the completion callback then declines to queue
							// another.
							playAllSoundFromAsset();
							imgPlayAllSound
							.setImageResource(R.drawable.ic_pause);
						} else {
							imgPlayAllSound
							.setImageResource(R.drawable.ic_play);
						}

					}
				});

		getData();
		
		initAds(true, false, false);
	}

	/**
	 * Plays one asset through mp, reusing the player after reset or creating it on first use. It
	 * returns true once playback starts; on any failure, such as a missing asset, it releases the
	 * player and sets mp to null, so the next call builds a fresh one.
	 */
	protected boolean playSoundFromAsset(String assetPath) {
		if (mp != null) {
			mp.reset();
		} else {
			mp = new MediaPlayer();
		}
		try {
			if (mp.isPlaying()) {
				mp.stop();
				mp.release();
				mp = new MediaPlayer();
			}

			// openFd gives a region inside the app package, so the start offset and length must be
			// passed along with the descriptor or the player would read the wrong bytes.
			AssetFileDescriptor descriptor = getAssets().openFd(assetPath);
			mp.setDataSource(descriptor.getFileDescriptor(),
					descriptor.getStartOffset(), descriptor.getLength());

			descriptor.close();

			// prepare is synchronous and blocks the UI thread until the clip is ready to play.
			mp.prepare();
			mp.setVolume(1f, 1f);
			mp.setLooping(false);
			mp.start();
			return true;
		} catch (Exception e) {
			mp.release();
			mp = null;
			return false;
		}
	}
	/**
	 * Plays the phrase at indexCurrentEntry and chains the next one from the completion listener.
	 * With 3 phrases and index 2, the index becomes 3 after the clip, which exceeds size-1 = 2, so
	 * playback wraps to 0. It fails the same way as playSoundFromAsset.
	 */
	protected boolean playAllSoundFromAsset() {
		if (mp != null) {
			try {
				// A failing reset is ignored and the existing player is kept.
				mp.reset();
			} catch (Exception e) {
			}
		} else {
			mp = new MediaPlayer();
		}
		try {
			
			
			if (mp.isPlaying()) {
				mp.stop();
				mp.release();
				mp = new MediaPlayer();
			}
			// The playing row is highlighted before its audio starts.
			adapter.setIndexCurrent(indexCurrentEntry);
			adapter.notifyDataSetChanged();
			AssetFileDescriptor descriptor = getAssets().openFd("mp3/"+lsttopic.get(indexCurrentEntry).getMp3()+"_m.ogg");
			mp.setDataSource(descriptor.getFileDescriptor(),
					descriptor.getStartOffset(), descriptor.getLength());

			descriptor.close();

			mp.prepare();
			mp.setVolume(1f, 1f);
			mp.setLooping(false);
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				

				@Override
				public void onCompletion(MediaPlayer player) {
					
					if(isPlayingAllSound){
						// A 1500 ms pause separates one phrase from the next.
						new Handler().postDelayed(new Runnable(){

							@Override
							public void run() {									

								indexCurrentEntry++;
								if(indexCurrentEntry>lsttopic.size()-1){
									indexCurrentEntry =0;
								}

								// Scrolls over 500 ms so that the next phrase sits at the top of
								// the list.
								listtopic.smoothScrollToPositionFromTop(indexCurrentEntry, 0, 500);

								playAllSoundFromAsset();

							}}, 1500);
					}

				}
			});
			mp.start();
			return true;
		} catch (Exception e) {
			mp.release();
			mp = null;
			return false;
		}
	}
	/**
	 * Requests the category's phrases. CATEGORY_ID defaults to 1 when the extra
	 * is missing, and the result arrives in handler.
	 */
	private void getData(){

		WebserviceMess mess = new WebserviceMess();
		mess.setMessId(Def.MESS_ID_GET_LIST_TOPIC);
		mess.setData(getIntent().getIntExtra(
				"CATEGORY_ID", 1));
		ServerDataController serverDataController = new ServerDataController(
				ListPharseActivity.this, handler, mess);
		serverDataController
		.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	@Override
	public void finish() {
		// Releases the player and then replaces the default exit transition with the library's
		// open/close animators.
		if(mp!=null){
			mp.release();
		}
		super.finish();
		overridePendingTransition(
				com.eaglecs.library.R.animator.open_main,
				com.eaglecs.library.R.animator.close_next);
	}
	/**
	 * Asks for confirmation; on OK it marks every loaded phrase as a reminder in BookMarkDB on a
	 * background thread, and handlerAddAllRemind then updates the UI.
	 */
	private void showMessageAddFav() {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				ListPharseActivity.this);
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.alert_dialog_general,
				null);
		builder.setView(view);
		TextView tvMess = view.findViewById(R.id.tv_message);
		TextView tvCancel = view.findViewById(R.id.tv_cancel);
		TextView tvOk = view.findViewById(R.id.tv_ok);

		tvMess.setText(com.eaglecs.library.R.string.add_all_favorite);
		final AlertDialog dialog = builder.create();
		try {
			dialog.show();
			dialog.setCanceledOnTouchOutside(true);
		} catch (Exception e) {
			// failure to show the dialog is ignored
		}
		tvOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The database writes run off the UI thread; only the handler's message touches
				// views.
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						BookMarkDB dbadd = new BookMarkDB(getBaseContext());
						for (TopicEntry topic : lsttopic) {
							// The remind flag is also set on the in-memory entries, so the list
							// reflects it after the redraw.
							topic.setRemind(true);
							dbadd.addBookmarkEntry(topic);

						}
						handlerAddAllRemind.sendEmptyMessage(0);
					}
				});
				// Before the phrases have loaded there is nothing to add.
				if (lsttopic != null)
					thread.start();
				dialog.dismiss();

			}
		});

		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

	}

	/**
	 * Created in a field initializer on the main thread, so its callback runs there. It shows a
	 * toast, reloads bookmark flags into lsttopic and redraws the list.
	 */
	Handler handlerAddAllRemind = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			Toast.makeText(getBaseContext(),
					R.string.add_remind_sucessful, Toast.LENGTH_SHORT)
					.show();
			BookMarkDB dbadd = new BookMarkDB(getBaseContext());
			dbadd.setBookmark(lsttopic);
			adapter.setData(lsttopic);
			adapter.notifyDataSetChanged();

			return false;
		}
	});
	@Override
	public void onResume() {
		super.onResume();
		// Skipped on the first resume, because the data has not been delivered yet.
		if (adapter != null && lsttopic != null) {
			BookMarkDB dbadd = new BookMarkDB(this);

			dbadd.setBookmark(lsttopic);
			adapter.setData(lsttopic);
			adapter.notifyDataSetChanged();
			categoryEntry.setStar(getStar());
			dbadd.addCategoryBookmark(categoryEntry, 0);

		}
	}
	/**
	 * Integer average of the phrases' star values, or 0 for a null or empty list. For example,
	 * stars 3, 4 and 4 sum to 11, and 11 / 3 truncates to 3.
	 */
	private int getStar(){
		 int star = 0;
		 if(lsttopic!=null&&lsttopic.size()!=0){
			 for(TopicEntry entry:lsttopic){
				 star += entry.getStar();
			 }
			 star = star / lsttopic.size();
		 }
		 return star;
	 }
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// The fade-in runs before the null check, so the list view appears even when no data
			// came back.
			UtilFunction.fadeInView(listtopic,
					500);
			WebserviceMess mess = (WebserviceMess) msg.obj;
			// With no message, lsttopic and adapter stay null, and onResume keeps skipping its
			// refresh.
			if (mess == null) {
				return false;
			}
			lsttopic = (ArrayList<TopicEntry>) mess.getData();
			BookMarkDB dbadd = new BookMarkDB(ListPharseActivity.this);
			// Bookmark state from the database is applied to the entries before the adapter is
			// built from them.
			dbadd.setBookmark(lsttopic);
			adapter = new PhraseAdapter(ListPharseActivity.this,
					R.layout.item_phrase, lsttopic, ListPharseActivity.this);
			listtopic.setAdapter(adapter);
			return false;
		}
	});

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Also reached without finish, as when the system recreates or reclaims the screen.
		if (mp != null) {
			mp.release();
		}
		super.onDestroy();
	}

	/**
	 * No-op here; phrases play through playSoundPhrase.
	 */
	@Override
	public void playSound(String path) {

	}

	@Override
	public void playSoundPhrase(int index) {
		// Handles a row's play button: it records and highlights the index, stops play-all and
		// plays that entry's "_m.ogg" clip.
		indexCurrentEntry = index;
		adapter.setIndexCurrent(index);
		adapter.notifyDataSetChanged();
		isPlayingAllSound = false;
		imgPlayAllSound.setImageResource(R.drawable.ic_play);
		playSoundFromAsset("mp3/" + lsttopic.get(index).getMp3()
				+ "_m.ogg");
	}
}
