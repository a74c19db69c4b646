/*
 * Lets a signed-in customer view and edit their account data. onCreate builds the form, shows and
 * marks fields from two resource arrays, and starts a ClienteRequest whose result fills the form.
 * onClickSalvar runs every field check and joins all messages into one newline-separated text. It
 * then either shows that text or sends a ClientUpdateRequest. Both requests report back through
 * conexaoRetornouComSucesso or conexaoRetornouComErro, which first close the progress dialog.
 * Required flags live as Boolean tags on the views, and the birth-date field is filled only
 * through a date picker.
 */
package br.com.ralratro.mobitsplaza;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.analytics.AppHelper;

import app.core.ArrayResourceIds;
import app.core.BaseRalratroActivity;
import app.core.EditarContaCancelListener;
import app.core.LayoutIds;
import app.core.ResourceIds;
import app.core.ViewIds;
import app.nav.DateSource;
import app.model.ClientData;
import app.api.request.ClienteRequest;
import app.api.request.ClientUpdateRequest;
import app.api.request.ConexaoTask;
import app.api.request.ResponseListener;

import com.google.android.material.snackbar.Snackbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the ResponseListener for both network tasks and as the DateSource that supplies the
 * birth-date limits and the current selection.
 */
public class EditarContaActivity extends BaseRalratroActivity implements ResponseListener, DateSource {

	/**
	 * Form inputs bound in onCreate; every method that reads them depends on onCreate having run
	 * first.
	 */
	public EditText editNome, editCpf, editNascimento, editEmail, editTelefone, editDdd, editEndereco, editLogradouro, 
		editComplemento, editBairro,	editCidade, editCep, editNumero, editRg; 
	public Spinner spinnerSexo, spinnerUf;

	/**
	 * Shared by the load and save flows; each flow replaces it with a new dialog, and
	 * hideProgressDialog dismisses whichever one is current.
	 */
	public ProgressDialog progressDialog;
    /**
     * Both tasks are kept so that onDestroy can cancel a request that is still held.
     */
    public ClienteRequest loadTask;
    public ClientUpdateRequest saveTask;

    /**
     * Error panel at the top of the form; it is hidden at each save attempt and shown again by
     * showErrors.
     */
    public LinearLayout layoutErros;
    public TextView textErros;
    /**
     * Rebuilt from empty on each onClickSalvar call.
     */
    public String errorMessage;
    /**
     * Last customer data loaded from the server, or rebuilt in onActivityResult; fillFields reads
     * it without a null check.
     */
    public ClientData clientData;
    /**
     * Overwritten by each getSelectedDate call.
     */
    public Calendar calendar;

    
    /**
     * Called by both connection callbacks and by onDestroy; it relies on progressDialog being set,
     * which holds once onCreate has shown the loading dialog.
     */
    public final void hideProgressDialog() {
    	if (progressDialog.isShowing())
    		progressDialog.dismiss();
    	
    }
    
    /**
     * Position 0 of the state list counts as no selection and is sent as an empty string instead
     * of its label; any other position sends the item text as shown.
     */
    public String getSelectedUf() {
    	String uf = spinnerUf.getSelectedItem().toString();
        
        // trata o caso em que o primeiro item do Spinner é selecionado
        if (spinnerUf.getSelectedItemPosition() == 0) {
        	uf = "";
        }        
        
        return uf;
    }
    
    /**
     * Shows a saving dialog, copies every form field into a new ClientUpdateRequest and starts it;
     * the outcome arrives in one of the two connection callbacks.
     */
    public void submitAccountData() {
    	progressDialog = ProgressDialog.show(this, null, getString(ResourceIds.salvando), true);
    	// The user cannot dismiss this dialog, unlike the loading one; it closes only through
    	// hideProgressDialog.
    	progressDialog.setCancelable(false);
    	
    	saveTask = new ClientUpdateRequest(this, this, AppHelper.getSessionCookie(this));
		ClientUpdateRequest clientUpdateTask = saveTask;
	       
		// trata o spinner do campo "Sexo" a fim de enviar apenas informações "M", "F" ou "" para a camada de serviços
        String sex = String.valueOf(ResourceIds.cadastro_sexo);
        if (spinnerSexo.getSelectedItem().toString().equalsIgnoreCase(getString(ResourceIds.cadastro_feminino))) {
        	sex = "F";
        } else if (spinnerSexo.getSelectedItem().toString().equalsIgnoreCase(getString(ResourceIds.cadastro_prefiro_nao_informar))) {
        	sex = "";
        } else if (spinnerSexo.getSelectedItem().toString().equalsIgnoreCase(getString(ResourceIds.cadastro_masculino))) {
        	sex = "M";
        }        
        
        clientUpdateTask.gender = sex;
		saveTask.name = editNome.getText().toString();
		saveTask.cpf = editCpf.getText().toString();
		saveTask.identityNumber = editRg.getText().toString();		        
		saveTask.email = editEmail.getText().toString();
		saveTask.street = editEndereco.getText().toString();
		saveTask.addressType = editLogradouro.getText().toString();
		saveTask.number = editNumero.getText().toString();
		saveTask.complement = editComplemento.getText().toString();
		saveTask.neighborhood = editBairro.getText().toString();
		saveTask.city = editCidade.getText().toString();
	     
		// The placeholder state goes out as empty through getSelectedUf.
		saveTask.state = getSelectedUf();
		saveTask.zip = editCep.getText().toString();
		saveTask.phone = editTelefone.getText().toString();
		saveTask.areaCode = editDdd.getText().toString();
		// Sent as the raw field text, the same text validateBirthDateInput parsed as dd/MM/yyyy.
		saveTask.birthDate = editNascimento.getText().toString();		
		// All fields are set before start, so the request carries the whole form.
		saveTask.start();
	        	
    }
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 1 with RESULT_OK refreshes the form; a ClientData is built here only
		// when none was loaded yet, because fillFields reads it.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// Atualiza os campos de dados do cliente na tela
			if (clientData == null)
				clientData = new ClientData(this);

			fillFields();
		}
	}
    
	/**
	 * The picker is added with the tag datePicker; onDateSelected is what writes a chosen date
	 * into the field.
	 */
	public void showDatePicker() {		
	    DatePickerFragment date = new DatePickerFragment();
	    date.show(getSupportFragmentManager(), "datePicker");
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public boolean isValidDate(String data) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		Date birthDate = null;
		try {
			birthDate = sdf.parse(data);
		} catch (ParseException e) {
				Log.e("EditarContaActivity", "Erro na convers\u00e3o de data.", e);				
		}
		
		if (getMaxDate().before(birthDate)) {
			Snackbar.make(findViewById(ViewIds.cadastro_conta_layout), ResourceIds.data_nascimento_menor_dezoito, Snackbar.LENGTH_SHORT).show();
			return false;
		} 		
				
		return true;
	}
	
	/**
	 * The gender spinner is set by fixed positions: 1 feminine, 2 masculine, 3 prefer not to say,
	 * 0 for anything else. These indexes must match the order of the sexo array bound in onCreate.
	 */
	public void fillFields() {
		
		editNome.setText(clientData.getNome());
    	editCpf.setText(clientData.getCpf());
    	editRg.setText(clientData.getRg());
    	editNascimento.setText(clientData.getDataNascimento());
    	editEmail.setText(clientData.getEmail());
    	editTelefone.setText(clientData.getTelefone());
    	editDdd.setText(clientData.getDdd());
    	editLogradouro.setText(clientData.getTipoLogradouro());
    	editEndereco.setText(clientData.getLogradouro());
    	editComplemento.setText(clientData.getComplemento());
    	editBairro.setText(clientData.getBairro());
    	editCidade.setText(clientData.getCidade());
    	editCep.setText(clientData.getCep());
    	editNumero.setText(clientData.getNumero());
    	
		if (clientData.getSexo().equals(ResourceIds.cadastro_feminino)) {
			spinnerSexo.setSelection(1);
    	} else if (clientData.getSexo().equals(ResourceIds.cadastro_prefiro_nao_informar)) {
    		spinnerSexo.setSelection(3);
    	} else if (clientData.getSexo().equals(ResourceIds.cadastro_masculino)) {
    		spinnerSexo.setSelection(2);
    	} else {
    		spinnerSexo.setSelection(0);
    	}
    	
    	// Linear search for the item whose text equals the stored state. With no match the spinner
    	// keeps its current selection; if labels repeat, the last match wins.
    	for (int i = 0; i < spinnerUf.getCount(); i++) {
    		if (spinnerUf.getItemAtPosition(i).toString().equals(clientData.getEstado()))
    			spinnerUf.setSelection(i);    		
    	}
	}

	/**
	 * Returns null when the date is acceptable, otherwise a message. Unparseable text, or a date
	 * before the 1900 lower bound, gives the invalid-date text; a date after the 18-year limit
	 * gives the under-eighteen text. Example: if today is day D of month M in year Y, then
	 * D/M/(Y-18) parses to midnight, which is before the limit's current clock time, so it passes,
	 * while the next day fails.
	 */
	public final String validateBirthDateInput() {
		Date birthDate = AppHelper.parseDateStrict(editNascimento.getText().toString(), "dd/MM/yyyy");

		if (birthDate == null)
			return getString(ResourceIds.data_nascimento_invalida);

		Date minBirthDate = getMinDate();
		if (minBirthDate.after(birthDate))
			return getString(ResourceIds.data_nascimento_invalida);

		Date maxBirthDate = getMaxDate();
		if (maxBirthDate.before(birthDate))
			return getString(ResourceIds.data_nascimento_menor_dezoito);

		return null;
	}

	/**
	 * Puts the picked text straight into the field; it is checked only on save, by
	 * validateBirthDateInput.
	 */
	@Override
	public void onDateSelected(String data) {
		editNascimento.setText(data);		
	}
	
	/**
	 * Data de nascimento mais antiga aceita.
	 */
	@Override
	public java.util.Date getMinDate() {
		java.util.Calendar cal = java.util.Calendar.getInstance();
		// Calendar months are zero-based, so 0 is January; the time of day stays at the current
		// clock time.
		cal.set(1900, 0, 1);
		return cal.getTime();
	}
	
	/**
	 * Data de nascimento mais recente aceita (18 anos antes de hoje).
	 */
	@Override
	public java.util.Date getMaxDate() {
		java.util.Calendar cal = java.util.Calendar.getInstance();
		
		int currentYear = cal.get(java.util.Calendar.YEAR);
		// Only the year moves back 18, and month, day and time of day stay today's. On 29
		// February, if the target year has no such day, the lenient Calendar rolls over to 1
		// March.
		cal.set(currentYear - 18, cal.get(java.util.Calendar.MONTH), cal.get(java.util.Calendar.DAY_OF_MONTH));
		
		return cal.getTime();
	}

	/**
	 * Branches on the error code: -401 closes the session, -422 shows the server's messages in the
	 * error panel, and any other code shows a generic connection snackbar.
	 */
	@Override
	public void conexaoRetornouComErro(ConexaoTask s) {
    	hideProgressDialog();

		if (s.error.getCode() == -401) {
			// A sessão expirou. Avisar o usuário e fechar a tela
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    	builder.setTitle(ResourceIds.aviso);
	    	builder.setMessage(ResourceIds.erro_sessao_expirada);
	    	// The dialog cannot be cancelled, so pressing OK is the only way it calls finish.
	    	builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {					
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
	    	builder.setCancelable(false);
	    	// show does not block, so the logout and setResult(1) below run at once, before the
	    	// user presses OK; finish later delivers result 1.
	    	builder.show();
			
			// Apagar todos os dados da sessão
			AppHelper.logout(this);			
			
			// Retornar código para ser finalizado após o OK do Dialog
			setResult(1);
		} else if (s.error.getCode() == -422) {			
			// The error text returned by the server replaces the panel's contents.
			showErrors(s.error.getErrorMessage());
		} else
			Snackbar.make(findViewById(ViewIds.editar_conta_layout), ResourceIds.erro_conexao_conta, Snackbar.LENGTH_SHORT).show();		
	}
	
	@Override
	public void conexaoRetornouComSucesso(ConexaoTask s) {
		hideProgressDialog();
		
		// Both task types share this callback, so the concrete class picks the branch; in both
		// branches the result is cast to ClientData and saved before use.
		if (s instanceof ClienteRequest) { //Resultado da consulta de dados
			clientData = (ClientData)s.result;
			clientData.save(this);			

			fillFields();
		} else if (s instanceof ClientUpdateRequest) { //Resultado da alteração dos dados
			clientData = (ClientData)s.result;
			clientData.save(this);
			
			Bundle params = new Bundle();
			// Both values pass through sanitizeParam before logging, as the start event does in
			// onClickSalvar.
			params.putString("categoria", sanitizeParam(getString(ResourceIds.ga_conta_shopping)));
			params.putString("sucesso", sanitizeParam(getString(ResourceIds.ga_sucesso_sim)));
																
			getAnalytics().logEvent("editar_conta_concluido", params);

			Toast.makeText(this, ResourceIds.dados_alterados_sucesso, Toast.LENGTH_SHORT).show();
			
			// The CPF sent back to the caller comes from the cliente_objeto JSON in the cliente
			// preferences, not from the form; a missing or malformed entry gives an empty object.
			SharedPreferences prefs = getSharedPreferences("cliente", MODE_PRIVATE);
			
			JSONObject cliente;
			try {
				cliente = new JSONObject(prefs.getString("cliente_objeto", ""));
			} catch (JSONException e1) {
				cliente = new JSONObject();
			}
		      
			// Devolve os dados atualizados para a tela anterior e fecha a tela atual.
			Intent intent = new Intent();
			intent.putExtra("tokenUsuario", AppHelper.getSessionCookie(this));
			
			try {
				String cpf = "";
				// An absent or JSON-null cpf key gives an empty string, and a read error also puts
				// an empty string, so the extra is set on every path.
				if (!cliente.isNull("cpf"))
					cpf = cliente.getString("cpf");
				intent.putExtra("cpfUsuario", cpf);
			} catch (JSONException e) {
				intent.putExtra("cpfUsuario", "");
			}
			// The caller receives RESULT_OK with the session cookie and the CPF, and this screen
			// closes.
			setResult(RESULT_OK, intent);
			finish();
			return;
		}
	}	
	
	/**
	 * Runs every check even after one fails, so the panel lists all problems at once. Gender is
	 * required whatever the tags say, while the other fields are required only when tagged.
	 * Submission happens only when no check fails.
	 */
	public void onClickSalvar(View v) {
		
		Bundle params = new Bundle();
		params.putString("categoria", sanitizeParam(getString(ResourceIds.ga_conta_shopping)));
																
		getAnalytics().logEvent("editar_conta_iniciado", params);
		
		// Hides the errors from the previous attempt before checking again.
		layoutErros.setVisibility(View.GONE);
		
		boolean invalidFields = false;
		errorMessage = "";
		
		// CPF fails in two ways: empty while required, or non-empty and rejected by
		// AppHelper.validarCPF. As the first check it never needs a leading newline.
		if (editCpf.length() == 0 && isFieldRequired(editCpf)) {
			invalidFields = true;
			errorMessage = getString(ResourceIds.cpf_vazio);
		} else if (editCpf.length() > 0 && !AppHelper.validarCPF(editCpf.getText().toString())) {
			invalidFields = true;
			errorMessage = getString(ResourceIds.cpf_invalido);
		}
		if (editNome.length() == 0 && isFieldRequired(editNome)) {
			invalidFields = true;
			// A newline is added only when a message is already present, so there is no blank
			// first line; every later check repeats this pattern.
			if (!errorMessage.equalsIgnoreCase(""))
				errorMessage += "\n";
			errorMessage += (getString(ResourceIds.nome_vazio));
		} 		
		// Position 0 of the gender spinner counts as not chosen.
		if (spinnerSexo.getSelectedItemPosition() == 0) {
			invalidFields = true;
			if (!errorMessage.equalsIgnoreCase(""))
				errorMessage += "\n";
			errorMessage += (getString(ResourceIds.sexo_vazio));
		}
		if (editEmail.length() == 0 && isFieldRequired(editEmail)) {
			invalidFields = true;
			if (!errorMessage.equalsIgnoreCase(""))
				errorMessage += "\n";
			errorMessage += (getString(ResourceIds.email_vazio));
		}
		if (editNascimento.length() == 0 && isFieldRequired(editNascimento)) {
			invalidFields = true;
			if (!errorMessage.equalsIgnoreCase(""))
				errorMessage += "\n";
			errorMessage += (getString(ResourceIds.nascimento_vazio));
		}
		// Format and range are checked only on non-empty text. Because the required check above
		// handles the empty case, the two checks never both report for the same input.
		String birthDateValidation = editNascimento.length() == 0 ? null : validateBirthDateInput();
		if (birthDateValidation != null) {
			invalidFields = true;
			if (!errorMessage.equalsIgnoreCase(""))
				errorMessage += "\n";
			errorMessage += birthDateValidation;
		}
		if (editDdd.length() == 0 && isFieldRequired(editDdd)) {
			invalidFields = true;
			if (!errorMessage.equalsIgnoreCase(""))
				errorMessage += "\n";
			errorMessage += (getString(ResourceIds.ddd_vazio));
		}
		if (editTelefone.length() == 0 && isFieldRequired(editTelefone)) {
			invalidFields = true;
			if (!errorMessage.equalsIgnoreCase(""))
				errorMessage += "\n";
			errorMessage += (getString(ResourceIds.telefone_vazio));
		}
		
		if (editLogradouro.length() == 0 && isFieldRequired(editLogradouro)) {
			invalidFields = true;
			if (!errorMessage.equalsIgnoreCase(""))
				errorMessage += "\n";
			errorMessage += (getString(ResourceIds.logradouro_vazio));
		}
		if (editEndereco.length() == 0 && isFieldRequired(editEndereco)) {
			invalidFields = true;
			if (!errorMessage.equalsIgnoreCase(""))
				errorMessage += "\n";
			errorMessage += (getString(ResourceIds.endereco_vazio));
		}
		if (editNumero.length() == 0 && isFieldRequired(editNumero)) {
			invalidFields = true;
			if (!errorMessage.equalsIgnoreCase(""))
				errorMessage += "\n";
			errorMessage += (getString(ResourceIds.numero_vazio));
		}
		if (editBairro.length() == 0 && isFieldRequired(editBairro)) {
			invalidFields = true;
			if (!errorMessage.equalsIgnoreCase(""))
				errorMessage += "\n";
			errorMessage += (getString(ResourceIds.bairro_vazio));
		}
		if (editCidade.length() == 0 && isFieldRequired(editCidade)) {
			invalidFields = true;
			if (!errorMessage.equalsIgnoreCase(""))
				errorMessage += "\n";
			errorMessage += (getString(ResourceIds.cidade_vazio));
		}
		if (editComplemento.length() == 0 && isFieldRequired(editComplemento)) {
			invalidFields = true;
			if (!errorMessage.equalsIgnoreCase(""))
				errorMessage += "\n";
			errorMessage += (getString(ResourceIds.complemento_vazio));
		}
		if (editCep.length() == 0 && isFieldRequired(editCep)) {
			invalidFields = true;
			if (!errorMessage.equalsIgnoreCase(""))
				errorMessage += "\n";
			errorMessage += (getString(ResourceIds.cep_vazio));
		}
		// The state fails only when its spinner carries the required tag and the placeholder at
		// position 0 is selected.
		if (spinnerUf.getSelectedItemPosition() == 0 && isFieldRequired(spinnerUf)) {
			invalidFields = true;
			if (!errorMessage.equalsIgnoreCase(""))
				errorMessage += "\n";
			errorMessage += (getString(ResourceIds.estado_vazio));
		}
		
		if (invalidFields)
			showErrors(errorMessage);
		else
			submitAccountData();
	}
	
	/**
	 * Binds the views, fills both spinners from string arrays and applies the visibility and
	 * required configuration. It then shows a cancelable loading dialog and starts the load
	 * request.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.editar_conta);

		layoutErros = (LinearLayout) findViewById(ViewIds.editar_conta_layout_erros);		
		textErros = (TextView) findViewById(ViewIds.editar_conta_texto_erros);
				    	
    	// An erros extra from the caller is shown right away; this works only because layoutErros
    	// and textErros are bound just above.
    	if (getIntent() != null) {
    		String erros = getIntent().getStringExtra("erros");
    		
    		if (erros != null)
    			showErrors(erros);
    	}
    	
    	editNome = (EditText) findViewById(ViewIds.editar_conta_nome);
    	editCpf = (EditText) findViewById(ViewIds.editar_conta_cpf);
    	editRg = (EditText) findViewById(ViewIds.editar_conta_rg);
    	editNascimento = (EditText) findViewById(ViewIds.editar_conta_nascimento);
    	editEmail = (EditText) findViewById(ViewIds.editar_conta_email);
    	editTelefone = (EditText) findViewById(ViewIds.editar_conta_telefone);
    	editDdd = (EditText) findViewById(ViewIds.editar_conta_ddd);
    	editEndereco = (EditText) findViewById(ViewIds.editar_conta_endereco);
    	editLogradouro = (EditText) findViewById(ViewIds.editar_conta_logradouro);
    	editComplemento = (EditText) findViewById(ViewIds.editar_conta_complemento);
    	editBairro = (EditText) findViewById(ViewIds.editar_conta_bairro);
    	editCidade = (EditText) findViewById(ViewIds.editar_conta_cidade);
    	editCep = (EditText) findViewById(ViewIds.editar_conta_cep);
    	editNumero = (EditText) findViewById(ViewIds.editar_conta_numero);
    	
    	
    	// The order of the sexo array must match the fixed positions in fillFields and the
    	// position-0 check in onClickSalvar.
    	spinnerSexo = (Spinner) findViewById(ViewIds.editar_conta_sexo);	
    	ArrayAdapter<String> adapterSexo = new ArrayAdapter<>(
    	        this, android.R.layout.simple_spinner_item, getResources().getStringArray(ArrayResourceIds.sexo));	    
    	adapterSexo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	spinnerSexo.setAdapter(adapterSexo);
    	
    	spinnerUf = (Spinner) findViewById(ViewIds.editar_conta_uf);	
    	// The first entry of estados acts as the empty choice, as getSelectedUf and the required
    	// check assume.
    	ArrayAdapter<String> adapterUf = new ArrayAdapter<>(
    	        this, android.R.layout.simple_spinner_item, getResources().getStringArray(ArrayResourceIds.estados));	    
    	    	
    	adapterUf.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	spinnerUf.setAdapter(adapterUf);
    	
    	int currentapiVersion = android.os.Build.VERSION.SDK_INT;
    	
    	// The field cannot take focus or show a cursor, so it changes only by tapping it, which
    	// hides the keyboard and opens the picker.
    	editNascimento.setCursorVisible(false);
   		editNascimento.setFocusable(false); 

   		editNascimento.setClickable(true);

   		editNascimento.setOnClickListener(new View.OnClickListener() {
   			public	 void onClick(View view) {

    				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    				
    				showDatePicker();

    			}
   		});		

    	// campos lists the views to make visible and camposObrigatorios the views to mark
    	// required. If the required list is longer, this is only logged, and then no field is
    	// shown or marked.
    	TypedArray campos = getResources().obtainTypedArray(ArrayResourceIds.conta_edicao_campos_visiveis);
    	TypedArray camposObrigatorios = getResources().obtainTypedArray(ArrayResourceIds.conta_edicao_campos_obrigatorios);
    	
    	if (camposObrigatorios.length() > campos.length())
    		Log.e("EditarContaActivity", "N\u00famero de campos obrigatorios est\u00e1 maior do que os n\u00famero de campos vis\u00edveis. Verifique as configura\u00e7\u00f5es realizadas");
    	else  {
		    for (int i = 0; i < campos.length(); i++) {
		    	
		    	// A missing resource id reads as 0; an id of 0, or a view not found in this
		    	// layout, is skipped.
		    	int campo = campos.getResourceId(i, 0);

			    View v = findViewById(campo);
		    	if (v != null && campo > 0) {
		    		// Marca o campo visivel em função das configurações mínimas
			    	v.setVisibility(View.VISIBLE);
			    	
			    	// Showing either phone part also reveals the phone title and the phone layout.
			    	if (campo == ViewIds.editar_conta_ddd || campo == ViewIds.editar_conta_telefone) {
			    		View titulo = findViewById(ViewIds.editar_conta_titulo_telefone);
				    	if (titulo != null) {
				    		titulo.setVisibility(View.VISIBLE);
				    	}
				    	
				    	View layoutTelefone = findViewById(ViewIds.editar_conta_layout_telefone);
				    	if (layoutTelefone != null) {
				    		layoutTelefone.setVisibility(View.VISIBLE);				    				
				    	}
			    	}			    	
			    	
			    	// Any address field reveals the address title together with the street, number
			    	// and state layouts.
			    	if (campo == ViewIds.editar_conta_logradouro || campo == ViewIds.editar_conta_bairro 
			    		|| campo == ViewIds.editar_conta_numero || campo == ViewIds.editar_conta_endereco
			    		|| campo == ViewIds.editar_conta_cep || campo == ViewIds.editar_conta_cidade
			    		|| campo == ViewIds.editar_conta_uf || campo == ViewIds.editar_conta_complemento) {
			    		
			    		View titulo = findViewById(ViewIds.editar_conta_titulo_endereco);
				    	if (titulo != null) {
				    		titulo.setVisibility(View.VISIBLE);
				    	}
				    	
				    	View layoutLogradouro = findViewById(ViewIds.editar_conta_layout_logradouro);
				    	if (layoutLogradouro != null) {
				    		layoutLogradouro.setVisibility(View.VISIBLE);				    				
				    	}
				    	
				    	View layoutNumero = findViewById(ViewIds.editar_conta_layout_numero);
				    	if (layoutNumero != null) {
				    		layoutNumero.setVisibility(View.VISIBLE);				    				
				    	}
				    	
				    	View layoutUF = findViewById(ViewIds.editar_conta_layout_uf);
				    	if (layoutUF != null) {
				    		layoutUF.setVisibility(View.VISIBLE);				    				
				    	}
				    }

			    	// A visible field found in the required list gets a Boolean true tag, which
			    	// isFieldRequired reads; a required id missing from the visible list is never
			    	// tagged.
			    	for (int j = 0; j < camposObrigatorios.length(); j++) {
			    		
			    		int campoObrigatorio = camposObrigatorios.getResourceId(j, 0);
			    		if (campoObrigatorio > 0 && campoObrigatorio == campo) {      		
				    		
				    		v.setTag(Boolean.valueOf(true));				    		
				    		break;
				    	}			    		
			    	}
			    	
			    }	
		    }
    	}
		// The user can cancel this loading dialog; EditarContaCancelListener receives the cancel.
		progressDialog = ProgressDialog.show(this, null, getString(ResourceIds.aguarde), true);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new EditarContaCancelListener(this));
		// Uses the stored session cookie; the result fills the form through
		// conexaoRetornouComSucesso.
		loadTask = new ClienteRequest(this, AppHelper.getSessionCookie(this));
		loadTask.start();
    }
	
	@Override
	public void onDestroy() {
		// Cancels each request still held and clears its reference before the dialog is closed and
		// the superclass tears down.
		if (saveTask != null) {
			saveTask.cancelRequest();
			saveTask = null;
		}
    	
    	if (loadTask != null) {
    		loadTask.cancelRequest();
    		loadTask = null;
    	}
    	
    	hideProgressDialog();
    	
    	super.onDestroy();
    }

	@Override
	public void onResume() {
		super.onResume();

		// Screen tracking runs on every resume, not once per creation.
		AppHelper.trackScreen(this, getString(ResourceIds.ga_edicao_de_perfil_conta));
	}
		
	@SuppressLint("SimpleDateFormat")
	@Override
	public Calendar getSelectedDate() throws ParseException {
		calendar = Calendar.getInstance();
		
		if(!editNascimento.getText().toString().equalsIgnoreCase("")) {
	      	SimpleDateFormat birthFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
      		calendar.setTime(birthFormat.parse(editNascimento.getText().toString()));
	      	
      	}
		return calendar;
	}

	/**
	 * The given text replaces any earlier errors instead of adding to them; the view scrolls to
	 * the top and a generic failure snackbar appears.
	 */
	public final void showErrors(String erros) {

		//Levar ScrollView para posição inicial
    	((ScrollView)findViewById(ViewIds.scrollView)).smoothScrollTo(0, 0);
    	layoutErros.setVisibility(View.VISIBLE);
		
		textErros.setText(erros);

    	//Levar ScrollView para posição inicial
    	((ScrollView)findViewById(ViewIds.scrollView)).smoothScrollTo(0, 0);
    	
    	Snackbar.make(findViewById(ViewIds.editar_conta_layout), ResourceIds.erro_alterar_dados, Snackbar.LENGTH_SHORT).show();
	}
	
	/**
	 * True only when the view carries a Boolean tag that is true; no tag, or a tag of another
	 * type, means the field is optional.
	 */
	public final boolean isFieldRequired(View view) {
		if (view.getTag() != null && view.getTag() instanceof Boolean) {
			return ((Boolean)view.getTag()).booleanValue();
		}
		return false;
	}
	
}
