/*
 * Tests the order consulta. Two stored orders are listed with the later one first, and each option
 * of the tap dialog opens FrmCadPedido with its oper. A long tap opens the daily info, typing
 * filters the list, and a number filter with no match warns. The list fills after the activity
 * opens, so each check first waits on the adapter.
 */
package sys.commerce.view.consulta;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import model.business.pedidoVenda.PedidoVenda;
import sys.commerce.R;
import sys.commerce.TesteBase;
import sys.commerce.view.info.FrmInfoPedidoVendaDiaria;
import sys.commerce.view.pedido.FrmCadPedido;

public class FrmConsPedidosTest extends TesteBase {

	@Test
	public void listaAbreCadaOperacaoInfoEBusca() throws Exception {
		prepararVendedor();
		PedidoVenda a = gravarPedido(31, 100, "2025-05-02 09:00:00", "1001", 1.0, 21.9);
		PedidoVenda b = gravarPedido(32, 101, "2025-05-03 09:00:00", "1002", 2.0, 7.99);
		FrmConsPedidos tela = abrir(FrmConsPedidos.class, new Intent());
		ListView lista = tela.findViewById(R.id.listview);
		esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() == 2);
		// b has the later timestamp and is listed first.
		assertEquals(b, lista.getItemAtPosition(0));
		View linha = lista.getAdapter().getView(0, null, lista);
		// 15,98 matches 2.0 × 7.99 from b's arguments, written with a comma as the decimal
		// separator.
		assertEquals("15,98", ((TextView) linha.findViewById(R.id.txtVlTotal)).getText().toString());

		// The dialog items come in this order: index i must open FrmCadPedido with opers[i] and
		// b's id.
		String[] opers = { "visualizar", "editar", "email", "imprimir", "imprimirBlu" };
		for (int i = 0; i < opers.length; i++) {
			lista.performItemClick(null, 0, 0);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
			Intent pedido = telaAberta(tela, FrmCadPedido.class);
			assertEquals(String.valueOf(b.getId()), pedido.getStringExtra("id"));
			assertEquals(opers[i], pedido.getStringExtra("oper"));
		}
		// Row 1 is order a, which the long tap must open in FrmInfoPedidoVendaDiaria.
		lista.getOnItemLongClickListener().onItemLongClick(lista, null, 1, 0);
		assertEquals(String.valueOf(a.getId()), telaAberta(tela, FrmInfoPedidoVendaDiaria.class).getStringExtra("id"));

		((EditText) tela.findViewById(R.id.edtValue)).setText("mercado");
		// Setting the text alone is enough here: the list filters down to a without any pesquisar
		// call.
		esperar(() -> lista.getAdapter().getCount() == 1);
		assertEquals(a, lista.getItemAtPosition(0));
	}

	@Test
	public void filtroSemResultadoAvisa() throws Exception {
		prepararVendedor();
		gravarPedido(31, 100, "2025-05-02 09:00:00", "1001", 1.0, 21.9);
		// modoFiltro 1 and tipoFiltro 1 restrict the list to order number 99, which does not
		// exist.
		FrmConsPedidos tela = abrir(FrmConsPedidos.class, new Intent().putExtra("modoFiltro", 1).putExtra("tipoFiltro", 1).putExtra("numPedido", "99"));
		ListView lista = tela.findViewById(R.id.listview);
		esperar(() -> lista.getAdapter() != null);
		assertEquals(0, lista.getAdapter().getCount());
		assertEquals("Nenhum pedido localizado!", ShadowToast.getTextOfLatestToast());
	}
}
