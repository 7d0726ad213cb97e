/*
 * Runs a listening quiz over a phrase list, showing one ListeningPhraseFragment at a time. The
 * list comes from the intent, unless a CATEGORY_ID extra is given; in that case it is fetched
 * through ServerDataController and arrives in handler, which applies bookmark state from
 * BookMarkDB. initSpeakPhrase and nextQuestion each pick an answer index and two other indices
 * with UtilRandom, then hand the three entries to a new fragment. They differ only in the
 * transition used.
 */
package com.jalnotia.learningspanish;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jalnotia.learningfrench.R;
import com.jalnotia.learningspanish.base.BaseActivity;
import com.jalnotia.learningspanish.common.Def;
import com.jalnotia.learningspanish.common.Util;
import com.jalnotia.learningspanish.controller.ServerDataController;
import com.jalnotia.learningspanish.database.BookMarkDB;
import com.jalnotia.learningspanish.entry.TopicEntry;
import com.jalnotia.learningspanish.fragment.ListeningPhraseFragment;

import eaglecs.lib.common.UtilFunction;
import eaglecs.lib.common.UtilLanguage;
import eaglecs.lib.common.UtilRandom;
import eaglecs.lib.common.WebserviceMess;

import java.util.ArrayList;

public class ListeningTestActivity extends BaseActivity {
	ArrayList<TopicEntry> data = new ArrayList<TopicEntry>();
	TopicEntry phraseCurrentEntry = new TopicEntry();
	ListeningPhraseFragment curentFragment;
	/**
	 * Index of the answer phrase, seeded from EXTRA_POSITION_PHRASE_ENTRY and given to UtilRandom
	 * on each pick.
	 */
	int indexCurrent = 0;
	/**
	 * Indices of the two other phrases offered alongside the answer.
	 */
	int ran2 = 1;
	int ran3 = 2;
	/**
	 * -1 means no category id was given, so the intent's list is used.
	 */
	int categoryId = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UtilLanguage.updateLanguage(this);
		// volume keys control the music stream
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		Util.changeSystemStatusBar(
				com.eaglecs.library.R.color.background_light_green_700_color, ListeningTestActivity.this);
		setContentView(R.layout.activity_listening_phrase);
		data= (ArrayList<TopicEntry>) getIntent().getSerializableExtra("EXTRA_PHRASE_LIST_DATA");
		indexCurrent = getIntent().getIntExtra("EXTRA_POSITION_PHRASE_ENTRY", 0);
		categoryId = getIntent().getIntExtra("CATEGORY_ID", -1);
		findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		
		initAds(true,true,false);
		// With a category id, the fetched list replaces the intent's list, and the first question
		// waits until handler receives it.
		if(categoryId!=-1){
			getData();
		}else{

			UtilFunction.fadein(ListeningTestActivity.this, R.id.main_fragment,
					1200);
			initSpeakPhrase();
		}
	}

	/**
	 * Shows no question when the list is null or empty, for example when there is neither a data
	 * extra nor a category id.
	 */
	public void initSpeakPhrase() {		
		if (data==null||data.size()==0)return;
		indexCurrent = UtilRandom.getRandomIndex(indexCurrent, 0,data.size()-1);
		ran2=UtilRandom.getRandomIndex(indexCurrent,0,data.size()-1);
		// The third pick is given both indexCurrent and ran2, along with the range 0 to size-1.
		ran3=UtilRandom.getRandomIndex(indexCurrent,ran2,0,data.size()-1);
		phraseCurrentEntry = data.get(indexCurrent);
		curentFragment = ListeningPhraseFragment.newInstance(phraseCurrentEntry, data.get(ran2), data.get(ran3));
		changeFragment(curentFragment);		
	}
	/**
	 * Picks exactly as initSpeakPhrase does, but swaps the fragment with the forward slide in
	 * place of the fade.
	 */
	public void nextQuestion() {		
		if (data==null||data.size()==0)return;
		indexCurrent = UtilRandom.getRandomIndex(indexCurrent, 0,data.size()-1);
		ran2=UtilRandom.getRandomIndex(indexCurrent,0,data.size()-1);
		ran3=UtilRandom.getRandomIndex(indexCurrent,ran2,0,data.size()-1);
		phraseCurrentEntry = data.get(indexCurrent);
		curentFragment = ListeningPhraseFragment.newInstance(phraseCurrentEntry, data.get(ran2), data.get(ran3));
		changeFragment(curentFragment,true);		
	}
	private void getData(){
		
		WebserviceMess mess = new WebserviceMess();
		mess.setMessId(Def.MESS_ID_GET_LIST_TOPIC);
		mess.setData(categoryId);
		ServerDataController serverDataController = new ServerDataController(
				ListeningTestActivity.this, handler, mess);
		serverDataController
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			WebserviceMess mess = (WebserviceMess) msg.obj;
			if (mess == null) {
				return false;
			}
			data = (ArrayList<TopicEntry>) mess.getData();
			BookMarkDB dbadd = new BookMarkDB(ListeningTestActivity.this);
			dbadd.setBookmark(data);		
			UtilFunction.fadein(ListeningTestActivity.this, R.id.main_fragment,
					500);
			initSpeakPhrase();
			return false;
		}
	});
	 /**
	  * Fade transition, used for the first question.
	  */
	 protected void changeFragment(Fragment f) {
			getFragmentManager().beginTransaction()
					.setCustomAnimations(com.eaglecs.library.R.animator.fade_in,
							com.eaglecs.library.R.animator.fade_out)
					.replace(R.id.main_fragment, f, "fragment")
					.commit();
		}
		/**
		 * When true, uses the right-in/left-out slide pair; otherwise it uses the mirrored
		 * left-in/right-out pair.
		 */
		private void changeFragment(Fragment f, boolean animation) {
						
			FragmentTransaction trans = getFragmentManager().beginTransaction();
			if(animation){
				trans.setCustomAnimations(R.animator.slide_fragment_horizontal_right_in,
								R.animator.slide_fragment_horizontal_left_out);
			}else{
				trans.setCustomAnimations(R.animator.slide_fragment_horizontal_left_in,
								R.animator.slide_fragment_horizontal_right_out);
			}
			trans.replace(R.id.main_fragment, f, "fragment");
			try {
				trans.commit();
			} catch (Exception e) {				
				// commit failures are ignored
			}

		}
}
