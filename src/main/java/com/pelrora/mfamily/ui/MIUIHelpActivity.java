/*
 * Shows a help page whose body is a string resource rendered from HTML markup, under a custom
 * toolbar title and a close button that finishes the activity.
 */
package com.pelrora.mfamily.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;

public class MIUIHelpActivity extends AppCompatActivity {

    static {
        // Runs once when the class loads, before any instance exists, so compat views can use
        // vector drawables from resources.
        android.support.v7.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_miui_help);
        findViewById(R.id.toolbar_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.help);

        // The action bar's own title is hidden because the layout's toolbar_title view shows it
        // instead.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // Html.fromHtml turns the string's markup into styled spans.
        Spanned textWithLink = Html.fromHtml(getString(R.string.miui_help_text));
        ((TextView) findViewById(R.id.text)).setText(textWithLink);
    }
}
