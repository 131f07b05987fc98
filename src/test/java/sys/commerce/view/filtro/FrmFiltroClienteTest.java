/*
 * Drives the customer filter screen with a CPF/CNPJ typed without a mask. Only a full-length entry
 * leads to the customer query, and it arrives there masked. Each filtrar call is judged by whether
 * it queued a next screen.
 */
package sys.commerce.view.filtro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import sys.commerce.R;
import sys.commerce.TesteBase;
import sys.commerce.view.consulta.FrmConsCliente;

public class FrmFiltroClienteTest extends TesteBase {

	/** CNPJ digitado sem mascara vai formatado para a consulta; documento curto e recusado. */
	@Test
	public void filtraPorCpfCnpjFormatado() {
		FrmFiltroCliente tela = abrir(FrmFiltroCliente.class, new Intent());
		EditText edt = tela.findViewById(R.id.edtCpfCnpj);
		// Thirteen digits, one short of a CNPJ: filtrar shows a dialog titled "Erro" and starts no
		// screen.
		edt.setText("0732156400017");
		tela.filtrar(null);
		assertNull(proximaTela(tela));
		assertEquals("Erro", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		edt.setText("07321564000175");
		tela.filtrar(null);
		Intent i = proximaTela(tela);
		assertEquals(FrmConsCliente.class.getName(), i.getComponent().getClassName());
		// tipoFiltro 1 marks a document filter, and the mask is applied before the extra is
		// written.
		assertEquals(1, i.getIntExtra("tipoFiltro", 0));
		assertEquals("07.321.564/0001-75", i.getStringExtra("cpfCnpj"));
	}
}
