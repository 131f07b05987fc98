/*
 * Shows the synchronization screen. A set of checkboxes and a three-entry spinner choose which
 * data groups a sync run loads. A confirmed tap on start copies those choices into a new Processo
 * held in the static field processo. On creation the screen wires its views and restores its state
 * from any existing processo, so a run that outlives an activity instance keeps reporting to the
 * current views. It then launches a ProcessValServidor task that reports server reachability into
 * the same message view and progress bar. Dispositivo._FLAG_SYNC gates starting a run, and the
 * screen holds a wake lock from resume until destroy.
 */
package sys.commerce.view.sync;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import model.business.usuario.Sessao;

import sys.Dispositivo;
import sys.commerce.R;
import sys.util.FuncoesAndroid;
import sys.util.G;
import sys.util.WakeLocker;

/**
 * Funcoes para sincronia
 */
public class FrmSync extends Activity {

	/**
	 * Static so a running Processo outlives this activity instance; initComponents hands it the
	 * views of whichever instance is current.
	 */
	public static Processo processo = null; // objeto principal de processo
	/**
	 * Created lazily in validarServer and reused on later calls from the same instance.
	 */
	public ProcessValServidor processValServidor = null;// objeto de validacao de servidor

	// Componentes do formulario:
	private CheckBox chkSyncDadosEmpresariais = null; // Checkbox para definir a syncronia de dados empresariais
	private CheckBox chkSyncDadosRegionais = null; // Checkbox para definir a syncronia de dados regionais
	private CheckBox chkSyncClientes = null; // Checkbox para definir a syncronia de clientes
	private CheckBox chkSyncTabPreco = null; // Checkbox para definir a syncronia de tabela de preco
	private CheckBox chkSyncProdAdicional = null; // Checkbox para definir a syncronia de prod.adicional
	private CheckBox chkSyncPedidos = null; // Checkbox para definir a syncronia de pedidos
	private CheckBox chkSyncAgenda = null; // Checkbox para definir a syncronia de agenda
	private Spinner spTipoSync = null; // Spinner para definir o tipo de syncronia
	private ProgressBar pbProgresso = null;// Barra de progressao
	private TextView tvMsg = null;// Controle visual para mostrar msg

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_sync);

		FuncoesAndroid.setContext(this);

		initComponents();

	}

	/**
	 * Inicializar componentes do formulario
	 */
	private void initComponents() {

		// progressbar
		pbProgresso = (ProgressBar) findViewById(R.id.pbProgresso);
		// Hidden until a task shows it, and indeterminate, so it shows activity without a measured
		// amount.
		pbProgresso.setVisibility(View.INVISIBLE);
		pbProgresso.setIndeterminate(true);

		// msg
		tvMsg = (TextView) findViewById(R.id.tvMsg);
		tvMsg.setText("");
		pbProgresso.setVisibility(View.INVISIBLE);
		tvMsg.setTextColor(Color.BLACK);

		chkSyncDadosEmpresariais = (CheckBox) findViewById(R.id.chkSyncDadosEmpresariais);
		// Business data is forced on and locked so the user cannot untick it; in startSync this
		// one box feeds transportadoras, financeiros and empresa loading.
		chkSyncDadosEmpresariais.setChecked(true);
		chkSyncDadosEmpresariais.setEnabled(false);

		chkSyncDadosRegionais = (CheckBox) findViewById(R.id.chkSyncDadosRegionais);
		// Regional data is likewise always on and locked.
		chkSyncDadosRegionais.setChecked(true);
		chkSyncDadosRegionais.setEnabled(false);

		chkSyncClientes = (CheckBox) findViewById(R.id.chkSyncClientes);
		chkSyncClientes.setChecked(true);

		chkSyncTabPreco = (CheckBox) findViewById(R.id.chkSyncProdutos);
		chkSyncTabPreco.setChecked(true);

		chkSyncProdAdicional = (CheckBox) findViewById(R.id.chkSyncProdAdicional);
		chkSyncProdAdicional.setChecked(false);

		chkSyncAgenda = (CheckBox) findViewById(R.id.chkSyncAgenda);
		chkSyncAgenda.setChecked(false);

		chkSyncPedidos = (CheckBox) findViewById(R.id.chkSyncPedidos);
		chkSyncPedidos.setChecked(true);

		spTipoSync = (Spinner) findViewById(R.id.spTipoSync);

		// Positions matter, because startSync reads the selected index: 0 for update, 1 for full
		// load, 2 for fetching orders. Reordering these entries changes behavior.
		String[] tipoSync = new String[3];
		tipoSync[0] = "Atualização";
		tipoSync[1] = "Carga Completa";
		tipoSync[2] = "Resgatar Pedido's";

		ArrayAdapter<String> mTipoSync;
		mTipoSync = new ArrayAdapter<String>(this, R.layout.spinner_layout, R.id.spinnerTarget, tipoSync);

		spTipoSync.setAdapter(mTipoSync);
		spTipoSync.setSelection(0);

		// When a run from an earlier instance still exists, its output is rebound to these new
		// views and its choices replace the defaults set above.
		if (FrmSync.processo != null) {

			FrmSync.processo.setPbProgresso(pbProgresso);
			FrmSync.processo.setTvMsg(tvMsg);

			// Only isCarga is read here, so index 1 is shown for any full-load run and 0
			// otherwise.
			spTipoSync.setSelection(FrmSync.processo.isCarga() ? 1 : 0);

			chkSyncClientes.setChecked(FrmSync.processo.isLoadClientes());
			chkSyncTabPreco.setChecked(FrmSync.processo.isLoadProdutos());
			chkSyncPedidos.setChecked(FrmSync.processo.isLoadPedidos());
			chkSyncProdAdicional.setChecked(FrmSync.processo.isLoadProdAdicional());
		}

		// valida server
		validarServer();
	}

	private void validarServer() {

		// One task per activity instance; it gets the context held by Dispositivo, not this
		// activity.
		if (processValServidor == null)
			processValServidor = new ProcessValServidor();

		processValServidor.setContext(Dispositivo.getContext());
		processValServidor.set_status("");
		processValServidor.setPbProgresso(pbProgresso);
		processValServidor.setTvMsg(tvMsg);
		processValServidor.execute();
	}

	/**
	 * Bound from the layout; it only finishes the activity and does not touch a running processo.
	 */
	public void cancel(View view) {
		this.finish();
	}

	/**
	 * Overriding without calling super makes the back key do nothing, so the screen is left
	 * through cancel.
	 */
	@Override
	public void onBackPressed() {

	}

	public void verLog(View view) {
		// The session log is shown as a list only when it has at least one entry; an empty log
		// gives an information message instead.
		if (Sessao.getListaLog().length > 0)
			G.msgLista(this, "Log de sincronia...", Sessao.getListaLog(), null);
		else
			G.msgInformacao(this, "Nenhum registro encontrado!");
	}

	public void startSync(View view) {
		// se o sistema estiver em processo de sync naosera possivel fazer um novo comando de sync
		if (Dispositivo._FLAG_SYNC) {
			// The flag is only read here; while it is set, the tap just shows a toast and no
			// Processo is created.
			Toast.makeText(this, "Processo de sincronia já esta em execução!", Toast.LENGTH_LONG).show();
		}
		else {
			// The run starts only after the user confirms with Sim; Nao closes the dialog with no
			// effect.
			AlertDialog.Builder msg = new AlertDialog.Builder(this);
			msg.setMessage("Deseja efetuar o processo de sincronia?");
			msg.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
	
					// iniciar o sync
					FrmSync.processo = new Processo(FrmSync.this);
					// Each confirmed tap replaces the static processo with a fresh one built from
					// the current checkbox states.
					FrmSync.processo.setLoadClientes(chkSyncClientes.isChecked());
					FrmSync.processo.setLoadTransportadoras(chkSyncDadosEmpresariais.isChecked());
					FrmSync.processo.setLoadProdutos(chkSyncTabPreco.isChecked());
					FrmSync.processo.setLoadProdAdicional(chkSyncProdAdicional.isChecked());
					FrmSync.processo.setLoadFinanceiros(chkSyncDadosEmpresariais.isChecked());
					FrmSync.processo.setLoadRegioes(chkSyncDadosRegionais.isChecked());
					FrmSync.processo.setLoadEmpresa(chkSyncDadosEmpresariais.isChecked());
					FrmSync.processo.setLoadPedidos(chkSyncPedidos.isChecked());
					FrmSync.processo.setLoadAgenda(chkSyncAgenda.isChecked());
					// Worked example: index 0 gives carga false and old orders false, index 1
					// gives carga true only, and index 2 gives both true. Fetching orders is
					// therefore a full load plus old orders.
					FrmSync.processo.setCarga(spTipoSync.getSelectedItemPosition() == 1 || spTipoSync.getSelectedItemPosition() == 2);
					FrmSync.processo.setLoadPedidosAntigos(spTipoSync.getSelectedItemPosition() == 2);
	
					tvMsg.setTextColor(Color.BLACK);
					tvMsg.setVisibility(View.VISIBLE);
	
					// The views are set before execute so the run has somewhere to report.
					FrmSync.processo.setPbProgresso(pbProgresso);
					FrmSync.processo.setTvMsg(tvMsg);
					FrmSync.processo.execute();
				}
			});
			msg.setNegativeButton("Nao", null);
			msg.show();
		}

	}

	@Override
	protected void onResume() {
		Log.i("AppSYS", "onResume()");
		// Dispositivo is told the activity is visible; onPause reports the opposite.
		Dispositivo.activityResumed();

		// A wake lock is taken on every resume and released only in onDestroy.
		WakeLocker.acquire(this);

		super.onResume();
	}

	@Override
	protected void onPause() {
		Log.i("AppSYS", "onPause()");
		Dispositivo.activityPaused();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		Log.i("AppSYS", "onDestroy()");
		WakeLocker.release();
		super.onDestroy();
	}
}
