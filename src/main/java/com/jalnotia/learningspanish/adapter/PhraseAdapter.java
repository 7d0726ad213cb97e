/*
 * Binds a list of phrase rows and filters them by text. Each row shows the learning text, its
 * translation, a 0–5 star rating, a favourite toggle, a speak button and an optional translate
 * button. Two lists are kept: lstfilter is the list given to the constructor and is what the
 * filter searches, while entries is what the row methods show and what positions index into.
 * Filter results replace entries, so counts, rows, favourites and practice launches all follow the
 * current matches. Favourite taps write through BookMarkDB, and speak taps go to the OnClickPhrase
 * callback or to one reused MediaPlayer.
 */
package com.jalnotia.learningspanish.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.markushi.ui.CircleButton;

import com.jalnotia.learningfrench.R;
import com.jalnotia.learningspanish.PracticePhraseActivity;
import com.jalnotia.learningspanish.common.Def;
import com.jalnotia.learningspanish.common.Util;
import com.jalnotia.learningspanish.database.BookMarkDB;
import com.jalnotia.learningspanish.entry.TopicEntry;
import com.jalnotia.learningspanish.interfaceobject.OnClickPhrase;

import eaglecs.lib.common.UtilLanguage;

import java.util.ArrayList;
import java.util.Locale;

public class PhraseAdapter extends BaseAdapter implements Filterable {
	/**
	 * Displayed list. Every position given to getView, addFav and startSpeaking is an index into
	 * this list, which may be a filtered subset after publishResults.
	 */
	ArrayList<TopicEntry> entries;
	Context mContext;
	MediaPlayer mp;
	public Resources res;
	/**
	 * Source list for filtering, fixed at construction. It starts as the same object as entries,
	 * so only a filter pass makes the two differ.
	 */
	private ArrayList<TopicEntry> lstfilter;
	/**
	 * Row drawn in red in getView; -1 marks no row. It takes priority over indexCurrent when both
	 * name the same position.
	 */
	int posReminder = -1;
	int indexCurrent = -1;
	/**
	 * Decides in startSpeaking whether the list itself or only a flag goes to the practice screen.
	 */
	boolean isSearch = false;
	/**
	 * May be null; the speak button then plays the entry's sound from assets through
	 * playSoundFromAsset.
	 */
	OnClickPhrase onclickPhrase;

	public PhraseAdapter(Context context, int textViewResourceId, ArrayList<TopicEntry> objects, OnClickPhrase onclickPhrase) {
		super();
		this.mContext = context;
		entries = objects;
		lstfilter = entries;
		this.onclickPhrase = onclickPhrase;
	}

	/**
	 * Both this and getData return the displayed list, so after filtering the caller gets only the
	 * matches, not the full list.
	 */
	public ArrayList<TopicEntry> getEntries() {
		return entries;
	}

	public ArrayList<TopicEntry> getData() {
		return entries;
	}

	/**
	 * Only the displayed list is replaced; lstfilter keeps the constructor list, so a later filter
	 * searches that list. Nothing is redrawn here, so the caller has to call notifyDataSetChanged.
	 */
	public void setData(ArrayList<TopicEntry> mPhraseEntryList) {
		this.entries = mPhraseEntryList;
	}

	public int getPosReminder() {
		return posReminder;
	}

	public void setPosReminder(int posReminder) {
		this.posReminder = posReminder;
	}

	public void setIndexCurrent(int indexCurrent) {
		this.indexCurrent = indexCurrent;
	}

	public void setSearch(boolean isSearch) {
		this.isSearch = isSearch;
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public Object getItem(int position) {
		return entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id comes from the entry itself, so it stays tied to the entry when filtering changes
		// positions.
		return entries.get(position).getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		final ViewHolder holder;
		// A new row is inflated once, and its child views are looked up and cached in a ViewHolder
		// stored as the view tag; recycled rows reuse that holder.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(R.layout.item_phrase, null);
			holder = new ViewHolder();
			holder.tvkorean = vi.findViewById(R.id.tvkorean);
			holder.tvtranslate = vi.findViewById(R.id.tvtranslate);
			holder.img = vi.findViewById(R.id.img_sound);
			holder.img_fav = vi.findViewById(R.id.img_fav);
			holder.imgTranslate = vi.findViewById(R.id.img_translate);
			holder.icspeak = vi.findViewById(R.id.ic_speak);
			holder.lnItemPhrase = vi.findViewById(R.id.ln_item_phrase);
			holder.lnStar = vi.findViewById(R.id.ln_star);
			holder.imgStar1 = vi.findViewById(R.id.img_star1);
			holder.imgStar2 = vi.findViewById(R.id.img_star2);
			holder.imgStar3 = vi.findViewById(R.id.img_star3);
			holder.imgStar4 = vi.findViewById(R.id.img_star4);
			holder.imgStar5 = vi.findViewById(R.id.img_star5);
			vi.setTag(holder);

		} else {
			holder = (ViewHolder) vi.getTag();
		}

		final TopicEntry entry = entries.get(position);
		holder.tvkorean.setText(entry.getKorean());
		holder.tvtranslate.setText(entry.getTranslate());
		// Colours are chosen in the order reminder, then current, then plain white. For example,
		// with posReminder 3 and indexCurrent 3, row 3 is red.
		if (position == posReminder) {
			holder.tvkorean.setTextColor(mContext.getResources().getColor(com.eaglecs.library.R.color.text_red_500_color));
			holder.icspeak.setColor(mContext.getResources().getColor(com.eaglecs.library.R.color.background_red_500_color));
		} else {
			if (position == indexCurrent) {
				holder.tvkorean.setTextColor(mContext.getResources().getColor(com.eaglecs.library.R.color.text_selected));
				holder.icspeak.setColor(mContext.getResources().getColor(com.eaglecs.library.R.color.text_selected));
			} else {
				holder.tvkorean.setTextColor(mContext.getResources().getColor(com.eaglecs.library.R.color.text_white_color));
				holder.icspeak.setColor(mContext.getResources().getColor(com.eaglecs.library.R.color.background_white_color));
			}
		}

		int star = entry.getStar();
		// A star value n from 0 to 5 lights the first n stars and turns the rest off. For example,
		// 3 gives stars 1–3 on and 4–5 off. Any value outside 0–5 falls to the default case and
		// shows every star off.
		switch (star) {
		case 0:
			holder.imgStar1.setImageResource(com.eaglecs.library.R.drawable.ic_star_off);
			holder.imgStar2.setImageResource(com.eaglecs.library.R.drawable.ic_star_off);
			holder.imgStar3.setImageResource(com.eaglecs.library.R.drawable.ic_star_off);
			holder.imgStar4.setImageResource(com.eaglecs.library.R.drawable.ic_star_off);
			holder.imgStar5.setImageResource(com.eaglecs.library.R.drawable.ic_star_off);
			break;
		case 1:
			holder.imgStar1.setImageResource(com.eaglecs.library.R.drawable.ic_star_on);
			holder.imgStar2.setImageResource(com.eaglecs.library.R.drawable.ic_star_off);
			holder.imgStar3.setImageResource(com.eaglecs.library.R.drawable.ic_star_off);
			holder.imgStar4.setImageResource(com.eaglecs.library.R.drawable.ic_star_off);
			holder.imgStar5.setImageResource(com.eaglecs.library.R.drawable.ic_star_off);
			break;
		case 2:
			holder.imgStar1.setImageResource(com.eaglecs.library.R.drawable.ic_star_on);
			holder.imgStar2.setImageResource(com.eaglecs.library.R.drawable.ic_star_on);
			holder.imgStar3.setImageResource(com.eaglecs.library.R.drawable.ic_star_off);
			holder.imgStar4.setImageResource(com.eaglecs.library.R.drawable.ic_star_off);
			holder.imgStar5.setImageResource(com.eaglecs.library.R.drawable.ic_star_off);
			break;
		case 3:
			holder.imgStar1.setImageResource(com.eaglecs.library.R.drawable.ic_star_on);
			holder.imgStar2.setImageResource(com.eaglecs.library.R.drawable.ic_star_on);
			holder.imgStar3.setImageResource(com.eaglecs.library.R.drawable.ic_star_on);
			holder.imgStar4.setImageResource(com.eaglecs.library.R.drawable.ic_star_off);
			holder.imgStar5.setImageResource(com.eaglecs.library.R.drawable.ic_star_off);
			break;
		case 4:
			holder.imgStar1.setImageResource(com.eaglecs.library.R.drawable.ic_star_on);
			holder.imgStar2.setImageResource(com.eaglecs.library.R.drawable.ic_star_on);
			holder.imgStar3.setImageResource(com.eaglecs.library.R.drawable.ic_star_on);
			holder.imgStar4.setImageResource(com.eaglecs.library.R.drawable.ic_star_on);
			holder.imgStar5.setImageResource(com.eaglecs.library.R.drawable.ic_star_off);
			break;
		case 5:
			holder.imgStar1.setImageResource(com.eaglecs.library.R.drawable.ic_star_on);
			holder.imgStar2.setImageResource(com.eaglecs.library.R.drawable.ic_star_on);
			holder.imgStar3.setImageResource(com.eaglecs.library.R.drawable.ic_star_on);
			holder.imgStar4.setImageResource(com.eaglecs.library.R.drawable.ic_star_on);
			holder.imgStar5.setImageResource(com.eaglecs.library.R.drawable.ic_star_on);
			break;
		default:
			holder.imgStar1.setImageResource(com.eaglecs.library.R.drawable.ic_star_off);
			holder.imgStar2.setImageResource(com.eaglecs.library.R.drawable.ic_star_off);
			holder.imgStar3.setImageResource(com.eaglecs.library.R.drawable.ic_star_off);
			holder.imgStar4.setImageResource(com.eaglecs.library.R.drawable.ic_star_off);
			holder.imgStar5.setImageResource(com.eaglecs.library.R.drawable.ic_star_off);
			break;
		}

		// Listeners are set on every bind because rows are recycled; each one captures this bind's
		// position or entry so the tap acts on the entry now shown.
		holder.img_fav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addFav(holder.img_fav, position);
			}
		});

		holder.icspeak.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onclickPhrase != null) {
					onclickPhrase.playSoundPhrase(position);
				} else {
					// The asset path is built from the entry's sound name; a name "abc" becomes
					// "mp3/abc_m.ogg".
					playSoundFromAsset("mp3/" + entries.get(position).getMp3() + "_m.ogg");
				}
			}
		});

		holder.lnItemPhrase.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startSpeaking(position);
			}
		});

		if (entry.isShowTranslate()) {
			holder.imgTranslate.setVisibility(View.VISIBLE);
		} else {
			holder.imgTranslate.setVisibility(View.GONE);
		}
		// The translate label copies the icon's visibility, so it has to run after the icon's
		// visibility is set above.
		vi.findViewById(R.id.tv_word_translate).setVisibility(holder.imgTranslate.getVisibility());

		holder.imgTranslate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The context is cast to Activity, so the adapter has to be built with an Activity
				// for this button to work.
				Util.translate((Activity) mContext, entry.getKorean(), Def.LANG_CODE_LEARNING);
			}
		});

		// Resets the favourite icon on each bind so a recycled row does not keep the previous
		// entry's state.
		updateRemindUI(holder.img_fav, position);
		return vi;
	}

	@Override
	public Filter getFilter() {
		return phrasefilter;
	}

	PhraseFilter phrasefilter = new PhraseFilter();

	private void updateRemindUI(ImageView img_fav, int posi) {
		if (entries.get(posi).isRemind()) {
			img_fav.setImageResource(R.drawable.ic_favorate_on);
		} else {
			img_fav.setImageResource(R.drawable.ic_favorate_off);
		}
	}

	/**
	 * Flips the entry's remind flag in memory and mirrors the change in BookMarkDB, removing or
	 * adding the bookmark, with a toast for each case. notifyDataSetChanged redraws the list, and
	 * the direct icon update shows the change on the tapped row at once.
	 */
	private void addFav(ImageView img_fav, int posi) {
		BookMarkDB d = new BookMarkDB(mContext);
		if (entries.get(posi).isRemind()) {
			entries.get(posi).setRemind(false);
			d.removeRemindEntry(entries.get(posi));
			Toast.makeText(mContext, R.string.delete_remind, Toast.LENGTH_LONG).show();
		} else {
			entries.get(posi).setRemind(true);
			d.addBookmarkEntry(entries.get(posi));
			Toast.makeText(mContext, R.string.add_remind_sucessful, Toast.LENGTH_LONG).show();
		}

		notifyDataSetChanged();
		updateRemindUI(img_fav, posi);
	}

	private class PhraseFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			String _filter = constraint.toString().toLowerCase(Locale.getDefault());
			FilterResults result = new FilterResults();
			String _data;
			ArrayList<TopicEntry> list = new ArrayList<TopicEntry>();
			// The search runs over lstfilter rather than entries, so each query starts from the
			// full list instead of narrowing the last result.
			for (int i = 0; i < lstfilter.size(); i++) {
				_data = lstfilter.get(i).getKorean() + " " + lstfilter.get(i).getTranslate();
				if (UtilLanguage.isVietnamese(mContext)) {
					_data += " " + lstfilter.get(i).getVi_();
				}
				_data = _data.toLowerCase(Locale.getDefault());
				if (_data.contains(_filter)) {
					list.add(lstfilter.get(i));
				}
			}
			result.count = list.size();
			result.values = list;
			return result;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Only the displayed list is swapped; lstfilter is untouched, so clearing the query
			// brings back every entry.
			entries = (ArrayList<TopicEntry>) results.values;
			notifyDataSetChanged();
		}
	}

	static class ViewHolder {
		TextView tvkorean;
		TextView tvtranslate;
		ImageView img;
		ImageView img_fav;
		ImageView imgTranslate;
		CircleButton icspeak;
		LinearLayout lnItemPhrase;
		LinearLayout lnStar;
		ImageView imgStar1;
		ImageView imgStar2;
		ImageView imgStar3;
		ImageView imgStar4;
		ImageView imgStar5;
	}

	/**
	 * One MediaPlayer is reused. reset returns it to idle before a new data source is set, and a
	 * player still reported as playing is released and replaced. prepare is synchronous, so the
	 * call blocks until the asset is ready. Returns true once playback starts.
	 */
	protected boolean playSoundFromAsset(String mp3File) {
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
			AssetFileDescriptor afd = mContext.getAssets().openFd(mp3File);
			mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			// setDataSource is done with the descriptor once it returns, so it can be closed
			// before prepare.
			afd.close();
			mp.prepare();
			mp.setVolume(1.0f, 1.0f);
			mp.setLooping(false);
			mp.start();
			return true;
		} catch (Exception e) {
			// On any failure, such as a missing asset or a failed prepare, the player is released
			// and cleared so the next call builds a fresh one.
			mp.release();
			mp = null;
			return false;
		}
	}

	/**
	 * Outside search mode, the current entries go along as a Serializable extra, with the index
	 * into them. In search mode only the flag is sent, and the index is into the full list that
	 * practice loads again.
	 */
	protected void startSpeaking(int posSelected) {
		Intent intent = new Intent(mContext, PracticePhraseActivity.class);
		if (!isSearch) {
			// The ArrayList goes in as a Serializable extra, so every TopicEntry in it has to be
			// serializable at runtime.
			intent.putExtra("EXTRA_PHRASE_LIST_DATA", entries);
		} else {
			intent.putExtra("EXTRA_PHRASE_IS_SEARCH", isSearch);
		}
		// In search mode the tapped row's position in the filtered list is turned into its index
		// in the full list. For example, entries [B, D] with posSelected 1 sends
		// lstfilter.indexOf(D).
		intent.putExtra("EXTRA_POSITION_PHRASE_ENTRY", isSearch ? lstfilter.indexOf(entries.get(posSelected)) : posSelected);
		mContext.startActivity(intent);
	}

}
