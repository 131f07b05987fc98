/*
 * Tests the visits menu screen: clicking list positions 0 and 1 should open FrmConsAgenda and
 * FrmCadAgenda, as checked by telaAberta; the back key must leave the menu open, while the btnMenu
 * button finishes it.
 */
package sys.commerce.view.menu;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;

import sys.commerce.R;
import sys.commerce.TesteBase;
import sys.commerce.view.agenda.FrmCadAgenda;
import sys.commerce.view.consulta.FrmConsAgenda;

public class FrmMenuVisitasTest extends TesteBase {

	@Test
	public void entradasAbremTelasEMenuPrincipalFecha() {
		FrmMenuVisitas menu = abrir(FrmMenuVisitas.class, null);
		ListView lista = menu.findViewById(R.id.listMenu);
		lista.performItemClick(null, 0, 0);
		telaAberta(menu, FrmConsAgenda.class);
		lista.performItemClick(null, 1, 1);
		telaAberta(menu, FrmCadAgenda.class);
		// Back is pressed before the button, so the false isFinishing proves back alone does not
		// close the menu.
		menu.onBackPressed();
		assertFalse(menu.isFinishing());
		menu.findViewById(R.id.btnMenu).performClick();
		assertTrue(menu.isFinishing());
	}
}
