package sys.commerce;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import model.business.usuario.Sessao;
import model.business.usuario.UsuarioEmpresa;
import stubs.ServicosPublicos;
import stubs.WebSyncStub;
import sys.Dispositivo;
import sys.commerce.view.sync.Processo;
import sys.offline.dao.UsuarioDB;
import sys.offline.dao.db.DBHelper;
import sys.util.BsCript;

/**
 * Base dos testes: o stand-in WebSync novo a cada teste, o banco local novo, a pasta do app fixa
 * (G guarda as pastas em campos estaticos) e os passos que o usuario faz antes de cada tarefa.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TesteBase {

	public static final String CNPJ_EMPRESA = "11.222.333/0001-81";
	public static final String CPF_ANA = "529.982.247-25";

	protected WebSyncStub websync;
	private static ServicosPublicos publicos;

	@Before
	public void prepararBase() throws Exception {
		ShadowEnvironment.setExternalStorageDirectory(Files.createDirectories(Paths.get("target/sdcard").toAbsolutePath()));
		DBHelper.reset();
		Dispositivo.setContext(RuntimeEnvironment.getApplication());
		websync = WebSyncStub.start(0);
	}

	@After
	public void encerrarBase() {
		websync.stop();
		DBHelper.reset();
	}

	/** ReceitaWS, CEP, clima e CPF em 127.0.0.1:80/443 (stubs/hosts), uma vez por execucao. */
	protected static void servicosPublicos() throws Exception {
		if (publicos == null)
			publicos = ServicosPublicos.start();
	}

	/** Acesso como FrmConfiguracao grava: servidor, porta, CNPJ e CPF nas prefs e na sessao. */
	protected void configurarAcesso(String servidor) {
		Dispositivo.setPrefs("KEY_SERVIDOR", servidor);
		Dispositivo.setPrefs("KEY_SERVIDOR_SEC", "");
		Dispositivo.setPrefs("KEY_PORTA", String.valueOf(websync.getPorta()));
		Dispositivo.setPrefs("KEY_CNPJ_EMPRESA", CNPJ_EMPRESA);
		Dispositivo.setPrefs("KEY_CPF_USUARIO", CPF_ANA);
		Sessao.setServidor(servidor);
		Sessao.setServidorSec("");
		Sessao.setPorta(String.valueOf(websync.getPorta()));
		Sessao.setCnpjEmpresa(CNPJ_EMPRESA);
		Sessao.setCpfUsuario(CPF_ANA);
	}

	/** Sincronia de todos os grupos, como FrmSync com todas as caixas marcadas. */
	protected Processo sincronizar(boolean carga) {
		Processo p = new Processo(RuntimeEnvironment.getApplication());
		p.setLoadEmpresa(true);
		p.setLoadFinanceiros(true);
		p.setLoadRegioes(true);
		p.setLoadTransportadoras(true);
		p.setLoadClientes(true);
		p.setLoadProdutos(true);
		p.setLoadProdAdicional(true);
		p.setLoadAgenda(true);
		p.setLoadPedidos(true);
		p.setCarga(carga);
		p.execute();
		esperar(() -> p.getStatus() == AsyncTask.Status.FINISHED);
		return p;
	}

	/** Instalacao sincronizada e ANA logada (como FrmLogin.logar). */
	protected void prepararVendedor() throws Exception {
		configurarAcesso("localhost");
		sincronizar(true);
		UsuarioDB db = new UsuarioDB(RuntimeEnvironment.getApplication());
		UsuarioEmpresa ue = new UsuarioEmpresa();
		ue.setUsuario(db.autenticar("ANA", BsCript.criptografa("ana123")));
		ue.setEmpresa(Sessao.getEmpresa());
		db.close();
		Sessao.initSessao(ue);
	}

	/** Roda a fila principal ate a condicao valer (tarefas em segundo plano), no maximo 30 s. */
	protected static void esperar(BooleanSupplier condicao) {
		long fim = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condicao.getAsBoolean())
				return;
			assertTrue("tempo esgotado", System.currentTimeMillis() < fim);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Proxima tela aberta pela tela dada (intent). */
	protected static Intent proximaTela(Activity tela) {
		return shadowOf(tela).getNextStartedActivity();
	}

	protected static <T extends Activity> T abrir(Class<T> tela, Intent intent) {
		return Robolectric.buildActivity(tela, intent).setup().get();
	}
}
