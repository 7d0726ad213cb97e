/*
 * Opens the online translator for one word inside a WebView that fills the screen. The word is
 * used as the title, and the source and target language codes from the intent go in as query
 * parameters.
 */
package com.jalnotia.learningspanish.translate;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnotia.learningspanish.base.BaseActivity;
import com.jalnotia.learningspanish.common.Def;

/**
 * Shows a word with its translation, from the online translator's page for the two languages it
 * is given (Def.EXTRA_FROM_TRANSLATE to Def.EXTRA_TO_TRANSLATE).
 */
public class DictionaryActivity extends BaseActivity {
    static final String URL_TRANSLATOR = "https://translate.google.com/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String word = getIntent().getStringExtra(Def.EXTRA_WORD_TRANSLATE);
        setTitle(word);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, links the page follows would open in a separate browser app
        // instead of this view.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // appendQueryParameter encodes each value, so a word with spaces or accents, such as "Ça
        // va", reaches the page intact.
        webView.loadUrl(Uri.parse(URL_TRANSLATOR).buildUpon()
                .appendQueryParameter("sl", getIntent().getStringExtra(Def.EXTRA_FROM_TRANSLATE))
                .appendQueryParameter("tl", getIntent().getStringExtra(Def.EXTRA_TO_TRANSLATE))
                .appendQueryParameter("text", word)
                .build().toString());
    }
}
