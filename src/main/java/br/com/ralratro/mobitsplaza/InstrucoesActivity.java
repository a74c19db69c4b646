/*
 * Runs a paged walkthrough built from the Counters list in the intent extra "instrucoes". Each
 * entry adds one InstrucoesFragment and shows the radio button whose id name ends in that entry's
 * count. A PageSelectionListener is attached with the radio group. The next button advances the
 * pager and concludes with RESULT_OK on the last page. The cancel button is active only when the
 * first entry is enabled. Subclasses change the labels and the cancel and conclude steps by
 * overriding these methods.
 */
package br.com.ralratro.mobitsplaza;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.core.BaseRalratroActivity;
import app.core.LayoutIds;
import lib.app.shopping.core.PageSelectionListener;
import app.core.ResourceIds;
import app.core.ViewIds;
import app.model.Counters;

import java.util.ArrayList;

public class InstrucoesActivity extends BaseRalratroActivity {
	
	public TextView cancelarButton;
	public TextView proximoButton;
	
	public ViewPager viewPager;
	public InstrucoesPagerAdapter pagerAdapter;
	public String customConcluirLabel;
	
	public ArrayList<Counters> instrucoes;
	
	/**
	 * Holds the fragments built up front through addFragment; getItem returns the stored instance
	 * instead of creating a new one.
	 */
	public class InstrucoesPagerAdapter extends FragmentStatePagerAdapter {
		public ArrayList<Fragment> fragments;

		public InstrucoesPagerAdapter(FragmentManager fm) {
			super(fm);
			fragments = new ArrayList<>();
		}

		/**
		 * pos indexes the instrucoes list. Each entry's getCount() is passed here, so with counts
		 * 0, 1 and 2, pages are built for entries 0, 1 and 2. A count at or beyond the list size
		 * throws IndexOutOfBoundsException.
		 */
		public void addFragment(int pos) {
			final InstrucoesFragment instrucoesFragment = RalratroPlazaApplication.apiClient.instanciarFragment(InstrucoesFragment.class);
			final Bundle bundle = new Bundle();
			bundle.putParcelable("instrucao", instrucoes.get(pos));
			instrucoesFragment.setArguments(bundle);
			fragments.add(instrucoesFragment);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
        public int getCount() {
            return fragments.size();
        }
	}
	
	public void cancelarInstrucoes() {
		setResult(RESULT_CANCELED);
		finish();
	}
	
	public void concluirInstrucoes() {
		setResult(RESULT_OK);
		finish();
	}
	
	public String getCancelLabel() {
		return getString(ResourceIds.cancelar_instrucoes);
	}
	
	public String getNextLabel() {
		return getString(ResourceIds.proxima_instrucao);
	}
	
	/**
	 * The intent extra "custom_string_concluir" replaces the default conclude label when present.
	 */
	public String getConcludeLabel() {
		if (customConcluirLabel != null) {
			return customConcluirLabel;
		} else {
			return getString(ResourceIds.introducao_entrar);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(LayoutIds.instrucoes);

		if (getIntent() != null) {
			this.instrucoes = getIntent().getParcelableArrayListExtra("instrucoes");
			customConcluirLabel = getIntent().getStringExtra("custom_string_concluir");

			this.cancelarButton = (TextView) findViewById(ViewIds.instrucoes_cancelar);
			this.cancelarButton.setText(getCancelLabel());
			
			// Requires a non-empty list. The button is wired and made visible only when the first
			// entry is enabled; otherwise it keeps its layout visibility.
			if (this.instrucoes.get(0).enabled)
			{
				this.cancelarButton.setVisibility(View.VISIBLE);
				this.cancelarButton.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View view) {
	                	cancelarInstrucoes();
	                }
	            });
			}

			this.proximoButton = (TextView) findViewById(ViewIds.instrucoes_proximo);
			this.proximoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
					// With three pages, tapping on page 2 gives nextItem 3, which equals the
					// count, so the walkthrough concludes. The pager is then still asked for item
					// 3.
					final int nextItem = InstrucoesActivity.this.viewPager.getCurrentItem() + 1;
					if (nextItem == pagerAdapter.getCount()) {
						concluirInstrucoes();
					}
                	InstrucoesActivity.this.viewPager.setCurrentItem(nextItem);
                }
            });
			this.proximoButton.setText(getNextLabel());

			// The adapter is created after the click listener is set; that is safe because the
			// listener reads pagerAdapter only when tapped.
			this.pagerAdapter = new InstrucoesPagerAdapter(getSupportFragmentManager());

			this.viewPager = (ViewPager) findViewById(ViewIds.viewpager);
			this.viewPager.setAdapter(this.pagerAdapter);
			
			RadioGroup radioGroup = (RadioGroup) findViewById(ViewIds.radiogroup);
			
			int count;
			RadioGroup group;
			RadioButton radio;
			for (int n = 0; n < this.instrucoes.size(); n += 1) {
				count = this.instrucoes.get(n).getCount();
				group = (RadioGroup) findViewById(ViewIds.radiogroup);
                // The id is looked up by name, so a count of 2 resolves "radioButton2". Names with
                // no matching button are skipped by the null check.
                radio = (RadioButton) group.findViewById(getResources().getIdentifier("radioButton" + count, "id", this.getPackageName()));
				if (radio != null) {
					radio.setVisibility(View.VISIBLE);
				}
				this.pagerAdapter.addFragment(count);
			}
			// Called once, after all fragments are added, so the pager sees the full page count.
			this.pagerAdapter.notifyDataSetChanged();

			this.viewPager.addOnPageChangeListener(new PageSelectionListener(this, radioGroup));
		}
	}
}
