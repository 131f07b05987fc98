package sys.commerce.view.consulta;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;

import sys.commerce.TesteBase;

public class FrmConsMunicipiosTest extends TesteBase {

	/** Municipios locais; busca sem resultado e pelo texto; confirmar devolve o id. */
	@Test
	public void filtraEDevolveId() throws Exception {
		prepararVendedor();
		FrmConsMunicipios tela = abrir(FrmConsMunicipios.class, new Intent());
		pesquisar(tela, null, 5);
		pesquisar(tela, "nada", 0);
		confirmarLinha(pesquisar(tela, "florian", 1), 0);
		assertEquals("4", devolvido(tela));
	}
}
