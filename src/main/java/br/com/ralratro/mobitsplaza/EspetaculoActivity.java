/*
 * Hosts EspetaculoFragment for the show passed in the intent under "espetaculo". The activity also
 * provides the up navigation and a share menu item. The fragment is added only on first creation,
 * and the share item later finds it by its container id.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentTransaction;

import app.core.BaseRalratroActivity;
import app.core.LayoutIds;
import app.core.MenuIds;
import app.core.ViewIds;

import app.model.Show;

public class EspetaculoActivity extends BaseRalratroActivity {
    public Show espetaculo;

    @Override
    public void onBackPressed() {
        // Back always returns result -1 to the caller before the default handling.
        setResult(-1);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutIds.espetaculo);
        Intent intent = getIntent();
        if (intent != null) {
            this.espetaculo = (Show) intent.getParcelableExtra("espetaculo");
            // The saved-state bundle is null only on first creation. Checking it avoids adding a
            // second fragment over the one the fragment manager restores after recreation.
            if (bundle == null) {
                EspetaculoFragment espetaculoFragment = RalratroPlazaApplication.apiClient.getFragmentInstance(EspetaculoFragment.class);
                Bundle bundle2 = new Bundle();
                bundle2.putParcelable("espetaculo", this.espetaculo);
                espetaculoFragment.setArguments(bundle2);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(ViewIds.espetaculos_detalhes_frag, (Fragment) espetaculoFragment);
                transaction.commit();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(MenuIds.menu_bt_compartilhar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // This branch restarts the show list with CLEAR_TOP plus one more flag, then finishes this
        // screen.
        if (menuItem.getItemId() == 16908332) {
            Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.getActivityInstance(ListarEspetaculosActivity.class).getClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(536870912);
            startActivity(intent);
            finish();
            return true;
        } else if (menuItem.getItemId() != ViewIds.menu_bt_compartilhar) {
            return super.onOptionsItemSelected(menuItem);
        } else {
            // If no fragment is in the container, sharing is skipped, but the item still counts as
            // handled.
            EspetaculoFragment espetaculoFragment = (EspetaculoFragment) getSupportFragmentManager().findFragmentById(ViewIds.espetaculos_detalhes_frag);
            if (espetaculoFragment != null) {
                espetaculoFragment.compartilhar();
            }
            return true;
        }
    }
}
