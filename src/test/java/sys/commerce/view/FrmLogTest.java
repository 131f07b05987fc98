/*
 * Opens FrmLog with no intent and checks that its fechar handler, called with a null view,
 * finishes the activity.
 */
package sys.commerce.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sys.commerce.TesteBase;

public class FrmLogTest extends TesteBase {

	@Test
	public void abreEFecha() {
		FrmLog tela = abrir(FrmLog.class, null);
		assertFalse(tela.isFinishing());
		tela.fechar(null);
		assertTrue(tela.isFinishing());
	}
}
