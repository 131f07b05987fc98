/*
 * Tests the client consulta in the three modes set by extras. From the menu (retorno cliente) it
 * covers search, info and cadastro navigation. From the order (retorno pedido) the confirmed row
 * returns its id. With tipoFiltro 1 the list is limited to one CPF/CNPJ. The seller data from
 * prepararVendedor yields three clients.
 */
package sys.commerce.view.consulta;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import sys.commerce.R;
import sys.commerce.TesteBase;
import sys.commerce.view.cliente.FrmCadCliente;
import sys.commerce.view.info.FrmInfoCliente;

public class FrmConsClienteTest extends TesteBase {

	@Before
	public void preparar() throws Exception {
		prepararVendedor();
	}

	/** Do menu: clientes da vendedora, busca pelo CNPJ, toque longo -> ficha, confirmar -> cadastro. */
	@Test
	public void menuBuscaAbreFichaECadastro() {
		FrmConsCliente tela = abrir(FrmConsCliente.class, new Intent().putExtra("retorno", "cliente"));
		ListView lv = pesquisar(tela, null, 3);
		// A masked prefix of a CNPJ narrows the three rows to one.
		pesquisar(tela, "07.321.564", 1);
		// The row view is built from the adapter in order to read its municipio column.
		TextView municipio = lv.getAdapter().getView(0, null, lv).findViewById(R.id.txtMunicipio);
		assertEquals("Campinas/SP", municipio.getText().toString());
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		Intent ficha = proximaTela(tela);
		assertEquals(FrmInfoCliente.class.getName(), ficha.getComponent().getClassName());
		assertEquals("101", ficha.getStringExtra("id"));
		confirmarLinha(lv, 0);
		Intent cad = proximaTela(tela);
		assertEquals(FrmCadCliente.class.getName(), cad.getComponent().getClassName());
		assertEquals("101", cad.getStringExtra("id"));
	}

	/** Do pedido: o cliente confirmado volta como "id" (lista por nome). */
	@Test
	public void pedidoRecebeId() {
		FrmConsCliente tela = abrir(FrmConsCliente.class, new Intent().putExtra("retorno", "pedido"));
		// Ordered by name, row 1 is client 100, whose id comes back as the result.
		confirmarLinha(pesquisar(tela, null, 3), 1);
		assertEquals("100", devolvido(tela));
	}

	/** tipoFiltro 1: so o cliente do CPF/CNPJ; documento sem cliente avisa. */
	@Test
	public void filtroPorCpfCnpj() {
		FrmConsCliente tela = abrir(FrmConsCliente.class, new Intent().putExtra("tipoFiltro", 1).putExtra("cpfCnpj", "77.889.911/0001-46"));
		// The row item's hashCode is expected to equal client id 103.
		assertEquals(103, pesquisar(tela, null, 1).getItemAtPosition(0).hashCode());
		tela = abrir(FrmConsCliente.class, new Intent().putExtra("tipoFiltro", 1).putExtra("cpfCnpj", "390.533.447-05"));
		// A CPF with no client gives an empty list and a toast.
		pesquisar(tela, null, 0);
		assertEquals("Cliente não localizado!", ShadowToast.getTextOfLatestToast());
	}
}
