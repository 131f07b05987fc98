package sys.offline.dao;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import sys.commerce.TesteBase;

public class MunicipioDBTest extends TesteBase {

	/** Codigo pelo nome e UF sem diferenciar acentos, maiusculas e espacos; outra UF ou nada = 0. */
	@Test
	public void codigoPorNomeEUf() throws Exception {
		prepararVendedor();
		MunicipioDB db = new MunicipioDB(RuntimeEnvironment.getApplication());
		assertEquals(4, db.getCodMun("FLORIANOPOLIS", "sc"));
		assertEquals(1, db.getCodMun(" sao paulo", "SP "));
		assertEquals(0, db.getCodMun("Florianópolis", "PR"));
		assertEquals(0, db.getCodMun("Campina", "SP"));
		assertEquals(0, db.getCodMun(null, null));
	}
}
