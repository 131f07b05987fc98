package sys.commerce.view.consulta;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;

import sys.commerce.TesteBase;
import sys.commerce.view.cliente.FrmCadCliente;

public class FrmConsTransportadoraTest extends TesteBase {

	/** Do pedido devolve o id; busca sem resultado; do contexto de cliente abre o cadastro. */
	@Test
	public void filtraDevolveIdOuAbreCadastro() throws Exception {
		prepararVendedor();
		FrmConsTransportadora tela = abrir(FrmConsTransportadora.class, new Intent().putExtra("retorno", "pedido"));
		pesquisar(tela, null, 2);
		pesquisar(tela, "nada", 0);
		confirmarLinha(pesquisar(tela, "expresso", 1), 0);
		assertEquals("201", devolvido(tela));
		tela = abrir(FrmConsTransportadora.class, new Intent().putExtra("retorno", "transportadora"));
		confirmarLinha(pesquisar(tela, null, 2), 0);
		Intent cad = proximaTela(tela);
		assertEquals(FrmCadCliente.class.getName() + " 201", cad.getComponent().getClassName() + " " + cad.getStringExtra("id"));
	}
}
