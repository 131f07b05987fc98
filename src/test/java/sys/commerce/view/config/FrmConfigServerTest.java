/*
 * Tests the connection check on the server tab. The primary host cannot resolve and the secondary
 * is localhost on the websync port, so the summary must report Erro then OK, and the secondary
 * host must end up stored in the device prefs.
 */
package sys.commerce.view.config;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import sys.Dispositivo;
import sys.commerce.TabHostReal;
import sys.commerce.TesteBase;

@Config(shadows = { TabHostReal.class, TabHostReal.TabSpecReal.class, TabHostReal.SemSandbox.class })
public class FrmConfigServerTest extends TesteBase {

	@Test
	public void validaConexaoMostraPrincipalESecundario() {
		FrmConfiguracao config = abrir(FrmConfiguracao.class, null);
		FrmConfigServer tela = (FrmConfigServer) config.getLocalActivityManager().getActivity("0");
		// A .invalid host never resolves, so the primary check fails whatever the port.
		FrmConfiguracao.edtServidor.setText("servidor.invalid");
		FrmConfiguracao.edtServidorSec.setText("localhost");
		FrmConfiguracao.edtPorta.setText(String.valueOf(websync.getPorta()));
		tela.validaConexao(null);
		// The wait ends only on the summary dialog, whose message begins with Teste.
		esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null && mensagem().startsWith("Teste"));
		assertEquals("Teste de conexão:\nServidor principal: Erro\nServidor secundário: OK", mensagem());
		assertEquals("localhost", Dispositivo.getPrefs("KEY_SERVIDOR_SEC"));
	}
}
