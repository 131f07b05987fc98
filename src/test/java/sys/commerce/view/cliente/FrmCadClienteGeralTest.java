/*
 * Checks the CNPJ lookup on the client form's general tab after servicosPublicos() has run. A CNPJ
 * the service does not know shows an error dialog and leaves the name empty. A known one fills the
 * name, the address and the notes across the three tabs, and the fields are read by switching
 * tabs. A Blumenau municipio row is stored first so the looked-up address can show the local code
 * and name.
 */
package sys.commerce.view.cliente;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import model.business.municipio.Municipio;
import sys.commerce.TabHostReal;
import sys.commerce.TesteBase;
import sys.offline.dao.MunicipioDB;

@Config(shadows = { TabHostReal.class, TabHostReal.TabSpecReal.class, TabHostReal.SemSandbox.class })
public class FrmCadClienteGeralTest extends TesteBase {

	/** CNPJ da ReceitaWS preenche as tres abas; CNPJ desconhecido = erro, campos como estavam. */
	@Test
	public void localizaReceitaPreencheCliente() throws Exception {
		servicosPublicos();
		// Municipio 5 must exist locally, since the address tab later shows code 5 and
		// Blumenau/SC, which match this row.
		new MunicipioDB(RuntimeEnvironment.getApplication()).gravar(new Municipio(5, "Blumenau", "SC", 4202404));
		FrmCadCliente tela = abrir(FrmCadCliente.class, new Intent());
		// Child "0" is the general tab's activity, where localizaReceita lives; the edit fields
		// are static members of FrmCadCliente and are read from there.
		FrmCadClienteGeral geral = (FrmCadClienteGeral) tela.getLocalActivityManager().getActivity("0");
		FrmCadCliente.edtCpfCnpj.setText("55.667.788/0001-87");
		geral.localizaReceita(null);
		// The lookup does not finish before localizaReceita returns, so the test waits for the
		// dialog before reading its text.
		esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Não foi possível consultar o CNPJ, verifique conexão com a internet ou se este documento é válido!", mensagem());
		assertEquals("", FrmCadCliente.edtNomeRazao.getText().toString());
		// Bare digits are accepted; the assertion below shows the field rewritten with the CNPJ
		// mask.
		FrmCadCliente.edtCpfCnpj.setText("55667788000186");
		geral.localizaReceita(null);
		esperar(() -> FrmCadCliente.edtNomeRazao.length() > 0);
		assertEquals("55.667.788/0001-86|SUPERMERCADO VALE VERDE LTDA|VALE VERDE", FrmCadCliente.edtCpfCnpj.getText() + "|"
				+ FrmCadCliente.edtNomeRazao.getText() + "|" + FrmCadCliente.edtNomeFant.getText());
		// Address fields live on tab 1 and the notes on tab 2, so each tab is made current before
		// its values are compared.
		FrmCadCliente.tabHost.setCurrentTab(1);
		assertEquals("89.010-000|RUA XV DE NOVEMBRO|850|CENTRO|SALA 2|5|Blumenau/SC", FrmCadCliente.edtCep.getText() + "|"
				+ FrmCadCliente.edtEndereco.getText() + "|" + FrmCadCliente.edtNumero.getText() + "|" + FrmCadCliente.edtBairro.getText()
				+ "|" + FrmCadCliente.edtComplemento.getText() + "|" + FrmCadCliente.edtCodMunicipio.getText() + "|"
				+ FrmCadCliente.edtMunicipio.getText());
		FrmCadCliente.tabHost.setCurrentTab(2);
		assertEquals("SITUAÇÃO: 03/11/2005\nABERTURA: 03/11/2005\nTIPO: MATRIZ\nNATUREZA JUR.: 206-2 - SOCIEDADE EMPRESÁRIA LIMITADA\n"
				+ "ATIVIDADE: 47.11-3-02 - COMÉRCIO VAREJISTA DE MERCADORIAS EM GERAL - SUPERMERCADOS", FrmCadCliente.edtObs.getText().toString());
	}
}
