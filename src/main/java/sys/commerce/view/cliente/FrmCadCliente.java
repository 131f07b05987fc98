/*
 * Edits one client in a three-tab screen whose tab activities share the static cliente and
 * EditText fields declared here. onCreate loads or creates cliente before building the tabs.
 * gravar then selects every tab, validates the name and document, asks for confirmation, copies
 * the fields into cliente through setCliente and saves it with ClienteDB. Picker screens answer
 * through onActivityResult, which fills the address fields by request code. It resolves each typed
 * code with the static setMunicipio, setRegiao and setRota, which also update cliente.
 */
package sys.commerce.view.cliente;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.Toast;

import model.business.entidade.ViewEntidade;
import model.business.municipio.Municipio;
import model.business.regiao.Regiao;
import model.business.regiao.Rota;

import sys.commerce.R;
import sys.offline.dao.ClienteDB;
import sys.offline.dao.MunicipioDB;
import sys.offline.dao.RegiaoDB;
import sys.offline.dao.RotaDB;
import sys.util.Funcoes;
import sys.util.FuncoesAndroid;
import sys.util.G;
import sys.util.Tipo;

/**
 * Tela de cadastro de cliente (abas Geral, Endereco e Obs). Novo cliente sem o extra "id"; com ele,
 * altera o cliente local. As abas compartilham os campos estaticos abaixo, como em FrmCadPedido.
 * O cliente gravado fica com SINCRONIZADO=0 e e enviado na proxima sincronizacao.
 */
public class FrmCadCliente extends ActivityGroup {

	/**
	 * Request codes matched in onActivityResult; a RESULT_OK answer with any other code only
	 * selects the Endereco tab.
	 */
	public static final int SET_MUNICIPIO = 0, SET_REGIAO = 1, SET_GPS = 2, SET_ROTA = 5;
	/**
	 * Assigned in initComponents and used by gravar, validaCadastro and onActivityResult to switch
	 * tabs.
	 */
	public static TabHost tabHost = null;
	/**
	 * Client being edited; it is static so the tabs can read it and the static setters can update
	 * it from any Context.
	 */
	public static ViewEntidade cliente = null;

	// Geral
	public static EditText edtSituacao = null;
	/**
	 * Like every EditText field here, it starts null and must be assigned before gravar,
	 * setCliente or the static setters read it, or they throw NullPointerException.
	 */
	public static EditText edtCodigo = null;
	public static EditText edtDtCadastro = null;
	public static EditText edtCpfCnpj = null;
	public static EditText edtNomeRazao = null;
	public static EditText edtNomeFant = null;
	public static EditText edtRgIe = null;

	// Endereco
	public static EditText edtCodRegiao = null;
	public static EditText edtRegiao = null;
	public static EditText edtCodRota = null;
	public static EditText edtRota = null;
	public static EditText edtCodMunicipio = null;
	public static EditText edtMunicipio = null;
	public static EditText edtCep = null;
	public static EditText edtBairro = null;
	public static EditText edtEndereco = null;
	public static EditText edtNumero = null;
	public static EditText edtComplemento = null;

	// Obs
	public static EditText edtObs = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_cad_cliente);
		FuncoesAndroid.setContext(this);

		// O cliente e carregado antes das abas, que o leem no seu onCreate.
		if (savedInstanceState == null || cliente == null) {
			carregarCliente();
		}
		initComponents();
	}

	private void carregarCliente() {
		// A missing extra becomes "0", which creates a new client; an extra of "12" gives id 12
		// and a local lookup, while a non-numeric extra makes Integer.valueOf throw
		// NumberFormatException.
		int id = Integer.valueOf(getIntent().getStringExtra("id") != null ? getIntent().getStringExtra("id") : "0");
		// Cleared first so that a client left in the static field by an earlier use of the screen
		// is not reused.
		cliente = null;
		if (id > 0) {
			ClienteDB clienteDB = new ClienteDB(this);
			try {
				cliente = (ViewEntidade) clienteDB.get(id);
			} finally {
				// Closed in finally so the database is released even when get throws.
				clienteDB.close();
			}
		}
		// Inclusao (ou codigo inexistente): cliente novo, ativo, cadastrado hoje.
		if (cliente == null) {
			cliente = new ViewEntidade();
			cliente.setSituacao(1);
			cliente.setEhCliente(1);
			cliente.setDtCad(Funcoes.getCurrentTimestamp());
		}
	}

	private void initComponents() {
		Resources res = getResources();

		tabHost = (TabHost) findViewById(R.id.tabhost);
		// TabHost needs setup with the local activity manager before it can add tabs whose content
		// is an Intent.
		tabHost.setup(this.getLocalActivityManager());

		TabHost.TabSpec spec;
		Intent intent;

		// Tags follow the order of addTab, and that order is the index later passed to
		// setCurrentTab.
		intent = new Intent().setClass(this, FrmCadClienteGeral.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		spec = tabHost.newTabSpec("0").setIndicator("Geral", res.getDrawable(R.drawable.contact_new_x32)).setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, FrmCadClienteEndereco.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		spec = tabHost.newTabSpec("1").setIndicator("Endereço", res.getDrawable(R.drawable.map_magnify_x32)).setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, FrmCadClienteObs.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		spec = tabHost.newTabSpec("2").setIndicator("Obs", res.getDrawable(R.drawable.report_edit_x32)).setContent(intent);
		tabHost.addTab(spec);

		tabHost.setCurrentTab(0);
	}

	public void gravar(View v) {
		// Seleciona todas as abas para que os campos de cada uma existam (e sejam desta tela).
		tabHost.setCurrentTab(2);
		tabHost.setCurrentTab(1);
		tabHost.setCurrentTab(0);

		// Nothing is saved unless validation passes and the user confirms with Sim; Não only
		// closes the dialog.
		if (validaCadastro()) {
			AlertDialog.Builder msg = new AlertDialog.Builder(this);
			msg.setMessage("Gravar alterações deste registro?");
			msg.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ClienteDB clienteDB = new ClienteDB(FrmCadCliente.this);
					try {
						// Runs inside the try, so an exception while formatting the document
						// becomes a toast instead of a crash.
						setCliente();
						if (clienteDB.gravar(cliente)) {
							Toast.makeText(FrmCadCliente.this, "Dados do Cliente gravados com sucesso!", Toast.LENGTH_SHORT).show();
							// Only a successful save closes the screen; after a failure the user
							// keeps the edited fields.
							finish();
						} else {
							Toast.makeText(FrmCadCliente.this, "Falha ao gravar dados do Cliente!", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception ex) {
						Toast.makeText(FrmCadCliente.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
					} finally {
						clienteDB.close();
					}
				}
			});
			msg.setNegativeButton("Não", null);
			msg.show();
		}
	}

	/**
	 * Nome e CPF/CNPJ sao obrigatorios; o documento precisa ter 11 (CPF) ou 14 (CNPJ) digitos.
	 */
	private boolean validaCadastro() {
		// Name is checked before the document; any exception from validaCampo or the tab switch
		// makes this return false without further checks.
		try {
			tabHost.setCurrentTab(0);
			FuncoesAndroid.validaCampo(this, edtNomeRazao, "Nome/Razão Social não informado!");
			FuncoesAndroid.validaCampo(this, edtCpfCnpj, "CPF/CNPJ não informado!");
			try {
				// The formatted value is discarded; this call only matters for whether it throws.
				Funcoes.getFmtValue(Tipo.CPF_CNPJ, edtCpfCnpj.getText().toString());
			} catch (Exception e) {
				G.msgErro(this, "CPF/CNPJ inválido!");
				edtCpfCnpj.requestFocus();
				return false;
			}
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Copia os campos das abas para o cliente. Telefone, celular e e-mail nao tem campo nas abas e
	 * ficam como estao no modelo (por exemplo, vindos da consulta do CNPJ).
	 */
	private void setCliente() {
		// The document is stored as formatted by Funcoes.getFmtValue, not as typed.
		cliente.setCpfCnpj(Funcoes.getFmtValue(Tipo.CPF_CNPJ, edtCpfCnpj.getText().toString()));
		cliente.setNomeRazao(edtNomeRazao.getText().toString().trim());
		cliente.setNomeFant(edtNomeFant.getText().toString().trim());
		cliente.setRgIe(edtRgIe.getText().toString().trim());
		cliente.setCep(edtCep.getText().toString().trim());
		cliente.setEndereco(edtEndereco.getText().toString().trim());
		cliente.setNumero(edtNumero.getText().toString().trim());
		cliente.setBairro(edtBairro.getText().toString().trim());
		cliente.setComplemento(edtComplemento.getText().toString().trim());
		// Obs is the only text field copied without trim.
		cliente.setObs(edtObs.getText().toString());
		// Keeps the registration date of an existing client; only a client without one gets the
		// current time.
		if (cliente.getDtCad() == null) {
			cliente.setDtCad(Funcoes.getCurrentTimestamp());
		}
		// The update time is refreshed on every save.
		cliente.setDtAtualizacao(Funcoes.getCurrentTimestamp());
		cliente.setEhCliente(1);
		// Pendente de envio ao servidor.
		cliente.setSincronizado(0);
	}

	public void cancelar(View v) {
		finish();
	}

	/**
	 * The empty body ignores the back key, so cancelar or a successful gravar closes the screen.
	 */
	@Override
	public void onBackPressed() {
		// desabilita o BACK nesta tela
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Os campos ficam na aba Endereco: ela e selecionada antes de preenche-los.
		tabHost.setCurrentTab(1);
		// The tab switch above runs even for cancelled pickers; only RESULT_OK answers reach the
		// switch, which reads data without a null check.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case SET_MUNICIPIO: {
				// The picker returns the chosen code as the "id" extra, and setMunicipio then
				// checks it and fills the name.
				edtCodMunicipio.setText(data.getStringExtra("id"));
				setMunicipio(this);
				break;
			}
			case SET_REGIAO: {
				edtCodRegiao.setText(data.getStringExtra("id"));
				setRegiao(this);
				break;
			}
			case SET_ROTA: {
				edtCodRota.setText(data.getStringExtra("id"));
				setRota(this);
				break;
			}
			case SET_GPS: {
				edtCep.setText(data.getStringExtra("cep"));
				edtEndereco.setText(data.getStringExtra("logradouro"));
				edtBairro.setText(data.getStringExtra("bairro"));
				// A GPS result carries names instead of a code, so the municipality is looked up
				// by name and UF; a result of 0 or less leaves the municipality fields unchanged.
				MunicipioDB municipioDB = new MunicipioDB(this);
				try {
					int codMun = municipioDB.getCodMun(data.getStringExtra("municipio"), data.getStringExtra("uf"));
					if (codMun > 0) {
						// setMunicipio parses this text back and rewrites it in CODIGO format,
						// together with the name and UF.
						edtCodMunicipio.setText(Funcoes.getFmtValue(Tipo.INTEIRO, codMun));
						setMunicipio(this);
					}
				} finally {
					municipioDB.close();
				}
				break;
			}
		}
	}

	/**
	 * Le o municipio do codigo digitado; codigo inexistente limpa os campos e o municipio do cliente.
	 */
	public static void setMunicipio(Context context) {
		MunicipioDB municipioDB = new MunicipioDB(context);
		try {
			// The typed code goes through Funcoes.strToInt; when a municipality is found, the name
			// field shows its name, a slash and its UF.
			Municipio municipio = (Municipio) municipioDB.get(Funcoes.strToInt(edtCodMunicipio.getText().toString()));
			if (municipio != null) {
				edtCodMunicipio.setText(Funcoes.getFmtValue(Tipo.CODIGO, municipio.getId()));
				edtMunicipio.setText(municipio.getNome() + "/" + municipio.getUf());
				cliente.setMunicipio(municipio);
			} else {
				edtCodMunicipio.setText("");
				edtMunicipio.setText("");
				// An empty Municipio instead of null clears cliente's municipality while keeping
				// the reference non-null.
				cliente.setMunicipio(new Municipio());
			}
		} finally {
			municipioDB.close();
		}
	}

	/**
	 * Same lookup as setMunicipio for the region code: a match fills the code and description and
	 * sets cliente's region, and no match clears both fields and sets an empty Regiao.
	 */
	public static void setRegiao(Context context) {
		RegiaoDB regiaoDB = new RegiaoDB(context);
		try {
			Regiao regiao = (Regiao) regiaoDB.get(Funcoes.strToInt(edtCodRegiao.getText().toString()));
			if (regiao != null) {
				edtCodRegiao.setText(Funcoes.getFmtValue(Tipo.CODIGO, regiao.getId()));
				edtRegiao.setText(regiao.getDescricao());
				cliente.setRegiao(regiao);
			} else {
				edtCodRegiao.setText("");
				edtRegiao.setText("");
				cliente.setRegiao(new Regiao());
			}
		} finally {
			regiaoDB.close();
		}
	}

	/**
	 * Same pattern for the route code against RotaDB; the finally block closes the database on
	 * every path.
	 */
	public static void setRota(Context context) {
		RotaDB rotaDB = new RotaDB(context);
		try {
			Rota rota = (Rota) rotaDB.get(Funcoes.strToInt(edtCodRota.getText().toString()));
			if (rota != null) {
				edtCodRota.setText(Funcoes.getFmtValue(Tipo.CODIGO, rota.getId()));
				edtRota.setText(rota.getDescricao());
				cliente.setRota(rota);
			} else {
				edtCodRota.setText("");
				edtRota.setText("");
				cliente.setRota(new Rota());
			}
		} finally {
			rotaDB.close();
		}
	}
}
