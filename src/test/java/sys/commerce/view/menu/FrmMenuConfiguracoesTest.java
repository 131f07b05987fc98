package sys.commerce.view.menu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import sys.Dispositivo;
import sys.commerce.R;
import sys.commerce.TesteBase;
import sys.commerce.view.config.FrmConfiguracao;
import sys.commerce.view.info.FrmInfoEmpresa;
import sys.commerce.view.info.FrmInfoSistema;
import sys.commerce.view.info.FrmInfoVendedor;
import sys.offline.dao.ClienteDB;
import sys.offline.dao.EmpresaDB;
import sys.offline.dao.UsuarioDB;
import sys.util.BsCript;
import sys.util.G;

/**
 * Drives the settings menu's ten entries: info screens, configuration, an about dialog, the store
 * link, system reset, the sync log by e-mail, and backup/restore. Every test calls abrirMenu
 * first, because tocar relies on the lista field it sets. Info screens are built from the intent
 * the menu started, so their own rendering is checked.
 */
public class FrmMenuConfiguracoesTest extends TesteBase {

	/**
	 * Application context for the DAO objects that inspect the database after each menu action.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();
	private FrmMenuConfiguracoes menu;
	private ListView lista;

	/**
	 * Creates G.DIR_LOG before the menu opens, since the log entry points its attachment at a file
	 * in that directory.
	 */
	private void abrirMenu() throws Exception {
		G.DIR_LOG.mkdirs();
		prepararVendedor();
		menu = abrir(FrmMenuConfiguracoes.class, null);
		lista = menu.findViewById(R.id.listMenu);
	}

	/**
	 * Taps the entry at pos; the list item's id is passed equal to its position.
	 */
	private void tocar(int pos) {
		lista.performItemClick(null, pos, pos);
	}

	private static String texto(Activity tela, int id) {
		return ((TextView) tela.findViewById(id)).getText().toString();
	}

	@Test
	public void infoAcessoSobreEPlayStore() throws Exception {
		abrirMenu();
		// Positions 0 through 9 are used across the tests: 4 resets, 7 mails the log, 8 backs up
		// and 9 restores.
		assertEquals(10, lista.getAdapter().getCount());
		tocar(0);
		// telaAberta returns the intent the menu started, and abrir runs it so the info screen is
		// actually built and filled.
		Activity info = abrir(FrmInfoEmpresa.class, telaAberta(menu, FrmInfoEmpresa.class));
		assertEquals(CNPJ_EMPRESA, texto(info, R.id.txtCnpj));
		assertEquals("São Paulo / SP", texto(info, R.id.txtMunicipio));
		tocar(1);
		info = abrir(FrmInfoVendedor.class, telaAberta(menu, FrmInfoVendedor.class));
		assertEquals(CPF_ANA, texto(info, R.id.txtCpf));
		assertEquals("1", texto(info, R.id.txtSerie));
		tocar(2);
		info = abrir(FrmInfoSistema.class, telaAberta(menu, FrmInfoSistema.class));
		// These counts come from the seeded data: three customers and five products.
		assertEquals("3 registros.", texto(info, R.id.txtRegClientes));
		assertEquals("5 registros.", texto(info, R.id.txtRegProdutos));
		tocar(3);
		// The configuration screen is started with flag "1".
		assertEquals("1", telaAberta(menu, FrmConfiguracao.class).getStringExtra("flag"));
		tocar(5);
		AlertDialog sobre = ShadowAlertDialog.getLatestAlertDialog();
		// The about dialog must be showing and must not be cancelable.
		assertTrue(sobre.isShowing() && !shadowOf(sobre).isCancelable());
		tocar(6);
		Intent loja = proximaTela(menu);
		assertEquals(Intent.ACTION_VIEW, loja.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=sys.commerce", loja.getDataString());
	}

	@Test
	public void restaurarSistemaZeraBaseERecarregaEmpresa() throws Exception {
		abrirMenu();
		tocar(4);
		// Answering no to the reset confirmation, then idling the main looper, leaves the sync
		// flag false and the menu open.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(Dispositivo._FLAG_SYNC || menu.isFinishing());
		tocar(4);
		// Confirming the reset ends with the menu finishing, and esperar waits for that to happen.
		sim();
		esperar(menu::isFinishing);
		// After the reset, no customers remain, yet the company record is back and ANA still
		// authenticates with the same password hash.
		assertEquals(0, new ClienteDB(ctx).getQtdRegistros());
		assertNotNull(new EmpresaDB(ctx).buscar(CNPJ_EMPRESA));
		assertNotNull(new UsuarioDB(ctx).autenticar("ANA", BsCript.criptografa("ana123")));
	}

	@Test
	public void logDeSincroniaPorEmail() throws Exception {
		abrirMenu();
		tocar(7);
		// Entry 7 starts a chooser that wraps an e-mail intent. The subject combines the company
		// name, CNPJ and user name.
		Intent escolha = proximaTela(menu);
		assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
		Intent mail = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("LOG Sincronia SysMobileApp - SYSCOM DISTRIBUIDORA DE ALIMENTOS LTDA - CNPJ: " + CNPJ_EMPRESA
				+ " | ANA PAULA SOUZA", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertArrayEquals(new String[] { "contato@syscom.com.br" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// The attachment is a file URI for LOG_SYNC.TXT inside G.DIR_LOG.
		assertEquals("file://" + new File(G.DIR_LOG, "LOG_SYNC.TXT").getAbsolutePath(),
				String.valueOf(mail.getParcelableExtra(Intent.EXTRA_STREAM)));
		// Sending the log also finishes the menu.
		assertTrue(menu.isFinishing());
	}

	@Test
	public void backupERestore() throws Exception {
		abrirMenu();
		// Old backups are removed first, so the first restore finds none.
		File[] antigos = G.DIR_BACKUP.listFiles();
		for (int i = 0; antigos != null && i < antigos.length; i++)
			antigos[i].delete();
		tocar(9);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Nenhum backup encontrado"));
		tocar(8);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Backup gravado: syscommerce_"));
		int clientes = new ClienteDB(ctx).getQtdRegistros();
		// Customers are deleted after the backup is taken, so a restore must bring the count back
		// to its earlier value.
		new ClienteDB(ctx).deletarTodos();
		tocar(9);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Backup restaurado"));
		assertEquals(clientes, new ClienteDB(ctx).getQtdRegistros());
	}
}
