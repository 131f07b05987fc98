package sys.commerce.view.consulta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import sys.commerce.TesteBase;
import sys.commerce.view.cliente.FrmCadCliente;
import sys.offline.dao.db.DBHelper;

public class FrmConsTransportadoraTest extends TesteBase {

	/** Do pedido devolve o id; busca sem resultado; do contexto de cliente abre o cadastro; falha da consulta. */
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
		// a consulta local falha: a mensagem aparece e a lista fica vazia
		DBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL("DROP TABLE TRANSPORTADORA");
		pesquisar(abrir(FrmConsTransportadora.class, new Intent().putExtra("retorno", "pedido")), null, 0);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("no such table"));
	}
}
