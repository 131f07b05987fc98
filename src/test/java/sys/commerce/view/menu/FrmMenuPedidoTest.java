/*
 * Taps the three order menu entries, checking which screen each starts and that the order form is
 * asked for a new order. Back keeps the menu open, while the menu button closes it.
 */
package sys.commerce.view.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;

import sys.commerce.R;
import sys.commerce.TesteBase;
import sys.commerce.view.consulta.FrmConsPedidos;
import sys.commerce.view.filtro.FrmFiltroPedido;
import sys.commerce.view.pedido.FrmCadPedido;

public class FrmMenuPedidoTest extends TesteBase {

	@Test
	public void entradasAbremTelasEMenuPrincipalFecha() {
		FrmMenuPedido menu = abrir(FrmMenuPedido.class, null);
		ListView lista = menu.findViewById(R.id.listMenu);
		lista.performItemClick(null, 0, 0);
		telaAberta(menu, FrmConsPedidos.class);
		lista.performItemClick(null, 1, 1);
		telaAberta(menu, FrmFiltroPedido.class);
		lista.performItemClick(null, 2, 2);
		// Entry 2 opens the order form with oper "novo".
		assertEquals("novo", telaAberta(menu, FrmCadPedido.class).getStringExtra("oper"));
		// onBackPressed leaves the menu open; only btnMenu finishes it.
		menu.onBackPressed();
		assertFalse(menu.isFinishing());
		menu.findViewById(R.id.btnMenu).performClick();
		assertTrue(menu.isFinishing());
	}
}
