/*
 * Shows the account registration form, validates what the user typed and sends it as a
 * ClientRegisterRequest, with this activity receiving the result through the ResponseListener
 * callbacks. onCreate reads the launch extras to choose a mode: plain email sign-up, or completing
 * an account that comes from Facebook or one of three other providers, where the password fields
 * are hidden and fields are prefilled from ClientData. onCreate also tags the required views, and
 * cadastrar reads those tags through isCampoObrigatorio. cadastrar shows a progress dialog and
 * keeps the request, and the callbacks close the dialog. onDestroy cancels the request. The date
 * bounds from getMinDate and getMaxDate serve both cadastrar and the DateSource methods.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;

import app.analytics.AppHelper;

import app.core.ArrayResourceIds;
import app.core.BaseRalratroActivity;
import app.core.CadastroContaClickListener;
import app.core.ContaCheckboxListener;
import app.core.DataPickerClickListener;
import app.core.FontIds;
import app.core.LayoutIds;
import app.core.ResourceIds;
import app.core.ViewIds;
import app.model.ClientData;
import app.nav.DateSource;
import app.nav.IntentLauncher;
import app.api.request.ClientRegisterRequest;
import app.api.request.ConexaoTask;
import app.api.request.ResponseListener;

import com.google.android.material.snackbar.Snackbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CadastroContaActivity extends BaseRalratroActivity implements ResponseListener, DateSource {

	public LinearLayout layoutErros;
	public TextView textoErros;
	public String mensagemErro;
	public EditText cpf;
	public EditText nome;
	public EditText senha;
	public EditText confirmaSenha;
	public EditText email;
	public EditText nascimento;
	public EditText telefone;
	public EditText ddd;
	public EditText cep;
	public Spinner spinnerSexo;
	public TextView titulo;
	public TextView hintSenha;
	public CheckBox termoCheck;
	public TextView termoLink;
	public Button botaoCadastrar;
	public ClientData usuario;
	public ClientRegisterRequest cadastroRequest;
	public ProgressDialog progressDialog;
    /**
     * A non-empty value selects Facebook completion mode and is sent as the Facebook id. onCreate
     * keeps it non-null so the equalsIgnoreCase calls on it never throw.
     */
    public String cadastroFacebook = "";
	public Calendar calendario;

    /**
     * These flags select the other completion modes. They are tested after the Facebook id in the
     * order ntk, mobilicidade, nepos, both for the analytics category and for the credentials
     * sent.
     */
    public boolean cadastroNtk;
    public boolean cadastroMobilicidade;
    public boolean cadastroNepos;

	/**
	 * Static entry point that only forwards to the instance method on the given activity.
	 */
	public static void abrirTermos(CadastroContaActivity activity) {
		activity.abrirTermoDeUso();
	}

	public final void abrirTermoDeUso() {
		Bundle params = new Bundle();
		params.putString("categoria", sanitizeParam(getString(ResourceIds.ga_conta_shopping)));
		getAnalytics().logEvent("exibir_termos", params);
		// The launched class is the runtime class of the object returned by apiClient.getInstance,
		// not necessarily TermoDeUsoRalratroPlazaActivity itself.
		Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.getInstance(TermoDeUsoRalratroPlazaActivity.class).getClass());
		intent.putExtra("VERTERMO", true);
		startActivity(intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Any exception while reading the extras falls back to an empty Facebook id. The boolean
        // flags keep whatever was read before the failure, or false.
        try {
            if (getIntent() != null) {
                cadastroFacebook = getIntent().getStringExtra("cadastro_facebook");
                cadastroNtk = getIntent().getBooleanExtra("cadastro_ntk", false);
                cadastroMobilicidade = getIntent().getBooleanExtra("cadastro_mobilcidade", false);
                cadastroNepos = getIntent().getBooleanExtra("cadastro_nepos", false);
            }

            // getStringExtra gives null when the extra is absent, so it is turned into "" for the
            // later equalsIgnoreCase calls.
            if (cadastroFacebook == null) {
                cadastroFacebook = "";
            }
        } catch (Exception e) {
            cadastroFacebook = "";
        }

		// Its getters prefill the form in completion mode and supply the provider codes, tokens
		// and keys that cadastrar sends.
		usuario = new ClientData(this);

		setContentView(LayoutIds.cadastro_conta);

		// Both arrays hold view ids. A view listed only in the visible array is shown and stays
		// optional. A view in neither array keeps the visibility set in the layout and has no tag.
		TypedArray camposVisiveis = getResources().obtainTypedArray(ArrayResourceIds.conta_cadastro_campos_visiveis);
		TypedArray camposObrigatorios = getResources().obtainTypedArray(ArrayResourceIds.conta_cadastro_campos_obrigatorios);
		
		// Exibe os campos configurados e marca os obrigatórios com a tag true
		for (int i = 0; i < camposVisiveis.length(); ++i) {
			int viewID = camposVisiveis.getResourceId(i, 0);
			View view = findViewById(viewID);
			// getResourceId returns the default 0 for an entry that is not a reference, so such
			// entries are skipped.
			if (view != null && viewID > 0) {
				view.setVisibility(View.VISIBLE);
				for (int j = 0; j < camposObrigatorios.length(); ++j) {
					int obrigatorioID = camposObrigatorios.getResourceId(j, 0);
					
					// The tag true set here is the only thing isCampoObrigatorio treats as
					// required.
					if (obrigatorioID > 0 && obrigatorioID == viewID) {
						view.setTag(true);
						break;
					}
				}
			}
		}
		
		layoutErros = (LinearLayout) findViewById(ViewIds.cadastro_conta_layout_erros);
		textoErros = (TextView) findViewById(ViewIds.cadastro_conta_texto_erros);
		titulo = (TextView) findViewById(ViewIds.cadastro_conta_titulo);
		cpf = (EditText) findViewById(ViewIds.cadastro_conta_cpf);
		nome = (EditText) findViewById(ViewIds.cadastro_conta_nome);
		senha = (EditText) findViewById(ViewIds.cadastro_conta_senha);
		confirmaSenha = (EditText) findViewById(ViewIds.cadastro_conta_confirma_senha);
		nascimento = (EditText) findViewById(ViewIds.cadastro_conta_nascimento);
		hintSenha = (TextView) findViewById(ViewIds.cadastro_conta_hint_senha);
		email = (EditText) findViewById(ViewIds.cadastro_conta_email);
		termoLink = (TextView) findViewById(ViewIds.cadastro_conta_termo);
		telefone = (EditText) findViewById(ViewIds.cadastro_conta_telefone);
		ddd = (EditText) findViewById(ViewIds.cadastro_conta_ddd);
		cep = (EditText) findViewById(ViewIds.cadastro_conta_cep);
        // If the font resource is missing, the password fields simply keep their default typeface.
        try{
            senha.setTypeface(ResourcesCompat.getFont(this,FontIds.font_primaria));
            confirmaSenha.setTypeface(ResourcesCompat.getFont(this,FontIds.font_primaria));
        }catch(Resources.NotFoundException e){
        }
		senha.setTransformationMethod(new PasswordTransformationMethod());
		confirmaSenha.setTransformationMethod(new PasswordTransformationMethod());
		termoCheck = (CheckBox) findViewById(ViewIds.cadastro_conta_termo_check);
		botaoCadastrar = (Button) findViewById(ViewIds.cadastro_conta_cadastrar);

		// The hint view stays hidden unless IntentLauncher gives a non-empty hint.
		if (!IntentLauncher.getPasswordHint(this).equals("")) {
			hintSenha.setVisibility(View.VISIBLE);
			hintSenha.setText(IntentLauncher.getPasswordHint(this));
		}

		spinnerSexo = (Spinner) findViewById(ViewIds.cadastro_conta_sexo);
		// The spinner positions used below (0 to 3) index into this sexo string array.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(ArrayResourceIds.sexo));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerSexo.setAdapter(adapter);

		termoLink.setOnClickListener(new CadastroContaClickListener(this));
		termoCheck.setOnClickListener(new ContaCheckboxListener(this));

		// The birth date cannot be typed and opens no keyboard. A click goes to
		// DataPickerClickListener, which gets this activity as its DateSource.
		nascimento.setCursorVisible(false);
		nascimento.setFocusable(false);
		nascimento.setClickable(true);
		nascimento.setOnClickListener(new DataPickerClickListener(this));

		// This is the same completion-mode test that cadastrar negates to decide whether passwords
		// are validated. The password fields are hidden here because no password is sent in these
		// modes.
		if (!cadastroFacebook.equalsIgnoreCase("") || cadastroNtk || cadastroMobilicidade || cadastroNepos) {
			titulo.setText(getResources().getString(ResourceIds.cadastro_conta_complete_cadastro));
			senha.setVisibility(View.GONE);
			confirmaSenha.setVisibility(View.GONE);
			cpf.setText(usuario.getCpf());
			nome.setText(usuario.getNome());
			email.setText(usuario.getEmail());
			nascimento.setText(usuario.getDataNascimento());

			// Selected positions 2, 1 and 3 must match the order of entries in the sexo array. Any
			// other value leaves position 0 selected.
			if (usuario.getSexo().equals(ResourceIds.cadastro_masculino)) {
				spinnerSexo.setSelection(2);
			} else if (usuario.getSexo().equals(ResourceIds.cadastro_feminino)) {
				spinnerSexo.setSelection(1);
			} else if (usuario.getSexo().equals(ResourceIds.cadastro_prefiro_nao_informar)) {
				spinnerSexo.setSelection(3);
			} else {
				spinnerSexo.setSelection(0);
			}
		}
	}

	@Override
	public void onDestroy() {
		// A pending registration request is cancelled and dropped before the activity goes away.
		if (this.cadastroRequest != null) {
			this.cadastroRequest.cancelRequest();
			this.cadastroRequest = null;
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		AppHelper.trackScreen(this, getString(ResourceIds.ga_cadastro_conta));
	}

	/**
	 * Logs the start event, then runs every field check in a fixed order and builds mensagemErro
	 * from the failures, one per line. If any check fails, the messages are shown. Otherwise the
	 * request is filled and started.
	 */
	public void cadastrar(View view) {
		Bundle params = new Bundle();
		// The category follows the mode priority. For example, if a Facebook id is present and
		// cadastroNtk is also true, "facebook" is logged.
		String contaPath = "email";
		if (!this.cadastroFacebook.equalsIgnoreCase("")) {
			contaPath = "facebook";
		} else if (this.cadastroNtk) {
			contaPath = "ntk";
		} else if (this.cadastroMobilicidade) {
			contaPath = "mobilicidade";
		} else if (this.cadastroNepos) {
			contaPath = "nepos";
		}
		params.putString("categoria", sanitizeParam(contaPath));
		getAnalytics().logEvent("cadastrar_conta_iniciado", params);

		mensagemErro = "";

		boolean error = false;
		// An empty CPF is reported only when it is required. A non-empty CPF is always checked
		// with isValidCpf, even when it is optional.
		if (cpf.length() == 0 && isCampoObrigatorio(cpf)) {
			error = true;
			mensagemErro += getString(ResourceIds.cpf_vazio);
		} else if (cpf.length() > 0 && !AppHelper.isValidCpf(cpf.getText().toString())) {
			error = true;
			mensagemErro += getString(ResourceIds.cpf_invalido);
		}

		if (nome.length() == 0 && isCampoObrigatorio(nome)) {
			error = true;
			// A newline is added only when a message is already present, so the text never starts
			// with a blank line.
			if (!mensagemErro.equalsIgnoreCase("")) {
				mensagemErro += "\n";
			}
			mensagemErro += getString(ResourceIds.nome_vazio);
		}

		if (email.length() == 0 && isCampoObrigatorio(email)) {
			error = true;
			if (!mensagemErro.equalsIgnoreCase("")) {
				mensagemErro += "\n";
			}
			mensagemErro += getString(ResourceIds.email_vazio);
		}

		if (nascimento.length() == 0 && isCampoObrigatorio(nascimento)) {
			error = true;
			if (!mensagemErro.equalsIgnoreCase("")) {
				mensagemErro += "\n";
			}
			mensagemErro += getString(ResourceIds.nascimento_vazio);
		}

		String erroDataNascimento = null;
		// A null result from the strict parse means the text is empty or not a valid dd/MM/yyyy
		// date. Empty text adds nothing here, because the required check above already covers it.
		// Dates before 1 January 1900 are invalid, and dates later than today minus 18 years get
		// the under-eighteen message.
		Date dataNascimento = AppHelper.parseDateStrict(nascimento.getText().toString(), "dd/MM/yyyy");
		if (dataNascimento == null) {
			if (nascimento.length() > 0) {
				erroDataNascimento = getString(ResourceIds.data_nascimento_invalida);
			}
		} else if (getMinDate().after(dataNascimento)) {
			erroDataNascimento = getString(ResourceIds.data_nascimento_invalida);
		} else if (getMaxDate().before(dataNascimento)) {
			erroDataNascimento = getString(ResourceIds.data_nascimento_menor_dezoito);
		}
		
		if (erroDataNascimento != null) {
			error = true;
			if (!mensagemErro.equalsIgnoreCase("")) {
				mensagemErro += "\n";
			}
			mensagemErro += erroDataNascimento;
		}

		if (ddd.length() == 0 && isCampoObrigatorio(ddd)) {
			error = true;
			if (!mensagemErro.equalsIgnoreCase("")) {
				mensagemErro += "\n";
			}
			mensagemErro += getString(ResourceIds.ddd_vazio);
		}

		if (telefone.length() == 0 && isCampoObrigatorio(telefone)) {
			error = true;
			if (!mensagemErro.equalsIgnoreCase("")) {
				mensagemErro += "\n";
			}
			mensagemErro += getString(ResourceIds.telefone_vazio);
		}

		if (cep.length() == 0 && isCampoObrigatorio(cep)) {
			error = true;
			if (!mensagemErro.equalsIgnoreCase("")) {
				mensagemErro += "\n";
			}
			mensagemErro += getString(ResourceIds.cep_vazio);
		}

		// Passwords are checked only in plain email mode. validaSenhas stops a mismatch from being
		// reported on top of an empty-field message. For example, "abc" with an empty required
		// confirmation gives only the empty-confirmation message. Two empty optional fields are
		// equal and pass.
		if (cadastroFacebook.equalsIgnoreCase("") && !cadastroNtk && !cadastroMobilicidade && !cadastroNepos) {
			boolean validaSenhas = true;
			if (senha.length() == 0 && isCampoObrigatorio(senha)) {
				error = true;
				validaSenhas = false;
				if (!mensagemErro.equalsIgnoreCase("")) {
					mensagemErro += "\n";
				}
				mensagemErro += getString(ResourceIds.senha_vazio);
			}

			if (confirmaSenha.length() == 0 && isCampoObrigatorio(confirmaSenha)) {
				error = true;
				validaSenhas = false;
				if (!mensagemErro.equalsIgnoreCase("")) {
					mensagemErro += "\n";
				}
				mensagemErro += getString(ResourceIds.confirmacao_senha_nova_vazia);
			}

			if (!senha.getText().toString().equals(confirmaSenha.getText().toString())) {
				if (validaSenhas) {
					error = true;
					if (!mensagemErro.equalsIgnoreCase("")) {
						mensagemErro += "\n";
					}
					mensagemErro += getString(ResourceIds.senhas_nao_conferem);
				}
			}
		}

		if (error) {
			mostrarErros(mensagemErro);
		} else {
			layoutErros.setVisibility(View.GONE);
			// The dialog cannot be cancelled by the user. It is closed in either response
			// callback.
			progressDialog = ProgressDialog.show(this, null, getString(ResourceIds.cadastrando), true);
			progressDialog.setCancelable(false);

			this.cadastroRequest = new ClientRegisterRequest(this, this, AppHelper.getSessionCookie(this));
			cadastroRequest.cpf = cpf.getText().toString();
			cadastroRequest.name = nome.getText().toString();
			cadastroRequest.email = email.getText().toString();
			getString(ResourceIds.cadastro_sexo);
			// Matching is case-insensitive on the displayed text: feminine gives "F", masculine
			// gives "M", and anything else, including position 0 and prefer-not-to-say, gives "".
			cadastroRequest.gender = spinnerSexo.getSelectedItem().toString().equalsIgnoreCase(getString(ResourceIds.cadastro_feminino)) ? "F" : spinnerSexo.getSelectedItem().toString().equalsIgnoreCase(getString(ResourceIds.cadastro_masculino)) ? "M" : "";
			cadastroRequest.birthDate = nascimento.getText().toString();
			cadastroRequest.token = RalratroPlazaApplication.loadGcmToken(this);

			// Hidden fields are not copied, so their request fields keep whatever the request
			// already holds.
			if (ddd.getVisibility() == View.VISIBLE) {
				cadastroRequest.areaCode = ddd.getText().toString();
			}

			if (telefone.getVisibility() == View.VISIBLE) {
				cadastroRequest.phone = telefone.getText().toString();
			}

			if (cep.getVisibility() == View.VISIBLE) {
				cadastroRequest.zipCode = cep.getText().toString();
			}

			// Only one credential set is sent, chosen with the same priority as above. Only plain
			// email mode sends the typed password.
			if (!this.cadastroFacebook.equalsIgnoreCase("")) {
				this.cadastroRequest.facebookId = this.cadastroFacebook;
			} else if (cadastroNtk) {
				this.cadastroRequest.ntkCode = usuario.getCodigoNtk();
				this.cadastroRequest.ntkToken = usuario.getTokenNtk();
				this.cadastroRequest.ntkKey = usuario.getChaveNtk();
			} else if (cadastroMobilicidade) {
				this.cadastroRequest.mobilicityCode = usuario.getCodigoMobilicidade();
				this.cadastroRequest.mobilicityToken = usuario.getTokenMobilicidade();
				this.cadastroRequest.mobilicityRefreshToken = usuario.getRefreshToken();
            } else if (cadastroNepos) {
                this.cadastroRequest.neposCode = usuario.getCodigoNepos();
                this.cadastroRequest.neposToken = usuario.getTokenNepos();
                this.cadastroRequest.neposKey = usuario.getChaveNepos();
            } else {
				this.cadastroRequest.password = senha.getText().toString();
			}

			cadastroRequest.email = email.getText().toString();
			cadastroRequest.start();
		}
	}

    /**
     * A view is required only if its tag is Boolean true. A null tag or a tag of any other type
     * means optional.
     */
    public final boolean isCampoObrigatorio(View v) {
    	Object tag = v.getTag();
    	if (tag == null || !(tag instanceof Boolean)) return false;
    	return (boolean) tag;
    }

	@Override
	public void conexaoRetornouComErro(ConexaoTask request) {
		// progressDialog was set in cadastrar before the request started.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		Bundle params = new Bundle();
		params.putString("sucesso", sanitizeParam(getString(ResourceIds.ga_sucesso_nao)));
		getAnalytics().logEvent("cadastrar_conta_concluido", params);

		// If the server text mentions "senha", both password fields are cleared so the user types
		// them again.
		if (request.getResponseText().contains("senha")) {
			senha.setText("");
			confirmaSenha.setText("");
		}
		
		// Codes -409 and -423 get a modal alert. Other errors go to the error panel, or to a
		// generic snackbar when the error message is empty.
		if (request.error.getCode() == -409) {
			mostrarAlerta(getString(ResourceIds.erro_nao_foi_possivel_criar_conta));
		} else if (request.error.getCode() == -423) {
			mostrarAlerta(getString(ResourceIds.erro_conta_ja_cadastrada));
		} else {
			if (request.error.getMessage().equalsIgnoreCase("")) {
				Snackbar.make(findViewById(ViewIds.cadastro_conta_layout), ResourceIds.erro_conexao_conta, Snackbar.LENGTH_SHORT).show();
			} else {
				mostrarErros(request.error.getMessage());
			}
		}
	}

	@Override
	public void conexaoRetornouComSucesso(ConexaoTask request) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		Bundle params = new Bundle();
		params.putString("sucesso", sanitizeParam(getString(ResourceIds.ga_sucesso_sim)));
		getAnalytics().logEvent("cadastrar_conta_concluido", params);

		// The parsed client shadows the field and is the one saved. The session cookie from the
		// response is stored before the client is saved.
		ClientData usuario = (ClientData) request.result;
		AppHelper.saveSessionCookie(this, request.cookie);
		usuario.save(this);
		Toast.makeText(this, ResourceIds.cadastrado_com_sucesso, Toast.LENGTH_SHORT).show();
		IntentLauncher.hideKeyboard(this);
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	public Date getMaxDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(calendar.get(Calendar.YEAR) - 18, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		return calendar.getTime();
	}

	@Override
	public Date getMinDate() {
		// Only the date part is set, so the time of day is the current one.
		Calendar calendar = Calendar.getInstance();
		calendar.set(1900, Calendar.JANUARY , 1);
		return calendar.getTime();
	}

	public final void mostrarErros(String erros) {
		((ScrollView) findViewById(ViewIds.scrollView)).smoothScrollTo(0, 0);
		layoutErros.setVisibility(View.VISIBLE);
		textoErros.setText(erros);
		Snackbar.make(findViewById(ViewIds.cadastro_conta_layout), ResourceIds.campos_cadastro_invalidos, Snackbar.LENGTH_SHORT).show();
	}

	public final void mostrarAlerta(String mensagem) {
		AlertDialog.Builder alerta = new AlertDialog.Builder(this);
		alerta.setIcon(android.R.drawable.ic_dialog_alert);
		alerta.setMessage(mensagem);
		// The neutral button only closes the alert. It takes no other action.
		alerta.setNeutralButton(ResourceIds.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		alerta.create().show();
	}

	@Override
	public void onDateSelected(String data) {
		nascimento.setText(data);
	}

	@Override
	public Calendar getSelectedDate() throws ParseException {
		calendario = Calendar.getInstance();
		if (!nascimento.getText().toString().equalsIgnoreCase("")) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
			calendario.setTime(dateFormat.parse(nascimento.getText().toString()));
		}
		return calendario;
	}

	@Override
	public boolean isValidDate(String dataString) {
		Date dataNascimento = null;
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		try {
			dataNascimento = dateFormat.parse(dataString);
		} catch (ParseException e) {
			Log.e("CadastroContaActivity", "Erro na convers\u00e3o de data.", e);
		}

		if (getMaxDate().before(dataNascimento)) {
			Snackbar.make(findViewById(ViewIds.cadastro_conta_layout), ResourceIds.data_nascimento_menor_dezoito, Snackbar.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
}
