/*
 * Tests the company and seller lookups on the Sistema tab. buscaEmpresa refuses while no server is
 * configured. With localhost and the websync port it starts FrmConsEmpresas for result from the
 * parent FrmConfiguracao. escolher runs that consulta and hands its result back, which fills the
 * company code and CNPJ. The seller lookup works the same way through a filtered search. Finally,
 * a port with nothing listening shows that a failed seller query reports the connection error and
 * lists nothing.
 */
package sys.commerce.view.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import sys.commerce.TabHostReal;
import sys.commerce.TesteBase;
import sys.commerce.view.consulta.FrmConsEmpresas;
import sys.commerce.view.consulta.FrmConsVendedores;
import sys.json.JsonUtil;

import static org.robolectric.Shadows.shadowOf;

@Config(shadows = { TabHostReal.class, TabHostReal.TabSpecReal.class, TabHostReal.SemSandbox.class })
public class FrmConfigSistemaTest extends TesteBase {

	/** Consulta aberta pela aba Sistema: confirma a linha e devolve o resultado ao FrmConfiguracao. */
	private void escolher(FrmConfiguracao config, Class<? extends Activity> consulta, int requisicao, String busca, int linhas) {
		ShadowActivity.IntentForResult pedido = shadowOf(config).getNextStartedActivityForResult();
		assertEquals(consulta.getName(), pedido.intent.getComponent().getClassName());
		assertEquals(requisicao, pedido.requestCode);
		Activity tela = abrir(consulta, pedido.intent);
		ListView lv = pesquisar(tela, null, linhas);
		if (busca != null)
			lv = pesquisar(tela, busca, 1);
		confirmarLinha(lv, 0);
		shadowOf(config).receiveResult(pedido.intent, Activity.RESULT_OK, shadowOf(tela).getResultIntent());
	}

	@Test
	public void buscaEmpresaEVendedorPreenchemAbaSistema() throws Exception {
		FrmConfiguracao config = abrir(FrmConfiguracao.class, null);
		FrmConfiguracao.tabHost.setCurrentTab(1);
		FrmConfigSistema tela = (FrmConfigSistema) config.getLocalActivityManager().getActivity("1");
		shadowOf(tela).setParent(config); // o ShadowActivity responde getParent() pelo seu proprio campo
		tela.buscaEmpresa(null);
		assertEquals("Servidor não Configurado!", mensagem());
		FrmConfiguracao.edtServidor.setText("localhost");
		FrmConfiguracao.edtPorta.setText(String.valueOf(websync.getPorta()));
		tela.buscaEmpresa(null);
		// One company, no text filter; the request code must be SET_EMPRESA.
		escolher(config, FrmConsEmpresas.class, FrmConfiguracao.SET_EMPRESA, null, 1);
		assertEquals("1", FrmConfiguracao.edtCodEmpresa.getText().toString());
		assertEquals(CNPJ_EMPRESA, FrmConfiguracao.edtCnpjEmpresa.getText().toString());
		assertEquals("SYSCOM ALIMENTOS", ShadowToast.getTextOfLatestToast());
		tela.buscaVendedor(null);
		// Two sellers are listed, and bruno narrows them to one.
		escolher(config, FrmConsVendedores.class, FrmConfiguracao.SET_VENDEDOR, "bruno", 2);
		assertEquals("11", FrmConfiguracao.edtCodUsuario.getText().toString());
		assertEquals("111.444.777-35", FrmConfiguracao.edtCpfUsuario.getText().toString());
		// Returning from both lookups leaves the Sistema tab current.
		assertEquals(1, FrmConfiguracao.tabHost.getCurrentTab());
		// sem servidor a consulta de vendedores avisa o erro e mostra a lista vazia
		try (ServerSocket s = new ServerSocket(0)) {
			JsonUtil.setServer(RuntimeEnvironment.getApplication(), "localhost", "", String.valueOf(s.getLocalPort()));
		}
		// Zero rows are expected, and the failure is shown as a toast.
		pesquisar(abrir(FrmConsVendedores.class, new Intent().putExtra("retorno", "vendedor")), null, 0);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Connection refused"));
	}
}
