package com.jalnotia.learningspanish;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.jalnotia.learningfrench.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stubserver.AppListServer;

/**
 * The README's start command (not part of the test suite): starts the app's launcher in
 * Robolectric, the app's host here, with the app list's stand-in server on this machine, waits for
 * the home screen and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        AppListServer.start(AppListServer.PORT, new File("stubs/data"));
        HomeActivity home = Robo.startApp();
        ListView list = home.findViewById(R.id.listcategory);
        Robo.waitFor(() -> list.getAdapter() != null);
        System.out.println("== " + ((Toolbar) home.findViewById(R.id.toolbar)).getTitle() + " ==");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            ImageView thumbnail = row.findViewById(R.id.img_thumbnail);
            Robo.waitFor(() -> thumbnail.getDrawable() != null);
            Bitmap image = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
            System.out.println("[thumbnail " + image.getWidth() + "x" + image.getHeight() + "]  " + texts(row));
        }
    }

    private static String texts(View view) {
        if (view instanceof TextView) return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + "  " : "";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}
