/*
 * Shows and edits the customer's general data, such as status, code, registration date, name,
 * trade name, CPF/CNPJ and RG/IE. The views are bound into FrmCadCliente's static fields and
 * filled from FrmCadCliente.cliente by getValues. localizaReceita runs a background CNPJ query
 * against a public web service and copies the response into cliente. After a successful query it
 * calls getValues again, so only this page's fields refresh on screen. The address and notes
 * written into cliente are picked up by the other pages when they read cliente in their
 * initComponents.
 */
package sys.commerce.view.cliente;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import model.business.municipio.Municipio;

import org.json.JSONObject;

import sys.commerce.R;
import sys.json.JsonUtil;
import sys.offline.dao.MunicipioDB;
import sys.util.Const;
import sys.util.FocusControl;
import sys.util.Funcoes;
import sys.util.G;
import sys.util.SendTask;
import sys.util.Tipo;
import sys.util.texto.Texto;

public class FrmCadClienteGeral extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_cad_cliente_geral);
		initComponents();
	}

	// Initialize Global Components
	private void initComponents() {
		FrmCadCliente.edtSituacao = (EditText) findViewById(R.id.edtSituacao);
		FrmCadCliente.edtCodigo = (EditText) findViewById(R.id.edtCodigo);
		FrmCadCliente.edtDtCadastro = (EditText) findViewById(R.id.edtDtCadastro);
		FrmCadCliente.edtCpfCnpj = (EditText) findViewById(R.id.edtCpfCnpj);
		FrmCadCliente.edtNomeRazao = (EditText) findViewById(R.id.edtNome);
		FrmCadCliente.edtNomeFant = (EditText) findViewById(R.id.edtNomeFant);
		FrmCadCliente.edtRgIe = (EditText) findViewById(R.id.edtRgIe);
		FrmCadCliente.edtSituacao = (EditText) findViewById(R.id.edtSituacao);

		// Set Focus Controls
		FrmCadCliente.edtNomeRazao.setOnFocusChangeListener(FocusControl.getInstance(this,
				FrmCadCliente.edtNomeRazao, FocusControl.TypeControl.OBRIGATORIO));
		FrmCadCliente.edtCpfCnpj.setOnFocusChangeListener(FocusControl.getInstance(this, FrmCadCliente.edtCpfCnpj,
				FocusControl.TypeControl.CPFCNPJ));

		// Get Values
		getValues();
	}

	/**
	 * Copies cliente into this page's fields; it runs once at start-up and again after a
	 * successful CNPJ lookup.
	 */
	private void getValues() {
		FrmCadCliente.edtSituacao.setText(Funcoes.getFmtValue(Tipo.TEXTO, FrmCadCliente.cliente.getStrSituacao()));
		// The id is formatted as Tipo.INTEIRO and the registration date as Tipo.DATA by
		// Funcoes.getFmtValue.
		FrmCadCliente.edtCodigo.setText(Funcoes.getFmtValue(Tipo.INTEIRO, FrmCadCliente.cliente.getId()));
		FrmCadCliente.edtDtCadastro.setText(Funcoes.getFmtValue(Tipo.DATA, FrmCadCliente.cliente.getDtCad()));
		FrmCadCliente.edtNomeRazao.setText(FrmCadCliente.cliente.getNomeRazao());
		FrmCadCliente.edtNomeFant.setText(FrmCadCliente.cliente.getNomeFant());
		FrmCadCliente.edtCpfCnpj.setText(FrmCadCliente.cliente.getCpfCnpj());
		FrmCadCliente.edtRgIe.setText(FrmCadCliente.cliente.getRgIe());
	}

	public void localizaReceita(View view) {

		// Criando Procedimento Paralelo de LocalizaReceita
		SendTask send = new SendTask(this, "Consultando CNPJ (ReceitaWS)") {
			// Holds the cleaned document number from Texto.manterNumeros; it is read from the view
			// in onPreExecute on the UI thread, so the background step never touches the EditText.
			String doc = "";

			@Override
			protected void onPreExecute() {
				doc = Texto.manterNumeros(FrmCadCliente.edtCpfCnpj.getText().toString());
			}

			@Override
			protected Integer doInBackground(Integer[] params) {
				int retorno = 0;
				try {
					// An empty document skips the request and leaves retorno at 0, which shows the
					// error message.
					if (doc.length() > 0) {
						String[] result = JsonUtil
								.executeGET("https://www.receitaws.com.br/v1/cnpj/" + doc);
						// The response body is parsed from the second element of the array
						// returned by JsonUtil.executeGET.
						JSONObject jsonObject = new JSONObject(result[1]);
						// Any status other than "OK" is only logged, and the task returns 0.
						if (jsonObject.get("status").equals("OK")) {
							// getString throws on a missing key; the catch below logs it and
							// retorno stays 0, while any setters that ran before the throw remain
							// applied to cliente.
							FrmCadCliente.cliente.setCpfCnpj(jsonObject.getString("cnpj"));
							FrmCadCliente.cliente.setNomeRazao(jsonObject.getString("nome"));
							FrmCadCliente.cliente.setNomeFant(jsonObject.getString("fantasia"));
							FrmCadCliente.cliente.setTelefone(jsonObject.getString("telefone"));
							FrmCadCliente.cliente.setEmail(jsonObject.getString("email"));
							FrmCadCliente.cliente.setCep(jsonObject.getString("cep"));
							FrmCadCliente.cliente.setEndereco(jsonObject.getString("logradouro"));
							FrmCadCliente.cliente.setNumero(jsonObject.getString("numero"));
							FrmCadCliente.cliente.setBairro(jsonObject.getString("bairro"));
							FrmCadCliente.cliente
									.setComplemento(jsonObject.getString("complemento"));

							MunicipioDB municipioDB = new MunicipioDB(getContext());
							Municipio municipio = new Municipio();
							// The id comes from the local municipality table, looked up by the
							// returned city name and UF; codIBGE is set to 0.
							municipio.setId(municipioDB.getCodMun(
									jsonObject.getString("municipio"),
									jsonObject.getString("uf")));
							municipio.setNome(jsonObject.getString("municipio"));
							municipio.setUf(jsonObject.getString("uf"));
							municipio.setCodIBGE(0);
							FrmCadCliente.cliente.setMunicipio(municipio);

							// Each entry starts on a new line, and trim removes the leading
							// newline; e.g. a status date and a type of "matriz" become "SITUAÇÃO:
							// …" on the first line and "TIPO: MATRIZ" further down, upper-cased
							// with the Const.LBR locale.
							String obs=""
							.concat("\n")
							.concat("Situação: ").concat(jsonObject.getString("data_situacao"))
								.concat("\n")
							.concat("Abertura: ").concat(jsonObject.getString("abertura"))
								.concat("\n")
							.concat("Tipo: ").concat(jsonObject.getString("tipo"))
								.concat("\n")
							.concat("Natureza Jur.: ").concat(jsonObject.getString("natureza_juridica"))
								.concat("\n")
							.concat("Atividade: ").concat(jsonObject.getJSONArray("atividade_principal").getJSONObject(0).getString("code"))
							.concat(" - ").concat(jsonObject.getJSONArray("atividade_principal").getJSONObject(0).getString("text"))
								
							;
							
							FrmCadCliente.cliente.setObs(obs.trim().toUpperCase(Const.LBR));
							retorno = 1;
						} else
							Log.e("localizaReceita", "CNPJ não localizado ou inválido!");
					}
				} catch (Exception e) {
					Log.e("localizaReceita", String.valueOf(e.getMessage()));
				}
				return retorno;
			}

			@Override
			protected void onPostExecute(Integer result) {
				if (result == 1) {
					// Refreshes only this page's fields; the phone, email, address and notes stay
					// in cliente until their own pages read it.
					FrmCadClienteGeral.this.getValues();
				} else
					G.msgErro(getContext(),
							"Não foi possível consultar o CNPJ, verifique conexão com a internet ou se este documento é válido!");
			}
		};

		send.execute();
	}

}
