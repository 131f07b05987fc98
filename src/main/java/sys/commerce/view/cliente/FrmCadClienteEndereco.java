/*
 * Shows and edits the customer's address inside an ActivityGroup parent. It binds its EditTexts
 * into the static fields of FrmCadCliente, which the rest of the form shares, and fills them from
 * FrmCadCliente.cliente. Municipality, region, route and GPS pickers are started through the
 * parent, so their results go to the parent rather than here. A background CEP lookup fills the
 * neighborhood, street and municipality code. The map button writes the edited fields into cliente
 * before it builds the search query.
 */
package sys.commerce.view.cliente;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import sys.commerce.R;
import sys.commerce.view.consulta.FrmConsMunicipios;
import sys.commerce.view.consulta.FrmConsRegiao;
import sys.commerce.view.consulta.FrmConsRota;
import sys.gps.GPSActivity;
import sys.offline.dao.MunicipioDB;
import sys.util.FocusControl;
import sys.util.Funcoes;
import sys.util.G;
import sys.util.ProgressDialogCustom;
import sys.util.Tipo;
import sys.util.cep.Cep;
import sys.util.cep.rv.CepService;

public class FrmCadClienteEndereco extends Activity {

	/**
	 * Written by ProcBuscaCEP.doInBackground on the worker thread and read back on the UI thread
	 * in onPostExecute; a null from CepService leads to the "not found" message.
	 */
	private Cep cep;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_cad_cliente_endereco);
		// Must follow setContentView, because findViewById only finds views once the layout has
		// been inflated.
		initComponents();
	}

	// Initialize Global Components
	private void initComponents() {
		// Each time this activity is created, the shared static fields are rebound to its new
		// views, replacing any earlier ones.
		FrmCadCliente.edtCodRegiao = (EditText) findViewById(R.id.edtCodRegiao);
		FrmCadCliente.edtRegiao = (EditText) findViewById(R.id.edtRegiao);
		FrmCadCliente.edtCodRota = (EditText) findViewById(R.id.edtCodRota);
		FrmCadCliente.edtRota = (EditText) findViewById(R.id.edtRota);
		FrmCadCliente.edtCodMunicipio = (EditText) findViewById(R.id.edtCodMunicipio);
		FrmCadCliente.edtMunicipio = (EditText) findViewById(R.id.edtMunicipio);
		FrmCadCliente.edtCep = (EditText) findViewById(R.id.edtCEP);
		FrmCadCliente.edtBairro = (EditText) findViewById(R.id.edtBairro);
		FrmCadCliente.edtEndereco = (EditText) findViewById(R.id.edtEndereco);
		FrmCadCliente.edtNumero = (EditText) findViewById(R.id.edtNumero);
		FrmCadCliente.edtComplemento = (EditText) findViewById(R.id.edtComplemento);

		// Set Focus Controls
		FrmCadCliente.edtCep.setOnFocusChangeListener(FocusControl.getInstance(this, FrmCadCliente.edtCep,
				FocusControl.TypeControl.CEP));
		// Leaving the municipality code field passes this activity to FrmCadCliente.setMunicipio,
		// the same call the Enter key and the CEP lookup make.
		FrmCadCliente.edtCodMunicipio.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					FrmCadCliente.setMunicipio(FrmCadClienteEndereco.this);
				}
			}
		});
		FrmCadCliente.edtCodRegiao.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					FrmCadCliente.setRegiao(FrmCadClienteEndereco.this);
				}
			}
		});

		// Set Key Controls
		FrmCadCliente.edtCodMunicipio.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Checking ACTION_UP makes one Enter press run the lookup once instead of on both
				// key down and key up; returning false lets the key continue to its default
				// handling.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					FrmCadCliente.setMunicipio(FrmCadClienteEndereco.this);
				}
				return false;
			}
		});
		FrmCadCliente.edtCodRegiao.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					FrmCadCliente.setRegiao(FrmCadClienteEndereco.this);
				}
				return false;
			}
		});

		// Get Values
		FrmCadCliente.edtCodRegiao.setText(Funcoes.getFmtValue(Tipo.CODIGO, FrmCadCliente.cliente.getRegiao().getId()));
		FrmCadCliente.edtRegiao.setText(FrmCadCliente.cliente.getRegiao().getDescricao());
		FrmCadCliente.edtCodRota.setText(Funcoes.getFmtValue(Tipo.CODIGO, FrmCadCliente.cliente.getRota().getId()));
		FrmCadCliente.edtRota.setText(FrmCadCliente.cliente.getRota().getDescricao());
		FrmCadCliente.edtCodMunicipio.setText(Funcoes.getFmtValue(Tipo.CODIGO, FrmCadCliente.cliente.getMunicipio()
				.getId()));
		// The municipality is shown as name and state joined by a slash, e.g. name "Joinville" and
		// UF "SC" give "Joinville/SC".
		FrmCadCliente.edtMunicipio.setText(FrmCadCliente.cliente.getMunicipio().getNome() + "/"
				+ FrmCadCliente.cliente.getMunicipio().getUf());
		FrmCadCliente.edtCep.setText(FrmCadCliente.cliente.getCep());
		FrmCadCliente.edtBairro.setText(FrmCadCliente.cliente.getBairro());
		FrmCadCliente.edtEndereco.setText(FrmCadCliente.cliente.getEndereco());
		FrmCadCliente.edtNumero.setText(FrmCadCliente.cliente.getNumero());
		FrmCadCliente.edtComplemento.setText(FrmCadCliente.cliente.getComplemento());
	}

	public void buscaMunicipio(View v) {
		// Started on the parent so the result reaches the parent's onActivityResult under the
		// SET_MUNICIPIO request code.
		Intent i = new Intent(this, FrmConsMunicipios.class);
		((ActivityGroup) getParent()).startActivityForResult(i, FrmCadCliente.SET_MUNICIPIO);
	}

	public void buscaRegiao(View v) {
		Intent i = new Intent(this, FrmConsRegiao.class);
		((ActivityGroup) getParent()).startActivityForResult(i, FrmCadCliente.SET_REGIAO);
	}

	public void buscaRota(View v) {
		Intent i = new Intent(this, FrmConsRota.class);
		((ActivityGroup) getParent()).startActivityForResult(i, FrmCadCliente.SET_ROTA);
	}

	public void buscarCEP(View v) {
		// Each press builds a new task, because an AsyncTask instance can be executed only once.
		ProcBuscaCEP buscaCEP = new ProcBuscaCEP(this);
		buscaCEP.execute();
	}

	public void buscarGPS(View v) {
		Intent i = new Intent(this, GPSActivity.class);
		((ActivityGroup) getParent()).startActivityForResult(i, FrmCadCliente.SET_GPS);
	}

	public void visualizarMapa(View view) {
		// Copies the unsaved field text into cliente before the query string is taken from
		// cliente.getStrEndereco().
		FrmCadCliente.cliente.setEndereco(FrmCadCliente.edtEndereco.getText().toString());
		FrmCadCliente.cliente.setNumero(FrmCadCliente.edtNumero.getText().toString());
		FrmCadCliente.cliente.setBairro(FrmCadCliente.edtBairro.getText().toString());
		FrmCadCliente.cliente.setCep(FrmCadCliente.edtCep.getText().toString());

		// Uri.encode percent-escapes spaces and commas so the whole address stays inside the q
		// parameter.
		String url = "http://maps.google.com/maps?z=18&q=" + Uri.encode(FrmCadCliente.cliente.getStrEndereco());
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(browserIntent);
	}

	/**
	 * Inner, non-static task so it can write the outer cep field and pass the outer activity to
	 * setMunicipio; it returns 1 when the service call finished and 0 when it threw.
	 */
	public class ProcBuscaCEP extends AsyncTask<Integer, String, Integer> {
		private ProgressDialogCustom progress = null;
		private Context context = null;

		public ProcBuscaCEP(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			setProgress();
		}

		public void setProgress() {
			progress = new ProgressDialogCustom(context);
			progress.setMessage("Aguarde!\nConsultando CEP...");
			// Neither back nor an outside touch can close the dialog, so the fields cannot be
			// edited while the lookup runs.
			progress.setCancelable(false);
			progress.setCanceledOnTouchOutside(false);
			progress.setTitle("Busca CEP");
			progress.show();
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			try {
				cep = CepService.getCep(FrmCadCliente.edtCep.getText().toString());
				return 1;
			} catch (Exception e) {
				// Failure is reported to the user in onPostExecute
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			progress.dismiss();
			// Result 0 means the service call threw; result 1 with a null cep means the call
			// finished but found nothing.
			if (result == 0) {
				G.msgErro(context,
						"Não foi possível consultar o CEP, verifique o acesso a rede para com este terminal!");
			} else if (cep != null) {
				// Only result "1" fills the neighborhood and street from the response; any other
				// result writes fixed default values, and the municipality step below still runs
				// in both cases.
				if (cep.getResultado().equals("1")) {
					FrmCadCliente.edtBairro.setText(cep.getBairro());
					FrmCadCliente.edtEndereco.setText(cep.getTipo_logradouro() + " " + cep.getLogradouro());
				}else{
					FrmCadCliente.edtBairro.setText("CENTRO");
					FrmCadCliente.edtEndereco.setText("ESTRADA GERAL");
				}
				// Resolves the municipality code from the local database by city and UF; a
				// positive code is written into the field and then applied through setMunicipio,
				// while 0 or less leaves the municipality fields as they were.
				int codMun = new MunicipioDB(context).getCodMun(cep.getCidade(), cep.getUf());
				if (codMun > 0) {
					FrmCadCliente.edtCodMunicipio.setText(Funcoes.getFmtValue(Tipo.INTEIRO, codMun));
					FrmCadCliente.setMunicipio(FrmCadClienteEndereco.this);
				}
			} else
				G.msgErro(context, "CEP não localizado!\nInforme um CEP válido de 8 dígitos: 'XXXXX-XXX'");
		}

		@Override
		protected void onProgressUpdate(String... values) {
			progress.setMessage(values[0]);
		}
	}

}
