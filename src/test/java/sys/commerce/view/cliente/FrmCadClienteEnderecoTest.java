/*
 * Fills the address tab of FrmCadCliente from a postal-code lookup answered by servicosPublicos,
 * and checks street, district and municipality for a full CEP, a city-wide CEP and an unknown one.
 */
package sys.commerce.view.cliente;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import model.business.municipio.Municipio;
import sys.commerce.TabHostReal;
import sys.commerce.TesteBase;
import sys.offline.dao.MunicipioDB;

/**
 * The real TabHost shadows are needed so the address tab exists as an activity inside the
 * LocalActivityManager.
 */
@Config(shadows = { TabHostReal.class, TabHostReal.TabSpecReal.class, TabHostReal.SemSandbox.class })
public class FrmCadClienteEnderecoTest extends TesteBase {

	/** Busca CEP: rua, bairro e municipio local; CEP da cidade = CENTRO/ESTRADA GERAL; CEP desconhecido = erro. */
	@Test
	public void buscarCEPPreencheEndereco() throws Exception {
		servicosPublicos();
		// The municipalities must exist locally, because the lookup result is matched to a local
		// code.
		new MunicipioDB(RuntimeEnvironment.getApplication()).gravar(new Municipio(1, "São Paulo", "SP", 3550308));
		new MunicipioDB(RuntimeEnvironment.getApplication()).gravar(new Municipio(4, "Florianópolis", "SC", 4205407));
		FrmCadCliente tela = abrir(FrmCadCliente.class, new Intent());
		FrmCadCliente.tabHost.setCurrentTab(1);
		FrmCadClienteEndereco end = (FrmCadClienteEndereco) tela.getLocalActivityManager().getActivity("1");
		assertEquals("Avenida Paulista|Bela Vista|1|São Paulo/SP", buscar(end, "01310100"));
		assertEquals("ESTRADA GERAL|CENTRO|4|Florianópolis/SC", buscar(end, "88000-000"));
		// An unknown CEP leaves the previous fields untouched and shows the error dialog.
		assertEquals("ESTRADA GERAL|CENTRO|4|Florianópolis/SC", buscar(end, "99999-999"));
		assertEquals("CEP não localizado!\nInforme um CEP válido de 8 dígitos: 'XXXXX-XXX'", mensagem());
	}

	private static String buscar(FrmCadClienteEndereco end, String cep) {
		FrmCadCliente.edtCep.setText(cep);
		end.buscarCEP(null);
		Dialog espera = ShadowDialog.getLatestDialog();
		// Waits until the progress dialog closes, which marks the end of the background lookup.
		esperar(() -> !espera.isShowing());
		return FrmCadCliente.edtEndereco.getText() + "|" + FrmCadCliente.edtBairro.getText() + "|"
				+ FrmCadCliente.edtCodMunicipio.getText() + "|" + FrmCadCliente.edtMunicipio.getText();
	}
}
