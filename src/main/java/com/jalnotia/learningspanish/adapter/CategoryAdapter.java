/*
 * Binds each TopicEntry to an item_category row and wires two taps. A row tap opens
 * ListPharseActivity with CATEGORY_ID, TITLE and the entry. The test button opens TestActivity
 * with CATEGORY_ID and the entry. setData only swaps the list; rows change on screen when the
 * adapter is next redrawn.
 */
package com.jalnotia.learningspanish.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnotia.learningfrench.R;
import com.jalnotia.learningspanish.HomeActivity;
import com.jalnotia.learningspanish.ListPharseActivity;
import com.jalnotia.learningspanish.TestActivity;
import com.jalnotia.learningspanish.common.Def;
import com.jalnotia.learningspanish.entry.TopicEntry;

import java.util.ArrayList;

/**
 * The categories, for both the list and the grid of PhraseFragment: title, translation, stars,
 * test score and thumbnail. A row opens the category's phrases; its test button starts its test.
 */
public class CategoryAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The caller's list itself is held, so changes to it appear on the next redraw.
     */
    private ArrayList<TopicEntry> entries;

    public CategoryAdapter(Context context, ArrayList<TopicEntry> entries) {
        this.context = context;
        this.entries = entries;
    }

    public void setData(ArrayList<TopicEntry> entries) {
        this.entries = entries;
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
        // The entry id doubles as the row id.
        return entries.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row keeps its old listeners until rebound, but every bind resets all texts,
        // images and both listeners, so nothing of the previous entry is left.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_category, parent, false);
        TopicEntry entry = entries.get(position);
        ((TextView) view.findViewById(R.id.tv_title)).setText(entry.getTitle());
        ((TextView) view.findViewById(R.id.tv_translate)).setText(entry.getTranslate());
        ((TextView) view.findViewById(R.id.tv_score)).setText(
                context.getString(R.string.test_score, entry.getScore(), Def.NUMBER_SCORE_MAX));
        int[] stars = {R.id.img_star1, R.id.img_star2, R.id.img_star3, R.id.img_star4, R.id.img_star5};
        // For example, star 3 lights images 0 to 2 and leaves 3 and 4 off. A star of 5 or more
        // lights all five; 0 or less lights none.
        for (int i = 0; i < stars.length; i++) {
            ((ImageView) view.findViewById(stars[i])).setImageResource(i < entry.getStar()
                    ? com.eaglecs.library.R.drawable.ic_star_on : com.eaglecs.library.R.drawable.ic_star_off);
        }
        // The URL is Def.URL_IMAGE plus the icon name. HomeActivity.imageloader is static, so it
        // must be set before this list is drawn.
        HomeActivity.imageloader.displayImage(Def.URL_IMAGE + entry.getIcon(), (ImageView) view.findViewById(R.id.img_thumbnail));
        view.setOnClickListener(v -> {
            Intent intent = new Intent(context, ListPharseActivity.class);
            intent.putExtra("CATEGORY_ID", entry.getId());
            intent.putExtra("TITLE", entry.getTitle());
            intent.putExtra(Def.EXTRA_CATEFORY_ENTRY, entry);
            context.startActivity(intent);
        });
        view.findViewById(R.id.tv_test).setOnClickListener(v -> {
            Intent intent = new Intent(context, TestActivity.class);
            // TestActivity reads this extra first and falls back to the entry's id.
            intent.putExtra("CATEGORY_ID", entry.getId());
            intent.putExtra(Def.EXTRA_CATEFORY_ENTRY, entry);
            context.startActivity(intent);
        });
        return view;
    }
}
