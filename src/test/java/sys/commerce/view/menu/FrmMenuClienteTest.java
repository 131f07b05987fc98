/*
 * Taps each of the three customer menu entries and checks, through telaAberta, which screen each
 * one starts. The query is opened with retorno "cliente".
 */
package sys.commerce.view.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;

import sys.commerce.R;
import sys.commerce.TesteBase;
import sys.commerce.view.cliente.FrmCadCliente;
import sys.commerce.view.consulta.FrmConsCliente;
import sys.commerce.view.filtro.FrmFiltroCliente;

public class FrmMenuClienteTest extends TesteBase {

	@Test
	public void entradasAbremTelasEMenuPrincipalFecha() {
		FrmMenuCliente menu = abrir(FrmMenuCliente.class, null);
		ListView lista = menu.findViewById(R.id.listMenu);
		// The view is null, and both position and id equal the entry index.
		lista.performItemClick(null, 0, 0);
		assertEquals("cliente", telaAberta(menu, FrmConsCliente.class).getStringExtra("retorno"));
		lista.performItemClick(null, 1, 1);
		telaAberta(menu, FrmFiltroCliente.class);
		lista.performItemClick(null, 2, 2);
		telaAberta(menu, FrmCadCliente.class);
		// Back leaves the menu open; only the btnMenu click finishes it.
		menu.onBackPressed();
		assertFalse(menu.isFinishing());
		menu.findViewById(R.id.btnMenu).performClick();
		assertTrue(menu.isFinishing());
	}
}
