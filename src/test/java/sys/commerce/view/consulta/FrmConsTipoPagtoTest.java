package sys.commerce.view.consulta;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;

import sys.commerce.TesteBase;

public class FrmConsTipoPagtoTest extends TesteBase {

	/** Tipos de pagamento locais; busca sem resultado e pelo texto; confirmar devolve o id. */
	@Test
	public void filtraEDevolveId() throws Exception {
		prepararVendedor();
		FrmConsTipoPagto tela = abrir(FrmConsTipoPagto.class, new Intent());
		pesquisar(tela, null, 3);
		pesquisar(tela, "nada", 0);
		confirmarLinha(pesquisar(tela, "boleto", 1), 0);
		assertEquals("2", devolvido(tela));
	}
}
