/*
 * Tests TabelasDB storing one load timestamp per table name, where saving a name again replaces
 * its timestamp.
 */
package sys.offline.dao;

import static org.junit.Assert.assertEquals;

import java.sql.Timestamp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import model.business.sistema.Tabelas;
import sys.commerce.TesteBase;

public class TabelasDBTest extends TesteBase {

	/** Data da ultima carga em yyyyMMddHHmmss (24 h); sem registro ou sem data = "0" (carga completa), nunca null. */
	@Test
	public void dataDaUltimaCarga() {
		TabelasDB db = new TabelasDB(RuntimeEnvironment.getApplication());
		assertEquals("0", ((Tabelas) db.get("PRODUTO")).getStrAtualizacao());
		assertEquals("0", new Tabelas().getStrAtualizacao());
		db.gravar(new Tabelas("PRODUTO", Timestamp.valueOf("2025-03-04 17:06:07.890")));
		db.gravar(new Tabelas("CLIENTE", Timestamp.valueOf("2025-03-04 08:00:00")));
		// Milliseconds are dropped and the afternoon hour stays in 24-hour form.
		assertEquals("20250304170607", ((Tabelas) db.get("PRODUTO")).getStrAtualizacao());
		// Saving PRODUTO again without a date clears its value back to "0", while CLIENTE keeps
		// its own.
		db.gravar(new Tabelas("PRODUTO", null));
		assertEquals("0", ((Tabelas) db.get("PRODUTO")).getStrAtualizacao());
		assertEquals("20250304080000", ((Tabelas) db.get("CLIENTE")).getStrAtualizacao());
	}
}
