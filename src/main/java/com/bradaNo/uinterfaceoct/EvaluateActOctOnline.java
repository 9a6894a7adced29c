/*
 * Builds the whole screen in code rather than from a layout resource: a vertical, centred
 * LinearLayout is filled top to bottom and then installed with setContentView. The icon and name
 * come from the shared AppRatingHelper instance. Only the rate path writes state, a flag in
 * private preferences, before the activity finishes.
 */
package com.bradaNo.uinterfaceoct;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbetix.share.AppRatingHelper;

/**
 * The rating screen: the game's icon and name, a button that opens the game's store page and
 * records the rating, and a close button.
 */
public class EvaluateActOctOnline extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);

        ImageView icon = new ImageView(this);
        // Icon and name are both looked up through the AppRatingHelper singleton, passing this
        // activity as the context.
        icon.setImageBitmap(AppRatingHelper.getInstance().getAppIcon(this));
        layout.addView(icon);

        TextView name = new TextView(this);
        name.setText(AppRatingHelper.getInstance().getAppName(this));
        layout.addView(name);

        Button rate = new Button(this);
        rate.setText("rate");
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the store link from getPackageName(), so it always points at the running
                // app's own listing.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                // The flag is written as soon as the store is opened, whether or not a rating is
                // left there; commit() saves it synchronously before finish() runs.
                getSharedPreferences("type_Evaluate", Context.MODE_PRIVATE).edit()
                        .putBoolean("isSubmit", true).commit();
                finish();
            }
        });
        layout.addView(rate);

        Button close = new Button(this);
        close.setText("close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout.addView(close);

        setContentView(layout);
    }
}
