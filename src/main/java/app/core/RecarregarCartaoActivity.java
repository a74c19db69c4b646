/*
 * onCreate reads the prepaid card from the launching intent and wires up the payment form. Typing
 * a card number picks the brand and the length limit, a brand change clears the CVV, and a valid
 * CVV moves focus on to the document field. The expiry comes from a picker dialog or from a
 * card.io scan. efetuarRecarga validates every field at once and then sends a
 * PrepaidCardRechargeRequest whose response comes back to this activity's ResponseListener
 * methods, which dismiss the progress dialog. onDestroy cancels a request still pending.
 */
package app.core;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.analytics.AppHelper;
import app.api.request.ConexaoTask;
import app.api.request.PrepaidCardRechargeRequest;
import app.api.request.ResponseListener;
import app.model.ClientData;
import app.model.PrepaidCard;
import app.nav.CardHelper;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.ValidadeCartaoDialogFragment;

import com.google.android.material.snackbar.Snackbar;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.math.BigDecimal;
import java.text.ParseException;

/**
 * Tela de recarga do cartão pré-pago de estacionamento (WPS). Mostra o cartão consultado
 * em ConsultaCartaoActivity e credita nele o valor informado, pago com cartão de crédito.
 * Aprovada a recarga, abre o comprovante (RechargeReceiptActivity).
 */
public class RecarregarCartaoActivity extends BaseRalratroActivity implements ResponseListener,
		ValidadeCartaoDialogFragment.ValidadeCartaoDialogListener {

	/**
	 * Card read from the intent: its number is the recharge target, and its holderName is copied
	 * onto the receipt.
	 */
	public PrepaidCard cartaoPrePago;
	public ClientData cliente;
	/**
	 * Request in flight, kept so that onDestroy can cancel it.
	 */
	public PrepaidCardRechargeRequest recargaTask;
	public ProgressDialog progressDialog;
	/**
	 * Reset to an empty string at the start of every efetuarRecarga; adicionarErro appends to it,
	 * so it must not be null by then.
	 */
	public String mensagemErro;

	public TextView numeroCartaoPrePago;
	public TextView titular;
	public TextView saldo;
	public EditText valorRecarga;
	public EditText numeroCartao;
	public EditText validade;
	public EditText codigoSeguranca;
	public EditText documento;
	public Spinner bandeira;
	public LinearLayout layoutErros;
	public TextView textoErros;
	public Button scanner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.recarga_cartao_pre_pago_wps);

		cliente = new ClientData(this);

		numeroCartaoPrePago = (TextView) findViewById(ViewIds.recarga_numero_cartao_pre_pago);
		titular = (TextView) findViewById(ViewIds.recarga_nome_titular);
		saldo = (TextView) findViewById(ViewIds.recarga_saldo_cartao_pre_pago);
		valorRecarga = (EditText) findViewById(ViewIds.valor_recarga);
		layoutErros = (LinearLayout) findViewById(ViewIds.pagamento_layout_erros);
		textoErros = (TextView) findViewById(ViewIds.pagamento_texto_erros);
		documento = (EditText) findViewById(ViewIds.pagamento_documento_cartao);

		if (getIntent() != null) {
			// The launching intent must carry the card under "cartao_pre_pago"; the code below
			// reads it without a null check.
			cartaoPrePago = getIntent().getExtras().getParcelable("cartao_pre_pago");

			numeroCartaoPrePago.setText(cartaoPrePago.cardNumber);
			// A null or empty holder name shows the "not informed" string instead.
			if (cartaoPrePago.holderName != null && !cartaoPrePago.holderName.isEmpty()) {
				titular.setText(cartaoPrePago.holderName);
			} else {
				titular.setText(getString(ResourceIds.nao_informado));
			}
			// O saldo vem em centavos, como as tarifas da WPS
			saldo.setText(AppHelper.formatCurrency(new BigDecimal(cartaoPrePago.balance).movePointLeft(2)));
		}

		numeroCartao = (EditText) findViewById(ViewIds.pagamento_numero_cartao);
		numeroCartao.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence v, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence v, int start, int before, int count) {
				// Brand detection runs again on every keystroke, including text set by the card
				// scan.
				atualizarBandeira(v.toString());
			}

			@Override
			public void afterTextChanged(Editable v) {
			}
		});

		validade = (EditText) findViewById(ViewIds.pagamento_validade_cartao);
		// A click opens the month/year picker; the choice comes back through onValidadeSelected.
		validade.setOnClickListener(v -> mostrarValidade());

		codigoSeguranca = (EditText) findViewById(ViewIds.pagamento_codigo_cartao);
		codigoSeguranca.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence v, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence v, int start, int before, int count) {
				// The CVV is checked against the brand selected at the moment of each keystroke.
				// Once it is valid, focus moves on to the document field.
				String cartaoBandeira = (String) bandeira.getSelectedItem();
				if (CardHelper.isCvvValid(codigoSeguranca, cartaoBandeira)) {
					documento.requestFocus();
				}
			}

			@Override
			public void afterTextChanged(Editable v) {
			}
		});

		bandeira = (Spinner) findViewById(ViewIds.pagamento_bandeira_cartao);
		// Spinner items come from the bandeiras_cartao array. Position 0 stands for no brand, both
		// for atualizarBandeira and for the validation in efetuarRecarga.
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				getResources().getStringArray(ArrayResourceIds.bandeiras_cartao));
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		bandeira.setAdapter(arrayAdapter);
		bandeira.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Any change of brand clears the CVV, including a selection made automatically by
				// atualizarBandeira, because the CVV's validity depends on the brand.
				codigoSeguranca.setText("");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		scanner = (Button) findViewById(ViewIds.botao_scanner_cartao);
		// The scan button is hidden on devices where card.io can't read cards with the camera.
		if (CardIOActivity.canReadCardWithCamera()) {
			scanner.setOnClickListener(v -> pedirCamera());
		} else {
			scanner.setVisibility(View.GONE);
		}
	}

	public final void mostrarValidade() {
		ValidadeCartaoDialogFragment newFragment = new ValidadeCartaoDialogFragment();
		Bundle args = new Bundle();
		// The current text is passed so that the dialog can open on the expiry already entered.
		args.putString("validade", validade.getText().toString());
		newFragment.setArguments(args);
		newFragment.show(getSupportFragmentManager(), "ValidadeCartaoDialogFragment");
	}

	@Override
	public void onValidadeSelected(ValidadeCartaoDialogFragment newFragmentValidade) {
		validade.setText(newFragmentValidade.getValidadeString());
	}

	public final void atualizarBandeira(String cartaoNumero) {
		// Detection runs only for 13 to 16 characters. For example, 12 digits resets the spinner
		// to position 0, and the 13th digit lets CardHelper decide.
		if (cartaoNumero.length() >= 13 && cartaoNumero.length() <= 16) {
			String[] bandeirasCartao = CardHelper.getSpinnerItems(bandeira);
			int maxDigits = 16;
			String cartaoBandeira = CardHelper.getCardBrand(cartaoNumero);

			// "INDETERMINADA" means the brand is unknown, which resets the spinner to position 0.
			if (!cartaoBandeira.equalsIgnoreCase("INDETERMINADA")) {
				if ("AMEX".equals(cartaoBandeira)) {
					// AMEX allows 15 digits and every other brand 16. For example, a 15-digit AMEX
					// number reaches maxDigits, and focus moves to the CVV.
					maxDigits = 15;
				}
				// Brand names are matched case-insensitively against the spinner items; if none
				// matches, the selection stays as it was.
				for (int i = 0; i < bandeirasCartao.length; i++) {
					if (bandeirasCartao[i].equalsIgnoreCase(cartaoBandeira)) {
						bandeira.setSelection(i);
						break;
					}
				}
			} else {
				bandeira.setSelection(0);
			}

			// The limit is set again on every detection, so it follows the brand currently
			// detected.
			CardHelper.setMaxLength(numeroCartao, maxDigits);

			if (cartaoNumero.length() == maxDigits) {
				codigoSeguranca.requestFocus();
			}
		} else {
			bandeira.setSelection(0);
		}
	}

	public void pedirCamera() {
		// 0 is PackageManager.PERMISSION_GRANTED. Request code 1 is the one matched in
		// onRequestPermissionsResult.
		if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == 0) {
			escanearCartao();
		} else {
			ActivityCompat.requestPermissions(this, new String[] {"android.permission.CAMERA"}, 1);
		}
	}

	public void escanearCartao() {
		Bundle bundle = new Bundle();
		bundle.putString("categoria", sanitizeParam(getString(ResourceIds.ga_cartao_estacionamento)));
		bundle.putString("item_tipo", sanitizeParam(getString(ResourceIds.ga_cartao)));
		getAnalytics().logEvent("escanear_item", bundle);

		Intent intent = new Intent(this, CardIOActivity.class);
		// These card.io extras require the expiry, skip the confirmation screen and turn off
		// manual entry. The result comes back under request code 5465 in onActivityResult.
		intent.putExtra("io.card.payment.requireExpiry", true);
		intent.putExtra("io.card.payment.suppressConfirmation", true);
		intent.putExtra("io.card.payment.suppressManual", true);
		startActivityForResult(intent, 5465);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResult) {
		if (requestCode == 1) {
			// An empty result array or a denial shows an alert; a grant starts the scan right
			// away.
			if (grantResult.length == 0 || grantResult[0] != 0) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
				alertDialogBuilder.setMessage(ResourceIds.sem_permissao_camera);
				alertDialogBuilder.setPositiveButton(ResourceIds.ok, null);
				alertDialogBuilder.show();
			} else {
				escanearCartao();
			}
		} else {
			// Other request codes are left to the superclass.
			super.onRequestPermissionsResult(requestCode, permission, grantResult);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 5465) {
			if (data != null && data.hasExtra("io.card.payment.scanResult")) {
				CreditCard creditCard = data.getParcelableExtra("io.card.payment.scanResult");
				// Setting the number fires the number TextWatcher, so the brand and the length
				// limit update as if the number had been typed.
				numeroCartao.setText(creditCard.cardNumber);
				if (creditCard.expiryMonth > 0 && creditCard.expiryYear > 0) {
					// The month is padded to two digits and the year is appended as returned; for
					// example, month 3 becomes "03/" followed by the year.
					String mes = creditCard.expiryMonth < 10 ? "0" + creditCard.expiryMonth : String.valueOf(creditCard.expiryMonth);
					validade.setText(mes + "/" + creditCard.expiryYear);
				}
				if (numeroCartao.getText().length() > 0) {
					codigoSeguranca.requestFocus();
				}
			} else if (resultCode != 0 && resultCode != CardIOActivity.RESULT_ENTRY_CANCELED) {
				Snackbar.make(findViewById(ViewIds.recarregar_cartao_estacionamento_layout),
						ResourceIds.erro_leitura_cartao_credito, Snackbar.LENGTH_LONG).show();
			}
		}
	}

	/** Valor da recarga digitado (em reais), em centavos; 0 se vazio ou inválido. */
	public final int getValorRecarga() {
		// Commas become dots, and the point moves two places to the right. For example, "12,50"
		// gives 1250 cents, and "1.239" gives 123 because the fraction is dropped. Empty or
		// non-numeric text throws NumberFormatException, which yields 0.
		try {
			return new BigDecimal(valorRecarga.getText().toString().trim().replace(",", "."))
					.movePointRight(2).intValue();
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public final void adicionarErro(int mensagem) {
		// A newline is added only between messages, never before the first one.
		if (!mensagemErro.equalsIgnoreCase("")) {
			mensagemErro += "\n";
		}
		mensagemErro += getString(mensagem);
	}

	/**
	 * Função executada pelo botão de efetuar recarga: valida o formulário e credita o valor
	 * no cartão pré-pago.
	 */
	public void efetuarRecarga(View view) {
		Bundle bundle = new Bundle();
		bundle.putString("categoria", sanitizeParam(getString(ResourceIds.ga_cartao_estacionamento)));
		getAnalytics().logEvent("pagar_estacionamento_iniciado", bundle);

		// Reset here so that errors from an earlier attempt don't pile up.
		mensagemErro = "";
		boolean erro = false;

		int valor = getValorRecarga();
		// Empty or unreadable amounts also land here, because getValorRecarga returns 0 for them.
		if (valor <= 0) {
			adicionarErro(ResourceIds.preencha_valor_recarga);
			erro = true;
		}
		if (numeroCartao.length() == 0) {
			adicionarErro(ResourceIds.numero_cartao_vazio);
			erro = true;
		}
		if (validade.length() == 0) {
			adicionarErro(ResourceIds.validade_vazio);
			erro = true;
		}
		// Position 0 means no brand has been chosen.
		if (bandeira.getSelectedItemPosition() == 0) {
			adicionarErro(ResourceIds.bandeira_vazia);
			erro = true;
		}
		if (codigoSeguranca.length() == 0) {
			adicionarErro(ResourceIds.cod_seguranca_vazio);
			erro = true;
		}
		// The document is optional, but when it is filled in it must pass either the CPF or the
		// CNPJ check.
		if (documento.length() != 0 && !AppHelper.isValidCpf(documento.getText().toString())
				&& !AppHelper.isValidCnpj(documento.getText().toString())) {
			adicionarErro(ResourceIds.cpf_cnpj_invalido);
			erro = true;
		}

		// All the errors collected are shown together, and nothing is sent.
		if (erro) {
			layoutErros.setVisibility(View.VISIBLE);
			textoErros.setText(mensagemErro);
			Snackbar.make(findViewById(ViewIds.recarregar_cartao_estacionamento_layout),
					ResourceIds.campos_vazios_recarga_cartao_pre_pago, Snackbar.LENGTH_SHORT).show();
			return;
		}

		layoutErros.setVisibility(View.GONE);

		String cpfCnpj = documento.getText().toString();
		// An empty document is sent as "0".
		if (documento.length() == 0) {
			cpfCnpj = "0";
		}

		String mesAno = "";
		// If the date can't be parsed, the stack trace is printed and mesAno stays an empty string
		// for the request.
		try {
			mesAno = AppHelper.formatMonthYear(validade.getText().toString());
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// The progress dialog can't be cancelled; it is dismissed in both response callbacks and
		// in onDestroy.
		progressDialog = ProgressDialog.show(this, null, getString(ResourceIds.enviando), true);
		progressDialog.setCancelable(false);

		recargaTask = new PrepaidCardRechargeRequest(this, cartaoPrePago.cardNumber);
		// The amount is sent as a string of cents; for example, 1250 becomes "1250".
		recargaTask.amount = String.valueOf(valor);
		recargaTask.creditCard = numeroCartao.getText().toString();
		recargaTask.expiry = mesAno;
		recargaTask.setBrand(bandeira.getSelectedItem().toString());
		recargaTask.securityCode = codigoSeguranca.getText().toString();
		recargaTask.cpfCnpj = cpfCnpj;
		recargaTask.udid = cliente.getUuid();
		// The id is built by CardHelper from the udid, so the udid has to be assigned before this
		// line.
		recargaTask.transactionId = CardHelper.generateTransactionId(recargaTask.udid);
		recargaTask.setHolderName(cliente.getNome());
		recargaTask.start();
	}

	@Override
	public void conexaoRetornouComErro(ConexaoTask task) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		String mensagem = getString(ResourceIds.erro_conexao_recarregar_ticket);
		// Code -422 shows the server's own message; any other error shows the generic connection
		// message. Analytics logs the error message in both cases.
		if (task.error.getCode() == -422) {
			mensagem = task.error.getMessage();
		}

		Bundle bundle = new Bundle();
		bundle.putString("categoria", sanitizeParam(getString(ResourceIds.ga_cartao_estacionamento)));
		bundle.putString("sucesso", sanitizeParam(getString(ResourceIds.ga_sucesso_nao)));
		bundle.putString("mensagem", sanitizeParam(task.error.getMessage()));
		getAnalytics().logEvent("pagar_estacionamento_concluido", bundle);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(ResourceIds.titulo_alerta_erro);
		builder.setMessage(mensagem);
		builder.setPositiveButton(ResourceIds.ok, null);
		builder.show();
	}

	@Override
	public void conexaoRetornouComSucesso(ConexaoTask task) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		Bundle bundle = new Bundle();
		bundle.putString("categoria", sanitizeParam(getString(ResourceIds.ga_cartao_estacionamento)));
		bundle.putString("sucesso", sanitizeParam(getString(ResourceIds.ga_sucesso_sim)));
		getAnalytics().logEvent("pagar_estacionamento_concluido", bundle);

		// A resposta da recarga não traz o titular: o comprovante mostra o do cartão consultado
		PrepaidCard recarga = (PrepaidCard) task.result;
		recarga.holderName = cartaoPrePago.holderName;

		// The receipt screen is the runtime class that apiClient.resolve returns for
		// RechargeReceiptActivity. It receives the recharged card under the same "cartao_pre_pago"
		// key that this screen reads.
		Intent i = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient
				.resolve(RechargeReceiptActivity.class).getClass());
		i.putExtra("cartao_pre_pago", recarga);
		startActivity(i);
		// Finishing here means Back from the receipt doesn't return to this form.
		finish();
	}

	@Override
	public void onDestroy() {
		// Cancels a request that is still pending and dismisses the progress dialog before the
		// activity's window goes away.
		if (recargaTask != null) {
			recargaTask.cancelRequest();
			recargaTask = null;
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The screen is tracked every time it comes to the front, not only when it is created.
		AppHelper.trackScreen(this, getString(ResourceIds.ga_recarga_cartao_estacionamento));
	}
}
