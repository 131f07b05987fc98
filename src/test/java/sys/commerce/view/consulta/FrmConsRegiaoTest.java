package sys.commerce.view.consulta;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;

import sys.commerce.TesteBase;

public class FrmConsRegiaoTest extends TesteBase {

	/** Regioes da vendedora locais; busca sem resultado e pelo texto; confirmar devolve o id. */
	@Test
	public void filtraEDevolveId() throws Exception {
		prepararVendedor();
		FrmConsRegiao tela = abrir(FrmConsRegiao.class, new Intent());
		pesquisar(tela, null, 2);
		pesquisar(tela, "nada", 0);
		confirmarLinha(pesquisar(tela, " interior ", 1), 0);
		assertEquals("3", devolvido(tela));
	}
}
