/*
 * Shows the base loyalty login screen, then places a blurred copy of the featured photo drawable
 * into the foto_shopping image view once the parent has run its own setup.
 */
package br.com.ralratro.mobitsplaza.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import app.analytics.AppHelper;

import app.resources.DrawableResources;
import app.resources.IdResources;

public class LoginFidelidadeActivity extends br.com.ralratro.mobitsplaza.LoginFidelidadeActivity {

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bitmap logo = BitmapFactory.decodeResource(getResources(), DrawableResources.foto_destaque);
        logo = AppHelper.blurBitmap(this, logo);

        ImageView imageView = ((ImageView)findViewById(IdResources.foto_shopping));

        // Layouts without that view skip the image instead of failing.
        if (imageView != null) {
            imageView.setImageDrawable(new BitmapDrawable(getResources(), logo));
        }
    }
}
