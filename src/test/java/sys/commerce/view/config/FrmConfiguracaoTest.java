/*
 * Tests saving the configuration screen. abrirConfig puts the server and port on tab 0 and the
 * company CNPJ and seller CPF on tab 1, then leaves tab 0 current. gravar validates the CPF with
 * toasts, asks for confirmation and fills the local empresa, parameter, employee and user tables
 * from the websync server, then finishes. Another test shows that erase clears the clients before
 * the load. A third shows that an unreachable server returns the user to tab 0, and that declining
 * the sync restarts the app to login with nothing loaded.
 */
package sys.commerce.view.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import model.business.parametros.ParamDAV;
import sys.Dispositivo;
import sys.commerce.TabHostReal;
import sys.commerce.TesteBase;
import sys.commerce.view.FrmLogin;
import sys.offline.dao.ClienteDB;
import sys.offline.dao.EmpresaDB;
import sys.offline.dao.FuncionarioDB;
import sys.offline.dao.ParamDAVDB;
import sys.offline.dao.UsuarioDB;
import sys.util.BsCript;

@Config(shadows = { TabHostReal.class, TabHostReal.TabSpecReal.class, TabHostReal.SemSandbox.class })
public class FrmConfiguracaoTest extends TesteBase {

	private final Context ctx = RuntimeEnvironment.getApplication();

	/** Tela com servidor e porta na aba Servidor e o CNPJ digitado na aba Sistema. */
	private FrmConfiguracao abrirConfig(int porta) {
		FrmConfiguracao tela = abrir(FrmConfiguracao.class, null);
		FrmConfiguracao.edtServidor.setText("localhost");
		FrmConfiguracao.edtPorta.setText(String.valueOf(porta));
		// The Sistema fields are set while tab 1 is current, and tab 0 is restored afterwards, so
		// a later switch made by gravar can be observed.
		FrmConfiguracao.tabHost.setCurrentTab(1);
		FrmConfiguracao.edtCnpjEmpresa.setText("11222333000181");
		FrmConfiguracao.edtCpfUsuario.setText("52998224725");
		FrmConfiguracao.tabHost.setCurrentTab(0);
		return tela;
	}

	@Test
	public void gravarSincronizaEmpresaEVendedor() {
		FrmConfiguracao tela = abrirConfig(websync.getPorta());
		FrmConfiguracao.edtCpfUsuario.setText("");
		tela.gravar(null);
		assertEquals("CPF do Representante não Informado!", ShadowToast.getTextOfLatestToast());
		// A missing CPF switches to the Sistema tab and opens no dialog.
		assertEquals(1, FrmConfiguracao.tabHost.getCurrentTab());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Ten digits are rejected, and the typed value is echoed in the toast.
		FrmConfiguracao.edtCpfUsuario.setText("5299822472");
		tela.gravar(null);
		assertEquals("CPF inválido: 5299822472", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		FrmConfiguracao.edtCpfUsuario.setText("52998224725");
		tela.gravar(null);
		assertEquals("Confirmar alterações de acesso?", mensagem());
		// The first sim confirms the change; the second answers the dialog that follows the
		// success toast, after which the screen finishes.
		sim();
		assertEquals("Configurações gravadas com sucesso!", ShadowToast.getTextOfLatestToast());
		sim();
		esperar(tela::isFinishing);
		// The prefs hold the company, the seller and the port, and the local tables hold the
		// empresa, ParamDAV 1 with price table 1, the employee, and a user whose login works with
		// the encrypted password.
		assertEquals(CNPJ_EMPRESA, Dispositivo.getPrefs("KEY_CNPJ_EMPRESA"));
		assertEquals(CPF_ANA, Dispositivo.getPrefs("KEY_CPF_USUARIO"));
		assertEquals(String.valueOf(websync.getPorta()), Dispositivo.getPrefs("KEY_PORTA"));
		assertEquals("SYSCOM ALIMENTOS", new EmpresaDB(ctx).buscar(CNPJ_EMPRESA).getNomeFant());
		assertEquals(1, ((ParamDAV) new ParamDAVDB(ctx).get(1)).getIdTabPreco());
		assertEquals("ANA PAULA SOUZA", new FuncionarioDB(ctx).buscar(CPF_ANA).getNomeRazao());
		assertNotNull(new UsuarioDB(ctx).autenticar("ANA", BsCript.criptografa("ana123")));
	}

	@Test
	public void apagarDadosZeraBaseAntesDaCarga() {
		configurarAcesso("localhost");
		// Fills ClienteDB first so that the erase has rows to remove.
		sincronizar(true);
		assertTrue(new ClienteDB(ctx).getQtdRegistros() > 0);
		FrmConfiguracao tela = abrirConfig(websync.getPorta());
		FrmConfiguracao.chkEraseData.setChecked(true);
		tela.gravar(null);
		sim();
		sim();
		esperar(tela::isFinishing);
		// No clients remain while the empresa row exists, which shows the erase ran before the
		// load and not after it.
		assertEquals(0, new ClienteDB(ctx).getQtdRegistros());
		assertNotNull(new EmpresaDB(ctx).buscar(CNPJ_EMPRESA));
	}

	@Test
	public void servidorForaDoArVoltaAbaServidorENaoSincronizarReinicia() throws Exception {
		int livre;
		// A port that was free and is now closed makes the server unreachable.
		try (ServerSocket s = new ServerSocket(0)) {
			livre = s.getLocalPort();
		}
		FrmConfiguracao tela = abrirConfig(livre);
		FrmConfiguracao.tabHost.setCurrentTab(1);
		// Saving from tab 1, so that returning to tab 0 on failure can be seen.
		tela.gravar(null);
		sim();
		assertEquals("Configuração inválida!", mensagem());
		assertEquals(0, FrmConfiguracao.tabHost.getCurrentTab());
		FrmConfiguracao.edtPorta.setText(String.valueOf(websync.getPorta()));
		tela.gravar(null);
		sim();
		// The negative button declines the offered sync, which leads to the restart message.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
		esperar(() -> mensagem().equals("O Sistema será reiniciado!"));
		sim();
		esperar(tela::isFinishing);
		telaAberta(tela, FrmLogin.class);
		// Nothing was loaded, so EmpresaDB is empty.
		assertEquals(0, new EmpresaDB(ctx).getQtdRegistros());
	}
}
