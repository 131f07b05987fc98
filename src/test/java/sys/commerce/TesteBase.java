package sys.commerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Timestamp;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import model.business.entidade.ViewEntidade;
import model.business.pedidoVenda.PedidoVenda;
import model.business.pedidoVenda.PedidoVendaItem;
import model.business.produto.ViewProduto;
import model.business.condicaoPagamento.CondicaoPagamento;
import model.business.tabelaPreco.TabelaPreco;
import model.business.tipoPagamento.TipoPagamento;
import model.business.usuario.Sessao;
import model.business.usuario.UsuarioEmpresa;
import stubs.ServicosPublicos;
import stubs.WebSyncStub;
import sys.Dispositivo;
import sys.commerce.view.sync.Processo;
import sys.offline.dao.ClienteDB;
import sys.offline.dao.CondPagtoDB;
import sys.offline.dao.PedidoVendaDB;
import sys.offline.dao.ProdutoDB;
import sys.offline.dao.TipoPagtoDB;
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

	/** Roda a fila principal ate a condicao valer (tarefas em segundo plano), no maximo 120 s. */
	protected static void esperar(BooleanSupplier condicao) {
		long fim = System.currentTimeMillis() + 120000;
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

	/** Lista de uma tela de consulta depois da carga; texto (ou null) vai na caixa de busca; espera as linhas. */
	protected static ListView pesquisar(Activity tela, String texto, int linhas) {
		ListView lv = tela.findViewById(R.id.listview);
		esperar(() -> lv.getAdapter() != null);
		ListAdapter antes = lv.getAdapter();
		int qtdAntes = antes.getCount();
		if (texto != null)
			((EditText) tela.findViewById(R.id.edtValue)).setText(texto);
		esperar(() -> lv.getAdapter().getCount() == linhas);
		// a busca nova enche outra lista: a que estava na tela nao muda por baixo do seu adapter
		assertEquals(qtdAntes, antes.getCount());
		return lv;
	}

	/** Toca a linha e responde "Sim" a "Selecionar este registro?". */
	protected static void confirmarLinha(ListView lv, int pos) {
		lv.performItemClick(null, pos, pos);
		sim();
	}

	/** Proxima tela aberta pela tela dada: a classe esperada, declarada no manifesto. */
	protected static Intent telaAberta(Activity tela, Class<?> esperada) {
		Intent i = proximaTela(tela);
		assertTrue(i + " != " + esperada, esperada.getName().equals(i.getComponent().getClassName()) && tela.getPackageManager().resolveActivity(i, 0) != null);
		return i;
	}

	/** Mensagem do ultimo dialogo. */
	protected static String mensagem() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** Botao positivo do ultimo dialogo. */
	protected static void sim() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** "id" devolvido com RESULT_OK pela consulta. */
	protected static String devolvido(Activity tela) {
		assertTrue(tela.isFinishing() && shadowOf(tela).getResultCode() == Activity.RESULT_OK);
		return shadowOf(tela).getResultIntent().getStringExtra("id");
	}

	/** Pedido aberto gravado pelo PedidoVendaDB (tabela, tipo e condicao 1); itens = codigo, qtd, vlUnit, ... */
	protected static PedidoVenda gravarPedido(int numero, int idCliente, String emissao, Object... itens) {
		PedidoVenda p = new PedidoVenda();
		p.setNumero(numero);
		p.setSerie(1);
		p.setDtHrEmissao(Timestamp.valueOf(emissao));
		p.setCliente((ViewEntidade) new ClienteDB(RuntimeEnvironment.getApplication()).get(idCliente));
		p.setFuncionario(Sessao.getVendedorLogada());
		p.setTabPreco(new TabelaPreco(1));
		p.setTipoPagto((TipoPagamento) new TipoPagtoDB(RuntimeEnvironment.getApplication()).get(1));
		p.setCondPagto((CondicaoPagamento) new CondPagtoDB(RuntimeEnvironment.getApplication()).get(1));
		for (int i = 0; i < itens.length; i += 3) {
			ViewProduto prod = new ProdutoDB(RuntimeEnvironment.getApplication()).buscar((String) itens[i], ProdutoDB.TipoBuscaProduto.CODIGO, p.getTabPreco());
			PedidoVendaItem item = new PedidoVendaItem();
			item.setSeq(i / 3 + 1);
			item.setIdProduto(prod.getId());
			item.setCodProduto(prod.getCodigo());
			item.setDescricao(prod.getDescricao());
			item.setQtd((Double) itens[i + 1]);
			item.setVlUnit((Double) itens[i + 2]);
			p.getItems().add(item);
		}
		p.atualizaTotalizadores();
		new PedidoVendaDB(RuntimeEnvironment.getApplication()).gravar(p);
		return p;
	}
}
