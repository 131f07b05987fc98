package sys.commerce.view.consulta;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;

import sys.commerce.TesteBase;

public class FrmConsCondPagtoTest extends TesteBase {

	/** Condicoes de pagamento de venda; busca sem resultado e pelo texto; confirmar devolve o id. */
	@Test
	public void filtraEDevolveId() throws Exception {
		prepararVendedor();
		FrmConsCondPagto tela = abrir(FrmConsCondPagto.class, new Intent());
		pesquisar(tela, null, 3);
		pesquisar(tela, "nada", 0);
		confirmarLinha(pesquisar(tela, "30/60", 1), 0);
		assertEquals("3", devolvido(tela));
	}
}
